/*
 * Binds the thumbnail_reader layout, whose root is a FrameLayout and which contains a CardView,
 * two ImageViews, a page-number TextView, a plain View and a LinearLayout and RelativeLayout
 * container. Either inflate overload passes the inflated root to bind, which looks up the seven
 * children by ID in order. It builds the binding only when all seven are found and otherwise
 * throws a NullPointerException naming the first missing ID.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

/**
 * this is for the thumbnail reader
 */
public final class ThumbnailReaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Like every public field, this is non-null on any instance, because bind calls the constructor
   * only after every lookup has succeeded.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView page1Thumb;

  /**
   * Both page thumbnails are required even if a caller fills only one; a layout lacking page2Thumb
   * makes bind fail.
   */
  @NonNull
  public final ImageView page2Thumb;

  @NonNull
  public final TextView pageNumber;

  /**
   * Declared as plain View, so any widget with the ID separator passes the lookup; every other
   * field is checked against a specific class.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final LinearLayout twoPageThumb;

  @NonNull
  public final RelativeLayout twoPageThumbContainer;

  /**
   * Stores the views bind found and does no checks of its own; bind is the only caller.
   */
  private ThumbnailReaderBinding(@NonNull FrameLayout rootView, @NonNull CardView cardView,
      @NonNull ImageView page1Thumb, @NonNull ImageView page2Thumb, @NonNull TextView pageNumber,
      @NonNull View separator, @NonNull LinearLayout twoPageThumb,
      @NonNull RelativeLayout twoPageThumbContainer) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.page1Thumb = page1Thumb;
    this.page2Thumb = page2Thumb;
    this.pageNumber = pageNumber;
    this.separator = separator;
    this.twoPageThumb = twoPageThumb;
    this.twoPageThumbContainer = twoPageThumbContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThumbnailReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThumbnailReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the FrameLayout root itself rather than the parent,
    // which bind relies on; a given parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.thumbnail_reader, parent, false);
    if (attachToParent) {
      // Requires a non-null parent, because a null one makes addView throw NullPointerException
      // when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThumbnailReaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step records the ID in id before the lookup, so a break leaves it naming the missing
    // view; the only normal exit from the block is the return.
    missingId: {
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.page1Thumb;
      ImageView page1Thumb = ViewBindings.findChildViewById(rootView, id);
      if (page1Thumb == null) {
        break missingId;
      }

      id = R.id.page2Thumb;
      ImageView page2Thumb = ViewBindings.findChildViewById(rootView, id);
      if (page2Thumb == null) {
        break missingId;
      }

      id = R.id.pageNumber;
      TextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.twoPageThumb;
      LinearLayout twoPageThumb = ViewBindings.findChildViewById(rootView, id);
      if (twoPageThumb == null) {
        break missingId;
      }

      id = R.id.twoPageThumbContainer;
      RelativeLayout twoPageThumbContainer = ViewBindings.findChildViewById(rootView, id);
      if (twoPageThumbContainer == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException even though all
      // seven lookups succeeded.
      return new ThumbnailReaderBinding((FrameLayout) rootView, cardView, page1Thumb, page2Thumb,
          pageNumber, separator, twoPageThumb, twoPageThumbContainer);
    }
    // Example: if card_view, page1Thumb and page2Thumb are found but pageNumber is not, id holds
    // R.id.pageNumber and the message names <package>:id/pageNumber; separator and the two
    // containers are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
