/*
 * Binds one row of the notes list: a LinearLayout root holding a title TextView and a subtitle
 * TextView. inflate builds R.layout.fragment_notes_listitem, and bind resolves both children. The
 * holder then gives direct references to the two text views.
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

public final class FragmentNotesListitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView notesInfoSubtitle;

  @NonNull
  public final TextView notesInfoTitle;

  /**
   * Called only from bind, once both TextViews are found.
   */
  private FragmentNotesListitemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView notesInfoSubtitle, @NonNull TextView notesInfoTitle) {
    this.rootView = rootView;
    this.notesInfoSubtitle = notesInfoSubtitle;
    this.notesInfoTitle = notesInfoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotesListitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotesListitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; adding the root to it depends on attachToParent and
    // needs parent non-null.
    View root = inflater.inflate(R.layout.fragment_notes_listitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotesListitemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below.
    int id;
    // Subtitle is checked before title, so a layout missing both reports the subtitle ID.
    missingId: {
      id = com.EvriRio.bamreports.R.id.notes_info_subtitle;
      TextView notesInfoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (notesInfoSubtitle == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.notes_info_title;
      TextView notesInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (notesInfoTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new FragmentNotesListitemBinding((LinearLayout) rootView, notesInfoSubtitle,
          notesInfoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
