/*
 * Binds the views of the main_pdf_loading layout, whose LinearLayout root is itself the loading
 * layout and holds one required TextView. Both inflate overloads create the view tree and hand its
 * root to bind. bind looks up the child and builds the immutable holder. getRoot then returns the
 * same root that was passed to bind.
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

public final class MainPdfLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind casts the root itself instead of looking up a child.
   */
  @NonNull
  public final LinearLayout mainLoadingLayout;

  @NonNull
  public final TextView mainLoadingText;

  private MainPdfLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mainLoadingLayout, @NonNull TextView mainLoadingText) {
    this.rootView = rootView;
    this.mainLoadingLayout = mainLoadingLayout;
    this.mainLoadingText = mainLoadingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainPdfLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainPdfLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout params and attaching depends
    // solely on the flag below. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.main_pdf_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainPdfLoadingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root doubles as mainLoadingLayout, so bind requires rootView to be a LinearLayout or
      // the cast throws ClassCastException.
      LinearLayout mainLoadingLayout = (LinearLayout) rootView;

      id = com.EvriRio.bamreports.R.id.main_loading_text;
      TextView mainLoadingText = ViewBindings.findChildViewById(rootView, id);
      // A missing child exits the labeled block while id still holds the id that failed, and the
      // code after the block turns that id into a resource name for the exception.
      if (mainLoadingText == null) {
        break missingId;
      }

      return new MainPdfLoadingBinding((LinearLayout) rootView, mainLoadingLayout, mainLoadingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
