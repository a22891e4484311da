package com.evririo.sales.util.auth

import android.content.Context
import android.hardware.biometrics.BiometricPrompt

/**
 * Implementation of the [BiometricsPrompt] interface that is to be used when Android
 * version is older than Marshmallow, since they don't have a trusted enclave for
 * biometric authentication.
 */
class BiometricsPromptV1 : BiometricsPrompt {
    /**
     * Always reports error 12 at once, which isPermanentFatalError treats as fatal, so no prompt
     * appears.
     */
    override fun showPrompt(context: Context, callback: BiometricsCallback) {
        // Versions older than Marshmallow do not support biometric crypto
        callback.onAuthenticationError(
            BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT,
            ""
        )
    }
}
