/*
 * Binds one language choice row: a LinearLayout root with a RadioButton, an icon and a title. bind
 * requires all three children, checked in that order, and otherwise throws, naming the first
 * missing id. Each inflate overload ends in bind, so every binding returned has all fields set.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class FragmentSettingsLanguageItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton languageCheckbox;

  @NonNull
  public final ImageView languageIcon;

  @NonNull
  public final TextView languageTitle;

  private FragmentSettingsLanguageItemBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton languageCheckbox, @NonNull ImageView languageIcon,
      @NonNull TextView languageTitle) {
    this.rootView = rootView;
    this.languageCheckbox = languageCheckbox;
    this.languageIcon = languageIcon;
    this.languageTitle = languageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsLanguageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsLanguageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the inflater returns the row root, not parent, so bind gets the
    // view it expects. parent, when given, still sets the layout parameters.
    View root = inflater.inflate(R.layout.fragment_settings_language_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsLanguageItemBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this labelled block, skipping the remaining lookups and
    // the constructor, and id keeps the value of the failed one.
    missingId: {
      id = com.EvriRio.bamreports.R.id.language_checkbox;
      RadioButton languageCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (languageCheckbox == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.language_icon;
      ImageView languageIcon = ViewBindings.findChildViewById(rootView, id);
      if (languageIcon == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.language_title;
      TextView languageTitle = ViewBindings.findChildViewById(rootView, id);
      if (languageTitle == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException.
      return new FragmentSettingsLanguageItemBinding((LinearLayout) rootView, languageCheckbox,
          languageIcon, languageTitle);
    }
    // getResourceName gives the full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
