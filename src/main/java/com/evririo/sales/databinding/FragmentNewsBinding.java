/*
 * Binds the news screen layout and wraps its root and one required child, a RecyclerView, in a
 * holder whose fields never change. inflate builds the view tree from R.layout.fragment_news and
 * passes the root to bind, so both entry points end in the same check. A layout without the
 * recycler therefore fails the same way whether it was inflated here or handed to bind directly.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentNewsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout newsLayout;

  @NonNull
  public final RecyclerView newsRecycler;

  /**
   * Private, so instances come only from bind, which has already checked every required view.
   */
  private FragmentNewsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout newsLayout, @NonNull RecyclerView newsRecycler) {
    this.rootView = rootView;
    this.newsLayout = newsLayout;
    this.newsRecycler = newsRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets parent supply the new root's layout params, while
    // adding it to parent stays under the flag below.
    View root = inflater.inflate(R.layout.fragment_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below.
    int id;
    missingId: {
      // The root itself serves as newsLayout, so newsLayout and getRoot() return the same object;
      // a root that is not a ConstraintLayout fails here with ClassCastException.
      ConstraintLayout newsLayout = (ConstraintLayout) rootView;

      id = com.EvriRio.bamreports.R.id.news_recycler;
      RecyclerView newsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (newsRecycler == null) {
        break missingId;
      }

      return new FragmentNewsBinding((ConstraintLayout) rootView, newsLayout, newsRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
