/*
 * Binds the content_content_notes_image layout: a LinearLayout root holding a zoomable PhotoView
 * image and an audio description frame with its text view. bind takes the root itself as
 * contentAbout, then requires three children by ID. It stops at the first absent one with a
 * NullPointerException that names it. The inflate overloads only create the view tree and then
 * delegate to bind.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.telraria.magicbox.R;

public final class ContentContentNotesImageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root LinearLayout again under a second name; this field and getRoot return the same
   * object.
   */
  @NonNull
  public final LinearLayout contentAbout;

  @NonNull
  public final FrameLayout framLayoutAudioDescription;

  @NonNull
  public final PhotoView imageViewContentNotesImage;

  @NonNull
  public final TextView textViewAudioDescription;

  private ContentContentNotesImageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentAbout, @NonNull FrameLayout framLayoutAudioDescription,
      @NonNull PhotoView imageViewContentNotesImage, @NonNull TextView textViewAudioDescription) {
    this.rootView = rootView;
    this.contentAbout = contentAbout;
    this.framLayoutAudioDescription = framLayoutAudioDescription;
    this.imageViewContentNotesImage = imageViewContentNotesImage;
    this.textViewAudioDescription = textViewAudioDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentContentNotesImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, since addView is called on it. Inflation itself
   * never attaches, so the returned binding always wraps the layout root rather than the parent.
   */
  @NonNull
  public static ContentContentNotesImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_content_notes_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentContentNotesImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any lookup, so a root of the wrong type fails with
      // ClassCastException rather than with the missing-view message.
      LinearLayout contentAbout = (LinearLayout) rootView;

      id = R.id.framLayout_audioDescription;
      FrameLayout framLayoutAudioDescription = ViewBindings.findChildViewById(rootView, id);
      if (framLayoutAudioDescription == null) {
        break missingId;
      }

      id = R.id.imageView_contentNotes_image;
      PhotoView imageViewContentNotesImage = ViewBindings.findChildViewById(rootView, id);
      if (imageViewContentNotesImage == null) {
        break missingId;
      }

      id = R.id.textView_audioDescription;
      TextView textViewAudioDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewAudioDescription == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null. The order of lookups decides which
      // ID is reported when several are missing, and framLayout_audioDescription is checked first.
      return new ContentContentNotesImageBinding((LinearLayout) rootView, contentAbout,
          framLayoutAudioDescription, imageViewContentNotesImage, textViewAudioDescription);
    }
    // getResourceName gives the full "package:type/entry" form, e.g.
    // "com.telraria.magicbox:id/textView_audioDescription".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
