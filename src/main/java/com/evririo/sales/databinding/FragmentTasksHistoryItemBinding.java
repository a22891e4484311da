/*
 * Inflates or wraps the task history item layout and exposes its LinearLayout root and two
 * TextViews, for the file name and the file size. Both inflate methods end in bind. bind looks up
 * each required child and builds the holder, so a caller gets either a binding whose fields are
 * all non-null or an exception naming the missing view.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentTasksHistoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView taskHistoryFilename;

  @NonNull
  public final TextView taskHistoryFilesize;

  private FragmentTasksHistoryItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView taskHistoryFilename, @NonNull TextView taskHistoryFilesize) {
    this.rootView = rootView;
    this.taskHistoryFilename = taskHistoryFilename;
    this.taskHistoryFilesize = taskHistoryFilesize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTasksHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a container
    // and stays detached until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTasksHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params for the root.
    // Attaching is always left false here and done by addView below, which fails if attachToParent
    // is true while parent is null.
    View root = inflater.inflate(R.layout.fragment_tasks_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTasksHistoryItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    // The id variable holds the last id tried, so after a break it names the first child that was
    // not found. The name view is looked up before the size view.
    missingId: {
      id = com.EvriRio.bamreports.R.id.task_history_filename;
      TextView taskHistoryFilename = ViewBindings.findChildViewById(rootView, id);
      if (taskHistoryFilename == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.task_history_filesize;
      TextView taskHistoryFilesize = ViewBindings.findChildViewById(rootView, id);
      if (taskHistoryFilesize == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout, even when both
      // children were found.
      return new FragmentTasksHistoryItemBinding((LinearLayout) rootView, taskHistoryFilename,
          taskHistoryFilesize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
