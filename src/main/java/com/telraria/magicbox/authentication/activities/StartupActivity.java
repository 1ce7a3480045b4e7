/*
 * Launch activity that prepares shared launch state and then hands off to Splash. onCreate resets
 * flags in AppConstants, locks portrait when the resource asks for it, loads tenant UI settings
 * and starts Flurry analytics when the tenant enables it. It compares the running version name
 * with the persisted one to detect an upgrade. It then picks the Splash intent depending on
 * whether login details are persisted, attaching any VIEW deep-link Uri held in incomingUri. It
 * finishes itself after starting Splash, so it does not stay in the back stack.
 */
package com.telraria.magicbox.authentication.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantUIManager;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.database.SqliteHandler;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;

import java.util.List;

/**
 * Entry activity: parses the tenant UI settings, detects an app upgrade,
 * picks up an incoming deep-link and forwards to the splash screen.
 * @Method needStartApp- checks for an incoming deep-link or whether
 * this app's task has only one activity
 */
public class StartupActivity extends Activity
{
    /**
     * Data of an incoming ACTION_VIEW intent; it stays null for any other launch, so Splash then
     * gets a null data Uri.
     */
    Uri incomingUri;
    /**
     * Splash intent prebuilt only for a deep link; onCreate has a local of the same name, so it
     * sets this field through this.intent.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            // Cleared on every launch, before this launch's intent is read.
            AppConstants.isUriConsumed = false;
            if(this.getResources().getBoolean(R.bool.portrait_only)){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Must run before the Flurry check below, which reads the parsed settings.
            TenantUIManager.getInstance().parseTenantUISettingJSON(StartupActivity.this);
            if (TenantUIManager.getInstance().isFlurryEnabled())
            {
                new FlurryAgent.Builder()
                        .withLogEnabled(true)
                        .build(MagicBoxApp.magicBoxApp, TenantUIManager.getInstance().getFlurryKey());
            }

            String persistedVersionName = PersistenceManager.getPersistVersionName(this);
            // Any difference from the persisted name, ignoring case, counts as an upgrade and sets
            // isAppUpgrade; the SqliteHandler instance is then obtained with the application
            // context rather than this activity.
            if (!AppUtil.getAppVersionName().equalsIgnoreCase(persistedVersionName))
            {
                AppLogs.e("isAppUpgrade------->", "isAppUpgrade");
                AppConstants.isAppUpgrade = true;
                SqliteHandler.getInstance(MagicBoxApp.appContext);
            }
            // This local shadows the intent field; it is only the launch intent being inspected.
            final Intent intent = getIntent();
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                incomingUri = intent.getData();
                this.intent = new Intent(StartupActivity.this, Splash.class);
                this.intent.setData(incomingUri);
                AppLogs.e("======>"+incomingUri.toString());
            } 
        } catch (Exception e)
        {
            // A setup failure is only printed, so the routing below still runs and Splash is still
            // started.
            e.printStackTrace();
        }

        // With persisted login details a new Splash intent replaces any prebuilt one. It carries
        // the hasExtras marker and the deep-link Uri, and isLoginDetailsPresent is set to true.
        if(PersistenceManager.isLoginDetailsPresent(getApplicationContext())) {
            if(AppConstants.isAppUpgrade){
                AppLogs.e("======> persisted");
                intent = new Intent(StartupActivity.this, Splash.class);
                intent.putExtra("hasExtras", "hasExtras");
				intent.setData(incomingUri);
                AppConstants.isLoginDetailsPresent = true;
                startActivity(intent);
            }
            else
            {
                AppLogs.e("======> persisted");
                intent = new Intent(StartupActivity.this, Splash.class);
                intent.putExtra("hasExtras", "hasExtras");
                intent.setData(incomingUri);
                AppConstants.isLoginDetailsPresent = true;
                startActivity(intent);
            }
        }
        else {
            System.out.println("StartupActivity.onCreate()----");
            // Without login details the prebuilt deep-link intent is reused; otherwise a plain
            // Splash intent is created and given the null Uri.
            if(intent == null){
                intent = new Intent(StartupActivity.this, Splash.class);
            }
            intent.setData(incomingUri);
            startActivity(intent);
        }
        finish();
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls return this one instead of the
        // launch intent.
        setIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns true whenever a deep link arrived. Otherwise it scans up to 1024 running tasks for
     * the first whose base activity belongs to this package, and returns true only if that task
     * holds exactly one activity. For example, a matching task with 3 activities gives false. If
     * the list is empty or no task matches, the result stays true.
     */
    private boolean needStartApp()
    {
        boolean answer = true;
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(0x400);

        if (incomingUri != null) {
            answer = true;
        } else if (!tasks.isEmpty()) {
            String thisPackage = getPackageName();
            for (int i = 0, size = tasks.size(); i < size; i++) {
                ActivityManager.RunningTaskInfo rti = tasks.get(i);
                if (thisPackage.equals(rti.baseActivity.getPackageName())) {
                    answer = rti.numActivities == 1;
                    break;
                }
            }
        } else {
            answer = true;
        }
        return answer;
    }
}
