/*
 * Holds typed references to the views of the audio recorder popup layout, so callers need no id
 * lookups. Both inflate overloads build the view tree and end in bind, and bind can also be called
 * on a root inflated elsewhere. bind checks that every required child is present before the
 * private constructor stores the references, so each public field is non-null in any instance. The
 * LinearLayout root is exposed both by getRoot and as the parent field.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class AudioRecorderPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chronometer cmtimeaudiorecord;

  @NonNull
  public final LinearLayout mainLayout;

  /**
   * Not found by id: bind assigns the root view itself, so this is the same LinearLayout that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout parent;

  @NonNull
  public final ImageButton plyCloseBtn;

  @NonNull
  public final TextView recordingText;

  @NonNull
  public final CheckBox startStopRecordChkBox;

  @NonNull
  public final RelativeLayout submitButtonLayout;

  @NonNull
  public final Button submitRecButton;

  private AudioRecorderPopupBinding(@NonNull LinearLayout rootView,
      @NonNull Chronometer cmtimeaudiorecord, @NonNull LinearLayout mainLayout,
      @NonNull LinearLayout parent, @NonNull ImageButton plyCloseBtn,
      @NonNull TextView recordingText, @NonNull CheckBox startStopRecordChkBox,
      @NonNull RelativeLayout submitButtonLayout, @NonNull Button submitRecButton) {
    this.rootView = rootView;
    this.cmtimeaudiorecord = cmtimeaudiorecord;
    this.mainLayout = mainLayout;
    this.parent = parent;
    this.plyCloseBtn = plyCloseBtn;
    this.recordingText = recordingText;
    this.startStopRecordChkBox = startStopRecordChkBox;
    this.submitButtonLayout = submitButtonLayout;
    this.submitRecButton = submitRecButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioRecorderPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is given to the inflater only to resolve the root's layout params, with attachToRoot
   * false. Attaching happens afterwards through addView, so a null parent with attachToParent true
   * throws NullPointerException.
   */
  @NonNull
  public static AudioRecorderPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.audio_recorder_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout, since it is cast without a check. A child whose id matches
   * but whose type differs from its field fails with ClassCastException, not with the missing-view
   * error.
   */
  @NonNull
  public static AudioRecorderPopupBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      // id is updated before each lookup, so after a break it still holds the id that was not
      // found.
      id = R.id.cmtimeaudiorecord;
      Chronometer cmtimeaudiorecord = ViewBindings.findChildViewById(rootView, id);
      if (cmtimeaudiorecord == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      LinearLayout parent = (LinearLayout) rootView;

      id = R.id.ply_close_btn;
      ImageButton plyCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (plyCloseBtn == null) {
        break missingId;
      }

      id = R.id.recordingText;
      TextView recordingText = ViewBindings.findChildViewById(rootView, id);
      if (recordingText == null) {
        break missingId;
      }

      id = R.id.startStopRecordChkBox;
      CheckBox startStopRecordChkBox = ViewBindings.findChildViewById(rootView, id);
      if (startStopRecordChkBox == null) {
        break missingId;
      }

      id = R.id.submitButtonLayout;
      RelativeLayout submitButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (submitButtonLayout == null) {
        break missingId;
      }

      id = R.id.submitRecButton;
      Button submitRecButton = ViewBindings.findChildViewById(rootView, id);
      if (submitRecButton == null) {
        break missingId;
      }

      return new AudioRecorderPopupBinding((LinearLayout) rootView, cmtimeaudiorecord, mainLayout,
          parent, plyCloseBtn, recordingText, startStopRecordChkBox, submitButtonLayout,
          submitRecButton);
    }
    // Turns that id back into its full resource name. For example, a missing close button yields
    // the name of ply_close_btn after the message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
