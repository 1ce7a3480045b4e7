/*
 * Binds the home_screen_layout: a CoordinatorLayout root holding an app bar, a toolbar, a title
 * TextView, a MaterialSearchView, a FrameLayout container and two included sections. Plain views
 * are found by id and stored directly. Each included section is found by id and then wrapped in
 * its own binding through that type's bind, so callers reach its inner views through
 * bottomBarMainCustom or bottomBarMainMain. bind checks the ids in a fixed order and stops at the
 * first missing one, so an instance is returned only when every reference is set.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.mauker.materialsearchview.MaterialSearchView;

import com.google.android.material.appbar.AppBarLayout;
import com.telraria.magicbox.R;

public final class HomeScreenLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  /**
   * A nested binding rather than a view; its root is the view found under bottom_bar_main_custom.
   */
  @NonNull
  public final BottomBarMainCustomBinding bottomBarMainCustom;

  @NonNull
  public final BottomBarMainBinding bottomBarMainMain;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final MaterialSearchView materialSearchView;

  @NonNull
  public final TextView textviewTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; only bind builds instances, after all lookups and nested binds have succeeded.
   */
  private HomeScreenLayoutBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull BottomBarMainCustomBinding bottomBarMainCustom,
      @NonNull BottomBarMainBinding bottomBarMainMain, @NonNull FrameLayout fragmentContainer,
      @NonNull MaterialSearchView materialSearchView, @NonNull TextView textviewTitle,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.bottomBarMainCustom = bottomBarMainCustom;
    this.bottomBarMainMain = bottomBarMainMain;
    this.fragmentContainer = fragmentContainer;
    this.materialSearchView = materialSearchView;
    this.textviewTitle = textviewTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeScreenLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeScreenLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the value handed to bind is the layout root and not the
    // parent.
    View root = inflater.inflate(R.layout.home_screen_layout, parent, false);
    // A true attachToParent needs a non-null parent, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeScreenLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.bottom_bar_main_custom;
      // Looked up as a plain View, because only the nested binding's bind needs its concrete type.
      View bottomBarMainCustom = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarMainCustom == null) {
        break missingId;
      }
      // The section is bound right after it is found, so any exception thrown by that bind
      // surfaces before the later ids here are checked.
      BottomBarMainCustomBinding bindingBottomBarMainCustom = BottomBarMainCustomBinding.bind(bottomBarMainCustom);

      id = R.id.bottom_bar_main_main;
      View bottomBarMainMain = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarMainMain == null) {
        break missingId;
      }
      // Same pattern as the custom bar: the view found under bottom_bar_main_main becomes the root
      // of a BottomBarMainBinding.
      BottomBarMainBinding bindingBottomBarMainMain = BottomBarMainBinding.bind(bottomBarMainMain);

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.materialSearchView;
      MaterialSearchView materialSearchView = ViewBindings.findChildViewById(rootView, id);
      if (materialSearchView == null) {
        break missingId;
      }

      id = R.id.textviewTitle;
      TextView textviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Argument order must follow the constructor, since the two nested bindings and several
      // views would otherwise be easy to swap.
      return new HomeScreenLayoutBinding((CoordinatorLayout) rootView, appbar,
          bindingBottomBarMainCustom, bindingBottomBarMainMain, fragmentContainer, materialSearchView,
          textviewTitle, toolbar);
    }
    // Only ids checked in this method reach this message; for the two included sections, only the
    // outer id is checked here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
