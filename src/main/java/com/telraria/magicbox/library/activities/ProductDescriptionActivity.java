/*
 * Shows one book or product with its download, read, update and archive controls. init resolves
 * the static bd from the intent extras and either the explore search cache or the database. It
 * then fills the title, author, description, thumbnail and tenant metadata line, and picks which
 * of the download frame, the action-button frame and the processing overlay is visible. Views and
 * state are static, so static methods called during a download can update the open screen after
 * matching the book ID against bd.bookID. Completion and annotation results arrive through the
 * contract's view methods, and clicks go to ProductManager.productAccessedFor or the hosting
 * fragment's archive flow.
 */
package com.telraria.magicbox.library.activities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.authentication.managers.TenantUIManager;
import com.telraria.magicbox.common.activity.BaseActivity;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AnimatedDotsView;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.ImageCache;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.explore.fragments.ExploreFragment;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.contract.ProductDescriptionContract;
import com.telraria.magicbox.library.fragments.LibraryFragment;
import com.telraria.magicbox.library.model.kt.AnalyseBookCompletionRequest;
import com.telraria.magicbox.library.presenter.kt.ProductDescriptionPresenter;
import com.telraria.magicbox.products.managers.ProductManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDescriptionActivity extends BaseActivity implements View.OnClickListener, ProductDescriptionContract.View {

    /**
     * The book on screen. init sets it, and hideProductDownloadProgressBar and
     * hideProductDownloadProgressBarAndViewProduct replace it. The static update methods
     * dereference it to match book IDs, so they assume init has run.
     */
    public static BookData bd;
    /**
     * Set to the running instance by init, next to the static context, so static callers can reach
     * this screen.
     */
    public static ProductDescriptionActivity productDescriptionActivity;
    public static boolean activityOpen;
    public static Button actionButton, mArchive;
    /**
     * The hosting list fragment, chosen in init from the "fragment" extra or HomeActivity's
     * selected tab. It is passed to ProductManager and receives the archive and refresh calls.
     */
    public static Fragment fragment;
    public static ProgressBar progressBar;
    public static FrameLayout progressBarFrameLayout, progressBarFrameLayout2;
    public static FrameLayout mProcessingFrameLayout, updateFrameLayout, updateIconFrameLayout, mAssignedFramelayout;
    public static ImageView productThumbnail;
    public static TextView productTitleTextview, productAuthorNameTextview, progressBarTextview, progressBarStatusTextview;
    public static TextView productDescriptionTextView, extraInfoTextView, processingTextView;
    /**
     * init reads isExtractingText and isFinalizingText to show the processing overlay, and
     * hideProductDownloadProgressBarAndViewProduct requires themeDownloaded before it leaves the
     * finalizing state.
     */
    public static boolean themeDownloaded, isExtractingText, isFinalizingText;
    /**
     * Last progress persisted by updateProductDownloadProgress; a database write starts only when
     * a new value differs from it.
     */
    public static int previous;
    /**
     * Download percentage shown by the progress bar. It is parsed from the "text" extra in init,
     * refreshed by updateProductDownloadProgress, and copied into bd.progress before a click opens
     * the product.
     */
    public static int updatedValue;
    public static Context context;
    public static AnimatedDotsView dotView;
    /**
     * Static so that the static hideProductDownloadProgressBarAndViewProduct can also request
     * completion data; created in init before any request is made.
     */
    private static ProductDescriptionPresenter productDescriptionPresenter;
    public LinearLayout mBookDetailsLayout;
    public RelativeLayout mExtraInfoRelativeLayout;
    public RelativeLayout mTimeSpentRelativeLayout;
    public ToggleButton mMarkFav;
    private TextView mBookMarks, mHighlights, mNotes, mTimeSpentOnBook;
    private LinearLayout productDetailsLinearLayout;
    private ObjectAnimator objectAnimator;
    private TextView titleTextview;
    private ImageView backImageView;
    private ProductManager prodAccess;
    private ReadOfflineDatabaseHandler mreadOfflineDBHandler;
    /**
     * The "position" extra, used as the key into the explore search cache or the database.
     */
    private String position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_description);

        // Applies the font at AppConstants.fontPath to this activity's views once the layout has
        // been set.
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, AppConstants.fontPath, true);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // init must run before the ProductManager below is built, because it sets the static
        // fragment that ProductManager receives.
        init();
        activityOpen = true;

        mreadOfflineDBHandler = ReadOfflineDatabaseHandler.getInstance(getApplicationContext());
        AppUtil appUtil = AppUtil.getAppUtilInstance(this);
        // ProductManager gets the hosting fragment, the shared database helper, AppUtil and the
        // offline-reading database handler; every click path that opens or downloads the product
        // goes through it.
        prodAccess = new ProductManager(fragment, DBConstants.dbHelper, appUtil, mreadOfflineDBHandler);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // After three seconds a task posts to the UI thread and sends a focus event from the
        // details layout, which moves accessibility focus to the book details once the screen has
        // settled.
        Runnable runnable = new Runnable() {
            @Override

            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        productDetailsLinearLayout = findViewById(R.id.linearLayout_product_details);
                        productDetailsLinearLayout.sendAccessibilityEvent(AccessibilityEvent
                                .TYPE_VIEW_FOCUSED);
                    }
                });
            }

        };
        // Calling shutdown right after schedule still lets the already scheduled delayed task run
        // by default, and then lets the executor's thread end. A new executor is made on every
        // resume.
        ScheduledExecutorService s = Executors.newSingleThreadScheduledExecutor();
        s.schedule(runnable, 3, TimeUnit.SECONDS);
        s.shutdown();
        activityOpen = true;
    }

    /**
     * Only framework state is saved here; the screen's data lives in static fields and is rebuilt
     * by init.
     */
    @Override

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * Builds an animator that moves the bar from value to 100 over 2000 ms; for value 40 that is
     * 60 points, about 30 per second. Each frame writes the bar and the "N% completed" text. The
     * frame that reaches 100 hides the progress frame, shows the action button and switches the
     * link text to the start-reading label with the launch description.
     */
    private void completeFast(final ProgressBar progressBar, int value) {
        objectAnimator = ObjectAnimator.ofInt(progressBar, "progress", value, 100);
        objectAnimator.setDuration(2000);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animProgress = (Integer) animation.getAnimatedValue();
                progressBar.setProgress(animProgress);
                progressBarStatusTextview.setText(animProgress + "% " + AppUtil.getStringResourceByName(R.string.COMPLETED_TEXT));

                ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
                if (animProgress == 100) {
                    progressBarFrameLayout.setVisibility(View.GONE);
                    actionButton.setVisibility(View.VISIBLE);

                    progressBarTextview.setText(AppUtil.getStringResourceByName(R.string.READER_READ_BUTTON_START_READING_TITLE_TEXT));
                    progressBarTextview.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_LAUNCH_LABEL));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityOpen = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared on stop as well as on destroy, so the flag is false whenever the screen is in
        // the background.
        activityOpen = false;
    }

    /**
     * Loads the book and sets up the views. The order matters because later steps read bd,
     * updatedValue and fragment, which are set early in this method.
     */
    public void init() {
        // The static context and instance let static callers and helpers reach this screen.
        context = this;
        AppLogs.e("init called");
        productDescriptionActivity = this;
        // The portrait_only boolean resource locks the orientation, and later also picks the
        // metadata separator used by makeText.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        productDetailsLinearLayout = findViewById(R.id.linearLayout_product_details);
        productThumbnail = findViewById(R.id.imageview_product_thumbnail);
        productTitleTextview = findViewById(R.id.product_title);
        productAuthorNameTextview = findViewById(R.id.product_author_name);

        progressBar = findViewById(R.id.progress_bar);
        progressBarTextview = findViewById(R.id.text_view_button);
        progressBarStatusTextview = findViewById(R.id.textView_product_download_status);
        productDescriptionTextView = findViewById(R.id.textview_book_details);
        progressBarFrameLayout = findViewById(R.id.progress_bar_layout);
        progressBarFrameLayout2 = findViewById(R.id.progress_bar_layout2);
        actionButton = findViewById(R.id.product_action_button);
        mArchive = findViewById(R.id.button_archive);
        dotView = findViewById(R.id.view_processing_animation);
        processingTextView = findViewById(R.id.textView_processing_text);
        mProcessingFrameLayout = findViewById(R.id.frameLayout_processing_overlay);
        updateFrameLayout = findViewById(R.id.update_frameLayout);
        updateIconFrameLayout = findViewById(R.id.update_force_optional);
        mAssignedFramelayout = findViewById(R.id.assigned_frameLayout);
        mBookDetailsLayout = findViewById(R.id.ll_book_details);
        mTimeSpentRelativeLayout = findViewById(R.id.rl_time_spent);
        mBookMarks = findViewById(R.id.textView_bookMark);
        mHighlights = findViewById(R.id.textView_highLights);
        mNotes = findViewById(R.id.textView_notes);
        mTimeSpentOnBook = findViewById(R.id.textView_time_spent);
        mMarkFav = findViewById(R.id.markAsFavorite);
        extraInfoTextView = findViewById(R.id.product_extra_info);
        titleTextview = findViewById(R.id.textviewTitle);
        backImageView = findViewById(R.id.backImageView);

        titleTextview.setText(AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_BOOK_DETAILS_HEADER_TEXT));

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mBookMarks.setTextColor(AppUtil.getColor(R.color.colorLibraryDescriptionAnnotationsText));
        mHighlights.setTextColor(AppUtil.getColor(R.color.colorLibraryDescriptionAnnotationsText));
        mNotes.setTextColor(AppUtil.getColor(R.color.colorLibraryDescriptionAnnotationsText));
        mTimeSpentOnBook.setTextColor(AppUtil.getColor(R.color.colorLibraryDescriptionAnnotationsText));
        mArchive.setTextColor(AppUtil.getColor(R.color.colorLibraryDescriptionArchiveText));

        // The extra-info row starts hidden and is shown only when makeText returns text; the null
        // check lets layouts without this row pass.
        mExtraInfoRelativeLayout = findViewById(R.id.extra_info);
        if (mExtraInfoRelativeLayout != null)
            mExtraInfoRelativeLayout.setVisibility(View.GONE);

        // Created before the click listeners are registered and before the completion requests
        // further down.
        productDescriptionPresenter = new ProductDescriptionPresenter(this);
        progressBarTextview.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        mArchive.setOnClickListener(this);

        position = getIntent().getStringExtra("position");

        // The extra carries a percentage string such as "45%", which becomes 45. An empty string
        // leaves updatedValue at whatever the static field held before.
        if (!getIntent().getStringExtra("text").equals(""))
            updatedValue = Integer.parseInt(getIntent().getStringExtra("text").replace("%", ""));

        // With a "fragment" extra of Explore, bd comes from ExploreFragment's search cache keyed
        // by position; any other non-null value changes neither fragment nor bd. Without the
        // extra, the fragment follows HomeActivity's selected tab and bd is read from the database
        // by position.
        if (getIntent().getStringExtra("fragment") != null) {
            if (getIntent().getStringExtra("fragment").equalsIgnoreCase("Explore")) {
                fragment = ExploreFragment.fragment;
                bd = ExploreFragment.tempExploreSearchData.get(position);
            }
        } else {
            if (getIntent().getStringExtra("fragment") == null) {
                if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("library")) {
                    fragment = LibraryFragment.fragment;
                }
                if (HomeActivity.mCurrentSelectedTab.equalsIgnoreCase("explore")) {
                    fragment = ExploreFragment.fragment;
                }
            } else {
                fragment = LibraryFragment.fragment;
            }
            bd = DBConstants.dbHelper.getBookData(position);
        }

        // Title and thumbnail descriptions are set only when a book name exists; an exception here
        // is printed and init continues.
        try {
            if (bd != null && bd.bookName != null) {
                productTitleTextview.setText(AppUtil.printAllCharacters(bd.bookName));
                productTitleTextview.setContentDescription(AppUtil.printAllCharacters(bd.bookName));
                productThumbnail.setContentDescription(bd.bookName + " Image.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The toolbar theme is switched only when the tenant UI settings ask for it.
        Toolbar toolbar = findViewById(R.id.toolbar);

        if (TenantUIManager.getInstance().isToolbarApplyTheme()) {
            toolbar.getContext().setTheme(R.style.AppToolbar);
        }

        // The toolbar's navigation button is taken to be the first AppCompatImageButton among its
        // first three children, and only that match gets the back-button accessibility label.
        if (toolbar.getChildAt(0) instanceof AppCompatImageButton) {

            AppCompatImageButton button = ((AppCompatImageButton) toolbar.getChildAt(0));
            button.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT));

        } else if (toolbar.getChildAt(1) instanceof AppCompatImageButton) {

            AppCompatImageButton button = ((AppCompatImageButton) toolbar.getChildAt(1));
            button.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT));

        } else if (toolbar.getChildAt(2) instanceof AppCompatImageButton) {

            AppCompatImageButton button = ((AppCompatImageButton) toolbar.getChildAt(2));
            button.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT));
        }

        mArchive.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_ARCHIVE_LABEL));

        // When authorName is non-empty, the author line shows the localized "by" prefix plus the
        // name. Otherwise the line is hidden and the description is made unfocusable. Both
        // orientation branches do the same.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            if (bd.authorName != null && !bd.authorName.equals("")) {
                productAuthorNameTextview.setVisibility(View.VISIBLE);
                productAuthorNameTextview.setText(AppUtil.getStringResourceByName(R.string.AUTHOR_BY) + AppUtil.printAllCharacters(bd.authorName));
                productAuthorNameTextview.setContentDescription("By " + AppUtil.printAllCharacters(bd.authorName));
            } else {
                productAuthorNameTextview.setVisibility(View.GONE);
                productAuthorNameTextview.setContentDescription("");
                productDescriptionTextView.setFocusable(false);
            }
        } else {
            if (bd.authorName != null && !bd.authorName.equals("")) {
                productAuthorNameTextview.setVisibility(View.VISIBLE);
                productAuthorNameTextview.setText(AppUtil.getStringResourceByName(R.string.AUTHOR_BY) + AppUtil.printAllCharacters(bd.authorName));
                productAuthorNameTextview.setContentDescription("By " + AppUtil.printAllCharacters(bd.authorName));
            } else {
                productAuthorNameTextview.setVisibility(View.GONE);
                productAuthorNameTextview.setContentDescription("");
                productDescriptionTextView.setFocusable(false);
            }
        }

        // The toggle gets its starting state before its listener is attached further down, so this
        // setChecked does not reach UIUtil.setFavorites. isFavorite is a string, and only a
        // case-insensitive "true" counts as checked.
        if (TenantSettingsManager.getInstance().isFavoriteVisible()) {
            mMarkFav.setVisibility(View.VISIBLE);
            if (Boolean.parseBoolean(bd.isFavorite)) {
                mMarkFav.setChecked(true);
                mMarkFav.setText(" " + AppUtil.getStringResourceByName(R.string.OPTION_FAVORITE_LABEL));
                mMarkFav.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                mMarkFav.setChecked(false);
                mMarkFav.setText(" " + AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_MARK_AS_FAVORITE_TEXT));
                mMarkFav.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            mMarkFav.setVisibility(View.GONE);
        }

        // isAssigned is parsed the same way; any value other than a case-insensitive "true" hides
        // the assigned badge.
        if (Boolean.parseBoolean(bd.isAssigned)) {
            mAssignedFramelayout.setVisibility(View.VISIBLE);
        } else if (!Boolean.parseBoolean(bd.isAssigned)) {
            mAssignedFramelayout.setVisibility(View.GONE);
        }

        // The literal string "null" counts as no description, which clears the spoken text and
        // makes the view unfocusable.
        if (bd.description != null && !bd.description.equals("null")) {
            productDescriptionTextView.setText(AppUtil.printAllCharacters(bd.description));
            productDescriptionTextView.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_INFO_LABEL) + " " + AppUtil.printAllCharacters(bd.description));

        } else {
            productDescriptionTextView.setContentDescription("");
            productDescriptionTextView.setFocusable(false);
        }

        // With library optimization on, Picasso loads gridThumbnailPath and shows the default
        // cover on error or when the path is null. Otherwise a cached PNG named by
        // productThumbnailLibraryPath plus bookID plus pngExtension is used. If that file is
        // missing, library books show the default cover and explore books load gridThumbnailPath
        // through Picasso.
        if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
            if (bd.gridThumbnailPath != null)
                Picasso.get().load(bd.gridThumbnailPath).error(R.drawable.ic_book_default).into(productThumbnail);
            else
                Picasso.get().load(R.drawable.ic_book_default).into(productThumbnail);
        } else {
            Bitmap imageBitmap = ImageCache.getImageBitmap(AppConstants.productThumbnailLibraryPath + bd.bookID + AppConstants.pngExtension);
            if (imageBitmap != null) {
                productThumbnail.setImageBitmap(imageBitmap);
            } else {
                if (fragment instanceof LibraryFragment) {
                    Bitmap bitmap = BitmapFactory.decodeResource(MagicBoxApp.getAppInstance().getResources(),
                            R.drawable.ic_book_default);
                    productThumbnail.setImageBitmap(bitmap);
                } else {
                    Picasso.get().load(bd.gridThumbnailPath).into(productThumbnail);
                }
            }

        }

        // An isAvlToTeachers value of 2 hides the annotation details. The product-type check near
        // the end of init sets this layout's visibility again and can undo the hide.
        if (bd.isAvlToTeachers == 2) {
            mBookDetailsLayout.setVisibility(View.GONE);
        }

        // A recorded local path selects the read state; without one the download state below is
        // chosen.
        if (bd.productLocalPath != null) {
            // Books that the archive flow has put into selectionLinkedHashSet, and EXT_RESOURCE
            // products, skip this block and keep the layout's default visibility.
            if (!AppConstants.selectionLinkedHashSet.contains(bd.bookID) && !bd.productType.equals("EXT_RESOURCE")) {
                progressBarFrameLayout.setVisibility(View.GONE);
                progressBarFrameLayout2.setVisibility(View.VISIBLE);
                progressBarTextview.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                // An update is offered only when the product is extracted, all three version
                // fields are present, newContentVersion is non-empty and it differs from
                // contentVersion. For example, contentVersion "3" with newContentVersion "4"
                // enters this branch.
                if (bd.isProductExtracted() && bd.newContentVersion != null && bd.contentVersion != null &&
                        bd.forceUpdate != null && !bd.newContentVersion.equals("")) {
                    if (!bd.contentVersion.equals(bd.newContentVersion)) {

                        System.out.println("============== values not equal ==============");

                        // A forced update replaces the read controls with the update label and
                        // returns at once. As a result, the completion request, processing
                        // overlays, metadata line, time-spent row, favourite listener and scale
                        // type later in init are not set up for this book.
                        if (bd.forceUpdate.equalsIgnoreCase("true")) {
                            progressBarTextview.setVisibility(View.GONE);
                            actionButton.setText(AppUtil.getStringResourceByName(R.string.CONTENT_FORCE_UPDATE_TEXT));
                            actionButton.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_UPDATE_LABEL));
                            updateFrameLayout.setVisibility(View.VISIBLE);
                            updateIconFrameLayout.setVisibility(View.VISIBLE);
                            updateIconFrameLayout.setBackgroundResource(R.drawable.ic_book_update_force);
                            progressBarStatusTextview.setVisibility(View.GONE);
                            mArchive.setVisibility(View.VISIBLE);
                            return;
                        } else if (bd.forceUpdate.equalsIgnoreCase("false")) {
                            // An optional update only adds the optional badge and then continues
                            // into the normal read state below.
                            updateFrameLayout.setVisibility(View.VISIBLE);
                            updateIconFrameLayout.setVisibility(View.VISIBLE);
                            updateIconFrameLayout.setBackgroundResource(R.drawable.ic_book_update_optional);
                        }
                    }

                }

                // showBookCompletionData and showAnnotationBar are the contract's view methods for
                // this presenter's results. The request is made again near the end of init for
                // every book that gets that far.
                AnalyseBookCompletionRequest request = new AnalyseBookCompletionRequest();
                request.setBookID(bd.bookID);
                productDescriptionPresenter.callAnalyseBookCompletionWebService(request);

                progressBarStatusTextview.setVisibility(View.GONE);
                mArchive.setVisibility(View.VISIBLE);
            }

        } else {
            // Without a local path, a book listed in productDownloads shows the running download.
            // For updatedValue 45 the bar sits at 45, the status reads "45% " plus the downloaded
            // text, and the link offers cancel.
            if (AppConstants.productDownloads.contains(bd.bookID)) {
                progressBarFrameLayout.setVisibility(View.VISIBLE);
                progressBarFrameLayout2.setVisibility(View.GONE);
                AppLogs.e("isme", "as expected value" + updatedValue);
                progressBarTextview.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(updatedValue);
                progressBarTextview.setText(AppUtil.getStringResourceByName(R.string.PRODUCT_DOWNLOAD_CANCEL_TITLE_TEXT));
                progressBarTextview.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_CANCEL_DOWNLOAD_LABEL));
                if (updatedValue >= 0)
                    progressBarStatusTextview.setVisibility(View.VISIBLE);
                else
                    progressBarStatusTextview.setVisibility(View.GONE);

                progressBarStatusTextview.setText(updatedValue + "% " + AppUtil.getStringResourceByName(R.string.LiBRARY_BOOK_DOWNLOADED_TEXT));
            } else {
                // A progress of -1, which the archive flow also assigns, means no download has
                // begun, so only the action button with the download label is shown.
                if (bd.progress == -1) {
                    progressBarStatusTextview.setVisibility(View.GONE);
                    progressBarTextview.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    progressBarFrameLayout.setVisibility(View.GONE);
                    progressBarFrameLayout2.setVisibility(View.VISIBLE);
                    actionButton.setText(AppUtil.getStringResourceByName(R.string.PRODUCT_DOWNLOAD_TITLE_TEXT));
                    actionButton.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_DOWNLOAD_LABEL));
                } else {
                    // For other progress values the bar shows with the download label. The status
                    // text's visibility follows bd.progress, while the bar and the text use
                    // updatedValue.
                    if (bd.progress >= 0)
                        progressBarStatusTextview.setVisibility(View.VISIBLE);
                    else
                        progressBarStatusTextview.setVisibility(View.GONE);

                    progressBarTextview.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(updatedValue);

                    progressBarTextview.setText(AppUtil.getStringResourceByName(R.string.PRODUCT_DOWNLOAD_TITLE_TEXT));
                    AppLogs.e("else", "value " + updatedValue);
                    progressBarTextview.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_DOWNLOAD_LABEL));

                    progressBarStatusTextview.setText(updatedValue + "% " + AppUtil.getStringResourceByName(R.string.LiBRARY_BOOK_DOWNLOADED_TEXT));
                }
            }
        }

        // While text is being extracted for a book in bookIDGridItemDisable, the download and read
        // controls are hidden and the animated processing overlay is shown instead.
        if (isExtractingText) {
            if (AppConstants.bookIDGridItemDisable.contains(bd.bookID)) {
                progressBarFrameLayout.setVisibility(View.GONE);
                progressBarStatusTextview.setVisibility(View.GONE);
                progressBarTextview.setVisibility(View.GONE);
                mArchive.setVisibility(View.GONE);
                progressBarFrameLayout2.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                mProcessingFrameLayout.setVisibility(View.VISIBLE);
                processingTextView.setText(AppUtil.getStringResourceByName(R.string.EPUB_PRODUCT_DOWNLOAD_EXTRACTING_CONTENT_TEXT));
                dotView.startAnimation();
            }
        }

        // Same overlay for the finalizing step with its own message; if both flags are set, this
        // block runs second and its message is the one left showing.
        if (isFinalizingText) {
            if (AppConstants.bookIDGridItemDisable.contains(bd.bookID)) {
                progressBarFrameLayout.setVisibility(View.GONE);
                progressBarStatusTextview.setVisibility(View.GONE);
                progressBarTextview.setVisibility(View.GONE);
                mArchive.setVisibility(View.GONE);
                progressBarFrameLayout2.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                mProcessingFrameLayout.setVisibility(View.VISIBLE);
                processingTextView.setText(AppUtil.getStringResourceByName(R.string.EPUB_PRODUCT_DOWNLOAD_FINALIZING_TEXT));
                processingTextView.setContentDescription(AppUtil.getStringResourceByName(R.string.EPUB_PRODUCT_DOWNLOAD_FINALIZING_TEXT));
                if (!dotView.isStop())
                    dotView.clearAnimation();
                dotView.startAnimation();
            }
        }

        AnalyseBookCompletionRequest request = new AnalyseBookCompletionRequest();
        request.setBookID(bd.bookID);

        productDescriptionPresenter.callAnalyseBookCompletionWebService(request);

        // makeText is called twice, once to test for content and once to render it, and each call
        // parses the tenant metadata again. Html.fromHtml turns its font colour tags and <br>
        // separators into styled text.
        if (!makeText().equalsIgnoreCase("")) {
            if (bd != null) {
                if (mExtraInfoRelativeLayout != null && bd.isAvlToTeachers != 2)
                    mExtraInfoRelativeLayout.setVisibility(View.VISIBLE);
                extraInfoTextView.setText(Html.fromHtml(makeText()), TextView.BufferType.SPANNABLE);
                extraInfoTextView.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_MORE_BOOK_INFO_LABEL) + "\n " + makeTextForAccessibility());
            }
        }

        // The type used for button labels and the time-spent row is productType, falling back to
        // bookType when productType is null.
        String productType = null;
        try {
            if (bd.productType != null)
                productType = bd.productType;
            else
                productType = bd.bookType;
        } catch (Exception e) {
            e.printStackTrace();
            productType = bd.bookType;

        }
        // The replace call leaves "epub" unchanged, so this matches epub or eBook in any case.
        // Time spent starts at zero and is filled in later by showBookCompletionData.
        if ((productType.equalsIgnoreCase(("epub").replace("'", ""))) || (productType.equalsIgnoreCase("eBook"))) {
            if (TenantSettingsManager.getInstance().isStudentAnalyticsVisible()) {
                mTimeSpentRelativeLayout.setVisibility(View.VISIBLE);
                mTimeSpentOnBook.setText(AppUtil.fromSecsToHHmm(0));
            } else
                mTimeSpentRelativeLayout.setVisibility(View.GONE);
        } else {
            mTimeSpentRelativeLayout.setVisibility(View.GONE);
        }
        if (productType.equalsIgnoreCase("eBook") || productType.equalsIgnoreCase("ePub")) {
            // A metaData value starting with "readerseparated" hides the annotation counts;
            // otherwise the tenant setting decides. Non-book types hide them too.
            if (bd.metaData.startsWith("readerseparated")) {
                mBookDetailsLayout.setVisibility(View.GONE);
            } else if (TenantSettingsManager.getInstance().isUserAnnotationStatsVisible()) {
                mBookDetailsLayout.setVisibility(View.VISIBLE);
            } else {
                mBookDetailsLayout.setVisibility(View.GONE);
            }
        } else {
            mBookDetailsLayout.setVisibility(View.GONE);
        }
        // Attached after the initial setChecked, so only later changes are saved. setTextOn and
        // setTextOff change the label the toggle shows for each state, and the new state goes to
        // UIUtil.setFavorites as the string "true" or "false".
        mMarkFav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mMarkFav.setTextOn(" " + AppUtil.getStringResourceByName(R.string.OPTION_FAVORITE_LABEL));
                    mMarkFav.setTextColor(getResources().getColor(R.color.colorPrimary));

                } else {
                    mMarkFav.setTextOff(" " + AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_MARK_AS_FAVORITE_TEXT));
                    mMarkFav.setTextColor(getResources().getColor(R.color.black));
                }
                UIUtil.setFavorites(bd, isChecked + "", ProductDescriptionActivity.this, fragment);
            }
        });
        // A tenant UI setting can stretch the cover to the thumbnail bounds instead of keeping the
        // layout's scale type.
        if (TenantUIManager.getInstance().isLibraryCardImageFitXY()){
            productThumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * Routes the three registered views. The download/cancel link and the action button both end
     * in productAccessedFor, while archive asks for confirmation first.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Online, the link's label flips between download and cancel, and any other label becomes
        // resume reading. bd.progress then takes updatedValue before productAccessedFor runs. The
        // label text is compared with the localized strings, so it has to match them exactly.
        if (id == R.id.text_view_button) {
            if (AppUtil.isInternetAvailableOnDevice()) {
                if (bd.bookID != null) {
                    if (progressBarTextview.getText().equals(AppUtil.getStringResourceByName(R.string.PRODUCT_DOWNLOAD_CANCEL_TITLE_TEXT))) {
                        progressBarTextview.setText(AppUtil.getStringResourceByName(R.string.PRODUCT_DOWNLOAD_TITLE_TEXT));
                        progressBarTextview.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_DOWNLOAD_LABEL) + " for " + bd.bookName);
                    } else if (progressBarTextview.getText().equals(AppUtil.getStringResourceByName(R.string.PRODUCT_DOWNLOAD_TITLE_TEXT))) {
                        progressBarTextview.setText(AppUtil.getStringResourceByName(R.string.PRODUCT_DOWNLOAD_CANCEL_TITLE_TEXT));
                        progressBarTextview.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_CANCEL_DOWNLOAD_LABEL) + " for " + bd.bookName);
                    } else {
                        progressBarTextview.setText(AppUtil.getStringResourceByName(R.string.READER_READ_BUTTON_RESUME_READING_TITLE_TEXT));
                        progressBarTextview.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_LAUNCH_LABEL));
                    }
                    ProductDescriptionActivity.bd.progress = ProductDescriptionActivity.updatedValue;
                    prodAccess.productAccessedFor(bd, -1, false, null, null);
                }
                progressBarFrameLayout.sendAccessibilityEvent(AccessibilityEvent
                        .TYPE_VIEW_FOCUSED);
            } else {
                // Offline, only a resume-reading label, compared case-insensitively, still opens
                // the product; any other label shows the no-internet alert.
                if (progressBarTextview.getText().toString().equalsIgnoreCase(AppUtil.getStringResourceByName(R.string.READER_READ_BUTTON_RESUME_READING_TITLE_TEXT))) {
                    ProductDescriptionActivity.bd.progress = ProductDescriptionActivity.updatedValue;
                    prodAccess.productAccessedFor(bd, -1, false, null, null);
                } else
                    UIUtil.showAlertDialog(ProductDescriptionActivity.this, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            }
        } else if (id == R.id.button_archive) {
            // The archive prompt is shown only when the book has an ID; the No button just closes
            // the dialog.
            if (ProductDescriptionActivity.bd.bookID != null) {
                // The Yes handler puts the book into selectionLinkedHashSet, which also makes init
                // skip the read controls if this screen is rebuilt. It resets the screen to the
                // download state with progress -1, then has the hosting fragment archive the whole
                // set and refresh.
                UIUtil.showAlertDialog(ProductDescriptionActivity.this, -1, AppUtil.getStringResourceByName(R.string.ALERT_TEXT_TITLE_ARCHIVE), AppUtil.getStringResourceByName(R.string.ALERT_ARCHIVE_CONTENT_MSG), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppConstants.selectionLinkedHashSet.add(bd.bookID);
                        progressBarStatusTextview.setVisibility(View.GONE);
                        progressBarTextview.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        mArchive.setVisibility(View.GONE);
                        bd.progress = -1;
                        progressBarFrameLayout.setVisibility(View.GONE);
                        progressBarFrameLayout2.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.VISIBLE);
                        updateFrameLayout.setVisibility(View.GONE);
                        updateIconFrameLayout.setVisibility(View.GONE);
                        actionButton.setText(AppUtil.getStringResourceByName(R.string.PRODUCT_DOWNLOAD_TITLE_TEXT));
                        actionButton.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_DOWNLOAD_LABEL));

                        AppConstants.selectionLinkedHashSet.add(bd.bookID);
                        if (fragment instanceof LibraryFragment) {
                            ((LibraryFragment) fragment).archiveSelectedBooks(AppConstants.selectionLinkedHashSet, false);
                            ((LibraryFragment) fragment).refreshAdapter();
                        }
                        if (fragment instanceof ExploreFragment) {
                            ((ExploreFragment) fragment).archiveSelectedBooks(AppConstants.selectionLinkedHashSet, false);
                            ((ExploreFragment) fragment).refreshAdapter();
                        }
                        UIUtil.dismissDialog();
                        // One second after the dialog closes, accessibility focus is sent to the
                        // action button, which now shows the download label.
                        Runnable runnable = new Runnable() {
                            @Override

                            public void run() {
                                ProductDescriptionActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        actionButton.sendAccessibilityEvent(AccessibilityEvent
                                                .TYPE_VIEW_FOCUSED);
                                    }
                                });
                            }

                        };
                        ScheduledExecutorService s = Executors.newSingleThreadScheduledExecutor();
                        s.schedule(runnable, 1, TimeUnit.SECONDS);
                        s.shutdown();
                    }
                }, AppUtil.getStringResourceByName(R.string.ALERT_YES_BUTTON_TEXT), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtil.dismissDialog();
                    }
                }, AppUtil.getStringResourceByName(R.string.ALERT_NO_BUTTON_TEXT), null, null, true);
            }
        } else if (id == R.id.product_action_button) {
            // Every branch below calls productAccessedFor with the same arguments. The only
            // difference is that a book without a local copy whose button reads download first
            // gets the cancel accessibility label on the link.
            if (AppUtil.isInternetAvailableOnDevice()) {
                if (bd.bookID != null) {
                    if (bd.isProductExtracted() && bd.newContentVersion != null && bd.contentVersion != null &&
                            bd.forceUpdate != null && !bd.newContentVersion.equals("")) {

                        if (!bd.contentVersion.equals(bd.newContentVersion)) {

                            System.out.println("============== values not equal ==============");

                            if (bd.forceUpdate.equalsIgnoreCase("true")) {
                                prodAccess.productAccessedFor(bd, -1, false, null, null);
                            } else {
                                prodAccess.productAccessedFor(bd, -1, false, null, null);
                            }

                        } else {
                            prodAccess.productAccessedFor(bd, -1, false, null, null);
                        }

                    } else if (bd.isProductExtracted() && bd.productLocalPath != null) {
                        prodAccess.productAccessedFor(bd, -1, false, null, null);
                    } else {
                        // Compared case-insensitively with the localized download string.
                        if (((Button) findViewById(R.id.product_action_button)).getText().toString().equalsIgnoreCase(AppUtil.getStringResourceByName(R.string.PRODUCT_DOWNLOAD_TITLE_TEXT))) {
                            progressBarTextview.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_CANCEL_DOWNLOAD_LABEL));
                        }
                        prodAccess.productAccessedFor(bd, -1, false, null, null);
                        fragment = fragment;
                    }
                }
            } else {
                // Offline handling matches the download link: only a resume-reading label opens
                // the product, and anything else shows the no-internet alert.
                if (progressBarTextview.getText().toString().equalsIgnoreCase(AppUtil.getStringResourceByName(R.string.READER_READ_BUTTON_RESUME_READING_TITLE_TEXT))) {
                    ProductDescriptionActivity.bd.progress = ProductDescriptionActivity.updatedValue;
                    prodAccess.productAccessedFor(bd, -1, false, null, null);
                } else
                    UIUtil.showAlertDialog(ProductDescriptionActivity.this, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            }
        }
    }

    /**
     * Applies one download progress report. The dictionary carries "BookID", "Progress" and
     * "totalSize" as strings, and the book object comes from bookDataDictionary. The screen reacts
     * only when the ID equals bd.bookID. Views are changed directly, so callers need to be on the
     * main thread.
     */
    public static void updateProductDownloadProgress(HashMap<String, String> dictionary) {

        String productType = null;
        String bookID = dictionary.get("BookID");
        AppLogs.e("bookID ", bookID);
        final BookData BD = AppConstants.bookDataDictionary.get(bookID);
        try {
            if (BD.productType != null)
                productType = BD.productType;
            else
                productType = BD.bookType;
        } catch (Exception e) {
            e.printStackTrace();
            productType = BD.bookType;
        }
        // Reports for books other than bd do nothing beyond the lookup and type choice above.
        if (bookID.equals(bd.bookID)) {
            try {
                // A missing or "null" Progress leaves the views and fields as they are. A
                // non-numeric Progress or totalSize throws, is printed, and returns before the
                // database step.
                if (dictionary.get("Progress") != null && !dictionary.get("Progress").equals("null")) {
                    BD.progress = Integer.parseInt(dictionary.get("Progress"));
                    BD.totalSize = Integer.parseInt(dictionary.get("totalSize"));
                    AppLogs.e(BD.progress);
                    // At 100, an extracted product switches to the start state. Office types
                    // (excel, word, doc, docx, ppt, pptx, xls, xlsx) switch at 100 without the
                    // extraction test.
                    if (BD.progress == 100 && BD.isProductExtracted()) {
                        progressBarFrameLayout.setVisibility(View.GONE);
                        progressBarFrameLayout2.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.VISIBLE);
                        setTextOnActionBtnForProductType(false, productType);
                        actionButton.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_LAUNCH_LABEL));
                        productThumbnail.setContentDescription(bd.bookName + " Image.");
                        mArchive.setVisibility(View.VISIBLE);
                        progressBarStatusTextview.setVisibility(View.GONE);
                    } else if (BD.progress == 100 && (productType.equalsIgnoreCase("excel") || productType.equalsIgnoreCase("word") || productType.equalsIgnoreCase("doc") || productType.equalsIgnoreCase("docx") || productType.equalsIgnoreCase("ppt") || productType.equalsIgnoreCase("pptx") || productType.equalsIgnoreCase("xls") || productType.equalsIgnoreCase("xlsx"))) {
                        progressBarFrameLayout.setVisibility(View.GONE);
                        progressBarFrameLayout2.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.VISIBLE);
                        setTextOnActionBtnForProductType(false, productType);
                        actionButton.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_LAUNCH_LABEL));
                        productThumbnail.setContentDescription(bd.bookName + " Image.");
                        mArchive.setVisibility(View.VISIBLE);
                        progressBarStatusTextview.setVisibility(View.GONE);
                    } else {
                        // Below 100, or at 100 for a product still to be extracted, the bar is
                        // shown. For example, Progress "37" sets the bar to 37, the status to "37%
                        // " plus the downloaded text, and updatedValue to 37.
                        mArchive.setVisibility(View.GONE);
                        progressBarFrameLayout.setVisibility(View.VISIBLE);
                        progressBarFrameLayout2.setVisibility(View.GONE);
                        if (BD.progress >= 0)
                            progressBarStatusTextview.setVisibility(View.VISIBLE);
                        else
                            progressBarStatusTextview.setVisibility(View.GONE);

                        progressBarTextview.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(BD.progress);
                        progressBarTextview.setText(AppUtil.getStringResourceByName(R.string.PRODUCT_DOWNLOAD_CANCEL_TITLE_TEXT));
                        progressBarStatusTextview.setText(BD.progress + "% " + AppUtil.getStringResourceByName(R.string.LiBRARY_BOOK_DOWNLOADED_TEXT));
                        progressBarTextview.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_CANCEL_DOWNLOAD_LABEL));
                        updatedValue = BD.progress;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                // The write runs on a new thread and only when progress changed, so repeated
                // reports of 37 cause a single write.
                if (previous != BD.progress) {
                    new Thread() {
                        public void run() {
                            DBConstants.dbHelper.updateProduct(BD, false);
                        }
                    }.start();
                }
                previous = BD.progress;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches to the download bar when the book matches the screen and is listed in
     * AppConstants.viewIds. It hides the action button and offers cancel at the stored progress.
     */
    public static void showProductDownloadProgressBar(String bookID) {
        BookData BD = AppConstants.bookDataDictionary.get(bookID);
        if (bookID.equals(bd.bookID)) {
            if (AppConstants.viewIds.contains(bookID)) {
                progressBarFrameLayout.setVisibility(View.VISIBLE);
                progressBarFrameLayout2.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                progressBarTextview.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(BD.progress);
                progressBarTextview.setText(AppUtil.getStringResourceByName(R.string.PRODUCT_DOWNLOAD_CANCEL_TITLE_TEXT));
                progressBarTextview.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_CANCEL_DOWNLOAD_LABEL));
            }
        }
    }

    /**
     * Acts only when the book matches, is in viewIds and productExtracted is true; false leaves
     * the screen unchanged.
     */
    public static void hideProductDownloadProgressBar(String bookID, boolean productExtracted) {
        String productType = null;
        BookData BD = AppConstants.bookDataDictionary.get(bookID);
        if (bookID.equals(bd.bookID)) {
            if (AppConstants.viewIds.contains(bookID)) {
                if (productExtracted) {
                    progressBarFrameLayout.setVisibility(View.GONE);
                    progressBarStatusTextview.setVisibility(View.GONE);
                    progressBarTextview.setVisibility(View.GONE);
                    // Books whose isAvlToTeachers is not 2 move to the extracting overlay. A value
                    // of 2 goes straight to the start state and reloads bd from the database.
                    if (BD.isAvlToTeachers != 2) {
                        mProcessingFrameLayout.setVisibility(View.VISIBLE);
                        processingTextView.setText(AppUtil.getStringResourceByName(R.string.EPUB_PRODUCT_DOWNLOAD_EXTRACTING_CONTENT_TEXT));
                        processingTextView.setContentDescription(AppUtil.getStringResourceByName(R.string.EPUB_PRODUCT_DOWNLOAD_EXTRACTING_CONTENT_TEXT));
                        dotView.startAnimation();
                    } else {
                        progressBarFrameLayout.setVisibility(View.GONE);
                        progressBarStatusTextview.setVisibility(View.GONE);
                        mProcessingFrameLayout.setVisibility(View.GONE);
                        progressBarFrameLayout2.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.VISIBLE);
                        try {
                            if (BD.productType != null)
                                productType = BD.productType;
                            else
                                productType = BD.bookType;
                        } catch (Exception e) {
                            e.printStackTrace();
                            productType = BD.bookType;
                        }
                        setTextOnActionBtnForProductType(false, productType);
                        mArchive.setVisibility(View.VISIBLE);
                        // bd is replaced here, so later static calls compare against the reloaded
                        // record.
                        bd = DBConstants.dbHelper.getBookData(bookID);
                    }
                }
            }
        }
    }

    /**
     * Shows the finalizing overlay for the matching book in viewIds; when isStop is false the dot
     * animation is cleared before it is started again.
     */
    public static void showProductDownloadProgressBarAndViewProduct(BookData downloadedBookData) {
        if (downloadedBookData.bookID.equals(bd.bookID)) {
            if (AppConstants.viewIds.contains(downloadedBookData.bookID)) {
                progressBarFrameLayout.setVisibility(View.GONE);
                progressBarStatusTextview.setVisibility(View.GONE);
                progressBarTextview.setVisibility(View.GONE);
                mProcessingFrameLayout.setVisibility(View.VISIBLE);
                processingTextView.setText(AppUtil.getStringResourceByName(R.string.EPUB_PRODUCT_DOWNLOAD_FINALIZING_TEXT));
                if (!dotView.isStop())
                    dotView.clearAnimation();
                dotView.startAnimation();
            }
        }
    }

    /**
     * Finishes the flow only when the downloaded record is extracted and themeDownloaded is set.
     * bd becomes that record before the completion request is built from it, and then the
     * processing overlay is hidden.
     */
    public static void hideProductDownloadProgressBarAndViewProduct(BookData downloadedBookData) {
        if (downloadedBookData.bookID.equals(bd.bookID)) {
            if (downloadedBookData.isProductExtracted() && themeDownloaded) {
                bd = downloadedBookData;
                progressBarFrameLayout.setVisibility(View.GONE);
                progressBarFrameLayout2.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);

                AnalyseBookCompletionRequest request = new AnalyseBookCompletionRequest();
                request.setBookID(bd.bookID);

                productDescriptionPresenter.callAnalyseBookCompletionWebService(request);
                mArchive.setVisibility(View.VISIBLE);
                progressBarStatusTextview.setVisibility(View.GONE);
                mProcessingFrameLayout.setVisibility(View.GONE);
                dotView.clearAnimation();
            }
        }
    }

    /**
     * Unlike the static methods, this posts its view changes to the UI thread, so it can be called
     * from a background thread. It returns the screen to the download state and hides both update
     * badges.
     */
    public void updateTextForDownloadButtonOnError() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    progressBarStatusTextview.setVisibility(View.GONE);
                    progressBarFrameLayout.setVisibility(View.GONE);
                    progressBarFrameLayout2.setVisibility(View.VISIBLE);
                    actionButton.setVisibility(View.VISIBLE);
                    updateFrameLayout.setVisibility(View.GONE);
                    updateIconFrameLayout.setVisibility(View.GONE);
                    actionButton.setText(AppUtil.getStringResourceByName(R.string.PRODUCT_DOWNLOAD_TITLE_TEXT));
                    actionButton.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_DOWNLOAD_LABEL));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Three cases: some progress on a local copy shows the resume state, no local copy only
     * updates time spent, and a local copy at zero progress shows the start label. Time spent
     * appears only when it is above zero, for epub or eBook, and when the tenant shows student
     * analytics.
     */
    @Override
    public void showBookCompletionData(double percentage, int timeSpentInSeconds) {

        String productType = null;
        try {
            if (bd.productType != null)
                productType = bd.productType;
            else
                productType = bd.bookType;
        } catch (Exception e) {
            e.printStackTrace();
            productType = bd.bookType;
        }
        // For percentage 42.5 the int cast sets the bar to 42, while the status text reads "42.5%
        // " plus the completed text. The link and the action button both switch to resume labels.
        if (percentage > 0 && bd.productLocalPath != null) {
            actionButton.setVisibility(View.VISIBLE);
            setTextOnActionBtnForProductType(true, productType);
            actionButton.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_LAUNCH_LABEL));
            progressBarFrameLayout.setVisibility(View.VISIBLE);
            progressBarFrameLayout2.setVisibility(View.GONE);
            progressBarTextview.setVisibility(View.VISIBLE);
            progressBarTextview.setText(AppUtil.getStringResourceByName(R.string.READER_READ_BUTTON_RESUME_READING_TITLE_TEXT));
            progressBarTextview.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_LAUNCH_LABEL));
            productThumbnail.setContentDescription(bd.bookName + " Image.");
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress((int) percentage);
            progressBarStatusTextview.setVisibility(View.VISIBLE);
            progressBarStatusTextview.setText(percentage + "% " + AppUtil.getStringResourceByName(R.string.COMPLETED_TEXT));
            progressBarTextview.sendAccessibilityEvent(AccessibilityEvent
                    .TYPE_VIEW_FOCUSED);

            if (timeSpentInSeconds > 0) {
                if ((productType.equalsIgnoreCase(("epub").replace("'", ""))) || (productType.equalsIgnoreCase("eBook"))) {
                    if (TenantSettingsManager.getInstance().isStudentAnalyticsVisible()) {
                        mTimeSpentRelativeLayout.setVisibility(View.VISIBLE);
                        mTimeSpentOnBook.setText(AppUtil.fromSecsToHHmm(timeSpentInSeconds));
                        setContentDescriptionInTimeSpent(timeSpentInSeconds);
                    } else
                        mTimeSpentRelativeLayout.setVisibility(View.GONE);
                } else {
                    mTimeSpentRelativeLayout.setVisibility(View.GONE);
                }
            }
        } else {
            //new download for this product
            if (bd.productLocalPath == null) {
                if (timeSpentInSeconds > 0) {
                    if ((productType.equalsIgnoreCase(("epub").replace("'", ""))) || (productType.equalsIgnoreCase("eBook"))) {
                        if (TenantSettingsManager.getInstance().isStudentAnalyticsVisible()) {
                            mTimeSpentRelativeLayout.setVisibility(View.VISIBLE);
                            mTimeSpentOnBook.setText(AppUtil.fromSecsToHHmm(timeSpentInSeconds));
                            setContentDescriptionInTimeSpent(timeSpentInSeconds);
                        } else
                            mTimeSpentRelativeLayout.setVisibility(View.GONE);
                    } else {
                        mTimeSpentRelativeLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // A local copy with no recorded progress gets the start label for its type and
                // takes accessibility focus.
                actionButton.setVisibility(View.VISIBLE);
                setTextOnActionBtnForProductType(false, productType);
                actionButton.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_LAUNCH_LABEL));
                productThumbnail.setContentDescription(bd.bookName + " Image.");
                actionButton.sendAccessibilityEvent(AccessibilityEvent
                        .TYPE_VIEW_FOCUSED);

                if (timeSpentInSeconds > 0) {
                    if ((productType.equalsIgnoreCase(("epub").replace("'", ""))) || (productType.equalsIgnoreCase("eBook"))) {
                        if (TenantSettingsManager.getInstance().isStudentAnalyticsVisible()) {
                            mTimeSpentRelativeLayout.setVisibility(View.VISIBLE);
                            mTimeSpentOnBook.setText(AppUtil.fromSecsToHHmm(timeSpentInSeconds));
                            setContentDescriptionInTimeSpent(timeSpentInSeconds);
                        } else
                            mTimeSpentRelativeLayout.setVisibility(View.GONE);
                    } else {
                        mTimeSpentRelativeLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Splits the seconds into hours, minutes and seconds for the spoken text; 3725 gives 1, 2 and
     * 5, read as "1 Hour 2 Minutes 5 Seconds". Hour and Minute lose their plural only at exactly
     * 1, while Seconds keeps it. Zero hours drops the hour part, and 59 gives seconds alone.
     */
    public void setContentDescriptionInTimeSpent(long timeSpentInSeconds) {

        int hours = (int) timeSpentInSeconds / 3600;
        int remainder = (int) timeSpentInSeconds - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;

        if (hours > 0) {
            if (hours > 1) {
                mTimeSpentOnBook.setContentDescription(AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_TIME_SPENT_ON_BOOK_TITLE_TEXT) + "\n" + hours + " Hours " +
                        mins + " Minutes " + secs + " Seconds");
            } else
                mTimeSpentOnBook.setContentDescription(AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_TIME_SPENT_ON_BOOK_TITLE_TEXT) + "\n" + hours + " Hour " +
                        mins + " Minutes " + secs + " Seconds");
        } else {
            if (mins > 0) {
                if (mins > 1)
                    mTimeSpentOnBook.setContentDescription(AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_TIME_SPENT_ON_BOOK_TITLE_TEXT) + "\n" + mins + " Minutes " +
                            secs + " Seconds");
                else
                    mTimeSpentOnBook.setContentDescription(AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_TIME_SPENT_ON_BOOK_TITLE_TEXT) + "\n" + mins + " Minute " +
                            secs + " Seconds");
            } else {
                mTimeSpentOnBook.setContentDescription(AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_TIME_SPENT_ON_BOOK_TITLE_TEXT) + "\n" + secs + " Seconds");
            }
        }
    }

    /**
     * Online, the three counts are shown as plain numbers. Offline, they and the time spent are
     * replaced with the not-available text and matching spoken labels.
     */
    @Override
    public void showAnnotationBar(boolean annotationShouldHidden, int numberOfBookMarks, int numberOfHighLights, int numberOfNotes) {
        if (AppUtil.isInternetAvailableOnDevice()) {
            mBookMarks.setText(numberOfBookMarks + "");
            mHighlights.setText(numberOfHighLights + "");
            mNotes.setText(numberOfNotes + "");
        } else {
            mBookMarks.setText(AppUtil.getStringResourceByName(R.string.CONTENT_DESCRIPTION_SCREEN_TEXT_NA));
            mHighlights.setText(AppUtil.getStringResourceByName(R.string.CONTENT_DESCRIPTION_SCREEN_TEXT_NA));
            mNotes.setText(AppUtil.getStringResourceByName(R.string.CONTENT_DESCRIPTION_SCREEN_TEXT_NA));
            mTimeSpentOnBook.setText(AppUtil.getStringResourceByName(R.string.CONTENT_DESCRIPTION_SCREEN_TEXT_NA));
            mBookMarks.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_NA_BOOK_INFO_LABEL));
            mHighlights.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_NA_BOOK_INFO_LABEL));
            mNotes.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_NA_BOOK_INFO_LABEL));
            mTimeSpentOnBook.setContentDescription(AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_TIME_SPENT_ON_BOOK_TITLE_TEXT) + " " + AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_NA_BOOK_INFO_LABEL));
        }
    }

    /**
     * Joins the tenant's metadata list into one HTML line. The "metadata_name" tenant detail is a
     * JSON array of objects with name and displayName; each entry goes through checkWhatMapsWhat
     * and blank results are skipped. Entries are separated by " | " unless portrait_only is set,
     * in which case <br> is used. Any parse error returns "", which keeps the extra-info row
     * hidden.
     */
    public String makeText() {
        try {

            String value = "";
            JSONArray array = new JSONArray(PersistenceManager.getTenantDetails("metadata_name"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                if (!checkWhatMapsWhat(jsonObject).equals("")) {
                    if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                        value = value + checkWhatMapsWhat(jsonObject) + " | ";
                    } else {
                        value = value + checkWhatMapsWhat(jsonObject) + "<br>";

                    }
                }
            }

            // For two entries the loop builds "A | B | ", and cutting the last three characters
            // leaves "A | B". A trailing <br> is not trimmed.
            if (value.endsWith(" | ")) {
                value = value.substring(0, value.length() - 3);
            }
            return value;

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Maps one metadata entry to "displayName: <font color='N'>value</font>", where N is the
     * integer from the colour resource and values pass through check so blanks show "-". Some
     * names match in any case, but productmetalanguage, grade, genre, productmetapublisher and
     * dralevel must match exactly. Unknown names return "", and a missing name or displayName is
     * printed and also returns "".
     */
    public String checkWhatMapsWhat(JSONObject jsonObject) {
        String returnString = "";
        try {
            String name = jsonObject.getString("name");
            String displayName = jsonObject.getString("displayName");
            if (name.equalsIgnoreCase("readingearly")) {
                returnString = displayName + ": <font color='" + getResources().getColor(R.color.colorLibraryDescriptionMetadataValue) + "'>" + check(bd.earlyInterventionLevelTitle) + "</font>";
            } else if (name.equalsIgnoreCase("readinglevel")) {
                returnString = displayName + ": <font color='" + getResources().getColor(R.color.colorLibraryDescriptionMetadataValue) + "'>" + check(bd.readingLevel) + "</font>";
            } else if (name.equalsIgnoreCase("readingguided")) {
                returnString = displayName + ": <font color='" + getResources().getColor(R.color.colorLibraryDescriptionMetadataValue) + "'>" + check(bd.guidedReadingLevelTitle) + "</font>";
            } else if (name.equals("productmetalanguage")) {
                returnString = displayName + ": <font color='" + getResources().getColor(R.color.colorLibraryDescriptionMetadataValue) + "'>" + check(bd.languageTitle) + "</font>";
            } else if (name.equals("grade")) {
                // Ranges join both ends with "-", so a missing upper grade shows as "1--" and both
                // ends missing show as "---".
                returnString = displayName + ": <font color='" + getResources().getColor(R.color.colorLibraryDescriptionMetadataValue) + "'>" + (check(bd.gradeFromName) + "-" + check(bd.gradeToName)) + "</font>";
            } else if (name.equalsIgnoreCase("booktype")) {
                returnString = displayName + ": <font color='" + getResources().getColor(R.color.colorLibraryDescriptionMetadataValue) + "'>" + check(bd.bookType) + "</font>";
            } else if (name.equalsIgnoreCase("popularcat")) {
                returnString = displayName + ": <font color='" + getResources().getColor(R.color.colorLibraryDescriptionMetadataValue) + "'>" + check(bd.productType) + "</font>";
            } else if (name.equalsIgnoreCase("subjects")) {

                // Subject "Math" with subject2 missing gives "Math". Subject missing with subject2
                // "Art" first builds ", Art", which the startsWith test turns into "Art". Both
                // missing give "-".
                String subText = displayName + ": <font color='" + getResources().getColor(R.color.colorLibraryDescriptionMetadataValue) + "'>";
                String sub1 = check(bd.subject);
                String sub2 = check(bd.subject2);
                String sub = "";
                if (sub1.length() > 0 && !sub1.equals("-"))
                    sub = sub1;
                if (sub2.length() > 0 && !sub2.equals("-"))
                    sub = sub + ", " + sub2;
                if (sub.startsWith(", "))
                    sub = sub2;

                returnString = subText + (!sub.equals("") ? sub : "-") + "</font>";
            } else if (name.equals("genre")) {
                // genreNames is handled as one bracketed string. "[Drama, Poetry]" loses its
                // brackets, becomes a single list element, gets ", " appended and then cut off,
                // leaving "Drama, Poetry". Null or "[]" gives "-".
                StringBuilder commaList = new StringBuilder();
                String a = "";
                if (bd.genreNames != null && !bd.genreNames.equals("[]")) {
                    a = bd.genreNames.replace("[", "");
                    a = a.replace("]", "");
                    List<String> myList = new ArrayList<String>(Arrays.asList(a));
                    for (int i = 0; i < myList.size(); ++i) {
                        commaList.append(myList.get(i) + ", ");
                    }
                }
                if (commaList.toString().length() > 0)
                    commaList = new StringBuilder(commaList.toString().substring(0, commaList.toString().length() - 2));
                else
                    commaList = new StringBuilder("-");

                returnString = displayName + ": <font color='" + getResources().getColor(R.color.colorLibraryDescriptionMetadataValue) + "'>" + commaList + "</font>";
            } else if (name.equals("productmetapublisher")) {
                returnString = displayName + ": <font color='" + getResources().getColor(R.color.colorLibraryDescriptionMetadataValue) + "'>" + check(bd.publisherTitle) + "</font>";
            } else if (name.equalsIgnoreCase("age")) {
                returnString = displayName + ": <font color='" + getResources().getColor(R.color.colorLibraryDescriptionMetadataValue) + "'>" + (check(bd.ageFrom) + "-" + check(bd.ageTo)) + "</font>";
            } else if (name.equalsIgnoreCase("isbn13")) {
                returnString = displayName + ": <font color='" + getResources().getColor(R.color.colorLibraryDescriptionMetadataValue) + "'>" + check(bd.isbn13) + "</font>";
            } else if (name.equals("dralevel")) {
                returnString = displayName + ": <font color='" + getResources().getColor(R.color.colorLibraryDescriptionMetadataValue) + "'>" + check(bd.draLevelDisplayName) + "</font>";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnString;
    }

    /**
     * Returns "-" when AppUtil.isObjectEmpty reports the value empty or when it is "", otherwise
     * the value itself. The accessibility mapping relies on this "-" placeholder to spot missing
     * data.
     */
    public String check(String check) {
        if (AppUtil.isObjectEmpty(check)) {
            check = "-";
        }
        if (check.equals("")) {
            check = "-";
        }
        return check;
    }

    /**
     * Same joining as makeText. The emptiness test still uses the visual mapping while the
     * appended text comes from the accessibility mapping, so an entry is kept exactly when
     * makeText would keep it.
     */
    public String makeTextForAccessibility() {
        try {


            String value = "";
            JSONArray array = new JSONArray(PersistenceManager.getTenantDetails("metadata_name"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                if (!checkWhatMapsWhat(jsonObject).equals("")) {
                    if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                        value = value + checkWhatMapsWhatForAccessibility(jsonObject) + " | ";
                    } else {
                        value = value + checkWhatMapsWhatForAccessibility(jsonObject) + "<br>";

                    }
                }
            }

            if (value.endsWith(" | ")) {
                value = value.substring(0, value.length() - 3);
            }
            return value;

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Spoken version of the mapping, without HTML. Most values count as present only when longer
     * than one character, so the "-" placeholder, or any one-character value, is replaced by the
     * not-available label. readingguided tests for length above 0, so its "-" is spoken as is.
     */
    public String checkWhatMapsWhatForAccessibility(JSONObject jsonObject) {
        String returnString = "";
        try {
            String name = jsonObject.getString("name");
            String displayName = jsonObject.getString("displayName");
            if (name.equalsIgnoreCase("readingearly")) {
                returnString = displayName + ": " + (check(bd.earlyInterventionLevelTitle).length() > 1 ? check(bd.earlyInterventionLevelTitle) : AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_NA_BOOK_INFO_LABEL));
            } else if (name.equalsIgnoreCase("readinglevel")) {
                returnString = displayName + ": " + (check(bd.readingLevel).length() > 1 ? check(bd.readingLevel) : AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_NA_BOOK_INFO_LABEL));
            } else if (name.equalsIgnoreCase("readingguided")) {
                returnString = displayName + ": " + (check(bd.guidedReadingLevelTitle).length() > 0 ? check(bd.guidedReadingLevelTitle) : AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_NA_BOOK_INFO_LABEL));
            } else if (name.equals("productmetalanguage")) {
                returnString = displayName + ": " + (check(bd.languageTitle).length() > 1 ? check(bd.languageTitle) : AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_NA_BOOK_INFO_LABEL));

            } else if (name.equals("grade")) {
                // Both parts missing give "---", which falls back to the not-available label.
                returnString = displayName + ": " + (!(check(bd.gradeFromName) + "-" + check(bd.gradeToName)).equals("---") ? check(bd.gradeFromName) + "-" + check(bd.gradeToName) : AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_NA_BOOK_INFO_LABEL));
            } else if (name.equalsIgnoreCase("booktype")) {
                returnString = displayName + ": " + (check(bd.bookType).length() > 1 ? check(bd.bookType) : AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_NA_BOOK_INFO_LABEL));

            } else if (name.equalsIgnoreCase("popularcat")) {
                returnString = displayName + ": " + (check(bd.productType).length() > 1 ? check(bd.productType) : AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_NA_BOOK_INFO_LABEL));

            } else if (name.equalsIgnoreCase("subjects")) {
                String subText = displayName + ": ";
                String sub1 = check(bd.subject);
                String sub2 = check(bd.subject2);
                String sub = "";
                // Each subject is appended only if it is longer than 2 characters, so "-" and one-
                // or two-character subjects are dropped. The display-name prefix is added last.
                if (sub1.length() > 2)
                    sub = sub + sub1;
                if (sub2.length() > 2)
                    sub = sub + ", " + sub2;
                if (sub.startsWith(", "))
                    sub = sub2;
                returnString = subText + (sub.equals("") ? AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_NA_BOOK_INFO_LABEL) : sub);
            } else if (name.equals("genre")) {
                StringBuilder commaList = new StringBuilder();
                String a = "";
                if (bd.genreNames != null && !bd.genreNames.equals("[]")) {
                    a = bd.genreNames.replace("[", "");
                    a = a.replace("]", "");
                    List<String> myList = new ArrayList<String>(Arrays.asList(a));
                    for (int i = 0; i < myList.size(); ++i) {
                        commaList.append(myList.get(i) + ", ");
                    }
                }
                if (commaList.toString().length() > 1)
                    commaList = new StringBuilder(commaList.toString().substring(0, commaList.toString().length() - 2));
                else
                    commaList = new StringBuilder("-");
                // Here "[A]" gives "A", which is a single character and so reads as not available,
                // while "[Drama]" is kept.
                returnString = displayName + ": " + (commaList.length() > 1 ? commaList : AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_NA_BOOK_INFO_LABEL));

            } else if (name.equals("productmetapublisher")) {
                returnString = displayName + ": " + (check(bd.publisherTitle).length() > 1 ? check(bd.publisherTitle) : AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_NA_BOOK_INFO_LABEL));


            } else if (name.equalsIgnoreCase("age")) {
                // Same "---" test as grade: only both ends missing fall back to the not-available
                // label, so "6--" is spoken as is.
                returnString = displayName + ": " + (!(check(bd.ageFrom) + "-" + check(bd.ageTo)).equals("---") ? check(bd.ageFrom) + "-" + check(bd.ageTo) : AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_NA_BOOK_INFO_LABEL));


            } else if (name.equalsIgnoreCase("isbn13")) {
                returnString = displayName + ": " + (check(bd.isbn13).length() > 1 ? check(bd.isbn13) : AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_NA_BOOK_INFO_LABEL));
            } else if (name.equals("dralevel")) {
                returnString = displayName + ": " + (check(bd.draLevelDisplayName).length() > 1 ? check(bd.draLevelDisplayName) : AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_NA_BOOK_INFO_LABEL));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnString;
    }

    /**
     * The contract's progress, error, refresh and dialog callbacks do nothing on this screen.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void refreshAdapter() {

    }

    /**
     * After the screen closes, the list it came from is refreshed through that fragment's static
     * instance, so changes such as archiving or favourites show there.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fragment instanceof ExploreFragment) {
            ExploreFragment.fragment.refreshAdapter();
        } else if (fragment instanceof LibraryFragment) {
            LibraryFragment.fragment.refreshAdapter();
        }

    }

    @Override
    public void showDialogMessage(int statusMessageCode, int itemPosition) {

    }

    /**
     * Chooses the start or resume label for a product type, matched in any case. Stripping quotes
     * from literals like "'audio'" yields the bare word, so the matches are audio, epub or eBook,
     * EXT_RESOURCE, game, pdf, scorm_course, simulation, video, web_link, ppt, excel and word.
     * Anything else, including doc, docx, pptx, xls and xlsx, gets the generic reading labels.
     * isResume picks the resume label over the start label.
     */
    private static void setTextOnActionBtnForProductType(boolean isResume, String productType) {

        if (productType.equalsIgnoreCase("'audio'".replace("'", ""))) {
            if (isResume) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_AUDIO_TEXT));
            } else {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_AUDIO_TEXT));
            }
        } else if ((productType.equalsIgnoreCase(("epub").replace("'", ""))) || (productType.equalsIgnoreCase("eBook"))) {
            if (isResume) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_READ_BUTTON_RESUME_READING_TITLE_TEXT));
            } else {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_READ_BUTTON_START_READING_TITLE_TEXT));
            }
        } else if (productType.equalsIgnoreCase("'EXT_RESOURCE'".replace("'", ""))) {
            if (isResume) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_EXT_RESOURCE_TEXT));
            } else {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_EXT_RESOURCE_TEXT));
            }
        } else if (productType.equalsIgnoreCase("'game'".replace("'", ""))) {
            if (isResume) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_GAME_TEXT));
            } else {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_GAME_TEXT));
            }
        } else if (productType.equalsIgnoreCase("'pdf'".replace("'", ""))) {
            if (isResume) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_PDF_TEXT));
            } else {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_PDF_TEXT));
            }
        }else if (productType.equalsIgnoreCase("scorm_course".replace("'", ""))) {
            if (isResume) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_SCORM_TEXT));
            } else {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_SCORM_TEXT));
            }
        } else if (productType.equalsIgnoreCase("'simulation'".replace("'", ""))) {
            if (isResume) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_SIMULATION_TEXT));
            } else {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_SIMULATION_TEXT));
            }
        } else if (productType.equalsIgnoreCase("'video'".replace("'", ""))) {
            if (isResume) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_VIDEO_TEXT));
            } else {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_VIDEO_TEXT));
            }
        } else if (productType.equalsIgnoreCase("web_link".replace("'", ""))) {
            if (isResume) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_WEB_LINK_TEXT));
            } else {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_WEB_LINK_TEXT));
            }
        } else if (productType.equalsIgnoreCase("ppt")) {
            if (isResume) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_PPT_TEXT));
            } else {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_PPT_TEXT));
            }
        } else if (productType.equalsIgnoreCase("excel")) {
            if (isResume) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_EXCEL_TEXT));
            } else {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_EXCEL_TEXT));
            }
        } else if (productType.equalsIgnoreCase("word")) {
            if (isResume) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_WORD_TEXT));
            } else {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_WORD_TEXT));
            }
        } else {
            if (isResume) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_READ_BUTTON_RESUME_READING_TITLE_TEXT));
            } else {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_READ_BUTTON_START_READING_TITLE_TEXT));
            }
        }
    }
}
