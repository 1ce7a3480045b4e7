/*
 * Wraps the content_pssx_tab view tree in an object whose final fields point at its named views,
 * so callers reach them without repeated lookups. Either inflate overload builds the tree and
 * passes it to bind, and bind can also be called on a tree inflated elsewhere. bind resolves each
 * view by id in a fixed order and builds the instance only when all are found. Otherwise it throws
 * a NullPointerException naming the first missing id. The root must be a LinearLayout, because
 * bind casts it for both the root field and contentAbout.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ContentPssxTabBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; it is the same object that bind stores in
   * contentAbout.
   */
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

  /**
   * Not a separate child: bind fills this with the root cast to LinearLayout, so it and getRoot()
   * refer to one view.
   */
  @NonNull
  public final LinearLayout contentAbout;

  @NonNull
  public final ImageView imageViewProductThumbnailPssx;

  @NonNull
  public final WebView pssxWebView;

  @NonNull
  public final TextView tvLoginPassword;

  @NonNull
  public final TextView tvLoginUsername;

  private ContentPssxTabBinding(@NonNull LinearLayout rootView,
      @NonNull Button activityPssButtonSave, @NonNull EditText activityPssEditTextPassword,
      @NonNull EditText activityPssEditTextUserName, @NonNull LinearLayout activityPssLinearLayout,
      @NonNull LinearLayout contentAbout, @NonNull ImageView imageViewProductThumbnailPssx,
      @NonNull WebView pssxWebView, @NonNull TextView tvLoginPassword,
      @NonNull TextView tvLoginUsername) {
    this.rootView = rootView;
    this.activityPssButtonSave = activityPssButtonSave;
    this.activityPssEditTextPassword = activityPssEditTextPassword;
    this.activityPssEditTextUserName = activityPssEditTextUserName;
    this.activityPssLinearLayout = activityPssLinearLayout;
    this.contentAbout = contentAbout;
    this.imageViewProductThumbnailPssx = imageViewProductThumbnailPssx;
    this.pssxWebView = pssxWebView;
    this.tvLoginPassword = tvLoginPassword;
    this.tvLoginUsername = tvLoginUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root typed as LinearLayout, narrowing the View return type declared by
    // ViewBinding.
    return rootView;
  }

  @NonNull
  public static ContentPssxTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPssxTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching is done by hand below. A null parent is fine when attachToParent is false, but
    // addView needs a non-null parent when it is true.
    View root = inflater.inflate(R.layout.content_pssx_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so a missing view throws only after the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static ContentPssxTabBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Breaking out of this labelled block skips the return and lands on the throw, with id still
    // holding the lookup that failed. For example, if the save button resolves but the password
    // field does not, id is R.id.activity_pss_editText_Password when the block exits.
    missingId: {
      id = R.id.activity_pss_button_save;
      // findChildViewById searches the root's descendants, not the root itself. Its result is a
      // generic cast, so a view with this id but a different class throws ClassCastException
      // instead of reaching the null check.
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

      // Taken from the root rather than looked up, so no id is recorded and this step cannot break
      // out of the block. A root that is not a LinearLayout throws ClassCastException here.
      LinearLayout contentAbout = (LinearLayout) rootView;

      id = R.id.imageView_product_thumbnail_pssx;
      ImageView imageViewProductThumbnailPssx = ViewBindings.findChildViewById(rootView, id);
      if (imageViewProductThumbnailPssx == null) {
        break missingId;
      }

      id = R.id.pssxWebView;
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

      return new ContentPssxTabBinding((LinearLayout) rootView, activityPssButtonSave,
          activityPssEditTextPassword, activityPssEditTextUserName, activityPssLinearLayout,
          contentAbout, imageViewProductThumbnailPssx, pssxWebView, tvLoginPassword,
          tvLoginUsername);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
