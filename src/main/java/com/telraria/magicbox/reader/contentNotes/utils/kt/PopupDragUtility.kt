/*
 * Moves a PopupWindow so that it follows a finger dragged across a handle view, and keeps the
 * window inside the content view of whichever host screen created the listener. Each constructor
 * stores one host and the window, and leaves the other host fields null. onTouch uses the first
 * non-null host to pick both the bounding view and the orientation. On each move event it derives
 * a new top-left corner from the raw screen touch point and the handle size. It applies that
 * corner only if the whole window still fits inside the bounding view.
 */
package com.telraria.magicbox.reader.contentNotes.utils.kt

import android.content.res.Configuration
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow

import com.telraria.magicbox.homework.activities.kt.AssignmentFragment
import com.telraria.magicbox.products.activities.kt.ProductAssessmentLinkActivity
import com.telraria.magicbox.products.activities.kt.ProductLaunchActivity
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.activities.kt.ScormLaunchDataActivity

class PopupDragUtility: View.OnTouchListener {
    /**
     * The host fields are public mutable vars, so a host can be swapped after construction.
     * onTouch reads them again on every event, checking them in this order: reader, assessment
     * link, product launch, SCORM, and then the assignment fragment.
     */
    var readerAct: ReaderLaunchActivity? = null
    /**
     * Every constructor assigns this because it has no initializer. update moves this window, and
     * its width and height feed the fit test.
     */
    var targetWindow: PopupWindow
    var mAssignmentFragment: AssignmentFragment? = null
    var productAssessmentLinkActivity: ProductAssessmentLinkActivity? = null
    var productLaunchActivity: ProductLaunchActivity? = null
    var scormLaunchDataActivity: ScormLaunchDataActivity? = null

    /**
     * Each constructor sets exactly one host field, and that field decides which branch onTouch
     * takes during a move.
     */
    constructor(readerAct: ReaderLaunchActivity, targetWindow: PopupWindow) {
        this.readerAct = readerAct
        this.targetWindow = targetWindow
    }

    constructor(assignmentFragment: AssignmentFragment, targetWindow: PopupWindow) {
        this.mAssignmentFragment = assignmentFragment
        this.targetWindow = targetWindow
    }

    constructor(productAssessmentLinkActivity: ProductAssessmentLinkActivity, targetWindow: PopupWindow) {
        this.productAssessmentLinkActivity = productAssessmentLinkActivity
        this.targetWindow = targetWindow
    }

    constructor(productLaunchActivity: ProductLaunchActivity, targetWindow: PopupWindow) {
        this.productLaunchActivity = productLaunchActivity
        this.targetWindow = targetWindow
    }

    constructor(scormLaunchDataActivity: ScormLaunchDataActivity, targetWindow: PopupWindow) {
        this.scormLaunchDataActivity = scormLaunchDataActivity
        this.targetWindow = targetWindow
    }


    private var dX = 0f
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        print("dX final location  " + dX)
        // Only down and move are handled. Up, cancel and every other action fall through, so the
        // window stays where the last accepted move put it.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> dX = event.rawX
            MotionEvent.ACTION_MOVE -> {

                // The first non-null host wins. Every branch repeats the same arithmetic and
                // differs only in the view that supplies the bounds: readerLayout here, and
                // webView, wv or helpWebView in the others.
                if (readerAct != null)
                {
                    // In landscape, x is shifted left by the full handle width.
                    // Otherwise it is shifted by a quarter. For example, with rawX 500 and v.width
                    // 80, newX is 420 here and 480 in the other branch.
                    if (readerAct!!.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        var newX = event.rawX - v.width
                        // In both orientations the window's top edge sits one handle height below
                        // the touch point, so rawY 300 with a 40-pixel handle gives newY 340.
                        var newY = event.rawY + v.height
                        println("newX    " + newX)
                        println("newY   " + newY)
                        // The empty block drops a negative position without moving the window, and
                        // the event is still consumed.
                        if (newX < -v.width || newY < 0) {
                        } else if (newX + targetWindow.width < readerAct!!.readerLayout.width &&
                            newY + targetWindow.height < readerAct!!.readerLayout.height
                        ) {
                            // The fit test is strict. With readerLayout 1080 wide and a 200-wide
                            // window, newX 880 is refused because 880 + 200 is not below 1080,
                            // while 879 passes. Passing -1 for width and height keeps the window's
                            // current size, and force=true repositions it even when the layout
                            // params already match. toInt truncates, so 479.7 becomes 479.
                            targetWindow.update(newX.toInt(), newY.toInt(), -1, -1, true)
                        }
                    } else {
                        // v.width / 4 is integer division done before the float subtraction, so a
                        // 90-pixel handle shifts the window by 22, not 22.5.
                        var newX = event.rawX - v.width / 4
                        var newY = event.rawY + v.height
                        println("newX    " + newX)
                        println("newY   " + newY)
                        if (newX < -v.width / 4 || newY < 0) {
                        } else if (newX + targetWindow.width < readerAct!!.readerLayout.width &&
                            newY + targetWindow.height < readerAct!!.readerLayout.height
                        ) {
                            targetWindow.update(newX.toInt(), newY.toInt(), -1, -1, true)
                        }
                    }
                }
                else if (productAssessmentLinkActivity != null)
                {
                    // This follows the same rules as the reader branch, but the assessment link
                    // screen's webView gives the width and height limits.
                    if (productAssessmentLinkActivity!!.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        var newX = event.rawX - v.width
                        var newY = event.rawY + v.height
                        println("newX    " + newX)
                        println("newY   " + newY)
                        if (newX < -v.width || newY < 0) {
                        } else if (newX + targetWindow.width < productAssessmentLinkActivity?.webView!!.width &&
                            newY + targetWindow.height < productAssessmentLinkActivity?.webView!!.height
                        ) {
                            targetWindow.update(newX.toInt(), newY.toInt(), -1, -1, true)
                        }
                    } else {
                        var newX = event.rawX - v.width / 4
                        var newY = event.rawY + v.height
                        println("newX    " + newX)
                        println("newY   " + newY)
                        if (newX < -v.width / 4 || newY < 0) {
                        } else if (newX + targetWindow.width < productAssessmentLinkActivity?.webView!!.width &&
                            newY + targetWindow.height < productAssessmentLinkActivity?.webView!!.height
                        ) {
                            targetWindow.update(newX.toInt(), newY.toInt(), -1, -1, true)
                        }
                    }
                }
                else if (productLaunchActivity != null)
                {
                    // This follows the same rules as the reader branch, but the product launch
                    // screen's wv gives the width and height limits.
                    if (productLaunchActivity!!.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        var newX = event.rawX - v.width
                        var newY = event.rawY + v.height
                        println("newX    " + newX)
                        println("newY   " + newY)
                        if (newX < -v.width || newY < 0) {
                        } else if (newX + targetWindow.width < productLaunchActivity?.wv!!.width &&
                            newY + targetWindow.height < productLaunchActivity?.wv!!.height
                        ) {
                            targetWindow.update(newX.toInt(), newY.toInt(), -1, -1, true)
                        }
                    } else {
                        var newX = event.rawX - v.width / 4
                        var newY = event.rawY + v.height
                        println("newX    " + newX)
                        println("newY   " + newY)
                        if (newX < -v.width / 4 || newY < 0) {
                        } else if (newX + targetWindow.width < productLaunchActivity?.wv!!.width &&
                            newY + targetWindow.height < productLaunchActivity?.wv!!.height
                        ) {
                            targetWindow.update(newX.toInt(), newY.toInt(), -1, -1, true)
                        }
                    }
                }
                else if (scormLaunchDataActivity != null)
                {
                    // This follows the same rules as the reader branch, but the SCORM screen's
                    // helpWebView gives the width and height limits.
                    if (scormLaunchDataActivity!!.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        var newX = event.rawX - v.width
                        var newY = event.rawY + v.height
                        println("newX    " + newX)
                        println("newY   " + newY)
                        if (newX < -v.width || newY < 0) {
                        } else if (newX + targetWindow.width < scormLaunchDataActivity?.helpWebView!!.width &&
                            newY + targetWindow.height < scormLaunchDataActivity?.helpWebView!!.height
                        ) {
                            targetWindow.update(newX.toInt(), newY.toInt(), -1, -1, true)
                        }
                    } else {
                        var newX = event.rawX - v.width / 4
                        var newY = event.rawY + v.height
                        println("newX    " + newX)
                        println("newY   " + newY)
                        if (newX < -v.width / 4 || newY < 0) {
                        } else if (newX + targetWindow.width < scormLaunchDataActivity?.helpWebView!!.width &&
                            newY + targetWindow.height < scormLaunchDataActivity?.helpWebView!!.height
                        ) {
                            targetWindow.update(newX.toInt(), newY.toInt(), -1, -1, true)
                        }
                    }
                }
                else{
                    // This branch is reached only when none of the four activity hosts is set, and
                    // here the fragment's webView gives the limits.
                    if (mAssignmentFragment != null && mAssignmentFragment!!.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        var newX = event.rawX - v.width
                        var newY = event.rawY + v.height
                        println("newX    " + newX)
                        println("newY   " + newY)
                        if (newX < -v.width || newY < 0) {
                        } else if (newX + targetWindow.width < mAssignmentFragment?.webView!!.width &&
                            newY + targetWindow.height < mAssignmentFragment?.webView!!.height
                        ) {
                            targetWindow.update(newX.toInt(), newY.toInt(), -1, -1, true)
                        }
                    } else {
                        var newX = event.rawX - v.width / 4
                        var newY = event.rawY + v.height
                        println("newX    " + newX)
                        println("newY   " + newY)
                        if (newX < -v.width / 4 || newY < 0) {
                        } else if (newX + targetWindow.width < mAssignmentFragment?.webView!!.width &&
                            newY + targetWindow.height < mAssignmentFragment?.webView!!.height
                        ) {
                            targetWindow.update(newX.toInt(), newY.toInt(), -1, -1, true)
                        }
                    }
                }

            }
        }
        // Returning true for every event, ACTION_DOWN included, is what makes the view receive the
        // ACTION_MOVE events that follow. It also means the view's own onTouchEvent, and with it
        // any click handling, never sees the gesture.
        return true
    }
}
