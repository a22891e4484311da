/*
 * Binds a layout made of a single TextView. bind casts the given root and keeps it as both the
 * root and the sitemapItem field, so both names point to the same view and no id lookup happens.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evririo.sales.R;

public final class FragmentSearchItemSitemapBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView sitemapItem;

  private FragmentSearchItemSitemapBinding(@NonNull TextView rootView,
      @NonNull TextView sitemapItem) {
    this.rootView = rootView;
    this.sitemapItem = sitemapItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchItemSitemapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchItemSitemapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_item_sitemap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchItemSitemapBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass both casts and yield a binding holding nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails here with ClassCastException.
    TextView sitemapItem = (TextView) rootView;
    return new FragmentSearchItemSitemapBinding((TextView) rootView, sitemapItem);
  }
}
