/*
 * Holds typed references to the views of the layout item_view_course_toc_artifact, so callers can
 * reach them without repeated lookups. Either inflate overload builds that layout and hands the
 * new tree to bind. bind finds each required child by id in a fixed order and passes them all to
 * the private constructor. If any child is absent, bind stops at the first one and throws a
 * NullPointerException naming it, so a binding exists only when every field is non-null. The root
 * is cast to ConstraintLayout, and rootView and parent both hold that same object.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ItemViewCourseTocArtifactBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; it is the same object as the public parent field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemViewCourseTocIvDownload;

  @NonNull
  public final ImageView itemViewCourseTocIvIdImage;

  @NonNull
  public final ImageView itemViewCourseTocIvType;

  @NonNull
  public final TextView itemViewCourseTocTvDownloadPercentage;

  @NonNull
  public final TextView itemViewCourseTocTvParentText;

  @NonNull
  public final TextView itemViewCourseTocTvUpdate;

  @NonNull
  public final View itemViewCourseTocViewLowerSeparator;

  @NonNull
  public final View itemViewCourseTocViewSeparator;

  @NonNull
  public final View itemViewCourseTocViewUpperSeparator;

  /**
   * Assigned from the same cast of the root view as rootView, so this is the root itself, not a
   * child found by id.
   */
  @NonNull
  public final ConstraintLayout parent;

  /**
   * Only bind calls this, and only after every lookup has succeeded, which is what keeps all
   * fields non-null.
   */
  private ItemViewCourseTocArtifactBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemViewCourseTocIvDownload, @NonNull ImageView itemViewCourseTocIvIdImage,
      @NonNull ImageView itemViewCourseTocIvType,
      @NonNull TextView itemViewCourseTocTvDownloadPercentage,
      @NonNull TextView itemViewCourseTocTvParentText,
      @NonNull TextView itemViewCourseTocTvUpdate,
      @NonNull View itemViewCourseTocViewLowerSeparator,
      @NonNull View itemViewCourseTocViewSeparator,
      @NonNull View itemViewCourseTocViewUpperSeparator, @NonNull ConstraintLayout parent) {
    this.rootView = rootView;
    this.itemViewCourseTocIvDownload = itemViewCourseTocIvDownload;
    this.itemViewCourseTocIvIdImage = itemViewCourseTocIvIdImage;
    this.itemViewCourseTocIvType = itemViewCourseTocIvType;
    this.itemViewCourseTocTvDownloadPercentage = itemViewCourseTocTvDownloadPercentage;
    this.itemViewCourseTocTvParentText = itemViewCourseTocTvParentText;
    this.itemViewCourseTocTvUpdate = itemViewCourseTocTvUpdate;
    this.itemViewCourseTocViewLowerSeparator = itemViewCourseTocViewLowerSeparator;
    this.itemViewCourseTocViewSeparator = itemViewCourseTocViewSeparator;
    this.itemViewCourseTocViewUpperSeparator = itemViewCourseTocViewUpperSeparator;
    this.parent = parent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container, so the root gets no layout params from a parent and is not
   * attached anywhere.
   */
  @NonNull
  public static ItemViewCourseTocArtifactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater with attachToRoot false, so it only supplies layout params,
   * and attaching is done separately by addView. When attachToParent is true, parent must be
   * non-null because addView is called on it directly.
   */
  @NonNull
  public static ItemViewCourseTocArtifactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_view_course_toc_artifact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a tree inflated elsewhere, provided its root is a ConstraintLayout and it
   * contains every id looked up below.
   */
  @NonNull
  public static ItemViewCourseTocArtifactBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // A failed lookup breaks out of this labeled block to the throw below, with id still holding
    // the id that was not found. Success returns from inside the block.
    missingId: {
      // Lookups run in this order and stop at the first gap. If both the update text and the upper
      // separator are missing, the message names only item_view_course_toc_tv_update.
      id = R.id.item_view_course_toc_iv_download;
      ImageView itemViewCourseTocIvDownload = ViewBindings.findChildViewById(rootView, id);
      if (itemViewCourseTocIvDownload == null) {
        break missingId;
      }

      id = R.id.item_view_course_toc_iv_id_image;
      ImageView itemViewCourseTocIvIdImage = ViewBindings.findChildViewById(rootView, id);
      if (itemViewCourseTocIvIdImage == null) {
        break missingId;
      }

      id = R.id.item_view_course_toc_iv_type;
      ImageView itemViewCourseTocIvType = ViewBindings.findChildViewById(rootView, id);
      if (itemViewCourseTocIvType == null) {
        break missingId;
      }

      id = R.id.item_view_course_toc_tv_download_percentage;
      TextView itemViewCourseTocTvDownloadPercentage = ViewBindings.findChildViewById(rootView, id);
      if (itemViewCourseTocTvDownloadPercentage == null) {
        break missingId;
      }

      id = R.id.item_view_course_toc_tv_parentText;
      TextView itemViewCourseTocTvParentText = ViewBindings.findChildViewById(rootView, id);
      if (itemViewCourseTocTvParentText == null) {
        break missingId;
      }

      id = R.id.item_view_course_toc_tv_update;
      TextView itemViewCourseTocTvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (itemViewCourseTocTvUpdate == null) {
        break missingId;
      }

      id = R.id.item_view_course_toc_view_lower_separator;
      View itemViewCourseTocViewLowerSeparator = ViewBindings.findChildViewById(rootView, id);
      if (itemViewCourseTocViewLowerSeparator == null) {
        break missingId;
      }

      id = R.id.item_view_course_toc_view_separator;
      View itemViewCourseTocViewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (itemViewCourseTocViewSeparator == null) {
        break missingId;
      }

      id = R.id.item_view_course_toc_view_upper_separator;
      View itemViewCourseTocViewUpperSeparator = ViewBindings.findChildViewById(rootView, id);
      if (itemViewCourseTocViewUpperSeparator == null) {
        break missingId;
      }

      // The cast runs only after all nine lookups succeed, so a root that is not a
      // ConstraintLayout fails with ClassCastException instead of the missing-view message.
      ConstraintLayout parent = (ConstraintLayout) rootView;

      return new ItemViewCourseTocArtifactBinding((ConstraintLayout) rootView,
          itemViewCourseTocIvDownload, itemViewCourseTocIvIdImage, itemViewCourseTocIvType,
          itemViewCourseTocTvDownloadPercentage, itemViewCourseTocTvParentText,
          itemViewCourseTocTvUpdate, itemViewCourseTocViewLowerSeparator,
          itemViewCourseTocViewSeparator, itemViewCourseTocViewUpperSeparator, parent);
    }
    // Maps the integer id back to its package-qualified resource name, so the message shows a
    // readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
