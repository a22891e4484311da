/*
 * Shows a feedback form overlay that collects a name, an email address and a message, then posts
 * them to a feedback gateway. For a logged-in user the name and email are filled from UserData,
 * and onViewCreated wires the close, clear and send buttons plus one text watcher shared by the
 * three fields. Sending runs checkRequiredFields first. sendFeedback then builds the request from
 * the current field text and reports through a Boolean callback, which chooses between a thanks
 * dialog and an error dialog. clearFields and the required-field check both branch on login state,
 * so a logged-in user's prefilled name and email are neither checked nor wiped.
 */
package com.evririo.sales.view.fragment.feedback

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evririo.kutils.OverlayFragment
import com.evririo.kutils.extention.hasNetworkConnection
import com.evririo.kutils.http.HttpRequest
import com.evririo.kutils.json.KJsonObject
import com.evririo.sales.R
import com.evririo.sales.data.AppData
import com.evririo.sales.data.UserData
import com.evririo.sales.data.df.Divisions
import com.evririo.sales.util.MaterialButtonEnd

class FeedbackFragment : OverlayFragment(){

    /**
     * Tag used by the Log.e calls in sendFeedback.
     */
    val TAG = "FeedbackFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        return inflater.inflate(R.layout.fragment_feedback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
        super.onViewCreated(view, savedInstanceState)

        if(UserData.isLoggedIn()){
            requireView().findViewById<EditText>(R.id.feedback_username_field).setText(UserData.name)
            // A field stays editable only when UserData holds no value for it, so a logged-in user
            // with an empty stored email can still type one.
            requireView().findViewById<EditText>(R.id.feedback_username_field).isEnabled = UserData.name.isEmpty()
            requireView().findViewById<EditText>(R.id.feedback_email_field).setText(UserData.email)
            requireView().findViewById<EditText>(R.id.feedback_email_field).isEnabled = UserData.email.isEmpty()
        }

        requireView().findViewById<TextView>(R.id.feedback_close).setOnClickListener{
            removeTopFragment()
        }

        // Clearing asks for confirmation first. With setCancelable(false), back presses and
        // outside taps cannot close the dialog, so only OK runs clearFields and Cancel does
        // nothing.
        requireView().findViewById<MaterialButtonEnd>(R.id.feedback_btn_clear).setOnClickListener{
            activity?.let {
                val msg = getString(R.string.feedback_alert_clear)
                val dialog = AlertDialog.Builder(it)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setNegativeButton(R.string.button_cancel) { _, _ -> }
                    .setPositiveButton(R.string.button_ok) { _, _ -> clearFields() }
                    .show()

                dialog.setCanceledOnTouchOutside(false)
            }
        }

        requireView().findViewById<MaterialButtonEnd>(R.id.feedback_btn_send).setOnClickListener{
            // checkRequiredFields uses isBlank while the watcher uses isNotEmpty. A message of
            // three spaces therefore enables Send but ends in the fields-missing dialog below.
            if(checkRequiredFields()) {
                // sendFeedback uses this context only for its network check.
                val appContext = requireContext()
                sendFeedback(appContext) {success ->
                    if(success) {
                        // If the view is gone by the time the callback runs, requireView inside
                        // clearFields would throw, so clearing is skipped when view is null.
                        if(this@FeedbackFragment.view != null) clearFields()
                        activity?.let {
                            val title = it.getString(R.string.feedback_alert_thanks)
                            val msg = it.getString(R.string.feedback_alert_message)

                            // A dialog shown on a finishing or destroyed activity has no live
                            // window to attach to, so the alert is dropped in that case.
                            if (!it.isFinishing && !it.isDestroyed) {
                                AlertDialog.Builder(it)
                                    .setTitle(title)
                                    .setMessage(msg)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .setOnDismissListener {}
                                    .show()
                            }
                        }
                    }
                    else{
                        // Reached when there is no network, on transport errors, and for any reply
                        // whose code is not OK; all of these show the same unable-to-connect
                        // message.
                        activity?.let {
                            val title = it.getString(R.string.error_error)
                            val msg = it.getString(R.string.error_unable_to_connect)

                            if (!it.isFinishing && !it.isDestroyed) {
                                AlertDialog.Builder(it)
                                    .setTitle(title)
                                    .setMessage(msg)
                                    .setPositiveButton(android.R.string.ok, null)
                                    .setOnDismissListener {}
                                    .show()
                            }
                        }
                    }
                }

            }
            else{
                activity?.let {
                    val title = it.getString(R.string.error_error)
                    val msg = it.getString(R.string.error_fields_missing)

                    if (!it.isFinishing && !it.isDestroyed) {
                        AlertDialog.Builder(it)
                            .setTitle(title)
                            .setMessage(msg)
                            .setPositiveButton(android.R.string.ok, null)
                            .setOnDismissListener {}
                            .show()
                    }
                }
            }
        }

        // Send and clear are only enabled while all three fields hold text
        val watcher = object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}

            // Runs on every edit of any of the three fields, and only the emptiness of all three
            // matters. For example, with name "x", email "y" and an empty message, both buttons
            // are disabled, and typing one character into the message enables them.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int){
                var enabled = requireView().findViewById<EditText>(R.id.feedback_username_field).text.isNotEmpty() &&
                        requireView().findViewById<EditText>(R.id.feedback_email_field).text.isNotEmpty() &&
                        requireView().findViewById<EditText>(R.id.feedback_message_field).text.isNotEmpty()

                requireView().findViewById<MaterialButtonEnd>(R.id.feedback_btn_send).isEnabled = enabled
                requireView().findViewById<MaterialButtonEnd>(R.id.feedback_btn_clear).isEnabled = enabled
            }
        }

        requireView().findViewById<EditText>(R.id.feedback_username_field).addTextChangedListener(watcher)
        requireView().findViewById<EditText>(R.id.feedback_email_field).addTextChangedListener(watcher)
        requireView().findViewById<EditText>(R.id.feedback_message_field).addTextChangedListener(watcher)
    }

    /**
     * Returns false at the first blank field. A logged-in user is checked on the message only, and
     * the prefilled name and email are taken as given.
     */
    private fun checkRequiredFields(): Boolean{
        if(UserData.isLoggedIn()){
            if(requireView().findViewById<EditText>(R.id.feedback_message_field).text.isBlank())
                return false
        }
        else{
            if(requireView().findViewById<EditText>(R.id.feedback_username_field).text.isBlank())
                return false
            if(requireView().findViewById<EditText>(R.id.feedback_email_field).text.isBlank())
                return false
            if(requireView().findViewById<EditText>(R.id.feedback_message_field).text.isBlank())
                return false
        }

        return true
    }

    /**
     * Logged-in users keep the name and email that came from UserData; only the message is cleared
     * in every case.
     */
    private fun clearFields(){
        if(!UserData.isLoggedIn()) {
            requireView().findViewById<EditText>(R.id.feedback_username_field).text.clear()
            requireView().findViewById<EditText>(R.id.feedback_email_field).text.clear()
        }
        requireView().findViewById<EditText>(R.id.feedback_message_field).text.clear()
    }

    private fun sendFeedback(context: Context, callback:(Boolean)->Unit){
        // Without a connection the callback gets false at once and no request is made.
        if(context.hasNetworkConnection()) {
            val params = AppData.defaultPostParams().also {
                // When there is no current division, 0 is sent as the id.
                it.set("division_id", Divisions.current()?.id ?: 0)
                it.set("name", requireView().findViewById<EditText>(R.id.feedback_username_field).text.toString())
                it.set("email", requireView().findViewById<EditText>(R.id.feedback_email_field).text.toString())
                it.set("feedback", requireView().findViewById<EditText>(R.id.feedback_message_field).text.toString())
            }
            // The whole parameter object is serialized to one JSON string and sent as a single
            // form field named json.
            val postParams = mapOf("json" to params.toString())

            HttpRequest("https://feedback-gateway.example/gateway/feedback.php",
                postParams,
                connectTimeout = 5000,
                readTimeout = 5000,
                onError = { e ->
                    callback(false)
                    Log.e(TAG, "Failed to sent feedback", e)
                },
                onSuccess = { str ->
                    val kjo = KJsonObject(str)
                    if(kjo["code"] == "OK"){
                        // Only a reply whose JSON field code equals the string OK counts as
                        // success.
                        callback(true)
                    }
                    else {
                        // Any other reply body is logged whole and reported as a failure, the same
                        // as a transport error.
                        callback(false)
                        Log.e(TAG, "Failed to sent feedback: $str")
                    }
                }
            ).execute()
        }
        else
            callback(false)
    }
}
