/*
 * A RecyclerView adapter that shows a grid of products, one card per id in the global
 * AppConstants.exploreViewIds list, each looked up as BookData in
 * AppConstants.exploreSearchDataDictionary. onCreateViewHolder inflates a card and rebuilds the
 * shared ProductManager and icon bitmaps. onBindViewHolder sizes the thumbnail for the current
 * orientation and picks which controls to show: progress bar, download, pause or archive icon, a
 * launch button, a PSS container or an update badge. That choice depends on the local path, the
 * active download set, the progress value and the product type. Click listeners send taps to
 * ProductManager or open ProductDescriptionActivity, and several of them also close or unfocus the
 * static HomeActivity.searchView. Callers change the global id list and then call notifyData to
 * rebind every card.
 */
package com.telraria.magicbox.explore.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.common.database.SqliteHandler;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.ImageCache;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.explore.fragments.MyFavoritesFragment;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.activities.ProductDescriptionActivity;
import com.telraria.magicbox.library.utils.kt.LibraryRecyclerViewHolders;
import com.telraria.magicbox.products.managers.ProductManager;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MyFavoritesRecyclerViewAdapter extends RecyclerView.Adapter<LibraryRecyclerViewHolders> {
    private final Context context;
    private Bitmap updateImage;
    private Bitmap unforceUpdateImage;
    private Bitmap downloadImage;
    private Bitmap pssx;
    private Bitmap archiveImage;
    private Bitmap pauseImage;
    private Bitmap selectionImage;
    private Bitmap downloadRunningImage;
    private Bitmap selectDownloadImage;
    private Bitmap selectedDownloadRunningImage;

    int pStatus = 0;
    private Handler handler = new Handler();
    public HashMap<Integer, BookData> readerThemeInfoData = new HashMap<Integer, BookData>();
    public MyFavoritesFragment libraryFragment;
    private boolean flagVisibility;
    /**
     * Set in onCreateViewHolder, not in the constructor, so it is null until the first view holder
     * has been created.
     */
    private ReadOfflineDatabaseHandler mreadOfflineDBHandler;
    /**
     * Reassigned each time a view holder is created. The click listeners read this field when the
     * tap happens, so every card uses the most recently built ProductManager.
     */
    private ProductManager prodAccess;
    /**
     * Keeps only the most recently inflated card; each onCreateViewHolder call overwrites it.
     */
    private View layoutView;

    /**
     * The context must be an Activity, because onCreateViewHolder casts it to Activity to get the
     * AppUtil instance.
     */
    public MyFavoritesRecyclerViewAdapter(MyFavoritesFragment libraryFragment, Context context) {
        this.context = context;
        this.libraryFragment = libraryFragment;

    }

    @Override
    public LibraryRecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root's XML layout attributes don't become layout
        // params. onBindViewHolder therefore sets explicit layout params on the thumbnail views.
        layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_library_item, null);
        LibraryRecyclerViewHolders libraryRecyclerViewHolders = new LibraryRecyclerViewHolders(layoutView);
        // The offline database handler and ProductManager are built here rather than in the
        // constructor, so they are rebuilt for every new holder and take the fragment, the shared
        // DB helper and the AppUtil for this activity.
        mreadOfflineDBHandler = ReadOfflineDatabaseHandler.getInstance(context);
        AppUtil appUtil = AppUtil.getAppUtilInstance((Activity) context);
        prodAccess = new ProductManager(libraryFragment, DBConstants.dbHelper, appUtil, mreadOfflineDBHandler);

        // Resources come from the application context, so the icon bitmaps don't depend on the
        // parent view's context.
        final Resources resources = MagicBoxApp.appContext.getResources();

        // Of the bitmap fields, only these three are assigned. pauseImage is shown for active
        // downloads, downloadImage for items without a local copy, and archiveImage for local
        // items of an unlisted type.
        downloadImage = ImageCache.getImage(R.drawable.ic_book_download_normal, resources);
        archiveImage = ImageCache.getImage(R.drawable.ic_book_archive_normal, resources);
        pauseImage = ImageCache.getImage(R.drawable.ic_book_cancel_normal, resources);
        return libraryRecyclerViewHolders;
    }

    @Override
    public void onBindViewHolder(final LibraryRecyclerViewHolders holder, int position) {
        // Turns the adapter position into an id through exploreViewIds, then looks the BookData up
        // in the dictionary. Both global collections must stay in step, because bd is used below
        // without a null check, for example for the thumbnail path.
        final BookData bd = AppConstants.exploreSearchDataDictionary.get(AppConstants.exploreViewIds.get(position));
        AppLogs.e(AppConstants.exploreSearchDataDictionary.size() + ": size");
        // Button labels are reset on every bind, so recycled cards always show the current string
        // resources.
        holder.getTvUpdate().setText(AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON));
        holder.getTvAssign().setText(AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_ASSIGNED_LABEL_TEXT));

        // A tenant-level setting decides whether the like icon appears on any card.
        if (TenantSettingsManager.getInstance().isFavoriteVisible()) {
            holder.getBookLikeImageView().setVisibility(View.VISIBLE);
        } else {
            holder.getBookLikeImageView().setVisibility(View.GONE);
        }

        // Heights are converted from dp, but setMargins and setPadding take raw pixels, so the 5
        // px margins and 1 px padding don't scale with density. At density 2.0 the landscape image
        // becomes 420 px tall inside a 430 px container. If the orientation is neither landscape
        // nor portrait, no params are set and the card keeps whatever it had before.
        if (MagicBoxApp.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //its LANDSCAPE
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(210));
            params.setMargins(5, 5, 5, 5);
            holder.getLlImageLayout().setLayoutParams(params);

            RelativeLayout.LayoutParams gridDataContainerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(215));
            holder.getBookThumbnailLayout().setLayoutParams(gridDataContainerParam);

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(210));
            holder.getBookThumbnailImageView().setPadding(1, 1, 1, 1);
            holder.getBookThumbnailImageView().setLayoutParams(imageParams);

        } else if (MagicBoxApp.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //its PORTRAIT
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(190));
            params.setMargins(5, 5, 5, 5);
            holder.getLlImageLayout().setLayoutParams(params);

            RelativeLayout.LayoutParams gridDataContainerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(195));
            holder.getBookThumbnailLayout().setLayoutParams(gridDataContainerParam);

            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(190));
            holder.getBookThumbnailImageView().setPadding(1, 1, 1, 1);
            holder.getBookThumbnailImageView().setLayoutParams(imageParams);
        }
        // Requests a layout pass so the layout params replaced above take effect on a recycled
        // card.
        holder.getRootLayout().requestLayout();
        // Returning false leaves the touch unconsumed, so the root's click listener set further
        // down still fires. The listener only tidies the search view: it closes the view when it
        // is open with no text, and otherwise removes its focus.
        holder.getRootLayout().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtil.hideSoftKeyboard(v);
                if (HomeActivity.searchView.isOpen() && !HomeActivity.isTextAvailableOnSearch) {
                    HomeActivity.searchView.closeSearch();
                } else {
                    HomeActivity.searchView.setFocusableInTouchMode(false);
                    HomeActivity.searchView.clearFocus();
                }
                return false;
            }
        });

        // View.setOnScrollChangeListener exists only from API 23. On older devices scrolling
        // inside a card doesn't hide the keyboard or change the search view.
        if (Build.VERSION.SDK_INT >= 23) {
            holder.getRootLayout().setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    UIUtil.hideSoftKeyboard(v);
                    if (HomeActivity.searchView.isOpen() && !HomeActivity.isTextAvailableOnSearch) {
                        HomeActivity.searchView.closeSearch();
                    } else {
                        HomeActivity.searchView.setFocusableInTouchMode(false);
                        HomeActivity.searchView.clearFocus();
                    }

                }
            });
        }


        // Failures while setting the title or author, such as a null name, are printed and binding
        // continues. An empty title leaves whatever text the recycled holder last showed.
        try {
            if (!bd.bookName.equals("")) {

                holder.getBookTitleTextView().setText(bd.bookName);
            }

            // A non-empty author gets the AUTHOR_BY string as a prefix. An empty author hides the
            // view and clears its text.
            if (!bd.authorName.equals("")) {
                holder.getBookAuthorTextView().setVisibility(View.VISIBLE);
                holder.getBookAuthorTextView().setText(AppUtil.getStringResourceByName(R.string.AUTHOR_BY) + bd.authorName);
            } else {
                holder.getBookAuthorTextView().setVisibility(View.GONE);
                holder.getBookAuthorTextView().setText(bd.authorName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //<=============loading imapge on imageview or Setting imageview background =========>//
        Picasso.get().load(bd.gridThumbnailPath).into(holder.getBookThumbnailImageView());

        //Holding the 'bookThumbnailLayout' visibility and Book download & archieve image in imageview
        if (bd.productLocalPath == null) {
            // No local copy: the launch and PSS containers start hidden. Only the no-progress
            // branch below shows the launch button again, and only for link-like types.
            holder.getLaunchContainer().setVisibility(View.GONE);
            holder.getPssContainer().setVisibility(View.GONE);

            // A book in the active download set shows the bar and percentage with the pause icon.
            // For example, progress 42 shows "42%", and any negative value shows "0%" while the
            // bar still receives the raw value.
            if (AppConstants.productDownloads.contains(bd.bookID)) {
                holder.getProgressTextView().setVisibility(View.VISIBLE);
                holder.getMProgressBar().setVisibility(View.VISIBLE);
                holder.getBookThumbnailLayout().setVisibility(View.VISIBLE);
                holder.getBookDownloadImageView().setImageBitmap(pauseImage);
                holder.getMProgressBar().setProgress(bd.progress);
                if (bd.progress >= 0) {
                    holder.getProgressTextView().setText(bd.progress + "%");
                } else {
                    holder.getProgressTextView().setText("0%");
                }
            } else {
                // Progress of exactly -1 for an item that isn't downloading hides all progress
                // views and shows the download icon. link, web_link and folder are matched without
                // regard to case, and LTI_TOOL must match exactly. Each of these shows a launch
                // button with identical styling; folder uses the open-folder text and the others
                // use the launch text.
                if (bd.progress == -1) {
                    holder.getProgressTextView().setVisibility(View.INVISIBLE);
                    holder.getMProgressBar().setVisibility(View.INVISIBLE);
                    holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                    holder.getBookDownloadImageView().setImageBitmap(downloadImage);
                    holder.getMProgressBar().setProgress(bd.progress);
                    holder.getProgressTextView().setText("");
                    if (bd.productType.equalsIgnoreCase("link")) {
                        holder.getLaunchContainer().setVisibility(View.VISIBLE);
                        holder.getLaunchTextView().setText(R.string.LTI_TOOL_LAUNCH_TEXT);
                        holder.getProgressTextView().setVisibility(View.INVISIBLE);
                        holder.getMProgressBar().setVisibility(View.INVISIBLE);
                        holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                        holder.getLaunchTextView().setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.colorSearchText));
                        holder.getLaunchTextView().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        holder.getLaunchTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15));
                    } else if (bd.productType.equalsIgnoreCase("web_link")) {
                        holder.getLaunchContainer().setVisibility(View.VISIBLE);
                        holder.getLaunchTextView().setText(R.string.LTI_TOOL_LAUNCH_TEXT);
                        holder.getProgressTextView().setVisibility(View.INVISIBLE);
                        holder.getMProgressBar().setVisibility(View.INVISIBLE);
                        holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                        holder.getLaunchTextView().setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.colorSearchText));
                        holder.getLaunchTextView().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        holder.getLaunchTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15));
                    } else if (bd.productType.equalsIgnoreCase("folder")) {
                        holder.getLaunchContainer().setVisibility(View.VISIBLE);
                        holder.getLaunchTextView().setText(R.string.LIBRARY_OPEN_FOLDER_BUTTON_TEXT);
                        holder.getProgressTextView().setVisibility(View.INVISIBLE);
                        holder.getMProgressBar().setVisibility(View.INVISIBLE);
                        holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                        holder.getLaunchTextView().setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.colorSearchText));
                        holder.getLaunchTextView().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        holder.getLaunchTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15));
                    } else if (bd.productType.equals("LTI_TOOL")) {
                        holder.getLaunchContainer().setVisibility(View.VISIBLE);
                        holder.getLaunchTextView().setText(R.string.LTI_TOOL_LAUNCH_TEXT);
                        holder.getProgressTextView().setVisibility(View.INVISIBLE);
                        holder.getMProgressBar().setVisibility(View.INVISIBLE);
                        holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                        holder.getLaunchTextView().setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.colorSearchText));
                        holder.getLaunchTextView().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                        holder.getLaunchTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15));
                    }
                } else {
                    // Any other progress value, including negatives other than -1, shows the bar
                    // and percentage with the download icon rather than the pause icon. Negatives
                    // again display "0%".
                    holder.getProgressTextView().setVisibility(View.VISIBLE);
                    holder.getMProgressBar().setVisibility(View.VISIBLE);
                    holder.getBookThumbnailLayout().setVisibility(View.VISIBLE);
                    holder.getBookDownloadImageView().setImageBitmap(downloadImage);
                    holder.getMProgressBar().setProgress(bd.progress);
                    if (bd.progress >= 0) {
                        holder.getProgressTextView().setText(bd.progress + "%");
                    } else {
                        holder.getProgressTextView().setText("0%");
                    }
                }
            }
        } else {
            // Local copy present: both containers start hidden. If the book id is in
            // selectionLinkedHashSet, nothing more is changed, and the other views keep their
            // state from the previous bind of this holder.
            holder.getLaunchContainer().setVisibility(View.GONE);
            holder.getPssContainer().setVisibility(View.GONE);
            if (!AppConstants.selectionLinkedHashSet.contains(bd.bookID)) {

                // For EXT_RESOURCE the tool type is read from the SQLite handler on every bind. An
                // exact "PSSX" shows the PSS container, and "SSO Tile" in any case shows the
                // launch button. Null, empty and unrecognised types all end up showing the PSS
                // container.
                if (bd.productType.equals("EXT_RESOURCE")) {
                    String toolType = SqliteHandler.getInstance(context).getlaunchToolIype(bd.bookID);
                    AppLogs.e("bd.productType.equals(\"EXT_RESOURCE\")" + toolType);
                    if (toolType != "" && toolType != null) {
                        if (toolType.equals("PSSX")) {
                            holder.getPssContainer().setVisibility(View.VISIBLE);
                        } else if (toolType.equalsIgnoreCase("SSO Tile")) {
                            holder.getLaunchContainer().setVisibility(View.VISIBLE);
                            holder.getLaunchTextView().setText(R.string.LTI_TOOL_LAUNCH_TEXT);
                            holder.getProgressTextView().setVisibility(View.INVISIBLE);
                            holder.getMProgressBar().setVisibility(View.INVISIBLE);
                            holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                            holder.getLaunchTextView().setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.colorSearchText));
                            holder.getLaunchTextView().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                            holder.getLaunchTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15));
                        } else {
                            holder.getPssContainer().setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.getPssContainer().setVisibility(View.VISIBLE);
                    }
                    // Whichever container was chosen, an external resource never shows the
                    // progress bar, the percentage or the thumbnail overlay.
                    holder.getProgressTextView().setVisibility(View.INVISIBLE);
                    holder.getMProgressBar().setVisibility(View.INVISIBLE);
                    holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                } else if (bd.productType.equalsIgnoreCase("link")) {
                    holder.getLaunchContainer().setVisibility(View.VISIBLE);
                    holder.getLaunchTextView().setText(R.string.LTI_TOOL_LAUNCH_TEXT);
                    holder.getProgressTextView().setVisibility(View.INVISIBLE);
                    holder.getMProgressBar().setVisibility(View.INVISIBLE);
                    holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                    holder.getLaunchTextView().setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.colorSearchText));
                    holder.getLaunchTextView().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    holder.getLaunchTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15));
                } else if (bd.productType.equalsIgnoreCase("web_link")) {
                    holder.getLaunchContainer().setVisibility(View.VISIBLE);
                    holder.getLaunchTextView().setText(R.string.LTI_TOOL_LAUNCH_TEXT);
                    holder.getProgressTextView().setVisibility(View.INVISIBLE);
                    holder.getMProgressBar().setVisibility(View.INVISIBLE);
                    holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                    holder.getLaunchTextView().setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.colorSearchText));
                    holder.getLaunchTextView().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    holder.getLaunchTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15));
                } else if (bd.productType.equalsIgnoreCase("folder")) {
                    holder.getLaunchContainer().setVisibility(View.VISIBLE);
                    holder.getLaunchTextView().setText(R.string.LIBRARY_OPEN_FOLDER_BUTTON_TEXT);
                    holder.getProgressTextView().setVisibility(View.INVISIBLE);
                    holder.getMProgressBar().setVisibility(View.INVISIBLE);
                    holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                    holder.getLaunchTextView().setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.colorSearchText));
                    holder.getLaunchTextView().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    holder.getLaunchTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15));
                } else if (bd.productType.equals("LTI_TOOL")) {
                    holder.getLaunchContainer().setVisibility(View.VISIBLE);
                    holder.getLaunchTextView().setText(R.string.LTI_TOOL_LAUNCH_TEXT);
                    holder.getProgressTextView().setVisibility(View.INVISIBLE);
                    holder.getMProgressBar().setVisibility(View.INVISIBLE);
                    holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                    holder.getLaunchTextView().setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.colorSearchText));
                    holder.getLaunchTextView().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    holder.getLaunchTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15));
                } else {
                    // Any other type with a local copy shows the archive icon. This is the only
                    // place archiveImage is used.
                    holder.getLaunchContainer().setVisibility(View.GONE);
                    holder.getPssContainer().setVisibility(View.GONE);
                    holder.getProgressTextView().setVisibility(View.INVISIBLE);
                    holder.getMProgressBar().setVisibility(View.INVISIBLE);
                    holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                    holder.getBookDownloadImageView().setImageBitmap(archiveImage);
                }
            }
        }

        // A global flag hides or shows the title and author block on every card.
        if (AppConstants.showTitle) {
            holder.getRelativeLayoutTextViewInfo().setVisibility(View.VISIBLE);
        } else {
            holder.getRelativeLayoutTextViewInfo().setVisibility(View.GONE);
        }

        //Holding the 'bookDetailsTextView' visibility and updating image in imageview
        holder.getBookExpiryDateTextView().setVisibility(View.GONE);
        // The update badge needs an extracted product, non-null contentVersion, newContentVersion
        // and forceUpdate values, and a non-empty new version. For example, versions "3" and "4"
        // with forceUpdate "TRUE" give the forced badge, "false" gives the optional one, and equal
        // versions hide it.
        if (bd.isProductExtracted() && bd.newContentVersion != null && bd.contentVersion != null && bd.forceUpdate != null && !bd.newContentVersion.equals("")) {
            if (!bd.contentVersion.equals(bd.newContentVersion)) {
                System.out.println("============== values not equal ==============");
                if (bd.forceUpdate.equalsIgnoreCase("true")) {
                    holder.getMUpdateFrameLayout().setVisibility(View.VISIBLE);
                    holder.getMUpdateFrameLayout().setBackgroundResource(R.drawable.ic_book_update_force);
                    // The thumbnail layout is forced visible so that the badge shows even when the
                    // branches above set the layout to INVISIBLE.
                    holder.getBookThumbnailLayout().setVisibility(View.VISIBLE);
                } else {
                    holder.getMUpdateFrameLayout().setBackgroundResource(R.drawable.ic_book_update_optional);
                    holder.getMUpdateFrameLayout().setVisibility(View.VISIBLE);
                    holder.getBookThumbnailLayout().setVisibility(View.VISIBLE);
                }
            } else {
                holder.getMUpdateFrameLayout().setVisibility(View.GONE);
            }
        } else {
            holder.getMUpdateFrameLayout().setVisibility(View.GONE);
        }

        // The PSS container always routes to onPssPssxClick with the book id, whichever tool type
        // made it visible.
        holder.getPssContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prodAccess.onPssPssxClick(bd.bookID);
            }
        });

        holder.getLaunchTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: a tap less than 1000 ms after the last accepted one is ignored.
                // mLastClickTime is a single adapter field, so the window covers all cards. A tap
                // at 5000 ms followed by one at 5600 ms runs once, and a third at 6100 ms runs
                // again.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Types are matched exactly and case-sensitively here. link and web_link both pass
                // zipDownloadPath as their target, and any other type, EXT_RESOURCE included, goes
                // to onPssPssxClick.
                if (bd.productType.equals("LTI_TOOL")) {
                    prodAccess.onLTIClick(bd);
                } else if (bd.productType.equals("link")) {
                    prodAccess.onLinkClick(bd.bookName, bd.zipDownloadPath);
                } else if (bd.productType.equals("web_link")) {

                    prodAccess.openLink(bd.bookID, bd.zipDownloadPath, bd.bookName, false, null, "", true);
                } else if (bd.productType.equals("folder")) {
                    prodAccess.onFolderClick(bd.bookName, bd.bookID);
                } else {
                    prodAccess.onPssPssxClick(bd.bookID);
                }

            }
        });
        // Opens the description screen with the book id under the "position" key and the card's
        // current percentage text under "text". The static fragment field is then set so the
        // description activity can reach the fragment that owns this list.
        holder.getBookInfoImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtil.hideSoftKeyboard(view);

                if (HomeActivity.searchView.isOpen() && !HomeActivity.isTextAvailableOnSearch) {
                    HomeActivity.searchView.closeSearch();
                } else {
                    HomeActivity.searchView.setFocusableInTouchMode(false);
                    HomeActivity.searchView.clearFocus();
                }
                Intent mIntent = new Intent(view.getContext(), ProductDescriptionActivity.class);
                mIntent.putExtra("position", bd.bookID);
                AppLogs.e("holder.progressTextView ", holder.getProgressTextView().getText().toString());
                mIntent.putExtra("text", holder.getProgressTextView().getText().toString());
                view.getContext().startActivity(mIntent);
                ProductDescriptionActivity.fragment = libraryFragment;
            }
        });

        // The like icon only shows a short toast and changes no state.
        holder.getBookLikeImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Under development", Toast.LENGTH_SHORT).show();
            }
        });

        holder.getBookDownloadImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored for any book id in the global disabled set.
                if (AppConstants.bookIDGridItemDisable.contains(bd.bookID)) {
                    return;
                }
                // Online, an item without a local copy is passed with code -1 and an extracted
                // local item with code -3. A local item that isn't extracted gets no action.
                // Offline, only an extracted local item proceeds with -3, and every other case
                // shows the no-internet alert.
                if (AppUtil.isInternetAvailableOnDevice()) {
                    if (bd.productLocalPath == null) {
                        prodAccess.productAccessedFor(bd, -1, false, null, null);
                    } else if (bd.productLocalPath != null) {
                        if (bd.isProductExtracted()) {
                            prodAccess.productAccessedFor(bd, -3, false, null, null);
                        }
                    }
                } else {
                    if (bd.productLocalPath != null) {
                        if (bd.isProductExtracted()) {
                            prodAccess.productAccessedFor(bd, -3, false, null, null);
                        } else {
                            UIUtil.showAlertDialog(view.getContext(), -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                        }
                    } else {
                        UIUtil.showAlertDialog(view.getContext(), -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                    }
                }
            }
        });
        // A tap anywhere on the card first tidies the search view, then dispatches by type with
        // the same exact matching as the launch button, but without the debounce.
        holder.getRootLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIUtil.hideSoftKeyboard(view);
                if (HomeActivity.searchView.isOpen() && !HomeActivity.isTextAvailableOnSearch) {
                    HomeActivity.searchView.closeSearch();
                } else {
                    HomeActivity.searchView.setFocusableInTouchMode(false);
                    HomeActivity.searchView.clearFocus();
                }

                if (bd.productType.equals("LTI_TOOL")) {
                    prodAccess.onLTIClick(bd);
                } else if (bd.productType.equals("link")) {
                    prodAccess.onLinkClick(bd.bookName, bd.zipDownloadPath);
                } else if (bd.productType.equals("web_link")) {
                    prodAccess.openLink(bd.bookID, bd.zipDownloadPath, bd.bookName, false, null, "", true);
                } else if (bd.productType.equals("folder")) {
                    prodAccess.onFolderClick(bd.bookName, bd.bookID);
                } else {
                    // This repeats the badge condition. A pending update is passed with code -2
                    // whether forceUpdate is "true" or not, and matching versions are passed with
                    // -1.
                    if (bd.isProductExtracted() && bd.newContentVersion != null && bd.contentVersion != null && bd.forceUpdate != null && !bd.newContentVersion.equals("")) {
                        if (!bd.contentVersion.equals(bd.newContentVersion)) {
                            System.out.println("============== values not equal ==============");
                            if (bd.forceUpdate.equalsIgnoreCase("true")) {
                                prodAccess.productAccessedFor(bd, -2, false, null, null);
                            } else {
                                prodAccess.productAccessedFor(bd, -2, false, null, null);
                            }
                        } else {
                            prodAccess.productAccessedFor(bd, -1, false, null, null);
                        }
                    } else {
                        // Without a pending update, only an extracted product with a local path
                        // opens directly with -1. Every other case goes to the description screen
                        // with the same extras as the info icon.
                        if (bd.isProductExtracted()) {
                            if (bd.productLocalPath != null) {
                                prodAccess.productAccessedFor(bd, -1, false, null, null);
                            } else {
                                Intent mIntent = new Intent(view.getContext(), ProductDescriptionActivity.class);
                                mIntent.putExtra("position", bd.bookID);
                                AppLogs.e("holder.progressTextView ", holder.getProgressTextView().getText().toString());
                                mIntent.putExtra("text", holder.getProgressTextView().getText().toString());
                                view.getContext().startActivity(mIntent);
                                ProductDescriptionActivity.fragment = libraryFragment;
                            }
                        } else {
                            Intent mIntent = new Intent(view.getContext(), ProductDescriptionActivity.class);
                            mIntent.putExtra("position", bd.bookID);
                            AppLogs.e("holder.progressTextView ", holder.getProgressTextView().getText().toString());
                            mIntent.putExtra("text", holder.getProgressTextView().getText().toString());
                            view.getContext().startActivity(mIntent);
                            ProductDescriptionActivity.fragment = libraryFragment;
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses the application's display metrics, so the result follows the app-wide density rather
     * than a particular view's context.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = MagicBoxApp.appContext.getResources().getDisplayMetrics();
        // This scales by the logical display density and rounds the result. For example, density
        // 2.0 turns 210 dp into 420 px.
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Last accepted launch tap, in elapsedRealtime milliseconds. Zero means no tap has been
     * accepted yet, and elapsedRealtime counts from boot, so the first tap normally passes the
     * 1000 ms check.
     */
    private long mLastClickTime = 0;


    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // A null id list counts as zero cards, which keeps the RecyclerView empty until the list
        // is assigned.
        if (AppConstants.exploreViewIds == null)
            return 0;
        return AppConstants.exploreViewIds.size();
    }

    public void notifyData() {
        // Unlike getItemCount, this logs the list size without a null check, so exploreViewIds
        // must be set before it is called. notifyDataSetChanged then rebinds every visible card.
        AppLogs.e("notifyData ", ""+AppConstants.exploreViewIds.size());
        notifyDataSetChanged();
    }

    // Days left until the end date; -9000 when a date can't be parsed
    private long calculateExpiryDate(String endDateStr, String currentDate) {
        // Both dates are parsed with the same AppConstants pattern in the device's default locale,
        // so the strings must be written in that pattern.
        SimpleDateFormat df = new SimpleDateFormat(AppConstants.DATE_FORMAT_9, Locale.getDefault());
        try {
            // The current moment, compared against the two parsed dates. currentDate acts as a
            // start date, not as "now".
            Date cDate = new Date();

            Date startDate = df.parse(currentDate);
            Date endDate = df.parse(endDateStr);


            // If now is before the start date, the days counted are the whole start-to-end range.
            // TimeUnit conversion truncates, so a range of 10.6 days gives 10, plus 1 gives 11.
            if (cDate.before(startDate)) {
                long diff = endDate.getTime() - startDate.getTime();
                return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1;
            } else if (cDate.before(endDate)) {
                long diff = endDate.getTime() - cDate.getTime();
                return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1;
            } else if (cDate.after(endDate)) {
                return 0;
            } else {
                // Reached only when now equals the end date to the millisecond, and gives 1.
                return TimeUnit.DAYS.convert(0, TimeUnit.MILLISECONDS) + 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return -9000;
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            return -9000;
        }
    }

}
