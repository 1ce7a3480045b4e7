/*
 * Binds the note_popover layout, whose LinearLayout root holds a title, an editable note field and
 * close, delete and save buttons. inflate creates the layout and passes its root to bind, and bind
 * can also be given an existing root. bind checks each child in a fixed order and either returns a
 * fully populated binding or throws, naming the first missing id.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class NotePopoverBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button closeBtn;

  @NonNull
  public final Button deleteBtn;

  @NonNull
  public final LinearLayout noteLayout;

  /**
   * Typed as EditText, so the note text can be read and changed through this field.
   */
  @NonNull
  public final EditText noteTextView;

  @NonNull
  public final Button saveBtn;

  @NonNull
  public final TextView titleView;

  private NotePopoverBinding(@NonNull LinearLayout rootView, @NonNull Button closeBtn,
      @NonNull Button deleteBtn, @NonNull LinearLayout noteLayout,
      @NonNull EditText noteTextView, @NonNull Button saveBtn, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.deleteBtn = deleteBtn;
    this.noteLayout = noteLayout;
    this.noteTextView = noteTextView;
    this.saveBtn = saveBtn;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotePopoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotePopoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root. A true
    // attachToParent requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.note_popover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotePopoverBinding bind(@NonNull View rootView) {
    // Breaking out of the labeled block leaves id set to the missing view's id.
    int id;
    // Each id is written before its lookup, so a break carries the failing id out of the block.
    missingId: {
      id = R.id.closeBtn;
      Button closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.deleteBtn;
      Button deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      // noteLayout is the root itself, so it needs no lookup. The cast throws ClassCastException
      // if the root is not a LinearLayout, and it runs only after closeBtn and deleteBtn were
      // found.
      LinearLayout noteLayout = (LinearLayout) rootView;

      id = R.id.noteTextView;
      EditText noteTextView = ViewBindings.findChildViewById(rootView, id);
      if (noteTextView == null) {
        break missingId;
      }

      id = R.id.saveBtn;
      Button saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new NotePopoverBinding((LinearLayout) rootView, closeBtn, deleteBtn, noteLayout,
          noteTextView, saveBtn, titleView);
    }
    // For example, if saveBtn is absent, closeBtn, deleteBtn and noteTextView pass, id holds
    // R.id.saveBtn, and the message ends in ":id/saveBtn". titleView is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
