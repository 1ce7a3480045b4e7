/*
 * Binds the content_content_notes_link layout: a ConstraintLayout root with a WebView, a
 * ProgressBar and an included bottom navigation wrapped in its own binding. bind resolves the
 * include first, then uses the root as contentAbout, then requires progressbar and
 * webView_contentNotes_link. The first missing ID, held in id, becomes the NullPointerException
 * message. Both inflate overloads inflate without attaching and end in bind.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ContentContentNotesLinkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationForFolderHierarchyBinding bottomNavigationForFolderHierarchy;

  /**
   * Refers to the same ConstraintLayout object as rootView.
   */
  @NonNull
  public final ConstraintLayout contentAbout;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final WebView webViewContentNotesLink;

  private ContentContentNotesLinkBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationForFolderHierarchyBinding bottomNavigationForFolderHierarchy,
      @NonNull ConstraintLayout contentAbout, @NonNull ProgressBar progressbar,
      @NonNull WebView webViewContentNotesLink) {
    this.rootView = rootView;
    this.bottomNavigationForFolderHierarchy = bottomNavigationForFolderHierarchy;
    this.contentAbout = contentAbout;
    this.progressbar = progressbar;
    this.webViewContentNotesLink = webViewContentNotesLink;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentContentNotesLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout parameters during inflation. Attaching is done separately with
   * addView, which needs parent to be non-null whenever attachToParent is true.
   */
  @NonNull
  public static ContentContentNotesLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_content_notes_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentContentNotesLinkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottom_navigation_for_folder_hierarchy;
      View bottomNavigationForFolderHierarchy = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationForFolderHierarchy == null) {
        break missingId;
      }
      // The binding for the include is built as soon as its root is found. If a later lookup
      // fails, that binding is discarded along with the exception.
      BottomNavigationForFolderHierarchyBinding binding_bottomNavigationForFolderHierarchy = BottomNavigationForFolderHierarchyBinding.bind(bottomNavigationForFolderHierarchy);

      // A root that is not a ConstraintLayout throws ClassCastException here. At that point the
      // include has already been found, but progressbar has not yet been looked up.
      ConstraintLayout contentAbout = (ConstraintLayout) rootView;

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.webView_contentNotes_link;
      WebView webViewContentNotesLink = ViewBindings.findChildViewById(rootView, id);
      if (webViewContentNotesLink == null) {
        break missingId;
      }

      // rootView and contentAbout both receive the same cast root object.
      return new ContentContentNotesLinkBinding((ConstraintLayout) rootView,
          binding_bottomNavigationForFolderHierarchy, contentAbout, progressbar,
          webViewContentNotesLink);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
