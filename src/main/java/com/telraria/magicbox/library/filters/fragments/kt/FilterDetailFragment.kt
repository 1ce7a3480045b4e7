/*
 * Shows one filter category's options in a grid, with a select-all switch that sets or clears the
 * stored state of every option in that category. onCreateView reads the category title from the
 * "filter_key_item" argument. init binds the views, and getFiltersData finds the matching category
 * in AppUtil's JSON data and records its index. The grid strings come from that category's filter
 * names or, for "Download Status", from a string array. Selection state lives in
 * FilterListActivity.selectedFiltersList at that index, and the switch rewrites it before
 * redrawing the grid.
 */
package com.telraria.magicbox.library.filters.fragments.kt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.GridView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.telraria.magicbox.R
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.library.filters.activities.kt.FilterListActivity
import com.telraria.magicbox.library.filters.adapters.kt.FilterDetailFragmentAdapter
import com.telraria.magicbox.library.filters.model.kt.FilterResponse

class FilterDetailFragment : Fragment(), CompoundButton.OnCheckedChangeListener {

    companion object {
        /**
         * Shared by all instances; each init overwrites it with the switch of the fragment whose
         * view was created last.
         */
        lateinit var switchSelectAll: SwitchCompat
    }

    var contentFiltersList: ArrayList<FilterResponse.InnerObjects.ContentFilterList>? = null
    var filterList: FilterResponse.InnerObjects.ContentFilterList? = null
    lateinit var filterListName: ArrayList<FilterResponse.InnerObjects.ContentFilterList.FilterList>
    lateinit var gridView: GridView
    var stateOfItems: HashMap<Int, Boolean> = HashMap()
    lateinit var adapter: FilterDetailFragmentAdapter
    var isSelectAll = false
    /**
     * Index of the matched category in contentFiltersList and the key into selectedFiltersList;
     * stays 0 when no category title matches.
     */
    private var mainFilterListPosition: Int = 0
    var title: String? = null
    lateinit var rootView: View
    private lateinit var displayArray: Array<String?>
    private var data = ArrayList<String>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_filter_detail_gridview, container, false)
        title = arguments!!.getString("filter_key_item")
        // Placeholder of three nulls; only the "Download Status" branch replaces it and reads it.
        displayArray = arrayOfNulls(3)
        // Must run before the branches below: it binds gridView and the switch and fills
        // filterList and mainFilterListPosition.
        init()
        if(filterList != null){
            if (title == "Resource Type"){
                switchSelectAll.visibility = View.INVISIBLE
            }
            data = getDataItemsForPopulateGridView(contentFiltersList, filterList!!.id)
        } else if (title == "Download Status"){
            data.clear()
            if (FilterListActivity.FromWhichFragmentToCallFilterListActivity != null && FilterListActivity.FromWhichFragmentToCallFilterListActivity.equals("Explore", ignoreCase = true)) {
                displayArray = resources.getStringArray(R.array.filter_display_explore)
            } else {
                displayArray = resources.getStringArray(R.array.filter_display)
            }
            switchSelectAll.visibility = View.INVISIBLE
            for (i in 0..displayArray.size - 1) {
                data.add(displayArray[i]!!)

            }
        } else if (title == "Resource Type"){
            switchSelectAll.visibility = View.INVISIBLE
        }
        adapter = FilterDetailFragmentAdapter(requireActivity(), data, mainFilterListPosition, title!!)
        gridView.adapter = adapter
        return rootView
    }

     /**
      * Collects the non-null names in filterLists of every category whose id equals the given one,
      * ignoring case. A null id matches only categories whose id is null. For example, names
      * "PDF", null and "Video" give ["PDF", "Video"].
      */
     private fun getDataItemsForPopulateGridView(listData: ArrayList<FilterResponse.InnerObjects.ContentFilterList>?, id: String?): ArrayList<String> {
        val list = ArrayList<String>()
        if(listData != null) {
           for(i in 0 .. listData.size-1) {
                if (id.equals(listData[i].id, ignoreCase = true)) {
                    for (j in 0..listData[i].filterLists.size - 1) {
                        filterListName = listData[i].filterLists
                        filterListName[j].name?.let { list.add(it) }
                    }
                }
            }
        }
        return list
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Only presses by the user are handled; changes made while the switch is not pressed are
        // ignored.
        if (buttonView!!.isPressed) {
            // For "Download Status", even switching on takes the clearing branch.
            if(title != "Download Status" && isChecked) {
                isSelectAll = true

                // Marks the first data.size keys of the category's map, in its key-set order, as
                // selected. With 3 grid items, keys at positions 0, 1 and 2 are set true. The map
                // must hold at least as many keys as there are items.
                if (!FilterListActivity.selectedFiltersList.isEmpty()) {
                    for (i in 0..data.size - 1) {
                        FilterListActivity.selectedFiltersList.get(mainFilterListPosition)!!.put(getByIndex(FilterListActivity.selectedFiltersList.get(mainFilterListPosition), i), true)
                    }

                }
                switchSelectAll.isChecked = true
                adapter.notifyDataSetChanged()
                AppLogs.e("Select All Filter Selectors --- " + mainFilterListPosition)
            } else {
                isSelectAll = false
                for (i in 0..data.size - 1) {
                    if(!FilterListActivity.selectedFiltersList.isEmpty()) {
                        FilterListActivity.selectedFiltersList.get(mainFilterListPosition)!!.put(getByIndex(FilterListActivity.selectedFiltersList.get(mainFilterListPosition), i), false)
                    }
                }
                // Both branches turn the switch off; they differ only in flipping the shared
                // SwitchStateDisable flag, so every clear toggles it.
                if (AppConstants.SwitchStateDisable) {
                    switchSelectAll.isChecked = false
                    AppConstants.SwitchStateDisable = false
                } else if (!AppConstants.SwitchStateDisable) {
                    switchSelectAll.isChecked = false
                    AppConstants.SwitchStateDisable = true
                }
                adapter.notifyDataSetChanged()
                AppLogs.e("Unselect All Filter Selectors")
            }
        }
    }

    fun init() {
        gridView = rootView.findViewById(R.id.grid_view)
        switchSelectAll = rootView.findViewById(R.id.switch_select_all)
        switchSelectAll.text = AppUtil.getStringResourceByName(R.string.FILTER_SCREEN_SELECT_ALL_DISPLAY)
        switchSelectAll.setOnCheckedChangeListener(this)
        // One grid column when the portrait_only resource is true, otherwise two.
        if (resources.getBoolean(R.bool.portrait_only)) {
            gridView.numColumns = 1
        } else {
            gridView.numColumns = 2
        }
        getFiltersData()
    }

        private fun getFiltersData() {
            val contentListJson = AppUtil.getDataFromJSON()
            if (!AppUtil.isObjectEmpty(contentListJson)) {
              // component4() is the fourth constructor property of innerObjects, holding the list
              // of filter categories.
              contentFiltersList = contentListJson.innerObjects.component4()
                if(contentFiltersList != null) {
                    for(i in 0..contentFiltersList!!.size - 1) {
                        // The first category whose title matches the argument, ignoring case,
                        // wins; with no match filterList stays null.
                        if (contentFiltersList!![i].title.equals(requireArguments().getString("filter_key_item"), ignoreCase = true)) {
                            filterList = contentFiltersList!![i]
                            mainFilterListPosition = i
                            break
                        }
                    }
                }
            }
        }

    // Returns the key found at the given position of the map's key set.
    fun getByIndex(hMap: HashMap<Int, Boolean>?, index: Int): Int {
        var integer: Int? = null
        if (hMap != null) {
            // Keys are copied in the HashMap's iteration order, so the index refers to that order,
            // not to sorted keys; it must be below the key count.
            val integers = hMap.keys.toTypedArray()
            val integer1 = integers[index]
            integer = integer1.toString().toInt()
        }
        // A null map leaves integer null, so the !! throws a NullPointerException.
        return integer!!
    }

}
