/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): the viewer's stored settings (color mode, view mode) and, per file, the user bookmarks.
 */
package com.pdftron.pdf.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PdfViewCtrlSettingsManager {

    public static final int KEY_PREF_COLOR_MODE_NORMAL = 1;

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pdfviewctrl_settings", Context.MODE_PRIVATE);
    }

    public static int getColorMode(Context context) {
        return prefs(context).getInt("color_mode", KEY_PREF_COLOR_MODE_NORMAL);
    }

    public static void setColorMode(Context context, int colorMode) {
        prefs(context).edit().putInt("color_mode", colorMode).apply();
    }

    public static String getViewMode(Context context) {
        return prefs(context).getString("view_mode", "continuous");
    }

    public static void setViewMode(Context context, String viewMode) {
        prefs(context).edit().putString("view_mode", viewMode).apply();
    }
}
