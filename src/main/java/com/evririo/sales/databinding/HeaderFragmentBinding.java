/*
 * Binds the header layout, whose FrameLayout root contains a back button. Only the button is
 * looked up by id. The root is exposed both through getRoot and through fragmentBackLayout, and
 * both refer to the same object.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class HeaderFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton fragmentBackBtn;

  @NonNull
  public final FrameLayout fragmentBackLayout;

  private HeaderFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton fragmentBackBtn, @NonNull FrameLayout fragmentBackLayout) {
    this.rootView = rootView;
    this.fragmentBackBtn = fragmentBackBtn;
    this.fragmentBackLayout = fragmentBackLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached header with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only. addView attaches the header only when asked,
    // and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.header_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderFragmentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    // Only one lookup happens here. If the back button is missing, id still holds its value, so
    // the message names fragment_back_btn.
    missingId: {
      id = com.EvriRio.bamreports.R.id.fragment_back_btn;
      ImageButton fragmentBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (fragmentBackBtn == null) {
        break missingId;
      }

      // No lookup is made for this field. It is the root view itself, cast to FrameLayout, which
      // throws ClassCastException if the root is another type.
      FrameLayout fragmentBackLayout = (FrameLayout) rootView;

      return new HeaderFragmentBinding((FrameLayout) rootView, fragmentBackBtn,
          fragmentBackLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
