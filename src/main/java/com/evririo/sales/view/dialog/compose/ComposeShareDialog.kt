/*
 * Collects recipient email addresses as removable chips and passes them, with a message, to the
 * shared view model. Text in the email field becomes a chip on a keyboard action or on send, but
 * only if the view model accepts it. The chip group is the recipient list and is read back when
 * sending. The send button's enabled state is re-checked after each chip is added or removed.
 */
package com.evririo.sales.view.dialog.compose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.evririo.kutils.OverlayFragment
import com.evririo.kutils.extention.children
import com.evririo.kutils.extention.dp
import com.evririo.kutils.extention.textString
import com.evririo.sales.R
import com.evririo.sales.data.UserData
import com.evririo.sales.util.MaterialButtonEnd
import com.evririo.sales.viewmodel.PdfComposeViewModel
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText

class ComposeShareDialog : OverlayFragment() {
  /**
   * Scoped to the hosting activity, so this dialog shares the compose state with the activity's
   * other screens.
   */
  private val viewModel by activityViewModels<PdfComposeViewModel>()

  var onCloseAction: () -> Unit = {}

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.dialog_compose_share, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    //Close Button
    requireView().findViewById<TextView>(R.id.share_btn_close).setOnClickListener { removeTopFragment() }

    //Add email on Enter of keyboard
    requireView().findViewById<TextInputEditText>(R.id.share_text_emails).setOnEditorActionListener { _, _, _ ->
      addPendingEmail()
      // Returning true marks the editor action as handled whether or not the text was accepted.
      true
    }
    //Initial adding of User Email
    addEmail(UserData.email)


    //Send Button
    requireView().findViewById<MaterialButtonEnd>(R.id.share_btn_share).setOnClickListener {
      // A rejected address still in the field stops the send and keeps the dialog open with the
      // error shown.
      if (addPendingEmail()) {
        val text = requireView().findViewById<TextInputEditText>(R.id.share_text_message).textString
        viewModel.shareSelection(getSelectedEmails(), text)
        removeAllFragments()
      }
    }
  }

  /**
   * Returns false only when non-empty text fails validation; an empty field counts as success.
   */
  private fun addPendingEmail(): Boolean {
    val currentEmailText = requireView().findViewById<TextInputEditText>(R.id.share_text_emails).textString
    if (currentEmailText.isNotEmpty()) {
      if (viewModel.validateEmail(currentEmailText)) {
        addEmail(currentEmailText)
        // Clearing the field stops the same address from being added again on the next send.
        requireView().findViewById<TextInputEditText>(R.id.share_text_emails).setText(null)
      } else {
        requireView().findViewById<TextInputEditText>(R.id.share_text_emails).error = getString(R.string.error_invalid_email)
        return false
      }
    }
    return true
  }

  private fun addEmail(email: String) {
    val chip = Chip(requireContext())
    chip.closeIcon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_close)
    chip.closeIconSize = dp(18f)
    chip.isCloseIconVisible = true
    chip.text = email
    chip.chipCornerRadius = 0f
    requireView().findViewById<ChipGroup>(R.id.share_emails_chipgroup).addView(chip)
    chip.setOnCloseIconClickListener {
      removeEmail(email)
    }
    updateSendBtnState()
  }

  /**
   * Matches by text and removes the first match, so with two identical chips the earlier one goes.
   */
  private fun removeEmail(email: String) {
    val chip = requireView().findViewById<ChipGroup>(R.id.share_emails_chipgroup).children
        .filterIsInstance<Chip>().find { it.text == email }
    if (chip != null) requireView().findViewById<ChipGroup>(R.id.share_emails_chipgroup).removeView(chip)
    updateSendBtnState()
  }

  /**
   * The list follows the order in which chips were added, with the user's own address first unless
   * it was removed.
   */
  private fun getSelectedEmails(): List<String> {
    return requireView().findViewById<ChipGroup>(R.id.share_emails_chipgroup).children
        .filterIsInstance<Chip>().map { it.textString }.toList()
  }

  private fun updateSendBtnState() {
    // Counts every child of the group, not only chips.
    requireView().findViewById<MaterialButtonEnd>(R.id.share_btn_share).isEnabled = requireView().findViewById<ChipGroup>(R.id.share_emails_chipgroup).childCount > 0
  }
}
