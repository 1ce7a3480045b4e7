/*
 * Binds a RelativeLayout root holding a progress bar and a MagicBoxWebView to typed fields.
 * inflate inflates the layout and defers to bind. bind first takes the root as contentAccount,
 * then finds the progress bar and the web view by id, throwing a NullPointerException that names
 * the first missing one. Every field is non-null in a constructed instance, and contentAccount is
 * the same view as getRoot.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.util.MagicBoxWebView;

public final class ContentAccountBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contentAccount;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MagicBoxWebView webView;

  private ContentAccountBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentAccount, @NonNull ProgressBar progressBar,
      @NonNull MagicBoxWebView webView) {
    this.rootView = rootView;
    this.contentAccount = contentAccount;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since the root is then added to it with
   * addView.
   */
  @NonNull
  public static ContentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentAccountBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      RelativeLayout contentAccount = (RelativeLayout) rootView;

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The lookup result is assigned to a MagicBoxWebView, so a child with this id but another
      // view type fails with ClassCastException rather than the missing-view error.
      id = R.id.webView;
      MagicBoxWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ContentAccountBinding((RelativeLayout) rootView, contentAccount, progressBar,
          webView);
    }
    // id still holds the last id tried: progress_bar if that view was absent, otherwise webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
