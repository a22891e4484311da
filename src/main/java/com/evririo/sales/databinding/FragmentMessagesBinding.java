/*
 * Binds the messages layout, a ConstraintLayout holding close and title texts, an empty-state
 * text, a progress bar and a RecyclerView. inflate creates the root and hands it to bind, which
 * finds the five children in order and throws a NullPointerException naming the first missing id.
 * The resulting object only stores these references and returns the root from getRoot.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentMessagesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView messagesClose;

  @NonNull
  public final TextView messagesEmpty;

  @NonNull
  public final ProgressBar messagesLoading;

  @NonNull
  public final RecyclerView messagesRecycler;

  @NonNull
  public final TextView messagesTitle;

  private FragmentMessagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView messagesClose, @NonNull TextView messagesEmpty,
      @NonNull ProgressBar messagesLoading, @NonNull RecyclerView messagesRecycler,
      @NonNull TextView messagesTitle) {
    this.rootView = rootView;
    this.messagesClose = messagesClose;
    this.messagesEmpty = messagesEmpty;
    this.messagesLoading = messagesLoading;
    this.messagesRecycler = messagesRecycler;
    this.messagesTitle = messagesTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the optional addView below controls placement. A null
    // parent with attachToParent true throws a NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagesBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before every lookup means that a break always leaves it pointing at the view that
    // was not found.
    missingId: {
      id = com.EvriRio.bamreports.R.id.messages_close;
      TextView messagesClose = ViewBindings.findChildViewById(rootView, id);
      if (messagesClose == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.messages_empty;
      TextView messagesEmpty = ViewBindings.findChildViewById(rootView, id);
      if (messagesEmpty == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.messages_loading;
      ProgressBar messagesLoading = ViewBindings.findChildViewById(rootView, id);
      if (messagesLoading == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.messages_recycler;
      RecyclerView messagesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (messagesRecycler == null) {
        break missingId;
      }

      id = R.id.messages_title;
      TextView messagesTitle = ViewBindings.findChildViewById(rootView, id);
      if (messagesTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout and otherwise throws
      // ClassCastException after all lookups have passed.
      return new FragmentMessagesBinding((ConstraintLayout) rootView, messagesClose, messagesEmpty,
          messagesLoading, messagesRecycler, messagesTitle);
    }
    // For example, if messages_loading is missing, the views already found for close and empty are
    // discarded, messages_recycler and messages_title are never searched, and the message names
    // messages_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
