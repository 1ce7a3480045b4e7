/*
 * Binds the auto-assign content layout: a subtitle text and a list under a LinearLayout root. It
 * can be inflated on its own, or bound onto an existing tree as ActivityAutoAssignBinding.bind
 * does for its included view. bind checks the subtitle and then the list and throws with the
 * resource name of the first one missing. Unlike the screen bindings, it keeps the root only as
 * the private rootView.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

/**
 * Binding for R.layout.content_auto_assign. Its root is a LinearLayout; it requires
 * textViewSubTitle, recyclerView.
 */
public final class ContentAutoAssignBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewSubTitle;

  /**
   * Typed as the AndroidX RecyclerView, so the view with this id must be that class or a subclass.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private ContentAutoAssignBinding(@NonNull LinearLayout rootView, @NonNull TextView textViewSubTitle, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.textViewSubTitle = textViewSubTitle;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentAutoAssignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentAutoAssignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so bind receives the layout root; when attachToParent is true it is
    // added afterwards and parent must be non-null.
    View root = inflater.inflate(R.layout.content_auto_assign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentAutoAssignBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup, so a break leaves it naming the first missing view.
    missingId: {
      id = R.id.textViewSubTitle;
      TextView textViewSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubTitle == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; no other root type is accepted.
      return new ContentAutoAssignBinding((LinearLayout) rootView, textViewSubTitle, recyclerView);
    }
    // Reached only after a break; if only recyclerView is absent the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
