/*
 * Binds the dialog_no_wifi_warning layout: a LinearLayout root with four TextViews for the title,
 * the body and the cancel and continue actions. inflate creates the view tree and hands it to
 * bind. bind fetches each TextView by id, body first and title last, and returns a binding holding
 * all four or throws if one is absent.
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

public final class DialogNoWifiWarningBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogNoWifiBody;

  @NonNull
  public final TextView dialogNoWifiCancel;

  @NonNull
  public final TextView dialogNoWifiContinue;

  @NonNull
  public final TextView dialogNoWifiTitle;

  /**
   * Private; instances come only from bind, so all four fields are non-null.
   */
  private DialogNoWifiWarningBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogNoWifiBody, @NonNull TextView dialogNoWifiCancel,
      @NonNull TextView dialogNoWifiContinue, @NonNull TextView dialogNoWifiTitle) {
    this.rootView = rootView;
    this.dialogNoWifiBody = dialogNoWifiBody;
    this.dialogNoWifiCancel = dialogNoWifiCancel;
    this.dialogNoWifiContinue = dialogNoWifiContinue;
    this.dialogNoWifiTitle = dialogNoWifiTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoWifiWarningBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoWifiWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout root, not the parent, is what bind receives.
    View root = inflater.inflate(R.layout.dialog_no_wifi_warning, parent, false);
    if (attachToParent) {
      // Only works when parent is non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoWifiWarningBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.dialog_no_wifi_body;
      // Ids are checked body, cancel, continue, title, so with both title and body absent the
      // error names the body.
      TextView dialogNoWifiBody = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoWifiBody == null) {
        break missingId;
      }

      id = R.id.dialog_no_wifi_cancel;
      TextView dialogNoWifiCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoWifiCancel == null) {
        break missingId;
      }

      id = R.id.dialog_no_wifi_continue;
      TextView dialogNoWifiContinue = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoWifiContinue == null) {
        break missingId;
      }

      id = R.id.dialog_no_wifi_title;
      TextView dialogNoWifiTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogNoWifiTitle == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root.
      return new DialogNoWifiWarningBinding((LinearLayout) rootView, dialogNoWifiBody,
          dialogNoWifiCancel, dialogNoWifiContinue, dialogNoWifiTitle);
    }
    // id still holds the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
