/*
 * Binds the graphic menu layout: a FrameLayout root holding a background image, a back-button
 * image, a button holder, a title and a toolbar. The inflate overloads create the root and
 * delegate to bind. bind searches for those five children in order and throws a
 * NullPointerException naming the first id not found. menuGraphicLayout is not searched for but is
 * the root itself, so it and getRoot return the same view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentMenuGraphicBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView menuGraphicBackground;

  @NonNull
  public final ImageView menuGraphicBtnBack;

  @NonNull
  public final FrameLayout menuGraphicButtonHolder;

  @NonNull
  public final FrameLayout menuGraphicLayout;

  @NonNull
  public final TextView menuGraphicTitle;

  @NonNull
  public final FrameLayout menuGraphicToolbar;

  private FragmentMenuGraphicBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView menuGraphicBackground, @NonNull ImageView menuGraphicBtnBack,
      @NonNull FrameLayout menuGraphicButtonHolder, @NonNull FrameLayout menuGraphicLayout,
      @NonNull TextView menuGraphicTitle, @NonNull FrameLayout menuGraphicToolbar) {
    this.rootView = rootView;
    this.menuGraphicBackground = menuGraphicBackground;
    this.menuGraphicBtnBack = menuGraphicBtnBack;
    this.menuGraphicButtonHolder = menuGraphicButtonHolder;
    this.menuGraphicLayout = menuGraphicLayout;
    this.menuGraphicTitle = menuGraphicTitle;
    this.menuGraphicToolbar = menuGraphicToolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuGraphicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuGraphicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added explicitly only when requested. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_menu_graphic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuGraphicBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the most recently searched id, so a break reports exactly the view that was
    // missing.
    missingId: {
      id = com.EvriRio.bamreports.R.id.menu_graphic_background;
      ImageView menuGraphicBackground = ViewBindings.findChildViewById(rootView, id);
      if (menuGraphicBackground == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.menu_graphic_btn_back;
      ImageView menuGraphicBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (menuGraphicBtnBack == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.menu_graphic_button_holder;
      FrameLayout menuGraphicButtonHolder = ViewBindings.findChildViewById(rootView, id);
      if (menuGraphicButtonHolder == null) {
        break missingId;
      }

      // Taken from the root rather than found by id, so this step cannot fail and leaves id
      // unchanged. Because the cast runs before the title and toolbar lookups, a root that is not
      // a FrameLayout throws ClassCastException even if those children are also missing.
      FrameLayout menuGraphicLayout = (FrameLayout) rootView;

      id = com.EvriRio.bamreports.R.id.menu_graphic_title;
      TextView menuGraphicTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuGraphicTitle == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.menu_graphic_toolbar;
      FrameLayout menuGraphicToolbar = ViewBindings.findChildViewById(rootView, id);
      if (menuGraphicToolbar == null) {
        break missingId;
      }

      // rootView and menuGraphicLayout receive the same FrameLayout instance.
      return new FragmentMenuGraphicBinding((FrameLayout) rootView, menuGraphicBackground,
          menuGraphicBtnBack, menuGraphicButtonHolder, menuGraphicLayout, menuGraphicTitle,
          menuGraphicToolbar);
    }
    // Reached only through a break. For example, if menu_graphic_title is absent, id still holds
    // that value here, because the menuGraphicLayout step in between does not touch id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
