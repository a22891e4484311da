package com.evririo.sales.util.auth

import android.content.Context

/**
 * Shows a biometric authentication prompt and reports its results to a [BiometricsCallback].
 */
interface BiometricsPrompt {
    /**
     * Results come only through callback, sometimes as an error before this returns.
     */
    fun showPrompt(
        context: Context,
        callback: BiometricsCallback
    )
}
