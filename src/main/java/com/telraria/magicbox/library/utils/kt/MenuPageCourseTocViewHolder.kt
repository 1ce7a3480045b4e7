/*
 * Caches the views of one course table-of-contents row for a RecyclerView adapter. Every reference
 * is resolved by a property initializer at construction, in declaration order, and is typed
 * non-null. The item layout therefore has to contain every listed id, or creating the holder
 * fails.
 */
package com.telraria.magicbox.library.utils.kt

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.telraria.magicbox.R

class MenuPageCourseTocViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Declared val, so this nested list reference can't be replaced, while the references below
     * are var and may be reassigned by binding code.
     */
    val mRv: RecyclerView = itemView.findViewById<RecyclerView>(R.id.item_view_course_toc_rv)

    var mTvParentTv: TextView = itemView.findViewById<TextView>(R.id.item_view_course_toc_tv_parentText)
    var mTvSubText: TextView = itemView.findViewById<TextView>(R.id.item_view_course_toc_tv_sub_text)
    var mIvCollapse: ImageView = itemView.findViewById<ImageView>(R.id.item_view_course_toc_iv_collapse)

    var mIvDownload: ImageView = itemView.findViewById<ImageView>(R.id.item_view_course_toc_iv_download)
    var mViewUpperSeparator: View =
        itemView.findViewById<View>(R.id.item_view_course_toc_view_upper_separator)

    var mViewLowerSeparator: View =
        itemView.findViewById<View>(R.id.item_view_course_toc_view_lower_separator)

    var mIvIdImage: ImageView = itemView.findViewById<ImageView>(R.id.item_view_course_toc_iv_id_image)
    var mViewBottomSeparator: View = itemView.findViewById<View>(R.id.item_view_course_toc_view_separator)
    var mTvSubContentCount: TextView =
        itemView.findViewById<TextView>(R.id.item_view_course_toc_tv_sub_content_count)

    var mParent: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.parent)

    var mViewSeparatorForRv: View =
        itemView.findViewById<View>(R.id.item_view_course_toc_view_separator_for_rv)
}
