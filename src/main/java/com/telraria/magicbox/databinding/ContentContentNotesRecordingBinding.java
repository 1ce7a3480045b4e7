/*
 * Binds the content_content_notes_recording layout: a LinearLayout root with recButtonsLayout,
 * start and cancel buttons, a recording-limit text view and a no-caption text view. bind checks
 * five children by ID in a fixed order and gives up at the first missing one, so each failure
 * reports exactly one ID. Only when all five exist does it cast the root and call the private
 * constructor. Both inflate overloads route through bind.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ContentContentNotesRecordingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout recButtonsLayout;

  @NonNull
  public final Button recordingCancel;

  @NonNull
  public final TextView recordingLimit;

  @NonNull
  public final Button recordingStart;

  @NonNull
  public final TextView textViewNoCaption;

  /**
   * Only bind calls this, and only after checking that none of the five child arguments is null.
   */
  private ContentContentNotesRecordingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout recButtonsLayout, @NonNull Button recordingCancel,
      @NonNull TextView recordingLimit, @NonNull Button recordingStart,
      @NonNull TextView textViewNoCaption) {
    this.rootView = rootView;
    this.recButtonsLayout = recButtonsLayout;
    this.recordingCancel = recordingCancel;
    this.recordingLimit = recordingLimit;
    this.recordingStart = recordingStart;
    this.textViewNoCaption = textViewNoCaption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentContentNotesRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent false, the root is left unattached and parent only shapes its layout
   * parameters. With true, parent must be non-null or addView throws a NullPointerException.
   */
  @NonNull
  public static ContentContentNotesRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_content_notes_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentContentNotesRecordingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order: recButtonsLayout, recording_cancel, recording_limit,
      // recording_start, textView_no_caption. For example, if both recording_cancel and
      // recording_start are missing, recording_cancel is the one named in the message.
      id = R.id.recButtonsLayout;
      LinearLayout recButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (recButtonsLayout == null) {
        break missingId;
      }

      id = R.id.recording_cancel;
      Button recordingCancel = ViewBindings.findChildViewById(rootView, id);
      if (recordingCancel == null) {
        break missingId;
      }

      id = R.id.recording_limit;
      TextView recordingLimit = ViewBindings.findChildViewById(rootView, id);
      if (recordingLimit == null) {
        break missingId;
      }

      id = R.id.recording_start;
      Button recordingStart = ViewBindings.findChildViewById(rootView, id);
      if (recordingStart == null) {
        break missingId;
      }

      id = R.id.textView_no_caption;
      TextView textViewNoCaption = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoCaption == null) {
        break missingId;
      }

      // The root is cast only here, so a non-LinearLayout root surfaces as ClassCastException only
      // after all five children were found.
      return new ContentContentNotesRecordingBinding((LinearLayout) rootView, recButtonsLayout,
          recordingCancel, recordingLimit, recordingStart, textViewNoCaption);
    }
    // e.g. if recording_limit is absent, the message reads "Missing required view with ID:
    // com.telraria.magicbox:id/recording_limit".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
