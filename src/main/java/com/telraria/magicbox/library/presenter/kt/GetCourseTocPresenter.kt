/*
 * Drives the course table-of-contents screen: it fetches a course, merges the local download state
 * into it, stores it and reports it to the view, then writes each course item into the product
 * table. Every request is made through WebManager.getService(code, this), so every reply comes
 * back to onServiceSuccess and is routed by task code to a validate method.
 * insertArtifactIntoProductsTable fills downloadedProductID and, depending on persisted LT hotspot
 * flags, starts LT requests tracked by pendingLTCalls. updateAssessments and callLTHotspot read
 * downloadedProductID, so they only see products after insertion has collected them. When a
 * removal from pendingLTCalls leaves it empty, deleteUsedLTFile clears unreferenced downloaded
 * images.
 */
package com.telraria.magicbox.library.presenter.kt

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.assessment.utils.AssessmentVO
import com.telraria.magicbox.authentication.managers.LoginDetailsManager
import com.telraria.magicbox.authentication.managers.TenantSettingsManager
import com.telraria.magicbox.authentication.model.GetJWTTokenRequest
import com.telraria.magicbox.authentication.model.GetJWTTokenResponse
import com.telraria.magicbox.authentication.model.ValidateJWTTokenResponse
import com.telraria.magicbox.authentication.model.kt.AssessmentHotspotDownloadResponse
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.constants.DBConstants
import com.telraria.magicbox.common.database.BookData
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler
import com.telraria.magicbox.common.model.MasterResponse
import com.telraria.magicbox.common.model.ValidationError
import com.telraria.magicbox.common.network.WebManager
import com.telraria.magicbox.common.network.WebServiceListener
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.CoroutineAsyncTask
import com.telraria.magicbox.common.util.ImageCache
import com.telraria.magicbox.home.activities.HomeActivity
import com.telraria.magicbox.home.presenter.HomePresenter
import com.telraria.magicbox.library.activities.CourseTocActivity
import com.telraria.magicbox.library.contract.CourseTocContract
import com.telraria.magicbox.library.model.kt.AssessmentHotspotDownloadRequest
import com.telraria.magicbox.library.model.kt.CourseTocModel
import com.telraria.magicbox.library.model.kt.GetCourseTocResponse
import com.telraria.magicbox.library.model.kt.LTIAssociationModel
import com.telraria.magicbox.library.model.kt.ProductThumbnailDownloadRequest
import com.telraria.magicbox.library.parsers.kt.AssessmentJsonParser
import com.telraria.magicbox.products.downloader.ImageDownloadThread
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler
import com.telraria.magicbox.reader.model.kt.LTAssessmentResponse
import com.telraria.magicbox.reader.model.kt.LTProductId
import com.telraria.magicbox.reader.model.kt.LTWeblinkResponse
import com.telraria.magicbox.reader.model.kt.ValidateLTHotspotDataRequest
import com.telraria.magicbox.reader.model.kt.ValidateLTHotspotResponse
import java.io.File
import java.util.Calendar
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

/**
 * Acts as both the view's presenter and the listener for its own web requests, so request, reply
 * and view update all pass through this one instance.
 */
class GetCourseTocPresenter(private val view: CourseTocContract.View) : CourseTocContract.Presenter, WebServiceListener {
    fun getView() = view
    /**
     * Assigned only in callGetJWTToken; reading it before the first token request throws
     * UninitializedPropertyAccessException.
     */
    lateinit var getJWTTokenRequest: GetJWTTokenRequest
    /**
     * Filled from a successful course reply; courseBody also becomes the stored book description
     * on a background thread.
     */
    var courseTitle: String? = null
    var courseBody: String? = null
    /**
     * Keeps the last started insertion task so cancelInsertArtifactIntoProductsTable can reach it;
     * each course reply replaces it.
     */
    private var insertArtifactIntoProductsTable: InsertArtifactIntoProductsTable? = null
    var isInsertionOperationGoingOn = false
    /**
     * productId, courseId and artifactId hold the arguments of the latest course or LTI
     * association request.
     */
    var productId = 0
    var courseId = ""
    private var artifactId: String? = ""
    /**
     * Ids of stored products that are extracted eBooks or ePubs, appended during insertion. This
     * class only appends, so an id found in several insertion runs appears once per run.
     */
    var downloadedProductID = ArrayList<String>()
    /**
     * Tags of LT requests still awaiting a reply. Each handled reply removes one tag, and when the
     * list becomes empty the unused LT images are deleted.
     */
    var pendingLTCalls = arrayListOf<String>()


    /**
     * Every task shows progress except 79, the LT hotspot check sent by callLTHotspot, which runs
     * without a progress indicator.
     */
    override fun onServiceBegin(taskCode: Int) {
        if (taskCode != 79)
            view.showProgress()
    }

    /**
     * Each task code casts the reply to the type its validator expects, so a reply of another type
     * throws ClassCastException here. Codes not listed are ignored.
     */
    override fun onServiceSuccess(masterResponse: MasterResponse?, taskCode: Int) {
        when (taskCode) {
            56 -> {
                validateGetCourseDetailsResponse(masterResponse as GetCourseTocResponse)
            }
            64 -> {
                validateGetJWTTokenResponse(masterResponse as GetJWTTokenResponse)
            }
            63 -> {
                validateValidateJWTTokenResponse(masterResponse as ValidateJWTTokenResponse)
            }
            12 -> {
                validateAssessmentHotspotDownloadResponse(masterResponse as AssessmentHotspotDownloadResponse)
            }
            50 -> {
                validateAssessmentHotspotDownloadQuestionResponse(masterResponse as AssessmentHotspotDownloadResponse)
            }
            71 -> {
                validateLTIAssociation(masterResponse as LTIAssociationModel)
            }
            76 -> {
                validateLTAssessmentHotspotDownloadResponse(masterResponse as LTAssessmentResponse)
            }
            77 -> {
                validateLTWeblinkHotspotDownloadResponse(masterResponse as LTWeblinkResponse)
            }
            79 -> {
                validateLTHotspotData(masterResponse as ValidateLTHotspotResponse)
            }
            80 -> {
                validateLTExplorationHotspotDownloadResponse(masterResponse as LTAssessmentResponse)
            }
        }
    }

    /**
     * String replies carry nothing this presenter uses.
     */
    override fun onServiceSuccessStringResponse(masterResponse: String?, taskCode: Int) {
    }

    /**
     * For error type 3 a task 57 request is sent with no arguments before the error is shown.
     * Every error, of any type, hides progress and shows the message.
     */
    override fun onServiceError(message: String?, taskCode: Int, errorType: Int) {

        if (errorType == 3) {
            var service = WebManager.getService(57, this)
            service.getData()
        }

        view.hideProgress()
        view.showError(message)
    }

    /**
     * Only the token check (task 63) is handled: its validation error requests a fresh token.
     * Validation errors on other tasks are ignored and leave any progress indicator showing.
     */
    override fun onValidationError(validationError: Array<out ValidationError>?, taskCode: Int) {
        when (taskCode) {
            63 -> {
                callGetJWTToken()
            }
        }
    }

    /**
     * A null courseId throws before anything is sent. The id is stored even when
     * webConstantInstance is null and no request goes out; the reply arrives as task 56.
     */
    override fun callGetCourseTocWebService(courseId: String?) {
        this.courseId = courseId!!
        if (MagicBoxApp.getAppInstance().webConstantInstance != null) {
            val service = WebManager.getService(56, this)
            service.getData(this.courseId)
        }
    }

    /**
     * Reads the course JSON cached by an earlier reply. Gson returns null for a null string, which
     * leads to the 3508 dialog; a model missing any nested level throws, is printed, and the view
     * gets nothing.
     */
    override fun getCourseTocData(courseId: String?) {
        try {
            val data = DBConstants.dbHelper.getCourseData(courseId)
            val courseTocModel = Gson().fromJson(data, CourseTocModel::class.java)
            if (courseTocModel != null) {
                view.onGetCourseTocSuccess(courseTocModel, courseTocModel.data!!.userCourseRender!!.course!!.courseTocList)
            } else {
                view.showDialogMessage(3508, AppUtil.getStringResourceByName(R.string.ID_ERROR_CODE_3508_MSG))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the token request from the stored login details, with userSessionId always 0. The
     * reply arrives as task 64 and is handled by validateGetJWTTokenResponse.
     */
    override fun callGetJWTToken() {
        getJWTTokenRequest = GetJWTTokenRequest()
        val service = WebManager.getService(64, this)
        getJWTTokenRequest.domain = PersistenceManager.getUserLoginDetails("tenantPrimaryDomain")
        getJWTTokenRequest.firstName = MagicBoxApp.loginDetails.firstName
        getJWTTokenRequest.lastName = MagicBoxApp.loginDetails.lastName
        getJWTTokenRequest.tenantId = MagicBoxApp.loginDetails.tenantId.toString()
        getJWTTokenRequest.tenantName = MagicBoxApp.loginDetails.tenantName
        getJWTTokenRequest.userGuid = MagicBoxApp.loginDetails.guid
        getJWTTokenRequest.userName = MagicBoxApp.loginDetails.userName
        getJWTTokenRequest.userSessionId = 0
        getJWTTokenRequest.userType = LoginDetailsManager.getUserRole()
        service.getData(getJWTTokenRequest)
    }

    /**
     * Checks the current token with task 63. A reply with data reports success, while a reply
     * without data or a validation error both lead to callGetJWTToken.
     */
    override fun callValidateJWTToken() {
        try {
            val service = WebManager.getService(63, this)
            service.getData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stores the three ids and sends them as task 71; the reply only hides progress in
     * validateLTIAssociation.
     */
    override fun callLTIAssociationWebService(courseId: String?, artifactId: String?, productId: Int) {
        this.courseId = courseId!!
        this.artifactId = artifactId
        this.productId = productId
        if (MagicBoxApp.getAppInstance().webConstantInstance != null) {
            val service = WebManager.getService(71, this)
            service.getData(this.courseId, this.artifactId, this.productId)
        }
    }

    /**
     * An empty reply is ignored, leaving the view without any callback.
     */
    private fun validateValidateJWTTokenResponse(masterResponse: ValidateJWTTokenResponse?) {
        if (!AppUtil.isObjectEmpty(masterResponse)) {
            if (!AppUtil.isObjectEmpty(masterResponse!!.data)) {
                view.onJWTTokenSuccess(true)
            } else callGetJWTToken()
        }
    }

    /**
     * The token is saved before the view is told, so anything the view starts on success can
     * already read it.
     */
    private fun validateGetJWTTokenResponse(masterResponse: GetJWTTokenResponse?) {
        if (!AppUtil.isObjectEmpty(masterResponse)) {
            PersistenceManager.setJWTToken(masterResponse!!.data!!.token)
            view.onJWTTokenSuccess(true)
        }
    }

    /**
     * For each hotspot entry with a non-empty productId, a type containing the Learnosity constant
     * leads to callLTAssessmentData and a type containing the Exploration constant leads to
     * callLTExplorationData. An exception on any entry, such as a null type, ends the loop and
     * skips the entries after it.
     */
    private fun validateLTHotspotData(masterResponse: ValidateLTHotspotResponse?) {
        try {
            masterResponse?.let {
                if (it.data!!.isNotEmpty()) {
                    (0..it.data!!.lastIndex).forEach { i ->
                        if (it.data!![i].hotspotType!!.contains(AppConstants.Learnosity)) {
                            if (it.data!![i].productId!!.isNotEmpty())
                                callLTAssessmentData(it.data!![i].productId)
                        } else if (it.data!![i].hotspotType!!.contains(AppConstants.Exploration)) {
                            if (it.data!![i].productId!!.isNotEmpty())
                                callLTExplorationData(it.data!![i].productId)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A non-null error takes priority and must parse as an integer, otherwise parseInt throws out
     * of this method. With data, a present userCourseRender stores the activity cookies and
     * processes the course; a null userCourseRender gives the 3508 dialog; no data only hides
     * progress.
     */
    private fun validateGetCourseDetailsResponse(masterResponse: GetCourseTocResponse?) {
        if (masterResponse != null) {
            if (masterResponse.error != null) view.showDialogMessage(Integer.parseInt(masterResponse.error!!), masterResponse.error_description)
            else if (masterResponse.data != null) {
                if (masterResponse.data!!.userCourseRender != null) {
                    PersistenceManager.setActivityCookies(masterResponse)
                    setGetCourseDetailsData(masterResponse)
                } else view.showDialogMessage(3508, AppUtil.getStringResourceByName(R.string.ID_ERROR_CODE_3508_MSG))
            } else if (masterResponse.error != null && masterResponse.error_description != null)
                view.showDialogMessage(Integer.parseInt(masterResponse.error!!), masterResponse.error_description)
            else view.hideProgress()
        }
    }

    /**
     * Takes a course reply through merging, storage, product insertion and display. Any exception
     * thrown directly in this block shows the 3508 dialog; failures inside the started threads and
     * the insertion task do not reach that catch.
     */
    private fun setGetCourseDetailsData(masterResponse: GetCourseTocResponse) {
        try {
            run {
                val gson = Gson()
                courseTitle = masterResponse.data!!.userCourseRender!!.course!!.title!!
                courseBody = masterResponse.data!!.userCourseRender!!.course!!.body.toString()

                // Writes the course body as the book description off the main thread. The book is
                // found through the activity's bd.bookID in bookDataDictionary, and a missing
                // entry throws inside the thread and is only printed.
                object : Thread() {
                    override fun run() {
                        try {
                            val bookData = AppConstants.bookDataDictionary[(getView() as CourseTocActivity).bd.bookID]
                            bookData!!.description = courseBody
                            DBConstants.dbHelper.updateProduct(bookData, false)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }.start()

                // Serializing and re-parsing turns the response into a CourseTocModel by matching
                // JSON field names, giving a separate object tree from masterResponse.
                var courseTocModel = gson.fromJson(gson.toJson(masterResponse), CourseTocModel::class.java)
                // A null result means this course has not been stored yet.
                if (DBConstants.dbHelper.getCourseData(courseTocModel.data!!.userCourseRender!!.course!!.id) == null) {
                    AppLogs.e("storedCourse", "null")
                    val downloadedIDs = DBConstants.dbHelper.allDownloads
                    // With no downloads the merge is skipped, so items keep the server progress
                    // and the rewrite below then changes each 0 to -1.
                    if (downloadedIDs.size > 0) {
                        updateCourseModel(courseTocModel.data!!.userCourseRender!!.course!!.courseTocList, downloadedIDs)
                    }
                    val jsonData = gson.toJson(courseTocModel)
                    // Every "progress":0 in the JSON text becomes "progress":-1, so a course item
                    // reading 0 from the server is stored and shown as -1.
                    val updatedData = jsonData.replace("\"progress\":0".toRegex(), "\"progress\":-1")
                    // The re-parsed model is the one both stored and sent to the view, so the view
                    // also sees the -1 values.
                    courseTocModel = gson.fromJson(updatedData, CourseTocModel::class.java)
                    val storeCourseTocThread = SetCourseDetailsInsertThread(courseTocModel, updatedData)
                    storeCourseTocThread.start()
                } else {
                    AppLogs.e("storedCourse", "not null")
                    // For a stored course the merge always runs, even with an empty download list;
                    // with no downloads every asset item is reset to progress -1, not downloaded
                    // and no local path.
                    val downloadedIDs = DBConstants.dbHelper.allDownloads
                    updateCourseModel(courseTocModel.data!!.userCourseRender!!.course!!.courseTocList, downloadedIDs)

                    val jsonData = gson.toJson(courseTocModel)
                    // Here the merged JSON is stored without the progress rewrite.
                    val updateCourseTocThread = SetCourseDetailsInsertThread(courseTocModel, jsonData)
                    updateCourseTocThread.start()
                }
                // Insertion runs asynchronously on a new list holding the same items. The view
                // receives the model on the next line, before insertion finishes.
                insertArtifactIntoProductsTable = InsertArtifactIntoProductsTable(this)
                // toMutableList gives the task its own list over the same items. The non-null
                // assertion throws when any level is null, which shows the 3508 dialog below.
                insertArtifactIntoProductsTable!!.execute(courseTocModel.data?.userCourseRender?.course?.courseTocList?.toMutableList()!!)
                view.onGetCourseTocSuccess(courseTocModel, courseTocModel.data!!.userCourseRender!!.course!!.courseTocList)
            }
        } catch (e: Exception) {
            view.showDialogMessage(3508, AppUtil.getStringResourceByName(R.string.ID_ERROR_CODE_3508_MSG))
            e.printStackTrace()
        }
    }


    /**
     * Walks the course tree and writes the local download state into the first asset of each item,
     * changing the items in place and returning the same list. MENU and PAGE items only pass the
     * walk to their children. A null list throws at the assertion below.
     */
    private fun updateCourseModel(courseToc: List<CourseTocModel.CourseToc>?, downloadedIDs: ArrayList<String>): List<CourseTocModel.CourseToc> {
        // Theme ids already present in the reader database, read again on every recursive call.
        val readerThemeIDs = NativeReaderDatabaseHandler.getInstance(view as CourseTocActivity).readerThemeIDs
        @Suppress("NAME_SHADOWING")
        val courseToc = courseToc!!

        for (i in courseToc.indices) {
            if (!courseToc[i].type.equals("MENU", ignoreCase = true) && !courseToc[i].type.equals("PAGE", ignoreCase = true)) {

                if (courseToc[i].assetCourse != null && courseToc[i].assetCourse!!.isNotEmpty()) {
                    // This is the key used to find a product row. MB_LIBRARY assets use their
                    // productId (1234 gives "1234", 0 gives ""), and other assets use the asset
                    // id. The same rule in insertArtifactIntoProductsTable must stay in step, or rows
                    // written there won't be found here.
                    val id = if (courseToc[i].assetCourse!![0].libraryTypeEnum.equals("MB_LIBRARY", ignoreCase = true))
                        if (courseToc[i].assetCourse!![0].productId != 0) courseToc[i].assetCourse!![0].productId.toString() else ""
                    else courseToc[i].assetCourse!![0].id
                    // downloadedIDs comes from allDownloads, so only products with a download
                    // record take the stored values below.
                    if (downloadedIDs.contains(id)) {
                        AppLogs.e("contains download id $id")
                        if (courseToc[i].assetCourse!!.isNotEmpty()) {
                            val bookData = DBConstants.dbHelper.getBookData(id)

                            // Local progress, extraction flag and path replace the server values
                            // for this asset.
                            courseToc[i].assetCourse!![0].progress = bookData.progress
                            courseToc[i].assetCourse!![0].isDownloaded = bookData.isProductExtracted
                            courseToc[i].assetCourse!![0].localPath = bookData.productLocalPath

                            // When the course's reader theme differs from the stored one, the
                            // book's theme id and version are always taken from the course. A
                            // theme already in readerThemeIDs needs nothing more; any other starts
                            // the theme download flow through HomeActivity.context, which must
                            // hold a HomeActivity or the cast throws and is printed.
                            if (courseToc[i].assetCourse!![0].readerThemeId!! != bookData.readerThemeId) {
                                try {
                                    Log.e("student Theme Update", "Theme updating on sync or login")
                                    if (readerThemeIDs.contains(courseToc[i].assetCourse!![0].readerThemeId!!)) {
                                        bookData.readerThemeId = courseToc[i].assetCourse!![0].readerThemeId
                                        bookData.readerThemeVersion = courseToc[i].assetCourse!![0].readerThemeVersion
                                    } else {
                                        bookData.readerThemeId = courseToc[i].assetCourse!![0].readerThemeId
                                        bookData.readerThemeVersion = courseToc[i].assetCourse!![0].readerThemeVersion
                                        // A dictionary holding only this book, so
                                        // getThemesToUpdateForUser considers this one product.
                                        val bookDataDictionary = HashMap<String, BookData>()
                                        bookDataDictionary[bookData.bookID] = bookData
                                        NativeReaderDatabaseHandler.getInstance(HomeActivity.context as HomeActivity)
                                            .getThemesToUpdateForUser(bookDataDictionary, HomeActivity.context as HomeActivity)
                                        (HomeActivity.context as HomeActivity).checkThemeDownloadTask()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }

                            // When the versions differ, the stored version goes into
                            // contentVersion and the course's one into newContentVersion. For
                            // example, stored "2" and course "3" give contentVersion "2" and
                            // newContentVersion "3".
                            if (bookData.contentVersion != courseToc[i].assetCourse!![0].contentVersion) {
                                val serverContentVersion = courseToc[i].assetCourse!![0].contentVersion
                                courseToc[i].assetCourse!![0].contentVersion = bookData.contentVersion
                                courseToc[i].assetCourse!![0].setNewContentVersion(serverContentVersion)
                            } else {
                                // With equal versions the stored pending newContentVersion is
                                // carried into the course item.
                                courseToc[i].assetCourse!![0].contentVersion = bookData.contentVersion
                                courseToc[i].assetCourse!![0].setNewContentVersion(bookData.newContentVersion)
                            }
                        }
                    } else {
                        // Assets with no download record are shown as not downloaded, with
                        // progress -1 and no local path.
                        courseToc[i].assetCourse!![0].progress = -1
                        courseToc[i].assetCourse!![0].isDownloaded = false
                        courseToc[i].assetCourse!![0].localPath = null
                    }
                }
                // Children of an asset item are walked inside a try, so a null child list there is
                // only printed. For MENU and PAGE items the same call below has no try, so a null
                // child list there throws out of the whole walk.
                try {
                    if (courseToc[i].courseTocList!!.isNotEmpty()) {
                        updateCourseModel(courseToc[i].courseTocList, downloadedIDs)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                updateCourseModel(courseToc[i].courseTocList, downloadedIDs)
            }
        }

        return courseToc
    }


    /**
     * Walks the course tree and, for each item that is not MENU or PAGE, builds a BookData, then
     * inserts or updates its product row and records it in tocDataDictionary and
     * LatestAssessmentModifiedTime under its bookID. Each item has its own try, so one failing
     * item does not stop its siblings or its children.
     */
    fun insertArtifactIntoProductsTable(courseToc: List<CourseTocModel.CourseToc>?) {

        for (i in courseToc!!.indices) {

            if (!(courseToc[i].type.equals("MENU", ignoreCase = true) || courseToc[i].type.equals("PAGE", ignoreCase = true))) {
                try {
                    // A fresh BookData for each item; fields not set below keep the defaults of
                    // BookData.
                    val bookData = BookData()
                    bookData.downloadID = courseToc[i].id
                    bookData.bookName = courseToc[i].displayTitle

                    // LINK, ASSESSMENT and EXTERNAL_TOOL items are keyed by their own toc id and
                    // use properties.linkURL as the download path, with size 0 and an empty
                    // description.
                    if (courseToc[i].type.equals("LINK", ignoreCase = true) ||
                            courseToc[i].type.equals("ASSESSMENT", ignoreCase = true) ||
                            courseToc[i].type.equals("EXTERNAL_TOOL", ignoreCase = true)) {
                        bookData.bookID = courseToc[i].id
                        bookData.productType = courseToc[i].type
                        bookData.bookType = courseToc[i].type
                        bookData.zipDownloadPath = courseToc[i].properties!!.linkURL
                        bookData.totalSize = 0
                        bookData.description = ""
                    } else {

                        // A null assetCourse throws. The entry's catch below skips it, but its
                        // children are still processed.
                        if (courseToc[i].assetCourse!!.isNotEmpty()) {
                            if (courseToc[i].assetCourse!![0].libraryTypeEnum
                                            .equals("MB_LIBRARY", ignoreCase = true)) {
                                // An MB_LIBRARY asset with productId 0 sets neither bookID nor
                                // mbProductID, so they keep their BookData defaults.
                                if (courseToc[i].assetCourse!![0].productId != 0) {
                                    bookData.bookID = courseToc[i].assetCourse!![0].productId.toString()
                                    bookData.mbProductID = courseToc[i].assetCourse!![0].productId.toString()
                                }
                            } else {
                                bookData.bookID = courseToc[i].assetCourse!![0].id
                                bookData.mbProductID = courseToc[i].assetCourse!![0].productId.toString()
                            }

                            bookData.productType = courseToc[i].assetCourse!![0].assetType
                            bookData.bookType = courseToc[i].assetCourse!![0].assetType

                            // ACTIVITY assets use their link URL when it is not empty and fall
                            // back to the asset path; other asset types always use the path.
                            if (courseToc[i].assetCourse!![0].assetType.equals("ACTIVITY", ignoreCase = true)) {
                                if (courseToc[i].assetCourse!![0]
                                                .properties!!.linkURL!!.isNotEmpty()) bookData.zipDownloadPath = courseToc[i].assetCourse!![0].properties!!.linkURL
                                else bookData.zipDownloadPath = courseToc[i].assetCourse!![0].path
                            } else bookData.zipDownloadPath = courseToc[i].assetCourse!![0].path

                            bookData.totalSize = courseToc[i].assetCourse!![0].size.toInt()
                            bookData.description = courseToc[i].assetCourse!![0].description
                            bookData.contentAesKey = courseToc[i].assetCourse!![0].contentAesKey
                            bookData.ThumbnailVersion = courseToc[i].assetCourse!![0].thumbnailVersion.toString()
                            AppLogs.e("ThumbnailVersion " + bookData.ThumbnailVersion + " for " + bookData.bookName)
                            //Assigning the Reader Theme ID and Reader Theme Version
                            bookData.readerThemeId = courseToc[i].assetCourse!![0].readerThemeId

                            val themeVersion = courseToc[i].assetCourse!![0].readerThemeVersion
                            bookData.readerThemeVersion = themeVersion
                            bookData.contentVersion = courseToc[i].assetCourse!![0].contentVersion
                            bookData.forceUpdate = courseToc[i].assetCourse!![0].forceUpdate().toString()

                            bookData.gridThumbnailPath = courseToc[i].assetCourse!![0].thumbnailImage.toString()
                            bookData.assignmentModifiedDate = courseToc[i].assetCourse!![0].assignmentModifiedDate
                        }
                    }

                    // Decided from the fields set so far, before the defaults below overwrite any
                    // of them.
                    val isExtResource = AppUtil.isExternalResourceProduct(bookData)
                    bookData.lastModified = Calendar.getInstance().time
                    bookData.UDID = AppUtil.getDeviceUUID()
                    bookData.authorName = ""
                    bookData.metaData = ""
                    bookData.isbn10 = ""
                    bookData.isbn13 = ""
                    bookData.readingLevel = ""
                    bookData.listThumbnailPath = ""

                    bookData.totalContent = 0
                    bookData.SYSDate = ""
                    bookData.SUBStartDate = ""
                    bookData.SUBExpiryDate = ""
                    bookData.productOrder = 0
                    bookData.abc = arrayListOf()
                    bookData.filterArray = arrayListOf()
                    bookData.launchToolId = ""
                    bookData.launchToolType = ""
                    bookData.theme = 0

                    try {
                        // A blank content version is stored as "no_version"
                        if (bookData.contentVersion != null && bookData.contentVersion!!.trim { it <= ' ' } == "") bookData.contentVersion = "no_version"
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    bookData.isAvlToTeachers = 0
                    bookData.folder = ""
                    bookData.parent = ""
                    bookData.ageFrom = ""
                    bookData.ageTo = ""
                    bookData.publisherTitle = ""
                    bookData.contentGroupName = ""
                    bookData.earlyInterventionLevelTitle = ""
                    bookData.draLevelDisplayName = ""
                    bookData.gradeFromName = ""
                    bookData.gradeToName = ""
                    bookData.guidedReadingLevelTitle = ""
                    bookData.languageTitle = ""
                    bookData.themeDisplayName = ""
                    bookData.subject = ""
                    bookData.subject2 = ""
                    bookData.genreNames = ""

                    bookData.isFavorite = ""
                    bookData.isAssigned = ""
                    bookData.favoriteModifiedTime = ""
                    bookData.offlineDays = ""

                    if (isExtResource) {
                        // Stripping the quotes leaves EXT_RESOURCE as the local path, and the
                        // product is marked downloaded and extracted so it needs no download.
                        bookData.productLocalPath = "'EXT_RESOURCE'".replace("'", "")
                        bookData.isBookDownload = true
                        bookData.setProductExtracted("TRUE")
                    }

                    // Items without an asset are keyed by their toc id. An existing row keeps its
                    // local progress, extraction state, path and content versions, while the other
                    // fields come from the server.
                    if (courseToc[i].assetCourse!!.isEmpty()) {
                        val storedBookData = DBConstants.dbHelper.getBookData(courseToc[i].id)
                        HomePresenter.LatestAssessmentModifiedTime[bookData.bookID] = bookData.assignmentModifiedDate
                        AppConstants.tocDataDictionary[bookData.bookID] = bookData
                        if (storedBookData == null) {
                            DBConstants.dbHelper.insertProduct(bookData)
                        } else {
                            bookData.progress = storedBookData.progress
                            bookData.setProductExtracted(storedBookData.isProductExtracted.toString())


                            // The local path is copied only when the stored product was extracted;
                            // otherwise the value set earlier in this method stays.
                            if (storedBookData.isProductExtracted) {
                                bookData.productLocalPath = storedBookData.productLocalPath
                                bookData.setProductExtracted("true")
                            }
                            bookData.contentVersion = storedBookData.contentVersion
                            bookData.newContentVersion = storedBookData.newContentVersion
                            DBConstants.dbHelper.updateProduct(bookData, false)
                        }
                        HomePresenter.LatestAssessmentModifiedTime[bookData.bookID] = bookData.assignmentModifiedDate
                        AppConstants.tocDataDictionary[bookData.bookID] = bookData
                    } else {
                        // The lookup key follows the same rule as updateCourseModel, so both find
                        // the same row for an item.
                        val id = if (courseToc[i].assetCourse!![0].libraryTypeEnum.equals("MB_LIBRARY", true)) {
                            if (courseToc[i].assetCourse!![0].productId != 0) courseToc[i].assetCourse!![0].productId.toString() else ""
                        } else {
                            courseToc[i].assetCourse!![0].id
                        }
                        val storedBookData = DBConstants.dbHelper.getBookData(id)
                        if (storedBookData != null) {
                            bookData.progress = storedBookData.progress
                            bookData.setProductExtracted(storedBookData.isProductExtracted.toString())
                            if (storedBookData.isProductExtracted) {
                                bookData.productLocalPath = storedBookData.productLocalPath
                                // Falls back to bookType when productType is null, which decides
                                // whether this product is tracked as a downloaded eBook or ePub.
                                val mProductType = try {
                                    if (storedBookData.productType != null) storedBookData.productType else storedBookData.bookType
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    storedBookData.bookType
                                }

                                // Downloaded eBooks and ePubs are tracked for assessment and hotspot updates
                                if (mProductType!!.trim { it <= ' ' }.equals("eBook", ignoreCase = true) || mProductType.trim { it <= ' ' }.equals("ePub", ignoreCase = true)) {
                                    downloadedProductID.add(id!!)
                                }
                            }
                            // The stored download path and name win over the server values, and an
                            // empty server thumbnail path keeps the stored one.
                            bookData.zipDownloadPath = storedBookData.zipDownloadPath
                            bookData.bookName = storedBookData.bookName
                            if (bookData.gridThumbnailPath == "") {
                                bookData.gridThumbnailPath = storedBookData.gridThumbnailPath
                            }
                            // A changed thumbnail version deletes the cached image files under
                            // both thumbnail paths and the memory cache, then downloads the new
                            // image to the library thumbnail path. For example, a stored version 2
                            // and a server version 3 trigger one new download.
                            if (bookData.ThumbnailVersion != storedBookData.ThumbnailVersion) {
                                AppLogs.e("book name for thumbnail " + bookData.bookName + " previous " + storedBookData.ThumbnailVersion + " new " + bookData.ThumbnailVersion)
                                AppUtil.deleteFile(AppConstants.productThumbnailLibraryPath + storedBookData.bookID + AppConstants.pngExtension)
                                AppUtil.deleteFile(AppConstants.productThumbnailAssignmentPath + storedBookData.bookID + AppConstants.pngExtension)
                                ImageCache.deleteImage(AppConstants.productThumbnailLibraryPath + storedBookData.bookID + AppConstants.pngExtension)
                                val productThumbnailDownloadRequest = ProductThumbnailDownloadRequest()
                                productThumbnailDownloadRequest.bookID = bookData.bookID
                                productThumbnailDownloadRequest.gridThumbnailPath = bookData.gridThumbnailPath
                                productThumbnailDownloadRequest.localUrl = AppConstants.productThumbnailLibraryPath + bookData.bookID + AppConstants.pngExtension
                                val imageDownloadThread = ImageDownloadThread(bookData.ThumbnailVersion, productThumbnailDownloadRequest)
                                imageDownloadThread.execute(bookData.gridThumbnailPath, productThumbnailDownloadRequest.localUrl, bookData.bookID, "Thumbnails")
                            }
                            storedBookData.ThumbnailVersion = bookData.ThumbnailVersion
                            // The merged bookData, not the stored row, is what gets written.
                            DBConstants.dbHelper.updateProduct(bookData, false)
                        } else {
                            // New products are inserted exactly as built above.
                            DBConstants.dbHelper.insertProduct(bookData)
                        }
                        HomePresenter.LatestAssessmentModifiedTime[bookData.bookID] = bookData.assignmentModifiedDate
                        AppConstants.tocDataDictionary[bookData.bookID] = bookData
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                // Children of an asset item are processed after the item itself, and a null child
                // list is only printed.
                try {
                    if (courseToc[i].courseTocList!!.isNotEmpty()) {
                        insertArtifactIntoProductsTable(courseToc[i].courseTocList)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // MENU and PAGE items add no row themselves, only their children are processed.
                insertArtifactIntoProductsTable(courseToc[i].courseTocList)
            }
        }

        // This block runs at the end of every call, recursive calls for child lists included, so
        // it fires once per nested list and sees only the ids collected so far. ArrayList.remove
        // drops one occurrence per call, so a tag added here several times needs as many removals
        // before pendingLTCalls is empty.
        try {
            // Each enabled LT_ASSESSMENT flag adds one tag and sends the hotspot check with the
            // ids collected so far.
            if (PersistenceManager.getLTHotspotsState("LT_ASSESSMENT")) {
                pendingLTCalls.add("LT_ASSESSMENT")
                callLTHotspot()

            }

            // One LT_WEBLINK tag is added for the whole loop, while each successful weblink reply
            // removes one tag.
            if (PersistenceManager.getLTHotspotsState("LT_WEBLINK")) {
                pendingLTCalls.add("LT_WEBLINK")
                // One weblink request is sent per collected id, so ids listed twice are requested
                // twice.
                for (i in downloadedProductID.indices) {
                    callLTWebLinkData(downloadedProductID[i])
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Cancels only a task that is RUNNING and also sets its isCancelled flag; a finished or
     * pending task is left as it is.
     */
    fun cancelInsertArtifactIntoProductsTable() {
        try {
            if (insertArtifactIntoProductsTable != null) {
                if (insertArtifactIntoProductsTable!!.status == CoroutineAsyncTask.Status.RUNNING) {
                    insertArtifactIntoProductsTable!!.cancel(true)
                    insertArtifactIntoProductsTable!!.isCancelled = true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Public entry point; it depends on downloadedProductID, so it only has work to do after
     * insertion has run.
     */
    fun updateAssessments() {
        updateAssessmentsFromDownloadedBooks()
    }

    /**
     * TO update individual assessments for each downloaded book
     */
    private fun updateAssessmentsFromDownloadedBooks() {
        try {
            AppLogs.e("---->Count", "" + downloadedProductID.size)
            if (downloadedProductID.size == 0) {
                view.hideProgress()
                return
            }
            try {
                view.showProgress()
                view.updateProgress(AppUtil.getStringResourceByName(R.string.UPDATING_ASSESSMENTS))
                for (i in downloadedProductID.indices) {
                    // A missing product row makes bookData null, and the next line then throws
                    // into the catch below, which stops the loop and hides progress.
                    val bookData = DBConstants.dbHelper.getBookData(downloadedProductID[i])
                    if (HomePresenter.LatestAssessmentModifiedTime.containsKey(bookData.bookID)) {
                        val assignmentModifiedDate = bookData.assignmentModifiedDate ?: ""
                        try {
                            if (!assignmentModifiedDate.trim { it <= ' ' }
                                            .equals(HomePresenter.LatestAssessmentModifiedTime[bookData.bookID]!!.trim { it <= ' ' }, ignoreCase = true)) getAssessmentJsonData(bookData)
                            else Handler(Looper.getMainLooper()).postDelayed({ view.hideProgress() }, 300)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            view.hideProgress()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                view.hideProgress()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            view.hideProgress()
        }
    }

    /**
     * Runs only when the tenant allows assessments. The hotspot request (task 12) needs
     * webConstantInstance, while the question request is attempted regardless and checks it
     * itself.
     */
    private fun getAssessmentJsonData(bd: BookData) {
        if (TenantSettingsManager.getInstance().isAssessmentVisible) {
            val webConstantInstance = MagicBoxApp.getAppInstance().webConstantInstance
            val assessmentHotspotDownloadRequest = AssessmentHotspotDownloadRequest()
            assessmentHotspotDownloadRequest.bookID = bd.bookID
            if (webConstantInstance != null) {
                val service = WebManager.getService(12, this)
                service.getData(assessmentHotspotDownloadRequest)
            }
            callAssessmentQuestionsService(bd)
        }
    }

    /**
     * Sends task 50 for the book; its reply handler is the one that hides progress for this pair
     * of requests.
     */
    private fun callAssessmentQuestionsService(bd: BookData) {
        if (TenantSettingsManager.getInstance().isAssessmentVisible) {
            val webConstantInstance = MagicBoxApp.getAppInstance().webConstantInstance
            val assessmentHotspotDownloadRequest = AssessmentHotspotDownloadRequest()
            assessmentHotspotDownloadRequest.bookID = bd.bookID
            if (webConstantInstance != null) {
                val service = WebManager.getService(50, this)
                service.getData(assessmentHotspotDownloadRequest)
            }
        }
    }

    /**
     * Requests LT hotspot data for the downloaded products.
     */

    private fun callLTHotspot() {
        // Builds one entry per collected product with the last update time read from the offline
        // database, dropping entries whose time prints as an empty string. The request is sent
        // even when no entry is left, and its reply arrives as task 79.
        try {
            val request = ValidateLTHotspotDataRequest()
            val product = ArrayList<LTProductId>()
            for (i in downloadedProductID.indices) {
                val ltProductId = LTProductId()
                ltProductId.id = downloadedProductID[i]

                ltProductId.assessmentModifiedDate = ReadOfflineDatabaseHandler.getInstance(view as Context).getLastUpdatedTime(downloadedProductID[i])
                if (ltProductId.assessmentModifiedDate.toString().isNotEmpty())
                    product.add(ltProductId)
            }
            request.productIds = product

            val service = WebManager.getService(79, this)
            service.getData(request)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests the LT assessment data of a product.
     *
     */
    fun callLTAssessmentData(bookID: String?) {
        // Sends task 76 with the book id and that book's last update time from the offline
        // database. The view must be a CourseTocActivity for this cast.
        if (MagicBoxApp.getAppInstance().webConstantInstance != null) {
            val service = WebManager.getService(76, this)
            service.getData(bookID, ReadOfflineDatabaseHandler.getInstance(view as CourseTocActivity).getLastUpdatedTime(bookID))
        }
    }

    /**
     * Requests the LT exploration data of a product.
     *
     */
    fun callLTExplorationData(bookID: String?) {
        // Sends task 80 with the same arguments as the assessment request; any failure, including
        // a failed cast of the view, is only printed.
        try {
            if (MagicBoxApp.getAppInstance().webConstantInstance != null) {
                WebManager.getService(80, this)?.getData(bookID, ReadOfflineDatabaseHandler.getInstance(view as Context).getLastUpdatedTime(bookID))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends task 77 with only the book id; the reply is handled by
     * validateLTWeblinkHotspotDownloadResponse.
     */
    fun callLTWebLinkData(bookID: String?) {
        if (MagicBoxApp.getAppInstance().webConstantInstance != null) {
            val service = WebManager.getService(77, this)
            service.getData(bookID)
        }
    }

    /**
     * Only a 200 code is processed: the reply is re-serialized to JSON, parsed into hotspot items
     * and stored. When the first item's contentId has a latest time, that time becomes the stored
     * assignment date, so the next updateAssessments finds the dates equal and skips the book. An
     * empty list throws at index 0 and is only printed.
     */
    fun validateAssessmentHotspotDownloadResponse(response: AssessmentHotspotDownloadResponse) {
        try {
            if (!AppUtil.isObjectEmpty(response)) {
                if (AppUtil.isEqual(response.innerObjects!!.code, 200)) {
                    val jsonObject = Gson().toJson(response)
                    val assessmentDataList = AssessmentJsonParser().parseServerResponse(jsonObject)
                    ReadOfflineDatabaseHandler.getInstance(view as Context).insertAssessmentsHotSpotInfo(assessmentDataList)
                    if (HomePresenter.LatestAssessmentModifiedTime.containsKey(assessmentDataList[0].contentId)) {
                        val bd = DBConstants.dbHelper.getBookData(assessmentDataList[0].contentId)
                        bd.assignmentModifiedDate = HomePresenter.LatestAssessmentModifiedTime[bd.bookID]!!.trim { it <= ' ' }
                        DBConstants.dbHelper.updateProduct(bd, true)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Parses and stores the question hotspots the same way, then hides progress whether or not
     * parsing succeeded.
     */
    fun validateAssessmentHotspotDownloadQuestionResponse(response: AssessmentHotspotDownloadResponse) {
        try {
            if (!AppUtil.isObjectEmpty(response)) {
                if (AppUtil.isEqual(response.innerObjects!!.code, 200)) {
                    val jsonObject = Gson().toJson(response)
                    val assessmentDataList: ArrayList<AssessmentVO> = AssessmentJsonParser().parseServerResponse(jsonObject)
                    ReadOfflineDatabaseHandler.getInstance(view as Context).insertAssessmentsHotSpotInfo(assessmentDataList)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        view.hideProgress()
    }


    /**
     * Only hides progress; nothing in the association reply is read.
     */
    private fun validateLTIAssociation(masterResponse: LTIAssociationModel?) {
        try {
            if (!AppUtil.isObjectEmpty(masterResponse)) {
                view.hideProgress()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        view.hideProgress()
    }

    /**
     * Parses a Learnosity reply, stores its items and downloads their icons, then removes one
     * LT_ASSESSMENT tag. An empty reply skips all of that but still hides progress.
     */
    fun validateLTAssessmentHotspotDownloadResponse(response: LTAssessmentResponse?) {
        if (!AppUtil.isObjectEmpty(response)) {
            val jsonObject = Gson().toJson(response)
            val parser = AssessmentJsonParser()
            val assessmentDataList: ArrayList<AssessmentVO> = parser.parseLTLearnosityServerResponse(jsonObject, AppConstants.Learnosity)
            ReadOfflineDatabaseHandler.getInstance(view as Context).insertAssessmentsHotSpotInfo(assessmentDataList)
            parser.downloadLTIcons(assessmentDataList)
            pendingLTCalls.remove("LT_ASSESSMENT")
            if (pendingLTCalls.size == 0) {

                deleteUsedLTFile()
            }
        }
        view.hideProgress()
    }

    /**
     * Handles the exploration reply like the Learnosity one but parses with the Exploration type,
     * and does not hide progress.
     */
    fun validateLTExplorationHotspotDownloadResponse(response: LTAssessmentResponse?) {
        if (!AppUtil.isObjectEmpty(response)) {
            val jsonObject = Gson().toJson(response)
            val parser = AssessmentJsonParser()
            val assessmentDataList: ArrayList<AssessmentVO> = parser.parseLTLearnosityServerResponse(jsonObject, AppConstants.Exploration)
            ReadOfflineDatabaseHandler.getInstance(view as Context).insertAssessmentsHotSpotInfo(assessmentDataList)
            parser.downloadLTIcons(assessmentDataList)
            pendingLTCalls.remove("LT_ASSESSMENT")
            if (pendingLTCalls.size == 0) deleteUsedLTFile()

        }

    }

    /**
     * Deletes downloaded LT images that are no longer referenced in the database.
     */
    private fun deleteUsedLTFile() {
        val executor = Executors.newFixedThreadPool(1) as ThreadPoolExecutor

        executor.execute {
            try {
                val rs: ArrayList<String> = ReadOfflineDatabaseHandler.getInstance(getView() as Context).getAllThumbnailPath()

                Log.d("Files", "Path: " + AppConstants.ReaderImageDownloadPath)
                val directory = File(AppConstants.ReaderImageDownloadPath)
                val files = ArrayList((directory.list()!!).toList())
                files.removeAll(rs.toSet())
                for (i in files.indices) {

                    Log.d("Files to be deleted", "FileName:" + files[i])
                    File(AppConstants.ReaderImageDownloadPath + files[i]).delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        executor.shutdown()
    }

    /**
     * The annotation code arrives as a string and is converted before comparing with 200; a
     * non-numeric or null code throws, and the catch hides progress. Only a 200 reply stores
     * items, downloads icons and removes one LT_WEBLINK tag.
     */
    fun validateLTWeblinkHotspotDownloadResponse(response: LTWeblinkResponse) {
        try {
            if (!AppUtil.isObjectEmpty(response)) {
                if (AppUtil.isEqual(response.annotations!!.code!!.toInt(), 200)) {
                    val jsonObject = Gson().toJson(response)
                    val parser = AssessmentJsonParser()
                    val assessmentDataList: ArrayList<AssessmentVO> = parser.parseLTWeblinkServerResponse(jsonObject)
                    ReadOfflineDatabaseHandler.getInstance(view as Context).insertAssessmentsHotSpotInfo(assessmentDataList)
                    parser.downloadLTIcons(assessmentDataList)
                    pendingLTCalls.remove("LT_WEBLINK")
                    if (pendingLTCalls.size == 0) deleteUsedLTFile()
                }
            }
            view.hideProgress()
        } catch (e: Exception) {
            e.printStackTrace()
            view.hideProgress()
        }
    }
}
