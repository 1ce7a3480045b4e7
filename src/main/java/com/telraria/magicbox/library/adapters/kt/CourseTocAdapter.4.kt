package com.telraria.magicbox.library.adapters.kt

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.telraria.magicbox.R
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.database.BookData
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.download.DownloadAllJobIntentService
import com.telraria.magicbox.download.DownloadsInsideModel
import com.telraria.magicbox.library.activities.CourseTocActivity
import com.telraria.magicbox.library.model.kt.CourseTocModel

class CourseTocAdapter(
    private var mContext: Context,
    private var mCourseTOC: List<CourseTocModel.CourseToc>,
    private var isCourseLocked: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var downloadedCount = 0
    private var isDownloading = false
    private var totalCount = 0
    private var totalDownloadableCount = 0
    private var downloadsInsideModel = DownloadsInsideModel()


    // Shows the locked alert, or starts the artifact download when the item is unlocked
    private fun clickedOnDownloadArtifact(position: Int, bd: BookData?) {
        try {
            // Locked items only show the alert. In the message, "*** " is removed and "###" is
            // replaced by the item title.
            if (getLockStatus(mCourseTOC[position], isCourseLocked)) {
                val replacingString = AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_LOCKED_TEXT).replace("*** ", "")
                UIUtil.showAlertDialog(
                    mContext,
                    -1,
                    AppUtil.getStringResourceByName(R.string.app_name),
                    replacingString.replace("###", AppUtil.printAllCharacters(mCourseTOC[position].displayTitle)),
                    null,
                    null,
                    null,
                    null,
                    null,
                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                    false
                )
                return
            }
            // A null bd does nothing once the lock check has passed.
            if (bd != null) {
                // Internet is checked only when the book has no local path, is not extracted and
                // is not already in productDownloads. In every other case downloadArtifact is
                // called directly.
                if (bd.productLocalPath == null && !bd.isProductExtracted && !AppConstants.productDownloads.contains(bd.bookID)) {
                    if (AppUtil.isInternetAvailableOnDevice()) {
                        downloadArtifact(
                            bd,
                            mCourseTOC[position].indexHash,
                            AppUtil.printAllCharacters(mCourseTOC[position].displayTitle)
                        )
                    } else {
                        UIUtil.showAlertDialog(
                            mContext,
                            -1,
                            AppUtil.getStringResourceByName(R.string.app_name),
                            AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                            null,
                            null,
                            null,
                            null,
                            null,
                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                            false
                        )
                    }
                } else {
                    downloadArtifact(
                        bd,
                        mCourseTOC[position].indexHash,
                        AppUtil.printAllCharacters(mCourseTOC[position].displayTitle)
                    )
                }
            }
        } catch (e: Exception) {
            // Any failure, including a position outside mCourseTOC, is only logged, and the click
            // has no effect.
            e.printStackTrace()
        }
    }

    override fun getItemCount() = mCourseTOC.size

    override fun getItemViewType(position: Int): Int {
        var viewType = 1
        if (mCourseTOC[position].type.equals("MENU", ignoreCase = true) || mCourseTOC[position].type.equals("PAGE", ignoreCase = true)) {
            // MENU and PAGE rows use view type 1. Any type not listed here falls back to 2.
            viewType = 1
        } else if (mCourseTOC[position].type.equals("ARTIFACT", ignoreCase = true)
            || mCourseTOC[position].type.equals("ASSESSMENT", ignoreCase = true)
            || mCourseTOC[position].type.equals("LINK", ignoreCase = true)
            || mCourseTOC[position].type.equals("TEMPLATE", ignoreCase = true)
            || mCourseTOC[position].type.equals("web_link", ignoreCase = true)
            || mCourseTOC[position].type.equals("EXTERNAL_TOOL", ignoreCase = true)
        ) {
            // Content types with nested entries get view type 3, and those without get 2. A null
            // courseTocList throws for these types.
            viewType = if (mCourseTOC[position].courseTocList!!.isNotEmpty()) {
                3
            } else {
                2
            }
        } else {
            viewType = 2
        }
        return viewType
    }

    fun resetDownloadAndTotalItemInside() {
        totalDownloadableCount = 0
        downloadedCount = 0
        totalCount = 0
        isDownloading = false
        downloadsInsideModel = DownloadsInsideModel()
    }

    // TO GET DOWNLOADED AND TOTAL COUNTS
    fun getDownloadedAndTotalItemsInside(courseTocList: List<CourseTocModel.CourseToc?>?): DownloadsInsideModel {
        var i = 0
        // The counters are fields rather than locals, so recursive calls add to the same totals
        // and the same model is returned. Call resetDownloadAndTotalItemInside before each fresh
        // count, or the totals of earlier calls are added again.
        val j = courseTocList!!.size - 1
        while (i <= j) {
            // MENU and PAGE entries are only containers. They add nothing to any count and are
            // walked for their children.
            if (courseTocList[i]!!.type.equals("MENU", ignoreCase = true)) {
                getDownloadedAndTotalItemsInside(courseTocList[i]!!.courseTocList)
            } else if (courseTocList[i]!!.type.equals("PAGE", ignoreCase = true)) {
                getDownloadedAndTotalItemsInside(courseTocList[i]!!.courseTocList)
            } else {
                try {
                    // Every other entry adds to totalCount, including LINK, ASSESSMENT and
                    // EXTERNAL_TOOL. For example, a MENU holding one downloaded ARTIFACT and one
                    // LINK gives totalCount 2, downloadedCount 1 and at most 1 downloadable item.
                    totalCount++
                    // count only unlocked, downloadable items
                    if (!courseTocList[i]!!.type.equals("LINK", ignoreCase = true)
                        && !courseTocList[i]!!.type.equals("ASSESSMENT", ignoreCase = true)
                        && !courseTocList[i]!!.type.equals("EXTERNAL_TOOL", ignoreCase = true)
                    ) {
                            if (!getLockStatus(courseTocList[i]!!, isCourseLocked)) {
                                if (getActivityDownloadable(courseTocList[i]!!)) {
                                    totalDownloadableCount++
                                }
                            }
                    }
                    // Only the first asset of an entry is used. A null assetCourse throws here and
                    // is caught, after totalCount has already been incremented.
                    if (!courseTocList[i]!!.assetCourse!!.isEmpty()) {
                        if (courseTocList[i]!!.assetCourse!![0].isDownloaded) {
                            downloadedCount++
                        }
                        if (courseTocList[i]!!
                                .assetCourse!![0].libraryTypeEnum
                                .equals("MB_LIBRARY", ignoreCase = true)
                        ) {
                            // MB_LIBRARY assets are matched in productDownloads by their numeric
                            // productId as a string, where 0 means no product. Other assets are
                            // matched by their id.
                            if (courseTocList[i]!!.assetCourse!![0].productId != 0 && AppConstants.productDownloads.contains(
                                    courseTocList[i]!!.assetCourse!![0].productId.toString()
                                ) && !getLockStatus(courseTocList[i]!!, isCourseLocked)
                            ) {
                                isDownloading = true
                            }
                        } else if (AppConstants.productDownloads.contains(courseTocList[i]!!.assetCourse!![0].id)
                            && !getLockStatus(courseTocList[i]!!, isCourseLocked)
                        ) {
                            isDownloading = true
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // This runs in its own try, so children are still counted when the asset checks
                // above throw.
                try {
                    if (courseTocList[i]?.courseTocList!!.isNotEmpty()) {
                        getDownloadedAndTotalItemsInside(courseTocList[i]!!.courseTocList)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            i++
        }
        // The model is refreshed after every level of recursion, so the outermost call leaves it
        // holding the grand totals.
        downloadsInsideModel.downloadedCount = downloadedCount
        downloadsInsideModel.totalDownloadableItemCount = totalDownloadableCount
        downloadsInsideModel.setTotalCount(totalCount)
        downloadsInsideModel.isDownloading = isDownloading
        return downloadsInsideModel
    }

    fun startDownloadsInside(courseTocList: List<CourseTocModel.CourseToc?>?) {
        var i = 0
        val j = courseTocList!!.size - 1
        while (i <= j) {
            // This is checked before each entry and again inside every recursive call, so a cancel
            // stops the walk within one item. mContext must be a CourseTocActivity here, or the
            // cast throws.
            if ((mContext as CourseTocActivity).startDownloadsInsideAsyncTask.isCancelled()) {
                return
            }
            if (courseTocList[i]!!.type.equals("MENU", ignoreCase = true)) {
                startDownloadsInside(courseTocList[i]!!.courseTocList)
            } else if (courseTocList[i]!!.type.equals("PAGE", ignoreCase = true)) {
                startDownloadsInside(courseTocList[i]!!.courseTocList)
            } else {
                if (!courseTocList[i]!!.assetCourse!!.isEmpty()) {
                    var bookData: BookData? = null
                    if (courseTocList[i]!!
                            .assetCourse!![0].libraryTypeEnum
                            .equals("MB_LIBRARY", ignoreCase = true)
                    ) {
                        if (courseTocList[i]!!.assetCourse!![0].productId != 0) {
                            bookData = getBookData(
                                courseTocList[i]!!.assetCourse!![0].productId.toString()
                            )
                        }
                    } else if (courseTocList[i]!!.assetCourse!![0].id != null) {
                        bookData = getBookData(courseTocList[i]!!.assetCourse!![0].id!!)
                    }
                    if (bookData != null) {
                        // Already extracted books, non-downloadable product types and books
                        // already in the download queue are skipped. This keeps a repeated
                        // "download all" from queueing the same book twice.
                        if (!bookData.isProductExtracted && !bookData.productType.equals("LINK", ignoreCase = true)
                            && !bookData.productType.equals(
                                "ASSESSMENT",
                                ignoreCase = true
                            ) && !bookData.productType.equals(
                                "EXTERNAL_TOOL",
                                ignoreCase = true
                            ) && !DownloadAllJobIntentService.booksInDownloadQueue.contains(bookData.bookID)
                        ) {
                            // download only if not locked
                            if (!getLockStatus(courseTocList[i]!!, isCourseLocked)) {
                                if (getActivityDownloadable(bookData)) {
                                    downloadArtifact(
                                        bookData,
                                        courseTocList[i]!!.indexHash,
                                        AppUtil.printAllCharacters(courseTocList[i]!!.displayTitle)
                                    )
                                }
                            }
                        }
                    } else {
                        // When no BookData is found for the asset, the lookup falls back to the
                        // entry's own id. A null id or a null result throws and is caught, so that
                        // entry is skipped.
                        AppLogs.e("CourseTocAdapter", i.toString())
                        try {
                            bookData = getBookData(courseTocList[i]!!.id!!)!!
                            if (!bookData.isProductExtracted && !bookData.productType.equals("LINK", ignoreCase = true)
                                && !bookData.productType.equals(
                                    "ASSESSMENT",
                                    ignoreCase = true
                                ) && !bookData.productType.equals(
                                    "EXTERNAL_TOOL",
                                    ignoreCase = true
                                ) && !DownloadAllJobIntentService.booksInDownloadQueue.contains(bookData.bookID)
                            ) {
                                if (!getLockStatus(courseTocList[i]!!, isCourseLocked)) {
                                    if (getActivityDownloadable(bookData)) {
                                        downloadArtifact(
                                            bookData,
                                            courseTocList[i]!!.indexHash,
                                            AppUtil.printAllCharacters(courseTocList[i]!!.displayTitle)
                                        )
                                    }
                                }
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // Children of content entries are walked after the entry itself, so parents are
                // queued before their nested items.
                try {
                    if (courseTocList[i]!!.courseTocList!!.isNotEmpty()) {
                        startDownloadsInside(courseTocList[i]!!.courseTocList)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            i++
        }
    }

}
