package com.telraria.magicbox.library.adapters.kt

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telraria.magicbox.R
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.download.DownloadsInsideModel
import com.telraria.magicbox.library.model.kt.CourseTocModel
import com.telraria.magicbox.library.utils.kt.ArtifactsCourseTocViewHolder
import com.telraria.magicbox.library.utils.kt.HybridCourseTocViewHolder
import com.telraria.magicbox.library.utils.kt.MenuPageCourseTocViewHolder
import java.util.Locale

/**
 * Adapter for a course table of contents. Expanded rows hold a nested adapter one level deeper.
 */
class CourseTocAdapter internal constructor(
    @field:SuppressLint("StaticFieldLeak") private var mContext: Context,
    private var mCourseTOC: List<CourseTocModel.CourseToc>,
    private var mLevel: Int,
    recyclerView: RecyclerView,
    isCourseLocked: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var downloadedCount = 0
    private var isDownloading = false
    /**
     * Shared by every row of this adapter and reassigned on each menu or hybrid bind, so it holds
     * the counts of whichever row was bound last. The download click listeners read it when
     * tapped, not when they were installed.
     */
    private var model: DownloadsInsideModel? = null
    /**
     * Used only to post relayouts of hybrid and artifact rows.
     */
    private val mRecyclerView: RecyclerView
    /**
     * Set from the constructor argument in init. Every child adapter inherits the same flag, so a
     * whole nested tree shares one lock state.
     */
    private var isCourseLocked = false
    private var downloadImage: Bitmap? = null
    private var archiveImage: Bitmap? = null
    private var pauseImage: Bitmap? = null
    private var lockImage: Bitmap? = null

    /**
     * mLevel is the nesting depth. Child adapters are built at mLevel + 1, and the depth drives
     * both the colour cycle and the cluster level used for downloads.
     */
    init {
        this.isCourseLocked = isCourseLocked

        mRecyclerView = recyclerView
        AppLogs.e("CourseTocAdapter ", "Level$mLevel")
    }

    /**
     * Dispatches on the view type. Each branch fully restyles its holder because holders are
     * recycled between rows and depths.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            MENU_PAGE_VIEW_TYPE -> {
                AppLogs.e("CourseTocAdapter ", "MENU_PAGE_VIEW_TYPE")
                val menuPageViewHolder: MenuPageCourseTocViewHolder = viewHolder as MenuPageCourseTocViewHolder
                // The layout manager and fixed size are set on every bind, since the nested list
                // may be receiving a holder recycled from another row.
                val layoutManager: LinearLayoutManager = LinearLayoutManager(mContext)
                menuPageViewHolder.mRv.setHasFixedSize(true)
                menuPageViewHolder.mRv.setLayoutManager(layoutManager)

                menuPageViewHolder.mTvParentTv.setText(AppUtil.printAllCharacters(mCourseTOC.get(position).title))
                // Expansion state lives on the model item, not the holder. A recycled or rebound
                // row therefore reopens or closes to match the data, not whatever the previous row
                // left in the view.
                if (mCourseTOC.get(position).isExpanded) {
                    menuPageViewHolder.mRv.setVisibility(View.VISIBLE)
                    menuPageViewHolder.mViewSeparatorForRv.setVisibility(View.VISIBLE)
                    menuPageViewHolder.mIvCollapse.setImageResource(R.drawable.ic_arrow_expand)
                    val courseTocList = mCourseTOC.get(position).courseTocList
                    val childInnerAdapter: CourseTocAdapter? =
                        if (courseTocList == null) null else CourseTocAdapter(
                            getMContext(),
                            courseTocList,
                            getMLevel() + 1,
                            menuPageViewHolder.mRv,
                            isCourseLocked()
                        )

                    // Caching the fresh child adapter on the item lets the row click handler reuse
                    // it instead of building another one. Every bind of an expanded row replaces
                    // the cached adapter with a new one at mLevel + 1.
                    mCourseTOC.get(position).courseTocAdapter = childInnerAdapter

                    menuPageViewHolder.mRv.setAdapter(childInnerAdapter)
                } else {
                    menuPageViewHolder.mIvCollapse.setImageResource(R.drawable.ic_arrow_collapse)
                    menuPageViewHolder.mRv.setVisibility(View.GONE)
                    menuPageViewHolder.mViewSeparatorForRv.setVisibility(View.GONE)
                }

                // The reset runs before every recount because the count state lives on the adapter
                // and is shared by all rows.
                resetDownloadAndTotalItemInside()
                this.model = getDownloadedAndTotalItemsInside(mCourseTOC.get(position).courseTocList)
                // The "Content" label counts every item under this row, while the fraction below
                // counts only downloadable ones.
                menuPageViewHolder.mTvSubText.setText(model!!.totalCount.toString() + " " + "Content")

                val downAndTotalCount: Int

                // Clamps the shown count to the downloadable total. With downloadedCount 7 and
                // totalDownloadableItemCount 5 the row reads "5/5", not "7/5".
                if (model!!.downloadedCount > model!!.totalDownloadableItemCount) {
                    downAndTotalCount = model!!.totalDownloadableItemCount
                } else {
                    downAndTotalCount = model!!.downloadedCount
                }
                menuPageViewHolder.mTvSubContentCount.setText(downAndTotalCount.toString() + "/" + model!!.totalDownloadableItemCount)

                // Icon priority is: pause while downloading, then archive when everything is
                // downloaded, then the lock check, then the plain download icon. When the course
                // is locked, the lock icon appears only where getLockStatus returns false.
                if (model!!.isDownloading) {
                    menuPageViewHolder.mIvDownload.setImageBitmap(pauseImage)
                } else {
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

                // With nothing downloadable, the icon and count are hidden. INVISIBLE rather than
                // GONE keeps the row layout from shifting between rows that have downloads and
                // rows that don't.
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

                // The whole menu row toggles expansion, while hybrid rows toggle only from the
                // arrow. The handler keeps the position it had at bind time.
                menuPageViewHolder.mParent.setOnClickListener(View.OnClickListener {   viewHolderMenuPage: View? ->

                    if (null != mCourseTOC.get(position).courseTocList) {
                        if (mCourseTOC.get(position).courseTocList!!.isEmpty()) {
                            return@OnClickListener
                        }
                    } else {
                        return@OnClickListener
                    }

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

                    // Collapsing detaches the nested adapter so the inner list drops its views.
                    // The cached adapter stays on the item, and expanding reattaches that same
                    // instance.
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
                        menuPageViewHolder.mRv.setAdapter(childInnerAdapter)
                    }
                })

                // The isDownloading guard stops a second tap from starting another download while
                // one is in progress. notifyItemChanged rebinds the row so the icon branch above
                // runs again.
                menuPageViewHolder.mIvDownload.setOnClickListener(View.OnClickListener { viewHolderMenuPage: View? ->

                    if (!model!!.isDownloading) {
                        model!!.isDownloading = true
                        notifyItemChanged(position)

                        // The cluster level comes from the current depth. courseTocList!! relies
                        // on the same non-null list that the end of this bind requires.
                        val cl: Int = getClusterLevel(mLevel)
                        val childInnerAdapter: CourseTocDepthOneAdapterTest? = CourseTocDepthOneAdapterTest(
                            mContext, mCourseTOC.get(position).courseTocList!!, cl, position, isCourseLocked
                        )
                    }
                })


                menuPageViewHolder.mViewBottomSeparator.setVisibility(View.VISIBLE)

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

                // Runs after the level colour block on purpose: a fully downloaded row replaces
                // the red, blue or green download tint with the archive colour. With 3 of 3
                // downloaded the icon is archive-tinted; with 0 downloadable, 0 >= 0 also applies
                // the archive tint, though the icon is hidden.
                if (downAndTotalCount >= model!!.totalDownloadableItemCount) {
                    ImageViewCompat.setImageTintList(menuPageViewHolder.mIvDownload, ColorStateList.valueOf(
                        ContextCompat.getColor(mContext, R.color.colorArchiveIcon)))
                }


                // Must stay last in this branch, since it overrides the visibility set above for
                // empty child lists. courseTocList!! throws here when the list is null, so a menu
                // row is expected to always carry a list, even an empty one.
                if (mCourseTOC.get(position).courseTocList!!.isEmpty()) {
                    menuPageViewHolder.mIvCollapse.setVisibility(View.INVISIBLE)
                    menuPageViewHolder.mIvDownload.setVisibility(View.INVISIBLE)
                    menuPageViewHolder.mTvSubContentCount.setVisibility(View.INVISIBLE)
                }
            }

            HYBRID_PAGE_VIEW_TYPE -> {
                val hybridCourseTocViewHolder: HybridCourseTocViewHolder?

                hybridCourseTocViewHolder = viewHolder as HybridCourseTocViewHolder


                hybridCourseTocViewHolder.mTvParentTv.setText(AppUtil.printAllCharacters(mCourseTOC.get(position).title))
                hybridCourseTocViewHolder.mViewBottomSeparator.setVisibility(View.VISIBLE)

                // Posted so the re-measure happens after the current bind and layout pass finishes
                // rather than inside it. This lets the row height follow the new title and
                // visibility changes.
                mRecyclerView.post(Runnable { hybridCourseTocViewHolder.itemView.requestLayout() })

                hybridCourseTocViewHolder.mIvDownload.setOnClickListener(View.OnClickListener { viewHolder: View? ->
                    if (!model!!.isDownloading) {
                        model!!.isDownloading = true
                        notifyItemChanged(position)

                        val cl: Int = getClusterLevel(mLevel)
                        val cid: Int? = mCourseTOC.get(position).clusterId
                        val ltype: Int = getLevelType(mLevel)
                    }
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


                // model is recomputed here, after the download listener above was installed. That
                // is fine because the listener reads model only when tapped.
                resetDownloadAndTotalItemInside()
                this.model = getDownloadedAndTotalItemsInside(mCourseTOC.get(position).courseTocList)
                hybridCourseTocViewHolder.mTvSubText.setText(model!!.totalCount.toString() + " " + "Content")

                AppLogs.e("CourseTocAdapter Type", mCourseTOC.get(position).type)

                // assetCourse!! throws for a null asset list. Rows bound as hybrid must carry at
                // least an empty list. Only the first asset decides the product icon and whether
                // the row is downloadable.
                if (!mCourseTOC.get(position).assetCourse!!
                        .isEmpty()
                ) {

                    // Matching ignores the case of assetType by uppercasing it with the device
                    // locale. There is no else branch, so for any other type the product icon is
                    // not set here.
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
                    // Non-downloadable assets hide both the download icon and the percentage
                    // together.
                    if (!getActivityDownloadable(mCourseTOC.get(position))) {
                        hybridCourseTocViewHolder.mIvDownload.setVisibility(View.INVISIBLE)
                        hybridCourseTocViewHolder.mTvDownloadPercentage.setVisibility(View.INVISIBLE)
                    } else {
                        hybridCourseTocViewHolder.mIvDownload.setVisibility(View.VISIBLE)
                        hybridCourseTocViewHolder.mTvDownloadPercentage.setVisibility(View.VISIBLE)
                    }
                } else {
                    // Without assets the icon comes from the row type instead. For LINK,
                    // EXTERNAL_TOOL and ASSESSMENT the percentage is always hidden, and the
                    // download icon is hidden when getLockStatus returns false. Other types change
                    // nothing here.
                    when (mCourseTOC.get(position).type) {
                        "LINK" -> {
                            hybridCourseTocViewHolder.mIvProductType
                                .setImageResource(R.drawable.ic_course_level_one_ext_link)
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

                // Same first-asset rule as above, but null-safe. The row view is updated with null
                // when there are no assets.
                var childItemAsset: CourseTocModel.AssetCourse? = null
                if (mCourseTOC.get(position).assetCourse != null) {
                    if (!mCourseTOC.get(position).assetCourse!!.isEmpty()) {
                        childItemAsset = mCourseTOC.get(position).assetCourse!!.get(0)
                    }
                }

                updateHybridView(childItemAsset, hybridCourseTocViewHolder, false, this.mLevel, mCourseTOC.get(position))
                setLockStatus(mCourseTOC.get(position), viewHolder, isCourseLocked)
                hybridCourseTocViewHolder.mParent.tag = (mCourseTOC.get(position).indexHash)
                val layoutManager: LinearLayoutManager = LinearLayoutManager(mContext)
                hybridCourseTocViewHolder.mRv.setHasFixedSize(true)
                hybridCourseTocViewHolder.mRv.setLayoutManager(layoutManager)

                // Mirrors the menu branch: an expanded row gets a fresh child adapter on every
                // bind, cached on the item for the arrow handler.
                if (mCourseTOC.get(position).isExpanded) {
                    hybridCourseTocViewHolder.mIvCollapse.setImageResource(R.drawable.ic_arrow_expand)
                    val courseTocList = mCourseTOC.get(position).courseTocList
                    val childInnerAdapterTemp: CourseTocAdapter? =
                        if (courseTocList == null) null else CourseTocAdapter(
                            getMContext(),
                            courseTocList,
                            getMLevel() + 1,
                            hybridCourseTocViewHolder.mRv,
                            isCourseLocked()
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

                            // The adapter lookup happens only when expanding. A cached adapter,
                            // from an earlier expand or bind, is reused so its inner state
                            // survives collapse and expand.
                            var childInnerAdapter: CourseTocAdapter? =
                                mCourseTOC.get(position).courseTocAdapter as CourseTocAdapter?
                            if (childInnerAdapter == null) { // create new
                                childInnerAdapter = CourseTocAdapter(
                                    mContext,
                                    mCourseTOC.get(position).courseTocList!!,
                                    mLevel + 1,
                                    hybridCourseTocViewHolder.mRv,
                                    isCourseLocked()
                                )
                                mCourseTOC.get(position).courseTocAdapter = childInnerAdapter
                            }

                            hybridCourseTocViewHolder.mRv.setAdapter(childInnerAdapter)
                        }
                    })
            }
            ARTIFACTS_VIEW_TYPE -> {
                val artifactsCourseTocViewHolder: ArtifactsCourseTocViewHolder?

                artifactsCourseTocViewHolder = viewHolder as ArtifactsCourseTocViewHolder


                artifactsCourseTocViewHolder.mTvParentTv.setText(AppUtil.printAllCharacters(mCourseTOC.get(position).title))
                artifactsCourseTocViewHolder.mViewBottomSeparator.setVisibility(View.VISIBLE)

                // Same deferred re-measure as for hybrid rows, so the artifact row height follows
                // its new content.
                mRecyclerView.post(Runnable { artifactsCourseTocViewHolder.itemView.requestLayout() })

                artifactsCourseTocViewHolder.mIvDownload.setOnClickListener(View.OnClickListener {
                        viewHolder: View? ->

                    if (!model!!.isDownloading) {
                        model!!.isDownloading = true
                        notifyItemChanged(position)
                        val cl: Int = getClusterLevel(mLevel)
                        val cid: Int? = mCourseTOC.get(position).clusterId
                        val ltype: Int = getLevelType(mLevel)

                        // cid!! throws when the row has no clusterId. The artifact download path
                        // expects every artifact row to carry one.
                        val childInnerAdapter: CourseTocDepthOneAdapterTest? =
                            CourseTocDepthOneAdapterTest(
                                mContext, position, cl, cid!!, ltype, isCourseLocked
                            )
                    }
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

                // Reset to visible first because holders are recycled. Without this, a row would
                // keep a download icon that an earlier row hid, unless the checks below hide it
                // again.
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
                    // Both the download icon and its percentage follow the downloadable check
                    // together, so neither shows without the other.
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
                    // Same type-based icon and lock rules as the hybrid branch. The percentage
                    // stays hidden for link, tool and assessment rows.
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

                updateArtifactView(childItemAsset, artifactsCourseTocViewHolder, false, mLevel, mCourseTOC.get(position))
                setLockStatus(mCourseTOC.get(position), viewHolder, isCourseLocked)
                artifactsCourseTocViewHolder.mParent.tag = mCourseTOC.get(position).indexHash
            }
        }
    }

    /**
     * View type ids used by onBindViewHolder. A type not listed here binds nothing, and the
     * numbers are not in display order: menu is 1, artifacts 2, hybrid 3.
     */
    companion object {
        //ViewType
        private const val MENU_PAGE_VIEW_TYPE = 1
        private const val HYBRID_PAGE_VIEW_TYPE = 3
        private const val ARTIFACTS_VIEW_TYPE = 2
    }
}
