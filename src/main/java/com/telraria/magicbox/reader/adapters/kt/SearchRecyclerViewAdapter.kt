/*
 * Binds reader search results into a RecyclerView, one row per SearchDATFileDataBean, highlighting
 * each literal occurrence of the current search string and showing the result's bookmark ID as its
 * page number. Row and text colors come from theme entries read once at construction from
 * ReaderThemeParser's static dictionary. Tapping a row closes the search UI at once, then queues
 * two main-thread tasks: highlighting the search string in every loaded reader page after 100 ms,
 * and moving the reader to the result's page after 200 ms. The host can be a ReaderSearchActivity
 * or a ReaderSearchFragment; if both are set, the fragment's page map is used for highlighting.
 */
package com.telraria.magicbox.reader.adapters.kt

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telraria.magicbox.R
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.products.databeans.kt.SearchDATFileDataBean
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.activities.kt.ReaderSearchActivity
import com.telraria.magicbox.reader.fragments.ReaderFragment
import com.telraria.magicbox.reader.fragments.ReaderSearchFragment
import com.telraria.magicbox.reader.interfaces.ReaderWebInterface
import com.telraria.magicbox.reader.theme.ReaderThemeParser
import com.telraria.magicbox.reader.theme.ThemeItem

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

class SearchRecyclerViewAdapter(
    var readerLaunchActivity: ReaderLaunchActivity,
    var searchDataList: MutableList<SearchDATFileDataBean>,
    var fragment: ReaderSearchFragment?,
    var activity: ReaderSearchActivity?
) : RecyclerView.Adapter<SearchRecyclerViewAdapter.MyViewHolder>() {
    private var itemView: View? = null
    var searchBgItem: ThemeItem? = null
    var searchMoreItem: ThemeItem? = null
    var searchTextItem: ThemeItem? = null

    /**
     * A key absent from themeDict yields null, and the matching color step in onBindViewHolder is
     * then skipped.
     */
    init {
        try {
            searchBgItem = ReaderThemeParser.themeDict["Search_Results_Panel"]
            searchMoreItem = ReaderThemeParser.themeDict["Search_Results_Cell_SubDetails"]
            searchTextItem = ReaderThemeParser.themeDict["Search_Results_Cell"]
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.reader_search_list_row, parent, false)
        return MyViewHolder(itemView!!)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Any exception here, such as a color string Color.parseColor rejects or a null bodyText,
        // abandons the rest of the binding: the row keeps whatever it showed before and no new
        // click listener is set.
        try {
            val dataBean = searchDataList[position]

            if (searchBgItem != null) {
                holder.searchListBg.setBackgroundColor(Color.parseColor(searchBgItem!!.backgroundColor.normalColor))
            }
            if (searchTextItem != null) {
                holder.searchText.setTextColor(Color.parseColor(searchTextItem!!.textColor.normalColor))
            }
            val inputString = dataBean.bodyText!!
            val stringToSpannable = SpannableString(inputString)

            // The search text is matched literally, not as a regular expression
            val pattern =
                Pattern.compile(Pattern.quote(AppConstants.readerSearchString))
            val matcher = pattern.matcher(inputString)

            // Each match gets its own span; e.g. bodyText "cat and cat" with search "cat"
            // highlights ranges 0 to 3 and 8 to 11. Exclusive-exclusive spans do not grow when
            // text is inserted at their edges.
            while (matcher.find()) {
                stringToSpannable.setSpan(
                    BackgroundColorSpan(
                        AppUtil.getColor(
                            R.color.reader_search_color
                        )
                    ), matcher.start(), matcher.end(), Spannable
                        .SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            holder.searchText.text = stringToSpannable
            holder.pageNumberTextview.text = dataBean.bookMarkId
            AppLogs.e("tag received " + dataBean.tag)
            holder.pageNumberTextview.contentDescription =
                "\n\n Page Number " + dataBean.bookMarkId

            // Only the first row sends a focus accessibility event, one second after binding, on
            // the UI thread.
            if (position == 0) {
                try {
                    val runnable = Runnable {
                        holder.searchText = holder.itemView.findViewById(R.id.searchText)
                        holder.searchListBg.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    }
                    holder.searchListBg.postDelayed(runnable, 1000)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }


            // In time order, the keyboard is hidden and the search UI closed synchronously, the
            // highlight task runs at 100 ms and navigation at 200 ms, so highlighting reaches the
            // pages loaded before the move.
            holder.searchListBg.setOnClickListener { v ->
                Handler(Looper.getMainLooper()).postDelayed({
                    // A non-numeric spineIndex or tag, or a null isReflowable, throws here and is
                    // logged, and the reader does not move.
                    try {
                        val moveToPage: Int
                        if (readerLaunchActivity.isReflowable!!) {
                            moveToPage = java.lang.Integer.parseInt(dataBean.spineIndex!!)
                            ReaderWebInterface(readerLaunchActivity.currentFragment).setSearchIndex(
                                Integer.parseInt(dataBean.tag!!)
                            )
                            readerLaunchActivity.searchIndex = Integer.parseInt(dataBean.tag!!)
                            ReaderLaunchActivity.isSearchedInReflowable = true
                        } else {
                            moveToPage = dataBean.spineIndex!!.toInt()
                        }
                        // After either branch the search index and reflowable flag are set the
                        // same way, so they hold for fixed-layout books too.
                        ReaderWebInterface(readerLaunchActivity.currentFragment).setSearchIndex(
                            Integer.parseInt(dataBean.tag!!)
                        )

                        readerLaunchActivity.searchIndex = Integer.parseInt(dataBean.tag!!)
                        ReaderLaunchActivity.isSearchedInReflowable = true
                        readerLaunchActivity.moveToPage(moveToPage)
                        AppLogs.e("Move on Page $moveToPage")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 200)
                Handler(Looper.getMainLooper()).postDelayed({
                    // If activity and fragment are both null, the list stays null and the !! below
                    // throws on the main thread, outside any try.
                    var fragmentList: Collection<ReaderFragment>? = null
                    if (activity != null) {
                        fragmentList =
                            activity!!.readerAct!!.adapter.pageReferenceMap!!.values
                    }
                    if (fragment != null) {
                        fragmentList =
                            fragment!!.readerAct.adapter.pageReferenceMap!!.values
                    }
                    AppLogs.e("HighLights text")
                    // Search strings of two characters or fewer are not highlighted in the pages.
                    if (AppConstants.readerSearchString.length > 2) {
                        // Escaped so the search text stays inside the JavaScript string literal
                        val escapedSearchString = AppConstants.readerSearchString
                            .replace("\\", "\\\\").replace("'", "\\'")
                        // Backslashes are doubled before quotes are escaped, so the backslash
                        // added before a quote is not doubled again; e.g. it's becomes it\'s. The
                        // page number passed to the script is one-based: pageIndex 0 sends 1.
                        for (fragment in fragmentList!!) {
                            fragment.readerWebView.loadUrl(
                                "javascript:highlightAllOccurencesOfString('" +
                                        escapedSearchString + "'," + (fragment.pageIndex + 1) + ");"
                            )
                        }
                    }
                }, 100)
                if (activity != null) {
                    UIUtil.hideSoftKeyboard(activity)
                    activity!!.finish()
                }
                if (fragment != null) {
                    UIUtil.hideSoftKeyboard(fragment!!.activity)
                    fragment!!.dismiss()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getItemCount(): Int {
        return searchDataList.size
    }

    /**
     * Looks up the three row views once per inflated row, so binding only has to set their
     * content.
     */
    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var searchText: TextView
        var pageNumberTextview: TextView
        var searchListBg: LinearLayout

        init {
            searchText = view.findViewById(R.id.searchText)
            pageNumberTextview = view.findViewById(R.id.pageNumber)
            searchListBg = view.findViewById(R.id.search_list_bg)
        }
    }


}
