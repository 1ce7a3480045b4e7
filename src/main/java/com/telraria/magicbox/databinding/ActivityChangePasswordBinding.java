/*
 * Gives typed access to the change-password screen's views. These are an image, three text inputs
 * (old, new, confirm) each split into an outer TextInputLayout and an inner TextInputEditText, and
 * an update button. The inflate methods build the tree and hand it to bind. bind checks each
 * required child in declaration order, stops at the first missing one and throws with its resource
 * name. The root is cast once and stored twice, as the private rootView and as the public layout
 * field.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.telraria.magicbox.R;

/**
 * Binding for R.layout.activity_change_password. Its root is a LinearLayout with the id layout; it
 * requires imageView, textInputLayoutOldPassword, textInputEditTextOldPassword,
 * textInputLayoutNewPassword, textInputEditTextNewPassword, textInputLayoutConfirmPassword,
 * textInputEditTextConfirmPassword, updateButton.
 */
public final class ActivityChangePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object that getRoot returns; bind passes rootView for both parameters.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ImageView imageView;

  /**
   * The Material wrapper that shows the hint and error text for the old password; the typed value
   * lives in the paired TextInputEditText below.
   */
  @NonNull
  public final TextInputLayout textInputLayoutOldPassword;

  @NonNull
  public final TextInputEditText textInputEditTextOldPassword;

  @NonNull
  public final TextInputLayout textInputLayoutNewPassword;

  @NonNull
  public final TextInputEditText textInputEditTextNewPassword;

  @NonNull
  public final TextInputLayout textInputLayoutConfirmPassword;

  @NonNull
  public final TextInputEditText textInputEditTextConfirmPassword;

  @NonNull
  public final Button updateButton;

  private ActivityChangePasswordBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout, @NonNull ImageView imageView, @NonNull TextInputLayout textInputLayoutOldPassword, @NonNull TextInputEditText textInputEditTextOldPassword, @NonNull TextInputLayout textInputLayoutNewPassword, @NonNull TextInputEditText textInputEditTextNewPassword, @NonNull TextInputLayout textInputLayoutConfirmPassword, @NonNull TextInputEditText textInputEditTextConfirmPassword, @NonNull Button updateButton) {
    this.rootView = rootView;
    this.layout = layout;
    this.imageView = imageView;
    this.textInputLayoutOldPassword = textInputLayoutOldPassword;
    this.textInputEditTextOldPassword = textInputEditTextOldPassword;
    this.textInputLayoutNewPassword = textInputLayoutNewPassword;
    this.textInputEditTextNewPassword = textInputEditTextNewPassword;
    this.textInputLayoutConfirmPassword = textInputLayoutConfirmPassword;
    this.textInputEditTextConfirmPassword = textInputEditTextConfirmPassword;
    this.updateButton = updateButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no layout params are generated for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false; when attachToParent is true the root is added below, so bind gets
    // the layout root rather than the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so breaking out of this block leaves it holding the id
    // whose view was not found.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textInputLayoutOldPassword;
      // Each wrapper is looked up before its edit text, so if both are absent the message names
      // the wrapper, e.g. textInputLayoutOldPassword rather than textInputEditTextOldPassword.
      TextInputLayout textInputLayoutOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutOldPassword == null) {
        break missingId;
      }

      id = R.id.textInputEditTextOldPassword;
      TextInputEditText textInputEditTextOldPassword = ViewBindings.findChildViewById(rootView, id);
      if (textInputEditTextOldPassword == null) {
        break missingId;
      }

      id = R.id.textInputLayoutNewPassword;
      TextInputLayout textInputLayoutNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutNewPassword == null) {
        break missingId;
      }

      id = R.id.textInputEditTextNewPassword;
      TextInputEditText textInputEditTextNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (textInputEditTextNewPassword == null) {
        break missingId;
      }

      id = R.id.textInputLayoutConfirmPassword;
      TextInputLayout textInputLayoutConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutConfirmPassword == null) {
        break missingId;
      }

      id = R.id.textInputEditTextConfirmPassword;
      TextInputEditText textInputEditTextConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (textInputEditTextConfirmPassword == null) {
        break missingId;
      }

      id = R.id.updateButton;
      Button updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as the public layout field; a
      // root that is not a LinearLayout throws ClassCastException here.
      return new ActivityChangePasswordBinding((LinearLayout) rootView, (LinearLayout) rootView, imageView, textInputLayoutOldPassword, textInputEditTextOldPassword, textInputLayoutNewPassword, textInputEditTextNewPassword, textInputLayoutConfirmPassword, textInputEditTextConfirmPassword, updateButton);
    }
    // Reached only by a break; if updateButton alone is absent, id still holds R.id.updateButton
    // and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
