/*
 * Gives typed access to the dialog_compose_documents layout: a FrameLayout root holding
 * documentsEmpty, a TextView, and documentsRecycler, a RecyclerView. The inflate overloads and
 * direct bind calls all go through bind, which checks both children before it builds the object.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class DialogComposeDocumentsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView documentsEmpty;

  @NonNull
  public final RecyclerView documentsRecycler;

  private DialogComposeDocumentsBinding(@NonNull FrameLayout rootView,
      @NonNull TextView documentsEmpty, @NonNull RecyclerView documentsRecycler) {
    this.rootView = rootView;
    this.documentsEmpty = documentsEmpty;
    this.documentsRecycler = documentsRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogComposeDocumentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to resolve layout parameters against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogComposeDocumentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is returned with attach false. It is only added to parent afterwards, which
    // requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_compose_documents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogComposeDocumentsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by name.
    int id;
    // With two lookups, a missing documents_empty is reported even if documents_recycler is also
    // absent, because the block is left before the second search.
    missingId: {
      id = com.EvriRio.bamreports.R.id.documents_empty;
      TextView documentsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (documentsEmpty == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.documents_recycler;
      RecyclerView documentsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (documentsRecycler == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new DialogComposeDocumentsBinding((FrameLayout) rootView, documentsEmpty,
          documentsRecycler);
    }
    // id holds whichever of the two ids failed, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
