/*
 * Stores and reads the app's login, tenant, reader and feature settings in Android
 * SharedPreferences spread over several named preference files, and turns server configuration
 * responses into stored values. Most methods use the static context inherited through
 * PersistenceConstants, while others take a Context argument; every method opens its file by name
 * on each call, so apart from that context the class keeps no state of its own. Tenant and reader
 * configuration responses are written here, then parsed into maps pushed into
 * TenantSettingsManager and TenantReaderManager, and the raw JSON is kept so those maps can be
 * rebuilt at launch without a new response. Book-id lists are stored as JSON array strings and
 * merged on write, and SSO login keys are stored as raw URL strings that the JSON getters split
 * into query parameters. Most writes use commit, so the data is on disk when the call returns; the
 * few that use apply are noted.
 */
package com.telraria.magicbox.common.persistance;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.authentication.model.GetTokenResponse;
import com.telraria.magicbox.authentication.model.TenantConfigurationResponse;
import com.telraria.magicbox.authentication.model.TenantModuleConfigurationResponse;
import com.telraria.magicbox.authentication.model.ValidateTokenResponse;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.library.model.kt.GetCourseTocResponse;
import com.telraria.magicbox.library.model.kt.SchoolConfigResponse;
import com.telraria.magicbox.library.model.kt.UpdateConcurrencyOnProductArchiveRequest;
import com.telraria.magicbox.reader.managers.TenantReaderManager;
import com.telraria.magicbox.reader.model.kt.ReaderConfigurationResponse;
import com.telraria.magicbox.reader.utils.kt.ReaderConfig;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will handle the shared preferences
 */

public class PersistenceManager implements PersistenceConstants {

	/**
	 * This method will be used to persist the login details of user.
	 *
	 * @param getTokenResponse
	 *            POJO.
	 */
	public static void persistLoginDetails(
			GetTokenResponse getTokenResponse) {
		// All login values go into the auto-login file through one editor. persistVersionName only
		// stages the app version on that editor. setLoginDetailsPresent commits the login-present
		// flag through its own editor before this editor commits.
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// tenantId is parsed to an int while the chain is built, so a non-numeric id throws
		// NumberFormatException before the flag is set or anything from this editor is committed.
		editor.putString("token", getTokenResponse.objectClass.token)
				.putString("firstName",
						getTokenResponse.objectClass.userDetail.firstName)
				.putString("lastName",
						getTokenResponse.objectClass.userDetail.lastName)
				.putInt("tenantId",
						Integer.parseInt(getTokenResponse.objectClass.userDetail.tenantId))
				.putString("tenantName",
						getTokenResponse.objectClass.userDetail.tenantName)
				.putString("title",
						getTokenResponse.objectClass.userDetail.title)
				.putString("guid", getTokenResponse.objectClass.userDetail.guid)
				.putString("userName",
						getTokenResponse.objectClass.userDetail.userName)
				.putString("otherSystemUserId",
						getTokenResponse.objectClass.userDetail.otherSystemUserId)
				.putString("otherSystemUserRole",
						getTokenResponse.objectClass.userDetail.otherSystemUserRole)
				.putString("userStatus",
						getTokenResponse.objectClass.userDetail.userStatus)
				.putString("type", getTokenResponse.objectClass.userDetail.type)
				.putString("deviceViewName", getTokenResponse.objectClass.userDetail.userAttribute.deviceViewName)
				.putString("kea_accessToken", getTokenResponse.objectClass.getKeaTokenVO().getAccessToken())
				.putString("kea_deviceViewName", getTokenResponse.objectClass.getKeaTokenVO().getRefreshToken());
		// The version name lands on disk only because this editor is committed below;
		// persistVersionName never commits.
		persistVersionName(context, editor);
		// This runs before the main commit, so the flag reaches disk first as a separate write,
		// and the later commit of this editor does not touch it.
		setLoginDetailsPresent(true);
		editor.commit();
	}

	/**
	 * Refreshes only the two kea token entries from a token validation response and restamps the
	 * app version, leaving the user details and session token unchanged.
	 */
	public static void persistKeaTokenDetails(
			ValidateTokenResponse validateTokenResponse) {
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("kea_accessToken", validateTokenResponse.innerObjects.getKeaTokenVO().getAccessToken())
				.putString("kea_deviceViewName", validateTokenResponse.innerObjects.getKeaTokenVO().getRefreshToken());
		persistVersionName(context, editor);
		editor.commit();
	}

	/**
	 * The LinkedHashMap keeps the entries in the order they are put. Missing string entries read
	 * as null, except deviceViewName and the two kea values, which read as empty strings. A
	 * missing tenantId reads as 0, the same value removeLoginDetails writes.
	 */
	public static Map<String, Object> getLoginDetails() {
		SharedPreferences loginStatusPref = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("token", loginStatusPref.getString("token", null));
		map.put("firstName", loginStatusPref.getString("firstName", null));
		map.put("lastName", loginStatusPref.getString("lastName", null));
		map.put("tenantId", loginStatusPref.getInt("tenantId", 0));
		map.put("tenantName", loginStatusPref.getString("tenantName", null));
		map.put("title", loginStatusPref.getString("title", null));
		map.put("type", loginStatusPref.getString("type", null));
		map.put("userName", loginStatusPref.getString("userName", null));
		map.put("userStatus", loginStatusPref.getString("userStatus", null));
		map.put("guid", loginStatusPref.getString("guid", null));
		map.put("deviceViewName", loginStatusPref.getString("deviceViewName",""));
		map.put("kea_accessToken", loginStatusPref.getString("kea_accessToken",""));
		map.put("kea_deviceViewName", loginStatusPref.getString("kea_deviceViewName",""));
		return map;
	}

	/**
	 * Stages the installed app's version name on the caller's editor without committing, so it is
	 * saved only when the caller commits. If the package lookup fails, the key is left untouched
	 * and the previously stored version stays.
	 */
	public static void persistVersionName(Context context, SharedPreferences.Editor preferenceEditor) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null) {
			preferenceEditor.putString("versionName", packageInfo.versionName);
		}
	}

	/**
	 * Returns the version name last saved in the auto-login file. When none is stored, it falls
	 * back to the version of the installed package, or to null if that lookup also fails.
	 */
	public static String getPersistVersionName(Context context) {
		PackageInfo packageInfo = null;
		String defaultName = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			defaultName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE).getString("versionName", defaultName);
	}

	/**
	 * Removes just the session token. The user details, SSO keys and login-present flag stay in
	 * the file.
	 */
	public static void clearAccessToken(Context context) {
		SharedPreferences settings = context.getSharedPreferences(AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove("token");
		editor.commit();
	}

	/***
	 * This method will store the user details used for background sync.
	 *
	 * @param userMap
	 * @param context
	 */

	public static void setLoginDetailsForSyncLogout(Map<String, String> userMap,
			Context context) {
		// Writes the credentials to the sync file, which getUserLoginSyncDetails reads. A missing
		// map entry yields null, and putting null removes that key instead of storing a value.
		SharedPreferences prefs = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN_SYNC, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("userName", userMap.get("userName"))
				.putString("password", userMap.get("password"));
		editor.commit();
		// Reads the user name back after the commit, so the logged value is the one now in the
		// file, or an empty string if it was null.
		Log.v("saved values are ",
				getUserLoginSyncDetails(context, "userName"));
	}

	/**
	 * This method will be used to persist the tenant configuration details.
	 *
	 * @param tenantConfigurationResponse
	 *            POJO.
	 */
	public static void persistTenantConfiguration(
			TenantConfigurationResponse tenantConfigurationResponse) {
		// Builds two forms of the enabled content-metadata filters: displayMetadata, a
		// comma-joined list of display names, and jsonArray, an array of name and displayName
		// objects. For filters A enabled, B disabled and C enabled, displayMetadata becomes "A,C"
		// and jsonArray holds two objects. With a null or empty filter list, both stay empty and
		// are stored as "" and "[]".
		JSONArray jsonArray = new JSONArray();

		String displayMetadata = "";
		if (tenantConfigurationResponse.innerObjects.contentMetaFilterList != null
				&& tenantConfigurationResponse.innerObjects.contentMetaFilterList
						.size() > 0) {
			for (int i = 0; i < tenantConfigurationResponse.innerObjects.contentMetaFilterList
					.size(); i++) {
				if (tenantConfigurationResponse.innerObjects.contentMetaFilterList
						.get(i).enabled) {
					displayMetadata = displayMetadata
							+ tenantConfigurationResponse.innerObjects.contentMetaFilterList
									.get(i).displayName + ",";
				}
			}
			// Drops the single trailing comma left by the join loop, so "A,C," becomes "A,C". When
			// no filter is enabled the string is empty and nothing is cut.
			if (displayMetadata.endsWith(",")) {
				displayMetadata = displayMetadata.substring(0,
						displayMetadata.length() - 1);
			}

			// A second pass over the same list, so jsonArray keeps the same filters in the same
			// order as displayMetadata.
			for (int j = 0; j < tenantConfigurationResponse.innerObjects.contentMetaFilterList
					.size(); j++) {
				if (tenantConfigurationResponse.innerObjects.contentMetaFilterList
						.get(j).enabled) {
					// An exception while building one object skips only that filter; the objects
					// already added to the array are kept.
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject
								.put("name",
										tenantConfigurationResponse.innerObjects.contentMetaFilterList
												.get(j).name);
						jsonObject
								.put("displayName",
										tenantConfigurationResponse.innerObjects.contentMetaFilterList
												.get(j).displayName);
						jsonArray.put(jsonObject);

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

		}

		AppLogs.e("display metadata " + displayMetadata);

		// The tenant config file also holds the credentials from setUserLoginDetails, the GDPR and
		// ignore flags, the localization version and the activity values. Keys not written below
		// keep their old values, because the editor is not cleared.
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// Both branches write the same base tenant keys. When a kea tenant config is present, the
		// kea and LRS values come from it. Otherwise every kea key is written as an empty string,
		// so values from an earlier tenant do not linger.
		if (tenantConfigurationResponse.innerObjects.getKeaTenantConfig() != null) {
			editor
					.putString("appId", tenantConfigurationResponse.innerObjects.appId)
					.putString("consumerKey",
							tenantConfigurationResponse.innerObjects.consumerKey)
					.putString("homeWorkS3Path",
							tenantConfigurationResponse.innerObjects.homeWorkS3Path)
					.putString("apiAccessToken",
							tenantConfigurationResponse.innerObjects.apiAccessToken)
					.putString("amzS3UrlPath",
							tenantConfigurationResponse.innerObjects.amzS3UrlPath)
					.putString("apiHostName",
							tenantConfigurationResponse.innerObjects.apiHostName)
					.putBoolean("httpsEnabled", tenantConfigurationResponse.innerObjects.httpsEnabled)
					.putString("pdftronLicenseKey", tenantConfigurationResponse.innerObjects.pdftronLicenseKey)
					.putString("nucleiBucketData", tenantConfigurationResponse.innerObjects.nucleiBucketData)
					.putString("nucleiDomain", tenantConfigurationResponse.innerObjects.nucleiDomain)
					.putString("nucleiPass", tenantConfigurationResponse.innerObjects.nucleiPassword)
					.putString("nucleiRealm", tenantConfigurationResponse.innerObjects.nucleiRealm)
					.putString("tenantPrimaryDomain", tenantConfigurationResponse.innerObjects.tenantPrimaryDomain)
					.putBoolean("studentPortalV2Enabled", tenantConfigurationResponse.innerObjects.studentPortalV2Enabled)
					.putString("tenantName", tenantConfigurationResponse.innerObjects.tenantName)
					.putBoolean("autoAssignWithMeta", tenantConfigurationResponse.innerObjects.autoAssignWithMeta)
					.putString("metadata", displayMetadata)
					.putString("metadata_name", jsonArray.toString())
					.putString("kea_app_version", String.valueOf(tenantConfigurationResponse.innerObjects.getKeaTenantConfig().getAppversion()))
					.putString("kea_message", tenantConfigurationResponse.innerObjects.getKeaTenantConfig().getMessage())
					.putString("kea_status", tenantConfigurationResponse.innerObjects.getKeaTenantConfig().getStatus())
					.putString("kea_tenant_id", String.valueOf(tenantConfigurationResponse.innerObjects.getKeaTenantConfig().getTenantId()))
					.putString("kea_tenant_name", tenantConfigurationResponse.innerObjects.getKeaTenantConfig().getTenantName())
					.putString("kea_tenant_url", tenantConfigurationResponse.innerObjects.getKeaTenantConfig().getTenantUrl())
					.putString("kea_lrs_activity_id", tenantConfigurationResponse.innerObjects.getKeaTenantConfig().getLrsDetails().getActivityId())
					.putString("kea_lrs_end_point", tenantConfigurationResponse.innerObjects.getKeaTenantConfig().getLrsDetails().getEndpoint())
					.putString("kea_lrs_password", tenantConfigurationResponse.innerObjects.getKeaTenantConfig().getLrsDetails().getPassword())
					.putString("kea_lrs_status", tenantConfigurationResponse.innerObjects.getKeaTenantConfig().getLrsDetails().getStatus())
					.putString("kea_lrs_user", tenantConfigurationResponse.innerObjects.getKeaTenantConfig().getLrsDetails().getUser())
					.putString("kea_lrs_auth_token", tenantConfigurationResponse.innerObjects.getKeaTenantConfig().getLrsDetails().getAuthToken())
					.putString("kea_lrs_header_info", tenantConfigurationResponse.innerObjects.getKeaTenantConfig().getLrsDetails().getHeaderInfo())
					.putString("kea_lrs_leap_url", tenantConfigurationResponse.innerObjects.getKeaTenantConfig().getLrsDetails().getLeapUrl())
					.putString("kea_lrs_lrs_end_point", tenantConfigurationResponse.innerObjects.getKeaTenantConfig().getLrsDetails().getLrsEndpoint())
					.putString("kea_lrs_activity_id", tenantConfigurationResponse.innerObjects.getKeaTenantConfig().getLrsDetails().getActivityId())
			;
		} else {
			editor
					.putString("appId", tenantConfigurationResponse.innerObjects.appId)
					.putString("consumerKey",
							tenantConfigurationResponse.innerObjects.consumerKey)
					.putString("homeWorkS3Path",
							tenantConfigurationResponse.innerObjects.homeWorkS3Path)
					.putString("apiAccessToken",
							tenantConfigurationResponse.innerObjects.apiAccessToken)
					.putString("amzS3UrlPath",
							tenantConfigurationResponse.innerObjects.amzS3UrlPath)
					.putString("apiHostName",
							tenantConfigurationResponse.innerObjects.apiHostName)
					.putBoolean("httpsEnabled", tenantConfigurationResponse.innerObjects.httpsEnabled)
					.putString("pdftronLicenseKey", tenantConfigurationResponse.innerObjects.pdftronLicenseKey)
					.putString("nucleiBucketData", tenantConfigurationResponse.innerObjects.nucleiBucketData)
					.putString("nucleiDomain", tenantConfigurationResponse.innerObjects.nucleiDomain)
					.putString("nucleiPass", tenantConfigurationResponse.innerObjects.nucleiPassword)
					.putString("nucleiRealm", tenantConfigurationResponse.innerObjects.nucleiRealm)
					.putString("tenantPrimaryDomain", tenantConfigurationResponse.innerObjects.tenantPrimaryDomain)
					.putBoolean("studentPortalV2Enabled", tenantConfigurationResponse.innerObjects.studentPortalV2Enabled)
					.putString("tenantName", tenantConfigurationResponse.innerObjects.tenantName)
					.putBoolean("autoAssignWithMeta", tenantConfigurationResponse.innerObjects.autoAssignWithMeta)
					.putString("metadata", displayMetadata)
					.putString("metadata_name", jsonArray.toString())
					.putString("kea_app_version", "")
					.putString("kea_message", "")
					.putString("kea_status", "")
					.putString("kea_tenant_id", "")
					.putString("kea_tenant_name", "")
					.putString("kea_tenant_url",  "")
					.putString("kea_lrs_activity_id", "")
					.putString("kea_lrs_end_point", "")
					.putString("kea_lrs_password", "")
					.putString("kea_lrs_status", "")
					.putString("kea_lrs_user", "")
					.putString("kea_lrs_auth_token", "")
					.putString("kea_lrs_header_info", "")
					.putString("kea_lrs_leap_url", "")
					.putString("kea_lrs_lrs_end_point", "")
					.putString("kea_lrs_activity_id", "")
			;
		}

		//persist service urls from tenant configuration service
		if (tenantConfigurationResponse.innerObjects.getServiceUrls() != null) {
			// Each service URL is stored under its own key. The auth and course keys are also
			// matched ignoring case and written under the constant's exact spelling, so readers
			// that use the constant find a key sent in another case. When the spelling already
			// matches, the same value is simply written twice.
			for (int i = 0; i < tenantConfigurationResponse.innerObjects.getServiceUrls().size(); i++) {
				if(tenantConfigurationResponse.innerObjects.getServiceUrls().get(i).getKey().equalsIgnoreCase(AppConstants.AUTH_SERVER_SERVICE_URL)) {
					editor.putString(AppConstants.AUTH_SERVER_SERVICE_URL,
							tenantConfigurationResponse.innerObjects.getServiceUrls().get(i).getValue());
				}
				if(tenantConfigurationResponse.innerObjects.getServiceUrls().get(i).getKey().equalsIgnoreCase(AppConstants.COURSE_SERVICE_URL)) {
					editor.putString(AppConstants.COURSE_SERVICE_URL,
							tenantConfigurationResponse.innerObjects.getServiceUrls().get(i).getValue());
				}

				editor.putString(tenantConfigurationResponse.innerObjects.getServiceUrls().get(i).getKey(),
						tenantConfigurationResponse.innerObjects.getServiceUrls().get(i).getValue());
			}
		}
		// Must commit before getAppTenantConfigVal runs, because that method reads the values back
		// from this file to hand them to TenantSettingsManager.
		editor.commit();
		TenantSettingsManager.getInstance().setAppDetails(getAppTenantConfigVal(context));

		// Refresh the web constants with the new tenant domain and assignment path
		TenantManager tenantManager = TenantManager.getInstance();
		// With no kea config the web constants get an empty kea tenant URL, matching the empty
		// kea_tenant_url stored above.
		String keaTenantUrl = tenantConfigurationResponse.innerObjects.getKeaTenantConfig() != null
				? tenantConfigurationResponse.innerObjects.getKeaTenantConfig().getTenantUrl() : "";
		// The web constants are built from the primary domain and kea URL and installed on the
		// application instance. The assignment URL is then set on that same object from the tenant
		// manager's content server path, so the installed instance carries it.
		WebConstant webConstant = WebConstant.getInstance(tenantConfigurationResponse.innerObjects.tenantPrimaryDomain, keaTenantUrl
		);

		MagicBoxApp.getAppInstance().setWebConstantInstance(webConstant);
		webConstant.setURL_ASSIGNMENT(tenantManager.getContentServerPath());
	}

	/**
	 * This method will be used to persist the tenant module configuration
	 * details.
	 *
	 * @param tenantModuleConfigurationResponse
	 *            POJO.
	 */
	public static void persistTenantModuleConfiguration(
			TenantModuleConfigurationResponse tenantModuleConfigurationResponse) {
		// Nothing happens unless the response code equals 200. On each such response the GDPR and
		// ignore flags are written to the tenant config file. The module file is rewritten only
		// when the new JSON is non-null, non-empty and differs from the stored copy, so an
		// unchanged configuration is not parsed again.
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_MODULE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Reads the JSON saved by the previous call. On first run this is an empty string, so any
		// non-empty response counts as new.
		String configureDeviceJson = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_MODULE, Context.MODE_PRIVATE).getString(
				"configDeviceJson", "");
		if (tenantModuleConfigurationResponse.innerObjects.code == 200) {
			setGDPREnabled(tenantModuleConfigurationResponse.innerObjects.gdprEnabled);
			setIgnore781And783(tenantModuleConfigurationResponse.innerObjects.ignore781and783);
			String configDeviceJsonNew = tenantModuleConfigurationResponse.innerObjects.configDeviceJson;
			if (configDeviceJsonNew != null && !configDeviceJsonNew.equals(configureDeviceJson)
					&& (!configDeviceJsonNew.equals(""))) {
				// Clears the whole module file and commits at once, so entries from the previous
				// configuration cannot survive next to the new ones.
				editor.clear().commit();
				JSONObject object;
				try {
					// Only the AppSettings.APP_OBJECT node becomes the settings map. A missing
					// node or malformed JSON throws JSONException, which leaves
					// TenantSettingsManager unchanged but still lets the raw JSON be saved below.
					object = new JSONObject(configDeviceJsonNew);
					object = object.getJSONObject("AppSettings").getJSONObject("APP_OBJECT");
					Map<String, Object> tenantConfigJson = (Map<String, Object>) ReaderConfig.
							jsonToMap(object);
					TenantSettingsManager.getInstance().setValues(tenantConfigJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Saves the raw JSON so setTenantModuleConfigurationDetails can rebuild the map at
				// launch. httpsEnabled is stored here as a string, apart from the boolean of the
				// same name in the tenant config file.
				editor
						.putString("configDeviceJson",
								tenantModuleConfigurationResponse.innerObjects.configDeviceJson)
						.putString("httpsEnabled",
								tenantModuleConfigurationResponse.innerObjects.httpsEnabled)
						.putString("showExpiryNotification",
								tenantModuleConfigurationResponse.innerObjects.showExpiryNotification);
				editor.commit();
			}
		}
	}
	/**
	 * This method will parse the stored tenant module configuration details
	 * of current tenant and store it as map object.
	 *
	 */

	public static void setTenantModuleConfigurationDetails(){
		// Rebuilds TenantSettingsManager's map from the module JSON saved by
		// persistTenantModuleConfiguration, following the same AppSettings.APP_OBJECT path.
		// Nothing happens when no JSON is stored, and a parse failure is only printed.
		String configureDeviceJson = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_MODULE, Context.MODE_PRIVATE).getString(
				"configDeviceJson", "");
		if ((configureDeviceJson != null)&&(!configureDeviceJson.equals("")))  {

			JSONObject object;
			try {
				object = new JSONObject(configureDeviceJson);
				object = object.getJSONObject("AppSettings").getJSONObject("APP_OBJECT");
				Map<String, Object> tenantConfigJson = (Map<String, Object>) ReaderConfig.
						jsonToMap(object);
				AppLogs.e("on launch NucleiVisibility ", tenantConfigJson.containsKey("NucleiVisibility")+":"+tenantConfigJson.get("NucleiVisibility"));
				TenantSettingsManager.getInstance().setValues(tenantConfigJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}


	/**
	 * This method will be called to update the tenant module configuration details
	 * of current tenant and store it as map object.
	 *
	 */

	public static void updateTenantModuleConfigurationDetails(boolean visibility){
		// Flips the visibility value inside the stored NucleiVisibility entry and keeps its
		// userType array. The edited map goes to TenantSettingsManager and is written back wrapped
		// as AppSettings.APP_OBJECT, so a later setTenantModuleConfigurationDetails sees the
		// change. Only that APP_OBJECT part survives the rewrite; any other top-level content of
		// the stored JSON is dropped.
		AppLogs.e("new value : "+visibility);
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_MODULE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String configureDeviceJson = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_MODULE, Context.MODE_PRIVATE).getString(
				"configDeviceJson", "");
		if ((configureDeviceJson != null)&&(!configureDeviceJson.equals("")))  {

			JSONObject object;
			try {
				object = new JSONObject(configureDeviceJson);
				object = object.getJSONObject("AppSettings").getJSONObject("APP_OBJECT");

				Map<String, Object> tenantConfigJson = (Map<String, Object>) ReaderConfig.
						jsonToMap(object);
				AppLogs.e("tenantConfigJson size before ", ""+tenantConfigJson.size());
				AppLogs.e("NucleiVisibility ", tenantConfigJson.containsKey("NucleiVisibility")+":"+tenantConfigJson.get("NucleiVisibility"));
				// The entry is reparsed from its string form to extract the userType array. An
				// entry without userType throws JSONException, and the catch below then leaves
				// both the manager and the file unchanged.
				JSONObject keyArray=new JSONObject(tenantConfigJson.get("NucleiVisibility").toString()
				);
				JSONArray userarray=keyArray.getJSONArray("userType");
				Map nucleiVisibility=new HashMap();
				// The replacement entry holds the new boolean under the key visibilty plus the
				// original userType array, and it replaces the old entry wholesale.
				nucleiVisibility.put("visibilty",visibility);
				nucleiVisibility.put("userType",userarray);

				tenantConfigJson.put("NucleiVisibility",nucleiVisibility);
				AppLogs.e("changed "+nucleiVisibility);
				AppLogs.e("tenantConfigJson size before ", "" + tenantConfigJson.size());
				AppLogs.e("NucleiVisibility ", tenantConfigJson.containsKey("NucleiVisibility") + ":" + tenantConfigJson.get("NucleiVisibility"));
				// The manager is updated before the file, so the in-memory settings change even if
				// the later JSON writes throw.
				TenantSettingsManager.getInstance().setValues(tenantConfigJson);

				// Rewraps the map as {"AppSettings":{"APP_OBJECT":{...}}}, the shape that both
				// parsers of configDeviceJson expect.
				JSONObject obj = new JSONObject(tenantConfigJson);
				JSONObject objmain = new JSONObject();
				objmain.put("APP_OBJECT", obj);
				JSONObject objmains = new JSONObject();
				objmains.put("AppSettings", objmain);
				AppLogs.e("objmain " + objmains);
				// The removal is committed first and the new string in a second commit, so the key
				// ends up holding the new JSON.
				editor.remove("configDeviceJson").commit();
				editor
						.putString("configDeviceJson",
								objmains.toString());
				editor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public static void persistReaderConfiguration(
			ReaderConfigurationResponse readerConfigurationResponse) {
		// Uses the same change check as the tenant module path, on the reader file. With response
		// code 200, a non-empty reader JSON that differs from the stored copy clears the file, is
		// searched for this tenant's entry, and is saved raw for setReaderConfigurationDetails.
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_LOGIN_READER_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String configureDeviceJson = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_LOGIN_READER_CONFIG, Context.MODE_PRIVATE).getString(
				"configReaderJson", "");
		if (readerConfigurationResponse.getInnerObjects().getCode() == 200) {
			String configDeviceJson = readerConfigurationResponse.getInnerObjects().getConfigReaderJson();
			AppLogs.e("persistReaderConfiguration :: " + configDeviceJson);
			if (configDeviceJson != null
					&& !configDeviceJson.equals(configureDeviceJson)
					&& (!configDeviceJson.equals(""))) {
				// Clearing and committing first leaves the reader file holding only the JSON
				// stored below.
				editor.clear().commit();
				JSONObject object = null;
				try {
					// The reader JSON is an array of objects. An element is chosen when one of its
					// keys equals the stored tenantName exactly, and the whole element becomes the
					// map, not the value under that key. The break leaves only the key loop, so
					// the scan goes on and a later matching element replaces an earlier one. With
					// tenantName "t1", elements {"t0":...} and {"t1":...} select the second.
					JSONArray jsonArray = new JSONArray(configDeviceJson);
					for(int i=0; i<jsonArray.length(); i++){
						JSONObject json = jsonArray.getJSONObject(i);
						for(Iterator iterator = json.keys(); iterator.hasNext();) {
							String key = (String) iterator.next();
							if(key.equals(getTenantDetails("tenantName"))){
								AppLogs.e("json :: " + json);
								object = json;
								break;
							}
						}
					}

					Map<String, Object> readerConfigJson = (Map<String, Object>) ReaderConfig.
							jsonToMap(object);
					TenantReaderManager.getInstance().setValues(readerConfigJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The raw JSON is stored even when parsing failed, so the next response carrying
				// the same JSON counts as unchanged and is not parsed again.
				editor
						.putString("configReaderJson",
								readerConfigurationResponse.getInnerObjects().getConfigReaderJson());
				editor.commit();
			} else {
				// Reached when the new reader JSON is null, empty or equal to the stored copy. The
				// manager keeps its current values and nothing is written.
				AppLogs.e("match ho gyi :: " + configureDeviceJson);
			}
		}
	}

	public static void setReaderConfigurationDetails(){
		// Rebuilds TenantReaderManager's map at launch from the stored reader JSON. It uses the
		// same element search as persistReaderConfiguration, except that the tenant name is
		// matched ignoring case, so "T1" also selects {"t1":...}.
		String configureDeviceJson = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_LOGIN_READER_CONFIG, Context.MODE_PRIVATE).getString(
				"configReaderJson", "");
		if ((configureDeviceJson != null)&&(!configureDeviceJson.equals("")))  {

			JSONObject object = null;
			try {
				JSONArray myJsonArray = new JSONArray(configureDeviceJson);

				for (int k = 0; k < myJsonArray.length(); k++) {
					JSONObject json = myJsonArray.getJSONObject(k);
					for (Iterator iterator = json.keys(); iterator.hasNext(); ) {
						String key = (String) iterator.next();
						if (key.equalsIgnoreCase(getTenantDetails("tenantName"))) {
							AppLogs.e("json :: " + json);
							object = json;
							break;
						}
					}
				}

				Map<String, Object> readerConfigJson = (Map<String, Object>) ReaderConfig.
						jsonToMap(object);
				TenantReaderManager.getInstance().setValues(readerConfigJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * This method will be used to remove the login details of user.
	 *
	 * @param context
	 *            This is activity context.
	 */
	public static void removeLoginDetails(Context context) {
		// Writing null removes each listed key, and tenantId is reset to 0. Other entries in the
		// file stay, such as the kea tokens, deviceViewName, the password from setUserLoginDetails
		// and the remaining SSO keys.
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("token", null)
				.putString("firstName", null).putString("lastName", null)
				.putInt("tenantId", 0).putString("tenantName", null)
				.putString("title", null).putString("guid", null)
				.putString("userName", null).putString("userStatus", null)
				.putString("type", null).putString("CLEVER_LOGIN_KEY", null);
		editor.commit();
		// The login-present flag is cleared through its own editor after the commit above.
		setLoginDetailsPresent(false);
	}

	public static void removeLoginData(Context context) {
		// Removes both sync credentials from the file named AUTO_LOGIN_ON_SYNC by writing null for
		// each key.
		SharedPreferences settings = context.getSharedPreferences(
				"AUTO_LOGIN_ON_SYNC", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("userName", null).putString("password", null);
		editor.commit();
	}

	public static void resetAESEncryptionKey(Context context) {
		// Clears the entire PREFERENCES file. Along with the public key, this removes the JWT
		// token, both launch data values, the assignment and assessment counts, the external links
		// and the scoped-storage flag.
		SharedPreferences settings = context.getSharedPreferences(
				"PREFERENCES", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	public static void resetCleverKey(Context context) {
		// Clears the entire auto-login file, not just one key. The session token, user details,
		// every SSO key, the book-id lists, the timestamps, the hotspot flags and the
		// login-present flag all go.
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	public static void saveNotificationsData(String notifData,boolean isNotificationsEnabled) {
		// With notifications enabled, a CONNECTION_ERROR result is not saved, so the last good
		// data stays in place. With notifications disabled, that text is stored like any other.
		if(isNotificationsEnabled&&notifData.equals("CONNECTION_ERROR")){
			return;
		}
		SharedPreferences settings = context.getSharedPreferences(
				"NOTIFICATIONS_DATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("notif_data", notifData);
		editor.commit();
	}

	/**
	 * Returns null when nothing has been saved yet.
	 */
	public static String getNotificationsData() {
		SharedPreferences preferences = context.getSharedPreferences(
				"NOTIFICATIONS_DATA", Context.MODE_PRIVATE);
		return preferences.getString("notif_data", null);
	}

	public static void resetNotificationsData(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"NOTIFICATIONS_DATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	public static void saveAssignmentsData(Context context, String assignData) {
		SharedPreferences settings = context.getSharedPreferences(
				"ASSIGNMENTS_DATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The file is cleared first, so it only ever holds the latest assignment data.
		editor.clear();
		editor.putString("assign_data", assignData);
		editor.commit();
	}

	public static void clearSalesForceData(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Removes one key and leaves the rest of the auto-login file as it is.
		editor.remove("KEY_FOR_SALESFORCE");
		editor.commit();
	}
	public static void clearCleverData(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove("KEY_FOR_CLEVER");
		editor.commit();
	}
	/**
	 * Returns null when nothing has been saved yet.
	 */
	public static String getAssignmentsData(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"ASSIGNMENTS_DATA", Context.MODE_PRIVATE);
		return preferences.getString("assign_data", null);
	}

	public static void resetAssignmentsData(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"ASSIGNMENTS_DATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Preferences can hold strings but not bitmaps, so the image is stored as Base64 PNG text.
	 * getProfileImage returns that text, or an empty string when none is saved.
	 */
	public static void saveProfileImage(Bitmap bitmap) {
		SharedPreferences appSharedPrefs = context
				.getSharedPreferences("USER_IMAGE",
						Context.MODE_PRIVATE);

		String bitmapString = encodeTobase64(bitmap);
		SharedPreferences.Editor editor = appSharedPrefs.edit();
		editor.putString("imagePreferance", bitmapString);
		editor.commit();
	}

	public static void clearProfileImage(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"USER_IMAGE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	public static String getProfileImage(Context context) {

		SharedPreferences appSharedPrefs = context
				.getSharedPreferences("USER_IMAGE",
						Context.MODE_PRIVATE);
		return appSharedPrefs.getString("imagePreferance", "");
	}

	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		// Base64.DEFAULT breaks long output into lines, so whatever decodes this text must accept
		// line breaks.
		String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

		return imageEncoded;
	}

	// ----------- persisting user login details --------
	public static void setUserLoginDetails(String userName, String password) {
		// Writes the same user name and password into three files: auto-login, tenant config and
		// sync. That way getLoginDetails(key), getUserLoginDetails and getUserLoginSyncDetails all
		// find them. Each file is committed separately, so a failure partway leaves the earlier
		// files already written.
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("userName", userName);
		editor.putString("password", password);
		editor.commit();

		settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.putString("userName", userName);
		editor.putString("password", password);
		editor.commit();

		settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN_SYNC, Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.putString("userName", userName);
		editor.putString("password", password);
		editor.commit();

	}

	/**
	 * Reads any string key from the tenant config file, with an empty string for a missing key;
	 * the credentials from setUserLoginDetails are among these keys.
	 */
	public static String getUserLoginDetails(String key) {
		SharedPreferences prefs = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}

	/**
	 * Reads any string key from the auto-login file, with an empty string for a missing key,
	 * unlike the map version above, which uses null for most keys.
	 */
	public static String getLoginDetails(String key) {
		SharedPreferences prefs = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}

	/**
	 * Returns a tenant config string, or an empty string when it is missing. The reader
	 * configuration search matches against tenantName from here, so it must have been persisted
	 * first.
	 */
	public static String getTenantDetails(String key) {
		SharedPreferences prefs = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
		return prefs.getString(key, "");
	}

	/**
	 * Method to used to fetch Auto Assign flag
	 *
	 * @param key
	 *
	 * @returns
	 */

	public static boolean getAutoAssignation(String key) {
		// A missing key reads as false, so auto-assignment is off until a tenant configuration has
		// stored the flag.
		SharedPreferences prefs = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
		boolean autoFlag = prefs.getBoolean(key, false);
		return autoFlag;
	}

	/**
	 * Method to used to fetch ignore781and783
	 * @returns
	 */
	public static boolean getIgnore781And783() {
		// Reads the flag written by persistTenantModuleConfiguration; it stays false until a
		// module response with code 200 has set it.
		Boolean ignore781and783 = false;
		SharedPreferences prefs = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
		ignore781and783 = prefs.getBoolean("ignore781and783", false);
		return ignore781and783;
	}
	/**
	 * Method to used to set ignore781and783 value
	 */
	public static void setIgnore781And783(boolean ignore781And783) {
		// Written to the tenant config file, so resetUserLoginDetails clears it along with the
		// credentials.
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("ignore781and783", ignore781And783);
		editor.commit();
	}

	/**
	 * Method to used to fetch gdprEnabled
	 * @returns
	 */
	public static boolean getGDPREnabled() {
		// Reads the flag set from the module response; it stays false until such a response has
		// arrived.
		Boolean gdprEnabled = false;
		SharedPreferences prefs = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
		gdprEnabled = prefs.getBoolean("gdprEnabled", false);
		return gdprEnabled;
	}
	/**
	 * Method to used to set gdprEnabled value
	 */
	public static void setGDPREnabled(boolean gdprEnabled) {
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("gdprEnabled", gdprEnabled);
		editor.commit();
	}

	/**
	 * The accepted flag lives in the tenant config file, so resetUserLoginDetails resets it to
	 * false.
	 */
	public static boolean getGDPRAccepted() {
		boolean gdprAccepted = false;
		SharedPreferences prefs = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
		gdprAccepted = prefs.getBoolean("gdprAccepted", false);
		return gdprAccepted;
	}
	/**
	 * Method to used to set gdprAccepted value
	 */
	public static void setGDPRAccepted(boolean gdprAccepted) {
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("gdprAccepted", gdprAccepted);
		editor.commit();
	}

	/**
	 * Method to used to fetch IsHttpsEnabled value
	 *
	 * @param key
	 *
	 * @returns
	 */

	public static boolean getHttpsEnabled(String key) {
		// Defaults to true, so HTTPS is assumed until a tenant configuration stores otherwise.
		// getAppTenantConfigVal uses the same default.
		SharedPreferences prefs = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
		boolean isHttpEnable = prefs.getBoolean(key, true);
		return isHttpEnable;
	}

	/**
	 * Method to used to set setIsHttpEnable value
	 *
	 */
	public static void setHttpsEnabled(boolean isHttpsEnable) {
		// Writes the same key as persistTenantConfiguration, so whichever of the two runs later
		// wins.
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("httpsEnabled", isHttpsEnable);
		editor.commit();
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE, so this opens the same tenant config file as the other
	 * readers; a missing key gives an empty string.
	 */
	public static String getPDFTronLicenseKey() {
		SharedPreferences prefs = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, 0);
		return prefs.getString("pdftronLicenseKey", "");
	}

	public static void setPDFTronConfigJson(String configJson) {
		// Kept in its own file, apart from the tenant config, so resetUserLoginDetails does not
		// clear it.
		SharedPreferences.Editor editor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_PDFTRON_CONFIG_JSON, Context.MODE_PRIVATE).edit();
		editor.putString("pdftronConfigJson", configJson);
		editor.commit();
	}

	public static String getPDFTronConfigJson() {
		SharedPreferences prefs = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_PDFTRON_CONFIG_JSON, Context.MODE_PRIVATE);
		return prefs.getString("pdftronConfigJson", "");
	}

	public static void setPDFTronViewModeConfigJson(String configJson) {
		// Stored in a file of its own, so removePDFTronViewModeConfigJson clears only this value.
		SharedPreferences.Editor editor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_VIEWMODE_CONFIG_JSON, Context.MODE_PRIVATE).edit();
		editor.putString("pdftronViewModeConfigJson", configJson);
		editor.commit();
	}

	public static String getPDFTronViewModeConfigJson() {
		SharedPreferences prefs = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_VIEWMODE_CONFIG_JSON, Context.MODE_PRIVATE);
		return prefs.getString("pdftronViewModeConfigJson", "");
	}

	public static void removePDFTronViewModeConfigJson(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_VIEWMODE_CONFIG_JSON, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/***
	 * Returns the user details stored for background sync.
	 *
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getUserLoginSyncDetails(Context context, String key) {
		// Returns an empty string for a missing key, including after removeLoginData or a null
		// write from setLoginDetailsForSyncLogout.
		SharedPreferences prefs = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN_SYNC, Context.MODE_PRIVATE);
		String restoredPassword = prefs.getString(key, "");
		return restoredPassword;
	}

	public static void resetUserLoginDetails(Context context) {
		// Clears the entire tenant config file, not only the credentials. The tenant settings,
		// service URLs, GDPR and ignore flags, localization version and activity values go with
		// them.
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	// Added for Encryption.

	public static void setAESEncryptionKey(String publickey) {
		// Kept in the PREFERENCES file, which resetAESEncryptionKey clears as a whole.
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"PREFERENCES", Context.MODE_PRIVATE).edit();
		editor.putString("publicKey", publickey);
		editor.commit();
	}

	public static String getAESEncryptionKey() {
		SharedPreferences prefs = context.getSharedPreferences(
				"PREFERENCES", Context.MODE_PRIVATE);
		String value = prefs.getString("publicKey", "");
		return value;
	}

	/**
	 * Returns an empty string when no token has been stored or after resetAESEncryptionKey.
	 */
	public static String getJWTToken() {
		SharedPreferences prefs = context.getSharedPreferences(
				"PREFERENCES", Context.MODE_PRIVATE);
		String value = prefs.getString("jwtToken", "");
		return value;
	}

	public static void setJWTToken(String jwt_token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"PREFERENCES", Context.MODE_PRIVATE).edit();
		editor.putString("jwtToken", jwt_token);
		editor.commit();
	}
	/**
	 * Shares the PREFERENCES file, so resetAESEncryptionKey also clears this value.
	 */
	public static void setScormLaunchData(String scormLaunch)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"PREFERENCES", Context.MODE_PRIVATE).edit();
		editor.putString("scorm_launch", scormLaunch);
		AppLogs.e("scorm_launch :: ", scormLaunch);
		editor.commit();
	}
	public static String getScormLaunchData()
	{
		SharedPreferences prefs = context.getSharedPreferences(
				"PREFERENCES", Context.MODE_PRIVATE);
		return prefs.getString("scorm_launch", "");
	}
	/**
	 * Stored under its own key, beside scorm_launch, so the two launch values never overwrite each
	 * other.
	 */
	public static void setScormLaunchDataKea(String scormLaunch)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"PREFERENCES", Context.MODE_PRIVATE).edit();
		editor.putString("scorm_launch_kea", scormLaunch);
		AppLogs.e("scorm_launch_kea :: ", scormLaunch);
		editor.commit();
	}
	public static String getScormLaunchDataKea()
	{
		SharedPreferences prefs = context.getSharedPreferences(
				"PREFERENCES", Context.MODE_PRIVATE);
		return prefs.getString("scorm_launch_kea", "");
	}
	/**
	 * The count is stored as text; getAssignmentV2Count returns an empty string until it is set.
	 */
	public static void setAssignmentV2Count(String count) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"PREFERENCES", Context.MODE_PRIVATE).edit();
		editor.putString("assignmentV2Count", count);
		editor.commit();
	}


	public static String getAssignmentV2Count()
	{
		SharedPreferences prefs = context.getSharedPreferences(
				"PREFERENCES", Context.MODE_PRIVATE);
		return prefs.getString("assignmentV2Count", "");
	}
	/**
	 * Stored as text, like the assignment count; reads as an empty string until it is set.
	 */
	public static void setAssessmentV2Count(String count) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"PREFERENCES", Context.MODE_PRIVATE).edit();
		editor.putString("assessmentV2Count", count);
		editor.commit();
	}


	public static String getAssessmentV2Count()
	{
		SharedPreferences prefs = context.getSharedPreferences(
				"PREFERENCES", Context.MODE_PRIVATE);
		return prefs.getString("assessmentV2Count", "");
	}
	/**
	 * Written to the PREFERENCES file, so it is cleared together with the encryption key.
	 */
	public static void setExternalLinks(String links)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"PREFERENCES", Context.MODE_PRIVATE).edit();
		editor.putString("external_links", links);
		AppLogs.e("external_links :: ", links);
		editor.commit();
	}
	public static String getExternalLinks()
	{
		SharedPreferences prefs = context.getSharedPreferences(
				"PREFERENCES", Context.MODE_PRIVATE);
		return prefs.getString("external_links", "");
	}
	public static void setAssessmentPlayerVersion(String version) {
		// Uses a separate ASSESSMENT_PREFERENCES file, so resetAESEncryptionKey does not clear the
		// player version.
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"ASSESSMENT_PREFERENCES", Context.MODE_PRIVATE).edit();
		editor.putString("assessmentPlayerVersion", version);
		AppLogs.e("ASSESSMENT VERSION @ PREF :"+version);
		editor.commit();
	}

	/**
	 * Reads false until setMigratedToScoppedStorage(true) has run, and again after
	 * resetAESEncryptionKey clears the file.
	 */
	public static boolean getIsMigratedToScoppedStorage() {
		SharedPreferences prefs = context.getSharedPreferences(
				"PREFERENCES", Context.MODE_PRIVATE);
		return prefs.getBoolean("IsMigratedToScoppedStorage", false);
	}

	public static void setMigratedToScoppedStorage(boolean migrated) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"PREFERENCES", Context.MODE_PRIVATE).edit();
		editor.putBoolean("IsMigratedToScoppedStorage", migrated);
		AppLogs.e("ASSESSMENT VERSION @ PREF :"+migrated);
		editor.commit();
	}

	public static String getAssessmentPlayerVersion() {
		SharedPreferences prefs = context.getSharedPreferences(
				"ASSESSMENT_PREFERENCES", Context.MODE_PRIVATE
		);
		return prefs.getString("assessmentPlayerVersion", "");
	}


	/**
	 * Uses the caller's context instead of the shared one, writing to its own NUCLEI_KEY file.
	 */
	public static void setNucleiKey(Context mContext, String nucleiKey) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(
				"NUCLEI_KEY", Context.MODE_PRIVATE).edit();
		editor.putString("nucleiKey", nucleiKey);
		editor.commit();
	}

	public static String getNucleiKey(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences(
				"NUCLEI_KEY", Context.MODE_PRIVATE
		);
		return prefs.getString("nucleiKey","");
	}

	public static void resetPollData(Context context) {
		SharedPreferences settings = context
				.getSharedPreferences("POLL_PREF",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * The poll file is cleared before the put, so only the latest response is kept.
	 */
	public static void savePollData(Context context, String pollJSONResponse) {
		SharedPreferences settings = context
				.getSharedPreferences("POLL_PREF",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.putString("pollJSONResponse", pollJSONResponse);
		editor.commit();
	}


	/**
	 * Returns null when no poll response has been saved or after resetPollData.
	 */
	public static String getPollsData(Context context) {
		SharedPreferences preferences = context
				.getSharedPreferences("POLL_PREF", Context.MODE_PRIVATE);
		return preferences.getString("pollJSONResponse", null);
	}

	/**
	 * Reads the user type saved by persistLoginDetails, or null when none is stored.
	 */
	public static String getUserTypeFromSharedPreference(Context context){
		SharedPreferences prefs= context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		return prefs.getString("type", null);
	}

	/**
	 * Builds the subset of tenant config values handed to TenantSettingsManager. Booleans become
	 * "true" or "false" text and missing strings become null. The LinkedHashMap can be cast to
	 * HashMap because it is a subclass, and it keeps its insertion order.
	 */
	public static HashMap<String,String> getAppTenantConfigVal(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("appId", prefs.getString("appId", null));
		map.put("consumerKey", prefs.getString("consumerKey", null));
		map.put("homeWorkS3Path", prefs.getString("homeWorkS3Path", null));
		map.put("httpsEnabled", String.valueOf(prefs.getBoolean("httpsEnabled", true)));
		map.put("nucleiBucketData", prefs.getString("nucleiBucketData", null));
		map.put("nucleiDomain", prefs.getString("nucleiDomain", null));
		map.put("nucleiPass", prefs.getString("nucleiPass", null));
		map.put("nucleiRealm", prefs.getString("nucleiRealm", null));
		map.put("tenantPrimaryDomain", prefs.getString("tenantPrimaryDomain", null));
		map.put("studentPortalV2Enabled", String.valueOf(prefs.getBoolean("studentPortalV2Enabled", false)));
		map.put("tenantName", prefs.getString("tenantName", null));
		map.put("kea_tenant_url", prefs.getString("kea_tenant_url", null));

		return (HashMap) map;
	}


	/**
	 * The method is used to store the bookids to the preferences
	 */
	public static void setLtiBookIds(List<String> bookIds){
		// Stored as a string set, so duplicates collapse and order is lost; ["b","a","b"] comes
		// back as two ids in any order.
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_LTI_BOOK_DATA, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putStringSet("lti_book_ids", new HashSet<String>(bookIds));
		editor.commit();
	}
	/**
	 * The method is used to return the stored LTI bookids
	 */
	public static List<String> getLtiBookIds(){
		List<String> assignmentList = new ArrayList<String>();
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_LTI_BOOK_DATA, Context.MODE_PRIVATE);
		try {
			// With nothing stored, getStringSet returns the null default and the ArrayList
			// constructor throws NullPointerException. That is caught, so an empty list is
			// returned. Copying into a new list also keeps callers from changing the set held by
			// SharedPreferences.
			assignmentList = new ArrayList<>(settings.getStringSet("lti_book_ids",null));
		}catch (Exception e){
			e.printStackTrace();
		}
		return  assignmentList;
	}
	/**
	 * This method will be used to persist the assigned book ids for the LTI flow.
	 *
	 */
	public static void setAssignedBookIdsForLTIFLOW(List<String> bookIds){
		//persisting assigned ids
		JSONArray jsonArray  = new JSONArray(bookIds);
		// Replaces the stored list outright, with no merge with earlier ids.
		SharedPreferences.Editor prefs = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN , Context.MODE_PRIVATE).edit();
		prefs.putString("assigned_book_ids", jsonArray.toString());

		prefs.commit();
	}

	/**
	 * This method will be used to persist the assigned book ids.
	 *
	 */
	public static void setAssignedBookIds(List<String> bookIds,boolean removeOldBookIds){
		// Merges the new ids into the stored list: stored ids keep their order and unseen new ids
		// are appended. With removeOldBookIds, stored ids missing from the new list are then
		// dropped. For example, stored ["a","b"] and new ["b","c"] give ["a","b","c"], or
		// ["b","c"] when removing.
		JSONArray jsonArray  = new JSONArray(bookIds);
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN , Context.MODE_PRIVATE).edit();
		SharedPreferences prefs = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);

		try {
			// A missing key reads as "[]". An empty stored list short-circuits to writing bookIds
			// as given, so duplicates inside bookIds survive only on this path.
			JSONArray storedBookIds =new JSONArray(prefs.getString("assigned_book_ids", "[]"));
			//If no stored ids then store newly set ids
			if(storedBookIds.length() == 0 ){
				prefsEditor.putString("assigned_book_ids", jsonArray.toString());
				prefsEditor.commit();
				return;
			}
			List<String> existingIds = new ArrayList<String>();
			for (int index = 0; index<storedBookIds.length(); index++){
				existingIds.add(storedBookIds.getString(index));
			}
			for (int index = 0; index < bookIds.size(); index++) {
				if(!existingIds.contains(bookIds.get(index)))
				{
					existingIds.add(bookIds.get(index));
					Log.e("yes","here");
				}
			}
			if(removeOldBookIds)
			{
				try {
					// Walks backwards so that removing an element does not shift the elements
					// still to be checked.
					for (int index = existingIds.size() - 1; index >= 0; index--) {
						if (!bookIds.contains(existingIds.get(index))) {
							existingIds.remove(index);
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			JSONArray jsonArrayToStore= new JSONArray(existingIds);
			prefsEditor.putString("assigned_book_ids", jsonArrayToStore.toString());
			prefsEditor.commit();

		} catch (Exception e) {
			e.printStackTrace();
			// getString throws ClassCastException when the key holds a non-string value. The
			// fallback then overwrites it with the new list, so the key becomes readable again.
			if(e instanceof ClassCastException)
			{
				try {
					prefsEditor.putString("assigned_book_ids", jsonArray.toString());
					prefsEditor.commit();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}


	}
	/**
	 * The method is used to get the stored assigned book ids
	 *
	 */
	public static List<String> getAssignedBookIds(){
		// A missing key reads as "[]", and unreadable JSON is swallowed, giving an empty list.
		// Each element is converted to text with toString, so a numeric id comes back as its
		// digits.
		List<String> assignmentList = new ArrayList<String>();
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		try {
			JSONArray item = new JSONArray(settings.getString("assigned_book_ids","[]"));
			for(int i=0; i < item.length(); i++){
				assignmentList.add(item.get(i).toString());
			}
		} catch(Exception e){}
		return assignmentList;

	}

	/**
	 * Method to remove stored book ids in shared preferences.
	 *
	 * @context - Critical to handle session for any data stored.
	 */
	public static void clearAssignedBookIds(Context mContext){
		SharedPreferences settings = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove("assigned_book_ids");
		editor.commit();
	}
	/**
	 * This method will be used to persist the temporary assigned book ids.
	 *
	 */
	public static void setAssignedBookIdsTemp(List<String> bookIds){
		// Replaces the temporary list outright; nothing is merged with what was stored before.
		JSONArray jsonArray  = new JSONArray(bookIds);
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN , Context.MODE_PRIVATE).edit();
		prefsEditor.putString("assigned_book_ids_temp", jsonArray.toString());
		prefsEditor.commit();

	}


	/**
	 * Method to remove stored temporary book ids in shared preferences.
	 *
	 * @context - Critical to handle session for any data stored.
	 */
	public static void clearAssignedBookIdsTemp(Context mContext){
		SharedPreferences settings = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove("assigned_book_ids_temp");
		editor.commit();
	}
	/**
	 * The method is used to get the stored temporary assigned book ids
	 *
	 */
	public static List<String> getAssignedBookIdsTemp(){
		List<String> assignmentList = new ArrayList<String>();
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		try {
			// Same reading rules as getAssignedBookIds, applied to the temporary key.
			JSONArray item = new JSONArray(settings.getString("assigned_book_ids_temp","[]"));
			for(int i=0; i < item.length(); i++){
				assignmentList.add(item.get(i).toString());
			}
		} catch(Exception e){}
		return assignmentList;

	}
	/**
	 * This method will be used to persist the stored assigned book ids.
	 *
	 */
	public static void setAssignedBookIdsStored(List<String> bookIds){
		// Uses the same merge as setAssignedBookIds on the assigned_book_ids_stored key, but ids
		// are only ever added, never removed. There is no ClassCastException fallback, so a
		// non-string value under the key is left as it is.
		AppLogs.e("is null set");
		JSONArray jsonArray  = new JSONArray(bookIds);
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN , Context.MODE_PRIVATE).edit();
		SharedPreferences prefs = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);

		try {
			JSONArray storedBookIds =new JSONArray(prefs.getString("assigned_book_ids_stored", "[]"));
			//If no stored ids then store newly set ids
			if(storedBookIds.length() == 0 ){
				prefsEditor.putString("assigned_book_ids_stored", jsonArray.toString());
				prefsEditor.commit();
				return;
			}
			List<String> existingIds = new ArrayList<String>();
			for (int index = 0; index<storedBookIds.length(); index++){
				existingIds.add(storedBookIds.getString(index));
			}
			for (int index = 0; index < bookIds.size(); index++) {
				if(!existingIds.contains(bookIds.get(index)))
				{
					existingIds.add(bookIds.get(index));
					Log.e("yes","here");
				}
			}
			JSONArray jsonArrayToStore= new JSONArray(existingIds);
			prefsEditor.putString("assigned_book_ids_stored", jsonArrayToStore.toString());
			prefsEditor.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}



	}
	/**
	 * The method is used to get the stored assigned book ids
	 *
	 */
	public static List<String> getAssignedBookIdsStored(){
		List<String> assignmentList = new ArrayList<String>();
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		try {
			// Same reading rules as getAssignedBookIds, applied to the stored key.
			JSONArray item = new JSONArray(settings.getString("assigned_book_ids_stored","[]"));
			for(int i=0; i < item.length(); i++){
				assignmentList.add(item.get(i).toString());
			}
		} catch(Exception e){}
		return assignmentList;

	}
	/**
	 * Method to remove stored book ids in shared preferences.
	 *
	 * @context - Critical to handle session for any data stored.
	 */
	public static void clearAssignedBookIdsStored(Context mContext){
		SharedPreferences settings = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove("assigned_book_ids_stored");
		editor.commit();
	}

	/**
	 * Removes every occurrence of bookId from the assigned list, matching ignoring case, so "AB1"
	 * also removes "ab1". When nothing is stored it returns without writing.
	 */
	public static void removeAssignedBookIds(String bookId){
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN , Context.MODE_PRIVATE).edit();
		SharedPreferences prefs = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);

		JSONArray jsonArray  = new JSONArray();
		try {
			JSONArray storedBookIds =new JSONArray(prefs.getString("assigned_book_ids", "[]"));
			List<String> existingIds = new ArrayList<String>();
			//Nothing to remove when no ids are stored
			if(storedBookIds.length() == 0 ){
				return;
			}
			for (int index = 0; index < storedBookIds.length(); index++) {
				if(!storedBookIds.getString(index).equalsIgnoreCase(bookId)) {
					existingIds.add(storedBookIds.getString(index));
				}
			}
			jsonArray  = new JSONArray(existingIds);

			prefsEditor.putString("assigned_book_ids", jsonArray.toString());
			prefsEditor.commit();

		} catch(Exception e)
		{
			e.printStackTrace();
			// If the key holds a non-string value, jsonArray is still the empty array created
			// above, so the key is overwritten with [].
			if(e instanceof ClassCastException)
			{
				try {
					prefsEditor.putString("assigned_book_ids", jsonArray.toString());
					prefsEditor.commit();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	//Maintaing the state of login
	public static boolean isLoginDetailsPresent(Context context) {
		// The flag is read twice, once for the console line and once for the result; it is false
		// when never set.
		SharedPreferences pref=context.getSharedPreferences(AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		System.out.println("--------isLoginDetailsPresent----------"+pref.getBoolean("login_details_present", false));
		return pref.getBoolean("login_details_present", false);
	}

	public static void setLoginDetailsPresent(boolean isLoginDetailsPresent) {
		// Written through its own editor and committed at once; persistLoginDetails and
		// removeLoginDetails call it around their own commits.
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE).edit();
		prefsEditor.putBoolean("login_details_present", isLoginDetailsPresent);
		prefsEditor.commit();
	}

	//Maintaing the List Time
	public static void setLastAppUsedTime(String formattedDate) {
		// Mode 0 is Context.MODE_PRIVATE, the same file the other auto-login methods use.
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, 0).edit();
		prefsEditor.putString("lastUsedTime", formattedDate);
		prefsEditor.commit();
	}
	public static String getLastAppUsedTime() {
		SharedPreferences pref=context.getSharedPreferences(AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, 0);
		System.out.println("--------getLastAppUsedTime----------"+pref.getString("lastUsedTime", ""));
		String format=pref.getString("lastUsedTime", "");
		return format;
	}


	/**
	 * Stores the server time and also sets the last-used time to one day earlier, both formatted
	 * with AppConstants.DATE_FORMAT_1. Calendar rolls over month and year ends, so a server date
	 * on the first of a month gives the last day of the previous month. If the text does not
	 * parse, the server time is still saved and the last-used time is left as it was.
	 */
	public static void setServerTime(String formattedDate) {
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, 0).edit();
		prefsEditor.putString("serverTime", formattedDate);
		prefsEditor.commit();

		try {
			Date date=new SimpleDateFormat(AppConstants.DATE_FORMAT_1).parse(formattedDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_MONTH, -1);

			String prevDate=new SimpleDateFormat(AppConstants.DATE_FORMAT_1).format(calendar.getTime());
			setLastAppUsedTime(prevDate);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static String getServerTime() {
		SharedPreferences pref=context.getSharedPreferences(AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, 0);
		System.out.println("--------SERVER_TIME----------"+pref.getString("serverTime", ""));
		String format=pref.getString("serverTime", "");
		return format;
	}

	/**
	 * Returns null until a count has been stored.
	 */
	public static String getNotificationCountData() {
		SharedPreferences preferences = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		return preferences.getString("unread_count_key", null);
	}

	public static void setNotificationCountData(String notificationCount) {
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE).edit();
		prefsEditor.putString("unread_count_key", notificationCount);
		prefsEditor.commit();
	}

	// SSO login keys

	public static void setCleverKey(Context mContext, String key) {
		// Each SSO setter stores the whole redirect URL under its own key in the auto-login file.
		// The matching JSON getters later split that URL into query parameters.
		SharedPreferences.Editor prefsEditor = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE).edit();
		prefsEditor.putString("CLEVER_LOGIN_KEY", key);
		prefsEditor.commit();
	}

	public static void setGIISKEY(Context mContext, String key) {
		SharedPreferences.Editor prefsEditor = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE).edit();
		prefsEditor.putString("GIIS_LOGIN_KEY", key);
		prefsEditor.commit();
	}

	public static void setGG4lKEY(Context mContext, String key) {
		SharedPreferences.Editor prefsEditor = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE).edit();
		prefsEditor.putString("GG4L_LOGIN_KEY", key);
		prefsEditor.commit();
	}

	public static void setPluralPublishingKey(Context mContext, String key) {
		SharedPreferences.Editor prefsEditor = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE).edit();
		prefsEditor.putString("PLURAL_PUBLISHING_LOGIN_KEY", key);
		prefsEditor.commit();
	}

	public static void setClassLinkKey(Context mContext, String key) {
		SharedPreferences.Editor prefsEditor = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE).edit();
		prefsEditor.putString("CLASS_LOGIN_KEY", key);
		prefsEditor.commit();
	}

	public static void setSamlKey(Context mContext, String key) {
		SharedPreferences.Editor editor = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE).edit();
		editor.putString("SAML_LOGIN_KEY", key);
		editor.commit();
	}

	public static String getClassLinkKey(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		return settings.getString("CLASS_LOGIN_KEY", "");
	}

	public static String getSamlKey(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		return settings.getString("SAML_LOGIN_KEY", "");
	}

	public static String getPluralPublishingKey(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		return settings.getString("PLURAL_PUBLISHING_LOGIN_KEY", "");
	}

	public static void setSsoKey(Context mContext, String key) {
		SharedPreferences.Editor prefsEditor = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE).edit();
		prefsEditor.putString("SSO_LOGIN_KEY", key);
		prefsEditor.commit();
	}
	/**
	 * The login type lives in a separate file, so clearing the auto-login file does not remove it.
	 */
	public static void setLoginType(Context mContext, String key) {
		SharedPreferences.Editor prefsEditor = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN_TYPE, Context.MODE_PRIVATE).edit();
		prefsEditor.putString("login_type", key);
		prefsEditor.commit();
	}
	public static void setSalesForceKey(Context mContext, String key) {
		SharedPreferences.Editor prefsEditor = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE).edit();
		prefsEditor.putString("SALESFORCE_LOGIN_KEY", key);
		prefsEditor.commit();
	}
	public static String getCleverKey(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		return settings.getString("CLEVER_LOGIN_KEY", "");
	}
	public static String getGIISKey(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		return settings.getString("GIIS_LOGIN_KEY", "");
	}

	public static String getGG4LKey(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		return settings.getString("GG4L_LOGIN_KEY", "");
	}
	public static String getSsoKey(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		return settings.getString("SSO_LOGIN_KEY", "");
	}
	public static String getLoginType(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN_TYPE, Context.MODE_PRIVATE);
		return settings.getString("login_type", "");
	}
	/**
	 * Clears the whole auto-login file, not only the SSO key, with the same effect as
	 * resetCleverKey.
	 */
	public static void clearSsoKey(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}
	public static String getSalesForceKey(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		return settings.getString("SALESFORCE_LOGIN_KEY", "");
	}
	/**
	 * Turns the stored redirect URL's query string into a JSON object of decoded key/value pairs,
	 * and any failure returns null instead of a partial object. For one named tenant, the segment
	 * after the first "?" is used for both token and code URLs. For other tenants, a token URL is
	 * read from the text access_token onward. For example, "x?code=a%20b&state=1" gives {"code":"a
	 * b","state":"1"}.
	 */
	public static JSONObject getCleverJSON(Context context) {
		String cleverStr = null;
		JSONObject jsonAutoLoginObject = null;
		try {
			jsonAutoLoginObject = new JSONObject();
			cleverStr = getCleverKey(context);
			int index = 0;
			String[] strTemp = null;
			String value = "";
			if (TenantManager.getInstance().getTenant()
					.equalsIgnoreCase("BigIdea")) {
				// The access_token check comes first, so a URL containing both markers takes the
				// token branch.
				if (cleverStr.contains("access_token")) {
					strTemp = cleverStr.split("\\?");
					value = strTemp[1];
				} else if (cleverStr.contains("code")) {
					value = cleverStr.split("\\?")[1];
				}
			} else {
				if (cleverStr.contains("access_token")) {
					value = cleverStr.substring(cleverStr.indexOf("access_token"));
				} else if (cleverStr.contains("code")) {
					value = cleverStr.split("\\?")[1];
				}
			}
			// A pair without "=" makes indexOf return -1 and substring throw. A URL with neither
			// marker, including the empty default, leaves value empty, and its single empty pair
			// fails the same way; both cases end in null.
			for (String keyValueStr : value.split("&")) {
				index = keyValueStr.indexOf("=");
				jsonAutoLoginObject.put(
						URLDecoder.decode(keyValueStr.substring(0, index),
								"UTF-8"),
						URLDecoder.decode(keyValueStr.substring(index + 1),
								"UTF-8"));
			}
		} catch (Exception e) {
			jsonAutoLoginObject = null;
			e.printStackTrace();
		}
		return jsonAutoLoginObject;
	}

	/**
	 * Splits the stored URL at "?" and decodes each "&"-separated pair from the segment after the
	 * first "?". A URL without "?", including the empty default, makes strTemp[1] throw, and a
	 * pair without "=" throws in substring; either way the result is null.
	 */
	public static JSONObject getGIISJSON(Context mContext) {
		String GIISStr = null;
		JSONObject jsonAutoLoginObject = null;
		try {
			jsonAutoLoginObject = new JSONObject();
			GIISStr = getGIISKey(mContext);
			String[] strTemp = GIISStr.split("\\?");
			String keyValue = strTemp[1];
			int index = 0;
			for (String keyValueStr : keyValue.split("&")) {
				index = keyValueStr.indexOf("=");
				jsonAutoLoginObject.put(
						URLDecoder.decode(keyValueStr.substring(0, index),
								"UTF-8"),
						URLDecoder.decode(keyValueStr.substring(index + 1),
								"UTF-8"));
			}
		} catch (Exception e) {
			jsonAutoLoginObject = null;
			e.printStackTrace();
		}
		return jsonAutoLoginObject;
	}
	/**
	 * Same query parsing as the method above, over its own stored key; a missing "?" or "="
	 * returns null.
	 */
	public static JSONObject getGG4lJSON(Context mContext) {
		String GG4lStr = null;
		JSONObject jsonAutoLoginObject = null;
		try {
			jsonAutoLoginObject = new JSONObject();
			GG4lStr = getGG4LKey(mContext);
			String[] strTemp = GG4lStr.split("\\?");
			String keyValue = strTemp[1];
			int index = 0;
			for (String keyValueStr : keyValue.split("&")) {
				index = keyValueStr.indexOf("=");
				jsonAutoLoginObject.put(
						URLDecoder.decode(keyValueStr.substring(0, index),
								"UTF-8"),
						URLDecoder.decode(keyValueStr.substring(index + 1),
								"UTF-8"));
			}
		} catch (Exception e) {
			jsonAutoLoginObject = null;
			e.printStackTrace();
		}
		return jsonAutoLoginObject;
	}

	/**
	 * Same query parsing over the key from setPluralPublishingKey; a missing "?" or "=" returns
	 * null.
	 */
	public static JSONObject getPluralPublishingJSON(Context mContext) {
		String pluralPublishingStr = null;
		JSONObject jsonPuralPublishing = null;
		try {
			jsonPuralPublishing = new JSONObject();
			pluralPublishingStr = getPluralPublishingKey(mContext);
			String[] strTemp = pluralPublishingStr.split("\\?");
			String keyValue = strTemp[1];
			int index = 0;
			for (String keyValueStr : keyValue.split("&")) {
				index = keyValueStr.indexOf("=");
				jsonPuralPublishing.put(
						URLDecoder.decode(keyValueStr.substring(0, index),
								"UTF-8"),
						URLDecoder.decode(keyValueStr.substring(index + 1),
								"UTF-8"));
			}
		} catch (Exception e) {
			jsonPuralPublishing = null;
			e.printStackTrace();
		}
		return jsonPuralPublishing;
	}

	/**
	 * Same query parsing over the key from setClassLinkKey; a missing "?" or "=" returns null.
	 */
	public static JSONObject getClassLinkJSON(Context mContext) {
		String classLinkStr = null;
		JSONObject jsonAutoLoginObject = null;
		try {
			jsonAutoLoginObject = new JSONObject();
			classLinkStr = getClassLinkKey(mContext);
			String[] strTemp = classLinkStr.split("\\?");
			String keyValue = strTemp[1];
			int index = 0;
			for (String keyValueStr : keyValue.split("&")) {
				index = keyValueStr.indexOf("=");
				jsonAutoLoginObject.put(
						URLDecoder.decode(keyValueStr.substring(0, index),
								"UTF-8"),
						URLDecoder.decode(keyValueStr.substring(index + 1),
								"UTF-8"));
			}
		} catch (Exception e) {
			jsonAutoLoginObject = null;
			e.printStackTrace();
		}
		return jsonAutoLoginObject;
	}

	/**
	 * Same query parsing over the key from setSamlKey; a missing "?" or "=" returns null.
	 */
	public static JSONObject getSamlJSON(Context mContext) {
		String samlStr = null;
		JSONObject jsonAutoLoginObject = null;
		try {
			jsonAutoLoginObject = new JSONObject();
			samlStr = getSamlKey(mContext);
			String[] strTemp = samlStr.split("\\?");
			String keyValue = strTemp[1];
			int index = 0;
			for (String keyValueStr : keyValue.split("&")) {
				index = keyValueStr.indexOf("=");
				jsonAutoLoginObject.put(
						URLDecoder.decode(keyValueStr.substring(0, index),
								"UTF-8"),
						URLDecoder.decode(keyValueStr.substring(index + 1),
								"UTF-8"));
			}
		} catch (Exception e) {
			jsonAutoLoginObject = null;
			e.printStackTrace();
		}
		return jsonAutoLoginObject;
	}
	/**
	 * Returns the stored key text unparsed, or an empty string when none is set.
	 */
	public static String getSalesForce(Context mContext) {
		JSONObject jsonAutoLoginObject = new JSONObject();
		String salesForce = null;
		try {
			salesForce = getSalesForceKey(mContext);
		} catch (Exception e) {
			jsonAutoLoginObject = null;
			e.printStackTrace();
		}
		return salesForce;
	}

	/**
	 * Stores the login time as given; getLoginTime returns it, or an empty string when it is
	 * missing.
	 */
	public static void setLoginTime(String loginDate) {
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE).edit();
		prefsEditor.putString("LOGIN_TIME_KEY", loginDate);
		prefsEditor.commit();
	}

	public static String getLoginTime(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		return settings.getString("LOGIN_TIME_KEY", "");
	}
	/**
	 * Kept in its own file, so clearing the auto-login file leaves this choice in place.
	 */
	public static void setLoginWithCompanyName(boolean isChecked){
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_LOGIN_WITH_COMPANY_NAME, Context.MODE_PRIVATE).edit();
		prefsEditor.putBoolean("IS_LOGIN_WITH_COMPANY_KEY", isChecked);
		prefsEditor.commit();
	}
	public static boolean getLoginWithCompanyName(Context mContext){
		SharedPreferences settings = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_LOGIN_WITH_COMPANY_NAME, Context.MODE_PRIVATE);
		return settings.getBoolean("IS_LOGIN_WITH_COMPANY_KEY", false);
	}

	/**
	 * Kept in its own file; getAssessmentTypeProductAvailable reads false until this is set.
	 */
	public static void setAssessmentTypeProductAvailable(boolean isAvailable){
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_ASSESSMENT_TYPE_PRODUCT, Context.MODE_PRIVATE).edit();
		prefsEditor.putBoolean("IS_ASSESSMENT_TYPE_PRODUCT_AVAILABLE", isAvailable);
		prefsEditor.commit();
	}

	public static boolean getAssessmentTypeProductAvailable(Context mContext){
		SharedPreferences settings = mContext.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_ASSESSMENT_TYPE_PRODUCT, Context.MODE_PRIVATE);
		return settings.getBoolean("IS_ASSESSMENT_TYPE_PRODUCT_AVAILABLE", false);
	}

	//set the count of filters applied
	public static void setAppliedFilters(int count){
		// Clears the counter file first, so it holds only the latest count. getAppliedFilters
		// reads 0 before any count is stored.
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				AppConstants.LIBRARY_FILTER_APPLIED_COUNTER, Context.MODE_PRIVATE).edit();
		prefsEditor.clear();
		prefsEditor.putInt("filterAppliedCount", count);
		prefsEditor.commit();
	}

	//get the count of filters applied
	public static int getAppliedFilters(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				AppConstants.LIBRARY_FILTER_APPLIED_COUNTER, Context.MODE_PRIVATE);
		return settings.getInt("filterAppliedCount",0);
	}

	//--------------------------------------------User Product API-----------------------------------------

	/*
		METHOD:  Clear all shared preference for user product Filter
	*/
	public static void clearUserProductFilterData() {
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_USER_PRODUCT_FILTER_RESPONSE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	/*
		METHOD:  Save shared preference for user product Filter
	*/
	public static void persistUserProductFilterData(String userProductFilterResponseData) {
		// Clears the file before the put, so only the latest filter response is kept.
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_USER_PRODUCT_FILTER_RESPONSE, Context.MODE_PRIVATE).edit();
		prefsEditor.clear();
		prefsEditor.putString("userProductFilterResponse", userProductFilterResponseData);
		prefsEditor.commit();
	}

	/*
		METHOD:  Read shared preference for user product Filter
	*/
	public static String getUserProductFilterDataFromPreferences(){
		// Returns an empty string when no filter response is stored or after
		// clearUserProductFilterData.
		String returnObj = "";
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_USER_PRODUCT_FILTER_RESPONSE, Context.MODE_PRIVATE);
		returnObj =  settings.getString("userProductFilterResponse", "");
		return returnObj;
	}

	/**
	 * Serialises the whole list with Gson into one JSON string, replacing any earlier list, since
	 * the file is cleared first.
	 */
	public static void persistConcurrencyProductDetailsToArchive(List<UpdateConcurrencyOnProductArchiveRequest> dataList) {
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_ARCHIVE_BOOK_DATA, Context.MODE_PRIVATE).edit();
		prefsEditor.clear();
		String jsonData =  new Gson().toJson(dataList);
		prefsEditor.putString("concurrencyArchiveBookData", jsonData);
		prefsEditor.commit();
	}

	public static List<UpdateConcurrencyOnProductArchiveRequest> getConcurrencyProductDetailsToArchive(){
		String jsonResponse;
		List<UpdateConcurrencyOnProductArchiveRequest> data;

		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_ARCHIVE_BOOK_DATA, Context.MODE_PRIVATE);
		jsonResponse =  settings.getString("concurrencyArchiveBookData", "");
		// The TypeToken carries the element type, so Gson rebuilds request objects and not generic
		// maps. The empty default parses to null, which is replaced with an empty list.
		Type dataType = new TypeToken<List<UpdateConcurrencyOnProductArchiveRequest>>() {
		}.getType();
		data = new Gson().fromJson(jsonResponse, dataType);
		if (data == null) {
			data = new ArrayList<UpdateConcurrencyOnProductArchiveRequest>();
		}
		return data;
	}


	/**
	 * Returns an empty string when no launch URL has been stored.
	 */
	public static String getMobyReadLaunchUrl(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		return settings.getString("LAUNCH_URL_MOBY_READ", "");
	}


	public static void setMobyReadLaunchUrl(String launchUrl){
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE).edit();
		prefsEditor.putString("LAUNCH_URL_MOBY_READ", launchUrl);
		prefsEditor.commit();
	}

	/*
		METHOD: Persist the first and last name of the user
	*/

	public static void persistFirstLastName(String firstName,
												  String lastName) {
		// Updates only the two name entries, leaving the token and the other login data as they
		// are.
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("firstName",
				firstName)
				.putString("lastName",
						lastName);
		editor.commit();
	}

	/**
	 * Reads one hotspot flag by key; any key not yet written reads as false.
	 */
	public static boolean getLTHotspotsState(String keyString) {
		SharedPreferences pref=context.getSharedPreferences(AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
		return pref.getBoolean(keyString, false);
	}

	/**
	 * A null response or a null object writes all eight flags as false. Otherwise only the flags
	 * present in the response are written, and any missing flag keeps its earlier value.
	 */
	public static void setLTHotspotsState(SchoolConfigResponse ltHotspotsResponse) {
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE).edit();

		if (ltHotspotsResponse != null) {
			if (ltHotspotsResponse.getObject() != null) {
				if (ltHotspotsResponse.getObject().getLtWebLink() != null) {
					prefsEditor.putBoolean("LT_WEBLINK", ltHotspotsResponse.getObject().getLtWebLink());
				}
				if (ltHotspotsResponse.getObject().getLtAssessment() != null) {
					prefsEditor.putBoolean("LT_ASSESSMENT", ltHotspotsResponse.getObject().getLtAssessment());
				}
				if (ltHotspotsResponse.getObject().getLtExploration() != null) {
					prefsEditor.putBoolean("LT_EXPLORATION", ltHotspotsResponse.getObject().getLtExploration());
				}
				if (ltHotspotsResponse.getObject().getLtGlossary() != null) {
					prefsEditor.putBoolean("LT_GLOSSARY", ltHotspotsResponse.getObject().getLtGlossary());
				}
				if (ltHotspotsResponse.getObject().getLtSelfAssessment() != null) {
					prefsEditor.putBoolean("LT_SELF_ASSESSMENT", ltHotspotsResponse.getObject().getLtSelfAssessment());
				}
				if (ltHotspotsResponse.getObject().getLtFlipToShare() != null) {
					prefsEditor.putBoolean("LT_FLIP_TO_SHARE", ltHotspotsResponse.getObject().getLtFlipToShare());
				}
				if (ltHotspotsResponse.getObject().getLtReport() != null) {
					prefsEditor.putBoolean("LT_REPORT", ltHotspotsResponse.getObject().getLtReport());
				}
				if (ltHotspotsResponse.getObject().getWebLinkContainer() != null) {
					prefsEditor.putBoolean("LT_WEBLINK_CONTAINER", ltHotspotsResponse.getObject().getWebLinkContainer());
				}
			} else {
				prefsEditor.putBoolean("LT_WEBLINK", false);
				prefsEditor.putBoolean("LT_ASSESSMENT", false);
				prefsEditor.putBoolean("LT_EXPLORATION", false);
				prefsEditor.putBoolean("LT_GLOSSARY", false);
				prefsEditor.putBoolean("LT_SELF_ASSESSMENT", false);
				prefsEditor.putBoolean("LT_FLIP_TO_SHARE", false);
				prefsEditor.putBoolean("LT_REPORT", false);
				prefsEditor.putBoolean("LT_WEBLINK_CONTAINER", false);
			}
		} else {
			prefsEditor.putBoolean("LT_WEBLINK", false);
			prefsEditor.putBoolean("LT_ASSESSMENT", false);
			prefsEditor.putBoolean("LT_EXPLORATION", false);
			prefsEditor.putBoolean("LT_GLOSSARY", false);
			prefsEditor.putBoolean("LT_SELF_ASSESSMENT", false);
			prefsEditor.putBoolean("LT_FLIP_TO_SHARE", false);
			prefsEditor.putBoolean("LT_REPORT", false);
			prefsEditor.putBoolean("LT_WEBLINK_CONTAINER", false);
		}

		prefsEditor.commit();
	}

	/**
	 * Uses apply, so the new value is visible to readers in this process at once while the disk
	 * write happens in the background.
	 */
	public static void setLocalizationVersionName(int versionName) {
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE).edit();
		prefsEditor.putInt("localizationVersionName", versionName);
		prefsEditor.apply();
	}

	/**
	 * Reads 0 until a localization version has been stored or after the tenant config file is
	 * cleared.
	 */
	public static int getLocalizationVersionName() {
		SharedPreferences settings = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
		return settings.getInt("localizationVersionName", 0);
	}

	/**
	 * Copies six values from the course render block of the response into the tenant config file
	 * with apply. getActivityCookies returns them by key, or an empty string when a key is
	 * missing.
	 */
	public static void setActivityCookies(GetCourseTocResponse response) {
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE).edit();
		prefsEditor.putString("cloudFrontKey",
				response.getData().getUserCourseRender().getCloudFrontKey());
		prefsEditor.putString("cloudFrontPolicy",
				response.getData().getUserCourseRender().getCloudFrontPolicy());
		prefsEditor.putString("cloudfrontDomain",
				response.getData().getUserCourseRender().getCloudfrontDomain());
		prefsEditor.putString("cloudFrontSignature",
				response.getData().getUserCourseRender().getCloudFrontSignature());
		prefsEditor.putString("cloudFrontKeyPairId",
				response.getData().getUserCourseRender().getCloudFrontKeyPairId());
		prefsEditor.putString("parentDomain",
				response.getData().getUserCourseRender().getParentDomain());
		prefsEditor.apply();
	}

	public static String getActivityCookies(String value) {
		SharedPreferences prefs = context.getSharedPreferences(
				AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
		return prefs.getString(value, "");
	}

}
