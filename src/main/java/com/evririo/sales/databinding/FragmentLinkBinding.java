/*
 * Wraps the link screen layout. bind finds one WebView under a ConstraintLayout root and exposes
 * both, so the web content and its container can be reached without further lookups.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentLinkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView customWebView;

  /**
   * Holds the same object as rootView, not a separate child view.
   */
  @NonNull
  public final ConstraintLayout menuLayout;

  private FragmentLinkBinding(@NonNull ConstraintLayout rootView, @NonNull WebView customWebView,
      @NonNull ConstraintLayout menuLayout) {
    this.rootView = rootView;
    this.customWebView = customWebView;
    this.menuLayout = menuLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, the parent only shapes the root's layout parameters. With attachToParent true it
    // must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLinkBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = com.EvriRio.bamreports.R.id.custom_web_view;
      WebView customWebView = ViewBindings.findChildViewById(rootView, id);
      if (customWebView == null) {
        break missingId;
      }

      // No id is searched for menuLayout because the root itself is reused. It therefore cannot be
      // missing, and custom_web_view is the only id that can reach the exception below.
      ConstraintLayout menuLayout = (ConstraintLayout) rootView;

      // The root is passed twice, as rootView and as menuLayout. It must be a ConstraintLayout, or
      // the casts throw ClassCastException.
      return new FragmentLinkBinding((ConstraintLayout) rootView, customWebView, menuLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
