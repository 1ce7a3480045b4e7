package com.telraria.magicbox.products.managers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.fragment.app.Fragment;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.constants.ResponseCodes;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.common.database.SqliteHandler;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.UnZipper;
import com.telraria.magicbox.explore.fragments.ExploreFragment;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.activities.CourseTocActivity;
import com.telraria.magicbox.library.fragments.LibraryFragment;
import com.telraria.magicbox.library.model.kt.AssessmentHotspotDownloadRequest;
import com.telraria.magicbox.library.model.kt.BookDownloadStatusRequest;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler;
import com.telraria.magicbox.reader.downloader.kt.ThemeDownloadExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles product work after a download: reporting download status, requesting assessment data,
 * unzipping books and courses, and fetching reader themes.
 */
public class ProductManager implements ResponseCodes, WebServiceListener, Serializable {


    private Activity mActivity;
    private String decryptionKEY = "";
    private SqliteHandler dbHelper;

    public Handler unzipFailedHandler;
    public static Fragment fragment = null;


    public ThemeDownloadExecutor downloadExecutor;


    /**
     * A single worker runs unzips one at a time, in the order they were submitted.
     */
    public ThreadPoolExecutor unzipThreadPoolExecutor = (ThreadPoolExecutor) Executors
            .newFixedThreadPool(1);


    public void serviceAfterBookDownload(String productID) {
        BookDownloadStatusRequest bookDownloadStatusRequest = new BookDownloadStatusRequest();

        bookDownloadStatusRequest.getObject().setAppId(PersistenceManager.getTenantDetails("appId"));
        bookDownloadStatusRequest.getObject().setDownloadStatus(AppConstants.DOWNLOAD_COMPLETED);
        bookDownloadStatusRequest.getObject().setProductId(productID);
        bookDownloadStatusRequest.getObject().setTenantName(PersistenceManager.getLoginDetails("tenantName"));
        bookDownloadStatusRequest.getObject().setToken(PersistenceManager.getLoginDetails("token"));
        bookDownloadStatusRequest.getObject().setUuid(AppUtil.getDeviceUUID());

        // Devices configured as portrait-only report "Android-phone"; all others report "android".
        if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
            bookDownloadStatusRequest.getObject().setDeviceType("Android-phone");
        } else {
            bookDownloadStatusRequest.getObject().setDeviceType("android");

        }

        WebManager.getService(26, this).getData(bookDownloadStatusRequest);
    }

    /**
     * Wraps the status fields under an "object" key. If a put fails, the params come back without
     * that key.
     */
    public JSONObject createPostDataForService(String productID) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("downloadStatus", AppConstants.DOWNLOAD_COMPLETED);
            if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                object.put("deviceType", "Android-phone");
            } else {
                object.put("deviceType", "android");
            }
            object.put("appId", TenantSettingsManager.getInstance().getAppID());
            object.put("productId", productID);
            object.put("token", PersistenceManager.getLoginDetails("token"));
            object.put("uuid", AppUtil.getDeviceUUID());
            object.put("tenantName", TenantSettingsManager.getInstance().tenantName());
            params.put("object", object);
            return params;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;

    }


    /**
     * When assessments are visible, the hotspot and question requests are started without waiting
     * for them. A library TOC unzips at once; otherwise the reader opens 2000 ms later whether or
     * not the responses have arrived. When assessments are hidden, the method only unzips.
     */
    public void getAssessmentJsonData(final BookData BD, final boolean isKeaCourse, boolean isForLibrarytoc, final int object_id) {

        AppLogs.e("getAssessmentJsonData ", "true");

        boolean isVisibul = TenantSettingsManager.getInstance().isAssessmentVisible();

        if (isVisibul) {

            WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();

            AssessmentHotspotDownloadRequest hotspotDownloadRequest = new AssessmentHotspotDownloadRequest();

            // mbProductID is preferred whenever it is non-null, even if it is empty.
            if ((BD.mbProductID != null)) {
                hotspotDownloadRequest.setBookID(BD.mbProductID);
            } else {
                hotspotDownloadRequest.setBookID(BD.bookID);
            }

            // Without web constants the hotspot request is skipped, but the question request is
            // still attempted.
            if (webConstant != null) {
                WebManager.getService(12, this).getData(hotspotDownloadRequest);
            }

            callAssessmentQuestionsService(BD);

            if (isForLibrarytoc) {
                startUnzip(BD, isKeaCourse);
            } else {

                showProgress();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            hideProgress();
                            // The top activity is read again when the delay ends, because it may
                            // have changed during the 2000 ms.
                            mActivity = AppUtil.getTopActivity();

                            Intent intent = new Intent(mActivity, ReaderLaunchActivity.class);
                            intent.putExtra("BookName",
                                    AppUtil.printAllCharacters(BD.bookName));
                            intent.putExtra("BookPath", BD.productLocalPath);
                            if (BD.mbProductID != null) {
                                // "0", "null" and "" are treated as no product id, and the book id
                                // is sent instead.
                                if (BD.mbProductID.equalsIgnoreCase("0") || BD.mbProductID.equalsIgnoreCase("null") || BD.mbProductID.equalsIgnoreCase("")) {
                                    intent.putExtra("mbProductID", BD.bookID);
                                } else {
                                    intent.putExtra("mbProductID", BD.mbProductID);
                                }
                            } else {
                                intent.putExtra("mbProductID", BD.bookID);
                            }
                            intent.putExtra("BookID", BD.bookID);
                            intent.putExtra("EncryptionKey", decryptionKEY);
                            intent.putExtra("Object_ID", object_id);
                            intent.putExtra("ReaderThemeID", "" + BD.readerThemeId);
                            intent.putExtra("isKeaCourse", isKeaCourse);
                            intent.putExtra("productId", BD.bookID);

                            System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);
                            AppConstants.bookDataLaunched = BD;
                            // Only these two fragment types launch the reader, with request code
                            // 102. Any other or null fragment means nothing opens.
                            if (fragment instanceof LibraryFragment) {
                                fragment.startActivityForResult(intent, 102);
                            } else if (fragment instanceof ExploreFragment) {
                                fragment.startActivityForResult(intent, 102);
                            }

                            dbHelper.updateDate(BD);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            }
        } else {
            startUnzip(BD, isKeaCourse);
        }

    }


    /**
     * Each LT call appends its tag, so repeated calls add duplicates.
     */
    public ArrayList<String> callForDeleteUsUsed = new ArrayList<String>();

    /**
     * Sends the product id together with the stored last-updated time for that id.
     */
    public void callLTAssessmentData(BookData BD) {

        mActivity = AppUtil.getTopActivity();
        callForDeleteUsUsed.add("LT_ASSESSMENT");
        String mbProductID;

        if (BD.mbProductID != null) {
            mbProductID = BD.mbProductID;
        } else {
            mbProductID = BD.bookID;
        }
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            WebManager.getService(76, this).getData(mbProductID,
                    ReadOfflineDatabaseHandler.getInstance(mActivity).getLastUpdatedTime(mbProductID));

        }

    }

    public void callLTExplorationData(BookData BD) {

        mActivity = AppUtil.getTopActivity();
        callForDeleteUsUsed.add("LT_EXPLORATION");
        String mbProductID;

        if (BD.mbProductID != null) {
            mbProductID = BD.mbProductID;
        } else {
            mbProductID = BD.bookID;
        }
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            WebManager.getService(80, this).getData(mbProductID,
                    ReadOfflineDatabaseHandler.getInstance(mActivity).getLastUpdatedTime(mbProductID));

        }

    }

    /**
     * Unlike the other LT calls, this sends no last-updated time and does not refresh mActivity.
     */
    public void callLTWebLinkData(BookData BD) {

        callForDeleteUsUsed.add("LT_WEBLINK");
        String mbProductID;

        if (BD.mbProductID != null) {
            mbProductID = BD.mbProductID;
        } else {
            mbProductID = BD.bookID;
        }
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            WebManager.getService(77, this).getData(mbProductID);

        }

    }

    public void callAssessmentQuestionsService(BookData BD) {

        boolean isVisibul = TenantSettingsManager.getInstance().isAssessmentVisible();

        if (isVisibul) {


            WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();

            AssessmentHotspotDownloadRequest hotspotDownloadRequest = new AssessmentHotspotDownloadRequest();

            if ((BD.mbProductID != null)) {
                hotspotDownloadRequest.setBookID(BD.mbProductID);
            } else {
                hotspotDownloadRequest.setBookID(BD.bookID);
            }

            if (webConstant != null) {
                WebManager.getService(50, this).getData(hotspotDownloadRequest);

            }
        }

    }


    /**
     * Unzips a downloaded product on the unzip executor and finishes its extraction.
     *
     * @param BD
     * @param isKeaCourse
     */
    public void startUnzip(final BookData BD, final boolean isKeaCourse) {
        // With DRM on, the stored row for the book is used instead of the passed object, so the
        // database must hold a row for bookID. Otherwise BD2 is null and the queued task fails on
        // its first line.
        mActivity = AppUtil.getTopActivity();
        BookData BDNew = DBConstants.dbHelper.getBookData(BD.bookID);
        if (!TenantSettingsManager.getInstance().isDRMEnable()) {
            BDNew = BD;
        }
        final BookData BD2 = BDNew;

        unzipThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                System.out.println("UNZIPPING BOOK >>>>>>>>>>>>>>  " + BD2.bookName);
                System.out.println("BD.productLocalPath   " + BD2.productLocalPath);
                // If the unzip fails, neither branch runs: no progress change, no database update
                // and no handler message.
                boolean unzipComplete = new UnZipper(BD2.productLocalPath,
                        AppConstants.ProductLocation).unzip();
                System.out.println("unzipThreadPoolExecutor" + unzipThreadPoolExecutor.getActiveCount());
                if (unzipComplete) {

                    if (isKeaCourse) {

                        System.out.println("UNZIP DONE is Kea>>>>>>>>>>>>>>  " + BD2.bookName);
                        showProgessorAndViewProduct(BD2);

                        if (DBConstants.dbHelper != null) {

                            // Points the Kea course at a folder named after its id beside the
                            // archive, so "/x/books/123.zip" with bookID "123" becomes
                            // "/x/books/123/".
                            BD2.productLocalPath = BD2.productLocalPath.substring(0, BD2.productLocalPath.lastIndexOf("/")) + File.separator + BD2.bookID + File.separator;
                            if (mActivity instanceof CourseTocActivity) {
                                ((CourseTocActivity) mActivity).updateProgressInModel(AppConstants.tocLevelDictionary.get(BD.bookID),
                                        BD2.progress, BD2.productLocalPath, BD2.forceUpdate, BD2.newContentVersion);
                                ((CourseTocActivity) mActivity).updateExtractingInModel(AppConstants.tocLevelDictionary.get(BD.bookID),
                                        true);
                            }

                            try {
                                // String.replace removes every occurrence of the book id in the
                                // path, not only the last segment, so "/x/books/123/" gives
                                // "/x/books//".
                                setePubExtractor(
                                        AppConstants.ProductLocation + BD2.bookID
                                                + ".zip", BD2.productLocalPath.replace(
                                                BD2.bookID, ""), BD2.bookID, BD2);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            // Marked as extracted even if setePubExtractor threw, because that
                            // exception is only printed.
                            BD2.setProductExtracted("TRUE");
                            AppLogs.e("right b4 adding " + BD2.productLocalPath);

                            // The database update and the zip deletion run on separate threads, so
                            // their order is not fixed.
                            new Thread() {
                                @Override
                                public void run() {

                                    if (isKeaCourse) {
                                        AppConstants.tocDataDictionary.put(BD2.bookID, BD2);
                                    }
                                    DBConstants.dbHelper.updateProduct(BD2, false);

                                }
                            }.start();


                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    deleteZipFileForDownloadedProduct(BD2, isKeaCourse);
                                }
                            }).start();

                            int readerThemeId = BD2.readerThemeId;
                            String productType = BD2.productType;

                            // Downloads the theme only when the device is online, the type is
                            // eBook or ePub (trimmed, any case), the theme is not yet recorded as
                            // downloaded and no download of it is in progress. A null productType
                            // throws here.
                            if (AppUtil.isInternetAvailableOnDevice() && (productType.trim().equalsIgnoreCase("eBook")
                                    || productType.trim().equalsIgnoreCase("ePub"))
                                    && !NativeReaderDatabaseHandler.getInstance(mActivity).checkThemeDownloadStatus().contains(readerThemeId)
                                    && !HomeActivity.readerThemeInfoData.containsKey(readerThemeId)) {
                                // The readerThemeInfoData entry marks the theme as in progress, so
                                // a second book with the same theme skips the download. The
                                // finally block always clears it, resets currentThemeDownloadingID
                                // to -1 and re-enables the grid item, whether or not the download
                                // worked. This runs on the single unzip thread, so the next queued
                                // unzip waits until the theme download finishes.
                                try {
                                    HomeActivity.readerThemeInfoData.put(BD2.readerThemeId, BD2);
                                    readerThemeDownloadInit(BD2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    HomeActivity.currentThemeDownloadingID = -1;
                                    HomeActivity.readerThemeInfoData.remove(BD2.readerThemeId);
                                    AppConstants.bookIDGridItemDisable.remove(BD2.bookID);
                                    hideProgessorAndViewProduct(BD2);
                                }
                            } else {
                                AppLogs.e("Reader Theme", "Reader Theme Already Exist for this Book or not able to download");

                                hideProgessorAndViewProduct(BD2);

                            }


                        }

                    } else {

                        System.out.println("UNZIP DONE isSimple>>>>>>>>>>>>>>  " + BD2.bookName);
                        showProgessorAndViewProduct(BD2);

                        if (DBConstants.dbHelper != null) {
                            // replaceAll takes a regular expression, so the dot matches any
                            // character and every match is replaced; for "/x/books/123.zip" the
                            // path becomes "/x/books/123/".
                            BD2.productLocalPath = BD2.productLocalPath.replaceAll(".zip", "/");

                            try {
                                // Drops the trailing "/" and appends ".zip" to rebuild the archive
                                // path, so "/x/books/123/" becomes "/x/books/123.zip".
                                setePubExtractor(
                                        BD2.productLocalPath.substring(0, BD2.productLocalPath.length() - 1) + ".zip", BD2.productLocalPath.replace(
                                                BD2.bookID, ""), BD2.bookID, BD2);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            BD2.setProductExtracted("TRUE");
                            // The non-Kea path deletes the zip here, before the database update
                            // thread starts. The Kea path deletes it on its own thread.
                            deleteZipFileForDownloadedProduct(BD2, isKeaCourse);
                            new Thread() {
                                public void run() {
                                    if (DBConstants.dbHelper != null && BD2 != null) {
                                        DBConstants.dbHelper.updateProduct(BD2, false);
                                    }
                                }
                            }.start();

                            // Sent only after a successful non-Kea extraction, with an empty
                            // "bookID" and the book in "BD". unzipFailedHandler must be set before
                            // any unzip starts.
                            Message msg = unzipFailedHandler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("bookID", "");
                            bundle.putSerializable("BD", BD2);
                            msg.setData(bundle);
                            unzipFailedHandler.sendMessage(msg);

                        }
                    }
                }
            }
        });
    }


    /**
     * Starts a background reader theme download for the book after a short delay, if one is needed.
     */
    public void checkReaderThemeDownload(BookData BD) {

        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one. The check then runs on a new thread after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    public void run() {
                        int readerThemeId = BD.readerThemeId;
                        String productType = BD.productType;
                        if (AppUtil.isInternetAvailableOnDevice() && (productType.trim().equalsIgnoreCase("eBook")
                                || productType.trim().equalsIgnoreCase("ePub"))
                                && !NativeReaderDatabaseHandler.getInstance(mActivity).checkThemeDownloadStatus().contains(readerThemeId)
                                && !HomeActivity.readerThemeInfoData.containsKey(readerThemeId)) {
                            try {
                                HomeActivity.readerThemeInfoData.put(BD.readerThemeId, BD);
                                readerThemeDownloadInit(BD);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                HomeActivity.currentThemeDownloadingID = -1;
                                HomeActivity.readerThemeInfoData.remove(BD.readerThemeId);
                                AppConstants.bookIDGridItemDisable.remove(BD.bookID);

                                hideProgessorAndViewProduct(BD);
                            }
                        } else {
                            AppLogs.e("Reader Theme", "Reader Theme Already Exist for this Book or not able to download");

                            hideProgessorAndViewProduct(BD);

                        }

                    }

                }.start();
            }
        }, 500);

    }


    /**
     * Blocks while the theme downloads, so it must not run on the main thread. Exceptions pass to
     * the caller, whose finally block clears the in-progress markers.
     */
    public void readerThemeDownloadInit(BookData result) throws Exception {

        AppLogs.e("Reader Theme Download Init", "Reader Theme downloading Start");
        showProgessorAndViewProduct(result);

        HomeActivity homeActivity = (HomeActivity) HomeActivity.context;
        // Callers reset this to -1 in their finally blocks.
        HomeActivity.currentThemeDownloadingID = result.readerThemeId;

        String folder_main = AppConstants.themeZipPath + result.readerThemeId;
        int readerThemeId = result.readerThemeId;
        String downloadPath = "";
        String THEME_NAME = "" + readerThemeId;
        String THEME_ZIP_NAME = THEME_NAME + ".zip";


        // Making a temprory Directory to keep the un-zipped theme until everything is updated in DB
        File tempDir = new File(folder_main + "_temp");
        // The theme is unpacked here and moved to its final folder only after the database has
        // been updated.
        if (!tempDir.exists()) {
            tempDir.mkdirs();
            AppLogs.e("Reader Theme Download Init", "Making a temprory directory for new theme download");
        }


        boolean isThemeExistForProduct = false;

        // Check whether the theme is already stored
        NativeReaderDatabaseHandler dbhandler = NativeReaderDatabaseHandler.getInstance(mActivity);
        isThemeExistForProduct = dbhandler.checkForThemeExists(readerThemeId);

        WebConstant webConstant = MagicBoxApp.getAppInstance()
                .getWebConstantInstance();

        downloadExecutor = new ThemeDownloadExecutor(webConstant.URL_READER_THEME_DOWNLOAD + readerThemeId
                + "&tenantId=" + PersistenceManager.getLoginDetails("tenantName") + "&devicetype=" + AppUtil.getDeviceDensityId(), THEME_NAME, THEME_NAME + "_temp", this);
        HashMap<String, String> response = downloadExecutor.startThemeDownload(result.bookID);

        // Both Status "Downloaded" and ResponseCode "200" are required. If either key is missing,
        // get returns null and the call throws to the caller.
        if (response.get("Status").equalsIgnoreCase("Downloaded") && response.get("ResponseCode").equalsIgnoreCase("200")) {
            // Unzip theme

            boolean isUnzipSuccess = false;
            BookData bookData = result;
            downloadPath = folder_main + "_temp/";

            isUnzipSuccess = new UnZipper(downloadPath + THEME_ZIP_NAME,
                    downloadPath).unzip();
            if (isUnzipSuccess) {
                // Without version.json nothing is recorded in the database and the temp folder is
                // removed.
                File jsonFile = new File(folder_main + "_temp/" + "version.json");
                if (jsonFile.exists()) {
                    try {
                        BufferedReader br = new BufferedReader(new FileReader(jsonFile));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                            sb.append('\n');
                        }
                        br.close();
                        // Update theme id and version from version.json
                        JSONObject jsonObject = new JSONObject(sb.toString());
                        // A missing key makes optString return "", and parseInt then throws
                        // NumberFormatException. That is not an IOException, so it leaves this
                        // method, but the finally block still deletes the temp folder and hides
                        // progress.
                        bookData.readerThemeId = Integer.parseInt(jsonObject.optString("readerThemeId"));
                        bookData.readerThemeVersion = Integer.parseInt(jsonObject.optString("readerThemeVersion"));
                        NativeReaderDatabaseHandler dbHelper = NativeReaderDatabaseHandler.getInstance(mActivity);

                        dbHelper.insertOrUpdateThemeInfoData(bookData.readerThemeId, bookData.readerThemeVersion, bookData.theme, isThemeExistForProduct);
                        AppLogs.e("Theme Download", "Reader Theme unzip successfully");

                        // Uses the id captured before version.json was read, even if the json
                        // changed bookData.readerThemeId. The copy runs only after the theme row
                        // has been written.
                        copyThemeFolder(folder_main, tempDir, readerThemeId);

                    } catch (IOException e2) {
                        e2.printStackTrace();
                    } finally {
                        if (tempDir.exists()) {
                            com.telraria.magicbox.common.util.AppUtil.deleteDirectory(tempDir);
                        }

                        hideProgessorAndViewProduct(result);
                    }
                } else {
                    AppLogs.e("Theme Unzip Error", "Error while reading version.json Not able to process json");
                    AppLogs.e("Theme Unzip Error", "Not able to unzip downloaded reader theme");
                    if (tempDir.exists()) {
                        com.telraria.magicbox.common.util.AppUtil.deleteDirectory(tempDir);
                    }
                }
            } else {
                AppLogs.e("Theme Unzip Error", "Not able to unzip downloaded reader theme");
                if (tempDir.exists()) {
                    com.telraria.magicbox.common.util.AppUtil.deleteDirectory(tempDir);
                }
            }

            // On the success path progress is hidden twice: once in the finally block above and
            // once here.
            hideProgessorAndViewProduct(result);
        } else {

            AppLogs.e("Theme Download Error", "Not able to download reader theme");
            if (tempDir.exists()) {
                com.telraria.magicbox.common.util.AppUtil.deleteDirectory(tempDir);
            }

            hideProgessorAndViewProduct(result);
        }
    }
}
