/*
 * Binds one news list item: an AspectRatioLayout root with an arrow view plus date, text and title
 * TextViews. inflate creates the tree from R.layout.fragment_news_item, and bind collects the four
 * children once. The returned holder then gives direct field access to each view instead of
 * repeated lookups.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.kutils.view.AspectRatioLayout;
import com.evririo.sales.R;

public final class FragmentNewsItemBinding implements ViewBinding {
  @NonNull
  private final AspectRatioLayout rootView;

  @NonNull
  public final View newsArrow;

  @NonNull
  public final TextView newsDate;

  @NonNull
  public final TextView newsText;

  @NonNull
  public final TextView newsTitle;

  /**
   * Only bind calls this, after every child lookup has succeeded.
   */
  private FragmentNewsItemBinding(@NonNull AspectRatioLayout rootView, @NonNull View newsArrow,
      @NonNull TextView newsDate, @NonNull TextView newsText, @NonNull TextView newsTitle) {
    this.rootView = rootView;
    this.newsArrow = newsArrow;
    this.newsDate = newsDate;
    this.newsText = newsText;
    this.newsTitle = newsTitle;
  }

  @Override
  @NonNull
  public AspectRatioLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params here; the root is added to it only when attachToParent is
    // set, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_news_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below.
    int id;
    // Each lookup first stores its ID in id, the value the exception below reports if that lookup
    // returns null.
    missingId: {
      id = com.EvriRio.bamreports.R.id.news_arrow;
      View newsArrow = ViewBindings.findChildViewById(rootView, id);
      if (newsArrow == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.news_date;
      TextView newsDate = ViewBindings.findChildViewById(rootView, id);
      if (newsDate == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.news_text;
      TextView newsText = ViewBindings.findChildViewById(rootView, id);
      if (newsText == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.news_title;
      TextView newsTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsTitle == null) {
        break missingId;
      }

      // The cast needs the layout root to be an AspectRatioLayout; any other root type ends in
      // ClassCastException rather than the missing-view error.
      return new FragmentNewsItemBinding((AspectRatioLayout) rootView, newsArrow, newsDate, newsText,
          newsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
