package com.evririo.sales.util.auth

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat

import com.evririo.kutils.extention.animateInvisible
import com.evririo.kutils.extention.dp
import com.evririo.sales.R
import com.evririo.sales.data.AppData
import com.evririo.sales.util.MaterialButtonEnd
import com.evririo.sales.view.setupWindowFlags
import com.google.android.material.button.MaterialButton

import java.lang.ref.WeakReference

/**
 * Security layer above [BiometricsPrompt] and related classes.
 *
 * **What it does:**
 *  - Handles versions that don't support biometrics in a seamless way.
 *  - Makes the prompt captive - covers the activity with a view until authentication succeeds.
 *  - Provides retry mechanisms in case of recoverable errors.
 *
 * Please check [BiometricsPrompt.showPrompt] and [BiometricsCallback] for a
 * more detailed docs and features.
 *
 * @param callback is a callback to track authentication states.
 */
class BiometricsHelper(
    val callback: BiometricsCallback = EMPTY_CALLBACK,
) {
    companion object {
        private val EMPTY_CALLBACK = object : BiometricsCallback {}

        /**
         * Checks whether device has a biometric capable hardware sensor installed
         */
        fun hasBiometricHardware(context: Context): Boolean {
            // Only reports hardware presence; enrolment and permission are checked separately by
            // hasFingerprintAccess.
            return FingerprintManagerCompat
                .from(context)
                .isHardwareDetected
        }

        /**
         * Checks whether a fingerprint is enrolled and all conditions are met to
         * perform authentication.
         */
        fun hasFingerprintAccess(context: Context): Boolean {
            // Versions older than Marshmallow do not support biometric crypto
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return false
            }
            // Requires app/user permission for accessing biometric hardware
            if (!hasBiometricPermission(context)) {
                return false
            }
            return FingerprintManagerCompat
                .from(context)
                .hasEnrolledFingerprints()
        }

        @Suppress("DEPRECATION")
        private fun hasBiometricPermission(context: Context): Boolean {
            // USE_BIOMETRIC exists only from API 28, so older versions must check USE_FINGERPRINT.
            val permission = when {
                // added in API level 28
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Manifest.permission.USE_BIOMETRIC
                else -> Manifest.permission.USE_FINGERPRINT
            }
            val status = ContextCompat.checkSelfPermission(context, permission)
            return status == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Some errors are not recoverable, meaning the user needs to re-login
         * and re-enroll biometrics.
         *
         * Checks all [error]s against this logic.
         */
        fun isPermanentFatalError(error: Int): Boolean {
            // Hardware unavailable, vendor error, permanent lockout, no biometrics enrolled,
            // hardware not present
            return when (error) {
                // Any code not listed counts as temporary, so the wrapper shows retry controls
                // instead of logging out.
                BiometricPrompt.BIOMETRIC_ERROR_HW_UNAVAILABLE,
                BiometricPrompt.BIOMETRIC_ERROR_VENDOR,
                BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT,
                BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS,
                BiometricPrompt.BIOMETRIC_ERROR_HW_NOT_PRESENT -> true
                else -> false
            }
        }
    }

    // A reference to the captive view (stored here to remove when needed)
    private var captiveView: View? = null

    /**
     * Shows a biometric authentication prompt, first making the screen captive.
     */
    fun authenticate(context: Activity) {
        // If access is not available (or device does not support it)
        if (!hasFingerprintAccess(context)) {
            // Goes through the wrapper even with no captive screen: code 11 is fatal, so the user
            // gets a toast, is logged out, the activity finishes and requireBiometrics is cleared.
            wrapCallback(context).onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_NO_BIOMETRICS, "")
            return
        }

        // If captive screen exists, we already successfully initiated authentication
        if (captiveView != null) {
            return
        }

        // The captive screen must exist before the prompt, so errors from the prompt can reach its
        // retry controls.
        showCaptiveScreen(context)
        showAuthPrompt(context)
    }

    /**
     * Shows a system dialog that asks for biometric authentication.
     */
    private fun showAuthPrompt(context: Activity) {
        val prompt = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                BiometricsPromptV28()
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                BiometricsPromptV23()
            }
            else -> BiometricsPromptV1()
        }
        // Runs before showPrompt so a retry hides controls left by the previous error.
        hideRetryControls()
        prompt.showPrompt(context, wrapCallback(context))
    }

    /**
     * Wrap the given [callback] with our own logic to handle acknowledged failures by
     * the user or first time failures.
     */
    private fun wrapCallback(context: Activity): BiometricsCallback {
        // Errors are handled here and never passed on to callback; the other three events are
        // forwarded.
        return object : BiometricsCallback by callback {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                if (isPermanentFatalError(errorCode)) {
                    // On a permanent error we show a toast error and force user to the login screen.
                    Toast.makeText(
                        context,
                        context.getString(
                            R.string.error_biometric_unrecoverable,
                            "0x" + Integer.toHexString(errorCode)
                        ),
                        Toast.LENGTH_LONG
                    ).show()
                    // log user out
                    AppData.logout(context)
                    // Toast and logout use the activity, so they run before it finishes.
                    captiveView?.takeIf { it.isAttachedToWindow }?.let {
                        context.windowManager.removeViewImmediate(it)
                    }
                    context.finish()
                    // Biometrics can no longer be used, so stop requiring them
                    (context.application as com.evririo.sales.Application).settings.requireBiometrics = false
                    return
                }

                // On a temporary error, we show a prompt to retry or to change the account.
                showRetryControls()
                // Shows the platform's message for the temporary error; does nothing without a
                // captive view.
                captiveView?.findViewById<TextView?>(R.id.auth_retry_text)?.apply {
                    text = errString
                }
            }

            /**
             * Callback is notified before the captive screen starts fading out.
             */
            override fun onAuthenticationSucceeded() {
                // Proxy the callback
                callback.onAuthenticationSucceeded()
                // On success, we can remove captive screen from being up in front.
                hideCaptiveScreen(context)
            }

            override fun onAuthenticationFailed() {
                // Proxy the callback
                callback.onAuthenticationFailed()
            }

            override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence) {
                // Proxy the callback
                callback.onAuthenticationHelp(helpCode, helpString)
            }
        }
    }

    /**
     * Adds a view to the screen that lets user retry authentication.
     */
    private fun showCaptiveScreen(context: Activity) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.authentication_captive_background, null)
        // Flags 0; translucent so the activity can show through the layout's transparent parts.
        val layoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
            0,
            PixelFormat.TRANSLUCENT
        )

        view.findViewById<MaterialButtonEnd>(R.id.auth_retry_unlock).setOnClickListener {
            // Re-runs only the prompt and keeps the existing captive view, bypassing the guard in
            // authenticate.
            showAuthPrompt(context)
        }

        view.findViewById<MaterialButtonEnd>(R.id.auth_retry_login).setOnClickListener {
            // Calls the unwrapped callback, so code 10 causes no wrapper logout; this button logs
            // out itself.
            callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "")
            AppData.logout(context)
            context.finish()
        }

        view.findViewById<MaterialButton>(R.id.auth_retry_close).setOnClickListener {
            // Unwrapped callback again; the user stays logged in.
            callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "")
            // Since just closing the app, we don't want to log user out.
            context.finish()
        }

        // The view is attached later, from the decor view's queue.
        context.window.decorView.post {
            setupWindowFlags(context, context.window, view)
            context.windowManager.addView(view, layoutParams)
        }
        // Assigned right away, before the posted addView runs, so a second authenticate call is
        // ignored even before the view is attached.
        captiveView = view
    }

    /**
     * Removes the captive view from screen.
     */
    private fun hideCaptiveScreen(context: Activity) {
        captiveView?.let { view ->
            val contextReference = WeakReference(context)
            // Weak reference so the pending fade does not keep the activity alive; a destroyed
            // activity's window manager is not touched.
            view.animate().alpha(0f).setDuration(300).withEndAction {
                contextReference.get()?.let {
                    if (!it.isDestroyed) {
                        it.windowManager.removeView(view)
                    }
                }
            }
        }
        // Cleared at once while the fade runs, so a new captive screen can be added before the old
        // one is removed.
        captiveView = null
    }

    /**
     * Shows the controls that allow to change account, retry auth and close app.
     */
    private fun showRetryControls() {
        // Without a captive screen there are no controls to show, so it returns silently.
        val retryLayout = captiveView?.findViewById<LinearLayout>(R.id.auth_retry_layout) ?: return
        retryLayout.apply {
            // Drops a pending hide from hideRetryControls, whose end action would otherwise make
            // the controls invisible again.
            animate().cancel()
            // Starts 32dp lower and transparent, then slides up while fading in.
            translationY = 32f.dp
            alpha = 0f
            visibility = View.VISIBLE

            animate().setInterpolator(DecelerateInterpolator()).translationY(0f)
            animate().setInterpolator(AccelerateDecelerateInterpolator()).alpha(1f)
        }
    }

    /**
     * Hides the controls that allow to change account, retry auth and close app.
     */
    private fun hideRetryControls() {
        val retryLayout = captiveView?.findViewById<LinearLayout>(R.id.auth_retry_layout) ?: return
        retryLayout.animateInvisible()
    }
}
