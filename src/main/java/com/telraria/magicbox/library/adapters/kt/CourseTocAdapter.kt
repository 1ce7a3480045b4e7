package com.telraria.magicbox.library.adapters.kt

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.telraria.magicbox.R
import com.telraria.magicbox.common.constants.DBConstants
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.ImageCache
import com.telraria.magicbox.download.DownloadsInsideModel
import com.telraria.magicbox.library.fragments.LibraryFragment
import com.telraria.magicbox.library.model.kt.CourseTocModel
import com.telraria.magicbox.library.utils.kt.ArtifactsCourseTocViewHolder
import com.telraria.magicbox.library.utils.kt.HybridCourseTocViewHolder
import com.telraria.magicbox.library.utils.kt.MenuPageCourseTocViewHolder
import com.telraria.magicbox.products.managers.ProductManager

class CourseTocAdapter(
	var mContext: Context,
	var mCourseTOC: List<CourseTocModel.CourseToc>,
	var mLevel: Int,
	private val mRecyclerView: RecyclerView,
	var isCourseLocked: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	private val falseString = "false"
	private var totalDownloadableCount: Int = 0
	private var downloadedCount: Int = 0
	private var totalCount: Int = 0


	private var mReadOfflineDBHandler: ReadOfflineDatabaseHandler
	private var prodAccess: ProductManager
	private var downloadImage: Bitmap
	private var archiveImage: Bitmap
	private var pauseImage: Bitmap
	private var lockImage: Bitmap


	private var isDownloading = false
	private var mLastClickTime: Long = 0
	private var model: DownloadsInsideModel? = null
	private var downloadsInsideModel = DownloadsInsideModel()


	init {
		// With no offscreen cache, rows scrolled out go straight to the recycled pool, so every
		// row coming back is rebound and shows current download and lock state.
		mRecyclerView.setItemViewCacheSize(0)
		val mResources = mContext.resources
		downloadImage = ImageCache.getImage(R.drawable.ic_download, mResources)
		archiveImage = ImageCache.getImage(R.drawable.ic_download_archive, mResources)
		pauseImage = ImageCache.getImage(R.drawable.ic_download_pause, mResources)
		lockImage = ImageCache.getImage(R.drawable.ic_lock, mResources)
		mReadOfflineDBHandler = ReadOfflineDatabaseHandler.getInstance(mContext)
		// Precondition: mContext must be an Activity; any other Context throws ClassCastException
		// here.
		val appUtil = AppUtil.getAppUtilInstance(
			mContext as Activity
		)
		// LibraryFragment.fragment must already be set to a Fragment before this adapter is built,
		// or the cast throws.
		prodAccess = ProductManager(
			LibraryFragment.fragment as Fragment,
			DBConstants.dbHelper,
			appUtil,
			mReadOfflineDBHandler
		)
	}


	override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val viewHolder: RecyclerView.ViewHolder
		val view: View
		when (viewType) {
			MENU_PAGE_VIEW_TYPE -> {
				view = LayoutInflater.from(mContext)
					.inflate(R.layout.item_view_course_toc_menu, viewGroup, false)

				// Replaces whatever layout params the XML root carried, forcing full width and
				// content height.
				view.layoutParams =
					RecyclerView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT
					)
				viewHolder = MenuPageCourseTocViewHolder(view)
			}
			HYBRID_VIEW_TYPE -> {
				view = LayoutInflater.from(mContext)
					.inflate(R.layout.item_view_course_toc_hybrid, viewGroup, false)

				view.layoutParams =
					RecyclerView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT
					)
				viewHolder = HybridCourseTocViewHolder(view)
			}
			else -> {
				// Any viewType other than MENU_PAGE_VIEW_TYPE or HYBRID_VIEW_TYPE,
				// ARTIFACT_VIEW_TYPE included, gets the artifact row. Inflated with no parent, so
				// the root's XML layout attributes are not applied.
				view = LayoutInflater.from(viewGroup.context)
					.inflate(R.layout.item_view_course_toc_artifact, null)
				viewHolder = ArtifactsCourseTocViewHolder(view)
			}
		}
		return viewHolder
	}


	companion object {
		/**
		 * View type ids; only 1 and 3 pick their own layout in onCreateViewHolder.
		 */
		private const val MENU_PAGE_VIEW_TYPE = 1
		private const val ARTIFACT_VIEW_TYPE = 2
		private const val HYBRID_VIEW_TYPE = 3


		private const val EPUB = "EPUB"
		private const val ASSESSMENT = "ASSESSMENT"
		private const val ACTIVITY = "ACTIVITY"
		private const val TEMPLATE = "TEMPLATE"
		private const val SCORM = "SCORM"
		private const val EXTERNAL_TOOL = "EXTERNAL_TOOL"
		private const val IMAGE = "IMAGE"
		private const val AUDIO = "AUDIO"
		private const val VIDEO = "VIDEO"
		private const val DOC = "DOC"
		private const val LINK = "LINK"
		private const val PDF = "PDF"
		private const val PPT = "PPT"
		private const val XLS = "XLS"


	}

}
