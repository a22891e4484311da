/*
 * Wraps the layout for one image entry. bind finds two image views, the picture and the loading
 * view, and keeps them together with the FrameLayout root.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentImagesItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imagesItemImage;

  @NonNull
  public final ImageView imagesItemLoading;

  /**
   * Only bind calls this, so both image fields always hold views that were found under the root.
   */
  private FragmentImagesItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imagesItemImage, @NonNull ImageView imagesItemLoading) {
    this.rootView = rootView;
    this.imagesItemImage = imagesItemImage;
    this.imagesItemLoading = imagesItemLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImagesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImagesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens below rather than inside inflate, so with attachToParent true the parent
    // must not be null.
    View root = inflater.inflate(R.layout.fragment_images_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImagesItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The lookups stop at the first null. If neither view exists, the error names
    // images_item_image, because it is checked first.
    missingId: {
      id = com.EvriRio.bamreports.R.id.images_item_image;
      ImageView imagesItemImage = ViewBindings.findChildViewById(rootView, id);
      if (imagesItemImage == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.images_item_loading;
      ImageView imagesItemLoading = ViewBindings.findChildViewById(rootView, id);
      if (imagesItemLoading == null) {
        break missingId;
      }

      // The layout's root must be a FrameLayout, or the cast throws ClassCastException.
      return new FragmentImagesItemBinding((FrameLayout) rootView, imagesItemImage,
          imagesItemLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
