/*
 * Shows the nested products of one library folder as a grid, and keeps each visible cell in step
 * with download, extraction and archive work. init reads the folder's book ID and title from the
 * fragment arguments, loads the folder's products from the shared database helper into bookData
 * and the shared companion list bookIds, then attaches the adapter. Progress callbacks look up a
 * BookData in AppConstants.bookDataDictionary and treat the book's index in bookIds as its adapter
 * position, so only a row that is currently laid out gets its views changed. Archiving runs on
 * worker threads that delete files and per-book data, then posts to a main-looper Handler that
 * ends selection mode and refreshes the adapter.
 */
package com.telraria.magicbox.library.fragments.kt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.constants.DBConstants
import com.telraria.magicbox.common.database.BookData
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.ImageCache
import com.telraria.magicbox.common.util.LoaderAnimation
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.home.activities.HomeActivity
import com.telraria.magicbox.library.activities.kt.FolderProductDescriptionActivity
import com.telraria.magicbox.library.adapters.kt.LibraryFolderRecyclerViewAdapter
import com.telraria.magicbox.library.contract.LibraryContract
import com.telraria.magicbox.library.fragments.LibraryFragment.GridSpacingItemDecoration
import com.telraria.magicbox.library.filters.activities.kt.FilterListActivity
import com.telraria.magicbox.library.utils.kt.GridAutofitLayoutManager
import com.telraria.magicbox.library.utils.kt.LibraryRecyclerViewHolders
import com.telraria.magicbox.products.activities.FolderProductManager
import com.telraria.magicbox.reader.database.AudioAnnotationsDBHandler
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler

import java.util.Calendar

import kotlin.math.roundToInt

/**
 * Implements LibraryContract.View, and FolderProductManager is built with this instance, so it can
 * call the refresh and progress methods below.
 */
class LibraryFolderFragment : Fragment(), BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener, LibraryContract.View {

    /**
     * Read from ARG_COLUMN_COUNT in onCreate; stays 1 when the fragment has no arguments.
     */
    private var mColumnCount = 1
    /**
     * init replaces this with 180dp in pixels before the layout manager is built, so this starting
     * value does not reach the grid.
     */
    private var mColumnWidth = 400
    /**
     * Fixed pixel height passed as the third argument of GridAutofitLayoutManager.
     */
    private val mColumnHeight = 600
    private lateinit var mTitle: TextView

    lateinit var dialog: LoaderAnimation
    lateinit var mBack: ImageView
    private var launchpadUtils: AppUtil? = null
    private var mReadOfflineDBHandler: ReadOfflineDatabaseHandler? = null
    private lateinit var relativeLayoutNoData: RelativeLayout
    private lateinit var noContentAvailableTextview: TextView
    /**
     * Last progress value seen by updateProductDownloadProgress; a database write starts only when
     * the new value differs. It is one value for all books, not one per book.
     */
    private var previous: Int = 0
    /**
     * Replaced by init and loadFolderBookIds with the folder's nested products, in the order the
     * database helper returns them.
     */
    var bookData: ArrayList<BookData> = ArrayList()
    companion object {
        // Lives in the companion, so every instance shares it; init clears and refills it, and the
        // other methods reassign it.
        var bookIds: ArrayList<String> = ArrayList()
        private const val ARG_COLUMN_COUNT = "column-count"
        // Cached instance handed out by newInstance.
        var fragment: LibraryFolderFragment? = null

        // Builds the fragment and its arguments only on the first call; later calls return the
        // cached instance and ignore columnCount. init also reads "bookID" and "title" from the
        // arguments, which this method does not put in.
        fun newInstance(columnCount: Int): LibraryFolderFragment {
            if (fragment == null) {
                fragment = LibraryFolderFragment()
                val args = Bundle()
                args.putInt(ARG_COLUMN_COUNT, columnCount)
                fragment!!.arguments = args
            }
            return fragment!!
        }
    }

    /**
     * recyclerView, rcAdapter and gridLayoutManager are assigned in init; prodAccess is assigned
     * in onCreateView after init returns.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var rcAdapter: LibraryFolderRecyclerViewAdapter
    lateinit var separator:View
    lateinit var gridLayoutManager: GridAutofitLayoutManager
    lateinit var prodAccess: FolderProductManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mColumnCount = requireArguments().getInt(ARG_COLUMN_COUNT)
        }
        // A retained fragment is not destroyed on a configuration change, so onCreate does not run
        // again, but onCreateView and init run for each new view.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_library_folder_list,
                container, false)
        // Runs before launchpadUtils, mReadOfflineDBHandler and prodAccess are set, so init must
        // not use any of them.
        init(view)


        launchpadUtils = AppUtil.getAppUtilInstance(activity)
        mReadOfflineDBHandler = ReadOfflineDatabaseHandler.getInstance(MagicBoxApp.appContext)
        prodAccess = FolderProductManager(this, DBConstants.dbHelper, launchpadUtils, mReadOfflineDBHandler)
        // Any touch on the grid hides the keyboard. It closes the home search view when it is open
        // with no text, and otherwise only drops its focus.
        recyclerView.setOnTouchListener { v: View?, event: MotionEvent? ->
            UIUtil.hideSoftKeyboard(view)
            if (HomeActivity.searchView.isOpen && !HomeActivity.isTextAvailableOnSearch) {
                HomeActivity.searchView.closeSearch()
            } else {
                HomeActivity.searchView.isFocusableInTouchMode = false
                HomeActivity.searchView.clearFocus()
            }
            // Returning false leaves the event unconsumed, so the RecyclerView still scrolls and
            // its items still receive clicks.
            false
        }

        return view
    }

    /**
     * Branches are tested in order. Any resultCode of 2 takes the first one whatever the
     * requestCode, and request 101 is handled whatever its resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Clears both filter selections, resets the display map, reloads the folder and toggles
        // between the grid and the no-data layout.
        if (resultCode == 2) {
            AppConstants.selectedFiltersList.clear()
            FilterListActivity.selectedFiltersList.clear()
            // Slot 2 follows the title setting, the slots before it are switched off
            val size = AppConstants.displayMainDataMap.size
            // Slots after index 2 keep their values. With a map of size 5, indexes 0 and 1 become
            // false, index 2 takes showTitle, and indexes 3 and 4 are untouched. A map of size 2
            // or less has every slot set false.
            for (i in 0 until size) {
                if (i == 2) {
                    AppConstants.displayMainDataMap[i] = AppConstants.showTitle
                    break
                }
                AppConstants.displayMainDataMap[i] = false
            }
            bookIds = loadFolderBookIds()
            if (bookIds.size == 0) {
                recyclerView.visibility = View.GONE
                relativeLayoutNoData.visibility = View.VISIBLE
            } else {
                recyclerView.visibility = View.VISIBLE
                relativeLayoutNoData.visibility = View.GONE
            }
            refreshAdapter()
        } else if (requestCode == 101) {
            // Returning from request 101 records the time spent on the product and clears the
            // simulationLaunched flag.
            prodAccess.updateTimeTakenOnProduct()
            AppUtil.getAppUtilInstance(activity).simulationLaunched = false
        } else if (resultCode != Activity.RESULT_CANCELED && requestCode == 102) {
            // For request 102, only result 1000 shows the unsupported-program alert; other results
            // that are not cancelled do nothing.
            if (resultCode == 1000) {
                UIUtil.showAlertDialog(activity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getStringResourceByName(R.string.UNSUPPORTED_PROGRAM_ERROR), null, null,
                        null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            // RESULT_OK is -1, so this branch is not caught by the resultCode == 2 test above. It
            // does the same reload without resetting filters.
            bookIds = loadFolderBookIds()
            if (bookIds.size == 0) {
                recyclerView.visibility = View.GONE
                relativeLayoutNoData.visibility = View.VISIBLE
            } else {
                recyclerView.visibility = View.VISIBLE
                relativeLayoutNoData.visibility = View.GONE
            }
            refreshAdapter()
        }
    }

    override fun showProgress() {
        // Creates a dialog only when none exists yet, the old one is empty, or it is not showing,
        // so repeated calls do not stack dialogs.
        if (!this::dialog.isInitialized || AppUtil.isObjectEmpty(dialog) || !dialog.isShowing) {
            dialog = LoaderAnimation(activity, "")
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    override fun hideProgress() {
        // Must follow showProgress: dialog is lateinit, and reading it before any assignment
        // throws.
        dialog.dismiss()
    }

    /**
     * These contract callbacks have no effect on this screen.
     */
    override fun showDialogMessage(alertId: Int, responseCode: Int) {

    }

    override fun showError(errorMessage: String?) {

    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        // For this listener, returning true marks the tapped item as selected without any other
        // action.
        return true
    }

    override fun refreshUIElements() {

    }

    /**
     * Callers include worker threads and archiveRefreshHandler, so the notify is posted to the UI
     * thread. It is skipped while no activity is attached, and unlike refreshAdapterAgain it does
     * not reload bookIds.
     */
    override fun refreshAdapter() {
        var activity = activity
        if (activity != null) {
            activity!!.runOnUiThread {


                AppLogs.e("called in library with latest size " + bookIds.size)
                rcAdapter.notifyData()
            }
        }


    }

    /**
     * Reloads bookIds from the database on the UI thread before notifying, so the adapter sees the
     * current folder contents.
     */
    override fun refreshAdapterAgain() {
        var activity = activity
        if (activity != null) {
            activity!!.runOnUiThread {
                bookIds = loadFolderBookIds()
                AppLogs.e("refreshAdapterAgain " + bookIds.size)


                rcAdapter.notifyData()
            }
        }

    }

    /**
     * Expects keys "BookID" and "Progress", and treats a Progress of the text "null" like a
     * missing one. For {"BookID":"42","Progress":"37"} it sets the stored progress to 37, writes
     * the product in the background if the previous value was not 37, and shows "37%" on the row
     * at the index of "42" in bookIds.
     */
    override fun updateProductDownloadProgress(progressMap: java.util.HashMap<String, String>?) {

        val BookID = progressMap!!["BookID"]

        val data = AppConstants.bookDataDictionary[BookID]

        try {
            if (progressMap["Progress"] != null && progressMap["Progress"] != "null") {
                // A non-numeric progress, or a book missing from the dictionary, throws here and
                // the method returns before any write or view change.
                data!!.progress = Integer.parseInt(progressMap["Progress"]!!)
                FolderProductDescriptionActivity.updatedValue = Integer.parseInt(progressMap["Progress"]!!)

            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        try {
            // The database write runs on its own thread and only when the value changed, so
            // repeated identical updates cause no writes.
            if (previous != data!!.progress) {
                object : Thread() {
                    override fun run() {
                        DBConstants.dbHelper.updateProduct(data, false)
                    }
                }.start()

            }
            previous = data.progress
            if (bookIds.contains(BookID)) {
                // findViewHolderForAdapterPosition gives null for a row that is not laid out, and
                // then only the stored data changes.
                val bookDescViewHolder = recyclerView.findViewHolderForAdapterPosition(bookIds.indexOf(BookID)) as LibraryRecyclerViewHolders?
                if (bookDescViewHolder != null) {


                    if (progressMap["Progress"] != null && progressMap["Progress"] != "null") {
                        // A progress of 0 or below shows "0%".
                        if (data.progress > 0) {
                            bookDescViewHolder.progressTextView?.setText(data.progress.toString() + "%")
                        } else {
                            bookDescViewHolder.progressTextView?.setText("0%")
                        }
                        bookDescViewHolder.mProgressBar?.setProgress(data.progress)
                        FolderProductDescriptionActivity.updatedValue = data.progress
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * Same row update as updateProductDownloadProgress, but the whole body runs on the UI thread.
     * It neither writes the database nor sets FolderProductDescriptionActivity.updatedValue.
     */
    fun updateThemeDownloadProgress(progressMap: HashMap<String, String>) {
        var activity = activity
        if (activity != null) {
            activity!!.runOnUiThread {
                AppLogs.e("coming here again and again")
                val BookID = progressMap["BookID"]

                val data = AppConstants.bookDataDictionary[BookID]

                try {
                    if (progressMap["Progress"] != null && progressMap["Progress"] != "null") {
                        data!!.progress = Integer.parseInt(progressMap["Progress"]!!)

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // return@runOnUiThread leaves only the posted lambda, skipping the view
                    // update.
                    return@runOnUiThread
                }

                try {
                    if (bookIds.contains(BookID)) {
                        val bookDescViewHolder = recyclerView.findViewHolderForAdapterPosition(bookIds.indexOf(BookID)) as LibraryRecyclerViewHolders?
                        if (bookDescViewHolder != null) {


                            if (progressMap["Progress"] != null && progressMap["Progress"] != "null") {
                                if (data!!.progress > 0) {
                                    bookDescViewHolder.progressTextView?.setText(data.progress.toString() + "%")
                                } else {
                                    bookDescViewHolder.progressTextView?.setText("0%")
                                }
                                bookDescViewHolder.mProgressBar?.setProgress(data.progress)

                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }
        }


    }

    /**
     * Turns the row into its downloading state: cancel icon, update frame hidden, thumbnail
     * layout, progress bar and percentage text shown.
     */
    override fun showProductDownloadProgressBar(bookID: String?) {
        val data = AppConstants.bookDataDictionary[bookID]

        if (bookIds.contains(bookID)) {
            val bookDescViewHolder = recyclerView.findViewHolderForAdapterPosition(bookIds.indexOf(bookID)) as LibraryRecyclerViewHolders?
            if (bookDescViewHolder != null) {
                bookDescViewHolder.bookDownloadImageView?.setImageBitmap(
                        ImageCache.getImage(R.drawable.ic_book_cancel_normal, resources))

                bookDescViewHolder.mUpdateFrameLayout?.visibility = View.GONE
                bookDescViewHolder.bookThumbnailLayout?.visibility = View.VISIBLE

                bookDescViewHolder.mProgressBar?.visibility = View.VISIBLE

                bookDescViewHolder.progressTextView?.visibility = View.VISIBLE

                // The book must be in bookDataDictionary whenever its row is visible, because
                // data!! throws otherwise.
                bookDescViewHolder.mProgressBar?.progress = data!!.progress
                // Uses >= 0 where the other methods use > 0. Either way an archived book's -1
                // shows "0%", while 0 shows "0%" here through the first branch.
                if (data!!.progress >= 0) {
                    bookDescViewHolder.progressTextView?.text = data.progress.toString() + "%"
                } else {
                    bookDescViewHolder.progressTextView?.text = "0%"
                }

            }
        }
    }

    /**
     * Resets the icon to download and keeps the bar at the stored progress. When isComplete is
     * true, it switches to the archive icon and hides the bar, the thumbnail layout and the text.
     */
    fun hideProductDownloadProgressBar(bookID: String?, isComplete: Boolean) {
        val data = AppConstants.bookDataDictionary[bookID]

        if (bookIds.contains(bookID)) {
            val bookDescViewHolder = recyclerView.findViewHolderForAdapterPosition(bookIds.indexOf(bookID)) as LibraryRecyclerViewHolders?
            if (bookDescViewHolder != null) {
                bookDescViewHolder.bookDownloadImageView?.setImageBitmap(
                        ImageCache.getImage(R.drawable.ic_book_download_normal, resources))

                bookDescViewHolder.mProgressBar?.visibility = View.VISIBLE
                bookDescViewHolder.mProgressBar?.progress = data!!.progress
                if (data!!.progress > 0) {
                    bookDescViewHolder.progressTextView?.text = data.progress.toString() + "%"
                } else {
                    bookDescViewHolder.progressTextView?.text = "0%"
                }
                if (isComplete) {

                    bookDescViewHolder.bookDownloadImageView?.setImageBitmap(
                            ImageCache.getImage(R.drawable.ic_book_archive_normal, resources))

                    bookDescViewHolder.mProgressBar?.visibility = View.GONE

                    bookDescViewHolder.bookThumbnailLayout?.visibility = View.GONE
                    bookDescViewHolder.progressTextView?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Shows the processing overlay with the finalizing text and starts the dot animation only when
     * isStop() returns false.
     */
    fun showProductDownloadProgressBarAndViewProduct(bd: BookData) {
        if (bookIds.contains(bd.bookID)) {
            val bookDescViewHolder = recyclerView.findViewHolderForAdapterPosition(bookIds.indexOf(bd.bookID)) as LibraryRecyclerViewHolders?
            if (bookDescViewHolder != null) {
                bookDescViewHolder.mProcessingFrameLayout?.visibility = View.VISIBLE
                bookDescViewHolder.processingTextView?.text = AppUtil.getStringResourceByName(R.string.EPUB_PRODUCT_DOWNLOAD_FINALIZING_TEXT)
                val b = bookDescViewHolder.dotView?.isStop()
                // Requires the holder to have a dotView, since b is null without one and !! then
                // throws.
                if (!b!!) {
                    bookDescViewHolder.dotView!!.startAnimation()
                }
            }
        }
    }

    /**
     * Updates bookIDGridItemDisable even when the row is not laid out, so the extraction state is
     * recorded whether or not the row is on screen.
     */
    fun hideProductDownloadProgressBarAndViewProduct(bd: BookData) {
        if (bookIds.contains(bd.bookID)) {
            val bookDescViewHolder = recyclerView.findViewHolderForAdapterPosition(bookIds.indexOf(bd.bookID)) as LibraryRecyclerViewHolders?
            if (bookDescViewHolder == null) {
                if (!bd.isProductExtracted()) {
                    // IDs in this set are skipped by archiveSelectedBooks.
                    AppConstants.bookIDGridItemDisable.add(bd.bookID)
                } else {
                    AppConstants.bookIDGridItemDisable.remove(bd.bookID)
                }
                return
            }

            if (!bd.isProductExtracted()) {
                bookDescViewHolder.bookDownloadImageView?.setImageBitmap(
                        ImageCache.getImage(R.drawable.ic_book_download_normal, resources))
                AppConstants.bookIDGridItemDisable.add(bd.bookID)
            } else {
                bookDescViewHolder.bookDownloadImageView?.setImageBitmap(
                        ImageCache.getImage(R.drawable.ic_book_archive_normal, resources))
                AppConstants.bookIDGridItemDisable.remove(bd.bookID)
                bookDescViewHolder.mProcessingFrameLayout?.visibility = View.GONE
                bookDescViewHolder.dotView?.clearAnimation()
            }
        }
    }

    /**
     * Runs on the main looper, so worker threads can post UI work to it. msg.what carries a book
     * ID as an Int, and 0 means there is no book to pass on. Every message ends selection mode and
     * refreshes the grid.
     */
    var archiveRefreshHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            AppConstants.isSelectionMode = false
            AppConstants.selectionLinkedHashSet.clear()
            if (msg.what != 0) {
                // Turns the Int back into the dictionary key, so what 42 looks up "42".
                val bd = AppConstants.bookDataDictionary[msg.what.toString()]
                prodAccess.productAccessedFor(bd, -1, false)
                if (FolderProductDescriptionActivity.activityOpen) {
                    // When the description screen is open, its shared bd is replaced with the book
                    // just archived.
                    FolderProductDescriptionActivity.bd = bd!!
                }
            }
            refreshAdapter()

        }
    }

    /**
     * Removes IDs that have no local path from the caller's own set, then archives the rest on a
     * worker thread. A null set does nothing and sends no message; an empty set, or one emptied by
     * the filter, sends 0 at once.
     */
    fun archiveSelectedBooks(booksIDHashSet: LinkedHashSet<String>?, startBookDownload: Boolean) {

        if (booksIDHashSet != null) {
            if (booksIDHashSet.size > 0) {
                // Iterates a copy because the loop removes entries from booksIDHashSet, and
                // removing from a set while iterating it would throw.
                val clone = LinkedHashSet<String>(booksIDHashSet)

                val iterator: Iterator<String> = clone.iterator()
                while (iterator.hasNext()) {
                    val BookID = iterator.next()
                    val data = AppConstants.bookDataDictionary[BookID]
                    // Every ID in the set must be in bookDataDictionary, because data!! throws
                    // otherwise.
                    if (data!!.productLocalPath == null) {
                        booksIDHashSet.remove(BookID)
                    }
                }
                if (booksIDHashSet.size > 0) {

                    object : Thread() {
                        override fun run() {
                            // Ends as the last non-disabled ID, in set order. For {"5","9"} with
                            // "9" disabled it is 5. If every ID is disabled it stays 0, which the
                            // handler treats as no book.
                            var id = 0

                            println("booksIDHashSet size " + booksIDHashSet.size)
                            for (bookID in booksIDHashSet) {
                                if (AppConstants.bookIDGridItemDisable.contains(bookID)) {
                                    continue
                                }
                                // Book IDs must be numeric here, since toInt throws for any other
                                // text.
                                id = bookID.toInt()

                                println("archiving book id$bookID")


                                val data = AppConstants.bookDataDictionary[bookID]

                                if (data!!.productLocalPath != null) {


                                    // Paths ending in .htm and external resource products keep
                                    // their files and data.
                                    if (!data.productLocalPath.endsWith(".htm") &&
                                            !AppUtil.isExternalResourceProduct(data)) {
                                        AppUtil.deleteFile(data.productLocalPath)
                                        // Takes the folder holding the file and adds .zip, so
                                        // "/a/b/book/content.opf" gives "/a/b/book.zip".
                                        val OPFLocalPath: String = data.productLocalPath.substring(0, data.productLocalPath.lastIndexOf("/")) + ".zip"
                                        AppUtil.deleteFile(OPFLocalPath)
                                        // The reset fields (null path, progress -1, not extracted)
                                        // make the book read as not downloaded to the progress
                                        // methods above.
                                        data.productLocalPath = null
                                        data.progress = -1
                                        data.setProductExtracted("FALSE")
                                        data.newContentVersion = ""
                                        data.forceUpdate = "false"
                                        data.lastModified = Calendar.getInstance().time

                                        // Each book's database write starts its own thread, so
                                        // these writes may finish after the refresh message is
                                        // sent.
                                        object : Thread() {
                                            override fun run() {
                                                DBConstants.dbHelper.updateProduct(data, false)

                                                if (FolderProductDescriptionActivity.activityOpen) {
                                                    FolderProductDescriptionActivity.bd = data
                                                }
                                            }
                                        }.start()


                                        // Reader data is cleared on the UI thread while the audio
                                        // and assessment data are cleared on this worker thread;
                                        // reader data is cleared only while activity is attached.
                                        activity?.runOnUiThread {
                                            NativeReaderDatabaseHandler.getInstance(
                                                    activity).clearData(data.bookID)
                                        }
                                        AudioAnnotationsDBHandler.getInstance(
                                                activity).clearData(data.mbProductID)
                                        AudioAnnotationsDBHandler.getInstance(
                                                activity).clearTeacherAudioData(data.mbProductID)
                                        mReadOfflineDBHandler!!.deleteAssessmentsData(data.bookID)

                                    }
                                }

                            }

                            // Sending the ID passes that book to productAccessedFor in the
                            // handler; sending 0 only refreshes.
                            if (startBookDownload)
                                archiveRefreshHandler.sendEmptyMessage(id)
                            else
                                archiveRefreshHandler.sendEmptyMessage(0)
                        }
                    }.start()
                } else {
                    archiveRefreshHandler.sendEmptyMessage(0)
                }
            } else {
                archiveRefreshHandler.sendEmptyMessage(0)
            }
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The new width is known only after the next layout, so refreshView waits for it.
        refreshView()
    }

    private fun refreshView() {
        // The listener removes itself first, so it runs only for the next layout pass after each
        // configuration change.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val viewWidth: Int = recyclerView.measuredWidth
                AppLogs.e("new viewWidth" + viewWidth)
                // One column per 180dp of width, rounded down: 1080 px at 360 px per column gives
                // 3; a width under 180dp gives 0, which leaves the old span count in place.
                var i = Math.floor((viewWidth.toFloat() / dpToPx(180)).toDouble()).toInt()

                AppLogs.e("new span count" + i)
                if (i > 0) gridLayoutManager.setSpanCount(i)
                // Makes the layout manager apply the new span count.
                gridLayoutManager.requestLayout()
            }
        })
    }

    /**
     * Order matters: layout manager, views and decoration come first, then the folder's data, then
     * the adapter that reads it.
     */
    fun init(view: View) {
        // Locks the host activity to portrait when the portrait_only resource is true.
        if (resources.getBoolean(R.bool.portrait_only))
            if (activity != null) {
                activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

        mColumnWidth = dpToPx(180)
        AppLogs.e("mColumnWidth " + mColumnWidth)
        gridLayoutManager = GridAutofitLayoutManager(requireActivity(), mColumnWidth,
                mColumnHeight)
        recyclerView = view.findViewById(R.id.recycler_view_library)
        noContentAvailableTextview = view.findViewById(R.id.no_content_available)
        relativeLayoutNoData = view.findViewById(R.id.relativeLayout_no_data)
        noContentAvailableTextview.text = AppUtil.getStringResourceByName(R.string.CONTENT_NOT_AVAILABLE_TEXT)

        mTitle = view.findViewById(R.id.textViewTitle)
        mBack = view.findViewById(R.id.backImageView)


        recyclerView.setHasFixedSize(true)
        recyclerView.setLayoutManager(gridLayoutManager)

        // Read once and fixed into the spacing decoration; refreshView later changes the layout
        // manager's span count but not the decoration's.
        val spanCount: Int = gridLayoutManager.getSpanCount()

        AppLogs.e("spanCount " + spanCount)

        val spacing = resources.getDimensionPixelSize(R.dimen.grid_layout_margin)
        recyclerView.addItemDecoration(GridSpacingItemDecoration(spanCount, spacing, true))


        // Both values come from the fragment arguments, which must be set or arguments!! throws.
        val bookID = arguments!!.getString("bookID")
        val title = arguments!!.getString("title")

        mTitle!!.text = title

        // The back image finishes the host activity rather than popping the fragment.
        mBack.setOnClickListener {
            if (activity != null) {
                activity!!.finish()
            }

        }

        bookData = DBConstants.dbHelper.getMyResourcesNestedProducts(bookID)
        // bookIds is rebuilt in the same order as bookData, which keeps index lookups matched to
        // adapter positions.
        bookIds.clear()

        for (i in 0..bookData.size - 1) {

            bookIds.add(bookData.get(i).bookID)
        }

        // init toggles the no-content text, while onActivityResult toggles the no-data layout and
        // the grid instead.
        if (bookIds.size <= 0) {

            noContentAvailableTextview.visibility = View.VISIBLE
        } else {
            noContentAvailableTextview.visibility = View.GONE
        }

        // Built with this fragment and the folder ID, then stored in the shared
        // AppConstants.libraryFolderRecyclerViewAdapter field.
        rcAdapter = LibraryFolderRecyclerViewAdapter(this, activity as Context, bookID)
        AppConstants.libraryFolderRecyclerViewAdapter = rcAdapter
        rcAdapter.notifyData()
        recyclerView.setAdapter(rcAdapter)
    }

    /**
     * Uses the logical density: 180dp at density 2.0 is 360 px.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).roundToInt()
    }

    /**
     * Also replaces bookData as a side effect. It returns a new list instead of changing bookIds,
     * so each caller assigns the result.
     */
    private fun loadFolderBookIds(): ArrayList<String> {
        bookData = DBConstants.dbHelper.getMyResourcesNestedProducts(arguments!!.getString("bookID"))
        val ids = ArrayList<String>()
        for (b in bookData) ids.add(b.bookID)
        return ids
    }

    override fun onClick(v: View?) {
    }

}
