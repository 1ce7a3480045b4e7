/*
 * Holds references to the child views of one library grid item so an adapter can bind data to them
 * without searching the view tree on every bind. All lookups happen once, in the init block, when
 * the holder is created. After that the fields are plain public references that binding code reads
 * and may reassign.
 */
package com.telraria.magicbox.library.utils.kt

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telraria.magicbox.R
import com.telraria.magicbox.common.util.AnimatedDotsView

/**
 * Takes the inflated item view and resolves its children straight away. The superclass keeps
 * itemView, and RecyclerView reuses it together with this holder, so the stored references stay
 * valid for every later bind of the same holder.
 */
class LibraryRecyclerViewHolders(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Most fields are nullable because findViewById returns null when the inflated layout has no
     * view with that id. This lets one holder class serve layouts that leave out some of these
     * children, so callers must null-check each field before use.
     */
    var bookTitleTextView: TextView? = null
    var bookAuthorTextView: TextView? = null
    var bookExpiryDateTextView: TextView?=null
    var bookThumbnailImageView: ImageView? = null
    var bookInfoImageView: ImageView? = null
    var bookLikeImageView: ImageView? = null
    var bookDownloadImageView: ImageView? = null
    var bookThumbnailLayout: RelativeLayout? = null
    var rootLayout: RelativeLayout? = null
    var progressTextView: TextView? = null
    var mProgressBar: ProgressBar? = null
    var mUpdateFrameLayout: FrameLayout? = null
    var dotView: AnimatedDotsView? = null
    var processingTextView:TextView? =null
    var mProcessingFrameLayout:FrameLayout? =null
    var relativeLayoutTextViewInfo:RelativeLayout? = null
    var downloadInfoContainer:RelativeLayout? = null
    var launchContainer:RelativeLayout? = null
    var launchTextView:TextView? = null
    var llImageLayout:LinearLayout? =null
    var mAssignedFrameLayout:FrameLayout? =null
    var headerViewRLayout: RelativeLayout? = null
    var readingLevel: TextView? = null
    var lexileLevel: TextView? = null
    var linearLayoutText:LinearLayout? = null
    var metadataLayout:LinearLayout? =  null
    var pssContainer:RelativeLayout? = null
    /**
     * Unlike its neighbours this field has a non-null type, so it must be assigned in init and the
     * layout must contain pss_info_imageview. If that id is missing, construction fails at a null
     * check instead of leaving the field null.
     */
    private var pssInfoImage: ImageView
    var tvUpdate:TextView? = null
    var tvAssign : TextView? = null

    /**
     * Each assignment searches only the subtree rooted at itemView, so these ids need to be unique
     * within the item layout, not across the whole screen.
     */
    init {
        bookTitleTextView = itemView?.findViewById(R.id.textView_grid_item_bookTitle)
        bookAuthorTextView = itemView?.findViewById(R.id.textView_grid_item_bookAuthor)
        bookExpiryDateTextView= itemView?.findViewById(R.id.textView_grid_item_expiryDate)
        bookThumbnailImageView = itemView?.findViewById(R.id.imageView_grid_item_bookThumbnail)
        bookInfoImageView = itemView?.findViewById(R.id.imageView_book_information)
        bookLikeImageView = itemView?.findViewById(R.id.imageView_book_like)
        bookDownloadImageView = itemView?.findViewById(R.id.imageView_book_download)
        bookThumbnailLayout = itemView?.findViewById(R.id.layout_blackTransparent_bookThumbnail)
        rootLayout = itemView?.findViewById(R.id.relativeLayout_grid_item)
        progressTextView = itemView?.findViewById(R.id.textViewProgress)
        mProgressBar = itemView?.findViewById(R.id.progressBar)
        mUpdateFrameLayout = itemView?.findViewById(R.id.update_frameLayout)
        dotView = itemView?.findViewById(R.id.view_processing_animation)
        processingTextView=itemView?.findViewById(R.id.textView_processing_text)
        mProcessingFrameLayout=itemView?.findViewById(R.id.frameLayout_processing_overlay)
        relativeLayoutTextViewInfo=itemView?.findViewById(R.id.relativeLayout_text)
        downloadInfoContainer=itemView?.findViewById(R.id.container_info_download)
        launchContainer=itemView?.findViewById(R.id.container_launch)
        launchTextView=itemView?.findViewById(R.id.button_launch)
        llImageLayout=itemView?.findViewById(R.id.llimageLayout)
        mAssignedFrameLayout=itemView?.findViewById(R.id.assigned_frameLayout)
        headerViewRLayout = itemView?.findViewById(R.id.relativeLayout_grid_item2)
        readingLevel = itemView?.findViewById(R.id.textView_lexeil_level)
        lexileLevel = itemView?.findViewById(R.id.textView_reading_level)
        linearLayoutText =itemView?.findViewById(R.id.linearLayout_text)
        metadataLayout = itemView?.findViewById(R.id.metadata_layout)
        pssContainer =itemView?.findViewById(R.id.container_pss)
        pssInfoImage = itemView.findViewById(R.id.pss_info_imageview)
        tvUpdate = itemView?.findViewById(R.id.tv_update)
        tvAssign = itemView?.findViewById(R.id.tv_assign)
    }

}
