/*
 * Binds the filter_field_date_range layout: a LinearLayout root with three TextViews for a title
 * and the from and till values. Callers inflate the layout or pass an existing view to bind. bind
 * looks up the three children in the order from, till, title, and either returns a binding with
 * all of them or throws naming the first missing id.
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

public final class FilterFieldDateRangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateRangeFrom;

  @NonNull
  public final TextView dateRangeTill;

  @NonNull
  public final TextView dateRangeTitle;

  /**
   * Called only from bind, once all three children are found.
   */
  private FilterFieldDateRangeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dateRangeFrom, @NonNull TextView dateRangeTill,
      @NonNull TextView dateRangeTitle) {
    this.rootView = rootView;
    this.dateRangeFrom = dateRangeFrom;
    this.dateRangeTill = dateRangeTill;
    this.dateRangeTitle = dateRangeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterFieldDateRangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterFieldDateRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the layout root; any attaching happens below.
    View root = inflater.inflate(R.layout.filter_field_date_range, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterFieldDateRangeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = com.EvriRio.bamreports.R.id.date_range_from;
      // Null means no view with this id sits beneath rootView; the root itself is not matched.
      TextView dateRangeFrom = ViewBindings.findChildViewById(rootView, id);
      if (dateRangeFrom == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.date_range_till;
      TextView dateRangeTill = ViewBindings.findChildViewById(rootView, id);
      if (dateRangeTill == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.date_range_title;
      TextView dateRangeTitle = ViewBindings.findChildViewById(rootView, id);
      if (dateRangeTitle == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new FilterFieldDateRangeBinding((LinearLayout) rootView, dateRangeFrom, dateRangeTill,
          dateRangeTitle);
    }
    // id still holds the failing lookup's id, e.g. date_range_till when from exists but till does
    // not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
