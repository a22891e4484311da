/*
 * Binds a menu button layout, whose root is a MenuButton, to six child views. The inflate
 * overloads create the root and pass it to bind. bind finds the frame, gallery icon, icon, image,
 * layout and title in that order, and stops at the first missing one with a NullPointerException
 * naming its id. The constructor only stores the references, so every field is non-null once a
 * binding exists.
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
import com.evririo.sales.util.MenuButton;

public final class FragmentMenuButtonBinding implements ViewBinding {
  @NonNull
  private final MenuButton rootView;

  /**
   * Typed as plain View, so the view with this id may be any widget class.
   */
  @NonNull
  public final View menuItemFrame;

  @NonNull
  public final ImageView menuItemGalleryIcon;

  @NonNull
  public final ImageView menuItemIcon;

  @NonNull
  public final ImageView menuItemImage;

  @NonNull
  public final FrameLayout menuItemLayout;

  @NonNull
  public final TextView menuItemTitle;

  private FragmentMenuButtonBinding(@NonNull MenuButton rootView, @NonNull View menuItemFrame,
      @NonNull ImageView menuItemGalleryIcon, @NonNull ImageView menuItemIcon,
      @NonNull ImageView menuItemImage, @NonNull FrameLayout menuItemLayout,
      @NonNull TextView menuItemTitle) {
    this.rootView = rootView;
    this.menuItemFrame = menuItemFrame;
    this.menuItemGalleryIcon = menuItemGalleryIcon;
    this.menuItemIcon = menuItemIcon;
    this.menuItemImage = menuItemImage;
    this.menuItemLayout = menuItemLayout;
    this.menuItemTitle = menuItemTitle;
  }

  @Override
  @NonNull
  public MenuButton getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the addView below decides placement. A null parent combined
    // with attachToParent true throws a NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_menu_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuButtonBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id first. On a null result the break leaves the block with id still
    // holding the missing view's id.
    missingId: {
      id = R.id.menu_item_frame;
      View menuItemFrame = ViewBindings.findChildViewById(rootView, id);
      if (menuItemFrame == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.menu_item_gallery_icon;
      ImageView menuItemGalleryIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuItemGalleryIcon == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.menu_item_icon;
      ImageView menuItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuItemIcon == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.menu_item_image;
      ImageView menuItemImage = ViewBindings.findChildViewById(rootView, id);
      if (menuItemImage == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.menu_item_layout;
      FrameLayout menuItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuItemLayout == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.menu_item_title;
      TextView menuItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuItemTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a MenuButton and otherwise throws
      // ClassCastException. A plain FrameLayout root, for instance, would fail here even after all
      // six children were found.
      return new FragmentMenuButtonBinding((MenuButton) rootView, menuItemFrame, menuItemGalleryIcon,
          menuItemIcon, menuItemImage, menuItemLayout, menuItemTitle);
    }
    // Reached only through a break. For example, if menu_item_image is missing, the search stops
    // before menu_item_layout and menu_item_title are checked, and the message names
    // menu_item_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
