/*
 * Binds the content_privacy_policy layout, a LinearLayout root with a WebView below it, to typed
 * fields. inflate creates the tree and calls bind. bind uses the root itself as contentAbout and
 * finds the WebView by id, throwing with the id name if it is absent. All references are final and
 * tied to the one tree passed to bind.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ContentPrivacyPolicyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root view itself; bind assigns the cast root here, so it and getRoot() return
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout contentAbout;

  @NonNull
  public final WebView privacyPolicyWebView;

  private ContentPrivacyPolicyBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentAbout, @NonNull WebView privacyPolicyWebView) {
    this.rootView = rootView;
    this.contentAbout = contentAbout;
    this.privacyPolicyWebView = privacyPolicyWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; a non-null parent is needed only when
    // attachToParent asks for the add below.
    View root = inflater.inflate(R.layout.content_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPrivacyPolicyBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      // This cast runs before the WebView lookup, so a root of another type fails with
      // ClassCastException rather than the missing-view error.
      LinearLayout contentAbout = (LinearLayout) rootView;

      id = R.id.privacyPolicyWebView;
      WebView privacyPolicyWebView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyWebView == null) {
        break missingId;
      }

      // The repeated cast of the same root cannot fail, since the cast above already succeeded.
      return new ContentPrivacyPolicyBinding((LinearLayout) rootView, contentAbout,
          privacyPolicyWebView);
    }
    // Only privacyPolicyWebView is looked up, so the message can name no other id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
