package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.telraria.magicbox.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * This is the same object as rootView, because bind casts the root rather than searching for it.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  /**
   * This field holds a nested binding rather than a View. HomeScreenLayoutBinding.bind builds it
   * from the view found under id rootHomeLayout.
   */
  @NonNull
  public final HomeScreenLayoutBinding rootHomeLayout;

  @NonNull
  public final TextView textCopyright;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navView, @NonNull HomeScreenLayoutBinding rootHomeLayout,
      @NonNull TextView textCopyright) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
    this.rootHomeLayout = rootHomeLayout;
    this.textCopyright = textCopyright;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a DrawerLayout fails with
      // ClassCastException before any missing id can be reported. id is still unassigned at this
      // point, but no break can happen before its first assignment.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.rootHomeLayout;
      // This lookup uses a plain View because the view is wrapped in a nested binding below. Only
      // its presence is checked here.
      View rootHomeLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootHomeLayout == null) {
        break missingId;
      }
      // The included subtree is bound before text_copyright is checked, so any exception thrown by
      // HomeScreenLayoutBinding.bind escapes first.
      HomeScreenLayoutBinding binding_rootHomeLayout = HomeScreenLayoutBinding.bind(rootHomeLayout);

      id = R.id.text_copyright;
      TextView textCopyright = ViewBindings.findChildViewById(rootView, id);
      if (textCopyright == null) {
        break missingId;
      }

      // The same root object is passed twice, once as rootView and once as drawerLayout.
      return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, navView,
          binding_rootHomeLayout, textCopyright);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
