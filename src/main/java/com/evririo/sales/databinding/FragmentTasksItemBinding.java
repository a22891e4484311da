/*
 * Wraps the task item layout: a ConstraintLayout root holding a progress bar and three TextViews
 * for the text, subtext and time. inflate creates the view tree and hands it to bind. bind
 * resolves each child by id and either returns a holder with all four fields non-null or throws,
 * naming the missing id. The fields are final, so a binding stays tied to one view tree for its
 * whole life.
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

public final class FragmentTasksItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar taskItemProgress;

  @NonNull
  public final TextView taskItemSubtext;

  @NonNull
  public final TextView taskItemText;

  @NonNull
  public final TextView taskItemTime;

  private FragmentTasksItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar taskItemProgress, @NonNull TextView taskItemSubtext,
      @NonNull TextView taskItemText, @NonNull TextView taskItemTime) {
    this.rootView = rootView;
    this.taskItemProgress = taskItemProgress;
    this.taskItemSubtext = taskItemSubtext;
    this.taskItemText = taskItemText;
    this.taskItemTime = taskItemTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTasksItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the three-argument inflate with a null parent and no attaching; the result is
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTasksItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params that fit that
    // parent. addView then attaches it only on request, and that path needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tasks_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTasksItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    // Children are looked up in the order progress, subtext, text, time. If several are absent,
    // only the first of these is reported, because the block exits on the first null.
    missingId: {
      id = com.EvriRio.bamreports.R.id.task_item_progress;
      ProgressBar taskItemProgress = ViewBindings.findChildViewById(rootView, id);
      if (taskItemProgress == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.task_item_subtext;
      TextView taskItemSubtext = ViewBindings.findChildViewById(rootView, id);
      if (taskItemSubtext == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.task_item_text;
      TextView taskItemText = ViewBindings.findChildViewById(rootView, id);
      if (taskItemText == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.task_item_time;
      TextView taskItemTime = ViewBindings.findChildViewById(rootView, id);
      if (taskItemTime == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentTasksItemBinding((ConstraintLayout) rootView, taskItemProgress,
          taskItemSubtext, taskItemText, taskItemTime);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. It
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
