/*
 * Runs the launch screen: it reads the tenant XML configuration, builds the server URL holder,
 * optionally migrates the old external content folder into app-scoped storage, and asks the server
 * for the latest app version. The service reply decides whether to offer an in-app update
 * (immediate when mandatory, flexible otherwise) or to go straight on. Every path ends in
 * moveToNextActivity, which posts a delayed runnable on the main handler that routes to the home,
 * login, SSO or company-name screen from the incoming deep-link URI, an intent extra and the
 * stored login state. SPLASH_DISPLAY_TIME is shared state: most callbacks zero it first, so
 * navigation then happens on the next message loop pass.
 */
package com.telraria.magicbox.authentication.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.CursorWindow;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.constants.AuthenticationConstants;
import com.telraria.magicbox.authentication.managers.LoginDetailsManager;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.managers.TenantUIManager;
import com.telraria.magicbox.authentication.parsers.TenantConfigurationXMLParser;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.DialogUtils;
import com.telraria.magicbox.common.util.ImageCache;
import com.telraria.magicbox.common.util.LoaderAnimation;
import com.telraria.magicbox.common.util.LocalizationUtil;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.reader.database.AudioAnnotationsDBHandler;
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler;
import com.telraria.magicbox.reader.theme.NativeReaderTinCanHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Timer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONObject;
import org.xml.sax.SAXException;

public class Splash extends Activity implements WebServiceListener {
    /**
     * Fetched once in onCreate and reused by both update dialogs' click handlers, so the
     * availability they check is the one read at launch.
     */
    Task<AppUpdateInfo> appUpdateInfoTask;
    /**
     * Set only when the launch intent's data string contains the expected callback marker;
     * moveToNextActivity routes on whether it is null and forwards it to the next screen.
     */
    Uri incomingUri;
    /**
     * Delay in milliseconds for the navigation posted by moveToNextActivity. It starts at 3000 and
     * most callers set it to 0 before calling.
     */
    private int SPLASH_DISPLAY_TIME = 3000;
    private WebConstant webConstant;
    private ImageView splashViewer;
    private Timer timer;
    AppUpdateManager appUpdateManager;
    /**
     * Created with the activity on the main thread, so posted navigation runs on the UI thread;
     * onBackPressed clears it so a pending route does not fire after leaving.
     */
    private Handler handler = new Handler();
    InstallStateUpdatedListener listener;
    /**
     * Set once a flexible update has finished downloading; from then on the version-check response
     * is ignored so it cannot start navigation.
     */
    boolean ifLatestVersionDownloaded=false;

    /**
     * Holds the single download progress dialog; null means none is showing, which is what
     * showProgress and hideProgress test.
     */
    private LoaderAnimation dialog = null;





    /**
     * Startup order matters here: the update listener is registered before any update flow can
     * start, and the tenant configuration is parsed (which publishes the WebConstant instance)
     * before the version-check service is called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.activity_splash);

        // Locale and localization setup run before any string resources are looked up for dialogs
        // below.
        LocalizationUtil.checkLocalizationFileExistInDir();

        AppConstants.deviceLanguageCode = Locale.getDefault().getLanguage();


        splashViewer = findViewById(R.id.splashView);



        // The update info task starts now but is only consumed later, when the user taps an update
        // dialog button.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        try {
            // Enlarges the static CursorWindow size by reflection to 50 * 1024 * 1024 = 52,428,800
            // bytes; if the field cannot be found or set, the exception is only printed and
            // startup goes on with the default size.
            Field field = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            field.setAccessible(true);
            field.set(null, 50 * 1024 * 1024);  //the 50mb is the new size
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Create a listener to track request state updates.
        listener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                // DOWNLOADED hides the progress dialog and asks the user to restart; this also
                // sets ifLatestVersionDownloaded through popupSnackbarForCompleteUpdate.
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                hideProgress();
                    // After the update is downloaded, show a notification
                    // and request user confirmation to restart the app.
                    popupSnackbarForCompleteUpdate();
                } else if (state.installStatus() == InstallStatus.DOWNLOADING) {
                    long bytesDownloaded = state.bytesDownloaded();
                    long totalBytesToDownload = state.totalBytesToDownload();
                    // DOWNLOADING is reported repeatedly, but showProgress creates a dialog only
                    // when none exists, so dialogs do not stack.
                    showProgress();
                } else if (state.installStatus() == InstallStatus.INSTALLED) {
                    Log.d("Jordan------>","INSTALLED");
                    hideProgress();
                    // Once installed, the listener is removed so no further state updates reach
                    // this activity.
                    if (appUpdateManager != null) {
                        appUpdateManager.unregisterListener(listener);
                    }

                }else if (state.installStatus() == InstallStatus.CANCELED){
                    hideProgress();
                    // A cancelled install goes on to the next screen at once instead of waiting
                    // the default 3000 ms.
                    SPLASH_DISPLAY_TIME=0;
                    moveToNextActivity();
                    Log.d("Jordan------>","InstallStateUpdatedListener: state: " + state.installStatus());
                }else if (state.installStatus() == InstallStatus.FAILED){
                    hideProgress();
                    SPLASH_DISPLAY_TIME=0;
                    moveToNextActivity();
                    Log.d("Jordan------>","InstallStateUpdatedListener: state: " + state.installStatus());
                }
            }
        };

// Before starting an update, register a listener for updates.
        appUpdateManager.registerListener(listener);

        // A resource flag locks the screen to portrait on builds that set it; otherwise the
        // orientation follows the device.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setInitialScreenDesign();
        parseTenantConfiguration();

        Intent intent = getIntent();
        // Only a URI carrying the callback marker is kept; any other launch data leaves
        // incomingUri null and is not forwarded.
        if (intent.getData() != null) {
            if (intent.getData().toString().contains("com.magiccallbacks.connect")) {
                incomingUri = getIntent().getData();
                AppLogs.e("1==>", incomingUri.getPath());
            }
        }
        // Clock tampering: force a logout and return to the login screen
        if (AppUtil.isClockTempered()) {
            // When the clock check fails, the version check is skipped; the OK button clears the
            // session and opens login with the incoming URI, so no update prompt is shown on this
            // path.
            UIUtil.showAlertDialog(Splash.this, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.LOGIN_CORRECT_CLOCK_MSG), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIUtil.dismissDialog();
                    logout();
                    AppConstants.iSLoginWithCompanyName = false;
                    Intent intent = new Intent(Splash.this, LoginActivity.class);
                    intent.setData(incomingUri);
                    startActivity(intent);
                    Splash.this.finish();
                }
            }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), null, null, null, null, false);
        } else {
            (WebManager.getService(82, Splash.this)).getData();
        }
        /*
        Migrating Magic Folder to new location
        */
        File fileOld = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/"+MagicBoxApp.appContext.getPackageName()+"/");
        // The content/en subfolder serves as the marker that the old folder holds content worth
        // moving; the whole package folder is what gets moved.
        File checkOld = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/"+MagicBoxApp.appContext.getPackageName()+"/content/en/");
        File fileNew = new File(MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath()+"/.MagicFolder/");
        // Migration runs only when the new .MagicFolder is absent and the old marker exists, so a
        // completed move is not repeated on later launches.
        if(!fileNew.exists()) {
            if (checkOld.exists()) {
                try {
                    // If any file cannot be renamed, moveDirectory throws and the catch below
                    // skips deleting the old folder, rewriting stored paths and setting the
                    // migrated flag.
                    moveDirectory(fileOld, fileNew);
                    deleteDir(fileOld);
                    // Stored paths are rewritten and the migrated flag is set only after the move
                    // above succeeded.
                    DBConstants.dbHelper.getAllDownloadedProductsAndUpdateLocalPath();
                    // Both reader databases get their stored local paths rewritten to the new
                    // location, matching the downloaded-product paths updated just above.
                    AudioAnnotationsDBHandler.getInstance(Splash.this).updateLocalPathAfterMigrationtToScopped();
                    NativeReaderDatabaseHandler.getInstance(Splash.this).updateLocalPathAfterMigrationtToScopped();
                    PersistenceManager.setMigratedToScoppedStorage(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Re-checks on every resume because a flexible download may finish while the activity is in
     * the background; a DOWNLOADED status brings the restart prompt back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Check if Update is in progress and start the UI again if app is restarting
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {
                            // If the update is downloaded but not installed,
                            // notify the user to complete the update.
                            if (appUpdateInfo.installStatus()
                                    == InstallStatus.DOWNLOADED) {
                                Log.d("Jordan------>","DOWNLOADED");
                                popupSnackbarForCompleteUpdate();
                            }
                        });

    }

    /**
     * Starts the update flow with request code 101, which onActivityResult matches. If the intent
     * cannot be sent, the exception is only printed and no navigation is posted from here.
     */
    private void requestUpdate(AppUpdateInfo appUpdateInfo, int appUpdateType) {

        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    appUpdateType,
                    Splash.this,
                    101);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }

    }


    /**
     * Unregisters the install listener and cancels the timer, which is only created in logout, so
     * it may still be null here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Jordan------>","destroy");
        appUpdateManager.unregisterListener(listener);
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * Marks the download as complete before showing the prompt, so a version-check reply arriving
     * later is ignored. The indefinite snackbar stays until the user taps Restart, which asks the
     * update manager to finish installing.
     */
    private void popupSnackbarForCompleteUpdate() {

        ifLatestVersionDownloaded=true;

        hideProgress();
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(android.R.id.content),
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);

        snackbar.setAction("Restart", view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(
                getResources().getColor(android.R.color.white));
        snackbar.show();
    }


    /**
     * Only request code 101 from requestUpdate is handled. RESULT_OK leaves the flow in charge,
     * while any other code navigates immediately.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            System.out.println("Jordan------> " + resultCode);
            // A declined, cancelled or failed update flow goes on at once, as a cancelled or
            // failed install does.
            if (resultCode != RESULT_OK) { //RESULT_OK / RESULT_CANCELED / RESULT_IN_APP_UPDATE_FAILED
                System.out.println("Update flow failed! Result code: " + resultCode);
                SPLASH_DISPLAY_TIME=0;
                moveToNextActivity();
            }
        }
    }


    @Override
    public void onServiceSuccess(MasterResponse response, int eventId) {

    }

    /**
     * Expects JSON shaped as {"data": {"latestversion": int, "mandatoryUpdate": bool}} with no
     * "error" key. A missing key or a parse failure throws, and the catch navigates with no delay.
     */
    @Override
    public void onServiceSuccessStringResponse(String response, int serviceId) {
        Log.e("masterResponse", response);
        try {
            // After a completed download the reply is dropped entirely; navigation is then left to
            // the restart prompt.
            if(!ifLatestVersionDownloaded) {
                final JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("data") && !jsonObject.has("error")) {
                    final JSONObject jobj = jsonObject.getJSONObject("data");
                    int latestversion = jobj.getInt("latestversion");

                    // Compared with the fixed threshold 375: for example 380 leads to an update
                    // dialog, while 375 or lower skips straight to navigation with no delay.
                    if (latestversion > 375) {
                        if (jobj.getBoolean("mandatoryUpdate")) {
                            // The mandatory dialog has only a confirm handler (the second listener
                            // is null), which requests an IMMEDIATE update when the store reports
                            // one available.
                            DialogUtils.showUpdateDialog(Splash.this, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.APP_MANDATE_UPDATE_MSG), true, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                                        @Override
                                        public void onSuccess(AppUpdateInfo appUpdateInfo) {
                                            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {

                                                // Request the update.
                                                    requestUpdate(appUpdateInfo, AppUpdateType.IMMEDIATE);
                                                    Log.d("Jordan------>", "IMMEDIATE 3.0.1com.magicbox.cupa" + appUpdateInfo.updateAvailability());
                                            }else {
                                                Log.d("Jordan------>", "IMMEDIATE 3.0.1com.magicbox.cupa" + appUpdateInfo.updateAvailability());
                                                Toast.makeText(Splash.this, AppUtil.getStringResourceByName(R.string.APP_UPDATE_NOT_AVAILABLE_MSG), Toast.LENGTH_SHORT).show();
                                                // SPLASH_DISPLAY_TIME is not reset on this branch,
                                                // so unless an earlier path zeroed it, navigation
                                                // waits the default 3000 ms after the toast.
                                                moveToNextActivity();
                                            }
                                        }
                                    });
                                }
                            }, null);
                        } else {

                            // The optional dialog's confirm handler requests a FLEXIBLE update,
                            // whose progress then arrives through the install listener; its second
                            // handler skips the update and navigates at once.
                            DialogUtils.showUpdateDialog(Splash.this, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.APP_NON_MANDATE_UPDATE_MSG), false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    appUpdateInfoTask.addOnSuccessListener(
                                            new OnSuccessListener<AppUpdateInfo>() {
                                                @Override
                                                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                                                    // For a flexible update, use AppUpdateType.FLEXIBLE
                                                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {

                                                        // Request the update.
                                                            requestUpdate(appUpdateInfo, AppUpdateType.FLEXIBLE);

                                                    } else {
                                                        Toast.makeText(Splash.this, AppUtil.getStringResourceByName(R.string.APP_UPDATE_NOT_AVAILABLE_MSG), Toast.LENGTH_SHORT).show();
                                                        SPLASH_DISPLAY_TIME=0;
                                                        moveToNextActivity();
                                                    }
                                                }
                                            });
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SPLASH_DISPLAY_TIME=0;
                                    moveToNextActivity();
                                }
                            });
                        }
                    } else {
                        SPLASH_DISPLAY_TIME=0;
                        moveToNextActivity();
                    }
                } else {
                    SPLASH_DISPLAY_TIME=0;
                    moveToNextActivity();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SPLASH_DISPLAY_TIME=0;
            moveToNextActivity();
        }
    }

    /**
     * Network and validation failures never block startup; they go on to the next screen without
     * delay.
     */
    @Override
    public void onServiceError(String error, int eventId, int serviceId) {
        SPLASH_DISPLAY_TIME=0;
        moveToNextActivity();
    }

    @Override
    public void onValidationError(ValidationError[] errors, int eventId) {

        SPLASH_DISPLAY_TIME=0;
        moveToNextActivity();
    }

    @Override
    public void onServiceBegin(int eventId) {
    }

    /**
     * Picks the splash bitmap for the current orientation through ImageCache; any other
     * orientation value leaves the image unchanged.
     */
    public void setInitialScreenDesign() {
        if (getResources().getConfiguration().orientation ==
                android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            Bitmap bitmap = ImageCache.getImage(R.drawable.bg_splash_landscape, MagicBoxApp.appContext.getResources());
            splashViewer.setImageBitmap(bitmap);
        } else if (getResources().getConfiguration().orientation ==
                android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            Bitmap bitmap = ImageCache.getImage(R.drawable.bg_splash_portrait, MagicBoxApp.appContext.getResources());
            splashViewer.setImageBitmap(bitmap);
        }
    }

    /**
     * Reached when the activity handles the configuration change itself, so the splash image is
     * swapped here rather than by recreating the screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation ==
                android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            Bitmap bitmap = ImageCache.getImage(R.drawable.bg_splash_landscape, MagicBoxApp.appContext.getResources());
            splashViewer.setImageBitmap(bitmap);
        } else if (newConfig.orientation ==
                android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            Bitmap bitmap = ImageCache.getImage(R.drawable.bg_splash_portrait, MagicBoxApp.appContext.getResources());
            splashViewer.setImageBitmap(bitmap);
        }
    }

    /**
     * Parses the tenant XML asset with a SAX handler; try-with-resources closes the stream.
     * setServerPath runs only if the parse returns normally, so any parse, I/O or parser-setup
     * error leaves the server URLs unset.
     */
    private void parseTenantConfiguration() {
        try {
            SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
            SAXParser saxParser = saxParserFactory.newSAXParser();
            try (InputStream inputStream = getAssets().open(AuthenticationConstants.tenantConfigurationXML)) {
                saxParser.parse(inputStream, new TenantConfigurationXMLParser());
            }
            setServerPath();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the URL holder from the tenant's server paths only when none exists or a required URL
     * is missing, then publishes it on the application object and sets the assignment URL to the
     * content server path.
     */
    private void setServerPath() {
        if (webConstant == null || webConstant.getBASE_URL() == null || webConstant.getURL_ASSIGNMENT() == null) {
            TenantManager tenantManager = TenantManager.getInstance();
            webConstant = WebConstant.getInstance(tenantManager.getServerPath(), tenantManager.getKeaServerPath());
            MagicBoxApp
                    .getAppInstance().setWebConstantInstance(webConstant);
            webConstant.setURL_ASSIGNMENT(tenantManager.getContentServerPath());
        }
    }

    /**
     * Removing every pending callback stops a posted navigation from opening another screen after
     * the user backs out.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears session state: static login fields, filter data file and lists, stored login, key,
     * poll, profile, notification, assignment, SSO and third-party data, then the user role flags.
     * Stored user login details are kept when login with company name is set.
     */
    private void logout() {
        try {
            AppConstants.showTitle = true;
            AppConstants.isCampionSSOUser = TenantUIManager.getInstance().isCampionSsoVisible();
            AppLogs.d("MAGICBOX", "----------Logout here----------");
            AppConstants.isLoginDetailsPresent = false;
            AppConstants.mCredential = null;
            AppConstants.LICENSE_KEYCODE = 0;

            AppUtil.deleteFile(AppConstants.PRODUCT_FILTER_DATA_PATH);

            if (AppConstants.selectedFiltersList != null) {
                AppConstants.selectedFiltersList.clear();
            }

            if (AppConstants.selectedFilters != null) {
                AppConstants.selectedFilters.clear();
            }

            // The logout statement is built before the stored login details are removed, since it
            // reads the user type from shared preferences.
            logOutTinCanStatement();

            PersistenceManager.removeLoginDetails(this);
            PersistenceManager.resetAESEncryptionKey(this);
            PersistenceManager.resetPollData(this);
            PersistenceManager.clearProfileImage(this);
            PersistenceManager.resetNotificationsData(this);
            PersistenceManager.resetAssignmentsData(this);
            if (!PersistenceManager.getLoginWithCompanyName(this)) {
                PersistenceManager.resetUserLoginDetails(this);
            }
            PersistenceManager.clearCleverData(this);
            PersistenceManager.clearSalesForceData(this);
            PersistenceManager.clearSsoKey(this);
            PersistenceManager.removePDFTronViewModeConfigJson(this);
            // A failure in any earlier step is caught by the outer try, so the remaining clear-up
            // steps and role resets are skipped for that call.
            if (timer == null) {
                timer = new Timer();
            }

            try {
                LoginDetailsManager.setIndividualLearner(false);
                LoginDetailsManager.setIndividualTeacher(false);
                LoginDetailsManager.setTeacher(false);
                LoginDetailsManager.setSchoolAdmin(false);
                LoginDetailsManager.setDistrictAdmin(false);
                LoginDetailsManager.setEcomUser(false);
                LoginDetailsManager.setStudent(false);
                LoginDetailsManager.setIndividualUser(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a reader statement handler with the stored user type, Wi-Fi IP address, device UUID,
     * the "logout" action, the tenant app name and the device type; any exception is only printed.
     */
    public void logOutTinCanStatement() {
        try {
            String userType = PersistenceManager.getUserTypeFromSharedPreference(Splash.this);
            TenantManager tenantManager = TenantManager.getInstance();
            if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                NativeReaderTinCanHandler tincanUtils = new NativeReaderTinCanHandler(Splash.this, userType, AppUtil.wifiIpAddress(Splash.this), AppUtil.getDeviceUUID(), "logout", tenantManager.getAppName(), TenantManager.getInstance().getDeviceType());
            } else {
                NativeReaderTinCanHandler tincanUtils = new NativeReaderTinCanHandler(Splash.this, userType, AppUtil.wifiIpAddress(Splash.this), AppUtil.getDeviceUUID(), "logout", tenantManager.getAppName(), TenantManager.getInstance().getDeviceType());
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /*
    Migrating Magic Folder to new location
    */
    public void moveDirectory(File sourceFile, File destFile) throws IOException {
        // Recurses through directories, creating each destination folder first. Entries named
        // "files" (in any case) are skipped at every level, so they stay in the old tree.
        if (sourceFile.isDirectory()) {
            if (!destFile.exists() && !destFile.mkdirs()) {
                throw new IOException("Cannot create dir " + destFile.getAbsolutePath());
            }

            String[] children = sourceFile.list();
            for (int i = 0; i < children.length; i++) {
                if(!children[i].equalsIgnoreCase("files")) {
                    moveDirectory(new File(sourceFile, children[i]),
                            new File(destFile, children[i]));
                }
            }
        } else {
            AppLogs.e("Copy", sourceFile.getName());
            File parent = destFile.getParentFile(); // Create parent dir
            if (parent != null) {
                if (!parent.exists() && !parent.mkdirs()) {
                    throw new IOException("Cannot create dir " + parent.getAbsolutePath());
                }
            }
            // Files are moved by renameTo rather than copied; a false return aborts the whole
            // migration with an IOException.
            if (!sourceFile.renameTo(destFile)) {
                throw new IOException("Cannot move file " + sourceFile.getAbsolutePath());
            }
        }
    }

    /**
     * Deletes depth first, skipping entries named "files" at every level. A directory that still
     * holds a skipped entry is not empty, so its delete simply fails without an error.
     */
    public static void deleteDir(File file) {
        if (file.isDirectory())
            for (String child : file.list()) {
                if(!child.equalsIgnoreCase("files")) {
                    deleteDir(new File(file, child));
                }
            }
        if(!file.getName().equalsIgnoreCase("files")) {
            file.delete();
        }
    }

    /**
     * Routing, traced: with a URI whose username matches the stored userName ignoring case (e.g.
     * "ABC" vs "abc") and a hasExtras extra, it opens home with isUserNameSame=true. A matching
     * name without the extra, a different name, or no name logs out and opens login. Without a URI
     * it opens home if hasExtras is set, else SSO, login or company name.
     */
    void moveToNextActivity() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (incomingUri != null) {
                    String  username = incomingUri.getQueryParameter("username");
                    if (username != null && !username.isEmpty()) {
                        if (username.equalsIgnoreCase(PersistenceManager.getUserLoginDetails("userName"))) {
                            if (getIntent().getStringExtra("hasExtras") != null) {
                                Intent homeIntent = new Intent(Splash.this, HomeActivity.class);
                                homeIntent.setData(incomingUri);
                                homeIntent.putExtra("isUserNameSame", true);
                                startActivity(homeIntent);
                                Splash.this.finish();
                            } else {
                                logout();
                                AppConstants.iSLoginWithCompanyName = false;
                                Intent loginIntent = new Intent(Splash.this, LoginActivity.class);
                                loginIntent.setData(incomingUri);
                                startActivity(loginIntent);
                                Splash.this.finish();
                            }
                        } else {  // both the users are different, so clear the existing user login details and remove the data.
                            logout();
                            AppConstants.iSLoginWithCompanyName = false;
                            Intent loginIntent = new Intent(Splash.this, LoginActivity.class);
                            loginIntent.setData(incomingUri);
                            startActivity(loginIntent);
                            Splash.this.finish();
                        }
                    } else {
                        // An empty or missing username drops the URI, so login opens without the
                        // deep-link data.
                        logout();
                        AppConstants.iSLoginWithCompanyName = false;
                        Intent loginIntent = new Intent(Splash.this, LoginActivity.class);
                        startActivity(loginIntent);
                        Splash.this.finish();
                    }

                } else {
                    AppLogs.e("Jordan---->",getIntent().getStringExtra("hasExtras"));
                    if (getIntent().getStringExtra("hasExtras") != null) {
                        Intent intent = new Intent(Splash.this, HomeActivity.class);
                        intent.setData(incomingUri);
                        startActivity(intent);
                        Splash.this.finish();
                    } else {
                        if (TenantUIManager.getInstance().isCampionSsoVisible()) {
                            Intent intent = new Intent(Splash.this, SSOActivity.class);
                            startActivity(intent);
                            Splash.this.finish();
                        } else {
                            // The app ID is compared with the literal string "null". Login opens
                            // when company-name login is stored or an ID is configured; otherwise
                            // the user must first pick a company.
                            if (PersistenceManager.getLoginWithCompanyName(MagicBoxApp.appContext) || !TenantManager.getInstance().getAppID().equals("null")) {
                                AppConstants.iSLoginWithCompanyName = false;
                                Intent intent = new Intent(Splash.this, LoginActivity.class);
                                startActivity(intent);
                                Splash.this.finish();
                            } else {
                                Intent intent = new Intent(Splash.this, CompanyNameActivity.class);
                                startActivity(intent);
                                Splash.this.finish();
                            }
                        }
                    }
                }
            }
        }, SPLASH_DISPLAY_TIME);
    }


    /**
     * Creates a non-cancellable dialog only when none is held, so repeated DOWNLOADING updates
     * reuse one dialog.
     */
    public void showProgress() {
        try {
            if (AppUtil.isObjectEmpty(dialog)) {
                dialog = new LoaderAnimation(this, AppUtil.getStringResourceByName(R.string.APP_LATEST_VERSION_DOWNLOAD_MSG));
                dialog.setCancelable(false);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog if it is showing and always clears the field, so the next showProgress
     * builds a fresh one.
     */
    public void hideProgress() {
        try {
            if (!AppUtil.isObjectEmpty(dialog)) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
