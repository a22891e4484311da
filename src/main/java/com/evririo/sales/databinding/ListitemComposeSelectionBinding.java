/*
 * Binds a row of a selection list: a LinearLayout root with a handle image, a preview image, size
 * and title texts, and a remove image. inflate produces the row and passes it to bind. bind checks
 * all five children and throws before construction if any is missing, so every public field is
 * non-null.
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

public final class ListitemComposeSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView selectionItemHandle;

  @NonNull
  public final ImageView selectionItemImage;

  @NonNull
  public final TextView selectionItemSize;

  @NonNull
  public final TextView selectionItemTitle;

  @NonNull
  public final ImageView selectionRemoveBtn;

  /**
   * Private constructor; its arguments arrive already checked by bind, in field declaration order.
   */
  private ListitemComposeSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView selectionItemHandle, @NonNull ImageView selectionItemImage,
      @NonNull TextView selectionItemSize, @NonNull TextView selectionItemTitle,
      @NonNull ImageView selectionRemoveBtn) {
    this.rootView = rootView;
    this.selectionItemHandle = selectionItemHandle;
    this.selectionItemImage = selectionItemImage;
    this.selectionItemSize = selectionItemSize;
    this.selectionItemTitle = selectionItemTitle;
    this.selectionRemoveBtn = selectionRemoveBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemComposeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached row with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemComposeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params. Attaching is explicit and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_compose_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemComposeSelectionBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    // Lookups go handle, image, size, title, remove. The first one that is absent stops the block,
    // and its id becomes the error message.
    missingId: {
      id = com.EvriRio.bamreports.R.id.selection_item_handle;
      ImageView selectionItemHandle = ViewBindings.findChildViewById(rootView, id);
      if (selectionItemHandle == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.selection_item_image;
      ImageView selectionItemImage = ViewBindings.findChildViewById(rootView, id);
      if (selectionItemImage == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.selection_item_size;
      TextView selectionItemSize = ViewBindings.findChildViewById(rootView, id);
      if (selectionItemSize == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.selection_item_title;
      TextView selectionItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectionItemTitle == null) {
        break missingId;
      }

      // Last lookup; getting past this check means all five ids were found.
      id = com.EvriRio.bamreports.R.id.selection_remove_btn;
      ImageView selectionRemoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectionRemoveBtn == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the bound view is not a LinearLayout.
      return new ListitemComposeSelectionBinding((LinearLayout) rootView, selectionItemHandle,
          selectionItemImage, selectionItemSize, selectionItemTitle, selectionRemoveBtn);
    }
    // The numeric id is turned into its readable resource name for the message. An id these
    // resources do not know throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
