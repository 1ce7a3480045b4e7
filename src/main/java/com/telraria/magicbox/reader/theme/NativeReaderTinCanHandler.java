/*
 * Reports reading activity to bundled JavaScript analytics pages held in hidden WebViews.
 * leapWebView loads the tincanKea page and receives xAPI statements built from the user's GUID, an
 * activity URI and a JSON context. webView loads the tincan page and receives page and resource
 * times through its AnalyticsManager object. One map of start timestamps drives all timing:
 * initializeAttempt, setProductLaunchTime and setProductResourceAttempt record a start, and the
 * matching end calls read it, apply per-type minimums and caps, and send whole seconds. Artefact
 * calls read shared TinCanConstants fields, which must be set first, and both pages call back
 * through insertTinCanStatement to store statements offline.
 */
package com.telraria.magicbox.reader.theme;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.TinCanConstants;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.common.database.SqliteHandler;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.MagicBoxWebView;
import com.telraria.magicbox.products.managers.kt.PlayerManager;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeReaderTinCanHandler {

    /**
     * Carries the xAPI statements; TinCanWebViewClient pushes the tenant's LRS settings into its
     * page once that page loads.
     */
    public LeapWebView leapWebView;
    /**
     * Hosts the AnalyticsManager page; setTimeSpendOnpage creates it on demand if no constructor
     * did.
     */
    public MagicBoxWebView webView;
    private ReaderLaunchActivity activity;

    /**
     * Fixed key for the current page's start time, kept in the same map as artefact ids and
     * resource paths.
     */
    private final String PAGE_TIME_SPEND = "PAGE_TIME_SPEND";
    /**
     * Start times in epoch milliseconds. An end call removes an entry once it sends its duration,
     * but early returns for too-short or skipped types leave the entry in place.
     */
    private Map<String, Long> mapTimeSpendTracker = new HashMap<>();

    /**
     * Refreshed from the login GUID before each statement is sent.
     */
    private String actor = "";
    /**
     * Base activity URI; the artefact id is appended to it with no separator.
     */
    private String object = "http://learning-suite.example/xapi/activity/ACT";
    /**
     * Verb URIs passed as the second argument of the page's initializeAttempt or terminateAttempt
     * calls.
     */
    private String verb_initiated = "http://learning-suite.example/xapi/initiated";
    private String verb_terminated = "http://learning-suite.example/xapi/terminated";
    private String verb_read = "http://learning-suite.example/xapi/read";
    private String verb_completed = "http://learning-suite.example/xapi/completed";
    private String verb_watched = "http://learning-suite.example/xapi/watched";
    private String verb_listened = "http://learning-suite.example/xapi/listened";

    /**
     * Builds only the statement WebView. A null activity leaves both views null, and any failure
     * is printed and leaves the handler partly set up.
     */
    public NativeReaderTinCanHandler(Activity readerLaunchActivity) {

        if (readerLaunchActivity != null) {
            try {

                leapWebView = new LeapWebView(
                        readerLaunchActivity);
                // The client is set before loading so that setConfig runs when the page finishes.
                leapWebView.setWebViewClient(new TinCanWebViewClient());
                leapWebView
                        .loadUrl("file:///android_asset/tincanKea/index.html");
                leapWebView
                        .addJavascriptInterface(this, "JS_INTERFACE");

                actor = MagicBoxApp.loginDetails.getGuid();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds only the analytics WebView and passes user, device, tenant and app details to its
     * page as query parameters.
     */
    public NativeReaderTinCanHandler(Activity readerLaunchActivity,
                                     String userType, String ipAddress, String deviceUID,
                                     String actionType, String appName, String deviceType) {
        // Created outside the try, so the field exists even when building the URL fails.
        webView = new MagicBoxWebView(readerLaunchActivity);
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        try {

            deviceUID = deviceUID.replace(":", "COLON");
            ipAddress = ipAddress.replace(".", "DOT");

            // getPackageInfo can throw for an unknown package, and a null deviceUID or ipAddress
            // throws above; either case goes to the catch and no page is loaded.
            webView.loadUrl("file:///android_asset/tincan/index.html?userType="
                    + userType + "&ipAddress=" + ipAddress + "&deviceID="
                    + deviceUID + "&actionType=" + actionType + "&appName="
                    + appName + "&deviceType=" + deviceType + "&userName="
                    + PersistenceManager.getLoginDetails().get("userName")
                    + "&isNative=" + true + "&url="
                    + webConstant.URL_ACTIVATE_PRODUCT + "&tenant="
                    + PersistenceManager.getTenantDetails("tenantName")
                    + "&deviceName=" + AppConstants.DEVICE_NAME
                    + "&OsVersion=" + AppConstants.OS_VERSION + "&appVersion="
                    + readerLaunchActivity.getPackageManager().getPackageInfo(readerLaunchActivity.getPackageName(), 0).versionName);
            webView.addJavascriptInterface(this, "JS_INTERFACE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds both views only when TenantSettingsManager reports false for isTinCanEnable;
     * otherwise only the activity is stored.
     */
    public NativeReaderTinCanHandler(ReaderLaunchActivity _activity) {
        this.activity = _activity;
        if (!TenantSettingsManager.getInstance().isTinCanEnable()) {


            String tinCanUrl = "";

            webView = new MagicBoxWebView(activity);

            try {

                String prodType = "", resType = "";
                // Book details are looked up by the activity's productID in the in-memory
                // dictionary.
                BookData bookData = AppConstants.bookDataDictionary
                        .get(activity.productID);

                if (bookData != null) {
                    resType = bookData.bookType;
                }
                try {
                    // A null or empty productType falls back to bookType.
                    prodType = (bookData.productType != null && !bookData.productType.equals("")) ? bookData.productType
                            : bookData.bookType;

                } catch (Exception e) {
                    e.printStackTrace();
                    prodType = bookData.productType;
                }

                // "ebook", "Books" or "ePub" in any case is sent as "epub"; other product types
                // pass through unchanged, together with the book name and the Wi-Fi IP.
                tinCanUrl = AppUtil.getTinCanHTMLURL(
                        prodType.equalsIgnoreCase("ebook")
                                || prodType.equalsIgnoreCase("Books")
                                || prodType.equalsIgnoreCase("ePub") ? "epub"
                                : prodType, activity.productID, bookData.bookName,
                        AppUtil.wifiIpAddress(activity));
            } catch (Exception e) {
                e.printStackTrace();

            }
            System.out.println("---tincan--- loading tincan url " + tinCanUrl);

            if (activity != null) {

                leapWebView = new LeapWebView(
                        activity);
                leapWebView.setWebViewClient(new TinCanWebViewClient());
                leapWebView
                        .loadUrl("file:///android_asset/tincanKea/index.html");
                leapWebView
                        .addJavascriptInterface(this, "JS_INTERFACE");

                // If building the URL failed, tinCanUrl is still empty when it is loaded here.
                webView.loadUrl(tinCanUrl);
                webView.addJavascriptInterface(this, "JS_INTERFACE");
            }
        }
    }

    /**
     * Calls the page's setConfig function with the tenant's LRS endpoint, user and password after
     * every finished load of the view it is attached to.
     */
    private class TinCanWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.loadUrl("javascript:setConfig('" + PersistenceManager.getTenantDetails("kea_lrs_end_point") + "','"
                    + PersistenceManager.getTenantDetails("kea_lrs_user") + "','" + PersistenceManager.getTenantDetails("kea_lrs_password") + "');");
        }
    }

    /**
     * Records the artefact's start time and sends an initiated statement. terminateAttempt needs
     * the start entry this puts in the map.
     */
    public void initializeAttempt() {
        AppLogs.e("time initialized artefactId :: " + TinCanConstants.tincan_artefactId);
        // terminateAttempt and completeAttempt run the same tenant check, so when it is true
        // nothing is timed or sent.
        if (TenantManager.getInstance().isTinCanEnable()) {
            return;
        }
        mapTimeSpendTracker.put(TinCanConstants.tincan_artefactId,
                System.currentTimeMillis());

        actor = MagicBoxApp.loginDetails.getGuid();

        // Each argument is wrapped in single quotes inside the javascript: URL, and the extensions
        // JSON is passed as text.
        leapWebView.loadUrl("javascript:initializeAttempt('" + actor + "','"
                + verb_initiated + "','" + object + TinCanConstants.tincan_artefactId+"','" + createExtensions(false, "").toString() + "');");

    }

    /**
     * Works out the time spent on the current artefact and filters and caps it by resource type.
     * It then sends, in order, an optional watched or listened statement, a terminated statement
     * and, when condition holds, a completed statement.
     */
    public void terminateAttempt() {
        if (TenantManager.getInstance().isTinCanEnable()) {
            return;
        }

        // Without an initializeAttempt for this artefact there is no start time to measure.
        if (!mapTimeSpendTracker.containsKey(TinCanConstants.tincan_artefactId)) {
            return;
        }

        boolean condition = true;
        String resType = "";
        int productResourceTimeSpendInSecs = getProductResourceTimeSpendInSecs(TinCanConstants.tincan_artefactId);

        // Book data comes from SQLite by tincan_mbId, not by artefact id.
        BookData bookData = SqliteHandler.sqliteHandler.getBookData(
                TinCanConstants.tincan_mbId);
        if (bookData != null) {
            resType = bookData.bookType;
            // Stored before createExtensions runs below, so the artifact_type and seek fields
            // describe this book.
            TinCanConstants.tincan_artefactType = bookData.bookType;
            AppLogs.e("mime type " + bookData.bookType);

            if (bookData.bookType
                    .equalsIgnoreCase("link")) {

                // For link and web_link, a negative time from a clock moved backwards sends
                // nothing. Otherwise the time is capped at 15 minutes, so 1000 s becomes 900.
                if (productResourceTimeSpendInSecs < 0)
                    return;
                if (productResourceTimeSpendInSecs > 15 * 60)
                    productResourceTimeSpendInSecs = 15 * 60;

            } else if (bookData.bookType.equalsIgnoreCase("web_link")) {

                if (productResourceTimeSpendInSecs < 0)
                    return;
                if (productResourceTimeSpendInSecs > 15 * 60)
                    productResourceTimeSpendInSecs = 15 * 60;

            } else if (bookData.bookType
                    .equalsIgnoreCase("scorm_course")
                    || bookData.bookType
                    .equalsIgnoreCase("Assessment")) {
                // SCORM courses and assessments send no statements here and keep their start
                // entry.
                return;
            } else if (bookData.bookType
                    .equalsIgnoreCase("TEMPLATE")) {

                // TEMPLATE and unlisted types need at least 5 s and are capped at 300 s: 4 s sends
                // nothing, and 400 s is sent as 300.
                if (productResourceTimeSpendInSecs < 5)
                    return;
                if (productResourceTimeSpendInSecs > 5 * 60)
                    productResourceTimeSpendInSecs = 5 * 60;

            } else if (bookData.bookType
                    .equalsIgnoreCase("IMAGE".replace("'",
                            ""))) {
                // Images need 3 s and are capped at 60 s, so 90 s is sent as 60.
                if (productResourceTimeSpendInSecs < 3)
                    return;
                if (productResourceTimeSpendInSecs > 1 * 60)
                    productResourceTimeSpendInSecs = 1 * 60;
            } else if (bookData.bookType
                    .equalsIgnoreCase("'video'".replace("'",
                            ""))) {
                // Video and audio are sent uncapped; completion depends on whether the player
                // marked them completed.
                condition = PlayerManager.Companion.getMarkCompleted();
            } else if (bookData.bookType
                    .equalsIgnoreCase("'audio'".replace("'",
                            ""))) {
                condition = PlayerManager.Companion.getMarkCompleted();
            } else if (bookData.bookType
                    .equalsIgnoreCase("'epub'".replace("'",
                            ""))) {
                // An epub is never marked complete by this method.
                condition = false;
            } else {
                if (productResourceTimeSpendInSecs < 5)
                    return;
                if (productResourceTimeSpendInSecs > 5 * 60)
                    productResourceTimeSpendInSecs = 5 * 60;
            }
        } else {
            // Without book data nothing is filtered or capped, resType stays empty, and no
            // completion is sent.
            condition = false;
        }

        AppLogs.e("time spent on " + TinCanConstants.tincan_artefactId + " :: " + productResourceTimeSpendInSecs);

        actor = MagicBoxApp.loginDetails.getGuid();

        // Video and audio get an extra statement with the watched or listened verb, sent through
        // the page's initializeAttempt before the terminate statement.
        if (resType.equalsIgnoreCase("'video'".replace("'",
                ""))) {
            AppLogs.e("sending ", verb_watched);
            leapWebView.loadUrl("javascript:initializeAttempt('" + actor + "','"
                    + verb_watched + "','" + object + TinCanConstants.tincan_artefactId+"','" + (createExtensions(false, "").toString()) + "');");
        } else if (resType.equalsIgnoreCase("'audio'".replace(
                "'", ""))) {
            leapWebView.loadUrl("javascript:initializeAttempt('" + actor + "','"
                    + verb_listened + "','" + object + TinCanConstants.tincan_artefactId+"','" + (createExtensions(false, "").toString()) + "');");
        }
        // Carries the capped seconds as its fourth argument.
        leapWebView.loadUrl("javascript:terminateAttempt('" + actor + "','"
                + verb_terminated + "','" + object + TinCanConstants.tincan_artefactId+"','" + productResourceTimeSpendInSecs + "','" + (createExtensions(false, "").toString()) + "');");
        // Removing the entry makes a second terminateAttempt for the same artefact return at the
        // containsKey check.
        mapTimeSpendTracker.remove(TinCanConstants.tincan_artefactId);
        AppLogs.e("terminated artefactId :: " + TinCanConstants.tincan_artefactId);

        if (condition) {
            completeAttempt();
        }
    }

    /**
     * Sends a completed statement for the current artefact without touching the timing map, so it
     * can also be called on its own.
     */
    public void completeAttempt() {
        AppLogs.e("completed artefactId :: " + TinCanConstants.tincan_artefactId);
        if (TenantManager.getInstance().isTinCanEnable()) {
            return;
        }
        actor = MagicBoxApp.loginDetails.getGuid();

        leapWebView.loadUrl("javascript:initializeAttempt('" + actor + "','"
                + verb_completed + "','" + object + TinCanConstants.tincan_artefactId+"','" + (createExtensions(false, "").toString()) + "');");

    }

    /**
     * Builds the xAPI context extensions. Tenant, device, user type, course and artefact type are
     * always added, seek figures only for media, and page position only for EPUB page reads.
     */
    public JSONObject createExtensions(boolean isEpubPageData, String cfi) {

        JSONObject extensions = null;
        extensions = new JSONObject();
        try {

            extensions.put("http://learning-suite.example/xapi/context/AppName",
                    PersistenceManager.getLoginDetails("tenantName"));
            extensions.put("http://learning-suite.example/xapi/context/DeviceType", TenantManager.getInstance().getDeviceType());
            extensions.put("http://learning-suite.example/xapi/context/UserType",
                    PersistenceManager.getLoginDetails("type"));
            extensions.put("http://learning-suite.example/xapi/context/deviceID", AppUtil.getDeviceUUID());
            extensions.put("http://learning-suite.example/xapi/context/tenant_id", PersistenceManager.getTenantDetails("kea_tenant_id"));
            extensions.put("http://learning-suite.example/xapi/context/courseId", TinCanConstants.tincan_courseId);
            extensions.put("http://learning-suite.example/xapi/context/artifact_type", TinCanConstants.tincan_artefactType);
            // tincan_artefactType must be non-null here, or the call throws outside the
            // JSONException catch.
            if (TinCanConstants.tincan_artefactType.equalsIgnoreCase("'video'".replace("'",
                    ""))
                    || TinCanConstants.tincan_artefactType.equalsIgnoreCase("'audio'".replace("'", ""))) {
                // Adding 500 ms before truncating rounds to the nearest second: 1499 ms gives 1 s,
                // and 1500 ms gives 2 s.
                extensions.put("http://learning-suite.example/xapi/context/seeked", (int) TimeUnit.MILLISECONDS.toSeconds(PlayerManager.Companion.getMaxSeekTime() + 500L));
                extensions.put("http://learning-suite.example/xapi/context/totalSeekTime", (int) TimeUnit.MILLISECONDS.toSeconds(PlayerManager.Companion.getTotalLength() + 500L));

            }

            // cfi is stored as pageNo, and type is fixed to epub.
            if (isEpubPageData) {
                extensions.put("http://learning-suite.example/xapi/context/pageNo", cfi);
                extensions.put("http://learning-suite.example/xapi/context/type", "epub");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extensions;
    }


    /**
     * Called by either page through JS_INTERFACE with a URL-encoded statement JSON.
     */
    @JavascriptInterface
    public void insertTinCanStatement(String statement) {
        try {

            // A malformed encoding or invalid JSON lands in the catch, and nothing is stored.
            statement = URLDecoder.decode(statement, "UTF-8");
            System.out.println("-----TINCAN statementTINCAN statement--------"
                    + statement);
            JSONObject jsonObjForTincan = new JSONObject(statement);
            // TinCanType is left empty. Transaction_ID takes the statement's id, which is empty
            // when absent because optString returns "", and TinCanObject takes the full decoded
            // text. Both values pass through getDBOptimizedString before being placed between
            // quotes.
            String queryForTincan = "insert into ProductTincanInformation ('TinCanType','Transaction_ID','TinCanObject') values ('','"
                    + AppUtil.getDBOptimizedString(jsonObjForTincan.optString("id"))
                    + "','"
                    + AppUtil.getDBOptimizedString(statement) + "')";
            Log.d("tincan---->", queryForTincan);
            ReadOfflineDatabaseHandler.getInstance(
                    MagicBoxApp.appContext).insertInTincan(queryForTincan);
            System.out.println("jsonObjForTincan" + jsonObjForTincan);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PAGE READ ATTEMPT
     */

    public void setProductLaunchTime() {
        // Starts the page clock that getAndResetPageTurnTimeSpendInSecs reads and restarts.
        mapTimeSpendTracker.put(PAGE_TIME_SPEND, System.currentTimeMillis());
    }


    /**
     * Sends the time spent on the page just left. value is the page identifier: it is passed as
     * both arguments of setPageData, or as the cfi in the read statement when isEPUB30 is true.
     */
    public void setTimeSpendOnpage(String value, Activity activity, boolean isEPUB30) {

        // The clock restarts here even when the result is too short to send, so short visits are
        // dropped rather than added to the next page.
        int productResourceTimeSpendInSecs = getAndResetPageTurnTimeSpendInSecs();

        if (productResourceTimeSpendInSecs < 5)
            return;

        AppLogs.e(" " + value + "," + value + "," + productResourceTimeSpendInSecs + " , isKeaCourse " + isEPUB30);

        // When isEPUB30 is false, times go uncapped to the AnalyticsManager page; when true, they
        // are capped at 300 s and sent as a read statement.
        if (!isEPUB30) {
            if (webView == null) {
                webView = new MagicBoxWebView(activity);
            }
            webView.loadUrl("javascript:AnalyticsManager.setPageData('" + value
                    + "','" + value + "','" + productResourceTimeSpendInSecs
                    + "')");
            webView.addJavascriptInterface(this, "JS_INTERFACE");

        } else {


            if (productResourceTimeSpendInSecs > 5 * 60)
                productResourceTimeSpendInSecs = 5 * 60;

            if (activity == null) {
                return;
            }

            // Created here only if no constructor built it.
            if (leapWebView == null) {
                leapWebView = new LeapWebView(activity);
            }

            actor = MagicBoxApp.loginDetails.getGuid();

            leapWebView.loadUrl("javascript:terminateAttempt('" + actor + "','"
                    + verb_read + "','" + object + TinCanConstants.tincan_artefactId+"','" + productResourceTimeSpendInSecs + "','" + (createExtensions(true, value).toString()) + "');");
        }
    }

    /**
     * Swaps in the current time and measures from the previous value, so a start at 10,000 ms and
     * a call at 17,400 ms give 7 s. setProductLaunchTime must run first, or put returns null and
     * unboxing throws.
     */
    private int getAndResetPageTurnTimeSpendInSecs() {
        long currentTime = System.currentTimeMillis();
        long startTime = mapTimeSpendTracker.put(PAGE_TIME_SPEND, currentTime);
        return (int) ((currentTime - startTime) / 1000);
    }

    /**
     * Starts a clock for a resource, keyed by its path after the OPS prefix, and notifies the
     * analytics page unless the path is a web URL.
     */
    public void setProductResourceAttempt(String resourceId, String resourcePath) {
        String path = AppUtil.getPathAfterOPS(ReaderLaunchActivity.isOPSFolder, resourcePath);

        // PDFs and office documents get no clock, so the later time-spend calls skip them at their
        // containsKey check.
        if (!(path.endsWith(".pdf") || path.endsWith(".doc")
                || path.endsWith(".docx") || path.endsWith(".xls")
                || path.endsWith(".xlsx") || path.endsWith(".ppt") || path
                .endsWith(".pptx"))) {

            // The regex matches a single backslash, so every backslash is removed.
            // setProductResourceTimeSpend strips them the same way, so the keys match.
            path = path.replaceAll("\\\\", "");
            mapTimeSpendTracker.put(path, System.currentTimeMillis());

        }

        // http and https paths are timed but not reported as attempts.
        if (path.startsWith("http:") || path.startsWith("https:"))
            return;

        try {

            webView.loadUrl("javascript:AnalyticsManager.setProductResourceAttemptData('','"
                    + resourceId + "','" + path + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the seconds spent on a resource started by setProductResourceAttempt, if at least 5
     * s, and then clears its clock.
     */
    public void setProductResourceTimeSpend(String resourceId, String resourcePath) {
        String path = AppUtil.getPathAfterOPS(ReaderLaunchActivity.isOPSFolder, resourcePath);
        path = path.replaceAll("\\\\", "");

        if (!mapTimeSpendTracker.containsKey(path)) {
            return;
        }

        int productResourceTimeSpendInSecs = getProductResourceTimeSpendInSecs(path);

        if (productResourceTimeSpendInSecs < 5)
            return;

        try {
            webView.loadUrl("javascript:AnalyticsManager.setProductResourceTimeSpentData('"
                    + resourceId
                    + "','"
                    + productResourceTimeSpendInSecs
                    + "','" + path + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mapTimeSpendTracker.remove(path);
    }

    /**
     * Works like setProductResourceTimeSpend but for SMIL timing, with a 2 s minimum instead of 5.
     */
    public void setSMILTimeSpend(String resourceId, String resourcePath) {

        String path = AppUtil.getPathAfterOPS(ReaderLaunchActivity.isOPSFolder, resourcePath);
        path = path.replaceAll("\\\\", "");

        if (!mapTimeSpendTracker.containsKey(path)) {
            return;
        }

        int productResourceTimeSpendInSecs = getProductResourceTimeSpendInSecs(path);

        if (productResourceTimeSpendInSecs < 2) {
            Log.e("SMIL Time spent tincan", "SMIL Time is less then 2 seconds");
            return;
        }

        Log.e("SMIL event", "SMIL Time Spend logging :: Timespent " + productResourceTimeSpendInSecs + "  ::  Page  ::  " + path);

        try {

            webView.loadUrl("javascript:AnalyticsManager.setProductResourceTimeSpentData('"
                    + resourceId
                    + "','"
                    + productResourceTimeSpendInSecs
                    + "','"
                    + path
                    + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mapTimeSpendTracker.remove(path);
    }

    /**
     * Returns whole seconds since the stored start for the key, truncated. Callers check
     * containsKey first, because a missing key would unbox null and throw.
     */
    private int getProductResourceTimeSpendInSecs(String resourceId) {

        int spent = 0;

        spent = (int) ((System.currentTimeMillis() - mapTimeSpendTracker
                .get(resourceId)) / 1000);

        AppLogs.e("spent : " + spent);
        return spent;
    }

    // ---------------------------LeapWebView------------------
    public class LeapWebView extends WebView {
        /**
         * Turns on scripts and DOM and database storage, and lets pages from file URLs reach other
         * files and origins. Scrollbars and on-screen zoom controls are hidden.
         */
        public LeapWebView(Activity activity) {
            super(activity);
            WebSettings settings = this.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setAllowUniversalAccessFromFileURLs(true);
            settings.setAllowFileAccessFromFileURLs(true);
            this.setVerticalScrollBarEnabled(false);
            this.setHorizontalScrollBarEnabled(false);
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setDatabaseEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            settings.setDisplayZoomControls(false);
            // Remote debugging follows the app's debuggable flag.
            setWebContentsDebuggingEnabled((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            // Console output goes to stdout with its line number, and returning true marks the
            // message as handled.
            this.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage cm) {
                    System.out.println("consoleMessage" + cm.message() + " :: " + cm.lineNumber());
                    return true;
                }
            });

        }

    }

}
