/*
 * Wraps the authentication_captive_background layout, a ConstraintLayout root holding a close
 * button, a row layout, a text view and two MaterialButtonEnd buttons. Callers get an instance
 * either from an inflate overload or by calling bind on a view they inflated themselves, and every
 * path ends in bind. bind only reaches the constructor after all five lookups return views. A
 * missing child ends the call with a NullPointerException carrying its resource name.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;
import com.evririo.sales.util.MaterialButtonEnd;
import com.google.android.material.button.MaterialButton;

public final class AuthenticationCaptiveBackgroundBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ConstraintLayout, matching the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton authRetryClose;

  @NonNull
  public final LinearLayout authRetryLayout;

  @NonNull
  public final MaterialButtonEnd authRetryLogin;

  @NonNull
  public final TextView authRetryText;

  @NonNull
  public final MaterialButtonEnd authRetryUnlock;

  private AuthenticationCaptiveBackgroundBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton authRetryClose, @NonNull LinearLayout authRetryLayout,
      @NonNull MaterialButtonEnd authRetryLogin, @NonNull TextView authRetryText,
      @NonNull MaterialButtonEnd authRetryUnlock) {
    this.rootView = rootView;
    this.authRetryClose = authRetryClose;
    this.authRetryLayout = authRetryLayout;
    this.authRetryLogin = authRetryLogin;
    this.authRetryText = authRetryText;
    this.authRetryUnlock = authRetryUnlock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthenticationCaptiveBackgroundBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the caller decides later where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthenticationCaptiveBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false here so inflate returns the layout root, which bind then needs.
    // Attaching, if asked for, follows.
    View root = inflater.inflate(R.layout.authentication_captive_background, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthenticationCaptiveBackgroundBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by name.
    int id;
    // Lookups run in declaration order. With auth_retry_login missing, id holds the login id when
    // the block is left, and auth_retry_text and auth_retry_unlock are never checked.
    missingId: {
      id = com.EvriRio.bamreports.R.id.auth_retry_close;
      MaterialButton authRetryClose = ViewBindings.findChildViewById(rootView, id);
      if (authRetryClose == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.auth_retry_layout;
      LinearLayout authRetryLayout = ViewBindings.findChildViewById(rootView, id);
      if (authRetryLayout == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.auth_retry_login;
      // Typed as MaterialButtonEnd, so the view under this id must be that class or a subclass, or
      // the assignment throws ClassCastException.
      MaterialButtonEnd authRetryLogin = ViewBindings.findChildViewById(rootView, id);
      if (authRetryLogin == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.auth_retry_text;
      TextView authRetryText = ViewBindings.findChildViewById(rootView, id);
      if (authRetryText == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.auth_retry_unlock;
      MaterialButtonEnd authRetryUnlock = ViewBindings.findChildViewById(rootView, id);
      if (authRetryUnlock == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout fails with ClassCastException if the layout's top
      // view is another type.
      return new AuthenticationCaptiveBackgroundBinding((ConstraintLayout) rootView, authRetryClose,
          authRetryLayout, authRetryLogin, authRetryText, authRetryUnlock);
    }
    // The numeric id is turned into its package:type/entry name for the message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
