package com.ds.bettero.ui.helpers

/**
 * Which screen started the player: a program's day or a set.
 */
enum class PlayerEnum { FROMDAY, FROMSET }
