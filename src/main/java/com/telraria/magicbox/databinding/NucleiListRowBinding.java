/*
 * Binds one nuclei_list_row, a RelativeLayout row with annotation, date, page-number and shared-by
 * text views and an icon. The inflate overloads create a row and pass its root to bind, and bind
 * also accepts a row inflated elsewhere. bind looks up the five children in a fixed order and
 * returns a binding only when all are present, otherwise it throws with the first missing id. The
 * root is exposed both through getRoot and as otherListBg.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class NucleiListRowBinding implements ViewBinding {
  /**
   * This is the same view as otherListBg, because bind passes the cast root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView annoText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final RelativeLayout otherListBg;

  @NonNull
  public final TextView pageNumber;

  @NonNull
  public final TextView sharedByText;

  private NucleiListRowBinding(@NonNull RelativeLayout rootView, @NonNull TextView annoText,
      @NonNull TextView dateText, @NonNull ImageView iconImageView,
      @NonNull RelativeLayout otherListBg, @NonNull TextView pageNumber,
      @NonNull TextView sharedByText) {
    this.rootView = rootView;
    this.annoText = annoText;
    this.dateText = dateText;
    this.iconImageView = iconImageView;
    this.otherListBg = otherListBg;
    this.pageNumber = pageNumber;
    this.sharedByText = sharedByText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NucleiListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NucleiListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is fixed to false so the returned view is the row root. attachToParent true then
    // calls addView on parent, which must not be null.
    View root = inflater.inflate(R.layout.nuclei_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NucleiListRowBinding bind(@NonNull View rootView) {
    // Breaking out of the labeled block leaves id set to the missing view's id.
    int id;
    // Each id is assigned before its search, so the break below leaves the id of the first absent
    // child.
    missingId: {
      id = R.id.annoText;
      TextView annoText = ViewBindings.findChildViewById(rootView, id);
      if (annoText == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.iconImageView;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      // The row root itself is the background layout, so it is cast instead of searched. A root
      // that is not a RelativeLayout throws ClassCastException after annoText, dateText and
      // iconImageView have been found.
      RelativeLayout otherListBg = (RelativeLayout) rootView;

      id = R.id.pageNumber;
      TextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.sharedByText;
      TextView sharedByText = ViewBindings.findChildViewById(rootView, id);
      if (sharedByText == null) {
        break missingId;
      }

      return new NucleiListRowBinding((RelativeLayout) rootView, annoText, dateText, iconImageView,
          otherListBg, pageNumber, sharedByText);
    }
    // Reached only through a break. For example, a missing pageNumber gives a message ending in
    // ":id/pageNumber", and sharedByText is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
