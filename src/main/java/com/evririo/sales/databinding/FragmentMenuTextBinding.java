/*
 * Binds a text menu layout to its title and body TextViews. Either inflate overload yields a root
 * that bind searches for menu_text_body and then menu_text_title. A NullPointerException names the
 * first id not found.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentMenuTextBinding implements ViewBinding {
  /**
   * Typed as plain View and stored without a cast, so any root view class is accepted.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView menuTextBody;

  @NonNull
  public final TextView menuTextTitle;

  private FragmentMenuTextBinding(@NonNull View rootView, @NonNull TextView menuTextBody,
      @NonNull TextView menuTextTitle) {
    this.rootView = rootView;
    this.menuTextBody = menuTextBody;
    this.menuTextTitle = menuTextTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, and added only when attachToParent is true, in which case parent must be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_menu_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.EvriRio.bamreports.R.id.menu_text_body;
      TextView menuTextBody = ViewBindings.findChildViewById(rootView, id);
      if (menuTextBody == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.menu_text_title;
      TextView menuTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuTextTitle == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null views.
      return new FragmentMenuTextBinding(rootView, menuTextBody, menuTextTitle);
    }
    // Lookups stop at the first failure. If the body is missing, the title is never searched and
    // the message names only menu_text_body.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
