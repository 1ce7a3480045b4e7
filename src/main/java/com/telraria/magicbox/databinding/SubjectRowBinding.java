/*
 * Wraps the subject_row layout, whose root is a single TextView, so the root itself is the only
 * view bound and no child IDs are looked up.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telraria.magicbox.R;

public final class SubjectRowBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private SubjectRowBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the TextView itself rather than the parent,
    // which the cast in bind depends on.
    View root = inflater.inflate(R.layout.subject_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectRowBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else would catch a null view, so the check is made here. A
    // non-null view that is not a TextView fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SubjectRowBinding((TextView) rootView);
  }
}
