/*
 * Shows a book's table of contents in an expandable list. onCreate applies the font and toolbar,
 * schedules a delayed accessibility pass over the toolbar's first two children, and colours the
 * toolbar from the theme's Header entry. init then publishes this instance, its views and a
 * TOCExpandableListAdapter through companion fields, taking the reader from
 * ReaderLaunchActivity.readerLaunchActivity. After that, ReaderMenuHelper1 receives the reader and
 * this activity. The statically shared lastExpandedPosition tracks the open group.
 */
package com.telraria.magicbox.reader.activities.kt

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.accessibility.AccessibilityEvent
import android.widget.ExpandableListView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.telraria.magicbox.R
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.adapters.kt.TOCExpandableListAdapter
import com.telraria.magicbox.reader.theme.ReaderThemeParser

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import me.anwarshahriar.calligrapher.Calligrapher

class TOCActivity : BaseActivity() {
    /**
     * These are static so code outside the activity can reach the current list, adapter and
     * empty-text view. Each init overwrites them, and reading a lateinit field before the first
     * init throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var activity: TOCActivity
        lateinit var expandableListView: ExpandableListView
        lateinit var expandableListViewAdapter: TOCExpandableListAdapter
        lateinit var textViewNoToc: TextView
        /**
         * -1 means no group has been expanded yet. Because it lives in the companion, the value
         * carries over to later instances.
         */
        var lastExpandedPosition = -1
    }
    var readerLaunchActivity: ReaderLaunchActivity? = null
    var expandableGroupArray = org.json.JSONArray()
    var expandableDict = hashMapOf<org.json.JSONObject,org.json.JSONArray>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_toc)

        Calligrapher(this).setFont(this, AppConstants.fontPath, true)

        setupToolbar(AppUtil.getStringResourceByName(R.string.TITLE_ACTIVITY_TOC), true)
        val toolbar: Toolbar = findViewById(R.id.toolbar)

        try {
            // The pass runs one second later, after the toolbar has added its children. Either
            // index may hold the title text or the navigation button, so both are tested: a text
            // view receives a focus event, and an image button gets the go-back description. The
            // try only covers posting the Runnable, not its later execution.
            toolbar.postDelayed(Runnable {
                val firstView = toolbar.getChildAt(0)
                val secondView = toolbar.getChildAt(1)

                if (firstView is AppCompatTextView) {
                    firstView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                } else if (firstView is AppCompatImageButton) {
                    firstView.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_GO_BACK_CONTENT_PAGE)
                }

                if (secondView is AppCompatTextView) {
                    secondView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                } else if (secondView is AppCompatImageButton) {
                    secondView.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_GO_BACK_CONTENT_PAGE)
                }
            }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            val themeDict = ReaderThemeParser.themeDict
            if (themeDict != null) {
                // A missing Header entry yields a null colour string, which Color.parseColor
                // rejects, so the catch applies temporarytheme. A malformed colour takes the same
                // path.
                val headerColor = themeDict["Header"]?.backgroundColor?.normalColor

                toolbar.background = (ColorDrawable(Color.parseColor(headerColor)))
            }

            // A null theme map gets the fallback colour directly, without going through the
            // exception.
            if (ReaderThemeParser.themeDict == null) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.temporarytheme))
            }
        }catch (e: Exception){
            e.printStackTrace()
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.temporarytheme))
        }
        init()

        // This must follow init, which assigns readerLaunchActivity; setTOCSelect is called before
        // setTOCOption.
        readerLaunchActivity?.let {
            ReaderMenuHelper1.setTOCSelect(it, this)
        }
        readerLaunchActivity?.let {
            ReaderMenuHelper1.setTOCOption(it, this)
        }


        // Keep only one group expanded at a time
        expandableListView.setOnGroupExpandListener { groupPosition ->
            if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                // Example: with group 2 open, expanding group 5 collapses 2 and stores 5, while
                // re-expanding 5 skips the collapse. A manual collapse does not reset the value,
                // so a later expand may collapse a group that is already closed.
                expandableListView.collapseGroup(lastExpandedPosition)
            }
            lastExpandedPosition = groupPosition
        }
    }




    /**
     * Wires the list, empty-text view and adapter and stores them in the companion.
     * ReaderLaunchActivity.readerLaunchActivity must already be set, because the `!!` at adapter
     * creation throws otherwise.
     */
    fun init(){
        readerLaunchActivity = ReaderLaunchActivity.readerLaunchActivity
        activity = this
        expandableListView = findViewById<ExpandableListView>(R.id.expandableListView)
        textViewNoToc = findViewById<TextView>(R.id.textView_no_toc)
        textViewNoToc.setText( AppUtil.getStringResourceByName(R.string.NATIVE_READER_EMPTY_TOC))

        // Passing null removes the default expand/collapse arrow from every group row.
        expandableListView.setGroupIndicator(null)
        expandableListViewAdapter = TOCExpandableListAdapter(this, readerLaunchActivity!!)

        expandableListView.setAdapter(expandableListViewAdapter)

    }
}
