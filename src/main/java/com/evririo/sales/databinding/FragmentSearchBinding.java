/*
 * Binds the search screen layout: a LinearLayout root holding a title bar, a close text, a
 * SearchView, a results RecyclerView and a no-results text. inflate creates the tree from the
 * layout resource and passes it to bind, which resolves the five children in a fixed order and
 * stops at the first one that is absent. On success the constructor stores each view in a public
 * final field. On failure, a NullPointerException carries the resource name of the missing id.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView searchClose;

  @NonNull
  public final TextView searchNoResults;

  @NonNull
  public final RecyclerView searchRecycler;

  @NonNull
  public final SearchView searchSearchview;

  @NonNull
  public final FrameLayout searchTitleBar;

  private FragmentSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView searchClose,
      @NonNull TextView searchNoResults, @NonNull RecyclerView searchRecycler,
      @NonNull SearchView searchSearchview, @NonNull FrameLayout searchTitleBar) {
    this.rootView = rootView;
    this.searchClose = searchClose;
    this.searchNoResults = searchNoResults;
    this.searchRecycler = searchRecycler;
    this.searchSearchview = searchSearchview;
    this.searchTitleBar = searchTitleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent shape the root's layout parameters
    // while the inflater still returns the layout root itself.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    // Passing attachToParent as true with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so a break leaves it pointing at the view that was not
    // found, and all later lookups in the block are skipped.
    missingId: {
      id = com.EvriRio.bamreports.R.id.search_close;
      TextView searchClose = ViewBindings.findChildViewById(rootView, id);
      if (searchClose == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.search_no_results;
      TextView searchNoResults = ViewBindings.findChildViewById(rootView, id);
      if (searchNoResults == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.search_recycler;
      RecyclerView searchRecycler = ViewBindings.findChildViewById(rootView, id);
      if (searchRecycler == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.search_searchview;
      SearchView searchSearchview = ViewBindings.findChildViewById(rootView, id);
      if (searchSearchview == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.search_title_bar;
      FrameLayout searchTitleBar = ViewBindings.findChildViewById(rootView, id);
      if (searchTitleBar == null) {
        break missingId;
      }

      return new FragmentSearchBinding((LinearLayout) rootView, searchClose, searchNoResults,
          searchRecycler, searchSearchview, searchTitleBar);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
