/*
 * Binds the tasks screen: a ConstraintLayout root with a top bar, a close text, a download history
 * title with its ImageButton, and two RecyclerViews. inflate produces the view tree and bind
 * resolves each child in field order, except taskLayout, which is the root itself. The first child
 * not found stops bind with a NullPointerException naming its id. Otherwise all seven fields are
 * set.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentTasksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout downloadHistoryTitle;

  @NonNull
  public final ImageButton downloadHistoryTitleIcon;

  /**
   * taskLayout and rootView hold the same object, so getRoot() and this field refer to one view.
   */
  @NonNull
  public final ConstraintLayout taskLayout;

  @NonNull
  public final LinearLayoutCompat taskTopBar;

  @NonNull
  public final TextView tasksClose;

  @NonNull
  public final RecyclerView tasksHistoryRecycler;

  @NonNull
  public final RecyclerView tasksRecycler;

  private FragmentTasksBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout downloadHistoryTitle,
      @NonNull ImageButton downloadHistoryTitleIcon, @NonNull ConstraintLayout taskLayout,
      @NonNull LinearLayoutCompat taskTopBar, @NonNull TextView tasksClose,
      @NonNull RecyclerView tasksHistoryRecycler, @NonNull RecyclerView tasksRecycler) {
    this.rootView = rootView;
    this.downloadHistoryTitle = downloadHistoryTitle;
    this.downloadHistoryTitleIcon = downloadHistoryTitleIcon;
    this.taskLayout = taskLayout;
    this.taskTopBar = taskTopBar;
    this.tasksClose = tasksClose;
    this.tasksHistoryRecycler = tasksHistoryRecycler;
    this.tasksRecycler = tasksRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTasksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because attach is false. addView below does the
    // attaching and requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_tasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTasksBinding bind(@NonNull View rootView) {
    int id;
    // Six ids are looked up in turn. A break leaves id at the failed one, so the message
    // identifies exactly which view the layout lacks.
    missingId: {
      id = com.EvriRio.bamreports.R.id.download_history_title;
      LinearLayout downloadHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (downloadHistoryTitle == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.download_history_title_icon;
      ImageButton downloadHistoryTitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadHistoryTitleIcon == null) {
        break missingId;
      }

      // No lookup is done for taskLayout: the root is cast directly. Since id is not changed here,
      // a later failure still reports its own id.
      ConstraintLayout taskLayout = (ConstraintLayout) rootView;

      id = R.id.task_top_bar;
      LinearLayoutCompat taskTopBar = ViewBindings.findChildViewById(rootView, id);
      if (taskTopBar == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.tasks_close;
      TextView tasksClose = ViewBindings.findChildViewById(rootView, id);
      if (tasksClose == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.tasks_history_recycler;
      RecyclerView tasksHistoryRecycler = ViewBindings.findChildViewById(rootView, id);
      if (tasksHistoryRecycler == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.tasks_recycler;
      RecyclerView tasksRecycler = ViewBindings.findChildViewById(rootView, id);
      if (tasksRecycler == null) {
        break missingId;
      }

      // The root is cast again for the constructor. A root that is not a ConstraintLayout would
      // already have thrown ClassCastException at the earlier cast.
      return new FragmentTasksBinding((ConstraintLayout) rootView, downloadHistoryTitle,
          downloadHistoryTitleIcon, taskLayout, taskTopBar, tasksClose, tasksHistoryRecycler,
          tasksRecycler);
    }
    // Only reached after a break, with id set to the missing view's resource id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
