/*
 * Binds the content_help layout, a RelativeLayout root with a WebView and a ProgressBar below it,
 * to typed fields. inflate creates the tree and calls bind. bind resolves the two children by id
 * and throws if either is absent. The root is exposed twice, as rootView through getRoot and as
 * the public contentAbout.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ContentHelpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView: bind assigns the root to both, so it needs no lookup and can never be
   * the reported missing view.
   */
  @NonNull
  public final RelativeLayout contentAbout;

  @NonNull
  public final WebView privacyPolicyWebView;

  @NonNull
  public final ProgressBar progressor;

  private ContentHelpBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentAbout, @NonNull WebView privacyPolicyWebView,
      @NonNull ProgressBar progressor) {
    this.rootView = rootView;
    this.contentAbout = contentAbout;
    this.privacyPolicyWebView = privacyPolicyWebView;
    this.progressor = progressor;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching, when asked for, happens next and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.content_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentHelpBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      // This cast fails with ClassCastException before any lookup runs if the root is not a
      // RelativeLayout.
      RelativeLayout contentAbout = (RelativeLayout) rootView;

      id = R.id.privacyPolicyWebView;
      WebView privacyPolicyWebView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyWebView == null) {
        break missingId;
      }

      id = R.id.progressor;
      ProgressBar progressor = ViewBindings.findChildViewById(rootView, id);
      if (progressor == null) {
        break missingId;
      }

      return new ContentHelpBinding((RelativeLayout) rootView, contentAbout, privacyPolicyWebView,
          progressor);
    }
    // id is privacyPolicyWebView or progressor, whichever check failed first; the WebView is
    // checked before the ProgressBar, so it wins when both are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
