/*
 * Shows the platform BiometricPrompt with a title, description and cancel label from string
 * resources, and forwards every outcome to a BiometricsCallback. Pressing cancel reports
 * BIOMETRIC_ERROR_USER_CANCELED with an empty message. The private wrapper maps each platform
 * callback to the matching BiometricsCallback method.
 */
package com.evririo.sales.util.auth

import android.content.Context
import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import com.evririo.sales.R

class BiometricsPromptV28 : BiometricsPrompt {
    override fun showPrompt(context: Context, callback: BiometricsCallback) {
        val promptInfo = BiometricPrompt.Builder(context)
            .setTitle(context.getText(R.string.biometric_prompt_title))
            .setDescription(context.getText(R.string.biometric_prompt_description))
            .setNegativeButton(context.getText(R.string.button_cancel), context.mainExecutor)
            { _, _ -> callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "") }
            .build()
        // The CancellationSignal is not kept, so this code cannot cancel the prompt once it is
        // shown; results arrive on the main executor.
        promptInfo.authenticate(CancellationSignal(), context.mainExecutor, CallbackWrapper(callback))
    }

    /**
     * Null help or error strings become empty strings, so the callback never receives null text;
     * the AuthenticationResult is dropped.
     */
    private class CallbackWrapper(private val callback: BiometricsCallback) :
        BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
            callback.onAuthenticationError(errorCode, errString ?: "")
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) {
            callback.onAuthenticationSucceeded()
        }

        override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?) {
            callback.onAuthenticationHelp(helpCode, helpString ?: "")
        }

        override fun onAuthenticationFailed() {
            callback.onAuthenticationFailed()
        }
    }
}
