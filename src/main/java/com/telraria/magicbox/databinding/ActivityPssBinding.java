/*
 * Connects the views of the activity_pss layout to typed final fields: a back image, a close
 * image, a title text and a toolbar under a CoordinatorLayout root. Both inflate methods end in
 * bind, which checks each required child id in order and throws a NullPointerException naming the
 * first id it cannot find.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ActivityPssBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView backImageView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView textviewTitle;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPssBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView backImageView, @NonNull ImageView closeButton,
      @NonNull TextView textviewTitle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.backImageView = backImageView;
    this.closeButton = closeButton;
    this.textviewTitle = textviewTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPssBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPssBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added by hand, so it joins the parent only once;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_pss, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPssBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this block early skips the constructor, and id keeps the value of the failed lookup,
    // which is the id reported below.
    missingId: {
      id = R.id.backImageView;
      // The result is assigned through the generic return type, so a view under this id of some
      // other class fails with ClassCastException rather than returning null.
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.textviewTitle;
      TextView textviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the root must be a CoordinatorLayout or the
      // cast throws.
      return new ActivityPssBinding((CoordinatorLayout) rootView, backImageView, closeButton,
          textviewTitle, toolbar);
    }
    // Turns the numeric id into its resource name in package:id/name form, so a missing toolbar
    // gives a message ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
