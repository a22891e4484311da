/*
 * Wraps the images screen layout. inflate builds the view tree from R.layout.fragment_images and
 * passes it to bind. bind finds the add-PDF button, back button, controls layout, page indicator
 * and view pager by id, and stores them in final fields. If any of those views is absent, bind
 * throws and no instance is created. Callers then use those fields for the widgets and getRoot for
 * the whole tree.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.evririo.kutils.view.pager.PageIndicator;
import com.evririo.sales.R;
import com.evririo.sales.util.PdfAddButton;

public final class FragmentImagesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PdfAddButton imagesAddPdf;

  @NonNull
  public final ImageButton imagesBackBtn;

  @NonNull
  public final FrameLayout imagesControlsLayout;

  @NonNull
  public final PageIndicator imagesIndicator;

  @NonNull
  public final ViewPager imagesViewpager;

  /**
   * Private, so bind is the only way to get an instance, and each field is set once to a view that
   * was already found.
   */
  private FragmentImagesBinding(@NonNull FrameLayout rootView, @NonNull PdfAddButton imagesAddPdf,
      @NonNull ImageButton imagesBackBtn, @NonNull FrameLayout imagesControlsLayout,
      @NonNull PageIndicator imagesIndicator, @NonNull ViewPager imagesViewpager) {
    this.rootView = rootView;
    this.imagesAddPdf = imagesAddPdf;
    this.imagesBackBtn = imagesBackBtn;
    this.imagesControlsLayout = imagesControlsLayout;
    this.imagesIndicator = imagesIndicator;
    this.imagesViewpager = imagesViewpager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImagesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters here, and attaching happens below. So
    // attachToParent true needs a non-null parent, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_images, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImagesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Every id in this method comes from com.EvriRio.bamreports.R, while the layout itself comes
      // from the app's own R class.
      id = com.EvriRio.bamreports.R.id.images_add_pdf;
      PdfAddButton imagesAddPdf = ViewBindings.findChildViewById(rootView, id);
      if (imagesAddPdf == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.images_back_btn;
      ImageButton imagesBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (imagesBackBtn == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.images_controls_layout;
      FrameLayout imagesControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (imagesControlsLayout == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.images_indicator;
      PageIndicator imagesIndicator = ViewBindings.findChildViewById(rootView, id);
      if (imagesIndicator == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.images_viewpager;
      ViewPager imagesViewpager = ViewBindings.findChildViewById(rootView, id);
      if (imagesViewpager == null) {
        break missingId;
      }

      // The inflated root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentImagesBinding((FrameLayout) rootView, imagesAddPdf, imagesBackBtn,
          imagesControlsLayout, imagesIndicator, imagesViewpager);
    }
    // Checks run in the order above, so the message names only the first failed id. If both the
    // back button and the view pager are missing, only images_back_btn is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
