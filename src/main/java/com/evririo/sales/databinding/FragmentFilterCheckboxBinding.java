/*
 * Binds the fragment_filter_checkbox layout, whose only view is a CheckBox root. No child lookups
 * are made, so rootView and filterItemCheckbox are the same object.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evririo.sales.R;

public final class FragmentFilterCheckboxBinding implements ViewBinding {
  @NonNull
  private final CheckBox rootView;

  @NonNull
  public final CheckBox filterItemCheckbox;

  private FragmentFilterCheckboxBinding(@NonNull CheckBox rootView,
      @NonNull CheckBox filterItemCheckbox) {
    this.rootView = rootView;
    this.filterItemCheckbox = filterItemCheckbox;
  }

  @Override
  @NonNull
  public CheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_filter_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilterCheckboxBinding bind(@NonNull View rootView) {
    // Casting null does not throw. Without this check, a null root would produce a binding whose
    // fields are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a CheckBox fails here with a ClassCastException. Otherwise the checkbox
    // fills both fields.
    CheckBox filterItemCheckbox = (CheckBox) rootView;

    return new FragmentFilterCheckboxBinding((CheckBox) rootView, filterItemCheckbox);
  }
}
