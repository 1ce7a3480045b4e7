/*
 * Fills the library grid with one card per book id listed in AppConstants.viewIds, reading each
 * record from AppConstants.bookDataDictionary and choosing from its download path, progress,
 * product type, version fields and expiry dates which badges, progress views, launch labels and
 * metadata the card shows. Taps on a card or its buttons pass through the shared mLastClickTime
 * debounce and a licence expiry check (getExpiryDifference and calculateExpiryDate). They are then
 * handed to a ProductManager, or used to start CourseTocActivity or ProductDescriptionActivity.
 * State is shared widely: the global AppConstants collections, HomeActivity.searchView, the static
 * ProductDescriptionActivity.fragment, and the diff field that each expiry check overwrites.
 * onCreateViewHolder must run before any tap is handled, since it creates prodAccess and loads the
 * action bitmaps the binding uses.
 */
package com.telraria.magicbox.library.adapters.kt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.Html
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.common.base.Strings
import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.managers.TenantSettingsManager
import com.telraria.magicbox.authentication.managers.TenantUIManager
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
import com.telraria.magicbox.library.activities.CourseTocActivity
import com.telraria.magicbox.library.activities.ProductDescriptionActivity
import com.telraria.magicbox.library.fragments.LibraryFragment
import com.telraria.magicbox.library.utils.kt.LibraryRecyclerViewHolders
import com.telraria.magicbox.products.managers.ProductManager
import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

/**
 * The context is cast to Activity when the ProductManager is built and when favourites are set, so
 * it has to be an Activity. libraryFragment goes to ProductManager, to UIUtil.setFavorites and to
 * the static ProductDescriptionActivity.fragment.
 */
class LibraryRecyclerViewAdapter(var libraryFragment: LibraryFragment, var context: Context) : RecyclerView.Adapter<LibraryRecyclerViewHolders>() {
    /**
     * Rebuilt on every onCreateViewHolder call. The click listeners read this field at tap time,
     * so all rows use the most recently created instance. It stays null until the first holder is
     * created, and the listeners' !! relies on that having happened.
     */
    private var prodAccess: ProductManager? = null
    /**
     * Action-button bitmaps loaded from ImageCache in onCreateViewHolder. archiveImage is for
     * downloaded content with no special type, downloadImage for content not yet downloaded, and
     * pauseImage for a book listed in AppConstants.productDownloads.
     */
    private var archiveImage: Bitmap? = null
    private var downloadImage: Bitmap? = null
    private var pauseImage: Bitmap? = null

    /**
     * Book records keyed by reader theme id. A card's processing overlay is hidden here only when
     * the book is not extracted or its readerThemeId has no entry in this map.
     */
    private var readerThemeInfoData: HashMap<Int, BookData> = HashMap<Int, BookData>()
    private val positionString = "position"
    /**
     * Elapsed-realtime of the last accepted tap, shared by every listener on every card. A tap
     * anywhere within 1000 ms of the previous accepted tap is dropped; for example, tapping a like
     * button 400 ms after opening another card's info does nothing.
     */
    private var mLastClickTime: Long = 0

    /**
     * Takes the theme map from HomeActivity once, when the adapter is built. A later reassignment
     * of HomeActivity.readerThemeInfoData is not seen by this field.
     */
    init {
         readerThemeInfoData=HomeActivity.readerThemeInfoData
    }

    /**
     * Besides inflating the card, each call sets the fixed labels, replaces prodAccess and reloads
     * the three action bitmaps. Those fields are therefore shared by all holders rather than owned
     * by one.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LibraryRecyclerViewHolders {
        // Inflating with a null parent means the root's XML layout_ attributes are not applied as
        // layout params.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_library_item, null)
        val holders = LibraryRecyclerViewHolders(view)
        holders.tvUpdate!!.text = AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON)
        holders.tvAssign!!.text = AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_ASSIGNED_LABEL_TEXT)
        // The ProductManager gets the fragment, the shared database helper, an AppUtil instance
        // for the Activity and the offline reader handler. The Activity cast throws
        // ClassCastException if context is not an Activity.
        prodAccess = ProductManager(libraryFragment, DBConstants.dbHelper,
                AppUtil.getAppUtilInstance(context as Activity), ReadOfflineDatabaseHandler.getInstance(context.getApplicationContext()))

        // ProductDescriptionActivity reads the fragment from this static field. It is set again
        // each time a description screen is started from a card.
        ProductDescriptionActivity.fragment = libraryFragment
        val resources = context.getResources()
        downloadImage = ImageCache.getImage(R.drawable.ic_book_download_normal, resources)
        archiveImage = ImageCache.getImage(R.drawable.ic_book_archive_normal, resources)
        pauseImage = ImageCache.getImage(R.drawable.ic_book_cancel_normal, resources)
        return holders
    }

    /**
     * Binds in three guarded stages. An exception in lookup and sizing abandons the bind; one in
     * title and author is only printed; one in the thumbnail, state views, expiry text, listeners
     * and metadata stops the rest of that stage. Many branches repeat the same GONE and INVISIBLE
     * calls because a recycled card keeps whatever visibility its previous row left.
     */
    override fun onBindViewHolder(holder: LibraryRecyclerViewHolders, position: Int) {
        var bd: BookData? = null
        try {
            // The position picks a book id from viewIds, and the id picks the record. A missing id
            // yields null here; the bd!! in the third stage then throws, that stage is skipped,
            // and the card keeps its recycled content.
            bd = AppConstants.bookDataDictionary.get(AppConstants.viewIds.get(position))
            AppLogs.e(AppConstants.bookDataDictionary.size.toString() + ": size")
            if (TenantSettingsManager.getInstance().isFavoriteVisible) {
                holder.bookLikeImageView!!.visibility = View.VISIBLE
            } else {
                holder.bookLikeImageView!!.visibility = View.GONE
            }
            // Orientation comes from the application context, not the card. Only landscape and
            // portrait are handled, so any other value leaves the layout params from the previous
            // bind in place.
            val mOrientation = MagicBoxApp.appContext.getResources().getConfiguration().orientation
            var llVParams: RelativeLayout.LayoutParams
            var lhParams: LinearLayout.LayoutParams
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape cards use a 210 dp image area, a 215 dp thumbnail frame and a 210 dp
                // image. At density 3.0 these become 630, 645 and 630 px.
                llVParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(210))

                // The margins and the 1 px padding below are raw pixels, not dp, so they do not
                // scale with density.
                llVParams.setMargins(5, 5, 5, 5)

                holder.llImageLayout!!.layoutParams = llVParams

                llVParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(215))
                holder.bookThumbnailLayout!!.layoutParams = llVParams

                lhParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(210))
                holder.bookThumbnailImageView!!.setPadding(1, 1, 1, 1)
                holder.bookThumbnailImageView!!.layoutParams = lhParams
            } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait uses 190, 195 and 190 dp, 20 dp shorter than landscape. At density 2.0
                // that is 380, 390 and 380 px.
                llVParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(190))
                llVParams.setMargins(5, 5, 5, 5)

                holder.llImageLayout!!.layoutParams = llVParams

                llVParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(195))
                holder.bookThumbnailLayout!!.layoutParams = llVParams

                lhParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(190))
                holder.bookThumbnailImageView!!.setPadding(1, 1, 1, 1)
                holder.bookThumbnailImageView!!.layoutParams = lhParams
            }
            // FIT_XY is only applied and is not reverted anywhere in this adapter. When the tenant
            // setting is off, thumbnails keep whatever scale type the layout gives them.
            if (TenantUIManager.getInstance().isLibraryCardImageFitXY()) {
                holder.bookThumbnailImageView!!.scaleType = ImageView.ScaleType.FIT_XY
            }

            // Asks for a new layout pass so the layout params assigned above take effect on a
            // recycled card.
            holder.rootLayout!!.requestLayout()
            // Any touch on the card hides the keyboard. If the search view is open with no query
            // text it is closed; otherwise it only loses focus.
            holder.rootLayout!!.setOnTouchListener { v, event ->
                UIUtil.hideSoftKeyboard(v)
                if (HomeActivity.searchView.isOpen() && !HomeActivity.isTextAvailableOnSearch) {
                    HomeActivity.searchView.closeSearch()
                } else {
                    HomeActivity.searchView.setFocusableInTouchMode(false)
                    HomeActivity.searchView.clearFocus()
                }
                // Returning false leaves the touch unconsumed, so the card's click listener set
                // further down still fires.
                false
            }

            // View.setOnScrollChangeListener exists only from API 23, so older devices get no
            // scroll handling. The body repeats the touch handler's keyboard and search logic.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.rootLayout!!.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                        UIUtil.hideSoftKeyboard(v)
                        if (HomeActivity.searchView.isOpen() && !HomeActivity.isTextAvailableOnSearch) {
                            HomeActivity.searchView.closeSearch()
                        } else {
                            HomeActivity.searchView.setFocusableInTouchMode(false)
                            HomeActivity.searchView.clearFocus()
                        }
                    }
                })
            }
        } catch (e1: Exception) {
            // A failure in lookup or sizing ends the bind here, leaving the whole card as its
            // previous row left it.
            e1.printStackTrace()
            return
        }

        // Title and author are bound in their own stage so a decoding or HTML failure does not
        // stop the thumbnail, state and listener setup that follows.
        try {
            // An empty name leaves the recycled title text unchanged.
            if (bd != null && !bd.bookName.equals("")) {
                // Re-decode the title as UTF-8 from its ISO-8859-1 bytes
                val bookNeme = String(bd.bookName.toByteArray(charset("ISO-8859-1")), charset("UTF-8"))
                // Html.fromHtml turns any markup or entities in the re-decoded name into styled
                // text. The flag form is used from API 24 and the single-argument form before
                // that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.bookTitleTextView!!.setText(Html.fromHtml(bookNeme, Html.FROM_HTML_MODE_LEGACY))
                } else {
                    holder.bookTitleTextView!!.setText(Html.fromHtml(bookNeme))
                }
            }
            if (bd != null) {
                // For an empty name the author row is hidden, but its text is still overwritten so
                // no earlier row's author remains in the view.
                if (!bd.authorName.equals("")) {
                    holder.bookAuthorTextView!!.visibility = View.VISIBLE
                    // The author uses a fixed English "By " prefix, not a string resource.
                    holder.bookAuthorTextView!!.text = "By " + AppUtil.printAllCharacters(bd.authorName)
                } else {
                    holder.bookAuthorTextView!!.visibility = View.GONE
                    holder.bookAuthorTextView!!.text = AppUtil.printAllCharacters(bd.authorName)
                }
            }
        } catch (e1: Exception) {
            // The nested catch only guards printStackTrace. After a title or author failure the
            // bind continues with the stage below.
            try {
                e1.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }

        }

        // From here on bd is dereferenced with !!. A null record throws at the first use, and the
        // catch at the end skips the remaining views and listeners.
        try {
            // With library optimization on, Picasso loads gridThumbnailPath asynchronously and
            // falls back to ic_book_default on error. Otherwise a PNG named after the book id is
            // read synchronously through ImageCache from productThumbnailLibraryPath.
            if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                if (bd!!.gridThumbnailPath != null) {
                    Picasso.get().load(bd.gridThumbnailPath).error(R.drawable.ic_book_default).into(holder.bookThumbnailImageView)
                } else Picasso.get().load(R.drawable.ic_book_default).into(holder.bookThumbnailImageView)
            } else {
                // For example, a book id of 42 gives productThumbnailLibraryPath + 42 +
                // pngExtension.
                val strImgPath = AppConstants.productThumbnailLibraryPath + bd!!.bookID + AppConstants.pngExtension
                val drawable = ImageCache.getImageBitmap(strImgPath)
                if (drawable != null) {
                    holder.bookThumbnailImageView!!.setImageBitmap(drawable)
                } else {
                    // With no cached image for the id, the default book drawable is decoded and
                    // shown.
                    val bitmap = BitmapFactory.decodeResource(MagicBoxApp.getAppInstance().getResources(), R.drawable.ic_book_default)
                    holder.bookThumbnailImageView!!.setImageBitmap(bitmap)
                }
            }
            // String.toBoolean gives true only for the text true, ignoring case. Any other stored
            // value shows the like icon as inactive, and the assigned badge below follows the same
            // rule.
            holder.bookLikeImageView!!.isActivated = bd!!.isFavorite.toBoolean()

            if (bd.isAssigned.toBoolean()) {
                holder.mAssignedFrameLayout!!.visibility = View.VISIBLE
            } else {
                holder.mAssignedFrameLayout!!.visibility = View.GONE
            }

            // A null productLocalPath means the book has no local content. The launch and PSS
            // containers are hidden first, then one of three states is chosen: download in
            // progress, progress -1, or any other progress.
            if (bd.productLocalPath == null) {
                holder.launchContainer!!.visibility = View.GONE
                holder.pssContainer!!.visibility = View.GONE
                // A book id in productDownloads is treated as downloading. The action button shows
                // pauseImage and the bar and text follow bd.progress; for example, progress 37
                // shows 37%.
                if (AppConstants.productDownloads.contains(bd.bookID)) {
                    holder.progressTextView!!.visibility = View.VISIBLE
                    holder.mProgressBar!!.visibility = View.VISIBLE
                    holder.bookThumbnailLayout!!.visibility = View.VISIBLE
                    holder.bookDownloadImageView!!.setImageBitmap(pauseImage)
                    holder.mProgressBar!!.progress = bd.progress
                    // Negative progress still shows 0% while the bar gets the raw value.
                    if (bd.progress >= 0) {
                        holder.progressTextView!!.text = bd.progress.toString() + "%"
                    } else {
                        holder.progressTextView!!.text = "0%"
                    }

                } else if (bd.progress == -1) {
                    // Progress -1 with no download under way hides the progress views and the
                    // thumbnail frame and shows the download button. The product type can then add
                    // a launch or open label.
                    holder.progressTextView!!.visibility = View.INVISIBLE
                    holder.mProgressBar!!.visibility = View.INVISIBLE
                    holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                    holder.bookDownloadImageView!!.setImageBitmap(downloadImage)
                    holder.mProgressBar!!.progress = bd.progress
                    holder.progressTextView!!.setText("")
                    // link, web_link and folder are matched ignoring case, while LTI_TOOL below is
                    // matched exactly. Each turns on launchContainer with a white, colorSearchText
                    // label at textSize_15.
                    if (bd.productType.equals("link", ignoreCase = true)) {
                        holder.launchContainer!!.setVisibility(View.VISIBLE)
                        holder.launchTextView!!.setText(R.string.LTI_TOOL_LAUNCH_TEXT)
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorSearchText))
                        holder.launchTextView!!.background = ColorDrawable(Color.WHITE)
                        holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15))
                    } else if (bd.productType.equals("web_link", ignoreCase = true)) {
                        holder.launchContainer!!.setVisibility(View.VISIBLE)
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.setText(R.string.LTI_TOOL_LAUNCH_TEXT)
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorSearchText))
                        holder.launchTextView!!.background = ColorDrawable(Color.WHITE)
                        holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15))
                    } else if (bd.productType.equals("folder", ignoreCase = true)) {
                        holder.launchContainer!!.setVisibility(View.VISIBLE)
                        holder.launchTextView!!.setText(R.string.LIBRARY_OPEN_FOLDER_BUTTON_TEXT)
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorSearchText))
                        holder.launchTextView!!.background = ColorDrawable(Color.WHITE)
                        holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15))
                    } else if (bd.productType == "LTI_TOOL") {
                        holder.launchContainer!!.setVisibility(View.VISIBLE)
                        holder.launchTextView!!.setText(R.string.LTI_TOOL_LAUNCH_TEXT)
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorSearchText))
                        holder.launchTextView!!.background = ColorDrawable(Color.WHITE)
                        holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15))
                    } else if (bd.productType.equals("kea_course", ignoreCase = true)) {
                        holder.launchContainer!!.setVisibility(View.VISIBLE)
                        holder.launchTextView!!.setText(R.string.COURSE_TABLE_OF_CONTENTS_LABEL)
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorSearchText))
                        holder.launchTextView!!.background = ColorDrawable(Color.WHITE)
                        holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_13))
                    }
                } else {
                    // Any other progress on a book without local content shows the bar, the
                    // percentage and the download button, with negative values shown as 0%.
                    holder.progressTextView!!.visibility = View.VISIBLE
                    holder.mProgressBar!!.visibility = View.VISIBLE
                    holder.bookThumbnailLayout!!.visibility = View.VISIBLE
                    holder.bookDownloadImageView!!.setImageBitmap(downloadImage)
                    holder.mProgressBar!!.progress = bd.progress
                    if (bd.progress >= 0) {
                        holder.progressTextView!!.text = bd.progress.toString() + "%"
                    } else {
                        holder.progressTextView!!.text = "0%"
                    }
                }
            } else {
                // A non-null productLocalPath means local content exists. Both containers are
                // reset to GONE before the product type decides what to show.
                holder.launchContainer!!.visibility = View.GONE
                holder.pssContainer!!.visibility = View.GONE
                // Book ids in selectionLinkedHashSet skip the type-specific setup. Both containers
                // stay GONE, and the rest of the card keeps its recycled state.
                if (!AppConstants.selectionLinkedHashSet.contains(bd.bookID)) {
                    // EXT_RESOURCE reads its launch tool type from SQLite on each bind. PSSX, an
                    // empty result and any other unmatched value all show the PSS container; SSO
                    // Tile, matched ignoring case, shows the launch label instead.
                    if (bd.productType == "EXT_RESOURCE") {
                        val launchToolIype = SqliteHandler.getInstance(context).getlaunchToolIype(bd.bookID)
                        AppLogs.e("bd.productType.equals(\"EXT_RESOURCE\")" + launchToolIype)
                        if (launchToolIype.length > 0) {
                            if (launchToolIype == "PSSX")
                                holder.pssContainer!!.visibility = View.VISIBLE
                            else if (launchToolIype.equals("SSO Tile", true)) {
                                holder.launchContainer!!.visibility = View.VISIBLE
                                holder.launchTextView!!.setText(R.string.LTI_TOOL_LAUNCH_TEXT)
                                holder.progressTextView!!.visibility = View.INVISIBLE
                                holder.mProgressBar!!.visibility = View.INVISIBLE
                                holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                                holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorSearchText))
                                holder.launchTextView!!.background = ColorDrawable(Color.WHITE)
                                holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15))
                            } else {
                                holder.pssContainer!!.visibility = View.VISIBLE
                            }
                        } else {
                            holder.pssContainer!!.visibility = View.VISIBLE
                        }
                        // Whatever the launch tool type, EXT_RESOURCE cards end with the progress
                        // views and the thumbnail frame hidden.
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                    } else if (bd.productType.equals("link", ignoreCase = true)) {
                        holder.launchContainer!!.visibility = View.VISIBLE
                        holder.launchTextView!!.setText(R.string.LTI_TOOL_LAUNCH_TEXT)
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorSearchText))
                        holder.launchTextView!!.background = ColorDrawable(Color.WHITE)
                        holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15))
                    } else if (bd.productType.equals("web_link", ignoreCase = true)) {
                        holder.launchContainer!!.visibility = View.VISIBLE
                        holder.launchTextView!!.setText(R.string.LTI_TOOL_LAUNCH_TEXT)
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorSearchText))
                        holder.launchTextView!!.background = ColorDrawable(Color.WHITE)
                        holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15))
                    } else if (bd.productType.equals("folder", ignoreCase = true)) {
                        holder.launchContainer!!.setVisibility(View.VISIBLE)
                        holder.launchTextView!!.setText(R.string.LIBRARY_OPEN_FOLDER_BUTTON_TEXT)
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorSearchText))
                        holder.launchTextView!!.background = ColorDrawable(Color.WHITE)
                        holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15))
                    } else if (bd.productType == "LTI_TOOL") {
                        holder.launchContainer!!.setVisibility(View.VISIBLE)
                        holder.launchTextView!!.setText(R.string.LTI_TOOL_LAUNCH_TEXT)
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorSearchText))
                        holder.launchTextView!!.background = ColorDrawable(Color.WHITE)
                        holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15))
                    } else if (bd.productType == "kea_course") {
                        holder.launchContainer!!.setVisibility(View.VISIBLE)
                        holder.launchTextView!!.setText(R.string.COURSE_TABLE_OF_CONTENTS_LABEL)
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.launchTextView!!.setTextColor(ContextCompat.getColor(context, R.color.colorSearchText))
                        holder.launchTextView!!.background = ColorDrawable(Color.WHITE)
                        holder.launchTextView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15))
                    } else {
                        // Downloaded content of any other type is shown as ready. The progress
                        // views are hidden, the action button shows the archive bitmap, and
                        // accessibility descriptions are set for the card header and the button.
                        holder.launchContainer!!.visibility = View.GONE
                        holder.pssContainer!!.visibility = View.GONE
                        holder.progressTextView!!.visibility = View.INVISIBLE
                        holder.mProgressBar!!.visibility = View.INVISIBLE
                        holder.bookThumbnailLayout!!.visibility = View.INVISIBLE
                        holder.bookDownloadImageView!!.setImageBitmap(archiveImage)
                        // The header description joins title and author with blank lines before
                        // the launch hint. It uses the raw bookName, without the re-decoding or
                        // HTML parsing applied to the visible title.
                        holder.headerViewRLayout!!.contentDescription = bd.bookName + "\n\n by " + bd.authorName + "\n\n" + AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_LIBRARY_HEADER_LAUNCH_LABEL)
                        holder.bookDownloadImageView!!.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_ARCHIVE_LABEL)
                    }
                }
            }
            // AppConstants.showTitle toggles the title and author block for all cards at once.
            if (AppConstants.showTitle) {
                holder.relativeLayoutTextViewInfo!!.visibility = View.VISIBLE
            } else {
                holder.relativeLayoutTextViewInfo!!.visibility = View.GONE
            }
            // diff is the shared field, so this bind also changes the value that later binds and
            // listeners find there.
            if (TenantSettingsManager.getInstance().isProductExpiryTextVisible) {
                // A diff from 1 to 30 shows a countdown; for example, 3 shows "Expires in 3
                // Day(s)". Zero or less shows "License expired". -9000, which calculateExpiryDate
                // returns when parsing fails, hides the text. Anything above 30, including the
                // 1000 for books without an expiry date, keeps the space but shows nothing.
                diff = getExpiryDifference(bd)
                if (diff <= 30 && diff >= 1) {
                    holder.bookExpiryDateTextView!!.setVisibility(View.VISIBLE)
                    holder.bookExpiryDateTextView!!.setText("Expires in " + diff + " Day(s)")
                } else if (diff <= 0) {
                    if (diff == -9000) {
                        holder.bookExpiryDateTextView!!.visibility = View.GONE
                    } else {
                        holder.bookExpiryDateTextView!!.setVisibility(View.VISIBLE)
                        holder.bookExpiryDateTextView!!.setText("License expired")
                    }
                } else {
                    holder.bookExpiryDateTextView!!.visibility = View.INVISIBLE
                }
            } else {
                holder.bookExpiryDateTextView!!.setVisibility(View.GONE)
            }
            // The processing overlay is hidden, and its dotView animation cleared, only when the
            // book id is not in bookIDGridItemDisable and the book is either not extracted or has
            // no entry in readerThemeInfoData. In other cases its visibility is left as set
            // elsewhere or by the previous row.
            if (!AppConstants.bookIDGridItemDisable.contains(bd.bookID) && (!bd.isProductExtracted || !readerThemeInfoData.containsKey(bd.readerThemeId))) {
                holder.mProcessingFrameLayout!!.visibility = View.GONE
                holder.dotView!!.clearAnimation()
            }
            // The update badge needs extracted content, non-null version and force fields, and a
            // non-empty new version. Web links and links, matched ignoring case, never get it.
            if (bd.isProductExtracted && bd.newContentVersion != null && bd.contentVersion != null && bd.forceUpdate != null && !bd.newContentVersion.equals("")) {
                if (!bd.productType.equals("web_link", ignoreCase = true) && !bd.productType.equals("LINK", ignoreCase = true)) {
                    // Kotlin != on strings compares content. A force flag of true in any case
                    // gives the forced-update background, and any other value gives the optional
                    // one; both make the thumbnail frame visible.
                    if (bd.contentVersion != bd.newContentVersion) {
                        AppLogs.e("============== values not equal ==============")
                        if (bd.forceUpdate.equals("true", ignoreCase = true)) {
                            holder.mUpdateFrameLayout!!.visibility = View.VISIBLE
                            holder.mUpdateFrameLayout!!.setBackgroundResource(R.drawable.ic_book_update_force)
                            holder.bookThumbnailLayout!!.visibility = View.VISIBLE
                        } else {
                            holder.mUpdateFrameLayout!!.setBackgroundResource(R.drawable.ic_book_update_optional)
                            holder.mUpdateFrameLayout!!.visibility = View.VISIBLE
                            holder.bookThumbnailLayout!!.visibility = View.VISIBLE
                        }
                    } else {
                        holder.mUpdateFrameLayout!!.visibility = View.GONE
                    }
                } else
                    holder.mUpdateFrameLayout!!.visibility = View.GONE
            } else
                holder.mUpdateFrameLayout!!.visibility = View.GONE
            // After the bd!! calls above, bd is smart-cast to non-null, so this val gives the
            // listener below a fixed non-null BookData for this row. The later finalBd copies do
            // the same for the other listeners.
            val finalBd = bd

            // The PSS container hands the book id to ProductManager without the debounce or expiry
            // checks the other listeners apply.
            holder.pssContainer!!.setOnClickListener { prodAccess!!.onPssPssxClick(finalBd.bookID) }

            // The launch label runs the debounce, then the expiry check, then dispatches by
            // product type. Any unmatched type, EXT_RESOURCE included, goes to onPssPssxClick.
            holder.launchTextView!!.setOnClickListener { v ->
                finalBd.lastModified = DBConstants.dbHelper.updateDate(finalBd, "LaunchText")
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return@setOnClickListener
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                // A licence counts as expired when diff is zero or less, except -9000. Here the
                // alert's OK only dismisses it, whereas the info, download and card listeners also
                // archive content.
                diff = getExpiryDifference(finalBd)
                if (diff <= 0 && diff != -9000) {
                    UIUtil.showAlertDialog(v!!.getContext(), -1, AppUtil.getStringResourceByName(R.string.app_name),
                            AppUtil.getStringResourceByName(R.string.ALERT_LICENCE_HAS_EXPIRED_TITLE_TEXT),
                            { view ->
                                UIUtil.dismissDialog()

                            }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                            null, null, null, null, false)
                    return@setOnClickListener
                }
                // LTI_TOOL, link and folder are matched exactly, and web_link ignoring case. Each
                // returns right after its ProductManager call.
                if (finalBd.productType == "LTI_TOOL") {
                    prodAccess!!.onLTIClick(finalBd)
                    return@setOnClickListener
                } else if (finalBd.productType == "link") {
                    prodAccess!!.onLinkClick(finalBd.bookName, finalBd.zipDownloadPath)
                    return@setOnClickListener
                } else if (finalBd.productType.equals("web_link", ignoreCase = true)) {
                    prodAccess!!.openLink(finalBd.bookID, finalBd.zipDownloadPath, finalBd.bookName, false, null, "", true)
                    return@setOnClickListener
                } else if (finalBd.productType == "folder") {
                    prodAccess!!.onFolderClick(finalBd.bookName, finalBd.bookID)
                    return@setOnClickListener
                } else if (finalBd.productType.equals("kea_course", ignoreCase = true)) {
                    // If the tenant does not support course content, only an informational alert
                    // is shown. Otherwise the whole BookData is passed serialized under the key bd
                    // to CourseTocActivity.
                    if (!TenantSettingsManager.getInstance().isCourseContentSupport) {
                        UIUtil.showAlertDialog(v!!.getContext(), -1, AppUtil.getStringResourceByName(R.string.app_name),
                                AppUtil.getStringResourceByName(R.string.FEATURE_AVAILABILITY_TEXT),
                                null, null, null,
                                null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                true)
                    } else {
                        val intent = Intent(context, CourseTocActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("bd", finalBd)
                        intent.putExtras(bundle)
                        context.startActivity(intent)
                    }
                } else
                    prodAccess!!.onPssPssxClick(finalBd.bookID)
            }

            val finalBd1 = bd

            // The info button opens the description screen for every product type once the
            // debounce, keyboard and expiry checks pass. Here the date is updated only after those
            // checks.
            holder.bookInfoImageView!!.setOnClickListener(View.OnClickListener { view ->
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return@OnClickListener
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                UIUtil.hideSoftKeyboard(view)
                diff = getExpiryDifference(finalBd1)
                // On an expired licence, confirming the alert calls archiveCorruptedContent for
                // the book before dismissing.
                if (diff <= 0 && diff != -9000) {
                    UIUtil.showAlertDialog(view!!.context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                            AppUtil.getStringResourceByName(R.string.ALERT_LICENCE_HAS_EXPIRED_TITLE_TEXT),
                            { view ->
                                prodAccess!!.archiveCorruptedContent(finalBd1.bookID)
                                UIUtil.dismissDialog()

                            }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                            null, null, null, null, false)
                    return@OnClickListener
                }
                finalBd1.lastModified = DBConstants.dbHelper.updateDate(finalBd1, "bookInfoImageView")
                if (HomeActivity.searchView.isOpen() && !HomeActivity.isTextAvailableOnSearch) {
                    HomeActivity.searchView.closeSearch()
                } else {
                    HomeActivity.searchView.setFocusableInTouchMode(false)
                    HomeActivity.searchView.clearFocus()
                }
                // ProductDescriptionActivity receives the book id under the key position and the
                // card's current progress text, such as 37% or an empty string, under text.
                val intent = Intent(view!!.context, ProductDescriptionActivity::class.java)
                intent.putExtra(positionString, finalBd1.bookID)
                AppLogs.e("holder.progressTextView ", holder.progressTextView!!.text.toString())
                intent.putExtra("text", holder.progressTextView!!.text.toString())
                view.context.startActivity(intent)
                // The static fragment is set again after startActivity is called.
                ProductDescriptionActivity.fragment = libraryFragment
            })

            val finalBd2 = bd

            // The like button flips its own activated state at once and passes the new value, as
            // the text true or false, to UIUtil.setFavorites. No expiry check is made.
            holder.bookLikeImageView!!.setOnClickListener {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return@setOnClickListener
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                finalBd2.lastModified = DBConstants.dbHelper.updateDate(finalBd2, "bookLikeImageView")
                if (holder.bookLikeImageView!!.isActivated) {
                    holder.bookLikeImageView!!.isActivated = false
                    UIUtil.setFavorites(finalBd2, "false", context as Activity, libraryFragment)
                } else {
                    holder.bookLikeImageView!!.isActivated = true
                    UIUtil.setFavorites(finalBd2, "true", context as Activity, libraryFragment)
                }
            }

            val finalBd3 = bd

            // The download button runs the debounce, expiry, disabled-list and connectivity checks
            // in that order before choosing how ProductManager is called.
            holder.bookDownloadImageView!!.setOnClickListener(View.OnClickListener { view ->
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return@OnClickListener
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                finalBd3.lastModified = DBConstants.dbHelper.updateDate(finalBd3, "bookDownloadImageView")
                diff = getExpiryDifference(finalBd3)
                if (diff <= 0 && diff != -9000) {
                    UIUtil.showAlertDialog(view!!.context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                            AppUtil.getStringResourceByName(R.string.ALERT_LICENCE_HAS_EXPIRED_TITLE_TEXT),
                            { view ->
                                prodAccess!!.archiveCorruptedContent(finalBd3.bookID)
                                UIUtil.dismissDialog()

                            }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                            null, null, null, null, false)
                    return@OnClickListener
                }
                // Books in bookIDGridItemDisable ignore this button, but only after the date
                // update and expiry check have already run.
                if (AppConstants.bookIDGridItemDisable.contains(finalBd3.bookID)) {
                    return@OnClickListener
                }
                if (AppUtil.isInternetAvailableOnDevice()) {
                    // Online, a book with no local path is passed with -1 and an extracted local
                    // book with -3. A local book that is not extracted gets no call.
                    if (finalBd3.productLocalPath == null) {
                        prodAccess!!.productAccessedFor(finalBd3, -1, false, null, null)
                    } else if (finalBd3.productLocalPath != null && finalBd3.isProductExtracted) {
                        prodAccess!!.productAccessedFor(finalBd3, -3, false, null, null)
                    }
                } else {
                    // Offline, only extracted local content can proceed, with -3. Everything else
                    // shows the no-internet alert.
                    if (finalBd3.productLocalPath != null && finalBd3.isProductExtracted) {
                        prodAccess!!.productAccessedFor(finalBd3, -3, false, null, null)
                    } else {
                        UIUtil.showAlertDialog(view!!.context,
                                -1, AppUtil.getStringResourceByName(R.string.app_name),
                                AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                null, null,
                                null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                false)
                    }
                }
            })

            val finalBd4 = bd

            // A tap on the card runs the debounce, keyboard and search handling and the expiry
            // check. It then tries type dispatch, update handling and course handling, and finally
            // opens the description screen.
            holder.rootLayout!!.setOnClickListener(View.OnClickListener { view ->
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return@OnClickListener
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                UIUtil.hideSoftKeyboard(view)
                finalBd4.lastModified = DBConstants.dbHelper.updateDate(finalBd4, "rootLayout")
                if (HomeActivity.searchView.isOpen() && !HomeActivity.isTextAvailableOnSearch) {
                    HomeActivity.searchView.closeSearch()
                } else {
                    HomeActivity.searchView.setFocusableInTouchMode(false)
                    HomeActivity.searchView.clearFocus()
                }
                diff = getExpiryDifference(finalBd4)
                if (diff <= 0 && diff != -9000) {
                    UIUtil.showAlertDialog(view!!.context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                            AppUtil.getStringResourceByName(R.string.ALERT_LICENCE_HAS_EXPIRED_TITLE_TEXT),
                            { view ->
                                if (finalBd4.productType != "LTI_TOOL" &&
                                        finalBd4.productType != "link" &&
                                        !finalBd4.productType.equals("web_link", ignoreCase = true) &&
                                        finalBd4.productType != "folder" &&
                                        !finalBd4.productType.equals("kea_course", ignoreCase = true) &&
                                        !finalBd4.productType.equals("PSS", ignoreCase = true) &&
                                        !finalBd4.productType.equals("PSSX", ignoreCase = true) &&
                                        !finalBd4.productType.equals("SSO Tile", ignoreCase = true) &&
                                        !finalBd4.productType.equals("EXT_RESOURCE", ignoreCase = true)) {
                                    // Confirming the expired alert archives content only for types
                                    // outside the listed link, folder, course, PSS and
                                    // external-resource types. A failure while archiving is
                                    // printed, and the dialog still closes.
                                    try {
                                        prodAccess!!.archiveCorruptedContent(finalBd4.bookID)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                }
                                UIUtil.dismissDialog()

                            },
                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                            null, null, null, null, false)
                    return@OnClickListener
                }
                if (finalBd4.productType != null) {
                    // when compares exactly, so LTI_TOOL, folder, web_link and link must match in
                    // case. A type such as Web_Link continues to the checks below.
                    when (finalBd4.productType) {
                        "LTI_TOOL" -> {
                            prodAccess!!.onLTIClick(finalBd4)
                            return@OnClickListener
                        }
                        "folder" -> {
                            prodAccess!!.onFolderClick(finalBd4.bookName, finalBd4.bookID)
                            return@OnClickListener
                        }
                        "web_link" -> {
                            prodAccess!!.openLink(finalBd4.bookID, finalBd4.zipDownloadPath, finalBd4.bookName, false, null, "", true)
                            return@OnClickListener
                        }
                        "link" -> {
                            prodAccess!!.onLinkClick(finalBd4.bookName, finalBd4.zipDownloadPath)
                            return@OnClickListener
                        }
                    }

                }
                // For extracted content with version data, differing versions with a force flag of
                // true call with -2, and equal versions call with -1. Differing versions without
                // the force flag make no call.
                if (finalBd4.isProductExtracted && finalBd4.newContentVersion != null && finalBd4.contentVersion != null
                        && finalBd4.forceUpdate != null && !finalBd4.newContentVersion.equals("")) {

                    if (finalBd4.contentVersion != finalBd4.newContentVersion) {
                        AppLogs.e("============== values not equal ==============")
                        if (finalBd4.forceUpdate.equals("true", ignoreCase = true)) {
                            prodAccess!!.productAccessedFor(finalBd4, -2, false, null, null)
                        }
                    } else {
                        prodAccess!!.productAccessedFor(finalBd4, -1, false, null, null)
                    }
                } else if (finalBd4.isProductExtracted && finalBd4.productLocalPath != null) {
                    // Extracted content with a local path but no usable version data opens with
                    // -1.
                    prodAccess!!.productAccessedFor(finalBd4, -1, false, null, null)
                } else if (finalBd4.productType.equals("kea_course", ignoreCase = true)) {
                    // Courses that fail both checks above get the same support check and
                    // CourseTocActivity start as the launch label.
                    if (!TenantSettingsManager.getInstance().isCourseContentSupport) {
                        UIUtil.showAlertDialog(view!!.context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                AppUtil.getStringResourceByName(R.string.FEATURE_AVAILABILITY_TEXT),
                                null, null, null,
                                null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                true)
                    } else {
                        val intent = Intent(context, CourseTocActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("bd", finalBd4)
                        intent.putExtras(bundle)
                        context.startActivity(intent)
                    }
                } else {
                    // Everything else, such as content not yet downloaded, opens the description
                    // screen with the same extras as the info button.
                    val intent = Intent(view!!.context, ProductDescriptionActivity::class.java)
                    intent.putExtra(positionString, finalBd4.bookID)
                    AppLogs.e("holder.progressTextView ", holder.progressTextView!!.text.toString())
                    intent.putExtra("text", holder.progressTextView!!.text.toString())
                    view.context.startActivity(intent)
                    ProductDescriptionActivity.fragment = libraryFragment
                }
            })

            // With card metadata visible, the reading level and guided level labels are shown or
            // hidden independently, and the text block is fixed to 120 dp. Otherwise the whole
            // metadata layout is hidden.
            if (TenantSettingsManager.getInstance().LibraryCardMetaDataVisibility()) {
                // The text null, in any case, is treated like a missing value, as in the other
                // metadata checks.
                if (!Strings.isNullOrEmpty(bd.readingLevel) && !bd.readingLevel.equals("null", ignoreCase = true)) {
                    holder.readingLevel!!.setVisibility(View.VISIBLE)
                    holder.readingLevel!!.setText(AppUtil.getStringResourceByName(R.string.PRODUCT_META_DATA_LEXILE_TEXT) + " " + bd.readingLevel)
                } else {
                    holder.readingLevel!!.setVisibility(View.GONE)

                }
                if (!Strings.isNullOrEmpty(bd.guidedReadingLevelTitle) && !bd.guidedReadingLevelTitle.equals("null", ignoreCase = true)) {
                    holder.lexileLevel!!.setVisibility(View.VISIBLE)
                    holder.lexileLevel!!.setText(bd.guidedReadingLevelTitle)
                } else {
                    holder.lexileLevel!!.setVisibility(View.GONE)
                }
                // Color.parseColor throws IllegalArgumentException for text it cannot parse. The
                // catch then falls back to colorPrimary, the same colour used for an empty or null
                // readingLevelColor.
                try {
                    if (!Strings.isNullOrEmpty(bd.readingLevelColor) && !bd.readingLevelColor.equals("", ignoreCase = true) && !bd.readingLevelColor.equals("null", ignoreCase = true)) {
                        holder.lexileLevel!!.setBackgroundColor(Color.parseColor(bd.readingLevelColor))
                    } else {
                        holder.lexileLevel!!.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    holder.lexileLevel!!.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                }

                // applyDimension returns a float that toInt truncates. 120 dp is 240 px at density
                // 2.0 and 180 px at 1.5.
                val pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, context.getResources().getDisplayMetrics()).toInt()
                holder.linearLayoutText!!.setLayoutParams(RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pixel))
            } else {
                // Only metadataLayout is hidden here; the individual labels inside it keep their
                // last visibility.
                holder.metadataLayout!!.setVisibility(View.GONE)
            }

        } catch (e1: Exception) {
            // Any exception in the main stage is printed and the bind ends, so views and listeners
            // after the failing line keep their recycled state.
            e1.printStackTrace()
        }

    }

    /**
     * Scales by the logical density. With density 2.0, 210 dp becomes 420 px.
     */
    fun dpToPx(dp: Int): Int {
        // roundToInt rounds to the nearest pixel: 190 dp at density 2.625 is 498.75, which gives
        // 499 px.
        return (dp * MagicBoxApp.appContext.getResources().getDisplayMetrics().density).roundToInt()
    }

    override fun getItemCount(): Int {
        // The count follows AppConstants.viewIds directly. Callers must call notifyData after
        // changing that list for positions to stay valid.
        return if (AppConstants.viewIds == null) 0 else AppConstants.viewIds.size
    }

    /**
     * Shared expiry result, starting at -9000. getExpiryDifference overwrites it on each call, and
     * binds and listeners read it right after, so it holds only the latest card's value.
     */
    var diff = -9000

    /**
     * Rebinds every card after the global viewIds or bookDataDictionary change; no finer-grained
     * notification is sent.
     */
    fun notifyData() {
        AppLogs.e("notifyData ", "" + AppConstants.viewIds.size)
        this.notifyDataSetChanged()
    }

    /**
     * Computes the days until the licence ends as the smaller of the subscription count and the
     * offline count. The result is stored in diff as well as returned.
     */
    private fun getExpiryDifference(bD: BookData?): Int {
        // A null record returns the value left by the previous call unchanged.
        if (bD == null) {
            return diff
        }
        // When both dates are present, diff becomes the subscription day count. If either is null,
        // diff keeps its previous value going into the checks below.
        if (bD.SYSDate != null && bD.SUBExpiryDate != null) {
            val expiryDate = bD.SUBExpiryDate
            val sysDate = bD.SYSDate
            diff = calculateExpiryDate(expiryDate, sysDate).toInt()
        }

        // The offline limit is considered only when an expiry date exists and is not the text
        // null.
        if (bD.SUBExpiryDate != null && !bD.SUBExpiryDate.equals("null", ignoreCase = true)) {
            try {
                // An empty timestamp or zero offline days skips the offline limit.
                if (bD.downloadedTimeStamp != null && bD.offlineDays != null && bD.downloadedTimeStamp != "" && bD.offlineDays != "0") {
                    val currentTime = System.currentTimeMillis()
                    val simpleDateFormat = SimpleDateFormat(AppConstants.DATE_FORMAT_9)
                    val date = Date(currentTime)
                    AppLogs.e("asdasdasdas------>" + simpleDateFormat.format(date))

                    // The download timestamp plus offlineDays times millisecondsInADay is
                    // formatted with DATE_FORMAT_9 and compared with today's formatted date. A
                    // timestamp or day count that is not a number throws; the catch keeps diff at
                    // the subscription value.
                    val downloadedExpireDate = simpleDateFormat.format(bD.downloadedTimeStamp.toLong() + (bD.offlineDays.toLong() * AppConstants.millisecondsInADay))
                    val today = simpleDateFormat.format(date)
                    val concurrencyDiff = calculateExpiryDate(downloadedExpireDate, today).toInt()
                    AppLogs.e("concurrencyDiff----->", concurrencyDiff.toString() + "")
                    // The smaller count wins: a subscription ending in 20 days with an offline
                    // window ending in 5 days gives 5.
                    if (concurrencyDiff < diff)
                        diff = concurrencyDiff
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return diff

        } else {
            // No expiry date, or the text null, yields 1000. The bind treats that as more than 30
            // days, and the listeners treat it as not expired.
            diff = 1000
            return diff
        }
    }

    /**
     * Returns whole days until expiry counted inclusively, 0 once expired, or -9000 when either
     * string cannot be parsed.
     */
    private fun calculateExpiryDate(expiryDate: String?, sysDate: String?): Long {
        // Both strings must match AppConstants.DATE_FORMAT_9. A null or mismatched string makes
        // parse throw, which is caught below.
        val simpleDateFormat = SimpleDateFormat(AppConstants.DATE_FORMAT_9, Locale.getDefault())
        var difference: Long = 0L
        try {
            val current = Date()
            val systemDate = simpleDateFormat.parse(sysDate)
            val expiryDate1 = simpleDateFormat.parse(expiryDate)
            // If the device clock is before the system date, days are counted from the system date
            // to the expiry; otherwise from now to the expiry.
            if (current.before(systemDate)) {
                // DAYS.convert truncates, so 9.5 days becomes 9 and the +1 gives 10. The next
                // branch counts the same way.
                difference = TimeUnit.DAYS.convert(expiryDate1.time - systemDate.time,
                        TimeUnit.MILLISECONDS) + 1
            } else if (current.before(expiryDate1)) {
                difference = TimeUnit.DAYS.convert(expiryDate1.time - current.time,
                        TimeUnit.MILLISECONDS) + 1
                //expiry is coming
            } else if (current.after(expiryDate1)) {
                //expired
                return 0
            } else {
                // Reached only when now equals the expiry instant to the millisecond, giving 0 + 1
                // = 1.
                difference = TimeUnit.DAYS.convert(0L, TimeUnit.MILLISECONDS) + 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Parse failures return -9000, which callers treat as no expiry information.
            return -9000
        }

        return difference
    }
}
