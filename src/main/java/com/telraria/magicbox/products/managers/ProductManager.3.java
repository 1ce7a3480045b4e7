package com.telraria.magicbox.products.managers;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.constants.ResponseCodes;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.SqliteHandler;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.common.util.UnZipper;
import com.telraria.magicbox.explore.activities.ExploreProductDescriptionActivity;
import com.telraria.magicbox.explore.fragments.ExploreFragment;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.activities.CourseTocActivity;
import com.telraria.magicbox.library.activities.ProductDescriptionActivity;
import com.telraria.magicbox.library.fragments.LibraryFragment;
import com.telraria.magicbox.library.model.kt.UpdateConcurrencyOnProductArchiveRequest;
import com.telraria.magicbox.products.databeans.kt.BookInfoDataBean;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler;
import com.telraria.magicbox.reader.theme.NativeReaderTinCanHandler;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;

/**
 * This ProductManager provides methods to open products in the native reader.
 * It is responsible for the unzipping and archiving of products and for
 * starting their download.
 */

public class ProductManager implements ResponseCodes, WebServiceListener, Serializable {

    // Database handler instance used to retrieve and update the data in
    // database
    private SqliteHandler dbHelper;
    // Fragment for library or explore
    public static Fragment fragment;
    //Current Activity
    private Activity mActivity;
    /**
     * These handlers receive the result of unzipping a product. They must be set by the owner
     * before a zipped product is opened.
     */
    public Handler unzipAndOpenEbookHandler;
    public Handler unzipFailedHandler;
    /**
     * Used only for course products to start the reading attempt. It must be set before such a
     * course is opened.
     */
    public NativeReaderTinCanHandler nativeReaderTinCanHandler;
    /**
     * Kept as a field because the dialog listeners assign it before building the reader intent.
     */
    private String decryptionKEY = "";

    /**
     * This method is responsible for launching the book as per its configuration
     * meta data, also initiating the Tin Can instance on reading the product.
     * For any other object id it asks to archive the product, and a product
     * without local path is downloaded.
     */
    public void productAccessedFor(final BookData BD, final int objectID, final boolean isKeaCourse,
                                   final String indexHash, String productDownloadViaLink) {
        // Opens, updates, downloads or archives a product depending on its local path, objectID
        // and update flags. Reader configuration is loaded before anything else.
        PersistenceManager.setReaderConfigurationDetails();
        // Dialogs, toasts and the listeners created below use the activity that is on top at the
        // time of this call.
        mActivity = AppUtil.getTopActivity();
        // Reset on every call so that a key decrypted for an earlier product is never passed to
        // this launch. An unencrypted product therefore gets an empty "EncryptionKey" extra.
        decryptionKEY = "";

        // A product with no local path is downloaded, not opened. This check must stay first
        // because every branch below reads productLocalPath.
        if ((BD.productLocalPath == null) || (BD.productLocalPath.equals(""))) {
            AppLogs.e("tracer ", " startDownloadForProduct");
            startDownloadForProduct(BD, isKeaCourse, productDownloadViaLink);
            return;
        }

        // At this point productLocalPath is non-empty. Only objectID -2 or -1 opens the product.
        // Every other value leads to the archive handling in the final else.
        if ((BD.productLocalPath != null) && ((objectID == -2) || (objectID == -1))) {

            String bookType = "";

            // productType is preferred over bookType. If both are null, the equalsIgnoreCase calls
            // below throw.
            try {
                if (BD.productType != null)
                    bookType = BD.productType;
                else
                    bookType = BD.bookType;
            } catch (Exception e) {
                e.printStackTrace();
                bookType = BD.bookType;
            }
            //check concurrency if library
            if (fragment instanceof LibraryFragment) {
                // Sets the shared handler that the unzip thread below writes through.
                DBConstants.dbHelper = SqliteHandler.getInstance(MagicBoxApp.appContext);
                final HashMap<String, String> productConcurrencyDetails = dbHelper.getConcurrencyData(BD.bookID);
                try {
                    // The offline limit applies only when offlineDays is above zero and a download
                    // timestamp is stored. A missing or non-numeric value throws, and the catch
                    // below lets the product open as usual.
                    if (Integer.parseInt(productConcurrencyDetails.get("offlineDays")) > 0) {
                        if (!productConcurrencyDetails.get("downloadedTimestamp").equals("")) {
                            // The offline window ends at download time plus offlineDays whole
                            // days. For example, offlineDays "3" and downloadedTimestamp "1000"
                            // expire once now >= 1000 + 3 × AppConstants.millisecondsInADay. Both
                            // values are parsed as long, so the multiplication is done in long
                            // arithmetic.
                            if (System.currentTimeMillis() >= (Long.parseLong(productConcurrencyDetails.get("downloadedTimestamp")) + (Long.parseLong(productConcurrencyDetails.get("offlineDays")) * AppConstants.millisecondsInADay))) {
                                // An expired product is archived and the alert shown instead of
                                // opening it.
                                archiveCorruptedContent(BD.bookID);
                                // The alert is shown on the description screen while it is open,
                                // otherwise on the top activity.
                                if (ProductDescriptionActivity.activityOpen) {
                                    UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity,
                                            -1,
                                            AppUtil.getStringResourceByName(R.string.app_name),
                                            AppUtil.getStringResourceByName(R.string.OFFLINE_USE_LIMIT_REACHED),
                                            null,
                                            null,
                                            null,
                                            null,
                                            null,
                                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                            false);
                                } else
                                    UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.OFFLINE_USE_LIMIT_REACHED), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only eBook and ePub products whose metaData does not start with "readerseparated"
            // take the native reader path. metaData must be non-null here. All other products go
            // to the unzip or update branch below.
            if (((bookType.equalsIgnoreCase("eBook")) || (bookType.equalsIgnoreCase("ePub")))
                    && !BD.metaData.startsWith("readerseparated")) {

                // On Chromebook, a product whose render type is "true" is refused with a toast. A
                // lookup failure is swallowed and the launch continues.
                if (AppUtil.isChromebookEnvironment()) {

                    final BookInfoDataBean bookInfoDataBean = NativeReaderDatabaseHandler.
                            getInstance(mActivity).getBookInfoData(BD.bookID);
                    try {
                        if (bookInfoDataBean.getRenderType().equalsIgnoreCase("true")) {
                            Toast.makeText(mActivity, AppUtil.
                                    getStringResourceByName(R.string.REFLOWABLE_UNAVAILABLE_SUPPORT), Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An update prompt appears only when all three fields are set, newContentVersion
                // is non-empty and it differs from contentVersion. A forceUpdate other than "true"
                // or "false" opens the product as if it were current.
                if (BD.newContentVersion != null && BD.contentVersion != null && BD.forceUpdate != null) {
                    if (!BD.newContentVersion.equals("")) {
                        if (!BD.contentVersion.equals(BD.newContentVersion) && BD.forceUpdate.equals("true")) {

                            // The dialog is shown on the description screen when either
                            // description screen is open, otherwise on the top activity.
                            if (!ProductDescriptionActivity.activityOpen && !ExploreProductDescriptionActivity.activityOpen) {
                                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_FORCE_CONTENT_UPDATE_MSG),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                if (AppUtil.isInternetAvailableOnDevice()) {
                                                    acrhiveAndDownloadContent(BD.bookID);
                                                    UIUtil.dismissDialog();
                                                } else {
                                                    UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);

                                                }
                                            }
                                        }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                UIUtil.dismissDialog();
                                            }
                                        }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true);
                                // A forced update never opens the product. Its buttons either
                                // start the archive-and-download or only dismiss.
                                return;
                            } else {
                                UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1,
                                        AppUtil.getStringResourceByName(R.string.app_name),
                                        AppUtil.getStringResourceByName(R.string.ALERT_FORCE_CONTENT_UPDATE_MSG),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (AppUtil.isInternetAvailableOnDevice()) {
                                                    acrhiveAndDownloadContent(BD.bookID);
                                                    // The update and archive controls are hidden because
                                                    // the content is being replaced.
                                                    ProductDescriptionActivity.updateFrameLayout.setVisibility(View.GONE);
                                                    ProductDescriptionActivity.updateIconFrameLayout.setVisibility(View.GONE);
                                                    ProductDescriptionActivity.mArchive.setVisibility(View.GONE);
                                                    UIUtil.dismissDialog();
                                                } else
                                                    UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity,
                                                            -1,
                                                            AppUtil.getStringResourceByName(R.string.app_name),
                                                            AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                            false);
                                            }

                                        },
                                        AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                UIUtil.dismissDialog();
                                            }
                                        }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true);
                                return;
                            }

                        } else if (!BD.contentVersion.equals(BD.newContentVersion) && BD.forceUpdate.equals("false")) {
                            // With an optional update, "Not now" opens the current content
                            // straight from the dialog.
                            if (ProductDescriptionActivity.activityOpen) {
                                UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity,
                                        -1,
                                        AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                        AppUtil.getStringResourceByName(R.string.ALERT_OPTIONAL_CONTENT_UPDATE_MSG),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (AppUtil.isInternetAvailableOnDevice()) {

                                                    acrhiveAndDownloadContent(BD.bookID);
                                                    ProductDescriptionActivity.updateFrameLayout.setVisibility(View.GONE);
                                                    ProductDescriptionActivity.updateIconFrameLayout.setVisibility(View.GONE);
                                                    ProductDescriptionActivity.mArchive.setVisibility(View.GONE);
                                                    UIUtil.dismissDialog();
                                                } else
                                                    UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity,
                                                            -1,
                                                            AppUtil.getStringResourceByName(R.string.app_name),
                                                            AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                            false);
                                            }
                                        },
                                        AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                // The theme check, key decryption and Tin Can start
                                                // need an activity. The intent below is still built
                                                // when mActivity is null.
                                                if (mActivity != null) {
                                                    boolean isThemeExist = NativeReaderDatabaseHandler.getInstance(mActivity).checkForThemeExists(BD.readerThemeId);
                                                    if (!isThemeExist) {
                                                        showThemeNotAvailableDialog();
                                                        return;
                                                    }
                                                    // The stored key is read twice, once to test it and
                                                    // once to decrypt it.
                                                    if (!SqliteHandler.getInstance(mActivity).
                                                            getAESKey(BD.bookID).equals("")) {
                                                        try {
                                                            decryptionKEY = DecrData(SqliteHandler.getInstance(mActivity).getAESKey(BD.bookID));
                                                        } catch (Exception e) {


                                                            Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.DECRYPTION_FAIL_MSG),
                                                                    Toast.LENGTH_LONG).show();

                                                            return;
                                                        }
                                                    }


                                                    // Tin Can starts on the UI thread. A normal product
                                                    // starts it only when a user name is stored. A
                                                    // course uses nativeReaderTinCanHandler, which must
                                                    // already be set.
                                                    mActivity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (!isKeaCourse) {
                                                                if (PersistenceManager.getLoginDetails("userName") != null) {
                                                                    initiatingTINCANForProduct(BD);
                                                                }
                                                            } else
                                                                nativeReaderTinCanHandler.initializeAttempt();
                                                        }
                                                    });
                                                }
                                                // When online, with library optimisation on and not
                                                // a course, the launch is handed to
                                                // getAssessmentJsonData. The reader intent below is
                                                // then not started from this path.
                                                if (AppUtil.isInternetAvailableOnDevice() && TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && !isKeaCourse) {
                                                    getAssessmentJsonData(BD, isKeaCourse, false, objectID);
                                                    UIUtil.dismissDialog();
                                                    return;
                                                }

                                                Intent mIntent = new Intent(ProductDescriptionActivity.productDescriptionActivity, ReaderLaunchActivity.class);
                                                mIntent.putExtra("BookName", AppUtil.printAllCharacters(BD.bookName));
                                                mIntent.putExtra("BookPath", BD.productLocalPath);
                                                // The literal text "null", "0", an empty string or a
                                                // null mbProductID all fall back to bookID. For
                                                // example, mbProductID "0" sends bookID as
                                                // "mbProductID".
                                                if (BD.mbProductID != null) {
                                                    if (!BD.mbProductID.equalsIgnoreCase("0") && !BD.mbProductID.equalsIgnoreCase("null") && !BD.mbProductID.equalsIgnoreCase("")) {
                                                        mIntent.putExtra("mbProductID", BD.mbProductID);
                                                    } else {
                                                        mIntent.putExtra("mbProductID", BD.bookID);
                                                    }
                                                } else {
                                                    mIntent.putExtra("mbProductID", BD.bookID);

                                                }
                                                mIntent.putExtra("BookID", BD.bookID);
                                                mIntent.putExtra("EncryptionKey", decryptionKEY);
                                                mIntent.putExtra("Object_ID", objectID);
                                                // The theme id is sent as a string extra.
                                                mIntent.putExtra("ReaderThemeID", "" + BD.readerThemeId);
                                                mIntent.putExtra("isKeaCourse", isKeaCourse);
                                                mIntent.putExtra("productId", BD.bookID);
                                                mIntent.putExtra("indexHash", indexHash);

                                                System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);

                                                // The launched product is recorded in shared state
                                                // before the reader starts.
                                                AppConstants.bookDataLaunched = BD;
                                                // The reader is started with request code 102 only
                                                // through a Library or Explore fragment. With any
                                                // other fragment no reader opens, but updateDate
                                                // still runs.
                                                if (fragment instanceof LibraryFragment)
                                                    fragment.startActivityForResult(mIntent, 102);
                                                else if (fragment instanceof ExploreFragment) {
                                                    fragment.startActivityForResult(mIntent, 102);
                                                }

                                                // The product's date is updated after the reader is
                                                // started.
                                                dbHelper.updateDate(BD);
                                                UIUtil.dismissDialog();

                                            }
                                        },
                                        AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT),
                                        null,
                                        null, true);
                                return;
                            } else {
                                // Product linking is turned off before the optional update prompt
                                // is shown outside the description screen.
                                AppConstants.isProductLinking = false;
                                UIUtil.showAlertDialog(mActivity,
                                        -1,
                                        AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                        AppUtil.getStringResourceByName(R.string.ALERT_OPTIONAL_CONTENT_UPDATE_MSG),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (AppUtil.isInternetAvailableOnDevice()) {
                                                    // The selection is reduced to this single book so
                                                    // that the archive action that follows affects only
                                                    // it.
                                                    AppConstants.selectionLinkedHashSet.clear();
                                                    AppConstants.selectionLinkedHashSet.add(BD.bookID);
                                                    getFragmentArchiveAction();
                                                    UIUtil.dismissDialog();
                                                } else
                                                    UIUtil.showAlertDialog(mActivity, -1,
                                                            AppUtil.getStringResourceByName(R.string.app_name),
                                                            AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                            false);
                                            }
                                        },
                                        AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                boolean isThemeExist = NativeReaderDatabaseHandler.getInstance(mActivity).checkForThemeExists(BD.readerThemeId);
                                                if (!isThemeExist) {
                                                    showThemeNotAvailableDialog();
                                                    return;
                                                }
                                                if (!SqliteHandler.getInstance(mActivity).getAESKey(BD.bookID).equals("")) {
                                                    try {
                                                        decryptionKEY = DecrData(SqliteHandler.getInstance(mActivity).getAESKey(BD.bookID));
                                                    } catch (Exception e) {

                                                        Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.DECRYPTION_FAIL_MSG),
                                                                Toast.LENGTH_LONG).show();

                                                        return;
                                                    }
                                                }

                                                mActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!isKeaCourse) {
                                                            if (PersistenceManager.getLoginDetails("userName") != null) {
                                                                initiatingTINCANForProduct(BD);
                                                            }
                                                        } else
                                                            nativeReaderTinCanHandler.initializeAttempt();
                                                    }
                                                });

                                                // Same hand-off as on the description screen. When
                                                // it applies, neither the reader intent nor
                                                // updateDate runs here.
                                                if (AppUtil.isInternetAvailableOnDevice() && TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && !isKeaCourse) {
                                                    getAssessmentJsonData(BD, isKeaCourse, false, objectID);
                                                    UIUtil.dismissDialog();
                                                    return;
                                                }
                                                Intent mIntent = new Intent(mActivity, ReaderLaunchActivity.class);
                                                mIntent.putExtra("BookPath", BD.productLocalPath);
                                                if (BD.mbProductID != null) {
                                                    if (!BD.mbProductID.equalsIgnoreCase("0") && !BD.mbProductID.equalsIgnoreCase("null") && !BD.mbProductID.equalsIgnoreCase("")) {
                                                        mIntent.putExtra("mbProductID", BD.mbProductID);
                                                    } else {
                                                        mIntent.putExtra("mbProductID", BD.bookID);
                                                    }
                                                } else {
                                                    mIntent.putExtra("mbProductID", BD.bookID);

                                                }
                                                mIntent.putExtra("BookID", BD.bookID);
                                                mIntent.putExtra("EncryptionKey", decryptionKEY);

                                                mIntent.putExtra("Object_ID", objectID);
                                                mIntent.putExtra("BookName", BD.bookName);
                                                mIntent.putExtra("isKeaCourse", isKeaCourse);
                                                mIntent.putExtra("productId", BD.bookID);
                                                mIntent.putExtra("indexHash", indexHash);
                                                mIntent.putExtra("ReaderThemeID", "" + BD.readerThemeId);

                                                System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);

                                                AppConstants.bookDataLaunched = BD;
                                                if (fragment instanceof LibraryFragment) {
                                                    fragment.startActivityForResult(mIntent, 102);
                                                } else if (fragment instanceof ExploreFragment) {
                                                    fragment.startActivityForResult(mIntent, 102);
                                                }

                                                dbHelper.updateDate(BD);

                                                UIUtil.dismissDialog();

                                            }
                                        }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT), null, null, true);

                            }

                            return;
                        }
                    }
                }
                // An exception while looking up the theme counts as a missing theme, so the
                // product is not opened.
                boolean isThemeExist = false;
                try {
                    isThemeExist = NativeReaderDatabaseHandler.getInstance(mActivity).checkForThemeExists(BD.readerThemeId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isThemeExist) {
                    showThemeNotAvailableDialog();
                    return;
                }
                // An empty stored key means the product is opened without decryption. Any
                // decryption failure returns without launching the reader.
                if (!SqliteHandler.getInstance(mActivity).getAESKey(BD.bookID).equals("")) {
                    try {
                        decryptionKEY = DecrData(SqliteHandler.getInstance(mActivity).getAESKey(BD.bookID));
                    } catch (BadPaddingException | NoSuchAlgorithmException e) {
                        // On API 28 and above, a padding or algorithm failure offers a sync
                        // instead of a plain toast. Below that level, only the toast is shown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            if (ProductDescriptionActivity.activityOpen) {
                                UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity,
                                        -1,
                                        AppUtil.getStringResourceByName(R.string.app_name),
                                        AppUtil.getStringResourceByName(R.string.ALERT_PRODUCT_REQUIRE_UPDATE_CHANGES),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                if (AppUtil.isInternetAvailableOnDevice()) {

                                                    if (AppUtil.isInternetAvailableOnDevice()) {
                                                        // The sync button spins without end until the sync
                                                        // elsewhere stops it. The sync uses the stored login
                                                        // credentials.
                                                        Animation rotation = AnimationUtils.loadAnimation(mActivity, R.anim.button_rotate);
                                                        rotation.setRepeatCount(Animation.INFINITE);
                                                        HomeActivity.syncImageButton.startAnimation(rotation);
                                                        HomeActivity.syncPresenter.sync(PersistenceManager.getUserLoginDetails("userName"), PersistenceManager.getUserLoginDetails("password"));
                                                        HomeActivity.defaultAssessmentClickCount = -1;
                                                        HomeActivity.syncAnnotations();
                                                    }
                                                    UIUtil.dismissDialog();
                                                } else
                                                    UIUtil.showAlertDialog(mActivity,
                                                            -1,
                                                            AppUtil.getStringResourceByName(R.string.app_name),
                                                            AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                            false);
                                            }
                                        },
                                        AppUtil.getStringResourceByName(R.string.NOTIFICATION_SYNC_TITLE_TEXT),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                UIUtil.dismissDialog();
                                            }
                                        }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true);
                            } else
                                UIUtil.showAlertDialog(mActivity,
                                        -1,
                                        AppUtil.getStringResourceByName(R.string.app_name),
                                        AppUtil.getStringResourceByName(R.string.ALERT_PRODUCT_REQUIRE_UPDATE_CHANGES),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                if (AppUtil.isInternetAvailableOnDevice()) {

                                                    if (AppUtil.isInternetAvailableOnDevice()) {
                                                        Animation rotation = AnimationUtils.loadAnimation(mActivity, R.anim.button_rotate);
                                                        rotation.setRepeatCount(Animation.INFINITE);
                                                        HomeActivity.syncImageButton.startAnimation(rotation);
                                                        HomeActivity.syncPresenter.sync(PersistenceManager.getUserLoginDetails("userName"), PersistenceManager.getUserLoginDetails("password"));
                                                        HomeActivity.defaultAssessmentClickCount = -1;
                                                        HomeActivity.syncAnnotations();
                                                    }
                                                    UIUtil.dismissDialog();
                                                } else
                                                    UIUtil.showAlertDialog(mActivity,
                                                            -1,
                                                            AppUtil.getStringResourceByName(R.string.app_name),
                                                            AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                            false);
                                            }
                                        },
                                        AppUtil.getStringResourceByName(R.string.NOTIFICATION_SYNC_TITLE_TEXT),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                UIUtil.dismissDialog();
                                            }
                                        }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true);
                        } else
                            Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.DECRYPTION_FAIL_MSG),
                                    Toast.LENGTH_LONG).show();
                        return;

                    } catch (Exception e) {
                        Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.DECRYPTION_FAIL_MSG),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }


                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isKeaCourse) {
                            if (PersistenceManager.getLoginDetails("userName") != null) {
                                initiatingTINCANForProduct(BD);
                            }
                        } else
                            nativeReaderTinCanHandler.initializeAttempt();
                    }
                });

                // Unlike the description-screen path, this intent starts from the top activity,
                // and the book name is passed through printAllCharacters.
                Intent mIntent = new Intent(mActivity, ReaderLaunchActivity.class);
                mIntent.putExtra("BookPath", BD.productLocalPath);
                if (BD.mbProductID != null) {
                    if (!BD.mbProductID.equalsIgnoreCase("0") && !BD.mbProductID.equalsIgnoreCase("null") && !BD.mbProductID.equalsIgnoreCase("")) {
                        mIntent.putExtra("mbProductID", BD.mbProductID);
                    } else {
                        mIntent.putExtra("mbProductID", BD.bookID);
                    }
                } else {
                    mIntent.putExtra("mbProductID", BD.bookID);

                }
                mIntent.putExtra("BookID", BD.bookID);
                mIntent.putExtra("BookName", AppUtil.printAllCharacters(BD.bookName));
                mIntent.putExtra("EncryptionKey", decryptionKEY);
                mIntent.putExtra("Object_ID", objectID);
                mIntent.putExtra("isKeaCourse", isKeaCourse);
                mIntent.putExtra("productId", BD.bookID);
                mIntent.putExtra("indexHash", indexHash);
                mIntent.putExtra("ReaderThemeID", "" + BD.readerThemeId);

                System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);

                AppConstants.bookDataLaunched = BD;
                // The reader starts only while the fragment is attached to an activity. If the
                // Explore fragment fails to start it, HomeActivity.context is used instead and
                // must be an Activity for that cast.
                if (fragment != null && fragment.getActivity() != null && fragment.isAdded()) {
                    if (fragment instanceof LibraryFragment)
                        fragment.startActivityForResult(mIntent, 102);
                    else if (fragment instanceof ExploreFragment) {
                        try {
                            fragment.startActivityForResult(mIntent, 102);
                        } catch (Exception e) {
                            ((Activity) HomeActivity.context).startActivityForResult(mIntent, 102);
                            e.printStackTrace();
                        }
                    }
                }

                // The date is updated even when the fragment check above started nothing.
                dbHelper.updateDate(BD);

            } else {
                // Product linking is turned off before the product is unpacked or checked for
                // updates.
                AppConstants.isProductLinking = false;
                // A path not ending in "zip" is already unpacked and goes through checkForUpdate.
                // An archive is unpacked on a background thread so the caller is not blocked.
                if (!((BD.productLocalPath).endsWith("zip"))) {
                    checkForUpdate(mActivity, BD, isKeaCourse, indexHash, "");
                } else {
                    new Thread() {
                        @Override
                        public void run() {

                            UnZipper unzipper = new UnZipper(BD.productLocalPath, AppConstants.ProductLocation);
                            boolean isUnzipDone = unzipper.unzip();
                            if (isUnzipDone) {

                                // The archive is deleted only after a successful unzip and before
                                // the path is rewritten to the unpacked folder.
                                deleteZipFile(BD.productLocalPath);
                                // replaceAll treats ".zip" as a regular expression and rewrites
                                // every match. For example, "/p/book.zip" becomes "/p/book/", the
                                // folder the archive was unpacked into.
                                BD.productLocalPath = BD.productLocalPath.replaceAll(".zip", "/");
                                // The database write runs on its own thread, and the open message
                                // below is sent without waiting for it. The handler cannot count
                                // on the stored record already holding the new path and timestamp.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        if (isKeaCourse)
                                            AppConstants.tocDataDictionary.put(BD.bookID, BD);
                                        // The download timestamp is reset to the moment of
                                        // unpacking, not the moment of download.
                                        BD.downloadedTimeStamp = String.valueOf(System.currentTimeMillis());
                                        // Course products are also cached in tocDataDictionary
                                        // before the record is written.
                                        DBConstants.dbHelper.updateProduct(BD, false);
                                    }
                                }.start();
                                Message m;
                                Bundle b;
                                // unzipAndOpenEbookHandler and unzipFailedHandler must be assigned
                                // before a zipped product is opened. Each message carries bookID
                                // and isKeaCourse and is handled on the handler's own thread.
                                m = unzipAndOpenEbookHandler.obtainMessage();
                                b = new Bundle();
                                b.putString("bookID", BD.bookID);
                                b.putBoolean("isKeaCourse", isKeaCourse);
                                m.setData(b);
                                unzipAndOpenEbookHandler.sendMessage(m);
                            } else {
                                Message m;
                                Bundle b;
                                m = unzipFailedHandler.obtainMessage();
                                b = new Bundle();
                                b.putString("bookID", BD.bookID);
                                b.putBoolean("isKeaCourse", isKeaCourse);
                                m.setData(b);
                                unzipFailedHandler.sendMessage(m);
                            }
                        }
                    }.start();

                }
            }
        } else {
            // Any objectID other than -1 or -2 leads to archiving. A course with its TOC screen
            // open archives at once, without a prompt.
            if (isKeaCourse) {
                AppLogs.e("%%% bookdata.name", BD.bookName);

                if (CourseTocActivity.activityOpen) {
                    // The contains check keeps archiveBooks free of duplicates across repeated
                    // calls.
                    if (!AppConstants.archiveBooks.contains(BD.bookID))
                        AppConstants.archiveBooks.add(BD.bookID);
                    // The list is archived through the TOC screen only when it is the current top
                    // activity. The method returns either way.
                    if (mActivity instanceof CourseTocActivity)
                        ((CourseTocActivity) mActivity).archiveSelectedBooks(AppConstants.archiveBooks, false);
                    return;

                }
            }
            // The archive prompt is skipped entirely while either description screen is open or
            // finalizing. In that case this call does nothing.
            if (!ProductDescriptionActivity.activityOpen && !ProductDescriptionActivity.isFinalizingText && !ExploreProductDescriptionActivity.activityOpen && !ExploreProductDescriptionActivity.isFinalizingText)
                UIUtil.showAlertDialog(mActivity, -1,
                        AppUtil.getStringResourceByName(R.string.ALERT_TEXT_TITLE_ARCHIVE),
                        AppUtil.getStringResourceByName(R.string.ALERT_ARCHIVE_CONTENT_MSG), new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                // Unlike the optional-update path, the selection set is not
                                // cleared first. Books already selected are archived together with
                                // this one.
                                AppConstants.selectionLinkedHashSet.add(BD.bookID);
                                // Library and Explore fragments archive only when the course TOC
                                // screen is closed. Only the library path updates offline-use
                                // concurrency.
                                if (fragment instanceof LibraryFragment && !CourseTocActivity.activityOpen) {
                                    try {
                                        // offlineDays is compared before its null check. A null
                                        // value throws, and the catch still archives the
                                        // selection, only without the concurrency update.
                                        if (!BD.offlineDays.equals("0") && !BD.offlineDays.equals("") && BD.offlineDays != null && !BD.offlineDays.equalsIgnoreCase("null")) {
                                            final UpdateConcurrencyOnProductArchiveRequest productArchiveRequest = new UpdateConcurrencyOnProductArchiveRequest();
                                            // appId comes from the tenant configuration when
                                            // present, otherwise from TenantManager.
                                            productArchiveRequest.setAppId(PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") != null ? (String) PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") : TenantManager.getInstance().getAppID());
                                            productArchiveRequest.setToken(PersistenceManager.getLoginDetails("token"));
                                            productArchiveRequest.setBookID(BD.bookID);
                                            // When online, the archive is reported to the server
                                            // right away. When offline, the request is appended to
                                            // the persisted list, which is stored again as a
                                            // whole.
                                            if (AppUtil.isInternetAvailableOnDevice()) {
                                                WebManager.getService(52, null).getData(productArchiveRequest);
                                            } else {
                                                List<UpdateConcurrencyOnProductArchiveRequest> updateConcurrencyOnProductArchiveRequestList = PersistenceManager.getConcurrencyProductDetailsToArchive();
                                                updateConcurrencyOnProductArchiveRequestList.add(productArchiveRequest);
                                                PersistenceManager.persistConcurrencyProductDetailsToArchive(updateConcurrencyOnProductArchiveRequestList);
                                            }

                                            ((LibraryFragment) fragment).archiveSelectedBooks(AppConstants.selectionLinkedHashSet, false);
                                        } else
                                            ((LibraryFragment) fragment).archiveSelectedBooks(AppConstants.selectionLinkedHashSet, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ((LibraryFragment) fragment).archiveSelectedBooks(AppConstants.selectionLinkedHashSet, false);
                                    }

                                } else if (fragment instanceof ExploreFragment && !CourseTocActivity.activityOpen) {
                                    ((ExploreFragment) fragment).archiveSelectedBooks(AppConstants.selectionLinkedHashSet, false);
                                }
                                UIUtil.dismissDialog();
                            }
                        }, AppUtil.getStringResourceByName(R.string.ALERT_YES_BUTTON_TEXT),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UIUtil.dismissDialog();
                            }
                        }, AppUtil.getStringResourceByName(R.string.ALERT_NO_BUTTON_TEXT), null, null, true);
        }
    }

}
