/*
 * Holds typed references to the views of the terms-and-conditions dialog layout, so callers use
 * fields instead of repeated ID lookups. Either inflate overload turns the layout resource into a
 * view tree and hands it to bind, which finds each required child by ID and builds the instance;
 * bind also accepts a tree inflated elsewhere. The fields are final and set once in the private
 * constructor, so an instance keeps pointing at the tree it was bound from.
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

public final class DialogTermsAndConditionWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAgree;

  @NonNull
  public final Button btnDisAgree;

  @NonNull
  public final TextView noteLayout;

  @NonNull
  public final View seperator;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final MagicBoxWebView webView;

  private DialogTermsAndConditionWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnAgree, @NonNull Button btnDisAgree, @NonNull TextView noteLayout,
      @NonNull View seperator, @NonNull TextView textView2, @NonNull MagicBoxWebView webView) {
    this.rootView = rootView;
    this.btnAgree = btnAgree;
    this.btnDisAgree = btnDisAgree;
    this.noteLayout = noteLayout;
    this.seperator = seperator;
    this.textView2 = textView2;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTermsAndConditionWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTermsAndConditionWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root instead of parent, which
    // is what bind expects; parent only supplies layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.dialog_terms_and_condition_webview, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which therefore needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTermsAndConditionWebviewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block; its ID is then reported below.
    int id;
    missingId: {
      // Children are checked in this order and the first missing one ends the search: if btnAgree
      // exists but btnDisAgree does not, id holds R.id.btnDisAgree when the block is left.
      id = R.id.btnAgree;
      Button btnAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnAgree == null) {
        break missingId;
      }

      id = R.id.btnDisAgree;
      Button btnDisAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnDisAgree == null) {
        break missingId;
      }

      id = R.id.noteLayout;
      TextView noteLayout = ViewBindings.findChildViewById(rootView, id);
      if (noteLayout == null) {
        break missingId;
      }

      id = R.id.seperator;
      View seperator = ViewBindings.findChildViewById(rootView, id);
      if (seperator == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.webView;
      MagicBoxWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new DialogTermsAndConditionWebviewBinding((ConstraintLayout) rootView, btnAgree,
          btnDisAgree, noteLayout, seperator, textView2, webView);
    }
    // Turns the numeric ID into its full resource name, of the form package:id/entry, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
