/*
 * Wraps the login screen layout. inflate builds R.layout.fragment_login, and bind looks up
 * eighteen child views: the login form with its labels and containers, three buttons, a loading
 * frame, a logo, a policy checkbox, and privacy and password-reset texts. Every lookup must
 * succeed before an instance exists, so code holding a binding can use any field without null
 * checks. If a view is missing, bind stops at the first failure and throws with that view's
 * resource name.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;
import com.evririo.sales.util.MaterialButtonEnd;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up with an id from the app's own R class, unlike most fields here.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final MaterialButtonEnd loginBtnBack;

  @NonNull
  public final MaterialButtonEnd loginBtnForgot;

  @NonNull
  public final MaterialButtonEnd loginBtnSubmit;

  @NonNull
  public final LinearLayout loginContainer;

  @NonNull
  public final EditText loginFieldName;

  @NonNull
  public final EditText loginFieldPassword;

  @NonNull
  public final TextView loginLabelName;

  @NonNull
  public final TextView loginLabelPassword;

  /**
   * Found by id under the root, so it is a different FrameLayout from rootView.
   */
  @NonNull
  public final FrameLayout loginLoading;

  @NonNull
  public final ImageView loginLogo;

  @NonNull
  public final LinearLayout nameLayoutContainer;

  @NonNull
  public final LinearLayout passwordLayoutContainer;

  @NonNull
  public final CheckBox policyCheckbox;

  @NonNull
  public final LinearLayout policyContainer;

  @NonNull
  public final TextView privacyTextView;

  @NonNull
  public final TextView resetPasswordSubtitle;

  @NonNull
  public final TextView resetPasswordTitle;

  /**
   * The nineteen parameters follow the same order as the fields and the lookups in bind. Several
   * share a type, with five LinearLayout, five TextView, three MaterialButtonEnd and two EditText,
   * so a reordered argument still compiles but binds the wrong widget.
   */
  private FragmentLoginBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout linearLayout, @NonNull MaterialButtonEnd loginBtnBack,
      @NonNull MaterialButtonEnd loginBtnForgot, @NonNull MaterialButtonEnd loginBtnSubmit,
      @NonNull LinearLayout loginContainer, @NonNull EditText loginFieldName,
      @NonNull EditText loginFieldPassword, @NonNull TextView loginLabelName,
      @NonNull TextView loginLabelPassword, @NonNull FrameLayout loginLoading,
      @NonNull ImageView loginLogo, @NonNull LinearLayout nameLayoutContainer,
      @NonNull LinearLayout passwordLayoutContainer, @NonNull CheckBox policyCheckbox,
      @NonNull LinearLayout policyContainer, @NonNull TextView privacyTextView,
      @NonNull TextView resetPasswordSubtitle, @NonNull TextView resetPasswordTitle) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.loginBtnBack = loginBtnBack;
    this.loginBtnForgot = loginBtnForgot;
    this.loginBtnSubmit = loginBtnSubmit;
    this.loginContainer = loginContainer;
    this.loginFieldName = loginFieldName;
    this.loginFieldPassword = loginFieldPassword;
    this.loginLabelName = loginLabelName;
    this.loginLabelPassword = loginLabelPassword;
    this.loginLoading = loginLoading;
    this.loginLogo = loginLogo;
    this.nameLayoutContainer = nameLayoutContainer;
    this.passwordLayoutContainer = passwordLayoutContainer;
    this.policyCheckbox = policyCheckbox;
    this.policyContainer = policyContainer;
    this.privacyTextView = privacyTextView;
    this.resetPasswordSubtitle = resetPasswordSubtitle;
    this.resetPasswordTitle = resetPasswordTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout parameters are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView with a NullPointerException, because
    // attaching is done here rather than by inflate.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks run in field order, so if both the back button and the password field are missing,
    // the message names login_btn_back.
    missingId: {
      // Ids here come from two R classes: R (com.evririo.sales) and com.EvriRio.bamreports.R.
      // Renaming or removing an id means changing the constant in the class that line names.
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.login_btn_back;
      MaterialButtonEnd loginBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (loginBtnBack == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.login_btn_forgot;
      MaterialButtonEnd loginBtnForgot = ViewBindings.findChildViewById(rootView, id);
      if (loginBtnForgot == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.login_btn_submit;
      MaterialButtonEnd loginBtnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (loginBtnSubmit == null) {
        break missingId;
      }

      // Like linearLayout, this container uses the app's R id, as do the two labels, the logo and
      // the policy checkbox. The remaining twelve ids use com.EvriRio.bamreports.R.
      id = R.id.login_container;
      LinearLayout loginContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginContainer == null) {
        break missingId;
      }

      // The name and password fields are both EditText, so swapping their ids would still compile
      // and cast, binding each field to the other widget.
      id = com.EvriRio.bamreports.R.id.login_field_name;
      EditText loginFieldName = ViewBindings.findChildViewById(rootView, id);
      if (loginFieldName == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.login_field_password;
      EditText loginFieldPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginFieldPassword == null) {
        break missingId;
      }

      id = R.id.login_label_name;
      TextView loginLabelName = ViewBindings.findChildViewById(rootView, id);
      if (loginLabelName == null) {
        break missingId;
      }

      id = R.id.login_label_password;
      TextView loginLabelPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginLabelPassword == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.login_loading;
      FrameLayout loginLoading = ViewBindings.findChildViewById(rootView, id);
      if (loginLoading == null) {
        break missingId;
      }

      id = R.id.login_logo;
      ImageView loginLogo = ViewBindings.findChildViewById(rootView, id);
      if (loginLogo == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.name_layout_container;
      LinearLayout nameLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameLayoutContainer == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.password_layout_container;
      LinearLayout passwordLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayoutContainer == null) {
        break missingId;
      }

      id = R.id.policy_checkbox;
      CheckBox policyCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (policyCheckbox == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.policy_container;
      LinearLayout policyContainer = ViewBindings.findChildViewById(rootView, id);
      if (policyContainer == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.privacy_textView;
      TextView privacyTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacyTextView == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.reset_password_subtitle;
      TextView resetPasswordSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordSubtitle == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.reset_password_title;
      TextView resetPasswordTitle = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordTitle == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException. The eighteen found
      // views are passed in declaration order.
      return new FragmentLoginBinding((FrameLayout) rootView, linearLayout, loginBtnBack,
          loginBtnForgot, loginBtnSubmit, loginContainer, loginFieldName, loginFieldPassword,
          loginLabelName, loginLabelPassword, loginLoading, loginLogo, nameLayoutContainer,
          passwordLayoutContainer, policyCheckbox, policyContainer, privacyTextView,
          resetPasswordSubtitle, resetPasswordTitle);
    }
    // getResourceName returns the failing id's full resource name, including package and type,
    // rather than the raw integer. This gives the first view that bind could not find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
