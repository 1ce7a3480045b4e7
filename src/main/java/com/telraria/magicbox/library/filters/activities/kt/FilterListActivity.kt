/*
 * Shows the library's sort and filter screen and hands the choices back to the library list. On
 * creation it reads the filter categories from AppUtil.getDataFromJSON, builds a per-category map
 * of filter ids that starts all false, and then sets to true the ones matching the user's saved
 * product filters. The chosen category is shown in a FilterDetailFragment, beside the list in
 * two-pane mode. Edits go into companion-object maps and local fields, and are copied into
 * AppConstants only by onApplyClick, which also counts and persists the applied filters, sorts the
 * books and returns RESULT_OK. Back returns RESULT_CANCELED, and Clear All returns result code 2.
 */
package com.telraria.magicbox.library.filters.activities.kt

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.managers.LoginDetailsManager
import com.telraria.magicbox.authentication.managers.TenantSettingsManager
import com.telraria.magicbox.authentication.model.GetUserProductFilterResponse
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.constants.DBConstants
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.library.filters.adapters.kt.FilterDetailFragmentAdapter
import com.telraria.magicbox.library.filters.fragments.kt.FilterDetailFragment
import com.telraria.magicbox.library.filters.fragments.kt.FilterListFragment
import com.telraria.magicbox.library.filters.model.kt.FilterResponse
import com.telraria.magicbox.library.fragments.LibraryFragment
import com.telraria.magicbox.library.sort.kt.SortingUtils

import me.anwarshahriar.calligrapher.Calligrapher

/**
 * Receives category clicks from FilterListFragment through its Callbacks, and clicks on its own
 * buttons through View.OnClickListener, so a single onClick serves every button.
 */
class FilterListActivity : BaseActivity(), FilterListFragment.Callbacks, View.OnClickListener{
    var clearFiltersListTemp = java.util.HashMap<Int, java.util.HashMap<Int, Boolean>>()
    /**
     * Filter categories from the bundled JSON. Position i here matches key i in
     * selectedFiltersList, and the initialisation code depends on that pairing.
     */
    lateinit var contentFiltersList : ArrayList<FilterResponse.InnerObjects.ContentFilterList>
    /**
     * Starts from the global sort code and is changed only by the sort buttons. It is written back
     * to AppConstants.SORTING only in onApplyClick, so leaving by back or Clear All keeps the old
     * sort.
     */
    private var selectedSorting = AppConstants.SORTING
    lateinit var applyFilterButton: Button
    lateinit var clearAllButton: Button
    /**
     * Becomes true only when the layout holds item_detail_container. onItemSelected ignores clicks
     * while it is false.
     */
    private var mTwoPane: Boolean = false
    private lateinit var mCustomFilterLayout: LinearLayout
    private lateinit var titleAuthorSwitch: SwitchCompat
    private lateinit var  textSortBy:TextView
    private lateinit var  textFilterBy : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_list)
        val calligraph = Calligrapher(this)
        calligraph.setFont(this, AppConstants.fontPath, true)
        setupToolbar(AppUtil.getStringResourceByName(R.string.LIBRARY_FILTERS_LABEL), true)

        // Read before init() because both the switch listener and the title key depend on it. A
        // missing extra gives null, and String?.equals("Explore", ignoreCase = true) returns false
        // for null, so such launches are handled like non-Explore screens.
        FromWhichFragmentToCallFilterListActivity = intent.getStringExtra("fragment")
        init()
        // displayDataMap is a working copy of the global map. init() has just written the current
        // showTitle into the global map, so the copy already holds it.
        displayDataMap.clear()
        displayDataMap.putAll(AppConstants.displayMainDataMap)
        // Seeds the adapter's resource type from the global value. onApplyClick copies it back.
        FilterDetailFragmentAdapter.resource_type = AppConstants.RESOURCE
        val loginDetails = PersistenceManager.getLoginDetails()
        MagicBoxApp.loginDetails.setLoginDetails(loginDetails)
        // Rebuilds the companion selection map from the JSON categories and the saved user filters
        // on every launch, which drops any unapplied edits from an earlier visit.
        initializeChildFilterListData()
        // If the detail container view is present, the activity is in two-pane mode.
        try {
            // In single-pane layouts findViewById returns null and this block is skipped. A failed
            // cast is caught and only printed.
            if (findViewById<View>(R.id.item_detail_container) != null) {
                mTwoPane = true
                // In two-pane mode, list items should be given the 'activated' state when
                // touched.
                (supportFragmentManager
                        .findFragmentById(R.id.item_list) as FilterListFragment).setActivateOnItemClick(
                        true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Opens the detail pane on the "Download Status" category, whichever pane mode is active.
        val bundle = Bundle()
        bundle.putString("filter_key_item", "Download Status")
        val fragment = FilterDetailFragment()
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction()
                .replace(R.id.item_detail_container, fragment)
                .commit()

    }

    /**
     * Callback method from [FilterListFragment.Callbacks]
     * indicating that the item with the given ID was selected.
     */
    override fun onItemSelected(id: String?) {
        // In single-pane mode the selection does nothing here.
        if (mTwoPane) {
            // In two-pane mode, show the detail view in this activity by
            // replacing the detail fragment using a fragment transaction.
            val bundle = Bundle()
            bundle.putString("filter_key_item", id)
            val fragment = FilterDetailFragment()
            fragment.arguments = bundle

            supportFragmentManager.beginTransaction()
                    .replace(R.id.item_detail_container, fragment)
                    .commit()

        }
    }

    fun init() {
        // The portrait lock depends on a boolean resource, so it can differ by device
        // configuration.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        applyFilterButton = findViewById(R.id.buttonApplyFilter)
        clearAllButton = findViewById(R.id.buttonClearAll)
        applyFilterButton.text = AppUtil.getStringResourceByName(R.string.FILTER_SCREEN_APPLY_DISPLAY)
        clearAllButton.text = AppUtil.getStringResourceByName(R.string.LIBRARY_CLEAR_ALL_FILTER_LABEL)
        applyFilterButton.setTextColor(ContextCompat.getColor(this,R.color.filter_apply_button_text))
        applyFilterButton.setBackgroundColor(ContextCompat.getColor(this,R.color.filter_apply_button_bg))
        clearAllButton.setTextColor(ContextCompat.getColor(this,R.color.clear_all_text_color))

        mCustomFilterLayout = findViewById(R.id.ll_custom_filter)
        this.titleAuthorSwitch = this.findViewById(R.id.titleAuthorSwitch)
        this.titleAuthorSwitch.setTextColor(ContextCompat.getColor(this,R.color.colorShowTitle))
        this.titleAuthorSwitch.text = AppUtil.getStringResourceByName(R.string.TITLE_AND_AUTHOR_NAME_TEXT)
        // The switch starts from the global showTitle flag.
        this.titleAuthorSwitch.isChecked = AppConstants.showTitle
        // The flag changes at once, not on apply, and the library list is redrawn right away, so
        // the change stays even if the screen is left with back. displayDataMap is updated only
        // when the key already exists, so no new key is added.
        this.titleAuthorSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                AppConstants.showTitle = true
            } else {
                AppConstants.showTitle = false
            }
            // Explore stores the title state at key 0 and other screens at key 2. For example, a
            // launch from "explore" uses key 0, and a null extra uses key 2.
            val titleKey = if (FromWhichFragmentToCallFilterListActivity.equals("Explore", ignoreCase = true)) 0 else 2
            if (displayDataMap.containsKey(titleKey)) {
                displayDataMap[titleKey] = isChecked
            }
            LibraryFragment.recyclerView.adapter!!.notifyDataSetChanged()
        }
        textSortBy=findViewById(R.id.text_sort_by)
        textSortBy.text = AppUtil.getStringResourceByName(R.string.FILTER_SORT_BY_HEADER_TEXT)
        textFilterBy = findViewById(R.id.text_filter_by)
        textFilterBy.text = AppUtil.getStringResourceByName(R.string.FILTER_FILTER_BY_HEADER_TEXT)
        clearAllButton.text = AppUtil.getStringResourceByName(R.string.LIBRARY_CLEAR_ALL_FILTER_LABEL)
        applyFilterButton.setOnClickListener(this)
        clearAllButton.setOnClickListener(this)
        // The sort radio buttons are looked up, labelled and wired only when the tenant allows
        // custom filters. Otherwise their row is hidden.
        if (TenantSettingsManager.getInstance().isCustomFilterVisible) {
            mCustomFilterLayout.visibility = View.VISIBLE
            mTitleButton = findViewById(R.id.lib_bar_sort_title)
            mAuthorButton = findViewById(R.id.lib_bar_sort_author)
            mRecentButton = findViewById(R.id.lib_bar_sort_time)
            mRecentButton.text = AppUtil.getStringResourceByName(R.string.RECENT)
            mTitleButton.text = AppUtil.getStringResourceByName(R.string.TITLE)
            mAuthorButton.text = AppUtil.getStringResourceByName(R.string.AUTHOR)
            mTitleButton.setOnClickListener(this)
            mAuthorButton.setOnClickListener(this)
            mRecentButton.setOnClickListener(this)
            // Marks the button that matches the current global sort code.
            setSelectedSorting()
        } else {
            mCustomFilterLayout.visibility = View.GONE
        }
        // Explore keeps the title switch state at index 0, other screens at index 2
        if (intent.extras != null) {
            if (intent.getStringExtra("fragment") == "Explore") {
                mRecentButton = findViewById(R.id.lib_bar_sort_time)
                mRecentButton.visibility = View.GONE
                // The value is written only when the global map already has entries.
                if (AppConstants.displayMainDataMap.size > 0) {
                    AppConstants.displayMainDataMap.put(0, AppConstants.showTitle)
                }
            }
            else {
                // Only index 2 is ever written, and only when the map has more than two entries.
                // For example, a size of 3 sets key 2 to showTitle, while a size of 2 writes
                // nothing.
                val fruitMenulength = AppConstants.displayMainDataMap.size
                if (fruitMenulength > 0) {
                    for (i in 0 until fruitMenulength) {
                        if (i == 2) {
                            AppConstants.displayMainDataMap.put(i, AppConstants.showTitle)
                            break
                        }
                    }
                }
            }
        }
        else {
            // Same rule as the branch above, used when the activity was started without extras.
            val fruitMenulength = AppConstants.displayMainDataMap.size
            if (fruitMenulength > 0) {
                for (i in 0 until fruitMenulength) {
                    if (i == 2) {
                        AppConstants.displayMainDataMap.put(i, AppConstants.showTitle)
                        break
                    }
                }
            }
        }
    }

    /**
     * Sort codes: 1 is title, 5 is author and 3 is recent. Any other code leaves every button
     * unchecked.
     */
    fun setSelectedSorting() {
        when (AppConstants.SORTING) {
            1 -> {
                mTitleButton.isChecked = true
                mTitleButton.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary))
            }
            5 -> {
                mAuthorButton.isChecked = true
                mAuthorButton.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary))
            }
            3 -> {
                mRecentButton.isChecked = true
                mRecentButton.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary))
            }
        }
    }

    /**
     * Reports cancellation. Sort and filter edits made on this screen are not copied to
     * AppConstants.
     */
    public override fun onBackPressed() {
        super.onBackPressed()

        setResult(Activity.RESULT_CANCELED, Intent())
        this.finish()
    }

    companion object {
        // Filter selection per category index: filter id to selected state
        var selectedFiltersList = java.util.HashMap<Int, java.util.HashMap<Int, Boolean>>()
        /**
         * Working copy of AppConstants.displayMainDataMap, keyed by display-option index. The
         * title switch edits it, and onApplyClick copies it back.
         */
        var displayDataMap = HashMap<Int, Boolean>()
        var changeSwitchState = java.util.HashMap<Int, Boolean>()
        /**
         * The sort buttons are kept in the companion object and assigned in init().
         */
        lateinit var mAuthorButton: RadioButton
        lateinit var mRecentButton: RadioButton
        lateinit var mTitleButton: RadioButton
        /**
         * Name of the screen that opened this activity, taken from the "fragment" extra. "Explore"
         * switches the title key from 2 to 0.
         */
        var FromWhichFragmentToCallFilterListActivity: String? = null
    }

    /**
     * Click handler for the apply, clear-all and sort buttons.
     */

    override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch.
        val id = view?.id
        when (id) {
            R.id.buttonApplyFilter -> onApplyClick()

            R.id.buttonClearAll -> onClearAllClick()

            R.id.lib_bar_sort_title -> {
                // A sort button only records the code and recolours the three buttons. The order
                // is changed later by onApplyClick.
                selectedSorting = 1
                mTitleButton.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                mAuthorButton.setTextColor(ContextCompat.getColor(this, R.color.black))
                mRecentButton.setTextColor(ContextCompat.getColor(this, R.color.black))
            }

            R.id.lib_bar_sort_author -> {
                selectedSorting = 5
                mAuthorButton.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                mTitleButton.setTextColor(ContextCompat.getColor(this, R.color.black))
                mRecentButton.setTextColor(ContextCompat.getColor(this, R.color.black))
            }

            R.id.lib_bar_sort_time -> {
                selectedSorting = 3
                mRecentButton.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                mTitleButton.setTextColor(ContextCompat.getColor(this, R.color.black))
                mAuthorButton.setTextColor(ContextCompat.getColor(this, R.color.black))
            }
        }
    }

    /**
     * The order matters. Filters are copied and counted first, then the display map and resource
     * type are copied back, the library buttons are marked, the title flag is set, and sorting is
     * applied last, before the result is returned.
     */
    private fun onApplyClick() {
        reInitializeLocalFilterValueToMainFilterMap()
        val loginDetails = PersistenceManager.getLoginDetails()
        MagicBoxApp.loginDetails.setLoginDetails(loginDetails)
        // Explore copies back only key 0. Other screens copy keys 0 up to size-1, which assumes
        // those keys are contiguous.
        if (FromWhichFragmentToCallFilterListActivity.equals("Explore", ignoreCase = true)) {
            AppConstants.displayMainDataMap.put(
                    0,
                    displayDataMap[0]
            )
        } else {
            val fruitMenulength = displayDataMap.size
            if (fruitMenulength > 0) {
                for (i in 0 until fruitMenulength) {
                    AppConstants.displayMainDataMap.put(
                            i,
                            displayDataMap[i]
                    )
                }
            }
        }
        AppConstants.RESOURCE = FilterDetailFragmentAdapter.resource_type
        // These library views are static. Each is touched only when it is not null.
        if (LibraryFragment.mFilterButton != null) {
            LibraryFragment.mFilterButton.setTextColor(ContextCompat.getColor(this,
                    R.color.filter_unselected_text_color))
            LibraryFragment.mFilterButton.isChecked = true
        }

        if (LibraryFragment.mCustomFilter != null) {
            LibraryFragment.mCustomFilter.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary))
            LibraryFragment.mCustomFilter.isSelected = true
        }

        AppConstants.viewIds = DBConstants.dbHelper.displayProductIds
        try {
            // Only entries with key 0 can change showTitle, and the value read is
            // displayDataMap[2] for non-Explore launches or [0] for Explore. For example, with
            // {0:true, 2:false} on a non-Explore screen, showTitle becomes false. A null value
            // leaves it unchanged.
            for ((key, value) in displayDataMap.entries) {
                if (!FromWhichFragmentToCallFilterListActivity.equals("Explore", ignoreCase = true)) {
                    if (key == 0 && displayDataMap[2] == true) {
                        AppConstants.showTitle = true
                    } else if (key == 0 && displayDataMap[2] == false) {
                        AppConstants.showTitle = false
                    }
                } else {
                    if (key == 0 && displayDataMap[0] == true) {
                        AppConstants.showTitle = true
                    } else if (key == 0 && displayDataMap[0] == false) {
                        AppConstants.showTitle = false
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        AppConstants.SORTING = selectedSorting
        // The books are re-sorted with the new code before the library screen resumes.
        SortingUtils.sortBooks(selectedSorting)
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }


    /**
     * Copies each category map into AppConstants.selectedFiltersList under the same index and
     * counts the true entries. For example, category 0 {11:true, 12:false} and category 1
     * {20:true} give appliedFilters = 2, which is then persisted. Keys must run 0 to size-1, or
     * selectedFiltersList[i]!! throws.
     */
    fun reInitializeLocalFilterValueToMainFilterMap() {
        var filterCount = 0
        val size = selectedFiltersList.size
        if (size > 0) {
            for (i in 0 until size) {
                // A new map per category means the applied copy does not share its map with the
                // companion map, so later edits here do not change what was applied.
                val innerFilter = java.util.HashMap<Int, Boolean?>()
                innerFilter.clear()
                val fruitMenulength = selectedFiltersList[i]!!.size
                if (fruitMenulength > 0) {
                    for (j in 0 until fruitMenulength) {
                        innerFilter.put(
                                getByIndex(
                                        selectedFiltersList[i],
                                        j
                                ),
                                selectedFiltersList[i]!![getByIndex(
                                        selectedFiltersList[i],
                                        j
                                )]
                        )
                        if (selectedFiltersList[i]!![getByIndex(
                                        selectedFiltersList[i],
                                        j
                                )] == true
                        ) {
                            filterCount++
                        }
                    }
                }
                AppConstants.selectedFiltersList.put(
                        i,
                        innerFilter
                )
            }
        }
        AppConstants.appliedFilters = filterCount
        PersistenceManager.setAppliedFilters(AppConstants.appliedFilters)
    }

    /**
     * Returns the key at position index in the map's iteration order. For the LinkedHashMap built
     * in reInitializedFilterListData that is insertion order, which is the JSON filter order.
     * Throws on a null map or an index out of range.
     */
    fun getByIndex(hMap: Map<Int, Boolean>?, index: Int): Int {
        return hMap?.keys?.toTypedArray()?.get(index)?.toString()?.toInt()!!
    }


    /**
     * Returns result code 2, which is neither RESULT_OK nor RESULT_CANCELED. The selection maps
     * are not reset here.
     */
    fun onClearAllClick() {
        setResult(2, Intent())

        // For students and individual learners it also resets the resource choice to 0 and
        // restyles the library's class and teacher toggles. That part sits in a try because those
        // static views may be missing.
        if (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner()) {
            AppConstants.RESOURCE = 0
            AppConstants.resourcesTab = false
            try {
                LibraryFragment.mClass.isChecked = true
                LibraryFragment.mTeacher.isChecked = false
                LibraryFragment.mClass.setBackgroundResource(R.drawable.class_resources_on)
                LibraryFragment.mClass.setTextColor(ContextCompat.getColor(this,R.color.colorWhite))
                LibraryFragment.mTeacher.setBackgroundResource(R.drawable.class_teacher_resources_off)
                LibraryFragment.mTeacher.setTextColor(ContextCompat.getColor(this,R.color.colorPrimary))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        this.finish()
    }

    /**
     * Builds an entry for each category index, mapping every filter id to false. A LinkedHashMap
     * keeps the JSON order that getByIndex relies on, and repeated ids collapse into one key.
     */
    private fun reInitializedFilterListData() {
        /*get filter data and mark every filter as unselected*/
        contentFiltersList = AppUtil.getDataFromJSON().innerObjects.contentFilterList
        if (contentFiltersList != null) {
            var filterList: ArrayList<FilterResponse.InnerObjects.ContentFilterList.FilterList> = ArrayList()
            for (i in 0..contentFiltersList.size - 1) {
                filterList.clear()
                filterList = contentFiltersList[i].filterLists
                val innerFilter = java.util.LinkedHashMap<Int,Boolean>()
                for (j in 0..filterList.size - 1) {
                    innerFilter.put(filterList[j].id, false)
                }
                // Replaces any existing entry at index i.
                selectedFiltersList.put(i, innerFilter)
            }
        }
    }


    /**
     * Marks the user's saved filters as selected on top of the all-false map. Any exception stops
     * the marking where it happened, leaving the map partly filled.
     */
    private fun initializeChildFilterListData() {

        try {
            reInitializedFilterListData()

            val userProductFilterDataAPI = PersistenceManager.getUserProductFilterDataFromPreferences()
            var userProductFilterResponseClass: GetUserProductFilterResponse
            val gson = Gson()
            var arrayUserProductFilterList = ArrayList<GetUserProductFilterResponse.DataClass?>()
            // A missing or malformed saved value throws here and is caught. The list then stays
            // empty and nothing is marked.
            try {
                userProductFilterResponseClass = gson.fromJson(userProductFilterDataAPI, GetUserProductFilterResponse::class.java)
                arrayUserProductFilterList = userProductFilterResponseClass.dataClass
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            contentFiltersList = AppUtil.getDataFromJSON().innerObjects.contentFilterList


            if (contentFiltersList != null) {
                if (arrayUserProductFilterList.size > 0) {
                    val size = selectedFiltersList.size
                    if (size > 0) {
                        for (i in 0 until size) {
                            for (j in 0..arrayUserProductFilterList.size - 1) {
                                // A saved entry applies to category i when its categoryid matches
                                // the category id, ignoring case.
                                if (contentFiltersList[i].id.equals(arrayUserProductFilterList[j]!!.categoryid, ignoreCase = true)) {
                                    // Each saved range string selects at most one filter per pass
                                    // of the l loop.
                                    for (k in 0..arrayUserProductFilterList[j]!!.range.size - 1) {
                                        val selectedFiltersListColection = selectedFiltersList[i]!!.entries
                                        for ((key, value) in selectedFiltersListColection) {
                                            for (l in 0..contentFiltersList[i].filterLists.size - 1) {
                                                // A range filter is matched by its text "from-to".
                                                // For example, from 5 and to 8 give "5-8", which
                                                // matches a saved range of "5-8". The break leaves
                                                // only the l loop, and the search repeats for each
                                                // map entry.
                                                if (((contentFiltersList[i].filterLists[l].from).toString() + "-" + (contentFiltersList[i].filterLists[l].to)).equals(arrayUserProductFilterList[j]!!.range[k], ignoreCase = true)) {
                                                    selectedFiltersList.get(i)!!.put(contentFiltersList[i].filterLists[l].id, true)
                                                    break
                                                }
                                                // A saved value can also name a filter id directly.
                                                // For example, a range of "42" marks key 42 as true.
                                                if (key.toString().equals(arrayUserProductFilterList[j]!!.range[k], ignoreCase = true)) {
                                                    selectedFiltersList[i]!!.put(key, true)
                                                    break
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
