/*
 * Binds the row_item_spanneble layout, which exposes only its LinearLayout root and no child
 * views. The inflate overloads create the root and hand it to bind, which just wraps it.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telraria.magicbox.R;

public final class RowItemSpannebleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private RowItemSpannebleBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowItemSpannebleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowItemSpannebleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added to parent only when asked; attaching requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.row_item_spanneble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowItemSpannebleBinding bind(@NonNull View rootView) {
    // With no child lookups, nothing else would reject a null root, so it is checked here
    // explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new RowItemSpannebleBinding((LinearLayout) rootView);
  }
}
