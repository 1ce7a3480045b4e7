/*
 * Builds one list row per NucleiBean in the activity's static nucleiBeans list, coloured and given
 * an icon from theme items looked up in ReaderThemeParser.themeDict. The init block captures the
 * bean list and the five theme items once. getCount reads the static field on every call, while
 * getView indexes the captured reference. getView inflates a fresh row each time, blanks its
 * texts, applies whichever theme items were found, then fills in the title, the sharer, a page
 * label and the date from the bean at that position.
 */
package com.telraria.magicbox.reader.adapters.kt

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.telraria.magicbox.R
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.nuclei.kt.NucleiBean
import com.telraria.magicbox.reader.theme.ReaderThemeParser
import com.telraria.magicbox.reader.theme.ThemeItem

/**
 * Adapter for the nuclei list rows. Row data comes from
 * ReaderLaunchActivity.nucleiBeans and row colours and icon from
 * ReaderThemeParser.themeDict.
 */
class NucleiListAdapter(var readerAct: ReaderLaunchActivity) : BaseAdapter() {

    /**
     * Taken from ReaderLaunchActivity.nucleiBeans in init; getView indexes it by row position, so
     * it must hold at least getCount() entries.
     */
    private var nucleiResponse: ArrayList<NucleiBean>

    /**
     * Shared field that holds the row most recently built by getView; each call overwrites it.
     */
    var convertView: View? = null
    /**
     * bgItem and textItem come from the same theme key. Any of these items is null when its key is
     * absent, and getView then leaves that colour at the layout default.
     */
    var bgItem: ThemeItem? = null
    var textItem: ThemeItem? = null
    var dateItem: ThemeItem? = null
    private var nucleiItem: ThemeItem? = null
    /**
     * Only checked for presence: the shared-by text takes its colour from dateItem, so both keys
     * must exist for it to be recoloured.
     */
    private var nucleiSharedBy: ThemeItem? = null
    
    override fun getCount(): Int {

        return ReaderLaunchActivity.nucleiBeans.size
    }
    
    override fun getItem(position: Int): Any? {
        return null
    }
    
    override fun getItemId(position: Int): Long {
        return 0
    }
    
    /**
     * The passed view is stored and then replaced by a new inflation, so no row is reused. Any
     * exception inside the try, such as a colour string Color.parseColor rejects, a position past
     * the list or a non-numeric pageRef, is printed, and whatever row was built so far is
     * returned.
     */
    override fun getView(position: Int, convertView1: View?, parent: ViewGroup?): View {

        convertView = convertView1

        try {
            convertView = LayoutInflater.from(readerAct).inflate(R.layout.nuclei_list_row, null)

            val parentTableRow: RelativeLayout = convertView!!.findViewById(R.id.other_list_bg)
            val nucleiAnnoText = convertView!!.findViewById<TextView>(R.id.annoText)
            val pageNumberText = convertView!!.findViewById<TextView>(R.id.pageNumber)
            val nucleiDateText = convertView!!.findViewById<TextView>(R.id.dateText)
            // Blanking first means fields not reached before an exception show the BLANK string
            // resource.
            nucleiAnnoText.text = AppUtil.getStringResourceByName(R.string.BLANK)
            pageNumberText.text = AppUtil.getStringResourceByName(R.string.BLANK)
            nucleiDateText.text = AppUtil.getStringResourceByName(R.string.BLANK)
            val avatarImageView = convertView!!.findViewById<ImageView>(R.id.iconImageView)
            val sharedByText = convertView!!.findViewById<TextView>(R.id.sharedByText)
            avatarImageView.visibility = View.VISIBLE

            avatarImageView.contentDescription = "Collaborations"

            if (bgItem != null) {
                parentTableRow.setBackgroundColor(Color.parseColor(bgItem!!.backgroundColor.normalColor))
            }
            if (textItem != null) {
                nucleiAnnoText.setTextColor(Color.parseColor(textItem!!.textColor.normalColor))
            }

            // the "shared by" line uses the date text colour
            if (nucleiSharedBy != null && dateItem != null) {
                sharedByText.setTextColor(Color.parseColor(dateItem!!.textColor.normalColor))
            }

            if (dateItem != null) {
                nucleiDateText.setTextColor(Color.parseColor(dateItem!!.textColor.normalColor))
                pageNumberText.setTextColor(Color.parseColor(dateItem!!.textColor.normalColor))
            }

            if (nucleiItem != null) {
                val path = readerAct.readerThemeParser.imagesPath
                // The icon file is imagesPath concatenated with the theme item's normal image
                // name, loaded into avatarImageView asynchronously.
                UIUtil.loadBitmapAsynchronously(avatarImageView, null, path + nucleiItem!!.elementImage.normalImage)
            }

            var date: String
            var pageRef: String

            Log.v("nucleilist22", readerAct.nucleiDataBean.toString())

            // Kotlin's toString on a null property yields the text "null", so a missing value
            // shows as that word.
            date = nucleiResponse[position].moderated.toString()
            pageRef = nucleiResponse[position].pageRef.toString()

            nucleiAnnoText.text = nucleiResponse[position].title.toString()
            sharedByText.text = "Shared by: " + nucleiResponse[position].userName.toString()

            // Reflowable books label the row with the raw pageRef as a chapter. Fixed-layout books
            // turn pageRef into a zero-based key for annotationsSpineHashMap, e.g. pageRef "5"
            // looks up "4"; a missing key appends "null" to the label.
            if (readerAct.isReflowable) {
                try {
                    pageNumberText.text = AppUtil.getStringResourceByName(R.string.CHAPTER_TEXT) + " " + pageRef
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }

            } else {
                // Integer.parseInt sits outside the inner try, so a non-numeric pageRef is caught
                // by the outer catch, leaving the page and date texts blank.
                val focusedPage = Integer.parseInt(pageRef) - 1
                val pageNumber = readerAct.annotationsSpineHashMap[focusedPage.toString()]
                try {
                    pageNumberText.text = AppUtil.getStringResourceByName(R.string.READER_FEATURE_ASSESSMENT_LIST_PAGE_TEXT) + " " + pageNumber
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }

            }

            // An empty date is shown as is; any other value is reformatted by
            // AppUtil.getPresentableDateForNuclei.
            if (date == "") {
                nucleiDateText.setText(date)
            } else {
                date = AppUtil.getPresentableDateForNuclei(date)
                nucleiDateText.setText(date)
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }


        return convertView!!
    }

    init {
        nucleiResponse = ReaderLaunchActivity.nucleiBeans

        bgItem = ReaderThemeParser.themeDict["Drawer_Basic_Node_Cell"]
        textItem = ReaderThemeParser.themeDict["Drawer_Basic_Node_Cell"]
        dateItem = ReaderThemeParser.themeDict["Drawer_Basic_Node_Cell_SubDetails"]
        nucleiItem = ReaderThemeParser.themeDict["Drawer_Nuclei_Cell_Image"]
        nucleiSharedBy = ReaderThemeParser.themeDict["Drawer_Basic_Node_Cell_Nuclei_SharedBy"]

    }

}
