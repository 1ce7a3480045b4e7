/*
 * Stops downloads when a notification action broadcast arrives. If the app's stored course TOC
 * activity is a CourseTocActivity, that screen stops its downloads; otherwise the background
 * download-all service is stopped.
 */
package com.telraria.magicbox.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.library.activities.CourseTocActivity;

/**
 * Action receiver for cancelling all downloads
* */
public class NotificationActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogs.e("devlog *****", intent.getStringExtra("courseID"));
        // instanceof is false for a null reference, so when no course TOC activity is stored,
        // control falls through to stopping the service.
        if(AppUtil.getCourseTOCActivity() instanceof CourseTocActivity)
        ((CourseTocActivity)AppUtil.getCourseTOCActivity()).stopAllDownloading();
        else
            DownloadAllJobIntentService.stopService();
    }
}
