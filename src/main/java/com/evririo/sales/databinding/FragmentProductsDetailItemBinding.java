/*
 * Wraps the product detail item layout, a LinearLayout root holding a header and a description
 * TextView. The inflate overloads build the view tree and pass it to bind. bind looks up each
 * child by id and either returns a binding with both fields set or throws, naming the first id it
 * could not find.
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

public final class FragmentProductsDetailItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView detailDescription;

  @NonNull
  public final TextView detailHeader;

  private FragmentProductsDetailItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView detailDescription, @NonNull TextView detailHeader) {
    this.rootView = rootView;
    this.detailDescription = detailDescription;
    this.detailHeader = detailHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductsDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductsDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the inflater return the layout root rather than the
    // parent, so bind gets the right view. The parent, when given, still supplies the root's
    // layout parameters.
    View root = inflater.inflate(R.layout.fragment_products_detail_item, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductsDetailItemBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding that view's id, so the error
    // path can name it.
    missingId: {
      id = com.EvriRio.bamreports.R.id.detail_description;
      TextView detailDescription = ViewBindings.findChildViewById(rootView, id);
      if (detailDescription == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.detail_header;
      TextView detailHeader = ViewBindings.findChildViewById(rootView, id);
      if (detailHeader == null) {
        break missingId;
      }

      return new FragmentProductsDetailItemBinding((LinearLayout) rootView, detailDescription,
          detailHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
