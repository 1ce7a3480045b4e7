/*
 * Binds a layout whose RelativeLayout root holds a bottom navigation view to typed fields. Both
 * inflate overloads inflate the layout and then call bind. bind finds the navigation view by id
 * and throws if it is absent, so both fields are non-null in any instance. bottomBarMain is the
 * root itself, not a separate child.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telraria.magicbox.R;

public final class BottomBarMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomBarMain;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  private BottomBarMainBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomBarMain, @NonNull BottomNavigationView bottomNavigation) {
    this.rootView = rootView;
    this.bottomBarMain = bottomBarMain;
    this.bottomNavigation = bottomNavigation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater gets parent only to resolve layout params. With attachToParent true and a null
   * parent, addView throws NullPointerException.
   */
  @NonNull
  public static BottomBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_bar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBarMainBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // Cast without a check, so a root of any other type fails with ClassCastException before any
      // lookup runs.
      RelativeLayout bottomBarMain = (RelativeLayout) rootView;

      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      return new BottomBarMainBinding((RelativeLayout) rootView, bottomBarMain, bottomNavigation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
