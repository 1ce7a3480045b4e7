/*
 * Shows the reader's pages as a grid of thumbnails. onCreate applies the font, title and header
 * color, schedules accessibility labels on the toolbar, and picks a column width in pixels from
 * ReaderLaunchActivity.pageViewMode and the reader's orientation. It then builds a
 * GridAutofitLayoutManager with that width and calls resetThumbnails, which wires the adapter and
 * scrolls to the reader's current page. Both the adapter and the scroll target come from the
 * static ReaderLaunchActivity.readerLaunchActivity, which must be set before this screen opens. On
 * a configuration change, refreshView waits for the next layout and recomputes the span count from
 * the measured width.
 */
package com.telraria.magicbox.reader.activities.kt

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityEvent

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.telraria.magicbox.R
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.library.fragments.LibraryFragment.GridSpacingItemDecoration
import com.telraria.magicbox.library.utils.kt.GridAutofitLayoutManager
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.adapters.kt.AllPagesRecyclerViewAdapter
import com.telraria.magicbox.reader.theme.ReaderThemeParser

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import me.anwarshahriar.calligrapher.Calligrapher

class AllPagesActivity : BaseActivity() {


    var readerAct: ReaderLaunchActivity? = null

    lateinit var rcAdapter: AllPagesRecyclerViewAdapter

    lateinit var recyclerView: RecyclerView

    lateinit var gridLayoutManager: GridAutofitLayoutManager

    /**
     * Column width in pixels. The value 400 remains only when pageViewMode is outside 0 to 2,
     * because every other branch overwrites it.
     */
    private var mColumnWidth: Int = 400

    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_pages)

        Calligrapher(this).setFont(this, AppConstants.fontPath, true)

        setupToolbar(AppUtil.getStringResourceByName(R.string.TITLE_ACTIVITY_ALL_PAGES), true)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        recyclerView = findViewById(R.id.recycler_view_library)

            try {
                // The try guards only the scheduling, since the Runnable runs one second later
                // outside it. Each of the first two toolbar children is handled the same way: a
                // title text view is sent a focus event so accessibility services announce it, and
                // an image button gets the back-button description.
                toolbar.postDelayed(Runnable {
                    val childLeft = toolbar.getChildAt(0)
                    val childRight = toolbar.getChildAt(1)
                    if (childLeft is AppCompatTextView) {
                        childLeft.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    } else if (childLeft is AppCompatImageButton) {
                        childLeft.contentDescription =
                            AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT)
                    }
                    if (childRight is AppCompatTextView) {
                        childRight.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    } else if (childRight is AppCompatImageButton) {
                        childRight.contentDescription =
                            AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT)
                    }
                }, 1000L)
            } catch (e: Exception) {
                e.printStackTrace()
            }


        try {
            val themeDict = ReaderThemeParser.themeDict
            // If the dictionary exists but has no Header entry or color, parseColor receives null
            // and throws. Control then lands in the catch and its fallback color.
            if (themeDict != null) {
                toolbar.background = ColorDrawable(Color.parseColor(themeDict["Header"]?.backgroundColor?.normalColor))
            }
            // A null dictionary skips the first branch and gets the fallback color directly.
            if (ReaderThemeParser.themeDict == null) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.temporarytheme))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.temporarytheme))
        }

        readerAct = ReaderLaunchActivity.readerLaunchActivity
        when (ReaderLaunchActivity.pageViewMode) {
            // Mode 0 follows the reader's orientation: 270 dp in landscape, otherwise 180 dp,
            // which also covers a null readerAct. For example, at density 2.0, 270 dp gives 540 px
            // and 180 dp gives 360 px.
            0 -> mColumnWidth =
                if (readerAct != null && readerAct!!.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) dpToPx(
                    270
                ) else dpToPx(
                    180
                )

            1 -> mColumnWidth = dpToPx(180)


            2 -> mColumnWidth = dpToPx(270)
            else -> {}
        }
        AppLogs.e("mColumnWidth " + mColumnWidth)
        gridLayoutManager = GridAutofitLayoutManager(this, mColumnWidth , mColumnWidth)


        resetThumbnails()


    }

    fun dpToPx(dp: Int): Int {
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        // Scales by display density and rounds to the nearest pixel. For example, at density 1.5,
        // 180 dp gives 270 and 270 dp gives 405.
        val px = dp * displayMetrics.density
        return px.roundToInt()
    }

    fun resetThumbnails() {
        recyclerView.setHasFixedSize(true);
        recyclerView.layoutManager = gridLayoutManager
        // The span count is read once here and handed to the spacing decoration. refreshView later
        // changes the manager's span count but adds no new decoration.
        val spanCount = gridLayoutManager.spanCount

        AppLogs.e("spanCount " + spanCount)
        val includeEdge = true
        val spacingVal = resources.getDimensionPixelSize(R.dimen.grid_layout_margin)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(spanCount, spacingVal, includeEdge))
        // Clearing the adapter first detaches any previous one before the new adapter is set.
        recyclerView.adapter = null
        // readerAct!! throws if the reader reference is null, so this screen depends on the reader
        // activity being alive.
        rcAdapter = AllPagesRecyclerViewAdapter(readerAct!!, this)
        recyclerView.adapter = rcAdapter
        // Scrolls so the grid opens at the page currently shown in the reader's pager.
        recyclerView.smoothScrollToPosition(readerAct!!.pager.getCurrentItem())
    }

    /**
     * Runs only when this activity handles a configuration change itself instead of being
     * recreated. onCreate's column width is therefore not recomputed, and refreshView does that
     * work instead.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshView()
    }
    private fun refreshView() {
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // The listener removes itself first, so it runs only for the next layout pass,
                // after the new width has been measured.
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val viewWidth: Int = recyclerView.measuredWidth
                AppLogs.e("new viewWidth" + viewWidth)
                // This local variable shadows the mColumnWidth field, which keeps its onCreate
                // value. Modes outside 0 to 2 use 180 dp here. Orientation is read from
                // readerAct.deviceOrientation, not from newConfig.
                var mColumnWidth : Float = dpToPx(180).toFloat()
                when (ReaderLaunchActivity.pageViewMode){
                    0 -> mColumnWidth = if (readerAct != null && readerAct!!.deviceOrientation  == Configuration.ORIENTATION_LANDSCAPE) dpToPx(270).toFloat() else dpToPx(180).toFloat()
                    1 ->  mColumnWidth  = dpToPx(180).toFloat()
                    2 -> mColumnWidth  = dpToPx(270).toFloat()
                    else -> {}
                }
                val divideBy =
                    viewWidth / mColumnWidth
                // The span count is the floor of width divided by column width. For example, 1080
                // px with 360 px columns gives 3.0, so 3 spans; 1000 px with 540 px columns gives
                // 1.85, so 1 span.
                val newSpanCount = Math.floor(divideBy.toDouble()).toInt()
                AppLogs.e("new span count" + newSpanCount)
                gridLayoutManager.spanCount = newSpanCount
                gridLayoutManager.requestLayout()
         }
        })
    }
}
