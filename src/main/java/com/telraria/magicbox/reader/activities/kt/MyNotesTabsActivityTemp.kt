/*
 * Shows the reader's My Notes screen: a row of tab buttons built at runtime above a list that
 * ReaderMenuHelper1 fills for the chosen tab. The tabs are bookmarks, highlights and notes, plus a
 * fourth collaboration tab when four things hold: the book is not reflowable, collaboration is
 * visible, the device is not portrait-only and the user is a learner or teacher. onCreate must
 * call init first, because init fetches the ReaderLaunchActivity instance and the views that every
 * later step uses with !!. Tab taps go through onClick, which restyles every tab, stores the tab
 * in currentButton and loads its data. The date and page-number toggles change the companion's
 * sorting and reload the current tab through callTab. Views, buttons and sort state live in the
 * companion object, so they can be reached without an instance reference.
 */
package com.telraria.magicbox.reader.activities.kt

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.managers.LoginDetailsManager
import com.telraria.magicbox.authentication.managers.TenantSettingsManager
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.databinding.ActivityScrollableTabs1Binding
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.adapters.kt.NucleiListAdapter
import com.telraria.magicbox.reader.theme.ReaderThemeParser
import com.telraria.magicbox.reader.theme.ThemeItem

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import me.anwarshahriar.calligrapher.Calligrapher

/**
 * Hosts the tab screen and is the click listener for every generated tab button, telling them
 * apart by the view id that init gives each one.
 */
class MyNotesTabsActivityTemp : BaseActivity(), View.OnClickListener {
    /**
     * Index of the last tapped tab; callTab reads it to choose which list to reload, and 3 (the
     * collaboration tab) matches no reload branch there.
     */
    var currentButton = 0
    /**
     * The running reader, read from ReaderLaunchActivity's static field in init; every method
     * dereferences it with !!, so calling anything before init throws.
     */
    private var readerAct: ReaderLaunchActivity? = null
    /**
     * Each toggle flips its own flag on every tap, so taps alternate between two sort orders. The
     * flags are independent: tapping date, then page number, then date again takes the date toggle
     * to its second state (sorting 1), not back to its first.
     */
    private var isClickableDate = true
    private var isClickablePageNumber = true
    /**
     * Tab titles in display order; init appends to it, and each title's position becomes its
     * button's index and view id.
     */
    var tabs = ArrayList<String>()
    private lateinit var binding: ActivityScrollableTabs1Binding

    /**
     * Builds the screen in a fixed order: layout and toolbar first, then init to collect views and
     * build the tab buttons, then the adapter and the first tab styling, which index into
     * dynamicButtons and so need init to have run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityScrollableTabs1Binding.inflate(layoutInflater)
        setContentView(binding.layout)

        Calligrapher(this).setFont(this, AppConstants.fontPath, true)
        this.setupToolbar(AppUtil.getStringResourceByName(R.string.TITLE_ACTIVITY_MY_NOTES), true)
        val toolbar: Toolbar = findViewById(R.id.toolbar)

        try {

            // The toolbar's children are reached by position: child 1 is cast to the title text
            // view and child 0 to the navigation button. If the layout puts them elsewhere, the
            // cast throws and the catch only logs, so the title announcement and the back hint are
            // not set.
            val titleView = toolbar.getChildAt(1) as AppCompatTextView

            // announce the toolbar title to accessibility services once, after one second
            titleView.postDelayed({
                titleView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }, 1000)

            val accessibilityButton = toolbar.getChildAt(0) as AppCompatImageButton

            accessibilityButton.setContentDescription(
                AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Colors the toolbar from the theme's Header entry when a theme map is loaded, otherwise
        // with R.color.temporarytheme. A missing Header entry, a null color or a string
        // Color.parseColor rejects throws, and the catch applies the same fallback color.
        try {
            if (ReaderThemeParser.themeDict != null) {
                toolbar.background = ColorDrawable(
                    Color.parseColor(
                        ReaderThemeParser.themeDict!!["Header"]?.backgroundColor!!.normalColor
                    )
                )
            }
            if (ReaderThemeParser.themeDict == null) {
                toolbar.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.temporarytheme
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.temporarytheme))
        }

        // init must run before the next lines: it sets readerAct and listView, which the adapter
        // and the listener below use with !!.
        init()
        myNotesListViewAdapter = MyNotesListViewAdapter1(readerAct!!)
        myNotesListViewAdapter?.notifyDataSetChanged()
        listView!!.adapter = myNotesListViewAdapter

        // A row tap passes the row position and the reader to ReaderMenuHelper1; the parent, view
        // and id arguments are not used.
        listView!!.setOnItemClickListener { parent, view, position, id ->
            ReaderMenuHelper1.onMenuItemSelect(readerAct!!, position)
        }

        // First tab styling: the bookmarks button gets true and the others false, matching the
        // bookmarks data that init loaded. Each call passes the button's index and that index plus
        // one.
        readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
            true,
            dynamicButtons!![0],
            0,
            1,
            true
        )
        readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
            true,
            dynamicButtons!![1],
            1,
            2,
            false
        )
        readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
            true,
            dynamicButtons!![2],
            2,
            3,
            false
        )


        // This condition must stay the same as the one in init that adds the fourth tab.
        // dynamicButtons has an element at index 3 only when that tab was created, so if the two
        // conditions drift apart, dynamicButtons!![3] is out of range.
        if (!readerAct!!.isReflowable &&
            TenantSettingsManager.getInstance().isCollaborationVisible &&
            !MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only) &&
            (LoginDetailsManager.isStudent() ||
                    LoginDetailsManager.isIndividualLearner() ||
                    LoginDetailsManager.isTeacher() ||
                    LoginDetailsManager.isIndividualTeacher())
        ) {
            readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
                true,
                dynamicButtons!![3],
                3,
                4,
                false
            )
        }

        // date and page number functionality
        binding.toggleButtonDate.setOnClickListener {
            // Marks that the coming refresh came from a sort toggle and not a tab tap; every tab
            // tap sets it back to true.
            isClickableFromHeaderTab = false
            // The date toggle takes over, so the page-number arrow is removed and that toggle is
            // described as unselected.
            binding.toggleButtonPageNumber.setCompoundDrawables(null, null, null, null)
            binding.toggleButtonDate.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_arrow_up,
                0,
                0,
                0
            )
            // trimIndent drops the first and last blank lines and the shared indent, so the
            // description is the resource strings joined by line breaks, the same form the
            // page-number listener builds by concatenating "\n".
            binding.toggleButtonPageNumber.contentDescription = """
                            ${AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_UNSELECTED)}
                            ${AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_PAGE_NO_LABEL)}
                            """.trimIndent()
            // With the flag set, the list switches to sorting 2 with an up arrow and the newest
            // label; on the next tap the flag is clear and it switches to sorting 1 with a down
            // arrow and the oldest label. The companion's sorting starts at 2, so the first date
            // tap picks the starting order again.
            if (isClickableDate) {
                isClickableDate = false
                // sorting is assigned before callTab, so the new value is already in the companion
                // when the current tab reloads.
                sorting = 2
                callTab()
                binding.toggleButtonDate.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_arrow_up, 0, 0, 0
                )
                // Both branches style date as on and page number as off, so after any date tap the
                // two toggles are in the same on/off pair.
                binding.toggleButtonDate.setBackgroundResource(R.drawable.ic_name1_on)
                binding.toggleButtonDate.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.white
                    )
                )

                binding.toggleButtonPageNumber.setBackgroundResource(R.drawable.ic_name1_off)
                binding.toggleButtonPageNumber.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorToggleButtonOff
                    )
                )
                binding.toggleButtonDate.contentDescription = """
                                    ${AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_SELECTED)}
                                    ${AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_DATE_LABEL)}
                                    ${AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_DATE_NEWEST_LABEL)}
                                    """.trimIndent()
            } else {
                isClickableDate = true
                sorting = 1
                callTab()
                binding.toggleButtonDate.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_arrow_down,
                    0,
                    0,
                    0
                )
                binding.toggleButtonDate.setBackgroundResource(R.drawable.ic_name1_on)
                binding.toggleButtonDate.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.white
                    )
                )

                binding.toggleButtonPageNumber.setBackgroundResource(R.drawable.ic_name1_off)
                binding.toggleButtonPageNumber.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorToggleButtonOff
                    )
                )

                binding.toggleButtonDate.contentDescription = """
                                    ${AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_SELECTED)}
                                    ${AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_DATE_LABEL)}
                                    ${AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_DATE_OLDEST_LABEL)}
                                    """.trimIndent()
            }
        }
        // Page-number counterpart of the date listener: alternate taps give sorting 4 with an up
        // arrow and the descending label, then sorting 3 with a down arrow and the ascending
        // label.
        binding.toggleButtonPageNumber.setOnClickListener {
            isClickableFromHeaderTab = false
            binding.toggleButtonPageNumber.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_arrow_up,
                0,
                0,
                0
            )
            // Removes the date arrow and describes the date toggle as unselected, since page
            // number is now the active sort.
            binding.toggleButtonDate.setCompoundDrawables(null, null, null, null)
            binding.toggleButtonDate.contentDescription =
                AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_UNSELECTED)+
                        "\n"+ AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_DATE_LABEL)
            if (isClickablePageNumber) {
                isClickablePageNumber = false
                sorting = 4
                callTab()
                binding.toggleButtonPageNumber.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_arrow_up,
                    0,
                    0,
                    0
                )
                binding.toggleButtonDate.setBackgroundResource(R.drawable.ic_name1_off)
                binding.toggleButtonDate.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorToggleButtonOff
                    )
                )

                binding.toggleButtonPageNumber.setBackgroundResource(R.drawable.ic_name1_on)
                binding.toggleButtonPageNumber.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.white
                    )
                )

                binding.toggleButtonPageNumber.contentDescription =
                    AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_SELECTED)+
                            "\n"+ AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_PAGE_NO_LABEL)+
                            "\n"+ AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_PAGE_NO_DSC_LABEL)
            } else {
                sorting = 3
                isClickablePageNumber = true
                callTab()
                binding.toggleButtonPageNumber.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_arrow_down,
                    0,
                    0,
                    0
                )
                binding.toggleButtonDate.setBackgroundResource(R.drawable.ic_name1_off)
                binding.toggleButtonDate.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorToggleButtonOff
                    )
                )
                binding.toggleButtonPageNumber.setBackgroundResource(R.drawable.ic_name1_on)
                binding.toggleButtonPageNumber.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.white
                    )
                )

                binding.toggleButtonPageNumber.contentDescription =
                    AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_SELECTED)+
                           "\n"+ AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_PAGE_NO_LABEL)+
                                    "\n"+ AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_PAGE_NO_ASC_LABEL)
            }
        }
    }

    /**
     * Clears the shared view references only while they still point at this instance. If a newer
     * instance has already run init and replaced them, clearing here would leave that instance
     * without its views. sorting, isClickableFromHeaderTab and the two adapters are not touched
     * and keep their values.
     */
    override fun onDestroy() {
        if (activity === this) {
            activity = null
            listView = null
            mToggleLayout = null
            textView = null
            dynamicButtons = null
        }
        super.onDestroy()
    }

    /**
     * Reloads the list for the tab in currentButton after a sort change. Tab 3 matches no branch
     * and is not reloaded; the sort toggles are hidden on that tab anyway.
     */
    fun callTab() {

        if (currentButton == 0) {
            ReaderMenuHelper1.setBookmarksOption(readerAct!!)

        }
        if (currentButton == 1) {
            ReaderMenuHelper1.setHighlightOption(readerAct!!)

        }

        if (currentButton == 2) {
            ReaderMenuHelper1.setNotesOption(readerAct!!)
        }
    }

    /**
     * Sets up shared state and views for this instance and builds one button per tab. It registers
     * this instance in the companion first and reads the reader from
     * ReaderLaunchActivity.readerLaunchActivity, throwing if that is null. onCreate calls it once;
     * a second call would append the titles to tabs again.
     */
    fun init() {
        activity = this
        readerAct = ReaderLaunchActivity.readerLaunchActivity
        mToggleLayout = findViewById<RelativeLayout>(R.id.layout_toggle_buttons)
        // Reflowable books hide the sort toggles, here and again on every tab tap.
        if (readerAct!!.isReflowable) {
            mToggleLayout!!.visibility = View.GONE
        }

        // The starting state matches the companion's default sorting of 2: date is described as
        // selected and newest, and page number as unselected with no arrow.
        binding.toggleButtonPageNumber.setCompoundDrawables(null, null, null, null)
        binding.toggleButtonDate.contentDescription =
            AppUtil.getStringResourceByName(
                R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_SELECTED
            ) + "\n" +
                    AppUtil.getStringResourceByName(
                        R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_DATE_LABEL
                    ) + "\n" + AppUtil.getStringResourceByName(
                R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_DATE_NEWEST_LABEL
            )

        binding.toggleButtonPageNumber.contentDescription =
            AppUtil.getStringResourceByName(
                R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_UNSELECTED
            ) + "\n" +
                    AppUtil.getStringResourceByName(
                        R.string.ACCESSIBILITY_READER_MY_NOTES_SORT_BY_PAGE_NO_LABEL
                    )
        binding.toggleButtonDate.text =
            AppUtil.getStringResourceByName(R.string.NOTES_SORTING_BY_DATE_DISABLED_TEXT)
        binding.toggleButtonPageNumber.text =
            AppUtil.getStringResourceByName(R.string.NOTES_SORTING_BY_PAGE_NUMBER_DISABLED_TEXT)

        textView = findViewById(R.id.textView)

        listView = findViewById(R.id.viewpager)

        textView!!.text =
            AppUtil.getStringResourceByName(R.string.MENU_ACCOUNT_OPTION_ACTIVITY_TEXT)

        tabs.add(AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_CONTENT_DESCRIPTION_BOOKMARKS_TEXT))
        tabs.add(AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_CONTENT_DESCRIPTION_HIGHLIGHTS_TEXT))
        tabs.add(AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_CONTENT_DESCRIPTION_NOTES_TEXT))
        // Same four-part condition as in onCreate and onClick. For example, a reflowable book
        // gives tabs a size of 3, so dynamicButtons holds only indices 0 to 2.
        if (!readerAct!!.isReflowable &&
            TenantSettingsManager.getInstance().isCollaborationVisible &&
            !MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only) &&
            (LoginDetailsManager.isStudent() ||
                    LoginDetailsManager.isIndividualLearner() ||
                    LoginDetailsManager.isTeacher() ||
                    LoginDetailsManager.isIndividualTeacher())
        ) {
            tabs.add(
                AppUtil.getStringResourceByName(R.string.READER_FEATURE_OPTION_COLLABORATIONS_TEXT)
            )
        }
        val size = tabs.size
        // Every slot gets a Button here and is then replaced in the loop below, so once init
        // returns the array holds only the loop's buttons.
        dynamicButtons = Array<Button?>(size) { Button(this) }
        val mainLayout: LinearLayout = findViewById(R.id.tabs)
        val params: LinearLayout.LayoutParams
        // The tab row uses the Header background. A null theme map or entry makes themeItem null,
        // the !! throws, and the catch paints the row with temporarytheme.
        val themeItem: ThemeItem? =
            ReaderThemeParser.themeDict?.get("Header")
        try {
            mainLayout.background = ColorDrawable(
                Color.parseColor(themeItem!!.backgroundColor.normalColor)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.temporarytheme))
        }
        // One layout params object is shared by every button, and each button is sized to wrap its
        // text.
        params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // size is at least 3, because three titles are always added above.
        if (size > 0) {
            for (i in 0 until size) {
                dynamicButtons!![i] = Button(this)
                dynamicButtons!![i]!!.text = tabs[i]
                // The view id is the tab index, and onClick matches it against 0 to 3; these small
                // ids are set directly, not generated.
                dynamicButtons!![i]!!.id = i
                try {
                    // Text color comes from the Reader_Header_Bookmark_Tabbar theme entry. Any
                    // exception, such as a missing theme map or entry or a color that cannot be
                    // parsed, falls back to white.
                    val textColorItem: ThemeItem? =
                        ReaderThemeParser.themeDict["Reader_Header_Bookmark_Tabbar"]
                    dynamicButtons!![i]!!.setTextColor(
                        Color.parseColor(
                            textColorItem!!.textColor.normalColor
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    dynamicButtons!![i]!!.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.colorWhite
                        )
                    )
                }
                // textSize is in sp but setPadding is in pixels, so the 50-pixel side padding
                // looks narrower on denser screens.
                dynamicButtons!![i]!!.textSize = 15f
                dynamicButtons!![i]!!.setPadding(50, 0, 50, 0)
                dynamicButtons!![i]!!.setBackgroundColor(Color.TRANSPARENT)
                dynamicButtons!![i]!!.setOnClickListener(this)
                dynamicButtons!![i]!!.layoutParams = params
                mainLayout.addView(dynamicButtons!![i])
            }
        }
        // Loads bookmarks as the starting tab, matching currentButton's starting value of 0.
        ReaderMenuHelper1.setBookmarksOption(readerAct!!)
    }

    /**
     * Routes a tab tap by the button's view id. Each case restyles every tab, with true only for
     * the tapped one, sets isClickableFromHeaderTab, records the tab in
     * readerAct.currentMenuOption and currentButton, and then loads that tab's data. A null view
     * throws at the !!.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            // Bookmarks: the sort toggles show unless the book is reflowable, and the menu option
            // is 1; highlights and notes below use 2 and 3.
            0 -> {
                if (readerAct!!.isReflowable) {
                    mToggleLayout!!.visibility = View.GONE
                } else {
                    mToggleLayout!!.visibility = View.VISIBLE
                }
                readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
                    true,
                    dynamicButtons!![0],
                    0,
                    1,
                    true
                )
                readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
                    true,
                    dynamicButtons!![1],
                    1,
                    2,
                    false
                )
                readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
                    true,
                    dynamicButtons!![2],
                    2,
                    3,
                    false
                )

                // Same condition that decided whether init created index 3; dynamicButtons!![3] is
                // reached only when it holds.
                if (!readerAct!!.isReflowable &&
                    TenantSettingsManager.getInstance().isCollaborationVisible &&
                    !MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only) &&
                    (LoginDetailsManager.isStudent() ||
                            LoginDetailsManager.isIndividualLearner() ||
                            LoginDetailsManager.isTeacher() ||
                            LoginDetailsManager.isIndividualTeacher())
                ) {
                    readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
                        true,
                        dynamicButtons!![3],
                        3,
                        4,
                        false
                    )
                }
                isClickableFromHeaderTab = true
                readerAct!!.currentMenuOption = 1
                currentButton = 0
                ReaderMenuHelper1.setBookmarksOption(readerAct!!)
            }

            1 -> {
                if (readerAct!!.isReflowable) {
                    mToggleLayout!!.visibility = View.GONE
                } else {
                    mToggleLayout!!.visibility = View.VISIBLE
                }
                readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
                    true,
                    dynamicButtons!![0],
                    0,
                    1,
                    false
                )
                readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
                    true,
                    dynamicButtons!![1],
                    1,
                    2,
                    true
                )
                readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
                    true,
                    dynamicButtons!![2],
                    2,
                    3,
                    false
                )

                if (!readerAct!!.isReflowable &&
                    TenantSettingsManager.getInstance().isCollaborationVisible &&
                    !MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only) &&
                    (LoginDetailsManager.isStudent() ||
                            LoginDetailsManager.isIndividualLearner() ||
                            LoginDetailsManager.isTeacher() ||
                            LoginDetailsManager.isIndividualTeacher())
                ) {
                    readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
                        true,
                        dynamicButtons!![3],
                        3,
                        4,
                        false
                    )
                }
                isClickableFromHeaderTab = true
                readerAct!!.currentMenuOption = 2
                currentButton = 1
                ReaderMenuHelper1.setHighlightOption(readerAct!!)
            }

            2 -> {
                if (readerAct!!.isReflowable) {
                    mToggleLayout!!.visibility = View.GONE
                } else {
                    mToggleLayout!!.visibility = View.VISIBLE
                }
                readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
                    true,
                    dynamicButtons!![0],
                    0,
                    1,
                    false
                )
                readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
                    true,
                    dynamicButtons!![1],
                    1,
                    2,
                    false
                )
                readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
                    true,
                    dynamicButtons!![2],
                    2,
                    3,
                    true
                )

                if (!readerAct!!.isReflowable &&
                    TenantSettingsManager.getInstance().isCollaborationVisible &&
                    !MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only) &&
                    (LoginDetailsManager.isStudent() ||
                            LoginDetailsManager.isIndividualLearner() ||
                            LoginDetailsManager.isTeacher() ||
                            LoginDetailsManager.isIndividualTeacher())
                ) {
                    readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
                        true,
                        dynamicButtons!![3],
                        3,
                        4,
                        false
                    )
                }
                isClickableFromHeaderTab = true
                readerAct!!.currentMenuOption = 3
                currentButton = 2
                ReaderMenuHelper1.setNotesOption(readerAct!!)
            }

            // Collaboration tab: the sort toggles are always hidden, currentMenuOption is set to 3
            // (the value the notes tab also sets), currentButton becomes 3, and setNucleiOption
            // fills the list.
            3 -> {
                mToggleLayout!!.visibility = View.GONE
                readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
                    true,
                    dynamicButtons!![0],
                    0,
                    1,
                    false
                )
                readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
                    true,
                    dynamicButtons!![1],
                    1,
                    2,
                    false
                )
                readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
                    true,
                    dynamicButtons!![2],
                    2,
                    3,
                    false
                )
                if (!readerAct!!.isReflowable &&
                    TenantSettingsManager.getInstance().isCollaborationVisible &&
                    !MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only) &&
                    (LoginDetailsManager.isStudent() ||
                            LoginDetailsManager.isIndividualLearner() ||
                            LoginDetailsManager.isTeacher() ||
                            LoginDetailsManager.isIndividualTeacher())
                ) {
                    readerAct!!.readerThemeParser.setUpReaderHeaderTabBarMyNotesThemeForState(
                        true,
                        dynamicButtons!![3],
                        3,
                        4,
                        true
                    )
                }

                isClickableFromHeaderTab = true
                readerAct!!.currentMenuOption = 3
                currentButton = 3
                ReaderMenuHelper1.setNucleiOption(readerAct!!)
            }
        }
    }

    /**
     * Class-level state shared by all instances. init overwrites activity, listView,
     * mToggleLayout, textView and dynamicButtons each time an instance is created; its onDestroy
     * clears them.
     */
    companion object {
        /**
         * One button per tab, where the index equals both the tab position and the view id; init
         * replaces it and the matching onDestroy clears it.
         */
        var dynamicButtons: Array<Button?>? = null
        /**
         * True after a tab tap and false after a sort toggle tap; starts as false.
         */
        var isClickableFromHeaderTab = false
        /**
         * Sort order set by the toggles, judged by the labels each branch applies: 2 is date
         * newest, 1 date oldest, 4 page number descending and 3 page number ascending. onDestroy
         * does not reset it, so a later instance starts with whatever the last toggle left.
         */
        var sorting = 2
        var activity: MyNotesTabsActivityTemp? = null
        var listView: ListView? = null
        var mToggleLayout: RelativeLayout? = null
        var textView: TextView? = null
        /**
         * Created in onCreate from the reader instance and attached to listView.
         */
        var myNotesListViewAdapter: MyNotesListViewAdapter1? = null
        var nucleiViewAdapter: NucleiListAdapter? = null
    }
}
