/*
 * Binds the single-child dialog_compose_form_cover layout, a FrameLayout holding
 * composeCoverImage, an ImageView. Every way in ends in bind, which builds the object only after
 * finding the image.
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

public final class DialogComposeFormCoverBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView composeCoverImage;

  private DialogComposeFormCoverBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView composeCoverImage) {
    this.rootView = rootView;
    this.composeCoverImage = composeCoverImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogComposeFormCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogComposeFormCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the returned view is this layout's root. Adding it to parent afterwards
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_compose_form_cover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogComposeFormCoverBinding bind(@NonNull View rootView) {
    // Looks up the required child; if missing, it is reported by name.
    int id;
    // With one child there is one exit: a null composeCoverImage breaks here, and id names it.
    missingId: {
      id = com.EvriRio.bamreports.R.id.compose_cover_image;
      ImageView composeCoverImage = ViewBindings.findChildViewById(rootView, id);
      if (composeCoverImage == null) {
        break missingId;
      }

      // Casting requires the root to be a FrameLayout; another root type throws
      // ClassCastException.
      return new DialogComposeFormCoverBinding((FrameLayout) rootView, composeCoverImage);
    }
    // Turns the failed id into a resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
