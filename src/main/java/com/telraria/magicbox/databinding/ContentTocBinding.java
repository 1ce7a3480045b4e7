/*
 * Binds the content_toc view tree, a LinearLayout root that holds an ExpandableListView and a
 * TextView. inflate creates the tree and passes it to bind. bind takes the root itself as
 * contentAbout and finds the two children by id, throwing a NullPointerException that names the
 * first missing one.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ContentTocBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentAbout;

  @NonNull
  public final ExpandableListView expandableListView;

  @NonNull
  public final TextView textViewNoToc;

  private ContentTocBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentAbout,
      @NonNull ExpandableListView expandableListView, @NonNull TextView textViewNoToc) {
    this.rootView = rootView;
    this.contentAbout = contentAbout;
    this.expandableListView = expandableListView;
    this.textViewNoToc = textViewNoToc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentTocBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentTocBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the explicit addView below. parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.content_toc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentTocBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Runs before any id is set and never breaks out of the block. A root that is not a
      // LinearLayout throws ClassCastException here, so the throw below is never reached with id
      // unassigned.
      LinearLayout contentAbout = (LinearLayout) rootView;

      id = R.id.expandableListView;
      // Only the root's descendants are searched, so the root cannot satisfy this lookup even if
      // it carried the same id.
      ExpandableListView expandableListView = ViewBindings.findChildViewById(rootView, id);
      if (expandableListView == null) {
        break missingId;
      }

      id = R.id.textView_no_toc;
      TextView textViewNoToc = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoToc == null) {
        break missingId;
      }

      // rootView and contentAbout are the same object passed twice, once as the binding root and
      // once as a named field.
      return new ContentTocBinding((LinearLayout) rootView, contentAbout, expandableListView,
          textViewNoToc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
