/*
 * Holds typed references to the views of the layout item_view_course_toc_hybrid. Compared with the
 * artifact row, it also has two Barrier helpers, a collapse image, a sub text, a nested
 * RecyclerView and a separator for that list. Either inflate overload creates the tree and passes
 * it to bind, which looks up all fifteen children by id in a fixed order before calling the
 * private constructor. The first absent child ends the lookups and is reported by name in a
 * NullPointerException, so a returned binding never has a null field. rootView and parent refer to
 * the one ConstraintLayout root.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ItemViewCourseTocHybridBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot and identical to parent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Barrier is a ConstraintLayout helper, but it is still looked up by id and required, so
   * removing either barrier from the layout makes bind throw.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final ImageView itemViewCourseTocIvCollapse;

  @NonNull
  public final ImageView itemViewCourseTocIvDownload;

  @NonNull
  public final ImageView itemViewCourseTocIvIdImage;

  @NonNull
  public final ImageView itemViewCourseTocIvType;

  /**
   * Nested list inside the row. This class only holds the reference and sets no adapter or layout
   * manager on it.
   */
  @NonNull
  public final RecyclerView itemViewCourseTocRv;

  @NonNull
  public final TextView itemViewCourseTocTvDownloadPercentage;

  @NonNull
  public final TextView itemViewCourseTocTvParentText;

  @NonNull
  public final TextView itemViewCourseTocTvSubText;

  @NonNull
  public final TextView itemViewCourseTocTvUpdate;

  @NonNull
  public final View itemViewCourseTocViewLowerSeparator;

  @NonNull
  public final View itemViewCourseTocViewSeparator;

  @NonNull
  public final View itemViewCourseTocViewSeparatorForRv;

  @NonNull
  public final View itemViewCourseTocViewUpperSeparator;

  /**
   * The root ConstraintLayout again, taken from the same cast as rootView rather than from an id
   * lookup.
   */
  @NonNull
  public final ConstraintLayout parent;

  /**
   * Reached only from bind once all fifteen lookups have returned non-null views.
   */
  private ItemViewCourseTocHybridBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull Barrier barrier1,
      @NonNull ImageView itemViewCourseTocIvCollapse,
      @NonNull ImageView itemViewCourseTocIvDownload,
      @NonNull ImageView itemViewCourseTocIvIdImage, @NonNull ImageView itemViewCourseTocIvType,
      @NonNull RecyclerView itemViewCourseTocRv,
      @NonNull TextView itemViewCourseTocTvDownloadPercentage,
      @NonNull TextView itemViewCourseTocTvParentText,
      @NonNull TextView itemViewCourseTocTvSubText, @NonNull TextView itemViewCourseTocTvUpdate,
      @NonNull View itemViewCourseTocViewLowerSeparator,
      @NonNull View itemViewCourseTocViewSeparator,
      @NonNull View itemViewCourseTocViewSeparatorForRv,
      @NonNull View itemViewCourseTocViewUpperSeparator, @NonNull ConstraintLayout parent) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.barrier1 = barrier1;
    this.itemViewCourseTocIvCollapse = itemViewCourseTocIvCollapse;
    this.itemViewCourseTocIvDownload = itemViewCourseTocIvDownload;
    this.itemViewCourseTocIvIdImage = itemViewCourseTocIvIdImage;
    this.itemViewCourseTocIvType = itemViewCourseTocIvType;
    this.itemViewCourseTocRv = itemViewCourseTocRv;
    this.itemViewCourseTocTvDownloadPercentage = itemViewCourseTocTvDownloadPercentage;
    this.itemViewCourseTocTvParentText = itemViewCourseTocTvParentText;
    this.itemViewCourseTocTvSubText = itemViewCourseTocTvSubText;
    this.itemViewCourseTocTvUpdate = itemViewCourseTocTvUpdate;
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
   * Passes a null parent and false, so nothing is attached and the root receives no parent layout
   * params.
   */
  @NonNull
  public static ItemViewCourseTocHybridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the tree itself. addView does, and only when attachToParent is
   * true, which then requires a non-null parent.
   */
  @NonNull
  public static ItemViewCourseTocHybridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_view_course_toc_hybrid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree whose root is a ConstraintLayout and contains every id below; the order of
   * the lookups sets which missing id is reported.
   */
  @NonNull
  public static ItemViewCourseTocHybridBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Any null lookup jumps past the return to the throw, leaving id set to the view that was not
    // found.
    missingId: {
      // The barriers are checked first, so a layout lacking both a barrier and the list reports
      // the barrier.
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.barrier1;
      Barrier barrier1 = ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
        break missingId;
      }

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

      id = R.id.item_view_course_toc_iv_type;
      ImageView itemViewCourseTocIvType = ViewBindings.findChildViewById(rootView, id);
      if (itemViewCourseTocIvType == null) {
        break missingId;
      }

      // A RecyclerView is required here just like the plain views; the lookup gives a typed
      // reference with no cast.
      id = R.id.item_view_course_toc_rv;
      RecyclerView itemViewCourseTocRv = ViewBindings.findChildViewById(rootView, id);
      if (itemViewCourseTocRv == null) {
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

      id = R.id.item_view_course_toc_tv_sub_text;
      TextView itemViewCourseTocTvSubText = ViewBindings.findChildViewById(rootView, id);
      if (itemViewCourseTocTvSubText == null) {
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

      // This cast runs only after all fifteen lookups pass, so a non-ConstraintLayout root
      // surfaces as ClassCastException, not as a missing-view error.
      ConstraintLayout parent = (ConstraintLayout) rootView;

      return new ItemViewCourseTocHybridBinding((ConstraintLayout) rootView, barrier, barrier1,
          itemViewCourseTocIvCollapse, itemViewCourseTocIvDownload, itemViewCourseTocIvIdImage,
          itemViewCourseTocIvType, itemViewCourseTocRv, itemViewCourseTocTvDownloadPercentage,
          itemViewCourseTocTvParentText, itemViewCourseTocTvSubText, itemViewCourseTocTvUpdate,
          itemViewCourseTocViewLowerSeparator, itemViewCourseTocViewSeparator,
          itemViewCourseTocViewSeparatorForRv, itemViewCourseTocViewUpperSeparator, parent);
    }
    // Turns the stored id into its package-qualified resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
