/*
 * Connects the views of the activity_profile layout to typed final fields so callers avoid their
 * own findViewById calls. Both inflate methods end in bind, and an existing view tree can also be
 * passed to bind directly. bind looks up every required child by id in a fixed order and stops at
 * the first one it cannot find. The nested content layout is exposed as its own binding object
 * rather than as a bare view.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.telraria.magicbox.R;

public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView buttonUpdate;

  /**
   * Holds a binding built over the included layout's root, so its child views are reached through
   * this object, not through a plain View.
   */
  @NonNull
  public final ContentProfileBinding include;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View view;

  private ActivityProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull TextView buttonUpdate,
      @NonNull ContentProfileBinding include, @NonNull Toolbar toolbar, @NonNull View view) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.buttonUpdate = buttonUpdate;
    this.include = include;
    this.toolbar = toolbar;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false still lets the parent supply layout params, and the view is added by
    // hand below; passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so when a break leaves the block it still holds the id
    // that was missing; if button_update is absent, the exception names button_update.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.button_update;
      TextView buttonUpdate = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpdate == null) {
        break missingId;
      }

      id = R.id.include;
      View include = ViewBindings.findChildViewById(rootView, id);
      if (include == null) {
        break missingId;
      }
      // The nested binding is built before the toolbar and view lookups run.
      ContentProfileBinding binding_include = ContentProfileBinding.bind(include);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new ActivityProfileBinding((ConstraintLayout) rootView, appBarLayout, buttonUpdate,
          binding_include, toolbar, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
