/*
 * Binds the dialog_compose_share layout: a LinearLayout root holding a close TextView, a
 * MaterialButtonEnd, a ChipGroup and two TextInputEditText fields. Both inflate overloads funnel
 * into bind, which looks up the five children in a fixed order and builds the binding only when
 * all of them are present. Otherwise it throws a NullPointerException naming the missing id.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;
import com.evririo.sales.util.MaterialButtonEnd;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

public final class DialogComposeShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView shareBtnClose;

  @NonNull
  public final MaterialButtonEnd shareBtnShare;

  @NonNull
  public final ChipGroup shareEmailsChipgroup;

  @NonNull
  public final TextInputEditText shareTextEmails;

  @NonNull
  public final TextInputEditText shareTextMessage;

  /**
   * Only bind calls this, after confirming that each child exists.
   */
  private DialogComposeShareBinding(@NonNull LinearLayout rootView,
      @NonNull TextView shareBtnClose, @NonNull MaterialButtonEnd shareBtnShare,
      @NonNull ChipGroup shareEmailsChipgroup, @NonNull TextInputEditText shareTextEmails,
      @NonNull TextInputEditText shareTextMessage) {
    this.rootView = rootView;
    this.shareBtnClose = shareBtnClose;
    this.shareBtnShare = shareBtnShare;
    this.shareEmailsChipgroup = shareEmailsChipgroup;
    this.shareTextEmails = shareTextEmails;
    this.shareTextMessage = shareTextMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogComposeShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogComposeShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attachToParent is true, so the returned view is always the
    // layout root; the optional parent only shapes its layout params.
    View root = inflater.inflate(R.layout.dialog_compose_share, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogComposeShareBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = com.EvriRio.bamreports.R.id.share_btn_close;
      // Lookups run close button, share button, chip group, emails field, message field; that
      // order decides which id is reported when several are missing.
      TextView shareBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (shareBtnClose == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.share_btn_share;
      MaterialButtonEnd shareBtnShare = ViewBindings.findChildViewById(rootView, id);
      if (shareBtnShare == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.share_emails_chipgroup;
      ChipGroup shareEmailsChipgroup = ViewBindings.findChildViewById(rootView, id);
      if (shareEmailsChipgroup == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.share_text_emails;
      TextInputEditText shareTextEmails = ViewBindings.findChildViewById(rootView, id);
      if (shareTextEmails == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.share_text_message;
      TextInputEditText shareTextMessage = ViewBindings.findChildViewById(rootView, id);
      if (shareTextMessage == null) {
        break missingId;
      }

      // Requires the layout's root to be a LinearLayout, otherwise the cast throws
      // ClassCastException.
      return new DialogComposeShareBinding((LinearLayout) rootView, shareBtnClose, shareBtnShare,
          shareEmailsChipgroup, shareTextEmails, shareTextMessage);
    }
    // getResourceName turns the int id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
