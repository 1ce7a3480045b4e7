/*
 * Caches the child views of a hybrid course table-of-contents row that holds its own nested
 * RecyclerView plus header text, a collapse icon and download controls. Every findViewById runs
 * once in the constructor, and the update label's text is fixed there too.
 */
package com.telraria.magicbox.library.utils.kt

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.telraria.magicbox.R
import com.telraria.magicbox.common.util.AppUtil

class HybridCourseTocViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * The nested list is the only field declared val, so it cannot be reassigned after
     * construction. The adapter is expected to supply its own layout manager and adapter for it.
     */
    val mRv: RecyclerView = itemView.findViewById(R.id.item_view_course_toc_rv)
    var mTvParentTv: TextView = itemView.findViewById(R.id.item_view_course_toc_tv_parentText)
    var mTvSubText: TextView = itemView.findViewById(R.id.item_view_course_toc_tv_sub_text)
    var mIvCollapse: ImageView = itemView.findViewById(R.id.item_view_course_toc_iv_collapse)
    var mIvDownload: ImageView = itemView.findViewById(R.id.item_view_course_toc_iv_download)
    var mViewUpperSeparator: View = itemView.findViewById(R.id.item_view_course_toc_view_upper_separator)
    var mViewLowerSeparator: View = itemView.findViewById(R.id.item_view_course_toc_view_lower_separator)
    var mIvIdImage: ImageView = itemView.findViewById(R.id.item_view_course_toc_iv_id_image)
    var mViewBottomSeparator: View = itemView.findViewById(R.id.item_view_course_toc_view_separator)
    /**
     * A separator distinct from the bottom one, kept so the nested list's divider can be shown or
     * hidden independently.
     */
    var mViewSeparatorForRv: View = itemView.findViewById(R.id.item_view_course_toc_view_separator_for_rv)
    var mParent: ConstraintLayout = itemView.findViewById(R.id.parent)
    var mTvDownloadPercentage: TextView = itemView.findViewById(R.id.item_view_course_toc_tv_download_percentage)
    var mIvProductType: ImageView = itemView.findViewById(R.id.item_view_course_toc_iv_type)
    var mTvProductUpdate: TextView = itemView.findViewById(R.id.item_view_course_toc_tv_update)

    /**
     * The label text is assigned once when the holder is created, so binding never needs to reset
     * it.
     */
    init {
        mTvProductUpdate.text = AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON)
    }
}
