/*
 * Binds the content_notification layout, a RelativeLayout root holding a FrameLayout, to typed
 * fields. inflate creates the view tree and passes it to bind. bind exposes the root as
 * contentNotification and looks up the FrameLayout by id, throwing if it is absent. Each instance
 * holds references to exactly one inflated tree.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ContentNotificationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView, since bind assigns the cast root to it rather than searching for
   * it.
   */
  @NonNull
  public final RelativeLayout contentNotification;

  /**
   * The only child that bind looks up, so it is the only view whose absence can raise the
   * missing-view error.
   */
  @NonNull
  public final FrameLayout fragmentFrame;

  private ContentNotificationBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentNotification, @NonNull FrameLayout fragmentFrame) {
    this.rootView = rootView;
    this.contentNotification = contentNotification;
    this.fragmentFrame = fragmentFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets layout params from the parent here, but it is added to that parent only on the
    // next step, when attachToParent is true.
    View root = inflater.inflate(R.layout.content_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentNotificationBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      // Casting the root first means a root that is not a RelativeLayout fails with
      // ClassCastException before the FrameLayout lookup.
      RelativeLayout contentNotification = (RelativeLayout) rootView;

      id = R.id.fragment_frame;
      FrameLayout fragmentFrame = ViewBindings.findChildViewById(rootView, id);
      if (fragmentFrame == null) {
        break missingId;
      }

      return new ContentNotificationBinding((RelativeLayout) rootView, contentNotification,
          fragmentFrame);
    }
    // Only fragment_frame can be missing here, so the resource name always refers to it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
