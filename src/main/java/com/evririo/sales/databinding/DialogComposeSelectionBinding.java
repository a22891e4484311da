/*
 * Wraps the inflated dialog_compose_selection layout in an object holding its ConstraintLayout
 * root and seven typed child views: three MaterialButtonEnd buttons, a Barrier, two TextViews and
 * a RecyclerView. A caller can inflate the layout through one of the two inflate overloads, or
 * pass an already inflated view to bind. Both routes end in bind, the only caller of the private
 * constructor. bind resolves each child by id and either returns a complete binding or throws, so
 * a returned binding never holds a null view field.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;
import com.evririo.sales.util.MaterialButtonEnd;

public final class DialogComposeSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButtonEnd selectionBtnClear;

  @NonNull
  public final MaterialButtonEnd selectionBtnSend;

  @NonNull
  public final MaterialButtonEnd selectionBtnShare;

  @NonNull
  public final Barrier selectionButtonsBarrier;

  @NonNull
  public final TextView selectionEmpty;

  @NonNull
  public final TextView selectionExpectedSize;

  @NonNull
  public final RecyclerView selectionRecycler;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument is
   * non-null.
   */
  private DialogComposeSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButtonEnd selectionBtnClear, @NonNull MaterialButtonEnd selectionBtnSend,
      @NonNull MaterialButtonEnd selectionBtnShare, @NonNull Barrier selectionButtonsBarrier,
      @NonNull TextView selectionEmpty, @NonNull TextView selectionExpectedSize,
      @NonNull RecyclerView selectionRecycler) {
    this.rootView = rootView;
    this.selectionBtnClear = selectionBtnClear;
    this.selectionBtnSend = selectionBtnSend;
    this.selectionBtnShare = selectionBtnShare;
    this.selectionButtonsBarrier = selectionButtonsBarrier;
    this.selectionEmpty = selectionEmpty;
    this.selectionExpectedSize = selectionExpectedSize;
    this.selectionRecycler = selectionRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogComposeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false leaves the root detached and without layout params
    // taken from a parent; the caller places it in a hierarchy later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogComposeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the call returns the layout root itself rather
    // than the parent. A given parent only supplies layout params, and attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.dialog_compose_selection, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogComposeSelectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = com.EvriRio.bamreports.R.id.selection_btn_clear;
      // findChildViewById searches beneath rootView, skipping rootView itself, so null here means
      // no descendant has this id.
      MaterialButtonEnd selectionBtnClear = ViewBindings.findChildViewById(rootView, id);
      if (selectionBtnClear == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.selection_btn_send;
      MaterialButtonEnd selectionBtnSend = ViewBindings.findChildViewById(rootView, id);
      if (selectionBtnSend == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.selection_btn_share;
      MaterialButtonEnd selectionBtnShare = ViewBindings.findChildViewById(rootView, id);
      if (selectionBtnShare == null) {
        break missingId;
      }

      id = R.id.selection_buttons_barrier;
      Barrier selectionButtonsBarrier = ViewBindings.findChildViewById(rootView, id);
      if (selectionButtonsBarrier == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.selection_empty;
      TextView selectionEmpty = ViewBindings.findChildViewById(rootView, id);
      if (selectionEmpty == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.selection_expected_size;
      TextView selectionExpectedSize = ViewBindings.findChildViewById(rootView, id);
      if (selectionExpectedSize == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.selection_recycler;
      RecyclerView selectionRecycler = ViewBindings.findChildViewById(rootView, id);
      if (selectionRecycler == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // with ClassCastException instead of the missing-view error.
      return new DialogComposeSelectionBinding((ConstraintLayout) rootView, selectionBtnClear,
          selectionBtnSend, selectionBtnShare, selectionButtonsBarrier, selectionEmpty,
          selectionExpectedSize, selectionRecycler);
    }
    // Reached only through a break, with id left at the last lookup tried, so the message names
    // the first absent view in the order above. For example, if the clear button exists but the
    // send button does not, the send button's resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
