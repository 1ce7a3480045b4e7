/*
 * Shows every spine entry of the open book as a grid of screenshot thumbnails and lets the user
 * jump to one of them. In two-page view each row pairs two spine entries, and the first entry
 * stands alone on the right; otherwise each row holds one entry. onBindViewHolder maps the row to
 * spine indices, fills the images through setScreenShot, which decodes files off the UI thread,
 * and labels them through getPageNumberForIndex. The adapter remembers the highlighted row in
 * currentLayout and currentTextView. A tap can then restore that row's colors before it highlights
 * the new row, moves the reader and finishes the hosting activity.
 */
package com.telraria.magicbox.reader.adapters.kt

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telraria.magicbox.R
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.CoroutineAsyncTask
import com.telraria.magicbox.products.epubExtractor.kt.ContentInfo
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.managers.HTMLPageCreator
import com.telraria.magicbox.reader.theme.ReaderThemeParser
import com.telraria.magicbox.reader.theme.ThemeItem

import java.io.File

import kotlin.math.min

/*
 * This adapter represents all the spines in Reader Book. It provides a section to view all the pages present in a book at a single glance.
 */
class AllPagesRecyclerViewAdapter (
    var readerAct: ReaderLaunchActivity,
    var context: Context) : RecyclerView.Adapter<AllPagesRecyclerViewHolders>() {

    /**
     * Container of the row drawn as the current page. A tap resets its colors, so it must point at
     * the last highlighted row.
     */
    var currentLayout: RelativeLayout? = null
    private var currentTextView: TextView? = null
    private var layoutView: View? = null

    /**
     * Theme entries are read once, at construction. Either one stays null if the theme has no
     * matching key or the lookup throws, and every coloring step below is then skipped.
     */
    var bgItem: ThemeItem? = null
    var cellItem: ThemeItem? = null

    init {
        try {
            // fetching item for Thumbnail view background
            bgItem = ReaderThemeParser.themeDict["Thumbnail_View_Cell_Background_View"]
            // fetching item for Thumbnail view Text
            cellItem = ReaderThemeParser.themeDict["Thumbnail_View_Cell"]
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllPagesRecyclerViewHolders {
        layoutView = LayoutInflater.from(parent.context).inflate(R.layout.thumbnail_reader, null)
        return AllPagesRecyclerViewHolders(layoutView!!)
    }

    override fun onBindViewHolder(holder: AllPagesRecyclerViewHolders, position: Int) {
        // Rebound so that two-page view can turn the row number into the spine index of its left
        // page. That index, not the row number, is stored in the tag and checked for highlighting.
        var position = position

        // Normal colors are applied on every bind because a recycled row may still carry the
        // selected colors of the page it showed before.
        if (bgItem != null) {
            try {
                val bgColor: String = bgItem!!.backgroundColor.normalColor
                holder.twoPageThumbContainer.setBackgroundColor(Color.parseColor(bgColor))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (cellItem != null) {
            try {
                val textColor: String = cellItem!!.textColor.normalColor
                holder.pageNumber.setTextColor(Color.parseColor(textColor))

                val bgColor: String = cellItem!!.backgroundColor.normalColor
                holder.page1Thumb.setBackgroundColor(Color.parseColor(bgColor))
                holder.page2Thumb.setBackgroundColor(Color.parseColor(bgColor))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Left and right page content. contentInfo2 stays null outside two-page view and on a row
        // that has no partner.
        var contentInfo: ContentInfo? = null
        var contentInfo2: ContentInfo? = null

        // Fetching pages to render at the page.
        if (HTMLPageCreator.isTwoPageView(readerAct)) {
            // Row r starts at spine index 2r - 1. Row 0 gives -1, which is clamped to index 0; row
            // 1 covers indices 1 and 2, and row 2 covers 3 and 4.
            position = position * 2 - 1

            if (position < 0) {
                position = 0

                val spineID = readerAct.spineArrayList[position]
                contentInfo = readerAct.contentDict[spineID]

            } else {
                var spineID = readerAct.spineArrayList[position]
                contentInfo = readerAct.contentDict[spineID]

                val nextPosition = position + 1
                // The last row has no partner when the spine ends on a left page. For example, 4
                // entries give row 2 with only index 3.
                if (nextPosition < readerAct.spineArrayList.size) {
                    spineID = readerAct.spineArrayList[nextPosition]
                    contentInfo2 = readerAct.contentDict[spineID]
                }
            }
        } else {
            val spineID = readerAct.spineArrayList[position]
            contentInfo = readerAct.contentDict[spineID]
            holder.page2Thumb.visibility = View.GONE //in Single page view second image view is being hidden.
        }

        // The tag carries the spine index to the click listener, which reads it back with toInt.
        holder.twoPageThumbContainer.tag = "" + position

        // Creating and rendering screenshot
        if (HTMLPageCreator.isTwoPageView(readerAct)) {

            // Index 0 is shown alone on the right side. The left image is cleared and its tag set
            // to null, so any decode still pending for it is dropped in onPostExecute.
            if (position == 0) {
                holder.page1Thumb.tag = null
                holder.page1Thumb.setImageBitmap(null)
                if (contentInfo != null) {
                    val fileName: String = HTMLPageCreator.getScreenShotName(contentInfo.href, readerAct)
                    setScreenShot(fileName, holder.page2Thumb)

                    // Set page name based on the page-list and add context for accessibility
                    holder.pageNumber.text = getPageNumberForIndex(position)
                    // The spoken label is the localized prefix, then the page label and the total
                    // spine count, such as "1 of 5".
                    holder.pageNumber.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_ALL_PAGES_LABEL) +
                            "\n                        " + getPageNumberForIndex(position) + " of " + readerAct.spineArrayList.size
                }
            } else {
                if (contentInfo != null) {
                    val fileName: String = HTMLPageCreator.getScreenShotName(contentInfo.href, readerAct)
                    setScreenShot(fileName, holder.page1Thumb)

                    // Set page numbers based on the page-list and add context for accessibility
                    holder.pageNumber.text = getPageNumberForIndex(position)
                    holder.pageNumber.contentDescription =
                        AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_ALL_PAGES_LABEL) +
                            "\n                        " + getPageNumberForIndex(position) + " of " +
                            readerAct.spineArrayList.size
                }
                if (contentInfo2 != null) {
                    val fileName: String = HTMLPageCreator.getScreenShotName(contentInfo2.href, readerAct)
                    setScreenShot(fileName, holder.page2Thumb)

                    // Set page numbers for both pages based on the page-list and add context for accessibility
                    holder.pageNumber.text = "${holder.pageNumber.text} - ${getPageNumberForIndex(position + 1)}"
                    holder.pageNumber.contentDescription =
                        AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_ALL_PAGES_LABEL) +
                            "\n                        " + "${holder.pageNumber.text}" + " of " +
                            readerAct.spineArrayList.size
                } else {
                    // Clearing the tag stops an earlier decode for this recycled view from
                    // painting a stale page.
                    holder.page2Thumb.tag = null
                    holder.page2Thumb.setImageBitmap(null)
                }
            }
        } else {
            if (contentInfo != null) {
                val fileName: String = HTMLPageCreator.getScreenShotName(contentInfo.href, readerAct)
                setScreenShot(fileName, holder.page1Thumb)

                // Set page number based on the page-list and add context for accessibility
                holder.pageNumber.text = getPageNumberForIndex(position)
                holder.pageNumber.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_ALL_PAGES_LABEL) +
                        "\n                    " + getPageNumberForIndex(position) + " of " + readerAct.spineArrayList.size
            }
        }

        // This runs only when the row's mapped index matches the pager's current item, so the
        // tracked row follows the last bound current page.
        if (isCurrentPage(position)) {
            currentLayout = holder.twoPageThumbContainer
            currentTextView = holder.pageNumber
            if (bgItem != null) {
                try {
                    val selectedBgColor: String = bgItem!!.backgroundColor.selectedColor
                    holder.twoPageThumbContainer.setBackgroundColor(Color.parseColor(selectedBgColor))
                    if (cellItem != null) {
                        val selectedTextColor: String = cellItem!!.textColor.selectedColor
                        currentTextView!!.setTextColor(Color.parseColor(selectedTextColor))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // The listener reads the index from the tapped view's tag at click time, so it needs no
        // value captured at bind time.
        holder.twoPageThumbContainer.setOnClickListener {
            val pos: Int = it.tag.toString().toInt()
            // Tapping the current page skips recoloring and navigation, but the activity held in
            // context is finished in both cases.
            if (!isCurrentPage(pos)) {
                // Restores normal colors on the previously highlighted row before the highlight
                // moves.
                if (bgItem != null) {
                    try {
                        val normalBgColor: String = bgItem!!.backgroundColor.normalColor
                        currentLayout!!.setBackgroundColor(Color.parseColor(normalBgColor))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                if (cellItem != null) {
                    try {
                        val normalTextColor = cellItem!!.textColor.normalColor
                        currentTextView!!.setTextColor(Color.parseColor(normalTextColor))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // it is the container itself. findViewById returns the container for its own id
                // and the child view for the page label.
                val tvPageNo: TextView = it.findViewById(R.id.pageNumber)
                val tappedLayout: RelativeLayout = it.findViewById(R.id.twoPageThumbContainer)
                currentLayout = tappedLayout
                currentTextView = tvPageNo

                if (bgItem != null) {
                    try {
                        val selectedBgColor: String = bgItem!!.backgroundColor.selectedColor
                        tappedLayout.setBackgroundColor(Color.parseColor(selectedBgColor))

                        if (cellItem != null) {
                            val selectedTextColor: String = cellItem!!.textColor.selectedColor
                            tvPageNo.setTextColor(Color.parseColor(selectedTextColor))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                readerAct.moveToPage(pos)
            }
            (context as Activity).finish()
        }
    }

    /**
     * Defers to the base adapter, which returns RecyclerView.NO_ID.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getItemCount(): Int {
        // Mode 0 follows device orientation, 1 forces one entry per row, 2 forces pairs, and any
        // other mode shows no rows.
        return when (ReaderLaunchActivity.pageViewMode) {
            0 -> {
                // Two pages per item in landscape, one in portrait
                if (readerAct.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Pair rows need size / 2 + 1 to make room for the lone first entry. 5 entries
                    // give 3 rows; 6 entries give 4 rows, and the last one holds only index 5.
                    readerAct.spineArrayList.size / 2 + 1
                } else {
                    readerAct.spineArrayList.size
                }
            }
            1 -> {
                // Single Page View
                readerAct.spineArrayList.size
            }
            2 -> {
                // Double Page View
                readerAct.spineArrayList.size / 2 + 1
            }

            else -> {
                0
            }
        }
    }


    // Returns actual page number to be displayed against the thumbnail preview if there is a page-list present
    // else returns the sequential page number
    private fun getPageNumberForIndex(pageIndex: Int) : String {
        // The page-list is keyed by the zero-based index as a string. Without an entry the label
        // is the one-based position, so index 4 gives "5".
        return readerAct.annotationsSpineHashMap[pageIndex.toString()] ?: (pageIndex + 1).toString()
    }

    private fun isCurrentPage(pageIndex: Int) : Boolean {
        // The adapter index is passed through getCorrectedPageIndex before it is compared with the
        // pager's current item.
        return readerAct.pager.currentItem == readerAct.getCorrectedPageIndex(pageIndex)
    }


    private fun setScreenShot(path: String, imageView: ImageView) {
        // The path tag is set before decoding starts, so onPostExecute can tell whether the view
        // still expects this file.
        imageView.tag = path
        object : CoroutineAsyncTask<Void?, Void, Bitmap?>() {

            override fun doInBackground(vararg params: Void?): Bitmap? {
                // A missing screenshot file yields null, which clears the image when the task
                // completes.
                return if (!File(path).exists()) {
                    null
                } else {
                    val imageDimens: Pair<Int, Int> = getActualImageDimens(path)
                    val options = BitmapFactory.Options()
                    // Samples down by the smaller whole-number ratio between the file and the
                    // thumbnail size in pixels. A 1200x1600 file with a 150x200 thumbnail gives
                    // min(8, 8) = 8, and a ratio of 1 or less decodes at full size.
                    options.inSampleSize = min(imageDimens.first / readerAct.resources.getDimension(R.dimen.thumbnail_width).toInt(),
                        imageDimens.second / readerAct.resources.getDimension(R.dimen.thumbnail_height).toInt())
                    BitmapFactory.decodeFile(path, options)
                }
            }

            private fun getActualImageDimens(path: String) : Pair<Int, Int> {
                val options = BitmapFactory.Options()
                // Reads only the header, so width and height are known without allocating the full
                // bitmap.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, options)
                return Pair(options.outWidth, options.outHeight)
            }

            override fun onPostExecute(bitmap: Bitmap?) {
                // Runs after the background decode finishes and sets the bitmap on the UI thread,
                // unless the view has since been bound to another page.
                if (imageView.tag == path) {
                    imageView.setImageBitmap(bitmap)
                }
            }
        }.execute()
    }
}
