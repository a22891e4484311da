/*
 * Binds the settings screen layout to nine typed view fields under a ConstraintLayout root: two
 * LinearLayouts, a FrameLayout, two TextViews, three MaterialButtons and a SwitchCompat. inflate
 * builds the tree and bind resolves the nine views one by one in declaration order. The first
 * absent view ends the search and raises a NullPointerException with that view's resource name. A
 * successful bind hands all nine views to the private constructor, so every field of a returned
 * binding is non-null.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout settingsBtnContainer;

  @NonNull
  public final TextView settingsClose;

  @NonNull
  public final MaterialButton settingsDownloadBtn;

  @NonNull
  public final MaterialButton settingsFingerprintBtn;

  @NonNull
  public final FrameLayout settingsFingerprintLayout;

  @NonNull
  public final SwitchCompat settingsFingerprintSwitch;

  @NonNull
  public final MaterialButton settingsLanguageBtn;

  @NonNull
  public final TextView settingsTitle;

  @NonNull
  public final LinearLayout settingsTopbar;

  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout settingsBtnContainer, @NonNull TextView settingsClose,
      @NonNull MaterialButton settingsDownloadBtn,
      @NonNull MaterialButton settingsFingerprintBtn,
      @NonNull FrameLayout settingsFingerprintLayout,
      @NonNull SwitchCompat settingsFingerprintSwitch,
      @NonNull MaterialButton settingsLanguageBtn, @NonNull TextView settingsTitle,
      @NonNull LinearLayout settingsTopbar) {
    this.rootView = rootView;
    this.settingsBtnContainer = settingsBtnContainer;
    this.settingsClose = settingsClose;
    this.settingsDownloadBtn = settingsDownloadBtn;
    this.settingsFingerprintBtn = settingsFingerprintBtn;
    this.settingsFingerprintLayout = settingsFingerprintLayout;
    this.settingsFingerprintSwitch = settingsFingerprintSwitch;
    this.settingsLanguageBtn = settingsLanguageBtn;
    this.settingsTitle = settingsTitle;
    this.settingsTopbar = settingsTopbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is forced to false here so the inflater returns the layout root. The parent
    // argument only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Callers asking for attachment must pass a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order: container, close, download, fingerprint button, fingerprint
    // layout, switch, language, title, top bar. If both the switch and the title were absent, the
    // message would name the switch, because it is checked first.
    missingId: {
      // Each id is read from whichever R class this line names. The lookup and the error path
      // treat ids from either class alike.
      id = R.id.settings_btn_container;
      LinearLayout settingsBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsBtnContainer == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.settings_close;
      TextView settingsClose = ViewBindings.findChildViewById(rootView, id);
      if (settingsClose == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.settings_download_btn;
      MaterialButton settingsDownloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingsDownloadBtn == null) {
        break missingId;
      }

      id = R.id.settings_fingerprint_btn;
      MaterialButton settingsFingerprintBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingsFingerprintBtn == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.settings_fingerprint_layout;
      FrameLayout settingsFingerprintLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsFingerprintLayout == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.settings_fingerprint_switch;
      // The result is cast to SwitchCompat at this assignment. A view with this id but of another
      // type would throw ClassCastException here rather than yield null.
      SwitchCompat settingsFingerprintSwitch = ViewBindings.findChildViewById(rootView, id);
      if (settingsFingerprintSwitch == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.settings_language_btn;
      MaterialButton settingsLanguageBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingsLanguageBtn == null) {
        break missingId;
      }

      id = R.id.settings_title;
      TextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.settings_topbar;
      LinearLayout settingsTopbar = ViewBindings.findChildViewById(rootView, id);
      if (settingsTopbar == null) {
        break missingId;
      }

      // The root cast requires the layout root to be a ConstraintLayout. Any other type throws
      // ClassCastException before a binding exists.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, settingsBtnContainer,
          settingsClose, settingsDownloadBtn, settingsFingerprintBtn, settingsFingerprintLayout,
          settingsFingerprintSwitch, settingsLanguageBtn, settingsTitle, settingsTopbar);
    }
    // Reached only through a break, so id is the one lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
