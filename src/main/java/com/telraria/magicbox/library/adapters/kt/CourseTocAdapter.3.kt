package com.telraria.magicbox.library.adapters.kt

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.telraria.magicbox.R
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.database.BookData
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.download.DownloadsInsideModel
import com.telraria.magicbox.library.activities.CourseTocActivity
import com.telraria.magicbox.library.model.kt.CourseTocModel
import com.telraria.magicbox.library.utils.kt.ArtifactsCourseTocViewHolder
import com.telraria.magicbox.library.utils.kt.HybridCourseTocViewHolder
import com.telraria.magicbox.library.utils.kt.MenuPageCourseTocViewHolder
import com.telraria.magicbox.products.managers.ProductManager

// Adapter for one level of a course table of contents; expanding a row
// attaches a nested adapter one level deeper.
class CourseTocAdapter(
    val mContext: Context,
    val mCourseTOC: List<CourseTocModel.CourseToc>,
    val mLevel: Int,
    private val mRecyclerView: RecyclerView,
    val isCourseLocked: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var isDownloading: Boolean = false
    private var downloadedCount: Int = 0
    private var model: DownloadsInsideModel? = null
    private var prodAccess: ProductManager? = null

    private fun clickedOnHybrid(position: Int) {
        // A locked item only shows the content-locked alert with its title substituted, and no
        // download state is touched.
        val isLocked = getLockStatus(mCourseTOC[position], isCourseLocked)
        if (isLocked) {
            val title = AppUtil.printAllCharacters(mCourseTOC[position].displayTitle)
            UIUtil.showAlertDialog(
                mContext,
                -1,
                AppUtil.getStringResourceByName(R.string.app_name),
                AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_LOCKED_TEXT)
                    .replace("*** ", "")
                    .replace("###", title),
                null, null, null, null, null,
                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                false
            )
            return
        }

        // Hybrid rows must carry at least one asset. A null or empty assetCourse list throws here.
        val assetCourse = mCourseTOC[position].assetCourse!![0]
        // The counters are reset before each tally, here and in onDownloadAllClick.
        resetDownloadAndTotalItemInside()
        val dModel = getDownloadedAndTotalItemsInside(mCourseTOC[position].courseTocList)

        // The key checked against productDownloads is the product id as text for MB_LIBRARY assets
        // (productId 42 gives "42", and 0 gives ""). For other library types it is the asset's own
        // id.
        val id = if (assetCourse.libraryTypeEnum.equals("MB_LIBRARY", ignoreCase = true)) {
            if (assetCourse.productId != 0) assetCourse.productId.toString() else ""
        } else {
            assetCourse.id!!
        }

        // Only an untouched asset (progress 0 or below) whose id is not already queued starts
        // fresh. A progress of 0 with a queued id falls through to the 0..99 branch. A negative
        // progress with a queued id matches no branch, so the tap does nothing.
        if (assetCourse.progress <= 0 && !AppConstants.productDownloads.contains(id)) {
            // The adapter assumes it is hosted by CourseTocActivity; any other Context throws
            // ClassCastException.
            val courseActivity = mContext as CourseTocActivity
            // Starting a download is refused while the activity is still inserting data, and a
            // toast is shown instead.
            if (courseActivity.getCourseDetailsPresenter.isInsertionOperationGoingOn) {
                Toast.makeText(
                    mContext,
                    AppUtil.getStringResourceByName(R.string.DATA_GETTING_PROCESSED_TEXT),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                downloadLogicForHybridView(position, dModel)
            }
        } else if (assetCourse.progress in 0..99) {
            if (AppConstants.productDownloads.contains(id)) {
                artifactUnderArtifactSingleOperation(position)
            } else {
                downloadLogicForHybridView(position, dModel)
            }
        } else if (assetCourse.progress >= 100) {
            // A fully downloaded item with downloaded children asks Yes, No or Cancel. Yes records
            // access and deletes everything inside. No only records access.
            if (dModel.downloadedCount > 0) {
                UIUtil.showAlertDialog(
                    mContext,
                    -1,
                    AppUtil.getStringResourceByName(R.string.app_name),
                    AppUtil.getStringResourceByName(R.string.ALERT_COURSE_CONTENT_ARCHIVE_SUB_CONTENT_MSG)
                        .replace("***", AppUtil.printAllCharacters(mCourseTOC[position].title)),
                    { v -> clickedOnHybridYes(assetCourse, position, v) },
                    AppUtil.getStringResourceByName(R.string.ALERT_YES_BUTTON_TEXT),
                    { v -> clickedOnHybridNo(assetCourse, position, v) },
                    AppUtil.getStringResourceByName(R.string.ALERT_NO_BUTTON_TEXT),
                    { v -> clickedOnHybridDismiss(v) },
                    AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT),
                    false
                )
            } else {
                // With nothing downloaded inside, the single-item operation is posted to the main
                // thread 100 ms later instead of running inside the click.
                val delay = 100L
                Handler(Looper.getMainLooper())
                    .postDelayed({ artifactUnderArtifactSingleOperation(position) }, delay)
            }
        }
    }

    private fun clickedOnHybridYes(assetCourse: CourseTocModel.AssetCourse, position: Int, v: View) {
        val id = if (assetCourse.libraryTypeEnum.equals("MB_LIBRARY", ignoreCase = true)) {
            if (assetCourse.productId != 0) assetCourse.productId.toString() else ""
        } else {
            // For non-MB_LIBRARY assets the id may be null, and the id!! below then throws.
            assetCourse.id
        }
        prodAccess!!.productAccessedFor(
            getBookData(id!!),
            -3,
            true,
            mCourseTOC[position].indexHash,
            AppUtil.printAllCharacters(mCourseTOC[position].displayTitle)
        )
        val courseActivity = mContext as CourseTocActivity
        // A new task is built before each execute because an AsyncTask instance can be executed
        // only once.
        courseActivity.deleteAllItemsInsideAsyncTask = courseActivity.deleteAllItemsInsideAsyncTaskInitiator()
        @Suppress("DEPRECATION")
        courseActivity.deleteAllItemsInsideAsyncTask.execute(mCourseTOC[position].courseTocList)
        UIUtil.dismissDialog()
    }

    private fun clickedOnHybridNo(assetCourse: CourseTocModel.AssetCourse, position: Int, v: View) {
        val id = if (assetCourse.libraryTypeEnum.equals("MB_LIBRARY", ignoreCase = true)) {
            if (assetCourse.productId != 0) assetCourse.productId.toString() else ""
        } else {
            assetCourse.id
        }
        prodAccess!!.productAccessedFor(
            getBookData(id!!),
            -3,
            true,
            mCourseTOC[position].indexHash,
            AppUtil.printAllCharacters(mCourseTOC[position].displayTitle)
        )
        UIUtil.dismissDialog()
    }

    private fun clickedOnHybridDismiss(v: View) {
        UIUtil.dismissDialog()
    }

    companion object {

        private fun setHybridMinWidth(holder: HybridCourseTocViewHolder, recyclerView: RecyclerView) {
            // measuredWidth is 0 until the RecyclerView has been measured, so the minimum only
            // takes effect after layout.
            holder.mParent.minWidth = recyclerView.measuredWidth
        }

        private fun setArtifactMinWidth(holder: ArtifactsCourseTocViewHolder, recyclerView: RecyclerView) {
            holder.mParent.minWidth = recyclerView.measuredWidth
        }

        private fun onMenuPageCollapseToggle(
            adapter: CourseTocAdapter,
            pos: Int,
            holder: MenuPageCourseTocViewHolder,
            v: View
        ) {
            if (!adapter.mCourseTOC[pos].isExpanded) {
                val inner = adapter.mCourseTOC[pos].courseTocList
                var courseTocAdapter: CourseTocAdapter? = null
                if (inner != null) {
                    // Each expand builds a fresh adapter one level deeper, with the same course
                    // lock flag.
                    courseTocAdapter = CourseTocAdapter(
                        adapter.mContext,
                        inner,
                        adapter.mLevel + 1,
                        holder.mRv,
                        adapter.isCourseLocked
                    )
                }
                // The nested adapter is stored on the item so it outlives the view holder. With no
                // inner list it is null, and the nested RecyclerView is left with no adapter.
                adapter.mCourseTOC[pos].courseTocAdapter = courseTocAdapter
                holder.mRv.adapter = courseTocAdapter
                holder.mRv.visibility = View.VISIBLE
                holder.mViewSeparatorForRv.visibility = View.VISIBLE
                holder.mIvCollapse.setImageResource(R.drawable.ic_arrow_expand)
                adapter.mCourseTOC[pos].isExpanded = true
                adapter.mRecyclerView.invalidate()
            } else {
                // Collapsing only hides the nested list; the stored nested adapter is kept on the
                // item.
                holder.mRv.visibility = View.GONE
                holder.mViewSeparatorForRv.visibility = View.GONE
                holder.mIvCollapse.setImageResource(R.drawable.ic_arrow_collapse)
                adapter.mCourseTOC[pos].isExpanded = false
            }
        }

        private fun onDownloadAllClick(adapter: CourseTocAdapter, pos: Int, v: View) {
            try {
                adapter.resetDownloadAndTotalItemInside()
                adapter.model = adapter.getDownloadedAndTotalItemsInside(adapter.mCourseTOC[pos].courseTocList)
                // This log lookup dereferences the first child's first asset. An empty or null
                // list throws, and it is caught here so the click still proceeds.
                try {
                    AppLogs.e(
                        "CourseTocAdapter--->",
                        AppConstants.productDownloads.contains(
                            adapter.mCourseTOC[pos].courseTocList!![0].assetCourse!![0].productId.toString()
                        ).toString()
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Archive is offered once every downloadable item inside is on the device. With 0
                // downloadable items, 0 >= 0 also lands here.
                if (adapter.model!!.downloadedCount >= adapter.model!!.totalDownloadableItemCount) {
                    UIUtil.showAlertDialog(
                        adapter.mContext,
                        0,
                        AppUtil.getStringResourceByName(R.string.ARCHIVE_TEXT),
                        AppUtil.getStringResourceByName(R.string.ALERT_ARCHIVE_CONTENT_TOC_MSG),
                        { dv -> onDeleteAllConfirmed(adapter, pos, dv) },
                        AppUtil.getStringResourceByName(R.string.ALERT_YES_BUTTON_TEXT),
                        { dv -> onDismissClick(dv) },
                        AppUtil.getStringResourceByName(R.string.ALERT_NO_BUTTON_TEXT),
                        null,
                        null,
                        false
                    )
                } else if (AppUtil.isInternetAvailableOnDevice()) {
                    // The same button pauses when something inside is downloading and starts
                    // downloads otherwise.
                    if (adapter.model!!.isDownloading) {
                        val courseActivity = adapter.mContext as CourseTocActivity
                        courseActivity.pauseAllItemsInsideAsyncTask = courseActivity.pauseAllItemsInsideAsyncTaskInitiator()
                        @Suppress("DEPRECATION")
                        courseActivity.pauseAllItemsInsideAsyncTask.execute(adapter.mCourseTOC[pos].courseTocList)
                    } else {
                        val courseActivity = adapter.mContext as CourseTocActivity
                        courseActivity.startDownloadsInsideAsyncTask = courseActivity.startDownloadsInsideAsyncTaskInitiator()
                        @Suppress("DEPRECATION")
                        courseActivity.startDownloadsInsideAsyncTask.execute(adapter.mCourseTOC[pos].courseTocList)
                    }
                } else {
                    UIUtil.showAlertDialog(
                        adapter.mContext,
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
            } catch (e: Exception) {
                // Any failure, such as a null list or a non-CourseTocActivity context, is
                // swallowed, and the click has no effect.
                e.printStackTrace()
            }
        }

        private fun onDeleteAllConfirmed(adapter: CourseTocAdapter, pos: Int, v: View) {
            val courseActivity = adapter.mContext as CourseTocActivity
            courseActivity.deleteAllItemsInsideAsyncTask = courseActivity.deleteAllItemsInsideAsyncTaskInitiator()
            @Suppress("DEPRECATION")
            courseActivity.deleteAllItemsInsideAsyncTask.execute(adapter.mCourseTOC[pos].courseTocList)
            UIUtil.dismissDialog()
        }

        private fun onDismissClick(v: View) {
            UIUtil.dismissDialog()
        }

        private fun onHybridClick(adapter: CourseTocAdapter, pos: Int, v: View) {
            adapter.clickedOnHybrid(pos)
        }

        private fun onHybridToggle(
            adapter: CourseTocAdapter,
            pos: Int,
            holder: HybridCourseTocViewHolder,
            v: View
        ) {
            if (!adapter.mCourseTOC[pos].isExpanded) {
                val inner = adapter.mCourseTOC[pos].courseTocList
                var courseTocAdapter: CourseTocAdapter? = null
                if (inner != null) {
                    courseTocAdapter = CourseTocAdapter(
                        adapter.mContext,
                        inner,
                        adapter.mLevel + 1,
                        holder.mRv,
                        adapter.isCourseLocked
                    )
                }
                adapter.mCourseTOC[pos].courseTocAdapter = courseTocAdapter
                holder.mRv.adapter = courseTocAdapter
                holder.mRv.visibility = View.VISIBLE
                holder.mViewSeparatorForRv.visibility = View.VISIBLE
                holder.mIvCollapse.setImageResource(R.drawable.ic_arrow_expand)
                adapter.mCourseTOC[pos].isExpanded = true
                adapter.mRecyclerView.invalidate()
            } else {
                holder.mRv.visibility = View.GONE
                holder.mViewSeparatorForRv.visibility = View.GONE
                holder.mIvCollapse.setImageResource(R.drawable.ic_arrow_collapse)
                adapter.mCourseTOC[pos].isExpanded = false
            }
        }

        private fun onArtifactDownloadClick(adapter: CourseTocAdapter, pos: Int, v: View) {
            var bd: BookData? = null
            // With no assets, the row's own id is used. An MB_LIBRARY asset with productId 0
            // leaves bd null, and that null is passed on.
            if (adapter.mCourseTOC[pos].assetCourse!!.isNotEmpty()) {
                if (adapter.mCourseTOC[pos].assetCourse!![0].libraryTypeEnum.equals("MB_LIBRARY", ignoreCase = true)) {
                    if (adapter.mCourseTOC[pos].assetCourse!![0].productId != 0) {
                        bd = adapter.getBookData(adapter.mCourseTOC[pos].assetCourse!![0].productId.toString())
                    }
                } else {
                    bd = adapter.getBookData(adapter.mCourseTOC[pos].assetCourse!![0].id!!)
                }
            } else {
                bd = adapter.getBookData(adapter.mCourseTOC[pos].id!!)
            }
            adapter.clickedOnDownloadArtifact(pos, bd)
        }
    }
}
