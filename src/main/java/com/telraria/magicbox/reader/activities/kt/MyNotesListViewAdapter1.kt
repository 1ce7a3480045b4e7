/*
 * Fills the rows of a reader notes list with bookmarks, highlights or notes taken from
 * readerAct.annoArray, picking the row content by readerAct.currentMenuOption. Theme colors and
 * icon image names are looked up once in init, and getView applies them to each recycled or newly
 * inflated row before filling its text. Page labels come from readerAct.annotationsSpineHashMap,
 * keyed by object_id minus one, with the raw number as fallback. Modify dates are turned into
 * Today or Yesterday labels by checkTodayDateOrNot and isYesterday. getView shares state between
 * calls through the convertView and firstTimeSendFocus fields, the latter limiting the first-row
 * accessibility focus to one send.
 */
package com.telraria.magicbox.reader.activities.kt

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
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.theme.ReaderThemeParser
import com.telraria.magicbox.reader.theme.ThemeItem

import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.jsoup.Jsoup

/**
 * getCount and getView read readerAct state each time the list asks, so rows follow whatever mode
 * and array the activity holds at that moment.
 */
class MyNotesListViewAdapter1(var readerAct: ReaderLaunchActivity) : BaseAdapter() {

    /**
     * Each theme item stays null when its lookup yields nothing or init fails before reaching it,
     * and getView then skips that color or icon.
     */
    var bgItem: ThemeItem? = null
    var textItem: ThemeItem? = null
    var dateItem: ThemeItem? = null
    var bookmarksItem: ThemeItem? = null
    var notesItem: ThemeItem? = null
    var highlightsItem: ThemeItem? = null
    var searchBgItem: ThemeItem? = null
    var searchMoreItem: ThemeItem? = null
    var searchTextItem: ThemeItem? = null
    /**
     * Holds the row of the most recent getView call and is overwritten on every call, so it
     * carries no per-row state between calls.
     */
    var convertView: View? = null
    /**
     * Set to false after the first focus event and never set back in this class, so that event
     * goes out at most once per adapter instance.
     */
    var firstTimeSendFocus: Boolean = true

    init {
        // A single try wraps every lookup, so an exception on one key leaves that item and all
        // later ones null.
        try {
            this.bgItem = ReaderThemeParser.themeDict.get("Drawer_Basic_Node_Cell")
            this.textItem = ReaderThemeParser.themeDict.get("Drawer_Basic_Node_Cell")
            this.dateItem = ReaderThemeParser.themeDict.get("Drawer_Basic_Node_Cell_SubDetails")
            this.bookmarksItem = ReaderThemeParser.themeDict.get("Drawer_Bookmarks_Cell_Image")
            this.notesItem = ReaderThemeParser.themeDict.get("Drawer_Notes_Cell_Image")
            this.highlightsItem = ReaderThemeParser.themeDict.get("Drawer_Highlights_Cell_Image")
            searchBgItem = ReaderThemeParser.themeDict.get("SearchBar_tint_color_Tablet")
            searchMoreItem = ReaderThemeParser.themeDict.get("Search_Results_Cell_SubDetails")
            searchTextItem = ReaderThemeParser.themeDict.get("Search_Results_Cell")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Modes 1, 2 and 3 all size the list by annoArray, and any other mode gives an empty list; for
     * example currentMenuOption 0 yields 0 rows.
     */
    override fun getCount(): Int {
        AppLogs.e("Current fragment getCount::" + readerAct.currentMenuOption)
        when (readerAct.currentMenuOption) {
            1 -> {
                return readerAct.annoArray.length()
            }
            2 -> {
                return readerAct.annoArray.length()
            }
            3 -> {
                return readerAct.annoArray.length()
            }

            else -> {
                return 0
            }
        }
    }

    /**
     * Rows are read straight from readerAct.annoArray by position, so no item object is handed out
     * here.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    /**
     * The id is the position itself, so row 4 has id 4.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Builds one row: it reuses or inflates the view, applies theme colors, clears old content,
     * fills the row by mode and may schedule a focus event. Any exception leaves the row partly
     * filled but still returned.
     */
    override fun getView(position: Int, viewMain: View?, parent: ViewGroup?): View {


        // A recycled view still shows its previous row, which is why icon, text and descriptions
        // are all reset further down.
        convertView = viewMain
        if (convertView == null) {
            val inflater = LayoutInflater.from(readerAct)
            // The portrait_only boolean resource picks the mobile row layout over the tablet one;
            // inflating with no parent skips parent layout params.
            if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                convertView = inflater.inflate(R.layout.mynotes_mobile_list_row, null)
            } else {
                convertView = inflater.inflate(R.layout.mynotes_list_row, null)
            }
        }
        try {
            val rl = convertView!!.findViewById<LinearLayout>(R.id.other_list_bg)
            val annoText = convertView!!.findViewById<TextView>(R.id.annoText)
            val pageNumber = convertView!!.findViewById<TextView>(R.id.pageNumber)
            val dateText = convertView!!.findViewById<TextView>(R.id.dateText)

            val iconImageView = convertView!!.findViewById<ImageView>(R.id.iconImageView)
            // Clears any icon and description left from an earlier row or mode before the async
            // load below sets a new one.
            iconImageView.setImageBitmap(null)
            iconImageView.setContentDescription("")

            // Color.parseColor throws on a malformed color string; catching it here keeps the row
            // content filled even if theming fails.
            try {

                if (this.bgItem != null) {
                    rl.setBackgroundColor(Color.parseColor(bgItem!!.backgroundColor.normalColor))
                }
                if (this.textItem != null) {
                    annoText.setTextColor(Color.parseColor(textItem!!.textColor.normalColor))
                }
                if (this.dateItem != null) {
                    dateText.setTextColor(Color.parseColor(dateItem!!.textColor.normalColor))
                    pageNumber.setTextColor(Color.parseColor(dateItem!!.textColor.normalColor))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


            // Empty text is set for all three fields so a recycled row never shows stale text in a
            // field the current mode leaves unset.
            annoText.setText("")
            pageNumber.setText("")
            dateText.setText("")
            AppLogs.e("Current fragment ::" + readerAct.currentMenuOption)
            // 1 = bookmarks, 2 = highlights, 3 = notes
            when (readerAct.currentMenuOption) {
                1 -> {
                    iconImageView.setVisibility(View.VISIBLE)
                    iconImageView.setContentDescription("Bookmarks")
                    if (this.bookmarksItem != null) {
                        UIUtil.loadBitmapAsynchronously(iconImageView, null, readerAct.readerThemeParser.imagesPath + bookmarksItem!!.elementImage.normalImage)
                    }
                    // getJSONObject throws JSONException for an index outside the array, which the
                    // outer catch handles.
                    val annoObject = readerAct.annoArray.getJSONObject(position)
                    // The key is one less than object_id. For example object_id "12" looks up key
                    // "11"; this parse sits outside the inner try, so a non-numeric id skips to
                    // the outer catch.
                    val pgNo = Integer.parseInt(annoObject.optString("object_id", "0"))
                    val pageIndex = readerAct.annotationsSpineHashMap.get((pgNo - 1).toString())
                    // Reflowable books show the bookmark body text, while fixed-layout books show
                    // a page label in annoText instead.
                    if (readerAct.isReflowable) {
                        try {
                            annoText.setText(annoObject.optString("body_text", ""))
                        } catch (ae: NumberFormatException) {
                            ae.printStackTrace()
                        }

                    } else {
                        try {
                            // With no map entry the label falls back to object_id minus one, so
                            // object_id "12" shows the page text followed by 11.
                            if (pageIndex == null) {
                                annoText.setText(AppUtil.getStringResourceByName(R.string.READER_FEATURE_ASSESSMENT_LIST_PAGE_TEXT) + " " + (Integer.parseInt(annoObject.optString("object_id", "")) - 1))
                                annoText.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_PAGE_NO_HINT) + " " + (Integer.parseInt(annoObject.optString("object_id", "")) - 1))
                            } else {
                                annoText.setText(AppUtil.getStringResourceByName(R.string.READER_FEATURE_ASSESSMENT_LIST_PAGE_TEXT) + " " + pageIndex)
                                annoText.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_PAGE_NO_HINT) + " " + pageIndex)
                            }
                        } catch (ae: NumberFormatException) {
                            ae.printStackTrace()
                        }

                    }
                    // Bookmarks carry their page in annoText, so the separate page field is
                    // hidden.
                    pageNumber.setVisibility(View.GONE)

                    // An empty modifyDate leaves the date blank; otherwise the formatted date goes
                    // through the Today or Yesterday check.
                    val modifiedDate = annoObject.optString("modifyDate", "")
                    if (modifiedDate == "") {
                        dateText.setText(modifiedDate)
                    } else {
                        val presentableDate = AppUtil.getPresentableDateForReaderAnno(modifiedDate)
                        dateText.setText(checkTodayDateOrNot(presentableDate))
                    }
                    pageNumber.setText("")
                }
                2 -> {
                    // In reflowable mode the page field is hidden, though the code below still
                    // sets a chapter label on it.
                    if (readerAct.isReflowable) {
                        pageNumber.setVisibility(View.GONE)
                    } else {
                        pageNumber.setVisibility(View.VISIBLE)
                    }
                    iconImageView.setVisibility(View.VISIBLE)

                    if (this.highlightsItem != null) {
                        AppUtil.loadBitmapAsynchronously(iconImageView, null, readerAct.readerThemeParser.imagesPath + highlightsItem!!.elementImage.normalImage)
                    }
                    val annoObject = readerAct.annoArray.getJSONObject(position)


                    // Jsoup parses body_text as HTML and text() returns only its visible text with
                    // whitespace collapsed, so "<b>Hi</b>  there" becomes "Hi there".
                    val doc = Jsoup.parse(annoObject.optString("body_text", ""))
                    annoText.setText(doc.text())
                    // trimIndent drops the blank first and last lines and the shared 12-space
                    // indent, leaving "Highlights", a newline, then the highlight text.
                    annoText.setContentDescription(("\n" +
                            "            Highlights\n" +
                            "            " + doc.text() + "\n" +
                            "            ").trimIndent())

                    // Same key rule as bookmarks: object_id minus one, as a string.
                    var pgNo = Integer.parseInt(annoObject.optString("object_id", "0"))
                    var pageIndex = readerAct.annotationsSpineHashMap.get((pgNo - 1).toString())
                    // Reflowable books label the location as a chapter, and fixed-layout books as
                    // a page with a matching accessibility hint.
                    if (readerAct.isReflowable) {
                        try {
                            if (pageIndex == null) {
                                pageNumber.setText(AppUtil.getStringResourceByName(R.string.CHAPTER_TEXT) + " " + (Integer.parseInt(annoObject.optString("object_id", "")) - 1))
                            } else {
                                pageNumber.setText(AppUtil.getStringResourceByName(R.string.CHAPTER_TEXT) + " " + pageIndex)
                            }
                        } catch (ae: NumberFormatException) {
                            ae.printStackTrace()
                        }

                    } else {
                        try {
                            if (pageIndex == null) {
                                pageNumber.setText(AppUtil.getStringResourceByName(R.string.READER_FEATURE_ASSESSMENT_LIST_PAGE_TEXT) + " " + (Integer.parseInt(annoObject.optString("object_id", "")) - 1))
                                pageNumber.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_PAGE_NO_HINT) + " " + (Integer.parseInt(annoObject.optString("object_id", "")) - 1))
                            } else {
                                pageNumber.setText(AppUtil.getStringResourceByName(R.string.READER_FEATURE_ASSESSMENT_LIST_PAGE_TEXT) + " " + pageIndex)
                                pageNumber.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_PAGE_NO_HINT) + " " + pageIndex)
                            }
                        } catch (ae: NumberFormatException) {
                            ae.printStackTrace()
                        }

                    }
                    // Same date handling as the bookmark branch.
                    val modifiedDate = annoObject.optString("modifyDate", "")
                    if (modifiedDate == "") {
                        dateText.setText(modifiedDate)
                    } else {
                        val presentableDate = AppUtil.getPresentableDateForReaderAnno(modifiedDate)
                        dateText.setText(checkTodayDateOrNot(presentableDate))
                    }
                }
                3 -> {
                    if (readerAct.isReflowable) {
                        pageNumber.setVisibility(View.GONE)
                    } else {
                        pageNumber.setVisibility(View.VISIBLE)
                    }
                    iconImageView.setVisibility(View.VISIBLE)

                    if (this.notesItem != null) {
                        AppUtil.loadBitmapAsynchronously(iconImageView, null, readerAct.readerThemeParser.imagesPath + notesItem!!.elementImage.normalImage)
                        AppLogs.e("Image Path : " + readerAct.readerThemeParser.imagesPath + notesItem!!.elementImage.normalImage)
                    }

                    // Note text is shown as stored, with no HTML parsing, unlike highlights.
                    val annoObject = readerAct.annoArray.getJSONObject(position)
                    annoText.setText(annoObject.optString("body_text", ""))
                    annoText.setContentDescription(("\n" +
                            "            Notes\n" +
                            "            " + annoObject.optString("body_text", "") + "\n" +
                            "            ").trimIndent())
                    // Unlike modes 1 and 2, a failed object_id parse is caught here, so pageIndex
                    // keeps this empty start value and the date below is still filled.
                    var pageIndex: String? = ""
                    try {
                        // A non-numeric object_id throws NumberFormatException, which the
                        // surrounding catch absorbs.
                        val pgNo = Integer.parseInt(annoObject.optString("object_id", "0"))

                        pageIndex = readerAct.annotationsSpineHashMap.get((pgNo - 1).toString())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    if (readerAct.isReflowable) {
                        try {
                            if (pageIndex == null) {
                                pageNumber.setText(AppUtil.getStringResourceByName(R.string.CHAPTER_TEXT) + " " + (Integer.parseInt(annoObject.optString("object_id", "")) - 1))
                            } else {
                                pageNumber.setText(AppUtil.getStringResourceByName(R.string.CHAPTER_TEXT) + " " + pageIndex)
                            }
                        } catch (ae: NumberFormatException) {
                            ae.printStackTrace()
                        }

                    } else {
                        try {
                            if (pageIndex == null) {
                                pageNumber.setText(AppUtil.getStringResourceByName(R.string.READER_FEATURE_ASSESSMENT_LIST_PAGE_TEXT) + " " + (Integer.parseInt(annoObject.optString("object_id", "")) - 1))
                                pageNumber.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_PAGE_NO_HINT) + " " + (Integer.parseInt(annoObject.optString("object_id", "")) - 1))
                            } else {
                                pageNumber.setText(AppUtil.getStringResourceByName(R.string.READER_FEATURE_ASSESSMENT_LIST_PAGE_TEXT) + " " + pageIndex)
                                pageNumber.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_PAGE_NO_HINT) + " " + pageIndex)
                            }

                        } catch (ae: NumberFormatException) {
                            ae.printStackTrace()
                        }

                    }

                    // Same date handling as the other two modes.
                    val modifiedDate = annoObject.optString("modifyDate", "")
                    if (modifiedDate == "") {
                        dateText.setText(modifiedDate)
                    } else {
                        val presentableDate = AppUtil.getPresentableDateForReaderAnno(modifiedDate)
                        dateText.setText(checkTodayDateOrNot(presentableDate))
                    }
                }
            }

            AppLogs.e("Selected Tab : " + readerAct.currentMenuOption)
            AppLogs.e("Accessibility Event: FromMenu:${MyNotesTabsActivityTemp.isClickableFromHeaderTab} firstTimeSendFocus: $firstTimeSendFocus")
            // The focus event goes only to row 0, only while the header-tab flag is set, and only
            // once.
            if (MyNotesTabsActivityTemp.isClickableFromHeaderTab && firstTimeSendFocus && position == 0) {
                firstTimeSendFocus = false
                // The event is sent 500 ms later on the UI thread, so it fires after
                // getView has already returned the row.
                rl.postDelayed({ rl.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED) }, 500)
            }
        } catch (je: JSONException) {
            je.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // convertView was set from viewMain or inflated above, so it is non-null here, including
        // when an exception cut the fill short.
        return convertView!!
    }

    /**
     * Compares the presentable date with today formatted as dd-MMM-yyyy, ignoring case. A match
     * gives "Today", a match with the previous day gives "Yesterday", and any other string is
     * returned unchanged.
     */
    private fun checkTodayDateOrNot(annoDate: String): String {
        val dateLabel: String
        // SimpleDateFormat uses the default locale and time zone, so month abbreviations match
        // only when the presentable date was built the same way.
        val dateFormat = SimpleDateFormat("dd-MMM-yyyy")
        val d = Date()
        val todaysDateBycal = dateFormat.format(d)
        dateLabel = if (annoDate.equals(todaysDateBycal, ignoreCase = true)) {
            "Today"
        } else if (isYesterday(d, annoDate)) {
            "Yesterday"
        } else {
            annoDate
        }
        return dateLabel
    }

    /**
     * Subtracts one day from d and compares annoDate with that day in dd-MMM-yyyy form, ignoring
     * case.
     */
    fun isYesterday(d: Date, annoDate: String): Boolean {
        val dateFormat = SimpleDateFormat("dd-MMM-yyyy")
        val cal = GregorianCalendar()
        cal.time = d

        // subtract one day
        cal.add(GregorianCalendar.DATE, -1)
        // Adding -1 to DATE rolls back across month and year bounds, so the first day of a month
        // gives the last day of the month before.
        val yesterdaysDate = cal.time
        return annoDate.equals(dateFormat.format(yesterdaysDate), ignoreCase = true)
    }

}
