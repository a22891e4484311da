/*
 * Binds the authentication_bottom_sheet layout, whose root is a RelativeLayout, to final fields: a
 * cancel button, four text views, two images and a title row. Both inflate overloads funnel into
 * bind. bind searches for all eight children in a fixed order and only then builds the object, so
 * a returned binding has every field set. The first absent child stops the process with a
 * NullPointerException that names it, and callers read and configure the views directly through
 * the public fields.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;
import com.google.android.material.button.MaterialButton;

public final class AuthenticationBottomSheetBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which narrows the return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton authDialogCancel;

  @NonNull
  public final TextView authDialogDescription;

  @NonNull
  public final ImageView authDialogIcon;

  @NonNull
  public final TextView authDialogStatus;

  @NonNull
  public final TextView authDialogSubtitle;

  @NonNull
  public final TextView authDialogTitle;

  @NonNull
  public final ImageView authImgLogo;

  @NonNull
  public final LinearLayout authTitleView;

  private AuthenticationBottomSheetBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton authDialogCancel, @NonNull TextView authDialogDescription,
      @NonNull ImageView authDialogIcon, @NonNull TextView authDialogStatus,
      @NonNull TextView authDialogSubtitle, @NonNull TextView authDialogTitle,
      @NonNull ImageView authImgLogo, @NonNull LinearLayout authTitleView) {
    this.rootView = rootView;
    this.authDialogCancel = authDialogCancel;
    this.authDialogDescription = authDialogDescription;
    this.authDialogIcon = authDialogIcon;
    this.authDialogStatus = authDialogStatus;
    this.authDialogSubtitle = authDialogSubtitle;
    this.authDialogTitle = authDialogTitle;
    this.authImgLogo = authImgLogo;
    this.authTitleView = authTitleView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthenticationBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate. Without a parent, no container can supply layout
    // parameters for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthenticationBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is still passed so layout parameters are generated for it. attach is false, so the
    // returned view is the sheet's root and not parent.
    View root = inflater.inflate(R.layout.authentication_bottom_sheet, parent, false);
    // A true flag with a null parent fails in addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthenticationBottomSheetBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by name.
    int id;
    // Example: if auth_dialog_status is absent, the three earlier lookups succeed, id is set to
    // the status id, the null check breaks out, and the code below reports that name. Subtitle,
    // title, logo and title row are never searched.
    missingId: {
      // Most ids here are read from com.EvriRio.bamreports.R, while the layout and two ids use
      // this module's R. id is a plain int, so the lookup and the error message work the same for
      // both.
      id = com.EvriRio.bamreports.R.id.auth_dialog_cancel;
      // The generic result is cast on assignment, so a view with this id of another type throws
      // ClassCastException rather than being treated as missing.
      MaterialButton authDialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (authDialogCancel == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.auth_dialog_description;
      TextView authDialogDescription = ViewBindings.findChildViewById(rootView, id);
      if (authDialogDescription == null) {
        break missingId;
      }

      id = R.id.auth_dialog_icon;
      ImageView authDialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (authDialogIcon == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.auth_dialog_status;
      TextView authDialogStatus = ViewBindings.findChildViewById(rootView, id);
      if (authDialogStatus == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.auth_dialog_subtitle;
      TextView authDialogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (authDialogSubtitle == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.auth_dialog_title;
      TextView authDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (authDialogTitle == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.auth_img_logo;
      ImageView authImgLogo = ViewBindings.findChildViewById(rootView, id);
      if (authImgLogo == null) {
        break missingId;
      }

      id = R.id.auth_title_view;
      LinearLayout authTitleView = ViewBindings.findChildViewById(rootView, id);
      if (authTitleView == null) {
        break missingId;
      }

      // The root must actually be a RelativeLayout, or this cast throws ClassCastException.
      return new AuthenticationBottomSheetBinding((RelativeLayout) rootView, authDialogCancel,
          authDialogDescription, authDialogIcon, authDialogStatus, authDialogSubtitle,
          authDialogTitle, authImgLogo, authTitleView);
    }
    // Reached only through a break, so id is always the id of the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
