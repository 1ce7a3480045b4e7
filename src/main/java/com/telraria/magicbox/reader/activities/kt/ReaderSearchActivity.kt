/*
 * Shows a search screen over an open book and highlights matches through ReaderSearchUtility. It
 * takes the reader activity from the static ReaderLaunchActivity.readerLaunchActivity, loads that
 * product's search data from NativeReaderDatabaseHandler, and binds its views in init(). onResume
 * then attaches the touch, editor, click and text listeners. The text watcher lowercases the
 * query, stores it in AppConstants.readerSearchString so it can be restored later, and calls
 * startSearch once the query is longer than two characters. Shorter queries clear the highlights
 * and hide the results. Voice input puts the first recognised phrase into the same box, so it
 * follows the same text-watcher path. The search box and progress bar are companion fields so that
 * the static startSearch can reach them.
 */
package com.telraria.magicbox.reader.activities.kt

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.telraria.magicbox.R
import com.telraria.magicbox.authentication.managers.TenantUIManager
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.products.databeans.kt.SearchDATFileDataBean
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler
import com.telraria.magicbox.reader.fragments.ReaderSearchFragment
import com.telraria.magicbox.reader.managers.TenantReaderManager
import com.telraria.magicbox.reader.theme.ReaderThemeParser
import com.telraria.magicbox.reader.utils.kt.ReaderSearchUtility

import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import me.anwarshahriar.calligrapher.Calligrapher

/**
 * Implements ReaderSearchFragment.Callback, but the callBackNotificationCount method at the bottom
 * does nothing.
 */
class ReaderSearchActivity : BaseActivity(), ReaderSearchFragment.Callback {
    /**
     * Hidden whenever the query drops to two characters or fewer. Nothing in this class sets it
     * back to visible.
     */
    var noSearchContentTextView //Notification mesaage is shown if search has no result
            : TextView? = null
    var searchRecyclerView //search results recyclerview
            : RecyclerView? = null
    private var cancelButton //Cancel button
            : TextView? = null
    var toolbar // custom toolbar
            : Toolbar? = null

    /**
     * Filled at the end of onCreate with every search row stored for the current product.
     */
    var searchDataArray // searchDataBeans from database
            : ArrayList<SearchDATFileDataBean>? = null
    var searchString // search string
            : String? = null
    var searchText // search string
            : String? = null
    /**
     * Cleared before each call to startSearch. This class never adds entries to it.
     */
    var searchResults: ArrayList<SearchDATFileDataBean> = ArrayList() // search results arraylist
    private var multiTenancyReaderManager: TenantReaderManager? = null
    var productID // product ID to show the search in right product
            : String? = null
    /**
     * Taken from the static launch-activity field in onCreate. Many listeners dereference it with
     * !!, so they depend on onCreate having found a live instance.
     */
    var readerAct // readerlaunch activity
            : ReaderLaunchActivity? = null
    var mIvCancelIcon: ImageView? = null
    var mIvSearchIcon: ImageView? = null
    /**
     * Kept as a field so the previous watcher can be removed before a new one is added on each
     * resume. Without this, several watchers would stack and each keystroke would start more than
     * one search.
     */
    private var searchTextWatcher: TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_reader_search)
        Calligrapher(this).setFont(this, AppConstants.fontPath, true)
        val activityTitle: String? =
            AppUtil.getStringResourceByName(R.string.TITLE_ACTIVITY_SEARCH)
        setupToolbar(activityTitle, true)
        try {
            // Without a running reader launch activity there is no book to search, so the screen
            // finishes and returns before init() binds any view.
            if (ReaderLaunchActivity.readerLaunchActivity != null) {
                readerAct = ReaderLaunchActivity.readerLaunchActivity
                productID = readerAct?.productID
            } else {
                finish()
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
        init()
        // Runs after init(). It reads the product ID from readerAct again rather than from the
        // productID field.
        searchDataArray =
            NativeReaderDatabaseHandler.getInstance(readerAct).getProductSearchDataAll(readerAct!!.productID)
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard whenever the screen leaves the foreground, so it is not left open
        // over the reader.
        UIUtil.hideSoftKeyboard(this)
    }

    override fun onResume() {
        super.onResume()
        // The tenant voice-search flag decides whether the microphone icon is shown. Both branches
        // set the same leading search drawable and differ only in the microphone's visibility.
        val isVoiceSearch: Boolean = multiTenancyReaderManager!!.isReaderVoiceSearchEnable
        if (isVoiceSearch) {
            mIvSearchIcon!!.visibility = View.VISIBLE
            searchTextView?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.reader_ic_search,
                0,
                0,
                0
            )
        } else {
            mIvSearchIcon!!.visibility = View.GONE
            searchTextView?.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.reader_ic_search,
                0,
                0,
                0
            )
        }

        //Restore the last search string into the search view
        val searchStr: String = AppConstants.readerSearchString
        // Restores the query left over from an earlier visit. Because the stored string is
        // non-empty here, the cancel icon is shown and the microphone is hidden.
        if (searchStr.length > 0) {
            searchTextView?.setText(AppConstants.readerSearchString)
            searchString = AppConstants.readerSearchString
            if (searchString != null && searchString!!.length > 0) {
                mIvCancelIcon!!.visibility = View.VISIBLE
                // INVISIBLE keeps the microphone's space in the layout when voice search is on.
                // GONE removes it when voice search is off.
                mIvSearchIcon!!.visibility =
                    if (checkReaderVoiceSearchEnable()) View.INVISIBLE else View.GONE
                searchTextView?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.reader_ic_search,
                    0,
                    0,
                    0
                )
            } else if (searchString != null && searchString!!.length == 0) {
                mIvCancelIcon!!.visibility = View.INVISIBLE
                mIvSearchIcon!!.visibility =
                    if (checkReaderVoiceSearchEnable()) View.VISIBLE else View.GONE
                searchTextView?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.reader_ic_search,
                    0,
                    0,
                    0
                )
            }
            // Puts the cursor after the restored text so that typing continues at the end.
            searchTextView?.setSelection(AppConstants.readerSearchString!!.length)
        }
        // Listeners are attached on every resume. The text-change setup removes its old watcher
        // first, and the click setup also re-runs a search if the box already holds more than two
        // characters.
        searchTextViewOnTouchListeners()
        searchTextViewOnEditorActionListener()
        searchTextViewOnClickListeners()
        searchTextViewOnTextChangeListener()
    }

    /**
     * On finger lift, a touch over the trailing compound drawable clears the box when it has text,
     * or starts voice input when it is empty. Any exception is printed and the touch falls through
     * unconsumed.
     */
    private fun searchTextViewOnTouchListeners() {
        searchTextView?.setOnTouchListener { _, event ->
            try {
                if (event.action == MotionEvent.ACTION_UP) {
                    // Example: with a right edge of 1000 and a 60-pixel drawable, a lift at an x
                    // of 940 or more counts as a tap on the icon.
                    if (event.rawX >= searchTextView!!.right - searchTextView!!.compoundDrawables[2].bounds.width()) {
                        if (searchTextView!!.text.length > 0) {
                            searchTextView?.setText("")
                            mIvSearchIcon!!.visibility =
                                if (checkReaderVoiceSearchEnable()) View.VISIBLE else View.GONE
                            ReaderSearchUtility.getInstance(this).removeAllSearch(readerAct!!)
                            searchTextView!!.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.reader_ic_search,
                                0,
                                0,
                                0
                            )
                        } else {
                            askSpeechInput()
                        }
                        // Consuming the event stops the EditText from also handling the tap as a
                        // cursor placement.
                        return@setOnTouchListener true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            false
        }
    }

    /**
     * Handles the keyboard's search key. It hides the keyboard and cursor, warns with a centred
     * toast if the box holds fewer than three characters, then either searches or clears the
     * highlights.
     */
    private fun searchTextViewOnEditorActionListener() {
        searchTextView!!.setOnEditorActionListener { searchView, actionId, keyEvent ->
            //Hiding Keyboard and giving search results
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                try {
                    UIUtil.hideSoftKeyboard(this)
                    // Removing focusability in touch mode keeps the keyboard down until the user
                    // taps the box again. The click listener then restores both settings.
                    searchTextView!!.isCursorVisible = false
                    searchTextView!!.isFocusableInTouchMode = false
                    if (searchView.text.length < 3) {
                        val toast = Toast.makeText(
                            readerAct,
                            AppUtil.getStringResourceByName(R.string.SEARCH_MIN_CHAR_ERROR),
                            Toast.LENGTH_LONG
                        )
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()

                    }
                    // Uses the lowercased searchString kept by the watcher, not the raw box text.
                    // Example: typing "Sea" searches for "sea", while "ab" shows the toast and
                    // takes the else branch.
                    if (searchString!!.length > 2) {
                        searchResults.clear()
                        startSearch(this)
                    } else {
                        // Stores the short query, removes any highlights, and hides both the
                        // result list and the no-results message.
                        AppConstants.readerSearchString = searchString
                        ReaderSearchUtility.getInstance(this).removeAllSearch(readerAct!!)
                        noSearchContentTextView!!.visibility = View.GONE;
                        searchRecyclerView!!.visibility = View.GONE;
                    }
                    return@setOnEditorActionListener true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Returning false for any other action lets the EditText handle it as usual.
            false
        }
    }

    private fun searchTextViewOnClickListeners() {
        searchTextView!!.setOnClickListener(View.OnClickListener { v -> //Show Cursor in search view
            searchTextView!!.isCursorVisible = true
            searchTextView!!.isFocusableInTouchMode = true
        })
        // The cancel button only hides the keyboard and closes the screen. The stored query stays
        // in AppConstants for the next visit.
        cancelButton!!.setOnClickListener(View.OnClickListener { v ->
            UIUtil.hideSoftKeyboard(this)
            finish()
        })
        mIvSearchIcon!!.setOnClickListener(View.OnClickListener { v -> askSpeechInput() })
        // Clearing the text fires the watcher, which removes the highlights. This listener also
        // hides the progress bar, which startSearch shows but never hides.
        mIvCancelIcon!!.setOnClickListener(View.OnClickListener { v ->
            searchTextView!!.setText("")
            mIvCancelIcon!!.visibility = View.INVISIBLE
            mIvSearchIcon!!.visibility = if (checkReaderVoiceSearchEnable()) View.VISIBLE else View.GONE
            mProgressBar!!.visibility = View.INVISIBLE
        })

        //search starts once the search string has more than 2 characters
        //because search is case insensitive the text is changed to lower case first
        searchString = searchTextView!!.text.toString().lowercase(Locale.getDefault())
        // Re-runs the search on each resume when the box already holds three or more characters,
        // such as a query restored from AppConstants.
        if (searchString!!.length > 2) {
            searchResults.clear()
            startSearch(this)
        }
    }

    private fun searchTextViewOnTextChangeListener() {
        // Removes the previous watcher before creating the new one, so repeated onResume calls
        // leave exactly one watcher attached.
        searchTextView!!.removeTextChangedListener(searchTextWatcher)
        searchTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // Lowercases with the default locale so matching ignores case; for example,
                // "Water" becomes "water". Each keystroke updates the stored global query.
                searchString = editable.toString().lowercase(Locale.getDefault())
                AppConstants.readerSearchString = searchString

                // A non-empty box shows the cancel icon and hides the microphone. An empty box
                // does the reverse.
                if (searchString!!.length > 0) {
                    mIvSearchIcon!!.visibility =
                        if (checkReaderVoiceSearchEnable()) View.INVISIBLE else View.GONE
                    mIvCancelIcon!!.visibility = View.VISIBLE
                    searchTextView!!.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.reader_ic_search,
                        0,
                        0,
                        0
                    )
                } else if (searchString!!.length == 0) {
                    mIvSearchIcon!!.visibility =
                        if (checkReaderVoiceSearchEnable()) View.VISIBLE else View.GONE
                    mIvCancelIcon!!.visibility = View.INVISIBLE
                    searchTextView!!.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.reader_ic_search,
                        0,
                        0,
                        0
                    )
                }
                // A search starts on every keystroke once the query reaches three characters.
                // Example: "abc" searches, while deleting back to "ab" clears the highlights and
                // hides the results.
                if (searchString!!.length > 2) {
                    searchResults.clear()
                    startSearch(this@ReaderSearchActivity)
                } else {
                    AppConstants.readerSearchString = this@ReaderSearchActivity.searchString
                    ReaderSearchUtility.getInstance(this@ReaderSearchActivity).removeAllSearch(readerAct!!)
                    noSearchContentTextView!!.visibility = View.GONE;
                    searchRecyclerView!!.visibility = View.GONE;
                }
            }
        }
        searchTextView!!.addTextChangedListener(searchTextWatcher)
    }

    /**
     * Method to initialise all the objects and set values for them
     */
    fun init() {
        multiTenancyReaderManager = TenantReaderManager.getInstance()
        supportActionBar!!.setHomeButtonEnabled(false) // disable the button
        supportActionBar!!.setDisplayHomeAsUpEnabled(false) // remove the left caret
        supportActionBar!!.setDisplayShowHomeEnabled(false) // remove the icon

        //finding element ID's in layout
        searchTextView = findViewById(R.id.search)
        noSearchContentTextView = findViewById(R.id.noSearchContentTextView)
        searchRecyclerView = findViewById(R.id.searchRecyclerView)
        cancelButton = findViewById(R.id.cancelButton)
        toolbar = findViewById(R.id.toolbar)
        mIvSearchIcon = findViewById(R.id.search_icon)
        mIvCancelIcon = findViewById(R.id.cancel_icon)

        //setting text to layouts
        mProgressBar = findViewById(R.id.progress_bar)
        // When the tenant themes the toolbar, the cancel text takes the theme colour instead of
        // the layout default.
        if (TenantUIManager.getInstance().isToolbarApplyTheme) {
            cancelButton!!.setTextColor(ContextCompat.getColor(this, R.color.temporarytheme))
        }
        searchTextView!!.hint = AppUtil.getStringResourceByName(R.string.READER_SEARCH_BAR_PLACEHOLDER_TEXT)
        cancelButton!!.text = AppUtil.getStringResourceByName(R.string.CANCEL_NOTE_BUTTON_TEXT)
        noSearchContentTextView!!.text =
            AppUtil.getStringResourceByName(R.string.READER_SEARCH_NO_RESULTS_FOUND_TEXT)
        try {
            // After a 1000 ms delay, the runnable inspects the toolbar's first two children. A
            // title text view sends a focused accessibility event, and an image button gets the
            // back-button content description.
            val task = Runnable {
                val firstView = toolbar!!.getChildAt(0)
                val secondView = toolbar!!.getChildAt(1)
                if (firstView is AppCompatTextView) {
                    firstView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                } else if (firstView is AppCompatImageButton) {
                    firstView.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT))
                }
                if (secondView is AppCompatTextView) {
                    secondView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                } else if (secondView is AppCompatImageButton) {
                    secondView.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT))
                }
            }
            toolbar!!.postDelayed(task, 1000)
            mIvSearchIcon!!.contentDescription =
                AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_SEARCH_BY_VOICE)
            mIvCancelIcon!!.contentDescription =
                AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_CLEAR_TEXT)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // The toolbar colour comes from the theme's "Header" entry. A missing entry or an
            // unparsable colour string throws, is caught, and leaves the layout background
            // unchanged.
            val backgroundColorName = ReaderThemeParser.themeDict["Header"]!!
                .backgroundColor.normalColor
            toolbar!!.background =
                ColorDrawable(Color.parseColor(backgroundColorName))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Focuses the box and asks for the keyboard, so the user can type as soon as the screen
        // opens.
        searchTextView!!.setFocusable(true)
        searchTextView!!.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        val searchStr: String = AppConstants.readerSearchString
        if (searchStr.length > 0) {
            // Fills in the last query before onResume adds the text watcher, so this setText does
            // not start a search by itself.
            searchTextView!!.setText(AppConstants.readerSearchString)
            searchTextView!!.setSelection(AppConstants.readerSearchString!!.length)
        }
    }

    /**
     * Handler for search result messages; it does not act on any message
     */
    var searchResultArrayHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(inputMessage: Message) {
        }
    }
    /**
     * Registered in a property initializer so registration happens while the activity is being
     * constructed, which the activity-result API requires. Only the first recognised phrase is
     * used, and a blank one is ignored.
     */
    private var speechInputLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            // There are no request codes
            val resultSet = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (resultSet != null) {
                if (resultSet.size > 0) {
                    val spokenText = resultSet[0]
                    if (!TextUtils.isEmpty(spokenText)) {
                        // Setting the text fires the watcher, so a spoken phrase of three or more
                        // characters starts a search just as typing would.
                        searchTextView?.setText(spokenText)
                    }
                }
            }
        }
    }

    /**
     * These views live in the companion object, so they persist across activity instances until
     * init() binds new ones. startSearch relies on them rather than on its argument's fields.
     */
    companion object {
        var searchTextView //search view
                : EditText? = null
        var mProgressBar: ProgressBar? = null
        /**
         * Shows the progress bar, asks ReaderSearchUtility to filter results, then highlights the
         * trimmed query on the page. Any exception, including a null searchString, is printed and
         * the search is dropped.
         */
        fun startSearch(readerSearchAct: ReaderSearchActivity) {
            try {
                mProgressBar?.visibility = View.VISIBLE
                ReaderSearchUtility.getInstance(readerSearchAct).filterSearchResults()
                ReaderSearchUtility.getInstance(readerSearchAct)
                    .showSearchOnPage(readerSearchAct, readerSearchAct.searchString!!.trim().toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handler that highlights the search results on the current page once the search is done
     */
    var highlightSearchResultOnPageHandler: Handler =
        object : Handler(Looper.getMainLooper()) {
            // Runs on the main looper, so the highlighting and the visibility change happen on the
            // UI thread whichever thread sends the message.
            override fun handleMessage(inputMessage: Message) {
                //highlighting the searched string on screen
                setSearchResultsOnCurrentPage()
                searchRecyclerView?.setVisibility(View.VISIBLE)
            }
        }

    /**
     * Highlights only when the query is non-null and not blank after trimming. The ignore-case
     * comparison with an empty string acts as a blankness check.
     */
    fun setSearchResultsOnCurrentPage() {
        if (searchString != null) {
            if (!searchString?.trim().equals("", true)) {
                ReaderSearchUtility.getInstance(this@ReaderSearchActivity)
                    .showSearchOnPage(this@ReaderSearchActivity, searchString!!.trim().toString())
            }
        }
    }

    /**
     * Asks for free-form speech with an en-IN language tag and a fixed prompt. If no recogniser
     * can handle the intent, launch throws ActivityNotFoundException, which is printed and
     * otherwise ignored.
     */
    private fun askSpeechInput() {
        val speechIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        speechIntent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale("en", "IN").toLanguageTag())
        speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Listening...")
        try {
            speechInputLauncher.launch(speechIntent)
        } catch (a: ActivityNotFoundException) {
            a.printStackTrace()
        }
    }

    /**
     * Required by ReaderSearchFragment.Callback; this activity does nothing with the notification
     * count.
     */
    override fun callBackNotificationCount(nCOUNT: Int) {}
    /**
     * Reads the tenant flag on every call, so the icon visibility always follows the manager's
     * current value.
     */
    fun checkReaderVoiceSearchEnable(): Boolean {
        return multiTenancyReaderManager!!.isReaderVoiceSearchEnable
    }
}
