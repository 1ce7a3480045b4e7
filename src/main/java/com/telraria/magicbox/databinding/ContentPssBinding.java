/*
 * Binds the views of the content_pss layout, whose root is a LinearLayout, to typed fields.
 * inflate inflates the layout and passes the root to bind. bind looks up seven child views by id
 * in order, stops at the first one missing and throws with that id's resource name. Only when all
 * seven are found does it call the private constructor. The root fills both rootView and
 * contentAbout.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ContentPssBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button activityPssButtonSave;

  @NonNull
  public final EditText activityPssEditTextPassword;

  @NonNull
  public final EditText activityPssEditTextUserName;

  @NonNull
  public final LinearLayout activityPssLinearLayout;

  @NonNull
  public final LinearLayout contentAbout;

  @NonNull
  public final WebView pssxWebView;

  @NonNull
  public final TextView tvLoginPassword;

  @NonNull
  public final TextView tvLoginUsername;

  /**
   * Private, so only bind creates instances. Arguments must follow this parameter order, and
   * same-typed swaps would compile unnoticed.
   */
  private ContentPssBinding(@NonNull LinearLayout rootView,
      @NonNull Button activityPssButtonSave, @NonNull EditText activityPssEditTextPassword,
      @NonNull EditText activityPssEditTextUserName, @NonNull LinearLayout activityPssLinearLayout,
      @NonNull LinearLayout contentAbout, @NonNull WebView pssxWebView,
      @NonNull TextView tvLoginPassword, @NonNull TextView tvLoginUsername) {
    this.rootView = rootView;
    this.activityPssButtonSave = activityPssButtonSave;
    this.activityPssEditTextPassword = activityPssEditTextPassword;
    this.activityPssEditTextUserName = activityPssEditTextUserName;
    this.activityPssLinearLayout = activityPssLinearLayout;
    this.contentAbout = contentAbout;
    this.pssxWebView = pssxWebView;
    this.tvLoginPassword = tvLoginPassword;
    this.tvLoginUsername = tvLoginUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPssBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPssBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent. The parent is still used to build LayoutParams.
    View root = inflater.inflate(R.layout.content_pss, parent, false);
    // Needs a non-null parent when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPssBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing child view can be reported by name.
    int id;
    // id always holds the lookup in progress, so a break leaves the failing id available for the
    // message below.
    missingId: {
      id = R.id.activity_pss_button_save;
      Button activityPssButtonSave = ViewBindings.findChildViewById(rootView, id);
      if (activityPssButtonSave == null) {
        break missingId;
      }

      id = R.id.activity_pss_editText_Password;
      EditText activityPssEditTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (activityPssEditTextPassword == null) {
        break missingId;
      }

      id = R.id.activity_pss_editText_UserName;
      EditText activityPssEditTextUserName = ViewBindings.findChildViewById(rootView, id);
      if (activityPssEditTextUserName == null) {
        break missingId;
      }

      id = R.id.activity_pss_linearLayout;
      LinearLayout activityPssLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityPssLinearLayout == null) {
        break missingId;
      }

      // The root is not looked up by id; it is reused as contentAbout, so getRoot() and
      // contentAbout return the same object. This cast runs mid-sequence, so a root of another
      // type fails here only after the first four lookups have succeeded.
      LinearLayout contentAbout = (LinearLayout) rootView;

      id = R.id.pssxWebView;
      // The result is assigned to WebView unchecked. A view of another class with this id throws
      // ClassCastException here.
      WebView pssxWebView = ViewBindings.findChildViewById(rootView, id);
      if (pssxWebView == null) {
        break missingId;
      }

      id = R.id.tv_login_password;
      TextView tvLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginPassword == null) {
        break missingId;
      }

      id = R.id.tv_login_username;
      TextView tvLoginUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginUsername == null) {
        break missingId;
      }

      return new ContentPssBinding((LinearLayout) rootView, activityPssButtonSave,
          activityPssEditTextPassword, activityPssEditTextUserName, activityPssLinearLayout,
          contentAbout, pssxWebView, tvLoginPassword, tvLoginUsername);
    }
    // Converts the id of the first missing view into its resource name. Later ids were never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
