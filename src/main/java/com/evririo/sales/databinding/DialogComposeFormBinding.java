/*
 * Binds the dialog_compose_form layout, whose root is a ConstraintLayout, to nine final view
 * fields: a TextView close control, a MaterialButtonEnd compose button, three AppCompatCheckBoxes,
 * three LinearLayouts and a TextInputEditText. Each inflate overload ends in bind, and bind can
 * also be called on a view that is already inflated. bind tries every child in a fixed sequence
 * and reaches the private constructor only when all nine are present, so a returned binding has no
 * null fields. The first absent child raises a NullPointerException with its resource name. No
 * other state is kept.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;
import com.evririo.sales.util.MaterialButtonEnd;
import com.google.android.material.textfield.TextInputEditText;

public final class DialogComposeFormBinding implements ViewBinding {
  /**
   * Kept private, and getRoot returns it as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView composeBtnClose;

  @NonNull
  public final MaterialButtonEnd composeBtnCompose;

  @NonNull
  public final AppCompatCheckBox composeCompressDocument;

  @NonNull
  public final LinearLayout composeCoversLayout;

  @NonNull
  public final LinearLayout composeCoversList;

  @NonNull
  public final AppCompatCheckBox composeIncludeCover;

  @NonNull
  public final LinearLayout composeLayout;

  /**
   * Typed as AppCompatCheckBox despite its name, so the view under compose_reference_layout must
   * be a checkbox.
   */
  @NonNull
  public final AppCompatCheckBox composeReferenceLayout;

  @NonNull
  public final TextInputEditText composeTextTitle;

  private DialogComposeFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView composeBtnClose, @NonNull MaterialButtonEnd composeBtnCompose,
      @NonNull AppCompatCheckBox composeCompressDocument,
      @NonNull LinearLayout composeCoversLayout, @NonNull LinearLayout composeCoversList,
      @NonNull AppCompatCheckBox composeIncludeCover, @NonNull LinearLayout composeLayout,
      @NonNull AppCompatCheckBox composeReferenceLayout,
      @NonNull TextInputEditText composeTextTitle) {
    this.rootView = rootView;
    this.composeBtnClose = composeBtnClose;
    this.composeBtnCompose = composeBtnCompose;
    this.composeCompressDocument = composeCompressDocument;
    this.composeCoversLayout = composeCoversLayout;
    this.composeCoversList = composeCoversList;
    this.composeIncludeCover = composeIncludeCover;
    this.composeLayout = composeLayout;
    this.composeReferenceLayout = composeReferenceLayout;
    this.composeTextTitle = composeTextTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogComposeFormBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach. The root's XML layout attributes are left unresolved until it is
    // placed somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogComposeFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Inflating with attach false keeps the return
    // value as the form's root.
    View root = inflater.inflate(R.layout.dialog_compose_form, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which then requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogComposeFormBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by name.
    int id;
    // id is overwritten before each search, so after a break it names the failed child. Example:
    // with compose_include_cover missing, five lookups succeed, the sixth sets id to the
    // include-cover id and breaks, and compose_layout, compose_reference_layout and
    // compose_text_title are skipped.
    missingId: {
      id = com.EvriRio.bamreports.R.id.compose_btn_close;
      // A view found under this id but of an incompatible type throws ClassCastException on
      // assignment, not the missing-view error.
      TextView composeBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (composeBtnClose == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.compose_btn_compose;
      // MaterialButtonEnd is this app's own class, so only a view of that class or a subclass is
      // accepted.
      MaterialButtonEnd composeBtnCompose = ViewBindings.findChildViewById(rootView, id);
      if (composeBtnCompose == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.compose_compress_document;
      AppCompatCheckBox composeCompressDocument = ViewBindings.findChildViewById(rootView, id);
      if (composeCompressDocument == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.compose_covers_layout;
      LinearLayout composeCoversLayout = ViewBindings.findChildViewById(rootView, id);
      if (composeCoversLayout == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.compose_covers_list;
      LinearLayout composeCoversList = ViewBindings.findChildViewById(rootView, id);
      if (composeCoversList == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.compose_include_cover;
      AppCompatCheckBox composeIncludeCover = ViewBindings.findChildViewById(rootView, id);
      if (composeIncludeCover == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.compose_layout;
      LinearLayout composeLayout = ViewBindings.findChildViewById(rootView, id);
      if (composeLayout == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.compose_reference_layout;
      AppCompatCheckBox composeReferenceLayout = ViewBindings.findChildViewById(rootView, id);
      if (composeReferenceLayout == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.compose_text_title;
      TextInputEditText composeTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (composeTextTitle == null) {
        break missingId;
      }

      // The cast assumes the form's root is a ConstraintLayout; any other root throws
      // ClassCastException.
      return new DialogComposeFormBinding((ConstraintLayout) rootView, composeBtnClose,
          composeBtnCompose, composeCompressDocument, composeCoversLayout, composeCoversList,
          composeIncludeCover, composeLayout, composeReferenceLayout, composeTextTitle);
    }
    // Runs only after a break, turning the stored id into a package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
