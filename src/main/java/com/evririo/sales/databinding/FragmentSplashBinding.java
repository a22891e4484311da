/*
 * Binds the splash layout, a FrameLayout root holding one TextureView. bind looks up that single
 * child. It either returns a binding with both views or throws a NullPointerException naming the
 * texture view's id.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentSplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextureView splashTexture;

  private FragmentSplashBinding(@NonNull FrameLayout rootView,
      @NonNull TextureView splashTexture) {
    this.rootView = rootView;
    this.splashTexture = splashTexture;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the FrameLayout root. Any attachment follows
    // via addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    int id;
    // With one lookup, the labelled block has a single exit to the error path, taken when the
    // texture view is absent.
    missingId: {
      id = com.EvriRio.bamreports.R.id.splash_texture;
      TextureView splashTexture = ViewBindings.findChildViewById(rootView, id);
      if (splashTexture == null) {
        break missingId;
      }

      // A root other than a FrameLayout throws ClassCastException here.
      return new FragmentSplashBinding((FrameLayout) rootView, splashTexture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
