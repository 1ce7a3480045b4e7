/*
 * Turns the assigned-products catalogue into BookData records, removes expired products and
 * downloads thumbnails for the library screen. When the catalogue reply arrives, onServiceSuccess
 * parses it into tempBookData, then runs checkProductExpiryDate, which also sets
 * numOfProductsAssigned, and then startThumbnailDownload. That order matters because the download
 * loop is bounded by that count. A new product is stored in the database,
 * AppConstants.bookDataDictionary and AppConstants.viewIds only after its thumbnail is saved,
 * through a Picasso Target that writes the file on a worker thread and posts its next step to the
 * main thread. A product already known is merged into its stored copy instead.
 */
package com.telraria.magicbox.library.presenter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.authentication.model.ProductCatalogueResponse;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.library.contract.LibraryContract;
import com.telraria.magicbox.library.model.kt.ProductThumbnailDownloadRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LibraryFolderPresenter implements LibraryContract.Presenter, WebServiceListener {
    /**
     * Static, so each new presenter replaces the view that every instance reports to, including
     * callbacks still pending from an older one.
     */
    public static LibraryContract.View view;
    /**
     * thumbnailDownloadIndex is how far the download loop has got in the assigned id list. Nothing
     * here resets it, so a later call continues from that point rather than starting over.
     * numOfProductsAssigned is set by checkProductExpiryDate.
     */
    private int thumbnailDownloadIndex = 0, numOfProductsAssigned;
    /**
     * Catalogue products keyed by bookID and filled by parseProductCatalogueResponse; when an id
     * repeats, the last entry wins.
     */
    private Map<String, BookData> tempBookData = new HashMap<>();
    /**
     * Strong references to thumbnail targets until their load completes.
     */
    private final Set<Target> pendingTargets = new HashSet<>();

    public LibraryFolderPresenter(LibraryContract.View view) {
        LibraryFolderPresenter.view = view;
    }

    @Override
    public void onServiceBegin(int taskCode) {
        view.showProgress();
    }

    @Override
    public void onServiceSuccess(MasterResponse responseString, int taskCode) {
        // task code 9: assigned products catalogue
        if (taskCode == 9) {
            view.hideProgress();
            parseProductCatalogueResponse((ProductCatalogueResponse) responseString);
            // Must run before startThumbnailDownload because it sets numOfProductsAssigned; while
            // that count is still 0, the download loop does nothing.
            checkProductExpiryDate();
            startThumbnailDownload();
        }
    }

    @Override
    public void onServiceError(String error, int taskCode, int statusCode) {
        view.showError(error);

    }

    @Override
    public void onValidationError(ValidationError[] arrErrors, int taskCode) {

    }

    public void parseProductCatalogueResponse(ProductCatalogueResponse productCatalogueResponse) {
        AppLogs.e("called once");
        for (int i = 0; i < productCatalogueResponse.productDetail.size(); i++) {
            BookData bd = LibraryFolderPresenter.getBookDataFromResponse(productCatalogueResponse, i);
            boolean IsExtLib = AppUtil.isExternalResourceProduct(bd);
            // Keeps only products whose download path starts with http, or external resources; any
            // other product gets no thumbnail and no database entry.
            if ((null != bd.zipDownloadPath && bd.zipDownloadPath.startsWith("http")) || IsExtLib) {
                tempBookData.put(bd.bookID, bd);
            }
        }
    }

    /**
     * Builds one BookData from catalogue entry i. Besides copying fields, it builds the download
     * URL, prefers the V2 reader theme values when they are positive, replaces a blank content
     * version and marks external resources as already downloaded. As a side effect it also updates
     * the stored server time.
     */
    public static BookData getBookDataFromResponse(ProductCatalogueResponse productCatalogueResponse, int i) {
        BookData bd = new BookData();


        TenantManager manager = TenantManager.getInstance();
        // When the portrait_only flag is true the URL reports devicetype Android-phone; otherwise
        // it reports android.
        String deviceType = MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only) ? "Android-phone" : "android";
        bd.bookID = productCatalogueResponse.productDetail.get(i).productId;
        bd.courseID = productCatalogueResponse.productDetail.get(i).getCourseId();
        bd.productType = productCatalogueResponse.productDetail.get(i).productType;
        boolean IsExtLib = AppUtil.isExternalResourceProduct(bd);
        bd.metaData = productCatalogueResponse.productDetail.get(i).renderMetadata;
        bd.bookName = productCatalogueResponse.productDetail.get(i).title;
        bd.contentAesKey = productCatalogueResponse.productDetail.get(i).contentAesKey;
        bd.isbn10 = productCatalogueResponse.productDetail.get(i).isbn10;
        bd.isbn13 = productCatalogueResponse.productDetail.get(i).isbn13;
        bd.readingLevel = productCatalogueResponse.productDetail.get(i).readingLevel;
        bd.gridThumbnailPath = productCatalogueResponse.productDetail.get(i).thumbnailImage.replaceAll("\\/", "/");
        bd.listThumbnailPath = productCatalogueResponse.productDetail.get(i).cartImage.replaceAll("\\/", "/");
        bd.authorName = productCatalogueResponse.productDetail.get(i).author;
        bd.contentVersion = productCatalogueResponse.productDetail.get(i).contentVersion;
        bd.totalContent = productCatalogueResponse.productDetail.get(i).totalContent;
        bd.SYSDate = productCatalogueResponse.productDetail.get(i).sysDate;
        bd.ThumbnailVersion = productCatalogueResponse.productDetail.get(i).thumbnailVersion;
        bd.SUBStartDate = productCatalogueResponse.productDetail.get(i).subStartDate;
        bd.SUBExpiryDate = productCatalogueResponse.productDetail.get(i).subExpiryDate;
        bd.UDID = AppUtil.getDeviceUUID();
        // An order of zero becomes Integer.MAX_VALUE, so 0 gives 2147483647 while 3 stays 3. In an
        // ascending sort on this field, unordered products therefore come after every ordered one.
        bd.productOrder = productCatalogueResponse.productDetail.get(i).productOrder == 0 ? Integer.MAX_VALUE : productCatalogueResponse.productDetail.get(i).productOrder;

        AppLogs.e("@@@ App ID :" + (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") != null ? PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") : manager.getAppID()));
        // Appends query parameters to the server path: a path P with id 42 on a tablet gives
        // P?productid=42&devicetype=android&uuid=…&tenant=…&appid=…&version=1.1. The app id comes
        // from the tenant config when it has appId, and from TenantManager otherwise.
        bd.zipDownloadPath = productCatalogueResponse.productDetail.get(i).downloadPath + "?productid=" + bd.bookID + "&devicetype=" + deviceType + "&uuid=" + AppUtil.getDeviceUUID() + "&tenant=" + PersistenceManager.getUserLoginDetails("tenantName") + "&appid=" + (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") != null ? PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") : manager.getAppID()) + "&version=1.1";
        bd.description = productCatalogueResponse.productDetail.get(i).description;
        bd.abc = productCatalogueResponse.productDetail.get(i).listTagName;
        bd.filterArray = productCatalogueResponse.productDetail.get(i).filterList;
        // Reader theme id and version each use the V2 value when it is above zero; for example, V2
        // id 0 with legacy id 7 gives 7.
        bd.readerThemeId = productCatalogueResponse.productDetail.get(i).readerThemeIdV2 > 0 ? productCatalogueResponse.productDetail.get(i).readerThemeIdV2 : productCatalogueResponse.productDetail.get(i).readerThemeId;
        bd.readerThemeVersion = productCatalogueResponse.productDetail.get(i).readerThemeV2Version > 0 ? productCatalogueResponse.productDetail.get(i).readerThemeV2Version : productCatalogueResponse.productDetail.get(i).readerThemeVersion;
        bd.launchToolId = productCatalogueResponse.productDetail.get(i).launchToolId;
        bd.launchToolType = productCatalogueResponse.productDetail.get(i).launchToolType;
        bd.theme = productCatalogueResponse.productDetail.get(i).theme;
        // A blank content version is stored as no_version; contentVersion must be non-null at this
        // point.
        if (bd.contentVersion.trim().equals("")) {
            bd.contentVersion = "no_version";
        } else {
            bd.contentVersion = productCatalogueResponse.productDetail.get(i).contentVersion;
        }
        // The teacher flag is stored as 1 or 0, and forceUpdate as the text true or false.
        bd.isAvlToTeachers = (productCatalogueResponse.productDetail.get(i).isAvlToTeachers) ? 1 : 0;
        bd.forceUpdate = Boolean.toString(productCatalogueResponse.productDetail.get(i).forceUpdate);
        if (IsExtLib) {
            // External resources have no local content to download
            String tempProductURL = "'EXT_RESOURCE'";
            // Stripping the quotes leaves EXT_RESOURCE as the local path; together with the
            // download and extracted flags, the product counts as ready without any download.
            tempProductURL = tempProductURL.replace("'", "");
            bd.productLocalPath = tempProductURL;
            bd.isBookDownload = true;
            bd.setProductExtracted("TRUE");
        }
        try {
            // Every call overwrites the stored server time with this product's date, so after a
            // full parse it holds the last date that parsed. A parse failure is only printed.
            PersistenceManager.setServerTime(AppUtil.parseDateToFormat1FromFormat5(bd.SYSDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bd;
    }

    /**
     * Takes the server date from the first assigned product that has one. Expired products are
     * removed on a background thread.
     */
    public void checkProductExpiryDate() {
        numOfProductsAssigned = MagicBoxApp.loginDetails.getAssignedBookIds().size();
        String serverDate = null;
        // A product missing from tempBookData throws on the null lookup; the exception is caught
        // and the loop moves on to the next id. If no product has a date, null is passed on.
        for (int i = 0; serverDate == null && i < numOfProductsAssigned; i++) {
            try {
                serverDate = tempBookData.get(MagicBoxApp.loginDetails.getAssignedProductId(i)).SYSDate;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final String serverDate2 = serverDate;

        // The database scan and file deletes run off the calling thread; any exception there is
        // printed and ends the pass.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    removeExpiredProducts(serverDate2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        th.start();
    }

    /**
     * Each non-assigned product maps to a comma-separated string, and its first field is checked
     * against the server date by AppUtil.isProductExpired. An expired product loses its table row
     * and both thumbnail files, and also the file at the path in the second field unless that
     * field is the text null.
     */
    protected void removeExpiredProducts(String serverDate) {
        Map<String, String> nonAssignedProducts = DBConstants.dbHelper.getAllNonAssignedProductsFromDB();
        for (String key : nonAssignedProducts.keySet()) {
            String[] allValuesArray = nonAssignedProducts.get(key).split(",");
            if (AppUtil.isProductExpired(serverDate, allValuesArray[0])) {
                DBConstants.dbHelper.deleteProductFromProductsTable(key);
                AppUtil.deleteFile(AppConstants.productThumbnailLibraryPath + key + AppConstants.pngExtension);
                AppUtil.deleteFile(AppConstants.productThumbnailAssignmentPath + key + AppConstants.pngExtension);
                if (!allValuesArray[1].equalsIgnoreCase("null")) {
                    AppUtil.deleteFile(allValuesArray[1]);
                }
            }
        }
    }


    public void startThumbnailDownload() {
        ProductThumbnailDownloadRequest productThumbnailDownloadRequest;
        // Runs synchronously to the end of the assigned list; the downloads it starts complete
        // later through getTarget.
        while (thumbnailDownloadIndex < numOfProductsAssigned) {
            String bookId = MagicBoxApp.loginDetails.getAssignedProductId(thumbnailDownloadIndex);
            // For an id not yet in the dictionary, this loop only requests the thumbnail. The
            // product is inserted later in thumbnailDownloadedDoNext, so a failed download leaves
            // it out. Ids dropped by parseProductCatalogueResponse are skipped.
            if (!AppConstants.bookDataDictionary.containsKey(bookId)) {
                BookData bd = tempBookData.get(bookId);
                if (bd != null) {
                    productThumbnailDownloadRequest = new ProductThumbnailDownloadRequest();
                    productThumbnailDownloadRequest.setBookID(bd.bookID);
                    productThumbnailDownloadRequest.setGridThumbnailPath(bd.gridThumbnailPath);
                    productThumbnailDownloadRequest.setLocalUrl(AppConstants.productThumbnailLibraryPath + bd.bookID + AppConstants.pngExtension);
                    Picasso.get().load(productThumbnailDownloadRequest.getGridThumbnailPath()).into(getTarget(productThumbnailDownloadRequest));
                }
            } else {
                final BookData bdLatest = tempBookData.get(bookId);
                final BookData bdOld = AppConstants.bookDataDictionary.get(bookId);
                // Local state is carried from the stored copy to the fresh one so the database
                // update does not reset it: the extracted flag, the local path when extracted,
                // progress and last modified.
                bdLatest.setProductExtracted(String.valueOf(bdOld.isProductExtracted()));
                if (bdOld.isProductExtracted()) {
                    bdLatest.productLocalPath = bdOld.productLocalPath;
                }
                bdLatest.progress = bdOld.progress;
                bdLatest.lastModified = bdOld.lastModified;
                // The database write runs on its own thread while the loop goes on updating the
                // in-memory copy.
                Thread th = new Thread() {
                    @Override
                    public void run() {
                        DBConstants.dbHelper.updateProduct(bdLatest, true);
                    }
                };
                th.start();
                // The dictionary keeps its existing object, so server fields are copied into it
                // rather than replacing it.
                bdOld.productType = bdLatest.productType;
                bdOld.metaData = bdLatest.metaData;
                bdOld.bookName = bdLatest.bookName;
                bdOld.isbn10 = bdLatest.isbn10;
                bdOld.isbn13 = bdLatest.isbn13;
                bdOld.readingLevel = bdLatest.readingLevel;
                bdOld.zipDownloadPath = bdLatest.zipDownloadPath;
                bdOld.authorName = bdLatest.authorName;
                bdOld.UDID = bdLatest.UDID;
                bdOld.supportedOrientations = bdLatest.supportedOrientations;
                bdOld.tracker = bdLatest.tracker;
                bdOld.SYSDate = bdLatest.SYSDate;
                bdOld.SUBStartDate = bdLatest.SUBStartDate;
                bdOld.SUBExpiryDate = bdLatest.SUBExpiryDate;
                bdOld.productOrder = bdLatest.productOrder;
                // A changed thumbnail version deletes both cached images and fetches the grid
                // image again. The new version is recorded right after, before the download ends.
                if (!bdLatest.ThumbnailVersion.equals(bdOld.ThumbnailVersion)) {
                    AppUtil.deleteFile(AppConstants.productThumbnailLibraryPath + bdOld.bookID + AppConstants.pngExtension);
                    AppUtil.deleteFile(AppConstants.productThumbnailAssignmentPath + bdOld.bookID + AppConstants.pngExtension);
                    productThumbnailDownloadRequest = new ProductThumbnailDownloadRequest();
                    productThumbnailDownloadRequest.setBookID(bdLatest.bookID);
                    productThumbnailDownloadRequest.setGridThumbnailPath(bdLatest.gridThumbnailPath);
                    productThumbnailDownloadRequest.setLocalUrl(AppConstants.productThumbnailLibraryPath + bdLatest.bookID + AppConstants.pngExtension);
                    Picasso.get().load(productThumbnailDownloadRequest.getGridThumbnailPath()).into(getTarget(productThumbnailDownloadRequest));
                }
                bdOld.ThumbnailVersion = bdLatest.ThumbnailVersion;

            }
            // Advanced for every id, whether or not a download started.
            thumbnailDownloadIndex++;
        }
    }

    /**
     * Runs on the main thread after a thumbnail is written. A product not yet known is inserted,
     * given its date, added to the dictionary and viewIds, and the view is refreshed. The loop
     * then resumes.
     */
    public void thumbnailDownloadedDoNext(final ProductThumbnailDownloadRequest result) {
        BookData bd = tempBookData.get(result.getBookID());
        AppLogs.e("result" + bd.bookID);
        // A product already in the dictionary, such as one fetched again for a new thumbnail
        // version, is left as is; only unseen ids are inserted.
        if (null != AppConstants.bookDataDictionary && !AppConstants.bookDataDictionary.containsKey(bd.bookID)) {

            DBConstants.dbHelper.insertProduct(bd);
            DBConstants.dbHelper.updateDate(bd);
            AppConstants.bookDataDictionary.put(bd.bookID, bd);
            // With library optimization off a new id goes to the front of viewIds, and with it on
            // to the end.
            if (!TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                AppConstants.viewIds.add(0, bd.bookID);
            } else {
                AppConstants.viewIds.add(bd.bookID);
            }
            view.refreshAdapter();
        }

        // Calls the loop again, which processes only ids past thumbnailDownloadIndex.
        startThumbnailDownload();
    }

    /**
     * Creates a Picasso Target that writes the loaded bitmap to the request's local path and then
     * continues with thumbnailDownloadedDoNext. Picasso keeps only a weak reference to targets, so
     * pendingTargets holds this one from creation until load or failure.
     */
    private Target getTarget(final ProductThumbnailDownloadRequest productThumbnailDownloadRequest) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // Dropped from the set first, so the target can be collected once this callback
                // ends.
                pendingTargets.remove(this);
                Thread th = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // mkdir creates only this last folder, and its result is only printed; the
                        // write below is attempted either way.
                        File magicFolder = new File(MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/.MagicFolder/product_thumbnails_library");
                        try {
                            boolean isDirectoryCreated = magicFolder.mkdir();
                            if (isDirectoryCreated) {
                                System.out.println("Directory created");
                            } else {
                                System.out.println("Directory is not created");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        File file = new File(productThumbnailDownloadRequest.getLocalUrl());
                        try {
                            file.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(file);
                            try {
                                // Writes the image as JPEG at quality 80, and the stream is closed
                                // even if compressing throws.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                                ostream.flush();
                            } finally {
                                ostream.close();
                            }
                            // Posted to the main looper so the dictionary, viewIds and adapter
                            // updates happen on the UI thread. On an IOException nothing is posted
                            // and the product is not added.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    thumbnailDownloadedDoNext(productThumbnailDownloadRequest);
                                }
                            });
                        } catch (IOException e) {
                            Log.e("IOException", e.getLocalizedMessage());
                        }
                        AppLogs.e(": size " + AppConstants.bookDataDictionary.size());
                    }
                });
                th.start();
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // A failed load only drops the reference; the product is not inserted and nothing
                // here retries it.
                pendingTargets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        pendingTargets.add(target);
        return target;
    }

    @Override
    public void callProductDownloadWebService() {

    }

    @Override
    public void onServiceSuccessStringResponse(String successMessage, int taskCode) {
    }
}
