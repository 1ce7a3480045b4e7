/*
 * Fills a list of reader annotations (bookmarks, highlights or notes) from the launching
 * activity's annoArray, choosing the kind by the activity's currentMenuOption value 1, 2 or 3.
 * Theme items for colors and icons are read once in the constructor from
 * ReaderThemeParser.themeDict. getView then reuses or inflates a row, applies those colors, clears
 * the text fields and fills them from the JSON object at the row's position. Page or chapter
 * labels come from annotationsSpineHashMap, keyed by object_id minus one, or else from object_id
 * minus one itself. The modifyDate is formatted by AppUtil and then shown as "Today" or
 * "Yesterday" when it matches the current or previous day in dd-MMM-yyyy form.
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
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.activities.kt.MyNotesTabsActivityTemp
import com.telraria.magicbox.reader.theme.ReaderThemeParser
import com.telraria.magicbox.reader.theme.ThemeItem

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

import org.json.JSONException
import org.jsoup.Jsoup

public class MyNotesListViewAdapter(var readerAct : ReaderLaunchActivity,  var myNotesTabsActivity : MyNotesTabsActivityTemp) :  BaseAdapter() {
    /**
     * Holds the row view of the most recent getView call only; each call overwrites it, so it
     * never refers to any other row.
     */
    var convertView : View?= null
    /**
     * Each theme item stays null if its lookup in the init block gives nothing or throws; getView
     * checks every item for null before reading colors or image names.
     */
    var bgItem: ThemeItem? = null
    var textItem: ThemeItem? = null
    var dateItem: ThemeItem? = null
    private var bookmarksItem: ThemeItem? = null
    var notesItem: ThemeItem? = null
    private var highlightsItem: ThemeItem? = null
    var searchBgItem: ThemeItem? = null
    var searchMoreItem: ThemeItem? = null
    private var searchTextItem: ThemeItem? = null


    /**
     * The lookups run in order inside one try, so an exception in any of them leaves that item and
     * all later items null. bgItem and textItem read the same theme key.
     */
    init {
        try {
            bgItem = ReaderThemeParser.themeDict.get("Drawer_Basic_Node_Cell")
            textItem = ReaderThemeParser.themeDict.get("Drawer_Basic_Node_Cell")
            dateItem = ReaderThemeParser.themeDict.get("Drawer_Basic_Node_Cell_SubDetails")
            bookmarksItem = ReaderThemeParser.themeDict.get("Drawer_Bookmarks_Cell_Image")
            notesItem = ReaderThemeParser.themeDict.get("Drawer_Notes_Cell_Image")
            highlightsItem = ReaderThemeParser.themeDict.get("Drawer_Highlights_Cell_Image")
            searchBgItem = ReaderThemeParser.themeDict.get("SearchBar_tint_color_Tablet")
            searchMoreItem = ReaderThemeParser.themeDict.get("Search_Results_Cell_SubDetails")
            searchTextItem = ReaderThemeParser.themeDict.get("Search_Results_Cell")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Options 1, 2 and 3 all count the same annoArray, so the activity must have loaded entries of
     * the selected kind before the list is drawn; any other option gives an empty list.
     */
    override fun getCount(): Int {
        var count = 0
        AppLogs.e("Current fragment getCount::" + readerAct.currentMenuOption)

        when (readerAct.currentMenuOption) {
            1 -> {
                count = readerAct.annoArray.length();
            }

            2 -> {
                count = readerAct.annoArray.length();
            }

            3 -> {
                count = readerAct.annoArray.length();
            }
        }

        return count
    }

    /**
     * No data object is exposed, so code that needs a row's annotation must read
     * readerAct.annoArray at the same position.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    /**
     * The row position doubles as the id, so ids are not stable when annoArray changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Reuses the recycled row when the list passes one; otherwise it inflates the mobile row
     * layout when the portrait_only boolean resource is true, and the wider layout when it is
     * false.
     */
    override fun getView(position: Int, convertView : View?, parent: ViewGroup?): View? {
        this.convertView = convertView
        if (this.convertView == null) {
            val inflater = LayoutInflater.from(readerAct)
            if(MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only) == true){
                this.convertView = inflater.inflate(R.layout.mynotes_mobile_list_row, null)
            }else {
                this.convertView = inflater.inflate(R.layout.mynotes_list_row, null)
            }
        }
        try {
            val layout = this.convertView!!.findViewById(R.id.other_list_bg) as LinearLayout
            val annoText = this.convertView!!.findViewById(R.id.annoText) as TextView
            val pageNumber = this.convertView!!.findViewById(R.id.pageNumber) as TextView
            val date = this.convertView!!.findViewById(R.id.dateText) as TextView
            val imageView = this.convertView!!.findViewById(R.id.iconImageView) as ImageView
            // A recycled row may still show the previous icon, so it is cleared before the
            // asynchronous load sets the new one.
            imageView.setImageBitmap(null)

            if (bgItem != null)
                layout.setBackgroundColor(Color.parseColor(bgItem!!.getBackgroundColor().getNormalColor()))
            if (textItem != null)
                annoText.setTextColor(Color.parseColor(textItem!!.getTextColor().getNormalColor()))
            if (dateItem != null) {
                date.setTextColor(Color.parseColor(dateItem!!.getTextColor().getNormalColor()))
                pageNumber.setTextColor(Color.parseColor(dateItem!!.getTextColor().getNormalColor()))
            }

            // All three texts are reset because a recycled row keeps its old values, and several
            // branches below leave some fields unset.
            annoText.setText("")
            pageNumber.setText("")
            date.setText("")


            AppLogs.e("Current fragment ::" + readerAct.currentMenuOption)

            // Only options 1 to 3 fill the row; any other value returns the themed but empty row.
            when (readerAct.currentMenuOption) {
                // Bookmarks
                1 -> {

                    imageView.setVisibility(View.VISIBLE)
                    if (bookmarksItem != null) {
                        val path = readerAct.readerThemeParser.imagesPath + bookmarksItem!!.getElementImage().getNormalImage()

                        UIUtil.loadBitmapAsynchronously(imageView, null, path)
                    }
                    // getJSONObject throws JSONException for a missing or non-object entry; the
                    // outer catch then returns the row with its fields still blank.
                    val annoObject = readerAct.annoArray.getJSONObject(position)
                    // A missing object_id defaults to "0", and toIntOrNull yields null for
                    // non-numeric text, which skips the map lookup. For example, object_id "12"
                    // looks up key "11".
                    val objectId = annoObject.optString("object_id", "0")

                    var pageNo = objectId.toIntOrNull()
                    var spineIndex = if (pageNo != null) readerAct.annotationsSpineHashMap.get(Integer.toString(pageNo - 1)) else null
                    // Reflowable books show the bookmark's body_text; fixed-layout books show a
                    // page label in annoText instead.
                    if (readerAct.isReflowable) {
                        try {
                            annoText.setText(annoObject.optString("body_text", ""))
                        } catch (numberFormatException: NumberFormatException) {
                            numberFormatException.printStackTrace()
                        }

                    } else {
                        try {
                            if (spineIndex != null) {
                                annoText.setText(AppUtil.getStringResourceByName (R.string.READER_FEATURE_ASSESSMENT_LIST_PAGE_TEXT) + " " + spineIndex)
                            } else {
                                // Fallback when the map has no entry: object_id "12" shows the
                                // page text followed by 11. A missing or non-numeric id makes
                                // parseInt throw, and the label stays empty.
                                annoText.setText(AppUtil.getStringResourceByName (R.string.READER_FEATURE_ASSESSMENT_LIST_PAGE_TEXT) + " " + (Integer.parseInt(annoObject.optString("object_id", "")) - 1))
                            }

                        } catch (numberFormatException: NumberFormatException) {
                            numberFormatException.printStackTrace()
                        }
                    }

                    // Bookmarks carry their page label in annoText, so the separate page number
                    // field is hidden.
                    pageNumber.setVisibility(View.GONE)

                    // An empty modifyDate leaves the date blank; any other value is reformatted
                    // and then checked against today and yesterday.
                    var getFormatedDate = annoObject.optString("modifyDate", "")
                    if (getFormatedDate == "") {
                        date.setText(getFormatedDate)
                    } else {
                        var datetimeToDisplay = AppUtil.getPresentableDateForReaderAnno(getFormatedDate)
                        date.setText(checkTodayDateOrNot(datetimeToDisplay))
                    }

                    pageNumber.setText("")
                }

                // Highlights
                2 -> {

                    // Shown here because a recycled row may have been hidden by the bookmark
                    // branch; the reflowable path below hides it again after setting the text.
                    pageNumber.setVisibility(View.VISIBLE)
                    imageView.setVisibility(View.VISIBLE)
                    if (highlightsItem != null) {
                        val path = readerAct.readerThemeParser.imagesPath + highlightsItem!!.getElementImage().getNormalImage()

                        AppUtil.loadBitmapAsynchronously(imageView, null, path)
                    }
                    val annoObject = readerAct.annoArray.getJSONObject(position)
                    // Jsoup parsing strips HTML markup from the highlighted body_text, so only its
                    // plain text is shown.
                    annoText.setText(Jsoup.parse(annoObject.optString("body_text", "")).text())

                    val objectId = annoObject.optString("object_id", "0")
                    val pageNo = objectId.toIntOrNull()
                    // The same lookup as for bookmarks: a numeric object_id n reads key n-1, and a
                    // non-numeric id leaves spineIndex null.
                    val spineIndex = if (pageNo != null) readerAct.annotationsSpineHashMap.get(Integer.toString(pageNo - 1)) else null
                    if (readerAct.isReflowable) {
                        try {
                            if (spineIndex != null) {
                                pageNumber.setText(AppUtil.getStringResourceByName (R.string.CHAPTER_TEXT) + " " + spineIndex)
                            } else {
                                pageNumber.setText(AppUtil.getStringResourceByName (R.string.CHAPTER_TEXT) + " " + (Integer.parseInt(annoObject.optString("object_id", "")) - 1))
                            }

                            // In reflowable mode the chapter label is built but hidden. If
                            // parseInt throws first, this line is skipped and the field stays
                            // visible with empty text.
                            pageNumber.setVisibility(View.GONE)
                        } catch (numberFormatException: NumberFormatException) {
                            numberFormatException.printStackTrace()
                        }

                    } else {
                        try {
                            if (spineIndex != null) {
                                pageNumber.setText(AppUtil.getStringResourceByName (R.string.READER_FEATURE_ASSESSMENT_LIST_PAGE_TEXT) + " " + spineIndex)
                            } else {
                                pageNumber.setText(AppUtil.getStringResourceByName (R.string.READER_FEATURE_ASSESSMENT_LIST_PAGE_TEXT) + " " + (Integer.parseInt(annoObject.optString("object_id", "")) - 1))
                            }

                        } catch (numberFormatException: NumberFormatException) {
                            numberFormatException.printStackTrace()
                        }

                    }

                    var getFormatedDate = annoObject.optString("modifyDate", "")
                    if (getFormatedDate == "") {
                        date.setText(getFormatedDate)
                    } else {
                        var datetimeToDisplay = AppUtil.getPresentableDateForReaderAnno(getFormatedDate)
                        date.setText(checkTodayDateOrNot(datetimeToDisplay))
                    }
                }

                // Notes
                3 -> {

                    pageNumber.setVisibility(View.VISIBLE)
                    imageView.setVisibility(View.VISIBLE)
                    if (notesItem != null) {
                        val path = readerAct.readerThemeParser.imagesPath + notesItem!!.getElementImage().getNormalImage()

                        // Uses AppUtil's loader, while the bookmark branch uses UIUtil's; both
                        // receive the theme images path joined with the item's normal image name.
                        AppUtil.loadBitmapAsynchronously(imageView, null, path)

                        AppLogs.e("Image Path : " + readerAct.readerThemeParser.imagesPath + notesItem!!.getElementImage().getNormalImage())
                    }
                    val annoObject = readerAct.annoArray.getJSONObject(position)
                    annoText.setText(annoObject.optString("body_text", ""))

                    // Falls back to an empty label when the id is invalid
                    var spineIndex: String?
                    // A parse failure ends here; a missing map entry leaves spineIndex null so
                    // the object_id fallback below applies.
                    try {
                        val objectId = annoObject.optString("object_id", "0")
                        val pageNo = Integer.parseInt(objectId)
                        spineIndex = readerAct.annotationsSpineHashMap.get(Integer.toString(pageNo - 1))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // An empty string is non-null, so after a parse failure the label becomes
                        // the prefix text and a space, instead of the object_id fallback.
                        spineIndex = ""
                    }

                    // Unlike the highlight branch, body_text is shown as-is here, without HTML
                    // stripping.
                    if (readerAct.isReflowable) {
                        try {
                            if (spineIndex != null) {
                                pageNumber.setText(AppUtil.getStringResourceByName (R.string.CHAPTER_TEXT) + " " + spineIndex)
                            } else {
                                pageNumber.setText(AppUtil.getStringResourceByName (R.string.CHAPTER_TEXT) + " " + (Integer.parseInt(annoObject.optString("object_id", "")) - 1))
                            }
                            // Hidden in reflowable mode as for highlights; an exception from
                            // parseInt skips this line and leaves the field visible.
                            pageNumber.setVisibility(View.GONE)
                        } catch (numberFormatException: NumberFormatException) {
                            numberFormatException.printStackTrace()
                        }

                    } else {
                        try {
                            if (spineIndex != null) {
                                pageNumber.setText(AppUtil.getStringResourceByName(R.string.READER_FEATURE_ASSESSMENT_LIST_PAGE_TEXT) + " " + spineIndex)
                            } else {
                                pageNumber.setText(AppUtil.getStringResourceByName(R.string.READER_FEATURE_ASSESSMENT_LIST_PAGE_TEXT) + " " + (Integer.parseInt(annoObject.optString("object_id", "")) - 1))
                            }

                        } catch (numberFormatException: NumberFormatException) {
                            numberFormatException.printStackTrace()
                        }

                    }

                    // Same date handling as the other branches: blank when absent, otherwise
                    // presented and relabeled.
                    var getFormatedDate = annoObject.optString("modifyDate", "")
                    if (getFormatedDate == "") {
                        date.setText(getFormatedDate)
                    } else {
                        var datetimeToDisplay = AppUtil.getPresentableDateForReaderAnno(getFormatedDate)
                        date.setText(checkTodayDateOrNot(datetimeToDisplay))
                    }

                }
                else -> {
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Returns the recycled or newly inflated row; after a JSONException it still returns the
        // row, themed but only partly filled.
        return this.convertView
    }

    /**
     * The input matches only if it is already a dd-MMM-yyyy string; the comparison ignores case,
     * and the month abbreviation follows the default locale. For example, a value equal to today's
     * formatted date becomes "Today", the previous day's becomes "Yesterday", and any other string
     * is returned unchanged.
     */
    private fun checkTodayDateOrNot(getNotificationDate: String): String {
        var getNotificationDate = getNotificationDate
        val sdf = SimpleDateFormat("dd-MMM-yyyy")
        val currentTime = Date()
        if (getNotificationDate.equals(sdf.format(currentTime), ignoreCase = true)) {
            getNotificationDate = "Today"
        }
        else if (isYesterday(currentTime, getNotificationDate)) {
            getNotificationDate = "Yesterday"
        }
        return getNotificationDate
    }

    /**
     * Subtracts one calendar day before formatting, so the first day of a month or year correctly
     * compares against the last day of the one before.
     */
    fun isYesterday(d: Date, getNotificationDate: String): Boolean {
        val sdf = SimpleDateFormat("dd-MMM-yyyy")
        val cal1 = GregorianCalendar()
        cal1.setTime(d)
        cal1.add(Calendar.DATE, -1)
        return getNotificationDate.equals(sdf.format(cal1.time), ignoreCase = true)
    }

}
