/*
 * Shows the reader's settings dialog, where the user picks a one-page or two-page view and turns
 * three read-aloud options on or off: turn page automatically, highlight word and show hotspots.
 * init builds the view state from the inflated layout, the static fields of ReaderLaunchActivity
 * and the flags in ReaderConstants. onCreateView then wires the page-view toggles, which keep each
 * other exclusive and call ReaderMenuHelper1 to change the view. AppConstants.isResetClicked marks
 * that something has changed, and only then does Reset restore the defaults. When the dialog is
 * destroyed, the three read-aloud flags go to the host through CallBackSetting, and onAttach
 * requires the host activity to implement that interface.
 */
package com.telraria.magicbox.reader.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.activities.kt.ReaderMenuHelper1;
import com.telraria.magicbox.reader.constants.kt.ReaderConstants;
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler;
import com.telraria.magicbox.reader.interfaces.CallBackSetting;
import com.telraria.magicbox.reader.theme.ReaderThemeParser;
import com.telraria.magicbox.reader.theme.ThemeItem;

public class SettingsFragment extends DialogFragment {


    /**
     * Set by newInstance, so it holds the most recently created dialog, not necessarily the one on
     * screen.
     */
    public static SettingsFragment settingsDialogFragInstance = null;
    public TextView notificationNoDataTextView;
    private FrameLayout mLayout;
    private TextView mSettings;
    private View rootView;
    public TextView mReset;
    private ToggleButton mOnePageToggleButton, mTwoPageToggleButton;
    public ReaderLaunchActivity readerLaunchActivity;
    public TextView textviewReadAloud, tvTurnPageAutomatically, tvHighlightWord, tvShowHotspots;
    public LinearLayout mPageViewLayout, layoutHotspot;
    private SwitchCompat switchTurnPageAutoSMIL, switchHighlightWordSMIL, switchShowHotspots;
    /**
     * Assigned in onAttach from the host activity and possibly replaced in onAttachFragment; read
     * only in onDestroy.
     */
    public CallBackSetting callback;
    /**
     * Captured in onAttach; onStart, onCreateView and init use it for resources, theme and the
     * portrait check, so they rely on attach having run first.
     */
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e("first", "on create");
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_Alert);
    }    /**
     * Create a new instance of SettingsFragment
     */
    public static SettingsFragment newInstance() {
        // Each call replaces the static reference with a fresh instance.
        settingsDialogFragInstance = new SettingsFragment();
        return settingsDialogFragInstance;
    }
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Only Activity contexts are checked; with any other context the callback stays unset, and
        // the call in onDestroy then throws inside its try block, where it is caught.
        if(activity instanceof Activity) {
            this.activity = (Activity) activity;
            Log.e("first", "on attach");
            if(!(this.activity instanceof CallBackSetting)) {
                // Failing at attach time makes a missing interface show up when the dialog opens
                // rather than when it is dismissed.
                throw new RuntimeException(this.activity.getClass().getSimpleName() + " must implement Callback");
            } else {
                this.callback = (CallBackSetting)this.activity;
            }
        }
    }
    public void onAttachFragment(Fragment fragment){
        super.onAttachFragment(fragment);
        // The cast is unchecked, so any child fragment attached here must implement
        // CallBackSetting, and it becomes the receiver of the onDestroy callback.
        this.callback = (CallBackSetting)fragment;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The density id is compared as a string; only "4", "5" and "6" resize the window, and any
        // other id keeps the width the dialog theme gives.
        String densityID = AppUtil.getDeviceDensityId();
        Log.d("Display :", activity.getResources().getInteger(R.integer.SETTINGS_WIDTH)  + " Density :" + densityID);
        if(densityID.equals(String.valueOf(5))
                || densityID.equals(String.valueOf(4))) {
            // getDialog returns null when the fragment is not shown as a dialog; returning early
            // avoids dereferencing a missing window.
            if (getDialog() == null) {
                return;
            }

                // setLayout takes pixels, so the SETTINGS_WIDTH integer is used directly as a
                // pixel width while the height wraps the content.
                int dialogWidth = activity.getResources().getInteger(R.integer.SETTINGS_WIDTH);
                getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        }else if(densityID.equals(String.valueOf(6))) {
            if (getDialog() == null) {
                return;
            }
            int dialogWidth = activity.getResources().getInteger(R.integer.SETTINGS_WIDTH);
            getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.settings_fragment, container, false);
        // init must run before the listeners below because it assigns the toggle and switch
        // fields; it also sets their checked states before those listeners exist, so restoring
        // state does not call changePageView.
        init();
        // Only when rotation is allowed is the dialog made transparent and anchored near the
        // top-right; in the portrait-only case init hides the frame layout and title instead.
        if (!AppUtil.isPortraitOnly(activity)) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            TypedValue tv = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            // resolveAttribute fills tv.resourceId with the action bar size dimension, which is
            // converted to pixels here; for example, a 168 px bar gives wlp.y = 146.
            int actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);
            // Place the dialog just below the action bar, near the top-right corner
            wlp.x = 75;
            // With RIGHT gravity, x counts from the right edge of the screen and y from the top.
            wlp.y = actionBarHeight - 22;
            window.setGravity(Gravity.TOP | Gravity.RIGHT);
            window.setAttributes(wlp);
        }
        // CompoundButton flips its own checked state before onClick runs, so by now the
        // checked-change listener below has already handled this toggle; the click also marks the
        // settings as changed for Reset.
        mOnePageToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppConstants.isResetClicked = true;
                mTwoPageToggleButton.setChecked(false);

            }
        });

        mTwoPageToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppConstants.isResetClicked = true;
                mOnePageToggleButton.setChecked(false);

            }
        });

        // This fires for user clicks and for later programmatic setChecked calls, such as from
        // Reset or from the other toggle. If two-page was checked, unchecking it runs its
        // listener, which calls changePageView with 0 before this one calls it with the one-page
        // id, so the one-page choice is the final call.
        mOnePageToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    readerLaunchActivity.readerThemeParser.setUpReaderSetting(mTwoPageToggleButton,
						"Reader_Two_PageView_Icon", false);
                    readerLaunchActivity.readerThemeParser.setUpReaderSetting(mOnePageToggleButton,
							"Reader_One_PageView_Icon", true);
                    mTwoPageToggleButton.setChecked(false);
                    ReaderMenuHelper1.Companion.changePageView(readerLaunchActivity,R.id.toggleButton_one_page);
                } else {
                    readerLaunchActivity.readerThemeParser.setUpReaderSetting(mOnePageToggleButton,
							"Reader_One_PageView_Icon", false);
                    // Passing 0 as the id means neither page view is selected.
                    ReaderMenuHelper1.Companion.changePageView(readerLaunchActivity, 0);

                }
                // Every change, including an uncheck caused by the other toggle, starts the
                // lockout again.
                disableSettingsForAWhile();
            }
        });

        // Mirrors the one-page listener with the roles swapped; unchecking the other toggle first
        // makes the two-page id the final changePageView call.
        mTwoPageToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked) {
                    readerLaunchActivity.readerThemeParser.setUpReaderSetting(mOnePageToggleButton,
							"Reader_One_PageView_Icon", false);
                    readerLaunchActivity.readerThemeParser.setUpReaderSetting(mTwoPageToggleButton,
							"Reader_Two_PageView_Icon", true);
                    mOnePageToggleButton.setChecked(false);
                    ReaderMenuHelper1.Companion.changePageView(readerLaunchActivity,R.id.toggleButton_two_page);
                } else {
                    readerLaunchActivity.readerThemeParser.setUpReaderSetting(mTwoPageToggleButton,
							"Reader_Two_PageView_Icon", false);
                    ReaderMenuHelper1.Companion.changePageView(readerLaunchActivity,0);
                }
                disableSettingsForAWhile();
            }
        });

        mReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reset does nothing unless a toggle click or switch change has happened since the
                // dialog's first setup or the last reset.
                if (AppConstants.isResetClicked) {
                    mOnePageToggleButton.setChecked(false);
                    mTwoPageToggleButton.setChecked(false);
                    readerLaunchActivity.readerThemeParser.setUpReaderSetting(mOnePageToggleButton,
							"Reader_One_PageView_Icon", false);
                    readerLaunchActivity.readerThemeParser.setUpReaderSetting(mTwoPageToggleButton,
							"Reader_Two_PageView_Icon", false);
                    ReaderMenuHelper1.Companion.changePageView(readerLaunchActivity,0);

					// The flags are written directly here, and the setChecked calls below write
					// them again through the switch listeners when a switch actually changes.
					ReaderConstants.Companion.setTurnPageAutoSMIL(true);
					ReaderConstants.Companion.setShowHotspots(true);
					ReaderConstants.Companion.setHighlightWordSMIL(true);

					switchTurnPageAutoSMIL.setChecked(true);
					switchHighlightWordSMIL.setChecked(true);
					switchShowHotspots.setChecked(true);

                    // This must come after the setChecked calls, because each switch listener that
                    // fires sets the flag back to true.
                    AppConstants.isResetClicked = false;
                    switchTurnPageAutoSMIL.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_SETTING_READ_ALOUD_TURN_PAGE_LABEL));
                }
            }
        });

        return rootView;
    }

    /** Settings stay disabled for a while after a page view change. */
    private void disableSettingsForAWhile() {
        // A static flag read elsewhere. Handler() binds to the calling thread's looper, here the
        // UI thread. Each change posts its own runnable, so changes at 0 s and 5 s re-enable
        // settings at 10 s, only five seconds after the second change.
        ReaderLaunchActivity.enableSetting = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ReaderLaunchActivity.enableSetting = true;
            }
        }, 10000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogs.e("Setting Fragment isTurnPageAutoSMIL :" + ReaderConstants.Companion.isTurnPageAutoSMIL()
                + "isHighlightWordSMIL :" + ReaderConstants.Companion.isHighlightWordSMIL()
                + "isShowHotspots :" + ReaderConstants.Companion.isShowHotspots());
        // Flags are passed in the order turn page, highlight word, show hotspots. Any exception,
        // including one from an unset callback, is caught so teardown continues.
        try {
            callback.
                    callBackSettingCount(
							ReaderConstants.Companion.isTurnPageAutoSMIL(),
							ReaderConstants.Companion.isHighlightWordSMIL(),
							ReaderConstants.Companion.isShowHotspots());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init() {
        // Reads the static activity reference rather than the attached one, so a
        // ReaderLaunchActivity instance must be registered before the dialog opens.
        readerLaunchActivity = ReaderLaunchActivity.readerLaunchActivity;
        mReset = rootView.findViewById(R.id.textView_reset);
        mSettings = rootView.findViewById(R.id.textView_settings);
        mSettings.setText(AppUtil.getStringResourceByName(R.string.READER_SETTINGS_SCREEN_TITLE_TEXT));
        notificationNoDataTextView = rootView.findViewById(R.id.notification_no_data_textview);
        notificationNoDataTextView.setText(AppUtil.getStringResourceByName(R.string.READER_FEATURES_OPTION_PAGE_VIEW_TEXT));

        try {
            // Colors come from the one-page icon's theme entry: selected color for Reset, normal
            // color for the title. A missing entry or an unparsable color throws, is caught, and
            // leaves the layout's own colors.
            ThemeItem onePageViewItem = ReaderThemeParser.themeDict.get("Reader_One_PageView_Icon");
            String textColor = onePageViewItem.getTextColor().getNormalColor();
            String selectedTextColor = onePageViewItem.getTextColor().getSelectedColor();
            mReset.setTextColor(Color.parseColor(selectedTextColor));
            mSettings.setTextColor(Color.parseColor(textColor));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mLayout = rootView.findViewById(R.id.frameLayout);
        mPageViewLayout = rootView.findViewById(R.id.ll_main_page_view);
        mOnePageToggleButton = rootView.findViewById(R.id.toggleButton_one_page);
        // The same text is used on and off, so the label stays fixed while only the icon shows the
        // state.
        mOnePageToggleButton.setTextOff(AppUtil.getStringResourceByName(R.string.READER_SETTINGS_ONE_PAGE_VIEW_TEXT));
        mOnePageToggleButton.setTextOn(AppUtil.getStringResourceByName(R.string.READER_SETTINGS_ONE_PAGE_VIEW_TEXT));
        mTwoPageToggleButton = rootView.findViewById(R.id.toggleButton_two_page);
        mTwoPageToggleButton.setTextOff(AppUtil.getStringResourceByName(R.string.READER_SETTING_TWO_PAGE_VIEW_TEXT));
        mTwoPageToggleButton.setTextOn(AppUtil.getStringResourceByName(R.string.READER_SETTING_TWO_PAGE_VIEW_TEXT));
        textviewReadAloud = rootView.findViewById(R.id.textviewReadAloud);
        textviewReadAloud.setText(AppUtil.getStringResourceByName(R.string.READER_FEATURE_READ_ALOUD_TEXT));
        tvTurnPageAutomatically = rootView.findViewById(R.id.tv_turn_page_automatically);
        tvTurnPageAutomatically.setText(AppUtil.getStringResourceByName(R.string.READER_FEATURE_TURN_PAGE_AUTOMATICALLY_TEXT));
        tvHighlightWord = rootView.findViewById(R.id.tv_highlight_word);
        tvHighlightWord.setText(AppUtil.getStringResourceByName(R.string.READER_SETTING_HIGHLIGHT_WORD_TEXT));
        tvShowHotspots = rootView.findViewById(R.id.tv_show_hotspots);
        tvShowHotspots.setText(AppUtil.getStringResourceByName(R.string.READER_SETTINGS_SHOW_HOTSPOTS_TEXT));

		// Both icons start unselected; the switch on pageViewMode at the end reselects the active
		// one.
		readerLaunchActivity.readerThemeParser.setUpReaderSetting(mOnePageToggleButton,
			"Reader_One_PageView_Icon", false);
		readerLaunchActivity.readerThemeParser.setUpReaderSetting(mTwoPageToggleButton,
			"Reader_Two_PageView_Icon", false);

        switchTurnPageAutoSMIL = rootView.findViewById(R.id.switch_turnPageAuto);
        switchHighlightWordSMIL = rootView.findViewById(R.id.switch_highlightWord);
        switchShowHotspots = rootView.findViewById(R.id.switch_showHotspots);
        layoutHotspot = rootView.findViewById(R.id.ll_empty);

        // The read-aloud options row is shown only when the database reports SMIL data for the
        // current product id.
        if (NativeReaderDatabaseHandler.getInstance(readerLaunchActivity).isSMILPresent(readerLaunchActivity.productID)) {
            layoutHotspot.setVisibility(View.VISIBLE);
        } else {
            layoutHotspot.setVisibility(View.GONE);
        }

        // The reflowable check sets visibility first. A pageViewType of "none", "portrait",
        // "landscape" or "both" (case-insensitive) then hides the row, and any other value keeps
        // the reflowable result. For example, a fixed layout with "both" ends up hidden.
        if (readerLaunchActivity.isReflowable)
            mPageViewLayout.setVisibility(View.GONE);
        else
            mPageViewLayout.setVisibility(View.VISIBLE);

        if (readerLaunchActivity.pageViewType.equalsIgnoreCase("none")) {
            mPageViewLayout.setVisibility(View.GONE);
        } else if (readerLaunchActivity.pageViewType.equalsIgnoreCase("portrait")
                || readerLaunchActivity.pageViewType.equalsIgnoreCase("landscape")
                || readerLaunchActivity.pageViewType.equalsIgnoreCase("both")) {
            mPageViewLayout.setVisibility(View.GONE);
        }

		// A static first-time flag: the first opening turns all three options on and clears it,
		// and later openings restore the switches from the stored flags.
		if (ReaderConstants.Companion.getINITIALIZE_FIRST_TIME_OF_SETTING()) {
            switchTurnPageAutoSMIL.setChecked(true);
			switchHighlightWordSMIL.setChecked(true);
			switchShowHotspots.setChecked(true);
			ReaderConstants.Companion.setTurnPageAutoSMIL(true);
			ReaderConstants.Companion.setHighlightWordSMIL(true);
			ReaderConstants.Companion.setShowHotspots(true);
			ReaderConstants.Companion.setINITIALIZE_FIRST_TIME_OF_SETTING(false);
            switchTurnPageAutoSMIL.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_SETTING_READ_ALOUD_TURN_PAGE_LABEL));
        } else {
			switchTurnPageAutoSMIL.setChecked(ReaderConstants.Companion.isTurnPageAutoSMIL());
			switchHighlightWordSMIL.setChecked(ReaderConstants.Companion.isHighlightWordSMIL());
			switchShowHotspots.setChecked(ReaderConstants.Companion.isShowHotspots());
			if (ReaderConstants.Companion.isTurnPageAutoSMIL()) {
                switchTurnPageAutoSMIL.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_SETTING_READ_ALOUD_TURN_PAGE_LABEL));
            } else {
                switchTurnPageAutoSMIL.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_SETTING_READ_ALOUD_TURN_PAGE_LABEL));
            }
        }

        // These listeners are attached after the switches are restored, so restoring does not set
        // isResetClicked; later changes, including those made by Reset, do.
        switchTurnPageAutoSMIL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConstants.isResetClicked = true;
				ReaderConstants.Companion.setTurnPageAutoSMIL(isChecked);
                if (isChecked) {
                    switchTurnPageAutoSMIL.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_SETTING_READ_ALOUD_TURN_PAGE_LABEL));
                } else {
                    switchTurnPageAutoSMIL.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_SETTING_READ_ALOUD_TURN_PAGE_LABEL));
                }
            }
        });
        switchHighlightWordSMIL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConstants.isResetClicked = true;
				ReaderConstants.Companion.setHighlightWordSMIL(isChecked);
            }
        });

        switchShowHotspots.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppConstants.isResetClicked = true;
				ReaderConstants.Companion.setShowHotspots(isChecked);
            }
        });

        // In portrait-only mode the frame layout and the settings title are hidden.
        if (AppUtil.isPortraitOnly(activity)) {
            mLayout.setVisibility(View.GONE);
            mSettings.setVisibility(View.GONE);
        }

        // Mode 0 clears both toggles, 1 selects one-page and 2 selects two-page. Any other value
        // leaves both toggles unselected as set above. No page-view listener is attached yet, so
        // this only restores the display.
        switch (ReaderLaunchActivity.pageViewMode) {
            case 0:
                mOnePageToggleButton.setChecked(false);
                mTwoPageToggleButton.setChecked(false);
                readerLaunchActivity.readerThemeParser.setUpReaderSetting(mOnePageToggleButton,
						"Reader_One_PageView_Icon", false);
                readerLaunchActivity.readerThemeParser.setUpReaderSetting(mTwoPageToggleButton,
						"Reader_Two_PageView_Icon", false);
                break;
            case 1:
                mOnePageToggleButton.setChecked(true);
                readerLaunchActivity.readerThemeParser.setUpReaderSetting(mOnePageToggleButton,
						"Reader_One_PageView_Icon", true);
                break;
            case 2:
                mTwoPageToggleButton.setChecked(true);
                readerLaunchActivity.readerThemeParser.setUpReaderSetting(mTwoPageToggleButton,
						"Reader_Two_PageView_Icon", true);
                break;
        }

    }


}
