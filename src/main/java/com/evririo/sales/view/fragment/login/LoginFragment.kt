/*
 * Runs a login screen with two modes: sign-in, which takes an email and a password, and password
 * recovery, which takes the email only. The forgot button switches between the two modes. Input
 * flows from the two EditTexts through the submit button into the activity-scoped LoginViewModel.
 * It answers through messageData, which is shown as an alert, and loginData, which drives the
 * loading overlay and, on a true success, asks DownloadActivity to start the downloader. The
 * recoveryMode flag is read by the submit handler, the toggle and loginButtonStatusUpdater, so
 * every change to it must be followed by loginButtonStatusUpdater.
 */
package com.evririo.sales.view.fragment.login

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels

import com.evririo.kutils.extention.getTextString
import com.evririo.kutils.extention.hideIme
import com.evririo.kutils.extention.setVisibleIf
import com.evririo.kutils.lifecycle.observeNotNull
import com.evririo.kutils.resource.Resource
import com.evririo.kutils.resource.isLoading
import com.evririo.kutils.resource.isSuccess
import com.evririo.sales.DownloadActivity
import com.evririo.sales.R
import com.evririo.sales.data.UserData
import com.evririo.sales.util.MaterialButtonEnd
import com.evririo.sales.view.BaseFragment
import com.evririo.sales.viewmodel.LoginViewModel

class LoginFragment : BaseFragment() {

    /**
     * activityViewModels scopes the view model to the host activity, so it is shared with that
     * activity and outlives a recreated fragment view.
     */
    private val viewModel: LoginViewModel by activityViewModels()
    /**
     * Starts false on each new fragment instance and is not written to savedInstanceState, so a
     * recreated fragment opens in sign-in mode.
     */
    private var recoveryMode = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTextViewInteractions()
        // toggleRecoveryMode also sets this container to GONE in both branches, so the policy row
        // never becomes visible from this class.
        view.findViewById<LinearLayout>(R.id.policy_container).setVisibleIf(false)


        // On tablets, the window pans instead of resizing, keeping the focused field in view while
        // the keyboard is open.
        if (resources.getBoolean(R.bool.tablet_mode)) {
            activity?.apply {
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            }
        }

        // The text watchers are attached later, so this prefill does not run
        // loginButtonStatusUpdater; the submit button keeps its layout state until the first edit.
        view.findViewById<EditText>(R.id.login_field_name).setText(UserData.email)

        // The Done key reuses the submit button's click, so it follows the same recovery or
        // sign-in branch; returning true consumes the action.
        view.findViewById<EditText>(R.id.login_field_password).setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    view.findViewById<MaterialButtonEnd>(R.id.login_btn_submit).performClick()
                    true
                }
                else -> false
            }
        }

        view.findViewById<MaterialButtonEnd>(R.id.login_btn_submit).setOnClickListener {
            // In recovery mode only the email is sent and the keyboard stays open; in sign-in mode
            // both fields are sent and the keyboard is hidden.
            if (recoveryMode)
                viewModel.onForgotClick(view.findViewById<EditText>(R.id.login_field_name).getTextString())
            else {
                viewModel.onLoginClick(view.findViewById<EditText>(R.id.login_field_name).getTextString(), view.findViewById<EditText>(R.id.login_field_password).getTextString())
                activity?.hideIme()
            }
        }

        view.findViewById<MaterialButtonEnd>(R.id.login_btn_forgot).setOnClickListener {
            toggleRecoveryMode()
        }

        view.findViewById<MaterialButtonEnd>(R.id.login_btn_back).setVisibleIf(true)
        view.findViewById<MaterialButtonEnd>(R.id.login_btn_back)?.setOnClickListener {
            // Finishes the whole host activity, not just this fragment.
            activity?.finish()
        }

        // Only onTextChanged acts: every keystroke in either field recomputes the submit button's
        // enabled state and label.
        val mTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = loginButtonStatusUpdater()
        }

        view.findViewById<EditText>(R.id.login_field_name).addTextChangedListener(mTextWatcher)
        view.findViewById<EditText>(R.id.login_field_password).addTextChangedListener(mTextWatcher)

        createSpannedClickableText()
    }

    private fun createSpannedClickableText(){
        // The full sentence is built from a format string with the link text inserted; the same
        // link text is then searched for to place the span.
        val spannedText = getString(R.string.form_privacy_policy_full, getString(R.string.form_privacy_policy))
        val spannableString = SpannableString(spannedText)

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                (activity as? DownloadActivity)?.showTermsAndConditions()
            }
        }

        val privacyPolicyLink = getString(R.string.form_privacy_policy)
        // The formatted text must contain the link text, or startIndex is -1 and setSpan rejects
        // the range. For example, in "Accept the Privacy Policy" with link "Privacy Policy", the
        // start is 11 and the end is 25.
        val startIndex = spannedText.indexOf(privacyPolicyLink)
        val endIndex = startIndex + privacyPolicyLink.length

        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the link from joining the
        // clickable range.
        spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        requireView().findViewById<TextView>(R.id.privacy_textView).text = spannableString
        // Without LinkMovementMethod, taps on the TextView are not delivered to the ClickableSpan.
        requireView().findViewById<TextView>(R.id.privacy_textView).movementMethod = LinkMovementMethod.getInstance()
    }

    private fun displayTosWarning() {
        val activity = requireActivity()
        val errMsg = getString(R.string.form_privacy_error)

        if (activity.isFinishing || activity.isDestroyed) return

        AlertDialog.Builder(activity)
            .setTitle("")
            .setMessage(errMsg)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { }
            .show()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.messageData.observeNotNull(viewLifecycleOwner) { stringRes ->
            activity?.apply {
                // A resource id of 0 yields an empty message, avoiding getString(0), which throws.
                val errMsg = if(stringRes != 0) getString(stringRes) else ""
                // Showing a dialog on a finishing or destroyed activity would fail to attach its
                // window, so the alert is skipped.
                if (isFinishing || isDestroyed) return@apply

                AlertDialog.Builder(this)
                    .setTitle("")
                    .setMessage(errMsg)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener { }
                    .show()
            }
        }

        // Bound to viewLifecycleOwner, so the observer is removed with the view and re-added when
        // the view is recreated.
        viewModel.loginData.observe(viewLifecycleOwner) { r: Resource<Boolean>? ->
            requireView().findViewById<FrameLayout>(R.id.login_loading).setVisibleIf(r.isLoading)

            // Both the success state and a data value of true are required; a success carrying
            // false only hides the overlay.
            if (r.isSuccess && r?.data == true) {
                (activity as? DownloadActivity)?.startDownloader()
                // Clearing the value stops a re-attached observer from receiving the stored
                // success again and starting the downloader a second time; the null fails the data
                // == true test.
                viewModel.loginData.value = null
            }
        }
    }

    /**
     * Tapping a field's container row moves focus into its field, and the field's focus toggles
     * the row's activated state, so the whole row acts as one control.
     */
    private fun setTextViewInteractions() {

        requireView().findViewById<EditText>(R.id.login_field_name).setOnFocusChangeListener { _, hasFocus ->
            requireView().findViewById<LinearLayout>(R.id.name_layout_container).isActivated = hasFocus
        }
        requireView().findViewById<LinearLayout>(R.id.name_layout_container).setOnClickListener {
            requireView().findViewById<EditText>(R.id.login_field_name).requestFocus()
        }

        requireView().findViewById<EditText>(R.id.login_field_password).setOnFocusChangeListener { _, hasFocus ->
            requireView().findViewById<LinearLayout>(R.id.password_layout_container).isActivated = hasFocus
        }
        requireView().findViewById<LinearLayout>(R.id.password_layout_container).setOnClickListener {
            requireView().findViewById<EditText>(R.id.login_field_password).requestFocus()
        }

    }

    private fun toggleRecoveryMode() {
        // Each branch sets every affected view explicitly, so the result does not depend on what
        // state the screen was in before.
        recoveryMode = !recoveryMode

        if (recoveryMode) {
            requireView().findViewById<LinearLayout>(R.id.password_layout_container).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.reset_password_subtitle).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.reset_password_title).visibility = View.VISIBLE
            // In recovery mode the forgot button becomes the way back to sign-in, so its label
            // swaps to "back".
            requireView().findViewById<MaterialButtonEnd>(R.id.login_btn_forgot).text = getString(R.string.button_back)
            requireView().findViewById<MaterialButtonEnd>(R.id.login_btn_back).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.policy_container).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.password_layout_container).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.reset_password_subtitle).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.reset_password_title).visibility = View.GONE
            requireView().findViewById<MaterialButtonEnd>(R.id.login_btn_forgot).text = getString(R.string.form_reset_password)
            requireView().findViewById<MaterialButtonEnd>(R.id.login_btn_back).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.policy_container).visibility = View.GONE
        }

        // The mode decides whether the password is required, so the submit button must be
        // re-evaluated after each toggle.
        loginButtonStatusUpdater()
    }

    private fun loginButtonStatusUpdater() {
        val isValidName = requireView().findViewById<EditText>(R.id.login_field_name).text.isNotEmpty()
        val isValidPassword = requireView().findViewById<EditText>(R.id.login_field_password).text.isNotEmpty()

        // The name is always required and the password only outside recovery mode. For example,
        // name "a" with an empty password gives a disabled button in sign-in mode and an enabled
        // one in recovery mode.
        requireView().findViewById<MaterialButtonEnd>(R.id.login_btn_submit).isEnabled = isValidName && (isValidPassword || recoveryMode)
        requireView().findViewById<MaterialButtonEnd>(R.id.login_btn_submit).text = getString(if(recoveryMode) R.string.button_submit else R.string.form_login)
    }

}
