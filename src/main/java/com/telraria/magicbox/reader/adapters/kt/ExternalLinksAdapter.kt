/*
 * Lists external link menu entries in the reader drawer, using the same row layout as the
 * assessment list. The constructor resolves theme items from ReaderThemeParser.themeDict,
 * including the link icon entry. Each getView inflates a new row, hides the page label, starts an
 * asynchronous load of the link icon from the theme image path, applies theme colors and sets the
 * menu name. The row count and contents come only from the list passed to the constructor.
 */
package com.telraria.magicbox.reader.adapters.kt

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.telraria.magicbox.R
import com.telraria.magicbox.authentication.model.kt.ExternalLinksResponse
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.theme.ReaderThemeParser
import com.telraria.magicbox.reader.theme.ThemeItem

class ExternalLinksAdapter
    (
    var readerAct: ReaderLaunchActivity,
    var list: List<ExternalLinksResponse.MenuNameAndUrl>
) : BaseAdapter() {

    // Overwritten by each getView call with the row it builds.
    var convertView: View? = null
    private var groupItem: ThemeItem? = null
    private var childItem: ThemeItem? = null
    var dateItem: ThemeItem? = null
    var bgItem: ThemeItem? = null
    var textItem: ThemeItem? = null
    private var bookmarksItem: ThemeItem? = null
    var notesItem: ThemeItem? = null
    private var highlightsItem: ThemeItem? = null
    var item: ThemeItem? = null
    var searchBgItem: ThemeItem? = null
    private var searchMoreItem: ThemeItem? = null
    private var searchTextItem: ThemeItem? = null

    init {
        try {
            groupItem = ReaderThemeParser.themeDict["Drawer_Parent_Node_Cell"]
            childItem = ReaderThemeParser.themeDict["Drawer_Leaf_Node_Cell"]
            dateItem = ReaderThemeParser.themeDict["Drawer_Basic_Node_Cell_SubDetails"]
            bgItem = ReaderThemeParser.themeDict["Drawer_Basic_Node_Cell"]
            textItem = ReaderThemeParser.themeDict["Drawer_Basic_Node_Cell"]
            // This second assignment replaces the sub-details lookup above, so dateItem ends up as
            // the basic cell theme.
            dateItem = ReaderThemeParser.themeDict["Drawer_Basic_Node_Cell"]
            bookmarksItem = ReaderThemeParser.themeDict["Drawer_Bookmarks_Cell_Image"]
            notesItem = ReaderThemeParser.themeDict["Drawer_Notes_Cell_Image"]
            highlightsItem = ReaderThemeParser.themeDict["Drawer_Highlights_Cell_Image"]
            // getView dereferences this with !!, so rows can only be built when the theme defines
            // this entry.
            item = ReaderThemeParser.themeDict["Drawer_Resources_Leaf_Node_Cell_Link"]
            searchBgItem = ReaderThemeParser.themeDict["SearchBar_tint_color_Tablet"]
            searchMoreItem = ReaderThemeParser.themeDict["Search_Results_Cell_SubDetails"]
            searchTextItem = ReaderThemeParser.themeDict["Search_Results_Cell"]
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    override fun getCount(): Int {
        return list.size
    }

    // Both the item and its id are the position itself, for example 3 and 3L.
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        this.convertView = convertView
        val mInflater = LayoutInflater.from(readerAct)
        // A new row is inflated on every call, and the recycled view is discarded.
        this.convertView = mInflater.inflate(R.layout.assessment_list_row, null)

        val menuName = this.list[position].menuName

        val rowLayout: LinearLayout = this.convertView!!.findViewById(R.id.reader_assesment_child_bg)
        val titleListingItem: TextView =
            this.convertView!!.findViewById(R.id.titleListingItem)
        val pageNumber: TextView = this.convertView!!.findViewById(R.id.pageNumber)
        val iconImageView: ImageView = this.convertView!!.findViewById(R.id.iconImageView)
        // The row layout comes from the assessment list, and its page label is hidden here because
        // links have no page.
        pageNumber.visibility = View.GONE

        // The icon path is the theme images directory joined with the item's normal image name.
        // This call sits outside the try, so a failure here is not caught.
        AppUtil.loadBitmapAsynchronously(
            iconImageView, null,
            readerAct.readerThemeParser.imagesPath + item!!.elementImage.normalImage
        )

        // Colors share one try, and a null color or a bad color string skips the color settings
        // after it.
        try {

            if (bgItem != null)
                rowLayout.setBackgroundColor(Color.parseColor(bgItem!!.backgroundColor!!.normalColor))
            if (textItem != null)
                titleListingItem.setTextColor(Color.parseColor(textItem!!.textColor!!.normalColor))
            if (dateItem != null)
                pageNumber.setTextColor(Color.parseColor(dateItem!!.textColor!!.normalColor))

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Only the menu name is shown, and no content description is set for the row.
        titleListingItem.text = menuName


        return this.convertView!!
    }
}
