/*
 * Searches a product's stored text for a typed phrase, turns each occurrence into a result bean
 * carrying a short snippet, and drives the search screen and the page highlighting.
 * filterSearchResults trims and lowercases the query and rejects anything shorter than three
 * characters. Otherwise, on a background thread, it loads candidate rows from the database, builds
 * snippets with getSentance, counts hits with matchWord and wraps each hit through
 * searchResultBean, then signals the activity's handlers. showSearchOnPage binds the results to
 * the list and runs a JavaScript highlight call in each page fragment. Every method reads the
 * companion's mActivity, so getInstance must run first, and each call replaces that activity and
 * returns a new instance.
 */
package com.telraria.magicbox.reader.utils.kt

import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.telraria.magicbox.R
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.products.databeans.kt.SearchDATFileDataBean
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.activities.kt.ReaderSearchActivity
import com.telraria.magicbox.reader.activities.kt.ReaderSearchActivity.Companion.mProgressBar
import com.telraria.magicbox.reader.activities.kt.ReaderSearchActivity.Companion.searchTextView
import com.telraria.magicbox.reader.adapters.kt.SearchRecyclerViewAdapter
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler
import com.telraria.magicbox.reader.fragments.ReaderFragment
import java.util.Locale

class ReaderSearchUtility {
    /**
     * Bookmark id of the most recent result built by searchResultBean, compared ignoring case to
     * decide whether tag numbering continues.
     */
    private var separateTag = ""
    /**
     * Last tag number issued; filterSearchResults resets it to -1 before each row so that row's
     * tags start at 0.
     */
    private var indexTag = -1

    /**
     * Returns one snippet per occurrence of wrd, overlapping ones included, so "aaaa" searched for
     * "aa" gives three. An empty wrd matches at every index from 0 to n, giving n + 1 snippets.
     */
    fun getSentance(wrd: String, string: String): ArrayList<String> {
        val list = ArrayList<String>()
        val n = string.length
        val key = wrd.length
        var subContnt: String
        // When wrd is longer than string, n - key is negative, the range is empty and the list
        // stays empty.
        for (i in 0..n - key) {
            if (string.regionMatches(i, wrd, 0, key)) {
                try {
                    // A match past index 30 starts its snippet 29 characters earlier; a match at i
                    // = 50 starts at 21. Matches at index 30 or below start at the match itself.
                    subContnt = if (i > 30) {
                        string.substring((i - 29))
                    } else {
                        string.substring(i)
                    }
                    // Snippets over 140 characters are cut to their first 139; one of exactly 140
                    // is kept whole.
                    if (subContnt.length > 140)
                        list.add(subContnt.substring(0, 139))
                    else
                        list.add(subContnt)


                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return list
    }

    fun filterSearchResults() {
        try {
            // The activity's search string must be non-null here, or the outer catch swallows the
            // exception.
            var lowercaseSearch = mActivity.searchString!!.lowercase(Locale.getDefault())
            // Trim leading and trailing whitespace
            var start = 0
            var end = lowercaseSearch.length - 1
            var startfound = false
            // Works like String.trim: any character whose code is at or below space counts as
            // whitespace, so "  ab  " ends with start = 2 and end = 3, giving "ab".
            while (start <= end) {
                var c = lowercaseSearch[if (!startfound) start else end]
                val whiteSpace = c.code <= ' '.code
                if (!startfound) {
                    if (!whiteSpace) startfound = true else start++
                } else {
                    if (!whiteSpace) break
                    end--
                }
            }
            mActivity.searchText = lowercaseSearch.subSequence(start, end + 1).toString()
            if (mActivity.searchText!!.length < 3) {
                mActivity.noSearchContentTextView!!.setVisibility(View.VISIBLE)
                mActivity.searchRecyclerView!!.setVisibility(View.GONE)
                var toast =
                    Toast.makeText(mActivity, R.string.SEARCH_MIN_CHAR_ERROR, Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }

            // Complements the check above: only queries of three or more characters are searched.
            if (mActivity.searchText!!.length > 2) {
                object : Thread() {
                    override fun run() {
                        try {
                            // Waits 400 ms before showing the progress bar.
                            sleep(400)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }

                        // View changes are posted to the UI thread because this code runs on the
                        // worker thread.
                        mActivity.runOnUiThread {
                            mProgressBar!!.visibility = View.VISIBLE
                            searchTextView!!.isEnabled = false
                            mActivity.noSearchContentTextView!!.setVisibility(View.INVISIBLE)
                        }

                        mActivity.searchResults = ArrayList()

                        val dbHandler: NativeReaderDatabaseHandler = NativeReaderDatabaseHandler.getInstance(mActivity)
                        // The database lookup gets the query before the percent sign is escaped;
                        // only the stored searchText is escaped afterwards, while plainText keeps
                        // the raw form.
                        val searchData = dbHandler.getProductSearchData(mActivity.productID, mActivity.searchText)

                        val plainText = mActivity.searchText!!
                        mActivity.searchText = mActivity.searchText!!.replace("%", "\\%")
                        mActivity.searchResults.clear()

                        for (i in searchData.indices) {
                            var searchBean: SearchDATFileDataBean = searchData.get(i)
                            val bodyTxt = searchBean.bodyText!!.lowercase(Locale.getDefault())

                            // Rows returned by the database are re-checked with a plain
                            // case-folded substring test before snippets are built.
                            if (bodyTxt.contains(plainText)) {
                                val data = getInstance(mActivity).getSentance(plainText, bodyTxt)
                                val matchCount = getInstance(mActivity).matchWord(bodyTxt, plainText)
                                AppLogs.e(
                                    "productSearchData, sentance, matchword, searchResults" +
                                            searchData.size + ":::" + data.size + ":::" + matchCount + ":::" + mActivity.searchResults.size
                                )
                                // Both counts come from the same regionMatches scan over the same
                                // strings, so they match unless a snippet threw and was skipped.
                                // When they differ, the row adds no results.
                                if (data.size == matchCount) {
                                    indexTag = -1
                                    for (j in 0 until matchCount) {
                                        mActivity.searchResults.add(searchResultBean(data, j, searchBean))
                                    }
                                }
                            }
                        }
                        // Handler message 0 means nothing was found and 1 means results exist;
                        // page highlighting is refreshed either way.
                        if (mActivity.searchResults.size == 0) {
                            if (mActivity.searchResultArrayHandler != null) mActivity.searchResultArrayHandler?.sendEmptyMessage(
                                0
                            )
                        } else {
                            if (mActivity.searchResultArrayHandler != null) mActivity.searchResultArrayHandler?.sendEmptyMessage(
                                1
                            )
                        }

                        if (mActivity.highlightSearchResultOnPageHandler != null)
                            mActivity.highlightSearchResultOnPageHandler?.sendEmptyMessage(0)
                    }
                }.start()
            } else {
                // A short query empties the results and still asks for the page highlights to
                // refresh.
                mActivity.searchResults = ArrayList()
                if (mActivity.highlightSearchResultOnPageHandler != null)
                    mActivity.highlightSearchResultOnPageHandler?.sendEmptyMessage(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the result list and clears highlights only in the current fragment; the page number
     * passed to the script is 1-based.
     */
    fun removeAllSearch(readerAct: ReaderLaunchActivity) {
        mActivity.searchRecyclerView!!.visibility = View.GONE
        mActivity.noSearchContentTextView!!.setVisibility(View.VISIBLE)

        var javaScript =
            "javascript:" + "removeAllHighlights(" + (readerAct.currentFragment.pageIndex + 1) + ");"
        readerAct.currentFragment.readerWebView.loadUrl(javaScript)
    }

    fun showSearchOnPage(readerAct: ReaderSearchActivity, keyword: String) {
        try {
            // Both the raw search data and the built results must be non-empty, or the else branch
            // restores the idle screen.
            if (readerAct.searchDataArray!!.isNotEmpty() && readerAct.searchResults.size > 0) {
                mActivity.noSearchContentTextView!!.setVisibility(View.GONE)
                mActivity.searchRecyclerView!!.visibility = View.VISIBLE
                val adapter =
                    SearchRecyclerViewAdapter(mActivity.readerAct!!, readerAct.searchResults, null, mActivity)
                val layoutManager = LinearLayoutManager(readerAct.applicationContext)
                readerAct.searchRecyclerView!!.layoutManager = layoutManager
                mProgressBar!!.visibility = View.INVISIBLE
                searchTextView!!.isEnabled = true
                readerAct.searchRecyclerView!!.adapter = adapter
                adapter.notifyDataSetChanged()

                val mMap: HashMap<String, ReaderFragment>? = mActivity.readerAct!!.adapter.pageReferenceMap
                // A null page map makes the !! throw, and the outer catch swallows it, so no page
                // is highlighted.
                val collection: Collection<ReaderFragment> = mMap?.values!!
                // Every fragment held in the page map is highlighted, not only the visible one.
                if (keyword.length > 2) {
                    for (fragment in collection) {
                        // The keyword is escaped so it can sit inside the single-quoted JavaScript
                        // argument.
                        val escapedKeyword = escapeForJsString(keyword)
                        val javaScript = "javascript:" + "highlightAllOccurencesOfString" +
                                "('" + escapedKeyword + "'," + (fragment.pageIndex + 1) + ");"
                        fragment.readerWebView.loadUrl(javaScript)
                    }

                }


            } else {
                removeAllSearch(mActivity.readerAct!!)
                mActivity.searchRecyclerView!!.visibility = View.GONE
                searchTextView!!.isEnabled = true
                mProgressBar!!.visibility = View.INVISIBLE
                mActivity.noSearchContentTextView!!.setVisibility(View.VISIBLE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a result from snippet number index and copies the bookmark, page and spine references
     * from the source row. The tag counts up while consecutive results share a bookmark id. A null
     * bookmark id on a new bookmark throws at the !!.
     */
    fun searchResultBean(
        sentance: java.util.ArrayList<String>,
        index: Int,
        searchBean: SearchDATFileDataBean
    ): SearchDATFileDataBean {

        val searchResultBean = SearchDATFileDataBean()
        searchResultBean.bodyText = sentance.get(index)
        searchResultBean.bookMarkId = searchBean.bookMarkId
        // Consecutive results from the same bookmark get increasing tags
        if (separateTag.equals(searchBean.bookMarkId, ignoreCase = true))
            searchResultBean.tag =
                "" + ++indexTag
        else {
            indexTag = 0
            searchResultBean.tag = "" + indexTag
            separateTag = searchBean.bookMarkId!!
        }
        searchResultBean.pageRef = searchBean.pageRef
        searchResultBean.spineIndex = searchBean.spineIndex
        searchResultBean.spineRef = searchBean.spineRef
        return searchResultBean
    }

    /**
     * Counts overlapping occurrences with the same scan as getSentance, so "aaaa" and "aa" give 3.
     */
    fun matchWord(sentance: String, wrd: String): Int {
        var count = 0
        val n = sentance.length
        val key = wrd.length
        for (i in 0..n - key) {
            if (sentance.regionMatches(i, wrd, 0, key)) {
                count++
            }
        }
        return count
    }


    private fun escapeForJsString(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            if (c.isLetterOrDigit() || c == ' ') {
                sb.append(c)
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", c.code))
            }
        }
        return sb.toString()
    }

    companion object {
        private lateinit var readerSearchUtility: ReaderSearchUtility

        /**
         * Shared by every instance; reading it before the first getInstance call throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mActivity: ReaderSearchActivity

        /**
         * A null activity throws at the !!; otherwise the shared activity is replaced and a new
         * instance with fresh tag state is returned.
         */
        fun getInstance(activity: ReaderSearchActivity?): ReaderSearchUtility {
            mActivity = activity!!
            readerSearchUtility = ReaderSearchUtility()

            return readerSearchUtility
        }
    }
}
