/*
 * Shows a fingerprint dialog tied to an AES/CBC key in the Android Keystore that needs user
 * authentication. showPrompt first builds a cipher through initCryptoObject and, if that throws,
 * reports an error code to the callback and returns. Otherwise it shows a
 * BiometricsPromptV23Dialog and starts FingerprintManagerCompat.authenticate with that cipher. It
 * also ties the dialog's dismissal to a CancellationSignal, so closing the dialog stops the scan.
 * CallbackWrapper passes fingerprint events on to the caller's callback and updates the dialog
 * text. The lateinit cryptoObject is written by initCryptoObject and read by authenticate, so
 * initCryptoObject must succeed first.
 */
package com.evririo.sales.util.auth

import android.content.Context
import android.hardware.biometrics.BiometricPrompt
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import android.util.Log

import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal

import com.evririo.kutils.extention.findActivity
import com.evririo.sales.R

import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Implementation of the [BiometricsPrompt] interface that is to be used when Android version is
 * `23` or greater (Marshmallow, Android 6.0), but smaller than `28` (Pie, Android 9.0).
 *
 * Checking for biometric access permission is done by [BiometricsHelper], since this
 * implementation is version-based, not permission-based.
 */
@Suppress("DEPRECATION")
class BiometricsPromptV23 : BiometricsPrompt {
    companion object {
        /**
         * Keystore alias for the key; once created, the same key is reused by every later prompt.
         */
        private const val KEY_NAME = "fingerprint_crypto_object"
    }

    /**
     * Reading this before initCryptoObject has assigned it throws; each showPrompt call replaces
     * it with a fresh cipher.
     */
    private lateinit var cryptoObject: FingerprintManagerCompat.CryptoObject

    override fun showPrompt(
        context: Context,
        callback: BiometricsCallback
    ) {
        try {
            initCryptoObject()
        } catch (e: KeyPermanentlyInvalidatedException) {
            Log.e(javaClass.simpleName, "Key permanently invalid (fingerprints changed?)", e)
            callback.onAuthenticationError(9, "")
            return
        } catch (e: Exception) {
            Log.e(javaClass.simpleName, "Error while creating crypto object", e)
            callback.onAuthenticationError(1, "")
            return
        }

        val dialog = BiometricsPromptV23Dialog(context).apply {
            val cancelText = context.getText(R.string.button_cancel)

            setTitle(context.getText(R.string.biometric_prompt_title))
            setSubtitle(context.getText(R.string.biometric_prompt_description))
            // The cancel button reports BIOMETRIC_ERROR_USER_CANCELED and uses the cancel label as
            // the message.
            setButtonText(cancelText) {
                callback.onAuthenticationError(
                    BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED,
                    context.getText(R.string.button_cancel)
                )
            }
        }

        dialog.show()

        // For canceling the callback.
        val cancellationSignal = CancellationSignal()
        // Dismissing the dialog for any reason cancels the signal, which ends the pending
        // authenticate call.
        dialog.setOnDismissListener {
            cancellationSignal.cancel()
        }

        val compatCallback = CallbackWrapper(context, dialog, callback)
        val manager = FingerprintManagerCompat.from(context)
        manager.authenticate(
            cryptoObject,
            0 /* flags */,
            cancellationSignal,
            compatCallback,
            null /* handler */
        )
    }

    /**
     * Initialize the Cipher instance with a key. Create a new one if it is not
     * created yet.
     */
    private fun initCryptoObject() {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // AndroidKeyStore is loaded with a null parameter because it reads no stream.
        keyStore.load(null)
        if (!keyStore.containsAlias(KEY_NAME)) {
            generateKey()
        }
        // If this alias holds something other than a SecretKey, the cast throws, and the generic
        // catch in showPrompt reports code 1.
        val key = keyStore.getKey(KEY_NAME, null) as SecretKey

        val cipher = Cipher.getInstance(
            KeyProperties.KEY_ALGORITHM_AES + "/" +
                    KeyProperties.BLOCK_MODE_CBC + "/" +
                    KeyProperties.ENCRYPTION_PADDING_PKCS7
        )
        // Cipher init is where a key invalidated by enrollment changes throws. No IV is passed, so
        // a new one is generated on each init.
        cipher.init(Cipher.ENCRYPT_MODE, key)
        cryptoObject = FingerprintManagerCompat.CryptoObject(cipher)
    }

    /**
     * Creates a symmetric key in the Android Key Store which can only be used after the user has
     * authenticated with fingerprint.
     */
    private fun generateKey() {
        val keyGenerator = KeyGenerator.getInstance(
            KeyProperties.KEY_ALGORITHM_AES,
            "AndroidKeyStore"
        )
        // Because user authentication is required, the cipher only becomes usable once a
        // fingerprint match is made through this crypto object.
        keyGenerator.init(
            KeyGenParameterSpec.Builder(
                KEY_NAME,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            )
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(
                    KeyProperties.ENCRYPTION_PADDING_PKCS7
                )
                .build()
        )
        keyGenerator.generateKey()
    }

    private class CallbackWrapper(
        val context: Context,
        val dialog: BiometricsPromptV23Dialog,
        val callback: BiometricsCallback
    ) : FingerprintManagerCompat.AuthenticationCallback() {
        override fun onAuthenticationError(
            errMsgId: Int,
            errString: CharSequence?
        ) {
            // Forward the error, then close the dialog if the activity is still alive
            callback.onAuthenticationError(errMsgId, errString ?: "")
            val activity = context.findActivity()
            // The dialog is touched only while its activity is alive. The callback is told about
            // the error even when the activity is gone.
            if (!activity.isDestroyed && !activity.isFinishing) {
                dialog.updateStatus(errString)
                dialog.dismiss()
            }
        }

        /**
         * The status is cleared and the caller is notified before the dismissal, which in turn
         * fires the cancellation listener.
         */
        override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
            dialog.updateStatus(null)
            callback.onAuthenticationSucceeded()
            dialog.dismiss()
        }

        override fun onAuthenticationHelp(helpMsgId: Int, helpString: CharSequence?) {
            dialog.updateStatus(helpString)
            callback.onAuthenticationHelp(helpMsgId, helpString ?: "")
        }

        override fun onAuthenticationFailed() {
            // An unrecognized finger only updates the text and leaves the dialog open, so the scan
            // continues and the user can try again.
            dialog.updateStatus(R.string.error_biometric_title)
            callback.onAuthenticationFailed()
        }
    }
}
