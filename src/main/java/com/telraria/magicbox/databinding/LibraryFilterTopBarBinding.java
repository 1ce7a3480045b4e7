/*
 * Wraps the library_filter_top_bar layout in an object whose fields give typed access to its child
 * views. Callers either inflate the layout through one of the two inflate methods or pass an
 * already inflated root to bind. Both routes end in bind, which looks up every child by id below
 * the root. It stops with a NullPointerException naming the first required id it cannot find, and
 * only then calls the private constructor. The object holds only final references set once in that
 * constructor, so repeated lookups are not needed.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

/**
 * Fifteen child fields are required and non-null once construction succeeds; libBarFilterBtn2 and
 * libBarFilterBtn3 are the only fields that may be null.
 */
public final class LibraryFilterTopBarBinding implements ViewBinding {
  /**
   * The top-level view of the bound hierarchy, cast to LinearLayout in bind and handed out by
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flSorting;

  @NonNull
  public final FrameLayout flSortingCustom;

  @NonNull
  public final RadioButton libBarFavBtn;

  @NonNull
  public final RadioButton libBarFilterBtn;

  /**
   * Optional: bind looks this button up without a null check, so the field is null whenever the
   * bound hierarchy has no view with that id.
   */
  @Nullable
  public final Button libBarFilterBtn2;

  /**
   * Optional in the same way as libBarFilterBtn2, so callers must check it for null before use.
   */
  @Nullable
  public final Button libBarFilterBtn3;

  @NonNull
  public final RadioButton libBarFilterBtnCustom;

  @NonNull
  public final RadioButton libBarSortAuthor;

  @NonNull
  public final RadioGroup libBarSortGrp;

  @NonNull
  public final RadioButton libBarSortTheme;

  @NonNull
  public final RadioButton libBarSortTime;

  @NonNull
  public final RadioButton libBarSortTitle;

  /**
   * A descendant found by id, not the root itself, because the child lookup in bind skips
   * rootView.
   */
  @NonNull
  public final LinearLayout libFilterBarTop;

  @NonNull
  public final LinearLayout llSorting;

  @NonNull
  public final LinearLayout topNavigationCustom;

  @NonNull
  public final View viewSeparator;

  @NonNull
  public final View viewSeparator1;

  /**
   * Private, so instances come only from bind, which has already checked every required view; the
   * constructor just stores what it is given.
   */
  private LibraryFilterTopBarBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flSorting, @NonNull FrameLayout flSortingCustom,
      @NonNull RadioButton libBarFavBtn, @NonNull RadioButton libBarFilterBtn,
      @Nullable Button libBarFilterBtn2, @Nullable Button libBarFilterBtn3,
      @NonNull RadioButton libBarFilterBtnCustom, @NonNull RadioButton libBarSortAuthor,
      @NonNull RadioGroup libBarSortGrp, @NonNull RadioButton libBarSortTheme,
      @NonNull RadioButton libBarSortTime, @NonNull RadioButton libBarSortTitle,
      @NonNull LinearLayout libFilterBarTop, @NonNull LinearLayout llSorting,
      @NonNull LinearLayout topNavigationCustom, @NonNull View viewSeparator,
      @NonNull View viewSeparator1) {
    this.rootView = rootView;
    this.flSorting = flSorting;
    this.flSortingCustom = flSortingCustom;
    this.libBarFavBtn = libBarFavBtn;
    this.libBarFilterBtn = libBarFilterBtn;
    this.libBarFilterBtn2 = libBarFilterBtn2;
    this.libBarFilterBtn3 = libBarFilterBtn3;
    this.libBarFilterBtnCustom = libBarFilterBtnCustom;
    this.libBarSortAuthor = libBarSortAuthor;
    this.libBarSortGrp = libBarSortGrp;
    this.libBarSortTheme = libBarSortTheme;
    this.libBarSortTime = libBarSortTime;
    this.libBarSortTitle = libBarSortTitle;
    this.libFilterBarTop = libFilterBarTop;
    this.llSorting = llSorting;
    this.topNavigationCustom = topNavigationCustom;
    this.viewSeparator = viewSeparator;
    this.viewSeparator1 = viewSeparator1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes are not resolved against any
   * container, and the caller must attach getRoot() itself.
   */
  @NonNull
  public static LibraryFilterTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is given to the inflater so the root gets layout parameters from it, but attach is
   * always false there. The root is then added by hand when attachToParent is set, so the inflater
   * returns the inflated view rather than the parent, which is what bind needs. attachToParent
   * true with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static LibraryFilterTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.library_filter_top_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup uses ViewBindings.findChildViewById, which searches below rootView but not
   * rootView itself. Required views are checked in the order written. For example, if fl_sorting
   * is found but fl_sorting_custom is not, id still holds R.id.fl_sorting_custom when the block
   * exits, and the message names that resource. A root that is not a LinearLayout passes every
   * lookup and only then fails with ClassCastException at the constructor call.
   */
  @NonNull
  public static LibraryFilterTopBarBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing required view; id then names it.
    int id;
    missingId: {
      id = R.id.fl_sorting;
      FrameLayout flSorting = ViewBindings.findChildViewById(rootView, id);
      if (flSorting == null) {
        break missingId;
      }

      id = R.id.fl_sorting_custom;
      FrameLayout flSortingCustom = ViewBindings.findChildViewById(rootView, id);
      if (flSortingCustom == null) {
        break missingId;
      }

      id = R.id.lib_bar_fav_btn;
      RadioButton libBarFavBtn = ViewBindings.findChildViewById(rootView, id);
      if (libBarFavBtn == null) {
        break missingId;
      }

      id = R.id.lib_bar_filter_btn;
      RadioButton libBarFilterBtn = ViewBindings.findChildViewById(rootView, id);
      if (libBarFilterBtn == null) {
        break missingId;
      }

      // No break here: these two buttons are optional, so their absence neither ends the block nor
      // changes id, and the null is passed on to the field.
      Button libBarFilterBtn2 = ViewBindings.findChildViewById(rootView, R.id.lib_bar_filter_btn2);

      Button libBarFilterBtn3 = ViewBindings.findChildViewById(rootView, R.id.lib_bar_filter_btn3);

      id = R.id.lib_bar_filter_btn_custom;
      RadioButton libBarFilterBtnCustom = ViewBindings.findChildViewById(rootView, id);
      if (libBarFilterBtnCustom == null) {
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

      id = R.id.lib_bar_sort_theme;
      RadioButton libBarSortTheme = ViewBindings.findChildViewById(rootView, id);
      if (libBarSortTheme == null) {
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

      id = R.id.lib_filter_bar_top;
      LinearLayout libFilterBarTop = ViewBindings.findChildViewById(rootView, id);
      if (libFilterBarTop == null) {
        break missingId;
      }

      id = R.id.ll_sorting;
      LinearLayout llSorting = ViewBindings.findChildViewById(rootView, id);
      if (llSorting == null) {
        break missingId;
      }

      id = R.id.top_navigation_custom;
      LinearLayout topNavigationCustom = ViewBindings.findChildViewById(rootView, id);
      if (topNavigationCustom == null) {
        break missingId;
      }

      id = R.id.view_separator;
      View viewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator == null) {
        break missingId;
      }

      id = R.id.view_separator1;
      View viewSeparator1 = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator1 == null) {
        break missingId;
      }

      // Reached only when all fifteen required views were found; the cast of rootView to
      // LinearLayout happens here, after every lookup.
      return new LibraryFilterTopBarBinding((LinearLayout) rootView, flSorting, flSortingCustom,
          libBarFavBtn, libBarFilterBtn, libBarFilterBtn2, libBarFilterBtn3, libBarFilterBtnCustom,
          libBarSortAuthor, libBarSortGrp, libBarSortTheme, libBarSortTime, libBarSortTitle,
          libFilterBarTop, llSorting, topNavigationCustom, viewSeparator, viewSeparator1);
    }
    // Reached only through a break, so id is the first required id that was not found;
    // getResourceName turns it into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
