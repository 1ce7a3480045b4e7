/*
 * Binds the views of the content_pssx layout, with a LinearLayout root, to typed fields. inflate
 * inflates the layout and hands its root to bind, which looks up seven child views by id in a
 * fixed order. The first null result ends the search, and bind throws with that id's resource
 * name. Only a full set of views reaches the private constructor. The root serves as both rootView
 * and contentAbout.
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

public final class ContentPssxBinding implements ViewBinding {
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
   * Only bind calls this private constructor, with views already checked for null. Its argument
   * order must match these parameters.
   */
  private ContentPssxBinding(@NonNull LinearLayout rootView,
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
  public static ContentPssxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPssxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false, so the returned view is the layout root that bind
    // expects. The parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.content_pssx, parent, false);
    // A null parent combined with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPssxBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing child view can be reported by name.
    int id;
    // Each step stores its id before searching. A break therefore carries the failing id out of
    // the block to the throw.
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

      // Reuses the root as contentAbout instead of searching for it, so both fields name one
      // object. A non-LinearLayout root throws ClassCastException at this cast, after four
      // lookups.
      LinearLayout contentAbout = (LinearLayout) rootView;

      id = R.id.pssxWebView;
      // Must be a WebView in the layout. Otherwise the assignment throws ClassCastException.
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

      return new ContentPssxBinding((LinearLayout) rootView, activityPssButtonSave,
          activityPssEditTextPassword, activityPssEditTextUserName, activityPssLinearLayout,
          contentAbout, pssxWebView, tvLoginPassword, tvLoginUsername);
    }
    // Reports only the first missing view, by its "package:type/entry" resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
