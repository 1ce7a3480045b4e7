/*
 * Binds a ConstraintLayout root with two image views, a left one and a right one, to typed fields.
 * inflate builds the view tree from the layout and hands its root to bind. bind looks up both
 * images by id, left first, and only then calls the private constructor, so no instance exists
 * with a missing image. The root is exposed twice, through getRoot and as
 * bottomNavigationForFolderHierarchy.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class BottomNavigationForFolderHierarchyBinding implements ViewBinding {
  /**
   * The same view as bottomNavigationForFolderHierarchy, because bind passes the root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomNavigationForFolderHierarchy;

  @NonNull
  public final ImageView leftNavigation;

  @NonNull
  public final ImageView rightNavigation;

  private BottomNavigationForFolderHierarchyBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomNavigationForFolderHierarchy,
      @NonNull ImageView leftNavigation, @NonNull ImageView rightNavigation) {
    this.rootView = rootView;
    this.bottomNavigationForFolderHierarchy = bottomNavigationForFolderHierarchy;
    this.leftNavigation = leftNavigation;
    this.rightNavigation = rightNavigation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNavigationForFolderHierarchyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only informs the root's layout params. Attaching, when requested, happens after
   * inflation through addView, so a null parent with attachToParent true throws
   * NullPointerException.
   */
  @NonNull
  public static BottomNavigationForFolderHierarchyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_navigation_for_folder_hierarchy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomNavigationForFolderHierarchyBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      ConstraintLayout bottomNavigationForFolderHierarchy = (ConstraintLayout) rootView;

      id = R.id.left_navigation;
      ImageView leftNavigation = ViewBindings.findChildViewById(rootView, id);
      if (leftNavigation == null) {
        break missingId;
      }

      // Reached only when the left image was found. If both images are missing, the error names
      // left_navigation, since that one is checked first.
      id = R.id.right_navigation;
      ImageView rightNavigation = ViewBindings.findChildViewById(rootView, id);
      if (rightNavigation == null) {
        break missingId;
      }

      return new BottomNavigationForFolderHierarchyBinding((ConstraintLayout) rootView,
          bottomNavigationForFolderHierarchy, leftNavigation, rightNavigation);
    }
    // getResourceName converts the numeric id back to its full resource name, so the message names
    // the view, for example right_navigation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
