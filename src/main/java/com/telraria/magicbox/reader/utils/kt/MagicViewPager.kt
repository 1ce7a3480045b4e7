/*
 * ViewPager whose swiping can be switched off. setEnabled stores the flag in enabled, and both
 * touch handlers pass events to ViewPager only while it is true. Otherwise they report the events
 * unhandled, so the pager neither scrolls nor intercepts touches meant for its children.
 */
package com.telraria.magicbox.reader.utils.kt

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.telraria.magicbox.reader.activities.ReaderLaunchActivity

class MagicViewPager : ViewPager {
    var enabled: Boolean? = true
    var disabled = false
    var readerAct: ReaderLaunchActivity? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Inflating this view from any other Context type throws ClassCastException.
        readerAct = context as ReaderLaunchActivity
    }

    /** Java callers' setEnabled(boolean) (the drawing tool, page loading) also locks swiping. */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        this.enabled = enabled
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // enabled is nullable, so assigning null to it makes both touch handlers throw.
        return if (enabled!!) super.onTouchEvent(event) else false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (enabled!!) super.onInterceptTouchEvent(event) else false
    }

    /**
     * Exceptions from setting the adapter are printed and swallowed instead of reaching the
     * caller.
     */
    override fun setAdapter(adapter: PagerAdapter?) {
        try {
            super.setAdapter(adapter)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }


}
