/*
 * Binds the content_scrom_launch view tree: a ConstraintLayout root with a web view, a progress
 * bar, a LinearLayout and an included sub-layout. inflate creates the tree and hands it to bind.
 * bind finds each view by id in order and throws a NullPointerException naming the first id it
 * cannot find. The included sub-layout is exposed through its own binding class, built from the
 * child view found under bottom_navigation_for_folder_hierarchy.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ContentScromLaunchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationForFolderHierarchyBinding bottomNavigationForFolderHierarchy;

  /**
   * Unlike in ContentPssxTabBinding, this is a child looked up by R.id.content_about, not the root
   * itself.
   */
  @NonNull
  public final LinearLayout contentAbout;

  @NonNull
  public final WebView privacyPolicyWebView;

  @NonNull
  public final ProgressBar progressor;

  private ContentScromLaunchBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationForFolderHierarchyBinding bottomNavigationForFolderHierarchy,
      @NonNull LinearLayout contentAbout, @NonNull WebView privacyPolicyWebView,
      @NonNull ProgressBar progressor) {
    this.rootView = rootView;
    this.bottomNavigationForFolderHierarchy = bottomNavigationForFolderHierarchy;
    this.contentAbout = contentAbout;
    this.privacyPolicyWebView = privacyPolicyWebView;
    this.progressor = progressor;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentScromLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentScromLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root take layout params from it while attaching stays off. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.content_scrom_launch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentScromLaunchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.bottom_navigation_for_folder_hierarchy;
      // Fetched as a plain View so the null check and id recording happen here, before the nested
      // binding is built from it.
      View bottomNavigationForFolderHierarchy = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationForFolderHierarchy == null) {
        break missingId;
      }
      // Delegates to the nested binding's bind, which resolves the views inside the include.
      // Anything it throws propagates out of this method unchanged.
      BottomNavigationForFolderHierarchyBinding binding_bottomNavigationForFolderHierarchy = BottomNavigationForFolderHierarchyBinding.bind(bottomNavigationForFolderHierarchy);

      id = R.id.content_about;
      LinearLayout contentAbout = ViewBindings.findChildViewById(rootView, id);
      if (contentAbout == null) {
        break missingId;
      }

      id = R.id.privacyPolicyWebView;
      WebView privacyPolicyWebView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyWebView == null) {
        break missingId;
      }

      id = R.id.progressor;
      ProgressBar progressor = ViewBindings.findChildViewById(rootView, id);
      if (progressor == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only at construction, so a root of another type
      // passes every lookup and then throws ClassCastException here.
      return new ContentScromLaunchBinding((ConstraintLayout) rootView,
          binding_bottomNavigationForFolderHierarchy, contentAbout, privacyPolicyWebView,
          progressor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
