/*
 * Fills a grid of product cards for the explore screen from two static collections:
 * AppConstants.exploreViewIds gives the count and the id at each position, and
 * AppConstants.exploreSearchDataDictionary maps that id to its BookData. onCreateViewHolder
 * inflates the card and loads the download, pause and archive bitmaps. onBindViewHolder relies on
 * those bitmaps, sizes the card for the current orientation, picks which action area shows from
 * the local path, product type and download state, and attaches click listeners. Those listeners
 * hand every product action to the ProductManager built in the constructor, or open
 * ProductDescriptionActivity. setFavoriteValue and insertProductToDB write favorite and product
 * rows through DBConstants.dbHelper.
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
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.common.database.SqliteHandler;
import com.telraria.magicbox.common.database.UserExtraData;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.ImageCache;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.explore.fragments.ExploreFragment;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.activities.ProductDescriptionActivity;
import com.telraria.magicbox.library.utils.kt.LibraryRecyclerViewHolders;
import com.telraria.magicbox.products.managers.ProductManager;
import com.squareup.picasso.Picasso;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Uses the library screen's card layout and holder class, so the same getters and views serve both
 * screens.
 */
public class ExploreRecyclerViewAdapter extends RecyclerView.Adapter<LibraryRecyclerViewHolders> {

    /**
     * Cast to Activity in the constructor and in the favorite handler, so callers must pass an
     * Activity here.
     */
    private final Context context;
    /**
     * Handed to the ProductManager, to UIUtil.setFavorites and to the static
     * ProductDescriptionActivity.fragment, so the description screen and favorite updates report
     * back to this fragment.
     */
    public ExploreFragment exploreFragment;
    /**
     * Only downloadImage, archiveImage and pauseImage get values in this class; they are set in
     * onCreateViewHolder and shared by every bound row.
     */
    private Bitmap downloadImage, downloadRunningImage, selectDownloadImage, selectedDownloadRunningImage,
            updateImage, pauseImage, selectionImage, pssx, archiveImage, unforceUpdateImage;
    /**
     * Overwritten by every onCreateViewHolder call, so it only ever refers to the most recently
     * inflated card.
     */
    private View layoutView;
    private ReadOfflineDatabaseHandler mreadOfflineDBHandler;
    int pStatus = 0;
    private Handler handler = new Handler();
    public HashMap<Integer, BookData> readerThemeInfoData = new HashMap<Integer, BookData>();
    private boolean flagVisibility;
    /**
     * Every launch, download, folder and pss action from any card goes through this single
     * instance.
     */
    private ProductManager prodAccess;
    /**
     * One timestamp shared by the launch and like buttons of all cards. A tap on either is dropped
     * if any of them fired less than 1000 ms earlier: a like at 5000 ms followed by a launch at
     * 5600 ms gives 600 < 1000, so the launch is ignored.
     */
    private long mLastClickTime = 0;
    /**
     * Builds the ProductManager once from the fragment, the shared dbHelper, the Activity's
     * AppUtil and the offline-reading database singleton.
     */
    public ExploreRecyclerViewAdapter(ExploreFragment exploreFragment, Context context) {
        this.context = context;
        this.exploreFragment = exploreFragment;
        mreadOfflineDBHandler = ReadOfflineDatabaseHandler.getInstance(context);
        AppUtil util = AppUtil.getAppUtilInstance((Activity) context);
        prodAccess = new ProductManager(exploreFragment, DBConstants.dbHelper, util,
                mreadOfflineDBHandler);
    }

    @Override
    public LibraryRecyclerViewHolders onCreateViewHolder(final ViewGroup viewGroup, final int i) {

        // With a null root the card root's XML layout parameters are dropped, and the layout
        // manager supplies its defaults; bind then sets explicit sizes on the inner views.
        layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_library_item, null);

        LibraryRecyclerViewHolders rcv = new LibraryRecyclerViewHolders(layoutView);

        // Reassigned on every holder creation so the description screen refers back to this
        // explore fragment, even if another screen set it earlier.
        ProductDescriptionActivity.fragment = exploreFragment;
        // Loaded through ImageCache from application resources each time a holder is created;
        // onBindViewHolder reads these fields, which RecyclerView guarantees by creating a holder
        // before binding it.
        Resources res = MagicBoxApp.appContext.getResources();
        downloadImage = ImageCache.getImage(R.drawable.ic_book_download_normal, res);
        archiveImage = ImageCache.getImage(R.drawable.ic_book_archive_normal, res);
        pauseImage = ImageCache.getImage(R.drawable.ic_book_cancel_normal, res);

        return rcv;
    }

    @Override
    public void onBindViewHolder(final LibraryRecyclerViewHolders holder, final int position) {
        // The id at this position must have an entry in the dictionary: fields of bookData are
        // read outside any try block further down.
        final BookData bookData = AppConstants.exploreSearchDataDictionary.get(AppConstants.exploreViewIds.get(position));
        AppLogs.e(AppConstants.exploreSearchDataDictionary.size()+": size");


        // The tenant setting decides whether the favorite heart shows at all; its activated state
        // is set further down from isFavorite.
        if (TenantSettingsManager.getInstance().isFavoriteVisible()) {
            holder.getBookLikeImageView().setVisibility(View.VISIBLE);
        } else {
            holder.getBookLikeImageView().setVisibility(View.GONE);
        }

        // Reads the application's configuration, not the view's. Landscape uses a 210 dp image in
        // a 215 dp container, portrait 190 dp in 195 dp; at density 2.0 landscape gives 420 px and
        // 430 px. Any other orientation value leaves the XML sizes.
        if (MagicBoxApp.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(210));
            // setMargins works in pixels, so these margins stay 5 px at every density, unlike the
            // heights converted through dpToPx.
            lp.setMargins(5, 5, 5, 5);
            holder.getLlImageLayout().setLayoutParams(lp);
            RelativeLayout.LayoutParams gridDataContainerParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(215));
            holder.getBookThumbnailLayout().setLayoutParams(gridDataContainerParam);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(210));
            holder.getBookThumbnailImageView().setPadding(1, 1, 1, 1);
            holder.getBookThumbnailImageView().setLayoutParams(imageParams);
        } else if (MagicBoxApp.appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(190));
            lp.setMargins(5, 5, 5, 5);
            holder.getLlImageLayout().setLayoutParams(lp);
            RelativeLayout.LayoutParams gridDataContainerParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(195));
            holder.getBookThumbnailLayout().setLayoutParams(gridDataContainerParam);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    dpToPx(190));
            holder.getBookThumbnailImageView().setPadding(1, 1, 1, 1);
            holder.getBookThumbnailImageView().setLayoutParams(imageParams);

        }



        // Asks for a new measure pass so the layout parameters replaced above take effect on this
        // card.
        holder.getRootLayout().requestLayout();

        // Returning false lets the touch continue to the root click listener set further down, so
        // a tap both dismisses the search and opens the product.
        holder.getRootLayout().setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtil.hideSoftKeyboard(v);
                // If the search is open with no text it is closed; otherwise it stays but loses
                // focus so the keyboard does not come back. The scroll, info and root-click
                // listeners repeat this same step.
                if (HomeActivity.searchView.isOpen() && !HomeActivity.isTextAvailableOnSearch) {
                    HomeActivity.searchView.closeSearch();
                } else {
                    HomeActivity.searchView.setFocusableInTouchMode(false);
                    HomeActivity.searchView.clearFocus();
                }
                return false;
            }
        });

        // View.setOnScrollChangeListener exists only from API 23, so older devices get no
        // scroll-driven search dismissal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.getRootLayout().setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    UIUtil.hideSoftKeyboard(view);
                    if (HomeActivity.searchView.isOpen() && !HomeActivity.isTextAvailableOnSearch) {
                        HomeActivity.searchView.closeSearch();
                    } else {
                        HomeActivity.searchView.setFocusableInTouchMode(false);
                        HomeActivity.searchView.clearFocus();
                    }
                }
            });
        }



        try {
            // An empty name leaves the title view as it was. Any exception in this block, such as
            // a null name or author, is printed and binding goes on.
            if (!bookData.bookName.equals("")) {
                // Re-encodes the name to ISO-8859-1 bytes and decodes them as UTF-8, repairing
                // text whose UTF-8 bytes were read as Latin-1 characters: "Ã©" becomes bytes C3 A9
                // and then "é". Html.fromHtml then renders any entities or tags.
                holder.getBookTitleTextView().setText(Html.fromHtml(new String(bookData.bookName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)));

            }
            if (!bookData.authorName.equals("")) {
                holder.getBookAuthorTextView().setVisibility(View.VISIBLE);
                holder.getBookAuthorTextView().setText(AppUtil.getStringResourceByName(R.string.AUTHOR_BY) + AppUtil.printAllCharacters(bookData.authorName));
            } else {
                holder.getBookAuthorTextView().setVisibility(View.GONE);
                // An empty author hides the view, but its text is still set from the empty value.
                holder.getBookAuthorTextView().setText(AppUtil.printAllCharacters(bookData.authorName));

            }
        } catch (Exception e) {
            e.printStackTrace();

        }


        // Picasso loads the thumbnail asynchronously, and a new request on the same ImageView
        // replaces any earlier one for that target.
        Picasso.get().load(bookData.gridThumbnailPath).into(holder.getBookThumbnailImageView());

        // Cards with no local path show download state; cards with a path get the launch, pss or
        // archive treatment in the else branch.
        if (bookData.productLocalPath == null) {
            holder.getLaunchContainer().setVisibility(View.GONE);
            holder.getPssContainer().setVisibility(View.GONE);
            // A product whose id is in productDownloads is shown with the pause bitmap and its
            // current progress, whatever its progress value.
            if (AppConstants.productDownloads.contains(bookData.bookID)) {
                holder.getProgressTextView().setVisibility(View.VISIBLE);
                holder.getMProgressBar().setVisibility(View.VISIBLE);
                holder.getBookThumbnailLayout().setVisibility(View.VISIBLE);
                holder.getBookDownloadImageView().setImageBitmap(pauseImage);
                holder.getMProgressBar().setProgress(bookData.progress);
                // Negative progress is written as "0%": 42 gives "42%", -5 gives "0%". setProgress
                // clamps the bar to its own range.
                if (bookData.progress >= 0) {
                    holder.getProgressTextView().setText(bookData.progress + "%");
                } else {
                    holder.getProgressTextView().setText("0%");
                }

            } else if (bookData.progress == -1) {
                holder.getProgressTextView().setVisibility(View.INVISIBLE);
                holder.getMProgressBar().setVisibility(View.INVISIBLE);
                holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                holder.getBookDownloadImageView().setImageBitmap(downloadImage);
                holder.getMProgressBar().setProgress(bookData.progress);
                holder.getProgressTextView().setText("");
                // "link", "folder" and "web_link" are compared ignoring case, "LTI_TOOL" by exact
                // case. All four show the launch container with the same styling, and only
                // "folder" uses the open-folder text. Other types keep the launch container
                // hidden.
                if(bookData.productType.equalsIgnoreCase("link")){
                    holder.getLaunchContainer().setVisibility(View.VISIBLE);
                    holder.getLaunchTextView().setText(R.string.LTI_TOOL_LAUNCH_TEXT);
                    holder.getProgressTextView().setVisibility(View.INVISIBLE);
                    holder.getMProgressBar().setVisibility(View.INVISIBLE);
                    holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                    holder.getLaunchTextView().setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.colorSearchText));
                    holder.getLaunchTextView().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    // getDimension already returns pixels, so the size is applied as
                    // COMPLEX_UNIT_PX to avoid scaling it a second time.
                    holder.getLaunchTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15));


                }else if(bookData.productType.equalsIgnoreCase("folder")){
                    holder.getLaunchContainer().setVisibility(View.VISIBLE);
                    holder.getLaunchTextView().setText(R.string.LIBRARY_OPEN_FOLDER_BUTTON_TEXT);
                    holder.getProgressTextView().setVisibility(View.INVISIBLE);
                    holder.getMProgressBar().setVisibility(View.INVISIBLE);
                    holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                    holder.getLaunchTextView().setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.colorSearchText));
                    holder.getLaunchTextView().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    holder.getLaunchTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15));



                }else if(bookData.productType.equals("LTI_TOOL")){
                    holder.getLaunchContainer().setVisibility(View.VISIBLE);
                    holder.getLaunchTextView().setText(R.string.LTI_TOOL_LAUNCH_TEXT);
                    holder.getProgressTextView().setVisibility(View.INVISIBLE);
                    holder.getMProgressBar().setVisibility(View.INVISIBLE);
                    holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                    holder.getLaunchTextView().setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.colorSearchText));
                    holder.getLaunchTextView().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    holder.getLaunchTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15));
                }else if(bookData.productType.equalsIgnoreCase("web_link")){
                    holder.getLaunchContainer().setVisibility(View.VISIBLE);
                    holder.getLaunchTextView().setText(R.string.LTI_TOOL_LAUNCH_TEXT);
                    holder.getProgressTextView().setVisibility(View.INVISIBLE);
                    holder.getMProgressBar().setVisibility(View.INVISIBLE);
                    holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                    holder.getLaunchTextView().setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.colorSearchText));
                    holder.getLaunchTextView().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    holder.getLaunchTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15));
                }

            } else {
                // Any progress other than -1 on a product that is not downloading shows the bar
                // with the download bitmap.
                holder.getProgressTextView().setVisibility(View.VISIBLE);
                holder.getMProgressBar().setVisibility(View.VISIBLE);
                holder.getBookThumbnailLayout().setVisibility(View.VISIBLE);
                holder.getBookDownloadImageView().setImageBitmap(downloadImage);
                holder.getMProgressBar().setProgress(bookData.progress);
                if (bookData.progress >= 0) {
                    holder.getProgressTextView().setText(bookData.progress + "%");
                } else {
                    holder.getProgressTextView().setText("0%");
                }
            }
        } else {
            // Both containers start hidden; products whose id is in selectionLinkedHashSet get
            // nothing else here.
            holder.getLaunchContainer().setVisibility(View.GONE);
            holder.getPssContainer().setVisibility(View.GONE);
            if (!(AppConstants.selectionLinkedHashSet.contains(bookData.bookID))) {
                String launchToolType;
                if(bookData.productType.equals("EXT_RESOURCE")){
                    // Looks up the launch tool type in SQLite on every bind. "PSSX" shows the pss
                    // container; "SSO Tile" (any case) shows the launch button. Any other value,
                    // including null, also shows the pss container.
                    launchToolType=SqliteHandler.getInstance(context).getlaunchToolIype(bookData.bookID);
                    AppLogs.e("bd.productType.equals(\"EXT_RESOURCE\")"+launchToolType);
                            if(launchToolType!=""&&launchToolType!=null) {
                                if (launchToolType.equals("PSSX")) {
                                    holder.getPssContainer().setVisibility(View.VISIBLE);

                                } else if (launchToolType.equalsIgnoreCase("SSO Tile")) {
                                    holder.getLaunchContainer().setVisibility(View.VISIBLE);
                                    holder.getLaunchTextView().setText(R.string.LTI_TOOL_LAUNCH_TEXT);
                                    holder.getProgressTextView().setVisibility(View.INVISIBLE);
                                    holder.getMProgressBar().setVisibility(View.INVISIBLE);
                                    holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                                    holder.getLaunchTextView().setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.colorSearchText));
                                    holder.getLaunchTextView().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                                    holder.getLaunchTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15));


                                }
                                else {
                                    holder.getPssContainer().setVisibility(View.VISIBLE);
                                }

                            }else{
                                holder.getPssContainer().setVisibility(View.VISIBLE);

                            }
                    // Whatever the tool type, EXT_RESOURCE cards end with the progress widgets
                    // hidden.
                    holder.getProgressTextView().setVisibility(View.INVISIBLE);
                    holder.getMProgressBar().setVisibility(View.INVISIBLE);
                    holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                }else if(bookData.productType.equalsIgnoreCase("link")){
                    holder.getLaunchContainer().setVisibility(View.VISIBLE);
                    holder.getLaunchTextView().setText(R.string.LTI_TOOL_LAUNCH_TEXT);
                    holder.getProgressTextView().setVisibility(View.INVISIBLE);
                    holder.getMProgressBar().setVisibility(View.INVISIBLE);
                    holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                    holder.getLaunchTextView().setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.colorSearchText));
                    holder.getLaunchTextView().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    holder.getLaunchTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15));


                }else if(bookData.productType.equalsIgnoreCase("folder")){
                    holder.getLaunchContainer().setVisibility(View.VISIBLE);
                    holder.getLaunchTextView().setText(R.string.LIBRARY_OPEN_FOLDER_BUTTON_TEXT);
                    holder.getProgressTextView().setVisibility(View.INVISIBLE);
                    holder.getMProgressBar().setVisibility(View.INVISIBLE);
                    holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                    holder.getLaunchTextView().setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.colorSearchText));
                    holder.getLaunchTextView().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    holder.getLaunchTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15));



                }else if(bookData.productType.equals("LTI_TOOL")){
                    holder.getLaunchContainer().setVisibility(View.VISIBLE);
                    holder.getLaunchTextView().setText(R.string.LTI_TOOL_LAUNCH_TEXT);
                    holder.getProgressTextView().setVisibility(View.INVISIBLE);
                    holder.getMProgressBar().setVisibility(View.INVISIBLE);
                    holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                    holder.getLaunchTextView().setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.colorSearchText));
                    holder.getLaunchTextView().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    holder.getLaunchTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15));
                }else if(bookData.productType.equalsIgnoreCase("web_link")){
                    holder.getLaunchContainer().setVisibility(View.VISIBLE);
                    holder.getLaunchTextView().setText(R.string.LTI_TOOL_LAUNCH_TEXT);
                    holder.getProgressTextView().setVisibility(View.INVISIBLE);
                    holder.getMProgressBar().setVisibility(View.INVISIBLE);
                    holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                    holder.getLaunchTextView().setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.colorSearchText));
                    holder.getLaunchTextView().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    holder.getLaunchTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX,MagicBoxApp.appContext.getResources().getDimension(R.dimen.textSize_15));
                }else {
                    holder.getLaunchContainer().setVisibility(View.GONE);
                    holder.getPssContainer().setVisibility(View.GONE);
                    holder.getProgressTextView().setVisibility(View.INVISIBLE);
                    holder.getMProgressBar().setVisibility(View.INVISIBLE);
                    holder.getBookThumbnailLayout().setVisibility(View.INVISIBLE);
                    holder.getBookDownloadImageView().setImageBitmap(archiveImage);
                }

            }

        }

        // A global flag shared by every card, so changing it needs a rebind to show or hide
        // titles.
        if (AppConstants.showTitle) {
            holder.getRelativeLayoutTextViewInfo().setVisibility(View.VISIBLE);

        } else {
            holder.getRelativeLayoutTextViewInfo().setVisibility(View.GONE);
        }

        // Boolean.parseBoolean counts only "true" in any case; null or any other text gives false,
        // so such products appear as not favorite.
        if (Boolean.parseBoolean(bookData.isFavorite)) {
            holder.getBookLikeImageView().setActivated(true);
        } else if (!Boolean.parseBoolean(bookData.isFavorite)) {
            holder.getBookLikeImageView().setActivated(false);
        }

        if (Boolean.parseBoolean(bookData.isAssigned)) {
            holder.getMAssignedFrameLayout().setVisibility(View.VISIBLE);
        } else if (!Boolean.parseBoolean(bookData.isAssigned)) {
            holder.getMAssignedFrameLayout().setVisibility(View.GONE);
        }

        // The expiry date view is hidden on every card in this adapter.
        holder.getBookExpiryDateTextView().setVisibility(View.GONE);

        // The update badge needs an extracted product, all three version fields non-null, a
        // non-empty newContentVersion and a differing contentVersion. With "3" against "4",
        // forceUpdate "TRUE" shows the force badge and any other value shows the optional one.
        if (bookData.isProductExtracted() && (bookData.newContentVersion != null && bookData.contentVersion != null && bookData.forceUpdate != null)
                && !bookData.newContentVersion.equals("")) {
            if (!bookData.contentVersion.equals(bookData.newContentVersion)) {
                System.out.println("============== values not equal ==============");
                if ((bookData.forceUpdate.equalsIgnoreCase("true"))) {
                    holder.getMUpdateFrameLayout().setVisibility(View.VISIBLE);
                    holder.getMUpdateFrameLayout().setBackgroundResource(R.drawable.ic_book_update_force);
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

        // The pss container always opens the product through onPssPssxClick, whatever its tool
        // type.
        holder.getPssContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prodAccess.onPssPssxClick(bookData.bookID);

            }
        });

        holder.getLaunchTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // "LTI_TOOL", "link" and "folder" are matched by exact case here, and only
                // "web_link" ignores case; any type that matches none goes to onPssPssxClick.
                if(bookData.productType.equals("LTI_TOOL")) {
                    prodAccess.onLTIClick(bookData);
                }else if(bookData.productType.equals("link")){
                    prodAccess.onLinkClick(bookData.bookName,bookData.zipDownloadPath);

                }else if(bookData.productType.equalsIgnoreCase("web_link")){
                    prodAccess.openLink(bookData.bookID, bookData.zipDownloadPath,bookData.bookName,false,null, "",true);
                } else if(bookData.productType.equals("folder")){
                    prodAccess.onFolderClick(bookData.bookName,bookData.bookID);
                }else {
                    prodAccess.onPssPssxClick(bookData.bookID);
                }

            }
        });




        // Flips the heart at once, then saves the new state through UIUtil.setFavorites as the
        // string "true" or "false".
        holder.getBookLikeImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mis-clicking prevention, using threshold of 1000 ms
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (holder.getBookLikeImageView().isActivated()) {
                    holder.getBookLikeImageView().setActivated(false);
                    UIUtil.setFavorites(bookData, "false", (Activity) context, exploreFragment);
                } else {
                    holder.getBookLikeImageView().setActivated(true);
                    UIUtil.setFavorites(bookData, "true", (Activity) context, exploreFragment);
                }
            }
        });

        // The extra under "position" carries bookID, and "text" carries whatever the progress view
        // shows at tap time, for example "42%" or an empty string.
        holder.getBookInfoImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtil.hideSoftKeyboard(v);
                if (HomeActivity.searchView.isOpen() && !HomeActivity.isTextAvailableOnSearch) {
                    HomeActivity.searchView.closeSearch();
                } else {
                    HomeActivity.searchView.setFocusableInTouchMode(false);
                    HomeActivity.searchView.clearFocus();
                }
                AppLogs.e("bookname------->", bookData.bookName);

                Intent intent = new Intent(v.getContext(), ProductDescriptionActivity.class);
                intent.putExtra("position", bookData.bookID);
                intent.putExtra("fragment", "Explore");
                AppLogs.e("holder.progressTextView ",holder.getProgressTextView().getText().toString());
                intent.putExtra("text", holder.getProgressTextView().getText().toString());
                v.getContext().startActivity(intent);
                // Set after startActivity so the description screen refers back to this fragment.
                ProductDescriptionActivity.fragment = exploreFragment;
            }
        });

        // Online: no local path calls productAccessedFor with -1, and an extracted local product
        // with -3. A local product that is not extracted does nothing. Offline: an extracted local
        // product still gets -3, and anything else shows the no-internet alert.
        holder.getBookDownloadImageView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // disable download for already downloading title on tap
                if (AppConstants.bookIDGridItemDisable.contains(bookData.bookID)) {
                    return;
                }
                if (AppUtil.isInternetAvailableOnDevice()) {
                    if (bookData.productLocalPath == null) {


                        prodAccess.productAccessedFor(bookData, -1, false, null, null);
                    } else if (bookData.productLocalPath != null && bookData.isProductExtracted()) {
                        prodAccess.productAccessedFor(bookData, -3, false, null, null);

                    }
                } else {
                    if (bookData.productLocalPath != null && bookData.isProductExtracted()) {
                        prodAccess.productAccessedFor(bookData, -3, false, null, null);
                    } else {
                        UIUtil.showAlertDialog(v.getContext(), -1, AppUtil.getStringResourceByName(R.string.app_name),
                                AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
                                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                    }
                }

            }
        });


        // Dismisses the search, then routes by product type with exact-case matches only, so a
        // "Link" or "Web_Link" product falls to the update and extraction checks below.
        holder.getRootLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UIUtil.hideSoftKeyboard(v);

                if (HomeActivity.searchView.isOpen() && !HomeActivity.isTextAvailableOnSearch) {
                    HomeActivity.searchView.closeSearch();
                } else {
                    HomeActivity.searchView.setFocusableInTouchMode(false);
                    HomeActivity.searchView.clearFocus();
                }
                    if(bookData.productType.equals("LTI_TOOL"))
                        prodAccess.onLTIClick(bookData);
                    else if(bookData.productType.equals("link")) {
                        prodAccess.onLinkClick(bookData.bookName,bookData.zipDownloadPath);
                    }
                    else if (bookData.productType.equals("web_link")){
                        prodAccess.openLink(bookData.bookID,bookData.zipDownloadPath,bookData.bookName,false,null,"",true);
                    }else if(bookData.productType.equals("folder")){
                        prodAccess.onFolderClick(bookData.bookName,bookData.bookID);
                    }else {
                        // Same update test as the badge: a pending different version gives -2, and
                        // both forceUpdate branches pass -2 as well. A matching version gives -1.
                        if (bookData.isProductExtracted() && (bookData.newContentVersion != null && bookData.contentVersion != null && bookData.forceUpdate != null)
                                && !bookData.newContentVersion.equals("")) {
                            if (!bookData.contentVersion.equals(bookData.newContentVersion)) {

                                System.out.println("============== values not equal ==============");

                                if ((bookData.forceUpdate.equalsIgnoreCase("true"))) {
                                    prodAccess.productAccessedFor(bookData, -2, false, null, null);

                                } else {
                                    prodAccess.productAccessedFor(bookData, -2, false, null, null);

                                }
                            } else {
                                prodAccess.productAccessedFor(bookData, -1, false, null, null);
                            }
                        } else if (bookData.isProductExtracted() && bookData.productLocalPath != null) {


                            prodAccess.productAccessedFor(bookData, -1, false, null, null);

                        } else {
                            Intent intent = new Intent(v.getContext(), ProductDescriptionActivity.class);
                            intent.putExtra("position", bookData.bookID);
                            intent.putExtra("fragment", "Explore");
                            AppLogs.e("holder.progressTextView ",holder.getProgressTextView().getText().toString());
                            intent.putExtra("text", holder.getProgressTextView().getText().toString());
                            v.getContext().startActivity(intent);
                            ProductDescriptionActivity.fragment = exploreFragment;
                        }
                    }

            }
        });

        // With metadata visibility on, each label is hidden when its value is null, empty or the
        // literal text "null"; otherwise it is shown, the reading level prefixed by the lexile
        // string.
        if (TenantSettingsManager.getInstance().LibraryCardMetaDataVisibility()){
            if(Strings.isNullOrEmpty(bookData.readingLevel) || bookData.readingLevel.equalsIgnoreCase("null")){
                holder.getReadingLevel().setVisibility(View.GONE);
            } else{
                holder.getReadingLevel().setVisibility(View.VISIBLE);
                holder.getReadingLevel().setText( AppUtil.getStringResourceByName(R.string.PRODUCT_META_DATA_LEXILE_TEXT) + " " + bookData.readingLevel);
            }
            if(Strings.isNullOrEmpty(bookData.guidedReadingLevelTitle) || bookData.guidedReadingLevelTitle.equalsIgnoreCase("null")){
                holder.getLexileLevel().setVisibility(View.GONE);
            } else{
                holder.getLexileLevel().setVisibility(View.VISIBLE);
                holder.getLexileLevel().setText(bookData.guidedReadingLevelTitle);

            }
            // Color.parseColor accepts values such as "#FF8800" and throws
            // IllegalArgumentException for text it cannot read; the catch then falls back to
            // colorPrimary.
            try{
                if (Strings.isNullOrEmpty(bookData.readingLevelColor) || bookData.readingLevelColor.equalsIgnoreCase("")
                        || bookData.readingLevelColor.equalsIgnoreCase("null")) {
                    holder.getLexileLevel().setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

                } else {
                    holder.getLexileLevel().setBackgroundColor(Color.parseColor(bookData.readingLevelColor));
                }
            } catch (Exception exception){
                exception.printStackTrace();
                holder.getLexileLevel().setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }
            // Fixes the text block at 120 dp, converted with the display density, which is 240 px
            // at density 2.0.
            holder.getLinearLayoutText().setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, context.getResources().getDisplayMetrics())));
        } else{
            // With metadata visibility off only the metadata layout is hidden; the reading-level
            // views keep whatever they last showed.
            holder.getMetadataLayout().setVisibility(View.GONE);
        }

    }




    /**
     * Always writes the favorite row for the logged-in userName first. A favorite is then inserted
     * or updated as a product. An unfavorited product is deleted unless its first user extra data
     * record says isDownloaded "true", so getProductUserExtraData must return at least one
     * element.
     */
    public void setFavoriteValue(BookData bookData) {
        DBConstants.dbHelper.insertFavorites(bookData, PersistenceManager.getLoginDetails("userName"));
        if (Boolean.parseBoolean(bookData.isFavorite)) {
                insertProductToDB(bookData);
        } else if (!Boolean.parseBoolean(((UserExtraData) DBConstants.dbHelper.getProductUserExtraData(bookData, PersistenceManager.getLoginDetails("userName")).get(0)).isDownloaded)) {
            DBConstants.dbHelper.deleteProduct(bookData);
        }
    }

    /**
     * A product whose id is not yet in bookDataDictionary is inserted, marked isAvlToTeachers 0,
     * added to the assigned ids in memory and in persistence, and then every book is reloaded.
     * Exceptions after the insert are only printed, so the inserted row stays. A known id is
     * updated instead.
     */
    public void insertProductToDB(BookData bookData) {
        if (!AppConstants.bookDataDictionary.containsKey(bookData.bookID)) {
            DBConstants.dbHelper.insertProduct(bookData);
            ArrayList<String> assignedBookIdList = new ArrayList<>();
            try {
                bookData.isAvlToTeachers = 0;
                assignedBookIdList.add(bookData.bookID);
                AppLogs.e(bookData.toString());
                MagicBoxApp.loginDetails.addAssignedBookIds(assignedBookIdList);
                PersistenceManager.setAssignedBookIds(assignedBookIdList, true);
                AppUtil.getAllBooks();

            } catch (Exception exception) {
                exception.printStackTrace();
            }

        } else {
            DBConstants.dbHelper.updateProduct(bookData, false);
        }
    }

    public int dpToPx(int dp) {
        // Converts with the logical display density, as applyDimension further down does. With
        // density 2.0, dpToPx(210) gives 210 * 2.0 = 420 px.
        float px = dp * MagicBoxApp.appContext.getResources().getDisplayMetrics().density;
        // Math.round rounds halves up: at density 1.5, dpToPx(5) is 7.5, which becomes 8.
        return Math.round(px);
    }

    /**
     * The base implementation returns RecyclerView.NO_ID, so this adapter has no stable ids.
     */
    @Override
    public long getItemId(final int position) {

        return super.getItemId(position);
    }

    /**
     * Each position is its own view type, and RecyclerView pools holders by type, so a holder is
     * only ever rebound at the same position index and onCreateViewHolder runs once per distinct
     * position.
     */
    @Override
    public int getItemViewType(final int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null id list counts as empty, so the grid shows nothing until it is set.
        if (AppConstants.exploreViewIds == null){
            return 0;
        } else{
            return AppConstants.exploreViewIds.size();
        }

    }

    /**
     * The adapter reads the static AppConstants collections directly, so callers update them first
     * and then call this for a full rebind.
     */
    public void notifyData(){
        AppLogs.e("notifyData ",AppConstants.exploreViewIds.size()+"");
        notifyDataSetChanged();
    }

    /**
     * Parses both dates with AppConstants.DATE_FORMAT_9 in the default locale and counts whole
     * days plus one. When parsing fails or a date is null, the exception is printed and the
     * initial -9000 is returned.
     */
    private long calculateExpiryDate(String enddate, String startdate) {
        long expday = -9000;
        SimpleDateFormat formatDate = new SimpleDateFormat(AppConstants.DATE_FORMAT_9, Locale.getDefault());
        try {

            //Current Date
            Date currentDate = new Date();
            Date startdateMin = formatDate.parse(startdate);
            //Maximum Date
            Date enddateMax = formatDate.parse(enddate);
            //Check whether current date is in between or not
            if (currentDate.before(startdateMin)) {
                // Before the start date the count covers the full start-to-end span, however far
                // away the start is.
                long dateDifferenceMS = enddateMax.getTime() - startdateMin.getTime();
                // TimeUnit.convert truncates toward zero: 10 days and 12 hours gives 10, so the
                // result is 11.
                expday = TimeUnit.DAYS.convert(dateDifferenceMS, TimeUnit.MILLISECONDS) + 1;
            } else if (currentDate.before(enddateMax)) {
                long dateDifferenceMS = enddateMax.getTime() - currentDate.getTime();
                expday = TimeUnit.DAYS.convert(dateDifferenceMS, TimeUnit.MILLISECONDS) + 1;
            } else if (currentDate.after(enddateMax)) {
                // After the end date the result is 0.
                expday = 0;
            } else {
                // Reached only when the current time equals enddateMax to the millisecond, and
                // gives 0 + 1 = 1.
                expday = TimeUnit.DAYS.convert(0, TimeUnit.MILLISECONDS) + 1;
            }
        } catch (ParseException pe) {
            pe.printStackTrace();
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }

        return expday;
    }

}
