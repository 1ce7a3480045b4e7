/*
 * Wraps the library_redeem_code layout: a ConstraintLayout root holding a single required Button.
 * inflate creates the hierarchy and passes it to bind. bind looks the button up below the root,
 * throws a NullPointerException carrying the resource name when it is missing, and otherwise
 * returns a holder with final references.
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

public final class LibraryRedeemCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonRedeemCode;

  private LibraryRedeemCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonRedeemCode) {
    this.rootView = rootView;
    this.buttonRedeemCode = buttonRedeemCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LibraryRedeemCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout parameters but is never attached to by the inflater; the manual
   * addView makes a null parent with attachToParent true throw NullPointerException.
   */
  @NonNull
  public static LibraryRedeemCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.library_redeem_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LibraryRedeemCodeBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing required view; id then names it.
    int id;
    missingId: {
      id = R.id.button_redeem_code;
      Button buttonRedeemCode = ViewBindings.findChildViewById(rootView, id);
      if (buttonRedeemCode == null) {
        break missingId;
      }

      // Cast deferred until the button lookup succeeds, so a missing button is reported before any
      // ClassCastException from a wrongly typed root.
      return new LibraryRedeemCodeBinding((ConstraintLayout) rootView, buttonRedeemCode);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
