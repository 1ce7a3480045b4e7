/*
 * Binds the documents layout, whose single required child is a WebView, to a typed holder. inflate
 * turns the layout resource into a view tree and passes it to bind, which finds the WebView by ID,
 * casts the root to RelativeLayout and builds the instance, or throws naming the missing ID.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class DocumentsWebviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView documentWebview;

  private DocumentsWebviewBinding(@NonNull RelativeLayout rootView,
      @NonNull WebView documentWebview) {
    this.rootView = rootView;
    this.documentWebview = documentWebview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentsWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocumentsWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back instead of parent; parent only
    // lends layout params, and attaching is done by hand when asked.
    View root = inflater.inflate(R.layout.documents_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentsWebviewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block; its ID is then reported below.
    int id;
    missingId: {
      id = R.id.document_webview;
      WebView documentWebview = ViewBindings.findChildViewById(rootView, id);
      if (documentWebview == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other type ends in
      // ClassCastException.
      return new DocumentsWebviewBinding((RelativeLayout) rootView, documentWebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
