package com.telraria.magicbox.products.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.telraria.magicbox.R;
import com.telraria.magicbox.common.activity.BaseActivity;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.constants.ResponseCodes;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.SqliteHandler;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.download.DownloadAllJobIntentService;
import com.telraria.magicbox.explore.fragments.ExploreFragment;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.activities.CourseTocActivity;
import com.telraria.magicbox.library.activities.ProductDescriptionActivity;
import com.telraria.magicbox.library.fragments.LibraryFragment;
import com.telraria.magicbox.products.downloader.ProductDownloadThread;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Drives the content-update prompts and product opening, pauses downloads and saves product
 * thumbnails. Dialogs go to ProductDescriptionActivity when it is open, then to the given context
 * for the course screen, else to the current top activity.
 */
public class ProductManager implements WebServiceListener, ResponseCodes, Serializable {


    private SqliteHandler dbHelper;

    private Activity mActivity;

    /**
     * Kept as a field, so a key decrypted for one book stays in it for later launches through this
     * instance.
     */
    private String decryptionKEY = "";
    /**
     * Static, so every instance starts the reader from the same host fragment.
     */
    public static Fragment fragment;

    /**
     * Shows the dialog on the product description screen when it is open, and otherwise on the
     * current top activity.
     */
    private void showThemeNotAvailableDialog() {
        mActivity = AppUtil.getTopActivity();
        if (ProductDescriptionActivity.activityOpen) {
            UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1,
                    AppUtil.getStringResourceByName(R.string.app_name),
                    AppUtil.getStringResourceByName(R.string.ALERT_READER_THEME_NOT_FOUND_MSG),
                    null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
        } else {
            UIUtil.showAlertDialog(mActivity, -1,
                    AppUtil.getStringResourceByName(R.string.app_name),
                    AppUtil.getStringResourceByName(R.string.ALERT_READER_THEME_NOT_FOUND_MSG),
                    null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
        }
    }


    /**
     * Returns true only when CourseTocActivity is open and a forced or optional update is pending.
     * Every other path returns false. Any null among newContentVersion, contentVersion and
     * forceUpdate opens the product directly. When the versions match, or forceUpdate is neither
     * "true" nor "false", no dialog is shown and nothing is opened.
     */
    public boolean checkForUpdate(final Context context, final BookData BD, final boolean isKeaCourse, String indexHash, String movingDirection) {

        mActivity = AppUtil.getTopActivity();
        if (BD.newContentVersion != null && BD.contentVersion != null && BD.forceUpdate != null) {
            // An empty new version means no update is known, and the product opens directly.
            if (!BD.newContentVersion.equals("")) {

                // forceUpdate is compared case-sensitively against the exact text "true". The
                // optional branch below needs exactly "false".
                if (!BD.contentVersion.equals(BD.newContentVersion) && BD.forceUpdate.equals("true")
                        ) {
                    if (ProductDescriptionActivity.activityOpen) {
                        UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                AppUtil.getStringResourceByName(R.string.ALERT_FORCE_CONTENT_UPDATE_MSG),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AppUtil.isInternetAvailableOnDevice()) {
                                            acrhiveAndDownloadContent(BD.bookID);
                                            // After a forced update starts, the update controls
                                            // are hidden and the archive control is shown in their
                                            // place.
                                            ProductDescriptionActivity.updateFrameLayout.setVisibility(View.GONE);
                                            ProductDescriptionActivity.updateIconFrameLayout.setVisibility(View.GONE);
                                            ProductDescriptionActivity.mArchive.setVisibility(View.VISIBLE);
                                            UIUtil.dismissDialog();
                                        } else {
                                            UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                    null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                        }
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        UIUtil.dismissDialog();
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true);
                        // Returns false once the dialog is shown; the product is not opened from
                        // this path.
                        return false;
                    } else if (CourseTocActivity.activityOpen) {
                        UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                AppUtil.getStringResourceByName(R.string.ALERT_FORCE_CONTENT_UPDATE_MSG),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AppUtil.isInternetAvailableOnDevice()) {
                                            acrhiveAndDownloadContent(BD.bookID);

                                            UIUtil.dismissDialog();

                                            // context must be a BaseActivity here unless it is a
                                            // CourseTocActivity, or the cast throws. The course
                                            // screen itself stays open.
                                            if (!(context instanceof CourseTocActivity)) {
                                                ((BaseActivity) context).finish();
                                            }

                                        } else {
                                            UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                    null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                        }
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        UIUtil.dismissDialog();

                                        // Cancel leaves the course screen open but finishes any
                                        // other BaseActivity context 500 ms after the dialog is
                                        // dismissed.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!(context instanceof CourseTocActivity)) {
                                                    ((BaseActivity) context).finish();
                                                }

                                            }
                                        }, 500);
                                    }
                                }
                                , AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true);
                        return true;
                    } else {
                        UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                AppUtil.getStringResourceByName(R.string.ALERT_FORCE_CONTENT_UPDATE_MSG),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AppUtil.isInternetAvailableOnDevice()) {
                                            acrhiveAndDownloadContent(BD.bookID);

                                            UIUtil.dismissDialog();

                                        } else {
                                            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                    null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                        }
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        UIUtil.dismissDialog();
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true);
                        return false;
                    }
                } else if (!BD.contentVersion.equals(BD.newContentVersion) && BD.forceUpdate.equals("false")) {

                    if (ProductDescriptionActivity.activityOpen) {
                        UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                AppUtil.getStringResourceByName(R.string.ALERT_OPTIONAL_CONTENT_UPDATE_MSG),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AppUtil.isInternetAvailableOnDevice()) {
                                            // The shared selection is reset to hold only this book
                                            // before getFragmentArchiveAction runs.
                                            AppConstants.selectionLinkedHashSet.clear();
                                            AppConstants.selectionLinkedHashSet.add(BD.bookID);
                                            getFragmentArchiveAction();
                                            ProductDescriptionActivity.updateFrameLayout.setVisibility(View.GONE);
                                            ProductDescriptionActivity.updateIconFrameLayout.setVisibility(View.GONE);
                                            ProductDescriptionActivity.mArchive.setVisibility(View.VISIBLE);
                                            UIUtil.dismissDialog();
                                        } else {
                                            UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                    null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                        }
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // A missing reader theme stops here: no key is read and no
                                        // reader is started.
                                        if (!NativeReaderDatabaseHandler.getInstance(mActivity).checkForThemeExists(BD.readerThemeId)) {
                                            showThemeNotAvailableDialog();
                                            return;
                                        }


                                        // An empty stored key skips decryption, and decryptionKEY
                                        // is passed on as the field already holds it. Any
                                        // exception from decrypting shows a toast, and no reader
                                        // is started.
                                        if (!SqliteHandler.getInstance(mActivity).getAESKey(BD.bookID).equals("")) {
                                            try {
                                                decryptionKEY = DecrData(SqliteHandler.getInstance(mActivity).getAESKey(BD.bookID));
                                            } catch (Exception e) {
                                                Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.DECRYPTION_FAIL_MSG), Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                        }

                                        Intent bookIntent = new Intent(ProductDescriptionActivity.productDescriptionActivity, ReaderLaunchActivity.class);
                                        bookIntent.putExtra("BookPath", BD.productLocalPath);
                                        if (BD.mbProductID != null) {
                                            // "0", "null" or an empty id, in any case, falls back
                                            // to bookID, as a null mbProductID does.
                                            if (BD.mbProductID.equalsIgnoreCase("0") || BD.mbProductID.equalsIgnoreCase("null") || BD.mbProductID.equalsIgnoreCase("")) {
                                                bookIntent.putExtra("mbProductID", BD.bookID);
                                            } else {
                                                bookIntent.putExtra("mbProductID", BD.mbProductID);
                                            }

                                        } else {
                                            bookIntent.putExtra("mbProductID", BD.bookID);
                                        }

                                        bookIntent.putExtra("BookName", AppUtil.printAllCharacters(BD.bookName));
                                        bookIntent.putExtra("BookID", BD.bookID);
                                        bookIntent.putExtra("EncryptionKey", decryptionKEY);
                                        // The theme id is passed as text, not as a number.
                                        bookIntent.putExtra("ReaderThemeID", "" + BD.readerThemeId);
                                        bookIntent.putExtra("isKeaCourse", isKeaCourse);
                                        bookIntent.putExtra("productId", BD.bookID);
                                        bookIntent.putExtra("indexHash", indexHash);
                                        System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);


                                        // Set before the reader starts so the launched book is
                                        // reachable from shared state.
                                        AppConstants.bookDataLaunched = BD;
                                        // The reader starts only when the static fragment is a
                                        // LibraryFragment or ExploreFragment, with request code
                                        // 102. Otherwise no reader starts, but the date update and
                                        // dismissal below still run.
                                        if(fragment instanceof LibraryFragment) {

                                            fragment.startActivityForResult(bookIntent, 102);

                                        } else if (fragment instanceof ExploreFragment) {
                                            fragment.startActivityForResult(bookIntent, 102);


                                        }


                                        dbHelper.updateDate(BD);
                                        UIUtil.dismissDialog();
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT), null, null, true);
                    } else if (CourseTocActivity.activityOpen) {
                        UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                AppUtil.getStringResourceByName(R.string.ALERT_OPTIONAL_CONTENT_UPDATE_MSG),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AppUtil.isInternetAvailableOnDevice()) {
                                            // The id is added only once, however often Update is
                                            // tapped.
                                            if (!AppConstants.archiveBooks.contains(BD.bookID)) {
                                                AppConstants.archiveBooks.add(BD.bookID);
                                            }
                                            getFragmentArchiveAction();

                                            UIUtil.dismissDialog();

                                            if (!(context instanceof CourseTocActivity)) {
                                                ((BaseActivity) context).finish();
                                            }
                                        } else {
                                            UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                    null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                        }
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Opens the current content with the caller's index and
                                        // direction, then finishes a non-course context 500 ms
                                        // later.
                                        openProduct(BD, isKeaCourse, indexHash, movingDirection);

                                        UIUtil.dismissDialog();

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!(context instanceof CourseTocActivity)) {
                                                    ((BaseActivity) context).finish();
                                                }

                                            }
                                        }, 500);
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT), null, null, true);
                        return true;
                    } else {
                        UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                AppUtil.getStringResourceByName(R.string.ALERT_OPTIONAL_CONTENT_UPDATE_MSG),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AppUtil.isInternetAvailableOnDevice()) {
                                            AppConstants.selectionLinkedHashSet.clear();
                                            AppConstants.selectionLinkedHashSet.add(BD.bookID);
                                            getFragmentArchiveAction();
                                            UIUtil.dismissDialog();
                                        } else {
                                            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                    null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                        }
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Unlike the course branch, this opens with a null
                                        // indexHash and an empty moving direction.
                                        openProduct(BD, isKeaCourse, null, "");
                                        UIUtil.dismissDialog();
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT), null, null, true);

                    }

                }
            } else {
                openProduct(BD, isKeaCourse, indexHash, movingDirection);
            }

        } else {
            openProduct(BD, isKeaCourse, indexHash, movingDirection);
        }
        return false;
    }


    /**
     * Pauses every product in productDownloads and then refreshes the home or course list once.
     * Any exception is printed and swallowed.
     */
    public void pauseAllDownloadingProducts() {

        mActivity = AppUtil.getTopActivity();

        try {


            // Iterates a copy because pauseDownloadingProduct removes ids from productDownloads
            // while the loop runs.
            ArrayList<String> productDownInformation = new ArrayList<String>(AppConstants.productDownloads);
            for (String parentID : productDownInformation) {

                BookData BD = AppConstants.bookDataDictionary.get(parentID);

                // Both paths run for every id, so each product is dequeued and removed from
                // productDownloads whatever kind it is.
                pauseDownloadingProduct(BD, true);
                pauseDownloadingProduct(BD, false);
            }

            // Only these two screens are refreshed; any other top activity is left as it is.
            if (mActivity instanceof HomeActivity) {
                ((HomeActivity) mActivity).refreshAdapter();
            } else if (mActivity instanceof CourseTocActivity) {
                ((CourseTocActivity) mActivity).refreshAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Dequeuing and the database or dictionary update run on a new thread. The cancel and map
     * removals below run at once on the caller's thread, so their order against that thread is not
     * fixed. A null BD is ignored.
     */
    public void pauseDownloadingProduct(final BookData BD, final boolean isKeaCourse) {


        if (BD != null) {

            new Thread() {
                @Override
                public void run() {
                    AppLogs.e("LL--->", "ProductManager pauseDownloadingProduct" + BD.bookID);

                    if (isKeaCourse) {

                        AppConstants.tocDataDictionary.put(BD.bookID, BD);

                        // Read inside the background thread, so it is the top activity at the time
                        // the thread runs.
                        mActivity = AppUtil.getTopActivity();
                        DownloadAllJobIntentService.dequeueProduct(BD.bookID);
                        AppConstants.productDownloads.remove(BD.bookID);

                        if (mActivity instanceof CourseTocActivity) {

                            try {
                                ((CourseTocActivity) mActivity).refreshAdapter();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                    } else {
                        DownloadAllJobIntentService.dequeueProduct(BD.bookID);
                        // Non-course products are saved through the shared database helper rather
                        // than the course dictionary.
                        DBConstants.dbHelper.updateProduct(BD, false);

                    }


                }
            }.start();

            // Records the progress reached at the moment of pausing.
            ProductDescriptionActivity.updatedValue = BD.progress;
            ProductDownloadThread mPooledConnection = AppConstants.connectionPool.get(BD.bookID);
            // zipDownloadPath must not be null; this check is outside the try below.
            if (BD.zipDownloadPath.startsWith("https")) {
                System.out.println("GOING TO REMOVE DOWNLOADER OBJECT  " + mPooledConnection);
            }
            try {
                // mPooledConnection is null when no download is pooled for this id. The resulting
                // exception is caught here, so productDownloads and connectionPool are still
                // cleared below.
                if ( !mPooledConnection.isCancelled() ) {
                    mPooledConnection.cancelDownload();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Removed here as well as in the thread, so the id is gone even before the thread
            // runs.
            AppConstants.productDownloads.remove(BD.bookID);
            AppConstants.connectionPool.remove(BD.bookID);

        }

    }



    /**
     * True when a file or directory exists at path.
     */
    public boolean fileExist(String path) {

        File file = new File(path);
        if (file.exists())
            return true;
        else
            return false;
    }


    /**
     * Downloads imageUrl and writes it to localPath as a JPEG; ctx is not used.
     */
    public static void imageDownload(Context ctx, String imageUrl, final String localPath) {


        Picasso.get()
                .load(imageUrl)
                .into(getTarget(imageUrl, localPath));
    }

    //target to save
    private static Target getTarget(final String imageUrl, final String localPath) {
        // Picasso calls these callbacks on the main thread, so the JPEG encoding and file write
        // are moved to a background thread.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // Creates the thumbnail folder before writing; an existing folder is not
                        // an error.
                        File dirMeditation = new File(AppConstants.productThumbnailLibraryFolder);

                        try {
                            // mkdir creates only the last folder and returns false when it already
                            // exists, so the "not created" branch is printed on every save after
                            // the first.
                            if (dirMeditation.mkdir()) {
                                System.out.println("Directory created");
                            } else {
                                System.out.println("Directory is not created");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        File file = new File(localPath);

                        try {
                            // createNewFile returns false for an existing file; the stream below
                            // truncates it anyway, so an existing thumbnail is overwritten.
                            file.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(file);
                            // Saved as JPEG at quality 80 whatever format was downloaded, so any
                            // transparency is lost.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                            ostream.flush();
                            ostream.close();
                        } catch (IOException e) {
                            Log.e("IOException", e.getLocalizedMessage());
                        }
                    }
                }).start();

            }

            // A failed load writes no file and reports nothing.
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        return target;
    }


}
