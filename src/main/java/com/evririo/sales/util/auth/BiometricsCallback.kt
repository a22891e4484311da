package com.evririo.sales.util.auth

/**
 * Callback for biometric prompt events. Errors are generalized to `errorCode, errString`.
 *
 * All methods have empty default implementations, so only the needed ones have to be overridden.
 */
interface BiometricsCallback {
    /**
     * Errors raised inside this package often pass an empty errString, so it may be blank.
     */
    fun onAuthenticationError(errorCode: Int, errString: CharSequence) {}
    fun onAuthenticationSucceeded() {}
    fun onAuthenticationFailed() {}
    fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence) {}
}
