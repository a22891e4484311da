/*
 * Binds the fragment_filter_drawer layout: a LinearLayout root holding four nested LinearLayouts
 * and an image button. It is built through inflate, or through bind on an existing tree;
 * FragmentFilterBinding.bind uses the latter on its included drawer container. bind finds the five
 * children in order and throws, naming the first id it cannot find. The fields are fixed after
 * construction.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentFilterDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout filterCloseAutomatic;

  @NonNull
  public final ImageButton filterDrawerButton;

  @NonNull
  public final LinearLayout filterDrawerLayout;

  @NonNull
  public final LinearLayout filterDrawerLayoutHolder;

  @NonNull
  public final LinearLayout filterFieldsContainer;

  private FragmentFilterDrawerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout filterCloseAutomatic, @NonNull ImageButton filterDrawerButton,
      @NonNull LinearLayout filterDrawerLayout, @NonNull LinearLayout filterDrawerLayoutHolder,
      @NonNull LinearLayout filterFieldsContainer) {
    this.rootView = rootView;
    this.filterCloseAutomatic = filterCloseAutomatic;
    this.filterDrawerButton = filterDrawerButton;
    this.filterDrawerLayout = filterDrawerLayout;
    this.filterDrawerLayoutHolder = filterDrawerLayoutHolder;
    this.filterFieldsContainer = filterFieldsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilterDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilterDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the drawer's own root as the value handed to bind. attachToParent
    // true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_filter_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilterDrawerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // A break leaves id at the first child not found. With filter_close_automatic and
    // filter_drawer_button present but filter_drawer_layout absent, the error names
    // filter_drawer_layout and the last two lookups never run.
    missingId: {
      // Failures here also surface from FragmentFilterBinding.bind, which calls this method on its
      // drawer include.
      id = com.EvriRio.bamreports.R.id.filter_close_automatic;
      LinearLayout filterCloseAutomatic = ViewBindings.findChildViewById(rootView, id);
      if (filterCloseAutomatic == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.filter_drawer_button;
      ImageButton filterDrawerButton = ViewBindings.findChildViewById(rootView, id);
      if (filterDrawerButton == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.filter_drawer_layout;
      LinearLayout filterDrawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterDrawerLayout == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.filter_drawer_layout_holder;
      LinearLayout filterDrawerLayoutHolder = ViewBindings.findChildViewById(rootView, id);
      if (filterDrawerLayoutHolder == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.filter_fields_container;
      LinearLayout filterFieldsContainer = ViewBindings.findChildViewById(rootView, id);
      if (filterFieldsContainer == null) {
        break missingId;
      }

      // Four of the arguments are LinearLayouts, so only this order keeps each one matched to its
      // field. The root cast requires a LinearLayout.
      return new FragmentFilterDrawerBinding((LinearLayout) rootView, filterCloseAutomatic,
          filterDrawerButton, filterDrawerLayout, filterDrawerLayoutHolder, filterFieldsContainer);
    }
    // Reached only after a break, so id is one of the five ids assigned in the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
