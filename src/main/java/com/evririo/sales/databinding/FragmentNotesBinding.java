/*
 * Binds the notes panel: a ConstraintLayout root with add, close and export controls, a title, a
 * divider, a content FrameLayout and a RecyclerView. inflate builds R.layout.fragment_notes, and
 * bind resolves those seven children in constructor order. The public fields, the constructor
 * parameters and bind's checks line up one to one. Adding a view to the layout means extending the
 * fields, the constructor, the checks and the return statement together.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentNotesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView notesBtnAdd;

  @NonNull
  public final TextView notesBtnClose;

  @NonNull
  public final TextView notesBtnExport;

  @NonNull
  public final FrameLayout notesContentView;

  @NonNull
  public final View notesDivider;

  @NonNull
  public final RecyclerView notesRecycler;

  @NonNull
  public final TextView notesTitle;

  /**
   * Private; bind is the only caller and passes views it has already confirmed non-null.
   */
  private FragmentNotesBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView notesBtnAdd,
      @NonNull TextView notesBtnClose, @NonNull TextView notesBtnExport,
      @NonNull FrameLayout notesContentView, @NonNull View notesDivider,
      @NonNull RecyclerView notesRecycler, @NonNull TextView notesTitle) {
    this.rootView = rootView;
    this.notesBtnAdd = notesBtnAdd;
    this.notesBtnClose = notesBtnClose;
    this.notesBtnExport = notesBtnExport;
    this.notesContentView = notesContentView;
    this.notesDivider = notesDivider;
    this.notesRecycler = notesRecycler;
    this.notesTitle = notesTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false keeps attachment under attachToParent while still letting parent set layout
    // params; a true flag with no parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotesBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below.
    int id;
    // Seven lookups run in order; the first to return null ends the block and leaves its ID in id.
    missingId: {
      id = com.EvriRio.bamreports.R.id.notes_btn_add;
      ImageView notesBtnAdd = ViewBindings.findChildViewById(rootView, id);
      if (notesBtnAdd == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.notes_btn_close;
      TextView notesBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (notesBtnClose == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.notes_btn_export;
      TextView notesBtnExport = ViewBindings.findChildViewById(rootView, id);
      if (notesBtnExport == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.notes_content_view;
      FrameLayout notesContentView = ViewBindings.findChildViewById(rootView, id);
      if (notesContentView == null) {
        break missingId;
      }

      id = R.id.notes_divider;
      View notesDivider = ViewBindings.findChildViewById(rootView, id);
      if (notesDivider == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.notes_recycler;
      RecyclerView notesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (notesRecycler == null) {
        break missingId;
      }

      id = R.id.notes_title;
      TextView notesTitle = ViewBindings.findChildViewById(rootView, id);
      if (notesTitle == null) {
        break missingId;
      }

      // Reached only when all seven views exist; the root cast requires a ConstraintLayout root.
      return new FragmentNotesBinding((ConstraintLayout) rootView, notesBtnAdd, notesBtnClose,
          notesBtnExport, notesContentView, notesDivider, notesRecycler, notesTitle);
    }
    // Example: a layout lacking notes_btn_export but keeping the rest breaks at the third check,
    // so the message names the export button's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
