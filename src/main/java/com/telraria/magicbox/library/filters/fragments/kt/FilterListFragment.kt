package com.telraria.magicbox.library.filters.fragments.kt

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.ListFragment

import com.telraria.magicbox.R
import com.telraria.magicbox.authentication.managers.LoginDetailsManager
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.library.filters.model.kt.FilterResponse

/**
 * A list fragment representing a list of Filters. This fragment
 * allows list items to be given an 'activated' state upon selection.
 *
 *
 * Activities containing this fragment MUST implement the [Callbacks]
 * interface.
 */
class FilterListFragment : ListFragment() {
    /**
     * Starts as the no-op implementation so a click before onAttach or after onDetach calls
     * nothing.
     */
    private var mCallbacks: Callbacks = sDummyCallbacks
    private var mActivatedPosition = ListView.INVALID_POSITION
    var contentFiltersList: java.util.ArrayList<FilterResponse.InnerObjects.ContentFilterList>? = null
    var filterTitleList: java.util.ArrayList<String> = java.util.ArrayList()

    /**
     * Position of the list item currently shown as checked.
     */
    var mCurCheckPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val filterResponse = AppUtil.getDataFromJSON()
        // When the response is empty, both lists stay empty and the list shows no rows.
        if (!AppUtil.isObjectEmpty(filterResponse)) {
            contentFiltersList =
                filterResponse.innerObjects.component4() // Saving locally for the Callbacks
            filterTitleList.add("Download Status") //Add first Download Status Static key
            // Students and individual learners don't get the "Resource Type" filter
            contentFiltersList?.indices?.forEach {
                if (!(contentFiltersList!![it].title == "Resource Type" && (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner())))
                    // A filter with a null title throws here.
                    filterTitleList.add(contentFiltersList!![it].title!!)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

          // The adapter gets a copy from toList(), so titles added to filterTitleList after this
          // point are not shown.
          val adapter = object: ArrayAdapter<String>(
                requireActivity(),
                android.R.layout.simple_list_item_activated_1,
                android.R.id.text1, filterTitleList.toList()
            ){
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Rows are recycled through convertView, so both branches must set background and
                // text color, or a reused row keeps the previous row's colors.
                val view =  super.getView(position, convertView, parent)
                if (position == mCurCheckPosition) {
                    view.setBackgroundColor(
                        ContextCompat.getColor(
                            activity!!,
                            R.color.colorListItemBg
                        )
                    )
                    view.findViewById<TextView>(android.R.id.text1).setTextColor(
                        ContextCompat.getColor(
                            activity!!,
                            R.color.colorListItemSelectedText
                        )
                    )
                } else {
                    view.setBackgroundColor(Color.WHITE)
                    view.findViewById<TextView>(android.R.id.text1).setTextColor(
                        ContextCompat.getColor(
                            activity!!,
                            R.color.colorListItemUnselectedText
                        )
                    )
                }
                return view
            }
        }

        // Restore the previously serialized activated item position.
        if (savedInstanceState != null) {
            // With no saved key this falls back to 0, which checks the "Download Status" row.
            mCurCheckPosition = savedInstanceState.getInt(STATE_ACTIVATED_POSITION, 0)
        }
        listAdapter = adapter
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE // Now the ListView is ready
        // ListView ignores setItemChecked while the choice mode is CHOICE_MODE_NONE, so the mode
        // is set first.
        listView.setItemChecked(mCurCheckPosition, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restore the previously serialized activated item position.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            // This runs before onActivityCreated, so the adapter and choice mode are not set yet.
            setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Activities containing this fragment must implement its callbacks.
        check(context is Callbacks) { "Activity must implement fragment's callbacks." }
        mCallbacks = context
    }

    override fun onDetach() {
        super.onDetach()

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        super.onListItemClick(l, v, position, id)
        val listChildCount = listView.childCount
        listView.choiceMode = ListView.CHOICE_MODE_SINGLE
        // This repeats the choice mode so the check takes effect even if
        // setActivateOnItemClick(false) switched it off.
        listView.setItemChecked(position, true)
        mCurCheckPosition = position
        mActivatedPosition = position

        if (listChildCount > 0) {
            for (i in 0 until listChildCount) {
                if (position == listView.firstVisiblePosition + i) {
                    listView.getChildAt(i).setBackgroundColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorListItemBg
                        )
                    )
                    val textView = listView.getChildAt(i).findViewById<TextView>(android.R.id.text1)
                    textView.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorListItemSelectedText
                        )
                    )
                } else {
                    listView.getChildAt(i).setBackgroundColor(Color.WHITE)
                    val textView = listView.getChildAt(i).findViewById<TextView>(android.R.id.text1)
                    textView.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.colorListItemUnselectedText
                        )
                    )
                }
            }
        }

        // Row 0 is always the static "Download Status" entry added first in onCreate.
        if (position == 0) {
            mCallbacks.onItemSelected("Download Status")
        } else {
            // Positions index filterTitleList, not contentFiltersList: the static entry at 0 and
            // any skipped "Resource Type" entry mean the two lists don't line up, so the title
            // string is passed instead.
            mCallbacks.onItemSelected(filterTitleList[position])
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key is written only after setActivatedPosition has stored a valid position.
        // Otherwise a restore falls back to row 0.
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mCurCheckPosition)
        }
    }

    /**
     * Needs the fragment's view to exist, since listView throws before onCreateView or after the
     * view is destroyed.
     */
    fun setActivateOnItemClick(activateOnItemClick: Boolean) {
        // When setting CHOICE_MODE_SINGLE, ListView will automatically
        // give items the 'activated' state when touched.
        listView.choiceMode =
            if (activateOnItemClick) ListView.CHOICE_MODE_SINGLE else ListView.CHOICE_MODE_NONE
    }

    private fun setActivatedPosition(position: Int) {
        if (position == ListView.INVALID_POSITION) {
            // Unchecks the previously activated row, because INVALID_POSITION is not a row that
            // can be unchecked.
            listView.setItemChecked(mActivatedPosition, false)
        } else {
            listView.setItemChecked(position, true)
        }
        mActivatedPosition = position
    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        fun onItemSelected(id: String?)
    }

    companion object {
        /**
         * The serialization (saved instance state) Bundle key representing the
         * activated item position.
         */
        const val STATE_ACTIVATED_POSITION = "activated_position"

        /**
         * A dummy implementation of the [Callbacks] interface that does
         * nothing. Used only when this fragment is not attached to an activity.
         */
        val sDummyCallbacks: Callbacks = object : Callbacks {
            override fun onItemSelected(id: String?) {}
        }
    }
}
