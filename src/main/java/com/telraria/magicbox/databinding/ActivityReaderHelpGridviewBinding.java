/*
 * Connects the activity_reader_help_gridview layout to two typed fields, a grid view and a
 * toolbar, under a CoordinatorLayout root. inflate builds the view tree and hands it to bind,
 * which checks both ids and throws a NullPointerException naming the first one missing.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ActivityReaderHelpGridviewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityReaderHelpGridviewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull GridView gridView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.gridView = gridView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReaderHelpGridviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReaderHelpGridviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand below; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_reader_help_gridview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReaderHelpGridviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The grid is checked before the toolbar, so if both are missing the message names grid_view.
    missingId: {
      id = R.id.grid_view;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Both views were found by this point; the root must be a CoordinatorLayout or the cast
      // throws ClassCastException.
      return new ActivityReaderHelpGridviewBinding((CoordinatorLayout) rootView, gridView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
