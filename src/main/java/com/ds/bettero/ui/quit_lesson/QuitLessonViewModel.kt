package com.ds.bettero.ui.quit_lesson

import androidx.lifecycle.ViewModel

import javax.inject.Inject

/**
 * Holds the program or set id the lesson was quit from, and whether it was opened by a reminder.
 */
class QuitLessonViewModel @Inject constructor() : ViewModel() {
    var id: String? = ""
    var reminder: Boolean = false
}
