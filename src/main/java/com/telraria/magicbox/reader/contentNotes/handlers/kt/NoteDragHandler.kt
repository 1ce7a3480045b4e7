/*
 * Handles touch, long-click and drag events on the note menu image and places a tap note on the
 * current reader page. A plain tap resets the page zoom, adds a note image near the top right of
 * the page and opens the add-note screen with that position. A long click starts a drag of the
 * menu image instead. The isLongClicked flag links onLongClick and onTouch, so the release that
 * ends a long click does not also add a note. setImageViewNoteMenuItem must be called first, or
 * long clicks and drags never match the view.
 */
package com.telraria.magicbox.reader.contentNotes.handlers.kt

import android.content.ClipData
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.activities.kt.ReaderAddNoteActivity
import com.telraria.magicbox.reader.fragments.ReaderFragment
import com.telraria.magicbox.reader.managers.HTMLPageCreator

class NoteDragHandler(var activity: ReaderLaunchActivity) : View.OnLongClickListener,
    View.OnTouchListener, View.OnDragListener {
    /**
     * Set by onLongClick and cleared by the next ACTION_UP or ACTION_CANCEL, so only the release
     * that ends a long click is skipped.
     */
    private var isLongClicked = false

    private var imageViewNoteMenuItem: ImageView? = null

    fun setImageViewNoteMenuItem(imageViewNoteMenuItem: ImageView) {
        this.imageViewNoteMenuItem = imageViewNoteMenuItem
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (!activity.isOnTapNoteEnabled) {
            return false
        }

        // The handler never consumes the touch, so the view still detects long clicks; a null
        // event throws here.
        if (event!!.action == MotionEvent.ACTION_UP) {
            println("image view note menu item--------ACTION_UP")
            if (!isLongClicked)
                performActionUp()
            else
                isLongClicked = false
        } else if (event.action == MotionEvent.ACTION_CANCEL) {
            isLongClicked = false
        }

        return false
    }

    private fun performActionUp() {
        val currentFragment: ReaderFragment = activity.currentFragment

        currentFragment.setInitialZoomForPage()

        val imageView = ImageView(activity.applicationContext)

        activity.currentFragment.onTapUtils.setTapNoteImageFor(
            imageView,
            true
        )

        val pageHeightWidth = currentFragment.setPageHeightWidth()

        // Default position is 50dp left of the right edge, e.g. width 1080px with 50dp = 150px
        // gives x 930, and 120dp down.
        var coordX =
            (pageHeightWidth[0] - AppUtil.convertDpToPixel(50f, activity)).toFloat()
        val coordY = AppUtil.convertDpToPixel(120f, activity)

        var pageIndex = 1

        // In a two-page view with no second content, the note goes near the right edge of the left
        // half with page offset 1; a fixed-layout spread uses offset 2.
        if (HTMLPageCreator.isTwoPageView(currentFragment.readerAct)
            && currentFragment.contentInfo2 == null
        ) {
            coordX = (pageHeightWidth[0] / 2 -
                    AppUtil.convertDpToPixel(50f, activity)).toFloat()
            pageIndex = 1
        } else if (HTMLPageCreator.isTwoPageView(currentFragment.readerAct)
            && !activity.isReflowable
        ) {
            pageIndex = 2

        }

        // Reflowable content scrolls sideways inside the web view, so the scroll offset shifts x
        // into the visible part.
        if (activity.isReflowable) {
            coordX += currentFragment.readerWebView.scrollX
        }

            currentFragment.onTapUtils
            .addOnTapNoteImageView(
                    imageView,
                    coordX,
                    coordY,
                    currentFragment.pageIndex + pageIndex,
                    true
                )
        // For a fixed-layout spread, x is made relative to the right page before it is sent, e.g.
        // 930 - 540 = 390, while the image view keeps the spread-wide value.
        if (HTMLPageCreator.isTwoPageView(currentFragment.readerAct) && !activity.isReflowable && currentFragment.contentInfo2 != null)
            coordX -= (pageHeightWidth[0] / 2).toFloat()
        val intent = Intent(activity.applicationContext, ReaderAddNoteActivity::class.java)
        val b: Bundle = Bundle()
        b.putBoolean("ontapnote", true)
        b.putFloat("coord_x", coordX)
        b.putFloat("coord_y", coordY)
        b.putInt("page_index", pageIndex)
        intent.putExtras(b)
        activity.startActivity(intent)
    }

    override fun onLongClick(view: View?): Boolean {
        if (!activity.isOnTapNoteEnabled) {
            return false
        }

        if (view == imageViewNoteMenuItem) {
            isLongClicked = true

            // The drag starts 10 ms later; the local state "notemenuitem" is what drop targets
            // receive to recognise this drag.
            imageViewNoteMenuItem!!.postDelayed(Runnable {
                val myShadow: View.DragShadowBuilder =
                    View.DragShadowBuilder(imageViewNoteMenuItem)
                val dragData: ClipData = ClipData.newPlainText("", "")

                // startDragAndDrop exists from API 24; older versions use startDrag with the same
                // arguments.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageViewNoteMenuItem!!.startDragAndDrop(
                        dragData,  // The data to be dragged
                        myShadow,  // The drag shadow builder
                        "notemenuitem",  // Local state
                        0 // No flags
                    )
                } else {
                    imageViewNoteMenuItem!!.startDrag(
                        dragData,  // The data to be dragged
                        myShadow,  // The drag shadow builder
                        "notemenuitem",  // Local state
                        0 // No flags
                    );
                }

            }, 10)
            // Consuming the long click keeps the view from also running its own long-click
            // handling.
            return true
        }
        return false
    }

    override fun onDrag(view: View?, event: DragEvent?): Boolean {
        if (view == imageViewNoteMenuItem) {
            // Zoom is reset when the drag begins; returning true keeps this view receiving the
            // rest of the drag events.
            if (event?.action == DragEvent.ACTION_DRAG_STARTED) {
                activity.currentFragment.setInitialZoomForPage()
            }
            return true
        }
        return false
    }
}
