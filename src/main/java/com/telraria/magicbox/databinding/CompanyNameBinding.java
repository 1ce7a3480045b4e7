/*
 * Binds a layout with a FrameLayout root, a background image, a company name text field, two
 * buttons and several labels and container layouts to typed public fields. Both inflate overloads
 * inflate the layout and pass the root to bind, and bind also accepts a root inflated elsewhere.
 * bind looks up twelve children by id in a fixed order and stops at the first one that is missing,
 * throwing a NullPointerException with that id's name. Only when all twelve are found does it
 * build the instance. The root appears twice, through getRoot and as rootlayout.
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

public final class CompanyNameBinding implements ViewBinding {
  /**
   * Returned by getRoot and the same object as rootlayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView activityImageViewBg;

  @NonNull
  public final Button companynameButtonNext;

  @NonNull
  public final LinearLayout contentlayout;

  @NonNull
  public final EditText editTextCompanyName;

  @NonNull
  public final Button forgotPasswordButtonCancel;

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

  /**
   * Set from the root view itself rather than from a lookup, so it always matches getRoot.
   */
  @NonNull
  public final FrameLayout rootlayout;

  @NonNull
  public final TextView tvCompanyName;

  /**
   * Private, so instances come only from bind, which has already checked every argument; the
   * constructor just stores them.
   */
  private CompanyNameBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView activityImageViewBg, @NonNull Button companynameButtonNext,
      @NonNull LinearLayout contentlayout, @NonNull EditText editTextCompanyName,
      @NonNull Button forgotPasswordButtonCancel, @NonNull TextView forgotPasswordTextViewAppName,
      @NonNull TextView forgotPasswordTextViewPoweredBy,
      @NonNull TextView forgotPasswordTextViewSeparatorVertical,
      @NonNull LinearLayout linearLayoutIcon, @NonNull LinearLayout linearlayoutpassword,
      @NonNull LinearLayout linearlayoutusername, @NonNull FrameLayout rootlayout,
      @NonNull TextView tvCompanyName) {
    this.rootView = rootView;
    this.activityImageViewBg = activityImageViewBg;
    this.companynameButtonNext = companynameButtonNext;
    this.contentlayout = contentlayout;
    this.editTextCompanyName = editTextCompanyName;
    this.forgotPasswordButtonCancel = forgotPasswordButtonCancel;
    this.forgotPasswordTextViewAppName = forgotPasswordTextViewAppName;
    this.forgotPasswordTextViewPoweredBy = forgotPasswordTextViewPoweredBy;
    this.forgotPasswordTextViewSeparatorVertical = forgotPasswordTextViewSeparatorVertical;
    this.linearLayoutIcon = linearLayoutIcon;
    this.linearlayoutpassword = linearlayoutpassword;
    this.linearlayoutusername = linearlayoutusername;
    this.rootlayout = rootlayout;
    this.tvCompanyName = tvCompanyName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root detached, so its layout attributes have no
   * container to apply to until the caller adds it somewhere.
   */
  @NonNull
  public static CompanyNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent is allowed only when attachToParent is false. With true, addView on null throws
   * NullPointerException.
   */
  @NonNull
  public static CompanyNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.company_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a FrameLayout, since both the rootlayout assignment and the final constructor
   * call cast it unchecked.
   */
  @NonNull
  public static CompanyNameBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // Order matters for the error: if several children are missing, the message names the
      // earliest one here. For example, activity_imageView_bg is reported before
      // companyname_button_next.
      id = R.id.activity_imageView_bg;
      ImageView activityImageViewBg = ViewBindings.findChildViewById(rootView, id);
      if (activityImageViewBg == null) {
        break missingId;
      }

      id = R.id.companyname_button_next;
      Button companynameButtonNext = ViewBindings.findChildViewById(rootView, id);
      if (companynameButtonNext == null) {
        break missingId;
      }

      id = R.id.contentlayout;
      LinearLayout contentlayout = ViewBindings.findChildViewById(rootView, id);
      if (contentlayout == null) {
        break missingId;
      }

      id = R.id.editText_companyName;
      EditText editTextCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (editTextCompanyName == null) {
        break missingId;
      }

      id = R.id.forgotPassword_button_cancel;
      Button forgotPasswordButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButtonCancel == null) {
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

      // Placed among the lookups but needs no id or null check, since the root always exists. A
      // wrong root type fails here with ClassCastException.
      FrameLayout rootlayout = (FrameLayout) rootView;

      id = R.id.tv_company_name;
      TextView tvCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (tvCompanyName == null) {
        break missingId;
      }

      return new CompanyNameBinding((FrameLayout) rootView, activityImageViewBg,
          companynameButtonNext, contentlayout, editTextCompanyName, forgotPasswordButtonCancel,
          forgotPasswordTextViewAppName, forgotPasswordTextViewPoweredBy,
          forgotPasswordTextViewSeparatorVertical, linearLayoutIcon, linearlayoutpassword,
          linearlayoutusername, rootlayout, tvCompanyName);
    }
    // At this point id holds the id from the lookup that broke out. For example, a missing
    // tv_company_name yields its full resource name appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
