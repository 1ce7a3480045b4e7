/*
 * Binds a layout made of a RelativeLayout root with a single LinearLayout child to typed fields.
 * Inflation always goes through bind, which checks for that one required child and then builds the
 * instance. If the child is missing, bind throws a NullPointerException naming the missing id
 * instead of returning. bottomBarMainCustom and getRoot refer to the same root view.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class BottomBarMainCustomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomBarMainCustom;

  @NonNull
  public final LinearLayout bottomNavigationCustom;

  private BottomBarMainCustomBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomBarMainCustom,
      @NonNull LinearLayout bottomNavigationCustom) {
    this.rootView = rootView;
    this.bottomBarMainCustom = bottomBarMainCustom;
    this.bottomNavigationCustom = bottomNavigationCustom;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBarMainCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, the root is returned unattached and the caller decides where to add
   * it. With true, parent must be non-null or addView throws.
   */
  @NonNull
  public static BottomBarMainCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_bar_main_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBarMainCustomBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      RelativeLayout bottomBarMainCustom = (RelativeLayout) rootView;

      id = R.id.bottom_navigation_custom;
      // Only the root's descendants are searched, which is why the root itself is cast above
      // rather than looked up.
      LinearLayout bottomNavigationCustom = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationCustom == null) {
        break missingId;
      }

      return new BottomBarMainCustomBinding((RelativeLayout) rootView, bottomBarMainCustom,
          bottomNavigationCustom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
