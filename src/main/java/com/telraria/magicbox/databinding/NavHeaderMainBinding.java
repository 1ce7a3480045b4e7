/*
 * Gives typed access to the views of the nav_header_main layout, which holds two header views, an
 * app logo, a circular profile image, two text views and two nested linear layouts. The inflate
 * overloads create the layout and pass its root to bind, and callers with an existing root call
 * bind directly. bind resolves every child by id in a fixed order and returns a binding whose
 * fields are all non-null. If any required child is absent it throws, naming that id. Unlike some
 * sibling bindings, every field here is a child found by lookup, and none is the root itself.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.util.CircleImageView;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a plain View, so any view class carrying this id is accepted.
   */
  @NonNull
  public final View headerLine1;

  @NonNull
  public final View headerLine2;

  @NonNull
  public final ImageView imageViewAppLogo;

  @NonNull
  public final LinearLayout linearLayoutNavHeader;

  @NonNull
  public final CircleImageView profileImage;

  @NonNull
  public final LinearLayout profileLayout;

  @NonNull
  public final TextView textViewUsername;

  @NonNull
  public final TextView textViewWelcome;

  private NavHeaderMainBinding(@NonNull LinearLayout rootView, @NonNull View headerLine1,
      @NonNull View headerLine2, @NonNull ImageView imageViewAppLogo,
      @NonNull LinearLayout linearLayoutNavHeader, @NonNull CircleImageView profileImage,
      @NonNull LinearLayout profileLayout, @NonNull TextView textViewUsername,
      @NonNull TextView textViewWelcome) {
    this.rootView = rootView;
    this.headerLine1 = headerLine1;
    this.headerLine2 = headerLine2;
    this.imageViewAppLogo = imageViewAppLogo;
    this.linearLayoutNavHeader = linearLayoutNavHeader;
    this.profileImage = profileImage;
    this.profileLayout = profileLayout;
    this.textViewUsername = textViewUsername;
    this.textViewWelcome = textViewWelcome;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attach set to false so that bind gets the layout root itself.
    // Attaching is then done manually, and a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // Breaking out of the labeled block leaves id set to the missing view's id.
    int id;
    // The labeled block exits at the first missing view, with id still naming it, so only the
    // first absent view is reported.
    missingId: {
      id = R.id.header_line1;
      View headerLine1 = ViewBindings.findChildViewById(rootView, id);
      if (headerLine1 == null) {
        break missingId;
      }

      id = R.id.header_line2;
      View headerLine2 = ViewBindings.findChildViewById(rootView, id);
      if (headerLine2 == null) {
        break missingId;
      }

      id = R.id.imageView_app_logo;
      ImageView imageViewAppLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAppLogo == null) {
        break missingId;
      }

      id = R.id.linearLayout_nav_header;
      LinearLayout linearLayoutNavHeader = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutNavHeader == null) {
        break missingId;
      }

      id = R.id.profile_image;
      // The lookup result is cast to CircleImageView on assignment. A view with this id but of
      // another class throws ClassCastException instead of taking the missing-view path.
      CircleImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profileLayout;
      LinearLayout profileLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileLayout == null) {
        break missingId;
      }

      id = R.id.textView_username;
      TextView textViewUsername = ViewBindings.findChildViewById(rootView, id);
      if (textViewUsername == null) {
        break missingId;
      }

      id = R.id.textView_welcome;
      TextView textViewWelcome = ViewBindings.findChildViewById(rootView, id);
      if (textViewWelcome == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws after all children have been found.
      return new NavHeaderMainBinding((LinearLayout) rootView, headerLine1, headerLine2,
          imageViewAppLogo, linearLayoutNavHeader, profileImage, profileLayout, textViewUsername,
          textViewWelcome);
    }
    // This is reached only through a break, so id always holds the id of the lookup that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
