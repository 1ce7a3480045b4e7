/*
 * Keeps note icons in step with the notes of the current page or page pair. The notes are JSON
 * objects held in two arrays on the fragment, the first array for the first page slot and the
 * second for the second slot. Each icon is an ImageView added as a child of the reader web view
 * and tagged with its own note object, so the other methods find it again with findViewWithTag.
 * populateOnTapNotes creates any missing icons, resetAllOnTapNotesOnZoom moves them after a scale
 * change, the show and hide methods toggle them, and deleteAllOnTapNotes removes them. Stored
 * coordinates are in the pixel space of the screen size saved with each note, and the recorrect
 * methods rescale them in proportion to the current page size.
 */
package com.telraria.magicbox.reader.contentNotes.utils.kt

import android.content.res.Configuration
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.AbsoluteLayout
import android.widget.ImageView
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.fragments.ReaderFragment
import com.telraria.magicbox.reader.interfaces.ReaderWebInterface
import com.telraria.magicbox.reader.managers.HTMLPageCreator
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state of its own; every note array, page size and view it touches is read from the
 * fragment or activity at call time.
 */
class OnTapNoteUtils(
    var readerFrag: ReaderFragment,
    var readerAct: ReaderLaunchActivity
) {

    /**
     * Returns at once for reflowable content. Otherwise the view work is posted with
     * runOnUiThread, so this may be called from any thread. Icons become INVISIBLE, which keeps
     * their layout slot and tag, so showAllOnTapNotes can restore them.
     */
    fun hideAllOnTapNotes() {
        if (readerAct.isReflowable) {
            return
        }

        if (readerFrag.onTapNotesArray != null) {
            // The count is read before the runnable is posted, so the loop covers only the entries
            // present at that moment.
            val nCount = readerFrag.onTapNotesArray.length()

            readerAct.runOnUiThread(Runnable {
                if (nCount > 0) {
                    for (i in 0 until nCount) {
                        try {
                            // The tag passed is the array entry itself, which is the object
                            // populateOnTapNotes set as the icon's tag.
                            val imageView: View? = readerFrag.readerWebView
                                .findViewWithTag<View?>(
                                    readerFrag.onTapNotesArray.get(i)
                                )
                            // Entries that have no icon yet, or whose icon was removed, are
                            // skipped.
                            if (imageView == null) continue

                            imageView.visibility = View.INVISIBLE
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }

        if (readerFrag.onTapNotes2Array != null) {
            val nCount = readerFrag.onTapNotes2Array.length()

            readerAct.runOnUiThread(Runnable {
                if (nCount > 0) {
                    for (i in 0 until nCount) {
                        try {
                            val imageView: View? = readerFrag.readerWebView
                                .findViewWithTag<View?>(
                                    readerFrag.onTapNotes2Array.get(i)
                                )
                            if (imageView == null) continue

                            imageView.visibility = View.INVISIBLE
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }
    }

    /**
     * Same flow as hideAllOnTapNotes, with VISIBLE. It also returns early for reflowable content.
     */
    fun showAllOnTapNotes() {
        if (readerAct.isReflowable) {
            return
        }

        if (readerFrag.onTapNotesArray != null) {
            val nCount = readerFrag.onTapNotesArray.length()

            readerAct.runOnUiThread(Runnable {
                if (nCount > 0) {
                    for (i in 0 until nCount) {
                        try {
                            val imageView: View? = readerFrag.readerWebView
                                .findViewWithTag<View?>(
                                    readerFrag.onTapNotesArray.get(i)
                                )
                            if (imageView == null) continue

                            imageView.visibility = View.VISIBLE
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }

        if (readerFrag.onTapNotes2Array != null) {
            val nCount = readerFrag.onTapNotes2Array.length()

            readerAct.runOnUiThread(Runnable {
                if (nCount > 0) {
                    for (i in 0 until nCount) {
                        try {
                            val imageView: View? = readerFrag.readerWebView
                                .findViewWithTag<View?>(
                                    readerFrag.onTapNotes2Array.get(i)
                                )
                            if (imageView == null) continue

                            imageView.visibility = View.VISIBLE
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }
    }

    /**
     * Repositions the notes when the zoom scale changes.
     */
    fun resetAllOnTapNotesOnZoom() {
        // The web view's current zoom. Each position below is multiplied by it and divided by the
        // fragment's currScaleFactor.
        val nZoomValue: Float = readerFrag.readerWebView.getScale()
        val bTwoPageView: Boolean = HTMLPageCreator.isTwoPageView(readerAct)
        // dim[0] is used as the page width and dim[1] as the page height throughout this class.
        val dim: DoubleArray = readerFrag.setPageHeightWidth()

        // If two page ->then divide by 2.
        var nPageWidth = dim[0].toInt()

        if (bTwoPageView) {
            // In two-page view each page gets half the width, for example 1536 shr 1 = 768.
            nPageWidth = dim[0].toInt() shr 1
        }

        println("""----------NotesOnZoom-------readerFrag.readerWebView.getScale()$nZoomValue""")

        if (readerFrag.onTapNotesArray != null) {
            val nCount = readerFrag.onTapNotesArray.length()

            if (nCount > 0) {
                for (i in 0 until nCount) {
                    try {
                        val onTapJSONObj = readerFrag.onTapNotesArray
                            .get(i) as JSONObject
                        // optDouble gives NaN for a missing key, and NaN.toInt() is 0 in Kotlin.
                        // So a missing or zero saved width falls back to the fragment's pageWidth.
                        var screenWidth = onTapJSONObj.optDouble("screenWidth")
                        if (screenWidth.toInt() == 0) {
                            screenWidth = readerFrag.pageWidth
                        }

                        var screenHeight = onTapJSONObj.optDouble("screenHeight")
                        if (screenHeight.toInt() == 0) {
                            screenHeight = readerFrag.pageHeight
                        }
                        // Stored coordinates may carry a "px" suffix, which is stripped before
                        // parsing.
                        val correctedXStr: String = onTapJSONObj.optString("coord_x", "")
                        val originalX = correctedXStr.replace("px", "")
                        val correctedYStr: String = onTapJSONObj.optString("coord_y", "")
                        val originalY = correctedYStr.replace("px", "")

                        val customOnTapNoteIcon: View? = readerFrag.readerWebView
                            .findViewWithTag<View?>(onTapJSONObj)

                        if (customOnTapNoteIcon == null) continue

                        val lyParams = customOnTapNoteIcon
                            .getLayoutParams() as AbsoluteLayout.LayoutParams

                        // Worked example: coord_x "200px", screenWidth 1000, nPageWidth 768, zoom
                        // 1.5 and currScaleFactor 1. Then 200*768/1000 = 153.6, times 1.5 gives
                        // 230.4, truncated to 230, and divided by 1 this stays 230.
                        lyParams.x = ((recorrectOnTapCoordX(
                            originalX.toDouble(), screenWidth,
                            nPageWidth.toDouble()
                        ) * nZoomValue).toInt() / readerFrag.currScaleFactor).toInt()
                        // Y is rescaled against the full height dim[1], since halving only applies
                        // across the width.
                        lyParams.y = ((recorrectOnTapCoordY(
                            originalY.toDouble(), screenHeight,
                            dim[1]
                        ) * nZoomValue).toInt() / readerFrag.currScaleFactor).toInt()

                        customOnTapNoteIcon.setLayoutParams(lyParams)

                        // While the video flag is set, icons in the first slot are made INVISIBLE.
                        // In the second slot below they are made GONE.
                        if (ReaderWebInterface.isVideoPlayFlag) {
                            customOnTapNoteIcon
                                .setVisibility(View.INVISIBLE)
                        } else {
                            customOnTapNoteIcon
                                .setVisibility(View.VISIBLE)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        if (readerFrag.onTapNotes2Array != null) {
            val nCount = readerFrag.onTapNotes2Array.length()

            if (nCount > 0) {
                for (i in 0 until nCount) {
                    try {
                        val onTapJSONObj = readerFrag.onTapNotes2Array
                            .get(i) as JSONObject
                        var screenWidth = onTapJSONObj.optDouble("screenWidth")
                        if (screenWidth.toInt() == 0) {
                            screenWidth = readerFrag.pageWidth
                        }

                        var screenHeight = onTapJSONObj.optDouble("screenHeight")
                        if (screenHeight.toInt() == 0) {
                            screenHeight = readerFrag.pageHeight
                        }
                        val correctedXStr: String = onTapJSONObj.optString("coord_x", "")
                        val originalX = correctedXStr.replace("px", "")
                        val correctedYStr: String = onTapJSONObj.optString("coord_y", "")
                        val originalY = correctedYStr.replace("px", "")

                        val customOnTapNoteIcon: View? = readerFrag.readerWebView
                            .findViewWithTag<View?>(onTapJSONObj)

                        if (customOnTapNoteIcon == null) continue

                        val lyParams = customOnTapNoteIcon
                            .getLayoutParams() as AbsoluteLayout.LayoutParams

                        // Icons in the second slot are offset by one zoomed page width. With the
                        // numbers above, 768*1.5/1 = 1152, plus 230, puts x at 1382.
                        lyParams.x =
                            (nPageWidth * nZoomValue / readerFrag.currScaleFactor
                                    + ((recorrectOnTapCoordX(
                                originalX.toDouble(), screenWidth,
                                nPageWidth.toDouble()
                            )
                                    * nZoomValue).toInt() / readerFrag.currScaleFactor).toInt()).toInt()
                        lyParams.y = ((recorrectOnTapCoordY(
                            originalY.toDouble(), screenHeight,
                            dim[1]
                        ) * nZoomValue).toInt() / readerFrag.currScaleFactor).toInt()

                        customOnTapNoteIcon.setLayoutParams(lyParams)

                        if (ReaderWebInterface.isVideoPlayFlag) {
                            customOnTapNoteIcon
                                .setVisibility(View.GONE)
                        } else {
                            customOnTapNoteIcon
                                .setVisibility(View.VISIBLE)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Only acts for reflowable content. It calls the page's createSpanTapNoteReflowable JavaScript
     * function with the three values inserted between single quotes as given. For fixed-layout
     * content it does nothing.
     */
    fun createSpanTagForOnTapNote(
        transactionID: String, xPos: String,
        yPos: String
    ) {
        if (readerAct.isReflowable) {
            readerFrag.readerWebView
                .loadUrl(
                    "javascript:createSpanTapNoteReflowable('" + transactionID + "','"
                            + xPos + "','" + yPos + "')"
                )
        }
    }

    /**
     * Only appends data; no icon is made here, and populateOnTapNotes creates icons for new
     * entries. pageIndex 1 selects the first array, and any other value selects the second, but
     * only when that array exists.
     */
    fun addOnTapNote(
        pageIndex: Int, jsonObj: JSONObject
    ) {
        if (pageIndex == 1) {
            readerFrag.onTapNotesArray
                .put(jsonObj)
        } else {
            if (readerFrag.onTapNotes2Array != null) {
                readerFrag.onTapNotes2Array
                    .put(jsonObj)
            }
        }
    }

    /**
     * Removes the icons from the web view but leaves both arrays untouched, so a later
     * populateOnTapNotes creates the icons again.
     */
    fun deleteAllOnTapNotes() {
        if (readerFrag.onTapNotesArray != null) {
            val nCount = readerFrag.onTapNotesArray.length()
            if (nCount > 0) {
                for (i in 0 until nCount) {
                    try {
                        println("-------deleteAllOnTapNotes at index----$i")
                        // The icon is found through its tag, which is the note object at this
                        // index, and then removed from the web view's children.
                        readerFrag.readerWebView
                            .removeView(
                                readerFrag.readerWebView
                                    .findViewWithTag<View?>(
                                        readerFrag.onTapNotesArray
                                            .getJSONObject(i)
                                    )
                            )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Same removal for the second page slot.
        if (readerFrag.onTapNotes2Array != null) {
            val nCount = readerFrag.onTapNotes2Array.length()

            if (nCount > 0) {
                for (i in 0 until nCount) {
                    try {
                        println("-------deleteAllOnTapNotes at index----$i")
                        readerFrag.readerWebView
                            .removeView(
                                readerFrag.readerWebView
                                    .findViewWithTag<View?>(
                                        readerFrag.onTapNotes2Array
                                            .getJSONObject(i)
                                    )
                            )
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Updates the note location in the JSON object.
     */
    fun updateOnTapNoteLocation(
        jsonObj: JSONObject, x: Float,
        y: Float, screenWidth: Float, screenHeight: Float
    ) {
        // Converts a position in the current page space back into the fragment's
        // pageWidth/pageHeight space and writes it into the note. The note is then persisted. Any
        // exception is logged and swallowed, so a failure leaves the note partly updated or
        // unsaved.
        try {
            val dim: DoubleArray = readerFrag.setPageHeightWidth()
            // Two PageView.
            if ((ReaderLaunchActivity.pageViewMode == 2)
                || ((ReaderLaunchActivity.pageViewMode == 0)
                        && (readerAct.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE))
            ) {
                // The old resolution is half the current width, and the new one is pageWidth.
                // Example: x 384, dim[0] 1536 and pageWidth 1000 give 384*1000/768 = 500, stored
                // as "500.0" with no "px" suffix.
                jsonObj.put(
                    "coord_x",
                    recorrectOnTapCoordX(
                        x.toDouble(),
                        (dim[0].toInt() / 2).toDouble(),
                        readerFrag.pageWidth
                    )
                        .toString()
                )
                jsonObj.put(
                    "coord_y",
                    recorrectOnTapCoordY(
                        y.toDouble(), dim[1],
                        readerFrag.pageHeight
                    ).toString()
                )
            } else {
                // Single-page layout converts from the full current width dim[0].
                jsonObj.put(
                    "coord_x", recorrectOnTapCoordX(x.toDouble(), dim[0], readerFrag.pageWidth).toString()
                )
                jsonObj.put(
                    "coord_y",
                    recorrectOnTapCoordY(
                        y.toDouble(), dim[1],
                        readerFrag.pageHeight
                    ).toString()
                )
            }

            // jsonObj is changed in place, so an icon tagged with this same object carries the new
            // coordinates too.
            readerAct.mreadOfflineDBHandler
                .updateNoteForProductAndUser(jsonObj)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing when no child of the web view has this tag.
     */
    fun removeOnTapImageView(tag: Any) {
        val imageView: View? = readerFrag.readerWebView
            .findViewWithTag<View?>(tag)
        if (imageView != null) {
            readerFrag.readerWebView.removeView(imageView)
        }
    }

    /**
     * When state is true it loads the tapNoteTransitionItem image, and when false the tapNoteItem
     * image. The path is the theme's images path followed by the element's normal image name, and
     * it is loaded asynchronously. The guard checks only tapNoteItem.
     */
    fun setTapNoteImageFor(iv: ImageView, state: Boolean) {
        if (readerFrag.tapNoteItem == null) return
        try {
            if (state) {
                AppUtil.loadBitmapAsynchronously(
                    iv, null,
                    readerAct
                        .readerThemeParser.imagesPath
                            + readerFrag.tapNoteTransitionItem
                        .getElementImage().getNormalImage()
                )
            } else {
                AppUtil.loadBitmapAsynchronously(
                    iv, null,
                    readerAct.readerThemeParser
                        .imagesPath
                            + readerFrag.tapNoteItem
                        .getElementImage().getNormalImage()
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called when notes editing process is completed.
     */
    fun setNoteCompletedImage(jsonObj: JSONObject?) {
        // Finds the icon that addOnTapNoteImageView tagged with the string "imageview" because it
        // was added without a tag.
        val imageView: ImageView? = readerFrag.readerWebView
            .findViewWithTag<ImageView?>("imageview")
        if (imageView != null) {
            imageView.requestFocus()
            imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            setTapNoteImageFor(imageView, false)
            // Retagging with the note object links this icon to the note, so the tag lookups in
            // the other methods can find it from now on.
            imageView.setTag(jsonObj)
            imageView.setContentDescription(
                AppUtil.getStringResourceByName(
                    (com.telraria.magicbox.R.string.ACCESSIBILITY_READER_NOTES_CREATED_IMAGE_BTN_LABEL)
                )
            )

            // Runs one second later, for this same view.
            val task = Runnable { imageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED) }

            // The focus event is queued on the web view and fires after 1000 ms.
            readerFrag.readerWebView.postDelayed(task, 1000)
        }
    }


    /**
     * Takes care of recalculating the local coordinates of the OnTap Note.
     */
    fun recorrectOnTapCoordX(
        origPos: Double, resolutionOld: Double,
        resolutionNew: Double
    ): Double {
        println("----origPos X---$origPos")
        println("----resolutionOld---$resolutionOld")
        println("----resolutionNew---$resolutionNew")
        // Linear rescale: origPos*resolutionNew/resolutionOld, for example 200*768/1000 = 153.6.
        // Because these are doubles, a zero resolutionOld gives Infinity, or NaN when origPos is
        // also 0, rather than throwing. The callers replace saved sizes that truncate to 0.
        val correctedX = origPos * resolutionNew / resolutionOld

        println("----correctedX---$correctedX")

        return correctedX
    }

    /**
     * Same proportion as recorrectOnTapCoordX, applied to a vertical position.
     */
    fun recorrectOnTapCoordY(
        origPos: Double, resolutionOld: Double,
        resolutionNew: Double
    ): Double {
        println("----origPos Y---$origPos")
        println("----resolutionOld---$resolutionOld")
        println("----resolutionNew---$resolutionNew")
        val correctedY = origPos * resolutionNew / resolutionOld

        println("----correctedY---$correctedY")

        return correctedY
    }

    /**
     * Creates icons only for entries that have none yet, so repeated calls do not duplicate icons.
     * Each slot is processed only when its contentInfo is present.
     */
    fun populateOnTapNotes() {
        var jObj: JSONObject? = null

        if (readerFrag.contentInfo != null) {
            val nOnTapNotesCount = readerFrag.onTapNotesArray.length()

            if (nOnTapNotesCount > 0) {
                for (i in 0 until nOnTapNotesCount) {
                    try {
                        jObj = readerFrag.onTapNotesArray
                            .getJSONObject(i)

                        val imageView: View? = readerFrag.readerWebView
                            .findViewWithTag<View?>(jObj)

                        // If this on tap note image view does not exists
                        if (imageView == null) {
                            // Uses the application context for the new icon.
                            val newImageView = ImageView(
                                readerAct.getApplicationContext()
                            )

                            setTapNoteImageFor(newImageView, false)

                            // This tag is the key every later lookup in this class relies on.
                            newImageView.setTag(jObj)
                            val dim: DoubleArray = readerFrag.setPageHeightWidth()
                            var x: Float
                            var y: Float

                            println("---------populateOntapNotes------------$jObj")

                            var screenWidth = jObj.optDouble("screenWidth")
                            if (screenWidth.toInt() == 0) {
                                screenWidth = readerFrag.pageWidth
                            }

                            var screenHeight = jObj.optDouble("screenHeight")
                            if (screenHeight.toInt() == 0) {
                                screenHeight = readerFrag.pageHeight
                            }

                            val correctedXStr: String = jObj.optString("coord_x", "")
                            val correctedYStr: String = jObj.optString("coord_y", "")

                            // In two-page view the first slot is scaled to half the width, and the
                            // result is clamped.
                            val bTwoPageView: Boolean = HTMLPageCreator.isTwoPageView(readerAct)

                            if (bTwoPageView) {
                                val cx =
                                    correctedXStr.replace("px", "").toDouble()
                                x = recorrectOnTapCoordX(
                                    cx,
                                    screenWidth, dim[0] / 2
                                ).toFloat()
                                var cy =
                                    correctedYStr.replace("px", "").toDouble()
                                y = recorrectOnTapCoordY(
                                    cy,
                                    screenHeight, dim[1]
                                ).toFloat()
                                // x1 is 75 dp and y1 is 50 dp, both in pixels. x1 clamps y, and y1
                                // clamps x.
                                val x1: Float = AppUtil.convertDpToPixel(75.0f, readerAct.getApplicationContext())
                                val y1: Float = AppUtil.convertDpToPixel(50.0f, readerAct.getApplicationContext())

                                // Keep the note icon inside the page bounds.
                                if (y.toInt() >= (dim[1].toInt() - x1)) {
                                    y = (dim[1] - x1).toFloat()
                                }
                                if ((x.toInt() >= ((dim[0].toInt() / 2) - y1))) {
                                    x = ((dim[0] / 2) - y1).toFloat()
                                }

                                // pageIndex + 1 marks the first slot, so addOnTapNoteImageView
                                // adds no horizontal shift.
                                addOnTapNoteImageView(
                                    newImageView, x, y,
                                    readerFrag.pageIndex + 1, false
                                )
                            } else {
                                // Single-page view scales against the full width and clamps
                                // against it.
                                val cx = correctedXStr.replace("px", "").toDouble()
                                x = recorrectOnTapCoordX(
                                    cx,
                                    screenWidth, dim[0]
                                ).toFloat()
                                var cy =
                                    correctedYStr.replace("px", "").toDouble()
                                y = recorrectOnTapCoordY(
                                    cy,
                                    screenHeight, dim[1]
                                ).toFloat()

                                val x1: Float = AppUtil.convertDpToPixel(75.0f, readerAct.getApplicationContext())
                                val y1: Float = AppUtil.convertDpToPixel(50.0f, readerAct.getApplicationContext())
                                // Keep the note icon inside the page bounds.
                                if (y.toInt() >= (dim[1] - x1).toInt()) {
                                    y = (dim[1] - x1).toFloat()
                                }

                                if (x.toInt() >= (dim[0].toInt() - y1)) {
                                    x = (dim[0] - y1).toFloat()
                                }

                                addOnTapNoteImageView(
                                    newImageView, x, y,
                                    readerFrag.pageIndex + 1, false
                                )
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // The second slot is always scaled to half the width and is not clamped.
        if (readerFrag.contentInfo2 != null) {
            val nOnTapNotes2Count = readerFrag.onTapNotes2Array.length()

            if (nOnTapNotes2Count > 0) {
                for (i in 0 until nOnTapNotes2Count) {
                    try {
                        jObj = readerFrag.onTapNotes2Array
                            .getJSONObject(i)

                        val imageView: View? = readerFrag.readerWebView
                            .findViewWithTag<View?>(jObj)

                        // If this on tap note image view does not exists
                        if (imageView == null) {
                            val newImageView = ImageView(
                                readerAct.getApplicationContext()
                            )

                            setTapNoteImageFor(newImageView, false)

                            newImageView.setTag(jObj)
                            val dim: DoubleArray = readerFrag.setPageHeightWidth()
                            var x: Float
                            val y: Float

                            var screenWidth = jObj.optDouble("screenWidth")
                            if (screenWidth.toInt() == 0) {
                                screenWidth = readerFrag.pageWidth
                            }

                            var screenHeight = jObj.optDouble("screenHeight")
                            if (screenHeight.toInt() == 0) {
                                screenHeight = readerFrag.pageHeight
                            }

                            val correctedXStr: String = jObj.optString("coord_x", "")
                            val correctedYStr: String = jObj.optString("coord_y", "")

                            var cx = correctedXStr.replace("px", "").toDouble()
                            x = recorrectOnTapCoordX(
                                cx,
                                screenWidth, dim[0] / 2
                            ).toFloat()
                            var cy = correctedYStr.replace("px", "").toDouble()
                            y = recorrectOnTapCoordY(
                                cy,
                                screenHeight, dim[1]
                            ).toFloat()

                            // pageIndex + 2 makes addOnTapNoteImageView move the icon right by
                            // half the page width in two-page view.
                            addOnTapNoteImageView(
                                newImageView, x, y,
                                readerFrag.pageIndex + 2, false
                            )

                            // Passes the raw stored strings, which may include "px".
                            // createSpanTagForOnTapNote acts only for reflowable content.
                            val strTransactionID: String = jObj.optString("transactionId")
                            val strCoord_x: String = jObj.optString("coord_x")
                            val strCoord_y: String = jObj.optString("coord_y")
                            createSpanTagForOnTapNote(
                                strTransactionID, strCoord_x, strCoord_y
                            )
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }


    /**
     * Pass in the index of the page the note is associated with-- useful to
     * differentiate between 1-page and 2-page views.
     */
    fun addOnTapNoteImageView(
        noteImage: ImageView, x: Float, y: Float,
        pageIndex: Int, isDefaultNote: Boolean
    ) {
        // x is shifted right by dim[0]/2 only in two-page view, for a non-default note whose
        // pageIndex equals the fragment's pageIndex + 2. For example, x 153 with dim[0] 1536
        // becomes 921.
        var xShift = x
        val dim: DoubleArray = readerFrag.setPageHeightWidth()

        if ((HTMLPageCreator.isTwoPageView(readerAct))
            && (!isDefaultNote)
        ) {
            if (pageIndex == readerFrag.pageIndex + 2) xShift =
                x + (dim[0] / 2).toFloat()
        }

        noteImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        noteImage.setContentDescription(
            AppUtil.getStringResourceByName(
                (com.telraria.magicbox.R.string.ACCESSIBILITY_READER_NOTES_CREATED_IMAGE_BTN_LABEL)
            )
        )
        // The focus event is posted to the UI thread one second later, not sent from the current
        // call.
        val task = Runnable { noteImage.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED) }
        // Posted on the icon itself, so it runs once the icon is attached and one second has
        // passed.
        noteImage.postDelayed(task, 1000)

        // Absolute layout params place the icon at the truncated pixel position, at its natural
        // size.
        val lp: AbsoluteLayout.LayoutParams = AbsoluteLayout.LayoutParams(
            AbsoluteLayout.LayoutParams.WRAP_CONTENT,
            AbsoluteLayout.LayoutParams.WRAP_CONTENT, xShift.toInt(), y.toInt()
        )

        // WebView extends AbsoluteLayout, which is why it can hold the icon as a positioned child.
        readerFrag.readerWebView.addView(noteImage, lp)

        // The fragment handles touch, long-click and drag on every icon; enabling long-click lets
        // the drag start from a long press.
        noteImage.setOnTouchListener(readerFrag)
        noteImage.setOnLongClickListener(readerFrag)
        noteImage.setOnDragListener(readerFrag)
        noteImage.setLongClickable(true)

        // Icons added without a note tag get the string "imageview". setNoteCompletedImage later
        // looks them up by that string and swaps in the note object.
        if (noteImage.getTag() == null) noteImage.setTag("imageview")
    }
}
