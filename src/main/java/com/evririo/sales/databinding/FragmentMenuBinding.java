/*
 * Binds the menu layout, whose root view doubles as menuLayout and must contain a RecyclerView
 * with id menu_recycler. Both inflate overloads end in bind, which performs that single lookup and
 * throws a NullPointerException naming the id if the view is absent.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentMenuBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View menuLayout;

  @NonNull
  public final RecyclerView menuRecycler;

  private FragmentMenuBinding(@NonNull View rootView, @NonNull View menuLayout,
      @NonNull RecyclerView menuRecycler) {
    this.rootView = rootView;
    this.menuLayout = menuLayout;
    this.menuRecycler = menuRecycler;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the optional addView below decides placement. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // menuLayout is the root itself, so it needs no lookup and cannot fail. Both menuLayout and
      // rootView end up referencing the same view.
      View menuLayout = rootView;

      id = com.EvriRio.bamreports.R.id.menu_recycler;
      RecyclerView menuRecycler = ViewBindings.findChildViewById(rootView, id);
      if (menuRecycler == null) {
        break missingId;
      }

      return new FragmentMenuBinding(rootView, menuLayout, menuRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
