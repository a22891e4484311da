/*
 * Binds the fragment_filter screen, whose FrameLayout root holds a content ConstraintLayout, a
 * RecyclerView, and two included layouts. Each included layout is wrapped in its own binding
 * object by calling that class's bind on the found include root. FragmentFilterDrawerBinding.bind
 * is one of these, so a missing view inside an include fails there, before later lookups here run.
 * The root also fills filterLayout, so no separate lookup is made for it.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentFilterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds a nested binding, not a View; its getRoot gives the included drawer view.
   */
  @NonNull
  public final FragmentFilterDrawerBinding filterDrawerContainer;

  /**
   * This is the same object as rootView, set by a cast in bind rather than by an id lookup.
   */
  @NonNull
  public final FrameLayout filterLayout;

  @NonNull
  public final ConstraintLayout filterLayoutContent;

  @NonNull
  public final RecyclerView filterRecycler;

  @NonNull
  public final HeaderFragmentBinding fragmentBackLayout;

  private FragmentFilterBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentFilterDrawerBinding filterDrawerContainer,
      @NonNull FrameLayout filterLayout, @NonNull ConstraintLayout filterLayoutContent,
      @NonNull RecyclerView filterRecycler, @NonNull HeaderFragmentBinding fragmentBackLayout) {
    this.rootView = rootView;
    this.filterDrawerContainer = filterDrawerContainer;
    this.filterLayout = filterLayout;
    this.filterLayoutContent = filterLayoutContent;
    this.filterRecycler = filterRecycler;
    this.fragmentBackLayout = fragmentBackLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = com.EvriRio.bamreports.R.id.filter_drawer_container;
      View filterDrawerContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterDrawerContainer == null) {
        break missingId;
      }
      // The nested bind runs before filter_layout_content is checked. A missing child inside the
      // drawer therefore throws from FragmentFilterDrawerBinding.bind, naming the drawer's id,
      // before this method reports any of its own.
      FragmentFilterDrawerBinding binding_filterDrawerContainer = FragmentFilterDrawerBinding.bind(filterDrawerContainer);

      // No id is checked for filterLayout, because the root itself fills that field. If the root
      // is not a FrameLayout, this cast throws a ClassCastException.
      FrameLayout filterLayout = (FrameLayout) rootView;

      id = com.EvriRio.bamreports.R.id.filter_layout_content;
      ConstraintLayout filterLayoutContent = ViewBindings.findChildViewById(rootView, id);
      if (filterLayoutContent == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.filter_recycler;
      RecyclerView filterRecycler = ViewBindings.findChildViewById(rootView, id);
      if (filterRecycler == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.fragment_back_layout;
      View fragmentBackLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentBackLayout == null) {
        break missingId;
      }
      // The header's found root is handed to HeaderFragmentBinding.bind, so fragmentBackLayout
      // exposes that layout's fields instead of a plain View.
      HeaderFragmentBinding binding_fragmentBackLayout = HeaderFragmentBinding.bind(fragmentBackLayout);

      return new FragmentFilterBinding((FrameLayout) rootView, binding_filterDrawerContainer,
          filterLayout, filterLayoutContent, filterRecycler, binding_fragmentBackLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
