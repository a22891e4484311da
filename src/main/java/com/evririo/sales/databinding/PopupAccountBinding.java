/*
 * Holds typed references to the views of the popup_account layout: a logout button, email and name
 * texts, and a rounded image under a ConstraintLayout root. inflate creates the layout, optionally
 * adds it to a parent, and passes the root to bind. bind looks up the four children in turn and
 * fails fast on the first one it cannot find. Callers then reach the views through the public
 * final fields.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;
import com.evririo.sales.util.MaterialButtonEnd;
import com.evririo.sales.view.RoundedImageView;

public final class PopupAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set only in the constructor, like every view field here, so a binding never switches to a
   * different view after bind.
   */
  @NonNull
  public final MaterialButtonEnd accountBtnLogout;

  @NonNull
  public final TextView accountEmail;

  @NonNull
  public final RoundedImageView accountImage;

  @NonNull
  public final TextView accountName;

  private PopupAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButtonEnd accountBtnLogout, @NonNull TextView accountEmail,
      @NonNull RoundedImageView accountImage, @NonNull TextView accountName) {
    this.rootView = rootView;
    this.accountBtnLogout = accountBtnLogout;
    this.accountEmail = accountEmail;
    this.accountImage = accountImage;
    this.accountName = accountName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false and addView is called separately, so parent only supplies
    // layout params during inflation and must be non-null when the flag is true.
    View root = inflater.inflate(R.layout.popup_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in a fixed order, and each assigns id before searching so the failure path
    // reports exactly the view that was absent. Example: if account_email is missing,
    // accountBtnLogout is found, id becomes the email id, the break fires, and the message names
    // that id.
    missingId: {
      id = com.EvriRio.bamreports.R.id.account_btn_logout;
      MaterialButtonEnd accountBtnLogout = ViewBindings.findChildViewById(rootView, id);
      if (accountBtnLogout == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.account_email;
      TextView accountEmail = ViewBindings.findChildViewById(rootView, id);
      if (accountEmail == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.account_image;
      RoundedImageView accountImage = ViewBindings.findChildViewById(rootView, id);
      if (accountImage == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.account_name;
      TextView accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view. The root cast requires the layout's top
      // element to be a ConstraintLayout.
      return new PopupAccountBinding((ConstraintLayout) rootView, accountBtnLogout, accountEmail,
          accountImage, accountName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
