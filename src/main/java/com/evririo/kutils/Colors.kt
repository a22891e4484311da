package com.evririo.kutils

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * Mixes two colours channel by channel, alpha included: [fraction] 0 gives [from], 1 gives [to]
 * and 0.5 the middle of each channel.
 */
@ColorInt
fun mixArgb(fraction: Float, @ColorInt from: Int, @ColorInt to: Int): Int {
    fun mix(a: Int, b: Int) = (a + (b - a) * fraction).toInt()
    return Color.argb(
        mix(Color.alpha(from), Color.alpha(to)),
        mix(Color.red(from), Color.red(to)),
        mix(Color.green(from), Color.green(to)),
        mix(Color.blue(from), Color.blue(to))
    )
}
