/*
 * Holds typed references to the views of the layout item_view_course_toc_menu. Compared with the
 * hybrid row, it has no barriers, type image, download percentage or update text, and it adds a
 * sub content count text. Either inflate overload builds the tree and hands it to bind, which
 * looks up eleven children by id in a fixed order and then calls the private constructor. A
 * missing child stops bind with a NullPointerException naming the first one not found, so every
 * field of a returned binding is non-null. rootView and parent are the same ConstraintLayout root.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ItemViewCourseTocMenuBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed through getRoot and identical to parent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView itemViewCourseTocIvCollapse;

  @NonNull
  public final ImageView itemViewCourseTocIvDownload;

  @NonNull
  public final ImageView itemViewCourseTocIvIdImage;

  /**
   * Nested list in the menu row. Nothing here configures it; only the reference is kept.
   */
  @NonNull
  public final RecyclerView itemViewCourseTocRv;

  @NonNull
  public final TextView itemViewCourseTocTvParentText;

  /**
   * Text view present only in this menu layout among the row bindings shown; it is required like
   * the rest.
   */
  @NonNull
  public final TextView itemViewCourseTocTvSubContentCount;

  @NonNull
  public final TextView itemViewCourseTocTvSubText;

  @NonNull
  public final View itemViewCourseTocViewLowerSeparator;

  @NonNull
  public final View itemViewCourseTocViewSeparator;

  @NonNull
  public final View itemViewCourseTocViewSeparatorForRv;

  @NonNull
  public final View itemViewCourseTocViewUpperSeparator;

  /**
   * Not a lookup result: bind fills it from the same cast of the root as rootView.
   */
  @NonNull
  public final ConstraintLayout parent;

  /**
   * Only bind constructs the binding, after all eleven lookups have succeeded.
   */
  private ItemViewCourseTocMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView itemViewCourseTocIvCollapse,
      @NonNull ImageView itemViewCourseTocIvDownload,
      @NonNull ImageView itemViewCourseTocIvIdImage, @NonNull RecyclerView itemViewCourseTocRv,
      @NonNull TextView itemViewCourseTocTvParentText,
      @NonNull TextView itemViewCourseTocTvSubContentCount,
      @NonNull TextView itemViewCourseTocTvSubText,
      @NonNull View itemViewCourseTocViewLowerSeparator,
      @NonNull View itemViewCourseTocViewSeparator,
      @NonNull View itemViewCourseTocViewSeparatorForRv,
      @NonNull View itemViewCourseTocViewUpperSeparator, @NonNull ConstraintLayout parent) {
    this.rootView = rootView;
    this.itemViewCourseTocIvCollapse = itemViewCourseTocIvCollapse;
    this.itemViewCourseTocIvDownload = itemViewCourseTocIvDownload;
    this.itemViewCourseTocIvIdImage = itemViewCourseTocIvIdImage;
    this.itemViewCourseTocRv = itemViewCourseTocRv;
    this.itemViewCourseTocTvParentText = itemViewCourseTocTvParentText;
    this.itemViewCourseTocTvSubContentCount = itemViewCourseTocTvSubContentCount;
    this.itemViewCourseTocTvSubText = itemViewCourseTocTvSubText;
    this.itemViewCourseTocViewLowerSeparator = itemViewCourseTocViewLowerSeparator;
    this.itemViewCourseTocViewSeparator = itemViewCourseTocViewSeparator;
    this.itemViewCourseTocViewSeparatorForRv = itemViewCourseTocViewSeparatorForRv;
    this.itemViewCourseTocViewUpperSeparator = itemViewCourseTocViewUpperSeparator;
    this.parent = parent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent to supply layout params.
   */
  @NonNull
  public static ItemViewCourseTocMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only provides layout params to the inflater; addView attaches the root when
   * attachToParent is true, and then parent must not be null.
   */
  @NonNull
  public static ItemViewCourseTocMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_view_course_toc_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Usable on any tree with a ConstraintLayout root that contains all eleven ids below.
   */
  @NonNull
  public static ItemViewCourseTocMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Every failed lookup breaks out here with id holding the missing view's id; a complete set
    // returns from inside.
    missingId: {
      // The collapse image is checked first, so if it and the sub content count are both missing,
      // only the collapse image is named.
      id = R.id.item_view_course_toc_iv_collapse;
      ImageView itemViewCourseTocIvCollapse = ViewBindings.findChildViewById(rootView, id);
      if (itemViewCourseTocIvCollapse == null) {
        break missingId;
      }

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

      // The RecyclerView lookup is typed by the assignment, so no cast is written.
      id = R.id.item_view_course_toc_rv;
      RecyclerView itemViewCourseTocRv = ViewBindings.findChildViewById(rootView, id);
      if (itemViewCourseTocRv == null) {
        break missingId;
      }

      id = R.id.item_view_course_toc_tv_parentText;
      TextView itemViewCourseTocTvParentText = ViewBindings.findChildViewById(rootView, id);
      if (itemViewCourseTocTvParentText == null) {
        break missingId;
      }

      id = R.id.item_view_course_toc_tv_sub_content_count;
      TextView itemViewCourseTocTvSubContentCount = ViewBindings.findChildViewById(rootView, id);
      if (itemViewCourseTocTvSubContentCount == null) {
        break missingId;
      }

      id = R.id.item_view_course_toc_tv_sub_text;
      TextView itemViewCourseTocTvSubText = ViewBindings.findChildViewById(rootView, id);
      if (itemViewCourseTocTvSubText == null) {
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

      id = R.id.item_view_course_toc_view_separator_for_rv;
      View itemViewCourseTocViewSeparatorForRv = ViewBindings.findChildViewById(rootView, id);
      if (itemViewCourseTocViewSeparatorForRv == null) {
        break missingId;
      }

      id = R.id.item_view_course_toc_view_upper_separator;
      View itemViewCourseTocViewUpperSeparator = ViewBindings.findChildViewById(rootView, id);
      if (itemViewCourseTocViewUpperSeparator == null) {
        break missingId;
      }

      // The root is cast only after all lookups pass, so a wrong root type shows as
      // ClassCastException rather than a missing-view message.
      ConstraintLayout parent = (ConstraintLayout) rootView;

      return new ItemViewCourseTocMenuBinding((ConstraintLayout) rootView,
          itemViewCourseTocIvCollapse, itemViewCourseTocIvDownload, itemViewCourseTocIvIdImage,
          itemViewCourseTocRv, itemViewCourseTocTvParentText, itemViewCourseTocTvSubContentCount,
          itemViewCourseTocTvSubText, itemViewCourseTocViewLowerSeparator,
          itemViewCourseTocViewSeparator, itemViewCourseTocViewSeparatorForRv,
          itemViewCourseTocViewUpperSeparator, parent);
    }
    // Converts the stored id to its package-qualified resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
