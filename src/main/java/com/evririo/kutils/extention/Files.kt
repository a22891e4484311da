/*
 * Formats a byte count as text using 1024-based units and Locale.US, so the decimal separator is
 * always a dot. The unit argument forces at least that scale, and decimalPoints overrides the
 * default precision, which grows with size.
 */
package com.evririo.kutils.extention

import java.util.Locale

@JvmOverloads
fun Long.toByteDisplayString(decimalPoints: Int = -1, unit: Long = 0L): String {
    // Example: 1572864 with the defaults gives 1 decimal, then "1.5 MB".
    val decimalCount =
        if (decimalPoints >= 0) decimalPoints else defaultDecimalCount(maxOf(this, unit))
    val format = "%." + decimalCount + "f %s"

    return when {
        // Units are tried largest first; unit can force a scale above the value's own, e.g. 512
        // with decimalPoints 1 and unit ONE_KB gives "0.5 kB".
        this / ONE_EB > 0 || unit >= ONE_EB -> String.format(Locale.US, format,
            this.toDouble() / ONE_EB, "EB")
        this / ONE_PB > 0 || unit >= ONE_PB -> String.format(Locale.US, format,
            this.toDouble() / ONE_PB, "PB")
        this / ONE_TB > 0 || unit >= ONE_TB -> String.format(Locale.US, format,
            this.toDouble() / ONE_TB, "TB")
        this / ONE_GB > 0 || unit >= ONE_GB -> String.format(Locale.US, format,
            this.toDouble() / ONE_GB, "GB")
        this / ONE_MB > 0 || unit >= ONE_MB -> String.format(Locale.US, format,
            this.toDouble() / ONE_MB, "MB")
        this / ONE_KB > 0 || unit >= ONE_KB -> String.format(Locale.US, format,
            this.toDouble() / ONE_KB, "kB")
        else -> "$this bytes"
    }
}

/**
 * Gives 2 decimals from 1 GB up, 1 decimal from 1 MB up, and 0 below that.
 */
private fun defaultDecimalCount(size: Long): Int {
    if (size >= ONE_GB) return 2
    return if (size >= ONE_MB) 1 else 0
}

/** Simply missing constants */
const val ONE_KB = 1024L
const val ONE_MB = ONE_KB * 1024
const val ONE_GB = ONE_MB * 1024
const val ONE_TB = ONE_GB * 1024
const val ONE_PB = ONE_TB * 1024
/**
 * 1024^6 is 2^60, which still fits in a Long.
 */
const val ONE_EB = ONE_PB * 1024
