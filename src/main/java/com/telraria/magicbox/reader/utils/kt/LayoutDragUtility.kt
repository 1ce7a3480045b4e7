/*
 * Makes a view draggable inside the reader, with no tap handling. Only ACTION_MOVE is acted on.
 * The touch point is turned into parent coordinates by adding the view's FrameLayout margins, then
 * shifted by 40. The result is written back as new margins when it passes the same bounds test as
 * LayoutDragToggleUtility, with the portrait_only resource flag picking between two sets of top
 * and bottom room.
 */
package com.telraria.magicbox.reader.utils.kt

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import com.telraria.magicbox.R
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity

class LayoutDragUtility(val readerAct: ReaderLaunchActivity) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                // Requires FrameLayout.LayoutParams; any other params type makes the cast throw.
                val layoutParams = view.getLayoutParams() as FrameLayout.LayoutParams
                var newX = event.getX() + layoutParams.leftMargin
                var newY = event.getY() + layoutParams.topMargin
                newX = newX - 40
                newY = newY - 40
                println("newX    $newX")
                println("newY   $newY")

                if (readerAct.getResources().getBoolean(R.bool.portrait_only)) {
                    // With a 720x1280 readerLayout and a 100x100 view in portrait, newX must be in
                    // (0, 620) and newY in (140, 1000); a touch outside that leaves the margins
                    // unchanged.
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
                        view.layoutParams = layoutParams
                    }
                } else {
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
        // Returning true for every action, including ACTION_DOWN, is what keeps ACTION_MOVE events
        // arriving at this view.
        return true
    }

}
