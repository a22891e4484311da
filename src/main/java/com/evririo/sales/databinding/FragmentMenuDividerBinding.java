/*
 * Binds a layout made of a single DividerView. bind performs no child lookups; it casts the root
 * and uses it for both rootView and menuDivider, so the two fields always refer to the same view.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evririo.sales.R;
import com.evririo.sales.view.fragment.menu.DividerView;

public final class FragmentMenuDividerBinding implements ViewBinding {
  @NonNull
  private final DividerView rootView;

  @NonNull
  public final DividerView menuDivider;

  private FragmentMenuDividerBinding(@NonNull DividerView rootView,
      @NonNull DividerView menuDivider) {
    this.rootView = rootView;
    this.menuDivider = menuDivider;
  }

  @Override
  @NonNull
  public DividerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_menu_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuDividerBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check is what stops a null root from reaching
    // the constructor.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a DividerView.
    DividerView menuDivider = (DividerView) rootView;

    return new FragmentMenuDividerBinding((DividerView) rootView, menuDivider);
  }
}
