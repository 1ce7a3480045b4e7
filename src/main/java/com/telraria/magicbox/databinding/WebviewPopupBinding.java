/*
 * Binds the views of the webview popup layout for typed access without repeated lookups. The
 * inflate overloads build the view tree from the layout resource and pass its root to bind. bind
 * finds each required child by id and stores it, with the root, in final fields. The root
 * LinearLayout is exposed both through getRoot and as webviewPopLayout. If any required child is
 * absent, bind throws a NullPointerException naming the missing resource.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.util.MagicBoxWebView;

public final class WebviewPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final TextView resourceTextviewId;

  @NonNull
  public final MagicBoxWebView webView;

  @NonNull
  public final RelativeLayout webViewTopBarLayout;

  @NonNull
  public final LinearLayout webviewPopLayout;

  private WebviewPopupBinding(@NonNull LinearLayout rootView, @NonNull Button btnClose,
      @NonNull TextView resourceTextviewId, @NonNull MagicBoxWebView webView,
      @NonNull RelativeLayout webViewTopBarLayout, @NonNull LinearLayout webviewPopLayout) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.resourceTextviewId = resourceTextviewId;
    this.webView = webView;
    this.webViewTopBarLayout = webViewTopBarLayout;
    this.webviewPopLayout = webviewPopLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebviewPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root, but attaching is
    // done separately below so that bind always gets the inflated root. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.webview_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewPopupBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so a break out of the labelled block can report
    // which child was not found.
    int id;
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.resource_textviewId;
      TextView resourceTextviewId = ViewBindings.findChildViewById(rootView, id);
      if (resourceTextviewId == null) {
        break missingId;
      }

      id = R.id.webView;
      MagicBoxWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.webViewTopBarLayout;
      RelativeLayout webViewTopBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (webViewTopBarLayout == null) {
        break missingId;
      }

      // The layout's root is itself the webviewPopLayout, so no child lookup is done; the cast
      // needs the layout root to be a LinearLayout.
      LinearLayout webviewPopLayout = (LinearLayout) rootView;

      return new WebviewPopupBinding((LinearLayout) rootView, btnClose, resourceTextviewId, webView,
          webViewTopBarLayout, webviewPopLayout);
    }
    // Turns the failing id into its full resource name, for example package:id/webView, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
