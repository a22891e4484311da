/*
 * Gives typed access to the activity_video_web layout: a close ImageButton, two FrameLayouts, a
 * ProgressBar and a VideoEnabledWebView under a FrameLayout root. Both inflate overloads end in
 * bind, and a caller can also pass an already inflated view to bind directly. bind resolves every
 * child before it calls the private constructor, so a returned binding never holds a null view.
 * The object keeps no state beyond its final references.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.kutils.view.VideoEnabledWebView;
import com.evririo.sales.R;

public final class ActivityVideoWebBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, which returns it unchanged as a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton videoBtnClose;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final FrameLayout videoLayout;

  @NonNull
  public final ProgressBar videoLoadingView;

  @NonNull
  public final VideoEnabledWebView videoWebview;

  private ActivityVideoWebBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton videoBtnClose, @NonNull FrameLayout videoContainer,
      @NonNull FrameLayout videoLayout, @NonNull ProgressBar videoLoadingView,
      @NonNull VideoEnabledWebView videoWebview) {
    this.rootView = rootView;
    this.videoBtnClose = videoBtnClose;
    this.videoContainer = videoContainer;
    this.videoLayout = videoLayout;
    this.videoLoadingView = videoLoadingView;
    this.videoWebview = videoWebview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoWebBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout attributes are not resolved against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always runs with attach set to false, so the call returns the layout's own root
    // instead of parent. Any attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_video_web, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoWebBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by name.
    int id;
    // Any failed lookup breaks out past the constructor. id still holds the value assigned just
    // before the failed check, so a missing video_layout leaves id at R.id.video_layout. The
    // lookups after it are never run.
    missingId: {
      id = R.id.video_btn_close;
      ImageButton videoBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (videoBtnClose == null) {
        break missingId;
      }

      id = R.id.video_container;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.video_layout;
      FrameLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.video_loading_view;
      ProgressBar videoLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (videoLoadingView == null) {
        break missingId;
      }

      id = R.id.video_webview;
      VideoEnabledWebView videoWebview = ViewBindings.findChildViewById(rootView, id);
      if (videoWebview == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ActivityVideoWebBinding((FrameLayout) rootView, videoBtnClose, videoContainer,
          videoLayout, videoLoadingView, videoWebview);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
