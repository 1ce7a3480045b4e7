/*
 * Application subclass that exposes itself and its context through static fields, watches the
 * whole process's start and stop, and handles download-status broadcasts. The receiver copies each
 * intent's extras into a string map and fills in defaults for missing values. It then routes the
 * map in one of four ways: finished downloads go to ProductManager completion, paused downloads
 * get alerts and pause handling, errors go to a background completion thread, and anything else
 * becomes a progress update. Other code can read appContext and magicBoxApp only after onCreate
 * has run.
 */
package com.telraria.magicbox.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.telraria.magicbox.R;
import com.telraria.magicbox.authentication.managers.LoginDetailsManager;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.constants.ResponseCodes;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.network.ConnectivityReceiver;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.download.DownloadAllJobIntentService;
import com.telraria.magicbox.library.activities.CourseTocActivity;
import com.telraria.magicbox.products.managers.ProductManager;

import java.util.HashMap;

public class MagicBoxApp extends Application implements ResponseCodes, LifecycleObserver {

	/**
	 * Assigned in onCreate and null before it, so static readers depend on the application having
	 * been created.
	 */
	public static Context appContext;
	public static MagicBoxApp magicBoxApp;
	public static LoginDetailsManager loginDetails = new LoginDetailsManager();
	public WebConstant webConstant;
	/**
	 * Set after the offline alert is shown and cleared on the next plain progress update, so that
	 * alert appears at most once between progress updates.
	 */
	public static boolean isInternetDialogShow = false;
	/**
	 * Created in onCreate before the receiver is registered, because every receiver branch calls
	 * into it.
	 */
	ProductManager prodAccess;


	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		magicBoxApp = this;
		prodAccess = new ProductManager();
		Log.e("casey ","registerReceiver");
		// Registration comes after prodAccess is assigned. Only intents with action
		// "filter_string" sent through LocalBroadcastManager in this process reach the receiver.
		LocalBroadcastManager.getInstance(magicBoxApp).registerReceiver(receiver, new IntentFilter("filter_string"));
		// onAppForegrounded and onAppBackgrounded follow the whole app's start and stop.
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
	}

	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate, so secondary dex classes can be loaded before
		// any application code needs them.
		MultiDex.install(this);
	}

	public static MagicBoxApp getAppInstance() {
		return magicBoxApp;
	}

	public void setWebConstantInstance(WebConstant webConstant) {
		this.webConstant = webConstant;
	}

	/**
	 * Returns the field once setWebConstantInstance has filled it. Otherwise it builds one from
	 * the tenant's two server paths without storing it, so each such call asks
	 * WebConstant.getInstance again.
	 */
	public WebConstant getWebConstantInstance() {
		try {
			if (webConstant != null) {
				return webConstant;
			} else {
				TenantManager tenantManager = TenantManager.getInstance();
				return WebConstant.getInstance(tenantManager.getServerPath(), tenantManager.getKeaServerPath());
			}
		} catch (Exception e) {
			e.printStackTrace();
			TenantManager tenantManager = TenantManager.getInstance();
			return WebConstant.getInstance(tenantManager.getServerPath(), tenantManager.getKeaServerPath());
		}
	}

	public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
		// The listener lives in a static field on ConnectivityReceiver, so a later call replaces
		// the earlier listener.
		ConnectivityReceiver.connectivityReceiverListener = listener;
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void onAppBackgrounded() {
		AppLogs.e("APP BACKGROUNDED");
		// Downloads are stopped whenever the whole process leaves the foreground, not when a
		// single activity stops.
		DownloadAllJobIntentService.stopService();
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onAppForegrounded() {
		AppLogs.e("APP FOREGROUNDED");
	}

	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context contex, Intent intent) {
			AppLogs.e("Progress receiver " + intent.getStringExtra("Progress"));

			if (intent != null) {
				// Missing Status, FILEURL, Path, redirectPath, ResponseCode and SERVER_ERROR_CODE
				// become "", Progress becomes "0", and Pause and isKeaCourse become "false". These
				// defaults let the equalsIgnoreCase checks below run on those keys without null
				// checks.
				final HashMap<String, String> map = new HashMap<String, String>();
				map.put("Status", intent.getStringExtra("Status") == null ? "" : intent.getStringExtra("Status"));
				map.put("BookID", intent.getStringExtra("BookID"));
				map.put("downloadID", intent.getStringExtra("downloadID"));
				map.put("courseID", intent.getStringExtra("courseID"));
				map.put("courseAssignationType", intent.getStringExtra("courseAssignationType"));
				map.put("artefactTitle", intent.getStringExtra("artefactTitle"));
				map.put("courseTitle", intent.getStringExtra("courseTitle"));
				map.put("Progress", intent.getStringExtra("Progress") == null ? "0" : intent.getStringExtra("Progress"));
				map.put("FILEURL", intent.getStringExtra("FILEURL") == null ? "" : intent.getStringExtra("FILEURL"));
				map.put("Path", intent.getStringExtra("Path") == null ? "" : intent.getStringExtra("Path"));
				map.put("redirectPath", intent.getStringExtra("redirectPath") == null ? "" : intent.getStringExtra("redirectPath"));
				map.put("ResponseCode", intent.getStringExtra("ResponseCode") == null ? "" : intent.getStringExtra("ResponseCode"));
				map.put("Pause", intent.getStringExtra("Pause") == null ? "false" : intent.getStringExtra("Pause"));
				map.put("isKeaCourse", intent.getStringExtra("isKeaCourse") != null ? intent.getStringExtra("isKeaCourse") : "false");
				map.put("SERVER_ERROR_CODE",  intent.getStringExtra("SERVER_ERROR_CODE") != null ? intent.getStringExtra("SERVER_ERROR_CODE") : "");

				// Branch order decides precedence. For example, Progress "100" with Pause "true"
				// is handled as a completed download, and Pause "true" wins over Status "Error".
				if (map.get("Progress").equalsIgnoreCase("100")) {
					AppLogs.e("jordan"," from magicboxapp");
					prodAccess.onProductDownloadCompleted(map);
				} else if (map.get("Pause").equalsIgnoreCase("true")) {

					// The "Offline" response shows the internet alert once, guarded by
					// isInternetDialogShow. The "99999" response shows the memory alert every time
					// it arrives.
					if (map.get("ResponseCode").equalsIgnoreCase("Offline")) {
						try {
							if (!isInternetDialogShow) {

								UIUtil.showAlertDialog(AppUtil.getTopActivity(), -1, AppUtil.getStringResourceByName(R.string.app_name),
										AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
										AppUtil.getStringResourceByName((R.string.ALERT_OK_BUTTON_TEXT)), false);
								isInternetDialogShow = true;
							}
							// After 500 ms, if the course TOC screen is open, it refreshes its
							// download button text and turns off the pause/download icon for every
							// TOC level.
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										if (CourseTocActivity.activityOpen) {
											CourseTocActivity courseTocActivity = (CourseTocActivity) CourseTocActivity.context;
											courseTocActivity.updateTextForDownloadButton();

											for (String tocLevel : AppConstants.tocLevelDictionary.values()) {
												CourseTocActivity.courseTocAdapter.showPauseDownloadIconForMenuAndArtifact(tocLevel,	false);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}, 500);

						
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if (map.get("ResponseCode").equalsIgnoreCase("99999"))
					{
						UIUtil.showAlertDialog(AppUtil.getTopActivity(), -1, AppUtil.getStringResourceByName(R.string.app_name),
								AppUtil.getStringResourceByName(R.string.ALERT_NOT_ENOUGH_MEMORY_MSG), null, null, null, null, null,
								AppUtil.getStringResourceByName((R.string.ALERT_OK_BUTTON_TEXT)), false);
					}

					// Looks the book up through the cache, which may read the database on first
					// use.
					BookData downloadingBookData = getBookData(map.get("BookID"));
					AppLogs.e("LL--->", "MagicBox app pauseDownloadingProduct" + downloadingBookData.bookID);

					if (CourseTocActivity.activityOpen) {
						CourseTocActivity courseTocActivity = (CourseTocActivity) CourseTocActivity.context;
						courseTocActivity.updateTextForDownloadButton();
					}

					// The product is paused only when its BookID is among the active product
					// downloads.
					if (AppConstants.productDownloads.contains(map.get("BookID"))){
						prodAccess.pauseDownloadingProduct(downloadingBookData, true);
					}
				} else if (map.get("Status").equalsIgnoreCase("Error")) {
					if (!map.get("Pause").equalsIgnoreCase("true")) {
						if (CourseTocActivity.activityOpen) {
							// Completion for an error runs on a new thread and only while the
							// course TOC screen is open; otherwise the error is not passed on.
							Thread completionThread = new Thread() {
								public void run() {
									prodAccess.onProductDownloadCompleted(map);
								}
							};
							completionThread.start();
						}
					}
				} else {
					try {
						AppLogs.e("LL--->", "MagicBox app updateProgress" + map.get("BookID"));
	
						// Clearing the flag lets the next offline pause show the internet alert
						// again.
						isInternetDialogShow = false;
						
						prodAccess.updateProgress(map);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Checks tocDataDictionary first. On a miss it reads from the database and caches whatever
	 * comes back, so a second call for the same ID, such as "A", returns the cached entry without
	 * another database read.
	 */
	private BookData getBookData(String bookID) {
		BookData bookData;
		if (AppConstants.tocDataDictionary.containsKey(bookID)) {
			bookData = AppConstants.tocDataDictionary.get(bookID);
		} else {
			bookData = DBConstants.dbHelper.getBookData(bookID);
			AppConstants.tocDataDictionary.put(bookID, bookData);
		}
		return bookData;
	}
}
