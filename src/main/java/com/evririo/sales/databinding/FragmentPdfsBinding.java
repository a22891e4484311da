/*
 * Binds the PDF list screen: a FrameLayout root whose only required child is a RecyclerView.
 * inflate builds R.layout.fragment_pdfs, and bind checks for the recycler before wrapping both
 * views in a holder.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentPdfsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView pdfsRecycler;

  /**
   * Private; bind supplies both views after its check.
   */
  private FragmentPdfsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView pdfsRecycler) {
    this.rootView = rootView;
    this.pdfsRecycler = pdfsRecycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPdfsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPdfsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so parent contributes layout params only; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pdfs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPdfsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below.
    int id;
    // With a single lookup, id at the throw is always the recycler's ID.
    missingId: {
      id = com.EvriRio.bamreports.R.id.pdfs_recycler;
      RecyclerView pdfsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (pdfsRecycler == null) {
        break missingId;
      }

      // A root other than a FrameLayout throws ClassCastException here.
      return new FragmentPdfsBinding((FrameLayout) rootView, pdfsRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
