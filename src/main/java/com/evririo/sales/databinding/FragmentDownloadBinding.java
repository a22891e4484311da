/*
 * Gives typed access to the fragment_download layout: a ConstraintLayout holding a progress bar
 * and three text views. Instances come only from bind, reached directly or through inflate, so a
 * binding never exists with a missing child. The order of checks in bind decides which id is
 * reported when several children are absent.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentDownloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final TextView downloadRemainingDuration;

  @NonNull
  public final TextView downloadSpeed;

  @NonNull
  public final TextView downloadStatus;

  private FragmentDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar downloadProgressBar, @NonNull TextView downloadRemainingDuration,
      @NonNull TextView downloadSpeed, @NonNull TextView downloadStatus) {
    this.rootView = rootView;
    this.downloadProgressBar = downloadProgressBar;
    this.downloadRemainingDuration = downloadRemainingDuration;
    this.downloadSpeed = downloadSpeed;
    this.downloadStatus = downloadStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so bind receives the layout's own root. With attachToParent
    // true, parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // The labeled block lets every failed lookup share one error path; id always holds the id last
    // assigned. With download_speed absent, id stops at that value and download_status is not
    // looked up.
    missingId: {
      id = com.EvriRio.bamreports.R.id.download_progress_bar;
      ProgressBar downloadProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressBar == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.download_remaining_duration;
      TextView downloadRemainingDuration = ViewBindings.findChildViewById(rootView, id);
      if (downloadRemainingDuration == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.download_speed;
      TextView downloadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (downloadSpeed == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.download_status;
      TextView downloadStatus = ViewBindings.findChildViewById(rootView, id);
      if (downloadStatus == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout. A tree rooted in another type
      // fails here with a ClassCastException, even after all four children were found.
      return new FragmentDownloadBinding((ConstraintLayout) rootView, downloadProgressBar,
          downloadRemainingDuration, downloadSpeed, downloadStatus);
    }
    // getResourceName turns the numeric id into its "package:type/entry" name, so the exception
    // names the view instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
