/*
 * Runs an email login screen: the user enters a name and an email address, and the activity-scoped
 * LoginViewModel sends them as a login request. If the request succeeds, the screen switches to a
 * waiting state: the form is hidden and a Timer from waitTaskEmailLogin polls until a callback or
 * the user stops it. The isWaiting flag and waitingTimer are the shared state, and setIsWaiting is
 * the one place that changes them together and redraws the views. A non-empty UserData.emailKey at
 * view restore puts the screen back into waiting. A successful loginData resource hands control to
 * DownloadActivity.startDownloader.
 */
package com.evririo.sales.view.fragment.login

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import com.evririo.kutils.extention.hasNetworkConnection
import com.evririo.kutils.extention.setVisibleIf
import com.evririo.kutils.lifecycle.observeNotNull
import com.evririo.kutils.resource.isLoading
import com.evririo.kutils.resource.isSuccess
import com.evririo.sales.DownloadActivity
import com.evririo.sales.R
import com.evririo.sales.data.Stats
import com.evririo.sales.data.UserData
import com.evririo.sales.firebase.FirebaseTokenRegistration
import com.evririo.sales.util.MaterialButtonEnd
import com.evririo.sales.view.BaseFragment
import com.evririo.sales.viewmodel.LoginViewModel
import java.util.Timer

class EmailLoginFragment: BaseFragment() {

    private val viewModel: LoginViewModel by activityViewModels()
    /**
     * True from a successful login request until the user cancels; it decides whether the submit
     * button sends or cancels.
     */
    private var isWaiting = false
    /**
     * Non-null only while a poll is running; setIsWaiting checks this to avoid starting a second
     * poll or stopping one that does not exist.
     */
    private var waitingTimer: Timer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_email, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTextViewInteractions()
        view.findViewById<LinearLayout>(R.id.policy_container).setVisibleIf(false)
        view.findViewById<MaterialButtonEnd>(R.id.emaillogin_btn_submit).setOnClickListener {
            // The same button acts as submit or cancel. Cancelling also clears UserData, so
            // restoreLoginState will not resume waiting when the view is recreated.
            if (!isWaiting) {
                this.doLogin()
            }
            else {
                this.setIsWaiting(false)
                UserData.clear()
            }
        }
        view.findViewById<MaterialButtonEnd>(R.id.login_btn_back).setVisibleIf(true)
        view.findViewById<MaterialButtonEnd>(R.id.login_btn_back).setOnClickListener {
            activity?.finish()
        }

        createSpannedClickableText()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A saved email key means an earlier request is still pending, so polling restarts and the
        // form is replaced by the wait text. This runs after the fields have their restored text,
        // because startWaitingTask reads the name and email from them.
        restoreLoginState()
    }

    override fun onDestroyView() {
        // Cancels the poll before the view is gone, because startWaitingTask and the poll callback
        // work with this fragment's view and context.
        stopWaitingTask()
        super.onDestroyView()
    }

    private fun createSpannedClickableText() {
        val spannableString = SpannableString(getString(R.string.form_privacy_policy_full, getString(R.string.form_privacy_policy)))
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                (activity as? DownloadActivity)?.showTermsAndConditions()
            }
        }
        // The clickable span covers only the policy phrase inside the full sentence. For example,
        // if the phrase is 6 characters long and starts at index 20, the span covers indices 20 to
        // 26, end exclusive.
        spannableString.setSpan(clickableSpan, spannableString.indexOf(getString(R.string.form_privacy_policy)), spannableString.indexOf(getString(R.string.form_privacy_policy)) + getString(R.string.form_privacy_policy).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.privacy_textView).setText(spannableString)
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpan.
        requireView().findViewById<TextView>(R.id.privacy_textView).movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // observe messages
        viewModel.messageData.observeNotNull(viewLifecycleOwner) { resId ->
            activity?.also { activity ->
                val message = when {
                    // A resource id of 0 produces an empty dialog message instead of a resource
                    // lookup.
                    resId != 0 -> activity.getString(resId)
                    else -> ""
                }

                // Skips the dialog when the activity is finishing or destroyed, so no dialog is
                // attached to a window that is going away.
                if (activity.isFinishing || activity.isDestroyed)
                    return@also

                AlertDialog.Builder(activity)
                    .setTitle("")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener { }
                    .show()
            }
        }

        // observe login
        viewModel.loginData.observe(viewLifecycleOwner) { resource ->
            requireView().findViewById<FrameLayout>(R.id.login_loading).setVisibleIf(resource.isLoading)

            // Success needs both a success state and data equal to true. A success carrying false
            // or null data does not start the downloader.
            val success = resource.isSuccess && resource?.data == true
            if (success) {
                (activity as? DownloadActivity)?.startDownloader()
                // Clearing the value means the same success is not delivered again, for example to
                // the observer of a recreated view.
                viewModel.loginData.value = null
            }
        }
    }

    private fun doLogin() {
        // require network connection
        if (!requireContext().hasNetworkConnection()) {
            // With no network the method returns quietly: no request is sent and no message is
            // shown.
            return
        }

        // get fields
        val name = requireView().findViewById<EditText>(R.id.emaillogin_field_name).text.toString()
        val email = requireView().findViewById<EditText>(R.id.emaillogin_field_email).text.toString()

        // require fields
        if (name.isEmpty() || email.isEmpty()) {
            // An empty name or email also stops the request without any feedback.
            return
        }

        // display loading overlay
        val pbLoading: FrameLayout = requireView().findViewById(R.id.login_loading)
        pbLoading.visibility = View.VISIBLE

        // send login request
        viewModel.sendEmailLoginRequest(requireView().findViewById<EditText>(R.id.emaillogin_field_name).getText().toString(),
            requireView().findViewById<EditText>(R.id.emaillogin_field_email).getText().toString()) { success, error_code ->

            // hide loading overlay
            val root = view ?: return@sendEmailLoginRequest
            // The callback can arrive after the view is destroyed. In that case view is null and
            // the method returns before touching any views or changing the waiting state.
            root.findViewById<FrameLayout>(R.id.login_loading).setVisibility(View.GONE)

            // show success/error
            if (success) {
                // A successful request only means the server accepted it. Login is still pending,
                // so the screen starts polling.
                setIsWaiting(true)
            }
            else {
                showLoginWarning(error_code)
            }
        }
    }

    private fun displayTosWarning() {
        val activity = requireActivity()
        val message = getString(R.string.form_privacy_error)

        if (activity.isFinishing || activity.isDestroyed)
            return

        AlertDialog.Builder(activity)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener { }
                .show()
    }

    private fun restoreLoginState() {
        // in a waiting state if the login key is saved
        if (UserData.emailKey.length > 0) {
            setIsWaiting(true);
        }
    }

    private fun showLoginWarning(error_code: String) {
        //show error message
        val title = getString(R.string.error_error)
        // Matching uses the exact server text. Any other string, including one that differs only
        // in case, is shown as a connection error.
        val message = when (error_code) {
            "Domain not allowed." -> getString(R.string.form_incorrect_email)
            "Invalid e-mail adres." -> getString(R.string.error_invalid_email)
            else -> getString(R.string.error_unable_to_connect)
        }
        android.app.AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("OK") { _, _ -> }.show()
    }

    /**
     * Calling this with the state it already has is harmless: true does not start a second poll,
     * and false with no poll does nothing. The views are redrawn in every case.
     */
    private fun setIsWaiting(isWaiting: Boolean) {
        this.isWaiting = isWaiting

        // start polling if waiting and not already polling
        if (isWaiting && this.waitingTimer == null) {
            this.startWaitingTask()
        }

        // stop polling if not waiting and already polling
        if (!isWaiting && this.waitingTimer != null) {
            this.stopWaitingTask()
        }

        this.updateWaitingViews()
    }

    private fun startWaitingTask() {
        // Stopping first guarantees that no more than one timer runs, even when this is called
        // directly.
        this.stopWaitingTask()

        // get fields
        val name = requireView().findViewById<EditText>(R.id.emaillogin_field_name).text.toString()
        val email = requireView().findViewById<EditText>(R.id.emaillogin_field_email).text.toString()

        // start login check
        this.waitingTimer = viewModel.waitTaskEmailLogin(name, email) { complete, success ->
            if (!complete && success) {
                stopWaitingTask()

                Stats.add("login", 0)
                FirebaseTokenRegistration.notifyServerAsync(context)
            } else if (!complete && !success) {
                stopWaitingTask()
            }
        }
    }

    /**
     * Waiting hides both input rows and shows the wait text, and the submit button reads cancel.
     * Otherwise the reverse happens, and the button reads login.
     */
    private fun updateWaitingViews() {
        if (this.isWaiting) {
            requireView().findViewById<LinearLayout>(R.id.email_layout_container).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.name_layout_container).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.email_login_wait_text).visibility = View.VISIBLE

            requireView().findViewById<MaterialButtonEnd>(R.id.emaillogin_btn_submit).text = resources.getString(R.string.cancel)
        } else {
            requireView().findViewById<LinearLayout>(R.id.email_layout_container).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.name_layout_container).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.email_login_wait_text).visibility = View.GONE

            requireView().findViewById<MaterialButtonEnd>(R.id.emaillogin_btn_submit).text = resources.getString(R.string.form_login)
        }
    }

    private fun stopWaitingTask() {
        this.waitingTimer?.cancel()
        this.waitingTimer = null
    }

    /**
     * Each input row shows the activated state while its field has focus. Tapping anywhere on the
     * row focuses that field, so the whole row responds to touch.
     */
    private fun setTextViewInteractions() {
        requireView().findViewById<EditText>(R.id.emaillogin_field_name).setOnFocusChangeListener { _, hasFocus ->
            requireView().findViewById<LinearLayout>(R.id.name_layout_container).isActivated = hasFocus
        }

        requireView().findViewById<LinearLayout>(R.id.name_layout_container).setOnClickListener {
            requireView().findViewById<EditText>(R.id.emaillogin_field_name).requestFocus()
        }

        requireView().findViewById<EditText>(R.id.emaillogin_field_email).setOnFocusChangeListener { _, hasFocus ->
            requireView().findViewById<LinearLayout>(R.id.email_layout_container).isActivated = hasFocus
        }

        requireView().findViewById<LinearLayout>(R.id.email_layout_container).setOnClickListener {
            requireView().findViewById<EditText>(R.id.emaillogin_field_email).requestFocus()
        }
    }
}
