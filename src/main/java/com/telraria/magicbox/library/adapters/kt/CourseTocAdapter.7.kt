package com.telraria.magicbox.library.adapters.kt

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.telraria.magicbox.R
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.download.DownloadsInsideModel
import com.telraria.magicbox.library.activities.CourseTocActivity
import com.telraria.magicbox.library.model.kt.CourseTocModel.AssetCourse
import com.telraria.magicbox.library.model.kt.CourseTocModel.CourseToc
import com.telraria.magicbox.library.utils.kt.ArtifactsCourseTocViewHolder
import com.telraria.magicbox.library.utils.kt.HybridCourseTocViewHolder
import com.telraria.magicbox.library.utils.kt.MenuPageCourseTocViewHolder

/**
 * Binds course table-of-contents rows of three holder types: artifact, hybrid and menu page. The
 * icon bitmaps stay null until assigned, and setImageBitmap(null) shows no image.
 */
class CourseTocAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var mContext: Context
    private lateinit var mRecyclerView: RecyclerView
    private var isCourseLocked = false
    private val falseString = "false"
    private var downloadImage: Bitmap? = null
    private var archiveImage: Bitmap? = null
    private var pauseImage: Bitmap? = null
    private var isDownloading = false
    private var lockImage: Bitmap? = null
    /**
     * Sets the download icon, the percentage label and the update badge of an artifact row. In
     * archive mode the row always shows the download icon tinted by level, and the percentage is
     * hidden. A null assetCourse leaves the non-archive views untouched.
     */
    private fun updateArtifactViewContent(
        isArchive: Boolean,
        artifactsCourseTocViewHolder: ArtifactsCourseTocViewHolder,
        courseTocAdapter: CourseTocAdapter,
        level: Int, assetCourse: AssetCourse?,
        courseToc: CourseToc
    ) {
        if (isArchive) {
            artifactsCourseTocViewHolder.mIvDownload.setImageBitmap(courseTocAdapter.downloadImage)
            artifactsCourseTocViewHolder.mTvDownloadPercentage.visibility = View.INVISIBLE
            // The tint cycles with nesting depth: 0 is red, 1 is blue, 2 is green, and 3 is red
            // again. A negative level gives a negative remainder in Kotlin, so no branch matches
            // and the previous tint stays.
            if (level % 3 == 0) ImageViewCompat.setImageTintList(
                artifactsCourseTocViewHolder.mIvDownload, ColorStateList.valueOf(
                    ContextCompat.getColor(
                        courseTocAdapter.mContext,
                        R.color.red_course_toc
                    )
                )
            ) else if (level % 3 == 1) ImageViewCompat.setImageTintList(
                artifactsCourseTocViewHolder.mIvDownload, ColorStateList.valueOf(
                    ContextCompat.getColor(
                        courseTocAdapter.mContext,
                        R.color.blue_course_toc
                    )
                )
            ) else if (level % 3 == 2) ImageViewCompat.setImageTintList(
                artifactsCourseTocViewHolder.mIvDownload, ColorStateList.valueOf(
                    ContextCompat.getColor(
                        courseTocAdapter.mContext,
                        R.color.green_course_toc
                    )
                )
            )
            // The update badge is considered only for a fully downloaded row (progress exactly
            // 100) with contentVersion and forceUpdate set and a non-empty newContentVersion.
            // Otherwise the badge is hidden. When the two versions are equal, the badge visibility
            // is left unchanged.
            if (assetCourse != null) if (assetCourse.progress == 100 && assetCourse.contentVersion != null && assetCourse.forceUpdate != null && assetCourse.newContentVersion != "") {
                if (assetCourse.contentVersion != assetCourse.newContentVersion) {
                    AppLogs.e("========== values not equal ==============")

                    // Only "true" in any case selects the forced style, and only "false" the
                    // optional style. Any other forceUpdate value leaves the badge as it was.
                    if (assetCourse.forceUpdate!!.equals("true", ignoreCase = true)) {
                        artifactsCourseTocViewHolder.mTvProductUpdate.visibility = View.VISIBLE
                        artifactsCourseTocViewHolder.mTvProductUpdate.setBackgroundResource(R.drawable.corners_round_solid_force_update)
                    } else if (assetCourse.forceUpdate!!.equals(
                            courseTocAdapter.falseString,
                            ignoreCase = true
                        )
                    ) {
                        artifactsCourseTocViewHolder.mTvProductUpdate.setBackgroundResource(R.drawable.corners_round_solid_optional_update)
                        artifactsCourseTocViewHolder.mTvProductUpdate.visibility = View.VISIBLE
                    }
                }
            } else artifactsCourseTocViewHolder.mTvProductUpdate.visibility = View.GONE
        } else {
            if (assetCourse != null) {
                if (assetCourse.localPath == null) {

                    // Library rows are looked up by productId as text, and a productId of 0
                    // becomes an empty key. All other rows use id.
                    val asset  = if(assetCourse.libraryTypeEnum.equals("MB_LIBRARY", true)){
                        if(assetCourse.productId != 0)  assetCourse.productId.toString() else ""
                    }else {
                        assetCourse.id
                    }

                    // The pause icon with a percentage needs both a pending download for this key
                    // and getLockStatus returning false.
                    if (AppConstants.productDownloads.contains(asset) && !courseTocAdapter.getLockStatus(
                            courseToc,
                            courseTocAdapter.isCourseLocked()
                        )
                    ) {
                        artifactsCourseTocViewHolder.mTvDownloadPercentage.visibility = View.VISIBLE
                        artifactsCourseTocViewHolder.mIvDownload.setImageBitmap(courseTocAdapter.pauseImage)
                        // A negative progress keeps whatever text the label already held.
                        if (assetCourse.progress >= 0) {
                            artifactsCourseTocViewHolder.mTvDownloadPercentage.text =
                                assetCourse.progress.toString() + "%"
                        }
                    } else {

                        artifactsCourseTocViewHolder.mIvDownload.setImageBitmap(courseTocAdapter.downloadImage)
                        // Only -1 hides the percentage. Any other value, including 0, is shown as
                        // text such as "0%".
                        if (assetCourse.progress != -1 && !courseTocAdapter.getLockStatus(
                                courseToc,
                                courseTocAdapter.isCourseLocked()
                            )
                        ) {
                            artifactsCourseTocViewHolder.mTvDownloadPercentage.visibility =
                                View.VISIBLE
                            artifactsCourseTocViewHolder.mTvDownloadPercentage.text =
                                assetCourse.progress.toString() + "%"
                        } else artifactsCourseTocViewHolder.mTvDownloadPercentage.visibility =
                            View.INVISIBLE
                    }
                } else {
                    // Selected rows and non-file types are left alone. EXT_RESOURCE and LTI_TOOL
                    // are matched case-sensitively, while link, folder and web_link ignore case.
                    if (!AppConstants.selectionLinkedHashSet.contains(assetCourse.id)
                        && assetCourse.mimeType != "EXT_RESOURCE"
                        && !(assetCourse.mimeType.equals("link", ignoreCase = true)
                                || assetCourse.mimeType.equals("folder", ignoreCase = true)
                                || assetCourse.mimeType.equals("web_link", ignoreCase = true))
                        && assetCourse.mimeType != "LTI_TOOL"
                    ) {
                        // The archive tint replaces the level tint set for other states.
                        if (assetCourse.progress >= 100) {
                            artifactsCourseTocViewHolder.mTvDownloadPercentage.visibility =
                                View.INVISIBLE
                            artifactsCourseTocViewHolder.mIvDownload.setImageBitmap(courseTocAdapter.archiveImage)
                            ImageViewCompat.setImageTintList(
                                artifactsCourseTocViewHolder.mIvDownload,
                                ColorStateList.valueOf(
                                    ContextCompat.getColor(
                                        courseTocAdapter.mContext,
                                        R.color.colorArchiveIcon
                                    )
                                )
                            )
                        } else if (assetCourse.progress < 100) {
                            artifactsCourseTocViewHolder.mTvDownloadPercentage.visibility =
                                View.VISIBLE
                        } else {
                            artifactsCourseTocViewHolder.mTvDownloadPercentage.visibility =
                                View.INVISIBLE
                            if (assetCourse.progress <= 0)
                                artifactsCourseTocViewHolder.mIvDownload.setImageBitmap(courseTocAdapter.downloadImage)
                        }

                        // This runs after the progress branch, so its visibility is the one that
                        // stays.
                        if (assetCourse.isFinalising) {
                            artifactsCourseTocViewHolder.mTvDownloadPercentage.visibility =
                                View.VISIBLE
                            artifactsCourseTocViewHolder.mTvDownloadPercentage.text =
                                AppUtil.getStringResourceByName(R.string.EPUB_PRODUCT_DOWNLOAD_FINALIZING_TEXT)
                        } else {
                            artifactsCourseTocViewHolder.mTvDownloadPercentage.visibility =
                                View.INVISIBLE
                        }
                    }
                }

                if (assetCourse.progress == 100 && assetCourse.contentVersion != null && assetCourse.contentVersion != null && assetCourse.forceUpdate != null && assetCourse.newContentVersion != "") {
                    if (assetCourse.contentVersion != assetCourse.newContentVersion) {
                        AppLogs.e("============== values not equal =========")
                        if (assetCourse.forceUpdate!!.equals("true", ignoreCase = true)) {
                            artifactsCourseTocViewHolder.mTvProductUpdate.visibility = View.VISIBLE
                            artifactsCourseTocViewHolder.mTvProductUpdate.setBackgroundResource(R.drawable.corners_round_solid_force_update)
                        } else if (assetCourse.forceUpdate!!.equals(
                                courseTocAdapter.falseString,
                                ignoreCase = true
                            )
                        ) {
                            artifactsCourseTocViewHolder.mTvProductUpdate.setBackgroundResource(R.drawable.corners_round_solid_optional_update)
                            artifactsCourseTocViewHolder.mTvProductUpdate.visibility = View.VISIBLE
                        }
                    }
                } else artifactsCourseTocViewHolder.mTvProductUpdate.visibility = View.GONE
            }
        }
    }

    /**
     * Hybrid-row counterpart of updateArtifactViewContent, run on the UI thread. It differs in the
     * selection key, the null id handling and the downloaded test for the update badge.
     */
    private fun updateHybridView(
        assetCourse: AssetCourse?,
        hybridCourseTocViewHolder: HybridCourseTocViewHolder,
        isArchive: Boolean,
        level: Int, courseToc: CourseToc
    ) {
        // runOnUiThread runs the block at once when called on the UI thread, so only then can this
        // catch see exceptions thrown inside the block. When called from another thread the block
        // is posted and its exceptions are not caught here. The cast throws if mContext is not a
        // CourseTocActivity, and that exception is caught here.
        try {
            (mContext as CourseTocActivity).runOnUiThread {
                if (isArchive) {
                    hybridCourseTocViewHolder.mIvDownload.setImageBitmap(downloadImage)
                    hybridCourseTocViewHolder.mTvDownloadPercentage.setVisibility(View.INVISIBLE)
                    if (level % 3 == 0) ImageViewCompat.setImageTintList(
                        hybridCourseTocViewHolder.mIvDownload, ColorStateList.valueOf(
                            ContextCompat.getColor(
                                mContext,
                                R.color.red_course_toc
                            )
                        )
                    ) else if (level % 3 == 1) ImageViewCompat.setImageTintList(
                        hybridCourseTocViewHolder.mIvDownload, ColorStateList.valueOf(
                            ContextCompat.getColor(
                                mContext,
                                R.color.blue_course_toc
                            )
                        )
                    ) else if (level % 3 == 2) ImageViewCompat.setImageTintList(
                        hybridCourseTocViewHolder.mIvDownload, ColorStateList.valueOf(
                            ContextCompat.getColor(
                                mContext,
                                R.color.green_course_toc
                            )
                        )
                    )
                    if (assetCourse != null) {
                        AppLogs.e("in adapter cv " + assetCourse.contentVersion + " ncv " + assetCourse.newContentVersion)
                        if (assetCourse.progress == 100 && assetCourse.contentVersion != null && assetCourse.forceUpdate != null && assetCourse.newContentVersion != "") {
                            if (assetCourse.contentVersion != assetCourse.newContentVersion) {
                                AppLogs.e("============= values not equal ==============")
                                if (assetCourse.forceUpdate!!.equals("true", ignoreCase = true)) {
                                    hybridCourseTocViewHolder.mTvProductUpdate.visibility =
                                        View.VISIBLE
                                    hybridCourseTocViewHolder.mTvProductUpdate.setBackgroundResource(
                                        R.drawable.corners_round_solid_force_update
                                    )
                                } else if (assetCourse.forceUpdate!!.equals(
                                        falseString,
                                        ignoreCase = true
                                    )
                                ) {
                                    hybridCourseTocViewHolder.mTvProductUpdate.setBackgroundResource(
                                        R.drawable.corners_round_solid_optional_update
                                    )
                                    hybridCourseTocViewHolder.mTvProductUpdate.visibility =
                                        View.VISIBLE
                                }
                            }
                        } else hybridCourseTocViewHolder.mTvProductUpdate.visibility = View.GONE
                    }
                } else {
                    if (assetCourse != null) {
                        if (assetCourse.localPath == null) {

                            val asset  = if(assetCourse.libraryTypeEnum.equals("MB_LIBRARY", true)){
                                if(assetCourse.productId != 0)  assetCourse.productId.toString() else ""
                            }else {
                                // Unlike the artifact row, a null id throws here. The exception
                                // reaches the catch below only when the block ran on the calling
                                // thread.
                                assetCourse.id!!
                            }

                            if (AppConstants.productDownloads.contains(asset) && !getLockStatus(
                                    courseToc,
                                    isCourseLocked()
                                )
                            ) {
                                hybridCourseTocViewHolder.mTvDownloadPercentage.visibility =
                                    View.VISIBLE
                                hybridCourseTocViewHolder.mIvDownload.setImageBitmap(pauseImage)
                                if (assetCourse.progress >= 0) {
                                    hybridCourseTocViewHolder.mTvDownloadPercentage.text =
                                        assetCourse.progress.toString() + "%"
                                }
                            } else {
                                hybridCourseTocViewHolder.mIvDownload.setImageBitmap(downloadImage)
                                if (assetCourse.progress != -1 && !getLockStatus(
                                        courseToc,
                                        isCourseLocked()
                                    )
                                ) {
                                    hybridCourseTocViewHolder.mTvDownloadPercentage.visibility =
                                        View.VISIBLE
                                    hybridCourseTocViewHolder.mTvDownloadPercentage.text =
                                        assetCourse.progress.toString() + "%"
                                } else hybridCourseTocViewHolder.mTvDownloadPercentage.visibility =
                                    View.INVISIBLE
                            }
                        } else {

                            val asset  = if(assetCourse.libraryTypeEnum.equals("MB_LIBRARY", true)){
                                if(assetCourse.productId != 0)  assetCourse.productId.toString() else ""
                            }else {
                                assetCourse.id
                            }

                            // The selection check here uses the same key as the download lookup,
                            // so library rows are matched by productId, while the artifact row
                            // checks id.
                            if (!AppConstants.selectionLinkedHashSet.contains(asset)
                                && assetCourse.mimeType != "EXT_RESOURCE" && !(assetCourse.mimeType.equals(
                                    "link",
                                    ignoreCase = true
                                ) || assetCourse.mimeType.equals(
                                    "web_link",
                                    ignoreCase = true
                                ) || assetCourse.mimeType.equals("folder", ignoreCase = true))
                                && assetCourse.mimeType != "LTI_TOOL"
                            ) {
                                if (assetCourse.progress >= 100) {
                                    hybridCourseTocViewHolder.mTvDownloadPercentage.visibility =
                                        View.INVISIBLE
                                    hybridCourseTocViewHolder.mIvDownload.setImageBitmap(archiveImage)
                                    ImageViewCompat.setImageTintList(
                                        hybridCourseTocViewHolder.mIvDownload,
                                        ColorStateList.valueOf(
                                            ContextCompat.getColor(
                                                mContext,
                                                R.color.colorArchiveIcon
                                            )
                                        )
                                    )
                                } else if (assetCourse.progress < 100) {

                                    hybridCourseTocViewHolder.mTvDownloadPercentage.visibility =
                                        View.VISIBLE
                                } else {
                                    hybridCourseTocViewHolder.mTvDownloadPercentage.visibility =
                                        View.INVISIBLE
                                    if (assetCourse.progress <= 0) hybridCourseTocViewHolder.mIvDownload.setImageBitmap(
                                        downloadImage
                                    )
                                }
                            }
                        }

                        AppLogs.e("updateHybridView cv " + assetCourse.contentVersion + " ncv " + assetCourse.newContentVersion)
                        // Downloaded state comes from isDownloaded here, while the archive branch
                        // and the artifact row use progress == 100.
                        if (assetCourse.isDownloaded && assetCourse.contentVersion != null && assetCourse.forceUpdate != null && assetCourse.newContentVersion != "") {
                            if (assetCourse.contentVersion != assetCourse.newContentVersion) {
                                AppLogs.e("============== values not equal ==============")
                                if (assetCourse.forceUpdate!!.equals("true", ignoreCase = true)) {
                                    hybridCourseTocViewHolder.mTvProductUpdate.visibility =
                                        View.VISIBLE
                                    hybridCourseTocViewHolder.mTvProductUpdate.setBackgroundResource(
                                        R.drawable.corners_round_solid_force_update
                                    )
                                } else if (assetCourse.forceUpdate!!.equals(
                                        falseString,
                                        ignoreCase = true
                                    )
                                ) {
                                    hybridCourseTocViewHolder.mTvProductUpdate.setBackgroundResource(
                                        R.drawable.corners_round_solid_optional_update
                                    )
                                    hybridCourseTocViewHolder.mTvProductUpdate.visibility =
                                        View.VISIBLE
                                }
                            }
                        } else hybridCourseTocViewHolder.mTvProductUpdate.visibility = View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // index holds '-'-separated entries; each entry is a '#'-separated path of adapter positions
    fun refreshPositionForMenuPage(index: String?, isArchive: Boolean) {

        (mContext as CourseTocActivity).runOnUiThread {
            try {
                AppLogs.e("888refreshPositionForMenuPage ", index);

                // Each '-' entry gets its own recursive call, so "2#0-4#1" is handled as "2#0" and
                // then "4#1". A null index throws at the !! and is caught below.
                if(index!!.contains("-")){

                    val items = index.split("-").toTypedArray()

                    for (i in items.indices) {
                        refreshPositionForMenuPage(items[i],isArchive)
                    }

                }else{
                    val mainIndex = index.split("#").toTypedArray()

                    AppLogs.e("index $index")
                    AppLogs.e("CourseTocAdapter refreshPositionForMenuPage", index)
                    // The first segment indexes the activity's top-level courseTocs. A segment
                    // that is not a number, or is out of range, throws and is caught below, which
                    // drops the rest of this entry.
                    var toc = (mContext as CourseTocActivity).courseTocs[mainIndex[0].toInt()]
                    var holder: RecyclerView.ViewHolder? = null
                    // An entry with a single segment reads courseTocs but refreshes no row.
                    if (mainIndex.size >= 2) {
                        // Walks every segment except the last. For "2#0#5", i=0 takes the holder
                        // at position 2 of the top-level list, with toc = courseTocs[2]. Then i=1
                        // takes position 0 of that toc's own list and moves toc to its child 0.
                        // Segment 5 is never visited.
                        for (i in 0 until mainIndex.size - 1) {
                            if (i == 0) {
                                holder =
                                    CourseTocActivity.mRv.findViewHolderForAdapterPosition(mainIndex[i].toInt())
                            } else {
                                holder =
                                    toc.courseTocAdapter!!.mRecyclerView
                                        .findViewHolderForAdapterPosition(mainIndex[i].toInt())
                                // The holder is read from the current toc's nested RecyclerView
                                // before toc descends, so the holder and toc below refer to the
                                // same row.
                                toc = toc.courseTocList!![mainIndex[i].toInt()]
                            }


                            resetDownloadAndTotalItemInside()
                            val downloadsInside: DownloadsInsideModel = getDownloadedAndTotalItemsInside(toc.courseTocList)

                            try {


                                // Clamped so the label never shows more than the total. For
                                // example, 7 downloaded of 5 reads "5/5".
                                val count: Int =
                                    if (downloadsInside.downloadedCount > downloadsInside.totalDownloadableItemCount) downloadsInside.totalDownloadableItemCount else downloadsInside.downloadedCount

                                // findViewHolderForAdapterPosition returns null for rows not
                                // currently laid out. Such rows, like any other holder type, get
                                // no update, though the counts above are still computed.
                                if (holder is MenuPageCourseTocViewHolder) {
                                    holder.mTvSubContentCount.setText(
                                        count.toString() + "/" + downloadsInside.totalDownloadableItemCount
                                    )
                                    // The tint follows the depth i within the path (0 red, 1 blue,
                                    // 2 green, 3 red again), not the level passed to the row
                                    // binders.
                                    if (i % 3 == 0) ImageViewCompat.setImageTintList(
                                        holder.mIvDownload, ColorStateList.valueOf(
                                            ContextCompat.getColor(
                                                mContext,
                                                R.color.red_course_toc
                                            )
                                        )
                                    ) else if (i % 3 == 1) ImageViewCompat.setImageTintList(
                                        holder.mIvDownload, ColorStateList.valueOf(
                                            ContextCompat.getColor(
                                                mContext,
                                                R.color.blue_course_toc
                                            )
                                        )
                                    ) else if (i % 3 == 2) ImageViewCompat.setImageTintList(
                                        holder.mIvDownload, ColorStateList.valueOf(
                                            ContextCompat.getColor(
                                                mContext,
                                                R.color.green_course_toc
                                            )
                                        )
                                    )


                                    // An active download inside takes precedence over completion,
                                    // so the pause icon shows even when count equals the total.
                                    if (downloadsInside.isDownloading) {
                                        holder.mIvDownload.setImageBitmap(pauseImage)
                                    } else {
                                        // A toc with no downloadable items has count 0 and total
                                        // 0, so it shows the archive icon.
                                        if (count >= downloadsInside.totalDownloadableItemCount) {
                                            holder.mIvDownload.setImageBitmap(archiveImage);
                                            ImageViewCompat.setImageTintList(
                                                holder.mIvDownload, ColorStateList.valueOf(
                                                    ContextCompat.getColor(
                                                        mContext,
                                                        R.color.colorArchiveIcon
                                                    )
                                                )
                                            )
                                        } else {
                                            // When the course is not locked, the download icon
                                            // shows whatever getLockStatus returns for this toc.
                                            if (isCourseLocked()) {
                                                if (getLockStatus(toc, isCourseLocked())) {
                                                    holder.mIvDownload.setImageBitmap(
                                                        downloadImage,
                                                    );
                                                } else {
                                                    holder.mIvDownload.setImageBitmap(lockImage);
                                                }
                                            } else {
                                                holder.mIvDownload.setImageBitmap(
                                                    downloadImage,
                                                );
                                            }
                                        }
                                    }
                                }

                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }
}
