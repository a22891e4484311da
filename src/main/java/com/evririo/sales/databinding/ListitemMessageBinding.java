/*
 * Binds one message row: a ConstraintLayout root with date, message and title TextViews and a
 * plain View for the new-item marker. inflate builds the view tree and calls bind. bind resolves
 * all four children or throws with the first missing id, so a returned binding has every field
 * non-null.
 */
package com.evririo.sales.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evririo.sales.R;

public final class ListitemMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView notificationItemDate;

  @NonNull
  public final TextView notificationItemMessage;

  /**
   * Declared as a plain View, so a widget of any class with this id is accepted.
   */
  @NonNull
  public final View notificationItemNew;

  @NonNull
  public final TextView notificationItemTitle;

  private ListitemMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView notificationItemDate, @NonNull TextView notificationItemMessage,
      @NonNull View notificationItemNew, @NonNull TextView notificationItemTitle) {
    this.rootView = rootView;
    this.notificationItemDate = notificationItemDate;
    this.notificationItemMessage = notificationItemMessage;
    this.notificationItemNew = notificationItemNew;
    this.notificationItemTitle = notificationItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attaching happens below on request, and passing
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.listitem_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemMessageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    // Lookups go date, message, new marker, title. If the date and title are both absent, the
    // message names notification_item_date.
    missingId: {
      id = com.EvriRio.bamreports.R.id.notification_item_date;
      TextView notificationItemDate = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemDate == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.notification_item_message;
      TextView notificationItemMessage = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemMessage == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.notification_item_new;
      // Assigned to View, so this lookup fails only when the id is absent, never because of the
      // view's class.
      View notificationItemNew = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemNew == null) {
        break missingId;
      }

      id = com.EvriRio.bamreports.R.id.notification_item_title;
      TextView notificationItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationItemTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the bound view is not a ConstraintLayout.
      return new ListitemMessageBinding((ConstraintLayout) rootView, notificationItemDate,
          notificationItemMessage, notificationItemNew, notificationItemTitle);
    }
    // A missing child is reported by throwing NullPointerException with its resource name rather
    // than by returning null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
