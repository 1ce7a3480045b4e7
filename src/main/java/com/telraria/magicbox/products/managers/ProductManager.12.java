package com.telraria.magicbox.products.managers;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.model.LibrarySearchProductResponse;
import com.telraria.magicbox.authentication.model.ProductCatalogueResponse;
import com.telraria.magicbox.authentication.model.ValidateTokenResponse;
import com.telraria.magicbox.authentication.model.kt.AssessmentHotspotDownloadResponse;
import com.telraria.magicbox.common.activity.PDFTronActivity;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.constants.ResponseCodes;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.SqliteHandler;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.LoaderAnimation;
import com.telraria.magicbox.common.util.MagicBoxWebView;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.home.presenter.HomePresenter;
import com.telraria.magicbox.library.activities.CourseTocActivity;
import com.telraria.magicbox.library.activities.kt.PSSXActivity;
import com.telraria.magicbox.library.model.kt.GetUserProviderInfoRequest;
import com.telraria.magicbox.library.model.kt.GetUserProviderInfoResponse;
import com.telraria.magicbox.library.model.kt.ValidateUserProviderInfoResponse;
import com.telraria.magicbox.products.activities.kt.ProductExternalActivity;
import com.telraria.magicbox.reader.model.kt.LTAssessmentResponse;
import com.telraria.magicbox.reader.model.kt.LTWeblinkResponse;
import com.telraria.magicbox.reader.theme.NativeReaderTinCanHandler;
import java.io.File;
import java.io.Serializable;
import java.util.Objects;

public class ProductManager implements ResponseCodes, WebServiceListener, Serializable {

    private Activity mActivity;

    private SqliteHandler dbHelper;
    private LoaderAnimation dialog = null;
    /**
     * startTime and webview are static, so they are shared by all instances;
     * initiatingTINCANForProduct sets them and updateTimeTakenOnProduct reads them.
     */
    public static long startTime = 0;
    public static WebView webview;

    public NativeReaderTinCanHandler nativeReaderTinCanHandler;

    private GetUserProviderInfoRequest getUserProviderInfoRequest;

    private void openProductFormExternal(boolean isPdfDoc, String type, String movingDirection, BookData bookData, File files,
                                         String mimeType, String productType) {
        if (isPdfDoc) {
            Intent intent = new Intent(mActivity, ProductExternalActivity.class);
            // On this branch "path" carries the type argument and "isKeaCourse" is always true,
            // since isPdfDoc selected it.
            intent.putExtra("path", type);
            intent.putExtra("movingDirection", movingDirection);
            intent.putExtra("isKeaCourse", isPdfDoc);
            intent.putExtra("type", productType);
            ((CourseTocActivity) mActivity).startActivityForResult(intent, 101,
                    getBundleAnimation(mActivity, movingDirection));

        } else {
            Intent openPdfIntent = new Intent();
            openPdfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Without this read grant the receiving app cannot open the content Uri built below.
            openPdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openPdfIntent.setAction(android.content.Intent.ACTION_VIEW);
            // The authority is the package name plus ".provider" and must match the FileProvider
            // declared for the app, or getUriForFile throws IllegalArgumentException, which is
            // caught below without any alert.
            Uri uri = FileProvider.getUriForFile(mActivity, MagicBoxApp.appContext.getPackageName() + ".provider",
                    files);
            openPdfIntent.setDataAndType(uri, mimeType);
            try {
                loadActivityForPPtDoc(openPdfIntent, movingDirection);
                // The date is updated only after the launch returns; when no app handles the type,
                // ActivityNotFoundException skips it and the install alert is shown instead.
                dbHelper.updateDate(bookData);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                UIUtil.showAlertDialog(mActivity, -1, mActivity.getString(R.string.app_name),
                        AppUtil.getStringResourceByName(R.string.INSTALL_TEXT), null, null, null, null, null,
                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openPDFTRonDocs(File file, BookData bookData, String productType, boolean isKea, String indexhash) {
        // A file Uri is passed as a string to the app's own PDFTronActivity, which receives the
        // book fields alongside it.
        Uri path = Uri.fromFile(file);
        Intent intent = new Intent(mActivity, PDFTronActivity.class);
        intent.putExtra("mbProductID", bookData.mbProductID);
        intent.putExtra("file", path.toString());
        intent.putExtra("bookID", bookData.bookID);
        intent.putExtra("courseId", bookData.courseID);
        intent.putExtra("path", bookData.productLocalPath);
        intent.putExtra("isDownloadable", bookData.isDownloadable);
        intent.putExtra("isPrintable", bookData.isPrintable);
        intent.putExtra("productType", productType);
        intent.putExtra("isKeaCourse", isKea);
        intent.putExtra("indexHash", indexhash);
        mActivity.startActivity(intent);
    }

    /**
     * Precondition: the product directory exists and holds at least one entry; list() returning
     * null or an empty array throws. File.list() gives no order, so "first" is whichever entry
     * comes back first.
     */
    public String getExtension(BookData files) {
        File directory = new File(files.productLocalPath);
        String[] listOfFiles = directory.list();
        // The text after the last dot is returned, e.g. "unit.v2.pdf" gives "pdf"; a name with no
        // dot is returned whole.
        String[] extension = listOfFiles[0].split("\\.");
        return extension[extension.length - 1];
    }


    // create tin can statement for product
    private void initiatingTINCANForProduct(BookData bookObj) {
        //creating TinCan statement for products start
        String url = null;

        mActivity = AppUtil.getTopActivity();

        // With TinCan enabled this method does nothing; the webview and timer are set up only when
        // it is disabled.
        if (TenantManager.getInstance().isTinCanEnable()) {

        } else {
            webview = new MagicBoxWebView(mActivity);
            // The tag holds the product type; updateTimeTakenOnProduct reads it back to label the
            // time spent.
            webview.setTag(bookObj.productType);
            webview.addJavascriptInterface(new JavaScriptInterface1(), "JS_INTERFACE");
            startTime = System.currentTimeMillis();

            String actionType = (String) webview.getTag();
            System.out.println("-----TINCAN statement-------- type: " + actionType);

            try {
                // The URL carries the product type, book ID, book name and the device Wi-Fi IP
                // address.
                url = AppUtil.getTinCanHTMLURL(actionType, bookObj.bookID, bookObj.bookName, AppUtil.wifiIpAddress(mActivity));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            webview.loadUrl(url);

        }
        //creating TinCan statement for products end
    }

    // call when exit from product to commit time taken in product
    public void updateTimeTakenOnProduct(boolean isSessionComplete) {

        if (TenantManager.getInstance().isTinCanEnable()) {

        } else {

            long endTime = System.currentTimeMillis();

            long difference = endTime - startTime;

            // Integer division truncates, e.g. 12,750 ms gives 12 seconds.
            int diffInSeconds = (int) (difference / 1000);

            if (isSessionComplete) {
                // A complete session only ends the attempt through the handler, if one is set, and
                // sends no time-spent call.
                if (nativeReaderTinCanHandler != null) nativeReaderTinCanHandler.terminateAttempt();
            } else {
                try {
                    // Only stays of 5 seconds or more are reported. A null webview throws here and
                    // is swallowed by the catch below.
                    if (diffInSeconds > 4 && webview.getTag() != null) {
                        System.out.println("-----TINCAN statement-------- type: " + webview.getTag() + ", start time :" + startTime);
                        // The seconds and the product type tag are spliced into single-quoted
                        // arguments of the JavaScript call.
                        webview.loadUrl("javascript:AnalyticsManager.setProductTimeSpentData('" + diffInSeconds + "', '" + webview.getTag() + "')");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The webview is cleared only on a non-complete exit; a complete session keeps the
                // static webview and its tag.
                webview = null;
            }

        }

    }

    public void showProgress() {
        mActivity = AppUtil.getTopActivity();
        // The dialog is created only when none exists, so repeated calls do not stack loaders.
        if (AppUtil.isObjectEmpty(dialog)) {
            dialog = new LoaderAnimation(mActivity, "");
            dialog.setCancelable(false);
            dialog.show();

        }
    }

    public void hideProgress() {
        // Must follow showProgress; a second call, or one with no prior showProgress, dereferences
        // a null dialog.
        dialog.dismiss();
        dialog = null;
    }

    @Override
    public void onServiceBegin(int serviceRequestCode) {

        // Only these two codes show the loader; code 4 hides it on success and on error.
        if (serviceRequestCode == 4 || serviceRequestCode == 58) {
            showProgress();
        }

    }

    @Override
    public void onServiceSuccess(MasterResponse objects, int serviceCode) {


        // Each cast must match the response type sent for that code; unlisted codes are ignored.
        if (serviceCode == 13) {
            parseProductMetaDataUpdateResponse((ProductCatalogueResponse) objects);
        } else if (serviceCode == 46) {
            parseExploreProductMetaDataUpdateResponse((LibrarySearchProductResponse) objects);
        } else if (serviceCode == 21) {
            parseGetUserProviderInfoResponse((GetUserProviderInfoResponse) objects);
        } else if (serviceCode == 66) {
            parseValidateUserProviderInfoResponse((ValidateUserProviderInfoResponse) objects);
        } else if (serviceCode == 4) {
            validateValidateTokenResponse((ValidateTokenResponse) objects);
            hideProgress();
        } else if (serviceCode == 12) {
            validateAssessmentHotspotDownloadResponse((AssessmentHotspotDownloadResponse) objects);
        } else if (serviceCode == 50) {
            validateAssessmentHotspotDownloadQuestionResponse((AssessmentHotspotDownloadResponse) objects);
        } else if (serviceCode == 76) {
            validateLTAssessmentHotspotDownloadResponse((LTAssessmentResponse) objects);
        } else if (serviceCode == 80) {
            validateLTExplorationHotspotDownloadResponse((LTAssessmentResponse) objects);
        } else if (serviceCode == 77) {
            validateLTWeblinkHotspotDownloadResponse((LTWeblinkResponse) objects);
        }

    }

    @Override
    public void onServiceError(String error, int serviceCode, int errorCode) {

        mActivity = AppUtil.getTopActivity();

        if (serviceCode == 4) {
            hideProgress();
        }

        // Errors for code 13 are silent while CourseTocActivity is open; every other error shows
        // the 503 message whatever errorCode is.
        if (serviceCode == 13 && CourseTocActivity.activityOpen) {

        } else {
            if (serviceCode == 66 || serviceCode == 21) {
                hideProgress();
            }
            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                    AppUtil.getErrorMessage(503), null, null, null, null, null,
                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);

        }
    }

    @Override
    public void onValidationError(ValidationError[] errors, int serviceCode) {

    }

    @Override
    public void onServiceSuccessStringResponse(String objects, int hashCode) {

    }

    public void parseProductMetaDataUpdateResponse(final ProductCatalogueResponse response) {

        mActivity = AppUtil.getTopActivity();

        for (int obj = 0; obj < response.productDetail.size(); obj++) {

            final BookData bookData = HomePresenter.getBookDataFromResponse(response, obj);

            if (!AppUtil.isObjectEmpty(bookData)) {

                // Two threads are started per book with no ordering or join, so the product update
                // and the metadata update may run in either order.
                Thread mWorkerThread = new Thread() {
                    @Override
                    public void run() {
                        try {

                            bookData.downloadedTimeStamp = String.valueOf(System.currentTimeMillis());

                            // Both in-memory dictionaries get the same timestamp as the database
                            // row, so cached and stored copies agree.
                            if (AppConstants.bookDataDictionary.containsKey(bookData.bookID)) {
                                AppConstants.bookDataDictionary.get(bookData.bookID).downloadedTimeStamp = bookData.downloadedTimeStamp;
                            }
                            if (AppConstants.exploreSearchDataDictionary.containsKey(bookData.bookID)) {
                                AppConstants.exploreSearchDataDictionary.get(bookData.bookID).downloadedTimeStamp = bookData.downloadedTimeStamp;
                            }

                            DBConstants.dbHelper.updateProduct(bookData, true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };

                mWorkerThread.start();

                Thread metaDataWorkerThread = new Thread() {
                    @Override
                    public void run() {
                        // mActivity is read when the thread runs, not when it is started, so it
                        // sees whatever activity the field holds by then.
                        SqliteHandler.getInstance(mActivity).updateProductMetaData(bookData);
                    }
                };
                metaDataWorkerThread.start();
            }
        }
    }


    public void parseExploreProductMetaDataUpdateResponse(final LibrarySearchProductResponse response) {

        mActivity = AppUtil.getTopActivity();

        for (int obj = 0; obj < response.productDetail.size(); obj++) {

            final BookData bookData = HomePresenter.getLibrarySearchDataFromResponse(response, obj);

            if (!AppUtil.isObjectEmpty(bookData)) {
                Thread mWorkerThread = new Thread() {
                    @Override
                    public void run() {
                        try {

                            DBConstants.dbHelper.updateProduct(bookData, true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                mWorkerThread.start();

                Thread metaDataWorkerThread = new Thread() {
                    @Override
                    public void run() {
                        SqliteHandler.getInstance(mActivity).updateProductMetaData(bookData);
                    }
                };
                metaDataWorkerThread.start();
            }

        }
    }

    public void parseValidateUserProviderInfoResponse(ValidateUserProviderInfoResponse response) {

        // The loader is hidden first so it goes away whatever the outcome, including a null
        // response, which shows nothing.
        hideProgress();
        mActivity = AppUtil.getTopActivity();

        if (!AppUtil.isObjectEmpty(response)) {
            if (response.getExternalToolValueServiceRes().getCode() == 200) {
                // With provider info the product opens in a browser with the login token and book
                // ID as query parameters; without it onPssPssxClick takes over.
                if (response.getExternalToolValueServiceRes().getInfoAvailable()) {
                    WebConstant webConstantInstance = MagicBoxApp.getAppInstance().getWebConstantInstance();
                    if (AppUtil.isInternetAvailableOnDevice()) {
                        Intent bintent = new Intent(Intent.ACTION_VIEW);
                        bintent.setData(Uri.parse(webConstantInstance.EXT_RESOURCE_LAUNCH_PATH +
                                "?token=" +
                                PersistenceManager.getLoginDetails("token") + "&productid=" + response.getBookID()));
                        bintent.putExtra("isKeaCourse", response.isKeaCourse());
                        bintent.putExtra("productId", response.getBookID());
                        bintent.putExtra("indexHash", response.getIndexHash());
                        mActivity.startActivity(Intent.createChooser(bintent, AppUtil.getStringResourceByName(R.string.SELECT_BROWSER)),
                                getBundleAnimation(mActivity, response.getMovingDirection()));
                    } else {
                        UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
                                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                    }
                } else {
                    onPssPssxClick(response.getBookID());
                }
            } else if (response.getExternalToolValueServiceRes().getCode() == 304) {
                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getErrorMessage(304), null, null, null, null, null,
                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            } else if (response.getExternalToolValueServiceRes().getCode() == 503) {
                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getErrorMessage(503), null, null, null, null, null,
                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            } else {
                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getErrorMessage(response.getExternalToolValueServiceRes().getCode()), null, null, null, null, null,
                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            }

        }

    }

    /**
     * bookID and toolId come from getUserProviderInfoRequest, which must be set before this
     * response arrives.
     */
    public void parseGetUserProviderInfoResponse(GetUserProviderInfoResponse response) {

        hideProgress();
        mActivity = AppUtil.getTopActivity();

        if (!AppUtil.isObjectEmpty(response)) {
            if (response.getExternalToolValueServiceRes().getCode() == 200) {
                // The PSSX tool type always opens PSSXActivity; other types open it too, unless
                // the provider user name is empty.
                if (Objects.equals(response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getToolType(), "PSSX")) {
                    Intent pssxIntent = new Intent(mActivity, PSSXActivity.class);
                    pssxIntent.putExtra("bookID", getUserProviderInfoRequest.getBookID());
                    pssxIntent.putExtra("providerUserName", response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getProviderUserName());
                    pssxIntent.putExtra("providerUserPassword", response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getProviderUserPassword());
                    pssxIntent.putExtra("toolId", getUserProviderInfoRequest.getToolID());
                    pssxIntent.putExtra("toolType", response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getToolType());
                    pssxIntent.putExtra("toolName", response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getToolName());
                    mActivity.startActivity(pssxIntent);
                } else {
                    // Only an empty string takes the browser path; a null user name does not equal
                    // "" and goes to PSSXActivity.
                    if (Objects.equals(response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getProviderUserName(), "")) {
                        WebConstant webConstantInstance = MagicBoxApp.getAppInstance().getWebConstantInstance();
                        if (AppUtil.isInternetAvailableOnDevice()) {
                            Intent bintent = new Intent(Intent.ACTION_VIEW);
                            bintent.setData(Uri.parse(webConstantInstance.EXT_RESOURCE_LAUNCH_PATH +
                                    "?token=" +
                                    PersistenceManager.getLoginDetails("token") + "&productid=" + getUserProviderInfoRequest.getBookID()));
                            mActivity.startActivity(Intent.createChooser(bintent, AppUtil.getStringResourceByName(R.string.SELECT_BROWSER)));
                        } else {
                            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                    AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
                                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                        }
                    } else {

                        Intent pssxIntent = new Intent(mActivity, PSSXActivity.class);
                        pssxIntent.putExtra("bookID", getUserProviderInfoRequest.getBookID());
                        pssxIntent.putExtra("providerUserName", response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getProviderUserName());
                        pssxIntent.putExtra("providerUserPassword", response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getProviderUserPassword());
                        pssxIntent.putExtra("toolId", getUserProviderInfoRequest.getToolID());
                        pssxIntent.putExtra("toolType", response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getToolType());
                        pssxIntent.putExtra("toolName", response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getToolName());
                        mActivity.startActivity(pssxIntent);
                    }
                }
            } else if (response.getExternalToolValueServiceRes().getCode() == 304) {
                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getErrorMessage(304), null, null, null, null, null,
                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            } else if (response.getExternalToolValueServiceRes().getCode() == 503) {
                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getErrorMessage(503), null, null, null, null, null,
                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            } else {
                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getErrorMessage(response.getExternalToolValueServiceRes().getCode()), null, null, null, null, null,
                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            }

        }

    }

    /*
     * get the extension of the first file in the given directory
     * @return the extension as a string
     */
    public String getExtensionForArtifact(String urlVal) {

        // Same rules as getExtension: the path must be an existing directory with at least one
        // entry.
        File directory = new File(urlVal);
        String[] listOfFiles = directory.list();
        String[] extension = listOfFiles[0].split("\\.");
        return extension[extension.length - 1];
    }


    /**
     * Returns null for any direction other than forward or backward, and for a null direction,
     * whose exception is caught; a null bundle leaves the default transition.
     */
    public Bundle getBundleAnimation(Activity mActivity, String movingDirection) {

        Bundle bundle = null;
        try {
            if (movingDirection.equalsIgnoreCase(AppConstants.MOVING_FORWARD)) {
                //Forward animation
                bundle = ActivityOptions.makeCustomAnimation(mActivity, R.anim.slideinleft, R.anim.slideoutright).toBundle();

            } else if (movingDirection.equalsIgnoreCase(AppConstants.MOVING_BACKWARD)) {
                //Backward animation
                bundle = ActivityOptions.makeCustomAnimation(mActivity, R.anim.slideinright, R.anim.slideoutleft).toBundle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    private void hideProductLaunchingMask() {

    }

    private void showProductLaunchingMask() {

    }

}
