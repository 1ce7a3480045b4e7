package com.telraria.magicbox.reader.interfaces;

/**
 * Host of SettingsFragment: receives its toggle values when they change.
 */
public interface CallBackSetting {
    void callBackSettingCount(boolean isTurnPageAutoSMIL, boolean isHighlightWordSMIL, boolean isShowHotspots);
}
