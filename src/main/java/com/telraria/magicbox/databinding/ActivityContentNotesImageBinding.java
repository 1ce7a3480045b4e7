/*
 * Binds the image-note screen, which has a back icon, a title text and an included content layout,
 * each found by id under the given root. inflate builds the tree and passes it to bind. bind
 * checks the three children in order and throws at the first one missing. The included layout is
 * bound through ContentContentNotesImageBinding.bind, so its own required views are checked in the
 * same call. The root is kept both privately and as the public layout field.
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
 * Binding for R.layout.activity_content_notes_image. Its root is a LinearLayout with the id layout;
 * it requires imageViewBack, textViewVideoTitle, contentNotesImageLayout.
 */
public final class ActivityContentNotesImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ImageView imageViewBack;

  @NonNull
  public final TextView textViewVideoTitle;

  /**
   * Binding of the included layout; its inner views are reached through this object.
   */
  @NonNull
  public final ContentContentNotesImageBinding contentNotesImageLayout;

  private ActivityContentNotesImageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout, @NonNull ImageView imageViewBack, @NonNull TextView textViewVideoTitle, @NonNull ContentContentNotesImageBinding contentNotesImageLayout) {
    this.rootView = rootView;
    this.layout = layout;
    this.imageViewBack = imageViewBack;
    this.textViewVideoTitle = textViewVideoTitle;
    this.contentNotesImageLayout = contentNotesImageLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContentNotesImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContentNotesImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so that bind receives the layout root; the optional attach happens
    // afterwards with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_content_notes_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContentNotesImageBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its id first, so a break leaves id naming the missing view.
    missingId: {
      id = R.id.imageViewBack;
      ImageView imageViewBack = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBack == null) {
        break missingId;
      }

      id = R.id.textViewVideoTitle;
      TextView textViewVideoTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewVideoTitle == null) {
        break missingId;
      }

      id = R.id.contentNotesImageLayout;
      View contentNotesImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentNotesImageLayout == null) {
        break missingId;
      }
      // When the include is present but its inner views are not, the exception comes from this
      // nested bind and names the inner view.
      ContentContentNotesImageBinding binding_contentNotesImageLayout = ContentContentNotesImageBinding.bind(contentNotesImageLayout);

      return new ActivityContentNotesImageBinding((LinearLayout) rootView, (LinearLayout) rootView, imageViewBack, textViewVideoTitle, binding_contentNotesImageLayout);
    }
    // id holds the failed lookup; e.g. R.id.contentNotesImageLayout when the include itself is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
