/*
 * Connects the many views of the activity_reader_launch layout to typed final fields:
 * text-to-speech panels for one and two pages, an assessment web view, a bottom bar with page
 * entry and a seek bar, a pager, a fragment container and the toolbar. Callers inflate the layout
 * or pass an existing tree to bind, and every path ends there. bind walks the required ids in a
 * fixed order and throws a NullPointerException naming the first one it cannot find, so an
 * instance exists only when every view is present. One included layout is exposed through its own
 * nested binding.
 */
package com.telraria.magicbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.util.MagicBoxWebView;
import com.telraria.magicbox.reader.utils.kt.MagicViewPager;

public final class ActivityReaderLaunchBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to CoordinatorLayout; getRoot returns it for use as the
   * activity's content view.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout PageLevelTTS;

  @NonNull
  public final RelativeLayout PageLevelTTSTwoPage;

  @NonNull
  public final ImageView PageTTSDragPanel;

  @NonNull
  public final Button PageTTSNotificationLayoutBtn;

  @NonNull
  public final ImageView TwoPageTTSDragPanel;

  @NonNull
  public final Button TwoPageTTSNotificationLayoutBtn;

  /**
   * Typed as the app's own web view class; if the view under this id is a plain WebView or another
   * class, bind fails with ClassCastException at the assignment.
   */
  @NonNull
  public final MagicBoxWebView assessmentWebView;

  @NonNull
  public final RelativeLayout bottomBarMain;

  @NonNull
  public final LinearLayout bottomNavigation;

  /**
   * A binding over the included layout, built inside bind, so its children are reached through
   * this object.
   */
  @NonNull
  public final BottomNavigationForFolderHierarchyBinding bottomNavigationForFolderHierarchy;

  /**
   * Declared as a plain View, so any widget type under this id satisfies the lookup.
   */
  @NonNull
  public final View bottombarDevider;

  @NonNull
  public final EditText editTextPageNumber;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final HorizontalScrollView hl;

  @NonNull
  public final Button notificationLayoutBtnSmil;

  /**
   * Typed as the app's MagicViewPager; a view of another class under readerPager makes bind throw
   * ClassCastException.
   */
  @NonNull
  public final MagicViewPager readerPager;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final LinearLayout seekBarLayout;

  @NonNull
  public final LinearLayout seekbarBorderLayout;

  @NonNull
  public final RelativeLayout smilButtonLayout;

  @NonNull
  public final TextView smilButtonText;

  @NonNull
  public final ImageView smilDragPanel;

  @NonNull
  public final RelativeLayout toggleBarButtonLayout;

  @NonNull
  public final ImageView toggleDragPanel;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, and called only from bind after every lookup has succeeded, so none of these fields
   * is null once an object exists.
   */
  private ActivityReaderLaunchBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout PageLevelTTS, @NonNull RelativeLayout PageLevelTTSTwoPage,
      @NonNull ImageView PageTTSDragPanel, @NonNull Button PageTTSNotificationLayoutBtn,
      @NonNull ImageView TwoPageTTSDragPanel, @NonNull Button TwoPageTTSNotificationLayoutBtn,
      @NonNull MagicBoxWebView assessmentWebView, @NonNull RelativeLayout bottomBarMain,
      @NonNull LinearLayout bottomNavigation,
      @NonNull BottomNavigationForFolderHierarchyBinding bottomNavigationForFolderHierarchy,
      @NonNull View bottombarDevider, @NonNull EditText editTextPageNumber,
      @NonNull FrameLayout fragmentContainer, @NonNull HorizontalScrollView hl,
      @NonNull Button notificationLayoutBtnSmil, @NonNull MagicViewPager readerPager,
      @NonNull SeekBar seekBar, @NonNull LinearLayout seekBarLayout,
      @NonNull LinearLayout seekbarBorderLayout, @NonNull RelativeLayout smilButtonLayout,
      @NonNull TextView smilButtonText, @NonNull ImageView smilDragPanel,
      @NonNull RelativeLayout toggleBarButtonLayout, @NonNull ImageView toggleDragPanel,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.PageLevelTTS = PageLevelTTS;
    this.PageLevelTTSTwoPage = PageLevelTTSTwoPage;
    this.PageTTSDragPanel = PageTTSDragPanel;
    this.PageTTSNotificationLayoutBtn = PageTTSNotificationLayoutBtn;
    this.TwoPageTTSDragPanel = TwoPageTTSDragPanel;
    this.TwoPageTTSNotificationLayoutBtn = TwoPageTTSNotificationLayoutBtn;
    this.assessmentWebView = assessmentWebView;
    this.bottomBarMain = bottomBarMain;
    this.bottomNavigation = bottomNavigation;
    this.bottomNavigationForFolderHierarchy = bottomNavigationForFolderHierarchy;
    this.bottombarDevider = bottombarDevider;
    this.editTextPageNumber = editTextPageNumber;
    this.fragmentContainer = fragmentContainer;
    this.hl = hl;
    this.notificationLayoutBtnSmil = notificationLayoutBtnSmil;
    this.readerPager = readerPager;
    this.seekBar = seekBar;
    this.seekBarLayout = seekBarLayout;
    this.seekbarBorderLayout = seekbarBorderLayout;
    this.smilButtonLayout = smilButtonLayout;
    this.smilButtonText = smilButtonText;
    this.smilDragPanel = smilDragPanel;
    this.toggleBarButtonLayout = toggleBarButtonLayout;
    this.toggleDragPanel = toggleDragPanel;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReaderLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build layout params from, so the root's own
    // layout attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReaderLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with false and added by hand below, so it is attached to the parent
    // only once; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_reader_launch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReaderLaunchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup breaks out of this block and skips the constructor; id still holds the
    // value that failed, which the code after the block reports.
    missingId: {
      // The lookup order decides which id is reported when several are missing: PageLevelTTS is
      // checked first, so it is named even if later views are absent too.
      id = R.id.PageLevelTTS;
      RelativeLayout PageLevelTTS = ViewBindings.findChildViewById(rootView, id);
      if (PageLevelTTS == null) {
        break missingId;
      }

      id = R.id.PageLevelTTSTwoPage;
      RelativeLayout PageLevelTTSTwoPage = ViewBindings.findChildViewById(rootView, id);
      if (PageLevelTTSTwoPage == null) {
        break missingId;
      }

      id = R.id.PageTTS_drag_panel;
      // The generic return type is assigned without an explicit cast, so a view of the wrong class
      // under this id throws ClassCastException here rather than causing a break.
      ImageView PageTTSDragPanel = ViewBindings.findChildViewById(rootView, id);
      if (PageTTSDragPanel == null) {
        break missingId;
      }

      id = R.id.Page_TTS_notification_layout_btn_;
      Button PageTTSNotificationLayoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (PageTTSNotificationLayoutBtn == null) {
        break missingId;
      }

      id = R.id.TwoPageTTS_drag_panel;
      ImageView TwoPageTTSDragPanel = ViewBindings.findChildViewById(rootView, id);
      if (TwoPageTTSDragPanel == null) {
        break missingId;
      }

      id = R.id.TwoPage_TTS_notification_layout_btn_;
      Button TwoPageTTSNotificationLayoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (TwoPageTTSNotificationLayoutBtn == null) {
        break missingId;
      }

      id = R.id.assessmentWebView;
      MagicBoxWebView assessmentWebView = ViewBindings.findChildViewById(rootView, id);
      if (assessmentWebView == null) {
        break missingId;
      }

      id = R.id.bottom_bar_main;
      RelativeLayout bottomBarMain = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarMain == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      LinearLayout bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // The included layout is first found as a plain View and checked for null before a binding
      // is built over it.
      id = R.id.bottom_navigation_for_folder_hierarchy;
      View bottomNavigationForFolderHierarchy = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigationForFolderHierarchy == null) {
        break missingId;
      }
      // The nested binding is built in the middle of the sequence, so this work has already
      // happened even when a later id such as toolbar turns out to be missing.
      BottomNavigationForFolderHierarchyBinding binding_bottomNavigationForFolderHierarchy = BottomNavigationForFolderHierarchyBinding.bind(bottomNavigationForFolderHierarchy);

      id = R.id.bottombar_devider;
      View bottombarDevider = ViewBindings.findChildViewById(rootView, id);
      if (bottombarDevider == null) {
        break missingId;
      }

      id = R.id.editText_page_number;
      EditText editTextPageNumber = ViewBindings.findChildViewById(rootView, id);
      if (editTextPageNumber == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.hl;
      HorizontalScrollView hl = ViewBindings.findChildViewById(rootView, id);
      if (hl == null) {
        break missingId;
      }

      id = R.id.notification_layout_btn_smil;
      Button notificationLayoutBtnSmil = ViewBindings.findChildViewById(rootView, id);
      if (notificationLayoutBtnSmil == null) {
        break missingId;
      }

      id = R.id.readerPager;
      // The search covers views below rootView only; rootView itself is not matched even if it
      // carries this id.
      MagicViewPager readerPager = ViewBindings.findChildViewById(rootView, id);
      if (readerPager == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seekBarLayout;
      LinearLayout seekBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekBarLayout == null) {
        break missingId;
      }

      id = R.id.seekbar_border_layout;
      LinearLayout seekbarBorderLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBorderLayout == null) {
        break missingId;
      }

      id = R.id.smil_button_layout;
      RelativeLayout smilButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (smilButtonLayout == null) {
        break missingId;
      }

      id = R.id.smil_button_text;
      TextView smilButtonText = ViewBindings.findChildViewById(rootView, id);
      if (smilButtonText == null) {
        break missingId;
      }

      id = R.id.smil_drag_panel;
      ImageView smilDragPanel = ViewBindings.findChildViewById(rootView, id);
      if (smilDragPanel == null) {
        break missingId;
      }

      id = R.id.toggle_bar_button_layout;
      RelativeLayout toggleBarButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (toggleBarButtonLayout == null) {
        break missingId;
      }

      id = R.id.toggle_drag_panel;
      ImageView toggleDragPanel = ViewBindings.findChildViewById(rootView, id);
      if (toggleDragPanel == null) {
        break missingId;
      }

      // Last check; getting past it means every lookup above returned a view.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the root to be a CoordinatorLayout; otherwise ClassCastException is
      // thrown after all the lookups have already run.
      return new ActivityReaderLaunchBinding((CoordinatorLayout) rootView, PageLevelTTS,
          PageLevelTTSTwoPage, PageTTSDragPanel, PageTTSNotificationLayoutBtn, TwoPageTTSDragPanel,
          TwoPageTTSNotificationLayoutBtn, assessmentWebView, bottomBarMain, bottomNavigation,
          binding_bottomNavigationForFolderHierarchy, bottombarDevider, editTextPageNumber,
          fragmentContainer, hl, notificationLayoutBtnSmil, readerPager, seekBar, seekBarLayout,
          seekbarBorderLayout, smilButtonLayout, smilButtonText, smilDragPanel,
          toggleBarButtonLayout, toggleDragPanel, toolbar);
    }
    // Converts the numeric id into its resource name in package:id/name form; a missing seekBar
    // gives a message ending in id/seekBar.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries only the first missing id; views after it in the order are never
    // checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
