/*
 * Caches the child views of one artifact course table-of-contents row so a RecyclerView adapter
 * can bind data without searching the layout again on each bind. Every lookup runs once, when the
 * holder is constructed, and the update label's text is set there as well.
 */
package com.telraria.magicbox.library.utils.kt

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.telraria.magicbox.R
import com.telraria.magicbox.common.util.AppUtil

class ArtifactsCourseTocViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Each findViewById result is stored at construction. The inflated row must contain every one
     * of these IDs, because the non-null types make a missing view fail here instead of during
     * binding.
     */
    var mViewUpperSeparator: View = itemView.findViewById(R.id.item_view_course_toc_view_upper_separator)
    var mIvIdImage: ImageView = itemView.findViewById(R.id.item_view_course_toc_iv_id_image)
    var mViewLowerSeparator: View = itemView.findViewById(R.id.item_view_course_toc_view_lower_separator)
    var mTvParentTv: TextView = itemView.findViewById(R.id.item_view_course_toc_tv_parentText)
    var mIvProductType: ImageView = itemView.findViewById(R.id.item_view_course_toc_iv_type)
    var mIvDownload: ImageView = itemView.findViewById(R.id.item_view_course_toc_iv_download)
    var mTvDownloadPercentage: TextView = itemView.findViewById(R.id.item_view_course_toc_tv_download_percentage)
    var mViewBottomSeparator: View = itemView.findViewById(R.id.item_view_course_toc_view_separator)
    var mParent: ConstraintLayout = itemView.findViewById(R.id.parent)
    var mTvProductUpdate: TextView = itemView.findViewById(R.id.item_view_course_toc_tv_update)

    /**
     * The update label's text is set once per holder, not per bind, so recycled rows keep the same
     * label while the adapter binds other data.
     */
    init {
        mTvProductUpdate.text = AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON)
    }
}
