/*
 * Gives typed, non-null access to the root LinearLayout and twenty-two child views of the
 * text_settings_fragment layout: five background RadioButtons, a RadioGroup, two SeekBars and a
 * set of LinearLayouts and TextViews. The inflate overloads build the view tree and hand its root
 * to bind. bind looks up every child by ID in a fixed order and calls the private constructor only
 * if all of them are found; otherwise it throws a NullPointerException naming the first missing
 * ID. Several IDs, such as ll_empty, ll_main_page_view and textView_reset, are the same R.id
 * constants that SettingsFragmentBinding looks up. Each binding searches only under its own root,
 * so the two layouts never pick up each other's views.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

/**
 * The private constructor means instances come only from bind, so each public field refers to a
 * view that was found.
 */
public final class TextSettingsFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot() with its LinearLayout type, so callers need no cast to add it to a
   * container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton backgroundBlack;

  @NonNull
  public final RadioButton backgroundBlue;

  @NonNull
  public final RadioButton backgroundGrey;

  @NonNull
  public final RadioButton backgroundSepia;

  @NonNull
  public final RadioButton backgroundWhite;

  @NonNull
  public final LinearLayout llBackground;

  /**
   * Typed as RadioGroup although its name matches the LinearLayout fields; the lookup casts to
   * RadioGroup, so the view with this ID must be a RadioGroup or a subclass of it.
   */
  @NonNull
  public final RadioGroup llBackgroundColors;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final LinearLayout llFontSize;

  @NonNull
  public final LinearLayout llMainPageView;

  @NonNull
  public final LinearLayout llPreview;

  @NonNull
  public final LinearLayout llPreviewDisplay;

  @NonNull
  public final LinearLayout llScreenBrightness;

  @NonNull
  public final TextView notificationNoDataTextview;

  /**
   * Both SeekBars are bound as they are; no range, progress or listener is set here, so they keep
   * whatever the layout declares until a caller changes them.
   */
  @NonNull
  public final SeekBar seekbarBrightness;

  @NonNull
  public final SeekBar seekbarFontSize;

  @NonNull
  public final TextView textViewPreview;

  @NonNull
  public final TextView textViewPreviewDisplay;

  @NonNull
  public final TextView textViewReset;

  @NonNull
  public final TextView textViewSettings;

  @NonNull
  public final TextView textviewBackground;

  @NonNull
  public final TextView textviewReadAloud;

  /**
   * Only stores the views; all validation has already happened in bind.
   */
  private TextSettingsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton backgroundBlack, @NonNull RadioButton backgroundBlue,
      @NonNull RadioButton backgroundGrey, @NonNull RadioButton backgroundSepia,
      @NonNull RadioButton backgroundWhite, @NonNull LinearLayout llBackground,
      @NonNull RadioGroup llBackgroundColors, @NonNull LinearLayout llEmpty,
      @NonNull LinearLayout llFontSize, @NonNull LinearLayout llMainPageView,
      @NonNull LinearLayout llPreview, @NonNull LinearLayout llPreviewDisplay,
      @NonNull LinearLayout llScreenBrightness, @NonNull TextView notificationNoDataTextview,
      @NonNull SeekBar seekbarBrightness, @NonNull SeekBar seekbarFontSize,
      @NonNull TextView textViewPreview, @NonNull TextView textViewPreviewDisplay,
      @NonNull TextView textViewReset, @NonNull TextView textViewSettings,
      @NonNull TextView textviewBackground, @NonNull TextView textviewReadAloud) {
    this.rootView = rootView;
    this.backgroundBlack = backgroundBlack;
    this.backgroundBlue = backgroundBlue;
    this.backgroundGrey = backgroundGrey;
    this.backgroundSepia = backgroundSepia;
    this.backgroundWhite = backgroundWhite;
    this.llBackground = llBackground;
    this.llBackgroundColors = llBackgroundColors;
    this.llEmpty = llEmpty;
    this.llFontSize = llFontSize;
    this.llMainPageView = llMainPageView;
    this.llPreview = llPreview;
    this.llPreviewDisplay = llPreviewDisplay;
    this.llScreenBrightness = llScreenBrightness;
    this.notificationNoDataTextview = notificationNoDataTextview;
    this.seekbarBrightness = seekbarBrightness;
    this.seekbarFontSize = seekbarFontSize;
    this.textViewPreview = textViewPreview;
    this.textViewPreviewDisplay = textViewPreviewDisplay;
    this.textViewReset = textViewReset;
    this.textViewSettings = textViewSettings;
    this.textviewBackground = textviewBackground;
    this.textviewReadAloud = textviewReadAloud;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout parameters, and the caller must attach
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's root, not the parent; the
    // parent, if given, only provides layout parameters.
    View root = inflater.inflate(R.layout.text_settings_fragment, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then parent must be non-null or this call
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextSettingsFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is assigned before each lookup, so when a lookup returns null and breaks out, id names
    // that view. Leaving the block without a break is impossible, because the last step inside it
    // is the return.
    missingId: {
      id = R.id.background_black;
      // Lookups run in the order listed, and the first null stops all further checks, so with
      // several IDs missing only the earliest one is reported.
      RadioButton backgroundBlack = ViewBindings.findChildViewById(rootView, id);
      if (backgroundBlack == null) {
        break missingId;
      }

      id = R.id.background_blue;
      RadioButton backgroundBlue = ViewBindings.findChildViewById(rootView, id);
      if (backgroundBlue == null) {
        break missingId;
      }

      id = R.id.background_grey;
      RadioButton backgroundGrey = ViewBindings.findChildViewById(rootView, id);
      if (backgroundGrey == null) {
        break missingId;
      }

      id = R.id.background_sepia;
      RadioButton backgroundSepia = ViewBindings.findChildViewById(rootView, id);
      if (backgroundSepia == null) {
        break missingId;
      }

      id = R.id.background_white;
      RadioButton backgroundWhite = ViewBindings.findChildViewById(rootView, id);
      if (backgroundWhite == null) {
        break missingId;
      }

      id = R.id.ll_background;
      LinearLayout llBackground = ViewBindings.findChildViewById(rootView, id);
      if (llBackground == null) {
        break missingId;
      }

      id = R.id.ll_background_colors;
      // A view with this ID that is not a RadioGroup throws ClassCastException on assignment
      // instead of being reported as missing.
      RadioGroup llBackgroundColors = ViewBindings.findChildViewById(rootView, id);
      if (llBackgroundColors == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      // This lookup searches only under this rootView, so a view with the same ID in a separately
      // inflated SettingsFragmentBinding layout is never found here.
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.ll_font_size;
      LinearLayout llFontSize = ViewBindings.findChildViewById(rootView, id);
      if (llFontSize == null) {
        break missingId;
      }

      id = R.id.ll_main_page_view;
      LinearLayout llMainPageView = ViewBindings.findChildViewById(rootView, id);
      if (llMainPageView == null) {
        break missingId;
      }

      id = R.id.ll_preview;
      LinearLayout llPreview = ViewBindings.findChildViewById(rootView, id);
      if (llPreview == null) {
        break missingId;
      }

      id = R.id.ll_preview_display;
      LinearLayout llPreviewDisplay = ViewBindings.findChildViewById(rootView, id);
      if (llPreviewDisplay == null) {
        break missingId;
      }

      id = R.id.ll_screen_brightness;
      LinearLayout llScreenBrightness = ViewBindings.findChildViewById(rootView, id);
      if (llScreenBrightness == null) {
        break missingId;
      }

      id = R.id.notification_no_data_textview;
      TextView notificationNoDataTextview = ViewBindings.findChildViewById(rootView, id);
      if (notificationNoDataTextview == null) {
        break missingId;
      }

      id = R.id.seekbar_brightness;
      // findChildViewById returns null when no view with this ID exists under rootView, and that
      // null is what triggers the break.
      SeekBar seekbarBrightness = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBrightness == null) {
        break missingId;
      }

      id = R.id.seekbar_font_size;
      SeekBar seekbarFontSize = ViewBindings.findChildViewById(rootView, id);
      if (seekbarFontSize == null) {
        break missingId;
      }

      id = R.id.textViewPreview;
      TextView textViewPreview = ViewBindings.findChildViewById(rootView, id);
      if (textViewPreview == null) {
        break missingId;
      }

      id = R.id.textView_preview_display;
      TextView textViewPreviewDisplay = ViewBindings.findChildViewById(rootView, id);
      if (textViewPreviewDisplay == null) {
        break missingId;
      }

      id = R.id.textView_reset;
      TextView textViewReset = ViewBindings.findChildViewById(rootView, id);
      if (textViewReset == null) {
        break missingId;
      }

      id = R.id.textView_settings;
      TextView textViewSettings = ViewBindings.findChildViewById(rootView, id);
      if (textViewSettings == null) {
        break missingId;
      }

      id = R.id.textviewBackground;
      TextView textviewBackground = ViewBindings.findChildViewById(rootView, id);
      if (textviewBackground == null) {
        break missingId;
      }

      id = R.id.textviewReadAloud;
      TextView textviewReadAloud = ViewBindings.findChildViewById(rootView, id);
      if (textviewReadAloud == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded; the root must also be a LinearLayout,
      // or this cast throws ClassCastException.
      return new TextSettingsFragmentBinding((LinearLayout) rootView, backgroundBlack,
          backgroundBlue, backgroundGrey, backgroundSepia, backgroundWhite, llBackground,
          llBackgroundColors, llEmpty, llFontSize, llMainPageView, llPreview, llPreviewDisplay,
          llScreenBrightness, notificationNoDataTextview, seekbarBrightness, seekbarFontSize,
          textViewPreview, textViewPreviewDisplay, textViewReset, textViewSettings, textviewBackground,
          textviewReadAloud);
    }
    // Example: if background_black through background_white are present but ll_background is not,
    // the first five lookups pass and the sixth breaks with id set to R.id.ll_background. The
    // message then names <package>:id/ll_background, and ll_background_colors and the later IDs
    // are never checked, so supplying one missing view can reveal the next one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
