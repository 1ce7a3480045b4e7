/*
 * Binds the content_content_notes_text layout, a RelativeLayout root with one required text view.
 * bind looks up textView_no_caption and throws a NullPointerException carrying its resource name
 * if it is absent; otherwise it casts the root and wraps both. The inflate overloads inflate
 * without attaching, attach manually if asked, and delegate to bind.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ContentContentNotesTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView textViewNoCaption;

  private ContentContentNotesTextBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView textViewNoCaption) {
    this.rootView = rootView;
    this.textViewNoCaption = textViewNoCaption;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentContentNotesTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it. Either
   * way, the returned binding wraps the inflated root, not parent.
   */
  @NonNull
  public static ContentContentNotesTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_content_notes_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentContentNotesTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textView_no_caption;
      TextView textViewNoCaption = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoCaption == null) {
        break missingId;
      }

      // Throws ClassCastException here if the root is not a RelativeLayout.
      return new ContentContentNotesTextBinding((RelativeLayout) rootView, textViewNoCaption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
