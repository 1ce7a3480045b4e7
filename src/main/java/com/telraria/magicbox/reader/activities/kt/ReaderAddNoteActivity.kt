/*
 * Provides the screen where a reader writes, edits or deletes a note. It is shown as a fixed-size
 * dialog window unless the portrait_only resource is set, and it can take text from speech input.
 * onCreate picks the theme, builds the views through init and colors them through setPopUpTheme,
 * then reads the intent extras and the shared toUpdateNoteObj to choose between a new note and an
 * edit of a loaded one. Saving takes one of three paths: a new text note goes to the current
 * fragment's web view, a new on-tap note is built and inserted into the offline database, and an
 * edited note is written back through the update call.
 */
package com.telraria.magicbox.reader.activities.kt

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.managers.TenantReaderManager
import com.telraria.magicbox.reader.theme.ReaderThemeParser
import com.telraria.magicbox.reader.theme.ThemeItem

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import me.anwarshahriar.calligrapher.Calligrapher

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Editor for one reader note. It shares state through the static
 * ReaderLaunchActivity.readerLaunchActivity. A non-null toUpdateNoteObj there means an existing
 * note is being edited. Save, delete, close and back clear it so the next open starts as a new note.
 */
class ReaderAddNoteActivity : BaseActivity(), View.OnClickListener, TextWatcher {
    /**
     * Close, delete and save are wired to onClick in onCreate, and the handler dispatches on their
     * view ids.
     */
    lateinit var closeButton: Button
    lateinit var deleteButton: Button
    lateinit var saveButton: Button
    /**
     * Note body field. The text watcher is attached only at the end of onCreate, so loading an
     * existing note's text does not run afterTextChanged.
     */
    private lateinit var noteTextView: EditText
    lateinit var readerAct: ReaderLaunchActivity
    /**
     * Set in onCreate from whether toUpdateNoteObj was non-null. Close and back read it to decide
     * whether to clear the shared note object.
     */
    var isUpdate = false
    /**
     * Comes from the "ontapnote" boolean extra, which defaults to false when the extra is absent.
     * For a new note, true sends saving through createAndSaveOnTapNote instead of the web view.
     */
    var isOnTapNote = false
    lateinit var multiTenancyReaderManager: TenantReaderManager
    lateinit var titleView: TextView
    /**
     * Holds the "ACTION" extra when getIntentDataFromActivity finds one; it stays empty otherwise.
     */
    var titleText = ""
    /**
     * Theme entries for the note popup. onCreate fills them from ReaderThemeParser.themeDict, and
     * setPopUpTheme, onCreate and afterTextChanged read their images and colors.
     */
    lateinit var saveItem: ThemeItem
    private lateinit var closeItem: ThemeItem
    lateinit var bgItem: ThemeItem
    private lateinit var deleteItem: ThemeItem
    private lateinit var boxItem: ThemeItem
    lateinit var titleItem: ThemeItem
    lateinit var toolbar: Toolbar
    lateinit var noteLayout: RelativeLayout
    private lateinit var voiceImageButton: ImageButton

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate, and the window feature must be requested
        // before setContentView, or the platform ignores or rejects them. Without portrait_only
        // the note opens in the dialog theme with no title bar.
        if (!MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
            setTheme(R.style.DialogReaderNoteActivityTheme)
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        } else {
            setTheme(R.style.AppTheme)
        }
        super.onCreate(savedInstanceState)
        readerAct = ReaderLaunchActivity.readerLaunchActivity
        // The lookups run in order and each one uses !!, so a missing key throws and leaves that
        // item and every later item unassigned. Reading one of those lateinit items later throws
        // as well, and the try blocks in setPopUpTheme and elsewhere swallow that.
        try {
            bgItem = ReaderThemeParser.themeDict["Annotation_PopUp_Notes"]!!
            closeItem = ReaderThemeParser.themeDict["Annotation_CloseIcon"]!!
            deleteItem = ReaderThemeParser.themeDict["Annotation_DeleteIcon"]!!
            saveItem = ReaderThemeParser.themeDict["Annotation_SaveIcon"]!!
            boxItem = ReaderThemeParser.themeDict["Annotation_TextBox"]!!
            titleItem = ReaderThemeParser.themeDict["Annotation_Title"]!!
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // setContentView comes after the theme and window-feature calls above and before any
        // findViewById in init.
        setContentView(R.layout.activity_reader_note)
        val path: String = AppConstants.fontPath
        val calligrapher = Calligrapher(this)
        // Applies the font at AppConstants.fontPath to the views of this activity.
        calligrapher.setFont(this, path, true)
        toolbar = findViewById(R.id.toolbar)
        // The toolbar takes the Header background color. A missing Header entry makes the color
        // null, Color.parseColor throws, and the catch falls back to R.color.temporarytheme.
        // setPopUpTheme runs later and, when it succeeds, recolors the toolbar from the text-box
        // entry.
        try {
            if (ReaderThemeParser.themeDict != null) {
                val headerObj =
                        ReaderThemeParser.themeDict["Header"]
                val headercolor =
                        headerObj?.backgroundColor?.normalColor
                toolbar.setBackground(ColorDrawable(Color.parseColor(headercolor)))
            }
            if (ReaderThemeParser.themeDict == null) {
                toolbar.setBackgroundColor(
                        ContextCompat.getColor(
                                applicationContext,
                                R.color.temporarytheme
                        )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toolbar.setBackgroundColor(
                    ContextCompat.getColor(
                            applicationContext,
                            R.color.temporarytheme
                    )
            )
        }
        setSupportActionBar(toolbar)
        readerAct = ReaderLaunchActivity.readerLaunchActivity
        // init must run before setPopUpTheme and getIntentDataFromActivity, because both of them
        // use the views that init looks up.
        init()
        setPopUpTheme()
        val extras = intent.extras
        if (extras != null) {
            // Any extras at all lead here. Only an "ACTION" string changes the title and shows the
            // delete button.
            getIntentDataFromActivity(extras)
        }
        closeButton.setOnClickListener(this)
        deleteButton.setOnClickListener(this)
        saveButton.setOnClickListener(this)
        val extras1: Bundle? = this.getIntent().getExtras()
        if (extras1 != null) {
            isOnTapNote = extras1.getBoolean("ontapnote")
        }
        // Edit mode. The delete button is enabled, and the save button is switched from the
        // disabled image that setPopUpTheme loaded to its normal image and colors. The stored
        // body_text is then placed in the field with the cursor at its end.
        if (readerAct.toUpdateNoteObj != null) {
            isUpdate = true

            try {
                // Enabling the delete button does not make it visible. It stays INVISIBLE, as set
                // in init, unless the "ACTION" extra was present.
                deleteButton.setEnabled(true)
                val save_btn_name: String = saveItem.getElementImage().normalImage
                AppUtil.loadBitmapAsynchronously(
                        null,
                        saveButton,
                        readerAct.readerThemeParser.imagesPath + save_btn_name
                )
                saveButton.setTextColor(Color.parseColor(saveItem.getTextColor().normalColor))
                try {
                    saveButton.setBackgroundColor(Color.parseColor(saveItem.getBackgroundColor().normalColor))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val delete_btn_name: String = deleteItem.getElementImage().selectedImage
                AppUtil.loadBitmapAsynchronously(
                        null,
                        deleteButton,
                        readerAct.readerThemeParser.imagesPath + delete_btn_name
                )
                val deleteColor: String = deleteItem.getTextColor().normalColor
                deleteButton.setTextColor(Color.parseColor(deleteColor))
                try {
                    deleteButton.setBackgroundColor(Color.parseColor(deleteItem.getBackgroundColor().normalColor))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // getString throws when body_text is missing. The catch then leaves the field
                // empty, while isUpdate stays true.
                val noteTextString: String =
                        readerAct.toUpdateNoteObj.getString("body_text")
                noteTextView.setText(noteTextString)
                noteTextView.setSelection(noteTextString.length)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            isUpdate = false
        }
        // The watcher is attached after any stored text has been set, so the initial setText does
        // not change the save button's state.
        noteTextView.addTextChangedListener(this)
    }

    /**
     * Looks up the views and applies the labels, accessibility descriptions, window size and focus
     * behaviour. onCreate calls it once, after setContentView.
     */
    fun init() {
        saveButton = findViewById(R.id.saveButton)
        closeButton = findViewById(R.id.imageviewClose)
        deleteButton = findViewById(R.id.textviewDelete)
        titleView = findViewById(R.id.textviewTitle)
        noteTextView = findViewById(R.id.edittext_note)
        noteLayout = findViewById(R.id.noteLayout)
        voiceImageButton = findViewById(R.id.voiceButton)
        // Delete starts hidden. getIntentDataFromActivity shows it only when the intent carries an
        // "ACTION" string.
        deleteButton.visibility = View.INVISIBLE
        titleView.text = AppUtil
                .getStringResourceByName(R.string.NOTES_FRAGMENT_LABEL)
        deleteButton.text = AppUtil.getStringResourceByName(
                R.string.READER_NOTES_FEATURE_DELETE_NOTE_BUTTON_TEXT
        )
        saveButton.text = AppUtil
                .getStringResourceByName(R.string.READER_NOTES_FEATURE_SAVE_NOTE_BUTTON_TEXT)
        multiTenancyReaderManager = TenantReaderManager.getInstance()
        // The voice button is shown only when TenantReaderManager reports voice search as enabled.
        // GONE removes it from the layout.
        if (multiTenancyReaderManager.isReaderVoiceSearchEnable()) {
            voiceImageButton.visibility = View.VISIBLE
        } else {
            voiceImageButton.visibility = View.GONE
        }

        //AccessibilityData
        noteTextView.contentDescription = AppUtil.getStringResourceByName(
                R.string.ACCESSIBILITY_READER_NOTES_PAGE_LABEL
        )
        saveButton.contentDescription = AppUtil.getStringResourceByName(
                R.string.ACCESSIBILITY_READER_NOTES_SAVE_BTN_LABEL
        )
        deleteButton.contentDescription = AppUtil.getStringResourceByName(
                R.string.ACCESSIBILITY_READER_NOTES_DELETE_BTN_LABEL
        )
        closeButton.contentDescription = AppUtil.getStringResourceByName(
                R.string.ACCESSIBILITY_READER_NOTES_CLOSE_BTN_LABEL
        )
        voiceImageButton.contentDescription = AppUtil.getStringResourceByName(
                R.string.ACCESSIBILITY_READER_NOTES_VOICE_IMAGE_BTN_LABEL
        )
        // In dialog mode the window size comes from integer resources given in dp and converted to
        // pixels. For example, a height of 400 at density 2.0 becomes 800 px. Otherwise the save
        // button is pinned to the parent's right edge.
        if (!MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
            val window: Window? = getWindow()
            val params: WindowManager.LayoutParams = window!!.getAttributes()
            params.height =
                    dipToPixels(resources.getInteger(R.integer.Notes_dialog_height).toFloat()).toInt()
            params.width =
                    dipToPixels(resources.getInteger(R.integer.Notes_dialog_width).toFloat()).toInt()
            window.setAttributes(params)
            closeButton.visibility = View.VISIBLE
        } else {
            val rlp: RelativeLayout.LayoutParams =
                    saveButton.getLayoutParams() as RelativeLayout.LayoutParams
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            // setMargins takes raw pixels, so these margins do not scale with screen density.
            rlp.setMargins(0, 25, 40, 25)
            saveButton.setLayoutParams(rlp)
            closeButton.visibility = View.VISIBLE
        }
        noteTextView.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                window
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }

        // After a second, announce the note field to accessibility services
        val action = Runnable {
            // Looks the field up again inside the runnable, then sends a focus event and resets
            // its description so accessibility services read the note label.
            noteTextView = findViewById(R.id.edittext_note)
            noteTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            noteTextView.contentDescription = AppUtil.getStringResourceByName(
                    R.string.ACCESSIBILITY_READER_NOTES_PAGE_LABEL
            )
        }
        noteTextView.postDelayed(action, 1000)
        // Shows the keyboard on every focus change, whichever way the focus moved. It is posted so
        // it runs after the focus change has finished.
        noteTextView.setOnFocusChangeListener({ view, b ->
            noteTextView.post(Runnable {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(noteTextView, InputMethodManager.SHOW_IMPLICIT)
            })
        })
        // Requesting focus here fires the focus listener above, which is what opens the keyboard
        // when the screen appears.
        noteTextView.requestFocus()
        // A tap shows the cursor again after onBackPressed has hidden it, and brings the keyboard
        // back.
        noteTextView.setOnClickListener(
                View.OnClickListener {
                    noteTextView.setCursorVisible(true)
                    UIUtil.showSoftKeyboard(noteTextView)
                }
        )
    }

    /**
     * Loads the normal close image, the selected delete image and the disabled save image, then
     * colors the toolbar, note text, buttons and title from the theme entries. Any failure,
     * including an unassigned item, stops the rest of the styling because the outer catch ends the
     * method.
     */
    private fun setPopUpTheme() {
        try {
            val close_btn_name: String = closeItem.getElementImage().normalImage
            AppUtil.loadBitmapAsynchronously(
                    null,
                    closeButton,
                    readerAct.readerThemeParser.imagesPath + close_btn_name
            )
            val delete_btn_name: String = deleteItem.getElementImage().selectedImage
            AppUtil.loadBitmapAsynchronously(
                    null,
                    deleteButton,
                    readerAct.readerThemeParser.imagesPath + delete_btn_name
            )
            // Save starts with its disabled image. Edit mode in onCreate, or the first text
            // change, swaps in the normal image.
            val save_btn_name: String = saveItem.getElementImage().disabledImage
            AppUtil.loadBitmapAsynchronously(
                    null,
                    saveButton,
                    readerAct.readerThemeParser.imagesPath + save_btn_name
            )
            toolbar.setBackgroundColor(
                    Color.parseColor(boxItem.getBackgroundColor().normalColor)
            )
            noteTextView.setTextColor(Color.parseColor(boxItem.getTextColor().normalColor))
            saveButton.setTextColor(Color.parseColor(saveItem.getTextColor().normalColor))
            try {
                saveButton.setBackgroundColor(Color.parseColor(saveItem.getBackgroundColor().normalColor))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The delete text takes the disabled text color here. In edit mode, onCreate replaces
            // it with the normal color.
            deleteButton.setTextColor(Color.parseColor(deleteItem.getTextColor().disabledColor))
            try {
                deleteButton.setBackgroundColor(Color.parseColor(deleteItem.getBackgroundColor().normalColor))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            titleView.setTextColor(Color.parseColor(titleItem.getTextColor().normalColor))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * getString returns null when "ACTION" is absent, and !! then throws. The catch skips the edit
     * title and leaves delete invisible, so both change only when the extra is present.
     */
    private fun getIntentDataFromActivity(bundle: Bundle) {
        try {
            titleText = bundle.getString("ACTION")!!
            titleView.text = AppUtil.getStringResourceByName(
                    R.string.READER_NOTES_FEATURE_EDIT_NOTE_BUTTON_TEXT
            )
            deleteButton.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The shared note object is cleared only in edit mode. The focus request and hidden cursor
     * come before the keyboard is hidden.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        // As on close, the next open starts as a new note.
        if (isUpdate) readerAct.toUpdateNoteObj = null
        noteTextView.requestFocus()
        noteTextView.setCursorVisible(false)
        UIUtil.hideSoftKeyboard(this)
    }

    /**
     * Converts dp to pixels with the screen density. For example, 300 dp at density 1.5 gives 450
     * px.
     */
    private fun dipToPixels(dipValue: Float): Float {
        val metrics: DisplayMetrics = resources.displayMetrics
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dipValue,
                metrics
        )
    }

    /**
     * Every branch hides the keyboard first. An unknown or null view falls through and does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageviewClose -> {
                UIUtil.hideSoftKeyboard(this)
                try {
                    // When the shared state cannot be reached, the catch still lets finish run, so
                    // close always ends the activity.
                    if (isUpdate) {
                        readerAct.toUpdateNoteObj = null
                    }
                    // Removes the on-tap marker view identified by the string "imageview".
                    readerAct.currentFragment.onTapUtils.removeOnTapImageView("imageview")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                finish()
            }
            R.id.saveButton -> {
                UIUtil.hideSoftKeyboard(this)
                saveNote()
            }
            R.id.textviewDelete -> {
                UIUtil.hideSoftKeyboard(this)
                deleteNote()
            }
        }
    }

    /**
     * A text of 1000 characters or more is rejected with an alert and the activity stays open.
     * Text of 999 characters passes. The limit is checked before trimming, so surrounding spaces
     * count toward it.
     */
    fun saveNote() {
        if (noteTextView.text.toString().length >= 1000) {
            UIUtil.showAlertDialog(
                    this, -1,
                    AppUtil.getStringResourceByName(R.string.app_name),
                    AppUtil
                            .getStringResourceByName(R.string.NOTE_TEXT_LENGTH_MSG),
                    null, null,
                    null,
                    null, null,
                    AppUtil
                            .getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                    false
            )
            return
        }
        // Text made only of characters at or below the space character, such as spaces, tabs or
        // newlines, returns without saving and without closing.
        if (noteTextView.text.toString().trim { it <= ' ' }.isEmpty()) {
            return
        }
        if (readerAct.toUpdateNoteObj == null) {
            if (!isOnTapNote) {
                // A new text note gets a fresh object whose transactionId and id share one value
                // from getTransactionId. The object stays in readerAct.toUpdateNoteObj after
                // startTextNote is called.
                readerAct.toUpdateNoteObj = JSONObject()
                try {
                    val transID: String =
                            AppUtil
                                    .getTransactionId(MagicBoxApp.loginDetails.guid)
                    readerAct.toUpdateNoteObj.put("transactionId", transID)
                    readerAct.toUpdateNoteObj.putOpt("id", transID)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The trimmed text is URL-encoded as UTF-8 before it goes to the web view, so "a
                // b" is passed as "a+b".
                readerAct.currentFragment.readerWebView.startTextNote(
                        URLEncoder.encode(noteTextView.text.toString().trim{ it <= ' '  }, "UTF-8"),
                        readerAct.toUpdateNoteObj
                )
            } else {
                createAndSaveOnTapNote()
            }
        } else {
            try {
                // Marks the loaded note as updated, replaces its body and stamps date and
                // modifyDate from the same Date, so the two fields match. It is written through
                // the update call, and the shared object is then cleared.
                readerAct.toUpdateNoteObj.put("action", "update")
                readerAct.toUpdateNoteObj.put(
                        "body_text",
                        noteTextView.text.toString().trim{ it <= ' '  }
                )
                val dateFormat =
                        SimpleDateFormat(AppConstants.DATE_FORMAT_2)
                val date = Date()
                readerAct.toUpdateNoteObj.putOpt("date", dateFormat.format(date))
                readerAct.toUpdateNoteObj.putOpt("modifyDate", dateFormat.format(date))
                readerAct.mreadOfflineDBHandler.updateNoteForProductAndUser(readerAct.toUpdateNoteObj)
                readerAct.toUpdateNoteObj = null
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // Every save that gets past both checks ends here, including an on-tap save that stored
        // nothing because the page size was zero.
        finish()
    }

    override fun onResume() {
        super.onResume()
        // The click listener is set on each resume. Setting it again replaces the earlier one.
        voiceImageButton.setOnClickListener (View.OnClickListener { askSpeechInput() })
    }

    /**
     * Builds an on-tap note from the tapped point and the current page and inserts it into the
     * offline database. It then asks the fragment's onTapUtils to draw the marker and register the
     * note. The launching intent must carry extras, because extras!! throws otherwise and only
     * JSONException is caught.
     */
    private fun createAndSaveOnTapNote() {
        val jsonObj = JSONObject()
        val currFrag = readerAct.currentFragment
        try {
            val transactionID =
                    AppUtil.getTransactionId(MagicBoxApp.loginDetails.guid)
            val dateformat =
                    SimpleDateFormat(AppConstants.DATE_FORMAT_2, Locale.getDefault())
            val today = Date()
            val extras = intent.extras
            // A missing "page_index" reads as 0. The spine index is pageIndex + page_index - 1, so
            // pageIndex 4 with page_index 2 gives index 5 and object_id 6.
            val mPageIndex = extras!!.getInt("page_index")
            val spineList =
                    readerAct.spineArrayList[currFrag.pageIndex + mPageIndex - 1]
            jsonObj.putOpt("id", transactionID)
            jsonObj.putOpt("type", "tapnote")
            jsonObj.putOpt("date", dateformat.format(today))
            jsonObj.putOpt("index", currFrag.pageIndex + mPageIndex - 1)
            jsonObj.putOpt("pageTitle", spineList)
            val contentInfo =
                    readerAct.contentDict[spineList]
            // putOpt skips null values, so an href is stored only when contentDict has an entry
            // for this spine item.
            jsonObj.putOpt("href", contentInfo?.href)
            jsonObj.putOpt("action", "insert")
            jsonObj.putOpt("body_text", noteTextView.text.toString().trim{ it <= ' '  })
            jsonObj.putOpt("content_id", readerAct.mbProductID)
            val size: DoubleArray = currFrag.setPageHeightWidth()
            // In view mode 2, or in mode 0 while the reader is in landscape, the x coordinate is
            // corrected against half the measured width. The halving uses integer division, so a
            // width of 1201.7 becomes 1201 and then 600. Otherwise the full width is used. Both
            // coordinates are stored as strings.
            if (ReaderLaunchActivity.pageViewMode == 2
                    || (ReaderLaunchActivity.pageViewMode == 0
                            && readerAct.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE)
            ) {
                jsonObj.put(
                        "coord_x",
                        currFrag.onTapUtils.recorrectOnTapCoordX(
                                extras.getFloat("coord_x").toDouble(),
                                (size[0].toInt() / 2).toDouble(),
                                currFrag.pageWidth
                        )
                                .toString()
                )
                jsonObj.put(
                        "coord_y",
                        currFrag.onTapUtils.recorrectOnTapCoordY(
                                extras.getFloat("coord_y").toDouble(),
                                size[1],
                                currFrag.pageHeight
                        )
                                .toString()
                )
            } else {
                jsonObj.put(
                        "coord_x",
                        currFrag.onTapUtils.recorrectOnTapCoordX(
                                extras.getFloat("coord_x").toDouble(),
                                size[0],
                                currFrag.pageWidth
                        )
                                .toString()
                )
                jsonObj.put(
                        "coord_y",
                        currFrag.onTapUtils.recorrectOnTapCoordY(
                                extras.getFloat("coord_y").toDouble(),
                                size[1],
                                currFrag.pageHeight
                        )
                                .toString()
                )
            }
            jsonObj.putOpt("creationDate", dateformat.format(today))
            jsonObj.putOpt("modifyDate", dateformat.format(today))
            jsonObj.putOpt("object_id", currFrag.pageIndex + mPageIndex)
            // The note is stored only when both measured dimensions are at least 1 after
            // truncation. A width of 0.6 becomes 0 and skips storing, marking and registering,
            // although saveNote still finishes.
            if (size[0].toInt() != 0 && size[1].toInt() != 0) {
                // The tenant, transactionId, type_id "12" and userName fields are added only on
                // this path, just before the insert.
                jsonObj.putOpt(
                        "tenant",
                        PersistenceManager.getLoginDetails("tenantName")
                )
                jsonObj.putOpt("transactionId", transactionID)
                jsonObj.putOpt("type_id", "12")
                jsonObj.putOpt(
                        "userName",
                        PersistenceManager.getLoginDetails("userName")
                )
                // The note is inserted with type "12" and an empty array. Only after that are the
                // completed-note image, the span tag (built from transactionId and the stored
                // coordinate strings) and the page's on-tap list updated.
                ReadOfflineDatabaseHandler.getInstance(readerAct)
                        .insertNoteForProductAndUser(jsonObj, JSONArray(), "12")
                currFrag.onTapUtils.setNoteCompletedImage(jsonObj)
                currFrag.onTapUtils.createSpanTagForOnTapNote(
                        jsonObj.optString("transactionId"),
                        jsonObj.optString("coord_x"),
                        jsonObj.optString("coord_y")
                )
                currFrag.onTapUtils.addOnTapNote(mPageIndex, jsonObj)
                println("-------createAndSaveOnTapNote() jsonObj--------------$jsonObj")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * When no note is loaded it returns before finish, so the activity stays open. Otherwise it
     * marks the note as deleted, writes it through the update call, removes the note's highlight
     * or marker, rereads the page's annotation arrays and clears the shared object.
     */
    fun deleteNote() {
        try {
            if (readerAct.toUpdateNoteObj == null) {
                return
            }
            // Deletion is stored as an update with action "delete", the current trimmed text and a
            // fresh modifyDate. No separate delete call is made.
            readerAct.toUpdateNoteObj.put("action", "delete")
            readerAct.toUpdateNoteObj.put("body_text", noteTextView.text.toString().trim{ it <= ' '  })
            val dateFormat = SimpleDateFormat(AppConstants.DATE_FORMAT_2)
            val date = Date()
            readerAct.toUpdateNoteObj.putOpt("modifyDate", dateFormat.format(date))
            readerAct.mreadOfflineDBHandler.updateNoteForProductAndUser(
                    readerAct.toUpdateNoteObj
            )
            val currFrag = readerAct.currentFragment
            try {
                // Type_id "3" with type "notes" removes a highlight in the web view, and type_id
                // "12" with type "tapnote" removes the on-tap marker. A missing key makes
                // getString throw, which this inner catch absorbs so the arrays are still reread.
                if (readerAct.toUpdateNoteObj.getString("type_id")
                                .equals("3", ignoreCase = true) && readerAct.toUpdateNoteObj.getString(
                                "type"
                        )
                                .equals("notes", ignoreCase = true)
                ) {
                    currFrag.readerWebView.removeHighlightFor(readerAct.toUpdateNoteObj)
                } else if (readerAct.toUpdateNoteObj.getString("type_id")
                                .equals("12", ignoreCase = true) && readerAct.toUpdateNoteObj.getString(
                                "type"
                        )
                                .equals("tapnote", ignoreCase = true)
                ) {
                    currFrag.onTapUtils.removeOnTapImageView(readerAct.toUpdateNoteObj)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The arrays are reread after the database write, so they reflect the deletion. The
            // first block reads pageIndex, and when contentInfo2 is set the second block reads
            // pageIndex + 1.
            if (currFrag.contentInfo != null) {
                currFrag.highlightsArray =
                        readerAct.mreadOfflineDBHandler
                                .getHighlightsDataForProductAndPageIndex(
                                        readerAct.mbProductID, PersistenceManager
                                        .getLoginDetails("userName"), currFrag.pageIndex, false
                                )
                currFrag.notesArray =
                        readerAct.mreadOfflineDBHandler
                                .getNotesDataForProductAndPageIndex(
                                        readerAct.mbProductID, PersistenceManager
                                        .getLoginDetails("userName"), currFrag.pageIndex, false
                                )
                currFrag.onTapNotesArray =
                        readerAct.mreadOfflineDBHandler
                                .getNotesDataForOnTapNotes(
                                        readerAct.mbProductID, PersistenceManager
                                        .getLoginDetails("userName"), currFrag.pageIndex, false
                                )
            }
            if (currFrag.contentInfo2 != null) {
                currFrag.highlights2Array =
                        readerAct.mreadOfflineDBHandler
                                .getHighlightsDataForProductAndPageIndex(
                                        readerAct.mbProductID, PersistenceManager
                                        .getLoginDetails("userName"),
                                        currFrag.pageIndex + 1, false
                                )
                currFrag.notes2Array =
                        readerAct.mreadOfflineDBHandler
                                .getNotesDataForProductAndPageIndex(
                                        readerAct.mbProductID, PersistenceManager
                                        .getLoginDetails("userName"),
                                        currFrag.pageIndex + 1, false
                                )
                currFrag.onTapNotes2Array =
                        readerAct.mreadOfflineDBHandler
                                .getNotesDataForOnTapNotes(
                                        readerAct.mbProductID, PersistenceManager
                                        .getLoginDetails("userName"),
                                        currFrag.pageIndex + 1, false
                                )
            }
            // Clearing happens only after the reread. A JSONException earlier in the method skips
            // it but still reaches finish.
            readerAct.toUpdateNoteObj = null
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        finish()
    }

    /**
     * Any configuration change delivered here closes the editor without saving, so unsaved text is
     * lost.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        AppLogs.e("--------------  Orientation Change -------------")
        finish()
    }

    /**
     * Requests free-form recognition with the language tag "en-IN" and a prompt. When no app can
     * handle the intent, the exception is caught and nothing else happens.
     */
    private fun askSpeechInput() {
        val speechRecognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        speechRecognizerIntent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        speechRecognizerIntent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE,
                Locale("en", "IN").toLanguageTag()
        )
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Listening...")
        try {
            resultLauncher.launch(speechRecognizerIntent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Registered in a property initializer, so registration happens while the activity is being
     * constructed, before it is started, as the result API requires.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
            registerForActivityResult(
                    ActivityResultContracts.StartActivityForResult()
            ) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val intent: Intent? = result.data
                    val results = intent?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    // Only the first recognition result is used. It is appended after a space when
                    // the field already has text, and replaces the empty field otherwise. Either
                    // way the cursor moves to the end, and the change runs afterTextChanged.
                    if (results != null && results.size > 0) {
                        val spokenText = results[0]
                        if (!TextUtils.isEmpty(spokenText)) {
                            if (noteTextView.text.length>0){
                                noteTextView.append(" $spokenText");
                                noteTextView.setSelection(noteTextView.text.length)
                            }
                            else{
                                noteTextView.setText(spokenText)
                                noteTextView.setSelection(noteTextView.text.length)
                            }
                        }
                    }
                }
        }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    /**
     * While save is enabled, text that is empty once spaces are removed disables it and switches
     * to the disabled image and colors. Other text keeps the normal look. While save is disabled,
     * any edit re-enables it with the normal look, and saveNote still ignores blank text.
     */
    override fun afterTextChanged(s: Editable?) {
        if (saveButton.isEnabled) {
            // Only the space character is removed for this check, so text made of tabs or newlines
            // counts as non-empty here.
            if (s.toString().replace(" ", "").isNotEmpty()) {
                saveButton.isEnabled = true
                try {
                    val save_btn_name = saveItem.elementImage.normalImage
                    AppUtil.loadBitmapAsynchronously(null, saveButton,
                            readerAct.readerThemeParser.imagesPath + save_btn_name)
                    saveButton.setTextColor(Color.parseColor(saveItem.textColor.normalColor))
                    try {
                        saveButton.setBackgroundColor(Color.parseColor(saveItem.backgroundColor.normalColor))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                saveButton.isEnabled = false
                try {
                    val save_btn_name = saveItem.elementImage.disabledImage
                    AppUtil.loadBitmapAsynchronously(null, saveButton,
                            readerAct.readerThemeParser.imagesPath + save_btn_name)
                    saveButton.setTextColor(Color.parseColor(saveItem.textColor.disabledColor))
                    try {
                        saveButton.setBackgroundColor(Color.parseColor(saveItem.backgroundColor.disabledColor))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // Re-enables save on any edit made while it is disabled, whatever the new text is.
            saveButton.isEnabled = true
            try {
                val save_btn_name = saveItem.elementImage.normalImage
                AppUtil.loadBitmapAsynchronously(null, saveButton,
                        readerAct.readerThemeParser.imagesPath + save_btn_name)
                saveButton.setTextColor(Color.parseColor(saveItem.textColor.normalColor))
                try {
                    saveButton.setBackgroundColor(Color.parseColor(saveItem.backgroundColor.normalColor))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
