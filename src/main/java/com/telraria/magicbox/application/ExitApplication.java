package com.telraria.magicbox.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.android.exoplayer2.util.Util;
import com.telraria.magicbox.authentication.activities.StartupActivity;

/**
 * This activity closes the application and schedules the startup screen to be launched again.
 */
public class ExitApplication extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent launchActivity = new Intent(this, StartupActivity.class);
		// FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_ONE_SHOT alone.
		@SuppressLint("InlinedApi")
        int flags = Util.SDK_INT < Build.VERSION_CODES.M ? PendingIntent.FLAG_ONE_SHOT : PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;		
		// Uses the application context, so MagicBoxApp.onCreate must already have set appContext.
		PendingIntent pendingIntent = PendingIntent.getActivity(MagicBoxApp.appContext, 0, launchActivity, flags);
		
		// Relaunch the startup screen shortly after this task is closed
		((AlarmManager) MagicBoxApp.appContext.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis()+100, pendingIntent);
		
		// finishAndRemoveTask (API 21+) also drops the task from recents; older devices can only
		// finish.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAndRemoveTask();
        } else {
            finish();
        }
		
	}
	
	
	/**
	 * <p>This method exits the application.
	 * 
	 * @param context context used to start the exit activity
	 */
	public static void exitApplication(final Context context) {
		
		Intent finishActivity= new Intent(context, ExitApplication.class);
		// NEW_TASK lets a non-activity context start this screen. CLEAR_TASK discards the existing
		// task so only the exit screen remains.
		finishActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(finishActivity);
	}

}
