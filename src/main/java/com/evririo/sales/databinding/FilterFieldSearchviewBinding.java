/*
 * Binds the filter_field_searchview layout, whose root is an appcompat SearchView. The root and
 * the filterSearchView field refer to the same object, and bind does no child lookups.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.viewbinding.ViewBinding;

import com.evririo.sales.R;

public final class FilterFieldSearchviewBinding implements ViewBinding {
  @NonNull
  private final SearchView rootView;

  @NonNull
  public final SearchView filterSearchView;

  /**
   * Both parameters receive the same view from bind.
   */
  private FilterFieldSearchviewBinding(@NonNull SearchView rootView,
      @NonNull SearchView filterSearchView) {
    this.rootView = rootView;
    this.filterSearchView = filterSearchView;
  }

  @Override
  @NonNull
  public SearchView getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterFieldSearchviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterFieldSearchviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the SearchView itself is returned and passed to bind.
    View root = inflater.inflate(R.layout.filter_field_searchview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterFieldSearchviewBinding bind(@NonNull View rootView) {
    // Rejects null with the message rootView, because the casts below would let null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Requires androidx.appcompat.widget.SearchView; a platform android.widget.SearchView root
    // would fail this cast.
    SearchView filterSearchView = (SearchView) rootView;

    return new FilterFieldSearchviewBinding((SearchView) rootView, filterSearchView);
  }
}
