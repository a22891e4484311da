/*
 * Binds one video thumbnail cell: a FrameLayout root with an ImageView for the picture and a
 * TextView for the title. inflate builds the view tree and calls bind, which resolves both
 * children and fails fast with the missing id.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentVideosThumbBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView videoThumbImage;

  @NonNull
  public final TextView videoThumbTitle;

  private FragmentVideosThumbBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView videoThumbImage, @NonNull TextView videoThumbTitle) {
    this.rootView = rootView;
    this.videoThumbImage = videoThumbImage;
    this.videoThumbTitle = videoThumbTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideosThumbBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the cell has no container layout params until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideosThumbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens through addView, and only when
    // requested.
    View root = inflater.inflate(R.layout.fragment_videos_thumb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideosThumbBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    // The image is checked before the title, so if both are absent the message names
    // video_thumb_image.
    missingId: {
      id = com.EvriRio.bamreports.R.id.video_thumb_image;
      ImageView videoThumbImage = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbImage == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.video_thumb_title;
      TextView videoThumbTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbTitle == null) {
        break missingId;
      }

      // Reached only when both children exist; the cast throws ClassCastException if the root is
      // not a FrameLayout.
      return new FragmentVideosThumbBinding((FrameLayout) rootView, videoThumbImage,
          videoThumbTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
