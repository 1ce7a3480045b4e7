/*
 * Holds typed references to the views of the content_filter_list layout, whose root is a
 * LinearLayout holding a sort RadioGroup with author, time and title RadioButtons, a SwitchCompat,
 * two TextViews, two inner LinearLayouts and a FrameLayout. Either inflate overload builds the
 * view tree and passes it to bind. bind can also be called directly on a tree inflated elsewhere.
 * bind looks up each child by id and creates the instance only when all ten are found. Every field
 * is final, so one instance stays tied to the tree it was built from.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ContentFilterListBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; it is the very view given to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout itemDetailContainer;

  @NonNull
  public final RadioButton libBarSortAuthor;

  /**
   * Stored as its own reference next to the three sort buttons; bind finds the group and each
   * button by separate id lookups.
   */
  @NonNull
  public final RadioGroup libBarSortGrp;

  @NonNull
  public final RadioButton libBarSortTime;

  @NonNull
  public final RadioButton libBarSortTitle;

  @NonNull
  public final LinearLayout llCustomFilter;

  @NonNull
  public final LinearLayout llSwitch;

  @NonNull
  public final TextView textFilterBy;

  @NonNull
  public final TextView textSortBy;

  @NonNull
  public final SwitchCompat titleAuthorSwitch;

  private ContentFilterListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout itemDetailContainer, @NonNull RadioButton libBarSortAuthor,
      @NonNull RadioGroup libBarSortGrp, @NonNull RadioButton libBarSortTime,
      @NonNull RadioButton libBarSortTitle, @NonNull LinearLayout llCustomFilter,
      @NonNull LinearLayout llSwitch, @NonNull TextView textFilterBy,
      @NonNull TextView textSortBy, @NonNull SwitchCompat titleAuthorSwitch) {
    this.rootView = rootView;
    this.itemDetailContainer = itemDetailContainer;
    this.libBarSortAuthor = libBarSortAuthor;
    this.libBarSortGrp = libBarSortGrp;
    this.libBarSortTime = libBarSortTime;
    this.libBarSortTitle = libBarSortTitle;
    this.llCustomFilter = llCustomFilter;
    this.llSwitch = llSwitch;
    this.textFilterBy = textFilterBy;
    this.textSortBy = textSortBy;
    this.titleAuthorSwitch = titleAuthorSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentFilterListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no parent-derived layout params and is attached
    // nowhere; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentFilterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build layout params for the root;
    // attachToRoot stays false so the add happens below, and bind then sees the same root view
    // either way.
    View root = inflater.inflate(R.layout.content_filter_list, parent, false);
    // With attachToParent true the parent must be non-null, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentFilterListBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its id can be reported.
    int id;
    // The lookups run in a fixed order and id always holds the last one tried, so when several
    // children are missing only the first in this order is reported, from item_detail_container
    // first to titleAuthorSwitch last.
    missingId: {
      id = R.id.item_detail_container;
      FrameLayout itemDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemDetailContainer == null) {
        break missingId;
      }

      id = R.id.lib_bar_sort_author;
      RadioButton libBarSortAuthor = ViewBindings.findChildViewById(rootView, id);
      if (libBarSortAuthor == null) {
        break missingId;
      }

      id = R.id.lib_bar_sort_grp;
      RadioGroup libBarSortGrp = ViewBindings.findChildViewById(rootView, id);
      if (libBarSortGrp == null) {
        break missingId;
      }

      id = R.id.lib_bar_sort_time;
      RadioButton libBarSortTime = ViewBindings.findChildViewById(rootView, id);
      if (libBarSortTime == null) {
        break missingId;
      }

      id = R.id.lib_bar_sort_title;
      RadioButton libBarSortTitle = ViewBindings.findChildViewById(rootView, id);
      if (libBarSortTitle == null) {
        break missingId;
      }

      id = R.id.ll_custom_filter;
      LinearLayout llCustomFilter = ViewBindings.findChildViewById(rootView, id);
      if (llCustomFilter == null) {
        break missingId;
      }

      id = R.id.ll_switch;
      LinearLayout llSwitch = ViewBindings.findChildViewById(rootView, id);
      if (llSwitch == null) {
        break missingId;
      }

      id = R.id.text_filter_by;
      TextView textFilterBy = ViewBindings.findChildViewById(rootView, id);
      if (textFilterBy == null) {
        break missingId;
      }

      id = R.id.text_sort_by;
      TextView textSortBy = ViewBindings.findChildViewById(rootView, id);
      if (textSortBy == null) {
        break missingId;
      }

      id = R.id.titleAuthorSwitch;
      SwitchCompat titleAuthorSwitch = ViewBindings.findChildViewById(rootView, id);
      if (titleAuthorSwitch == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast requires the inflated root to be a
      // LinearLayout, otherwise a ClassCastException is thrown here instead of the missing-view
      // error.
      return new ContentFilterListBinding((LinearLayout) rootView, itemDetailContainer,
          libBarSortAuthor, libBarSortGrp, libBarSortTime, libBarSortTitle, llCustomFilter,
          llSwitch, textFilterBy, textSortBy, titleAuthorSwitch);
    }
    // getResourceName turns the numeric id into its package:type/entry name; for example a missing
    // lib_bar_sort_time gives a message ending in id/lib_bar_sort_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
