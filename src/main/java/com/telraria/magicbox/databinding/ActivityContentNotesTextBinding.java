/*
 * Binds the text-note screen: a back icon, a close icon, a title and an included content layout.
 * Either inflate method builds the tree and calls bind. bind finds the four children in
 * declaration order, throws on the first missing one, and binds the include through
 * ContentContentNotesTextBinding.bind. The LinearLayout root is kept as both the private root and
 * the public layout field.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

/**
 * Binding for R.layout.activity_content_notes_text. Its root is a LinearLayout with the id layout;
 * it requires backImageView, closeButton, textviewTitle, contentNotesTextLayout.
 */
public final class ActivityContentNotesTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ImageView backImageView;

  /**
   * Typed as ImageView, so the view with this id must be an ImageView or a subclass, or bind fails
   * with ClassCastException.
   */
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView textviewTitle;

  @NonNull
  public final ContentContentNotesTextBinding contentNotesTextLayout;

  private ActivityContentNotesTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout, @NonNull ImageView backImageView, @NonNull ImageView closeButton, @NonNull TextView textviewTitle, @NonNull ContentContentNotesTextBinding contentNotesTextLayout) {
    this.rootView = rootView;
    this.layout = layout;
    this.backImageView = backImageView;
    this.closeButton = closeButton;
    this.textviewTitle = textviewTitle;
    this.contentNotesTextLayout = contentNotesTextLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContentNotesTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContentNotesTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the layout root; an attach requested by the
    // caller happens afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_content_notes_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContentNotesTextBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the missing view; if both icons
    // are absent the message names backImageView, the first checked.
    missingId: {
      id = R.id.backImageView;
      ImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.textviewTitle;
      TextView textviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewTitle == null) {
        break missingId;
      }

      id = R.id.contentNotesTextLayout;
      View contentNotesTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentNotesTextLayout == null) {
        break missingId;
      }
      // Inner views missing from the included layout make this nested bind throw with their own
      // ids.
      ContentContentNotesTextBinding binding_contentNotesTextLayout = ContentContentNotesTextBinding.bind(contentNotesTextLayout);

      // Passes the root cast to LinearLayout for both root fields; any other root type throws
      // ClassCastException.
      return new ActivityContentNotesTextBinding((LinearLayout) rootView, (LinearLayout) rootView, backImageView, closeButton, textviewTitle, binding_contentNotesTextLayout);
    }
    // Reached only after a break, with id still holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
