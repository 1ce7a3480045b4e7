package com.telraria.magicbox.common.util;

import android.util.Log;

/**
 * The app's log calls, written to the Android log under one tag.
 */
public class AppLogs {
    public static final String TAG = "MagicBox";

    public static void d(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(Object message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String tag, Object message) {
        Log.e(tag, String.valueOf(message));
    }
}
