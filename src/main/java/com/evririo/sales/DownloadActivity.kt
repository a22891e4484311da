/*
 * Decides at start whether to go straight to MainActivity, show a login fragment chosen by
 * LOGIN_TYPE, or refresh the file list and show DownloadFragment. Login, email login and download
 * fragments all replace one another in a single container. Download service updates reach an inner
 * BroadcastReceiver, which here is only called directly and never registered. When content
 * completes, it waits until at least half a second has passed and then calls onDownloadFinished.
 * That method moves on, closes on a cancel, or offers a retry through checkLoginOptions.
 */
package com.evririo.sales

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import com.evririo.kutils.lifecycle.observeNotNull
import com.evririo.sales.Config.LOGIN_TYPE
import com.evririo.sales.data.AppData
import com.evririo.sales.data.FileListData
import com.evririo.sales.data.UserData
import com.evririo.sales.data.downloader.DownloadService
import com.evririo.sales.view.BaseActivity
import com.evririo.sales.view.setupWindowFlags
import com.evririo.sales.view.fragment.login.DownloadFragment
import com.evririo.sales.view.fragment.login.EmailLoginFragment
import com.evririo.sales.view.fragment.login.LoginFragment
import com.evririo.sales.view.fragment.terms.TermsConditionsFragment

class DownloadActivity: BaseActivity() {

    /**
     * EXTRA_LOGGED_OUT is checked only for presence, while EXTRA_SHOW_LOGIN is read as a boolean
     * that defaults to false.
     */
    companion object {
        const val EXTRA_LOGGED_OUT = "com.EvriRio.bamreports.extra.logged_out"
        const val EXTRA_SHOW_LOGIN = "com.EvriRio.bamreports.extra.show_login"
    }

    private lateinit var fragmentContainer : ViewGroup
    /**
     * The listener is built with the activity, so its start time counts from activity creation
     * until a CHECK_FOR_UPDATES action resets it.
     */
    private val downloadListener = DownloadCompletionListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // With cached data the activity finishes before setContentView, so fragmentContainer is
        // never initialized and nothing below may run; a login or logged-out start stays here.
        if (AppData.hasCachedData() && !intent.getBooleanExtra(EXTRA_SHOW_LOGIN, false) && !intent.hasExtra(EXTRA_LOGGED_OUT)) {
            goToNextActivity()
            return
        }

        fragmentContainer = FrameLayout(this).apply{ id = com.EvriRio.bamreports.R.id.main_page_container}
        setContentView(fragmentContainer)
        setupWindowFlags(this, window)
        // This runs only on a fresh start, so recreation keeps the restored fragment and does not
        // trigger a new file list update.
        if (savedInstanceState == null) {
            checkLoginOptions()
        }

        if (intent.hasExtra(EXTRA_LOGGED_OUT)) {
            // Show alert dialog for reason of logged out
            intent.removeExtra(EXTRA_LOGGED_OUT)

            // The two branches differ only in the message text.
            if (LOGIN_TYPE == LoginOptions.USERNAME_PASSWORD) {
                val title = getString(R.string.form_session_ended_title)
                val message = getString(R.string.form_session_ended_message)
                if (!isFinishing && !isDestroyed) AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .setOnDismissListener {}
                        .show()
            }

            if (LOGIN_TYPE == LoginOptions.EMAIL) {
                val title = getString(R.string.form_session_ended_title)
                val message = getString(R.string.form_session_ended_message_email)
                if (!isFinishing && !isDestroyed) AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener {}
                    .show()
            }
        }
        DownloadService.Info.updateState.observeNotNull(this) {
            downloadListener.onReceive(this, it)
        }
    }

    fun showTermsAndConditions(){
        val termsConditions = TermsConditionsFragment()
        termsConditions.show(this)
    }

    private fun checkLoginOptions() {
        // Without the show-login extra, the download starts at once whatever the login state. With
        // it, only a logged-out user sees the login fragment for LOGIN_TYPE.
        if (intent.getBooleanExtra(EXTRA_SHOW_LOGIN, false)) {
            // Show login if user is not yet logged in
            if (!UserData.isLoggedIn()) {
                if (LOGIN_TYPE == LoginOptions.USERNAME_PASSWORD) showPasswordLoginViews()
                if (LOGIN_TYPE == LoginOptions.EMAIL) showEmailLoginViews()
            }
            else {
                startDownloader()
            }
        }
        else {
            startDownloader()
        }
    }

    private fun showPasswordLoginViews() {
        supportFragmentManager.beginTransaction().apply {
            // An existing fragment with the same tag is reused, and replace leaves only it in the
            // container.
            val fragment = supportFragmentManager.findFragmentByTag("login") ?: LoginFragment()

            replace(com.EvriRio.bamreports.R.id.main_page_container, fragment, "login")
            commit()
        }
    }

    private fun showEmailLoginViews() {
        supportFragmentManager.beginTransaction().apply {
            val fragment = supportFragmentManager.findFragmentByTag("email login") ?: EmailLoginFragment()

            replace(com.EvriRio.bamreports.R.id.main_page_container, fragment, "email login")
            commit()
        }
    }

    fun startDownloader() {
        // The file list update is requested before the download fragment is shown.
        FileListData.update(this)
        supportFragmentManager.beginTransaction().apply {
            val fragment = supportFragmentManager.findFragmentByTag("download") ?: DownloadFragment()

            replace(com.EvriRio.bamreports.R.id.main_page_container, fragment, "download")
            commit()
        }
    }


    /**
     * An error equal to "CANCELLED" closes the activity quietly. A missing error arrives here as
     * an empty string and still shows the failure dialog.
     */
    fun onDownloadFinished(success: Boolean, error:String ){

        if (isFinishing) return

        if (success) {
            Application.INSTANCE.biometricsCheckPending = false
            goToNextActivity()
        } else {
            if (error == "CANCELLED") {
                finish()
                return
            }

            // An instance destroyed during the delay (e.g. by rotation) has no window for the dialog.
            if (isDestroyed) return

            val message = getString(R.string.alert_update_failed) + "\n\n" + error

            val dialog = AlertDialog.Builder(this)
                    .setMessage(message)
                    .setCancelable(false)
                    .setNegativeButton(R.string.button_cancel) { _, _ -> finish() }
                    .setPositiveButton(R.string.button_continue) { _, _ -> checkLoginOptions() }
                    .show()

            // setCancelable(false) already blocks the back button, and this also blocks touches
            // outside the dialog.
            dialog.setCanceledOnTouchOutside(false)
        }
    }


    private fun goToNextActivity() {
        finish()

        // All of the starting intent's extras, including EXTRA_SHOW_LOGIN, are copied to
        // MainActivity. finish runs first, so this activity is already finishing when the next one
        // starts.
        val intent = Intent(this, MainActivity::class.java).putExtras(this.intent)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    inner class DownloadCompletionListener: BroadcastReceiver() {

        private var startTime = SystemClock.uptimeMillis()

        override fun onReceive(context: Context, intent: Intent) {
            // UPDATE_COMPLETE and any other action have no effect.
            when (intent.action) {
                "com.EvriRio.bamreports.action.CONTENT_COMPLETE" -> this.handleFinish(intent)
                "com.EvriRio.bamreports.action.CHECK_FOR_UPDATES" -> this.startTime = SystemClock.uptimeMillis()
                "com.EvriRio.bamreports.action.UPDATE_COMPLETE" -> {}
            }
        }

        private fun handleFinish(intent: Intent) {

            // For example, a completion 120 ms after the start gives a delay of 500 - 120 = 380
            // ms, while one after 800 ms gives -300, which is raised to 0.
            val timeSinceStart = SystemClock.uptimeMillis() - this.startTime
            // For very fast downloads (when the user probably doesn't realize an update has taken place)
            // then add a little extra time before proceeding to the next screen
            val delay = (500 - timeSinceStart).coerceAtLeast(0)

            // The callback runs on the main looper, and the activity may finish or be destroyed
            // during the delay, which onDownloadFinished checks.
            Handler(Looper.getMainLooper()).postDelayed({
                // A missing success extra counts as a failure.
                val success = intent.getBooleanExtra("success", false)
                val error: String  = intent.getStringExtra("error") ?: ""

                onDownloadFinished(success, error)

            }, delay)
        }
    }
}
