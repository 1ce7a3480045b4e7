/*
 * Fills a RecyclerView with the products stored under one parent folder and turns each row's tap
 * into a download, launch, update or detail-screen action. The row list comes from
 * DBConstants.dbHelper.getMyResourcesNestedProducts(parentId); getItemCount reads it when the
 * adapter is built, and every bind queries it again. onCreateViewHolder must run before any bind,
 * because it creates the shared FolderProductManager and loads the three status icons that binding
 * and the click listeners use. onBindViewHolder sets each view from the row's download state,
 * local path, product type, licence expiry and content version. It also reads global state:
 * AppConstants sets, TenantSettingsManager and the static HomeActivity.searchView. Most taps go
 * through prodAccess. The info icon and some row taps open FolderProductDescriptionActivity
 * instead.
 */
package com.telraria.magicbox.library.adapters.kt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.SystemClock
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.managers.TenantSettingsManager
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.constants.DBConstants
import com.telraria.magicbox.common.database.BookData
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler
import com.telraria.magicbox.common.database.SqliteHandler
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.ImageCache
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.home.activities.HomeActivity
import com.telraria.magicbox.library.activities.kt.FolderProductDescriptionActivity
import com.telraria.magicbox.library.fragments.kt.LibraryFolderFragment
import com.telraria.magicbox.library.utils.kt.LibraryRecyclerViewHolders
import com.telraria.magicbox.products.activities.FolderProductManager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * parentId selects which folder's children are listed. context must be an Activity, because
 * onCreateViewHolder casts it to one to build the shared AppUtil.
 */
class LibraryFolderRecyclerViewAdapter(
        var libraryFragment: LibraryFolderFragment,
        var context: Context, var parentId: String?
) : RecyclerView.Adapter<LibraryRecyclerViewHolders>() {
    /**
     * Backing rows for the list, and getItemCount reports its size. Every bind replaces it with a
     * fresh database query, so it holds whatever the latest bind loaded.
     */
    private var bookDataList: ArrayList<BookData>

    /**
     * The status icons stay null until the first onCreateViewHolder call loads them, and every
     * later holder creation loads them again.
     */
    private var downloadImage: Bitmap? = null
    private var archiveImage: Bitmap? = null
    private var pauseImage: Bitmap? = null
    /**
     * One timestamp for the whole adapter. A tap on any row's launch text within the debounce
     * window of a launch tap on another row is also ignored.
     */
    private var mLastClickTime = 0L
    /**
     * Replaced on each onCreateViewHolder call. The click listeners read this field when the tap
     * happens, so every row uses the most recently created manager, not the one built with its own
     * holder.
     */
    private var prodAccess: FolderProductManager? = null

    init {
        // This empty list is overwritten on the next line, so the query result is what
        // getItemCount sees before the first bind.
        bookDataList = ArrayList()
        bookDataList = DBConstants.dbHelper.getMyResourcesNestedProducts(parentId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryRecyclerViewHolders {
        // The view is inflated without a parent, so the layout_* attributes on the item's XML root
        // are not resolved against the RecyclerView.
        val viewRoot = LayoutInflater.from(parent.context).inflate(R.layout.fragment_library_item, null)
        val holders = LibraryRecyclerViewHolders(viewRoot)
        // These labels do not depend on the item, so they are set once per holder instead of on
        // every bind.
        holders.tvUpdate!!.text = AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON)
        holders.tvAssign!!.text = AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_ASSIGNED_LABEL_TEXT)

        val offlineDb = ReadOfflineDatabaseHandler.getInstance(context.applicationContext)
        // This cast throws ClassCastException if the adapter was built with a non-Activity context
        // such as the application context.
        val appUtil = AppUtil.getAppUtilInstance(context as Activity)
        // The manager gets the fragment, the database helpers and the AppUtil instance, and it
        // handles every product action started from the row listeners below.
        prodAccess = FolderProductManager(libraryFragment, DBConstants.dbHelper, appUtil, offlineDb)
        // The description activity reads this static field to reach the fragment. It is set here,
        // and again when that activity is opened from a row.
        FolderProductDescriptionActivity.libraryFragment = this@LibraryFolderRecyclerViewAdapter.libraryFragment

        // Icons come from ImageCache by resource id. They are shared by all rows, so holders
        // differ only in which of the three they show.
        downloadImage = ImageCache.getImage(R.drawable.ic_book_download_normal, context.getResources())
        archiveImage = ImageCache.getImage(R.drawable.ic_book_archive_normal, context.getResources())
        pauseImage = ImageCache.getImage(R.drawable.ic_book_cancel_normal, context.getResources())

        return holders
    }

    /**
     * Binding reloads the data, sets title, author, thumbnail and status area, then expiry,
     * processing overlay and update badge, and finally attaches four click listeners that capture
     * this row's BookData. Any exception in these steps is caught at the end. The steps before it
     * stay applied, and the steps after it are skipped for this bind.
     */
    override fun onBindViewHolder(holder: LibraryRecyclerViewHolders, position: Int) {
        try {
            // position is resolved against this fresh query. If the database now returns fewer
            // rows than the count the RecyclerView used, bookDataList[position] throws. The outer
            // catch then leaves the recycled holder showing its previous item.
            bookDataList = DBConstants.dbHelper.getMyResourcesNestedProducts(parentId)
            val temBookData = bookDataList[position]

            AppLogs.e(bookDataList.size.toString() + ": size")
            AppLogs.e((temBookData.progress).toString() + " progress : position " + position)

            // Returning false leaves the touch unconsumed, so the row's click listener below still
            // receives it.
            holder.rootLayout!!.setOnTouchListener { v, m ->
                UIUtil.hideSoftKeyboard(v)
                if (HomeActivity.searchView.isOpen() && !HomeActivity.isTextAvailableOnSearch) {
                    HomeActivity.searchView.closeSearch()
                } else {
                    HomeActivity.searchView.setFocusableInTouchMode(false)
                    HomeActivity.searchView.clearFocus()
                }
                false
            }

            // View.setOnScrollChangeListener exists only from API 23 (M). On older devices,
            // scrolling a row does not close the search view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.rootLayout!!.setOnScrollChangeListener(View.OnScrollChangeListener { v, scrollX, scrollY, _, _ ->
                    UIUtil.hideSoftKeyboard(v)
                    if (HomeActivity.searchView.isOpen() && !HomeActivity.isTextAvailableOnSearch) {
                        HomeActivity.searchView.closeSearch()
                    } else {
                        HomeActivity.searchView.setFocusableInTouchMode(false)
                        HomeActivity.searchView.clearFocus()
                    }
                })
            }

            holder.bookTitleTextView!!.text = temBookData.bookName

            // The author line is hidden only for an empty authorName. Any other value is shown
            // with a "By " prefix, e.g. "Jane" becomes "By Jane".
            if (temBookData.authorName != "") {
                holder.bookAuthorTextView!!.visibility = View.VISIBLE
                holder.bookAuthorTextView!!.text = "By ${temBookData.authorName}"
            } else {
                holder.bookAuthorTextView!!.visibility = View.GONE
                holder.bookAuthorTextView!!.text = temBookData.authorName
            }

            try {
                // The thumbnail file path is productThumbnailLibraryPath + bookID + pngExtension.
                // If the cache returns no bitmap, the bundled default is decoded again on each
                // bind. With a null bookID, the recycled holder keeps its old image.
                if (temBookData.bookID != null) {
                    val bitmap = ImageCache.getImageBitmap(AppConstants.productThumbnailLibraryPath + temBookData.bookID + AppConstants.pngExtension)
                    if (bitmap != null) {
                        holder.bookThumbnailImageView!!.setImageBitmap(bitmap)
                    } else {
                        val defaultBitmap = BitmapFactory.decodeResource(MagicBoxApp.getAppInstance().resources, R.drawable.ic_book_default)
                        holder.bookThumbnailImageView!!.setImageBitmap(defaultBitmap)
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            // No local path means the product is not on the device. There are three cases: an
            // active download (pause icon and live progress), progress -1 (download icon, progress
            // hidden, launch button by type), or any other progress (download icon with progress
            // shown).
            if (temBookData.productLocalPath == null) {
                holder.launchContainer!!.visibility = View.GONE
                if (AppConstants.productDownloads.contains(temBookData.bookID)) {
                    holder.progressTextView!!.visibility = View.VISIBLE
                    holder.mProgressBar!!.visibility = View.VISIBLE
                    holder.bookThumbnailLayout!!.visibility = View.VISIBLE
                    holder.bookDownloadImageView!!.setImageBitmap(pauseImage)
                    holder.mProgressBar!!.progress = temBookData.progress
                    // A negative progress during an active download is shown as "0%". The bar
                    // itself still receives the raw value.
                    if (temBookData.progress >= 0) {
                        holder.progressTextView!!.text = "${temBookData.progress}%"
                    } else {
                        holder.progressTextView!!.text = "0%"
                    }

                } else if (temBookData.progress == -1) {
                    holder.progressTextView!!.visibility = View.INVISIBLE
                    holder.mProgressBar!!.visibility = View.INVISIBLE
                    holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                    holder.bookDownloadImageView!!.setImageBitmap(downloadImage)
                    holder.mProgressBar!!.progress = temBookData.progress
                    holder.progressTextView!!.text = ""

                    // "link", "web_link" and "folder" are matched ignoring case, but "LTI_TOOL" is
                    // matched exactly. Each matched branch shows the launch container and hides
                    // progress, bar and thumbnail overlay.
                    if (temBookData.productType.equals("link", true)) {
                        holder.launchContainer!!.visibility = View.VISIBLE
                        holder.launchTextView!!.setText(R.string.LTI_TOOL_LAUNCH_TEXT)
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.background = ColorDrawable(Color.WHITE)
                        holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorSearchText))
                        holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.resources.getDimension(R.dimen.textSize_15))

                    } else if (temBookData.productType.equals("web_link", true)) {
                        holder.launchContainer!!.visibility = View.VISIBLE
                        holder.launchTextView!!.setText(R.string.LTI_TOOL_LAUNCH_TEXT)
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.background = ColorDrawable(Color.WHITE)
                        holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorSearchText))
                        holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.resources.getDimension(R.dimen.textSize_15))

                    } else if (temBookData.productType.equals("folder", true)) {
                        holder.launchContainer!!.visibility = View.VISIBLE
                        holder.launchTextView!!.setText(R.string.LIBRARY_OPEN_FOLDER_BUTTON_TEXT)
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorSearchText))
                        holder.launchTextView!!.background = ColorDrawable(Color.WHITE)
                        holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.resources.getDimension(R.dimen.textSize_15))

                    } else if (temBookData.productType == "LTI_TOOL") {
                        holder.launchContainer!!.visibility = View.VISIBLE
                        holder.launchTextView!!.setText(R.string.LTI_TOOL_LAUNCH_TEXT)
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorSearchText))
                        holder.launchTextView!!.background = ColorDrawable(Color.WHITE)
                        holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.resources.getDimension(R.dimen.textSize_15))
                    }
                } else {
                    // For any other progress value, e.g. 40, the download icon is shown with "40%"
                    // and the bar at 40, even though the product is not in productDownloads.
                    holder.progressTextView!!.visibility = View.VISIBLE
                    holder.mProgressBar!!.visibility = View.VISIBLE
                    holder.bookThumbnailLayout!!.visibility = View.VISIBLE
                    holder.bookDownloadImageView!!.setImageBitmap(downloadImage)
                    holder.mProgressBar!!.progress = temBookData.progress
                    if (temBookData.progress >= 0) {
                        holder.progressTextView!!.text = "${temBookData.progress}%"
                    } else {
                        holder.progressTextView!!.text = "0%"
                    }
                }
            } else {
                // A product with a local path is on the device, so it shows no progress. The
                // launch container starts hidden and is shown again only by the type branches
                // below.
                holder.launchContainer!!.visibility = View.GONE
                // Products whose id is in selectionLinkedHashSet skip this whole block. The launch
                // container stays hidden, and the other status views keep whatever the recycled
                // holder had.
                if (!AppConstants.selectionLinkedHashSet.contains(temBookData.bookID)) {
                    // For EXT_RESOURCE the label depends on the launch tool type stored in
                    // SqliteHandler for this id. "PSSX" gets one string at textSize_14. Any other
                    // value, null or empty, gets the other string at textSize_15. Both cases use
                    // white text on colorPrimaryDark.
                    if (temBookData.productType == "EXT_RESOURCE") {
                        val text = SqliteHandler.getInstance(context).getlaunchToolIype(temBookData.bookID)
                        holder.launchContainer!!.visibility = View.VISIBLE
                        if (null != text && text.isNotEmpty()) {
                            if (text == "PSSX") {
                                holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.resources.getDimension(R.dimen.textSize_14))
                                holder.launchTextView!!.setText(R.string.PRODUCT_TYPE_PSSX_ID_AND_PASSWORD_SET_UP_TEXT)
                            } else {
                                holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.resources.getDimension(R.dimen.textSize_15))
                                holder.launchTextView!!.setText(R.string.PRODUCT_TYPE_PSSX_PASSWORD_SETUP_TEXT)
                            }
                        } else {
                            holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.resources.getDimension(R.dimen.textSize_15))
                            holder.launchTextView!!.setText(R.string.PRODUCT_TYPE_PSSX_PASSWORD_SETUP_TEXT)
                        }
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                        holder.launchTextView!!.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                    } else if (temBookData.productType.equals("link", true)) {
                        holder.launchContainer!!.visibility = View.VISIBLE
                        holder.launchTextView!!.setText(R.string.LTI_TOOL_LAUNCH_TEXT)
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorSearchText))
                        holder.launchTextView!!.background = ColorDrawable(Color.WHITE)
                        holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.resources.getDimension(R.dimen.textSize_15))
                    } else if (temBookData.productType.equals("web_link", true)) {
                        holder.launchContainer!!.visibility = View.VISIBLE
                        holder.launchTextView!!.setText(R.string.LTI_TOOL_LAUNCH_TEXT)
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorSearchText))
                        holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.resources.getDimension(R.dimen.textSize_15))
                        holder.launchTextView!!.background = ColorDrawable(Color.WHITE)
                    } else if (temBookData.productType.equals("folder", true)) {
                        holder.launchContainer!!.visibility = View.VISIBLE
                        holder.launchTextView!!.setText(R.string.LIBRARY_OPEN_FOLDER_BUTTON_TEXT)
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorSearchText))
                        holder.launchTextView!!.background = ColorDrawable(Color.WHITE)
                        holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.resources.getDimension(R.dimen.textSize_15))
                    } else if (temBookData.productType == "LTI_TOOL") {
                        holder.launchContainer!!.visibility = View.VISIBLE
                        holder.launchTextView!!.setText(R.string.LTI_TOOL_LAUNCH_TEXT)
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorSearchText))
                        holder.launchTextView!!.background = ColorDrawable(Color.WHITE)
                        holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.resources.getDimension(R.dimen.textSize_15))
                    } else {
                        holder.launchContainer!!.visibility = View.GONE
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.bookDownloadImageView!!.setImageBitmap(archiveImage)
                    }
                }
            }

            // AppConstants.showTitle is global, so the title/author block is shown or hidden for
            // every row at once.
            if (AppConstants.showTitle) {
                holder.relativeLayoutTextViewInfo!!.visibility = View.VISIBLE
            } else {
                holder.relativeLayoutTextViewInfo!!.visibility = View.GONE
            }

            // SUBExpiryDate and SYSDate are asserted non-null. If either is null, the assertion
            // throws, and the outer catch skips everything after this point, including all click
            // listeners for the row.
            if (TenantSettingsManager.getInstance().isProductExpiryTextVisible) {
                val productExpiry = temBookData.SUBExpiryDate!!
                val systemDate = temBookData.SYSDate!!
                val diff1 = calculateExpiryDate(productExpiry, systemDate)
                // Days left map to the label as follows: 1 to 30 gives "Expires in N Day(s)", so
                // 12 shows "Expires in 12 Day(s)". -9000 hides the label, any other value at or
                // below 0 shows "License expired", and above 30, e.g. 45, makes it INVISIBLE so it
                // keeps its space.
                if (diff1.toInt() in 1..30) {
                    holder.bookExpiryDateTextView!!.visibility = View.VISIBLE
                    holder.bookExpiryDateTextView!!.text = "Expires in ${diff1.toInt()} Day(s)"
                } else if (diff1.toInt() <= 0) {
                    if (diff1.toInt() == -9000) {
                        holder.bookExpiryDateTextView!!.visibility = View.GONE
                    } else {
                        holder.bookExpiryDateTextView!!.visibility = View.VISIBLE
                        holder.bookExpiryDateTextView!!.text = "License expired"
                    }
                } else {
                    holder.bookExpiryDateTextView!!.visibility = View.INVISIBLE
                }
            } else {
                holder.bookExpiryDateTextView!!.visibility = View.GONE
            }

            // The processing overlay is cleared only for ids that are not disabled. For ids in
            // bookIDGridItemDisable, this bind leaves the overlay and its animation as they are.
            if (!AppConstants.bookIDGridItemDisable.contains(temBookData.bookID)) {
                holder.mProcessingFrameLayout!!.visibility = View.GONE
                holder.dotView!!.clearAnimation()
            }


            // The update badge needs an extracted product with non-null versions, a non-null
            // forceUpdate and a non-empty newContentVersion. If those hold but the versions are
            // equal, the badge is left untouched rather than hidden. Only a failed precondition
            // hides it.
            if (temBookData.isProductExtracted && temBookData.newContentVersion != null && temBookData.contentVersion != null && temBookData.forceUpdate != null && temBookData.newContentVersion != "") {
                if (temBookData.contentVersion != temBookData.newContentVersion) {
                    AppLogs.e("============== values not equal ==============")
                    // forceUpdate "true", in any case, selects the forced-update background. Any
                    // other string selects the optional one, and both make the thumbnail overlay
                    // visible.
                    if (temBookData.forceUpdate.equals("true", true)) {
                        holder.mUpdateFrameLayout!!.visibility = View.VISIBLE
                        holder.mUpdateFrameLayout!!.setBackgroundResource(R.drawable.ic_book_update_force)
                        holder.bookThumbnailLayout!!.visibility = View.VISIBLE
                    } else {
                        holder.mUpdateFrameLayout!!.setBackgroundResource(R.drawable.ic_book_update_optional)
                        holder.mUpdateFrameLayout!!.visibility = View.VISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.VISIBLE
                    }
                }
            } else {
                holder.mUpdateFrameLayout!!.visibility = View.GONE
            }

            holder.launchTextView!!.setOnClickListener {
                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                    return@setOnClickListener
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                // "LTI_TOOL", "link" and "folder" are compared exactly here, "web_link" ignoring
                // case. Every other type, including EXT_RESOURCE, goes to onPssPssxClick.
                if (temBookData.productType == "LTI_TOOL") {
                    prodAccess!!.onLTIClick(temBookData.bookID)
                } else if (temBookData.productType == "link") {
                    prodAccess!!.onLinkClick(temBookData.bookName, temBookData.zipDownloadPath)
                } else if (temBookData.productType.equals("web_link", true)) {
                    prodAccess!!.openLink(temBookData.bookID, temBookData.zipDownloadPath, temBookData.bookName, false, null, "")
                } else if (temBookData.productType == "folder") {
                    prodAccess!!.onFolderClick(temBookData.bookName, temBookData.bookID)
                } else {
                    prodAccess!!.onPssPssxClick(temBookData.bookID)
                }
            }

            // Opens the detail screen, passing bookID under "position" and the progress label
            // currently shown under "text". That label is "" or a percentage, depending on which
            // status branch ran.
            holder.bookInfoImageView!!.setOnClickListener { v ->
                UIUtil.hideSoftKeyboard(v)
                if (HomeActivity.searchView.isOpen() && !HomeActivity.isTextAvailableOnSearch) {
                    HomeActivity.searchView.closeSearch()
                } else {
                    HomeActivity.searchView.setFocusableInTouchMode(false)
                    HomeActivity.searchView.clearFocus()
                }
                val intent = Intent(v.context, FolderProductDescriptionActivity::class.java)
                intent.putExtra("position", temBookData.bookID)
                AppLogs.e("holder.progressTextView ", holder.progressTextView!!.text.toString())
                intent.putExtra("text", holder.progressTextView!!.text.toString())
                v.context.startActivity(intent)
                // startActivity returns before the new activity is created, so this static field
                // is set before that activity can read it.
                FolderProductDescriptionActivity.libraryFragment = this@LibraryFolderRecyclerViewAdapter.libraryFragment
            }

            holder.bookLikeImageView!!.setOnClickListener { Toast.makeText(context, "Under development", Toast.LENGTH_SHORT).show() }

            // Taps are ignored for ids in bookIDGridItemDisable. Online, a missing local path
            // passes -1 and an extracted local copy passes -3, while a local copy that is not
            // extracted does nothing. Offline, only an extracted local copy proceeds with -3, and
            // anything else shows the no-internet alert.
            holder.bookDownloadImageView!!.setOnClickListener { v ->
                if (AppConstants.bookIDGridItemDisable.contains(temBookData.bookID)) {
                    return@setOnClickListener
                }
                if (AppUtil.isInternetAvailableOnDevice()) {
                    if (temBookData.productLocalPath == null) {
                        prodAccess!!.productAccessedFor(temBookData, -1, false)
                    } else if (temBookData.productLocalPath != null && temBookData.isProductExtracted) {
                        prodAccess!!.productAccessedFor(temBookData, -3, false)
                    }
                } else {
                    if (temBookData.productLocalPath != null && temBookData.isProductExtracted) {
                        prodAccess!!.productAccessedFor(temBookData, -3, false)
                    } else {
                        UIUtil.showAlertDialog(v.context, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false)
                    }
                }
            }

            holder.rootLayout!!.setOnClickListener { v ->
                UIUtil.hideSoftKeyboard(v)
                if (HomeActivity.searchView.isOpen() && !HomeActivity.isTextAvailableOnSearch) {
                    HomeActivity.searchView.closeSearch()
                } else {
                    HomeActivity.searchView.setFocusableInTouchMode(false)
                    HomeActivity.searchView.clearFocus()
                }
                // These cases compare productType exactly, so a type in other letter case falls
                // into the else branch.
                when (temBookData.productType) {
                    "link" -> {
                        prodAccess!!.onLinkClick(temBookData.bookName, temBookData.zipDownloadPath)
                    }
                    "web_link" -> {
                        prodAccess!!.openLink(temBookData.bookID, temBookData.zipDownloadPath, temBookData.bookName, false, null, "")
                    }
                    "folder" -> {
                        prodAccess!!.onFolderClick(temBookData.bookName, temBookData.bookID)
                    }
                    "LTI_TOOL" -> {
                        prodAccess!!.onLTIClick(temBookData.bookID)
                    }
                    else -> {
                        // With an extracted product and differing versions, only a forced update
                        // acts, passing -2. An optional update does nothing on a row tap. Equal
                        // versions pass -1.
                        if (temBookData.isProductExtracted && temBookData.newContentVersion != null && temBookData.contentVersion != null && temBookData.forceUpdate != null && temBookData.newContentVersion != "") {
                            if (temBookData.contentVersion != temBookData.newContentVersion) {
                                AppLogs.e("============== values not equal ==============")
                                if (temBookData.forceUpdate.equals("true", true)) {
                                    prodAccess!!.productAccessedFor(temBookData, -2, false)
                                }
                            } else {
                                prodAccess!!.productAccessedFor(temBookData, -1, false)
                            }
                        } else if (temBookData.isProductExtracted && temBookData.productLocalPath != null) {
                            prodAccess!!.productAccessedFor(temBookData, -1, false)
                        } else {
                            // Products that are neither launchable types nor extracted locally
                            // open the detail screen, with the same extras as the info icon.
                            val intent = Intent(v.context, FolderProductDescriptionActivity::class.java)
                            intent.putExtra("position", temBookData.bookID)
                            AppLogs.e("holder.progressTextView ", holder.progressTextView!!.text.toString())
                            intent.putExtra("text", holder.progressTextView!!.text.toString())
                            v.context.startActivity(intent)
                            FolderProductDescriptionActivity.libraryFragment = this.libraryFragment
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the size of whichever list was loaded last, from init or the most recent bind. A
     * database change shows up here only after a bind has queried again.
     */
    override fun getItemCount(): Int {
        return bookDataList.size
    }

    /**
     * Does not query the database itself. The rebind that notifyDataSetChanged triggers reloads
     * bookDataList, while the count used for that pass is the size loaded before it.
     */
    fun notifyData() {
        AppLogs.e("notifyData ", "" + bookDataList.size)
        notifyDataSetChanged()
    }

    // Days left until expiry; -9000 when the dates can't be parsed
    private fun calculateExpiryDate(expiryDate: String, sysDate: String): Long {
        // Both date strings must match AppConstants.DATE_FORMAT_9. The default locale affects
        // parsing of text fields such as month names.
        val dateFormat = SimpleDateFormat(AppConstants.DATE_FORMAT_9, Locale.getDefault())
        var diff1 = 0L
        try {
            val currentDate = Date()
            val systemDate = dateFormat.parse(sysDate)
            val expDate = dateFormat.parse(expiryDate)
            // If the device clock is earlier than the system date, the server system date is used
            // as "now". Example: expiry 3 days before that system date gives -3 + 1 = -2, which
            // the caller shows as "License expired".
            when {
                currentDate.before(systemDate) -> {
                    val diff: Long = expDate.time - systemDate.time
                    diff1 = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1
                }
                // DAYS.convert truncates toward zero, then 1 is added. So 5 hours left gives 0 + 1
                // = 1, and 36 hours left gives 1 + 1 = 2.
                currentDate.before(expDate) -> {
                    val expDiff: Long = expDate.time - currentDate.time
                    diff1 = TimeUnit.DAYS.convert(expDiff, TimeUnit.MILLISECONDS) + 1
                }
                // The remaining branch is reached only when now equals expDate to the millisecond.
                // diff1 is still 0 there, so the result is 1.
                currentDate.after(expDate) -> diff1 = 0
                else -> diff1 = TimeUnit.DAYS.convert(diff1, TimeUnit.MILLISECONDS) + 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return -9000L
        }
        return diff1
    }

}
