/*
 * Binds the reader_page_audio_player layout, a RelativeLayout root holding playback controls,
 * timers, a seek bar and a submit button area, into one object with a typed field per view. The
 * inflate overloads produce the root and pass it to bind. bind finds ten required children by id,
 * one at a time, and also exposes the root itself under a second field. If any child is absent,
 * construction stops and an exception names the first missing id.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

public final class ReaderPageAudioPlayerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton deleteAudioFileButton;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView mp3TimerMax;

  @NonNull
  public final TextView mp3timer;

  /**
   * The same object as rootView. The root's own id cannot be found by findChildViewById, which
   * searches only descendants, so bind assigns the root here directly.
   */
  @NonNull
  public final RelativeLayout parent;

  @NonNull
  public final CheckBox playPauseChkBox;

  @NonNull
  public final ImageButton readerPlyCloseBtn;

  @NonNull
  public final ImageButton restartAudioButton;

  @NonNull
  public final SeekBar seekbar;

  @NonNull
  public final RelativeLayout submitButtonLayout;

  @NonNull
  public final Button submitRecButton;

  /**
   * Takes twelve references in a fixed order that bind must match exactly. Two of them, rootView
   * and parent, are the same RelativeLayout.
   */
  private ReaderPageAudioPlayerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton deleteAudioFileButton, @NonNull LinearLayout mainLayout,
      @NonNull TextView mp3TimerMax, @NonNull TextView mp3timer, @NonNull RelativeLayout parent,
      @NonNull CheckBox playPauseChkBox, @NonNull ImageButton readerPlyCloseBtn,
      @NonNull ImageButton restartAudioButton, @NonNull SeekBar seekbar,
      @NonNull RelativeLayout submitButtonLayout, @NonNull Button submitRecButton) {
    this.rootView = rootView;
    this.deleteAudioFileButton = deleteAudioFileButton;
    this.mainLayout = mainLayout;
    this.mp3TimerMax = mp3TimerMax;
    this.mp3timer = mp3timer;
    this.parent = parent;
    this.playPauseChkBox = playPauseChkBox;
    this.readerPlyCloseBtn = readerPlyCloseBtn;
    this.restartAudioButton = restartAudioButton;
    this.seekbar = seekbar;
    this.submitButtonLayout = submitButtonLayout;
    this.submitRecButton = submitRecButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReaderPageAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReaderPageAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the root view is what comes back, then attaches it
    // manually when asked. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.reader_page_audio_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderPageAudioPlayerBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the missing view, and the
    // order of checks decides which one is reported when several are absent.
    missingId: {
      id = R.id.deleteAudioFileButton;
      ImageButton deleteAudioFileButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAudioFileButton == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.mp3_timer_max;
      TextView mp3TimerMax = ViewBindings.findChildViewById(rootView, id);
      if (mp3TimerMax == null) {
        break missingId;
      }

      id = R.id.mp3timer;
      TextView mp3timer = ViewBindings.findChildViewById(rootView, id);
      if (mp3timer == null) {
        break missingId;
      }

      // Not looked up and not null-checked: the root is taken as is. The cast throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout parent = (RelativeLayout) rootView;

      id = R.id.playPauseChkBox;
      CheckBox playPauseChkBox = ViewBindings.findChildViewById(rootView, id);
      if (playPauseChkBox == null) {
        break missingId;
      }

      id = R.id.reader_ply_close_btn;
      ImageButton readerPlyCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (readerPlyCloseBtn == null) {
        break missingId;
      }

      id = R.id.restartAudioButton;
      ImageButton restartAudioButton = ViewBindings.findChildViewById(rootView, id);
      if (restartAudioButton == null) {
        break missingId;
      }

      id = R.id.seekbar;
      SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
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

      // Arguments follow the constructor order; swapping two of the same type, such as the three
      // ImageButtons, would still compile but would bind the wrong views.
      return new ReaderPageAudioPlayerBinding((RelativeLayout) rootView, deleteAudioFileButton,
          mainLayout, mp3TimerMax, mp3timer, parent, playPauseChkBox, readerPlyCloseBtn,
          restartAudioButton, seekbar, submitButtonLayout, submitRecButton);
    }
    // Converts the failing id into its resource name so the message points to the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
