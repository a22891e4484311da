/*
 * Binds a layout whose root view is itself the select button, so no child lookup is needed. bind
 * casts the given view and stores it as both the root and the button field, so the two refer to
 * the same object.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evririo.sales.R;
import com.evririo.sales.util.MaterialButtonEnd;

public final class FragmentProductsSelectBinding implements ViewBinding {
  @NonNull
  private final MaterialButtonEnd rootView;

  @NonNull
  public final MaterialButtonEnd productsBtnSelect;

  private FragmentProductsSelectBinding(@NonNull MaterialButtonEnd rootView,
      @NonNull MaterialButtonEnd productsBtnSelect) {
    this.rootView = rootView;
    this.productsBtnSelect = productsBtnSelect;
  }

  @Override
  @NonNull
  public MaterialButtonEnd getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductsSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductsSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_products_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductsSelectBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so without this check bind could return a binding whose fields
    // are null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type makes this cast throw ClassCastException.
    MaterialButtonEnd productsBtnSelect = (MaterialButtonEnd) rootView;
    return new FragmentProductsSelectBinding((MaterialButtonEnd) rootView, productsBtnSelect);
  }
}
