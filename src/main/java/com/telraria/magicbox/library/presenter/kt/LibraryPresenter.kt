/*
 * Receives a product catalogue through a web-service callback and turns each entry into a BookData
 * record. Entries that have an http download path, are external resources, or have type
 * "kea_course" are kept in tempBookData, keyed by book id. After parsing, the presenter finds a
 * server date among the assigned products and removes expired non-assigned products on a
 * background thread. It then walks the assigned ids: a new product gets its thumbnail downloaded
 * through Picasso, and a known product is merged into the in-memory dictionary and written back to
 * the database. Each saved thumbnail posts thumbnailDownloadedDoNext to the main thread, which
 * inserts the product, refreshes the view and calls the walk again; the file also POSTs the user's
 * applied filters with Volley.
 */
package com.telraria.magicbox.library.presenter.kt

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.managers.TenantManager
import com.telraria.magicbox.authentication.managers.TenantSettingsManager
import com.telraria.magicbox.authentication.model.ProductCatalogueResponse
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.constants.DBConstants
import com.telraria.magicbox.common.database.BookData
import com.telraria.magicbox.common.model.MasterResponse
import com.telraria.magicbox.common.model.ValidationError
import com.telraria.magicbox.common.network.WebServiceListener
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.library.contract.LibraryContract
import com.telraria.magicbox.library.model.kt.ProductThumbnailDownloadRequest
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import org.json.JSONObject

/**
 * Acts both as the library contract's presenter and as the web-service listener, so the network
 * layer calls straight back into it with progress, errors and the parsed catalogue.
 */
class LibraryPresenter(view: LibraryContract.View) : LibraryContract.Presenter,
    WebServiceListener {
    companion object {
        /**
         * Shared by every instance and overwritten by each new presenter's init; all callbacks use
         * ?. on it, so with no view the UI calls are skipped.
         */
        var view: LibraryContract.View? = null
    }

    override fun onServiceBegin(taskCode: Int) {
        view?.showProgress()
    }

    override fun onServiceError(message: String?, taskCode: Int, errorType: Int) {
        // Forwards the message unchanged, whatever the task code or error type.
        view?.showError(message)
    }

    /**
     * Set from the count of assigned product ids in checkProductExpiryDate; it is the upper bound
     * of the thumbnail walk.
     */
    private var numOfProductsAssigned = 0
    /**
     * Cursor into the assigned ids. The walk in startThumbnailDownload runs to the end in one
     * call, so later calls from thumbnailDownloadedDoNext return at once unless
     * checkProductExpiryDate has reset this to 0.
     */
    private var thumbnailDownloadIndex = 0
    // Strong references to thumbnail targets until their load completes; Picasso holds them weakly.
    private val pendingTargets = HashSet<Target>()
    /**
     * Filled by parseProductCatalogueResponse; a duplicate bookID keeps the last entry parsed, and
     * nothing here clears the map between responses.
     */
    private val tempBookData: HashMap<String, BookData> = HashMap()


    override fun callProductDownloadWebService() {
    }

    override fun onServiceSuccess(masterResponse: MasterResponse?, taskCode: Int) {
        // Only task code 9 is handled; any other code is ignored, and progress is hidden only in
        // that branch.
        when (taskCode) {
            9 -> {
                view?.hideProgress()
                // The cast accepts null, but the parser dereferences with !!, so a null response
                // throws.
                parseProductCatalogueResponse(masterResponse as ProductCatalogueResponse?)
                // Must follow the parse and precede the walk: it reads tempBookData, sets
                // numOfProductsAssigned and resets thumbnailDownloadIndex, which
                // startThumbnailDownload relies on.
                checkProductExpiryDate()
                startThumbnailDownload()
            }
        }
    }

    override fun onServiceSuccessStringResponse(masterResponse: String?, taskCode: Int) {
    }

    override fun onValidationError(validationError: Array<ValidationError>?, taskCode: Int) {
    }


    //Start Library Parsing functions

    /**
     * Parse product data to BookData model to insert in DB further
     */
    private fun parseProductCatalogueResponse(productCatalogueResponse: ProductCatalogueResponse?) {
        AppLogs.e("called once")
        val indices = productCatalogueResponse!!.productDetail.indices
        for (i in indices) {
            val bookData: BookData =
                getBookDataFromResponse(
                    productCatalogueResponse,
                    i
                )
            // Kotlin string concatenation turns a null downloadPath into the text
            // "null?productid=…", so zipDownloadPath is never null here; whether an entry is kept
            // depends on downloadPath starting with "http", or on isResourcePack.
            val isResourcePack: Boolean = AppUtil.isExternalResourceProduct(bookData)
            if ((bookData.zipDownloadPath != null && bookData.zipDownloadPath.startsWith("http")) || isResourcePack) {
                tempBookData[bookData.bookID!!] = bookData
            }
            // Stored whatever its download path; an entry matching both rules is stored once,
            // because the key is the same.
            if (bookData.productType.equals("kea_course", ignoreCase = true)) {
                tempBookData[bookData.bookID!!] = bookData
            }
        }
    }

    /**
     * Get data from web response to store as BookData model
     */
    fun getBookDataFromResponse(
        productCatalogueResponse: ProductCatalogueResponse,
        i: Int
    ): BookData {
        // Copies entry i field by field into a new record. It also updates the persisted server
        // time from SYSDate on every call, so after a full parse the last entry's date wins.
        val bookData = BookData()
        // The portrait_only resource picks the device type: true gives "Android-phone", false
        // gives "android"; the value is used only in the download URL.
        val deviceType: String =
            if (MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) "Android-phone" /* android phone of any screen size */ else "android" // android tab
        bookData.bookID = productCatalogueResponse.productDetail[i].productId
        bookData.courseID = productCatalogueResponse.productDetail[i].getCourseId()
        bookData.productType = productCatalogueResponse.productDetail[i].productType
        // Computed from the record while only the id, course id and product type are filled; it
        // decides the local-path marking at the end.
        val isResourcePack: Boolean = AppUtil.isExternalResourceProduct(bookData)
        bookData.metaData = productCatalogueResponse.productDetail[i].renderMetadata
        bookData.bookName = productCatalogueResponse.productDetail[i].title
        bookData.contentAesKey = productCatalogueResponse.productDetail[i].contentAesKey
        bookData.isbn10 = productCatalogueResponse.productDetail[i].isbn10
        bookData.isbn13 = productCatalogueResponse.productDetail[i].isbn13
        bookData.readingLevel = productCatalogueResponse.productDetail[i].readingLevel
        bookData.gridThumbnailPath = productCatalogueResponse.productDetail[i].thumbnailImage.replace("\\/".toRegex(), "/")
        bookData.listThumbnailPath = productCatalogueResponse.productDetail[i].cartImage.replace("\\/".toRegex(), "/")
        bookData.authorName = productCatalogueResponse.productDetail[i].author
        bookData.contentVersion = productCatalogueResponse.productDetail[i].contentVersion
        bookData.totalContent = productCatalogueResponse.productDetail[i].totalContent
        bookData.SYSDate = productCatalogueResponse.productDetail[i].sysDate
        bookData.ThumbnailVersion = productCatalogueResponse.productDetail[i].thumbnailVersion
        bookData.SUBStartDate = productCatalogueResponse.productDetail[i].subStartDate
        bookData.SUBExpiryDate = productCatalogueResponse.productDetail[i].subExpiryDate
        bookData.UDID = AppUtil.getDeviceUUID()
        // An order of 0 becomes Int.MAX_VALUE, e.g. 0 → 2147483647, while 3 stays 3.
        bookData.productOrder = if (productCatalogueResponse.productDetail[i].productOrder == 0) Int.MAX_VALUE else productCatalogueResponse.productDetail[i].productOrder
        // The app id comes from the tenant config map's "appId" when present, otherwise from
        // TenantManager; the URL below uses the same choice.
        AppLogs.e(
            "@@@ App ID :" + (if (PersistenceManager.getAppTenantConfigVal(
                    MagicBoxApp.appContext
                )
                    .get("appId") != null
            ) PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext)["appId"] else TenantManager.getInstance()
                .getAppID())
        )
        // Example: downloadPath "<path>", bookID "42" on a tablet gives
        // "<path>?productid=42&devicetype=android&uuid=<uuid>&tenant=<tenant>&appid=<id>&version=1.1".
        bookData.zipDownloadPath = productCatalogueResponse.productDetail[i].downloadPath +
                "?productid=" + bookData.bookID +
                "&devicetype=" + deviceType +
                "&uuid=" + AppUtil.getDeviceUUID() +
                "&tenant=" + PersistenceManager.getUserLoginDetails("tenantName") +
                "&appid=" + (if (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext)["appId"] != null) PersistenceManager.getAppTenantConfigVal(
            MagicBoxApp.appContext
        )["appId"] else TenantManager.getInstance()
            .getAppID()) +
                "&version=1.1"
        bookData.description = productCatalogueResponse.productDetail[i].description
        bookData.abc = productCatalogueResponse.productDetail[i].listTagName
        bookData.filterArray = productCatalogueResponse.productDetail[i].filterList
        // A positive V2 theme id wins; 0 or a negative value falls back to the older field. The
        // version below follows the same rule.
        if (productCatalogueResponse.productDetail[i].readerThemeIdV2 > 0) {
            bookData.readerThemeId = productCatalogueResponse.productDetail[i].readerThemeIdV2
        } else {
            bookData.readerThemeId = productCatalogueResponse.productDetail[i].readerThemeId
        }
        if (productCatalogueResponse.productDetail[i].readerThemeV2Version > 0) {
            bookData.readerThemeVersion =
                productCatalogueResponse.productDetail[i].readerThemeV2Version
        } else {
            bookData.readerThemeVersion =
                productCatalogueResponse.productDetail[i].readerThemeVersion
        }
        bookData.launchToolId = productCatalogueResponse.productDetail[i].launchToolId
        bookData.launchToolType = productCatalogueResponse.productDetail[i].launchToolType
        bookData.theme = productCatalogueResponse.productDetail[i].theme
        // The trim predicate drops characters up to and including space, so a blank or
        // whitespace-only version becomes "no_version"; otherwise the entry's value is kept.
        if (bookData.contentVersion.trim { it <= ' ' } == "") {
            bookData.contentVersion = "no_version"
        } else {
            bookData.contentVersion = productCatalogueResponse.productDetail[i].contentVersion
        }
        // The boolean is stored as 1 or 0.
        bookData.isAvlToTeachers =
            if (productCatalogueResponse.productDetail[i].isAvlToTeachers) 1 else 0
        // Stored as text, e.g. true → "true".
        bookData.forceUpdate = productCatalogueResponse.productDetail[i].forceUpdate.toString() + ""
        bookData.isDownloadable = productCatalogueResponse.productDetail[i].isDownloadable
        bookData.isPrintable = productCatalogueResponse.productDetail[i].isPrintable
        // External resource products are marked downloaded and extracted, with the local path set
        // to EXT_RESOURCE once replace has stripped the quote characters.
        if (isResourcePack) {
            bookData.productLocalPath = "'EXT_RESOURCE'".replace("'", "")
            bookData.isBookDownload = true
            bookData.setProductExtracted("TRUE")
        }

        // A date that fails to parse is only printed; the record is still returned.
        try {
            PersistenceManager.setServerTime(
                AppUtil.parseDateToFormat1FromFormat5(
                    bookData.SYSDate
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bookData
    }

    /**
     * Find the server date of the assigned products and remove expired products in background
     */
    private fun checkProductExpiryDate() {
        // Sets the walk bounds, then takes the SYSDate of the first assigned product that is
        // present in tempBookData.
        numOfProductsAssigned = MagicBoxApp.loginDetails.assignedBookIds.size
        thumbnailDownloadIndex = 0
        var serverDate: String? = null
        var iter = 0
        // A missing id makes !! throw; the exception is printed and the loop tries the next index.
        // If no assigned id is found, serverDate stays null and is passed on as null.
        while (serverDate == null && iter < numOfProductsAssigned) {
            try {
                serverDate = tempBookData[MagicBoxApp.loginDetails.getAssignedProductId(iter)]!!.SYSDate
            } catch (exp: Exception) {
                exp.printStackTrace()
            }
            iter++
        }
        val finalServerDate: String? = serverDate
        // Removal runs on its own thread, so it overlaps the thumbnail walk that the caller starts
        // next; failures are only printed.
        Thread {
            try {
                removeExpiredProducts(finalServerDate)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    /**
     * Delete expired products from DB and their files
     */
    private fun removeExpiredProducts(serverDate: String?) {
        // Each map value holds the expiry date and a local path separated by a comma, as the
        // existing comment says.
        val nonAssignedProducts: Map<String, String> =
            DBConstants.dbHelper.allNonAssignedProductsFromDB //key bookID, value expiry date and path separated by comma
        for (key in nonAssignedProducts.keys) {
            // After the split, index 0 is compared as the expiry date and index 1 is used as the
            // file path.
            val epxirePathAndCourseType =
                nonAssignedProducts[key]!!.split(",".toRegex())
                    .toTypedArray()
            // Expiry is decided by AppUtil against serverDate, which may be null.
            if (AppUtil.isProductExpired(serverDate, epxirePathAndCourseType[0])) {
                DBConstants.dbHelper.deleteProductFromProductsTable(key) //Delete product from DB
                // The database row and both cached thumbnails are removed for every expired key.
                AppUtil.deleteFile(
                    AppConstants.productThumbnailLibraryPath + key + AppConstants.pngExtension
                ) //Delete thumbnail
                AppUtil.deleteFile(
                    AppConstants.productThumbnailAssignmentPath + key + AppConstants.pngExtension
                ) //Delete thumbnail
                // A path stored as the text "null", in any case, is skipped; any other path is
                // deleted.
                if (!epxirePathAndCourseType[1].equals("null", ignoreCase = true)) {
                    AppUtil.deleteFile(epxirePathAndCourseType[1])
                }
            }
        }
    }

    /**
     * start the thumbnail download for available product
     */
    fun startThumbnailDownload() {
        // Visits every assigned id in order. An id not yet in the dictionary gets a thumbnail
        // download; a known id is merged with the fresh catalogue data.
        while (thumbnailDownloadIndex < numOfProductsAssigned) {
            val key = MagicBoxApp.loginDetails.getAssignedProductId(thumbnailDownloadIndex)
            if (!AppConstants.bookDataDictionary.containsKey(key)) {
                val incomingBookData =
                    tempBookData[key]
                // Assigned ids missing from the catalogue are skipped with no download and no
                // insert.
                if (incomingBookData != null) {
                    val productThumbnailDownloadRequest =
                        ProductThumbnailDownloadRequest()
                    productThumbnailDownloadRequest.bookID = incomingBookData.bookID
                    productThumbnailDownloadRequest.gridThumbnailPath =
                        incomingBookData.gridThumbnailPath
                    productThumbnailDownloadRequest.localUrl =
                        AppConstants.productThumbnailLibraryPath + incomingBookData.bookID + AppConstants.pngExtension
                    Picasso.get()
                        .load(productThumbnailDownloadRequest.gridThumbnailPath)
                        .into(getTarget(productThumbnailDownloadRequest))
                }
            } else {
                val incomingBookData =
                    tempBookData[key]
                val existingBookData =
                    AppConstants.bookDataDictionary[key]
                // For known ids, !! requires the catalogue to contain them. The extracted flag is
                // carried over as the text "true" or "false".
                incomingBookData!!.setProductExtracted(
                    java.lang.Boolean.toString(existingBookData!!.isProductExtracted)
                )
                // The local path is kept only when the product is extracted; progress and
                // lastModified are always kept from the local record, so a refresh keeps the
                // download state.
                if (existingBookData.isProductExtracted) {
                    incomingBookData.productLocalPath = existingBookData.productLocalPath
                }
                incomingBookData.progress = existingBookData.progress
                incomingBookData.lastModified = existingBookData.lastModified
                // The database gets the whole incoming record on a separate thread, while the
                // dictionary copy below receives only part of it.
                val thread: Thread =
                    object : Thread() {
                        override fun run() {
                            DBConstants.dbHelper.updateProduct(
                                incomingBookData,
                                true
                            )
                        }
                    }
                thread.start()

                /*******************partial update**********************/existingBookData.productType =
                    incomingBookData.productType
                // Only the listed fields reach the in-memory record; for example description,
                // filters, theme, thumbnail paths and content version stay as they were.
                existingBookData.metaData = incomingBookData.metaData
                existingBookData.bookName = incomingBookData.bookName
                existingBookData.isbn10 = incomingBookData.isbn10
                existingBookData.isbn13 = incomingBookData.isbn13
                existingBookData.readingLevel = incomingBookData.readingLevel
                existingBookData.zipDownloadPath = incomingBookData.zipDownloadPath
                existingBookData.authorName = incomingBookData.authorName
                existingBookData.UDID = incomingBookData.UDID
                existingBookData.supportedOrientations = incomingBookData.supportedOrientations
                existingBookData.tracker =
                    incomingBookData.tracker
                existingBookData.SYSDate = incomingBookData.SYSDate
                existingBookData.SUBStartDate = incomingBookData.SUBStartDate
                existingBookData.SUBExpiryDate = incomingBookData.SUBExpiryDate

                existingBookData.productOrder = incomingBookData.productOrder
                if (incomingBookData.ThumbnailVersion != existingBookData.ThumbnailVersion) //Thumbnail version has been updated so download it from internet and delete the old one from assets
                {
                    AppUtil.deleteFile(
                        AppConstants.productThumbnailLibraryPath + existingBookData.bookID + AppConstants.pngExtension
                    ) //Delete thumbnail
                    AppUtil.deleteFile(
                        AppConstants.productThumbnailAssignmentPath + existingBookData.bookID + AppConstants.pngExtension
                    ) //Delete thumbnail
                    val productThumbnailDownloadRequest =
                        ProductThumbnailDownloadRequest()
                    productThumbnailDownloadRequest.bookID = incomingBookData.bookID
                    productThumbnailDownloadRequest.gridThumbnailPath =
                        incomingBookData.gridThumbnailPath
                    productThumbnailDownloadRequest.localUrl =
                        AppConstants.productThumbnailLibraryPath + incomingBookData.bookID + AppConstants.pngExtension
                    Picasso.get()
                        .load(productThumbnailDownloadRequest.gridThumbnailPath)
                        .into(getTarget(productThumbnailDownloadRequest))
                }
                existingBookData.ThumbnailVersion = incomingBookData.ThumbnailVersion
            }
            thumbnailDownloadIndex++
        }
    }

    /**
     * doing next after thumbnail download and inserting in DB and refresh adapter
     */
    fun thumbnailDownloadedDoNext(result: ProductThumbnailDownloadRequest) {
        // !! requires the id to still be in tempBookData. The insert happens only for ids not yet
        // in the dictionary, so a re-downloaded thumbnail for a known product just calls the walk
        // again.
        val b = tempBookData[result.bookID]!!
        AppLogs.e("result" + b.bookID)
        if (AppConstants.bookDataDictionary != null && !AppConstants.bookDataDictionary.containsKey(b.bookID)
        ) {
            DBConstants.dbHelper.insertProduct(b)
            DBConstants.dbHelper.updateDate(b)
            AppConstants.bookDataDictionary[b.bookID] = b
            //Set open product when open library
            if (!TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                // With library optimization off, the newest product goes to position 0; with it
                // on, the product is appended.
                AppConstants.viewIds.add(0, b.bookID)
            } else {
                AppConstants.viewIds.add(b.bookID)
            }
            // Posted to the main thread by onBitmapLoaded's worker thread.
            view?.refreshAdapter()
        }
        // Calls the walk again; when the cursor already equals numOfProductsAssigned, this does
        // nothing.
        startThumbnailDownload()
    }

    /////////////Thumbnail Start/////////////////
    /**
     *  Downloads thumbnails images and stores them at the request's local path
     */
    private fun getTarget(productThumbnailDownloadRequest: ProductThumbnailDownloadRequest): Target {
        // Each target is bound to one request, and the bitmap is written to that request's
        // localUrl.
        val target: Target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                // Dropped from pendingTargets as soon as the bitmap arrives; from here the worker
                // thread holds the bitmap.
                pendingTargets.remove(this)
                Thread {
                    // Makes sure the library thumbnail folder exists; mkdir creates only the last
                    // level and returns false if the folder is already there.
                    val path =
                        MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path + "/.MagicFolder/product_thumbnails_library"
                    val dir = File(path)
                    try {
                        if (dir.mkdir()) {
                            println("Directory created")
                        } else {
                            println("Directory is not created")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val file = File(
                        productThumbnailDownloadRequest.localUrl!!
                    )
                    try {
                        file.createNewFile()
                        val ostream = FileOutputStream(file)
                        // Compressed at quality 80 into the request's file.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream)
                        ostream.flush()
                        ostream.close()
                        // The continuation is posted only after a successful write; on an
                        // IOException the error is logged and this product is never inserted.
                        Handler(Looper.getMainLooper()).post { thumbnailDownloadedDoNext(productThumbnailDownloadRequest) }
                    } catch (e: IOException) {
                        Log.e("IOException", e.localizedMessage!!)
                    }
                    AppLogs.e(": size " + AppConstants.bookDataDictionary.size)
                }.start()
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                // A failed load drops the target and posts no continuation, so the product is not
                // inserted.
                pendingTargets.remove(this)
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable) {
            }
        }
        pendingTargets.add(target)
        return target
    }

    /////////////Thumbnail END/////////////////

    /**
     * Builds the JSON body with the applied filters
     */

    private fun createJsonForFilter(): String {
        // Returns "" if building the JSON fails. The token goes in the body only when DRM is off,
        // e.g. {"userToken":"…","userFilters":…}; with DRM on, the token is in the URL instead.
        var jsonString: String = ""
        try {
            val jsonObject = JSONObject()
            if (!TenantSettingsManager.getInstance().isDRMEnable()) {
                jsonObject.put("userToken", PersistenceManager.getLoginDetails("token"))
            }
            jsonObject.put(
                "userFilters",
                AppConstants.appliedFilterObject
            )
            jsonString = jsonObject.toString()
            try {
                System.out.println("jsonString userFilters: " + AppConstants.appliedFilterObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonString
    }

    /**
     * Sends the applied filters to server
     */
    fun persistFilterOnServer() {
        try {
            // The scheme is used only for the non-DRM URL; the DRM URL is taken whole from the web
            // constants.
            val httpString =
                if (PersistenceManager.getHttpsEnabled("httpsEnabled")) "https://" else "http://"
            val webconstant = MagicBoxApp.getAppInstance().getWebConstantInstance()
            var persistFilterUrl = ""
            val postBody: String
            // Each call creates its own request queue, stopped once the request completes.
            val requestQueue = Volley.newRequestQueue(MagicBoxApp.getAppInstance())
            if (TenantSettingsManager.getInstance().isDRMEnable()) {
                // DRM form: the constant, then "?token=", then the login token.
                persistFilterUrl =
                    webconstant.URL_DRM_SAVE_PERSISTENT_FILTER + "?token=" + PersistenceManager.getLoginDetails("token")
                postBody = createJsonForFilter()
            } else {
                // Non-DRM form: scheme, API host, path constant, then the access token appended
                // directly.
                persistFilterUrl =
                    httpString + PersistenceManager.getUserLoginDetails("apiHostName") + webconstant.URL_NON_DRM_SAVE_PERSISTENT_FILTER + PersistenceManager.getUserLoginDetails(
                        "apiAccessToken"
                    )
                postBody = createJsonForFilter()
            }
            val stringRequest: StringRequest =
                object : StringRequest(Request.Method.POST, persistFilterUrl, Response.Listener { response ->
                    AppLogs.e(response)
                    // The sync flag is set only on success; both listeners stop the per-call
                    // queue.
                    AppConstants.IS_FILTER_SNYC = true
                    requestQueue.stop()
                }, Response.ErrorListener { error -> Log.e("VOLLEY", error.toString()); requestQueue.stop() }) {
                    // The body is the UTF-8 bytes of the JSON built above, sent with a JSON
                    // content type.
                    override fun getBody(): ByteArray {
                        return postBody.toByteArray(StandardCharsets.UTF_8)
                    }

                    override fun getBodyContentType(): String {
                        return "application/json; charset=utf-8"
                    }
                }
            requestQueue.add(stringRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    init {
        // Writes to the shared companion field, replacing the view of any earlier presenter.
        LibraryPresenter.view = view
    }

}
