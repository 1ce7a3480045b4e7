package com.telraria.magicbox.products.managers;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.constants.ResponseCodes;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.SqliteHandler;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.activities.CourseTocActivity;
import com.telraria.magicbox.library.activities.ProductDescriptionActivity;
import com.telraria.magicbox.products.downloader.ProductDownloadThread;
import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Handles the completion callback of a product download and routes on the result map's "Status",
 * "ResponseCode", "redirectPath", "isKeaCourse" and "SERVER_ERROR_CODE" entries. It updates the
 * shared download maps, the book record and the visible screen to match.
 */
public class ProductManager implements ResponseCodes, WebServiceListener, Serializable {
    private Activity mActivity;
    private SqliteHandler dbHelper;

    public void onProductDownloadCompleted(final HashMap<String, String> result) {
        try {
            // Refreshed on every callback so dialogs attach to whatever activity is on top now.
            // The Runnables below read this field when they run, not when they are queued, so a
            // later callback that reassigns it changes where an already-queued dialog appears.
            mActivity = AppUtil.getTopActivity();

            // The branches are tested in order: 99999 first, then a non-Kea redirect, then 211,
            // then Kea courses, then everything else. "Status", "ResponseCode" and "isKeaCourse"
            // must be present, because a missing key throws and the outer catch ends the handler
            // with only a stack trace.
            if (result.get("Status").equalsIgnoreCase("Error") && result.get("ResponseCode").equals("99999")) {

                // While the product description screen is open, the alert goes to its static
                // instance rather than the top activity.
                if (ProductDescriptionActivity.activityOpen) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1,
                                    AppUtil.getStringResourceByName(R.string.app_name), AppUtil
                                            .getStringResourceByName(R.string.ALERT_NOT_ENOUGH_MEMORY_MSG),
                                    null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                    false);
                        }

                    });
                } else {
                    try {
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                UIUtil.showAlertDialog(mActivity, -1,
                                        AppUtil.getStringResourceByName(R.string.app_name),
                                        AppUtil.getStringResourceByName(R.string.ALERT_NOT_ENOUGH_MEMORY_MSG), null,
                                        null, null, null, null,AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),false);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A null BookData throws here, and the outer catch skips the cleanup below.
                BookData data = AppConstants.bookDataDictionary.get(result.get("BookID"));
                // The thread is cancelled before the map entries are removed, because the pool
                // entry is the only handle to it.
                ProductDownloadThread productDownloadThread = AppConstants.connectionPool.get(data.bookID);
                if (productDownloadThread != null && !productDownloadThread.isCancelled()) {
                    productDownloadThread.cancel(true);
                }
                // Removing the book from both maps means it is no longer treated as downloading.
                AppConstants.productDownloads.remove(data.bookID);
                AppConstants.connectionPool.remove(data.bookID);
                // The false flag marks a failed download. Every error path passes false and only
                // the success paths pass true.
                hideProductDownloadProgressBar(data.bookID, false);
                // Only these two screens get their list refreshed. On any other top activity,
                // nothing is redrawn.
                if (mActivity instanceof HomeActivity) {
                    ((HomeActivity) mActivity).refreshAdapter();
                } else if (mActivity instanceof CourseTocActivity) {
                    ((CourseTocActivity) mActivity).refreshAdapter();
                }
            } else if(result.containsKey("redirectPath")&&result.get("isKeaCourse").equalsIgnoreCase("false")){
                // This branch is reached for a non-Kea result carrying "redirectPath", even when
                // its status is an error other than 99999. The download restarts from the redirect
                // path instead of failing.
                try{
                    System.out.println(">>>>>>>>>>>> <<<<<<<<<<<<<");
                    // "productDownloads" is left untouched here, so the book stays tracked as
                    // downloading across the restart.
                    BookData data = AppConstants.bookDataDictionary.get(result.get("BookID"));
                    ProductDownloadThread productDownloadThread = AppConstants.connectionPool.get(data.bookID);
                    // Both cancel calls are made, so the old thread stops before a new one writes
                    // to the same zip file.
                    if (productDownloadThread != null && !productDownloadThread.isCancelled()) {
                        productDownloadThread.cancel(true);
                        productDownloadThread.cancelDownload();
                    }
                    AppConstants.connectionPool.remove(data.bookID);

                    // The new thread reports back to this manager, so its result re-enters this
                    // method. A result that again carries "redirectPath" starts yet another
                    // thread.
                    ProductDownloadThread productDownloadThreadReuse = new ProductDownloadThread(this);
                    // Arguments in order: source path, target file, book ID, product kind. For
                    // book "B12" the target is ProductLocation followed by "B12.zip".
                    productDownloadThreadReuse.execute( new String[] { result.get("redirectPath"),
                            AppConstants.ProductLocation + data.bookID + ".zip", data.bookID, "Book" });


                    // Registered after the thread starts, so later cancel lookups find the
                    // replacement rather than the old thread.
                    AppConstants.connectionPool.put(data.bookID, productDownloadThreadReuse);
                    System.out.println("PUTTING AMAZON DOWNLOAD THREAD OBJECT  =====  " + productDownloadThreadReuse);

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            else if (result.get("Status").equalsIgnoreCase("Error") && result.get("ResponseCode").equals("211")) {

                // Unlike the other alerts, this dialog passes a dismiss listener and the OK label
                // in the earlier button slots.
                if (ProductDescriptionActivity.activityOpen) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1,
                                    AppUtil.getStringResourceByName(R.string.app_name),AppUtil.getStringResourceByName(R.string
                                            .ERROR_IN_DOWNLOADING_STRING),new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIUtil.dismissDialog();
                                        }
                                    },
                                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), null, null,
                                    null, null, false);
                        }

                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            UIUtil.showAlertDialog(mActivity, -1,
                                    AppUtil.getStringResourceByName(R.string.app_name), AppUtil
                                            .getStringResourceByName(R.string.ERROR_IN_DOWNLOADING_STRING),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIUtil.dismissDialog();
                                        }
                                    }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), null, null,
                                    null, null, false);
                        }
                    });
                }
                // Cleanup runs in the same order as the 99999 branch: cancel, untrack, hide
                // progress, refresh.
                BookData data = AppConstants.bookDataDictionary.get(result.get("BookID"));
                ProductDownloadThread productDownloadThread = AppConstants.connectionPool.get(data.bookID);
                if (productDownloadThread != null && !productDownloadThread.isCancelled()) {
                    productDownloadThread.cancel(true);
                }
                AppConstants.productDownloads.remove(data.bookID);
                AppConstants.connectionPool.remove(data.bookID);
                hideProductDownloadProgressBar(data.bookID, false);
                if (mActivity instanceof HomeActivity) {
                    ((HomeActivity) mActivity).refreshAdapter();
                } else if (mActivity instanceof CourseTocActivity) {
                    ((CourseTocActivity) mActivity).refreshAdapter();
                }
            } else if (result.get("isKeaCourse").equalsIgnoreCase("true")) {
                // A null dictionary is only logged. Kea courses read the book from the database,
                // not from the dictionary.
                if (null == AppConstants.bookDataDictionary) {
                    System.out.println("-----------AppConstants.bookDataDictionary is null");
                }
                // A book missing from the database gives null, and the first field access throws
                // into the outer catch.
                final BookData BD = DBConstants.dbHelper.getBookData(result.get("BookID"));
                if (result.get("Status").equals("Error")) {
                    if (result.get("ResponseCode").equals("416")) {

                        if (result.get("isKeaCourse").equalsIgnoreCase("true")) {
                            if (mActivity instanceof CourseTocActivity) {
                                ((CourseTocActivity) mActivity).updateProgressInModel(AppConstants.tocLevelDictionary.get(BD.bookID),
                                        AppConstants.progressNull, result.get("Path"), BD.forceUpdate, BD.newContentVersion);
                            }
                        }
                        // The path is recorded before the delete, which works from this book
                        // record.
                        BD.productLocalPath = result.get("Path");
                        deleteContentOnDownloadFailError(BD, true);
                    } else if("404".equalsIgnoreCase(result.get("SERVER_ERROR_CODE"))){
                        // we are handling the 404 error
                        try {
                            // The book looked up here is used in the delayed Runnable. A null
                            // entry throws there and is caught by its own catch.
                            final BookData bookData = AppConstants.tocDataDictionary.get(result.get("BookID"));
                            mActivity.runOnUiThread(new Runnable(){
                                public void run(){
                                    String courseTitle = "";
                                    if (result.get("courseTitle") != null) {
                                        courseTitle = result.get("courseTitle");
                                    } else {
                                        courseTitle = "";
                                    }
                                    String errorMsg = AppUtil.getStringResourceByName(R.string.ID_ERROR_CODE_404_MSG);
                                    // The "***" placeholder is replaced with the course title, or
                                    // with nothing when the title is absent. For example, "*** is
                                    // unavailable" with title "Algebra" gives "Algebra is
                                    // unavailable".
                                    errorMsg = errorMsg.replace("***", courseTitle);
                                    UIUtil.showAlertDialog(AppUtil.getTopActivity(), -1, AppUtil
                                                    .getStringResourceByName(R.string.app_name), errorMsg, null, null, null, null,
                                            null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                    // This Handler is created inside a UI-thread Runnable, so the
                                    // untracking and icon refresh run on the main thread 500 ms
                                    // after the dialog is shown.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // In the 404 path, the book leaves
                                                // "productDownloads" only after that delay.
                                                AppConstants.productDownloads.remove(BD.bookID);
                                                CourseTocActivity.courseTocAdapter.showPauseDownloadIconForMenuAndArtifact(
                                                        AppConstants.tocLevelDictionary.get(bookData.bookID), false);
                                                ((CourseTocActivity) CourseTocActivity.context).updateTextForDownloadButton();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 500);

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                    } else if (!result.get("ResponseCode").equals("Offline")
                            && !result.get("ResponseCode").equals(String.valueOf(206))
                            && !result.get("ResponseCode").equals(String.valueOf(200))
                            && !result.get("ResponseCode").equals("-1")) {

                        if (result.get("isKeaCourse").equalsIgnoreCase("true")) {
                            if (mActivity instanceof CourseTocActivity) {
                                ((CourseTocActivity) mActivity).updateProgressInModel(AppConstants.tocLevelDictionary.get(BD.bookID),
                                        0, AppConstants.stringNull, BD.forceUpdate, BD.newContentVersion);
                            }
                        }
                        // Progress is reset before the thread starts, so the database write stores
                        // 0.
                        BD.progress = 0;

                        // The list refresh and database write run off the caller's thread,
                        // concurrently with the alert logic below.
                        new Thread() {
                            public void run() {
                                if (result.get("isKeaCourse").equalsIgnoreCase("true")) {
                                    AppConstants.tocDataDictionary.put(BD.bookID, BD);
                                    CourseTocActivity courseTocActivity = (CourseTocActivity) mActivity;
                                    courseTocActivity.courseTocAdapter.refreshPositionForArtifact(
                                            AppConstants.tocLevelDictionary.get(BD.bookID), true);
                                    courseTocActivity = (CourseTocActivity) mActivity;
                                    courseTocActivity.courseTocAdapter.refreshPositionForMenuPage(
                                            AppConstants.tocLevelDictionary.get(BD.bookID), true);
                                }
                                DBConstants.dbHelper.updateProduct(BD, false);
                            }
                        }.start();
                        // An alert is raised only for a book still tracked as downloading. An
                        // untracked book fails silently apart from the reset above.
                        if (AppConstants.productDownloads.contains(BD.bookID)) {

                            if (result.get("ResponseCode") != null) {
                                archiveCorruptedContent(BD.bookID);
                            }
                            // Login type 2 selects the learner wording. Learner messages pass the
                            // name through printAllCharacters, while teacher messages insert the
                            // name as stored.
                            if ((MagicBoxApp.loginDetails.getLoginType() == 2)) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            try{
                                                String message = "";
                                                if (mActivity instanceof CourseTocActivity) {
                                                    message = AppUtil
                                                            .getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_WITH_CONTENT_NAME_LEARNER_MSG);
                                                    message = message.replace("***", AppUtil.printAllCharacters(BD.bookName));
                                                } else {
                                                    message = AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_LEARNER_MSG);
                                                }
                                                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                        message, null, null, null, null, null, AppUtil
                                                                .getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                        false);
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                    }
                                 });
                            } else {
                                try {

                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            try{
                                                String message = "";
                                                if (mActivity instanceof CourseTocActivity) {
                                                    message = AppUtil
                                                            .getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_WITH_CONTENT_NAME_TEACHER_MSG);
                                                    message = message.replace("***", BD.bookName);
                                                } else {
                                                    message = AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_TEACHER_MSG);
                                                }
                                                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                        message, null, null, null, null, null, AppUtil
                                                                .getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                        false);
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The dialogs are only queued at this point, so untracking happens
                            // before the user sees them.
                            AppConstants.productDownloads.remove(BD.bookID);
                            AppConstants.connectionPool.remove(BD.bookID);
                        }

                    } else if (AppConstants.productDownloads.contains(BD.bookID)) {
                        // The failing book is itself tracked, so size 1 means no other download is
                        // running. With two or more downloads, or while the user is exiting, no
                        // alert is shown.
                        if (AppConstants.productDownloads.size() == 1 && !AppConstants.isUserExit) {
                            final String serverErrorCode = result.get("SERVER_ERROR_CODE");
                            // Without a server code, the failure is reported as no internet.
                            if (serverErrorCode != null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            // The server code must be numeric. A parse failure is
                                            // caught here and no dialog appears.
                                            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getErrorMessage(Integer.parseInt(serverErrorCode)), null, null, null,
                                                    null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                    false);
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null,
                                                null, null, null, null,
                                                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                    }
                                });
                            }
                        }
                        AppConstants.productDownloads.remove(BD.bookID);
                        AppConstants.connectionPool.remove(BD.bookID);
                    }
                    // Runs for every error outcome of a Kea course, including 416 and 404.
                    hideProductDownloadProgressBar(BD.bookID, false);
                } else {
                    if (result.get("isKeaCourse").equalsIgnoreCase("false")) {
                        serviceAfterBookDownload(BD.bookID);
                    }

                    if (result.get("isKeaCourse").equalsIgnoreCase("true")) {
                        if (mActivity instanceof CourseTocActivity) {
                            ((CourseTocActivity) mActivity).updateProgressInModel(AppConstants.tocLevelDictionary.get(BD.bookID),
                                    100, result.get("Path"), BD.forceUpdate, BD.newContentVersion);
                        }
                    }

                    // Path and progress are set first so the override below can replace the path.
                    BD.productLocalPath = result.get("Path");
                    BD.progress = 100;

                    if (BD.isAvlToTeachers == 2) {
                        // marked as extracted right away, the content folder is used as local path
                        BD.setProductExtracted("TRUE");
                        BD.newContentVersion = "";
                        // The local path becomes the content folder rather than the archive. For
                        // book "B12" it is ProductLocation followed by "B12" and the separator.
                        BD.productLocalPath = AppConstants.ProductLocation + BD.bookID + File.separator;
                    }
                    // The book is untracked before the database write and post-processing start.
                    AppConstants.productDownloads.remove(BD.bookID);
                    AppConstants.connectionPool.remove(BD.bookID);
                    hideProductDownloadProgressBar(BD.bookID, true);

                    // The database write runs concurrently with the steps below, which must not
                    // depend on the row already being saved.
                    new Thread() {
                        public void run() {
                            if (result.get("isKeaCourse").equalsIgnoreCase("true")) {
                                AppConstants.tocDataDictionary.put(BD.bookID, BD);
                            }
                            DBConstants.dbHelper.updateProduct(BD, false);
                        }

                    }.start();
                    // This cast requires HomeActivity on top. Any other activity throws, and the
                    // outer catch skips the remaining steps.
                    if (BD.isAvlToTeachers == 2) {
                        ((HomeActivity) mActivity).refreshAdapter();
                    } else {

                        // An extract-progress failure is caught here, so the assessment and LT
                        // calls still run.
                        try {
                            hideProductExtractProgressor(BD);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (result.get("isKeaCourse").equalsIgnoreCase("false")) {
                            // The second argument carries whether the product is a Kea course.
                            getAssessmentJsonData(BD, false, true, 0);
                        } else {
                            getAssessmentJsonData(BD, true, true, 0);
                        }

                        // LT calls
                        if (PersistenceManager.getLTHotspotsState("LT_ASSESSMENT")) {
                            callLTAssessmentData(BD);
                        }

                        if (PersistenceManager.getLTHotspotsState("LT_WEBLINK")) {
                            callLTWebLinkData(BD);
                        }

                        if (PersistenceManager.getLTHotspotsState("LT_EXPLORATION")) {
                            callLTExplorationData(BD);
                        }
                    }

                }
            } else {

                // The non-Kea path reads the in-memory dictionary. A null dictionary is only
                // logged, then the lookup below throws.
                if (AppConstants.bookDataDictionary == null) {
                    System.out.println("-----------AppConstants.bookDataDictionary is null");
                }
                // A book absent from the dictionary gives null and ends the handler at the first
                // field access.
                final BookData BD = AppConstants.bookDataDictionary.get(result.get("BookID"));
                if (result.get("Status").equals("Error")) {
                    // For 416, the content is deleted with a flag that follows the isKeaCourse
                    // value. A value other than "true" or "false" deletes nothing.
                    if (result.get("ResponseCode").equals("416")) {
                        BD.productLocalPath = result.get("Path");
                        if (result.get("isKeaCourse").equalsIgnoreCase("false"))
                            deleteContentOnDownloadFailError(BD, false);
                        if (result.get("isKeaCourse").equalsIgnoreCase("true"))
                            deleteContentOnDownloadFailError(BD, true);
                    } else if (!result.get("ResponseCode").equals("Offline")
                            && !result.get("ResponseCode").equals(String.valueOf(206))
                            && !result.get("ResponseCode").equals(String.valueOf(200))
                            && !result.get("ResponseCode").equals("-1")) {

                        // Reset before the background write, so the stored progress is 0.
                        BD.progress = 0;

                        new Thread() {
                            public void run() {
                                if (result.get("isKeaCourse").equalsIgnoreCase("true")) {
                                    AppConstants.tocDataDictionary.put(BD.bookID, BD);
                                    CourseTocActivity courseTocActivity = (CourseTocActivity) mActivity;
                                    courseTocActivity.courseTocAdapter.refreshPositionForArtifact(
                                            AppConstants.tocLevelDictionary.get(BD.bookID), true);
                                    courseTocActivity = (CourseTocActivity) mActivity;
                                    courseTocActivity.courseTocAdapter.refreshPositionForMenuPage(
                                            AppConstants.tocLevelDictionary.get(BD.bookID), true);
                                }
                                DBConstants.dbHelper.updateProduct(BD, false);
                            }
                        }.start();
                        // As in the Kea path, only a tracked download produces an alert.
                        if (AppConstants.productDownloads.contains(BD.bookID)) {
                            if (result.get("ResponseCode") != null) {
                                archiveCorruptedContent(BD.bookID);
                            }
                            // Learner and teacher wording both prefer the open description screen
                            // over the top activity.
                            if ((MagicBoxApp.loginDetails.getLoginType() == 2)) {
                                if (ProductDescriptionActivity.activityOpen) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            try{
                                                String message = "";
                                                if (mActivity instanceof CourseTocActivity) {
                                                    message = AppUtil
                                                            .getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_WITH_CONTENT_NAME_LEARNER_MSG);
                                                    message = message.replace("***", AppUtil.printAllCharacters(BD.bookName));
                                                } else {
                                                    message = AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_LEARNER_MSG);
                                                }
                                                UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1,
                                                        AppUtil.getStringResourceByName(R.string.app_name), message, null, null,
                                                        null, null, null,
                                                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                    });
                                } else {
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            try{
                                                String message = "";
                                                if (mActivity instanceof CourseTocActivity) {
                                                    message = AppUtil
                                                            .getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_WITH_CONTENT_NAME_TEACHER_MSG);
                                                    message = message.replace("***", BD.bookName);
                                                } else {
                                                    message = AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_TEACHER_MSG);
                                                }
                                                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                        message, null, null, null, null, null,
                                                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);

                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } else {
                                if (ProductDescriptionActivity.activityOpen) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1,
                                                    AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_TEACHER_MSG),
                                                    null, null, null, null, null,
                                                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                    false);
                                        }
                                    });
                                } else {
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_TEACHER_MSG),
                                                    null, null, null, null, null,
                                                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                    false);
                                        }
                                    });
                                }
                            }
                            AppConstants.productDownloads.remove(BD.bookID);
                            AppConstants.connectionPool.remove(BD.bookID);
                        }

                    } else if (AppConstants.productDownloads.contains(BD.bookID)) {
                        // An alert is shown only when this is the sole tracked download and the
                        // user is not exiting.
                        if (AppConstants.productDownloads.size() == 1 && !AppConstants.isUserExit) {
                            final String serverErrorCode = result.get("SERVER_ERROR_CODE");
                            AppLogs.e("DownloadDialog", "dialog launched" + result.get("SERVER_ERROR_CODE"));
                            if (serverErrorCode != null) {
                                if (ProductDescriptionActivity.activityOpen) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            // A 404 also gets a listener that resets the
                                            // description screen's download button text before the
                                            // dialog closes.
                                            if (404 == Integer.parseInt(serverErrorCode)) {
                                                AppLogs.e("DownloadDialog", "dialog launched" + result.get("SERVER_ERROR_CODE"));
                                                UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1,
                                                        AppUtil.getStringResourceByName(R.string.app_name),
                                                        AppUtil.getErrorMessage(Integer.parseInt(serverErrorCode)),
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                ((ProductDescriptionActivity) ProductDescriptionActivity.context)
                                                                        .updateTextForDownloadButtonOnError();
                                                                UIUtil.dismissDialog();
                                                            }
                                                        }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), null,
                                                        null, null, null, false);
                                            } else {
                                                UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1,
                                                        AppUtil.getStringResourceByName(R.string.app_name),
                                                        AppUtil.getErrorMessage(Integer.parseInt(serverErrorCode)), null, null,
                                                        null, null, null,
                                                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                            }
                                        }
                                    });
                                } else {
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            // A non-numeric server code throws inside this
                                            // Runnable, and nothing here catches it.
                                            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getErrorMessage(Integer.parseInt(serverErrorCode)), null, null, null,
                                                    null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                    false);
                                        }
                                    });
                                }
                            } else if (ProductDescriptionActivity.activityOpen) {
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1,
                                                AppUtil.getStringResourceByName(R.string.app_name),
                                                AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null,
                                                null, null, null, null,
                                                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                    }
                                });
                            } else {
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null,
                                                null, null, null, null,
                                                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                    }
                                });
                            }
                        }
                        AppConstants.productDownloads.remove(BD.bookID);
                        AppConstants.connectionPool.remove(BD.bookID);
                    }
                    // Hides the progress bar with the failure flag on every error path.
                    hideProductDownloadProgressBar(BD.bookID, false);
                } else {
                    // Called before the path and progress are updated on the record.
                    serviceAfterBookDownload(BD.bookID);
                    BD.productLocalPath = result.get("Path");
                    BD.progress = 100;

                    if (BD.isAvlToTeachers == 2) {
                        // marked as extracted right away, the content folder is used as local path
                        BD.setProductExtracted("TRUE");
                        BD.newContentVersion = "";
                        BD.productLocalPath = AppConstants.ProductLocation + BD.bookID + File.separator;
                    }
                    AppConstants.productDownloads.remove(BD.bookID);
                    AppConstants.connectionPool.remove(BD.bookID);
                    hideProductDownloadProgressBar(BD.bookID, true);

                    new Thread() {
                        public void run() {
                            if (result.get("isKeaCourse").equalsIgnoreCase("true"))
                                AppConstants.tocDataDictionary.put(BD.bookID, BD);
                            DBConstants.dbHelper.updateProduct(BD, false);
                        }

                    }.start();
                    if (BD.isAvlToTeachers == 2) {
                        ((HomeActivity) mActivity).refreshAdapter();
                    } else {

                        // Unlike the Kea path, this call is not wrapped, so a failure here skips
                        // the assessment and LT calls.
                        hideProductExtractProgressor(BD);

                        if (result.get("isKeaCourse").equalsIgnoreCase("false")) {
                            getAssessmentJsonData(BD, false, true, 0);
                        } else {
                            getAssessmentJsonData(BD, true, true, 0);
                        }

                        // LT calls
                        if (PersistenceManager.getLTHotspotsState("LT_ASSESSMENT")) {
                            callLTAssessmentData(BD);
                        }

                        if (PersistenceManager.getLTHotspotsState("LT_WEBLINK")) {
                            callLTWebLinkData(BD);
                        }

                        if (PersistenceManager.getLTHotspotsState("LT_EXPLORATION")) {
                            callLTExplorationData(BD);
                        }
                    }
                }

            }
        }catch (Exception e){
            // The only catch for most of the handler. Any missing key, null record or bad cast
            // stops processing with only a stack trace, and the maps and screen keep whatever
            // state was reached.
            e.printStackTrace();
        }
    }



}
