/*
 * Wraps the layout for one link entry. bind finds a title TextView and a subtitle TextView under a
 * LinearLayout root and keeps all three for direct access.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentLinksItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView linkItemSubtitle;

  @NonNull
  public final TextView linkItemTitle;

  /**
   * The parameter order is subtitle before title, matching the lookup order in bind. Both are
   * TextView, so swapping the arguments would still compile but put each text in the other view.
   */
  private FragmentLinksItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView linkItemSubtitle, @NonNull TextView linkItemTitle) {
    this.rootView = rootView;
    this.linkItemSubtitle = linkItemSubtitle;
    this.linkItemTitle = linkItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLinksItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLinksItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here. Attaching happens below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_links_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLinksItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The subtitle is checked first, so when both views are missing the error names
    // link_item_subtitle.
    missingId: {
      id = com.EvriRio.bamreports.R.id.link_item_subtitle;
      TextView linkItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (linkItemSubtitle == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.link_item_title;
      TextView linkItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (linkItemTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new FragmentLinksItemBinding((LinearLayout) rootView, linkItemSubtitle, linkItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
