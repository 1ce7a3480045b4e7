/*
 * Binds the content_note_enlarge_image layout, a RelativeLayout root holding a Button and an
 * ImageView, to typed fields. inflate builds the tree and calls bind, which finds both children by
 * id. If either is absent, bind throws a NullPointerException naming its resource id. No other
 * state is kept beyond the final view references.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ContentNoteEnlargeImageBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; unlike some sibling bindings, this layout exposes no extra
   * public field for the root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final ImageView ivContentNoteEnlarge;

  private ContentNoteEnlargeImageBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnClose, @NonNull ImageView ivContentNoteEnlarge) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.ivContentNoteEnlarge = ivContentNoteEnlarge;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentNoteEnlargeImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentNoteEnlargeImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; when attachToParent is true it is added below,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.content_note_enlarge_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentNoteEnlargeImageBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its id can be reported.
    int id;
    // btnClose is checked before iv_content_note_enlarge, so with both missing the message names
    // btnClose.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.iv_content_note_enlarge;
      ImageView ivContentNoteEnlarge = ViewBindings.findChildViewById(rootView, id);
      if (ivContentNoteEnlarge == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after both lookups, so a wrongly typed root
      // with both children present fails at this point with ClassCastException.
      return new ContentNoteEnlargeImageBinding((RelativeLayout) rootView, btnClose,
          ivContentNoteEnlarge);
    }
    // Converts the failed id into its resource name so the exception text shows the id's name
    // rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
