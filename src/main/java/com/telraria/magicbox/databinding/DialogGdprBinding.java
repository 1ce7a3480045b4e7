/*
 * Binds the dialog_gdpr view tree: a ConstraintLayout root with a button, a title text view and a
 * MagicBoxWebView from the app's own util package. inflate creates the tree and passes it to bind.
 * bind finds the three children by id in order and either returns the binding or throws a
 * NullPointerException naming the first missing one.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.util.MagicBoxWebView;

public final class DialogGdprBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAgree;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Typed as MagicBoxWebView, so the view with this id must be that class or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MagicBoxWebView webView;

  private DialogGdprBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAgree,
      @NonNull TextView textViewTitle, @NonNull MagicBoxWebView webView) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.textViewTitle = textViewTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGdprBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGdprBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays off during inflation and is done by addView below. parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_gdpr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGdprBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The lookup order is btnAgree, textViewTitle, webView, and that order decides which id is
    // reported when more than one view is missing.
    missingId: {
      id = R.id.btnAgree;
      Button btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.webView;
      MagicBoxWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only here, so a root of another type fails after all
      // three lookups succeed.
      return new DialogGdprBinding((ConstraintLayout) rootView, btnAgree, textViewTitle, webView);
    }
    // id still holds the failed lookup because every assignment comes before its null check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
