/*
 * Gives typed access to the dialog_compose_frame layout: a ConstraintLayout root holding a
 * ViewPager, a TabLayout and two TextViews. The inflate overloads and direct bind calls all finish
 * in bind. bind checks all four children in order before calling the private constructor, so a
 * returned binding never carries a null field. The first missing child raises a
 * NullPointerException that names it.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.evririo.sales.R;
import com.google.android.material.tabs.TabLayout;

public final class DialogComposeFrameBinding implements ViewBinding {
  /**
   * Returned by getRoot, typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager composePager;

  @NonNull
  public final TextView selectionClose;

  @NonNull
  public final TabLayout selectionTabs;

  @NonNull
  public final TextView selectionTitle;

  private DialogComposeFrameBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager composePager, @NonNull TextView selectionClose,
      @NonNull TabLayout selectionTabs, @NonNull TextView selectionTitle) {
    this.rootView = rootView;
    this.composePager = composePager;
    this.selectionClose = selectionClose;
    this.selectionTabs = selectionTabs;
    this.selectionTitle = selectionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogComposeFrameBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate: no parent for layout parameters and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogComposeFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false yields the layout root for bind. The optional attach below then
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_compose_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogComposeFrameBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by name.
    int id;
    // Example: if selection_tabs is absent, compose_pager and selection_close are found, id is set
    // to the tabs id, the check breaks, and selection_title is never looked up.
    missingId: {
      id = com.EvriRio.bamreports.R.id.compose_pager;
      ViewPager composePager = ViewBindings.findChildViewById(rootView, id);
      if (composePager == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.selection_close;
      TextView selectionClose = ViewBindings.findChildViewById(rootView, id);
      if (selectionClose == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.selection_tabs;
      TabLayout selectionTabs = ViewBindings.findChildViewById(rootView, id);
      if (selectionTabs == null) {
        break missingId;
      }

      // Unlike the three ids before it, this id is read from this module's R. It is still a plain
      // int for the lookup and the error message.
      id = R.id.selection_title;
      TextView selectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectionTitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, or it throws ClassCastException.
      return new DialogComposeFrameBinding((ConstraintLayout) rootView, composePager, selectionClose,
          selectionTabs, selectionTitle);
    }
    // The stored id becomes a package:type/entry name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
