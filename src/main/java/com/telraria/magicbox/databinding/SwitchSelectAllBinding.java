/*
 * Binds the switch_select_all layout, a LinearLayout root that contains a SwitchCompat with the ID
 * switch_select_all. Either inflate overload feeds the inflated root to bind, which looks up the
 * switch and throws a NullPointerException naming that ID when it is absent.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

/**
 * this layout have switch select all
 */
public final class SwitchSelectAllBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat switchSelectAll;

  /**
   * Refers to the same LinearLayout as rootView, so this field and getRoot() return one object.
   */
  @NonNull
  public final LinearLayout switchSelectAllLayout;

  private SwitchSelectAllBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchCompat switchSelectAll, @NonNull LinearLayout switchSelectAllLayout) {
    this.rootView = rootView;
    this.switchSelectAll = switchSelectAll;
    this.switchSelectAllLayout = switchSelectAllLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchSelectAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchSelectAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only provides layout parameters for the root, and attaching happens
    // afterwards. If attachToParent is true, the parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.switch_select_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchSelectAllBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.switch_select_all;
      SwitchCompat switchSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (switchSelectAll == null) {
        break missingId;
      }

      // The root is reused here instead of being looked up, and it is cast again for the
      // constructor; a root that is not a LinearLayout throws ClassCastException.
      LinearLayout switchSelectAllLayout = (LinearLayout) rootView;

      return new SwitchSelectAllBinding((LinearLayout) rootView, switchSelectAll,
          switchSelectAllLayout);
    }
    // Reached only when the switch lookup broke out, so id still holds R.id.switch_select_all, and
    // getResourceName turns it into the name appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
