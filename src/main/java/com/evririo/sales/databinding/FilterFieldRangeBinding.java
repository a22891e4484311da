/*
 * Binds the filter_field_range layout: a LinearLayout root with min and max EditText fields and a
 * title TextView. Both inflate overloads end in bind, which resolves max, then min, then title.
 * Only a full set produces a binding; otherwise a NullPointerException names the first missing id.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FilterFieldRangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText filterRangeMax;

  @NonNull
  public final EditText filterRangeMin;

  @NonNull
  public final TextView filterRangeTitle;

  /**
   * Max comes before min, matching bind's call; both are EditText, so swapping the arguments would
   * compile and silently swap the two fields.
   */
  private FilterFieldRangeBinding(@NonNull LinearLayout rootView, @NonNull EditText filterRangeMax,
      @NonNull EditText filterRangeMin, @NonNull TextView filterRangeTitle) {
    this.rootView = rootView;
    this.filterRangeMax = filterRangeMax;
    this.filterRangeMin = filterRangeMin;
    this.filterRangeTitle = filterRangeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterFieldRangeBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns the root detached from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterFieldRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached; attaching, if asked for, happens below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.filter_field_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterFieldRangeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = com.EvriRio.bamreports.R.id.filter_range_max;
      // Max is checked before min, so with both missing, the max id is reported.
      EditText filterRangeMax = ViewBindings.findChildViewById(rootView, id);
      if (filterRangeMax == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.filter_range_min;
      EditText filterRangeMin = ViewBindings.findChildViewById(rootView, id);
      if (filterRangeMin == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.filter_range_title;
      TextView filterRangeTitle = ViewBindings.findChildViewById(rootView, id);
      if (filterRangeTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout.
      return new FilterFieldRangeBinding((LinearLayout) rootView, filterRangeMax, filterRangeMin,
          filterRangeTitle);
    }
    // Reached only through a break, naming the id of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
