/*
 * Binds the news detail layout, a LinearLayout root holding date, title and body TextViews and a
 * ScrollView. inflate turns R.layout.fragment_news_detail into views and passes the root to bind.
 * bind fetches the four children by ID in a fixed order and returns them in a holder whose fields
 * never change afterwards. A layout missing any of them produces no holder at all.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentNewsDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView eventsDetailDate;

  @NonNull
  public final ScrollView eventsDetailScrollview;

  @NonNull
  public final TextView eventsDetailText;

  @NonNull
  public final TextView eventsDetailTitle;

  /**
   * Reached only from bind, so every argument has been null-checked before it is stored.
   */
  private FragmentNewsDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView eventsDetailDate, @NonNull ScrollView eventsDetailScrollview,
      @NonNull TextView eventsDetailText, @NonNull TextView eventsDetailTitle) {
    this.rootView = rootView;
    this.eventsDetailDate = eventsDetailDate;
    this.eventsDetailScrollview = eventsDetailScrollview;
    this.eventsDetailText = eventsDetailText;
    this.eventsDetailTitle = eventsDetailTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The new root takes its layout params from parent but is added only when attachToParent is
    // set; a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_news_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsDetailBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below.
    int id;
    // id always holds the ID looked up last, so after a break it names the view that was missing.
    missingId: {
      id = com.EvriRio.bamreports.R.id.events_detail_date;
      TextView eventsDetailDate = ViewBindings.findChildViewById(rootView, id);
      if (eventsDetailDate == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.events_detail_scrollview;
      ScrollView eventsDetailScrollview = ViewBindings.findChildViewById(rootView, id);
      if (eventsDetailScrollview == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.events_detail_text;
      TextView eventsDetailText = ViewBindings.findChildViewById(rootView, id);
      if (eventsDetailText == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.events_detail_title;
      TextView eventsDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventsDetailTitle == null) {
        break missingId;
      }

      return new FragmentNewsDetailBinding((LinearLayout) rootView, eventsDetailDate,
          eventsDetailScrollview, eventsDetailText, eventsDetailTitle);
    }
    // Checks run date, scrollview, text, title, so with date and title both absent the message
    // names only the date ID; getResourceName turns the int ID into a readable package:type/name
    // string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
