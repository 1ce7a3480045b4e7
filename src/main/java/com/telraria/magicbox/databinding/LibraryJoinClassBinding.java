/*
 * Wraps the library_join_class layout, which has a ConstraintLayout root and one required Button.
 * Both inflate methods end in bind. bind finds the button by id below the root and throws a
 * NullPointerException naming that id if the button is absent. Otherwise it stores root and button
 * in final fields.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class LibraryJoinClassBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonJoinClass;

  private LibraryJoinClassBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonJoinClass) {
    this.rootView = rootView;
    this.buttonJoinClass = buttonJoinClass;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryJoinClassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent only for layout parameters, then adds the root by hand if asked;
   * attachToParent true with a null parent throws NullPointerException.
   */
  @NonNull
  public static LibraryJoinClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.library_join_class, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibraryJoinClassBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing required view; id then names it.
    int id;
    missingId: {
      id = R.id.button_join_class;
      Button buttonJoinClass = ViewBindings.findChildViewById(rootView, id);
      if (buttonJoinClass == null) {
        break missingId;
      }

      // The root is cast only here, after the button was found, so a root that is not a
      // ConstraintLayout fails with ClassCastException instead of the missing-view message.
      return new LibraryJoinClassBinding((ConstraintLayout) rootView, buttonJoinClass);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
