/*
 * Binds the reader_help_item layout, a LinearLayout root with a title, a description and an image,
 * into one object with a field per view. The inflate overloads create the root and hand it to
 * bind. bind checks for all three children before constructing anything, so a returned binding
 * never holds a null view.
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

public final class ReaderHelpItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView helpDescription;

  @NonNull
  public final ImageView helpImage;

  @NonNull
  public final TextView helpTitle;

  private ReaderHelpItemBinding(@NonNull LinearLayout rootView, @NonNull TextView helpDescription,
      @NonNull ImageView helpImage, @NonNull TextView helpTitle) {
    this.rootView = rootView;
    this.helpDescription = helpDescription;
    this.helpImage = helpImage;
    this.helpTitle = helpTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderHelpItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderHelpItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. The attach step below needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.reader_help_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderHelpItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it holds the first missing id, checked in the
    // order help_description, help_image, help_title.
    missingId: {
      id = R.id.help_description;
      TextView helpDescription = ViewBindings.findChildViewById(rootView, id);
      if (helpDescription == null) {
        break missingId;
      }

      id = R.id.help_image;
      ImageView helpImage = ViewBindings.findChildViewById(rootView, id);
      if (helpImage == null) {
        break missingId;
      }

      id = R.id.help_title;
      TextView helpTitle = ViewBindings.findChildViewById(rootView, id);
      if (helpTitle == null) {
        break missingId;
      }

      // The cast requires the given root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ReaderHelpItemBinding((LinearLayout) rootView, helpDescription, helpImage,
          helpTitle);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
