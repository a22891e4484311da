/*
 * Binds one PDF list item: an AspectRatioLayout root with a thumbnail ImageView, a caption
 * TextView and a MaterialButtonEnd button. inflate builds R.layout.fragment_pdfs_item, and bind
 * resolves the three children in order. It returns a holder that needs no further lookups.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.kutils.view.AspectRatioLayout;
import com.evririo.sales.R;
import com.evririo.sales.util.MaterialButtonEnd;

public final class FragmentPdfsItemBinding implements ViewBinding {
  @NonNull
  private final AspectRatioLayout rootView;

  @NonNull
  public final MaterialButtonEnd pdfsBtnGo;

  @NonNull
  public final TextView pdfsItemText;

  @NonNull
  public final ImageView pdfsItemThumb;

  /**
   * Only bind constructs this, after all three children are confirmed present.
   */
  private FragmentPdfsItemBinding(@NonNull AspectRatioLayout rootView,
      @NonNull MaterialButtonEnd pdfsBtnGo, @NonNull TextView pdfsItemText,
      @NonNull ImageView pdfsItemThumb) {
    this.rootView = rootView;
    this.pdfsBtnGo = pdfsBtnGo;
    this.pdfsItemText = pdfsItemText;
    this.pdfsItemThumb = pdfsItemThumb;
  }

  @Override
  @NonNull
  public AspectRatioLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPdfsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPdfsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets parent's layout params but joins parent only under attachToParent, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pdfs_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPdfsItemBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below.
    int id;
    // Order is button, text, thumbnail; the first null among them decides which ID the exception
    // names.
    missingId: {
      id = com.EvriRio.bamreports.R.id.pdfs_btn_go;
      // findChildViewById returns its result as the requested type, so a view with this ID but
      // another class fails with ClassCastException instead of giving null.
      MaterialButtonEnd pdfsBtnGo = ViewBindings.findChildViewById(rootView, id);
      if (pdfsBtnGo == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.pdfs_item_text;
      TextView pdfsItemText = ViewBindings.findChildViewById(rootView, id);
      if (pdfsItemText == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.pdfs_item_thumb;
      ImageView pdfsItemThumb = ViewBindings.findChildViewById(rootView, id);
      if (pdfsItemThumb == null) {
        break missingId;
      }

      // The cast requires an AspectRatioLayout root.
      return new FragmentPdfsItemBinding((AspectRatioLayout) rootView, pdfsBtnGo, pdfsItemText,
          pdfsItemThumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
