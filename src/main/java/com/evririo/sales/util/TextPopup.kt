/*
 * Shows HTML text from the "text" argument in a dialog, with clickable links and a close button.
 * onCreateView inflates the layout, and onViewCreated fills it in, so requireView is already
 * available there.
 */
package com.evririo.sales.util

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evririo.kutils.spanned.HtmlHelper
import com.evririo.sales.R
import com.evririo.sales.view.dialog.SizedDialogFragment

class TextPopup : SizedDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_text, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument sets the text to null, so the view shows nothing. trim removes
        // whitespace at both ends of the parsed text.
        requireView().findViewById<TextView>(R.id.dialog_text).text =
            arguments?.getString("text")?.let { HtmlHelper.fromHtml(it).trim() }
        // Without this movement method, links in the text are displayed but do not respond to
        // taps.
        requireView().findViewById<TextView>(R.id.dialog_text).movementMethod =
            LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.dialog_text_close).setOnClickListener {
            dismiss()
        }
    }
}
