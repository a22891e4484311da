/*
 * Binds the fragment_feedback form: three EditText fields, two MaterialButtonEnd buttons in a
 * button row, a header with a title, and a close text view, all under a ConstraintLayout. inflate
 * builds the tree and delegates to bind. bind checks the nine children in a fixed order and throws
 * on the first one it cannot find. Callers read input and attach listeners through the public
 * final fields, which are set once here and never reassigned.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;
import com.evririo.sales.util.MaterialButtonEnd;

public final class FragmentFeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButtonEnd feedbackBtnClear;

  @NonNull
  public final LinearLayout feedbackBtnLayout;

  @NonNull
  public final MaterialButtonEnd feedbackBtnSend;

  @NonNull
  public final TextView feedbackClose;

  @NonNull
  public final EditText feedbackEmailField;

  @NonNull
  public final LinearLayout feedbackHeader;

  @NonNull
  public final EditText feedbackMessageField;

  @NonNull
  public final TextView feedbackTitle;

  @NonNull
  public final EditText feedbackUsernameField;

  /**
   * The constructor is private, so only bind creates instances, and it passes a non-null view for
   * every field.
   */
  private FragmentFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButtonEnd feedbackBtnClear, @NonNull LinearLayout feedbackBtnLayout,
      @NonNull MaterialButtonEnd feedbackBtnSend, @NonNull TextView feedbackClose,
      @NonNull EditText feedbackEmailField, @NonNull LinearLayout feedbackHeader,
      @NonNull EditText feedbackMessageField, @NonNull TextView feedbackTitle,
      @NonNull EditText feedbackUsernameField) {
    this.rootView = rootView;
    this.feedbackBtnClear = feedbackBtnClear;
    this.feedbackBtnLayout = feedbackBtnLayout;
    this.feedbackBtnSend = feedbackBtnSend;
    this.feedbackClose = feedbackClose;
    this.feedbackEmailField = feedbackEmailField;
    this.feedbackHeader = feedbackHeader;
    this.feedbackMessageField = feedbackMessageField;
    this.feedbackTitle = feedbackTitle;
    this.feedbackUsernameField = feedbackUsernameField;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params are resolved; the tree is added to it afterwards,
    // and only when attachToParent is true. That path needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Lookups run in field order, and each one sets id first. If every view up to
    // feedback_email_field exists but feedback_header is missing, the break leaves id at
    // feedback_header, and the last three lookups are skipped.
    missingId: {
      id = com.EvriRio.bamreports.R.id.feedback_btn_clear;
      // Assigning the generic result to a typed local casts the found view. A view of another
      // class under this id throws ClassCastException instead of taking the missing-view path.
      MaterialButtonEnd feedbackBtnClear = ViewBindings.findChildViewById(rootView, id);
      if (feedbackBtnClear == null) {
        break missingId;
      }

      id = R.id.feedback_btn_layout;
      LinearLayout feedbackBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedbackBtnLayout == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.feedback_btn_send;
      MaterialButtonEnd feedbackBtnSend = ViewBindings.findChildViewById(rootView, id);
      if (feedbackBtnSend == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.feedback_close;
      TextView feedbackClose = ViewBindings.findChildViewById(rootView, id);
      if (feedbackClose == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.feedback_email_field;
      EditText feedbackEmailField = ViewBindings.findChildViewById(rootView, id);
      if (feedbackEmailField == null) {
        break missingId;
      }

      id = R.id.feedback_header;
      LinearLayout feedbackHeader = ViewBindings.findChildViewById(rootView, id);
      if (feedbackHeader == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.feedback_message_field;
      EditText feedbackMessageField = ViewBindings.findChildViewById(rootView, id);
      if (feedbackMessageField == null) {
        break missingId;
      }

      id = R.id.feedback_title;
      TextView feedbackTitle = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTitle == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.feedback_username_field;
      EditText feedbackUsernameField = ViewBindings.findChildViewById(rootView, id);
      if (feedbackUsernameField == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. The three EditTexts share one
      // type and the two buttons share another, so swapping any two of them would still compile
      // but bind the wrong widget to a field.
      return new FragmentFeedbackBinding((ConstraintLayout) rootView, feedbackBtnClear,
          feedbackBtnLayout, feedbackBtnSend, feedbackClose, feedbackEmailField, feedbackHeader,
          feedbackMessageField, feedbackTitle, feedbackUsernameField);
    }
    // This is reached only through a break, so id is always one of the nine ids assigned above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
