/*
 * Binds the filter_view_checkbox layout: a LinearLayout root holding a header LinearLayout with an
 * arrow ImageView and a title TextView. bind looks up the three header views by id and exposes the
 * root a second time as filterCheckboxHolder, so that field is not a separate child. It either
 * returns all the views or throws a NullPointerException naming the first missing id.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FilterViewCheckboxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout filterCheckboxHeader;

  @NonNull
  public final ImageView filterCheckboxHeaderArrow;

  @NonNull
  public final TextView filterCheckboxHeaderTitle;

  @NonNull
  public final LinearLayout filterCheckboxHolder;

  /**
   * filterCheckboxHolder and rootView are the same object when created by bind.
   */
  private FilterViewCheckboxBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout filterCheckboxHeader, @NonNull ImageView filterCheckboxHeaderArrow,
      @NonNull TextView filterCheckboxHeaderTitle, @NonNull LinearLayout filterCheckboxHolder) {
    this.rootView = rootView;
    this.filterCheckboxHeader = filterCheckboxHeader;
    this.filterCheckboxHeaderArrow = filterCheckboxHeaderArrow;
    this.filterCheckboxHeaderTitle = filterCheckboxHeaderTitle;
    this.filterCheckboxHolder = filterCheckboxHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterViewCheckboxBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterViewCheckboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root itself is returned; a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.filter_view_checkbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterViewCheckboxBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = com.EvriRio.bamreports.R.id.filter_checkbox_header;
      // Header, arrow and title are checked in that order; with the header absent, the other two
      // are not looked up.
      LinearLayout filterCheckboxHeader = ViewBindings.findChildViewById(rootView, id);
      if (filterCheckboxHeader == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.filter_checkbox_header_arrow;
      ImageView filterCheckboxHeaderArrow = ViewBindings.findChildViewById(rootView, id);
      if (filterCheckboxHeaderArrow == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.filter_checkbox_header_title;
      TextView filterCheckboxHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (filterCheckboxHeaderTitle == null) {
        break missingId;
      }

      // No lookup for the holder: the root view fills this field, so views added to the holder go
      // directly into the root LinearLayout.
      LinearLayout filterCheckboxHolder = (LinearLayout) rootView;

      // The same cast twice; a root other than a LinearLayout fails with ClassCastException.
      return new FilterViewCheckboxBinding((LinearLayout) rootView, filterCheckboxHeader,
          filterCheckboxHeaderArrow, filterCheckboxHeaderTitle, filterCheckboxHolder);
    }
    // id names the header view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
