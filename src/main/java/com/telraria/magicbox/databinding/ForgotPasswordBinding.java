/*
 * Binds the forgot-password layout, a FrameLayout root with an email field, submit and cancel
 * buttons and several text and layout views, to a holder with one final field per view. inflate
 * turns the layout resource into a tree and passes it to bind; bind looks up thirteen child IDs in
 * a fixed order, stops at the first one missing and throws with its resource name, or else builds
 * the instance. The rootlayout field needs no lookup: it is the root itself, so rootlayout and
 * getRoot() return the same object.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView activityImageViewBg;

  @NonNull
  public final LinearLayout contentlayout;

  @NonNull
  public final Button forgotPasswordButtonCancel;

  @NonNull
  public final Button forgotPasswordButtonSubmit;

  @NonNull
  public final EditText forgotPasswordEditTextUserEmail;

  @NonNull
  public final TextView forgotPasswordTextViewAppName;

  @NonNull
  public final TextView forgotPasswordTextViewPoweredBy;

  @NonNull
  public final TextView forgotPasswordTextViewSeparatorVertical;

  @NonNull
  public final LinearLayout linearLayoutIcon;

  @NonNull
  public final LinearLayout linearlayoutpassword;

  @NonNull
  public final LinearLayout linearlayoutusername;

  @NonNull
  public final LinearLayout llPoweredBy;

  /**
   * Same object as rootView, exposed as a public field; it comes from casting the root, not from
   * an ID lookup, so it cannot trigger the missing-ID error.
   */
  @NonNull
  public final FrameLayout rootlayout;

  @NonNull
  public final TextView titleResetPassword;

  /**
   * Private, so instances come only from bind, which has already found every argument.
   */
  private ForgotPasswordBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView activityImageViewBg, @NonNull LinearLayout contentlayout,
      @NonNull Button forgotPasswordButtonCancel, @NonNull Button forgotPasswordButtonSubmit,
      @NonNull EditText forgotPasswordEditTextUserEmail,
      @NonNull TextView forgotPasswordTextViewAppName,
      @NonNull TextView forgotPasswordTextViewPoweredBy,
      @NonNull TextView forgotPasswordTextViewSeparatorVertical,
      @NonNull LinearLayout linearLayoutIcon, @NonNull LinearLayout linearlayoutpassword,
      @NonNull LinearLayout linearlayoutusername, @NonNull LinearLayout llPoweredBy,
      @NonNull FrameLayout rootlayout, @NonNull TextView titleResetPassword) {
    this.rootView = rootView;
    this.activityImageViewBg = activityImageViewBg;
    this.contentlayout = contentlayout;
    this.forgotPasswordButtonCancel = forgotPasswordButtonCancel;
    this.forgotPasswordButtonSubmit = forgotPasswordButtonSubmit;
    this.forgotPasswordEditTextUserEmail = forgotPasswordEditTextUserEmail;
    this.forgotPasswordTextViewAppName = forgotPasswordTextViewAppName;
    this.forgotPasswordTextViewPoweredBy = forgotPasswordTextViewPoweredBy;
    this.forgotPasswordTextViewSeparatorVertical = forgotPasswordTextViewSeparatorVertical;
    this.linearLayoutIcon = linearLayoutIcon;
    this.linearlayoutpassword = linearlayoutpassword;
    this.linearlayoutusername = linearlayoutusername;
    this.llPoweredBy = llPoweredBy;
    this.rootlayout = rootlayout;
    this.titleResetPassword = titleResetPassword;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root rather than parent;
    // parent only supplies layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.forgot_password, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which therefore needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForgotPasswordBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block; its ID is then reported below.
    int id;
    missingId: {
      // The order of these checks decides which ID the error names: if both contentlayout and the
      // cancel button are missing, the block is left at contentlayout and only that name is
      // reported.
      id = R.id.activity_imageView_bg;
      // The generic lookup assigns to the declared type, so a view of another class under this ID
      // ends in ClassCastException rather than the missing-ID error.
      ImageView activityImageViewBg = ViewBindings.findChildViewById(rootView, id);
      if (activityImageViewBg == null) {
        break missingId;
      }

      id = R.id.contentlayout;
      LinearLayout contentlayout = ViewBindings.findChildViewById(rootView, id);
      if (contentlayout == null) {
        break missingId;
      }

      id = R.id.forgotPassword_button_cancel;
      Button forgotPasswordButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButtonCancel == null) {
        break missingId;
      }

      id = R.id.forgotPassword_button_submit;
      Button forgotPasswordButtonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButtonSubmit == null) {
        break missingId;
      }

      id = R.id.forgotPassword_editText_userEmail;
      EditText forgotPasswordEditTextUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordEditTextUserEmail == null) {
        break missingId;
      }

      id = R.id.forgotPassword_textView_appName;
      TextView forgotPasswordTextViewAppName = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordTextViewAppName == null) {
        break missingId;
      }

      id = R.id.forgotPassword_textView_poweredBy;
      TextView forgotPasswordTextViewPoweredBy = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordTextViewPoweredBy == null) {
        break missingId;
      }

      id = R.id.forgotPassword_textView_separator_vertical;
      TextView forgotPasswordTextViewSeparatorVertical = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordTextViewSeparatorVertical == null) {
        break missingId;
      }

      id = R.id.linearLayout_Icon;
      LinearLayout linearLayoutIcon = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutIcon == null) {
        break missingId;
      }

      id = R.id.linearlayoutpassword;
      LinearLayout linearlayoutpassword = ViewBindings.findChildViewById(rootView, id);
      if (linearlayoutpassword == null) {
        break missingId;
      }

      id = R.id.linearlayoutusername;
      LinearLayout linearlayoutusername = ViewBindings.findChildViewById(rootView, id);
      if (linearlayoutusername == null) {
        break missingId;
      }

      id = R.id.ll_powered_by;
      LinearLayout llPoweredBy = ViewBindings.findChildViewById(rootView, id);
      if (llPoweredBy == null) {
        break missingId;
      }

      // Taken by cast with no lookup or null check; if the root is not a FrameLayout this throws
      // ClassCastException before the title is looked up.
      FrameLayout rootlayout = (FrameLayout) rootView;

      id = R.id.title_reset_password;
      TextView titleResetPassword = ViewBindings.findChildViewById(rootView, id);
      if (titleResetPassword == null) {
        break missingId;
      }

      // Every lookup succeeded, so all thirteen found views plus the root and its rootlayout alias
      // go into the constructor.
      return new ForgotPasswordBinding((FrameLayout) rootView, activityImageViewBg, contentlayout,
          forgotPasswordButtonCancel, forgotPasswordButtonSubmit, forgotPasswordEditTextUserEmail,
          forgotPasswordTextViewAppName, forgotPasswordTextViewPoweredBy,
          forgotPasswordTextViewSeparatorVertical, linearLayoutIcon, linearlayoutpassword,
          linearlayoutusername, llPoweredBy, rootlayout, titleResetPassword);
    }
    // Reached only through a break; id still holds the failing ID, e.g. R.id.title_reset_password
    // when every earlier view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
