package com.telraria.magicbox.library.adapters.kt

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.telraria.magicbox.R
import com.telraria.magicbox.common.database.BookData
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil.getStringResourceByName
import com.telraria.magicbox.common.util.AppUtil.isInternetAvailableOnDevice
import com.telraria.magicbox.common.util.AppUtil.printAllCharacters
import com.telraria.magicbox.common.util.UIUtil.showAlertDialog
import com.telraria.magicbox.library.activities.CourseTocActivity
import com.telraria.magicbox.library.model.kt.CourseTocModel
import com.telraria.magicbox.library.utils.kt.ArtifactsCourseTocViewHolder
import com.telraria.magicbox.library.utils.kt.HybridCourseTocViewHolder
import org.apache.commons.lang3.StringUtils

/**
 * Adapter for one level of a course table of contents. mContext is cast to CourseTocActivity in
 * init, in both click handlers and in the refresh methods, so any other Context makes those blocks
 * throw. durationToBeCompleted and productsCompleted are read only in init, for the empty-list
 * state.
 */
class CourseTocAdapter(val mContext: Context?, private val mCourseTOC: MutableList<CourseTocModel.CourseToc>, private val mRecyclerView: RecyclerView, val isCourseLocked: Boolean = false, durationToBeCompleted: String?, productsCompleted: String?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mLastClickTime = 0L

    private fun mArtifactParentClickListener(position: Int, indexHash: String?) {

        // Taps within 1000 ms of the last accepted tap are dropped. mLastClickTime is shared with
        // the hybrid handler, so a tap on either row type blocks both for a second.
        // elapsedRealtime is monotonic, so wall-clock changes do not affect this.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return                    }
        mLastClickTime = SystemClock.elapsedRealtime()
        AppLogs.e("IndexHash", indexHash)
        // assetCourse must be non-null here (!!). An empty list means the row has no asset, and
        // the else branch needs internet before it opens anything.
        if (mCourseTOC[position].assetCourse!!.isNotEmpty()) {
            var data: BookData? = null
            // MB_LIBRARY assets are looked up by numeric productId, others by id. A productId of 0
            // or a null id leaves data null, which skips the download branch and goes to the lock
            // and open path.
            if (mCourseTOC[position].assetCourse!![0].libraryTypeEnum.equals("MB_LIBRARY", ignoreCase = true)) {
                if (mCourseTOC[position].assetCourse!![0].productId != 0) {
                    data = getBookData(
                            mCourseTOC[position].assetCourse!![0].productId.toString()
                    )
                }
            } else data = mCourseTOC[position].assetCourse!![0].id?.let {
                getBookData(it)
            }
            // Download happens only when a book record exists, it has no local path, it is not
            // extracted, its type is not LINK, ASSESSMENT or EXTERNAL_TOOL, and
            // getActivityDownloadable allows it. Everything else is treated as openable.
            if (data != null && data.productLocalPath == null && !data.isProductExtracted && !data.productType.equals("LINK", ignoreCase = true) && !data.productType.equals("ASSESSMENT", ignoreCase = true) && !data.productType.equals("EXTERNAL_TOOL", ignoreCase = true) && getActivityDownloadable(data)) {
                if (isInternetAvailableOnDevice()) {
                    clickedOnDownloadArtifact(position, data)
                } else {
                    showAlertDialog(mContext, -1, getStringResourceByName(R.string.app_name), getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
                }
            } else {
                // The lock is checked only after the download branch is ruled out, so a
                // not-yet-downloaded item reaches the download call whatever its lock state.
                if (getLockStatus(mCourseTOC[position], isCourseLocked)) {
                    // When locked and online, the locked text is shown with "*** " removed and
                    // "###" replaced by the row title. When offline, the no-internet alert
                    // replaces it. The return keeps the product from opening in both cases.
                    if (isInternetAvailableOnDevice()) showAlertDialog(mContext, -1, getStringResourceByName(R.string.app_name), getStringResourceByName(R.string.ALERT_CONTENT_LOCKED_TEXT).replace("*** ", "").replace("###", printAllCharacters(mCourseTOC[position].displayTitle)), null, null, null, null, null, getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false) else showAlertDialog(mContext, -1, getStringResourceByName(R.string.app_name), getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
                    return
                }
                (mContext as CourseTocActivity).openProductFromPosition(mContext, indexHash, "", false)
            }
        } else {
            // Rows without an asset check the lock first. Opening them then also requires
            // internet, unlike the asset branch above.
            if (getLockStatus(mCourseTOC[position], isCourseLocked)) {
                if (isInternetAvailableOnDevice()) showAlertDialog(mContext, -1, getStringResourceByName(R.string.app_name), getStringResourceByName(R.string.ALERT_CONTENT_LOCKED_TEXT).replace("*** ", "").replace("###", printAllCharacters(mCourseTOC[position].displayTitle)), null, null, null, null, null, getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false) else showAlertDialog(mContext, -1, getStringResourceByName(R.string.app_name), getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
                return
            }
            if (isInternetAvailableOnDevice()) (mContext as CourseTocActivity).openProductFromPosition(mContext, indexHash, "", false) else showAlertDialog(mContext, -1, getStringResourceByName(R.string.app_name), getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
        }
    }

    /**
     * Same flow as mArtifactParentClickListener, except the download case calls
     * clickedOnHybrid(position) instead of clickedOnDownloadArtifact.
     */
    private fun mHybridParentClickListener(position: Int, indexHash: String?) {

        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        AppLogs.e("IndexHash", indexHash)
        if (mCourseTOC[position].assetCourse!!.isNotEmpty()) {
            var data: BookData? = null
            if (mCourseTOC[position].assetCourse!![0].libraryTypeEnum.equals("MB_LIBRARY", ignoreCase = true)) {
                if (mCourseTOC[position].assetCourse!![0].productId != 0) {
                    data = getBookData(
                            mCourseTOC[position].assetCourse!![0].productId.toString()
                    )
                }
            } else data = mCourseTOC[position].assetCourse!![0].id?.let {
                getBookData(it)
            }
            if (data != null && data.productLocalPath == null && !data.isProductExtracted && !data.productType.equals("LINK", ignoreCase = true) && !data.productType.equals("ASSESSMENT", ignoreCase = true) && !data.productType.equals("EXTERNAL_TOOL", ignoreCase = true) && getActivityDownloadable(data)) {
                if (isInternetAvailableOnDevice()) {
                    clickedOnHybrid(position)
                } else {
                    showAlertDialog(mContext, -1, getStringResourceByName(R.string.app_name), getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
                }
            } else {
                if (getLockStatus(mCourseTOC[position], isCourseLocked)) {
                    if (isInternetAvailableOnDevice()) showAlertDialog(mContext, -1, getStringResourceByName(R.string.app_name), getStringResourceByName(R.string.ALERT_CONTENT_LOCKED_TEXT).replace("*** ", "").replace("###", printAllCharacters(mCourseTOC[position].displayTitle)), null, null, null, null, null, getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false) else showAlertDialog(mContext, -1, getStringResourceByName(R.string.app_name), getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
                    return
                }
                (mContext as CourseTocActivity).openProductFromPosition(mContext, indexHash, "", false)
            }
        } else {
            if (getLockStatus(mCourseTOC[position], isCourseLocked)) {
                if (isInternetAvailableOnDevice()) showAlertDialog(mContext, -1, getStringResourceByName(R.string.app_name), getStringResourceByName(R.string.ALERT_CONTENT_LOCKED_TEXT).replace("*** ", "").replace("###", printAllCharacters(mCourseTOC[position].displayTitle)), null, null, null, null, null, getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false) else showAlertDialog(mContext, -1, getStringResourceByName(R.string.app_name), getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
                return
            }
            if (isInternetAvailableOnDevice()) (mContext as CourseTocActivity).openProductFromPosition(mContext, indexHash, "", false) else showAlertDialog(mContext, -1, getStringResourceByName(R.string.app_name), getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
        }
    }

    // index is a '#'-separated path of adapter positions, from the top-level list down to
    // the nested row; several such paths may be joined with '-'.
    fun refreshPositionForArtifact(index: String?, isArchive: Boolean) {
        // The outer catch covers the cast and the runOnUiThread call. Errors in the refresh itself
        // are caught inside the block.
        try {
            (mContext as CourseTocActivity).runOnUiThread {
                try {
                    AppLogs.e("888refreshPositionForArtifact", index)
                    // A joined index such as "2#0-3#1" is refreshed as "2#0", then "3#1". Each
                    // recursive call is already on the UI thread, so runOnUiThread runs it at
                    // once, in order.
                    if (index!!.contains("-")) {
                        val arrRefresh = index.split("-".toRegex()).toTypedArray()
                        for (i in arrRefresh.indices) {
                            refreshPositionForArtifact(arrRefresh[i], isArchive)
                        }
                    } else {
                        var courseToc: CourseTocModel.CourseToc?
                        val localData = index.split("#".toRegex()).toTypedArray()
                        // The first segment always indexes the activity's top-level courseTocs and
                        // CourseTocActivity.mRv, not this adapter's own list. This lets any nested
                        // adapter resolve a full path.
                        courseToc = (mContext as CourseTocActivity).courseTocs[localData[0].toInt()]
                        AppLogs.e("CourseTocAdapter:", courseToc.title + localData[0])
                        // This is null when the row is not laid out. A null holder fails the cast
                        // in the update calls below, the catch absorbs it, and nothing is redrawn.
                        var viewHolder = CourseTocActivity.mRv.findViewHolderForAdapterPosition(localData[0].toInt())

                        if (localData.size == 1) {
                        } else {
                            // Each further segment finds the holder in the current node's child
                            // RecyclerView, then descends into courseTocList. Example: "2#0#3" is
                            // top row 2, its child 0, that child's row 3, drawn at level 2.
                            next@ for (b in 1 until localData.size) {
                                try {
                                    AppLogs.e("CourseTocAdapter:", courseToc!!.title + "--" + localData[b])
                                    viewHolder = courseToc!!.courseTocAdapter!!.mRecyclerView.findViewHolderForAdapterPosition(localData[b].toInt())!!
                                    courseToc = courseToc!!.courseTocList!![localData[b].toInt()]
                                    val size = localData.size
                                    var count = b
                                    count += 1
                                    if (count == size) {
                                        break@next
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    // the last level could not be resolved, so nothing is refreshed
                                    if (b == localData.size - 1) {
                                        courseToc = null
                                    }
                                }

                            }
                        }
                        // bd is the node's first asset, or null when it has none.
                        var bd: CourseTocModel.AssetCourse? = null
                        try {
                            if (courseToc?.assetCourse != null && !courseToc.assetCourse!!.isEmpty()) {
                                bd = courseToc.assetCourse!![0]
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // A node with children is drawn as a hybrid row, a node with none as an
                        // artifact row. courseTocList must be non-null. In both cases a locked
                        // node is redrawn only when it was assigned by an admin.
                        if (courseToc != null && !courseToc.courseTocList!!.isEmpty()) {
                            AppLogs.e("CourseTocAdapter@@@ 1", courseToc.title)
                            if (!getLockStatus(courseToc, isCourseLocked)) {
                                // level is the path depth (segments minus one) and drives the
                                // indentation.
                                updateHybridView(bd, viewHolder as HybridCourseTocViewHolder, isArchive, localData.size - 1, courseToc)
                            } else if (getLockStatus(courseToc, isCourseLocked) && courseToc.isArtifactAssignedByAdmin) {
                                updateHybridView(bd, viewHolder as HybridCourseTocViewHolder, isArchive, localData.size - 1, courseToc)
                            }
                        } else if (courseToc != null) {
                            AppLogs.e("CourseTocAdapter@@@ 1", courseToc.title)
                            if (!getLockStatus(courseToc, isCourseLocked)) {
                                val finalBd = bd
                                updateArtifactView(finalBd, viewHolder as ArtifactsCourseTocViewHolder, isArchive, localData.size - 1, courseToc)
                            } else if (getLockStatus(courseToc, isCourseLocked) && courseToc.isArtifactAssignedByAdmin) {
                                val finalBd = bd
                                updateArtifactView(finalBd, viewHolder as ArtifactsCourseTocViewHolder, isArchive, localData.size - 1, courseToc)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Callers are on the UI thread, so runOnUiThread runs the block directly and any exception in
     * it, including bd!!, reaches the catch below.
     */
    private fun updateArtifactView(bd: CourseTocModel.AssetCourse?, artifactsCourseTocViewHolder: ArtifactsCourseTocViewHolder, isArchive: Boolean, level: Int, finalCourseToc: CourseTocModel.CourseToc) {
        try {
            (mContext as CourseTocActivity).runOnUiThread {
                var dl: BookData? = null
                // MB_LIBRARY items are keyed by productId as a string, others by id, which must be
                // non-null.
                dl = if (bd!!.libraryTypeEnum.equals("MB_LIBRARY")) {
                    getBookData(bd.productId.toString() + "")
                } else getBookData(bd.id!!)
                // Records the adapter position for this asset id in the shared map. A later row
                // with the same id overwrites it.
                CourseTocActivity.course_toc_ids!!.put(bd.id!!, artifactsCourseTocViewHolder.absoluteAdapterPosition)
                if (isArchive) {
                    // Indents 16 dp per level, converted to pixels. Example: level 2 at density
                    // 2.0 gives 16 * 2 * 2 = 64 px.
                    artifactsCourseTocViewHolder.tv_artifactTitle!!.setPadding(
                            (16 * level * mContext.resources.displayMetrics.density).toInt(), artifactsCourseTocViewHolder.tv_artifactTitle!!.paddingTop, artifactsCourseTocViewHolder.tv_artifactTitle!!.paddingRight,
                            artifactsCourseTocViewHolder.tv_artifactTitle!!.paddingBottom
                    )
                    // Preview state takes precedence over admin assignment. Both dim the card to
                    // 50%.
                    if (finalCourseToc.trackingAssetIsPriviewed) {
                        artifactsCourseTocViewHolder.artifacts_card!!.alpha = 0.5f
                        artifactsCourseTocViewHolder.imgArchive!!.visibility = View.VISIBLE
                        artifactsCourseTocViewHolder.previewText!!.visibility = View.VISIBLE
                        artifactsCourseTocViewHolder.imgActionButton!!.setImageResource(R.drawable.ic_open_black)
                    } else if (finalCourseToc.isArtifactAssignedByAdmin) {
                        artifactsCourseTocViewHolder.artifacts_card!!.alpha = 0.5f
                        artifactsCourseTocViewHolder.imgAssignedArtifact!!.visibility = View.VISIBLE
                        artifactsCourseTocViewHolder.artifactText!!.setTextColor(mContext.getColor(R.color.completedbrowntextcolor))
                    }
                    // In archive mode the open icon and white title are applied whichever branch
                    // above ran.
                    artifactsCourseTocViewHolder.imgActionButton!!.setImageResource(R.drawable.ic_open_black)
                    artifactsCourseTocViewHolder.tv_artifactTitle!!.setTextColor(Color.WHITE)
                } else {
                    if (bd.linkPreview!!.isShowLink() && (bd.assetType) != null) {
                        if (bd.assetType!!.equals("URL_LINK", ignoreCase = true)) {
                            artifactsCourseTocViewHolder.previewText!!.visibility = View.VISIBLE
                            artifactsCourseTocViewHolder.previewText!!.text = "Webpage"
                        }
                    } else if (bd.assetType != null) {
                        if (bd.assetType!!.equals("URL_LINK", ignoreCase = true)) {
                            artifactsCourseTocViewHolder.previewText!!.visibility = View.GONE
                            artifactsCourseTocViewHolder.previewText!!.text = "Webpage"
                        }
                    }
                    if (bd.libraryTypeEnum.equals("MB_LIBRARY")) {
                        artifactsCourseTocViewHolder.tv_artifactTitle!!.text = (getBookData(bd.productId.toString() + "")!!.productName)
                    } else if (bd.productType != null) {
                        if (bd.productType!!.equals("LINK", ignoreCase = true)) {
                            artifactsCourseTocViewHolder.previewText!!.visibility = View.VISIBLE
                            artifactsCourseTocViewHolder.previewText!!.text = "Link"
                        }
                        artifactsCourseTocViewHolder.tv_artifactTitle!!.text = (finalCourseToc.displayTitle)
                    } else {
                        artifactsCourseTocViewHolder.tv_artifactTitle!!.text = (dl!!.productName)
                    }
                    artifactsCourseTocViewHolder.rl_artifactTOCClick!!.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            mArtifactParentClickListener(artifactsCourseTocViewHolder.absoluteAdapterPosition, bd.id)
                        }
                    })
                    artifactsCourseTocViewHolder.tv_artifactTitle!!.setPadding(
                            (16 * level * mContext.resources.displayMetrics.density).toInt(), artifactsCourseTocViewHolder.tv_artifactTitle!!.paddingTop, artifactsCourseTocViewHolder.tv_artifactTitle!!.paddingRight,
                            artifactsCourseTocViewHolder.tv_artifactTitle!!.paddingBottom
                    )
                    artifactsCourseTocViewHolder.imgActionButton!!.visibility = View.GONE
                    if (finalCourseToc.trackingAssetIsPriviewed) {
                        artifactsCourseTocViewHolder.artifacts_card!!.alpha = 0.5f
                        artifactsCourseTocViewHolder.imgArchive!!.visibility = View.VISIBLE
                        artifactsCourseTocViewHolder.previewText!!.visibility = View.VISIBLE
                        artifactsCourseTocViewHolder.imgActionButton!!.setImageResource(R.drawable.ic_open_black)
                    } else if (finalCourseToc.isArtifactAssignedByAdmin) {
                        artifactsCourseTocViewHolder.artifacts_card!!.alpha = 0.5f
                        artifactsCourseTocViewHolder.imgAssignedArtifact!!.visibility = View.VISIBLE
                        artifactsCourseTocViewHolder.artifactText!!.setTextColor(mContext.getColor(R.color.completedbrowntextcolor))
                    }

                    // Only levels 0 and 1 show a separator.
                    if (level < 2) {
                        artifactsCourseTocViewHolder.separator!!.visibility = View.VISIBLE
                    } else {
                        artifactsCourseTocViewHolder.separator!!.visibility = View.GONE
                    }
                    // Titles over 30 characters get "show more". dl must be non-null here, or the
                    // rest of the binding is skipped through the outer catch.
                    if (dl!!.productName!!.length > 30) {
                        artifactsCourseTocViewHolder.tvShowMore!!.visibility = View.VISIBLE
                    } else artifactsCourseTocViewHolder.tvShowMore!!.visibility = View.GONE

                    artifactsCourseTocViewHolder.tv_artifactTitle!!.setTextColor(mContext.getColor(R.color.black))
                    // Locked rows that an admin assigned hide completion and time and use the
                    // brown title. Only other rows go through completion tracking.
                    if (getLockStatus(finalCourseToc, isCourseLocked) && finalCourseToc.isArtifactAssignedByAdmin) {
                        artifactsCourseTocViewHolder.isCompletedImage!!.visibility = View.GONE
                        artifactsCourseTocViewHolder.tvTimeforArtifact!!.visibility = View.GONE
                        artifactsCourseTocViewHolder.tv_artifactTitle!!.setTextColor(mContext.getColor(R.color.completedbrowntextcolor))
                    } else if (finalCourseToc.assetCompletionTracking != null) {
                        if (finalCourseToc.assetCompletionTracking!!.equals("MANUAL", ignoreCase = true)) {
                            artifactsCourseTocViewHolder.tim!!.visibility = View.GONE
                            artifactsCourseTocViewHolder.markAsRead!!.visibility = View.VISIBLE
                        }
                        // Parsed as isCompleted || (isStarted && MANUAL), so a started manual item
                        // counts here even when not completed. It then gets the brown cycle-arrow
                        // tick.
                        if (finalCourseToc.isCompleted || finalCourseToc.isStarted && finalCourseToc.assetCompletionTracking!!.equals("MANUAL", ignoreCase = true)) {
                            AppLogs.e("ARtifactTitle", "" + finalCourseToc.isStarted + finalCourseToc.isCompleted + finalCourseToc.assetCompletionTracking)
                            artifactsCourseTocViewHolder.isCompletedImage!!.visibility = View.VISIBLE
                            artifactsCourseTocViewHolder.tvTimeforArtifact!!.visibility = View.VISIBLE
                            artifactsCourseTocViewHolder.markAsRead!!.visibility = View.GONE
                            if (!finalCourseToc.isCompleted) {
                                artifactsCourseTocViewHolder.markAsReadTick!!.setImageDrawable(mContext.getDrawable(R.drawable.cycle_arrow))
                                artifactsCourseTocViewHolder.markAsReadTick!!.setColorFilter(mContext.getColor(R.color.completedbrowntextcolor))
                            }
                            // An empty product duration hides both the completion image and the
                            // time.
                            if (getBookData(bd.productId.toString() + "")!!.durationOfProduct != "") {
                                // PDF_LINK and MAGICBOOK assets still in progress are timed by
                                // page range. Other types are keyed by assetSubCourseId, then id
                                // when productId <= 0, else productId.
                                if (bd.assetType.equals("PDF_LINK") || bd.assetType.equals("MAGICBOOK")) {
                                    if (!finalCourseToc.isCompleted) {
                                        editDialog.addToAssetTimePageDuration(bd.globalId, bd.pdfPageStartOffset!!, bd.pdfPageEndOffset!!)
                                    } else {
                                        artifactsCourseTocViewHolder.isCompletedImage!!.setImageResource(R.drawable.markastickgreen)
                                        // The duration string is parsed as an Int, so non-numeric
                                        // text throws. It is widened to Long before the multiply
                                        // by 1000. Example: "90" becomes 90000.
                                        artifactsCourseTocViewHolder.tvTimeforArtifact!!.text = editDialog.getTimeInHumanReadable(1000 * Integer.valueOf(getBookData(bd.productId.toString() + "")!!.durationOfProduct!!)!!.toLong())
                                        artifactsCourseTocViewHolder.isCompletedImage!!.visibility = View.VISIBLE
                                        artifactsCourseTocViewHolder.tvTimeforArtifact!!.visibility = View.VISIBLE
                                        artifactsCourseTocViewHolder.markAsRead!!.visibility = View.GONE
                                    }
                                } else {
                                    if (bd.assetSubCourseId != null) {
                                        editDialog.addToAssetTime(bd.assetSubCourseId!!, bd.assetType)
                                    } else if (bd.productId <= 0) {
                                        editDialog.addToAssetTime(bd.id!!, bd.assetType)
                                    } else {
                                        editDialog.addToAssetTime(bd.productId.toString() + "", bd.assetType)
                                    }
                                }
                            } else {
                                artifactsCourseTocViewHolder.isCompletedImage!!.visibility = View.GONE
                                artifactsCourseTocViewHolder.tvTimeforArtifact!!.visibility = View.GONE
                            }
                        } else {
                            // The per-id time is read only when the stored asset-time string
                            // contains "-" plus the id. The time view is then hidden just below.
                            if (StringUtils.contains(CourseTocActivity.sharedPref!!.assetTime(), "-" + bd.id)) {
                                artifactsCourseTocViewHolder.tvTimeforArtifact!!.text = editDialog.getTimeInHumanReadable(1000 * CourseTocActivity.sharedPref!!.assetTime(bd.id!!))
                            }
                            artifactsCourseTocViewHolder.isCompletedImage!!.visibility = View.GONE
                            artifactsCourseTocViewHolder.tvTimeforArtifact!!.visibility = View.GONE
                            artifactsCourseTocViewHolder.markAsReadTick!!.setImageDrawable(mContext.getDrawable(R.drawable.ic_stopwatch))
                            artifactsCourseTocViewHolder.markAsReadTick!!.setColorFilter(mContext.getColor(R.color.divider))
                            // GENERIC assets show the action button only when
                            // getActivityDownloadable is false.
                            if ((bd.assetType).equals("GENERIC", ignoreCase = true)) {
                                if (getActivityDownloadable(finalCourseToc)) {
                                    artifactsCourseTocViewHolder.actionButton!!.visibility = View.GONE
                                } else {
                                    artifactsCourseTocViewHolder.actionButton!!.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                    // A 20 dp right padding is applied last and keeps the level-based left padding
                    // set earlier.
                    artifactsCourseTocViewHolder.tv_artifactTitle!!.setPadding(
                            artifactsCourseTocViewHolder.tv_artifactTitle!!.paddingLeft, artifactsCourseTocViewHolder.tv_artifactTitle!!.paddingTop, dpToPx(mContext, 20),
                            artifactsCourseTocViewHolder.tv_artifactTitle!!.paddingBottom
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * init acts only on an empty list. It detaches the adapter, hides the content and bottom bar,
     * and shows the empty layout with duration and progress text. A non-empty list changes nothing
     * here.
     */
    init {
        try {
            (mContext as CourseTocActivity).runOnUiThread {
                try {
                    if (mCourseTOC.size == 0) {
                        mRecyclerView.adapter = null
                        (mContext as CourseTocActivity).flBottomBar.visibility = View.GONE
                        (mContext as CourseTocActivity).nsLayout.visibility = View.GONE
                        (mContext as CourseTocActivity).rl_empty_layout_new.visibility = View.VISIBLE
                        (mContext as CourseTocActivity).completevisibility(View.GONE)
                        (mContext as CourseTocActivity).languageSelectorTexView.visibility = View.GONE
                        var duration = ""
                        // When offline, a precondition-failed message replaces the duration and
                        // txt2 is hidden.
                        if (!isInternetAvailableOnDevice()) {
                            duration = getStringResourceByName("REQUEST_PRECONDITION_FAILED")
                            (mContext as CourseTocActivity).txt2.visibility = View.GONE
                        } else if (durationToBeCompleted != null && !durationToBeCompleted.equals("0", ignoreCase = true) && !durationToBeCompleted.equals("0:0", ignoreCase = true)) {
                            // Expects "H:M". Example: "1:30" gives "1 hr : 30 min ", "0:45" gives
                            // "45 min ", "2:0" gives "2 hr ". Text without a colon throws on
                            // durSplit[1], and the catch below leaves the labels unset.
                            val durSplit = durationToBeCompleted.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
                            val hour = durSplit[0]
                            val minutes = durSplit[1]
                            var durationText = ""
                            durationText = if (hour.equals("0", ignoreCase = true)) {
                                "$minutes min "
                            } else if (minutes.equals("0", ignoreCase = true)) {
                                "$hour hr "
                            } else {
                                "$hour hr : $minutes min "
                            }
                            duration = durationText
                            duration = capitalize(duration)
                            (mContext as CourseTocActivity).txt2.visibility = View.VISIBLE
                        } else {
                            // null, "0" and "0:0" all show the specified-time text with "0 min".
                            duration = getStringResourceByName(R.string.SPECIFIED_TIME_PERIOD).replace("#DURATION#", "0 min")
                            (mContext as CourseTocActivity).txt2.visibility = View.VISIBLE
                        }
                        // The literal text "null" is treated the same as a null value.
                        if (productsCompleted.equals("null", ignoreCase = true) || productsCompleted == null) {
                            (mContext as CourseTocActivity).txt1.setText("Please complete")
                        } else {
                            (mContext as CourseTocActivity).txt1.setText(productsCompleted)
                        }
                        (mContext as CourseTocActivity).txt2.setText(duration)
                        return@runOnUiThread
                    }
                } catch (e: Exception) {
                    AppLogs.printErrorLogs("CourseTocAdapter", e)
                }
            }
        } catch (e: Exception) {
            AppLogs.printErrorLogs("CourseTocAdapter", e)
        }
    }
}
