/*
 * Binds the content_lti_tool layout, a RelativeLayout root holding a ProgressBar and a WebView, to
 * typed fields. Both inflate overloads end in bind, which finds the two children by id and builds
 * the instance only if both exist. The root view is stored both as the private rootView and as the
 * public contentAbout.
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

public final class ContentLtiToolBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The root itself, not a child; bind casts the root view and assigns it here without any id
   * lookup.
   */
  @NonNull
  public final RelativeLayout contentAbout;

  @NonNull
  public final ProgressBar ltiProgressBar;

  @NonNull
  public final WebView webViewLtiTool;

  private ContentLtiToolBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentAbout, @NonNull ProgressBar ltiProgressBar,
      @NonNull WebView webViewLtiTool) {
    this.rootView = rootView;
    this.contentAbout = contentAbout;
    this.ltiProgressBar = ltiProgressBar;
    this.webViewLtiTool = webViewLtiTool;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLtiToolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLtiToolBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding afterwards means the returned root is always
    // the layout's own root view, never the parent, which bind relies on.
    View root = inflater.inflate(R.layout.content_lti_tool, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLtiToolBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its id can be reported.
    int id;
    // ltiProgressBar is looked up before webView_lti_tool, so if both are absent the error names
    // lti_progress_bar.
    missingId: {
      RelativeLayout contentAbout = (RelativeLayout) rootView;

      id = R.id.lti_progress_bar;
      ProgressBar ltiProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (ltiProgressBar == null) {
        break missingId;
      }

      id = R.id.webView_lti_tool;
      WebView webViewLtiTool = ViewBindings.findChildViewById(rootView, id);
      if (webViewLtiTool == null) {
        break missingId;
      }

      // The second cast of the same root cannot fail here, since the earlier cast to
      // RelativeLayout already succeeded.
      return new ContentLtiToolBinding((RelativeLayout) rootView, contentAbout, ltiProgressBar,
          webViewLtiTool);
    }
    // Reached only through a break, so id is always one of the two ids that was set just before a
    // failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
