/*
 * Shows a frameless pop-up over the reader where the user picks one of four highlight colours and
 * either an underline or a background style for selected text, and can delete an existing
 * highlight. onCreate binds the host ReaderLaunchActivity and reads the theme items. onCreateView
 * finds the views, applies themed images and text colours, then sets the initial selection, and
 * onStart sizes the window. The activity's toUpdateHighlightObj is the shared state: when it is
 * non-null on open, the dialog edits or deletes that highlight; otherwise a choice builds a new
 * JSON highlight and hands it to the current fragment's web view. A colour or style tap saves at
 * once and dismisses, and dismissal stores the chosen colour and style in shared preferences as
 * the starting point for the next new highlight.
 */
package com.telraria.magicbox.reader.fragments.kt

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.fragments.ReaderFragment
import com.telraria.magicbox.reader.theme.ReaderThemeParser
import com.telraria.magicbox.reader.theme.ThemeItem
import com.telraria.magicbox.reader.utils.kt.SharedPreferencesUtil

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class HighLightDialog : DialogFragment(), RadioGroup.OnCheckedChangeListener, View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Host activity, set in onCreate. It supplies the shared toUpdateHighlightObj, the theme
     * images path, the offline database handler and the current reader fragment that every action
     * below works on.
     */
    var readerAct: ReaderLaunchActivity? = null
    private var highlightsLayout: LinearLayout? = null
    private var rgHighlightColor: RadioGroup? = null
    private var rgHighlightStyle: RadioGroup? = null
    var deleteBtn: Button? = null
    var saveBtn: Button? = null
    var closeBtn: Button? = null
    var titleView: TextView? = null
    private var subTitle1View: TextView? = null
    private var subTitle2View: TextView? = null
    /**
     * Theme entries filled by setThemeItems. Each supplies image names (normal, selected,
     * disabled) and text colours used when the views are styled.
     */
    var bgItem: ThemeItem? = null
    var saveItem: ThemeItem? = null
    private var deleteItem: ThemeItem? = null
    var closeItem: ThemeItem? = null
    var titleItem: ThemeItem? = null
    private var subTitleItem: ThemeItem? = null
    private var blueItem: ThemeItem? = null
    var greenItem: ThemeItem? = null
    private var yellowItem: ThemeItem? = null
    private var pinkItem: ThemeItem? = null
    var underlineItem: ThemeItem? = null
    private var highlightItem: ThemeItem? = null
    /**
     * Maps to the highlight's "style" field: true is stored as 1 (underline), false as 0
     * (background).
     */
    var isUnderlined = false
    /**
     * Colour choice 1 to 4, matching the blue, green, yellow and pink dots in that order. 0 means
     * no dot is shown as selected.
     */
    private var colorCode = 0
    /**
     * True when the dialog opened on an existing highlight. It decides whether delete acts, which
     * branch saveHighlights takes, and whether onDismiss clears the shared object.
     */
    var isUpdate = false
    var rbbluedot: RadioButton? = null
    var rbgreendot: RadioButton? = null
    private var rbyellowdot: RadioButton? = null
    private var rbpinkdot: RadioButton? = null
    var rbunderlinehighlight: RadioButton? = null
    private var rbbghighlight: RadioButton? = null

    //set theme items
    fun setThemeItems() {
        try {
            // Each lookup uses !!, so a missing key throws here. The catch then leaves that item
            // and every item after it in this list null, and later styling steps that use them
            // fall into their own catch blocks.
            bgItem = ReaderThemeParser.themeDict["Annotation_PopUp_Highlight"]!! as ThemeItem
            saveItem = ReaderThemeParser.themeDict["Annotation_SaveIcon"]!! as ThemeItem
            deleteItem = ReaderThemeParser.themeDict["Annotation_DeleteIcon"]!! as ThemeItem
            closeItem = ReaderThemeParser.themeDict["Annotation_CloseIcon"]!! as ThemeItem

            blueItem = ReaderThemeParser.themeDict["Annotation_Color1Icon"]!! as ThemeItem
            greenItem = ReaderThemeParser.themeDict["Annotation_Color2Icon"]!! as ThemeItem
            yellowItem = ReaderThemeParser.themeDict["Annotation_Color3Icon"]!! as ThemeItem
            pinkItem = ReaderThemeParser.themeDict["Annotation_Color4Icon"]!! as ThemeItem

            underlineItem = ReaderThemeParser.themeDict["Annotation_UnderlineIcon"]!! as ThemeItem
            highlightItem = ReaderThemeParser.themeDict["Annotation_BGIcon"]!! as ThemeItem

            titleItem = ReaderThemeParser.themeDict["Annotation_Title"]!! as ThemeItem
            subTitleItem = ReaderThemeParser.themeDict["Annotation_Subtitle"]!! as ThemeItem
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The radio buttons go to the loader as its Button argument, which RadioButton extends.
     */
    private fun setBlueBtnForState(state: Boolean) {
        // Swaps the dot between its selected and normal theme image. Only the image changes: the
        // radio button's checked state is not touched, so calling this never fires
        // onCheckedChanged. The five methods below follow the same pattern for the other buttons.
        try {
            if (state) {
                //if selected
                val selectedImage = blueItem?.elementImage?.selectedImage
                AppUtil.loadBitmapAsynchronously(
                    null, rbbluedot,
                    readerAct?.readerThemeParser?.imagesPath + selectedImage
                )
            } else {
                //if normal
                val normalImage = blueItem?.elementImage?.normalImage
                AppUtil.loadBitmapAsynchronously(
                    null, rbbluedot,
                    readerAct?.readerThemeParser?.imagesPath + normalImage
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setGreenBtnForState(state: Boolean) {
        try {
            if (state) {
                //if selected
                val selectedImage = greenItem?.elementImage?.selectedImage
                AppUtil.loadBitmapAsynchronously(
                    null, rbgreendot,
                    readerAct?.readerThemeParser?.imagesPath + selectedImage
                )
            } else {
                //if normal
                val normalImage = greenItem?.elementImage?.normalImage
                AppUtil.loadBitmapAsynchronously(
                    null, rbgreendot,
                    readerAct?.readerThemeParser?.imagesPath + normalImage
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setYellowBtnForState(state: Boolean) {
        try {
            if (state) {
                //if selected
                val selectedImage = yellowItem?.elementImage?.selectedImage
                AppUtil.loadBitmapAsynchronously(
                    null, rbyellowdot,
                    readerAct?.readerThemeParser?.imagesPath + selectedImage
                )
            } else {
                //if normal
                val normalImage = yellowItem?.elementImage?.normalImage
                AppUtil.loadBitmapAsynchronously(
                    null, rbyellowdot,
                    readerAct?.readerThemeParser?.imagesPath + normalImage
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setPinkBtnForState(state: Boolean) {
        try {
            if (state) {
                //if selected
                val selectedImage = pinkItem?.elementImage?.selectedImage
                AppUtil.loadBitmapAsynchronously(
                    null, rbpinkdot,
                    readerAct?.readerThemeParser?.imagesPath + selectedImage
                )
            } else {
                //if normal
                val normalImage = pinkItem?.elementImage?.normalImage
                AppUtil.loadBitmapAsynchronously(
                    null, rbpinkdot,
                    readerAct?.readerThemeParser?.imagesPath + normalImage
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Used by setSelectedUnderlineState, which always calls this and setBGHighlightBtnForState
     * with opposite states.
     */
    private fun setUnderlineBtnForState(state: Boolean) {
        try {
            if (state) {
                //if selected
                val selectedImage = underlineItem?.elementImage?.selectedImage
                AppUtil.loadBitmapAsynchronously(
                    null, rbunderlinehighlight,
                    readerAct?.readerThemeParser?.imagesPath + selectedImage
                )
            } else {
                //if normal
                val normalImage = underlineItem?.elementImage?.normalImage
                AppUtil.loadBitmapAsynchronously(
                    null, rbunderlinehighlight,
                    readerAct?.readerThemeParser?.imagesPath + normalImage
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setBGHighlightBtnForState(state: Boolean) {
        try {
            if (state) {
                //if selected
                val selectedImage = highlightItem?.elementImage?.selectedImage
                AppUtil.loadBitmapAsynchronously(
                    null, rbbghighlight,
                    readerAct?.readerThemeParser?.imagesPath + selectedImage
                )
            } else {
                //if normal
                val normalImage = highlightItem?.elementImage?.normalImage
                AppUtil.loadBitmapAsynchronously(
                    null, rbbghighlight,
                    readerAct?.readerThemeParser?.imagesPath + normalImage
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Applies the default look before any selection is known. Every choice button gets its normal
     * image, and the delete button gets its disabled image and colour. setUpHighLightPopUpState
     * runs afterwards and overrides the selected dots and, in edit mode, the delete button.
     */
    private fun setPopUpTheme() {
        // One try covers every step. A failure such as Color.parseColor rejecting a missing or
        // malformed colour string skips all remaining steps, so the order here decides what still
        // gets styled.
        try {
            //close btn
            var imageName = closeItem?.elementImage?.normalImage
            AppUtil.loadBitmapAsynchronously(
                null, closeBtn,
                readerAct?.readerThemeParser?.imagesPath + imageName
            )

            //delete btn
            imageName = deleteItem?.elementImage?.disabledImage
            AppUtil.loadBitmapAsynchronously(
                null, deleteBtn,
                readerAct?.readerThemeParser?.imagesPath + imageName
            )
            if (deleteBtn != null) {
                var colorString = deleteItem?.textColor?.disabledColor
                deleteBtn!!.setTextColor(Color.parseColor(colorString))
            }

            //save btn
            imageName = saveItem?.elementImage?.normalImage
            AppUtil.loadBitmapAsynchronously(
                null, saveBtn,
                readerAct?.readerThemeParser?.imagesPath + imageName
            )

            //blue button
            imageName = blueItem?.elementImage?.normalImage
            AppUtil.loadBitmapAsynchronously(
                null, rbbluedot,
                readerAct?.readerThemeParser?.imagesPath + imageName
            )

            //Green button
            imageName = greenItem?.elementImage?.normalImage
            AppUtil.loadBitmapAsynchronously(
                null, rbgreendot,
                readerAct?.readerThemeParser?.imagesPath + imageName
            )

            //Yellow button
            imageName = yellowItem?.elementImage?.normalImage
            AppUtil.loadBitmapAsynchronously(
                null, rbyellowdot,
                readerAct?.readerThemeParser?.imagesPath + imageName
            )

            //Pink button
            imageName = pinkItem?.elementImage?.normalImage
            AppUtil.loadBitmapAsynchronously(
                null, rbpinkdot,
                readerAct?.readerThemeParser?.imagesPath + imageName
            )

            //Underline button
            imageName = underlineItem?.elementImage?.normalImage
            AppUtil.loadBitmapAsynchronously(
                null, rbunderlinehighlight,
                readerAct?.readerThemeParser?.imagesPath + imageName
            )

            //Highlight button
            imageName = highlightItem?.elementImage?.normalImage
            AppUtil.loadBitmapAsynchronously(
                null, rbbghighlight,
                readerAct?.readerThemeParser?.imagesPath + imageName
            )

            //save title
            var colorString = saveItem?.textColor?.normalColor
            if (saveBtn != null) {
                saveBtn!!.setTextColor(Color.parseColor(colorString))
            }

            //delete title
            colorString = deleteItem?.textColor?.disabledColor
            if (deleteBtn != null) {
                deleteBtn!!.setTextColor(Color.parseColor(colorString))
            }

            //title
            val titleTextColor = titleItem?.textColor?.normalColor
            if (titleView != null) {
                titleView!!.setTextColor(Color.parseColor(titleTextColor))
            }

            //subtitle
            val subtitleTextColor = subTitleItem?.textColor?.normalColor
            if (subTitle1View != null) {
                subTitle1View!!.setTextColor(Color.parseColor(subtitleTextColor))
            }
            if (subTitle2View != null) {
                subTitle2View!!.setTextColor(Color.parseColor(subtitleTextColor))
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * setThemeItems must run here, before onCreateView, because setPopUpTheme and the state
     * methods read the items it fills.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, 0)
        // The cast throws if the fragment is hosted by any other activity, so this dialog may only
        // be shown from ReaderLaunchActivity.
        readerAct = activity as ReaderLaunchActivity
        setThemeItems()
    }

    /**
     * The order matters: initializeAndSetListeners assigns the views the theme code writes to,
     * setPopUpTheme sets the defaults, and setUpHighLightPopUpState then overrides them with the
     * current selection.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.native_reader_highlights_layout, container, false)

        val dialog = dialog
        if (dialog != null) {
            dialog.window?.setGravity(Gravity.CENTER)
        }
        if (dialog != null) {
            // Cancelling by an outside touch still runs onDismiss, so in edit mode the pending
            // highlight object is cleared without being saved.
            dialog.setCanceledOnTouchOutside(true)
        }
        initializeAndSetListeners(view)
        //set theme
        setPopUpTheme()
        setUpHighLightPopUpState()
        return view
    }

    /**
     * Runs after onCreateView, so the delete button's visibility already reflects the mode. Edit
     * mode gets the wider window for the extra button.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        var display: Display? = null
        if (readerAct != null) {
            val wm = readerAct!!.windowManager
            if (wm != null) {
                display = wm.defaultDisplay
            }
        }
        val metrics = DisplayMetrics()
        display?.getMetrics(metrics)
        // The sizes are in dp converted with the screen density. For example, at density 2.0 the
        // edit layout is 720 by 88 pixels and the new-highlight layout is 600 by 88 pixels.
        if (deleteBtn != null && deleteBtn!!.visibility == View.VISIBLE) {
            dialog?.window?.setLayout(
                (360 * metrics.density).toInt(),
                (44 * metrics.density).toInt()
            )
        } else {
            dialog?.window?.setLayout(
                (300 * metrics.density).toInt(),
                (44 * metrics.density).toInt()
            )
        }
    }

    //initialize views and groups
    private fun initializeAndSetListeners(view: View) {
        // Resets the selection state each time the view is built, before setUpHighLightPopUpState
        // fills it in.
        isUnderlined = false
        colorCode = 0
        highlightsLayout = view.findViewById(R.id.highlightLayout)
        rgHighlightColor =
            view.findViewById(R.id.rghighlightcolor)
        rgHighlightStyle =
            view.findViewById(R.id.rghighlightstyle)
        deleteBtn = view.findViewById(R.id.deleteBtn)
        if (deleteBtn != null) {
            deleteBtn!!.text =
                AppUtil.getStringResourceByName(R.string.NOTE_VIEW_DELETE_BUTTON)
        }
        rbbluedot = view.findViewById(R.id.rbbluedot)
        rbgreendot = view.findViewById(R.id.rbgreendot)
        rbyellowdot = view.findViewById(R.id.rbyellowdot)
        rbpinkdot = view.findViewById(R.id.rbpinkdot)
        rbunderlinehighlight =
            view.findViewById(R.id.rbunderlinehighlight)
        rbbghighlight = view.findViewById(R.id.rbbghighlight)
        // One listener serves both groups; onCheckedChanged tells colour and style apart by the
        // checked button id alone.
        if (rgHighlightColor != null) {
            rgHighlightColor!!.setOnCheckedChangeListener(this)
        }
        if (rgHighlightStyle != null) {
            rgHighlightStyle!!.setOnCheckedChangeListener(this)
        }
        if (deleteBtn != null) {
            deleteBtn!!.setOnClickListener(this)
        }
    }

    /**
     * A non-null toUpdateHighlightObj on the activity means edit mode. It takes colour and style
     * from that object, shows and enables the delete button and gives it its normal look.
     * Otherwise it takes the last used colour and style from shared preferences and hides the
     * delete button.
     */
    fun setUpHighLightPopUpState() { //check whether to update existing highlight or new
        if (readerAct?.toUpdateHighlightObj != null) {
            isUpdate = true
            // optInt yields 0 when "color" is absent, which leaves every dot unselected in
            // setSelectedColor.
            colorCode = readerAct?.toUpdateHighlightObj?.optInt("color")!!
            // Only a style of exactly 1 counts as underline; 0, a missing style or any other
            // number select the background style.
            isUnderlined = readerAct?.toUpdateHighlightObj?.optInt("style") == 1
            setSelectedColor()
            setSelectedUnderlineState()

            deleteBtn?.visibility = View.VISIBLE
            deleteBtn?.isEnabled = true

            try {
                val imageName = deleteItem?.elementImage?.normalImage
                AppUtil.loadBitmapAsynchronously(
                    null, deleteBtn,
                    readerAct?.readerThemeParser?.imagesPath + imageName
                )
                if (deleteBtn != null) {
                    val color = deleteItem?.textColor?.normalColor
                    deleteBtn?.setTextColor(Color.parseColor(color))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else { //if freshly created highlight
            isUpdate = false
            // The stored style follows the same rule: only 1 means underline.
            isUnderlined = SharedPreferencesUtil.getHighlightStyle(readerAct!!) == 1

            //load the last used colour code
            colorCode = SharedPreferencesUtil.getHighlightColor(readerAct!!)
            //negative values fall back to 0
            colorCode = if (colorCode >= 0) {
                colorCode
            } else {
                0
            }
            setSelectedColor()
            setSelectedUnderlineState()

            //try to set delete button state
            deleteBtn?.visibility = View.GONE
            try {
                val imageName = deleteItem?.elementImage?.disabledImage
                AppUtil.loadBitmapAsynchronously(
                    null, deleteBtn,
                    readerAct?.readerThemeParser?.imagesPath + imageName
                )
                if (deleteBtn != null) {
                    val color = deleteItem?.textColor?.disabledColor
                    deleteBtn?.setTextColor(Color.parseColor(color))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Each tap records the choice, updates the images and saves straight away. saveHighlights
     * dismisses the dialog, so each showing takes a single choice. The !! throws if the activity
     * or its current fragment is null.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) { //take current fragment
        val currentFragment = if (readerAct == null) null else readerAct?.currentFragment
        when (checkedId) {
            R.id.rbbluedot -> {
                colorCode = 1
                setSelectedColor()
                saveHighlights(currentFragment!!)
            }
            R.id.rbgreendot -> {
                colorCode = 2
                setSelectedColor()
                saveHighlights(currentFragment!!)
            }
            R.id.rbyellowdot -> {
                colorCode = 3
                setSelectedColor()
                saveHighlights(currentFragment!!)
            }
            R.id.rbpinkdot -> {
                colorCode = 4
                setSelectedColor()
                saveHighlights(currentFragment!!)
            }
            // A style tap keeps the current colorCode. A new highlight made this way with no
            // colour chosen saves colour 0, for example with the title
            // "selectioncolor0_underline".
            R.id.rbunderlinehighlight -> {
                isUnderlined = true
                setSelectedUnderlineState()
                saveHighlights(currentFragment!!)
            }
            R.id.rbbghighlight -> {
                isUnderlined = false
                setSelectedUnderlineState()
                saveHighlights(currentFragment!!)
            }
        }
    }

    /**
     * Exactly one of the two style buttons shows its selected image.
     */
    private fun setSelectedUnderlineState() {
        if (isUnderlined) {
            setUnderlineBtnForState(true)
            setBGHighlightBtnForState(false)
        } else {
            setUnderlineBtnForState(false)
            setBGHighlightBtnForState(true)
        }
    }

    /**
     * Gives one dot its selected image and the other three their normal ones. Values outside 1 to
     * 4 leave all four images as they were.
     */
    fun setSelectedColor() {
        when (colorCode) {
            1 -> {
                setBlueBtnForState(true)
                setGreenBtnForState(false)
                setYellowBtnForState(false)
                setPinkBtnForState(false)
            }
            2 -> {
                setBlueBtnForState(false)
                setGreenBtnForState(true)
                setYellowBtnForState(false)
                setPinkBtnForState(false)
            }
            3 -> {
                setBlueBtnForState(false)
                setGreenBtnForState(false)
                setYellowBtnForState(true)
                setPinkBtnForState(false)
            }
            4 -> {
                setBlueBtnForState(false)
                setGreenBtnForState(false)
                setYellowBtnForState(false)
                setPinkBtnForState(true)
            }
        }
    }

    /**
     * Only the delete button is handled. In edit mode it removes the highlight; in either mode the
     * dialog is then dismissed.
     */
    override fun onClick(v: View) {
        //take current fragment
        val currentFragment = if (readerAct == null) null else readerAct?.currentFragment
        when (v.id) {
            R.id.deleteBtn -> {
                if (isUpdate) {
                    try {
                        // The object is marked "delete" and stamped with the current time in
                        // DATE_FORMAT_2 and the default locale before it goes to the database
                        // handler and the web view.
                        readerAct?.toUpdateHighlightObj?.put("action", "delete")
                        val dateFormat = SimpleDateFormat(AppConstants.DATE_FORMAT_2, Locale.getDefault())
                        val date = Date()
                        readerAct?.toUpdateHighlightObj?.putOpt("modifyDate", dateFormat.format(date))
                        // Database log for Delete action
                        readerAct?.mreadOfflineDBHandler?.deleteHighlightForProductAndUser(readerAct?.toUpdateHighlightObj)
                        currentFragment?.readerWebView?.removeHighlightFor(readerAct?.toUpdateHighlightObj)
                        // After removal, the fragment's cached highlights and notes are reloaded
                        // from the database for the page at pageIndex when contentInfo is present.
                        if (currentFragment?.contentInfo != null) {
                            currentFragment.highlightsArray =
                                readerAct?.mreadOfflineDBHandler?.getHighlightsDataForProductAndPageIndex(
                                    readerAct?.mbProductID,
                                    PersistenceManager.getLoginDetails("userName"),
                                    currentFragment.pageIndex,
                                    false
                                )
                            currentFragment.notesArray =
                                readerAct?.mreadOfflineDBHandler?.getNotesDataForProductAndPageIndex(
                                    readerAct?.mbProductID,
                                    PersistenceManager.getLoginDetails("userName"),
                                    currentFragment.pageIndex,
                                    false
                                )
                        }
                        // The same reload is done for contentInfo2, which uses page index
                        // pageIndex + 1, into the second set of arrays.
                        if (currentFragment?.contentInfo2 != null) {
                            if (currentFragment != null) {
                                currentFragment.highlights2Array =
                                    readerAct?.mreadOfflineDBHandler?.getHighlightsDataForProductAndPageIndex(
                                        readerAct?.mbProductID,
                                        PersistenceManager.getLoginDetails("userName"),
                                        currentFragment.pageIndex + 1,
                                        false
                                    )
                            }
                            currentFragment.notes2Array =
                                readerAct?.mreadOfflineDBHandler?.getNotesDataForProductAndPageIndex(
                                    readerAct?.mbProductID,
                                    PersistenceManager.getLoginDetails("userName"),
                                    currentFragment.pageIndex + 1,
                                    false
                                )
                        }
                        // Clearing the shared object means the next dialog opens in new-highlight
                        // mode. A JSONException skips this line, and onDismiss then clears it
                        // instead.
                        readerAct?.toUpdateHighlightObj = null
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                dismiss()
            }
        }
    }

    /**
     * In edit mode it rewrites the shared object in place and pushes it to the web view and the
     * database. In new mode it builds a fresh object and asks the web view to start a highlight
     * with it. Both branches end by dismissing.
     */
    private fun saveHighlights(readerFragment: ReaderFragment) {
        if (isUpdate) {
            try {
                readerAct?.toUpdateHighlightObj?.put("color", colorCode)
                // The title joins the colour code with an optional suffix. For example, colour 3
                // with underline gives "selectioncolor3_underline", and colour 2 without it gives
                // "selectioncolor2".
                var colorString = "selectioncolor$colorCode"
                readerAct?.toUpdateHighlightObj?.put("action", "update")
                val dateFormat = SimpleDateFormat(AppConstants.DATE_FORMAT_2, Locale.getDefault())
                val date = Date()
                // "date" and "modifyDate" both get the same current timestamp.
                readerAct?.toUpdateHighlightObj?.putOpt("date", dateFormat.format(date))
                readerAct?.toUpdateHighlightObj?.putOpt("modifyDate", dateFormat.format(date))
                if (isUnderlined) {
                    readerAct?.toUpdateHighlightObj?.put("style", 1)
                    colorString += "_underline"
                } else {
                    readerAct?.toUpdateHighlightObj?.put("style", 0)
                }
                readerAct?.toUpdateHighlightObj?.putOpt("title", colorString)
                // The web view is updated before the database; an exception from either skips the
                // rest of the try but still reaches the clear and dismiss below.
                readerFragment.readerWebView.updateTextHighlight(readerAct?.toUpdateHighlightObj)

                // Database log for Update action
                readerAct?.mreadOfflineDBHandler?.updateHighlightForProductAndUser(readerAct?.toUpdateHighlightObj)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Runs whether or not the try completed, so the edited object is never kept after a
            // save.
            readerAct?.toUpdateHighlightObj = null
            dismiss()
        } else {
            readerAct?.toUpdateHighlightObj = null
            // A fresh object replaces any earlier one. Unlike the edit branch, it is left on the
            // activity after startTextHighlight.
            readerAct?.toUpdateHighlightObj = JSONObject()
            try {
                val loginUserGuid = MagicBoxApp.loginDetails.guid
                // The same generated value serves as both "transactionId" and "id".
                val highlightId = AppUtil.getTransactionId(loginUserGuid)
                readerAct?.toUpdateHighlightObj?.putOpt("transactionId", highlightId)
                readerAct?.toUpdateHighlightObj?.putOpt("id", highlightId)
                readerAct?.toUpdateHighlightObj?.put("color", colorCode)
                var colorString = "selectioncolor$colorCode"
                if (isUnderlined) {
                    readerAct?.toUpdateHighlightObj?.put("style", 1)
                    colorString += "_underline"
                } else {
                    readerAct?.toUpdateHighlightObj?.put("style", 0)
                }
                readerAct?.toUpdateHighlightObj?.putOpt("title", colorString)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Colour and style are passed both inside the object and as separate arguments.
            readerFragment.readerWebView.startTextHighlight(
                readerAct?.toUpdateHighlightObj,
                colorCode,
                isUnderlined
            )
            dismiss()
        }
    }

    /**
     * Both modes store the final colour and style, so the next new highlight opens with them
     * preselected. Only edit mode clears the shared object, which covers a cancel by outside
     * touch. The !! throws if readerAct was never set. super.onDismiss runs last, after the
     * preferences are written.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (isUpdate) {
            readerAct?.toUpdateHighlightObj = null
            SharedPreferencesUtil.setHighlightColor(readerAct!!, colorCode)
            SharedPreferencesUtil.setHighlightStyle(readerAct!!, if (isUnderlined) 1 else 0)
        } else {
            SharedPreferencesUtil.setHighlightColor(readerAct!!, colorCode)
            SharedPreferencesUtil.setHighlightStyle(readerAct!!, if (isUnderlined) 1 else 0)
        }
        super.onDismiss(dialog)
    }
}
