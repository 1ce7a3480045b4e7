/*
 * Binds a two-level table of contents to an ExpandableListView. Group rows come from
 * tocActivity.expandableGroupArray, and each group's children are a JSONArray looked up with that
 * group's JSON object as the key. Row colours and the expand icon come from two theme entries read
 * once at construction. Page numbers come from NativeReaderDatabaseHandler for the book's
 * productID. Tapping a group's icon area turns its target into a page index, adjusts it for
 * two-page view and right-to-left books, calls moveToPage on readerLaunchActivity and closes the
 * TOC activity. getChildView records the group whose children it last drew, and getGroupView reads
 * that value to decide where accessibility focus goes when a group collapses.
 */
package com.telraria.magicbox.reader.adapters.kt

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.telraria.magicbox.R
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.activities.kt.TOCActivity
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler
import com.telraria.magicbox.reader.managers.HTMLPageCreator
import com.telraria.magicbox.reader.theme.ReaderThemeParser
import com.telraria.magicbox.reader.theme.ThemeItem
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Both activities must already hold the TOC arrays and maps, because every count and row lookup
 * reads them directly.
 */
class TOCExpandableListAdapter(var tocActivity:TOCActivity,var readerLaunchActivity:ReaderLaunchActivity) : BaseExpandableListAdapter() {
    /**
     * getChildView and getGroupView share this field. Each call overwrites it with the view it was
     * given, or a newly inflated one, and returns it, so it holds only the most recently bound
     * row.
     */
    var convertView: View? = null
    private var groupItem: ThemeItem? = null
    private var childItem: ThemeItem? = null
    /**
     * Holds the group row layouts bound so far. contains compares View references, so a recycled
     * row is stored once however often it is rebound.
     */
    private var mViewList: ArrayList<View> = ArrayList()
    /**
     * Holds the group index of the last child row bound in getChildView. getGroupView compares it
     * with a collapsed group to choose which row gets delayed focus. It starts at 0, so group 0
     * counts as selected until any child is drawn.
     */
    private var groupItemSelectedPosition:Int = 0

    /**
     * Looks up the parent and leaf cell styles by name. If a key is absent, that item stays null
     * and the rows keep their layout and resource colours.
     */
    init {
        try {
            groupItem = ReaderThemeParser.themeDict.get("Drawer_Parent_Node_Cell")
            childItem = ReaderThemeParser.themeDict.get("Drawer_Leaf_Node_Cell")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Children are read from tocActivity.expandableDict, keyed by the group's JSON object. A
     * JSONException from either index lookup yields null instead.
     */
    override fun getChild(groupPosition:Int, childPosition:Int): Any? {
        try {
            // get the child entry for the specified child index within the group
            return (tocActivity.expandableDict.get(tocActivity.expandableGroupArray.get(groupPosition)) as JSONArray).get(childPosition)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // get the child ID
        return childPosition.toLong()
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        // get the child entry using child position
        val child: JSONObject? = getChild(groupPosition, childPosition) as JSONObject?
        this.convertView = convertView
        if (this.convertView == null) {
            val inflater:LayoutInflater= tocActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            this.convertView = inflater.inflate(R.layout.toc_list_child,null)
        }
        val layout:LinearLayout= this.convertView!!.findViewById<LinearLayout>(R.id.reader_toc_child_bg)
        val listItem:TextView= this.convertView!!.findViewById<TextView>(R.id.readerListItem)
        val listPageNumber:TextView=this.convertView!!.findViewById<TextView>(R.id.readerListPage)
        // Everything below runs in one try block. A null child, a missing JSON key or an
        // unparsable theme colour stops binding at that point, and the row is returned partly
        // filled.
        try {
            groupItemSelectedPosition = groupPosition
            AppLogs.e("Child set" + groupPosition + " child position: " + childPosition)
            // set the child's title to view
            listItem.text = child!!.getString(AppUtil.getStringResourceByName(R.string.TOC_TITLE_TEXT))
            run {
                // In reflowable mode the page number is still looked up and set, but the view is
                // hidden. Fixed-layout books show it and also give it a spoken description built
                // from the same lookup.
                if (readerLaunchActivity.isReflowable) {

                    listPageNumber.text = NativeReaderDatabaseHandler.getInstance(readerLaunchActivity!!)!!.getPageNumberTOC(readerLaunchActivity!!.productID,""+child.getString(AppUtil.getStringResourceByName(R.string.TOC_HREF_TEXT)))

                    listPageNumber.visibility = View.GONE
                } else {
                    listPageNumber.visibility = View.VISIBLE
                    listPageNumber.text = NativeReaderDatabaseHandler.getInstance(readerLaunchActivity!!)!!.getPageNumberTOC(readerLaunchActivity!!.productID,""+child.getString(AppUtil.getStringResourceByName(R.string.TOC_HREF_TEXT)))
                    listPageNumber.contentDescription ="\n"+"\n"+" Page Number"+NativeReaderDatabaseHandler.getInstance(readerLaunchActivity)!!.getPageNumberTOC(readerLaunchActivity!!.productID,""+child.getString(AppUtil.getStringResourceByName(R.string.TOC_HREF_TEXT)))
                }
            }
            // Only the first child of a group triggers this, so expanding a group announces one
            // row rather than every child.
            if (childPosition == 0)
            {
                // announce the first child after a short delay
                layout.postDelayed(Runnable {
                    layout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }, 1000L)
            }

            // Leaf theme colours replace the layout defaults. Color.parseColor throws on a
            // malformed string, and the catch below absorbs it.
            if (childItem != null) {
                layout.setBackgroundColor(Color.parseColor(childItem!!.getBackgroundColor().getNormalColor()))

                listItem.setTextColor(Color.parseColor((childItem!!.getTextColor().getNormalColor())))

                listPageNumber.setTextColor(Color.parseColor(childItem!!.getTextColor().getNormalColor()))
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return this.convertView!!
    }

    /**
     * Counts come from readerLaunchActivity.tocDict, while getChild reads
     * tocActivity.expandableDict with the same group key. Both maps need the same child list
     * length for each group; otherwise getChild hits a JSONException and returns null.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        try {
            // get the count of children of group
            return (readerLaunchActivity.tocDict.get(tocActivity.expandableGroupArray.get(groupPosition)) as JSONArray).length()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * JSONArray.get throws JSONException for an index outside the array, and that becomes a null
     * return here.
     */
    override fun getGroup(groupPosition: Int): Any? {
        try {
            AppLogs.e("groupPosition :" + groupPosition)
            return tocActivity.expandableGroupArray.get(groupPosition)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    override fun getGroupCount(): Int {
        return tocActivity.expandableGroupArray.length()
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val group: JSONObject? = getGroup(groupPosition) as JSONObject?
        AppLogs.e("====>", groupPosition.toString())
        this.convertView = convertView
        if (this.convertView == null) {
            val inflater:LayoutInflater=  tocActivity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            this.convertView = inflater.inflate(R.layout.toc_list_group,null)
        }

        val layout:LinearLayout =  this.convertView!!.findViewById(R.id.readerListLayout)
        val imageLayout:LinearLayout =  this.convertView!!.findViewById(R.id.linearLayout)
        val listHeaderTitle: TextView =  this.convertView!!.findViewById(R.id.readerListHeader)
        val listPageNumber: TextView = this.convertView!!.findViewById(R.id.readerListPage)
        val listHeaderImage:ImageView = this.convertView!!.findViewById(R.id.readerListGroupImage)
        // Each row view is kept once; a recycled view is not added again.
        if (!mViewList.contains(layout)) mViewList.add(layout)
        listHeaderImage.tag = groupPosition
        listHeaderImage.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_TOC_CELL_HEADER_EXPAND_LABEL)

        try {
            listHeaderTitle.text = group!!.getString(AppUtil.getStringResourceByName(R.string.TOC_TITLE_TEXT))
            AppLogs.e("group set")

            // Page numbers follow the same rule as child rows: hidden for reflowable books, shown
            // with a spoken description otherwise.
            if (readerLaunchActivity!!.isReflowable) {

                listPageNumber.text = NativeReaderDatabaseHandler.getInstance(readerLaunchActivity!!)!!.getPageNumberTOC(readerLaunchActivity!!.productID,""+group.getString(AppUtil.getStringResourceByName(R.string.TOC_HREF_TEXT)))

                listPageNumber.visibility = View.GONE
            } else {
                listPageNumber.visibility = View.VISIBLE
                listPageNumber.text = NativeReaderDatabaseHandler.getInstance(readerLaunchActivity!!)!!.getPageNumberTOC(readerLaunchActivity!!.productID,""+group.getString(AppUtil.getStringResourceByName(R.string.TOC_HREF_TEXT)))

                listPageNumber.contentDescription ="\n"+"\n"+" Page Number"+NativeReaderDatabaseHandler.getInstance(readerLaunchActivity)!!.getPageNumberTOC(readerLaunchActivity!!.productID,""+group.getString(AppUtil.getStringResourceByName(R.string.TOC_HREF_TEXT)))
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Focusability is reset on every bind, because a recycled row may have been made
        // non-focusable, or hidden from accessibility, by an earlier collapsed bind below.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            layout.setFocusable(View.FOCUSABLE_AUTO)
        } else {
            layout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO)
        }
        // If group is expanded then change the colours and the
        // icon
        if (isExpanded) {
            // This resource colour is the fallback. The theme's selected colours override it when
            // groupItem exists and every parse succeeds.
            layout.setBackgroundColor(ContextCompat.getColor(tocActivity, R.color.reader_cell_open_color));

            AppLogs.e("Expand")
            if (groupItem != null) {
                try {
                    listHeaderTitle.setTextColor(Color.parseColor(groupItem!!.getTextColor().getSelectedColor()))
                    listPageNumber.setTextColor(Color.parseColor(groupItem!!.getTextColor().getSelectedColor()))

                    layout.setBackgroundColor(Color.parseColor(groupItem!!.getBackgroundColor().getSelectedColor()))

                    // The icon path is the theme images directory plus the selected image name, so
                    // an expanded group shows the open-state icon and a collapsed one the normal
                    // icon.
                    val imagePath: String = readerLaunchActivity!!.readerThemeParser!!.imagesPath

                    UIUtil.loadBitmapAsynchronously(listHeaderImage, null, imagePath + groupItem!!.getElementImage().getSelectedImage())

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            layout.setBackgroundColor(ContextCompat.getColor(tocActivity, R.color.reader_cell_color));

            AppLogs.e("collapsed")
            if (groupItem != null) {
                try {
                    listHeaderTitle.setTextColor(Color.parseColor(groupItem!!.getTextColor().getNormalColor()))
                    listPageNumber.setTextColor(Color.parseColor(groupItem!!.getTextColor().getNormalColor()))

                    layout.setBackgroundColor(Color.parseColor(groupItem!!.getBackgroundColor().getNormalColor()))

                    val imagePath: String = readerLaunchActivity!!.readerThemeParser!!.imagesPath
                    UIUtil.loadBitmapAsynchronously(listHeaderImage, null, imagePath + groupItem!!.getElementImage().getNormalImage());

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Example: after the children of group 3 were bound, collapsing group 3 rebinds it
            // with groupItemSelectedPosition 3. After 1000 ms its icon takes focus and a focus
            // event, and the row becomes focusable again. Every other collapsed group is made
            // non-focusable on API 26 and later, or hidden from accessibility on older versions.
            if (groupItemSelectedPosition == groupPosition)
            {
                // move accessibility focus to the collapsed group after a short delay
                listHeaderImage.postDelayed(Runnable {
                    listHeaderImage.requestFocus()
                    listHeaderImage.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)

                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                        layout.setFocusable(View.FOCUSABLE)
                    }

                }, 1000L)

            }
            else
            {
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                    layout.requestFocus()
                    layout.setFocusable(View.NOT_FOCUSABLE)
                }
                else
                {
                    layout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)

                }
            }

        }

        // Both branches move to a page and then finish tocActivity; they differ only in how the
        // index is found. groupPrev comes from the static adapter on TOCActivity rather than this
        // instance, so it matches this adapter's group only when that field refers to this
        // adapter.
        imageLayout.setOnClickListener {
            val groupPrev = TOCActivity.expandableListViewAdapter.getGroup(groupPosition) as JSONObject
            // For a group with no children in a reflowable book, the database page number is
            // looked up with the href cut before any '#'. That number is parsed and made
            // zero-based, so page "5" gives index 4. Fixed-layout books take the index from the
            // group's "HREF" file name.
            if (readerLaunchActivity.tocDict.get(groupPrev)!!.length() == 0) {
                // page navigation
                val group: JSONObject? = getGroup(groupPosition) as JSONObject?

                var index: Int=0
                if (readerLaunchActivity!!.isReflowable) {
                    try {
                        index = NativeReaderDatabaseHandler.getInstance(readerLaunchActivity!!).getPageNumberTOC(readerLaunchActivity!!.productID,""+group!!.getString(AppUtil.getStringResourceByName(R.string.TOC_HREF_TEXT)).split("#".toRegex()).toTypedArray().get(0)).toInt() - 1

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } else {
                    index = readerLaunchActivity!!.getContentInfoForFileName(groupPrev.optString("HREF"))
                }
                // align the index to the left page in two page view
                if (HTMLPageCreator.isTwoPageView(readerLaunchActivity!!))
                {
                    // In two-page view, even non-zero indices step back one so the spread starts
                    // on its left page: 4 becomes 3, 3 stays 3, and 0 is left alone.
                    if (index != 0)
                    {
                        if (index%2 ==0)
                            index -= 1
                    }
                }

                // Right-to-left books count pages from the end of the spine. With 10 spine items,
                // index 3 moves to page 10 - 1 - 3 = 6.
                if (readerLaunchActivity!!.bookNavigationDirectionType == "rtl") {
                    readerLaunchActivity.moveToPage(readerLaunchActivity.spineArrayList!!.size - 1 - index)
                } else readerLaunchActivity.moveToPage(index)

                // After moving, a reflowable page is scrolled back to its top, so the chapter is
                // shown from its beginning.
                if (readerLaunchActivity!!.isReflowable) {
                    readerLaunchActivity!!.currentFragment.readerWebView.scrollTo(0, 0)
                }
                tocActivity.finish()

            } else {
                // A group with children always uses the file-name lookup, in both layouts, with
                // the same two-page and right-to-left adjustments, and skips the scroll reset.
                var index = readerLaunchActivity!!.getContentInfoForFileName(groupPrev.optString("HREF"))
                if (HTMLPageCreator.isTwoPageView(readerLaunchActivity!!))
                {
                    if (index != 0)
                    {
                        if (index%2 ==0)
                            index -= 1
                    }
                }
                if (readerLaunchActivity!!.bookNavigationDirectionType == "rtl") {
                    readerLaunchActivity!!.moveToPage(readerLaunchActivity!!.spineArrayList!!.size - 1 - index)
                } else readerLaunchActivity.moveToPage(index)


                tocActivity.finish()
            }
        }

        try {
            run {
                // The expand icon is hidden for groups with no children. INVISIBLE keeps its
                // space, so titles stay aligned with groups that show one.
                if ((readerLaunchActivity.tocDict.get(tocActivity.expandableGroupArray.get(groupPosition)) as JSONArray).length() == 0) {
                    listHeaderImage.visibility = View.INVISIBLE
                } else {
                    listHeaderImage.visibility = View.VISIBLE
                    AppLogs.e("Image collapse")
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return this.convertView!!
    }

    override fun hasStableIds(): Boolean {
        // IDs are positions, which shift whenever the TOC data changes, so they are not reported
        // as stable.
        return false
    }

    /**
     * Returning true lets the list deliver child clicks to its onChildClick listener.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        // function to determine if child item is selectable or not
        return true
    }
}
