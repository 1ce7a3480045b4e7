/*
 * Feeds a grid of filter options, one label per entry of tempTitle, and keeps each cell's selected
 * look in step with selection state held in static fields of FilterListActivity. The title picks
 * one of three behaviours: "Download Status" toggles entries of displayDataMap keyed by grid
 * position, "Resource Type" allows a single choice tracked by the companion's resource_type and
 * resourceChecked, and every other title toggles entries of the selectedFiltersList map at
 * mainPosition, reached through getByIndex. getView styles each row from that state, and its click
 * listener flips the state, restyles the cell and sets FilterDetailFragment.switchSelectAll from a
 * running count of selected cells. checkSelectAll runs when row 0 is drawn and rebuilds that count
 * from the maps.
 */
package com.telraria.magicbox.library.filters.adapters.kt

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.telraria.magicbox.R
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.library.filters.activities.kt.FilterListActivity
import com.telraria.magicbox.library.filters.fragments.kt.FilterDetailFragment

/*this is Adapter for filters Grid Item*/
class FilterDetailFragmentAdapter(val mActivity: Activity, val tempTitle: ArrayList<String>?, val pos:Int, val title:String) : BaseAdapter(){

    private val tempData = ArrayList<Int>()
    /**
     * Labels shown in the cells; every member reads it with !!, so a null tempTitle throws as soon
     * as the grid asks for the count.
     */
    private var items = tempTitle
    /**
     * Positions currently counted as selected; each add is guarded by contains, so a position
     * appears at most once, and checkSelectAll rebuilds it from the shared maps.
     */
    private var counterSelectedItem = ArrayList<Int>()
    /**
     * Running count of selected cells, changed by one on each toggle click and compared with
     * items.size to drive the select-all switch; checkSelectAll resets it to
     * counterSelectedItem.size.
     */
    private var counterSelectedItemOnClickable:Int=0
    /**
     * Index of this group's map inside FilterListActivity.selectedFiltersList, copied from pos in
     * init.
     */
    private var mainPosition=0;


    init{
        mainPosition= pos;
    }

    /**
     * Shared by every instance of this adapter. FilterListActivity sets resource_type to
     * AppConstants.RESOURCE when it opens, so a choice made through an earlier adapter of that
     * screen is kept.
     */
    companion object{
        /**
         * Grid position of the Resource Type cell drawn as selected; with the default 0 and
         * resourceChecked true, the first cell is highlighted until a click changes it.
         */
        var resource_type = 0

        /**
         * Becomes false when the chosen Resource Type cell is tapped again, so no cell is drawn
         * selected; a click on another cell sets it back to true.
         */
        var resourceChecked = true

    }

    override fun getCount(): Int {
        // Logs the size on every call, and getView calls getCount again when a Resource Type cell
        // is clicked.
        AppLogs.e("Size : " + items!!.size)
        return items!!.size
    }

    override fun getItem(position: Int): Any {
        // Returns the label string, and throws for a null list or an out-of-range position.
        return items?.get(position)!!
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        var studentGridItem: StudentGridItem
        val studentRowView: View

        // Holder pattern: a new row is inflated and its TextView is cached in the tag, while a
        // recycled row reuses the cached holder, so it skips findViewById.
        if (view == null) {
            val inflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            studentRowView = inflater.inflate(R.layout.filter_list_item, parent, false)

            studentGridItem = StudentGridItem()
            studentGridItem.filterTextButton = studentRowView.findViewById(R.id.textView_filter_textButton)

            studentRowView.tag = studentGridItem
        } else {
            studentRowView = view
            studentGridItem = view.tag as FilterDetailFragmentAdapter.StudentGridItem
        }

        // Each branch below sets both text colour and background, because a recycled row still
        // carries the style of the cell it showed before.
        if(title == "Download Status") {
            // A missing entry counts as not selected through ?: false; if displayDataMap itself is
            // null, neither branch runs and the row keeps its previous style.
            if ((FilterListActivity.displayDataMap != null && FilterListActivity.displayDataMap?.get(position) ?: false)) {
                AppLogs.d(" Display true ", "$position $counterSelectedItem")
                if(!counterSelectedItem.contains(position)){
                    counterSelectedItem.add(position)
                }
                studentGridItem.filterTextButton!!.setTextColor(ContextCompat.getColor(mActivity, R.color.filter_page_selected_color))
                studentGridItem.filterTextButton!!.setBackgroundResource(R.drawable.border_griditem_with_background)
            } else if ((FilterListActivity.displayDataMap != null && FilterListActivity.displayDataMap?.get(position) != true)) {
                AppLogs.d(" Display false ","$position $counterSelectedItem" )
                if(counterSelectedItem.contains(position)){
                    counterSelectedItem.remove(position)
                }
                studentGridItem.filterTextButton!!.setTextColor(ContextCompat.getColor(mActivity, R.color.filter_page_unselected_color))
                studentGridItem.filterTextButton!!.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhiteBackground))
                studentGridItem.filterTextButton!!.setBackgroundResource(R.drawable.border_griditem)
            }
        }else if(title == "Resource Type"){

            if(FilterListActivity.selectedFiltersList != null && !FilterListActivity.selectedFiltersList.isEmpty() && FilterListActivity.selectedFiltersList[mainPosition]!![getByIndex(FilterListActivity.selectedFiltersList[mainPosition]!!,position)] ?: false){
                studentGridItem.filterTextButton!!.setTextColor(ContextCompat.getColor(mActivity, R.color.filter_page_selected_color))
                studentGridItem.filterTextButton!!.setBackgroundResource(R.drawable.border_griditem_with_background)
            }else{

                studentGridItem.filterTextButton!!.setTextColor(ContextCompat.getColor(mActivity, R.color.filter_page_unselected_color))
                studentGridItem.filterTextButton!!.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhiteBackground))
                studentGridItem.filterTextButton!!.setBackgroundResource(R.drawable.border_griditem)


            }

            // Example: resource_type 2 and resourceChecked true paint cell 2 as selected and every
            // other cell as unselected; with resourceChecked false, no cell is selected.
            if(position == resource_type && resourceChecked){
                studentGridItem.filterTextButton!!.setTextColor(ContextCompat.getColor(mActivity, R.color.filter_page_selected_color))
                studentGridItem.filterTextButton!!.setBackgroundResource(R.drawable.border_griditem_with_background)
            }else{
                studentGridItem.filterTextButton!!.setTextColor(ContextCompat.getColor(mActivity, R.color.filter_page_unselected_color))
                studentGridItem.filterTextButton!!.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhiteBackground))
                studentGridItem.filterTextButton!!.setBackgroundResource(R.drawable.border_griditem)
            }

        }else{

            if(FilterListActivity.selectedFiltersList.isEmpty()){

                for(i in 0 until minOf(items!!.size, FilterListActivity.selectedFiltersList.size)){
                    FilterListActivity.selectedFiltersList[mainPosition]!![getByIndex(FilterListActivity.selectedFiltersList[mainPosition]!!,i)] = false
                }

            }

            // Multi-select titles: a cell is selected when its key maps to true, and it is then
            // recorded in counterSelectedItem.
            if (!FilterListActivity.selectedFiltersList.isEmpty()) {
                if (!FilterListActivity.selectedFiltersList[mainPosition]!!.isEmpty() && FilterListActivity.selectedFiltersList[mainPosition]!![getByIndex(FilterListActivity.selectedFiltersList[mainPosition]!!,position)] == true && title!="Download Status" && title!="Resource Type") {
                    AppLogs.d("true ", "$position $counterSelectedItem")
                    if(!counterSelectedItem.contains(position)){
                        counterSelectedItem.add(position)
                    }
                    studentGridItem.filterTextButton!!.setTextColor(ContextCompat.getColor(mActivity, R.color.filter_page_selected_color))
                    studentGridItem.filterTextButton!!.setBackgroundResource(R.drawable.border_griditem_with_background)
                } else {
                    studentGridItem.filterTextButton!!.setTextColor(ContextCompat.getColor(mActivity, R.color.filter_page_unselected_color))
                    studentGridItem.filterTextButton!!.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhiteBackground))
                    studentGridItem.filterTextButton!!.setBackgroundResource(R.drawable.border_griditem)
                }
            }
        }
        // The label is set after styling, and the listener is set again on every call, so it
        // captures this call's position and holder rather than those of a recycled row's earlier
        // cell.
        studentGridItem.filterTextButton!!.text = items!![position]
        studentGridItem.filterTextButton!!.setOnClickListener {

// Handle OnClick for Download Status Filter
            if(title == "Download Status" && (FilterListActivity.displayDataMap!![position] == false)){

                // An entry that is absent (null) matches neither == false nor == true, so tapping
                // such a cell changes nothing for Download Status.
                FilterListActivity.displayDataMap!![position] = true
                AppLogs.e(FilterListActivity.displayDataMap!![position].toString()+"before display")
                counterSelectedItemOnClickable++
                if(!counterSelectedItem.contains(position)){
                    counterSelectedItem.add(position)
                }
                studentGridItem.filterTextButton!!.setTextColor(ContextCompat.getColor(mActivity, R.color.filter_page_selected_color))
                studentGridItem.filterTextButton!!.setBackgroundResource(R.drawable.border_griditem_with_background)

            }else if(title == "Download Status" && FilterListActivity.displayDataMap!![position] == true){
                counterSelectedItemOnClickable--
                if(counterSelectedItem.contains(position)){
                    counterSelectedItem.remove(position)
                }
                FilterListActivity.displayDataMap!![position] = false
                studentGridItem.filterTextButton!!.setTextColor(ContextCompat.getColor(mActivity, R.color.filter_page_unselected_color))
                studentGridItem.filterTextButton!!.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhiteBackground))
                studentGridItem.filterTextButton!!.setBackgroundResource(R.drawable.border_griditem)

            }
        // Any exception from these lookups, such as too few keys in the group map, is caught
        // below, and it also skips the switch update at the end of the block.
        try{

            if(FilterListActivity.selectedFiltersList != null){

                // Evaluated for Download Status too; the title checks come after the lookup, so
                // this group's map must still exist.
                if(FilterListActivity.selectedFiltersList[mainPosition]!![getByIndex(FilterListActivity.selectedFiltersList[mainPosition]!!,position)] == true && title!="Download Status" && title!="Resource Type") {
                    counterSelectedItemOnClickable--
                    if(counterSelectedItem.contains(position)){
                        counterSelectedItem.remove(position)
                    }
                    AppLogs.e(FilterListActivity.selectedFiltersList[mainPosition]!![getByIndex(FilterListActivity.selectedFiltersList[mainPosition]!!,position)].toString() + "before")
                    FilterListActivity.selectedFiltersList[mainPosition]!![getByIndex(FilterListActivity.selectedFiltersList[mainPosition]!!,position)] = false
                    AppLogs.e(FilterListActivity.selectedFiltersList[mainPosition]!![getByIndex(FilterListActivity.selectedFiltersList[mainPosition]!!,position)].toString() + "after")
                    studentGridItem.filterTextButton!!.setTextColor(ContextCompat.getColor(mActivity, R.color.filter_page_unselected_color))
                    studentGridItem.filterTextButton!!.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhiteBackground))
                    studentGridItem.filterTextButton!!.setBackgroundResource(R.drawable.border_griditem)
                }else if(FilterListActivity.selectedFiltersList[mainPosition]!![getByIndex(FilterListActivity.selectedFiltersList[mainPosition]!!,position)] == false && title!="Download Status" && title!="Resource Type") {
                    // Example: 3 items with 2 already selected; tapping the third sets its key to
                    // true and raises the counter to 3, so the block below checks the switch.
                    FilterListActivity.selectedFiltersList[mainPosition]!![getByIndex(FilterListActivity.selectedFiltersList[mainPosition]!!,position)] = true
                    counterSelectedItemOnClickable++
                    if(!counterSelectedItem.contains(position)){
                        counterSelectedItem.add(position)
                    }
                    studentGridItem.filterTextButton!!.setTextColor(ContextCompat.getColor(mActivity, R.color.filter_page_selected_color))
                    studentGridItem.filterTextButton!!.setBackgroundResource(R.drawable.border_griditem_with_background)
                } else if (FilterListActivity.selectedFiltersList[mainPosition]!![getByIndex(FilterListActivity.selectedFiltersList[mainPosition]!!,position)] == true && title == "Resource Type") {
                    // count equals items.size, so getByIndex needs at least that many keys in the
                    // group map, or the loop throws into the catch.
                    var count = getCount()

                    if(count>0) {
                        for (i in 0 until count) {
                            FilterListActivity.selectedFiltersList[mainPosition]!![getByIndex(FilterListActivity.selectedFiltersList[mainPosition]!!,i)] = false
                        }
                    }

                    AppLogs.e(FilterListActivity.selectedFiltersList[mainPosition]!![getByIndex(FilterListActivity.selectedFiltersList[mainPosition]!!,position)].toString() + " r before")
                    FilterListActivity.selectedFiltersList[mainPosition]!![getByIndex(FilterListActivity.selectedFiltersList[mainPosition]!!,position)] = false
                    AppLogs.e(FilterListActivity.selectedFiltersList[mainPosition]!![getByIndex(FilterListActivity.selectedFiltersList[mainPosition]!!,position)].toString() + " r after")
                    // No cell is now selected; clearing resourceChecked makes getView draw every
                    // cell unselected.
                    resourceChecked = false
                    studentGridItem.filterTextButton!!.setTextColor(ContextCompat.getColor(mActivity, R.color.filter_page_unselected_color))
                    studentGridItem.filterTextButton!!.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhiteBackground))
                    studentGridItem.filterTextButton!!.setBackgroundResource(R.drawable.border_griditem)
                    // Redraws the whole grid so that getView restyles every cell from the new
                    // resource_type and resourceChecked.
                    this@FilterDetailFragmentAdapter.notifyDataSetChanged();
                }else if(FilterListActivity.selectedFiltersList[mainPosition]!![getByIndex(FilterListActivity.selectedFiltersList[mainPosition]!!,position)] == false && title == "Resource Type") {
                    var count = getCount()

                    if(count>0) {
                        for (i in 0 until count) {
                            FilterListActivity.selectedFiltersList[mainPosition]!![getByIndex(FilterListActivity.selectedFiltersList[mainPosition]!!,i)] = false
                        }
                    }
                    // Single choice: all keys were cleared above, so only the tapped cell's key
                    // stays true. Example: tapping cell 4 while 2 is chosen sets resource_type to
                    // 4, and the redraw highlights only cell 4.
                    FilterListActivity.selectedFiltersList[mainPosition]!![getByIndex(FilterListActivity.selectedFiltersList[mainPosition]!!,position)] = true
                    resource_type = position
                    resourceChecked = true
                    studentGridItem.filterTextButton!!.setTextColor(ContextCompat.getColor(mActivity, R.color.filter_page_selected_color))
                    studentGridItem.filterTextButton!!.setBackgroundResource(R.drawable.border_griditem_with_background)
                    this@FilterDetailFragmentAdapter.notifyDataSetChanged()
                }
            }

            // this block is for select all items
            if(counterSelectedItemOnClickable == items!!.size){

                // Set to false only when every item is counted as selected, at the same moment the
                // switch is checked; otherwise it is set to true and the switch is unchecked.
                AppConstants.SwitchStateDisable = false
                FilterDetailFragment.switchSelectAll.isChecked = true
            }else{
                AppConstants.SwitchStateDisable = true
                FilterDetailFragment.switchSelectAll.isChecked = false
            }

        }catch(e: Exception){
            e.printStackTrace()
        }

        }
        // recount the selected items once per pass, on the first row
        if(position==0){
            // Runs after row 0 has been styled, so the counters follow the maps as they stand
            // during this redraw.
            checkSelectAll()
        }

        return studentRowView
    }

    /**
     * Maps a grid position to a key by position in the map's key iteration order: for keys
     * iterating as 10, 20, 30, index 1 gives key 20. Throws for a null map or an index at or past
     * the key count.
     */
    fun getByIndex(hMap: Map<Int,Boolean>?,index:Int):Int{
        return (hMap?.keys?.toTypedArray()?.get(index)?.toString())!!.toInt()
    }

    /**
     * Rebuilds counterSelectedItem from the shared maps for every item and syncs the click
     * counter; for titles other than Download Status it may also check the switch.
     */
    private fun checkSelectAll() {
        // An exception stops the loop partway, and it leaves counterSelectedItem and the click
        // counter updated only for the items already visited.
        try {

            // An empty item list runs no iterations, so nothing changes.
            for(i in 0..items!!.size-1){

                if(title == "Download Status") {
                    // Absent entries match neither true nor false, so those positions keep
                    // whatever membership they already had.
                    if ((FilterListActivity.displayDataMap != null && FilterListActivity.displayDataMap?.get(i) == true)) {
                        AppLogs.d(" Display true ", "$i $counterSelectedItem")
                        if(!counterSelectedItem.contains(i)){
                            counterSelectedItem.add(i)
                        }
                    } else if ((FilterListActivity.displayDataMap != null && FilterListActivity.displayDataMap?.get(i) == false)) {
                        AppLogs.d(" Display false ","$i $counterSelectedItem" )
                        if(counterSelectedItem.contains(i)){
                            counterSelectedItem.remove(i)
                        }
                    }
                    // Updated on every iteration, so after the loop it equals the number of
                    // selected positions.
                    counterSelectedItemOnClickable = counterSelectedItem.size
                }else{

                    if(FilterListActivity.selectedFiltersList.isEmpty()){

                        for(j in 0 until minOf(items!!.size, FilterListActivity.selectedFiltersList.size)){
                            FilterListActivity.selectedFiltersList[mainPosition]!![getByIndex(FilterListActivity.selectedFiltersList[mainPosition]!!,0)] = false
                        }

                    }


                    if (!FilterListActivity.selectedFiltersList.isEmpty()) {
                        // Resource Type fails the title check, so each of its positions takes the
                        // removal branch, and its count ends at 0.
                        if (!FilterListActivity.selectedFiltersList[mainPosition]!!.isEmpty() && FilterListActivity.selectedFiltersList[mainPosition]!![getByIndex(FilterListActivity.selectedFiltersList[mainPosition]!!,i)] == true && title!="Download Status" && title!="Resource Type") {
                            AppLogs.d("true ", "$i $counterSelectedItem")
                            if(!counterSelectedItem.contains(i)){
                                counterSelectedItem.add(i)
                            }
                        } else {
                            if(counterSelectedItem.contains(i)){
                                counterSelectedItem.remove(i)
                            }
                        }
                    }

                    // Checked inside the loop after each item; this method only ever checks the
                    // switch and never unchecks it.
                    if(counterSelectedItem.size == items!!.size){
                        FilterDetailFragment.switchSelectAll.isChecked = true
                        counterSelectedItemOnClickable = counterSelectedItem.size
                    }else{
                        counterSelectedItemOnClickable = counterSelectedItem.size
                    }

                }
            }

        }catch (e: Exception){
            e.printStackTrace()
        }
    }


    /**
     * View holder kept in each row's tag, so a recycled row finds its label without a new lookup.
     */
    class StudentGridItem {
        /**
         * Filled right after inflation; every later use unwraps it with !!.
         */
        var filterTextButton: TextView? = null
    }
}
