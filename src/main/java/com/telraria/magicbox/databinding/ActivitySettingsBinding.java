/*
 * Binds the settings screen, whose only required child is a done button under a LinearLayout root.
 * Both inflate paths end in bind. bind finds the button by id or throws with its resource name.
 * The root is kept both as the private root and as the public layout field.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

/**
 * Binding for R.layout.activity_settings. Its root is a LinearLayout with the id layout; it
 * requires buttonDone.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final Button buttonDone;

  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout, @NonNull Button buttonDone) {
    this.rootView = rootView;
    this.layout = layout;
    this.buttonDone = buttonDone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so bind gets the layout root; an attach the caller requests is done
    // with addView afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonDone;
      Button buttonDone = ViewBindings.findChildViewById(rootView, id);
      if (buttonDone == null) {
        break missingId;
      }

      // Casts the root to LinearLayout and passes it for both root fields; another root type
      // throws ClassCastException.
      return new ActivitySettingsBinding((LinearLayout) rootView, (LinearLayout) rootView, buttonDone);
    }
    // With one lookup, the message can only name buttonDone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
