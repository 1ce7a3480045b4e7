/*
 * Runs in-book text search for the reader's search fragment and shows the results.
 * filterSearchResults lowercases and trims the query, then on a background thread loads candidate
 * rows from the database. For each row it uses getSentence and matchWord to turn every match into
 * a result bean via searchResultBean. It then signals the fragment's handlers. showSearchOnPage
 * fills the result list and asks each loaded page's web view to highlight the keyword through
 * JavaScript, or falls back to removeAllSearch. The shared singleton keeps the current fragment
 * and the per-bookmark tag counter between calls.
 */
package com.telraria.magicbox.reader.utils.kt

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telraria.magicbox.R
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.products.databeans.kt.SearchDATFileDataBean
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.adapters.kt.SearchRecyclerViewAdapter
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler
import com.telraria.magicbox.reader.fragments.ReaderFragment
import com.telraria.magicbox.reader.fragments.ReaderSearchFragment
import com.telraria.magicbox.reader.fragments.ReaderSearchFragment.mProgressBar
import com.telraria.magicbox.reader.fragments.ReaderSearchFragment.noSearchContentTextView
import com.telraria.magicbox.reader.fragments.ReaderSearchFragment.searchTextview

import java.util.Locale

class ReaderSearchFragmentUtility() {

    companion object {
        /**
         * Overwritten by every getInstance call, so all methods act on the fragment passed most
         * recently.
         */
        lateinit var mActivity: ReaderSearchFragment
        var readerSearchUtility: ReaderSearchFragmentUtility? = null

        /**
         * Lazily creates one shared instance but always rebinds mActivity first, so indexTag and
         * separateTag carry over between searches and fragments.
         */
        fun getInstance(fragment: ReaderSearchFragment): ReaderSearchFragmentUtility? {
            mActivity = fragment
            if (readerSearchUtility == null) {
                readerSearchUtility = ReaderSearchFragmentUtility()
            }

            return readerSearchUtility
        }
    }

    /**
     * This function will return text within string.
     * @param wrd String
     * @param string String
     */
    fun getSentence(wrd: String, string: String): ArrayList<String> {
        // Scans every start offset with a case-sensitive comparison, so overlapping hits each
        // count ("aa" in "aaa" gives two snippets). The matched positions are the same ones
        // matchWord counts.
        val wordArray = ArrayList<String>()
        var i = 0
        val length = string.length
        val wordLength: Int = wrd.length
        while (i <= (length - wordLength)) {
            if (string.regionMatches(
                    i, wrd,
                    0, wordLength, ignoreCase = false
                )
            ) {
                try {
                    // A hit at i=50 starts the snippet at offset 21, giving up to 29 characters of
                    // lead-in. Hits at offsets 1 to 30 start exactly at the match.
                    var sentence = if (i > 30) {
                        string.substring(i - 29)
                    } else {
                        string.substring(i)
                    }
                    // A snippet longer than 140 characters is cut to its first 139. One of exactly
                    // 140 is kept whole.
                    if (sentence.length > 140) {
                        sentence = sentence.substring(0, 139)
                        wordArray.add(sentence)
                    } else {
                        wordArray.add(sentence)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            i++
        }
        return wordArray
    }
    /**
     * Per-bookmark running counter for result tags. It is reset to -1 before each row's results
     * and advanced in searchResultBean.
     */
    private var indexTag = -1
    /**
     * Bookmark id of the last result built. It decides whether indexTag continues or restarts at
     * 0.
     */
    private var separateTag = ""
    fun filterSearchResults() {

        // Whitespace and control characters (code points up to a space) are trimmed from both ends
        // after lowercasing with the default locale.
        mActivity.searchText = mActivity.searchString.lowercase(
            Locale.getDefault()
        ).trim { it <= ' ' }

        // Queries shorter than three characters only get a centered toast. The else branch below
        // then clears the results.
        if (mActivity.searchText.length < 3) {
            val toast = Toast.makeText(
                mActivity.activity,
                AppUtil.getStringResourceByName(R.string.SEARCH_MIN_CHAR_ERROR), Toast.LENGTH_LONG
            )
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }

        if (mActivity.searchText.length > 2) {
            val splitThread = object : Thread() {
                override fun run() {
                    try {
                        // Short delay before querying, presumably to let the UI settle. An
                        // interrupt just logs and carries on.
                        sleep(400)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    // A fresh list is assigned rather than clearing the old one, so an adapter
                    // still holding the previous list is not emptied mid-search.
                    mActivity.searchResults = ArrayList()
                    val productSearchDataList = NativeReaderDatabaseHandler.getInstance(mActivity.activity)
                        .getProductSearchData(
                            mActivity.productID,
                            mActivity.searchText
                        )

                    // The escaping runs after the database query, so only the stored searchText
                    // sees the escaped form.
                    val plainText = mActivity.searchText
                    mActivity.searchText = mActivity.searchText.replace("%", "\\%")
                    mActivity.searchResults.clear()
                    // Holds the overlap count from matchWord. It is compared with the snippet
                    // count so that bean indexes stay within the snippet list.
                    var matchword: Int?
                    for (j in productSearchDataList.indices) {
                        // Both sides are lowercased, so the case-sensitive scans in getSentence
                        // and matchWord behave case-insensitively here.
                        val bodyText: String =
                            productSearchDataList[j].bodyText!!.lowercase(Locale.getDefault())
                        if (bodyText.contains(plainText)) {
                            val sentence = getInstance(mActivity)?.getSentence(plainText, bodyText)
                            matchword = getInstance(mActivity)?.matchWord(bodyText, plainText)
                            AppLogs.e(
                                "productSearchData, sentence, matchword, searchResults" +
                                        productSearchDataList.size + ":::" +
                                        sentence?.size + ":::" +
                                        matchword + ":::" +
                                        mActivity.searchResults.size
                            )
                            // The counts differ only if getSentence caught an exception and
                            // skipped a snippet. That row then adds no results.
                            if (sentence?.size == matchword) {
                                // With -1 here, the first bean of the row gets tag 0 whether or
                                // not its bookmark matches the previous row. Three matches give
                                // tags "0", "1", "2".
                                indexTag = -1
                                if (matchword!! > 0) {
                                    for (element in 0 until matchword) {
                                        mActivity
                                            .searchResults
                                            .add(
                                                getInstance(mActivity)?.searchResultBean(
                                                    sentence!!,
                                                    element,
                                                    productSearchDataList[j]
                                                )
                                            )
                                    }
                                }
                            }
                        }
                    }
                    // Message 1 tells the fragment that results exist and 0 that none were found.
                    // In both cases the page-highlight handler is signalled afterwards.
                    if (mActivity.searchResults.size == 0) {
                        mActivity.searchResultArrayHandler?.sendEmptyMessage(0)
                    } else {
                        mActivity.searchResultArrayHandler?.sendEmptyMessage(1)
                    }
                    mActivity.highlightSearchResultOnPageHandler?.sendEmptyMessage(0)
                }
            }
            splitThread.start()

        } else {
            // Short queries reset the results on the calling thread and still trigger the
            // highlight handler.
            mActivity.searchResults = ArrayList()
            mActivity.highlightSearchResultOnPageHandler?.sendEmptyMessage(0)
        }
    }

    fun removeAllSearch(readerAct: ReaderLaunchActivity) {
        mActivity.searchRecyclerView.visibility = View.GONE
        noSearchContentTextView.visibility = View.VISIBLE
        mProgressBar.visibility = View.GONE

        // Pages are passed to the script as 1-based numbers, pageIndex + 1.
        readerAct.currentFragment
            .readerWebView.loadUrl(
                "javascript:removeAllHighlights(" + (readerAct.currentFragment
                    .pageIndex + 1) + ");"
            )
    }

    fun showSearchOnPage(readerAct: ReaderSearchFragment, keyword: String) {

        // Both the fragment's searchDataArray and the result list must be non-empty. Otherwise the
        // empty state is shown.
        if (!readerAct.searchDataArray.isEmpty() &&
            readerAct.searchResults.size > 0) {
            noSearchContentTextView.visibility = View.GONE
            readerAct.searchRecyclerView.visibility = View.VISIBLE
            // A new adapter and layout manager are built on every call rather than reusing the
            // existing ones.
            val adapter = SearchRecyclerViewAdapter(
                mActivity.readerAct, readerAct.searchResults,
                mActivity, null
            )
            val mLayoutManager: RecyclerView.LayoutManager =
                LinearLayoutManager(mActivity.readerAct)
            readerAct.searchRecyclerView.layoutManager = mLayoutManager
            readerAct.searchRecyclerView.itemAnimator = DefaultItemAnimator()
            readerAct.searchRecyclerView.adapter = adapter
            mProgressBar.visibility = View.INVISIBLE
            searchTextview.isEnabled = true
            adapter.notifyDataSetChanged()

            // Only pages held in the pager adapter's reference map are highlighted.
            val frgmnts: Collection<ReaderFragment> = mActivity
                .readerAct
                .adapter
                .pageReferenceMap!!
                .values
            val itr = frgmnts.iterator()

            // Escape the keyword so it stays inside the JavaScript string literal
            val escapedKeyword = keyword.replace("\\", "\\\\").replace("'", "\\'")
            while (itr.hasNext()) {
                val readerFragment: ReaderFragment = itr.next()
                // Highlighting is skipped for keywords of two or fewer characters, matching the
                // minimum enforced in filterSearchResults.
                if (keyword.length > 2) {
                    readerFragment
                        .readerWebView.loadUrl(
                            "javascript:highlightAllOccurencesOfString('"+ escapedKeyword + "',"+ (readerFragment.pageIndex + 1) + ");"
                        )
                }
            }
        } else {
            removeAllSearch((mActivity.readerAct))
            readerAct.searchRecyclerView.visibility = View.GONE
            searchTextview.isEnabled = true
            noSearchContentTextView.visibility = View.VISIBLE
            mProgressBar.visibility = View.GONE
            // Color.parseColor throws IllegalArgumentException for a malformed color string. That
            // is caught here, and the default background is left in place.
            try {
                noSearchContentTextView.setBackgroundColor(
                    Color
                        .parseColor(
                            mActivity.searchBgItem
                                .backgroundColor.normalColor
                        )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds a result from the index-th snippet. The bookmark and location fields are copied from
     * the source row, and the tag is numbered per bookmark using indexTag and separateTag.
     */
    fun searchResultBean(
        sentence: ArrayList<String>, index: Int,
        searchBean: SearchDATFileDataBean
    ): SearchDATFileDataBean {
        val readerSearchDATFile = SearchDATFileDataBean()
        readerSearchDATFile.bodyText = sentence[index]
        readerSearchDATFile.bookMarkId = searchBean.bookMarkId
        // Bookmark ids are compared ignoring case. A different id restarts the counter at 0 and
        // becomes the new separateTag.
        if (separateTag.equals(searchBean.bookMarkId, ignoreCase = true)) {
            indexTag++
            readerSearchDATFile.tag = "" + indexTag
        } else {
            indexTag = 0
            separateTag = searchBean.bookMarkId!!
            readerSearchDATFile.tag = "" + indexTag
        }
        readerSearchDATFile.pageRef = searchBean.pageRef
        readerSearchDATFile.spineIndex = searchBean.spineIndex
        readerSearchDATFile.spineRef = searchBean.spineRef
        return readerSearchDATFile
    }

    /**
     * Counts every start offset where wrd occurs case-sensitively, overlaps included, using the
     * same loop bounds as getSentence.
     */
    fun matchWord(sentence: String, wrd: String): Int {
        val length = sentence.length

        val wordLength = wrd.length
        var j = 0
        var count = 0
        while (j <= (length - wordLength)) {
            if (sentence
                    .regionMatches(
                        j, wrd,
                        0, wordLength, ignoreCase = false
                    )
            ) {
                count += 1
            }
            j++
        }
        return count
    }


}
