/*
 * Binds the product detail layout, a LinearLayout root with content, details and icon columns, a
 * menu ConstraintLayout, a PdfAddButton and a title TextView. inflate builds
 * R.layout.fragment_products_detail and bind fills the holder. bind requires six children but
 * accepts three as absent: layoutIconsColumn, productDetailScrollview and
 * productDetailScrollviewLayout. Those three fields are @Nullable and may hold null, so callers
 * must test them before use, while the other fields are non-null once bind returns.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;
import com.evririo.sales.util.PdfAddButton;

public final class FragmentProductsDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentColumn;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final LinearLayout iconsColumn;

  /**
   * Optional: bind stores whatever the lookup returns, including null.
   */
  @Nullable
  public final LinearLayout layoutIconsColumn;

  @NonNull
  public final ConstraintLayout menuLayout;

  @NonNull
  public final PdfAddButton pdfAddProduct;

  /**
   * Optional like layoutIconsColumn; null when the inflated layout lacks this view.
   */
  @Nullable
  public final ScrollView productDetailScrollview;

  @Nullable
  public final ConstraintLayout productDetailScrollviewLayout;

  @NonNull
  public final TextView titleProduct;

  /**
   * Private; bind passes non-null values for the six required views and possibly null for the
   * three optional ones.
   */
  private FragmentProductsDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentColumn, @NonNull LinearLayout detailsLayout,
      @NonNull LinearLayout iconsColumn, @Nullable LinearLayout layoutIconsColumn,
      @NonNull ConstraintLayout menuLayout, @NonNull PdfAddButton pdfAddProduct,
      @Nullable ScrollView productDetailScrollview,
      @Nullable ConstraintLayout productDetailScrollviewLayout, @NonNull TextView titleProduct) {
    this.rootView = rootView;
    this.contentColumn = contentColumn;
    this.detailsLayout = detailsLayout;
    this.iconsColumn = iconsColumn;
    this.layoutIconsColumn = layoutIconsColumn;
    this.menuLayout = menuLayout;
    this.pdfAddProduct = pdfAddProduct;
    this.productDetailScrollview = productDetailScrollview;
    this.productDetailScrollviewLayout = productDetailScrollviewLayout;
    this.titleProduct = titleProduct;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params; the root is added to it only when attachToParent is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_products_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductsDetailBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below; optional views may be null.
    int id;
    missingId: {
      id = com.EvriRio.bamreports.R.id.content_column;
      LinearLayout contentColumn = ViewBindings.findChildViewById(rootView, id);
      if (contentColumn == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.details_layout;
      LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.icons_column;
      LinearLayout iconsColumn = ViewBindings.findChildViewById(rootView, id);
      if (iconsColumn == null) {
        break missingId;
      }

      // No id assignment and no null check: an absent view leaves id unchanged, and bind continues
      // with null in this slot.
      LinearLayout layoutIconsColumn = ViewBindings.findChildViewById(rootView,
          R.id.layout_icons_column);

      id = com.EvriRio.bamreports.R.id.menu_layout;
      ConstraintLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.pdf_add_product;
      PdfAddButton pdfAddProduct = ViewBindings.findChildViewById(rootView, id);
      if (pdfAddProduct == null) {
        break missingId;
      }

      // Also optional; if this and the layout below are both missing, bind still succeeds as long
      // as the title is found.
      ScrollView productDetailScrollview = ViewBindings.findChildViewById(rootView,
          com.EvriRio.bamreports.R.id.product_detail_scrollview);

      ConstraintLayout productDetailScrollviewLayout = ViewBindings.findChildViewById(rootView,
          R.id.product_detail_scrollview_layout);

      id = com.EvriRio.bamreports.R.id.title_product;
      TextView titleProduct = ViewBindings.findChildViewById(rootView, id);
      if (titleProduct == null) {
        break missingId;
      }

      // Example: a layout with all six required views but none of the optional ones yields a
      // holder with three null fields and no exception.
      return new FragmentProductsDetailBinding((LinearLayout) rootView, contentColumn, detailsLayout,
          iconsColumn, layoutIconsColumn, menuLayout, pdfAddProduct, productDetailScrollview,
          productDetailScrollviewLayout, titleProduct);
    }
    // id here can only be a required view's ID, since the optional lookups never assign it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
