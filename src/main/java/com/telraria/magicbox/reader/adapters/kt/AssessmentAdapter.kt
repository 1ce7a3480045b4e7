/*
 * Feeds the reader's assessment list with a BaseAdapter that counts and reads rows straight from
 * the launching activity's assessmentData JSON objects. The constructor pulls row colors from
 * ReaderThemeParser.themeDict once. Each getView then inflates a fresh assessment_list_row, fills
 * in the title and a page label looked up in annotationsSpineHashMap, applies the theme colors,
 * and hides the page label for reflowable books. The activity's data and page map must be filled
 * before the list asks for rows. ResourcesTabsActivityTemp.isClickableFromHeaderTab decides
 * whether row 0 gets a one-time delayed accessibility focus event.
 */
package com.telraria.magicbox.reader.adapters.kt

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.telraria.magicbox.R
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.activities.kt.ResourcesTabsActivityTemp
import com.telraria.magicbox.reader.theme.ReaderThemeParser
import com.telraria.magicbox.reader.theme.ThemeItem

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import org.json.JSONException

class AssessmentAdapter(var readerAct: ReaderLaunchActivity) : BaseAdapter() {

    /**
     * Holds the row most recently built by getView; each call overwrites it.
     */
    var convertView: View? = null
    /**
     * Cleared after the first focus event, so binding row 0 again while scrolling does not pull
     * accessibility focus back to the top.
     */
    var firstTimeSendFocus = true
    private var groupItem: ThemeItem? = null
    private var childItem: ThemeItem? = null
    var dateItem: ThemeItem? = null
    var bgItem: ThemeItem? = null
    var textItem: ThemeItem? = null
    private var bookmarksItem: ThemeItem? = null
    var notesItem: ThemeItem? = null
    private var highlightsItem: ThemeItem? = null
    private var searchBgItem: ThemeItem? = null
    private var searchMoreItem: ThemeItem? = null
    private var searchTextItem: ThemeItem? = null

    /**
     * Any exception from the theme lookups is printed and swallowed, leaving the remaining items
     * null; getView skips coloring for null items.
     */
    init {
        try {
            groupItem = ReaderThemeParser.themeDict["Drawer_Parent_Node_Cell"]
            childItem = ReaderThemeParser.themeDict["Drawer_Leaf_Node_Cell"]
            dateItem = ReaderThemeParser.themeDict["Drawer_Basic_Node_Cell_SubDetails"]
            bgItem = ReaderThemeParser.themeDict["Drawer_Basic_Node_Cell"]
            textItem = ReaderThemeParser.themeDict["Drawer_Basic_Node_Cell"]
            // This second assignment replaces the sub-details lookup two lines above, so page
            // numbers take the basic cell's text color.
            dateItem = ReaderThemeParser.themeDict["Drawer_Basic_Node_Cell"]
            bookmarksItem = ReaderThemeParser.themeDict["Drawer_Bookmarks_Cell_Image"]
            notesItem = ReaderThemeParser.themeDict["Drawer_Notes_Cell_Image"]
            highlightsItem = ReaderThemeParser.themeDict["Drawer_Highlights_Cell_Image"]
            searchBgItem = ReaderThemeParser.themeDict["SearchBar_tint_color_Tablet"]
            searchMoreItem = ReaderThemeParser.themeDict["Search_Results_Cell_SubDetails"]
            searchTextItem = ReaderThemeParser.themeDict["Search_Results_Cell"]
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getCount(): Int {
        // A null assessmentData gives an empty list rather than a crash.
        return if (readerAct.assessmentData != null)
            readerAct.assessmentData.size
        else
            0
    }

    /**
     * Rows are never fetched through getItem; getView indexes assessmentData by position directly.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        this.convertView = convertView
        val mInflater = LayoutInflater.from(readerAct)
        // A new row is inflated on every call, and the recycled view passed in is not reused.
        this.convertView = mInflater.inflate(R.layout.assessment_list_row, null)
        var assessmentTitle: String? = null
        var assessmentPage: String? = null
        var pageNo_: String? = null

        try {
            assessmentTitle = readerAct.assessmentData[position].getString("title").toString()
            try {
                pageNo_ = readerAct.assessmentData[position].getString("pageNum").toString()
                // The spine map is keyed by zero-based index as a string, so pageNum "5" looks up
                // key "4".
                assessmentPage = readerAct.annotationsSpineHashMap[(Integer.parseInt(pageNo_) - 1).toString()]
            } catch (je: JSONException) {
                // When reading the page fails, the title already read is kept and the raw page
                // string is used as the label.
                assessmentPage = pageNo_
                je.printStackTrace()
            }

        } catch (je: JSONException) {
            // A missing title leaves the title and the page label both null.
            je.printStackTrace()
        }


        val rowLayout: LinearLayout = this.convertView!!.findViewById(R.id.reader_assesment_child_bg)
        val titleListingItem: TextView = this
            .convertView!!.findViewById(R.id.titleListingItem)
        val pageNumber: TextView = this.convertView!!.findViewById(R.id.pageNumber)
        val iconImageView: ImageView = this.convertView!!.findViewById(R.id.iconImageView)
        iconImageView.visibility = View.GONE

        try {

            // All three colors share one try, applied in order: background, title, page. A null
            // color or a string that Color.parseColor rejects stops the colors that follow it.
            if (bgItem != null)
                rowLayout.setBackgroundColor(Color.parseColor(bgItem!!.backgroundColor!!.normalColor))
            if (textItem != null)
                titleListingItem.setTextColor(Color.parseColor(textItem!!.textColor!!.normalColor))
            if (dateItem != null)
                pageNumber.setTextColor(Color.parseColor(dateItem!!.textColor!!.normalColor))

        } catch (e: Exception) {
            e.printStackTrace()
        }

        titleListingItem.text = assessmentTitle
        // trimIndent turns this into two lines, "Assessment" and then the title, for screen
        // readers.
        titleListingItem.contentDescription = """
            Assessment
            $assessmentTitle
            """.trimIndent()

        // Reflowable books show no page label at all.
        if (readerAct.isReflowable)
            pageNumber.visibility = View.GONE
        else {
            pageNumber.visibility = View.VISIBLE
            pageNumber.text = "$assessmentPage"
            pageNumber.contentDescription = "\nPage Number $assessmentPage"
        }

        // Moves accessibility focus to the first row once when opened from the header tab
        if (ResourcesTabsActivityTemp.isClickableFromHeaderTab && firstTimeSendFocus && position == 0) {
            firstTimeSendFocus = false
            val ret = Runnable { rowLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED) }
            // The event fires 500 ms later, posted to the UI thread.
            rowLayout.postDelayed(ret, 500)
        }

        return this.convertView!!
    }


}
