/*
 * Shows a framed-less note dialog over the reader, where the user writes, edits or deletes a note.
 * Its look comes from the reader theme items. onCreateView chooses update mode when the host
 * activity already holds a note in toUpdateNoteObj, and otherwise treats the note as new. onClick
 * routes the save, delete and close buttons. Saving sends a new text note to the web view, stores
 * a new tap note in the offline database, or updates an existing note. Deleting writes a delete
 * action and reloads the page's annotation arrays. The activity's toUpdateNoteObj is the state
 * shared with the rest of the reader, and this fragment clears it after an update, after a delete,
 * and on dismiss in update mode.
 */
package com.telraria.magicbox.reader.contentNotes.fragments.kt

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.theme.ReaderThemeParser
import com.telraria.magicbox.reader.theme.ThemeItem

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Also acts as its own click listener, so the three buttons share one onClick.
 */
class ReaderNoteFragment : DialogFragment(), View.OnClickListener {
    /**
     * The host activity, cast in onCreate. Every later method dereferences it with !!, so the
     * fragment works only when a ReaderLaunchActivity hosts it.
     */
    private var readerAct: ReaderLaunchActivity? = null

    private var noteTextView: EditText? = null
    private var deleteButton: Button? = null
    private var saveButton: Button? = null
    private var closeButton: Button? = null
    private var noteLayout: LinearLayout? = null
    private var titleView: TextView? = null
    /**
     * Set in onCreateView to true when the dialog opens on an existing note. onDismiss reads it to
     * decide whether to clear the shared note object.
     */
    private var isUpdate: Boolean? = null
    /**
     * Read from the "ontapnote" argument in onCreateView. It selects the tap-note path in saveNote
     * and the image-view removal in deleteNote.
     */
    private var isOnTapNote = false

    /**
     * Theme items looked up by key in onCreate. A null item makes the later !! dereferences throw,
     * and the surrounding catch blocks absorb that.
     */
    var bgItem: ThemeItem? = null
    var closeItem: ThemeItem? = null
    var deleteItem: ThemeItem? = null
    var saveItem: ThemeItem? = null
    var boxItem: ThemeItem? = null
    var titleItem: ThemeItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Requests a dialog without a frame, with theme 0 leaving the default theme.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0)

        readerAct = activity as ReaderLaunchActivity?

        try {
            bgItem = ReaderThemeParser.themeDict["Annotation_PopUp_Notes"]
            closeItem = ReaderThemeParser.themeDict["Annotation_CloseIcon"]
            deleteItem = ReaderThemeParser.themeDict["Annotation_DeleteIcon"]
            saveItem = ReaderThemeParser.themeDict["Annotation_SaveIcon"]
            boxItem = ReaderThemeParser.themeDict["Annotation_TextBox"]
            titleItem = ReaderThemeParser.themeDict["Annotation_Title"]
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onStart() {
        super.onStart()

        /* Gets the display object */
        val display = readerAct!!.windowManager.defaultDisplay
        // The dialog size is fixed in density-independent units and converted to pixels. For
        // example, at density 2.0 the window becomes 732 by 590 pixels.
        val displayMetrics = DisplayMetrics()
        display.getMetrics(displayMetrics)


        dialog!!.setTitle("Title")
        dialog!!.window!!.setLayout((366 * displayMetrics.density).toInt(), (295 * displayMetrics.density).toInt())
    }

    /**
     * Runs once from onCreateView and sets the initial, non-update look. The save button gets its
     * disabled image, and the delete button gets its selected image but its disabled text colour.
     * Image paths are the parser's imagesPath joined with the item's file name. Any exception,
     * such as a null item or a colour string that Color.parseColor rejects, skips every remaining
     * step, which leaves the dialog partly themed.
     */
    fun setPopUpTheme() {
        try {
            var tempItem = bgItem
            var backPath = tempItem!!.elementImage.normalImage

            AppUtil.loadBitmapLayoutAsynchronously(noteLayout, readerAct!!.readerThemeParser.imagesPath + backPath)

            tempItem = closeItem
            backPath = tempItem!!.elementImage.normalImage
            AppUtil.loadBitmapAsynchronously(null, closeButton, readerAct!!.readerThemeParser.imagesPath + backPath)

            tempItem = deleteItem
            backPath = tempItem!!.elementImage.selectedImage
            AppUtil.loadBitmapAsynchronously(null, deleteButton, readerAct!!.readerThemeParser.imagesPath + backPath)

            tempItem = saveItem
            backPath = tempItem!!.elementImage.disabledImage
            AppUtil.loadBitmapAsynchronously(null, saveButton, readerAct!!.readerThemeParser.imagesPath + backPath)

            // The text box takes both its background and text colour from the same theme item.
            tempItem = boxItem
            var colorPath = tempItem!!.backgroundColor.normalColor
            noteTextView!!.setBackgroundColor(Color.parseColor(colorPath))

            colorPath = tempItem!!.textColor.normalColor
            noteTextView!!.setTextColor(Color.parseColor(colorPath))
            tempItem = saveItem
            colorPath = tempItem!!.textColor.normalColor
            saveButton!!.setTextColor(Color.parseColor(colorPath))
            tempItem = deleteItem
            colorPath = tempItem!!.textColor.disabledColor
            deleteButton!!.setTextColor(Color.parseColor(colorPath))
            tempItem = titleItem
            colorPath = tempItem!!.textColor.normalColor
            titleView!!.setTextColor(Color.parseColor(colorPath))

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Validates the text, then takes one of three branches: a new text note, a new tap note, or an
     * update of the note held by the activity. Every branch that passes validation ends by
     * dismissing the dialog.
     */
    fun saveNote() {
        // Texts of 1000 characters or more show an alert and keep the dialog open. A 999-character
        // note passes.
        if (noteTextView!!.text.toString().length >= 1000) {
            UIUtil.showAlertDialog(activity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.NOTE_TEXT_LENGTH_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
            return
        }
        // The trim drops leading and trailing characters up to and including the space character,
        // control characters among them. Blank text returns silently without dismissing.
        if (noteTextView!!.text.toString().trim { it <= ' ' }.length < 1) {
            return
        }
        if (readerAct!!.toUpdateNoteObj == null) {
            if (!isOnTapNote) {
                // A new text note gets an object whose transactionId and id hold the same value.
                // The object is stored on the activity before the URL-encoded text goes to the web
                // view, so the web view and the activity share it.
                readerAct!!.toUpdateNoteObj = JSONObject()
                try {
                    val txnId = AppUtil.getTransactionId(MagicBoxApp.loginDetails.guid)
                    readerAct!!.toUpdateNoteObj!!.put("transactionId", txnId)
                    readerAct!!.toUpdateNoteObj!!.putOpt("id", txnId)
                } catch (exception: JSONException) {
                    exception.printStackTrace()
                }

                readerAct!!.currentFragment.readerWebView.startTextNote(URLEncoder.encode(noteTextView!!.text.toString().trim { it <= ' ' }), readerAct!!.toUpdateNoteObj)
            }
            else {
                createAndSaveOntapnote()
            }
        } else {
            try {
                // The update sets date and modifyDate from a single Date, so both carry the same
                // timestamp. The shared object is cleared only after the database call returns.
                readerAct!!.toUpdateNoteObj!!.put("action", "update")
                readerAct!!.toUpdateNoteObj!!.put("body_text", noteTextView!!.text.toString().trim { it <= ' ' })
                val df = SimpleDateFormat(AppConstants.DATE_FORMAT_2)
                val date = Date()
                readerAct!!.toUpdateNoteObj!!.putOpt("date", df.format(date))
                readerAct!!.toUpdateNoteObj!!.putOpt("modifyDate", df.format(date))
                readerAct!!.mreadOfflineDBHandler.updateNoteForProductAndUser(readerAct!!.toUpdateNoteObj!!)
                readerAct!!.toUpdateNoteObj = null
            } catch (exception: JSONException) {
                exception.printStackTrace()
            }

        }
        this.dismiss()
    }

    /**
     * Builds a tap-note record and stores it, but only when the page resolution is known. The
     * spine index is the fragment's pageIndex plus the "page_index" argument minus one. For
     * example, pageIndex 4 with page_index 2 gives index 5, while object_id becomes 6. The
     * arguments must be present, that index must lie inside the spine list, and its title must
     * exist in contentDict.
     */
    private fun createAndSaveOntapnote() {

        val annotItem = JSONObject()
        val rfragment = readerAct!!.currentFragment
        val args = this.arguments
        try {
            val txnId = AppUtil.getTransactionId(MagicBoxApp.loginDetails.guid)
            // Unlike the update and delete paths, this formatter is built with the default locale
            // given explicitly.
            val df = SimpleDateFormat(AppConstants.DATE_FORMAT_2, Locale.getDefault())
            val date = Date()

            val pIndex = args!!.getInt("page_index")
            val pfragmenttitle = readerAct!!.spineArrayList!![rfragment.pageIndex + pIndex - 1]

            annotItem.putOpt("id", txnId)

            annotItem.putOpt("type", "tapnote")
            annotItem.putOpt("date", df.format(date))
            annotItem.putOpt("index", rfragment.pageIndex + pIndex - 1)

            annotItem.putOpt("pageTitle", pfragmenttitle)
            annotItem.putOpt("href", readerAct!!.contentDict[pfragmenttitle]!!.href)
            annotItem.putOpt("action", "insert")

            annotItem.putOpt("body_text", noteTextView!!.text.toString().trim { it <= ' ' })
            annotItem.putOpt("content_id", readerAct!!.mbProductID)

            // resolution holds the page width at index 0 and the height at index 1, as its uses
            // below show.
            val resolution = rfragment.setPageHeightWidth()
            // Two-page layouts use half of the page width for the tap coordinates
            if (ReaderLaunchActivity.pageViewMode == 2) {
                annotItem.put("coord_x", rfragment.onTapUtils.recorrectOnTapCoordX(args.getFloat("coord_x").toDouble(), (resolution[0].toInt() / 2).toDouble(), rfragment.pageWidth).toString())
                annotItem.put("coord_y", rfragment.onTapUtils.recorrectOnTapCoordY(args.getFloat("coord_y").toDouble(), resolution[1], rfragment.pageHeight).toString())
            } else if (ReaderLaunchActivity.pageViewMode == 0 && readerAct!!.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                annotItem.put("coord_x", rfragment.onTapUtils.recorrectOnTapCoordX(args.getFloat("coord_x").toDouble(), (resolution[0].toInt() / 2).toDouble(), rfragment.pageWidth).toString())
                annotItem.put("coord_y", rfragment.onTapUtils.recorrectOnTapCoordY(args.getFloat("coord_y").toDouble(), resolution[1], rfragment.pageHeight).toString())
            } else {
                // Every other mode and orientation corrects the tap against the full page width.
                annotItem.put("coord_x", rfragment.onTapUtils.recorrectOnTapCoordX(args.getFloat("coord_x").toDouble(), resolution[0], rfragment.pageWidth).toString())
                annotItem.put("coord_y", rfragment.onTapUtils.recorrectOnTapCoordY(args.getFloat("coord_y").toDouble(), resolution[1], rfragment.pageHeight).toString())
            }

            annotItem.putOpt("creationDate", df.format(date))
            annotItem.putOpt("modifyDate", df.format(date))

            annotItem.putOpt("object_id", rfragment.pageIndex + pIndex)
            // With either dimension at zero, the record is built but neither stored nor drawn, and
            // saveNote still dismisses the dialog.
            if (resolution[0] != 0.0 && resolution[1] != 0.0) {

                annotItem.putOpt("tenant", PersistenceManager.getLoginDetails("tenantName"))
                annotItem.putOpt("transactionId", txnId)
                // The type_id string matches the type passed to the insert call below.
                annotItem.putOpt("type_id", "12")
                annotItem.putOpt("userName", PersistenceManager.getLoginDetails("userName"))

                ReadOfflineDatabaseHandler.getInstance(readerAct).insertNoteForProductAndUser(annotItem, JSONArray(), "12")

                // After the insert, the page's tap-note UI is updated. The marker image, a span
                // tag keyed by transactionId and the stored coordinate strings, and the in-memory
                // list for this page index are all refreshed.
                rfragment.onTapUtils.setNoteCompletedImage(annotItem)
                rfragment.onTapUtils.createSpanTagForOnTapNote(annotItem.optString("transactionId"), annotItem.optString("coord_x"), annotItem.optString("coord_y"))
                rfragment.onTapUtils.addOnTapNote(pIndex, annotItem)
                println("-------createAndSaveOntapnote() jsonObj--------------$annotItem")
            }
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }

    }

    /**
     * Expects the activity to hold the note being edited, as it does in update mode. The record is
     * not removed here; it is written back through the update call with action "delete".
     */
    fun deleteNote() {
        try {
            readerAct!!.toUpdateNoteObj!!.put("action", "delete")
            readerAct!!.toUpdateNoteObj!!.put("body_text", noteTextView!!.text.toString().trim { it <= ' ' })
            val df = SimpleDateFormat(AppConstants.DATE_FORMAT_2)
            val date = Date()
            readerAct!!.toUpdateNoteObj!!.putOpt("modifyDate", df.format(date))
            readerAct!!.mreadOfflineDBHandler.updateNoteForProductAndUser(readerAct!!.toUpdateNoteObj!!)
            val rfragment = readerAct!!.currentFragment
            // Text notes are removed from the web view's highlights, and tap notes have their
            // image view removed.
            if (!isOnTapNote) {
                rfragment.readerWebView.removeHighlightFor(readerAct!!.toUpdateNoteObj!!)
            } else {
                rfragment.onTapUtils.removeOnTapImageView(readerAct!!.toUpdateNoteObj!!)
            }

            // Reloads the highlight, note and tap-note arrays from the database for the current
            // page. When contentInfo2 is set, it also reloads them for the following page,
            // pageIndex + 1, so the in-memory arrays match the deletion.
            if (rfragment.contentInfo != null) {
                rfragment.highlightsArray = readerAct!!.mreadOfflineDBHandler.getHighlightsDataForProductAndPageIndex(readerAct!!.mbProductID, PersistenceManager.getLoginDetails("userName"), rfragment.pageIndex, false)
                rfragment.notesArray = readerAct!!.mreadOfflineDBHandler.getNotesDataForProductAndPageIndex(readerAct!!.mbProductID, PersistenceManager.getLoginDetails("userName"), rfragment.pageIndex, false)
                rfragment.onTapNotesArray = readerAct!!.mreadOfflineDBHandler.getNotesDataForOnTapNotes(readerAct!!.mbProductID, PersistenceManager.getLoginDetails("userName"), rfragment.pageIndex, false)
            }

            if (rfragment.contentInfo2 != null) {
                rfragment.highlights2Array = readerAct!!.mreadOfflineDBHandler.getHighlightsDataForProductAndPageIndex(readerAct!!.mbProductID, PersistenceManager.getLoginDetails("userName"), rfragment.pageIndex + 1, false)
                rfragment.notes2Array = readerAct!!.mreadOfflineDBHandler.getNotesDataForProductAndPageIndex(readerAct!!.mbProductID, PersistenceManager.getLoginDetails("userName"), rfragment.pageIndex + 1, false)
                rfragment.onTapNotes2Array = readerAct!!.mreadOfflineDBHandler.getNotesDataForOnTapNotes(readerAct!!.mbProductID, PersistenceManager.getLoginDetails("userName"), rfragment.pageIndex + 1, false)
            }

            readerAct!!.toUpdateNoteObj = null
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }

        this@ReaderNoteFragment.dismiss()
    }

    /**
     * Runs on every way the dialog closes: save, delete, the close button, or a touch outside. The
     * shared note object is cleared only in update mode, so a new text note keeps the object that
     * saveNote handed to the web view.
     */
    override fun onDismiss(dialog: DialogInterface) {
        try {
            if (isUpdate!!) {
                readerAct!!.toUpdateNoteObj = null
            }
            readerAct!!.currentFragment.onTapUtils.removeOnTapImageView("imageview")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDismiss(dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.note_popover, container, false)

        // Touching outside the dialog cancels it, which still passes through onDismiss.
        dialog!!.window!!.setGravity(Gravity.CENTER)
        dialog!!.setCanceledOnTouchOutside(true)

        noteTextView = view.findViewById<View>(R.id.noteTextView) as EditText
        deleteButton = view.findViewById<View>(R.id.deleteBtn) as Button
        saveButton = view.findViewById<View>(R.id.saveBtn) as Button
        closeButton = view.findViewById<View>(R.id.closeBtn) as Button
        noteLayout = view.findViewById<View>(R.id.noteLayout) as LinearLayout
        titleView = view.findViewById<View>(R.id.titleView) as TextView

        deleteButton!!.text = AppUtil.getStringResourceByName(R.string.NOTE_VIEW_DELETE_BUTTON)
        saveButton!!.text = AppUtil.getStringResourceByName(R.string.NOTE_VIEW_SAVE_BUTTON)
        titleView!!.text = AppUtil.getStringResourceByName(R.string.NOTES_FRAGMENT_LABEL)

        // The theme is applied before the update-mode block below, which re-themes the save and
        // delete buttons to their enabled look.
        setPopUpTheme()

        deleteButton!!.setOnClickListener(this)
        saveButton!!.setOnClickListener(this)
        // The close button is looked up again by id and is the same view as closeButton.
        view.findViewById<View>(R.id.closeBtn).setOnClickListener(this)

        // The tap-note flag is read here, before any click can reach saveNote or deleteNote.
        if (arguments != null)
            isOnTapNote = requireArguments().getBoolean("ontapnote")
        if (readerAct!!.toUpdateNoteObj != null) {
            isUpdate = true

            try {
                saveButton!!.isEnabled = true
                deleteButton!!.isEnabled = true
                var backPath = saveItem!!.elementImage.normalImage
                AppUtil.loadBitmapAsynchronously(null, saveButton, readerAct!!.readerThemeParser.imagesPath + backPath)

                backPath = saveItem!!.textColor.normalColor
                saveButton!!.setTextColor(Color.parseColor(backPath))

                backPath = deleteItem!!.elementImage.selectedImage
                AppUtil.loadBitmapAsynchronously(null, deleteButton, readerAct!!.readerThemeParser.imagesPath + backPath)

                backPath = deleteItem!!.textColor.normalColor
                deleteButton!!.setTextColor(Color.parseColor(backPath))

                // getString throws if body_text is missing, and the catch then leaves the box
                // empty. Placing the selection at the text's length puts the cursor after the
                // existing text.
                val text = readerAct!!.toUpdateNoteObj!!.getString("body_text")
                noteTextView!!.setText(text)
                noteTextView!!.setSelection(text.length)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            isUpdate = false
        }
        // Toggles the save button between its enabled and disabled look as the text changes.
        noteTextView!!.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {

                // The current enabled state decides whether a change is a transition, so images
                // and colours are reloaded only when the state flips.
                val isContentExist = saveButton!!.isEnabled
                // Only spaces are removed before the length check. A text of just a newline
                // therefore enables save, yet saveNote's trim reduces it to empty and returns
                // without saving.
                if (s.toString().replace(" ", "").length > 0) {
                    if (!isContentExist) {
                        saveButton!!.isEnabled = true
                        try {
                            val backPath = saveItem!!.elementImage.normalImage
                            AppUtil.loadBitmapAsynchronously(null, saveButton, readerAct!!.readerThemeParser.imagesPath + backPath)

                            val colorValue = saveItem!!.textColor.normalColor
                            saveButton!!.setTextColor(Color.parseColor(colorValue))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                } else {
                    if (isContentExist) {
                        saveButton!!.isEnabled = false
                        try {
                            val backPath = saveItem!!.elementImage.disabledImage
                            AppUtil.loadBitmapAsynchronously(null, saveButton, readerAct!!.readerThemeParser.imagesPath + backPath)

                            val colorValue = saveItem!!.textColor.disabledColor
                            saveButton!!.setTextColor(Color.parseColor(colorValue))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        })
        return view
    }

    /**
     * Each button hides the soft keyboard before acting on the note or dismissing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.saveBtn -> {
                UIUtil.hideSoftKeyboard(activity)
                saveNote()
            }
            R.id.deleteBtn -> {
                UIUtil.hideSoftKeyboard(activity)
                deleteNote()
            }
            R.id.closeBtn -> {
                UIUtil.hideSoftKeyboard(activity)
                this@ReaderNoteFragment.dismiss()
            }
        }
    }

}
