/*
 * Binds the filter_field_checkbox_item layout, whose single view is an AppCompatCheckBox root;
 * there are no named children, so the checkbox is reached through getRoot.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import com.evririo.sales.R;

public final class FilterFieldCheckboxItemBinding implements ViewBinding {
  @NonNull
  private final AppCompatCheckBox rootView;

  /**
   * Holds only the root; there are no other fields to populate.
   */
  private FilterFieldCheckboxItemBinding(@NonNull AppCompatCheckBox rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public AppCompatCheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterFieldCheckboxItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterFieldCheckboxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the checkbox itself is returned; each call yields a new checkbox, which
    // attachToParent can add to the given parent.
    View root = inflater.inflate(R.layout.filter_field_checkbox_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterFieldCheckboxItemBinding bind(@NonNull View rootView) {
    // Null is rejected with the message rootView before the cast, since casting null would succeed
    // and pass it through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any view that is not an AppCompatCheckBox throws ClassCastException.
    return new FilterFieldCheckboxItemBinding((AppCompatCheckBox) rootView);
  }
}
