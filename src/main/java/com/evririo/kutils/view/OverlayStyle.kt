package com.evririo.kutils.view

import android.graphics.Color

/**
 * Each constant parses its ARGB hex string once into a packed color int, exposed as color.
 */
enum class OverlayStyle(hex: String) {
    NONE("#00000000"),
    EXTRA_LIGHT("#D9FFFFFF"),
    LIGHT("#99FFFFFF"),
    REGULAR("#4DFFFFFF"),
    DARK("#99000000"),
    EXTRA_DARK("#CC000000");

    val color = Color.parseColor(hex)
}
