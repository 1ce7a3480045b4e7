/*
 * Shows the detail screen for one book picked from the explore list and keeps its download,
 * extraction and reading state on screen. init() looks the book up by the "position" extra in
 * ExploreFragment.tempExploreSearchData, fills in the text, thumbnail and favourite toggle, and
 * then decides which controls to show. That choice depends on the book's local path, the shared
 * download and selection sets, its version fields and the static extracting and finalizing flags.
 * The views and the current book sit in static fields, so the static progress methods can update
 * the screen from outside the instance, but only for the book whose ID equals bd.bookID. Taps
 * reach ProductManager.productAccessedFor or an archive dialog, and the presenter's completion
 * request comes back through showBookCompletionData and showAnnotationBar.
 */
package com.telraria.magicbox.explore.activities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.activity.BaseActivity;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AnimatedDotsView;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.explore.fragments.ExploreFragment;
import com.telraria.magicbox.explore.presenter.ExploreProductDescriptionPresenter;
import com.telraria.magicbox.library.contract.ProductDescriptionContract;
import com.telraria.magicbox.library.model.kt.AnalyseBookCompletionRequest;
import com.telraria.magicbox.products.managers.ProductManager;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.anwarshahriar.calligrapher.Calligrapher;

/**
 * Acts as its own click listener for the three tappable controls and as the presenter's view.
 * Several contract callbacks are left empty.
 */
public class ExploreProductDescriptionActivity extends BaseActivity implements View.OnClickListener, ProductDescriptionContract.View {

    /**
     * The book currently on screen. init sets it from the search data, and two static methods
     * below replace it. Every static method compares its incoming ID with bd.bookID, so init must
     * have run before any of them is called.
     */
    public static BookData bd;
    /**
     * The last download progress value that updateProductDownloadProgress saw. The database is
     * written only when a new value differs from it.
     */
    public static int previous;

    /**
     * Main button that reads download, update, start or resume. Its product-specific label is set
     * by setTextOnActionBtnForProductType.
     */
    public static Button actionButton;
    public static Button mArchive;

    public static TextView productTitleTextview, productAuthorNameTextview;
    /**
     * progressBarTextview is also the tappable download/cancel control. onClick decides what a tap
     * means by comparing its current text with string resources, so its text is state and not only
     * a label.
     */
    public static TextView progressBarTextview, progressBarStatusTextview;
    public static TextView processingTextView;
    public static TextView productDescriptionTextView;
    public static TextView extraInfoTextView;
    private TextView mBookMarks, mHighlights, mNotes, mTimeSpentOnBook;

    public static ProgressBar progressBar;

    /**
     * Last known download percentage. It starts from the "text" intent extra and is refreshed by
     * progress callbacks. onClick copies it into bd.progress before handing the book to the
     * manager.
     */
    public static int updatedValue;

    public static AnimatedDotsView dotView;

    private String position;

    private ImageView productThumbnail;

    /**
     * Kept static so the static hideProductDownloadProgressBarAndViewProduct can still ask for
     * completion data.
     */
    private static ExploreProductDescriptionPresenter productDescriptionPresenter;

    /**
     * The branches below usually show one of the two progress frames and hide the other. The
     * second one holds the action button. The processing overlay hides both.
     */
    public static FrameLayout updateFrameLayout, progressBarFrameLayout;
    public static FrameLayout updateIconFrameLayout, progressBarFrameLayout2;
    public static FrameLayout mProcessingFrameLayout;

    /**
     * Read only in init, so a screen opened while extraction or finalizing is still running shows
     * the processing overlay straight away.
     */
    public static boolean isExtractingText = false;
    public static boolean isFinalizingText = false;
    public static boolean activityOpen = false;
    /**
     * Gates hideProductDownloadProgressBarAndViewProduct: the screen leaves the finalizing overlay
     * only once this is true and the book is extracted.
     */
    public static boolean themeDownloaded = false;

    public LinearLayout mBookDetailsLayout;
    public ToggleButton mMarkFav;
    public RelativeLayout mTimeSpentRelativeLayout;
    public RelativeLayout mExtraInfoRelativeLayout;
    public LinearLayout productDetailsLinearLayout;
    /**
     * Static handle to the live instance, assigned at the start of init.
     */
    public static ExploreProductDescriptionActivity productDescriptionActivity;

    private ProductManager prodAccess;
    private ObjectAnimator objectAnimator;

    private ReadOfflineDatabaseHandler mreadOfflineDBHandler;

    /**
     * Used by the archive confirmation to archive and refresh the list. It has to be assigned from
     * outside before Yes is tapped.
     */
    public static ExploreFragment libraryFragment;

    /**
     * The order matters: init needs the content view, so it runs after setContentView. The offline
     * database handler and the ProductManager are built after init, and that is fine because init
     * does not use prodAccess; only later taps do.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_description);
        setupToolbar(AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_BOOK_DETAILS_HEADER_TEXT), true);
        Calligrapher calligrapher = new Calligrapher(this);
        // Applies the configured font to this activity's views once the layout is inflated.
        calligrapher.setFont(this, AppConstants.fontPath, true);
        init();
        activityOpen = true;

        mreadOfflineDBHandler = ReadOfflineDatabaseHandler.getInstance(getApplicationContext());
        AppUtil appUtil = AppUtil.getAppUtilInstance(this);
        // The manager takes the explore fragment's static instance together with the shared
        // database helper, so those must already exist when this screen opens.
        prodAccess = new ProductManager(ExploreFragment.fragment,DBConstants.dbHelper,appUtil,mreadOfflineDBHandler);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //For accessibility.
        Runnable task = new Runnable() {
            public void run() {
                // The view is looked up again each time the task runs, then a focus event is sent
                // so a screen reader lands on the product details block after the screen settles.
                ExploreProductDescriptionActivity.this.productDetailsLinearLayout = findViewById(R.id.linearLayout_product_details);
                ExploreProductDescriptionActivity.this.productDetailsLinearLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        };

        // The task is posted to the main thread on every resume and runs once.
        getWindow().getDecorView().postDelayed(task, 500);

    }

    /**
     * Adds nothing of its own; no fields of this class are saved, so the statics keep their values
     * only as long as the process lives.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Builds a two-second animation of the bar's progress from the given value up to 100. On each
     * frame the listener also writes the bar and the "% completed" status. When the value reaches
     * 100 it hides the progress frame, shows the action button and switches the text control to
     * the start-reading label.
     */
    private void completeFast(final ProgressBar progressBar, int progress) {
        objectAnimator = ObjectAnimator.ofInt(progressBar, "progress", progress, 100);
        objectAnimator.setDuration(2000);
        objectAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int progress = (Integer) animation.getAnimatedValue();
                        progressBar.setProgress(progress);

                        progressBarStatusTextview.setText(progress + "% " + AppUtil.getStringResourceByName(R.string.COMPLETED_TEXT));
                        ColorDrawable colorLeft = new ColorDrawable(Color.parseColor("#000000"));
                        if (progress == 100) {
                            progressBarFrameLayout.setVisibility(View.GONE);
                            actionButton.setVisibility(View.VISIBLE);
                            progressBarTextview.setText(AppUtil.getStringResourceByName(R.string.READER_READ_BUTTON_START_READING_TITLE_TEXT));
                            progressBarTextview.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_LAUNCH_LABEL));
                        }
                    }

                }

        );

    }

    /**
     * Only the open flag is reset here; the static views and the current book keep their last
     * values.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityOpen = false;
    }

    /**
     * Binds the views, creates the presenter and reads the intent. It then chooses among four
     * states: downloading, not downloaded, downloaded (with an optional or forced update), or
     * processing. Finally it requests completion data.
     */
    public void init() {
        AppLogs.e("init called");
        productDescriptionActivity = this;
        // The same boolean resource also decides below whether an empty author line may be hidden.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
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
        mBookDetailsLayout = findViewById(R.id.ll_book_details);
        mTimeSpentRelativeLayout = findViewById(R.id.rl_time_spent);
        mBookMarks = findViewById(R.id.textView_bookMark);
        mHighlights = findViewById(R.id.textView_highLights);
        mNotes = findViewById(R.id.textView_notes);
        mTimeSpentOnBook = findViewById(R.id.textView_time_spent);
        mMarkFav = findViewById(R.id.markAsFavorite);
        extraInfoTextView = findViewById(R.id.product_extra_info);
        mExtraInfoRelativeLayout = findViewById(R.id.extra_info);

        // The presenter gets this activity as its view, so completion and annotation results come
        // back to showBookCompletionData and showAnnotationBar.
        productDescriptionPresenter = new ExploreProductDescriptionPresenter(this);

        progressBarTextview.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        mArchive.setOnClickListener(this);

        // A string key into ExploreFragment.tempExploreSearchData, not a numeric index.
        position = getIntent().getStringExtra("position");

        // The "text" extra is read without a null check. For "45%" the percent sign is stripped
        // and 45 is parsed. An empty string leaves updatedValue at whatever an earlier screen or
        // callback left in the static.
        if(!getIntent().getStringExtra("text").equals(""))
            updatedValue = Integer.parseInt(getIntent().getStringExtra("text").replace("%", ""));


        bd = ExploreFragment.tempExploreSearchData.get(position);

        // The tenant's "metadata" value is shown as extra information, and the same text is read
        // aloud after a localized prefix.
        extraInfoTextView.setText(PersistenceManager.getTenantDetails("metadata"));
        extraInfoTextView.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_MORE_BOOK_INFO_LABEL) + " " + PersistenceManager.getTenantDetails("metadata"));
        productTitleTextview.setText(AppUtil.printAllCharacters(bd.bookName));
        productTitleTextview.setContentDescription(AppUtil.printAllCharacters(bd.bookName));
        // On devices not locked to portrait the author line is hidden when the name is null or
        // empty. On portrait-only devices it is always shown with whatever printAllCharacters
        // returns.
        if(!getResources().getBoolean(R.bool.portrait_only)) {
            if (bd.authorName == null || bd.authorName.equals("")) {
                productAuthorNameTextview.setVisibility(View.GONE);
            } else {
                productAuthorNameTextview.setVisibility(View.VISIBLE);
                productAuthorNameTextview.setText(AppUtil.getStringResourceByName(R.string.AUTHOR_BY) + AppUtil.printAllCharacters(bd.authorName));
                // The spoken description uses a fixed English "By " rather than the AUTHOR_BY
                // resource used for the visible text.
                productAuthorNameTextview.setContentDescription("By " + AppUtil.printAllCharacters(bd.authorName));
            }
        }
        else{
            productAuthorNameTextview.setVisibility(View.VISIBLE);
            productAuthorNameTextview.setText(AppUtil.getStringResourceByName(R.string.AUTHOR_BY) + AppUtil.printAllCharacters(bd.authorName));
            productAuthorNameTextview.setContentDescription("By " + AppUtil.printAllCharacters(bd.authorName));
        }
        // The visible description skips both null and the literal string "null". The spoken
        // description below is built in every case.
        if (bd.description != null && !bd.description.equals("null")) {
            productDescriptionTextView.setText(AppUtil.printAllCharacters(bd.description));
        }
        productDescriptionTextView.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_INFO_LABEL) + " " + AppUtil.printAllCharacters(bd.description));
        // A value of 2 hides the book-details block; any other value leaves it as the layout
        // defines it.
        if(bd.isAvlToTeachers == 2){
            mBookDetailsLayout.setVisibility(View.GONE);
        }

        // Picasso loads the thumbnail asynchronously, so the image may appear after the rest of
        // the screen.
        Picasso.get().load(bd.gridThumbnailPath).into(productThumbnail);
        // isFavorite is a string. parseBoolean is true only for "true" in any case, so null or any
        // other value shows the unmarked toggle in black.
        if (Boolean.parseBoolean(bd.isFavorite)) {
            AppLogs.e("true");
            mMarkFav.setChecked(true);
            mMarkFav.setText(" " + AppUtil.getStringResourceByName(R.string.OPTION_FAVORITE_LABEL));
            mMarkFav.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else {
            mMarkFav.setChecked(false);
            mMarkFav.setText(" " + AppUtil.getStringResourceByName(R.string.PRODUCT_DETAIL_MARK_AS_FAVORITE_TEXT));
            mMarkFav.setTextColor(getResources().getColor(R.color.black));
        }

        // No local path means the file is not on the device. A book ID in productDownloads means a
        // download is in progress, so the progress frame opens with a cancel label and
        // updatedValue as its value.
        if (bd.productLocalPath == null) {
            if (AppConstants.productDownloads.contains(bd.bookID)) {
                progressBarFrameLayout.setVisibility(View.VISIBLE);
                progressBarFrameLayout2.setVisibility(View.GONE);
                AppLogs.e("isme", "as expected value" + updatedValue);
                progressBarTextview.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(updatedValue);
                progressBarTextview.setText(AppUtil.getStringResourceByName(R.string.PRODUCT_DOWNLOAD_CANCEL_TITLE_TEXT));
                progressBarTextview.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_CANCEL_DOWNLOAD_LABEL));
                // A negative percentage hides the status line. For example, updatedValue -1 shows
                // the bar with no "% downloaded" text.
                if (updatedValue>=0){
                    progressBarStatusTextview.setVisibility(View.VISIBLE);
                }
                else{
                    progressBarStatusTextview.setVisibility(View.GONE);
                }
                progressBarStatusTextview.setText(updatedValue + "% " + AppUtil.getStringResourceByName(R.string.LiBRARY_BOOK_DOWNLOADED_TEXT));
            }
            else{
                // -1 is also the value the archive handler writes. Such a book shows only the
                // action button labelled download, and the progress controls are hidden.
                if(bd.progress == -1){
                    progressBarStatusTextview.setVisibility(View.GONE);
                    progressBarTextview.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    progressBarFrameLayout.setVisibility(View.GONE);
                    progressBarFrameLayout2.setVisibility(View.VISIBLE);
                    actionButton.setText(AppUtil.getStringResourceByName(R.string.PRODUCT_DOWNLOAD_TITLE_TEXT));
                    actionButton.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_DOWNLOAD_LABEL));
                }
                else{
                    // Any other progress keeps the bar with a download label. Its status
                    // visibility follows bd.progress, but the bar and its text use updatedValue,
                    // so the two can differ.
                    if (bd.progress>=0){
                        progressBarStatusTextview.setVisibility(View.VISIBLE);
                    }
                    else{
                        progressBarStatusTextview.setVisibility(View.GONE);
                    }
                    progressBarTextview.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(updatedValue);
                    progressBarTextview.setText(AppUtil.getStringResourceByName(R.string.PRODUCT_DOWNLOAD_TITLE_TEXT));
                    AppLogs.e("else", "value " + updatedValue);
                    progressBarTextview.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_DOWNLOAD_LABEL));
                    progressBarStatusTextview.setText(updatedValue + "% " + AppUtil.getStringResourceByName(R.string.LiBRARY_BOOK_DOWNLOADED_TEXT));
                }
            }
        } else {
            // A book with a local path is set up here unless its ID is in the shared selection set
            // or its type is EXT_RESOURCE. In those two cases none of these controls change.
            if ((!AppConstants.selectionLinkedHashSet.contains(bd.bookID)) && (!bd.productType.equals("EXT_RESOURCE"))) {
                progressBarFrameLayout.setVisibility(View.GONE);
                progressBarFrameLayout2.setVisibility(View.VISIBLE);
                progressBarTextview.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                // Every version field is null-checked before use, and an empty newContentVersion
                // counts as no update. For example, contentVersion "3", newContentVersion "4" and
                // forceUpdate "TRUE" take the forced path, because equalsIgnoreCase is used.
                if (bd.isProductExtracted() && (bd.newContentVersion != null) && (bd.contentVersion != null) && (bd.forceUpdate != null) && !bd.newContentVersion.equals("")) {
                    if (!bd.contentVersion.equals(bd.newContentVersion)) {
                        System.out.println("============== values not equal ==============");
                        if (bd.forceUpdate.equalsIgnoreCase("true")) {
                            progressBarTextview.setVisibility(View.GONE);
                            actionButton.setText(AppUtil.getStringResourceByName(R.string.CONTENT_FORCE_UPDATE_TEXT));
                            actionButton.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_UPDATE_LABEL));
                            updateFrameLayout.setVisibility(View.VISIBLE);
                            updateIconFrameLayout.setVisibility(View.VISIBLE);
                            updateIconFrameLayout.setBackgroundResource(R.drawable.ic_book_update_force);
                            progressBarStatusTextview.setVisibility(View.GONE);
                            mArchive.setVisibility(View.VISIBLE);
                            // A forced update leaves init early. It skips the processing overlay
                            // checks and the completion request at the end, so the screen keeps
                            // its update label.
                            return;
                        } else if (bd.forceUpdate.equalsIgnoreCase("false")) {
                            updateFrameLayout.setVisibility(View.VISIBLE);
                            updateIconFrameLayout.setVisibility(View.VISIBLE);
                            updateIconFrameLayout.setBackgroundResource(R.drawable.ic_book_update_optional);
                        }
                    }
                }
                // Asks the presenter for completion data; the answer arrives in
                // showBookCompletionData, which picks the start or resume label.
                AnalyseBookCompletionRequest request = new AnalyseBookCompletionRequest();
                request.setBookID(bd.bookID);
                productDescriptionPresenter.callAnalyseBookCompletionWebService(request);
                progressBarStatusTextview.setVisibility(View.GONE);
                mArchive.setVisibility(View.VISIBLE);
            }
        }
        // Restores the extracting overlay only for books listed in bookIDGridItemDisable. It hides
        // every other control so nothing can be tapped during extraction.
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
        // If both flags are set, this block runs second and its finalizing text replaces the
        // extracting text. Dots that are still running are cleared before the animation is
        // restarted.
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
                if (!dotView.isStop()) {
                    dotView.clearAnimation();
                }
                dotView.startAnimation();
            }
        }

        // Runs for every path that did not return early, so the action label and the time spent
        // are refreshed from the service's data.
        AnalyseBookCompletionRequest request = new AnalyseBookCompletionRequest();
        request.setBookID(bd.bookID);
        productDescriptionPresenter.callAnalyseBookCompletionWebService(request);
    }

    /**
     * No-op: this screen does not react to refresh, progress or error callbacks from the
     * presenter.
     */
    @Override
    public void refreshAdapter() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String error) {

    }

    /**
     * Dispatches on the tapped view's ID. The two download-related taps need connectivity and a
     * non-null book ID. The archive tap only needs the ID.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Flips the text control between cancel and download by matching its current text
            // against the resources. Any other text becomes resume reading. The book then goes to
            // the manager.
            case R.id.text_view_button:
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

                        // The manager receives the latest callback percentage rather than the
                        // value stored with the book.
                        bd.progress = updatedValue;

                        prodAccess.productAccessedFor(bd, -1, false, null, null);

                    }
                } else {
                    UIUtil.showAlertDialog(this, -1, AppUtil.getStringResourceByName(R.string.app_name),
                            AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null,
                            null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                }
                break;
            // Every branch below makes the same productAccessedFor call, so the version checks
            // change only the console output and not what happens to the book.
            case R.id.product_action_button:
                if (AppUtil.isInternetAvailableOnDevice()) {
                    if (bd.bookID != null) {
                        if (bd.isProductExtracted() && (bd.newContentVersion != null) && (bd.contentVersion != null) && (bd.forceUpdate != null) && !bd.newContentVersion.equals("")) {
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
                            prodAccess.productAccessedFor(bd, -1, false, null, null);
                            libraryFragment = libraryFragment;
                        }
                    }
                } else {
                    UIUtil.showAlertDialog(this, -1, AppUtil.getStringResourceByName(R.string.app_name),
                            AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null,
                            null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                }
                break;

            // Asks for confirmation first. Nothing changes until Yes is tapped.
            case R.id.button_archive:

                if (bd.bookID != null) {
                    UIUtil.showAlertDialog(this, -1, AppUtil.getStringResourceByName(R.string.ALERT_TEXT_TITLE_ARCHIVE),
                            AppUtil.getStringResourceByName(R.string.ALERT_ARCHIVE_CONTENT_MSG),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Yes resets the screen to the not-downloaded state and sets
                                    // progress to -1, which init also treats as not downloaded. It
                                    // adds the book to the shared selection set and then archives
                                    // it through the list fragment.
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
                                    // The whole shared set is passed, so any IDs already in it
                                    // from elsewhere are archived in the same call.
                                    libraryFragment.archiveSelectedBooks(AppConstants.selectionLinkedHashSet, false);
                                    libraryFragment.refreshAdapter();
                                    UIUtil.dismissDialog();

                                }
                            }, AppUtil.getStringResourceByName(R.string.ALERT_YES_BUTTON_TEXT),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // No only closes the dialog and leaves the book and the
                                    // controls unchanged.
                                    UIUtil.dismissDialog();
                                }
                            }, AppUtil.getStringResourceByName(R.string.ALERT_NO_BUTTON_TEXT), null, null, true);

                }
                break;
        }
    }

    /**
     * Handles one progress update from a map with "BookID" and "Progress" string entries. The
     * BookData is taken from bookDataDictionary, and updates for any book other than bd are
     * ignored. A parse failure prints the trace and returns before anything is saved.
     */
    public static  void updateProductDownloadProgress(HashMap<String, String> hashMapProductProgressStrings) {
        String bookId = hashMapProductProgressStrings.get("BookID");
        AppLogs.e("bookID ", bookId);
        final BookData bookData = AppConstants.bookDataDictionary.get(bookId);
        if (bookId.equals(bd.bookID)) {
            try {
                // A missing value or the string "null" skips the screen update. The save step
                // below still runs with the progress the book already had.
                if (hashMapProductProgressStrings.get("Progress") != null && !hashMapProductProgressStrings.get("Progress").equals("null")) {
                    bookData.progress = Integer.parseInt(hashMapProductProgressStrings.get("Progress"));
                    AppLogs.e(bookData.progress);
                    // The launch state needs both 100 and a finished extraction. For example,
                    // Progress "100" before extraction keeps the bar at 100% with the cancel
                    // label.
                    if (bookData.progress == 100 && bookData.isProductExtracted()) {

                        progressBarFrameLayout.setVisibility(View.GONE);
                        progressBarFrameLayout2.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.VISIBLE);

                        // The label type comes from productType and falls back to bookType when
                        // productType is null.
                        String type = null;
                        try {
                            if (bd.productType != null) {
                                type = bd.productType;
                            } else {
                                type = bd.bookType;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            type = bd.bookType;
                        }
                        // false selects the start labels, because a freshly downloaded book has no
                        // reading progress yet.
                        setTextOnActionBtnForProductType(false, type);
                        actionButton.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_LAUNCH_LABEL));
                        mArchive.setVisibility(View.VISIBLE);
                        progressBarStatusTextview.setVisibility(View.GONE);
                    } else {
                        mArchive.setVisibility(View.GONE);
                        progressBarFrameLayout.setVisibility(View.VISIBLE);
                        progressBarFrameLayout2.setVisibility(View.GONE);
                        // Negative progress hides the "% downloaded" line while the bar stays
                        // visible.
                        if(bookData.progress >=0 ){
                            progressBarStatusTextview.setVisibility(View.VISIBLE);
                        }
                        else{
                            progressBarStatusTextview.setVisibility(View.GONE);
                        }
                        progressBarTextview.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(bookData.progress);
                        progressBarTextview.setText(AppUtil.getStringResourceByName(R.string.PRODUCT_DOWNLOAD_CANCEL_TITLE_TEXT));
                        progressBarStatusTextview.setText(bookData.progress + "% " + AppUtil.getStringResourceByName(R.string.LiBRARY_BOOK_DOWNLOADED_TEXT));
                        progressBarTextview.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_CANCEL_DOWNLOAD_LABEL));
                        // Remembered so that a later tap on the text control, or a reopened
                        // screen, starts from this percentage.
                        updatedValue = bookData.progress;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
            try {
                // The save happens only on change. With previous at 40, a second 40 writes
                // nothing, while 41 starts one thread that calls updateProduct. previous then
                // becomes 41 either way.
                if (previous != bookData.progress) {
                    Thread thread = new Thread() {
                        public void run() {

                            DBConstants.dbHelper.updateProduct(bookData, false);

                        }
                    };
                    thread.start();
                }
                previous = bookData.progress;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

    }
    /**
     * Switches to the downloading state with a cancel label, but only for the shown book and only
     * when viewIds contains its ID. The bar takes the progress stored in bookDataDictionary.
     */
    public static void showProductDownloadProgressBar(String bookId) {
        BookData bookData = AppConstants.bookDataDictionary.get(bookId);
        if (bookId.equals(bd.bookID)) {
            if (AppConstants.viewIds.contains(bookId)) {
                progressBarFrameLayout.setVisibility(View.VISIBLE);
                progressBarFrameLayout2.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                progressBarTextview.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(bookData.progress);
                progressBarTextview.setText(AppUtil.getStringResourceByName(R.string.PRODUCT_DOWNLOAD_CANCEL_TITLE_TEXT));
                progressBarTextview.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_CANCEL_DOWNLOAD_LABEL));
            }
        }
    }
    /**
     * Does nothing unless the file finished downloading and the ID is the shown one and is in
     * viewIds. The normal case moves on to the extracting overlay.
     */
    public static void hideProductDownloadProgressBar(String bookId, boolean isFileDownloaded) {
        BookData bookData = AppConstants.bookDataDictionary.get(bookId);
        if (bookId.equals(bd.bookID)) {
            if (AppConstants.viewIds.contains(bookId)) {
                if (isFileDownloaded) {
                    progressBarFrameLayout.setVisibility(View.GONE);
                    progressBarStatusTextview.setVisibility(View.GONE);
                    progressBarTextview.setVisibility(View.GONE);
                    // A value of 2 skips the extracting overlay and shows the launch and archive
                    // buttons at once. bd is reloaded from the database first, then the method
                    // returns.
                    if(bookData.isAvlToTeachers == 2){
                        progressBarFrameLayout.setVisibility(View.GONE);
                        progressBarStatusTextview.setVisibility(View.GONE);
                        mProcessingFrameLayout.setVisibility(View.GONE);
                        progressBarFrameLayout2.setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.VISIBLE);
                        mArchive.setVisibility(View.VISIBLE);
                        bd = DBConstants.dbHelper.getBookData(bookId);
                        return;
                    }
                    mProcessingFrameLayout.setVisibility(View.VISIBLE);
                    processingTextView.setText(AppUtil.getStringResourceByName(R.string.EPUB_PRODUCT_DOWNLOAD_EXTRACTING_CONTENT_TEXT));
                    dotView.startAnimation();
                }
            }
        }
    }

    /**
     * Moves the shown book to the finalizing overlay. Dots that are still running are cleared so
     * the animation restarts from its beginning.
     */
    public static void showProductDownloadProgressBarAndViewProduct(BookData bookData) {
        if (bookData.bookID.equals(bd.bookID)) {
            if (AppConstants.viewIds.contains(bookData.bookID)) {
                progressBarFrameLayout.setVisibility(View.GONE);
                progressBarStatusTextview.setVisibility(View.GONE);
                progressBarTextview.setVisibility(View.GONE);
                mProcessingFrameLayout.setVisibility(View.VISIBLE);
                processingTextView.setText(AppUtil.getStringResourceByName(R.string.EPUB_PRODUCT_DOWNLOAD_FINALIZING_TEXT));
                if (!dotView.isStop()) {
                    dotView.clearAnimation();
                }
                dotView.startAnimation();
            }
        }
    }

    /**
     * Leaves the finalizing overlay only when the book is extracted and themeDownloaded is true.
     * Otherwise the overlay stays up.
     */
    public static void hideProductDownloadProgressBarAndViewProduct(BookData bookData) {
        if (bookData.bookID.equals(bd.bookID)) {
            if (bookData.isProductExtracted() && themeDownloaded) {
                // The passed object replaces bd, so later taps and version checks use the fresh
                // fields.
                bd = bookData;
                progressBarFrameLayout.setVisibility(View.GONE);
                progressBarFrameLayout2.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
                AnalyseBookCompletionRequest request = new AnalyseBookCompletionRequest();
                request.setBookID(bd.bookID);
                // The new completion request lets showBookCompletionData replace the bare launch
                // state with a product-specific start or resume label.
                productDescriptionPresenter.callAnalyseBookCompletionWebService(request);
                mArchive.setVisibility(View.VISIBLE);
                progressBarStatusTextview.setVisibility(View.GONE);
                mProcessingFrameLayout.setVisibility(View.GONE);
                dotView.clearAnimation();
            }
        }
    }

    @Override
    public void showDialogMessage(int titleId, int messageId) {

    }

    /**
     * Three cases. With a positive completion on a downloaded book, the screen shows a resume
     * label and the completion bar. A book with no local path gets only the time spent. A
     * downloaded book with zero completion gets a start label. Time spent appears only when it is
     * above 0.
     */
    @Override
    public void showBookCompletionData(double completionValue , int timespent) {
        if (completionValue > 0 && bd.productLocalPath != null) {

            actionButton.setVisibility(View.VISIBLE);
            String type = null;
            try {
                if (bd.productType != null) {
                    type = bd.productType;
                } else {
                    type = bd.bookType;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                type = bd.bookType;
            }

            // true selects the resume label for the product type, for example the PDF resume label
            // for type "pdf".
            setTextOnActionBtnForProductType(true, type);
            progressBarFrameLayout.setVisibility(View.VISIBLE);
            progressBarFrameLayout2.setVisibility(View.GONE);
            progressBarTextview.setVisibility(View.VISIBLE);
            // This text is a fixed English string rather than a resource, unlike the other labels.
            progressBarTextview.setText("RESUME READING");
            progressBar.setVisibility(View.VISIBLE);
            // The bar truncates while the status line keeps the double. For 42.5 the bar shows 42
            // and the status reads "42.5% completed".
            progressBar.setProgress((int) completionValue);
            progressBarStatusTextview.setVisibility(View.VISIBLE);
            progressBarStatusTextview.setText(completionValue + "% completed");
            if(timespent > 0){
                mTimeSpentRelativeLayout.setVisibility(View.VISIBLE);
                // Seconds are formatted by fromSecsToHHmm. With 0 seconds the time-spent row stays
                // as the layout left it.
                mTimeSpentOnBook.setText(AppUtil.fromSecsToHHmm(timespent));
            }

        } else if (bd.productLocalPath == null) {
            if(timespent > 0){
                mTimeSpentRelativeLayout.setVisibility(View.VISIBLE);
                mTimeSpentOnBook.setText(AppUtil.fromSecsToHHmm(timespent));
            }
        } else {
            String type = null;
            try {
                if (bd.productType != null) {
                    type = bd.productType;
                } else {
                    type = bd.bookType;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                type = bd.bookType;
            }
            actionButton.setVisibility(View.VISIBLE);
            setTextOnActionBtnForProductType(false, type);

            if(timespent > 0){
                mTimeSpentRelativeLayout.setVisibility(View.VISIBLE);
                mTimeSpentOnBook.setText(AppUtil.fromSecsToHHmm(timespent));
            }
        }
    }

    /**
     * The isOnline argument is not read; the device's connectivity is checked again here. When
     * online the three counts are shown as numbers. When offline each one shows the not-available
     * text.
     */
    @Override
    public void showAnnotationBar(boolean isOnline, int bookmark, int highlights, int notes) {
        if(AppUtil.isInternetAvailableOnDevice()) {
            mBookMarks.setText(bookmark + "");
            mHighlights.setText(highlights + "");
            mNotes.setText(notes + "");
        } else {
            mBookMarks.setText(AppUtil.getStringResourceByName(R.string.CONTENT_DESCRIPTION_SCREEN_TEXT_NA));
            mHighlights.setText(AppUtil.getStringResourceByName(R.string.CONTENT_DESCRIPTION_SCREEN_TEXT_NA));
            mNotes.setText(AppUtil.getStringResourceByName(R.string.CONTENT_DESCRIPTION_SCREEN_TEXT_NA));
        }
    }



    /**
     * Sets the action button's label from the product type, matched case-insensitively. The type
     * must not be null. Each quoted literal has its quotes stripped, so "AUDIO" matches "audio".
     * isValueFromProgress picks the resume wording over the start wording. Unknown types, "epub"
     * and "eBook" get the generic read labels.
     */
    private static void setTextOnActionBtnForProductType(boolean isValueFromProgress ,String productType) {

        if (productType.equalsIgnoreCase(("'" + "audio" + "'").replace("'",""))){
            if (isValueFromProgress) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_AUDIO_TEXT));
            }
            else{
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_AUDIO_TEXT));
            }
        }else if(productType.equalsIgnoreCase(("'" + "epub" + "'").replace("'","")) || productType.equalsIgnoreCase("eBook")){
            if (isValueFromProgress) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_READ_BUTTON_RESUME_READING_TITLE_TEXT));
            }
            else{
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_READ_BUTTON_START_READING_TITLE_TEXT));
            }
        }else if(productType.equalsIgnoreCase(("'" + "EXT_RESOURCE"+ "'").replace("'",""))){
            if (isValueFromProgress) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_EXT_RESOURCE_TEXT));
            }
            else{
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_EXT_RESOURCE_TEXT));
            }
        }else if(productType.equalsIgnoreCase(("'" + "game" + "'").replace("'",""))){
            if (isValueFromProgress) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_GAME_TEXT));
            }
            else{
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_GAME_TEXT));
            }
        }else if(productType.equalsIgnoreCase(("'" + "pdf" + "'").replace("'",""))){
            if (isValueFromProgress) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_PDF_TEXT));
            }
            else{
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_PDF_TEXT));
            }
        }else if(productType.equalsIgnoreCase(("scorm_course" + "'").replace("'",""))){
            if (isValueFromProgress) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_SCORM_TEXT));
            }
            else{
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_SCORM_TEXT));
            }
        }else if(productType.equalsIgnoreCase(("'" + "simulation" + "'").replace("'",""))){
            if (isValueFromProgress) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_SIMULATION_TEXT));
            }
            else{
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_SIMULATION_TEXT));
            }
        }else if(productType.equalsIgnoreCase(("'" + "video" + "'").replace("'",""))){
            if (isValueFromProgress) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_VIDEO_TEXT));
            }
            else{
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_VIDEO_TEXT));
            }
        }else if(productType.equalsIgnoreCase(("web_link" + "'").replace("'",""))){
            if (isValueFromProgress) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_WEB_LINK_TEXT));
            }
            else{
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_WEB_LINK_TEXT));
            }
        }else if(productType.equalsIgnoreCase("ppt")){
            if (isValueFromProgress) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_PPT_TEXT));
            }
            else{
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_PPT_TEXT));
            }
        }else if(productType.equalsIgnoreCase("excel")){
            if (isValueFromProgress) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_EXCEL_TEXT));
            }
            else{
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_EXCEL_TEXT));
            }
        }else if(productType.equalsIgnoreCase("word")){
            if (isValueFromProgress) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_WORD_TEXT));
            }
            else{
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_START_READING_WORD_TEXT));
            }
        }else{
            if (isValueFromProgress) {
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_READ_BUTTON_RESUME_READING_TITLE_TEXT));
            }
            else{
                actionButton.setText(AppUtil.getStringResourceByName(R.string.READER_READ_BUTTON_START_READING_TITLE_TEXT));
            }
        }

    }

}
