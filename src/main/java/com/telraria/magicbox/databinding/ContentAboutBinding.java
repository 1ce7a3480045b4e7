/*
 * Binds a layout with a RelativeLayout root holding a LinearLayout row and four text views to
 * typed fields. inflate turns the layout into views and passes the root to bind. bind resolves the
 * five children by id in declaration order and constructs the binding only if all are found.
 * Otherwise it throws a NullPointerException that names the first missing id. The root is exposed
 * only through getRoot, not under a second field name.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ContentAboutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llPoweredBy;

  @NonNull
  public final TextView textPoweredBy;

  @NonNull
  public final TextView textViewCopyright;

  @NonNull
  public final TextView textViewPoweredBy;

  @NonNull
  public final TextView textViewVersion;

  /**
   * Takes the root plus five children already verified by bind. The fields are final, so a binding
   * always refers to the same views.
   */
  private ContentAboutBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llPoweredBy,
      @NonNull TextView textPoweredBy, @NonNull TextView textViewCopyright,
      @NonNull TextView textViewPoweredBy, @NonNull TextView textViewVersion) {
    this.rootView = rootView;
    this.llPoweredBy = llPoweredBy;
    this.textPoweredBy = textPoweredBy;
    this.textViewCopyright = textViewCopyright;
    this.textViewPoweredBy = textViewPoweredBy;
    this.textViewVersion = textViewVersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Resolves layout params against parent if one is given, but never attaches during inflation.
   * Attaching with a null parent throws NullPointerException.
   */
  @NonNull
  public static ContentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentAboutBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // Failing here leaves id set to ll_powered_by, so the error names that row.
      id = R.id.ll_powered_by;
      LinearLayout llPoweredBy = ViewBindings.findChildViewById(rootView, id);
      if (llPoweredBy == null) {
        break missingId;
      }

      id = R.id.text_powered_by;
      TextView textPoweredBy = ViewBindings.findChildViewById(rootView, id);
      if (textPoweredBy == null) {
        break missingId;
      }

      id = R.id.textView_copyright;
      TextView textViewCopyright = ViewBindings.findChildViewById(rootView, id);
      if (textViewCopyright == null) {
        break missingId;
      }

      id = R.id.textView_poweredBy;
      TextView textViewPoweredBy = ViewBindings.findChildViewById(rootView, id);
      if (textViewPoweredBy == null) {
        break missingId;
      }

      id = R.id.textView_version;
      TextView textViewVersion = ViewBindings.findChildViewById(rootView, id);
      if (textViewVersion == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a RelativeLayout passes every lookup and
      // then fails with ClassCastException.
      return new ContentAboutBinding((RelativeLayout) rootView, llPoweredBy, textPoweredBy,
          textViewCopyright, textViewPoweredBy, textViewVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
