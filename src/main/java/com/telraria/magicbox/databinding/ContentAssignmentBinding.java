/*
 * Wraps the content_assignment layout, which has a ConstraintLayout root, and exposes a
 * FrameLayout container plus a nested binding for an included bottom navigation view. bind finds
 * each required child by ID in turn. Any absence jumps out of the labelled block, where the ID
 * last assigned is turned into its resource name for the NullPointerException message. Both
 * inflate overloads end in bind, so the same checks run however the view is produced.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ContentAssignmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationForFolderHierarchyBinding bottomNavigationForFolderHierarchy;

  @NonNull
  public final FrameLayout fragmentContainer;

  private ContentAssignmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationForFolderHierarchyBinding bottomNavigationForFolderHierarchy,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.bottomNavigationForFolderHierarchy = bottomNavigationForFolderHierarchy;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentAssignmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentAssignmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the binding wraps the layout root rather than parent. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.content_assignment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentAssignmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_navigation_for_folder_hierarchy;
      View bottomNavigationForFolderHierarchy = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationForFolderHierarchy == null) {
        break missingId;
      }
      // The found include root is handed to BottomNavigationForFolderHierarchyBinding.bind, and
      // the resulting binding is stored instead of the raw View. This step runs before
      // fragment_container is checked.
      BottomNavigationForFolderHierarchyBinding binding_bottomNavigationForFolderHierarchy = BottomNavigationForFolderHierarchyBinding.bind(bottomNavigationForFolderHierarchy);

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root cast happens only after every lookup succeeds. A missing child is therefore
      // reported before a wrong root type could raise ClassCastException.
      return new ContentAssignmentBinding((ConstraintLayout) rootView,
          binding_bottomNavigationForFolderHierarchy, fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
