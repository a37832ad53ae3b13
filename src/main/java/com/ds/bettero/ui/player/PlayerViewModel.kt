package com.ds.bettero.ui.player

import androidx.lifecycle.ViewModel

import javax.inject.Inject

/**
 * Holds the id of the program (day lesson) or set being played.
 */
class PlayerViewModel @Inject constructor() : ViewModel() {

    private var id: String? = ""

    fun setId(id: String?) {
        this.id = id
    }
}
