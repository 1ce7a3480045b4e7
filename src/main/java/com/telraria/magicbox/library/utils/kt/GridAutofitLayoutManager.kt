/*
 * Turns a fixed-span GridLayoutManager into one that picks its span count from the available space
 * divided by a column size in pixels. The constructor stores the checked column width and raises a
 * flag. onLayoutChildren reads that flag on the next layout pass where the view has a non-zero
 * size, recomputes the spans once and clears the flag.
 */
package com.telraria.magicbox.library.utils.kt

import android.content.Context
import android.util.TypedValue
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class GridAutofitLayoutManager(val context: Context, val columnWidth: Int, val columnHeight: Int) :
    GridLayoutManager(context, 1) {

    private var mColumnWidth = 0
    private var mColumnHeight = 0

    /**
     * Starts true so the first layout pass with a measured width and height always computes the
     * span count.
     */
    private var mColumnWidthChanged = true

    init {
        setColumnWidth(checkedColumnWidth(context, columnWidth))
    }

    private fun checkedColumnWidth(context: Context, columnWidth: Int): Int {
        // Non-positive widths fall back to 48dp in pixels, truncated by toInt. At a density of 3.0
        // that gives 144.
        return if (columnWidth <= 0) {
            /* Default column width of 48dp; needs the context to convert from dp. */
            val displayMetrics = context.resources.displayMetrics
            val value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, displayMetrics)
            value.toInt()
        } else columnWidth
    }

    private fun checkedColumnHeight(context: Context, columnHeight: Int): Int {
        return if (columnHeight  <= 0) {
            val displayMetrics = context.resources.displayMetrics
            val value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, displayMetrics)
            value.toInt()
        } else columnHeight
    }

    /**
     * Values that are zero, negative or unchanged are ignored, so repeated calls with the same
     * width never force another span recalculation.
     */
    private fun setColumnWidth(newColumnWidth: Int) {
        if (newColumnWidth > 0 && newColumnWidth != mColumnWidth) {
            mColumnWidth = newColumnWidth
            mColumnWidthChanged = true
        }
    }

    /**
     * This setter raises the same flag as the width setter, so it also triggers a span recount on
     * the next layout.
     */
    fun setColumnHeight(newColumnHeight: Int) {
        if (newColumnHeight > 0 && newColumnHeight != mColumnHeight) {
            mColumnHeight = newColumnHeight
            mColumnWidthChanged = true
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        val width = width
        val height = height
        // The span count is only computed once the view is measured. Before that, width or height
        // is zero and the division result would be meaningless.
        if (mColumnWidthChanged && mColumnWidth > 0 && width > 0 && height > 0) {
            val totalSpace: Int = if (orientation == RecyclerView.VERTICAL) {
                width - paddingRight - paddingLeft
            } else {
                height - paddingTop - paddingBottom
            }
            // Vertical grids divide the width minus horizontal padding. For example, 1080 wide
            // with no padding and columns of 144 gives 7 spans. max keeps at least one span when
            // the space is narrower than a column.
            val spanCount = max(1, totalSpace / mColumnWidth)
            setSpanCount(spanCount)
            mColumnWidthChanged = false
        }
        super.onLayoutChildren(recycler, state)
    }

    /**
     * Returning false makes RecyclerView skip the predictive pre-layout pass for item animations.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

}
