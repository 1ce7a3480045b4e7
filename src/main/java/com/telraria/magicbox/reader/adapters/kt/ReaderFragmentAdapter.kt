/*
 * Supplies the reader's pager with one ReaderFragment per page or per two-page spread, built from
 * the activity's spineArrayList and contentDict. getCount and getItem must agree on the layout.
 * Reflowable books and pageViewMode 1 map one spine entry to each position. pageViewMode 2, and
 * mode 0 in landscape, pair entries after a lone cover; mode 0 in portrait uses one entry per
 * position. Each fragment is recorded in pageReferenceMap under its position so getFragment can
 * find it. destroyItem removes that entry and releases the fragment's content and web view before
 * the base class destroys it.
 */
package com.telraria.magicbox.reader.adapters.kt

import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.fragments.ReaderFragment

/**
 * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the current page's fragment reaches the resumed
 * state; neighbours stay started.
 */
class ReaderFragmentAdapter(var fm: FragmentManager, var readerAct: ReaderLaunchActivity) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Keyed by the decimal position string. An entry exists from getItem until destroyItem, and a
     * repeat getItem for a position overwrites it.
     */
    var pageReferenceMap: HashMap<String, ReaderFragment>?

    init {
            pageReferenceMap = HashMap()
    }

    override fun getCount(): Int {

        var sizeOfFragments = 0

        if(readerAct.isReflowable){
            sizeOfFragments = readerAct.spineArrayList.size
        }else {

            when (ReaderLaunchActivity.pageViewMode) {

                // Spreads: with 10 spine entries in landscape, 10 / 2 + 1 = 6 positions give the
                // cover, (1,2), (3,4), (5,6), (7,8) and (9) alone. Any pageViewMode other than 0,
                // 1 or 2 leaves the count at 0.
                0 ->
                    sizeOfFragments = if (readerAct.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE)
                        (readerAct.spineArrayList.size / 2) + 1 else
                        readerAct.spineArrayList.size

                1 ->
                    sizeOfFragments = readerAct.spineArrayList.size

                2 ->
                    sizeOfFragments = (readerAct.spineArrayList.size / 2) + 1

            }
        }

        return sizeOfFragments
    }

    /**
     * Exceptions from restoring the base class state are logged rather than thrown.
     */
    override fun restoreState(state: Parcelable?, loader: ClassLoader?) {
        try {
            super.restoreState(state, loader)
        } catch (e: Exception) {

            Log.e("TAG", "Error Restore State of Fragment : " + e.message, e)

        }
    }

    override fun saveState(): Parcelable? {

        return null

    }

    /**
     * Every branch sets contentInfo for the left or only page, contentInfo2 for the right page,
     * pageIndex and readerAct. An exception is printed, and an empty ReaderFragment with none of
     * these set is returned in its place.
     */
    override fun getItem(position: Int): Fragment {

        var fragmentObject:ReaderFragment? = null

        var chapter1: String? = null
        var chapter2: String?

        try {

            if(readerAct.isReflowable){

                chapter1 = readerAct.spineArrayList[position]

                fragmentObject = ReaderFragment()

                fragmentObject.contentInfo = readerAct.contentDict[chapter1]
                fragmentObject.contentInfo2 = null
                fragmentObject.pageIndex = position
                fragmentObject.readerAct = readerAct

            }else{

                if (ReaderLaunchActivity.pageViewMode == 0) {


                    if (readerAct.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {

                        // two pages per spread; the first spread holds only the cover on the right
                        var pageNumber = position * 2 - 1

                        fragmentObject = ReaderFragment()

                        if (pageNumber < 0) {
                            chapter1 = readerAct.spineArrayList[0]

                            fragmentObject.contentInfo = null
                            fragmentObject.contentInfo2 = readerAct.contentDict[chapter1]
                            // The cover spread gets pageIndex -1, and the cover sits in
                            // contentInfo2 with no left page.
                            fragmentObject.pageIndex = pageNumber
                            fragmentObject.readerAct = readerAct

                        }  else {

                            chapter1 = readerAct.spineArrayList[pageNumber]

                            fragmentObject.contentInfo = readerAct.contentDict[chapter1]

                            pageNumber += 1

                            if (pageNumber < readerAct.spineArrayList.size) {
                                chapter2 = readerAct.spineArrayList[pageNumber]
                                fragmentObject.contentInfo2 = readerAct.contentDict[chapter2]
                            }

                            // pageIndex is the left page's spine index. For example, position 3
                            // shows entries 5 and 6 and gets pageIndex 5. When the left page is
                            // the last entry, contentInfo2 stays unset.
                            fragmentObject.pageIndex = pageNumber - 1
                            fragmentObject.readerAct = readerAct

                        }

                    } else {
                        chapter1 = readerAct.spineArrayList[position]

                        fragmentObject = ReaderFragment()

                        fragmentObject.contentInfo = readerAct.contentDict[chapter1]

                        fragmentObject.contentInfo2 = null

                        fragmentObject.pageIndex = position

                        fragmentObject.readerAct = readerAct

                    }

                } else if (ReaderLaunchActivity.pageViewMode == 1) {

                    if (readerAct.bookNavigationDirectionType != null) {

                        // right-to-left books are paged from the end of the spine
                        if (readerAct.bookNavigationDirectionType == "rtl") {
                            // With 10 entries, position 0 shows spine[9] and position 9 shows
                            // spine[0], while pageIndex still records the pager position.
                            chapter1 = readerAct.spineArrayList[(readerAct.spineArrayList.size-1) - position]
                        }else{
                            chapter1 = readerAct.spineArrayList[position]
                        }
                    } else {
                        chapter1 = readerAct.spineArrayList[position]
                    }


                    fragmentObject = ReaderFragment()

                    fragmentObject.contentInfo = readerAct.contentDict[chapter1]

                    fragmentObject.contentInfo2 = null

                    fragmentObject.pageIndex = position

                    fragmentObject.readerAct = readerAct

                } else if (ReaderLaunchActivity.pageViewMode == 2) {

                    // Uses the same spread arithmetic as mode 0 in landscape, whatever the
                    // orientation.
                    var pageNumber = position * 2 - 1

                    fragmentObject = ReaderFragment()

                    if (pageNumber < 0) {

                        chapter1 = readerAct.spineArrayList[0]

                        fragmentObject.contentInfo = null
                        fragmentObject.contentInfo2 = readerAct.contentDict[chapter1]
                        fragmentObject.pageIndex = pageNumber
                        fragmentObject.readerAct = readerAct

                    }else {

                        chapter1 = readerAct.spineArrayList[pageNumber]

                        fragmentObject.contentInfo = readerAct.contentDict[chapter1]

                        pageNumber += 1

                        if (pageNumber < readerAct.spineArrayList.size) {
                            chapter2 = readerAct.spineArrayList[pageNumber]
                            fragmentObject.contentInfo2 = readerAct.contentDict[chapter2]
                        }

                        fragmentObject.pageIndex = pageNumber - 1
                        fragmentObject.readerAct = readerAct

                    }

                }

            }

        } catch (ex: Exception) {

            ex.printStackTrace()

            fragmentObject = ReaderFragment()

        }

        // The fragment is registered before any activity callback, so getFragment can already find
        // it during pageLoadedAfterFragment.
        pageReferenceMap!!.put("" + position, fragmentObject!!)

        // While the book is launching, the activity is told about each fragment as it is created.
        if (readerAct.isBookLaunch) {
            println("<<<<------------pageLoadedSuccessfully------------>>>> tocActivity.isBookLaunch")
            Log.d("Alex--->", "1")
            readerAct.pageLoadedAfterFragment(fragmentObject)
        }

        val arg = Bundle()

        // The product id reaches the fragment as the "id" argument, alongside the fields set
        // directly above.
        arg.putString("id", readerAct.productID)
        fragmentObject.arguments = arg

        return fragmentObject
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)

    }

    /**
     * Returns null for positions never created or already destroyed.
     */
    fun getFragment(key: Int): ReaderFragment? {


        return pageReferenceMap!!.get("" + key)
    }

    override fun startUpdate(container: ViewGroup) {
        super.startUpdate(container)
    }

    /**
     * Exceptions from committing the pending fragment transaction are printed and swallowed.
     */
    override fun finishUpdate(container: ViewGroup) {

        try {
            super.finishUpdate(container)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getItemPosition(`object`: Any): Int {

        return super.getItemPosition(`object`)

    }

    /**
     * The map entry is removed first, so getFragment stops returning this page even if later
     * cleanup throws. super.destroyItem sits outside the try and so always runs. The cast assumes
     * every item came from getItem.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

        try {
            System.err.println("----------destroyItem---------" + position)

            pageReferenceMap?.remove(position.toString())

            val fragment = `object` as ReaderFragment

            // Both the stopLoad flag and cancel(true) are set, so the task can see the stop
            // request and be interrupted.
            if (fragment.lazyLoadTask != null) {
                fragment.lazyLoadTask.stopLoad = true
                fragment.lazyLoadTask.cancel(true)
            }

            if (fragment.contentInfo != null) {
                fragment.contentInfo.htmlContent = null
                fragment.contentInfo.bodyText = null
            }

            if(fragment.contentInfo2 != null){
                fragment.contentInfo2.htmlContent = null
                fragment.contentInfo2.bodyText = null
            }

            // Loading a blank page drops the displayed document, and clearCache(true) also removes
            // the WebView's cached disk files.
            fragment.readerWebView.loadUrl("about:blank") // reset initial page
            fragment.readerWebView.clearCache(true)  // clear cache

            fragment.setMapContentNotesData(null)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.destroyItem(container, position, `object`)

    }

}
