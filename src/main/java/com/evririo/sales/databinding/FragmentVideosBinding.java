/*
 * Holds typed references to the video screen's views: a back button, an add-to-PDF button, a
 * loading spinner, a controls container, a media controller, a thumbnail pager and a VideoView.
 * Callers either inflate the layout or bind one that is already inflated, then use these final
 * fields. Both inflate paths funnel into bind. bind checks all seven children before the
 * constructor runs, so a binding never exists with a null field.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.kutils.view.PagerRecyclerView;
import com.evririo.kutils.view.SimpleMediaController;
import com.evririo.sales.R;
import com.evririo.sales.util.PdfAddButton;

public final class FragmentVideosBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PdfAddButton videosAddPdf;

  @NonNull
  public final ImageButton videosBackBtn;

  @NonNull
  public final FrameLayout videosControlsLayout;

  @NonNull
  public final ProgressBar videosLoading;

  @NonNull
  public final SimpleMediaController videosMediaController;

  @NonNull
  public final PagerRecyclerView videosThumbsRecycler;

  @NonNull
  public final VideoView videosVideoView;

  /**
   * Private, so every instance comes from bind, which has already confirmed that each argument is
   * non-null.
   */
  private FragmentVideosBinding(@NonNull FrameLayout rootView, @NonNull PdfAddButton videosAddPdf,
      @NonNull ImageButton videosBackBtn, @NonNull FrameLayout videosControlsLayout,
      @NonNull ProgressBar videosLoading, @NonNull SimpleMediaController videosMediaController,
      @NonNull PagerRecyclerView videosThumbsRecycler, @NonNull VideoView videosVideoView) {
    this.rootView = rootView;
    this.videosAddPdf = videosAddPdf;
    this.videosBackBtn = videosBackBtn;
    this.videosControlsLayout = videosControlsLayout;
    this.videosLoading = videosLoading;
    this.videosMediaController = videosMediaController;
    this.videosThumbsRecycler = videosThumbsRecycler;
    this.videosVideoView = videosVideoView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideosBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached view tree with no parent layout params; the caller must add getRoot() to
    // a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params, and attaching is done explicitly below.
    // Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_videos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideosBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    // The seven lookups run in declaration order, and each overwrites id before searching, so the
    // thrown message names the earliest missing view. For example, if both the loading spinner and
    // the thumbnail pager are absent, the message names videos_loading.
    missingId: {
      id = com.EvriRio.bamreports.R.id.videos_add_pdf;
      PdfAddButton videosAddPdf = ViewBindings.findChildViewById(rootView, id);
      if (videosAddPdf == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.videos_back_btn;
      ImageButton videosBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (videosBackBtn == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.videos_controls_layout;
      FrameLayout videosControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (videosControlsLayout == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.videos_loading;
      ProgressBar videosLoading = ViewBindings.findChildViewById(rootView, id);
      if (videosLoading == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.videos_media_controller;
      // findChildViewById is generic, so its result is cast to the declared type on assignment. A
      // view with this id but a different class throws ClassCastException here instead of breaking
      // out.
      SimpleMediaController videosMediaController = ViewBindings.findChildViewById(rootView, id);
      if (videosMediaController == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.videos_thumbs_recycler;
      PagerRecyclerView videosThumbsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (videosThumbsRecycler == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.videos_video_view;
      VideoView videosVideoView = ViewBindings.findChildViewById(rootView, id);
      if (videosVideoView == null) {
        break missingId;
      }

      // The root cast to FrameLayout throws ClassCastException if the bound view is another type.
      return new FragmentVideosBinding((FrameLayout) rootView, videosAddPdf, videosBackBtn,
          videosControlsLayout, videosLoading, videosMediaController, videosThumbsRecycler,
          videosVideoView);
    }
    // A missing view is reported by throwing NullPointerException rather than by returning null,
    // so callers never receive a partially bound holder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
