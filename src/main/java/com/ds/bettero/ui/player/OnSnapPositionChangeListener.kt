/*
 * Single-method callback interface that delivers an integer position to its implementer.
 */
package com.ds.bettero.ui.player

interface OnSnapPositionChangeListener {
    fun onSnapPositionChange(position: Int)
}
