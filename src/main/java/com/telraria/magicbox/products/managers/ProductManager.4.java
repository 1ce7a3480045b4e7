package com.telraria.magicbox.products.managers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.telraria.magicbox.R;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.constants.ResponseCodes;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.SqliteHandler;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.common.util.UnZipper;
import com.telraria.magicbox.explore.fragments.ExploreFragment;
import com.telraria.magicbox.library.activities.ProductDescriptionActivity;
import com.telraria.magicbox.library.fragments.LibraryFragment;
import com.telraria.magicbox.products.databeans.kt.BookInfoDataBean;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler;
import java.io.Serializable;

/**
 * Decides how a product opens: it downloads a product with no local path, prompts for content
 * updates, opens eBooks in the reader, and unzips other packages.
 */
public class ProductManager implements  ResponseCodes, WebServiceListener, Serializable {

    private Activity mActivity;
    /**
     * Static host for reader launches, shared by every instance. Only a LibraryFragment or
     * ExploreFragment starts the reader.
     */
    public static Fragment fragment;
    private String decryptionKEY = "";
    private SqliteHandler dbHelper;
    /**
     * Receives bookID and isKeaCourse once a zip product has been extracted.
     */
    public Handler unzipAndOpenEbookHandler;
    public Handler unzipFailedHandler;

    /**
     * Entry point for opening a product. movingDirection is used only when the product has no
     * local path and must be downloaded.
     */
    public void productAccessedFor(final BookData BD, final int object_id, String apiPath, final boolean isKeaCourse, final String indexHash, String movingDirection) {
        // Dialogs, toasts and intents on the direct path use the activity on top when this is
        // called.
        mActivity = AppUtil.getTopActivity();

        PersistenceManager.setReaderConfigurationDetails();
        // Reset on every call, so a key from an earlier book never reaches this launch.
        decryptionKEY = "";
        // A null or empty local path means nothing is on the device yet, so the download starts
        // instead.
        if (BD.productLocalPath != null && !BD.productLocalPath.equals("")) {
            String productType = "";
            // productType takes precedence and bookType is the fallback, including when reading
            // productType throws.
            try {
                if (BD.productType != null) {
                    productType = BD.productType;
                } else {
                    productType = BD.bookType;
                }
            } catch (Exception e) {
                e.printStackTrace();
                productType = BD.bookType;
            }
            // Only eBook or ePub products whose metaData does not start with "readerseparated"
            // open the reader directly. Every other type is unzipped or checked for updates below.
            if ((productType.equalsIgnoreCase("eBook") || productType.equalsIgnoreCase("ePub")) && !BD.metaData.startsWith("readerseparated")) {
                // On Chromebook a render type of "true" stops opening with a notice. Any exception
                // from the lookup is logged and opening continues.
                if (AppUtil.isChromebookEnvironment()) {
                    NativeReaderDatabaseHandler mNativeReaderDatabaseHandler = NativeReaderDatabaseHandler.getInstance(mActivity);
                    BookInfoDataBean bookInfoDataBean = mNativeReaderDatabaseHandler.getBookInfoData(BD.bookID);
                    try {
                        if (bookInfoDataBean.getRenderType().equalsIgnoreCase("true")) {
                            Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.REFLOWABLE_UNAVAILABLE_SUPPORT), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // An update prompt appears only when all three fields are non-null, the new
                // version is non-empty and differs from the current one. The versions are compared
                // as plain strings, so "1.0" and "1.00" count as different.
                if (BD.newContentVersion != null && BD.contentVersion != null && BD.forceUpdate != null) {
                    if (!BD.newContentVersion.equals("")) {
                        if (!BD.contentVersion.equals(BD.newContentVersion)) {
                            // The match is case-sensitive. A forceUpdate of "true" blocks opening,
                            // and "false" offers to open anyway. Any other value, such as "True",
                            // skips both prompts and opens the current content at the theme check
                            // below.
                            if (BD.forceUpdate.equals("true")) {
                                // When the description screen is open it hosts the dialog, and its
                                // update and archive views are hidden once an update starts.
                                if (ProductDescriptionActivity.activityOpen) {
                                    UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_FORCE_CONTENT_UPDATE_MSG), new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Connectivity is checked when the button is pressed,
                                            // not when the dialog is shown.
                                            if (AppUtil.isInternetAvailableOnDevice()) {
                                                acrhiveAndDownloadContent(BD.bookID);
                                                ProductDescriptionActivity.updateFrameLayout.setVisibility(View.GONE);
                                                ProductDescriptionActivity.updateIconFrameLayout.setVisibility(View.GONE);
                                                ProductDescriptionActivity.mArchive.setVisibility(View.GONE);
                                                UIUtil.dismissDialog();
                                            } else {
                                                UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                            }
                                        }
                                    }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIUtil.dismissDialog();
                                        }
                                    }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true);
                                } else {
                                    UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_FORCE_CONTENT_UPDATE_MSG), new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (AppUtil.isInternetAvailableOnDevice()) {
                                                acrhiveAndDownloadContent(BD.bookID);
                                                UIUtil.dismissDialog();
                                            } else {
                                                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                            }
                                        }
                                    }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIUtil.dismissDialog();
                                        }
                                    }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true);
                                }
                                // Returning here keeps the outdated content closed; the user can
                                // only update or cancel.
                                return;
                            } else if (BD.forceUpdate.equals("false")) {
                                if (ProductDescriptionActivity.activityOpen) {
                                    UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), AppUtil.getStringResourceByName(R.string.ALERT_OPTIONAL_CONTENT_UPDATE_MSG), new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (AppUtil.isInternetAvailableOnDevice()) {
                                                acrhiveAndDownloadContent(BD.bookID);
                                                ProductDescriptionActivity.updateFrameLayout.setVisibility(View.GONE);
                                                ProductDescriptionActivity.updateIconFrameLayout.setVisibility(View.GONE);
                                                ProductDescriptionActivity.mArchive.setVisibility(View.GONE);
                                                UIUtil.dismissDialog();
                                            } else {
                                                UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                            }
                                        }
                                    }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // "Not now" opens the current content with the same
                                            // theme check, key decryption and launch steps as the
                                            // direct path below.
                                            boolean isThemeAvailable = NativeReaderDatabaseHandler.getInstance(mActivity).checkForThemeExists(BD.readerThemeId);
                                            if (!isThemeAvailable) {
                                                showThemeNotAvailableDialog();
                                                return;
                                            }
                                            if (!SqliteHandler.getInstance(mActivity).getAESKey(
                                                    BD.bookID).equals("")) {
                                                try {
                                                    decryptionKEY = DecrData(SqliteHandler.getInstance(
                                                            mActivity).getAESKey(BD.bookID));
                                                } catch (Exception e1) {
                                                    Toast.makeText(mActivity,
                                                            AppUtil.getStringResourceByName(R.string.DECRYPTION_FAIL_MSG), Toast.LENGTH_LONG)
                                                            .show();
                                                    return;
                                                }
                                            }
                                            // With internet, library optimization enabled and a
                                            // non-Kea course, assessment data is fetched instead
                                            // of starting the reader here.
                                            if(AppUtil.isInternetAvailableOnDevice() && TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && !isKeaCourse){
                                                getAssessmentJsonData(BD,isKeaCourse,false, object_id);
                                                UIUtil.dismissDialog();
                                            }else {
                                                Intent intent = new Intent(ProductDescriptionActivity.productDescriptionActivity, ReaderLaunchActivity.class);


                                            intent.putExtra("BookPath", BD.productLocalPath);

                                                // Falls back to the book ID when mbProductID is
                                                // null, empty, "0" or the text "null" in any case.
                                                // For example, "NULL" sends BookID as mbProductID.
                                                if (BD.mbProductID == null) {
                                                    intent.putExtra("mbProductID", BD.bookID);
                                                } else {
                                                    if (BD.mbProductID.equalsIgnoreCase("0") || BD.mbProductID.equalsIgnoreCase("null") || BD.mbProductID.equalsIgnoreCase("")) {
                                                        intent.putExtra("mbProductID", BD.bookID);
                                                    } else {
                                                        intent.putExtra("mbProductID", BD.mbProductID);
                                                    }
                                                }
                                            intent.putExtra("BookID", BD.bookID);
                                            intent.putExtra("BookName", AppUtil.printAllCharacters(BD.bookName));
                                            intent.putExtra("EncryptionKey", decryptionKEY);
                                            intent.putExtra("Object_ID", object_id);
                                            intent.putExtra("isKeaCourse", isKeaCourse);
                                            intent.putExtra("productId", BD.bookID);
                                            intent.putExtra("indexHash", indexHash);
                                            intent.putExtra("ReaderThemeID", "" + BD.readerThemeId);
                                            System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);
                                            // Records the launched book before the reader starts.
                                            AppConstants.bookDataLaunched = BD;
                                            // The reader starts only from a LibraryFragment or
                                            // ExploreFragment, with request code 102. updateDate
                                            // still runs when neither type is set.
                                            if (fragment instanceof LibraryFragment) {
                                                ((LibraryFragment) fragment).startActivityForResult(intent, 102);
                                            } else if (fragment instanceof ExploreFragment) {
                                                ((ExploreFragment) fragment).startActivityForResult(intent, 102);
                                            }
                                            dbHelper.updateDate(BD);
                                            UIUtil.dismissDialog();
                                            }
                                        }
                                    }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT), null, null, true);
                                } else {
                                    // Product linking is cleared before prompting from outside the
                                    // description screen, as it is in the non-eBook branch.
                                    AppConstants.isProductLinking = false;
                                    UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), AppUtil.getStringResourceByName(R.string.ALERT_OPTIONAL_CONTENT_UPDATE_MSG), new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (AppUtil.isInternetAvailableOnDevice()) {
                                                // The selection is reduced to this one book before
                                                // the archive action runs.
                                                AppConstants.selectionLinkedHashSet.clear();
                                                AppConstants.selectionLinkedHashSet.add(BD.bookID);
                                                getFragmentArchiveAction();
                                                UIUtil.dismissDialog();
                                            } else {
                                                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                            }
                                        }
                                    }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            boolean isThemeAvailable = NativeReaderDatabaseHandler.getInstance(mActivity).checkForThemeExists(BD.readerThemeId);
                                            if (!isThemeAvailable) {
                                                showThemeNotAvailableDialog();
                                                return;
                                            }
                                            if (!SqliteHandler.getInstance(mActivity).getAESKey(
                                                    BD.bookID).equals("")) {
                                                try {
                                                    decryptionKEY = DecrData(SqliteHandler.getInstance(
                                                            mActivity).getAESKey(BD.bookID));
                                                } catch (Exception e1) {
                                                    Toast.makeText(mActivity,
                                                            AppUtil.getStringResourceByName(R.string.DECRYPTION_FAIL_MSG), Toast.LENGTH_LONG)
                                                            .show();
                                                    return;
                                                }
                                            }
                                            if(AppUtil.isInternetAvailableOnDevice() && TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && !isKeaCourse){
                                                getAssessmentJsonData(BD,isKeaCourse,false, object_id);
                                                UIUtil.dismissDialog();
                                            }else {
                                                Intent intent = new Intent(mActivity, ReaderLaunchActivity.class);
                                                intent.putExtra("BookPath", BD.productLocalPath);
                                                if (BD.mbProductID == null) {
                                                    intent.putExtra("mbProductID", BD.bookID);
                                                } else {
                                                    if (BD.mbProductID.equalsIgnoreCase("0") || BD.mbProductID.equalsIgnoreCase("null") || BD.mbProductID.equalsIgnoreCase("")) {
                                                        intent.putExtra("mbProductID", BD.bookID);
                                                    } else {
                                                        intent.putExtra("mbProductID", BD.mbProductID);
                                                    }
                                                }
                                                intent.putExtra("BookID", BD.bookID);
                                                intent.putExtra("BookName", AppUtil.printAllCharacters(BD.bookName));
                                            intent.putExtra("EncryptionKey", decryptionKEY);
                                            intent.putExtra("Object_ID", object_id);
                                            intent.putExtra("isKeaCourse", isKeaCourse);
                                            intent.putExtra("productId", BD.bookID);
                                            intent.putExtra("indexHash", indexHash);
                                            intent.putExtra("ReaderThemeID", "" + BD.readerThemeId);
                                            System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);
                                            AppConstants.bookDataLaunched = BD;
                                            if (fragment instanceof LibraryFragment) {
                                                ((LibraryFragment) fragment).startActivityForResult(intent, 102);
                                            } else if (fragment instanceof ExploreFragment) {
                                                ((ExploreFragment) fragment).startActivityForResult(intent, 102);
                                            }
                                            dbHelper.updateDate(BD);
                                            UIUtil.dismissDialog();
                                            }
                                        }
                                    }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT), null, null, true);
                                }
                                return;
                            }
                        }
                    }
                }

                // A missing reader theme stops the open before any key is read.
                boolean isThemeAvailable = NativeReaderDatabaseHandler.getInstance(mActivity).checkForThemeExists(BD.readerThemeId);
                if (!isThemeAvailable) {
                    showThemeNotAvailableDialog();
                    return;
                }
                // An empty stored AES key leaves EncryptionKey as "". A key that fails to decrypt
                // shows a message and nothing is launched.
                if (!SqliteHandler.getInstance(mActivity).getAESKey(
                        BD.bookID).equals("")) {
                    try {
                        decryptionKEY = DecrData(SqliteHandler.getInstance(
                                mActivity).getAESKey(BD.bookID));
                    } catch (Exception e1) {
                        Toast.makeText(mActivity,
                                AppUtil.getStringResourceByName(R.string.DECRYPTION_FAIL_MSG), Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                }

                Intent intent = new Intent(mActivity, ReaderLaunchActivity.class);


                intent.putExtra("BookPath", BD.productLocalPath);

                if (BD.mbProductID == null) {
                    intent.putExtra("mbProductID", BD.bookID);
                } else {
                    if (BD.mbProductID.equalsIgnoreCase("0") || BD.mbProductID.equalsIgnoreCase("null") || BD.mbProductID.equalsIgnoreCase("")) {
                        intent.putExtra("mbProductID", BD.bookID);
                    } else {
                        intent.putExtra("mbProductID", BD.mbProductID);
                    }
                }
                intent.putExtra("BookID", BD.bookID);
                intent.putExtra("BookName", AppUtil.printAllCharacters(BD.bookName));
                intent.putExtra("EncryptionKey", decryptionKEY);
                intent.putExtra("Object_ID", object_id);
                intent.putExtra("isKeaCourse", isKeaCourse);
                intent.putExtra("productId", BD.bookID);
                intent.putExtra("indexHash", indexHash);
                intent.putExtra("ReaderThemeID", "" + BD.readerThemeId);
                System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);
                AppConstants.bookDataLaunched = BD;
                // Unlike the prompt paths, this launch also requires a current activity and an
                // attached fragment. Any exception is only logged, and updateDate below still
                // runs.
                try {
                    if (mActivity != null) {
                        if (fragment.isAdded()) {
                            if (fragment instanceof LibraryFragment) {
                                fragment.startActivityForResult(intent, 102);
                            } else if (fragment instanceof ExploreFragment) {
                                fragment.startActivityForResult(intent, 102);
                            }
                        }
                    }
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
                dbHelper.updateDate(BD);
            } else {
                AppConstants.isProductLinking = false;
                if (BD.productLocalPath != null) {
                    // A zip path is extracted on a background thread. Any other local path goes to
                    // the update check instead.
                    if (BD.productLocalPath.endsWith("zip")) {

                        new Thread() {
                            @Override
                            public void run() {
                                // Extracts into AppConstants.ProductLocation.
                                boolean isUnzipCompleted = new UnZipper(BD.productLocalPath, AppConstants.ProductLocation).unzip();
                                if (isUnzipCompleted) {
                                    //Delete the zip file immediately once unzip done successfully
                                    deleteZipFile(BD.productLocalPath);

                                    // Turns the archive path into the extracted folder path, for
                                    // example "/p/book.zip" becomes "/p/book/", so the stored
                                    // product then points at the unzipped content.
                                    BD.productLocalPath = BD.productLocalPath.replaceAll(".zip", "/");
                                    // The database update runs on its own thread and nothing waits
                                    // for it, so the handler message sent below can be handled
                                    // before the product row holds the new path.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            // Kea courses are cached in tocDataDictionary with the
                                            // new folder path.
                                            if(isKeaCourse) {
                                                AppConstants.tocDataDictionary.put(BD.bookID, BD);
                                            }
                                            DBConstants.dbHelper.updateProduct(BD,false);
                                        }
                                    }.start();
                                    // The open handler receives bookID and isKeaCourse in the
                                    // message data. It must be set before a zip product is
                                    // accessed.
                                    Message message = unzipAndOpenEbookHandler.obtainMessage();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("bookID", BD.bookID);
                                    bundle.putBoolean("isKeaCourse", isKeaCourse);
                                    message.setData(bundle);
                                    unzipAndOpenEbookHandler.sendMessage(message);
                                } else {

                                    // On failure the zip file is kept, because it is deleted only
                                    // after a successful unzip. The failure handler receives the
                                    // same two keys.
                                    final Message message = unzipFailedHandler.obtainMessage();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("bookID", BD.bookID);
                                    bundle.putBoolean("isKeaCourse", isKeaCourse);
                                    message.setData(bundle);
                                    unzipFailedHandler.sendMessage(message);
                                }
                            }
                        }.start();
                    } else {

                        // A non-zip local path goes to the update check with an empty final
                        // argument.
                        checkForUpdate(mActivity, BD, isKeaCourse, indexHash, "");
                    }
                }
            }
        } else {
            startDownloadForProduct(BD, isKeaCourse, movingDirection);
        }

    }

}
