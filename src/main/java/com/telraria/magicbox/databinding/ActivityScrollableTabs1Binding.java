/*
 * Binds a screen with two buttons, one for date and one for page number, under a LinearLayout
 * root. Both inflate methods build the tree and call bind. bind finds the two buttons in order and
 * throws with the resource name of the first one missing. The root is kept both privately and as
 * the public layout field.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

/**
 * Binding for R.layout.activity_scrollable_tabs1. Its root is a LinearLayout with the id layout; it
 * requires toggleButtonDate, toggleButtonPageNumber.
 */
public final class ActivityScrollableTabs1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  /**
   * bind accepts any view with this id that is a Button or a subclass of it; other view types fail
   * with ClassCastException.
   */
  @NonNull
  public final Button toggleButtonDate;

  @NonNull
  public final Button toggleButtonPageNumber;

  private ActivityScrollableTabs1Binding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout, @NonNull Button toggleButtonDate, @NonNull Button toggleButtonPageNumber) {
    this.rootView = rootView;
    this.layout = layout;
    this.toggleButtonDate = toggleButtonDate;
    this.toggleButtonPageNumber = toggleButtonPageNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScrollableTabs1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScrollableTabs1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so bind sees the layout root; the caller's attach is done afterwards
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_scrollable_tabs1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScrollableTabs1Binding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id first, so if both buttons are absent the message names
    // toggleButtonDate.
    missingId: {
      id = R.id.toggleButtonDate;
      Button toggleButtonDate = ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonDate == null) {
        break missingId;
      }

      id = R.id.toggleButtonPageNumber;
      Button toggleButtonPageNumber = ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonPageNumber == null) {
        break missingId;
      }

      // The root is cast to LinearLayout once and used for both root fields.
      return new ActivityScrollableTabs1Binding((LinearLayout) rootView, (LinearLayout) rootView, toggleButtonDate, toggleButtonPageNumber);
    }
    // Only reached by a break; id holds the id of the first button not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
