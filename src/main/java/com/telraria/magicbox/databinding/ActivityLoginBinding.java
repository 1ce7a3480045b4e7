/*
 * Turns the activity_login layout into an object whose fields point straight at its views, so
 * callers avoid repeated id searches. Either inflate creates the view tree and passes its root to
 * bind, or a caller passes an existing root to bind directly. bind finds each view by id in a
 * fixed order, stops at the first required view that is missing, and throws a NullPointerException
 * that names it. Two separator views may be absent. Once every required lookup succeeds, the
 * private constructor stores all references and the binding does not change afterwards.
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

/**
 * Instances come only from bind through the private constructor, so every field marked NonNull has
 * already passed a null check by the time a caller sees it.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Holds the root, either inflated or supplied, cast to FrameLayout. getRoot returns it, and
   * rootlayout refers to the same object.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is final and is set once in the constructor. Callers read views directly
   * from these fields instead of calling findViewById again.
   */
  @NonNull
  public final ImageView activityImageViewBg;

  @NonNull
  public final Button activityLoginButtonLogin;

  @NonNull
  public final Button activityLoginButtonLoginClassLink;

  @NonNull
  public final Button activityLoginButtonLoginClever;

  @NonNull
  public final Button activityLoginButtonLoginGg4lSso;

  @NonNull
  public final Button activityLoginButtonLoginGiisSso;

  @NonNull
  public final Button activityLoginButtonLoginGoogleClassRoom;

  @NonNull
  public final Button activityLoginButtonLoginLti;

  @NonNull
  public final Button activityLoginButtonLoginPluralPublishing;

  @NonNull
  public final Button activityLoginButtonLoginSaml;

  @NonNull
  public final EditText activityLoginEditTextPassword;

  @NonNull
  public final EditText activityLoginEditTextUserName;

  @NonNull
  public final LinearLayout activityLoginLinearLayout;

  @NonNull
  public final LinearLayout activityLoginLinearLayoutLoginClassLink;

  @NonNull
  public final LinearLayout activityLoginLinearLayoutLoginClever;

  @NonNull
  public final LinearLayout activityLoginLinearLayoutLoginGg4lSso;

  @NonNull
  public final LinearLayout activityLoginLinearLayoutLoginGiisSso;

  @NonNull
  public final LinearLayout activityLoginLinearLayoutLoginGoogleClassRoom;

  @NonNull
  public final LinearLayout activityLoginLinearLayoutLoginLti;

  @NonNull
  public final LinearLayout activityLoginLinearLayoutLoginPluralPublishing;

  @NonNull
  public final LinearLayout activityLoginLinearLayoutLoginSaml;

  @NonNull
  public final TextView activityLoginTextViewForgotPassword;

  @NonNull
  public final TextView activityLoginTextViewPrivacyPolicy;

  @NonNull
  public final TextView activityLoginTextViewSignUp;

  @NonNull
  public final TextView activityLoginTextViewTermsAndCondition;

  @NonNull
  public final LinearLayout contentlayout;

  @NonNull
  public final TextView forgotPasswordTextViewAppName;

  @NonNull
  public final TextView forgotPasswordTextViewPoweredBy;

  @NonNull
  public final TextView forgotPasswordTextViewSeparatorVertical;

  @NonNull
  public final TextView forgotPasswordTextViewSeparatorVerticalLeft;

  /**
   * This field is Nullable because bind stores whatever its lookup returns without checking it.
   * Code that uses this field must test it for null first.
   */
  @Nullable
  public final TextView forgotPasswordTextViewSeparatorVerticalLeft4;

  @NonNull
  public final TextView forgotPasswordTextViewSeparatorVerticalRight;

  /**
   * Like the left counterpart, this field may be null when the layout in use has no view with this
   * id, and bind does not treat that as an error.
   */
  @Nullable
  public final TextView forgotPasswordTextViewSeparatorVerticalRight4;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearLayoutIcon;

  @NonNull
  public final LinearLayout linearLayoutOR;

  @NonNull
  public final LinearLayout llPoweredBy;

  @NonNull
  public final TextView or;

  /**
   * This field is not found by id. bind casts the root itself into it, so it is the same object
   * getRoot returns.
   */
  @NonNull
  public final FrameLayout rootlayout;

  @NonNull
  public final TextView termsAndConditionsTextViewSeparatorVertical;

  /**
   * The constructor only stores references and performs no checks of its own. The non-null
   * guarantee for the NonNull fields therefore rests entirely on bind, its only caller here.
   */
  private ActivityLoginBinding(@NonNull FrameLayout rootView, @NonNull ImageView activityImageViewBg,
      @NonNull Button activityLoginButtonLogin, @NonNull Button activityLoginButtonLoginClassLink,
      @NonNull Button activityLoginButtonLoginClever, @NonNull Button activityLoginButtonLoginGg4lSso,
      @NonNull Button activityLoginButtonLoginGiisSso,
      @NonNull Button activityLoginButtonLoginGoogleClassRoom,
      @NonNull Button activityLoginButtonLoginLti,
      @NonNull Button activityLoginButtonLoginPluralPublishing,
      @NonNull Button activityLoginButtonLoginSaml,
      @NonNull EditText activityLoginEditTextPassword,
      @NonNull EditText activityLoginEditTextUserName,
      @NonNull LinearLayout activityLoginLinearLayout,
      @NonNull LinearLayout activityLoginLinearLayoutLoginClassLink,
      @NonNull LinearLayout activityLoginLinearLayoutLoginClever,
      @NonNull LinearLayout activityLoginLinearLayoutLoginGg4lSso,
      @NonNull LinearLayout activityLoginLinearLayoutLoginGiisSso,
      @NonNull LinearLayout activityLoginLinearLayoutLoginGoogleClassRoom,
      @NonNull LinearLayout activityLoginLinearLayoutLoginLti,
      @NonNull LinearLayout activityLoginLinearLayoutLoginPluralPublishing,
      @NonNull LinearLayout activityLoginLinearLayoutLoginSaml,
      @NonNull TextView activityLoginTextViewForgotPassword,
      @NonNull TextView activityLoginTextViewPrivacyPolicy,
      @NonNull TextView activityLoginTextViewSignUp,
      @NonNull TextView activityLoginTextViewTermsAndCondition,
      @NonNull LinearLayout contentlayout, @NonNull TextView forgotPasswordTextViewAppName,
      @NonNull TextView forgotPasswordTextViewPoweredBy,
      @NonNull TextView forgotPasswordTextViewSeparatorVertical,
      @NonNull TextView forgotPasswordTextViewSeparatorVerticalLeft,
      @Nullable TextView forgotPasswordTextViewSeparatorVerticalLeft4,
      @NonNull TextView forgotPasswordTextViewSeparatorVerticalRight,
      @Nullable TextView forgotPasswordTextViewSeparatorVerticalRight4,
      @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayoutIcon,
      @NonNull LinearLayout linearLayoutOR, @NonNull LinearLayout llPoweredBy, @NonNull TextView or,
      @NonNull FrameLayout rootlayout, @NonNull TextView termsAndConditionsTextViewSeparatorVertical) {
    this.rootView = rootView;
    this.activityImageViewBg = activityImageViewBg;
    this.activityLoginButtonLogin = activityLoginButtonLogin;
    this.activityLoginButtonLoginClassLink = activityLoginButtonLoginClassLink;
    this.activityLoginButtonLoginClever = activityLoginButtonLoginClever;
    this.activityLoginButtonLoginGg4lSso = activityLoginButtonLoginGg4lSso;
    this.activityLoginButtonLoginGiisSso = activityLoginButtonLoginGiisSso;
    this.activityLoginButtonLoginGoogleClassRoom = activityLoginButtonLoginGoogleClassRoom;
    this.activityLoginButtonLoginLti = activityLoginButtonLoginLti;
    this.activityLoginButtonLoginPluralPublishing = activityLoginButtonLoginPluralPublishing;
    this.activityLoginButtonLoginSaml = activityLoginButtonLoginSaml;
    this.activityLoginEditTextPassword = activityLoginEditTextPassword;
    this.activityLoginEditTextUserName = activityLoginEditTextUserName;
    this.activityLoginLinearLayout = activityLoginLinearLayout;
    this.activityLoginLinearLayoutLoginClassLink = activityLoginLinearLayoutLoginClassLink;
    this.activityLoginLinearLayoutLoginClever = activityLoginLinearLayoutLoginClever;
    this.activityLoginLinearLayoutLoginGg4lSso = activityLoginLinearLayoutLoginGg4lSso;
    this.activityLoginLinearLayoutLoginGiisSso = activityLoginLinearLayoutLoginGiisSso;
    this.activityLoginLinearLayoutLoginGoogleClassRoom = activityLoginLinearLayoutLoginGoogleClassRoom;
    this.activityLoginLinearLayoutLoginLti = activityLoginLinearLayoutLoginLti;
    this.activityLoginLinearLayoutLoginPluralPublishing = activityLoginLinearLayoutLoginPluralPublishing;
    this.activityLoginLinearLayoutLoginSaml = activityLoginLinearLayoutLoginSaml;
    this.activityLoginTextViewForgotPassword = activityLoginTextViewForgotPassword;
    this.activityLoginTextViewPrivacyPolicy = activityLoginTextViewPrivacyPolicy;
    this.activityLoginTextViewSignUp = activityLoginTextViewSignUp;
    this.activityLoginTextViewTermsAndCondition = activityLoginTextViewTermsAndCondition;
    this.contentlayout = contentlayout;
    this.forgotPasswordTextViewAppName = forgotPasswordTextViewAppName;
    this.forgotPasswordTextViewPoweredBy = forgotPasswordTextViewPoweredBy;
    this.forgotPasswordTextViewSeparatorVertical = forgotPasswordTextViewSeparatorVertical;
    this.forgotPasswordTextViewSeparatorVerticalLeft = forgotPasswordTextViewSeparatorVerticalLeft;
    this.forgotPasswordTextViewSeparatorVerticalLeft4 = forgotPasswordTextViewSeparatorVerticalLeft4;
    this.forgotPasswordTextViewSeparatorVerticalRight = forgotPasswordTextViewSeparatorVerticalRight;
    this.forgotPasswordTextViewSeparatorVerticalRight4 = forgotPasswordTextViewSeparatorVerticalRight4;
    this.linearLayout = linearLayout;
    this.linearLayoutIcon = linearLayoutIcon;
    this.linearLayoutOR = linearLayoutOR;
    this.llPoweredBy = llPoweredBy;
    this.or = or;
    this.rootlayout = rootlayout;
    this.termsAndConditionsTextViewSeparatorVertical = termsAndConditionsTextViewSeparatorVertical;
  }

  /**
   * Narrows the return type to FrameLayout while still meeting the ViewBinding getRoot contract,
   * so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attach, so the root gets no layout parameters from a parent.
   * The caller must place getRoot() into a view hierarchy itself.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching even when a parent is given, so the parent only supplies layout
   * parameters, and attaching is done explicitly by addView. When attachToParent is true, parent
   * must be non-null because addView is called on it.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. If a required view is missing, the exception is thrown while
    // the root is already attached to the parent.
    return bind(root);
  }

  /**
   * Looks up views in a fixed order and reassigns id before each required lookup. When a check
   * fails, the break leaves id naming that view. For example, if activity_login_button_login is
   * absent, the background lookup succeeds, id becomes the button's id, the null check breaks, and
   * the message names that button. Later views are never searched, so only the first missing view
   * is reported.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so it is still in scope at the throw after a break.
    int id;
    // If the block runs to its end, it returns the binding. Any break skips that return and falls
    // through to the error path below. The label and the later String local share the name
    // missingId, which Java allows because labels and variables have separate namespaces.
    missingId: {
      id = R.id.activity_imageView_bg;
      // ViewBindings.findChildViewById searches each child subtree of rootView, but not rootView
      // itself, and returns null when no match exists or when rootView is not a ViewGroup. The
      // generic result is checked against ImageView on assignment, so a view of another type under
      // this id throws ClassCastException rather than yielding null.
      ImageView activityImageViewBg = ViewBindings.findChildViewById(rootView, id);
      if (activityImageViewBg == null) {
        break missingId;
      }

      // The login buttons from here on are all required. Reordering these blocks changes which id
      // is reported when several views are missing at once.
      id = R.id.activity_login_button_login;
      Button activityLoginButtonLogin = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginButtonLogin == null) {
        break missingId;
      }

      id = R.id.activity_login_button_login_class_link;
      Button activityLoginButtonLoginClassLink = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginButtonLoginClassLink == null) {
        break missingId;
      }

      id = R.id.activity_login_button_login_clever;
      Button activityLoginButtonLoginClever = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginButtonLoginClever == null) {
        break missingId;
      }

      id = R.id.activity_login_button_login_gg4l_sso;
      Button activityLoginButtonLoginGg4lSso = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginButtonLoginGg4lSso == null) {
        break missingId;
      }

      id = R.id.activity_login_button_login_giis_sso;
      Button activityLoginButtonLoginGiisSso = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginButtonLoginGiisSso == null) {
        break missingId;
      }

      id = R.id.activity_login_button_login_google_class_room;
      Button activityLoginButtonLoginGoogleClassRoom = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginButtonLoginGoogleClassRoom == null) {
        break missingId;
      }

      id = R.id.activity_login_button_login_lti;
      Button activityLoginButtonLoginLti = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginButtonLoginLti == null) {
        break missingId;
      }

      id = R.id.activity_login_button_login_plural_publishing;
      Button activityLoginButtonLoginPluralPublishing = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginButtonLoginPluralPublishing == null) {
        break missingId;
      }

      id = R.id.activity_login_button_login_saml;
      Button activityLoginButtonLoginSaml = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginButtonLoginSaml == null) {
        break missingId;
      }

      // Both text inputs are required. A layout variant that drops either one makes bind throw
      // here, naming that input.
      id = R.id.activity_login_editText_Password;
      EditText activityLoginEditTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginEditTextPassword == null) {
        break missingId;
      }

      id = R.id.activity_login_editText_UserName;
      EditText activityLoginEditTextUserName = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginEditTextUserName == null) {
        break missingId;
      }

      // The linear layouts from here on are required in the same way as the buttons, one check
      // each.
      id = R.id.activity_login_linearLayout;
      LinearLayout activityLoginLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginLinearLayout == null) {
        break missingId;
      }

      id = R.id.activity_login_linearLayout_login_class_link;
      LinearLayout activityLoginLinearLayoutLoginClassLink = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginLinearLayoutLoginClassLink == null) {
        break missingId;
      }

      id = R.id.activity_login_linearLayout_login_clever;
      LinearLayout activityLoginLinearLayoutLoginClever = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginLinearLayoutLoginClever == null) {
        break missingId;
      }

      id = R.id.activity_login_linearLayout_login_gg4l_sso;
      LinearLayout activityLoginLinearLayoutLoginGg4lSso = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginLinearLayoutLoginGg4lSso == null) {
        break missingId;
      }

      id = R.id.activity_login_linearLayout_login_giis_sso;
      LinearLayout activityLoginLinearLayoutLoginGiisSso = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginLinearLayoutLoginGiisSso == null) {
        break missingId;
      }

      id = R.id.activity_login_linearLayout_login_google_class_room;
      LinearLayout activityLoginLinearLayoutLoginGoogleClassRoom = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginLinearLayoutLoginGoogleClassRoom == null) {
        break missingId;
      }

      id = R.id.activity_login_linearLayout_login_lti;
      LinearLayout activityLoginLinearLayoutLoginLti = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginLinearLayoutLoginLti == null) {
        break missingId;
      }

      id = R.id.activity_login_linearLayout_login_plural_publishing;
      LinearLayout activityLoginLinearLayoutLoginPluralPublishing = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginLinearLayoutLoginPluralPublishing == null) {
        break missingId;
      }

      id = R.id.activity_login_linearLayout_login_saml;
      LinearLayout activityLoginLinearLayoutLoginSaml = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginLinearLayoutLoginSaml == null) {
        break missingId;
      }

      // The four text views for forgot password, privacy policy, sign up and terms follow the same
      // required pattern.
      id = R.id.activity_login_textView_forgotPassword;
      TextView activityLoginTextViewForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginTextViewForgotPassword == null) {
        break missingId;
      }

      id = R.id.activity_login_textView_privacy_policy;
      TextView activityLoginTextViewPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginTextViewPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.activity_login_textView_signUp;
      TextView activityLoginTextViewSignUp = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginTextViewSignUp == null) {
        break missingId;
      }

      id = R.id.activity_login_textView_terms_and_condition;
      TextView activityLoginTextViewTermsAndCondition = ViewBindings.findChildViewById(rootView, id);
      if (activityLoginTextViewTermsAndCondition == null) {
        break missingId;
      }

      // contentlayout is looked up among the root's descendants like any other required view,
      // unlike rootlayout, which is the root itself.
      id = R.id.contentlayout;
      LinearLayout contentlayout = ViewBindings.findChildViewById(rootView, id);
      if (contentlayout == null) {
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

      // This is the last required lookup before the first optional one, so id still holds this
      // value while the optional lookup runs.
      id = R.id.forgotPassword_textView_separator_vertical_left;
      TextView forgotPasswordTextViewSeparatorVerticalLeft = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordTextViewSeparatorVerticalLeft == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      TextView forgotPasswordTextViewSeparatorVerticalLeft4 = ViewBindings.findChildViewById(rootView,
          R.id.forgotPassword_textView_separator_vertical_left4);

      // The optional lookup just above neither changes id nor breaks, so a null there can never be
      // reported. id moves straight from the left separator to this one.
      id = R.id.forgotPassword_textView_separator_vertical_right;
      TextView forgotPasswordTextViewSeparatorVerticalRight = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordTextViewSeparatorVerticalRight == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      TextView forgotPasswordTextViewSeparatorVerticalRight4 = ViewBindings.findChildViewById(rootView,
          R.id.forgotPassword_textView_separator_vertical_right4);

      // The views from here on are required again, and each one reassigns id before its check.
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout_Icon;
      LinearLayout linearLayoutIcon = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutIcon == null) {
        break missingId;
      }

      id = R.id.linearLayoutOR;
      LinearLayout linearLayoutOR = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutOR == null) {
        break missingId;
      }

      id = R.id.ll_powered_by;
      LinearLayout llPoweredBy = ViewBindings.findChildViewById(rootView, id);
      if (llPoweredBy == null) {
        break missingId;
      }

      id = R.id.or;
      TextView or = ViewBindings.findChildViewById(rootView, id);
      if (or == null) {
        break missingId;
      }

      // rootlayout is simply the root cast to FrameLayout, not found by id, because
      // findChildViewById never matches the root. A root of another type throws ClassCastException
      // here, after all earlier lookups have passed.
      FrameLayout rootlayout = (FrameLayout) rootView;

      // This check comes after the cast, so a wrong root type is reported by ClassCastException
      // before this id's absence could be reported.
      id = R.id.terms_and_conditions_textView_separator_vertical;
      TextView termsAndConditionsTextViewSeparatorVertical = ViewBindings.findChildViewById(rootView, id);
      if (termsAndConditionsTextViewSeparatorVertical == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded. The same root is passed twice, as
      // rootView and as rootlayout, and the two optional separators may be null.
      return new ActivityLoginBinding((FrameLayout) rootView, activityImageViewBg,
          activityLoginButtonLogin, activityLoginButtonLoginClassLink, activityLoginButtonLoginClever,
          activityLoginButtonLoginGg4lSso, activityLoginButtonLoginGiisSso,
          activityLoginButtonLoginGoogleClassRoom, activityLoginButtonLoginLti,
          activityLoginButtonLoginPluralPublishing, activityLoginButtonLoginSaml,
          activityLoginEditTextPassword, activityLoginEditTextUserName, activityLoginLinearLayout,
          activityLoginLinearLayoutLoginClassLink, activityLoginLinearLayoutLoginClever,
          activityLoginLinearLayoutLoginGg4lSso, activityLoginLinearLayoutLoginGiisSso,
          activityLoginLinearLayoutLoginGoogleClassRoom, activityLoginLinearLayoutLoginLti,
          activityLoginLinearLayoutLoginPluralPublishing, activityLoginLinearLayoutLoginSaml,
          activityLoginTextViewForgotPassword, activityLoginTextViewPrivacyPolicy,
          activityLoginTextViewSignUp, activityLoginTextViewTermsAndCondition, contentlayout,
          forgotPasswordTextViewAppName, forgotPasswordTextViewPoweredBy,
          forgotPasswordTextViewSeparatorVertical, forgotPasswordTextViewSeparatorVerticalLeft,
          forgotPasswordTextViewSeparatorVerticalLeft4,
          forgotPasswordTextViewSeparatorVerticalRight,
          forgotPasswordTextViewSeparatorVerticalRight4, linearLayout, linearLayoutIcon,
          linearLayoutOR, llPoweredBy, or, rootlayout,
          termsAndConditionsTextViewSeparatorVertical);
    }
    // id holds the value set just before the failing check. getResourceName turns it into a
    // package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means callers of inflate and bind never receive a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
