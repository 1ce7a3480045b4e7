/*
 * Binds the assignment launch layout, whose RelativeLayout root holds three MagicBoxWebView
 * children and a ProgressBar. inflate builds R.layout.fragment_assignment_launch and hands its
 * root to bind. bind finds each child by id and throws NullPointerException naming the first one
 * that is missing; parentviewgroup is the one exception, taken from the root without a lookup.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.util.MagicBoxWebView;

public final class FragmentAssignmentLaunchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MagicBoxWebView assignmentsWebView;

  @NonNull
  public final MagicBoxWebView blogview;

  @NonNull
  public final MagicBoxWebView localAssignmentsWebView;

  /**
   * This field is not found by id. bind sets it to the root itself, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout parentviewgroup;

  @NonNull
  public final ProgressBar progressBarWebview;

  /**
   * Only bind calls this constructor, once every looked-up view is non-null.
   */
  private FragmentAssignmentLaunchBinding(@NonNull RelativeLayout rootView,
      @NonNull MagicBoxWebView assignmentsWebView, @NonNull MagicBoxWebView blogview,
      @NonNull MagicBoxWebView localAssignmentsWebView, @NonNull RelativeLayout parentviewgroup,
      @NonNull ProgressBar progressBarWebview) {
    this.rootView = rootView;
    this.assignmentsWebView = assignmentsWebView;
    this.blogview = blogview;
    this.localAssignmentsWebView = localAssignmentsWebView;
    this.parentviewgroup = parentviewgroup;
    this.progressBarWebview = progressBarWebview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssignmentLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAssignmentLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so that bind receives the layout's own root, not parent.
    View root = inflater.inflate(R.layout.fragment_assignment_launch, parent, false);
    // attachToParent true requires a non-null parent; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssignmentLaunchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If blogview is missing, id is R.id.blogview at the break, and neither
    // localAssignmentsWebView nor the progress bar is searched.
    missingId: {
      id = R.id.assignmentsWebView;
      MagicBoxWebView assignmentsWebView = ViewBindings.findChildViewById(rootView, id);
      if (assignmentsWebView == null) {
        break missingId;
      }

      id = R.id.blogview;
      MagicBoxWebView blogview = ViewBindings.findChildViewById(rootView, id);
      if (blogview == null) {
        break missingId;
      }

      id = R.id.localAssignmentsWebView;
      MagicBoxWebView localAssignmentsWebView = ViewBindings.findChildViewById(rootView, id);
      if (localAssignmentsWebView == null) {
        break missingId;
      }

      // No id is set for this step, because the root is used directly and cannot be missing. A
      // root that is not a RelativeLayout throws ClassCastException here, before the progress bar
      // is checked.
      RelativeLayout parentviewgroup = (RelativeLayout) rootView;

      id = R.id.progress_bar_webview;
      ProgressBar progressBarWebview = ViewBindings.findChildViewById(rootView, id);
      if (progressBarWebview == null) {
        break missingId;
      }

      return new FragmentAssignmentLaunchBinding((RelativeLayout) rootView, assignmentsWebView,
          blogview, localAssignmentsWebView, parentviewgroup, progressBarWebview);
    }
    // The failing id is turned into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
