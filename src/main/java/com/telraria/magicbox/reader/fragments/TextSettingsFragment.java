/*
 * Builds the text-settings screen on top of the reader activity held in
 * ReaderLaunchActivity.readerLaunchActivity, and shows only a notice when that activity is absent
 * or its book is not reflowable. The font seek bar writes a size to the reader activity, its user
 * settings and the database. The background group hands a background and text colour pair to the
 * reader activity. The brightness seek bar sets the window brightness of both the host and the
 * reader activity. Each font or colour change ends in updatePreview, which redraws the sample from
 * the reader activity's current values, and restoring the saved values at start-up writes nothing
 * back.
 */
package com.telraria.magicbox.reader.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.databinding.TextSettingsFragmentBinding;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler;

/**
 * Text settings of a reflowable book: font size, page background (with its text colour) and screen
 * brightness, shown on a preview. Font size and colours are stored in BookInfo for the book; the
 * reader re-lays out its pages when TextSettingsActivity returns.
 */
public class TextSettingsFragment extends Fragment {

    /** Font sizes in em, one per seek bar step. */
    private static final int MIN_FONT_SIZE = 1, MAX_FONT_SIZE = 4;
    /**
     * Each pair is a background colour, then a text colour, as hex strings; index i must line up
     * with ids[i] in onCreateView, because both the initial selection and the listener map buttons
     * to pairs by position.
     */
    private static final String[][] BACKGROUNDS = {
            {"#FFFFFF", "#000000"}, {"#F4ECD8", "#5B4636"}, {"#D3D3D3", "#000000"}, {"#1F3A5F", "#FFFFFF"}, {"#000000", "#FFFFFF"}};

    private TextSettingsFragmentBinding binding;
    private ReaderLaunchActivity readerAct;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TextSettingsFragmentBinding.inflate(inflater, container, false);
        // This is a shared static reference and may be null, which the check below turns into the
        // notice-only screen.
        readerAct = ReaderLaunchActivity.readerLaunchActivity;

        binding.textViewSettings.setText(AppUtil.getStringResourceByName(R.string.READER_FEATURE_OPTION_TEXT_SETTINGS_TEXT));
        binding.textViewReset.setText(AppUtil.getStringResourceByName(R.string.RESET));
        binding.textViewPreview.setText(AppUtil.getStringResourceByName(R.string.TEXT_SETTINGS_PREVIEW_TEXT));
        binding.textViewPreviewDisplay.setText(AppUtil.getStringResourceByName(R.string.TEXT_SETTINGS_PREVIEW_SAMPLE_TEXT));
        binding.textviewBackground.setText(AppUtil.getStringResourceByName(R.string.TEXT_SETTINGS_BACKGROUND_TEXT));

        // Returning here leaves every control without a listener, so none of the setters below can
        // run with a null readerAct.
        if (readerAct == null || !readerAct.isReflowable) {
            // Only reflowable pages take the user's font and colours.
            binding.llMainPageView.setVisibility(View.GONE);
            binding.notificationNoDataTextview.setVisibility(View.VISIBLE);
            binding.notificationNoDataTextview.setText(AppUtil.getStringResourceByName(R.string.TEXT_SETTINGS_NOT_AVAILABLE_TEXT));
            return binding.getRoot();
        }
        binding.notificationNoDataTextview.setVisibility(View.GONE);

        // Bar steps 0..3 map to sizes 1..4 by adding MIN_FONT_SIZE.
        binding.seekbarFontSize.setMax(MAX_FONT_SIZE - MIN_FONT_SIZE);
        // Clamps the saved size into the bar's range: size 3 gives progress 2, size 7 gives
        // min(4,7)-1 = 3, and size 0 gives max(0,-1) = 0.
        binding.seekbarFontSize.setProgress(Math.max(0, Math.min(MAX_FONT_SIZE, readerAct.chapterFontSize) - MIN_FONT_SIZE));
        binding.seekbarFontSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check skips the setProgress calls made at start-up and on reset, so
                // they don't write the size again.
                if (fromUser) setFontSize(progress + MIN_FONT_SIZE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        binding.seekbarBrightness.setMax(100);
        float brightness = requireActivity().getWindow().getAttributes().screenBrightness;
        // A negative screenBrightness means the window follows the system setting, and the bar
        // shows it at the middle; otherwise 0.0 to 1.0 maps to 0 to 100, so 0.35 gives 35.
        binding.seekbarBrightness.setProgress(brightness < 0 ? 50 : (int) (brightness * 100));
        binding.seekbarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) setBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        int[] ids = {R.id.background_white, R.id.background_sepia, R.id.background_grey, R.id.background_blue, R.id.background_black};
        String bg = readerAct.userSettingInfo.getBgColor();
        for (int i = 0; i < BACKGROUNDS.length; i++) {
            // The match ignores case; if the saved colour is none of the five, no button is
            // checked.
            if (BACKGROUNDS[i][0].equalsIgnoreCase(bg)) binding.llBackgroundColors.check(ids[i]);
        }
        // The listener is registered after the initial check, so restoring the saved choice
        // doesn't call setBackground.
        binding.llBackgroundColors.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == checkedId) setBackground(BACKGROUNDS[i][0], BACKGROUNDS[i][1]);
            }
        });

        binding.textViewReset.setOnClickListener(v -> {
            setFontSize(MIN_FONT_SIZE);
            // Moving the bar here reaches onProgressChanged with fromUser false, so the size is
            // written only once, by the line above.
            binding.seekbarFontSize.setProgress(0);
            binding.llBackgroundColors.check(R.id.background_white);
            // Called directly so the white pair is applied whether or not the check above reaches
            // the listener.
            setBackground(BACKGROUNDS[0][0], BACKGROUNDS[0][1]);
        });
        updatePreview();
        return binding.getRoot();
    }

    private void setFontSize(int size) {
        readerAct.chapterFontSize = size;
        readerAct.userSettingInfo.setFontSize(String.valueOf(size));
        // Stores the size in the database under the book's productID.
        NativeReaderDatabaseHandler.getInstance(readerAct).updatePageFontSize(String.valueOf(size), readerAct.productID);
        updatePreview();
    }

    private void setBackground(String bgColor, String textColor) {
        // Both colours go as one string joined by "#####"; updatePreview then reads them back from
        // userSettingInfo.
        readerAct.setBgAndTextColor(bgColor + "#####" + textColor);
        updatePreview();
    }

    private void setBrightness(int percent) {
        WindowManager.LayoutParams params = requireActivity().getWindow().getAttributes();
        // Progress 0 becomes 0.01 rather than 0, so the lowest setting still gives a positive
        // brightness; progress 60 gives 0.6.
        params.screenBrightness = Math.max(1, percent) / 100f;
        requireActivity().getWindow().setAttributes(params);
        // The same value is copied to the reader activity's window, so both windows end up with
        // one brightness.
        WindowManager.LayoutParams readerParams = readerAct.getWindow().getAttributes();
        readerParams.screenBrightness = params.screenBrightness;
        readerAct.getWindow().setAttributes(readerParams);
    }

    private void updatePreview() {
        // The sample is 14sp per em, so size 1 gives 14sp and size 4 gives 56sp.
        binding.textViewPreviewDisplay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14 * readerAct.chapterFontSize);
        // A colour that Color.parseColor can't read, including a missing one, falls back to black
        // text on white instead of failing the screen.
        try {
            binding.llPreviewDisplay.setBackgroundColor(Color.parseColor(readerAct.userSettingInfo.getBgColor()));
            binding.textViewPreviewDisplay.setTextColor(Color.parseColor(readerAct.userSettingInfo.getTextColor()));
        } catch (Exception e) {
            binding.llPreviewDisplay.setBackgroundColor(Color.WHITE);
            binding.textViewPreviewDisplay.setTextColor(Color.BLACK);
        }
    }
}
