package com.telraria.magicbox.library.adapters.kt

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telraria.magicbox.R
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.database.BookData
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.home.activities.HomeActivity
import com.telraria.magicbox.library.activities.CourseTocActivity
import com.telraria.magicbox.library.model.kt.CourseTocModel
import com.telraria.magicbox.library.utils.kt.ArtifactsCourseTocViewHolder
import com.telraria.magicbox.library.utils.kt.HybridCourseTocViewHolder
import com.telraria.magicbox.library.utils.kt.MenuPageCourseTocViewHolder
import com.telraria.magicbox.products.managers.ProductManager
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Adapter for one level of a course table of contents. Nested MENU and PAGE entries hold their own
 * adapter, so each nesting level has its own RecyclerView.
 */
class CourseTocAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var mContext: Context
    private lateinit var mRecyclerView: RecyclerView

    private var downloadImage: Bitmap? = null
    private var pauseImage: Bitmap? = null

    private var prodAccess: ProductManager? = null

    /**
     * Walks the tree depth first and pauses every active download below it. MENU and PAGE entries
     * are only containers and are recursed into. Any other entry is checked against its first
     * asset, or against its own id when it has no assets.
     */
    fun pauseDownloadsInside(courseTocList: List<CourseTocModel.CourseToc?>?)
    {
        var bd: BookData? = null
        var productId = ""
        for (i in courseTocList!!.indices) {
            if (courseTocList[i]!!.type.equals("MENU", ignoreCase = true) || courseTocList[i]!!.type.equals("PAGE", ignoreCase = true)) {
                pauseDownloadsInside(courseTocList[i]!!.courseTocList)
            } else {
                if (courseTocList[i]!!.assetCourse!!.isNotEmpty()) {
                    if (courseTocList[i]!!.assetCourse!![0].libraryTypeEnum.equals("MB_LIBRARY", ignoreCase = true)) {
                        // For MB_LIBRARY assets the numeric productId is the download key, and 0
                        // maps to "". Other library types use the asset id.
                        productId = if (courseTocList[i]!!.assetCourse!![0].productId != 0) courseTocList[i]!!.assetCourse!![0].productId.toString() else ""
                    } else {
                        productId = courseTocList[i]!!.assetCourse!![0].id!!
                    }
                    // Only unfinished items (progress not 100) that are currently in
                    // productDownloads are paused. LINK, ASSESSMENT and EXTERNAL_TOOL items are
                    // never downloaded, so they are skipped.
                    if (courseTocList[i]!!.assetCourse!![0].progress != 100 && !courseTocList[i]!!.assetCourse!![0].assetType.equals("LINK", ignoreCase = true) && !courseTocList[i]!!.assetCourse!![0].assetType.equals(
                            "ASSESSMENT",
                            ignoreCase = true
                        ) && !courseTocList[i]!!.assetCourse!![0].assetType.equals("EXTERNAL_TOOL", ignoreCase = true) && AppConstants.productDownloads.contains(productId) && getActivityDownloadable(
                            courseTocList[i]!!
                        )
                    ) {
                        bd = getBookData(productId)
                        // The row is switched back to the download icon before the product manager
                        // is told to pause.
                        showPauseDownloadIconForMenuAndArtifact(
                            AppConstants.tocLevelDictionary[bd?.bookID], false)
                        try {
                            // This waits 100 microseconds (0.1 ms), not milliseconds.
                            TimeUnit.MICROSECONDS.sleep(100)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        prodAccess!!.pauseDownloadingProduct(bd, true)
                    }
                } else {
                    // Logs the position of an entry that has no assets.
                    AppLogs.e("CourseTocAdapter", Integer.toString(i))
                    try {
                        bd = courseTocList[i]!!.id?.let { getBookData(it) }
                        if (bd != null && !bd!!.isProductExtracted &&
                            !bd!!.productType.equals("LINK", ignoreCase = true) && !bd!!.productType.equals(
                                "ASSESSMENT",
                                ignoreCase = true
                            ) && !bd!!.productType.equals("EXTERNAL_TOOL", ignoreCase = true) && AppConstants.productDownloads.contains(
                                bd!!.bookID
                            ) && getActivityDownloadable(bd!!)
                        ) {
                            showPauseDownloadIconForMenuAndArtifact(
                                AppConstants.tocLevelDictionary[bd!!.bookID], false)
                            try {
                                TimeUnit.MICROSECONDS.sleep(100)
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }
                            prodAccess!!.pauseDownloadingProduct(bd, true)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Non-container entries can still have children, so these are walked too. A null
                // child list throws here and is swallowed.
                try {
                    if (courseTocList[i]!!.courseTocList!!.isNotEmpty()) {
                        pauseDownloadsInside(courseTocList[i]!!.courseTocList)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Sets the download or pause icon on every row an indexHash names; true shows the pause image,
     * false or null the download image. Everything runs on the UI thread, and any failure,
     * including a null indexHash, is caught and printed.
     */
    fun showPauseDownloadIconForMenuAndArtifact(indexHash: String?, isShowPauseIcon: Boolean?) {
        (mContext as CourseTocActivity).runOnUiThread {
            try {
                // "-" joins several items; each item is handled on its own
                if (indexHash!!.contains("-")) {
                    val items = indexHash.split("-".toRegex()).toTypedArray()
                    for (i in items.indices) {
                        showPauseDownloadIconForMenuAndArtifact(items[i], isShowPauseIcon)
                    }
                    return@runOnUiThread
                }
                // "#" separates the adapter positions of each nesting level
                val arrOfStr = indexHash.split("#".toRegex()).toTypedArray()
                var courseToc =
                    (mContext as CourseTocActivity).courseTocs[arrOfStr[0].toInt()]
                var holder: RecyclerView.ViewHolder? = null
                for (i in arrOfStr.indices) {
                    if (i == 0) {
                        holder = CourseTocActivity.mRv.findViewHolderForAdapterPosition(arrOfStr[i].toInt())
                    } else {
                        // The holder for level i is looked up in the parent's adapter before
                        // courseToc moves down to that child. Swapping these two steps would look
                        // the position up one level too deep.
                        holder = courseToc.courseTocAdapter!!.mRecyclerView.findViewHolderForAdapterPosition(
                            arrOfStr[i].toInt()
                        )
                        courseToc = courseToc.courseTocList!![arrOfStr[i].toInt()]
                    }
                    // Icons are only touched while the item is still incomplete. Rows that are
                    // scrolled off have no holder and are skipped.
                    if (holder is ArtifactsCourseTocViewHolder) {
                        if (courseToc.assetCourse!![0].progress < 100) {
                            val avh =
                                holder
                            avh.mIvDownload.visibility = View.VISIBLE
                            if (isShowPauseIcon == true) avh.mIvDownload.setImageBitmap(
                                pauseImage
                            ) else avh.mIvDownload.setImageBitmap(
                                downloadImage
                            )
                        }
                    } else if (holder is MenuPageCourseTocViewHolder) {
                        val downloadsInsideModel =
                            getDownloadedAndTotalItemsInside(courseToc.courseTocList)
                        if (downloadsInsideModel.downloadedCount < downloadsInsideModel.totalDownloadableItemCount) {
                            val mpvh =
                                holder
                            mpvh.mIvDownload.visibility = View.VISIBLE
                            if (isShowPauseIcon == true) mpvh.mIvDownload.setImageBitmap(
                                pauseImage
                            ) else mpvh.mIvDownload.setImageBitmap(
                                downloadImage
                            )
                        }
                    }
                }
                // The hybrid check applies only to the deepest holder the walk reached.
                if (holder is HybridCourseTocViewHolder) {
                    val hvh =
                        holder
                    if (courseToc.assetCourse!![0].progress < 100) {
                        if (isShowPauseIcon == true) hvh.mIvDownload.setImageBitmap(
                            pauseImage
                        ) else hvh.mIvDownload.setImageBitmap(
                            downloadImage
                        )
                    }
                }
                (mContext as CourseTocActivity).updateTextForDownloadButton()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles a download tap. If the item is already downloading, the icon goes back to download
     * and no themes are queued. Otherwise the pause icon is shown and the book is queued for a
     * theme update. Either way productAccessedFor is then called with -1.
     */
    fun downloadArtifact(bd: BookData?, indexHash: String?, artifactName: String?) {
        if (bd != null) {
            if (bd.productLocalPath == null && !bd.isProductExtracted &&
                !bd.productType.equals("LINK", ignoreCase = true) && !bd.productType.equals(
                    "ASSESSMENT",
                    ignoreCase = true
                ) && !bd.productType.equals("EXTERNAL_TOOL", ignoreCase = true) && getActivityDownloadable(
                    bd
                )
            ) {
                if (AppConstants.productDownloads.contains(
                        bd.bookID
                    )
                ) {
                    showPauseDownloadIconForMenuAndArtifact(
                        AppConstants.tocLevelDictionary[bd.bookID],
                        false
                    )
                } else {
                    showPauseDownloadIconForMenuAndArtifact(
                        AppConstants.tocLevelDictionary[bd.bookID],
                        true
                    )

                    try {
                        val booksToUpdateDownloadStatus: MutableMap<String, BookData> = HashMap()
                        booksToUpdateDownloadStatus[bd.bookID] = bd
                        val bdb = NativeReaderDatabaseHandler.getInstance(
                            HomeActivity.context as HomeActivity
                        )
                        bdb.getThemesToUpdateForUser(
                            booksToUpdateDownloadStatus,
                            HomeActivity.context as HomeActivity
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                prodAccess!!.productAccessedFor(bd, -1, true, indexHash, artifactName)
            } else if (bd.productLocalPath != null && bd.isProductExtracted) {
                UIUtil.showAlertDialog(mContext, 0, AppUtil.getStringResourceByName(R.string.ARCHIVE_TEXT),
                        AppUtil.getStringResourceByName(R.string.ALERT_ARCHIVE_CONTENT_TOC_MSG), {
                            prodAccess!!.productAccessedFor(bd, -3, true, indexHash, artifactName)
                            UIUtil.dismissDialog()
                        },
                        AppUtil.getStringResourceByName(R.string.ALERT_YES_BUTTON_TEXT), { UIUtil.dismissDialog() },
                        AppUtil.getStringResourceByName(R.string.ALERT_NO_BUTTON_TEXT),
                        null, null, false)
            }
        }
    }

    /**
     * Mirrors pauseDownloadsInside, but it targets items that are already extracted and requests
     * -3 for each.
     */
    fun deleteAllItemsInside(courseTocList: List<CourseTocModel.CourseToc?>?) {
        var bd: BookData? = null
        var productId = ""
        for (i in courseTocList!!.indices) {
            if (courseTocList[i]!!.type.equals("MENU", ignoreCase = true) || courseTocList[i]!!.type.equals("PAGE", ignoreCase = true)) {
                deleteAllItemsInside(courseTocList[i]!!.courseTocList)
            } else {
                if (courseTocList[i]!!.assetCourse!!.isNotEmpty()) {
                    if (courseTocList[i]!!.assetCourse!![0].libraryTypeEnum.equals("MB_LIBRARY", ignoreCase = true)) {
                        productId = if (courseTocList[i]!!.assetCourse!![0].productId != 0) courseTocList[i]!!.assetCourse!![0].productId.toString() else ""
                    } else {
                        productId = courseTocList[i]!!.assetCourse!![0].id!!
                    }
                    bd = getBookData(productId)
                } else {
                    bd = courseTocList[i]!!.id?.let { getBookData(it) }
                }
                if (bd != null && bd.productLocalPath != null && bd.isProductExtracted &&
                    !bd.productType.equals("LINK", ignoreCase = true) && !bd.productType.equals(
                        "ASSESSMENT",
                        ignoreCase = true
                    ) && !bd.productType.equals("EXTERNAL_TOOL", ignoreCase = true) && getActivityDownloadable(
                        bd
                    )
                ) {
                    // The sleep sits inside the try, so an interrupt skips this item's request and
                    // restores the thread's interrupt flag.
                    try {
                        TimeUnit.MICROSECONDS.sleep(100)
                        showPauseDownloadIconForMenuAndArtifact(
                            AppConstants.tocLevelDictionary[bd.bookID], false
                        )
                        prodAccess!!.productAccessedFor(bd, -3, true, courseTocList[i]!!.indexHash, AppUtil.printAllCharacters(courseTocList[i]!!.displayTitle))
                    } catch (e: InterruptedException) {
                        Thread.currentThread().interrupt()
                    }
                }
                try {
                    if (courseTocList[i]!!.courseTocList!!.isNotEmpty()) {
                        deleteAllItemsInside(courseTocList[i]!!.courseTocList)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
