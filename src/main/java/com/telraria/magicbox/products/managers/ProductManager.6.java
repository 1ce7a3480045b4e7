package com.telraria.magicbox.products.managers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.authentication.model.kt.ExploreSearchProductRequest;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.constants.ResponseCodes;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.SqliteHandler;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.download.DownloadAllJobIntentService;
import com.telraria.magicbox.explore.activities.ExploreProductDescriptionActivity;
import com.telraria.magicbox.explore.fragments.ExploreFragment;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.activities.CourseTocActivity;
import com.telraria.magicbox.library.activities.ProductDescriptionActivity;
import com.telraria.magicbox.library.fragments.LibraryFragment;
import com.telraria.magicbox.library.presenter.kt.LibraryPresenter;
import com.telraria.magicbox.products.downloader.ProductDownloadThread;
import com.telraria.magicbox.products.model.kt.ProductMetaDataUpdateRequest;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Coordinates product downloads and is passed as the listener for the web service calls it makes.
 */
public class ProductManager implements ResponseCodes, WebServiceListener, Serializable {
    private SqliteHandler dbHelper;
    private Activity mActivity;

    /**
     * Shared across instances; progress updates are passed to it only when it is a LibraryFragment
     * or ExploreFragment.
     */
    public static Fragment fragment;

    /**
     * Starts or pauses a product download. Ordinary books are capped at 5 parallel downloads (2 on
     * Chromebook) and go through ProductDownloadThread; Kea courses bypass the cap and are queued
     * on DownloadAllJobIntentService.
     */
    public void startDownloadForProduct(BookData BD, boolean isKeaCourse, String courseTitle) {

        mActivity = AppUtil.getTopActivity();
        try {

            // A book is registered locally when it is unknown or its thumbnail file is missing,
            // but only for non-Kea products with library optimisation off.
            if ((!AppConstants.bookDataDictionary.containsKey(BD.bookID) || !fileExist(AppConstants.productThumbnailLibraryPath + String.valueOf(BD.bookID) + AppConstants.pngExtension)) && !isKeaCourse && !TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && BD != null) {
                imageDownload(mActivity, BD.gridThumbnailPath, AppConstants.productThumbnailLibraryPath + String.valueOf(BD.bookID) + AppConstants.pngExtension);
                // A known book with only a missing thumbnail gets the image re-downloaded but is
                // not inserted again.
                if (AppConstants.bookDataDictionary != null && !AppConstants.bookDataDictionary.containsKey(BD.bookID)) {
                    AppLogs.e(BD.bookID + " inside added");
                    DBConstants.dbHelper.insertProduct(BD);

                    AppConstants.bookDataDictionary.put(BD.bookID, BD);
                    if (!TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                        // Inserted at index 0 so the newly added book is listed first.
                        AppConstants.viewIds.add(0, BD.bookID);
                    } else {
                        AppConstants.viewIds.add(BD.bookID);
                    }
                    ArrayList<String> productIDsList = new ArrayList<>();
                    try {
                        // Resetting the flag to 0 means a newly registered book always takes the
                        // zip branch below, not the value-2 branch.
                        BD.isAvlToTeachers = 0;
                        productIDsList.add(BD.bookID);
                        AppLogs.e(BD.toString());

                        MagicBoxApp.loginDetails.addAssignedBookIds(productIDsList);
                        PersistenceManager.setAssignedBookIds(productIDsList, true);
                        AppUtil.getAllBooks();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LibraryPresenter.Companion.getView().refreshAdapter();
            }

            // A book already in productDownloads is being downloaded, so calling this again pauses
            // it: the method acts as a start/pause toggle.
            if (AppConstants.productDownloads.contains(BD.bookID)) {
                pauseDownloadingProduct(BD, isKeaCourse);
                if (mActivity instanceof HomeActivity) {
                    ((HomeActivity) mActivity).refreshAdapter();

                } else if (mActivity instanceof CourseTocActivity) {
                    ((CourseTocActivity) mActivity).refreshAdapter();
                }
                if (ProductDescriptionActivity.activityOpen) {
                    ProductDescriptionActivity.progressBarFrameLayout.setVisibility(View.VISIBLE);
                    ProductDescriptionActivity.progressBarFrameLayout2.setVisibility(View.GONE);
                    ProductDescriptionActivity.progressBarStatusTextview.setVisibility(View.VISIBLE);
                    ProductDescriptionActivity.progressBarTextview.setVisibility(View.VISIBLE);
                    ProductDescriptionActivity.progressBar.setVisibility(View.VISIBLE);
                    ProductDescriptionActivity.progressBar.setProgress(BD.progress);
                    // A negative progress is shown as 0%.
                    if (BD.progress < 0) {
                        ProductDescriptionActivity.progressBarStatusTextview.setText(0 + "% " + AppUtil.getStringResourceByName(R.string.LiBRARY_BOOK_DOWNLOADED_TEXT));
                    } else {
                        ProductDescriptionActivity.progressBarStatusTextview.setText((BD.progress) + "% " + AppUtil.getStringResourceByName(R.string.LiBRARY_BOOK_DOWNLOADED_TEXT));
                    }
                }
            } else {
                // Maximum number of parallel downloads
                int isChromeInstance = 5;
                if (AppUtil.isChromebookEnvironment()) {
                    isChromeInstance = 2;
                }
                if (!isKeaCourse) {
                    // Kea course downloads are also added to productDownloads, so they count
                    // toward this limit for ordinary books even though they skip the check
                    // themselves.
                    if (AppConstants.productDownloads.size() < isChromeInstance) {

                        try {
                            // Progress -1 marks a book that has never started; only then is fresh
                            // metadata requested, or for value 2 the content version cleared on a
                            // background thread so the database write stays off the caller's
                            // thread.
                            if (BD.progress == -1) {
                                if (BD.isAvlToTeachers != 2) {
                                    getProductUpdatedInfo(BD.bookID);
                                } else {
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            BD.newContentVersion = "";
                                            SqliteHandler.getInstance(mActivity).updateProductMetaData(BD);
                                        }
                                    }.start();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Normalised after the metadata step so the progress bar and updatedValue
                        // start at 0, not -1.
                        if (BD.progress == -1) {
                            BD.progress = 0;
                        }

                        showProductDownloadProgressBar(BD.bookID);
                        // Must be recorded before any later call, since both the pause toggle and
                        // the parallel limit read this set.
                        AppConstants.productDownloads.add(BD.bookID);
                        ProductDescriptionActivity.updatedValue = BD.progress;
                        if (BD.isAvlToTeachers != 2) {
                            // The server is told START when there is no partial zip (missing or 0
                            // bytes) and INPROGRESS when a non-empty zip exists, so a resumed
                            // download is reported as such.
                            String databaseInsertionStatus = "&downloadStatus=INPROGRESS";
                            File zipFile = new File(AppConstants.ProductLocation + BD.bookID + ".zip");
                            if (!zipFile.exists() || zipFile.length() <= 0) {
                                databaseInsertionStatus = "&downloadStatus=START";
                            }
                            ProductDownloadThread downloadProductThread = new ProductDownloadThread(this);
                            downloadProductThread.execute(BD.zipDownloadPath + "&token=" + PersistenceManager.getLoginDetails("token") + databaseInsertionStatus
                                    , AppConstants.ProductLocation + BD.bookID + ".zip", BD.bookID, "Book");
                            AppConstants.connectionPool.put(BD.bookID, downloadProductThread);
                        } else {
                            // Here the target file type comes from the extension before
                            // "?productid", e.g. ".../notes.pdf?productid=7" gives "pdf", saved as
                            // <ProductLocation>/<bookID>/<bookID>.pdf; with no '.' the whole
                            // prefix is used.
                            String[] splitted = BD.zipDownloadPath.split("\\?productid");
                            String productTypeText = splitted[0].substring(splitted[0].lastIndexOf('.') + 1);
                            productTypeText = productTypeText.trim();
                            // The non-zip file is written inside a per-book folder, which must
                            // exist before the download starts.
                            String productPath = AppConstants.ProductLocation + File.separator + BD.bookID;
                            File imageFile = new File(productPath);
                            if (!imageFile.exists()) {
                                imageFile.mkdirs();
                            }
                            String databaseInsertionStatus = "&downloadStatus=INPROGRESS";
                            File zipFile = new File(AppConstants.ProductLocation + BD.bookID + ".zip");
                            if (!zipFile.exists() || zipFile.length() <= 0) {
                                databaseInsertionStatus = "&downloadStatus=START";
                            }
                            ProductDownloadThread downloadProductThread = new ProductDownloadThread(this);
                            downloadProductThread.execute(BD.zipDownloadPath + "&token=" + PersistenceManager.getLoginDetails("token") + databaseInsertionStatus
                                    , productPath + File.separator + BD.bookID + "." + productTypeText, BD.bookID, "Book");
                            AppConstants.connectionPool.put(BD.bookID, downloadProductThread);
                        }

                        BD.zipDownloadPath.startsWith("https");
                    } else {
                        // The alert is anchored to the description screen when it is open,
                        // otherwise to the top activity.
                        if (ProductDescriptionActivity.activityOpen) {
                            UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity,
                                    -1,
                                    AppUtil.getStringResourceByName(R.string.app_name),
                                    AppUtil.getStringResourceByName(R.string.ALERT_MAX_DOWNLOAD_LIMIT_MSG),
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                        } else {
                            UIUtil.showAlertDialog(mActivity,
                                    -1,
                                    AppUtil.getStringResourceByName(R.string.app_name),
                                    AppUtil.getStringResourceByName(R.string.ALERT_MAX_DOWNLOAD_LIMIT_MSG),
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                        }
                    }
                } else {
                    // Kea courses have no parallel-download limit.
                    try {
                        if (BD.progress == -1) {
                            if (BD.isAvlToTeachers != 2) {
                                getProductUpdatedInfo(BD.bookID);
                            } else {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        BD.newContentVersion = "";
                                        SqliteHandler.getInstance(mActivity).updateProductMetaData(BD);
                                    }
                                }.start();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (BD.progress == -1) {
                        BD.progress = 0;
                    }

                    showProductDownloadProgressBar(BD.bookID);

                    AppConstants.productDownloads.add(BD.bookID);
                    ProductDescriptionActivity.updatedValue = BD.progress;
                    try {
                        if (mActivity instanceof CourseTocActivity) {
                            ((CourseTocActivity) mActivity).updateProgressInModel(AppConstants.tocLevelDictionary.get(BD.bookID),
                                    0, AppConstants.stringNull, BD.forceUpdate, BD.newContentVersion);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
                    if (webConstant != null) {
                        Intent intent = new Intent(mActivity, DownloadAllJobIntentService.class);
                        // The artifact is fetched by downloadID but saved and tracked under
                        // bookID.
                        intent.putExtra("filePath", webConstant.URL_DOWNLOAD_KEA_ARTIFACT + BD.downloadID + "/download" + "?access_token=" + PersistenceManager.getLoginDetails("kea_accessToken"));
                        intent.putExtra("returnPath", AppConstants.ProductLocation + BD.bookID+".zip" );
                        AppLogs.e("devtag", AppConstants.ProductLocation + BD.bookID+".zip" );
                        intent.putExtra("BookID", BD.bookID);
                        intent.putExtra("downloadID", BD.downloadID);
                        intent.putExtra("isKeaCourse","true");
                        intent.putExtra("courseID",BD.bookID);
                        // Falls back to the book name when no course title is given.
                        if (courseTitle != null) {
                            intent.putExtra("courseTitle", courseTitle);
                        } else {
                            intent.putExtra("courseTitle", BD.bookName);
                        }
                        DownloadAllJobIntentService.enqueueWork(mActivity, intent);
                    }

                }
            }
            // Runs after every branch, including pause and the limit alert, unless an exception
            // was thrown earlier.
            DBConstants.dbHelper.insertProductUserExtraData(BD, PersistenceManager.getLoginDetails("userName"), "true");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DRM tenants use service 13 with the metadata request; others use service 46 with a product
     * search by numeric id. A non-numeric id makes parseInt throw NumberFormatException. Nothing
     * is sent when web constants are unavailable.
     */
    public void getProductUpdatedInfo(String productID) {
        ProductMetaDataUpdateRequest request = new ProductMetaDataUpdateRequest();
        request.setProductId(productID);
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            if (TenantSettingsManager.getInstance().isDRMEnable()) {
                WebManager.getService(13, this)
                        .getData(request);
            } else {
                ExploreSearchProductRequest exploreSearchProductRequestPara = new ExploreSearchProductRequest();

                ArrayList<Integer> productIds = new ArrayList<>();
                productIds.add(Integer.parseInt(productID));

                exploreSearchProductRequestPara.setProductIds(productIds);
                WebManager.getService(46, this)
                        .getData(exploreSearchProductRequestPara);
            }
        }
    }


    /**
     * Routes download progress to the screen in front. The list fragment gets it only when no
     * detail screen is open; with the description screen open, both that screen and the fragment
     * are updated. The course TOC is updated only if it is also the top activity.
     */
    public void updateProgress(HashMap<String, String> data) {
        mActivity = AppUtil.getTopActivity();
        if (data != null && mActivity != null) {
            if (fragment != null && !ProductDescriptionActivity.activityOpen && !ExploreProductDescriptionActivity.activityOpen && !CourseTocActivity.activityOpen) {
                AppLogs.e("working here");
                if (fragment instanceof LibraryFragment) {
                    ((LibraryFragment) fragment).updateProductDownloadProgress(data);
                }
                if (fragment instanceof ExploreFragment) {
                    ((ExploreFragment) fragment).updateProductDownloadProgress(data);
                }
            } else if (ProductDescriptionActivity.activityOpen) {
                AppLogs.e("working there");
                if (fragment instanceof LibraryFragment) {
                    ((LibraryFragment) fragment).updateProductDownloadProgress(data);
                }
                if (fragment instanceof ExploreFragment) {
                    ((ExploreFragment) fragment).updateProductDownloadProgress(data);
                }
                ProductDescriptionActivity.updateProductDownloadProgress(data);
            } else if (CourseTocActivity.activityOpen) {
                AppLogs.e("working toc");
                try {
                    if (mActivity instanceof CourseTocActivity) {
                        ((CourseTocActivity) mActivity).updateProductDownloadProgress(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Theme progress goes only to the current fragment, whatever activities are open.
     */
    public void updateThemeProgress(HashMap<String, String> data) {
        mActivity = AppUtil.getTopActivity();
        if (data != null && mActivity != null) {
            if (fragment != null) {
                if (fragment instanceof LibraryFragment) {
                    ((LibraryFragment) fragment).updateThemeDownloadProgress(data);
                }
                else if (fragment instanceof ExploreFragment) {
                    ((ExploreFragment) fragment).updateThemeDownloadProgress(data);
                }
            }
        }
    }

    /**
     * The book is looked up by the "BookID" entry of the progress data.
     */
    public void updateDataForThumbnailDownload(HashMap<String, String> data) {
        BookData BD = AppConstants.bookDataDictionary.get(data.get("BookID"));
        DBConstants.dbHelper.updateThumbnailVersion(BD);
    }

}
