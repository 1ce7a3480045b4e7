/*
 * Turns a view into a draggable floating button that also toggles the reader's bars when tapped.
 * onTouch records the press time on ACTION_DOWN. On each ACTION_MOVE it moves the view by
 * rewriting its FrameLayout margins, but only while the new position stays inside readerLayout. On
 * ACTION_UP a press shorter than CLICK_ACTION_THRESHHOLD milliseconds counts as a tap, and
 * toggleBarBehaviour flips toolbar and bottomBar visibility and tells the current fragment. Moves
 * are applied during any press, so a tap with slight movement can both shift the button and toggle
 * the bars.
 */
package com.telraria.magicbox.reader.utils.kt

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import com.telraria.magicbox.R
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity

class LayoutDragToggleUtility(val readerAct: ReaderLaunchActivity) : View.OnTouchListener {
    /**
     * Wall-clock time of the latest ACTION_DOWN; ACTION_UP measures the press length against it.
     */
    private var lastTouchDown: Long = 0
    /**
     * Millisecond limit for a tap: down at 1000 and up at 1150 gives 150, which is under 200, so
     * the bars toggle; up at 1300 gives 300 and only logs.
     */
    private val CLICK_ACTION_THRESHHOLD = 200

    override fun onTouch(view: View, event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchDown = System.currentTimeMillis();
                AppLogs.e("Action button ACTION_DOWN");
            }
            MotionEvent.ACTION_UP -> {
                if (System.currentTimeMillis() - lastTouchDown < CLICK_ACTION_THRESHHOLD) {
                    AppLogs.e("You clicked!");
                    toggleBarBehaviour()
                } else {
                    AppLogs.e("Action button ACTION_UP");
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // The cast throws ClassCastException unless the view's parent gives it FrameLayout
                // params.
                val layoutParams = view.getLayoutParams() as FrameLayout.LayoutParams
                // Touch coordinates are relative to the view, so adding the current margins gives
                // a position in the parent: touch x 30 with leftMargin 200 gives 230, then 190
                // after the 40 shift below.
                var newX = event.getX() + layoutParams.leftMargin
                var newY = event.getY() + layoutParams.topMargin
                newX = newX - 40
                newY = newY - 40
                println("newX    $newX")
                println("newY   $newY")

                if (readerAct.getResources().getBoolean(R.bool.portrait_only)) {
                    // Accepts the move only if the whole view stays in bounds with extra room at
                    // top and bottom. For a 1000x1600 readerLayout and an 80x80 view, newX must
                    // lie in (0, 920) and newY in (140, 1340). Out-of-range moves are dropped and
                    // the view stays where it was.
                    if (newX > 0 && newY - 140 > 0 && (newX + view.width < readerAct.readerLayout.width) && (newY + 180 + view.height < readerAct.readerLayout.height)) {
                        if (newX >= readerAct.readerLayout.width - view.width) {
                            layoutParams.leftMargin = newX.toInt() - view.width
                            layoutParams.topMargin = newY.toInt()
                        } else {
                            layoutParams.leftMargin = newX.toInt()
                            layoutParams.topMargin = newY.toInt()
                        }
                        println("layoutParams.leftMargin    " + layoutParams.leftMargin)
                        println("layoutParams.topMargin     " + layoutParams.topMargin)
                        // Reassigning layoutParams requests a relayout so the new margins take
                        // effect.
                        view.layoutParams = layoutParams
                    }
                } else {
                    // Same bounds check with smaller top and bottom room when portrait_only is
                    // false.
                    if (newX > 0 && newY - 114 > 0 && (newX + view.width < readerAct.readerLayout.width) && (newY + 125 + view.height < readerAct.readerLayout.height)) {
                        if (newX >= readerAct.readerLayout.width - view.width) {
                            layoutParams.leftMargin = newX.toInt() - view.width
                            layoutParams.topMargin = newY.toInt()
                        } else {
                            layoutParams.leftMargin = newX.toInt()
                            layoutParams.topMargin = newY.toInt()
                        }
                        println("layoutParams.leftMargin    " + layoutParams.leftMargin)
                        println("layoutParams.topMargin     " + layoutParams.topMargin)
                        view.layoutParams = layoutParams
                    }
                }
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true
    }

    private fun toggleBarBehaviour() {
        // The toolbar and bottom bar are each toggled from their own current visibility, so if one
        // was changed elsewhere they end up in opposite states.
        if (readerAct.toolbar != null) {
            if (readerAct.toolbar.visibility == View.VISIBLE) {
                readerAct.toggleImageView.setBackgroundResource(R.drawable.expand)
                readerAct.toolbar.visibility = View.GONE

                val currentFragment = readerAct.currentFragment
                if (currentFragment != null) currentFragment.inVisibleToolBarWithPageBookMark()
            } else {
                readerAct.toggleImageView.setBackgroundResource(R.drawable.compress)
                readerAct.toolbar.visibility = View.VISIBLE
                val currentFragment = readerAct.currentFragment
                if (currentFragment != null) currentFragment.visibleToolBarWithPageBookMark()
            }
        }

        if (readerAct.bottomBar != null) {
            if (readerAct.bottomBar.visibility == View.VISIBLE) {
                readerAct.bottomBar.visibility = View.GONE
            } else {
                readerAct.bottomBar.visibility = View.VISIBLE
            }
        }
    }

}
