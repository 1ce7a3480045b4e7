/*
 * Wraps the library_sort_top_bar_resources layout: a LinearLayout root holding two required
 * ToggleButtons. bind looks up button_class, then button_teacher, and throws a
 * NullPointerException naming the first one absent. It then exposes the root twice, through
 * getRoot and as libFilterBar. Both inflate methods build the hierarchy and end in bind.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class LibrarySortTopBarResourcesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToggleButton buttonClass;

  @NonNull
  public final ToggleButton buttonTeacher;

  /**
   * Same view as rootView; bind takes it from the root by cast, not by an id lookup, so the two
   * fields are never different objects.
   */
  @NonNull
  public final LinearLayout libFilterBar;

  private LibrarySortTopBarResourcesBinding(@NonNull LinearLayout rootView,
      @NonNull ToggleButton buttonClass, @NonNull ToggleButton buttonTeacher,
      @NonNull LinearLayout libFilterBar) {
    this.rootView = rootView;
    this.buttonClass = buttonClass;
    this.buttonTeacher = buttonTeacher;
    this.libFilterBar = libFilterBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibrarySortTopBarResourcesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with parent for layout parameters but attach false, then adds the root by hand if
   * attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static LibrarySortTopBarResourcesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.library_sort_top_bar_resources, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibrarySortTopBarResourcesBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing required view; id then names it.
    int id;
    missingId: {
      id = R.id.button_class;
      ToggleButton buttonClass = ViewBindings.findChildViewById(rootView, id);
      if (buttonClass == null) {
        break missingId;
      }

      id = R.id.button_teacher;
      ToggleButton buttonTeacher = ViewBindings.findChildViewById(rootView, id);
      if (buttonTeacher == null) {
        break missingId;
      }

      // The cast sits after both lookups. A root that is not a LinearLayout fails here with
      // ClassCastException only once both toggle buttons were found; if a button is missing, the
      // NullPointerException comes first.
      LinearLayout libFilterBar = (LinearLayout) rootView;

      return new LibrarySortTopBarResourcesBinding((LinearLayout) rootView, buttonClass,
          buttonTeacher, libFilterBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
