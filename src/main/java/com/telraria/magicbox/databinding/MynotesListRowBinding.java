/*
 * Wraps the mynotes_list_row layout: a LinearLayout root holding two ImageViews and three
 * TextViews, all required. The inflate methods build the hierarchy and pass it to bind. bind looks
 * up each child by id and stops with a NullPointerException naming the first one absent. It
 * exposes the root both through getRoot and as otherListBg. The private constructor runs only
 * after every lookup and the root cast have succeeded, and it sets all fields once.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class MynotesListRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView annoImage;

  @NonNull
  public final TextView annoText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final ImageView iconImageView;

  /**
   * Same view as rootView: bind assigns it by casting the root, not by looking up an id, so
   * changes to either reference affect one view.
   */
  @NonNull
  public final LinearLayout otherListBg;

  @NonNull
  public final TextView pageNumber;

  private MynotesListRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView annoImage,
      @NonNull TextView annoText, @NonNull TextView dateText, @NonNull ImageView iconImageView,
      @NonNull LinearLayout otherListBg, @NonNull TextView pageNumber) {
    this.rootView = rootView;
    this.annoImage = annoImage;
    this.annoText = annoText;
    this.dateText = dateText;
    this.iconImageView = iconImageView;
    this.otherListBg = otherListBg;
    this.pageNumber = pageNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MynotesListRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so the root gets layout parameters; attachment is
   * done by addView afterward, which throws NullPointerException if attachToParent is true and
   * parent is null.
   */
  @NonNull
  public static MynotesListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mynotes_list_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Steps run as annoImage, annoText, dateText, iconImageView, the root cast, then pageNumber. So
   * with a root that is not a LinearLayout and pageNumber also absent, the ClassCastException wins
   * because the cast comes first. With the four earlier views present and pageNumber absent, the
   * message names pageNumber.
   */
  @NonNull
  public static MynotesListRowBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing required view; id then names it.
    int id;
    missingId: {
      id = R.id.annoImage;
      ImageView annoImage = ViewBindings.findChildViewById(rootView, id);
      if (annoImage == null) {
        break missingId;
      }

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

      // The cast sits between lookups rather than at the end, so it runs only after the four image
      // and text lookups succeeded.
      LinearLayout otherListBg = (LinearLayout) rootView;

      id = R.id.pageNumber;
      TextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      return new MynotesListRowBinding((LinearLayout) rootView, annoImage, annoText, dateText,
          iconImageView, otherListBg, pageNumber);
    }
    // id here is the last value set before the break, which is always a required child id, never
    // the root, because the root is never looked up by id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
