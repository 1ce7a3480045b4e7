/*
 * Wraps a layout whose root is itself a TextView, so binding does no child lookup and has no
 * missing-ID error.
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

public final class FilterListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textViewFilterTextButton;

  private FilterListItemBinding(@NonNull TextView rootView,
      @NonNull TextView textViewFilterTextButton) {
    this.rootView = rootView;
    this.textViewFilterTextButton = textViewFilterTextButton;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.filter_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterListItemBinding bind(@NonNull View rootView) {
    // With no ID lookups to fail, this explicit check is the only guard before the casts, and its
    // message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The named text field is the root itself: both references point at one view, so a change
    // through either shows in the other.
    TextView textViewFilterTextButton = (TextView) rootView;

    // The cast requires the layout root to be a TextView.
    return new FilterListItemBinding((TextView) rootView, textViewFilterTextButton);
  }
}
