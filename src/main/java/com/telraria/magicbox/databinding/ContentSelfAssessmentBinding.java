/*
 * Binds the content_self_assessment view tree, a ConstraintLayout root holding a progress bar and
 * a web view. inflate creates the tree and passes it to bind. bind looks up both views by id and
 * either returns the binding or throws a NullPointerException naming the missing id.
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

public final class ContentSelfAssessmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressor;

  @NonNull
  public final WebView selfAssessmentWebView;

  private ContentSelfAssessmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressor, @NonNull WebView selfAssessmentWebView) {
    this.rootView = rootView;
    this.progressor = progressor;
    this.selfAssessmentWebView = selfAssessmentWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentSelfAssessmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentSelfAssessmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left off so addView below can do it. parent may be null only when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.content_self_assessment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentSelfAssessmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // progressor is looked up first, so if both views are missing only R.id.progressor is
    // reported; the first null exits the block.
    missingId: {
      id = R.id.progressor;
      ProgressBar progressor = ViewBindings.findChildViewById(rootView, id);
      if (progressor == null) {
        break missingId;
      }

      id = R.id.selfAssessmentWebView;
      WebView selfAssessmentWebView = ViewBindings.findChildViewById(rootView, id);
      if (selfAssessmentWebView == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast after both lookups have succeeded.
      return new ContentSelfAssessmentBinding((ConstraintLayout) rootView, progressor,
          selfAssessmentWebView);
    }
    // Reached only through a break, so id is always the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
