/*
 * Runs the reader's drawing toolbar. It swaps themed button images, shows and hides the colour and
 * eraser pickers, and sends JavaScript commands to the reader WebView to create, load, save, erase
 * and remove per-page drawing canvases. Theme items are read once from
 * ReaderThemeParser.themeDict. Each setter joins readerThemeParser.imagesPath to one of the item's
 * normal, selected or disabled image names and passes the result to
 * UIUtil.loadBitmapAsynchronously. State is shared through readerFrag and readerAct: the
 * isPen/isHighlter tool flags, the picker flags, highlightColorBtn.tag as the current colour,
 * isViewMode and isDrawingSaved. HTMLPageCreator.isTwoPageView decides whether a command targets
 * the left and right pages (contentInfo/iFrameid and contentInfo2/iFrameid2) or the single page.
 */
package com.telraria.magicbox.reader.drawingTool.kt

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.telraria.magicbox.R
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.fragments.ReaderFragment
import com.telraria.magicbox.reader.managers.HTMLPageCreator
import com.telraria.magicbox.reader.theme.ReaderThemeParser
import com.telraria.magicbox.reader.theme.ThemeItem
import org.json.JSONException

/**
 * Holds the fragment whose views it themes and wires, and the activity that owns the pager, the
 * theme parser and the drawing flags. Both are read on each call rather than cached, so a later
 * change to contentInfo, iFrameid or the tag is picked up. Construction already touches
 * readerFrag's colour, eraser and tool layouts and its drag button through setThemeItems. If those
 * are not ready yet, the exception is caught and printed, and some theme fields may be left null.
 */
class DrawingToolUtils(
    val readerFrag: ReaderFragment,
    val readerAct: ReaderLaunchActivity
) {
    /**
     * Theme entries for the toolbar buttons. They stay null until setThemeItems assigns them, and
     * also when the dictionary has no entry for the key. A setter guarded by a null field does
     * nothing, so a missing entry leaves that button's current image in place.
     */
    private var penItem: ThemeItem? = null
    private var highlightItem: ThemeItem? = null
    private var blueItem: ThemeItem? = null
    private var yellowItem: ThemeItem? = null
    private var greenItem: ThemeItem? = null
    private var redItem: ThemeItem? = null
    private var violetItem: ThemeItem? = null
    private var eraserItem: ThemeItem? = null
    private var closeItem: ThemeItem? = null
    private var editItem: ThemeItem? = null
    private var draggableItem: ThemeItem? = null
    private var blueSubMenuItem: ThemeItem? = null
    private var yellowSubMenuItem: ThemeItem? = null
    private var redSubMenuItem: ThemeItem? = null
    private var violetSubMenuItem: ThemeItem? = null
    private var greenSubMenuItem: ThemeItem? = null
    private var eraseAllItem: ThemeItem? = null
    private var eraseSelectedItem: ThemeItem? = null
    /**
     * Theme lookups run during construction, so the setters below have their items before any
     * listener fires.
     */
    init {setThemeItems()}
    /**
     * Reads each toolbar entry from the shared theme dictionary by a fixed key and then paints the
     * three pop-out layouts and the drag handle. Calling it again re-reads every key, so it can
     * pick up a newly parsed theme. One outer try covers the whole body. An exception there stops
     * the remaining steps but leaves the fields assigned before the failure in place.
     */
    fun setThemeItems() {
        try {
            penItem = ReaderThemeParser.themeDict.get("Drawing_Tool_Pen")
            highlightItem = ReaderThemeParser.themeDict.get("Drawing_Tool_Highlight")
            blueItem = ReaderThemeParser.themeDict.get("Drawing_Tool_Color_Blue_Android")
            yellowItem = ReaderThemeParser.themeDict.get("Drawing_Tool_Color_Yellow_Android")
            greenItem = ReaderThemeParser.themeDict.get("Drawing_Tool_Color_Green_Android")
            redItem = ReaderThemeParser.themeDict.get("Drawing_Tool_Color_Red_Android")
            violetItem = ReaderThemeParser.themeDict.get("Drawing_Tool_Color_Violet_Android")
            eraserItem = ReaderThemeParser.themeDict.get("Drawing_Tool_Erasor_Android")
            closeItem = ReaderThemeParser.themeDict.get("Drawing_Tool_Close_Button")
            editItem = ReaderThemeParser.themeDict.get("Drawing_Tool_Edit_Button")
            draggableItem = ReaderThemeParser.themeDict.get("Drawing_Tool_Draggable_Button")
            blueSubMenuItem = ReaderThemeParser.themeDict.get("Drawing_Tool_Submenu_Color_Blue_Tool")
            yellowSubMenuItem = ReaderThemeParser.themeDict.get("Drawing_Tool_Submenu_Color_Yellow_Tool")
            redSubMenuItem = ReaderThemeParser.themeDict.get("Drawing_Tool_Submenu_Color_Red_Tool")
            violetSubMenuItem = ReaderThemeParser.themeDict.get("Drawing_Tool_Submenu_Color_Violet_Tool")
            greenSubMenuItem = ReaderThemeParser.themeDict.get("Drawing_Tool_Submenu_Color_Green_Tool")
            eraseAllItem = ReaderThemeParser.themeDict.get("Drawing_Tool_Submenu_Erase_All_Tool")
            eraseSelectedItem = ReaderThemeParser.themeDict.get("DT_EraserBar_Eraser_Button")

            // This nested try is separate so that a missing "Drawing_Tool" entry (item!! throws)
            // or an unparsable colour string (Color.parseColor throws) falls back to white. The
            // drag-button theme below still runs in that case instead of being skipped by the
            // outer catch.
            try {
                //Drawing Background color setting
                val item = ReaderThemeParser.themeDict.get("Drawing_Tool")
                val backgroundColor = item!!.backgroundColor
                val normalBgColor = backgroundColor.normalColor
                // The same parsed normal background colour is applied to the eraser, tool and
                // colour layouts so the three panels match.
                readerFrag.eraosrLayout.setBackgroundColor(Color.parseColor(normalBgColor))
                readerFrag.selectToolsLayout.setBackgroundColor(Color.parseColor(normalBgColor))
                readerFrag.colorLayout.setBackgroundColor(Color.parseColor(normalBgColor))
            } catch (e: Exception) {
                e.printStackTrace()
                // Fallback path: all three layouts get the app's white colour resource, resolved
                // against the activity.
                readerFrag.eraosrLayout.setBackgroundColor(ContextCompat.getColor(readerAct, R.color.colorWhite))
                readerFrag.selectToolsLayout.setBackgroundColor(ContextCompat.getColor(readerAct, R.color.colorWhite))
                readerFrag.colorLayout.setBackgroundColor(ContextCompat.getColor(readerAct, R.color.colorWhite))
            }

            // The drag handle only has a normal image, so it is themed once here rather than per
            // state.
            setDraggableTheme(readerFrag.dragBtn)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Pen-themed image for a toolbar ImageButton. Selected loads the pen's selectedImage.
     * Unselected loads normalImage and also clears the view background, so only the loaded bitmap
     * shows. The selected path leaves the background as it was. Errors in the theme data are
     * printed and swallowed.
     */
    fun setDrawingToolBackground(btn: ImageButton, isSelected: Boolean) {
        if (penItem != null) {
            try {
                if (isSelected) {
                    val imgPath = penItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath, null)
                } else {
                    val normalImg = penItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg, null)
                    btn.background = null
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }
    /**
     * Button variant of the pen theme. It uses the three-argument loader and leaves the background
     * untouched in both states.
     */
    fun setPenBtnTheme(btn: Button?, isSelected: Boolean) {

        if (penItem != null) {
            try {
                if (isSelected) {
                    val imgPath = penItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath)
                } else {
                    val normalImg = penItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * ImageButton variant used for readerFrag.penBtn. It mirrors setDrawingToolBackground: the
     * selected image, or the normal image with the background cleared. Callers pass true for the
     * active tool and false when another tool, a picker or view mode takes over.
     */
    private fun setPenBtnTheme(btn: ImageButton, isSelected: Boolean) {
        if (penItem != null) {
            try {
                if (isSelected) {
                    val imgPath = penItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath, null)
                } else {
                    val normalImg = penItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg, null)
                    btn.background = null
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Button variant of the highlighter theme. The selected flag only chooses between
     * selectedImage and normalImage; the background is kept.
     */
    fun setHighlightBtnTheme(btn: Button?, isSelected: Boolean) {
        if (highlightItem != null) {
            try {
                if (isSelected) {
                    val imgPath = highlightItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath)
                } else {
                    val normalImg = highlightItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * ImageButton variant used for readerFrag.highlighterBtn. Like the pen variant, the unselected
     * state also clears the background.
     */
    private fun setHighlightBtnTheme(btn: ImageButton, isSelected: Boolean) {
        if (highlightItem != null) {
            try {
                if (isSelected) {
                    val imgPath = highlightItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath, null)
                } else {
                    val normalImg = highlightItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg, null)
                    btn.background = null
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Button variant for the red colour icon. The colour helpers here differ only in which theme
     * item they read.
     */
    fun setRedBtnTheme(btn: Button?, isSelected: Boolean) {
        if (redItem != null) {
            try {
                if (isSelected) {
                    val imgPath = redItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath)
                } else {
                    val normalImg = redItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * ImageButton variant used with highlightColorBtn when its tag equals readerFrag.RED. Selected
     * means the colour picker is open; unselected means it is closed. The background is not
     * cleared in either state.
     */
    private fun setRedBtnTheme(btn: ImageButton, isSelected: Boolean) {
        if (redItem != null) {
            try {
                if (isSelected) {
                    val imgPath = redItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath, null)
                } else {
                    val normalImg = redItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg, null)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Button variant for the green colour icon.
     */
    fun setGreenBtnTheme(btn: Button?, isSelected: Boolean) {
        if (greenItem != null) {
            try {
                if (isSelected) {
                    val imgPath = greenItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath)
                } else {
                    val normalImg = greenItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * ImageButton variant used with highlightColorBtn. Green is also the branch the tag
     * comparisons fall through to. An unset tag, or any value other than RED, BLUE, YELLOW or
     * VIOLET, is therefore drawn with the green images.
     */
    private fun setGreenBtnTheme(btn: ImageButton, isSelected: Boolean) {
        if (greenItem != null) {
            try {
                if (isSelected) {
                    val imgPath = greenItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath, null)
                } else {
                    val normalImg = greenItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg, null)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Button variant for the yellow colour icon.
     */
    fun setYellowBtnTheme(btn: Button?, isSelected: Boolean) {
        if (yellowItem != null) {
            try {
                if (isSelected) {
                    val imgPath = yellowItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath)
                } else {
                    val normalImg = yellowItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * ImageButton variant used with highlightColorBtn when the tag equals readerFrag.YELLOW.
     */
    private fun setYellowBtnTheme(btn: ImageButton, isSelected: Boolean) {
        if (yellowItem != null) {
            try {
                if (isSelected) {
                    val imgPath = yellowItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath, null)
                } else {
                    val normalImg = yellowItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg, null)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Button variant for the blue colour icon.
     */
    fun setBlueBtnTheme(btn: Button?, isSelected: Boolean) {
        if (blueItem != null) {
            try {
                if (isSelected) {
                    val imgPath = blueItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath)
                } else {
                    val normalImg = blueItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * ImageButton variant used with highlightColorBtn when the tag equals readerFrag.BLUE.
     */
    private fun setBlueBtnTheme(btn: ImageButton, isSelected: Boolean) {
        if (blueItem != null) {
            try {
                if (isSelected) {
                    val imgPath = blueItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath, null)
                } else {
                    val normalImg = blueItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg, null)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Button variant for the violet colour icon.
     */
    fun setVioletBtnTheme(btn: Button?, isSelected: Boolean) {
        if (violetItem != null) {
            try {
                if (isSelected) {
                    val imgPath = violetItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath)
                } else {
                    val normalImg = violetItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * ImageButton variant used with highlightColorBtn when the tag equals readerFrag.VIOLET.
     */
    private fun setVioletBtnTheme(btn: ImageButton, isSelected: Boolean) {
        if (violetItem != null) {
            try {
                if (isSelected) {
                    val imgPath = violetItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath, null)
                } else {
                    val normalImg = violetItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg, null)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Button variant for the eraser icon. It switches images only and keeps the background.
     */
    fun setEraserBtnTheme(btn: Button?, isSelected: Boolean) {
        if (eraserItem != null) {
            try {
                if (isSelected) {
                    val imgPath = eraserItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath)
                } else {
                    val normalImg = eraserItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * ImageButton variant used for erasorBtn and, from closeErasorSelector, for eraseDrag.
     * Unselected clears the background, and closeErasorSelector also clears it itself right after
     * each call.
     */
    private fun setEraserBtnTheme(btn: ImageButton, isSelected: Boolean) {
        if (eraserItem != null) {
            try {
                if (isSelected) {
                    val imgPath = eraserItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath, null)
                } else {
                    val normalImg = eraserItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg, null)
                    btn.background = null
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }


    /**
     * Themes a close button in two parts. The image comes from closeItem, and the text colour
     * comes from editItem's selected or normal textColor. The text colour is set in its own try,
     * so an unparsable colour string still leaves the image request in place.
     */
    fun setCloseBtnTheme(btn: Button, isSelected: Boolean) {
        if (closeItem != null) {
            try {
                if (isSelected) {
                    val imgPath = closeItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath)
                    val selectedTextColor = editItem!!.textColor.selectedColor
                    try {
                        btn.setTextColor(Color.parseColor(selectedTextColor))
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }

                } else {
                    val normalImg = closeItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg)
                    val normalTextColor = editItem!!.textColor.normalColor
                    try {
                        btn.setTextColor(Color.parseColor(normalTextColor))
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }

                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Themes the edit/save text button with editItem's colours over a transparent background. The
     * normal text colour is applied first in its own try. If the selected colour string then fails
     * to parse, the button keeps the normal colour set on the line before, and the error is
     * printed by the outer catch.
     */
    private fun setEditBtnTheme(btn: Button, isSelected: Boolean) {
        if (editItem != null) {
            try {

                val initialColor = AppUtil.getStringResourceByName(R.color.colorPrimary)
                try {
                    btn.setTextColor(Color.parseColor(editItem!!.textColor.normalColor))
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }

                btn.setBackgroundColor(ContextCompat.getColor(readerAct, R.color.TRANSPARENT))
                if (isSelected) {
                    val selectedTextColor = editItem!!.textColor.selectedColor
                    btn.setTextColor(Color.parseColor(editItem!!.textColor.normalColor))
                    btn.setTextColor(Color.parseColor(selectedTextColor))
                } else {
                    val normalTextColor = editItem!!.textColor.normalColor
                    btn.setTextColor(Color.parseColor(normalTextColor))
                    btn.setTextColor(Color.parseColor(normalTextColor))
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }
    /**
     * The drag handle has no selected state; only normalImage is loaded.
     */
    fun setDraggableTheme(btn: Button?) {
        if (draggableItem != null) {
            try {
                val draggableNormalImg = draggableItem!!.elementImage.normalImage
                UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + draggableNormalImg)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Colour swatches inside the colour layout use their own theme items. Selected marks the
     * swatch that matches the current colour.
     */
    private fun setSubMenuBlueTheme(btn: Button, isSelected: Boolean) {
        if (blueSubMenuItem != null) {
            try {
                if (isSelected) {
                    val imgPath = blueSubMenuItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath)
                } else {
                    val normalImg = blueSubMenuItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Yellow swatch theme. The swatch click handlers call all five swatch setters on every click,
     * so exactly one swatch is shown selected.
     */
    private fun setSubMenuYellowTheme(btn: Button, isSelected: Boolean) {
        if (yellowSubMenuItem != null) {
            try {
                if (isSelected) {
                    val imgPath = yellowSubMenuItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath)
                } else {
                    val normalImg = yellowSubMenuItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Red swatch theme. It follows the same selected and normal mapping as the blue swatch.
     */
    private fun setSubMenuRedTheme(btn: Button, isSelected: Boolean) {
        if (redSubMenuItem != null) {
            try {
                if (isSelected) {
                    val imgPath = redSubMenuItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath)
                } else {
                    val normalImg = redSubMenuItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Violet swatch theme.
     */
    private fun setSubMenuVioletTheme(btn: Button, isSelected: Boolean) {
        if (violetSubMenuItem != null) {
            try {
                if (isSelected) {
                    val imgPath = violetSubMenuItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath)
                } else {
                    val normalImg = violetSubMenuItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Green swatch theme. setUpDrawingToolItems shows this swatch selected at start, which matches
     * the green fallback in the tag checks.
     */
    private fun setSubMenuGreenTheme(btn: Button, isSelected: Boolean) {
        if (greenSubMenuItem != null) {
            try {
                if (isSelected) {
                    val imgPath = greenSubMenuItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath)
                } else {
                    val normalImg = greenSubMenuItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Theme for the erase-by-drag button in the eraser picker. Unlike the tool buttons, its
     * background is never cleared here.
     */
    fun setSubMenuEraseSelectedTheme(btn: ImageButton?, isSelected: Boolean) {
        if (eraseSelectedItem != null) {
            try {
                if (isSelected) {
                    val imgPath = eraseSelectedItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath, null)
                } else {
                    val normalImg = eraseSelectedItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg, null)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Button variant of the erase-all theme.
     */
    fun setSubMenuEraseAllTheme(btn: Button?, isSelected: Boolean) {
        if (eraseAllItem != null) {
            try {
                if (isSelected) {
                    val imgPath = eraseAllItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath)
                } else {
                    val normalImg = eraseAllItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * ImageButton variant used for readerFrag.eraseAll. It loads selectedImage or normalImage and
     * keeps the background.
     */
    fun setSubMenuEraseAllTheme(btn: ImageButton?, isSelected: Boolean) {
        if (eraseAllItem != null) {
            try {
                if (isSelected) {
                    val imgPath = eraseAllItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath, null)
                } else {
                    val normalImg = eraseAllItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg, null)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }
    /**
     * Toolbar close button theme. The flag-to-image mapping is the reverse of the other setters:
     * true loads normalImage and false loads selectedImage. All three callers shown here pass
     * true, so the button ends up with closeItem's normalImage.
     */
    private fun setCloseDrawingToolBarTheme(btn: Button, isSelected: Boolean) {
        if (closeItem != null) {
            try {
                if (isSelected) {
                    val imgPath = closeItem!!.elementImage.normalImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath)
                } else {
                    val normalImg = closeItem!!.elementImage.selectedImage
                    UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + normalImg)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * JavaScript URL prefixes, each ending in an opened quote. Callers append an id, "','", an
     * iframe name and "');". For example, jsCreateCanvasStr + "c1" + "','" + "iframe1" + "');"
     * becomes javascript:createCanvas('c1','iframe1');
     */
    private val jsCreateCanvasStr = "javascript:createCanvas('"
    private val removeCanvasStr = "javascript:removeCanvas('"
    private val jsPenDrawingLeftPage = "javascript:freeHandPenDrawingLeftPage('"
    private val jsPenDrawingRightPage = "javascript:freeHandPenDrawingRightPage('"
    private val jsFreeHandPenDrawing = "javascript:freeHandPenDrawing('"
    private val jsHandHighlightDrawingLeftPage = "javascript:freeHandHighlightDrawingLeftPage('"
    private val jsHandHighlightDrawingRightPage = "javascript:freeHandHighlightDrawingRightPage('"
    private val jsFreeHandHighlightDrawingStr = "javascript:freeHandHighlightDrawing('"
    private val jsRemoveLeftCanvasStr = "javascript:removeLeftCanvas('"
    private val jsRemoveRightCanvas = "javascript:removeRightCanvas('"
    /**
     * Applies the toolbar's starting themes and attaches a click handler to each toolbar control:
     * edit/save, pen, highlighter, colour, eraser, erase-all, erase-drag, close and the five
     * colour swatches. The handlers keep readerFrag's tool and picker flags and the colour tag in
     * step, and forward each choice to the page JavaScript.
     */
    fun setUpDrawingToolItems() {


        val editTool = readerFrag.editTool
        setEditBtnTheme(editTool, true)

        setCloseDrawingToolBarTheme(readerFrag.closeToolBtn, true)

        // The button's current text decides the action. It is compared case-insensitively with the
        // Edit and Save string resources, so text matching neither does nothing.
        readerFrag.editTool.setOnClickListener {
        if (readerFrag.editTool.text.toString().equals(AppUtil.getStringResourceByName(R.string.READER_DRAWING_TOOL_EDIT_BUTTON_TEXT), true)) {


            // Disables the pager while drawing so swipes draw instead of turning pages.
            // closeDrawingTool turns it back on.
            readerAct.pager.isEnabled = false
            var isZoomResttoInitialScale = false
            // WebView.zoomOut returns true while it can still zoom out. The loop therefore runs
            // until the page reaches its minimum scale, and the flag records whether any step
            // happened.
            while (readerFrag.readerWebView.zoomOut()) {
                System.out.print("Zooming Out")
                isZoomResttoInitialScale = true
            }


            // When the zoom changed, enableDrawingTool runs 1000 ms later on the main thread, so
            // canvases are set up after the zoom-out steps. If the page was already at minimum
            // scale, it runs at once.
            if (isZoomResttoInitialScale) {
                Handler(Looper.getMainLooper()).postDelayed({
                    enableDrawingTool()
                }, 1000)

            } else {
                enableDrawingTool()
            }


            // Marks the session unsaved, which makes the close button ask for confirmation before
            // discarding.
            readerAct.isDrawingSaved = false


        } else if (readerFrag.editTool.text.toString().equals(AppUtil.getStringResourceByName(R.string.READER_DRAWING_TOOL_SAVE_TEXT), true)) {

            // Save path. Each page's stored drawing "data" string and its content id are sent to
            // the page script in one call.
            readerAct.isActionDrawingButton = false
            try {
                // When a page has no draw object the value is null. String concatenation then
                // turns it into the text null inside the quoted argument.
                val leftPageImgStr = if (readerFrag.leftPageDrawObj != null) readerFrag.leftPageDrawObj["data"] as String else null
                val rightPageImgStr = if (readerFrag.rightPageDrawObj != null) readerFrag.rightPageDrawObj["data"] as String else null
                var oebpsId: String? = ""
                var oebpsId2: String? = ""
                // contentInfo2 supplies oebpsId and contentInfo supplies oebpsId2. A content id of
                // "toc" in any letter case is replaced by an empty string before it is sent.
                if (readerFrag.contentInfo2 != null) {
                    oebpsId = readerFrag.contentInfo2.contentID
                    if (oebpsId.equals("toc", ignoreCase = true))
                        oebpsId = ""
                }
                if (readerFrag.contentInfo != null) {
                    oebpsId2 = readerFrag.contentInfo.contentID
                    if (oebpsId2.equals("toc", ignoreCase = true))
                        oebpsId2 = ""
                }
                // In two-page view the arguments are grouped per page: oebpsId2 with iFrameid and
                // the left image, then oebpsId with iFrameid2 and the right image.
                if (HTMLPageCreator.isTwoPageView(readerAct)) {
                    readerFrag.readerWebView.loadUrl("javascript:getNewDrawingStatusOnTwoPage('" + oebpsId2 + "','" +
                            readerFrag.iFrameid + "','" + leftPageImgStr + "','" + oebpsId + "','" + readerFrag.iFrameid2 + "','" + rightPageImgStr + "');")

                } else {
                    readerFrag.readerWebView.loadUrl("javascript:getNewDrawingStatus('" + oebpsId2 + "','" + readerFrag.iFrameid + "','" + leftPageImgStr + "');")

                }
                // After saving, the button reads Edit only if the fragment is already in view
                // mode; otherwise it stays on Save.
                if (readerFrag.isViewMode) {
                    readerFrag.editTool.text = AppUtil.getStringResourceByName(R.string.READER_DRAWING_TOOL_EDIT_BUTTON_TEXT)

                } else {
                    readerFrag.editTool.text = AppUtil.getStringResourceByName(R.string.READER_DRAWING_TOOL_SAVE_TEXT)

                }

            } catch (exception: JSONException) {

                exception.printStackTrace()
            }
            // The saved flag is set even when a JSONException was caught above, because this line
            // is outside the try.
            readerAct.isDrawingSaved = true

        }
    }

        // drawing tool Buttons

        // Pen Button Click Action - pen Drawing

        readerFrag.penBtn.setOnClickListener {
        // Pen click: the pen flag is set and the highlighter flag cleared first, both pickers are
        // closed, then pen drawing starts on each loaded page. The stroke colour is the
        // highlightColorBtn tag, appended as text.
        readerFrag.isPen = true
            readerFrag.isHighlter = false

            closeDefaultColorSelector()
            closeErasorSelector()

            // In two-page view each side is sent only when its content info is present. The
            // single-page branch reads contentInfo with !! and so needs it set.
            if (HTMLPageCreator.isTwoPageView(readerAct)) {

                if (readerFrag.contentInfo != null) {
                    readerFrag.readerWebView.loadUrl(jsPenDrawingLeftPage + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" +
                            readerFrag.highlightColorBtn.tag + "');")

                }
                if (readerFrag.contentInfo2 != null) {
                    readerFrag.readerWebView.loadUrl(jsPenDrawingRightPage + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "','" +
                            readerFrag.highlightColorBtn.tag + "');")

                }

            } else {
                readerFrag.readerWebView.loadUrl(jsFreeHandPenDrawing + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" + readerFrag.highlightColorBtn.tag + "');")
            }
            // Button images follow the flags: the pen is shown selected and the highlighter
            // normal.
            setPenBtnTheme(readerFrag.penBtn, true)
            setHighlightBtnTheme(readerFrag.highlighterBtn, false)
        }

        //Highlight action - handHighlight drawing
        readerFrag.highlighterBtn.setOnClickListener {
        // Highlighter click: same steps as the pen with the flags and commands swapped, so later
        // picker closes re-arm the highlighter instead of the pen.
        readerFrag.isHighlter = true
            readerFrag.isPen = false
            closeDefaultColorSelector()
            closeErasorSelector()
            if (HTMLPageCreator.isTwoPageView(readerAct)) {
                if (readerFrag.contentInfo != null) {
                    readerFrag.readerWebView.loadUrl(jsHandHighlightDrawingLeftPage + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" + readerFrag.highlightColorBtn.tag + "');")
                }
                if (readerFrag.contentInfo2 != null) {
                    readerFrag.readerWebView.loadUrl(jsHandHighlightDrawingRightPage + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "','" + readerFrag.highlightColorBtn.tag + "');")
                }
            } else {
                readerFrag.readerWebView.loadUrl(jsFreeHandHighlightDrawingStr + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" + readerFrag.highlightColorBtn.tag + "');")
            }

            setPenBtnTheme(readerFrag.penBtn, false)
            setHighlightBtnTheme(readerFrag.highlighterBtn, true)

        }

        // The picker flag is true when the picker is closed and false while it is open. So true
        // opens the colour picker and false closes it; closing also re-sends the active tool with
        // the current colour.
        readerFrag.highlightColorBtn.setOnClickListener {
        closeErasorSelector()

            if (readerFrag.isColorPalletOpen) {
                showColorSelector()
            } else {
                closeColorSelector()
            }
        }


        // Eraser click toggles its picker with the same inverted flag. The colour picker is closed
        // first so only one pop-out shows. Closing the eraser picker re-sends whichever tool flag
        // is set, so drawing resumes instead of erasing.
        readerFrag.erasorBtn.setOnClickListener {
            closeDefaultColorSelector()
            if (readerFrag.isErasorPalletOpen) {
                showErasorSelector()
            } else {
                closeErasorSelector()
                if (readerFrag.isPen) {

                    setPenBtnTheme(readerFrag.penBtn, true)

                    if (HTMLPageCreator.isTwoPageView(readerAct)) {
                        if (readerFrag.contentInfo != null) {
                            readerFrag.readerWebView.loadUrl(jsPenDrawingLeftPage + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" +
                                    readerFrag.highlightColorBtn.tag + "');")

                        }
                        if (readerFrag.contentInfo2 != null) {
                            readerFrag.readerWebView.loadUrl(jsPenDrawingRightPage + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "','" +
                                    readerFrag.highlightColorBtn.tag + "');")

                        }

                    } else {
                        readerFrag.readerWebView.loadUrl(jsFreeHandPenDrawing + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" + readerFrag.highlightColorBtn.tag + "');")
                    }

                }
                // Not an else: if both flags were true, the pen and the highlighter commands would
                // both be sent, the highlighter last.
                if (readerFrag.isHighlter) {
                    setHighlightBtnTheme(readerFrag.highlighterBtn, true)
                    if (HTMLPageCreator.isTwoPageView(readerAct)) {
                        if (readerFrag.contentInfo != null) {
                            readerFrag.readerWebView.loadUrl(jsHandHighlightDrawingLeftPage + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" + readerFrag.highlightColorBtn.tag + "');")
                        }
                        if (readerFrag.contentInfo2 != null) {
                            readerFrag.readerWebView.loadUrl(jsHandHighlightDrawingRightPage + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "','" + readerFrag.highlightColorBtn.tag + "');")
                        }
                    } else {
                        readerFrag.readerWebView.loadUrl(jsFreeHandHighlightDrawingStr + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" + readerFrag.highlightColorBtn.tag + "');")
                    }

                }
            }
        }

        // The erase buttons are looked up again from the fragment view before theming. At start,
        // erase-by-drag shows selected and erase-all normal.
        readerFrag.eraseAll = readerFrag.view.findViewById<ImageButton>(R.id.erase_all)
        readerFrag.eraseDrag = readerFrag.view.findViewById<ImageButton>(R.id.erase_drag)
        setSubMenuEraseAllTheme(readerFrag.eraseAll, false)
        setSubMenuEraseSelectedTheme(readerFrag.eraseDrag, true)

        // Erase-all clears nothing here. It only asks the page script, through
        // checkPageHasDrawing, whether the current pages hold drawings, passing content ids and
        // iframe names built from pageIndex.
        readerFrag.eraseAll.setOnClickListener {
            if (HTMLPageCreator.isTwoPageView(readerAct)) {


                if (readerFrag.contentInfo2 != null) {
                    // The iframe name is built from the page index. For example, pageIndex 4 gives
                    // 'iframe5' for the first page and 'iframe6' for the second. The first id comes
                    // from contentInfo when it is set, and the second from contentInfo2.
                    readerFrag.readerWebView.loadUrl("javascript:checkPageHasDrawing('" + (readerFrag.contentInfo ?: readerFrag.contentInfo2)!!.contentID + "','iframe" + (readerFrag.pageIndex + 1) + "','" +
                            readerFrag.contentInfo2!!.contentID + "','iframe" + (readerFrag.pageIndex + 2) + "')")


                } else if (readerFrag.contentInfo != null) {
                    // Only the first page is present, so the second id and iframe are passed as
                    // empty strings to keep the four-argument form.
                    readerFrag.readerWebView.loadUrl("javascript:checkPageHasDrawing('" + readerFrag.contentInfo!!.contentID + "','iframe" + (readerFrag.pageIndex + 1) + "','','')")
                }
            } else {
                // Single-page view uses the two-argument form with the iframe name for pageIndex +
                // 1; for example, pageIndex 0 gives 'iframe1'.
                readerFrag.readerWebView.loadUrl("javascript:checkPageHasDrawing('" + readerFrag.contentInfo!!.contentID + "','iframe" + (readerFrag.pageIndex + 1) + "')")
            }
        }

        // Erase-drag switches each present page to erasing mode using the fragment's stored iframe
        // ids, then marks this button selected.
        readerFrag.eraseDrag.setOnClickListener {
            if (HTMLPageCreator.isTwoPageView(readerAct)) {
                if (readerFrag.contentInfo != null) {
                    readerFrag.readerWebView.loadUrl("javascript:eraseDrawingLeftPage('" + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "');")
                }
                if (readerFrag.contentInfo2 != null) {
                    readerFrag.readerWebView.loadUrl("javascript:eraseDrawingRightPage('" + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "');")
                }
            } else {
                readerFrag.readerWebView.loadUrl("javascript:eraseDrawing('" + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "');")
            }
            setSubMenuEraseSelectedTheme(readerFrag.eraseDrag, true)
        }

        // The close click sets both activity flags before anything else. With unsaved work, the
        // callback given with the YES text closes the toolbar and discards the drawing. The
        // callback given with NO closes the eraser picker and restores the image of the active
        // tool, pen or highlighter. A saved session closes without asking.
        readerFrag.closeToolBtn.setOnClickListener{
        readerAct.isActionDrawingButton = false
        readerAct.isCloseTool = true
            if (!readerAct.isDrawingSaved) {

                UIUtil.showAlertDialog(readerAct, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.READER_DRAWING_TOOL_CLOSE_MSG_TEXT), {
                    closeDrawingTool()
                    UIUtil.dismissDialog()
                }, AppUtil.getStringResourceByName(R.string.YES), {
                    closeErasorSelector()
                    if (readerFrag.isPen) {
                        setPenBtnTheme(readerFrag.penBtn, true)
                    } else {
                        setHighlightBtnTheme(readerFrag.highlighterBtn, true)
                    }
                    UIUtil.dismissDialog()
                }, AppUtil.getStringResourceByName(R.string.NO), null, null, true)
            } else {

                closeDrawingTool()
            }




        }
        // The swatches are looked up from the fragment view and given their starting themes; only
        // green is selected.
        readerFrag.redColor = readerFrag.view.findViewById<Button>(R.id.select_red)
        readerFrag.yellowColor = readerFrag.view.findViewById<Button>(R.id.select_yellow)
        readerFrag.blueColor = readerFrag.view.findViewById<Button>(R.id.select_blue)
        readerFrag.greenColor = readerFrag.view.findViewById<Button>(R.id.select_green)
        readerFrag.violetColor = readerFrag.view.findViewById<Button>(R.id.select_violet)
        setSubMenuRedTheme(readerFrag.redColor, false)
        setSubMenuYellowTheme(readerFrag.yellowColor, false)
        setSubMenuBlueTheme(readerFrag.blueColor, false)
        setSubMenuGreenTheme(readerFrag.greenColor, true)
        setSubMenuVioletTheme(readerFrag.violetColor, false)



        // The tag is assigned before closeColorSelector, because the re-arm calls inside it read
        // the tag as the stroke colour. For example, with the pen active in two-page view, tapping
        // red sends the left and right pen commands with readerFrag.RED.
        readerFrag.redColor.setOnClickListener {
            readerFrag.highlightColorBtn.tag = readerFrag.RED
            // The colour icon is set to its selected image here, but closeColorSelector then
            // resets it to normal while hiding the picker.
            setRedBtnTheme(readerFrag.highlightColorBtn, true)
            setSubMenuRedTheme(readerFrag.redColor, true)
            setSubMenuYellowTheme(readerFrag.yellowColor, false)
            setSubMenuBlueTheme(readerFrag.blueColor, false)
            setSubMenuGreenTheme(readerFrag.greenColor, false)
            setSubMenuVioletTheme(readerFrag.violetColor, false)
            closeColorSelector()
        }

        // Yellow swatch: same order of steps as red, with yellow as the tag and the only swatch
        // shown selected.
        readerFrag.yellowColor.setOnClickListener{
            readerFrag.highlightColorBtn.tag = readerFrag.YELLOW
            setYellowBtnTheme(readerFrag.highlightColorBtn, true)
            setSubMenuRedTheme(readerFrag.redColor, false)
            setSubMenuYellowTheme(readerFrag.yellowColor, true)
            setSubMenuBlueTheme(readerFrag.blueColor, false)
            setSubMenuGreenTheme(readerFrag.greenColor, false)
            setSubMenuVioletTheme(readerFrag.violetColor, false)
            closeColorSelector()
        }

        // Blue swatch, with the same order of steps.
        readerFrag.blueColor.setOnClickListener{
            readerFrag.highlightColorBtn.tag = readerFrag.BLUE
            setBlueBtnTheme(readerFrag.highlightColorBtn, true)
            setSubMenuRedTheme(readerFrag.redColor, false)
            setSubMenuYellowTheme(readerFrag.yellowColor, false)
            setSubMenuBlueTheme(readerFrag.blueColor, true)
            setSubMenuGreenTheme(readerFrag.greenColor, false)
            setSubMenuVioletTheme(readerFrag.violetColor, false)
            closeColorSelector()
        }

        // Green swatch, with the same order of steps.
        readerFrag.greenColor.setOnClickListener {
            readerFrag.highlightColorBtn.tag = readerFrag.GREEN
            setGreenBtnTheme(readerFrag.highlightColorBtn, true)
            setSubMenuRedTheme(readerFrag.redColor, false)
            setSubMenuYellowTheme(readerFrag.yellowColor, false)
            setSubMenuBlueTheme(readerFrag.blueColor, false)
            setSubMenuGreenTheme(readerFrag.greenColor, true)
            setSubMenuVioletTheme(readerFrag.violetColor, false)
            closeColorSelector()
        }

        // Violet swatch, with the same order of steps.
        readerFrag.violetColor.setOnClickListener{
            readerFrag.highlightColorBtn.tag = readerFrag.VIOLET
            setVioletBtnTheme(readerFrag.highlightColorBtn, true)
            setSubMenuRedTheme(readerFrag.redColor, false)
            setSubMenuYellowTheme(readerFrag.yellowColor, false)
            setSubMenuBlueTheme(readerFrag.blueColor, false)
            setSubMenuGreenTheme(readerFrag.greenColor, false)
            setSubMenuVioletTheme(readerFrag.violetColor, true)
            closeColorSelector()
        }

    }

    /**
     * Makes the toolbar visible and lets the fragment's drag handler move it by touch. It sets the
     * activity's on and visible flags that closeDrawingTool clears.
     */
    fun showDrawingTool() {
        readerAct.isDrawingToolOn = true;
        val drawingToolLayout = readerFrag.view.findViewById<RelativeLayout>(R.id.drawing_tool)
        drawingToolLayout.visibility = RelativeLayout.VISIBLE
        drawingToolLayout.setOnTouchListener(readerFrag.drawingToolDragHandler)
        readerAct.isDrawingToolVisible = true

    }

    /**
     * Reverses the drawing session. It hides the toolbar, clears the activity flags, re-enables
     * paging, closes both pickers and removes each page's canvas through the script. It also turns
     * WebView pinch zoom back on, which enableDrawingTool turned off.
     */
    fun closeDrawingTool() {
        readerFrag.view.findViewById<View>(R.id.drawing_tool).visibility = RelativeLayout.GONE
        readerAct.isDrawingToolVisible = false;
        readerAct.pager.isEnabled = true
        readerAct.isDrawingToolOn = false;
        readerAct.isCloseTool = false;
        closeDefaultColorSelector()
        closeErasorSelector()
        if (HTMLPageCreator.isTwoPageView(readerAct)) {
            if (readerFrag.contentInfo != null) {
                readerFrag.readerWebView.loadUrl(jsRemoveLeftCanvasStr + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "');")
            }
            if (readerFrag.contentInfo2 != null) {
                readerFrag.readerWebView.loadUrl(jsRemoveRightCanvas + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "');")
            }
        } else {
            if (readerFrag.contentInfo != null) {
                readerFrag.readerWebView.loadUrl(removeCanvasStr + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "');")
            }
        }
        // The saved flag is reset so the next session starts as unsaved.
        readerAct.isDrawingSaved = false;
        val settings = readerFrag.readerWebView.getSettings();
        settings.setBuiltInZoomControls(true);

    }

    /**
     * Opens the colour picker and shows the colour icon selected in the current tag's colour, with
     * unknown tags falling back to green. The flag is set false to mean open. The active tool's
     * button is shown unselected while the picker is open.
     */
    fun showColorSelector() {
        readerFrag.colorLayout.visibility = View.VISIBLE
        val tag = readerFrag.highlightColorBtn.tag
        if (tag == readerFrag.RED) {
            setRedBtnTheme(readerFrag.highlightColorBtn, true)
        } else if (tag == readerFrag.BLUE) {
            setBlueBtnTheme(readerFrag.highlightColorBtn, true)
        } else if (tag == readerFrag.YELLOW) {
            setYellowBtnTheme(readerFrag.highlightColorBtn, true)
        } else if (tag == readerFrag.VIOLET) {
            setVioletBtnTheme(readerFrag.highlightColorBtn, true)
        } else {
            setGreenBtnTheme(readerFrag.highlightColorBtn, true)
        }
        readerFrag.isColorPalletOpen = false

        if (readerFrag.isPen) {
            setPenBtnTheme(readerFrag.penBtn, false)
        } else {
            setHighlightBtnTheme(readerFrag.highlighterBtn, false)
        }
    }

    /**
     * Does nothing unless the colour layout is visible, so calling it when the picker is already
     * closed changes no flag or image. It hides the layout, returns the colour icon to its normal
     * image and sets the flag back to true, meaning closed.
     */
    fun closeDefaultColorSelector() {

        if (readerFrag.colorLayout.visibility == View.VISIBLE) {

            readerFrag.colorLayout.visibility = View.GONE

            val tag = readerFrag.highlightColorBtn.tag
            if (tag == readerFrag.RED) {
                setRedBtnTheme(readerFrag.highlightColorBtn, false)
            } else if (tag == readerFrag.BLUE) {
                setBlueBtnTheme(readerFrag.highlightColorBtn, false)
            } else if (tag == readerFrag.YELLOW) {
                setYellowBtnTheme(readerFrag.highlightColorBtn, false)
            } else if (tag == readerFrag.VIOLET) {
                setVioletBtnTheme(readerFrag.highlightColorBtn, false)
            } else {
                setGreenBtnTheme(readerFrag.highlightColorBtn, false)
            }
            readerFrag.isColorPalletOpen = true

        }
    }

    /**
     * Closes the picker, then re-sends the pen or highlighter command so the page uses the colour
     * now in the tag. Each re-arm checks its own flag, so only the active tool is re-sent.
     */
    fun closeColorSelector() {
        closeDefaultColorSelector()
        closeColorSelectorIsPen()
        closeColorSelectorisHighlter()
    }

    /**
     * When the pen is active, restarts pen drawing on each present page with the current tag and
     * shows the pen selected. Single-page view needs contentInfo set.
     */
    fun closeColorSelectorIsPen() {
        if (readerFrag.isPen) {

            if (HTMLPageCreator.isTwoPageView(readerAct)) {
                if (readerFrag.contentInfo != null) {
                    readerFrag.readerWebView.loadUrl(jsPenDrawingLeftPage + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" +
                            readerFrag.highlightColorBtn.tag + "');")

                }
                if (readerFrag.contentInfo2 != null) {
                    readerFrag.readerWebView.loadUrl(jsPenDrawingRightPage + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "','" +
                            readerFrag.highlightColorBtn.tag + "');")

                }

            } else {
                readerFrag.readerWebView.loadUrl(jsFreeHandPenDrawing + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" + readerFrag.highlightColorBtn.tag + "');")
            }

            setPenBtnTheme(readerFrag.penBtn, true)



        }
    }

    /**
     * Highlighter counterpart of closeColorSelectorIsPen; it also shows the highlighter selected.
     */
    private fun closeColorSelectorisHighlter() {
        if (readerFrag.isHighlter) {
            if (HTMLPageCreator.isTwoPageView(readerAct)) {
                if (readerFrag.contentInfo != null) {
                    readerFrag.readerWebView.loadUrl(jsHandHighlightDrawingLeftPage + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" + readerFrag.highlightColorBtn.tag + "');")
                }
                if (readerFrag.contentInfo2 != null) {
                    readerFrag.readerWebView.loadUrl(jsHandHighlightDrawingRightPage + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "','" + readerFrag.highlightColorBtn.tag + "');")
                }
            } else {
                readerFrag.readerWebView.loadUrl(jsFreeHandHighlightDrawingStr + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" + readerFrag.highlightColorBtn.tag + "');")
            }
            setHighlightBtnTheme(readerFrag.highlighterBtn, true)
        }
    }

    /**
     * Opens the eraser picker and shows the eraser icon selected and both sub-buttons unselected.
     * The flag is set false to mean open. The sub-buttons are re-found by id so the themes land on
     * the current views.
     */
    fun showErasorSelector() {
        val erasorSelector = readerFrag.view.findViewById<LinearLayout>(R.id.erasor_selector)
        readerFrag.eraseAll = readerFrag.view.findViewById<ImageButton>(R.id.erase_all)
        readerFrag.eraseDrag = readerFrag.view.findViewById<ImageButton>(R.id.erase_drag)
        erasorSelector.visibility = View.VISIBLE

        setEraserBtnTheme(readerFrag.erasorBtn, true)
        setSubMenuEraseAllTheme(readerFrag.eraseAll, false)
        setSubMenuEraseSelectedTheme(readerFrag.eraseDrag, false)


        readerFrag.isErasorPalletOpen = false
    }

    /**
     * Hides the eraser picker and always sets its flag true, whether or not it was visible. The
     * eraser icon and erase-drag button get the eraser's normal image with no background.
     */
    fun closeErasorSelector() {
        val erasorSelector = readerFrag.view.findViewById<LinearLayout>(R.id.erasor_selector)
        erasorSelector.visibility = View.GONE
        setEraserBtnTheme(readerFrag.erasorBtn, false)
        readerFrag.erasorBtn.background = null
        setEraserBtnTheme(readerFrag.eraseDrag, false)
        readerFrag.eraseDrag.background = null
        readerFrag.isErasorPalletOpen = true

    }

    /**
     * Puts the toolbar into edit mode. It shows the toolbar with Save text, clears view mode,
     * enables the four tools with normal images, turns off pinch zoom and paging, and prepares
     * each page's canvas. Finally it re-arms whichever tool was last chosen.
     */
    fun enableDrawingTool() {
        showDrawingTool()
        readerFrag.closeToolBtn.visibility = View.VISIBLE
        readerFrag.editTool.visibility = View.VISIBLE
        setCloseDrawingToolBarTheme(readerFrag.closeToolBtn, true)
        readerFrag.editTool.setText(R.string.READER_DRAWING_TOOL_SAVE_TEXT)

        readerFrag.isViewMode = false

        readerFrag.penBtn.isEnabled = true
        val settings = readerFrag.readerWebView.getSettings();
        // Pinch zoom is turned off while drawing so gestures reach the canvas; closeDrawingTool
        // turns it back on.
        settings.setBuiltInZoomControls(false);
        readerAct.pager.isEnabled = false
        setPenBtnTheme(readerFrag.penBtn, false)

        readerFrag.highlighterBtn.isEnabled = true;
        setHighlightBtnTheme(readerFrag.highlighterBtn, false)

        readerFrag.erasorBtn.isEnabled = true
        setEraserBtnTheme(readerFrag.erasorBtn, false)

        readerFrag.highlightColorBtn.isEnabled = true
        // The colour icon is shown in its normal image for the current tag, with green as the
        // fallback.
        val tag = readerFrag.highlightColorBtn.tag
        if (tag == readerFrag.RED) {
            setRedBtnTheme(readerFrag.highlightColorBtn, false)
        } else if (tag == readerFrag.BLUE) {
            setBlueBtnTheme(readerFrag.highlightColorBtn, false)
        } else if (tag == readerFrag.YELLOW) {
            setYellowBtnTheme(readerFrag.highlightColorBtn, false)
        } else if (tag == readerFrag.VIOLET) {
            setVioletBtnTheme(readerFrag.highlightColorBtn, false)
        } else {
            setGreenBtnTheme(readerFrag.highlightColorBtn, false)
        }
        if (HTMLPageCreator.isTwoPageView(readerAct)) {
            if (readerFrag.contentInfo != null) {
                // A page with a stored draw object has its canvas removed first and is then
                // reloaded from that object. isViewMode, now false, is passed as the text 'false'.
                // A page without one gets a blank canvas.
                if (readerFrag.leftPageDrawObj != null) {
                    readerFrag.readerWebView.loadUrl(jsRemoveLeftCanvasStr + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "');")
                    readerFrag.readerWebView.loadUrl("javascript:loadDrawingLeftPage('" + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "'," +
                            readerFrag.leftPageDrawObj + ",'" + readerFrag.isViewMode + "');")
                } else {
                    readerFrag.readerWebView.loadUrl(jsCreateCanvasStr + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "');")
                }
            }
            if (readerFrag.contentInfo2 != null) {
                if (readerFrag.rightPageDrawObj != null) {
                    readerFrag.readerWebView.loadUrl(jsRemoveRightCanvas + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "');")
                    readerFrag.readerWebView.loadUrl("javascript:loadDrawingRightPage('" + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "'," +
                            readerFrag.rightPageDrawObj + ",'" + readerFrag.isViewMode + "');")
                } else {
                    readerFrag.readerWebView.loadUrl(jsCreateCanvasStr + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "');")
                }
            }

            // Pen mode is started on both pages here; the branch below then applies the remembered
            // tool.
            if (readerFrag.contentInfo != null) {
                readerFrag.readerWebView.loadUrl(jsPenDrawingLeftPage + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" +
                        readerFrag.highlightColorBtn.tag + "');")
            }
            if (readerFrag.contentInfo2 != null) {
                readerFrag.readerWebView.loadUrl(jsPenDrawingRightPage + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "','" +
                        readerFrag.highlightColorBtn.tag + "');")
            }
        } else {
            if (readerFrag.leftPageDrawObj != null) {
                readerFrag.readerWebView.loadUrl(removeCanvasStr + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "');")
                readerFrag.readerWebView.loadUrl("javascript:loadDrawing('" + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "'," + readerFrag.leftPageDrawObj + ",'" + readerFrag.isViewMode + "');")
            } else {
                readerFrag.readerWebView.loadUrl(jsCreateCanvasStr + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "');")

            }
            readerFrag.readerWebView.loadUrl(jsFreeHandPenDrawing + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" +
                    readerFrag.highlightColorBtn.tag + "');")
        }



        // The last step follows isHighlter. If set, the highlighter commands override the pen
        // started above; otherwise the pen flags are made explicit and the pen commands are sent
        // again.
        if (readerFrag.isHighlter) {
            setHighlightBtnTheme(readerFrag.highlighterBtn, true)
            readerFrag.isHighlter = true
            readerFrag.isPen = false
            if (HTMLPageCreator.isTwoPageView(readerAct)) {
                if (readerFrag.contentInfo != null) {
                    readerFrag.readerWebView.loadUrl(jsHandHighlightDrawingLeftPage + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" +
                            readerFrag.highlightColorBtn.tag + "');")
                }
                if (readerFrag.contentInfo2 != null) {
                    readerFrag.readerWebView.loadUrl(jsHandHighlightDrawingRightPage + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "','" +
                            readerFrag.highlightColorBtn.tag + "');")
                }

            } else {
                readerFrag.readerWebView.loadUrl(jsFreeHandHighlightDrawingStr + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" + readerFrag.highlightColorBtn.tag + "');")

            }

        } else {
            setPenBtnTheme(readerFrag.penBtn, true)
            readerFrag.isHighlter = false
            readerFrag.isPen = true
            if (HTMLPageCreator.isTwoPageView(readerAct)) {
                if (readerFrag.contentInfo != null) {
                    readerFrag.readerWebView.loadUrl(jsPenDrawingLeftPage + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" + readerFrag.highlightColorBtn.tag + "');")
                }
                if (readerFrag.contentInfo2 != null) {
                    readerFrag.readerWebView.loadUrl(jsPenDrawingRightPage + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "','" +
                            readerFrag.highlightColorBtn.tag + "');")
                }
            } else {
                readerFrag.readerWebView.loadUrl(jsFreeHandPenDrawing + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" + readerFrag.highlightColorBtn.tag + "');")
            }

        }

    }

    /**
     * Asks whether to save before leaving. It first closes both pickers and stores the flag on the
     * fragment. When isDrawingButtonClicked is false, it shows only a message with OK, which
     * closes the eraser picker.
     */
    fun showCloseAndSaveDialog(isDrawingButtonClicked: Boolean) {

        closeColorSelector()
        closeErasorSelector()
        readerFrag.mIsDrawingButtonClicked = isDrawingButtonClicked
        AppLogs.e(readerFrag.isViewMode.toString() + " isViewMode");
        if (readerFrag.mIsDrawingButtonClicked) {
            // Paging is turned back on before the dialog, whichever answer is chosen.
            readerAct.pager.isEnabled = true

            // Yes: saves each present page with its page number, pageIndex for the left and
            // pageIndex + 1 for the right. It then marks a drawing as present, sets the button to
            // Edit, clears the flag and shows a toast.
            UIUtil.showAlertDialog(readerAct, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_READER_SAVE_DRAWING_MSG), {
                if (HTMLPageCreator.isTwoPageView(readerAct)) {
                    if (readerFrag.contentInfo != null) {
                        readerFrag.readerWebView.loadUrl("javascript:saveDrawingLeftPage('" + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" + readerFrag.pageIndex + "');")
                    }
                    if (readerFrag.contentInfo2 != null) {
                        readerFrag.readerWebView.loadUrl("javascript:saveDrawingRightPage('" + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "','" + (readerFrag.pageIndex + 1) + "');")
                    }
                } else {
                    readerFrag.readerWebView.loadUrl("javascript:saveDrawing('" + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" + readerFrag.pageIndex + "');")
                }

                readerFrag.isDrawingPresent = true
                readerFrag.editTool.text = AppUtil.getStringResourceByName(R.string.READER_DRAWING_TOOL_EDIT_BUTTON_TEXT)

                readerFrag.mIsDrawingButtonClicked = false
                UIUtil.dismissDialog()
                UIUtil.showToast(AppUtil.getStringResourceByName(R.string.READER_DRAWING_SAVED_MSG))
            }, AppUtil.getStringResourceByName(R.string.ALERT_YES_BUTTON_TEXT), {
                readerFrag.editTool.text = AppUtil.getStringResourceByName(R.string.READER_DRAWING_TOOL_EDIT_BUTTON_TEXT)
                closeExistingDrawingTool(readerFrag.mIsDrawingButtonClicked)
                UIUtil.dismissDialog()
            }, AppUtil.getStringResourceByName(R.string.ALERT_NO_BUTTON_TEXT),null, null, false)
        } else {
            UIUtil.showAlertDialog(readerAct, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_READER_NO_DRAWING_MSG), {
                closeErasorSelector()
                UIUtil.dismissDialog()
            }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), null, null,null, null, false)
        }
    }

    /**
     * Removes the page canvases, then decides what the toolbar does next. A drawing-button origin
     * closes the toolbar. Otherwise it goes to view mode when a saved drawing exists, or closes
     * when none does. Single-page view needs contentInfo set.
     */
    fun closeExistingDrawingTool(isDrawingClicked: Boolean) {

        if (HTMLPageCreator.isTwoPageView(readerAct)) {
            if (readerFrag.contentInfo != null) {
                readerFrag.readerWebView.loadUrl(jsRemoveLeftCanvasStr + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "');")
            }
            if (readerFrag.contentInfo2 != null) {
                readerFrag.readerWebView.loadUrl(jsRemoveRightCanvas + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "');")
            }
        } else {
            readerFrag.readerWebView.loadUrl(removeCanvasStr + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "');")
        }

        if (isDrawingClicked) {
            closeDrawingTool()
        } else {
            if (readerFrag.isDrawingPresent) {
                // Exceptions from setting up view mode are printed, and the toolbar stays in
                // whatever state it reached.
                try {

                    setDefaultDrawingTool()

                } catch (exception: Exception) {
                    exception.printStackTrace()
                }

            } else {
                closeDrawingTool()
            }


        }
    }

    /**
     * Puts the toolbar into read-only view mode. isViewMode is set true, the tools are disabled
     * with their disabled images and the toolbar is shown. Marking the drawing saved lets close
     * skip its confirmation, and the stored drawings are then loaded with isViewMode passed as
     * 'true'.
     */
    @Throws(Exception::class)
    fun setDefaultDrawingTool() {
        readerFrag.isViewMode = true
        readerFrag.closeToolBtn.visibility = View.VISIBLE
        readerFrag.editTool.visibility = View.VISIBLE
        setCloseDrawingToolBarTheme(readerFrag.closeToolBtn, true)

        readerFrag.penBtn.isEnabled = false
        setPenBtnTheme(readerFrag.penBtn, false)
        // The pen gets two image requests in a row, normal then disabled; the disabled one is
        // requested last.
        setPenBtnDisabledTheme(readerFrag.penBtn)

        readerFrag.highlighterBtn.isEnabled = false
        setHighlightBtnDisabledTheme(readerFrag.highlighterBtn)

        readerFrag.erasorBtn.isEnabled = false
        setEraserBtnDisabledTheme(readerFrag.erasorBtn)

        readerFrag.highlightColorBtn.isEnabled = false
        // The colour icon's disabled image follows the tag, with green as the fallback.
        val tag = readerFrag.highlightColorBtn.tag
        if (tag == readerFrag.RED) {
            setRedBtnDisabledTheme(readerFrag.highlightColorBtn)
        } else if (tag == readerFrag.BLUE) {
            setBlueBtnDisabledTheme(readerFrag.highlightColorBtn)
        } else if (tag == readerFrag.YELLOW) {
            setYellowBtnDisabledTheme(readerFrag.highlightColorBtn)
        } else if (tag == readerFrag.VIOLET) {
            setVioletBtnDisabledTheme(readerFrag.highlightColorBtn)
        } else {
            setGreenBtnDisabledTheme(readerFrag.highlightColorBtn)
        }
        // Hides the colour picker if it was open, so the disabled toolbar shows no pop-out.
        closeDefaultColorSelector()
        showDrawingTool()
        readerAct.isDrawingSaved = true


        seHtmlTowPageView()

    }

    /**
     * Sends the stored drawings to the page for display. With both two-page objects present, one
     * combined call loads both pages; otherwise each present object is loaded on its own side.
     * Single-page view always sends leftPageDrawObj, which becomes the text null when absent.
     */
    private fun seHtmlTowPageView() {

        if (HTMLPageCreator.isTwoPageView(readerAct)) {
            if (readerFrag.leftPageDrawObj != null && readerFrag.rightPageDrawObj != null) {

                readerFrag.readerWebView.loadUrl("javascript:loadTwoPageDrawings('" + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "'," +
                        readerFrag.leftPageDrawObj + ",'" + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "'," + readerFrag.rightPageDrawObj + ",'" + readerFrag.isViewMode + "');")

            } else {
                if (readerFrag.leftPageDrawObj != null) {

                    readerFrag.readerWebView.loadUrl("javascript:loadDrawingLeftPage('" + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "'," +
                            readerFrag.leftPageDrawObj + ",'" + readerFrag.isViewMode + "');")

                }
                if (readerFrag.rightPageDrawObj != null) {

                    readerFrag.readerWebView.loadUrl("javascript:loadDrawingRightPage('" + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "'," +
                            readerFrag.rightPageDrawObj + ",'" + readerFrag.isViewMode + "');")

                }
            }
        } else {
            readerFrag.readerWebView.loadUrl("javascript:loadDrawing('" + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "'," +
                    readerFrag.leftPageDrawObj + ",'" + readerFrag.isViewMode + "');")
        }
    }

    /**
     * Answers the page-drawing check. With a drawing, YES clears each present page by removing and
     * recreating its canvas, then switches to pen mode with the current colour and resets the tool
     * flags to pen. NO only closes the eraser picker and restores the active tool's image. Without
     * a drawing, an OK message is shown.
     */
    fun showErasedrawingDialog(isPageHasDrawing: Boolean) {
        if (isPageHasDrawing) {

            UIUtil.showAlertDialog(readerAct, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_READER_ERASE_ALL_DRAWING_MSG), {
                if (HTMLPageCreator.isTwoPageView(readerAct)) {
                    if (readerFrag.contentInfo != null) {
                        readerFrag.readerWebView.loadUrl(jsRemoveLeftCanvasStr + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "');")
                    }
                    if (readerFrag.contentInfo2 != null) {
                        readerFrag.readerWebView.loadUrl(jsRemoveRightCanvas + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "');")
                    }
                    // All removals are sent before any creation, and creation before pen mode. The
                    // page script therefore gets a fresh canvas before drawing is armed on it.
                    if (readerFrag.contentInfo != null) {
                        readerFrag.readerWebView.loadUrl(jsCreateCanvasStr + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "');")
                    }
                    if (readerFrag.contentInfo2 != null) {
                        readerFrag.readerWebView.loadUrl(jsCreateCanvasStr + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "');")

                    }
                    if (readerFrag.contentInfo != null) {
                        readerFrag.readerWebView.loadUrl(jsPenDrawingLeftPage + readerFrag.contentInfo!!.contentID +
                                "','" + readerFrag.iFrameid + "','" + readerFrag.highlightColorBtn.tag + "');")
                    }
                    if (readerFrag.contentInfo2 != null) {
                     readerFrag.readerWebView.loadUrl(jsPenDrawingRightPage + readerFrag.contentInfo2!!.contentID + "','" + readerFrag.iFrameid2 + "','" +
                             readerFrag.highlightColorBtn.tag + "');")
                    }
                } else {
                    readerFrag.readerWebView.loadUrl(removeCanvasStr + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "');")
                  readerFrag.readerWebView.loadUrl(jsCreateCanvasStr + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "');")
                    readerFrag.readerWebView.loadUrl(jsFreeHandPenDrawing + readerFrag.contentInfo!!.contentID + "','" + readerFrag.iFrameid + "','" + readerFrag.highlightColorBtn.tag + "');")
                }
                closeErasorSelector()
                setPenBtnTheme(readerFrag.penBtn, true)
                setHighlightBtnTheme(readerFrag.highlighterBtn, false)


                readerFrag.isHighlter = false
                readerFrag.isPen = true


                UIUtil.dismissDialog()
            }, AppUtil.getStringResourceByName(R.string.YES), {
                closeErasorSelector()
                if (readerFrag.isPen) {
                    setPenBtnTheme(readerFrag.penBtn, true)
                } else {
                    setHighlightBtnTheme(readerFrag.highlighterBtn, true)
                }
                UIUtil.dismissDialog()
            }, AppUtil.getStringResourceByName(R.string.NO), null, null, true)
        } else {
            UIUtil.showAlertDialog(readerAct, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_READER_NO_DRAWING_MSG), { UIUtil.dismissDialog() }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), null, null,null, null, false)
        }
    }

    /**
     * Disabled pen image, used by view mode; the background is cleared as well.
     */
    fun setPenBtnDisabledTheme(btn: ImageButton) {
        if (penItem != null) {
            try {
                val imgPath = penItem!!.elementImage.disabledImage
                UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath, null)
                btn.background = null
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Disabled highlighter image; unlike the pen and eraser versions, the background is kept.
     */
    private fun setHighlightBtnDisabledTheme(btn: ImageButton) {
        if (highlightItem != null) {
            try {
                val imgPath = highlightItem!!.elementImage.disabledImage
                UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath, null)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Disabled eraser image, with the background cleared.
     */
    private fun setEraserBtnDisabledTheme(btn: ImageButton) {
        if (eraserItem != null) {
            try {
                val imgPath = eraserItem!!.elementImage.disabledImage
                UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath, null)
                btn.background = null
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Disabled image for the colour icon when the tag is red.
     */
    fun setRedBtnDisabledTheme(btn: ImageButton?) {
        if (redItem != null) {
            try {
                val imgPath = redItem!!.elementImage.disabledImage
                UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath, null)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Disabled image for the colour icon when the tag is yellow.
     */
    private fun setYellowBtnDisabledTheme(btn: ImageButton) {
        if (yellowItem != null) {
            try {
                val imgPath = yellowItem!!.elementImage.disabledImage
                UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath, null)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Disabled image for the colour icon when the tag is green or matches no colour.
     */
    fun setGreenBtnDisabledTheme(btn: ImageButton?) {
        if (greenItem != null) {
            try {
                val imgPath = greenItem!!.elementImage.disabledImage
                UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath, null)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Disabled image for the colour icon when the tag is violet.
     */
    private fun setVioletBtnDisabledTheme(btn: ImageButton) {
        if (violetItem != null) {
            try {
                val imgPath = violetItem!!.elementImage.disabledImage
                UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath, null)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Disabled image for the colour icon when the tag is blue.
     */
    private fun setBlueBtnDisabledTheme(btn: ImageButton) {
        if (blueItem != null) {
            try {
                val imgPath = blueItem!!.elementImage.disabledImage
                UIUtil.loadBitmapAsynchronously(null, btn, readerAct.readerThemeParser.imagesPath + imgPath, null)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }
}
