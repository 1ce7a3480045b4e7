package com.telraria.magicbox.library.adapters.kt

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.telraria.magicbox.R
import com.telraria.magicbox.authentication.managers.LoginDetailsManager
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.constants.DBConstants
import com.telraria.magicbox.common.database.BookData
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.download.DownloadsInsideModel
import com.telraria.magicbox.library.activities.CourseTocActivity
import com.telraria.magicbox.library.model.kt.CourseTocModel
import com.telraria.magicbox.library.utils.kt.ArtifactsCourseTocViewHolder
import com.telraria.magicbox.library.utils.kt.HybridCourseTocViewHolder

class CourseTocAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    lateinit var mContext: Context

    lateinit var mCourseTOC: List<CourseTocModel.CourseToc>

    private var lockImage: Bitmap? = null

    /**
     * To handle ui logic for download operation inside course
     *
     * @param position     position indicates item position on which operations going on inside
     * @param insideModel  bean on downloadable contains downloaded, downloadable and total artifact count
     */
    private fun downloadLogicForHybridView(position: Int, insideModel: DownloadsInsideModel) {
        // A course with no downloadable items (0 of 0) also lands here, so only the course
        // artifact itself is handled and no sub-content prompt is shown.
        if (insideModel.downloadedCount >= insideModel.totalDownloadableItemCount) // All inside artifacts are downloaded or no artifacts inside the course
        {
            if (AppUtil.isInternetAvailableOnDevice())
                artifactUnderArtifactSingleOperation(position)
            else
                UIUtil.showAlertDialog(mContext, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
        } else if (AppUtil.isInternetAvailableOnDevice()) {
            // Three choices: Yes downloads the course artifact and starts fetching every item in
            // courseTocList, No downloads only the course artifact, and Cancel just closes. The
            // "***" in the message is replaced with the item title.
            UIUtil.showAlertDialog(mContext, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_COURSE_CONTENT_DOWNLOAD_SUB_CONTENT_MSG).replace("***", AppUtil.printAllCharacters(mCourseTOC[position].title)), { v ->
                if ((mContext as CourseTocActivity).getCourseDetailsPresenter.isInsertionOperationGoingOn)
                    Toast.makeText(mContext, AppUtil.getStringResourceByName(R.string.ALERT_COURSE_CONTENT_DOWNLOAD_SUB_CONTENT_MSG), Toast.LENGTH_SHORT).show()
                else {
                    artifactUnderArtifactSingleOperation(position)
                    (mContext as CourseTocActivity).startDownloadsInsideAsyncTask = (mContext as CourseTocActivity).startDownloadsInsideAsyncTaskInitiator()
                    (mContext as CourseTocActivity).startDownloadsInsideAsyncTask.execute(mCourseTOC[position].courseTocList)
                    UIUtil.dismissDialog()
                }
            }, AppUtil.getStringResourceByName(R.string.ALERT_YES_BUTTON_TEXT), { v ->
                artifactUnderArtifactSingleOperation(position)
                UIUtil.dismissDialog()
            }, AppUtil.getStringResourceByName(R.string.ALERT_NO_BUTTON_TEXT), { v -> UIUtil.dismissDialog() }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), false)
        } else
            UIUtil.showAlertDialog(mContext, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
    }

    /**
     * Requires assetCourse to be non-null with at least one entry. The first entry decides the
     * artifact; if no BookData is found, nothing is downloaded.
     */
    private fun artifactUnderArtifactSingleOperation(position: Int) {
        var bd: BookData? = null
        // MB_LIBRARY items are keyed by productId, where 0 means there is no key. Other types are
        // keyed by their id string.
        if ("MB_LIBRARY".equals(mCourseTOC[position].assetCourse!![0].libraryTypeEnum, ignoreCase = true)) {
            if (mCourseTOC[position].assetCourse!![0].productId != 0)
                bd = getBookData(mCourseTOC[position].assetCourse!![0].productId.toString())
        } else if (mCourseTOC[position].assetCourse!![0].id != null)
            bd = getBookData(mCourseTOC[position].assetCourse!![0].id!!)
        if (bd != null)
            downloadArtifact(bd, mCourseTOC[position].indexHash, AppUtil.printAllCharacters(mCourseTOC[position].displayTitle))
    }

    /**
     * Method returns BookData corresponding to bookID from AppConstants map or DB
     *
     * @param bookID  Book Id
     * @return BookData object corresponding to bookID
     */
    private fun getBookData(bookID: String): BookData? {
        var bookData: BookData?
        if (AppConstants.tocDataDictionary.containsKey(bookID))
            bookData = AppConstants.tocDataDictionary[bookID]
        else {
            bookData = DBConstants.dbHelper.getBookData(bookID)
            AppConstants.tocDataDictionary.put(bookID, bookData)
        }
        return bookData
    }

    /**
     * Only ACTIVITY assets can be non-downloadable, when their linkURL is non-empty. Every other
     * asset type returns true. Activities need a non-null properties.
     */
    private fun getActivityDownloadable(courseToc: CourseTocModel.CourseToc): Boolean {
        var isActivityDownloadable = true
        if (courseToc.assetCourse!![0].assetType.equals("ACTIVITY", ignoreCase = true)) {
            val properties = courseToc.assetCourse!![0].properties!!
            if (properties.linkURL.length > 0)
                isActivityDownloadable = false
        }

        return isActivityDownloadable
    }

    /**
     * @param bd BookData
     * @return True if downloadable otherwise false
     */
    private fun getActivityDownloadable(bd: BookData): Boolean {
        var isActivityDownloadable = true
        // Same rule for BookData: an activity whose zip path ends in .html or .xhtml is not
        // downloadable.
        if (bd.productType.equals("ACTIVITY", ignoreCase = true))
            if (bd.zipDownloadPath.endsWith(".html") || bd.zipDownloadPath.endsWith(".xhtml"))
                isActivityDownloadable = false

        return isActivityDownloadable
    }

    /**
     * Check Is current position toc lock or not
     *
     * @param isCourseLocked Is current position toc lock or not
     * @return True if locked otherwise False
     */
    private fun getLockStatus(courseToc: CourseTocModel.CourseToc, isCourseLocked: Boolean): Boolean {
        // Admin-assigned artifacts are never locked, and locking applies only to students and
        // individual learners. For example, a locked course with an unassigned item gives true for
        // a student but false for any other role.
        var lockStatus = isCourseLocked && !courseToc.isArtifactAssignedByAdmin
        lockStatus = if (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner()) lockStatus else false
        return lockStatus
    }

    /**
     * Only locked, unassigned items get the lock image. Every branch still sets the parent click
     * listener. The listener reads adapterPosition at click time, so it follows item moves, and it
     * needs indexHash to be non-null then.
     */
    private fun setLockStatus(courseToc: CourseTocModel.CourseToc, viewHolder: RecyclerView.ViewHolder, isLocked: Boolean) {

        if (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner()) {
            if (isLocked) {
                if (!courseToc.isArtifactAssignedByAdmin) {

                    if (viewHolder is ArtifactsCourseTocViewHolder) {
                        val artifacts_viewHolder = viewHolder as ArtifactsCourseTocViewHolder

                        artifacts_viewHolder.mIvDownload.setImageBitmap(lockImage)
                        artifacts_viewHolder.mParent.setOnClickListener { v -> mArtifactParentClickListener(viewHolder.adapterPosition, courseToc.indexHash!!) }
                        AppLogs.e("ArtifactsCourseTocViewHolder ")
                    }
                    if (viewHolder is HybridCourseTocViewHolder) {
                        val hybridCourse_viewholder = viewHolder as HybridCourseTocViewHolder

                        hybridCourse_viewholder.mIvDownload.setImageBitmap(lockImage)
                        hybridCourse_viewholder.mParent.setOnClickListener { v -> mHybridParentClickListener(viewHolder.adapterPosition, courseToc.indexHash!!) }
                        AppLogs.e("HybridCourseTocViewHolder")
                    }

                } else if (courseToc.isArtifactAssignedByAdmin) {


                    if (viewHolder is ArtifactsCourseTocViewHolder) {

                        viewHolder.mParent.setOnClickListener { v -> mArtifactParentClickListener(viewHolder.adapterPosition, courseToc.indexHash!!) }

                    }

                    if (viewHolder is HybridCourseTocViewHolder) {

                        viewHolder.mParent.setOnClickListener { v -> mHybridParentClickListener(viewHolder.adapterPosition, courseToc.indexHash!!) }
                    }
                }
            } else {

                if (viewHolder is ArtifactsCourseTocViewHolder) {

                    viewHolder.mParent.setOnClickListener { v -> mArtifactParentClickListener(viewHolder.adapterPosition, courseToc.indexHash!!) }

                }

                if (viewHolder is HybridCourseTocViewHolder) {

                    viewHolder.mParent.setOnClickListener { v -> mHybridParentClickListener(viewHolder.adapterPosition, courseToc.indexHash!!) }
                }
            }
        } else {

            if (viewHolder is ArtifactsCourseTocViewHolder) {

                viewHolder.mParent.setOnClickListener { v -> mArtifactParentClickListener(viewHolder.adapterPosition, courseToc.indexHash!!) }
            }

            if (viewHolder is HybridCourseTocViewHolder) {

                viewHolder.mParent.setOnClickListener { v -> mHybridParentClickListener(viewHolder.adapterPosition, courseToc.indexHash!!) }
            }
        }
    }

    companion object

}
