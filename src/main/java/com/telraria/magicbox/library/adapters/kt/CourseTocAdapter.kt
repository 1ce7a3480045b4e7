package com.telraria.magicbox.library.adapters.kt
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telraria.magicbox.R
import com.telraria.magicbox.authentication.managers.LoginDetailsManager
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.constants.DBConstants
import com.telraria.magicbox.common.database.BookData
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.AppUtil.getStringResourceByName
import com.telraria.magicbox.common.util.AppUtil.isInternetAvailableOnDevice
import com.telraria.magicbox.common.util.AppUtil.printAllCharacters
import com.telraria.magicbox.common.util.ImageCache
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.common.util.UIUtil.showAlertDialog
import com.telraria.magicbox.download.DownloadAllJobIntentService
import com.telraria.magicbox.download.DownloadsInsideModel
import com.telraria.magicbox.home.activities.HomeActivity
import com.telraria.magicbox.library.activities.CourseTocActivity
import com.telraria.magicbox.library.fragments.LibraryFragment
import com.telraria.magicbox.library.model.kt.CourseTocModel
import com.telraria.magicbox.library.model.kt.CourseTocModel.AssetCourse
import com.telraria.magicbox.library.model.kt.CourseTocModel.CourseToc
import com.telraria.magicbox.library.utils.kt.ArtifactsCourseTocViewHolder
import com.telraria.magicbox.library.utils.kt.HybridCourseTocViewHolder
import com.telraria.magicbox.library.utils.kt.MenuPageCourseTocViewHolder
import com.telraria.magicbox.products.managers.ProductManager
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Adapter for one level of the tree. mLevel is that level's depth and only feeds the red, blue and
 * green tint cycle (depth modulo 3). mRecyclerView is the list this adapter fills, and other
 * adapters read it when they walk an index path. mContext must be an Activity for construction and
 * a CourseTocActivity for every click, refresh and branch action.
 */
class CourseTocAdapter(
	var mContext: Context,
	var mCourseTOC: List<CourseTocModel.CourseToc>,
	var mLevel: Int,
	private val mRecyclerView: RecyclerView,
	var isCourseLocked: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * Compared case-insensitively with an asset's forceUpdate to choose the optional-update badge;
	 * the value "true" chooses the forced badge instead.
	 */
	private val falseString = "false"
	/**
	 * Running totals filled in by getDownloadedAndTotalItemsInside across all of its recursive
	 * calls. Only resetDownloadAndTotalItemInside sets them back to zero, so two counts without a
	 * reset between them add together.
	 */
	private var totalDownloadableCount: Int = 0
	private var downloadedCount: Int = 0
	private var totalCount: Int = 0


	/**
	 * Singleton handler for the offline-read database; it is also passed into the ProductManager
	 * below.
	 */
	private var mReadOfflineDBHandler: ReadOfflineDatabaseHandler
	/**
	 * Performs the per-item actions. productAccessedFor is called with -1 from the download path
	 * and with -3 from every archive path; pauseDownloadingProduct is called by the branch pause
	 * pass.
	 */
	private var prodAccess: ProductManager
	/**
	 * Bitmaps are loaded once per adapter from ImageCache. Binds and refreshes swap these four
	 * into the download icons instead of loading resources each time.
	 */
	private var downloadImage: Bitmap
	private var archiveImage: Bitmap
	private var pauseImage: Bitmap
	private var lockImage: Bitmap


	/**
	 * Set during a count when any counted, unlocked item's id is in AppConstants.productDownloads;
	 * cleared by resetDownloadAndTotalItemInside.
	 */
	private var isDownloading = false
	/**
	 * Time of the last accepted parent-row tap, taken from SystemClock.elapsedRealtime. Both
	 * parent click handlers read and write it, so they share one debounce window.
	 */
	private var mLastClickTime: Long = 0
	/**
	 * Holds the last counts computed for a heading or hybrid row. Every bind of such a row and
	 * every download-all tap overwrite it, so it only describes the most recent one.
	 */
	private var model: DownloadsInsideModel? = null
	/**
	 * Object that getDownloadedAndTotalItemsInside fills and returns. A reset replaces it with a
	 * new instance, so a model returned earlier keeps its numbers after the next count.
	 */
	private var downloadsInsideModel = DownloadsInsideModel()


	init {
		// With a view cache size of 0, rows that scroll away are not kept in the cache for direct
		// reuse. Rows that come back therefore go through onBindViewHolder again and pick up the
		// current download state.
		mRecyclerView.setItemViewCacheSize(0)
		val mResources = mContext.resources
		downloadImage = ImageCache.getImage(R.drawable.ic_download, mResources)
		archiveImage = ImageCache.getImage(R.drawable.ic_download_archive, mResources)
		pauseImage = ImageCache.getImage(R.drawable.ic_download_pause, mResources)
		lockImage = ImageCache.getImage(R.drawable.ic_lock, mResources)
		mReadOfflineDBHandler = ReadOfflineDatabaseHandler.getInstance(mContext)
		// mContext is cast to Activity here; building the adapter from any other kind of Context
		// throws a ClassCastException.
		val appUtil = AppUtil.getAppUtilInstance(
			mContext as Activity
		)
		// LibraryFragment.fragment must hold a Fragment whenever any adapter is built, nested ones
		// included, because this cast has no fallback.
		prodAccess = ProductManager(
			LibraryFragment.fragment as Fragment,
			DBConstants.dbHelper,
			appUtil,
			mReadOfflineDBHandler
		)
	}


	/**
	 * viewType is one of the numbers returned by getItemViewType; any value other than 1 or 3
	 * falls through to the artifact layout.
	 */
	override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		val viewHolder: RecyclerView.ViewHolder
		val view: View
		when (viewType) {
			MENU_PAGE_VIEW_TYPE -> {
				view = LayoutInflater.from(mContext)
					.inflate(R.layout.item_view_course_toc_menu, viewGroup, false)

				// Heading rows are forced to full width and wrapped height so that the inner
				// RecyclerView of children spans the parent list.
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
				// Inflated with no parent, so the root layout params written in the XML are not
				// applied; the row's size comes from the params the RecyclerView assigns when the
				// row is added.
				view = LayoutInflater.from(viewGroup.context)
					.inflate(R.layout.item_view_course_toc_artifact, null)
				viewHolder = ArtifactsCourseTocViewHolder(view)
			}
		}
		return viewHolder
	}


    /**
     * Binds each row by the same type decision as getItemViewType. The listeners installed here
     * capture position, so when tapped they act on whatever entry sits at that index in
     * mCourseTOC.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            MENU_PAGE_VIEW_TYPE -> {
                AppLogs.e("CourseTocAdapter ", "MENU_PAGE_VIEW_TYPE")
                val menuPageViewHolder: MenuPageCourseTocViewHolder = viewHolder as MenuPageCourseTocViewHolder
                // A new LinearLayoutManager is created on every bind and set on the inner list,
                // replacing the one from any earlier bind of this recycled holder.
                val layoutManager: LinearLayoutManager = LinearLayoutManager(mContext)
                menuPageViewHolder.mRv.setHasFixedSize(true)
                menuPageViewHolder.mRv.setLayoutManager(layoutManager)

                menuPageViewHolder.mTvParentTv.setText(AppUtil.printAllCharacters(mCourseTOC.get(position).title))
                if (mCourseTOC.get(position).isExpanded) {
                    menuPageViewHolder.mRv.setVisibility(View.VISIBLE)
                    menuPageViewHolder.mViewSeparatorForRv.setVisibility(View.VISIBLE)
                    menuPageViewHolder.mIvCollapse.setImageResource(R.drawable.ic_arrow_expand)
                    // When the row is already expanded, each bind builds a fresh child adapter one
                    // level deeper and stores it on the CourseToc in place of the old one. Later
                    // path walks therefore reach the adapter that is actually attached to mRv.
                    val courseTocList = mCourseTOC.get(position).courseTocList
                    val childInnerAdapter: CourseTocAdapter? =
                        if (courseTocList == null) null else CourseTocAdapter(
                            mContext,
                            courseTocList,
                            mLevel + 1,
                            menuPageViewHolder.mRv,
                            isCourseLocked
                        )

                    mCourseTOC.get(position).courseTocAdapter = childInnerAdapter

                    menuPageViewHolder.mRv.setAdapter(childInnerAdapter)
                } else {
                    menuPageViewHolder.mIvCollapse.setImageResource(R.drawable.ic_arrow_collapse)
                    menuPageViewHolder.mRv.setVisibility(View.GONE)
                    menuPageViewHolder.mViewSeparatorForRv.setVisibility(View.GONE)
                }

                // The reset must come first because the counters accumulate; without it, this
                // row's numbers would be added onto the previous row's.
                resetDownloadAndTotalItemInside()
                this.model = getDownloadedAndTotalItemsInside(mCourseTOC.get(position).courseTocList)
                // The subtext counts every non-heading item anywhere below this row, including
                // items nested under artifacts. For example, a heading with two PDFs and one LINK
                // reads "3 Content".
                menuPageViewHolder.mTvSubText.setText(model!!.totalCount.toString() + " " + "Content")

                val downAndTotalCount: Int

                // downloadedCount also includes downloaded items that are locked or not
                // downloadable, so it can exceed the downloadable total. The shown count is
                // clamped: 5 downloaded of 3 downloadable shows "3/3".
                if (model!!.downloadedCount > model!!.totalDownloadableItemCount) {
                    downAndTotalCount = model!!.totalDownloadableItemCount
                } else {
                    downAndTotalCount = model!!.downloadedCount
                }
                menuPageViewHolder.mTvSubContentCount.setText(downAndTotalCount.toString() + "/" + model!!.totalDownloadableItemCount)

                // Icon priority: a running download anywhere inside gives the pause bitmap.
                // Otherwise, all downloadable items done gives the archive bitmap in the archive
                // tint. Otherwise the lock or download bitmap is chosen from the course lock and
                // getLockStatus for this row.
                if (model!!.isDownloading) {
                    menuPageViewHolder.mIvDownload.setImageBitmap(pauseImage)
                } else {
                    // With no downloadable items, 0 >= 0 selects the archive bitmap here, but the
                    // check below then hides the icon.
                    if (model!!.downloadedCount >= model!!.totalDownloadableItemCount) {
                        menuPageViewHolder.mIvDownload.setImageBitmap(archiveImage)
                        ImageViewCompat.setImageTintList(menuPageViewHolder.mIvDownload, ColorStateList.valueOf(
                            ContextCompat.getColor(mContext, R.color.colorArchiveIcon)))
                    } else {
                        if(isCourseLocked){
                            if(!getLockStatus(mCourseTOC.get(position), isCourseLocked)){
                                menuPageViewHolder.mIvDownload.setImageBitmap(lockImage)
                            }else{
                                menuPageViewHolder.mIvDownload.setImageBitmap(downloadImage)
                            }

                        }else{
                            menuPageViewHolder.mIvDownload.setImageBitmap(downloadImage)
                        }

                    }
                }

                // A branch holding only LINK, ASSESSMENT or EXTERNAL_TOOL items, locked items or
                // link-based activities has nothing downloadable, so both the icon and the "x/y"
                // count are hidden.
                if (model!!.totalDownloadableItemCount == 0) {
                    menuPageViewHolder.mIvDownload.setVisibility(View.INVISIBLE)
                    menuPageViewHolder.mTvSubContentCount.setVisibility(View.INVISIBLE)
                } else {
                    menuPageViewHolder.mIvDownload.setVisibility(View.VISIBLE)
                    menuPageViewHolder.mTvSubContentCount.setVisibility(View.VISIBLE)
                }

                //0 RED
                //1 BLUE
                //2 GREEN
                val toIntExactValueLevel: Int = mLevel % 3

                // Tapping the heading toggles its children. isExpanded lives on the CourseToc
                // rather than the holder, so the state survives recycling and the next bind
                // replays it.
                menuPageViewHolder.mParent.setOnClickListener(View.OnClickListener {   viewHolderMenuPage: View? ->

                    if (null != mCourseTOC.get(position).courseTocList) {
                        if (mCourseTOC.get(position).courseTocList!!.isEmpty()) {
                            return@OnClickListener
                        }
                    } else {
                        return@OnClickListener
                    }

                    // Reuses the child adapter stored on the CourseToc when there is one. A new
                    // one is created only when this entry has none stored yet.
                    var childInnerAdapter: CourseTocAdapter? = mCourseTOC.get(position).courseTocAdapter as CourseTocAdapter?
                    if (childInnerAdapter == null) { // create new

                        childInnerAdapter = CourseTocAdapter(
                            mContext,
                            mCourseTOC.get(position).courseTocList!!,
                            mLevel + 1,
                            menuPageViewHolder.mRv,
                            isCourseLocked
                        )
                        mCourseTOC.get(position).courseTocAdapter = childInnerAdapter
                    }

                    // Collapsing detaches the adapter from the inner list but leaves it stored on
                    // the CourseToc, so expanding again reattaches that same adapter.
                    if (mCourseTOC.get(position).isExpanded) {
                        menuPageViewHolder.mIvCollapse.setImageResource(R.drawable.ic_arrow_collapse)
                        mCourseTOC.get(position).isExpanded = false
                        menuPageViewHolder.mRv.setVisibility(View.GONE)
                        menuPageViewHolder.mViewSeparatorForRv.setVisibility(View.GONE)
                        menuPageViewHolder.mRv.setAdapter(null)
                    } else {
                        menuPageViewHolder.mIvCollapse.setImageResource(R.drawable.ic_arrow_expand)
                        mCourseTOC.get(position).isExpanded = true
                        menuPageViewHolder.mRv.setVisibility(View.VISIBLE)
                        menuPageViewHolder.mViewSeparatorForRv.setVisibility(View.VISIBLE)
                        // Reattaching makes the inner list build its rows again from the stored
                        // adapter's list.
                        menuPageViewHolder.mRv.setAdapter(childInnerAdapter)
                    }
                })

                // Downloads, pauses or archives everything inside the row, by its current state.
                menuPageViewHolder.mIvDownload.setOnClickListener(View.OnClickListener { viewHolderMenuPage: View ->
                    onDownloadAllClick(this, position, viewHolderMenuPage)
                })


                menuPageViewHolder.mViewBottomSeparator.setVisibility(View.VISIBLE)

                // The tint is applied to both separators, the row icon and the download icon. It
                // overwrites the archive tint set above, which is why a complete branch is tinted
                // again afterwards.
                when (toIntExactValueLevel) {
                    0 -> {
                        menuPageViewHolder.mViewUpperSeparator.setBackgroundColor(
                            ContextCompat.getColor(this.mContext, R.color.red_course_toc)
                        )
                        menuPageViewHolder.mViewLowerSeparator.setBackgroundColor(
                            ContextCompat.getColor(this.mContext, R.color.red_course_toc)
                        )
                        ImageViewCompat.setImageTintList(menuPageViewHolder.mIvIdImage, ColorStateList.valueOf(
                            ContextCompat.getColor(this.mContext, R.color.red_course_toc)))
                        ImageViewCompat.setImageTintList(
                            menuPageViewHolder.mIvDownload,
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    this.mContext,
                                    R.color.red_course_toc
                                )
                            )
                        )
                    }

                    1 -> {
                        menuPageViewHolder.mViewUpperSeparator.setBackgroundColor(
                            ContextCompat.getColor(this.mContext, R.color.blue_course_toc)
                        )
                        menuPageViewHolder.mViewLowerSeparator.setBackgroundColor(
                            ContextCompat.getColor(this.mContext, R.color.blue_course_toc)
                        )
                        ImageViewCompat.setImageTintList(menuPageViewHolder.mIvIdImage, ColorStateList.valueOf(
                            ContextCompat.getColor(mContext, R.color.blue_course_toc)))
                        ImageViewCompat.setImageTintList(
                            menuPageViewHolder.mIvDownload,
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.blue_course_toc
                                )
                            )
                        )
                    }

                    2 -> {
                        menuPageViewHolder.mViewUpperSeparator.setBackgroundColor(
                            ContextCompat.getColor(this.mContext, R.color.green_course_toc)
                        )
                        menuPageViewHolder.mViewLowerSeparator.setBackgroundColor(
                            ContextCompat.getColor(this.mContext, R.color.green_course_toc)
                        )
                        ImageViewCompat.setImageTintList(
                            menuPageViewHolder.mIvIdImage,
                            ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.green_course_toc))
                        )
                        ImageViewCompat.setImageTintList(
                            menuPageViewHolder.mIvDownload,
                            ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.green_course_toc))
                        )
                    }
                }

                // Reapplies the archive tint after the level tint replaced it. For example, a
                // branch at "3/3" keeps the archive colour at any depth.
                if (downAndTotalCount >= model!!.totalDownloadableItemCount) {
                    ImageViewCompat.setImageTintList(menuPageViewHolder.mIvDownload, ColorStateList.valueOf(
                        ContextCompat.getColor(mContext, R.color.colorArchiveIcon)))
                }


                // courseTocList must be non-null at this point. An empty list hides the collapse
                // arrow, the download icon and the count, whatever was chosen above.
                if (mCourseTOC.get(position).courseTocList!!.isEmpty()) {
                    menuPageViewHolder.mIvCollapse.setVisibility(View.INVISIBLE)
                    menuPageViewHolder.mIvDownload.setVisibility(View.INVISIBLE)
                    menuPageViewHolder.mTvSubContentCount.setVisibility(View.INVISIBLE)
                } else {
                    menuPageViewHolder.mIvCollapse.setVisibility(View.VISIBLE)
                }
            }

            // Hybrid rows are items that carry their own asset and also have children. They
            // combine the artifact-style download icon with a collapsible inner list.
            HYBRID_VIEW_TYPE -> {
                val hybridCourseTocViewHolder: HybridCourseTocViewHolder?

                hybridCourseTocViewHolder = viewHolder as HybridCourseTocViewHolder


                hybridCourseTocViewHolder.mTvParentTv.setText(AppUtil.printAllCharacters(mCourseTOC.get(position).title))
                hybridCourseTocViewHolder.mViewBottomSeparator.setVisibility(View.VISIBLE)

                // Posting requestLayout through the parent list makes the row measure again after
                // the current pass, once the bound content is in place.
                mRecyclerView.post(Runnable { hybridCourseTocViewHolder.itemView.requestLayout() })

                // The download icon runs clickedOnHybrid for this position, which chooses between
                // the lock alert, download, pause and archive.
                hybridCourseTocViewHolder.mIvDownload.setOnClickListener(View.OnClickListener { v: View ->
                    onHybridClick(this, position, v)
                })

//                0 RED
//                1 BLUE
//                2 GREEN
                val toIntExactValueLevel: Int = mLevel % 3

                when (toIntExactValueLevel) {
                    0 -> {
                        hybridCourseTocViewHolder.mViewUpperSeparator.setBackgroundColor(
                            ContextCompat.getColor(mContext, R.color.red_course_toc)
                        )
                        hybridCourseTocViewHolder.mViewLowerSeparator.setBackgroundColor(
                            ContextCompat.getColor(mContext, R.color.red_course_toc)
                        )

                        ImageViewCompat.setImageTintList(hybridCourseTocViewHolder.mIvIdImage, ColorStateList.valueOf(
                            ContextCompat.getColor(this.mContext, R.color.red_course_toc)))
                        ImageViewCompat.setImageTintList(
                            hybridCourseTocViewHolder.mIvProductType,
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.red_course_toc
                                )
                            )
                        )
                        ImageViewCompat.setImageTintList(
                            hybridCourseTocViewHolder.mIvDownload,
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.red_course_toc
                                )
                            )
                        )
                    }

                    1 -> {
                        hybridCourseTocViewHolder.mViewUpperSeparator.setBackgroundColor(
                            ContextCompat.getColor(mContext, R.color.blue_course_toc)
                        )
                        hybridCourseTocViewHolder.mViewLowerSeparator.setBackgroundColor(
                            ContextCompat.getColor(mContext, R.color.blue_course_toc)
                        )
                        ImageViewCompat.setImageTintList(hybridCourseTocViewHolder.mIvIdImage, ColorStateList.valueOf(
                            ContextCompat.getColor(mContext, R.color.blue_course_toc)))
                        ImageViewCompat.setImageTintList(
                            hybridCourseTocViewHolder.mIvProductType,
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.blue_course_toc
                                )
                            )
                        )
                        ImageViewCompat.setImageTintList(
                            hybridCourseTocViewHolder.mIvDownload,
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.blue_course_toc
                                )
                            )
                        )
                    }

                    2 -> {
                        hybridCourseTocViewHolder.mViewUpperSeparator.setBackgroundColor(
                            ContextCompat.getColor(mContext, R.color.green_course_toc)
                        )
                        hybridCourseTocViewHolder.mViewLowerSeparator.setBackgroundColor(
                            ContextCompat.getColor(mContext, R.color.green_course_toc)
                        )

                        ImageViewCompat.setImageTintList(
                            hybridCourseTocViewHolder.mIvIdImage,
                            ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.green_course_toc))
                        )
                        ImageViewCompat.setImageTintList(
                            hybridCourseTocViewHolder.mIvProductType,
                            ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.green_course_toc))
                        )
                        ImageViewCompat.setImageTintList(
                            hybridCourseTocViewHolder.mIvDownload,
                            ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.green_course_toc))
                        )
                    }
                }


                // Counts only the subtree below this hybrid, for the subtext. The hybrid's own
                // asset is counted by its parent level's count, not here.
                resetDownloadAndTotalItemInside()
                this.model = getDownloadedAndTotalItemsInside(mCourseTOC.get(position).courseTocList)
                hybridCourseTocViewHolder.mTvSubText.setText(model!!.totalCount.toString() + " " + "Content")

                AppLogs.e("CourseTocAdapter Type", mCourseTOC.get(position).type)

                // assetCourse must be non-null here. When it has entries, the first asset's type
                // chooses the icon; a type not listed leaves whatever icon the recycled holder
                // showed before.
                if (!mCourseTOC.get(position).assetCourse!!
                        .isEmpty()
                ) {

                    when (mCourseTOC.get(position).assetCourse!!.get(0)
                        .assetType!!.uppercase(Locale.getDefault())) {
                        "ACTIVITY" -> hybridCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_game)

                        "TEMPLATE" -> hybridCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_template)

                        "DOC" -> hybridCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_word)

                        "PDF" -> hybridCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_pdf)

                        "PPT" -> hybridCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_ppt)

                        "XLS" -> hybridCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_excel)

                        "EPUB" -> hybridCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_three_epub)

                        "AUDIO" -> hybridCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_audio)

                        "IMAGE" -> hybridCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_image)

                        "SCORM" -> hybridCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_scorm)

                        "VIDEO" -> hybridCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_video)
                    }
                    // An activity that opens a link URL has nothing to download, so the download
                    // icon and the percentage are hidden.
                    if (!getActivityDownloadable(mCourseTOC.get(position))) {
                        hybridCourseTocViewHolder.mIvDownload.setVisibility(View.INVISIBLE)
                        hybridCourseTocViewHolder.mTvDownloadPercentage.setVisibility(View.INVISIBLE)
                    } else {
                        hybridCourseTocViewHolder.mIvDownload.setVisibility(View.VISIBLE)
                        hybridCourseTocViewHolder.mTvDownloadPercentage.setVisibility(View.VISIBLE)
                    }
                } else {
                    // Without an asset, the item's own type picks the icon; types other than the
                    // three listed keep the previous icon and visibility.
                    when (mCourseTOC.get(position).type) {
                        "LINK" -> {
                            hybridCourseTocViewHolder.mIvProductType
                                .setImageResource(R.drawable.ic_course_level_one_ext_link)
                            // These three types have nothing to download. The icon is hidden
                            // unless getLockStatus reports the item locked, in which case
                            // setLockStatus has just put the lock bitmap on it.
                            setLockStatus(mCourseTOC.get(position), viewHolder, isCourseLocked)

                            val locked: Boolean = getLockStatus(mCourseTOC.get(position), isCourseLocked)
                            if (!locked) {
                                hybridCourseTocViewHolder.mIvDownload.setVisibility(View.INVISIBLE)
                            }
                            hybridCourseTocViewHolder.mTvDownloadPercentage.setVisibility(
                                View.INVISIBLE
                            )
                        }

                        "EXTERNAL_TOOL" -> {
                            hybridCourseTocViewHolder.mIvProductType.setImageResource(R.drawable.lti)
                            setLockStatus(mCourseTOC.get(position), viewHolder, isCourseLocked)
                            val locked: Boolean = getLockStatus(mCourseTOC.get(position), isCourseLocked)
                            if (!locked) {
                                hybridCourseTocViewHolder.mIvDownload.setVisibility(View.INVISIBLE)
                            }
                            hybridCourseTocViewHolder.mTvDownloadPercentage.setVisibility(
                                View.INVISIBLE
                            )
                        }

                        "ASSESSMENT" -> {
                            hybridCourseTocViewHolder.mIvProductType
                                .setImageResource(R.drawable.ic_course_level_one_assessment)
                            setLockStatus(mCourseTOC.get(position), viewHolder, isCourseLocked)
                            val locked: Boolean = getLockStatus(mCourseTOC.get(position), isCourseLocked)
                            if (!locked) {
                                hybridCourseTocViewHolder.mIvDownload.setVisibility(View.INVISIBLE)
                            }
                            hybridCourseTocViewHolder.mTvDownloadPercentage.setVisibility(
                                View.INVISIBLE
                            )
                        }
                    }
                }

                // First asset of the item, or null when there is none. With a null asset,
                // updateHybridView changes no icon and no badge.
                var childItemAsset: CourseTocModel.AssetCourse? = null
                if (mCourseTOC.get(position).assetCourse != null) {
                    if (!mCourseTOC.get(position).assetCourse!!.isEmpty()) {
                        childItemAsset = mCourseTOC.get(position).assetCourse!!.get(0)
                    }
                }

                // Binds run on the UI thread, where runOnUiThread inside updateHybridView runs at
                // once. The icon chosen there is therefore in place before setLockStatus runs on
                // the next line.
                updateHybridView(childItemAsset, hybridCourseTocViewHolder, false, this.mLevel, mCourseTOC.get(position))
                // Runs after updateHybridView so that a locked row ends up with the lock bitmap
                // over any download, pause or archive bitmap. It also installs the parent click
                // listener for every role.
                setLockStatus(mCourseTOC.get(position), viewHolder, isCourseLocked)
                // The tag is overwritten on every bind, so a recycled row always carries the index
                // path of the item it currently shows.
                hybridCourseTocViewHolder.mParent.tag = (mCourseTOC.get(position).indexHash)
                val layoutManager: LinearLayoutManager = LinearLayoutManager(mContext)
                hybridCourseTocViewHolder.mRv.setHasFixedSize(true)
                hybridCourseTocViewHolder.mRv.setLayoutManager(layoutManager)

                // Same expanded-on-bind handling as heading rows: a new child adapter is built,
                // stored on the CourseToc and attached.
                if (mCourseTOC.get(position).isExpanded) {
                    hybridCourseTocViewHolder.mIvCollapse.setImageResource(R.drawable.ic_arrow_expand)
                    val courseTocList = mCourseTOC.get(position).courseTocList
                    val childInnerAdapterTemp: CourseTocAdapter? =
                        if (courseTocList == null) null else CourseTocAdapter(
                            mContext,
                            courseTocList,
                            mLevel + 1,
                            hybridCourseTocViewHolder.mRv,
                            isCourseLocked
                        )
                    mCourseTOC.get(position).courseTocAdapter = childInnerAdapterTemp
                    hybridCourseTocViewHolder.mRv.setAdapter(childInnerAdapterTemp)
                    hybridCourseTocViewHolder.mRv.setVisibility(View.VISIBLE)
                    hybridCourseTocViewHolder.mViewSeparatorForRv.setVisibility(View.VISIBLE)
                } else {
                    hybridCourseTocViewHolder.mIvCollapse.setImageResource(R.drawable.ic_arrow_collapse)
                    hybridCourseTocViewHolder.mRv.setVisibility(View.GONE)
                    hybridCourseTocViewHolder.mViewSeparatorForRv.setVisibility(View.GONE)
                }

                //check for null or empty states
                //this is for only expanding when needed
                hybridCourseTocViewHolder.mIvCollapse
                    .setOnClickListener(View.OnClickListener { viewHolderMenuPage: View? ->
                        if (null != mCourseTOC.get(position).courseTocList) {
                            if (mCourseTOC.get(position).courseTocList!!.isEmpty()) {
                                return@OnClickListener
                            }
                        } else {
                            return@OnClickListener
                        }

                        // For hybrids only the collapse arrow toggles, because setLockStatus gives
                        // the parent row's tap to opening or downloading the item.
                        if (mCourseTOC.get(position).isExpanded) {
                            hybridCourseTocViewHolder.mIvCollapse.setImageResource(R.drawable.ic_arrow_collapse)
                            mCourseTOC.get(position).isExpanded = false
                            hybridCourseTocViewHolder.mRv.setVisibility(View.GONE)
                            hybridCourseTocViewHolder.mViewSeparatorForRv.setVisibility(View.GONE)
                            hybridCourseTocViewHolder.mRv.setAdapter(null)
                        } else {
                            hybridCourseTocViewHolder.mIvCollapse.setImageResource(R.drawable.ic_arrow_expand)
                            mCourseTOC.get(position).isExpanded = true
                            hybridCourseTocViewHolder.mRv.setVisibility(View.VISIBLE)
                            hybridCourseTocViewHolder.mViewSeparatorForRv.setVisibility(View.VISIBLE)

                            // The stored child adapter is looked up only on expand; one is created
                            // and stored if this entry has none.
                            var childInnerAdapter: CourseTocAdapter? =
                                mCourseTOC.get(position).courseTocAdapter as CourseTocAdapter?
                            if (childInnerAdapter == null) { // create new
                                childInnerAdapter = CourseTocAdapter(
                                    mContext,
                                    mCourseTOC.get(position).courseTocList!!,
                                    mLevel + 1,
                                    hybridCourseTocViewHolder.mRv,
                                    isCourseLocked
                                )
                                mCourseTOC.get(position).courseTocAdapter = childInnerAdapter
                            }

                            hybridCourseTocViewHolder.mRv.setAdapter(childInnerAdapter)
                        }
                    })
            }
            // Leaf rows are items that have their own asset or type and no children.
            ARTIFACT_VIEW_TYPE -> {
                val artifactsCourseTocViewHolder: ArtifactsCourseTocViewHolder?

                artifactsCourseTocViewHolder = viewHolder as ArtifactsCourseTocViewHolder


                artifactsCourseTocViewHolder.mTvParentTv.setText(AppUtil.printAllCharacters(mCourseTOC.get(position).title))
                artifactsCourseTocViewHolder.mViewBottomSeparator.setVisibility(View.VISIBLE)

                // As for hybrid rows, the re-layout is posted so it runs after this bind finishes.
                mRecyclerView.post(Runnable { artifactsCourseTocViewHolder.itemView.requestLayout() })

                // The download icon resolves the item's BookData in onArtifactDownloadClick and
                // passes it to clickedOnDownloadArtifact.
                artifactsCourseTocViewHolder.mIvDownload.setOnClickListener(View.OnClickListener { v: View ->
                    onArtifactDownloadClick(this, position, v)
                })

//                0 RED
//                1 BLUE
//                2 GREEN
                val toIntExactValueLevel: Int = mLevel % 3

                when (toIntExactValueLevel) {
                    0 -> {
                        artifactsCourseTocViewHolder.mViewUpperSeparator.setBackgroundColor(
                            ContextCompat.getColor(mContext, R.color.red_course_toc)
                        )
                        artifactsCourseTocViewHolder.mViewLowerSeparator.setBackgroundColor(
                            ContextCompat.getColor(mContext, R.color.red_course_toc)
                        )

                        ImageViewCompat.setImageTintList(
                            artifactsCourseTocViewHolder.mIvIdImage,
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    this.mContext,
                                    R.color.red_course_toc
                                )
                            )
                        )
                        ImageViewCompat.setImageTintList(
                            artifactsCourseTocViewHolder.mIvProductType,
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.red_course_toc
                                )
                            )
                        )
                        ImageViewCompat.setImageTintList(
                            artifactsCourseTocViewHolder.mIvDownload,
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.red_course_toc
                                )
                            )
                        )
                    }

                    1 -> {
                        artifactsCourseTocViewHolder.mViewUpperSeparator.setBackgroundColor(
                            ContextCompat.getColor(mContext, R.color.blue_course_toc)
                        )
                        artifactsCourseTocViewHolder.mViewLowerSeparator.setBackgroundColor(
                            ContextCompat.getColor(mContext, R.color.blue_course_toc)
                        )
                        ImageViewCompat.setImageTintList(
                            artifactsCourseTocViewHolder.mIvIdImage,
                            ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.blue_course_toc))
                        )
                        ImageViewCompat.setImageTintList(
                            artifactsCourseTocViewHolder.mIvProductType,
                            ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.blue_course_toc))
                        )
                        ImageViewCompat.setImageTintList(
                            artifactsCourseTocViewHolder.mIvDownload,
                            ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.blue_course_toc))
                        )
                    }

                    2 -> {
                        artifactsCourseTocViewHolder.mViewUpperSeparator.setBackgroundColor(
                            ContextCompat.getColor(mContext, R.color.green_course_toc)
                        )
                        artifactsCourseTocViewHolder.mViewLowerSeparator.setBackgroundColor(
                            ContextCompat.getColor(mContext, R.color.green_course_toc)
                        )

                        ImageViewCompat.setImageTintList(
                            artifactsCourseTocViewHolder.mIvIdImage,
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.green_course_toc
                                )
                            )
                        )
                        ImageViewCompat.setImageTintList(
                            artifactsCourseTocViewHolder.mIvProductType,
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.green_course_toc
                                )
                            )
                        )
                        ImageViewCompat.setImageTintList(
                            artifactsCourseTocViewHolder.mIvDownload,
                            ColorStateList.valueOf(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.green_course_toc
                                )
                            )
                        )
                    }
                }


                AppLogs.e("CourseTocAdapter Type", mCourseTOC.get(position).type)

                // Visibility is reset here because a recycled holder may still have the icon
                // hidden from an earlier item; the branches below hide it again where needed.
                artifactsCourseTocViewHolder.mIvDownload.setVisibility(View.VISIBLE)

                if (!mCourseTOC.get(position).assetCourse!!
                        .isEmpty()
                ) {
                    when (mCourseTOC.get(position).assetCourse!!.get(0)
                        .assetType!!.uppercase(Locale.getDefault()) ) {
                        "ACTIVITY" -> artifactsCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_game)

                        "TEMPLATE" -> artifactsCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_template)

                        "DOC" -> artifactsCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_word)

                        "PDF" -> artifactsCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_pdf)

                        "PPT" -> artifactsCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_ppt)

                        "XLS" -> artifactsCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_excel)

                        "EPUB" -> artifactsCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_three_epub)

                        "AUDIO" -> artifactsCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_audio)

                        "IMAGE" -> artifactsCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_image)

                        "SCORM" -> artifactsCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_scorm)

                        "VIDEO" -> artifactsCourseTocViewHolder.mIvProductType
                            .setImageResource(R.drawable.ic_course_level_one_video)
                    }
                    if (!getActivityDownloadable(mCourseTOC.get(position))) {
                        artifactsCourseTocViewHolder.mIvDownload.setVisibility(
                            View.INVISIBLE
                        )
                        artifactsCourseTocViewHolder.mTvDownloadPercentage.setVisibility(
                            View.INVISIBLE
                        )
                    } else {
                        artifactsCourseTocViewHolder.mIvDownload.setVisibility(View.VISIBLE)
                        artifactsCourseTocViewHolder.mTvDownloadPercentage.setVisibility(
                            View.VISIBLE
                        )
                    }
                } else {
                    // Asset-less LINK, EXTERNAL_TOOL and ASSESSMENT items keep the icon only when
                    // locked, where it shows the lock bitmap; otherwise it is hidden because there
                    // is nothing to download.
                    when (mCourseTOC.get(position).type) {
                        "LINK" -> {
                            artifactsCourseTocViewHolder.mIvProductType
                                .setImageResource(R.drawable.ic_course_level_one_ext_link)
                            setLockStatus(mCourseTOC.get(position), viewHolder, isCourseLocked)
                            if (!getLockStatus(mCourseTOC.get(position), isCourseLocked)) {
                                artifactsCourseTocViewHolder.mIvDownload.setVisibility(View.INVISIBLE)
                            }
                            artifactsCourseTocViewHolder.mTvDownloadPercentage.setVisibility(
                                View.INVISIBLE
                            )
                        }

                        "EXTERNAL_TOOL" -> {
                            artifactsCourseTocViewHolder.mIvProductType.setImageResource(R.drawable.lti)
                            setLockStatus(mCourseTOC.get(position), viewHolder, isCourseLocked)
                            if (!getLockStatus(mCourseTOC.get(position), isCourseLocked)) {
                                artifactsCourseTocViewHolder.mIvDownload.setVisibility(View.INVISIBLE)
                            }
                            artifactsCourseTocViewHolder.mTvDownloadPercentage.setVisibility(
                                View.INVISIBLE
                            )
                        }

                        "ASSESSMENT" -> {
                            artifactsCourseTocViewHolder.mIvProductType
                                .setImageResource(R.drawable.ic_course_level_one_assessment)
                            setLockStatus(mCourseTOC.get(position), viewHolder, isCourseLocked)

                            if (!getLockStatus(mCourseTOC.get(position), isCourseLocked)) {
                                artifactsCourseTocViewHolder.mIvDownload.setVisibility(View.INVISIBLE)
                            }
                            artifactsCourseTocViewHolder.mTvDownloadPercentage.setVisibility(
                                View.INVISIBLE
                            )
                        }
                    }
                }

                var childItemAsset: CourseTocModel.AssetCourse? = null
                if (mCourseTOC.get(position).assetCourse != null) {
                    if (!mCourseTOC.get(position).assetCourse!!.isEmpty()) {
                        childItemAsset = mCourseTOC.get(position).assetCourse!!.get(0)
                    }
                }

                // Artifact state is painted first and setLockStatus runs second, for the same
                // reason as in hybrid rows.
                updateArtifactView(childItemAsset, artifactsCourseTocViewHolder, false, mLevel, mCourseTOC.get(position))
                setLockStatus(mCourseTOC.get(position), viewHolder, isCourseLocked)
                artifactsCourseTocViewHolder.mParent.tag = mCourseTOC.get(position).indexHash
            }
        }
    }
    /**
     * Handles the hybrid download icon. A locked item only gets the locked alert, whose text has
     * its "*** " prefix removed and "###" replaced by the display title. Otherwise the action
     * depends on the first asset's progress and on whether its id is in
     * AppConstants.productDownloads.
     */
    private fun clickedOnHybrid(position: Int) {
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

        // The hybrid must have at least one asset here, and only the first one is used.
        val assetCourse = mCourseTOC[position].assetCourse!![0]
        resetDownloadAndTotalItemInside()
        val dModel = getDownloadedAndTotalItemsInside(mCourseTOC[position].courseTocList)

        // Builds the id used for the productDownloads lookup. MB_LIBRARY assets use productId as
        // text, with 0 treated as no product; other assets use their id.
        val id = if (assetCourse.libraryTypeEnum.equals("MB_LIBRARY", ignoreCase = true)) {
            if (assetCourse.productId != 0) assetCourse.productId.toString() else ""
        } else {
            assetCourse.id!!
        }

        // Not started and not queued: the download starts, unless the activity's presenter is
        // still inserting data, in which case only a toast appears. For example, progress 0 with
        // the id absent lands here.
        if (assetCourse.progress <= 0 && !AppConstants.productDownloads.contains(id)) {
            val courseActivity = mContext as CourseTocActivity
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
            // Finished. If anything inside is downloaded, the user chooses to archive the children
            // too (Yes), only this item (No) or nothing (Cancel). Otherwise the single-item path
            // runs after 100 ms and, for an extracted item, shows the archive confirmation.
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
                val delay = 100L
                Handler(Looper.getMainLooper())
                    .postDelayed({ artifactUnderArtifactSingleOperation(position) }, delay)
            }
        }
    }

    /**
     * Archives the hybrid item itself with the same -3 code that the archive confirmation in
     * downloadArtifact uses. It then archives everything inside through a fresh
     * deleteAllItemsInsideAsyncTask before closing the dialog.
     */
    private fun clickedOnHybridYes(assetCourse: CourseTocModel.AssetCourse, position: Int, v: View) {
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
        val courseActivity = mContext as CourseTocActivity
        // A new task is created for each use because an AsyncTask instance can run only once; the
        // activity field always points at the latest one.
        courseActivity.deleteAllItemsInsideAsyncTask = courseActivity.deleteAllItemsInsideAsyncTaskInitiator()
        @Suppress("DEPRECATION")
        courseActivity.deleteAllItemsInsideAsyncTask.execute(mCourseTOC[position].courseTocList)
        UIUtil.dismissDialog()
    }

    /**
     * Archives only the hybrid item; its downloaded children are left as they are.
     */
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

    /**
     * Cancel only closes the dialog.
     */
    private fun clickedOnHybridDismiss(v: View) {
        UIUtil.dismissDialog()
    }

    // Shows the locked alert, or starts the artifact download when the item is unlocked
    private fun clickedOnDownloadArtifact(position: Int, bd: BookData?) {
        try {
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
            // A null BookData does nothing. An item not on disk, not extracted and not queued
            // needs internet to start. An item already downloaded or downloading goes straight to
            // downloadArtifact, which switches its icon or offers to archive it.
            if (bd != null) {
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
            // Exceptions from resource lookup, dialogs or the download call are printed, and the
            // tap is dropped.
            e.printStackTrace()
        }
    }

    /**
     * Counts only this level; nested items belong to the child adapters.
     */
    override fun getItemCount() = mCourseTOC.size

    /**
     * Maps the item type, ignoring case. MENU and PAGE give 1. ARTIFACT, ASSESSMENT, LINK,
     * TEMPLATE, web_link and EXTERNAL_TOOL give 3 with children and 2 without. Every other type
     * gives 2, even with children. So "link" with two children gives 3, and "VIDEO" with children
     * gives 2.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = 1
        if (mCourseTOC[position].type.equals("MENU", ignoreCase = true) || mCourseTOC[position].type.equals("PAGE", ignoreCase = true)) {
            viewType = 1
        } else if (mCourseTOC[position].type.equals("ARTIFACT", ignoreCase = true)
            || mCourseTOC[position].type.equals("ASSESSMENT", ignoreCase = true)
            || mCourseTOC[position].type.equals("LINK", ignoreCase = true)
            || mCourseTOC[position].type.equals("TEMPLATE", ignoreCase = true)
            || mCourseTOC[position].type.equals("web_link", ignoreCase = true)
            || mCourseTOC[position].type.equals("EXTERNAL_TOOL", ignoreCase = true)
        ) {
            // Items of the listed types must carry a non-null courseTocList, since the emptiness
            // check uses !!.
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

    /**
     * Call this before every getDownloadedAndTotalItemsInside. A new model object is made so that
     * a model already returned to a caller is not changed by the next count.
     */
    fun resetDownloadAndTotalItemInside() {
        totalDownloadableCount = 0
        downloadedCount = 0
        totalCount = 0
        isDownloading = false
        downloadsInsideModel = DownloadsInsideModel()
    }

    // TO GET DOWNLOADED AND TOTAL COUNTS
    fun getDownloadedAndTotalItemsInside(courseTocList: List<CourseTocModel.CourseToc?>?): DownloadsInsideModel {
        // Walks the list and all nested lists depth-first, adding into the shared counters.
        // Headings only recurse; every other item counts once in totalCount and then has its own
        // children walked. Example: a downloaded unlocked PDF, a LINK and an undownloaded VIDEO
        // give total 3, downloadable 2 and downloaded 1, shown as "1/2".
        var i = 0
        // The list must be non-null, including every MENU and PAGE list reached by recursion,
        // because those recursive calls sit outside the try blocks.
        val j = courseTocList!!.size - 1
        while (i <= j) {
            if (courseTocList[i]!!.type.equals("MENU", ignoreCase = true)) {
                getDownloadedAndTotalItemsInside(courseTocList[i]!!.courseTocList)
            } else if (courseTocList[i]!!.type.equals("PAGE", ignoreCase = true)) {
                getDownloadedAndTotalItemsInside(courseTocList[i]!!.courseTocList)
            } else {
                try {
                    // totalCount is raised before anything that can throw. An item whose asset
                    // lookups throw still counts as content, but it is not counted as downloadable
                    // or downloaded.
                    totalCount++
                    // count only unlocked, downloadable items
                    if (!courseTocList[i]!!.type.equals("LINK", ignoreCase = true)
                        && !courseTocList[i]!!.type.equals("ASSESSMENT", ignoreCase = true)
                        && !courseTocList[i]!!.type.equals("EXTERNAL_TOOL", ignoreCase = true)
                    ) {
                            // An item counts as downloadable only when it is not one of the three
                            // link-like types, is unlocked, and is not an activity that opens a
                            // link URL.
                            if (!getLockStatus(courseTocList[i]!!, isCourseLocked)) {
                                if (getActivityDownloadable(courseTocList[i]!!)) {
                                    totalDownloadableCount++
                                }
                            }
                    }
                    // downloadedCount checks only isDownloaded on the first asset, without the
                    // lock or type filters, which is why the bind clamps it to the downloadable
                    // total.
                    if (!courseTocList[i]!!.assetCourse!!.isEmpty()) {
                        if (courseTocList[i]!!.assetCourse!![0].isDownloaded) {
                            downloadedCount++
                        }
                        // The running flag uses the same id rule as elsewhere: productId text for
                        // MB_LIBRARY (0 means none), the asset id otherwise. Only unlocked items
                        // can set it.
                        if (courseTocList[i]!!
                                .assetCourse!![0].libraryTypeEnum
                                .equals("MB_LIBRARY", ignoreCase = true)
                        ) {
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
                // Children of a non-heading item are counted too, so a hybrid's nested items add
                // to the totals of every branch above it. A null list here is caught and skipped.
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
        // Every recursive call writes and returns the same model object, so the outermost call's
        // return holds the totals for the whole subtree.
        downloadsInsideModel.downloadedCount = downloadedCount
        downloadsInsideModel.totalDownloadableItemCount = totalDownloadableCount
        downloadsInsideModel.setTotalCount(totalCount)
        downloadsInsideModel.isDownloading = isDownloading
        return downloadsInsideModel
    }

    /**
     * Starts downloads for every eligible item in the list and below, run through the activity's
     * startDownloadsInsideAsyncTask. The task's cancel flag is checked before each entry at every
     * depth, so a cancel stops the walk at the next entry.
     */
    fun startDownloadsInside(courseTocList: List<CourseTocModel.CourseToc?>?) {
        var i = 0
        val j = courseTocList!!.size - 1
        while (i <= j) {
            // The casts assume a CourseTocActivity context whose task field was assigned before
            // execute, as the callers in this class do.
            if ((mContext as CourseTocActivity).startDownloadsInsideAsyncTask.isCancelled) {
                return
            }
            if (courseTocList[i]!!.type.equals("MENU", ignoreCase = true)) {
                startDownloadsInside(courseTocList[i]!!.courseTocList)
            } else if (courseTocList[i]!!.type.equals("PAGE", ignoreCase = true)) {
                startDownloadsInside(courseTocList[i]!!.courseTocList)
            } else {
                // An item without assets is not downloaded itself; only its children are walked.
                if (!courseTocList[i]!!.assetCourse!!.isEmpty()) {
                    var bookData: BookData? = null
                    // Resolves BookData by productId for MB_LIBRARY (skipped when 0) or by the
                    // asset id. If that finds nothing, the item's own id is tried below.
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
                        // Skips items that are already extracted, of a non-downloadable type, or
                        // already in the job service's queue, so items waiting there are not
                        // handed over again.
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
                                // This BookData check also excludes activities whose zip path is
                                // an HTML page.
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
                        AppLogs.e("CourseTocAdapter", i.toString())
                        try {
                            // The fallback uses the CourseToc's own id. A missing id or missing
                            // BookData throws and is caught, which skips just this item.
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

    /**
     * Pauses every running download in the list and below. The activity's
     * pauseAllItemsInsideAsyncTask runs it when a branch's icon is tapped while something inside
     * is downloading.
     */
    fun pauseDownloadsInside(courseTocList: List<CourseTocModel.CourseToc?>?)
    {
        // bd and productId live across loop iterations; each branch assigns them before use.
        var bd: BookData? = null
        var productId = ""
        for (i in courseTocList!!.indices) {
            if (courseTocList[i]!!.type.equals("MENU", ignoreCase = true) || courseTocList[i]!!.type.equals("PAGE", ignoreCase = true)) {
                pauseDownloadsInside(courseTocList[i]!!.courseTocList)
            } else {
                if (courseTocList[i]!!.assetCourse!!.isNotEmpty()) {
                    if (courseTocList[i]!!.assetCourse!![0].libraryTypeEnum.equals("MB_LIBRARY", ignoreCase = true)) {
                        productId = if (courseTocList[i]!!.assetCourse!![0].productId != 0) courseTocList[i]!!.assetCourse!![0].productId.toString() else ""
                    } else {
                        productId = courseTocList[i]!!.assetCourse!![0].id!!
                    }
                    // Pauses only items below 100, not of a link-like asset type, currently in
                    // productDownloads and downloadable. The icon is switched back to the download
                    // bitmap before the pause call.
                    if (courseTocList[i]!!.assetCourse!![0].progress != 100 && !courseTocList[i]!!.assetCourse!![0].assetType.equals("LINK", ignoreCase = true) && !courseTocList[i]!!.assetCourse!![0].assetType.equals(
                            "ASSESSMENT",
                            ignoreCase = true
                        ) && !courseTocList[i]!!.assetCourse!![0].assetType.equals("EXTERNAL_TOOL", ignoreCase = true) && AppConstants.productDownloads.contains(productId) && getActivityDownloadable(
                            courseTocList[i]!!
                        )
                    ) {
                        bd = getBookData(productId)
                        // The value AppConstants.tocLevelDictionary holds for the book id is used
                        // as the index path of the row to update.
                        showPauseDownloadIconForMenuAndArtifact(
                            AppConstants.tocLevelDictionary[bd?.bookID], false)
                        try {
                            TimeUnit.MICROSECONDS.sleep(100)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        prodAccess!!.pauseDownloadingProduct(bd, true)
                    }
                } else {
                    // For an item without assets, the BookData comes from the item's own id, and
                    // "not extracted" is checked instead of progress.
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
                // Children are paused too; a null child list is caught and skipped.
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
     * Sets the download icon of the rows along an index path, on the UI thread: pause when
     * isShowPauseIcon is true, download when it is false or null. It then refreshes the activity's
     * download button text.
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
                // Walks the path level by level. Element 0 indexes the activity's courseTocs and
                // CourseTocActivity.mRv; each later element indexes the list of the previous
                // item's stored courseTocAdapter. For example, "2#0#3" finds top row 2, then row 0
                // inside it, then row 3 inside that.
                var courseToc =
                    (mContext as CourseTocActivity).courseTocs[arrOfStr[0].toInt()]
                var holder: RecyclerView.ViewHolder? = null
                for (i in arrOfStr.indices) {
                    if (i == 0) {
                        // findViewHolderForAdapterPosition returns null for rows not laid out on
                        // screen. A null holder matches none of the branches, so that level is
                        // left alone.
                        holder = CourseTocActivity.mRv.findViewHolderForAdapterPosition(arrOfStr[i].toInt())
                    } else {
                        // Every ancestor on the path must have a stored child adapter, that is, it
                        // must have been expanded at some point; otherwise the !! throws and the
                        // catch below ends the update.
                        holder = courseToc.courseTocAdapter!!.mRecyclerView.findViewHolderForAdapterPosition(
                            arrOfStr[i].toInt()
                        )
                        courseToc = courseToc.courseTocList!![arrOfStr[i].toInt()]
                    }
                    // An artifact row is updated only while its first asset is below 100, so a
                    // finished item keeps its archive icon.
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
                        // A heading is recounted and changes its icon only while its branch is
                        // incomplete; the recount overwrites the shared counters.
                        resetDownloadAndTotalItemInside()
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
                // Hybrid rows are checked only after the loop, so only a hybrid at the end of the
                // path is updated.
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
                // Any failure along the path, such as a bad number, a missing adapter or an index
                // out of range, is printed, and the rest of the update is dropped.
                e.printStackTrace()
            }
        }
    }

    /**
     * Routes a single item. An item not yet on disk that is downloadable gets its icon switched
     * and a productAccessedFor call. An item on disk and extracted gets the archive confirmation.
     * Anything else does nothing.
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
                // If the item is already in productDownloads, its icon goes back to download.
                // Otherwise the icon turns to pause and the user's theme data is updated. In both
                // cases the same productAccessedFor call with -1 follows; only the icon differs.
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
                        val booksToUpdateDownloadStatus: HashMap<String, BookData> = HashMap()
                        booksToUpdateDownloadStatus[bd.bookID] = bd
                        // HomeActivity.context must be a HomeActivity. Any failure of the theme
                        // update is caught, so the productAccessedFor call below still runs.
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
                // Yes archives the item with -3; No only closes the dialog.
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
     * Archives every downloaded item in the list and below, run through the activity's
     * deleteAllItemsInsideAsyncTask. Headings only recurse.
     */
    fun deleteAllItemsInside(courseTocList: List<CourseTocModel.CourseToc?>?) {
        var bd: BookData? = null
        var productId = ""
        for (i in courseTocList!!.indices) {
            if (courseTocList[i]!!.type.equals("MENU", ignoreCase = true) || courseTocList[i]!!.type.equals("PAGE", ignoreCase = true)) {
                deleteAllItemsInside(courseTocList[i]!!.courseTocList)
            } else {
                // BookData comes from the first asset by the usual id rule, or from the item's own
                // id when it has no asset.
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
                // Archives only items with a local path that are extracted, of a downloadable type
                // and not link-based activities. The icon is reset to the download bitmap before
                // productAccessedFor is called with -3.
                if (bd != null && bd.productLocalPath != null && bd.isProductExtracted &&
                    !bd.productType.equals("LINK", ignoreCase = true) && !bd.productType.equals(
                        "ASSESSMENT",
                        ignoreCase = true
                    ) && !bd.productType.equals("EXTERNAL_TOOL", ignoreCase = true) && getActivityDownloadable(
                        bd
                    )
                ) {
                    try {
                        TimeUnit.MICROSECONDS.sleep(100)
                        showPauseDownloadIconForMenuAndArtifact(
                            AppConstants.tocLevelDictionary[bd.bookID], false
                        )
                        prodAccess!!.productAccessedFor(bd, -3, true, courseTocList[i]!!.indexHash, AppUtil.printAllCharacters(courseTocList[i]!!.displayTitle))
                    } catch (e: InterruptedException) {
                        // Only InterruptedException is caught here. Re-setting the interrupt flag
                        // lets the running task see the interrupt; other exceptions leave the
                        // method.
                        Thread.currentThread().interrupt()
                    }
                }
                // Children are archived too; a null child list is caught and skipped.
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
    /**
     * Opens, downloads or refuses a tap on an artifact row. A tap within 1000 ms of the last
     * accepted one is dropped; for example, a second tap 600 ms after the first does nothing. The
     * time is stored before any check, so a refused tap also starts a new window.
     */
    private fun mArtifactParentClickListener(position: Int, indexHash: String?) {

        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return                    }
        mLastClickTime = SystemClock.elapsedRealtime()
        AppLogs.e("IndexHash", indexHash)
        // With an asset, a downloadable item not yet on disk needs internet and goes to
        // clickedOnDownloadArtifact, which checks the lock. Otherwise a locked item gets an alert,
        // and an unlocked one is opened by index path through the activity, even offline.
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
                    clickedOnDownloadArtifact(position, data)
                } else {
                    showAlertDialog(mContext, -1, getStringResourceByName(R.string.app_name), getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
                }
            } else {
                // The locked alert appears only when online; offline, the no-internet alert
                // appears instead.
                if (getLockStatus(mCourseTOC[position], isCourseLocked)) {
                    if (isInternetAvailableOnDevice()) showAlertDialog(mContext, -1, getStringResourceByName(R.string.app_name), getStringResourceByName(R.string.ALERT_CONTENT_LOCKED_TEXT).replace("*** ", "").replace("###", printAllCharacters(mCourseTOC[position].displayTitle)), null, null, null, null, null, getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false) else showAlertDialog(mContext, -1, getStringResourceByName(R.string.app_name), getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
                    return
                }
                (mContext as CourseTocActivity).openProductFromPosition(mContext, indexHash, "", false)
            }
        } else {
            // Without an asset there is nothing local to open, so a locked item gets an alert and
            // an unlocked one opens only with internet.
            if (getLockStatus(mCourseTOC[position], isCourseLocked)) {
                if (isInternetAvailableOnDevice()) showAlertDialog(mContext, -1, getStringResourceByName(R.string.app_name), getStringResourceByName(R.string.ALERT_CONTENT_LOCKED_TEXT).replace("*** ", "").replace("###", printAllCharacters(mCourseTOC[position].displayTitle)), null, null, null, null, null, getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false) else showAlertDialog(mContext, -1, getStringResourceByName(R.string.app_name), getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
                return
            }
            if (isInternetAvailableOnDevice()) (mContext as CourseTocActivity).openProductFromPosition(mContext, indexHash, "", false) else showAlertDialog(mContext, -1, getStringResourceByName(R.string.app_name), getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
        }
    }

    /**
     * Same rules and the same shared debounce time as mArtifactParentClickListener, so an artifact
     * tap followed by a hybrid tap within a second drops the second tap. A downloadable item not
     * yet on disk goes to clickedOnHybrid here.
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
        // Repaints the artifact or hybrid row at the end of an index path on the UI thread, after
        // a progress, download or archive change.
        try {
            (mContext as CourseTocActivity).runOnUiThread {
                try {
                    AppLogs.e("888refreshPositionForArtifact", index)
                    if (index!!.contains("-")) {
                        val arrRefresh = index.split("-".toRegex()).toTypedArray()
                        for (i in arrRefresh.indices) {
                            refreshPositionForArtifact(arrRefresh[i], isArchive)
                        }
                    } else {
                        var courseToc: CourseTocModel.CourseToc?
                        val localData = index.split("#".toRegex()).toTypedArray()
                        // Element 0 indexes the activity's courseTocs and CourseTocActivity.mRv;
                        // each later element goes through the previous item's stored
                        // courseTocAdapter.
                        courseToc = (mContext as CourseTocActivity).courseTocs[localData[0].toInt()]
                        AppLogs.e("CourseTocAdapter:", courseToc.title + localData[0])
                        var viewHolder = CourseTocActivity.mRv.findViewHolderForAdapterPosition(localData[0].toInt())

                        if (localData.size == 1) {
                        } else {
                            // When a lookup on an inner level fails, the error is printed and the
                            // walk goes on with the holder and item from the level before, since
                            // the !! throws before either is reassigned.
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
                        // First asset of the resolved item, or null when it has none.
                        var bd: CourseTocModel.AssetCourse? = null
                        try {
                            if (courseToc?.assetCourse != null && !courseToc.assetCourse!!.isEmpty()) {
                                bd = courseToc.assetCourse!![0]
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // An item with children is painted as a hybrid row and one without as an
                        // artifact row. The depth passed is the path length minus one and only
                        // drives the archive tint; for example, "1#4" is depth 1 and tints blue.
                        if (courseToc != null && !courseToc.courseTocList!!.isEmpty()) {
                            AppLogs.e("CourseTocAdapter@@@ 1", courseToc.title)
                            // The holder is cast to the chosen row kind; a mismatch throws and is
                            // caught by the handler around the block.
                            if (!getLockStatus(courseToc, isCourseLocked)) {
                                updateHybridView(bd, viewHolder as HybridCourseTocViewHolder, isArchive, localData.size - 1, courseToc)
                            } else if (getLockStatus(courseToc, isCourseLocked) && courseToc.isArtifactAssignedByAdmin) {
                                updateHybridView(bd, viewHolder as HybridCourseTocViewHolder, isArchive, localData.size - 1, courseToc)
                            }
                        } else if (courseToc != null) {
                            AppLogs.e("CourseTocAdapter@@@ 1", courseToc.title)
                            if (!getLockStatus(courseToc, isCourseLocked)) {
                                updateArtifactView(bd, viewHolder as ArtifactsCourseTocViewHolder, isArchive, localData.size - 1, courseToc)
                            } else if (getLockStatus(courseToc, isCourseLocked) && courseToc.isArtifactAssignedByAdmin) {
                                updateArtifactView(bd, viewHolder as ArtifactsCourseTocViewHolder, isArchive, localData.size - 1, courseToc)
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
     * Updates an artifact row on the UI thread; the row content itself is set by
     * updateArtifactViewContent.
     */
    private fun updateArtifactView(bd: CourseTocModel.AssetCourse?, artifactsCourseTocViewHolder: ArtifactsCourseTocViewHolder, isArchive: Boolean, level: Int, courseToc: CourseTocModel.CourseToc) {
        // When called on the UI thread, runOnUiThread runs the block at once, so a bind has the
        // row painted before it continues; from another thread the block is queued.
        try {
            (mContext as CourseTocActivity).runOnUiThread {
                updateArtifactViewContent(isArchive, artifactsCourseTocViewHolder, this, level, bd, courseToc)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With isArchive true, resets the row after an archive; with false, paints the current
     * download state from the asset.
     */
    private fun updateArtifactViewContent(
        isArchive: Boolean,
        artifactsCourseTocViewHolder: ArtifactsCourseTocViewHolder,
        courseTocAdapter: CourseTocAdapter,
        level: Int, assetCourse: AssetCourse?,
        courseToc: CourseToc
    ) {
        if (isArchive) {
            // After an archive, the icon goes back to the download bitmap in the depth's tint, the
            // percentage is hidden and the update badge is checked again.
            artifactsCourseTocViewHolder.mIvDownload.setImageBitmap(courseTocAdapter.downloadImage)
            artifactsCourseTocViewHolder.mTvDownloadPercentage.visibility = View.INVISIBLE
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
            // The update badge appears only for an asset at progress 100 with non-null
            // contentVersion and forceUpdate, a non-empty newContentVersion, and versions that
            // differ. forceUpdate "true" gives the forced style and "false" the optional style;
            // any other value leaves the badge as it was. For example, versions "2" and "3" with
            // "TRUE" show the forced badge.
            if (assetCourse != null) if (assetCourse.progress == 100 && assetCourse.contentVersion != null && assetCourse.forceUpdate != null && assetCourse.newContentVersion != "") {
                if (assetCourse.contentVersion != assetCourse.newContentVersion) {
                    AppLogs.e("========== values not equal ==============")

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
                // Not on disk: a running, unlocked download shows the pause bitmap and its
                // percentage. Otherwise the download bitmap is shown, and the last known
                // percentage stays visible when progress is not -1 and the item is unlocked; for
                // example, a paused item at 40 shows "40%".
                if (assetCourse.localPath == null) {

                    val asset  = if(assetCourse.libraryTypeEnum.equals("MB_LIBRARY", true)){
                        if(assetCourse.productId != 0)  assetCourse.productId.toString() else ""
                    }else {
                        assetCourse.id
                    }

                    if (AppConstants.productDownloads.contains(asset) && !courseTocAdapter.getLockStatus(
                            courseToc,
                            courseTocAdapter.isCourseLocked
                        )
                    ) {
                        artifactsCourseTocViewHolder.mTvDownloadPercentage.visibility = View.VISIBLE
                        artifactsCourseTocViewHolder.mIvDownload.setImageBitmap(courseTocAdapter.pauseImage)
                        // A negative progress while running keeps the percentage view visible with
                        // its earlier text.
                        if (assetCourse.progress >= 0) {
                            artifactsCourseTocViewHolder.mTvDownloadPercentage.text =
                                assetCourse.progress.toString() + "%"
                        }
                    } else {

                        artifactsCourseTocViewHolder.mIvDownload.setImageBitmap(courseTocAdapter.downloadImage)
                        if (assetCourse.progress != -1 && !courseTocAdapter.getLockStatus(
                                courseToc,
                                courseTocAdapter.isCourseLocked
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
                    // On disk: items in AppConstants.selectionLinkedHashSet and items with link,
                    // folder, web_link, EXT_RESOURCE or LTI_TOOL mime types are left as they are.
                    if (!AppConstants.selectionLinkedHashSet.contains(assetCourse.id)
                        && assetCourse.mimeType != "EXT_RESOURCE"
                        && !(assetCourse.mimeType.equals("link", ignoreCase = true)
                                || assetCourse.mimeType.equals("folder", ignoreCase = true)
                                || assetCourse.mimeType.equals("web_link", ignoreCase = true))
                        && assetCourse.mimeType != "LTI_TOOL"
                    ) {
                        // Progress of 100 or more shows the archive bitmap in the archive tint;
                        // progress below 100 shows the percentage view.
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

                        // The finalising check runs last, so its visibility wins over the one just
                        // set. While finalising, the percentage view shows the finalising text;
                        // otherwise it is hidden.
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

                // Same update-badge rule as the archive branch, checked on every non-archive
                // repaint of an asset.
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
     * Hybrid counterpart of updateArtifactViewContent, run on the UI thread. It differs in two
     * places: the selection check uses the MB_LIBRARY-aware id, and the non-archive badge requires
     * isDownloaded instead of progress 100.
     */
    private fun updateHybridView(
        assetCourse: AssetCourse?,
        hybridCourseTocViewHolder: HybridCourseTocViewHolder,
        isArchive: Boolean,
        level: Int, courseToc: CourseToc
    ) {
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

                            // Same id rule as clickedOnHybrid; an asset that is not MB_LIBRARY
                            // must have an id here.
                            val asset  = if(assetCourse.libraryTypeEnum.equals("MB_LIBRARY", true)){
                                if(assetCourse.productId != 0)  assetCourse.productId.toString() else ""
                            }else {
                                assetCourse.id!!
                            }

                            if (AppConstants.productDownloads.contains(asset) && !getLockStatus(
                                    courseToc,
                                    isCourseLocked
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
                                        isCourseLocked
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
            // Updates the heading rows above an item after a download change. For a path of n
            // elements, the first n-1 levels are walked and each heading's count and icon are
            // recomputed; the item itself is not touched. A single-element path changes nothing.
            // For example, "0#2#5" updates top row 0 and row 2 inside it.
            try {
                AppLogs.e("888refreshPositionForMenuPage ", index);

                if(index!!.contains("-")){

                    val items = index.split("-").toTypedArray()

                    for (i in items.indices) {
                        refreshPositionForMenuPage(items[i],isArchive)
                    }

                }else{
                    val mainIndex = index.split("#").toTypedArray()

                    AppLogs.e("index $index")
                    AppLogs.e("CourseTocAdapter refreshPositionForMenuPage", index)
                    var toc = (mContext as CourseTocActivity).courseTocs[mainIndex[0].toInt()]
                    var holder: RecyclerView.ViewHolder? = null
                    if (mainIndex.size >= 2) {
                        for (i in 0 until mainIndex.size - 1) {
                            if (i == 0) {
                                holder =
                                    CourseTocActivity.mRv.findViewHolderForAdapterPosition(mainIndex[i].toInt())
                            } else {
                                holder =
                                    toc.courseTocAdapter!!.mRecyclerView
                                        .findViewHolderForAdapterPosition(mainIndex[i].toInt())
                                // Same path walk as showPauseDownloadIconForMenuAndArtifact. A
                                // holder that is off screen comes back null and is not updated,
                                // but the walk still moves down to the next item.
                                toc = toc.courseTocList!![mainIndex[i].toInt()]
                            }


                            // Recounts each level's subtree and applies the same clamp as the
                            // bind.
                            resetDownloadAndTotalItemInside()
                            val downloadsInside: DownloadsInsideModel = getDownloadedAndTotalItemsInside(toc.courseTocList)

                            try {


                                val count: Int =
                                    if (downloadsInside.downloadedCount > downloadsInside.totalDownloadableItemCount) downloadsInside.totalDownloadableItemCount else downloadsInside.downloadedCount

                                if (holder is MenuPageCourseTocViewHolder) {
                                    holder.mTvSubContentCount.setText(
                                        count.toString() + "/" + downloadsInside.totalDownloadableItemCount
                                    )
                                    // The tint here follows the index within the path, i, rather
                                    // than an adapter's mLevel.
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


                                    // Then the same icon priority as the bind: pause while
                                    // anything inside runs, archive when complete, otherwise lock
                                    // or download.
                                    if (downloadsInside.isDownloading) {
                                        holder.mIvDownload.setImageBitmap(pauseImage)
                                    } else {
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
                                            if (isCourseLocked) {
                                                if (getLockStatus(toc, isCourseLocked)) {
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
                                // A failure on one level is printed, and the walk goes on to the
                                // next level.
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

    /**
     * To handle ui logic for download operation inside course
     *
     * @param position     position indicates item position on which operations going on inside
     * @param insideModel  bean on downloadable contains downloaded, downloadable and total artifact count
     */
    private fun downloadLogicForHybridView(position: Int, insideModel: DownloadsInsideModel) {
        if (insideModel.downloadedCount >= insideModel.totalDownloadableItemCount) // All inside artifacts are downloaded or no artifacts inside the course
        {
            // Nothing inside is left to fetch, so only the hybrid item itself is handled, and only
            // when online. For example, 2 of 2 downloaded and 0 of 0 downloadable both land here.
            if (AppUtil.isInternetAvailableOnDevice())
                artifactUnderArtifactSingleOperation(position)
            else
                UIUtil.showAlertDialog(mContext, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
        } else if (AppUtil.isInternetAvailableOnDevice()) {
            // Otherwise the user chooses. Yes starts this item and everything inside through a
            // fresh startDownloadsInsideAsyncTask; No starts only this item; Cancel just closes.
            // While the presenter is still inserting data, Yes only shows a toast and leaves the
            // dialog open.
            UIUtil.showAlertDialog(mContext, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_COURSE_CONTENT_DOWNLOAD_SUB_CONTENT_MSG).replace("***", AppUtil.printAllCharacters(mCourseTOC[position].title)), { v ->
                if ((mContext as CourseTocActivity).getCourseDetailsPresenter.isInsertionOperationGoingOn)
                    Toast.makeText(mContext, AppUtil.getStringResourceByName(R.string.DATA_GETTING_PROCESSED_TEXT), Toast.LENGTH_SHORT).show()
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
     * Resolves the first asset's BookData (productId for MB_LIBRARY when non-zero, else the asset
     * id) and passes it to downloadArtifact, which switches, starts or offers to archive it. If no
     * BookData is found, nothing happens.
     */
    private fun artifactUnderArtifactSingleOperation(position: Int) {
        var bd: BookData? = null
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
        // Looks in the shared AppConstants.tocDataDictionary first; otherwise it reads the
        // database and stores the result there, so later lookups for the same id from any adapter
        // skip the database.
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
     * Only an ACTIVITY asset with a non-empty linkURL counts as not downloadable. The first asset
     * must exist and, for activities, have non-null properties. For example, an activity with an
     * empty linkURL is downloadable, and one with a URL is not.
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
        // BookData form of the rule: an ACTIVITY whose zipDownloadPath ends in ".html" or ".xhtml"
        // is not downloadable. A path ending "index.html" returns false, and one ending ".zip"
        // returns true.
        var isActivityDownloadable = true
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
        // Locked only when the course is locked, the item is not assigned by an admin, and the
        // user is a student or individual learner; every other role always gets false. For
        // example, a locked course and an unassigned item give true for a student and false for
        // any other role.
        var lockStatus = isCourseLocked && !courseToc.isArtifactAssignedByAdmin
        lockStatus = if (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner()) lockStatus else false
        return lockStatus
    }

    /**
     * Installs the parent-row tap handler for artifact and hybrid rows. For locked, unassigned
     * items seen by a student or individual learner, it also puts the lock bitmap on the download
     * icon. Heading rows are not touched.
     */
    private fun setLockStatus(courseToc: CourseTocModel.CourseToc, viewHolder: RecyclerView.ViewHolder, isLocked: Boolean) {

        if (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner()) {
            if (isLocked) {
                if (!courseToc.isArtifactAssignedByAdmin) {

                    if (viewHolder is ArtifactsCourseTocViewHolder) {
                        val artifacts_viewHolder = viewHolder as ArtifactsCourseTocViewHolder

                        artifacts_viewHolder.mIvDownload.setImageBitmap(lockImage)
                        // The handler reads adapterPosition at tap time rather than the bind
                        // position, and needs the item's indexHash to be non-null at that moment.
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

	companion object {
		/**
		 * These numbers must match those returned by getItemViewType, since onCreateViewHolder and
		 * onBindViewHolder switch on them.
		 */
		private const val MENU_PAGE_VIEW_TYPE = 1
		private const val ARTIFACT_VIEW_TYPE = 2
		private const val HYBRID_VIEW_TYPE = 3


		/**
		 * Type names; the comparisons in this class write the same text as literals.
		 */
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



        /**
         * measuredWidth is 0 until the list has been measured, so calling this earlier sets a
         * minimum of 0.
         */
        private fun setHybridMinWidth(holder: HybridCourseTocViewHolder, recyclerView: RecyclerView) {
            holder.mParent.minWidth = recyclerView.measuredWidth
        }

        private fun setArtifactMinWidth(holder: ArtifactsCourseTocViewHolder, recyclerView: RecyclerView) {
            holder.mParent.minWidth = recyclerView.measuredWidth
        }

        /**
         * Expanding always builds a new child adapter one level deeper (or none for a null list)
         * and stores it. Collapsing only hides the inner list and leaves the adapter attached,
         * unlike the inline toggle in the bind.
         */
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
                // invalidate asks the parent list to redraw now that the inner list is visible.
                adapter.mRecyclerView.invalidate()
            } else {
                holder.mRv.visibility = View.GONE
                holder.mViewSeparatorForRv.visibility = View.GONE
                holder.mIvCollapse.setImageResource(R.drawable.ic_arrow_collapse)
                adapter.mCourseTOC[pos].isExpanded = false
            }
        }

        /**
         * Handles a heading's download icon. It recounts the branch, then archives everything when
         * complete, pauses everything when something runs, or starts everything, each through a
         * fresh async task on the activity; offline, only an alert appears. For example, 2 of 5
         * done with one running pauses, and 5 of 5 asks to archive.
         */
        private fun onDownloadAllClick(adapter: CourseTocAdapter, pos: Int, v: View) {
            try {
                adapter.resetDownloadAndTotalItemInside()
                adapter.model = adapter.getDownloadedAndTotalItemsInside(adapter.mCourseTOC[pos].courseTocList)
                // Only logs; the first child or its first asset may be missing, so the lookup sits
                // in its own try.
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

                // Checked before the internet test, so archiving a complete branch works offline.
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
                e.printStackTrace()
            }
        }

        /**
         * Runs deleteAllItemsInside over the branch through a new task and closes the dialog.
         */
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

        /**
         * Forwards a tap on the hybrid download icon.
         */
        private fun onHybridClick(adapter: CourseTocAdapter, pos: Int, v: View) {
            adapter.clickedOnHybrid(pos)
        }

        /**
         * Same behaviour as onMenuPageCollapseToggle, for hybrid rows.
         */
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

        /**
         * Resolves BookData: MB_LIBRARY assets by productId (none when 0), other assets by their
         * id, and items without assets by their own id. clickedOnDownloadArtifact then checks the
         * lock, null data and connectivity.
         */
        private fun onArtifactDownloadClick(adapter: CourseTocAdapter, pos: Int, v: View) {
            var bd: BookData? = null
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
