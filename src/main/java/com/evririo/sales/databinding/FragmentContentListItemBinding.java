/*
 * Wraps the fragment_content_list_item layout, a LinearLayout row holding two image views and a
 * text view, in typed fields so callers skip repeated view lookups. Callers either call inflate,
 * which builds the tree and hands its root to bind, or call bind on a tree that already exists.
 * bind resolves each child once and throws if any is absent.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentContentListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnGo;

  @NonNull
  public final TextView itemText;

  @NonNull
  public final ImageView itemThumb;

  private FragmentContentListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnGo,
      @NonNull TextView itemText, @NonNull ImageView itemThumb) {
    this.rootView = rootView;
    this.btnGo = btnGo;
    this.itemText = itemText;
    this.itemThumb = itemThumb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContentListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContentListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout params, and it returns
    // the layout's own root rather than the parent. Attaching by hand afterwards needs a non-null
    // parent, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_content_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContentListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Each lookup stores its id before the null test, so a break leaves id naming the first absent
    // view. For example, if btn_go is found but item_text is not, the message names item_text and
    // item_thumb is never searched.
    missingId: {
      id = com.EvriRio.bamreports.R.id.btn_go;
      ImageView btnGo = ViewBindings.findChildViewById(rootView, id);
      if (btnGo == null) {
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

      return new FragmentContentListItemBinding((LinearLayout) rootView, btnGo, itemText,
          itemThumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
