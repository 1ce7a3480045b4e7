/*
 * Binds the grade_row layout, whose root is itself a single TextView, so there is no id lookup.
 * bind casts the root and stores it twice, as rootView and as text, and both inflate overloads end
 * in that bind.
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

public final class GradeRowBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private GradeRowBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static GradeRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GradeRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached; the optional attach happens next.
    View root = inflater.inflate(R.layout.grade_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GradeRowBinding bind(@NonNull View rootView) {
    // A null root would pass the cast below unnoticed and produce a binding full of nulls, so it
    // is rejected here by name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException for any root that is not a TextView. After this, text and
    // getRoot() return the same object.
    TextView text = (TextView) rootView;

    return new GradeRowBinding((TextView) rootView, text);
  }
}
