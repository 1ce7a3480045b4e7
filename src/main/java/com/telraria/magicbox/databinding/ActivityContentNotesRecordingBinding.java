/*
 * Binds the recording-note screen, which needs only a title text under its LinearLayout root. Both
 * inflate paths end in bind, which finds textviewTitle by id and throws with its resource name
 * when it is absent. The root is cast once and kept both as the private root and as the public
 * layout field.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

/**
 * Binding for R.layout.activity_content_notes_recording. Its root is a LinearLayout with the id
 * layout; it requires textviewTitle.
 */
public final class ActivityContentNotesRecordingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView textviewTitle;

  private ActivityContentNotesRecordingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout, @NonNull TextView textviewTitle) {
    this.rootView = rootView;
    this.layout = layout;
    this.textviewTitle = textviewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContentNotesRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContentNotesRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so bind gets the layout root; attaching is done afterwards with
    // addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_content_notes_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContentNotesRecordingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textviewTitle;
      TextView textviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewTitle == null) {
        break missingId;
      }

      // Fails with ClassCastException if the given root is not a LinearLayout.
      return new ActivityContentNotesRecordingBinding((LinearLayout) rootView, (LinearLayout) rootView, textviewTitle);
    }
    // Only one lookup comes before this, so the message always names textviewTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
