/*
 * Binds the content_note_reader layout, a LinearLayout root with one EditText below it. inflate
 * creates the tree and hands it to bind, which looks up that single child by id. bind throws a
 * NullPointerException naming the id if it is absent, and otherwise wraps root and EditText in a
 * new instance.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ContentNoteReaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child reference; every inflate or bind call produces a new instance pointing at the
   * EditText of that one tree.
   */
  @NonNull
  public final EditText edittextNote;

  private ContentNoteReaderBinding(@NonNull LinearLayout rootView,
      @NonNull EditText edittextNote) {
    this.rootView = rootView;
    this.edittextNote = edittextNote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentNoteReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentNoteReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params; the add happens separately below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.content_note_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentNoteReaderBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its id can be reported.
    int id;
    // With a single lookup, any break here means edittext_note was not found below the root.
    missingId: {
      id = R.id.edittext_note;
      EditText edittextNote = ViewBindings.findChildViewById(rootView, id);
      if (edittextNote == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails this cast even though the
      // EditText was found.
      return new ContentNoteReaderBinding((LinearLayout) rootView, edittextNote);
    }
    // id can only be edittext_note here, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
