/*
 * Binds a composed-document row: a LinearLayout root with a loading spinner, size and sync texts,
 * a container frame, an add-to-PDF button and two text views named text1 and text2. Either inflate
 * method supplies the view tree to bind. bind resolves the seven children in a fixed order and
 * builds the holder only when all are present; otherwise it throws with the first missing id.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;
import com.evririo.sales.util.PdfAddButton;

public final class ListitemComposedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar composedItemLoading;

  @NonNull
  public final TextView composedItemSize;

  @NonNull
  public final TextView composedItemSync;

  @NonNull
  public final FrameLayout composedSelectContainer;

  @NonNull
  public final PdfAddButton composedSelectDocument;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private ListitemComposedBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar composedItemLoading, @NonNull TextView composedItemSize,
      @NonNull TextView composedItemSync, @NonNull FrameLayout composedSelectContainer,
      @NonNull PdfAddButton composedSelectDocument, @NonNull TextView text1,
      @NonNull TextView text2) {
    this.rootView = rootView;
    this.composedItemLoading = composedItemLoading;
    this.composedItemSize = composedItemSize;
    this.composedItemSync = composedItemSync;
    this.composedSelectContainer = composedSelectContainer;
    this.composedSelectDocument = composedSelectDocument;
    this.text1 = text1;
    this.text2 = text2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemComposedBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached row; the caller adds getRoot() to a container if needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemComposedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root fitting layout params.
    // addView then attaches it only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.listitem_composed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemComposedBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    // Lookups run in declaration order: loading, size, sync, container, document, text1, text2.
    // For example, if composed_select_container and text2 are both absent, the message names
    // composed_select_container, because the block exits at the first null.
    missingId: {
      id = com.EvriRio.bamreports.R.id.composed_item_loading;
      ProgressBar composedItemLoading = ViewBindings.findChildViewById(rootView, id);
      if (composedItemLoading == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.composed_item_size;
      TextView composedItemSize = ViewBindings.findChildViewById(rootView, id);
      if (composedItemSize == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.composed_item_sync;
      TextView composedItemSync = ViewBindings.findChildViewById(rootView, id);
      if (composedItemSync == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.composed_select_container;
      FrameLayout composedSelectContainer = ViewBindings.findChildViewById(rootView, id);
      if (composedSelectContainer == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.composed_select_document;
      // The generic lookup casts to PdfAddButton on assignment; a view with this id of another
      // class throws ClassCastException here.
      PdfAddButton composedSelectDocument = ViewBindings.findChildViewById(rootView, id);
      if (composedSelectDocument == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = me.everything.R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      // Reached only when all seven children were found; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ListitemComposedBinding((LinearLayout) rootView, composedItemLoading,
          composedItemSize, composedItemSync, composedSelectContainer, composedSelectDocument,
          text1, text2);
    }
    // The message carries the readable resource name of the first missing child. An id these
    // resources do not know makes getResourceName throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
