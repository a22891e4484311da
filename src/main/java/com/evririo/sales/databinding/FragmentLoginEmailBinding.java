/*
 * Binds the email login layout to typed view references. Callers either call one of the two
 * inflate overloads, both of which end in bind, or pass an already inflated root to bind directly.
 * bind looks up fifteen child views by id in a fixed order and hands them, with the FrameLayout
 * root, to the private constructor. The resulting object only holds these references and exposes
 * the root through getRoot. If any lookup returns null, no binding is built and a
 * NullPointerException names the first id that was not found.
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

public final class FragmentLoginEmailBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; it is typed as FrameLayout because bind casts
   * the inflated root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout emailLayoutContainer;

  @NonNull
  public final TextView emailLoginWaitText;

  @NonNull
  public final MaterialButtonEnd emailloginBtnSubmit;

  @NonNull
  public final EditText emailloginFieldEmail;

  @NonNull
  public final EditText emailloginFieldName;

  @NonNull
  public final TextView emailloginLabelName;

  @NonNull
  public final TextView emailloginLabelPassword;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final MaterialButtonEnd loginBtnBack;

  @NonNull
  public final FrameLayout loginLoading;

  @NonNull
  public final LinearLayout nameLayoutContainer;

  @NonNull
  public final CheckBox policyCheckbox;

  @NonNull
  public final LinearLayout policyContainer;

  @NonNull
  public final TextView privacyTextView;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * Each reference is stored as given.
   */
  private FragmentLoginEmailBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout emailLayoutContainer, @NonNull TextView emailLoginWaitText,
      @NonNull MaterialButtonEnd emailloginBtnSubmit, @NonNull EditText emailloginFieldEmail,
      @NonNull EditText emailloginFieldName, @NonNull TextView emailloginLabelName,
      @NonNull TextView emailloginLabelPassword, @NonNull ImageView imageView,
      @NonNull LinearLayout linearLayout, @NonNull MaterialButtonEnd loginBtnBack,
      @NonNull FrameLayout loginLoading, @NonNull LinearLayout nameLayoutContainer,
      @NonNull CheckBox policyCheckbox, @NonNull LinearLayout policyContainer,
      @NonNull TextView privacyTextView) {
    this.rootView = rootView;
    this.emailLayoutContainer = emailLayoutContainer;
    this.emailLoginWaitText = emailLoginWaitText;
    this.emailloginBtnSubmit = emailloginBtnSubmit;
    this.emailloginFieldEmail = emailloginFieldEmail;
    this.emailloginFieldName = emailloginFieldName;
    this.emailloginLabelName = emailloginLabelName;
    this.emailloginLabelPassword = emailloginLabelPassword;
    this.imageView = imageView;
    this.linearLayout = linearLayout;
    this.loginBtnBack = loginBtnBack;
    this.loginLoading = loginLoading;
    this.nameLayoutContainer = nameLayoutContainer;
    this.policyCheckbox = policyCheckbox;
    this.policyContainer = policyContainer;
    this.privacyTextView = privacyTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginEmailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the inflated root gets no layout params from a parent and
    // is returned detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that the explicit addView below decides placement,
    // while a non-null parent still supplies layout params for the root. When attachToParent is
    // true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_login_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a missing child id throws while the root is already
    // inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentLoginEmailBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so when a lookup fails it still holds the id that was
    // missing. The labelled block lets every failure jump straight to the error path after it.
    int id;
    missingId: {
      id = com.EvriRio.bamreports.R.id.email_layout_container;
      LinearLayout emailLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailLayoutContainer == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.email_login_wait_text;
      TextView emailLoginWaitText = ViewBindings.findChildViewById(rootView, id);
      if (emailLoginWaitText == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.emaillogin_btn_submit;
      MaterialButtonEnd emailloginBtnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (emailloginBtnSubmit == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.emaillogin_field_email;
      EditText emailloginFieldEmail = ViewBindings.findChildViewById(rootView, id);
      if (emailloginFieldEmail == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.emaillogin_field_name;
      EditText emailloginFieldName = ViewBindings.findChildViewById(rootView, id);
      if (emailloginFieldName == null) {
        break missingId;
      }

      id = R.id.emaillogin_label_name;
      TextView emailloginLabelName = ViewBindings.findChildViewById(rootView, id);
      if (emailloginLabelName == null) {
        break missingId;
      }

      id = R.id.emaillogin_label_password;
      TextView emailloginLabelPassword = ViewBindings.findChildViewById(rootView, id);
      if (emailloginLabelPassword == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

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

      id = com.EvriRio.bamreports.R.id.login_loading;
      FrameLayout loginLoading = ViewBindings.findChildViewById(rootView, id);
      if (loginLoading == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.name_layout_container;
      LinearLayout nameLayoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameLayoutContainer == null) {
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

      // Reached only when all fifteen lookups succeeded. The cast throws ClassCastException if the
      // layout's root is not a FrameLayout.
      return new FragmentLoginEmailBinding((FrameLayout) rootView, emailLayoutContainer,
          emailLoginWaitText, emailloginBtnSubmit, emailloginFieldEmail, emailloginFieldName,
          emailloginLabelName, emailloginLabelPassword, imageView, linearLayout, loginBtnBack,
          loginLoading, nameLayoutContainer, policyCheckbox, policyContainer, privacyTextView);
    }
    // Turns the numeric id into its resource name for the message. Lookups run in field order, so
    // only the first missing view is reported. For example, if emaillogin_field_name is absent,
    // the search stops there, later views such as login_loading are never checked, and the message
    // names emaillogin_field_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
