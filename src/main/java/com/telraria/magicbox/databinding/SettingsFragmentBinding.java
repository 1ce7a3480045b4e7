/*
 * Gives typed access to the root LinearLayout and sixteen child views of the settings_fragment
 * layout, among them three SwitchCompat switches, two ToggleButtons and several TextViews and
 * LinearLayouts. Both inflate overloads turn the layout resource into a view tree and pass its
 * root to bind. bind looks up each required child by ID in a fixed order. The first ID that cannot
 * be found ends the lookups and is named in a NullPointerException; only when all sixteen are
 * found does bind call the private constructor, so a returned binding never holds a null field.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;

/**
 * Because the constructor is private, bind is the only way to get an instance, and that is what
 * makes the NonNull annotations on the public fields hold.
 */
public final class SettingsFragmentBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot(), whose return type is narrowed from View to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final LinearLayout llMainPageView;

  @NonNull
  public final LinearLayout llPageView;

  @NonNull
  public final TextView notificationNoDataTextview;

  /**
   * Each switch and toggle is found by ID rather than by its position, so moving it inside the
   * layout does not break binding, but changing its ID or its widget class does.
   */
  @NonNull
  public final SwitchCompat switchHighlightWord;

  @NonNull
  public final SwitchCompat switchShowHotspots;

  @NonNull
  public final SwitchCompat switchTurnPageAuto;

  @NonNull
  public final TextView textViewReset;

  @NonNull
  public final TextView textViewSettings;

  @NonNull
  public final TextView textviewReadAloud;

  /**
   * The one-page and two-page ToggleButtons are independent views; nothing in this class links
   * their checked states.
   */
  @NonNull
  public final ToggleButton toggleButtonOnePage;

  @NonNull
  public final ToggleButton toggleButtonTwoPage;

  @NonNull
  public final TextView tvHighlightWord;

  @NonNull
  public final TextView tvShowHotspots;

  @NonNull
  public final TextView tvTurnPageAutomatically;

  /**
   * Performs no checks of its own and only stores views that bind has already found.
   */
  private SettingsFragmentBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout frameLayout,
      @NonNull LinearLayout llEmpty, @NonNull LinearLayout llMainPageView,
      @NonNull LinearLayout llPageView, @NonNull TextView notificationNoDataTextview,
      @NonNull SwitchCompat switchHighlightWord, @NonNull SwitchCompat switchShowHotspots,
      @NonNull SwitchCompat switchTurnPageAuto, @NonNull TextView textViewReset,
      @NonNull TextView textViewSettings, @NonNull TextView textviewReadAloud,
      @NonNull ToggleButton toggleButtonOnePage, @NonNull ToggleButton toggleButtonTwoPage,
      @NonNull TextView tvHighlightWord, @NonNull TextView tvShowHotspots,
      @NonNull TextView tvTurnPageAutomatically) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.llEmpty = llEmpty;
    this.llMainPageView = llMainPageView;
    this.llPageView = llPageView;
    this.notificationNoDataTextview = notificationNoDataTextview;
    this.switchHighlightWord = switchHighlightWord;
    this.switchShowHotspots = switchShowHotspots;
    this.switchTurnPageAuto = switchTurnPageAuto;
    this.textViewReset = textViewReset;
    this.textViewSettings = textViewSettings;
    this.textviewReadAloud = textviewReadAloud;
    this.toggleButtonOnePage = toggleButtonOnePage;
    this.toggleButtonTwoPage = toggleButtonTwoPage;
    this.tvHighlightWord = tvHighlightWord;
    this.tvShowHotspots = tvShowHotspots;
    this.tvTurnPageAutomatically = tvTurnPageAutomatically;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a container, and the caller must
    // add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root rather than
    // the parent, which bind needs; a given parent only supplies layout parameters for that root.
    View root = inflater.inflate(R.layout.settings_fragment, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and that case needs a non-null parent, because a
      // null one makes this call throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Every step writes the ID into id before looking it up, so a break leaves id naming the view
    // that was missing; the block is left normally only through the return, so the code after it
    // runs only after a failed lookup.
    missingId: {
      id = R.id.frameLayout;
      // findChildViewById returns null when the ID is not found under rootView; a view that has
      // the ID but is of another class fails the implicit cast with ClassCastException instead of
      // breaking out.
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.ll_main_page_view;
      LinearLayout llMainPageView = ViewBindings.findChildViewById(rootView, id);
      if (llMainPageView == null) {
        break missingId;
      }

      id = R.id.ll_page_view;
      LinearLayout llPageView = ViewBindings.findChildViewById(rootView, id);
      if (llPageView == null) {
        break missingId;
      }

      id = R.id.notification_no_data_textview;
      TextView notificationNoDataTextview = ViewBindings.findChildViewById(rootView, id);
      if (notificationNoDataTextview == null) {
        break missingId;
      }

      id = R.id.switch_highlightWord;
      SwitchCompat switchHighlightWord = ViewBindings.findChildViewById(rootView, id);
      if (switchHighlightWord == null) {
        break missingId;
      }

      id = R.id.switch_showHotspots;
      SwitchCompat switchShowHotspots = ViewBindings.findChildViewById(rootView, id);
      if (switchShowHotspots == null) {
        break missingId;
      }

      id = R.id.switch_turnPageAuto;
      SwitchCompat switchTurnPageAuto = ViewBindings.findChildViewById(rootView, id);
      if (switchTurnPageAuto == null) {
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

      id = R.id.textviewReadAloud;
      TextView textviewReadAloud = ViewBindings.findChildViewById(rootView, id);
      if (textviewReadAloud == null) {
        break missingId;
      }

      id = R.id.toggleButton_one_page;
      ToggleButton toggleButtonOnePage = ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonOnePage == null) {
        break missingId;
      }

      id = R.id.toggleButton_two_page;
      ToggleButton toggleButtonTwoPage = ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonTwoPage == null) {
        break missingId;
      }

      id = R.id.tv_highlight_word;
      TextView tvHighlightWord = ViewBindings.findChildViewById(rootView, id);
      if (tvHighlightWord == null) {
        break missingId;
      }

      id = R.id.tv_show_hotspots;
      TextView tvShowHotspots = ViewBindings.findChildViewById(rootView, id);
      if (tvShowHotspots == null) {
        break missingId;
      }

      id = R.id.tv_turn_page_automatically;
      TextView tvTurnPageAutomatically = ViewBindings.findChildViewById(rootView, id);
      if (tvTurnPageAutomatically == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout; any other root type throws ClassCastException here
      // even though every child lookup succeeded.
      return new SettingsFragmentBinding((LinearLayout) rootView, frameLayout, llEmpty,
          llMainPageView, llPageView, notificationNoDataTextview, switchHighlightWord,
          switchShowHotspots, switchTurnPageAuto, textViewReset, textViewSettings,
          textviewReadAloud, toggleButtonOnePage, toggleButtonTwoPage, tvHighlightWord,
          tvShowHotspots, tvTurnPageAutomatically);
    }
    // Example: if the first four lookups succeed but notification_no_data_textview is absent, id
    // still holds R.id.notification_no_data_textview, getResourceName returns it in
    // <package>:id/notification_no_data_textview form, and the eleven later IDs are never checked.
    // The local missingId does not clash with the block label of the same name, because Java keeps
    // labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
