/*
 * Binds the fragment_files_list_item row: a LinearLayout with a thumbnail, a text label and three
 * image buttons. inflate creates the row and passes its root to bind. bind finds all five children
 * or throws a NullPointerException naming the first one missing. An adapter can keep one binding
 * per row and set text, image and click handlers through its fields.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentFilesListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnGo;

  @NonNull
  public final ImageButton btnSave;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final TextView itemText;

  @NonNull
  public final ImageView itemThumb;

  private FragmentFilesListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnGo, @NonNull ImageButton btnSave, @NonNull ImageButton btnShare,
      @NonNull TextView itemText, @NonNull ImageView itemThumb) {
    this.rootView = rootView;
    this.btnGo = btnGo;
    this.btnSave = btnSave;
    this.btnShare = btnShare;
    this.itemText = itemText;
    this.itemThumb = itemThumb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilesListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated without attaching, so the returned root is the row itself. Passing
    // attachToParent true with a null parent throws when addView runs.
    View root = inflater.inflate(R.layout.fragment_files_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilesListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Five lookups run in order, each writing id before testing for null. When btn_save is absent,
    // the break leaves id holding btn_save's id, and btn_share, item_text and item_thumb are not
    // checked.
    missingId: {
      id = com.EvriRio.bamreports.R.id.btn_go;
      ImageButton btnGo = ViewBindings.findChildViewById(rootView, id);
      if (btnGo == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.btn_save;
      ImageButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.btn_share;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.item_text;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.item_thumb;
      ImageView itemThumb = ViewBindings.findChildViewById(rootView, id);
      if (itemThumb == null) {
        break missingId;
      }

      // The three ImageButtons have the same type, so this argument order alone keeps btnGo,
      // btnSave and btnShare matched to their views. The cast requires the root to be a
      // LinearLayout.
      return new FragmentFilesListItemBinding((LinearLayout) rootView, btnGo, btnSave, btnShare,
          itemText, itemThumb);
    }
    // getResourceName gives a readable name for the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
