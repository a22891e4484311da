/*
 * Wraps the terms_conditions_layout views: a close TextView and a WebView under a LinearLayout
 * root. inflate builds the view tree and delegates to bind. bind resolves both children by id and
 * either returns a binding or throws a NullPointerException naming the first id it could not find.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class TermsConditionsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView termsClose;

  /**
   * Resolved by bind through findChildViewById, so it can be any descendant of the root but not
   * the root itself.
   */
  @NonNull
  public final WebView termsWebView;

  private TermsConditionsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView termsClose, @NonNull WebView termsWebView) {
    this.rootView = rootView;
    this.termsClose = termsClose;
    this.termsWebView = termsWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TermsConditionsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TermsConditionsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.terms_conditions_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TermsConditionsLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = com.EvriRio.bamreports.R.id.terms_close;
      TextView termsClose = ViewBindings.findChildViewById(rootView, id);
      if (termsClose == null) {
        break missingId;
      }

      // Checked after termsClose, so when both views are missing the exception names terms_close.
      id = com.EvriRio.bamreports.R.id.termsWebView;
      WebView termsWebView = ViewBindings.findChildViewById(rootView, id);
      if (termsWebView == null) {
        break missingId;
      }

      return new TermsConditionsLayoutBinding((LinearLayout) rootView, termsClose, termsWebView);
    }
    // getResourceName turns the stored id into a readable package:type/name string for the
    // message, and it throws NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
