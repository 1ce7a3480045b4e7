/*
 * Builds the rows of a reader drawer list that shows resources of one kind, one row per
 * TeacherResourcesData entry. Each getView call inflates a row and works out a display page number
 * from the entry's spine id, first through the activity's spine map and then through the database.
 * It colours the row from theme entries cached at construction and sets an icon chosen by
 * resourceType, by MIME type for documents, or by a downloaded thumbnail for web links. Tapping a
 * row reads the page again from the database, may move the reader to that page, opens the resource
 * drawer view and finishes the resources tabs activity.
 */
package com.telraria.magicbox.reader.adapters.kt

import android.graphics.Color
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.telraria.magicbox.R
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.AppUtil.loadBitmapAsynchronously
import com.telraria.magicbox.library.sort.kt.TeacherResourcesData
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.activities.kt.ResourcesTabsActivityTemp
import com.telraria.magicbox.reader.contentNotes.utils.kt.ReaderResourceViewUtility
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler
import com.telraria.magicbox.reader.theme.ReaderThemeParser
import com.telraria.magicbox.reader.theme.ThemeItem

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import org.json.JSONObject

/**
 * parentPosition and each row's position are passed together to loadResourceDrawerView, with
 * isTeacherResourcesEnable as its flag, so the drawer can find the tapped item.
 */
class ReaderTextAdapter(
    var readerAct: ReaderLaunchActivity,
    var teacherResourcesDataList: List<TeacherResourcesData>,
    var resourceType: String,
    var parentPosition: Int,
    var isAllResourcesEnable: Boolean,
    var isTeacherResourcesEnable: Boolean
) : BaseAdapter() {
    /**
     * Holds the row built by the latest getView call, which returns it.
     */
    var convertView: View? = null
    /**
     * Time of the last accepted row tap, in SystemClock.elapsedRealtime milliseconds. It is one
     * field shared by every row, so a tap on any row blocks taps on all rows for the next second.
     */
    var mLastClickTime: Long = 0
    /**
     * Starts true and is cleared after the first focus announcement, so row 0 announces focus at
     * most once for each adapter instance.
     */
    var firstTimeSendFocus = true

    private var groupItem: ThemeItem? = null
    private var childItem: ThemeItem? = null
    var dateItem: ThemeItem? = null
    var bgItem: ThemeItem? = null
    var textItem: ThemeItem? = null
    var bookmarksItem: ThemeItem? = null
    var notesItem: ThemeItem? = null
    var highlightsItem: ThemeItem? = null
    var searchBgItem: ThemeItem? = null
    var searchMoreItem: ThemeItem? = null
    var searchTextItem: ThemeItem? = null

    init {
        firstTimeSendFocus = true
        // Theme entries that are absent when the adapter is built stay null, and getView skips
        // their colours; any exception here leaves the remaining fields unset.
        try {
            groupItem = ReaderThemeParser.themeDict["Drawer_Parent_Node_Cell"]
            childItem = ReaderThemeParser.themeDict["Drawer_Leaf_Node_Cell"]
            dateItem = ReaderThemeParser.themeDict["Drawer_Basic_Node_Cell_SubDetails"]
            bgItem = ReaderThemeParser.themeDict["Drawer_Basic_Node_Cell"]
            textItem = ReaderThemeParser.themeDict["Drawer_Basic_Node_Cell"]
            // This later assignment wins, so dateItem ends up with the same
            // "Drawer_Basic_Node_Cell" entry as bgItem and textItem.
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

    /**
     * One row per resource entry; getItem and getItemId below give no per-row data.
     */
    override fun getCount(): Int {
        return teacherResourcesDataList.size
    }

    /**
     * Each call inflates a new row and does not use convertViewList, so no row view is reused.
     */
    override fun getView(position: Int, convertViewList: View?, parent: ViewGroup?): View {
        var pageNumber = ""
        var assessment_child_bg: LinearLayout

        var assessment_text: TextView
        var tv_pageNumber: TextView
        var iconImageView: ImageView
        var childTitle = ""
        var pageNumberInt = 0

        // Inflated with a null parent, so it takes no layout params from the list.
        convertView = LayoutInflater.from(readerAct).inflate(R.layout.assessment_list_row, null)
        try {
            childTitle = teacherResourcesDataList[position].title.toString()
            // Removes the "page" text from the spine id, so for example "page12" becomes "12"; an
            // id of "cover" (any case) keeps its page number as "cover" and pageNumberInt at 0.
            pageNumber = teacherResourcesDataList[position].spineId.toString().replace("page", "", false)
            if (!pageNumber.equals("cover", true)) {
                // The map is keyed by the zero-based spine index as a string, so "12" looks up key
                // "11". A missing key (!!) or a non-numeric id throws and moves to the database
                // fallback below.
                pageNumber = readerAct.annotationsSpineHashMap[(Integer.parseInt(pageNumber) - 1).toString()]!!
                pageNumberInt = pageNumber.toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Fallback used when the spine map fails: the page comes from the database for this
            // product and spine id.
            pageNumber = NativeReaderDatabaseHandler.getInstance(readerAct).getPageNumberForResources(readerAct.productID, teacherResourcesDataList[position].spineId)
            // The database value is taken as zero-based here, so a stored "4" is shown as page 5.
            pageNumberInt = pageNumber.toInt() + 1
        }

        //assessment_list_row
        assessment_child_bg = convertView!!.findViewById(R.id.reader_assesment_child_bg)
        assessment_text = convertView!!.findViewById(R.id.titleListingItem)
        tv_pageNumber = convertView!!.findViewById(R.id.pageNumber)
        iconImageView = convertView!!.findViewById(R.id.iconImageView)

        //======================= Theme Colour Properties =================================================//
        try {
            // Colours are parsed from theme strings. A malformed colour throws, and the colours
            // after it in this block are then skipped for this row.
            if (bgItem != null) {
                assessment_child_bg.setBackgroundColor(Color.parseColor(bgItem!!.backgroundColor.normalColor))
            }

            if (textItem != null) {
                assessment_text.setTextColor(Color.parseColor(textItem!!.textColor.normalColor))
            }

            if (dateItem != null) {
                tv_pageNumber.setTextColor(Color.parseColor(dateItem!!.textColor.normalColor))
            }
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        //=================================================================================================//
        try {

            // The icon comes from the theme entry for resourceType, loaded from the theme images
            // folder. A type that matches no branch keeps the icon from the layout.
            if(resourceType.equals("Assessment",true))
            {
                // Assessment rows show no icon at all.
                iconImageView.visibility = View.GONE
            }
            else if (resourceType.equals("Text",true)) {
                val item =  ReaderThemeParser.themeDict["Drawer_Resources_Leaf_Node_Cell_Text"]
                val localPath = readerAct.readerThemeParser.imagesPath
                loadBitmapAsynchronously(iconImageView, null, localPath + item!!.elementImage.normalImage)
            } else if (resourceType.equals("Image",true)) {
                val item =  ReaderThemeParser.themeDict["Drawer_Resources_Leaf_Node_Cell_Image"]
                val localPath = readerAct.readerThemeParser.imagesPath
                loadBitmapAsynchronously(iconImageView, null, localPath + item!!.elementImage.normalImage)
            } else if (resourceType.equals("Audio",true)) {
                val item =  ReaderThemeParser.themeDict["Drawer_Resources_Leaf_Node_Cell_Audio"]
                val localPath = readerAct.readerThemeParser.imagesPath
                loadBitmapAsynchronously(iconImageView, null, localPath + item!!.elementImage.normalImage)
            } else if (resourceType.equals("Video",true)) {
                val item =  ReaderThemeParser.themeDict["Drawer_Resources_Leaf_Node_Cell_Video"]
                val localPath = readerAct.readerThemeParser.imagesPath
                loadBitmapAsynchronously(iconImageView, null, localPath + item!!.elementImage.normalImage)
            } else if (resourceType.equals("Document",true)) {
                // For documents the icon depends on the entry's own MIME type, not on
                // resourceType.
                setChildImageIcon(iconImageView, teacherResourcesDataList[position].mimeType)
            } else if (resourceType.equals("Animation",true)) {
                val item =  ReaderThemeParser.themeDict["Drawer_Resources_Leaf_Node_Cell_Animation"]
                val localPath = readerAct.readerThemeParser.imagesPath
                loadBitmapAsynchronously(iconImageView, null, localPath + item!!.elementImage.normalImage)
            } else if (resourceType.equals("Web Link",true)) {
                try {
                    // Web links look up extra data by the entry's contentId and use its
                    // thumbnailPath when present, otherwise the theme's link icon.
                    val moreDataObjectAssessment = readerAct.mreadOfflineDBHandler.getAssessmentsHotspotDataFromTransactionId(teacherResourcesDataList[position].contentId)
                    if (moreDataObjectAssessment.has("thumbnailPath")) {
                        val figurePath: String
                        var localFilePath: String
                        try {
                            // A thumbnailPath that contains "{" is read as a JSON object with one
                            // path per screen density, and the entry for this device's density id
                            // is used.
                            if (moreDataObjectAssessment.getString("thumbnailPath").contains("{")) {
                                val jsonObj = JSONObject(moreDataObjectAssessment.getString("thumbnailPath"))
                                figurePath = jsonObj.getString(AppUtil.getDeviceDensityId())
                            } else {
                                figurePath = moreDataObjectAssessment.getString("thumbnailPath")
                            }

                            // The local file name is made from the last two path segments. For
                            // example "a/b/icons/play.png" becomes ReaderImageDownloadPath +
                            // "icons_play.png". A path with fewer than two segments throws here
                            // and ends in the empty path below.
                            val imageNameIndicies = figurePath.split("/".toRegex()).toTypedArray()
                            val folderName = imageNameIndicies[imageNameIndicies.size - 2]
                            val fileName = imageNameIndicies[imageNameIndicies.size - 1]
                            localFilePath = AppConstants.ReaderImageDownloadPath + folderName + "_" + fileName
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // Any failure while building the path still calls the loader below,
                            // with an empty path.
                            localFilePath = ""
                        }
                        loadBitmapAsynchronously(iconImageView, null, localFilePath)

                    } else {
                        // No thumbnail recorded, so the theme's generic link icon is used.
                        val item =  ReaderThemeParser.themeDict["Drawer_Resources_Leaf_Node_Cell_Link"]
                        val localPath = readerAct.readerThemeParser.imagesPath
                        loadBitmapAsynchronously(iconImageView, null, localPath + item!!.elementImage.normalImage)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // Replaces the page text with the number from the lookup above. A "cover" page stays as
        // the text "cover", and other pages become pageNumberInt, for example "9".
        if (!pageNumber.equals("cover", true)) {
            pageNumber = pageNumberInt.toString()
        }

        assessment_text.text = childTitle
        // trimIndent removes the blank first and last lines and the shared indent, so the
        // description becomes for example "Audio\nChapter 1 song", read as the type and then the
        // title.
        assessment_text.setContentDescription(("\n            " + resourceType + "\n" +
                "            " + childTitle + "\n" +
                "            ").trimIndent())

        // A page of "0" hides the number. A cover row shows the text "cover".
        if (pageNumber != "0") {
            tv_pageNumber.text = """$pageNumber"""
            tv_pageNumber.setContentDescription("\n"+"Page Number "+ pageNumber)
        } else {
            tv_pageNumber.text = ""
        }


        // The click handler writes to the same pageNumber local the row was built with, but the
        // shown text was already set and does not change.
        assessment_child_bg.setOnClickListener(View.OnClickListener {
            // mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@OnClickListener
            }
            // Recorded before the database work so that a second tap during slow handling is also
            // ignored.
            mLastClickTime = SystemClock.elapsedRealtime()
            // The page is read from the database again at tap time, whatever the row showed.
            pageNumber = NativeReaderDatabaseHandler.getInstance(readerAct).getPageNumberForResources(readerAct.productID, teacherResourcesDataList[position].spineId)
            if (pageNumber != "0" && pageNumber != "-1") {
                if (isTeacherResourcesEnable) {
                    ReaderResourceViewUtility.getInstance(readerAct)!!.loadResourceDrawerView(parentPosition, position, true)
                } else {
                    ReaderResourceViewUtility.getInstance(readerAct)!!.loadResourceDrawerView(parentPosition, position, false)
                }
            } else {
                // Pages "0" and "-1" take this branch. "0" moves the reader to page 1 (0 + 1)
                // before opening the drawer view, and "-1" opens the drawer view without moving.
                // Any other page opens the drawer view directly.
                if (pageNumber != "-1") {
                    val pageIndex = pageNumber.toInt() + 1
                    readerAct.moveToPage(pageIndex)
                }
                if (isTeacherResourcesEnable) {
                    ReaderResourceViewUtility.getInstance(readerAct)!!.loadResourceDrawerView(parentPosition, position, true)
                } else {
                    ReaderResourceViewUtility.getInstance(readerAct)!!.loadResourceDrawerView(parentPosition, position, false)
                }

            }
            // Closes the resources tabs screen after every accepted tap, whichever branch ran.
            ResourcesTabsActivityTemp.activity.finish()
        })
        // Applies only when the list was opened from the header tab. The 500 ms delay on the
        // UI thread gives the first row time to be laid out before focus is announced.
        if (ResourcesTabsActivityTemp.isClickableFromHeaderTab && firstTimeSendFocus && position == 0)
        {
            // Cleared before posting, so later getView calls for row 0, for example after
            // scrolling, do not announce focus again.
            firstTimeSendFocus = false
            assessment_child_bg.postDelayed(Runnable { assessment_child_bg.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED) },
                500)
        }
        // Returns the row that was just inflated and bound.
        return convertView!!
    }

    /**
     * Maps a document MIME type to a theme icon. Several MIME types share one icon, for example
     * Word and RTF. "application/html" uses the animation icon and "application/hta" uses the link
     * icon. A null or unknown type leaves the icon unchanged, and a missing theme entry throws
     * inside the try, so the icon is not changed.
     */
    fun setChildImageIcon(iconImageView: ImageView?, mimeType: String?) {
        try {
            when (mimeType) {
                "application/doc", "application/rtf", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/msword" -> {
                    val item =  ReaderThemeParser.themeDict["Drawer_Resources_Leaf_Node_Cell_Doc_Word"]
                    val localPath = readerAct.readerThemeParser.imagesPath
                    loadBitmapAsynchronously(iconImageView, null, localPath + item!!.elementImage.normalImage)
                }
                "application/hta" -> {
                    val item =  ReaderThemeParser.themeDict["Drawer_Resources_Leaf_Node_Cell_Link"]
                    val  localPath: String = readerAct.readerThemeParser.imagesPath
                    loadBitmapAsynchronously(iconImageView, null, localPath + item!!.elementImage.normalImage)
                }
                "application/pdf" -> {
                    val item =  ReaderThemeParser.themeDict["Drawer_Resources_Leaf_Node_Cell_Doc_PDF"]
                    val localPath = readerAct.readerThemeParser.imagesPath
                    loadBitmapAsynchronously(iconImageView, null, localPath + item!!.elementImage.normalImage)
                }
                "application/vnd.ms-powerpoint" -> {
                    val item =  ReaderThemeParser.themeDict["Drawer_Resources_Leaf_Node_Cell_Doc_PPT"]
                    val localPath = readerAct.readerThemeParser.imagesPath
                    loadBitmapAsynchronously(iconImageView, null, localPath + item!!.elementImage.normalImage)
                }
                "application/html" -> {
                    // HTML documents share the icon of the Animation resource type.
                    val item =  ReaderThemeParser.themeDict["Drawer_Resources_Leaf_Node_Cell_Animation"]
                    val localPath = readerAct.readerThemeParser.imagesPath
                    loadBitmapAsynchronously(iconImageView, null, localPath + item!!.elementImage.normalImage)
                }
                "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" -> {
                    val item =  ReaderThemeParser.themeDict["Drawer_Resources_Leaf_Node_Cell_Doc_XLS"]
                    val localPath = readerAct.readerThemeParser.imagesPath
                    loadBitmapAsynchronously(iconImageView, null, localPath + item!!.elementImage.normalImage)
                }
                "text/contentnote", "text/plain" -> {
                    val item =  ReaderThemeParser.themeDict["Drawer_Resources_Leaf_Node_Cell_Text"]
                    val localPath = readerAct.readerThemeParser.imagesPath
                    loadBitmapAsynchronously(iconImageView, null, localPath + item!!.elementImage.normalImage)
                }
                "video/quicktime", "video/mp4" -> {
                    val item =  ReaderThemeParser.themeDict["Drawer_Resources_Leaf_Node_Cell_Video"]
                    val localPath = readerAct.readerThemeParser.imagesPath
                    loadBitmapAsynchronously(iconImageView, null, localPath + item!!.elementImage.normalImage)
                }
                "audio/mp3", "audio/mpeg" -> {
                    val item =  ReaderThemeParser.themeDict["Drawer_Resources_Leaf_Node_Cell_Audio"]
                    val localPath = readerAct.readerThemeParser.imagesPath
                    loadBitmapAsynchronously(iconImageView, null, localPath + item!!.elementImage.normalImage)
                }
                "image/jpeg", "image/jpg", "image/png" -> {
                    val item =  ReaderThemeParser.themeDict["Drawer_Resources_Leaf_Node_Cell_Image"]
                    val localPath = readerAct.readerThemeParser.imagesPath
                    loadBitmapAsynchronously(iconImageView, null, localPath + item!!.elementImage.normalImage)
                }
                else -> {
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Items are not exposed through the adapter; callers read teacherResourcesDataList directly.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    /**
     * Every row reports id 0, so rows cannot be told apart by id.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }
}
