/*
 * Binds the dialog_text layout, a FrameLayout root with a text TextView and a close TextView.
 * inflate builds the tree, and bind finds both children and returns the binding or throws naming
 * the first one missing.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class DialogTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView dialogText;

  @NonNull
  public final TextView dialogTextClose;

  /**
   * Reached only from bind, with both children found.
   */
  private DialogTextBinding(@NonNull FrameLayout rootView, @NonNull TextView dialogText,
      @NonNull TextView dialogTextClose) {
    this.rootView = rootView;
    this.dialogText = dialogText;
    this.dialogTextClose = dialogTextClose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; when requested, attaching is done by addView below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTextBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = com.EvriRio.bamreports.R.id.dialog_text;
      // If dialog_text is absent, the close view is never looked up and dialog_text is the id
      // reported.
      TextView dialogText = ViewBindings.findChildViewById(rootView, id);
      if (dialogText == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.dialog_text_close;
      TextView dialogTextClose = ViewBindings.findChildViewById(rootView, id);
      if (dialogTextClose == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new DialogTextBinding((FrameLayout) rootView, dialogText, dialogTextClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
