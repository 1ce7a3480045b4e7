/*
 * Handles uncaught exceptions by restarting the app rather than leaving it dead. It schedules
 * StartupActivity to launch about one second later through AlarmManager, marked with a "crash"
 * extra, then finishes the stored activity and ends the process with exit status 2.
 */
package com.telraria.magicbox.common.exception;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.exoplayer2.util.Util;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.activities.StartupActivity;

public class MagicboxException implements Thread.UncaughtExceptionHandler {

    private Activity activity;

    public MagicboxException(Activity activity) {
        this.activity = activity;
    }

    /**
     * This case is triggered when any unhandled exception / error occurs in the app
     *
     * @param thread    the thread that has an uncaught exception
     * @param exception the exception that was thrown
     */

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Intent intent = new Intent(activity, StartupActivity.class);
        intent.putExtra("crash", true);
        // These flags start the relaunch in a fresh task and clear the old back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        int intentFlag;
        // FLAG_IMMUTABLE exists only from API 23 (M), so older releases use ONE_SHOT alone.
        if (Util.SDK_INT >= Build.VERSION_CODES.M) {
            intentFlag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            intentFlag = PendingIntent.FLAG_ONE_SHOT;
        }
        @SuppressLint("UnspecifiedImmutableFlag") PendingIntent pendingIntent = PendingIntent.getActivity(MagicBoxApp.appContext, 0,
               intent, intentFlag);
        AlarmManager mgr = (AlarmManager) MagicBoxApp.appContext.getSystemService(Context.ALARM_SERVICE);
        // RTC is wall-clock time and does not wake a sleeping device, so the relaunch fires at or
        // after 1000 ms from now.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
        activity.finish();
        // The exit comes after the alarm is scheduled, so the pending relaunch outlives this
        // process.
        System.exit(2);
    }
}
