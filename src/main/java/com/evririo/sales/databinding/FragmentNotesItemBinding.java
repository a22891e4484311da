/*
 * Binds a single-view layout whose root is itself an EditText used as one note's text field.
 * inflate builds R.layout.fragment_notes_item, and bind wraps that root twice, once as rootView
 * and once as notesItemText.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evririo.sales.R;

public final class FragmentNotesItemBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  @NonNull
  public final EditText notesItemText;

  private FragmentNotesItemBinding(@NonNull EditText rootView, @NonNull EditText notesItemText) {
    this.rootView = rootView;
    this.notesItemText = notesItemText;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_notes_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotesItemBinding bind(@NonNull View rootView) {
    // With no child lookups, a null root is the only case this bind reports; it fails at once
    // instead of at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // notesItemText is the root, so getRoot() and notesItemText return one object; a root that is
    // not an EditText throws ClassCastException here.
    EditText notesItemText = (EditText) rootView;

    return new FragmentNotesItemBinding((EditText) rootView, notesItemText);
  }
}
