/*
 * Shows one course's table of contents as a nested list, opens each entry according to its type,
 * and manages downloading, pausing and archiving of the entries' content. The contents arrive
 * through the presenter in onGetCourseTocSuccess, which walks the tree once and gives every entry
 * a position path such as "2#0#1". It records those paths in productIdList in display order and
 * maps each product or entry id to its paths in AppConstants.tocLevelDictionary. Later download,
 * extraction and archive events look an id up in that map, walk the path back to the entry, update
 * it, and refresh the adapter rows and the download-all control. Next and previous moves step
 * through productIdList and fall back to lock or download dialogs when a neighbour cannot be
 * opened directly. init must run before any presenter call, and the tree walk must finish before
 * any path is looked up.
 */
package com.telraria.magicbox.library.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.LoginDetailsManager;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.authentication.model.kt.AssignAssessmentRequest;
import com.telraria.magicbox.authentication.model.kt.AssignAssessmentResponse;
import com.telraria.magicbox.authentication.model.kt.FeedbackNotificationAssessmentRequest;
import com.telraria.magicbox.authentication.model.kt.FeedbackNotificationAssessmentResponse;
import com.telraria.magicbox.common.activity.BaseActivity;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.constants.TinCanConstants;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.CoroutineAsyncTask;
import com.telraria.magicbox.common.util.ImageCache;
import com.telraria.magicbox.common.util.LoaderAnimation;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.download.DownloadsInsideModel;
import com.telraria.magicbox.home.interfaces.PrivacyPolicyJSInterface;
import com.telraria.magicbox.homework.activities.kt.AssignmentActivity;
import com.telraria.magicbox.library.adapters.kt.CourseTocAdapter;
import com.telraria.magicbox.library.contract.CourseTocContract;
import com.telraria.magicbox.library.fragments.LibraryFragment;
import com.telraria.magicbox.library.model.kt.CourseTocModel;
import com.telraria.magicbox.library.presenter.kt.GetCourseTocPresenter;
import com.telraria.magicbox.products.activities.kt.ProductExternalActivity;
import com.telraria.magicbox.products.managers.ProductManager;
import com.telraria.magicbox.reader.database.AudioAnnotationsDBHandler;
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler;
import com.telraria.magicbox.reader.theme.NativeReaderTinCanHandler;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseTocActivity extends BaseActivity implements CourseTocContract.View, WebServiceListener {

    /**
     * Loader shown by showProgress and dismissed by hideProgress. It is null whenever no loader
     * has been created since the last hide, and that null is what lets MyTask build a fresh one.
     */
    private LoaderAnimation dialog = null;
    /**
     * Static so the static download helpers and other screens can reach the list; it is set in
     * init.
     */
    public static RecyclerView mRv;
    private AppUtil launchpadUtils;
    /**
     * Course record passed in the "bd" extra. Its courseID, bookName, description and metadata
     * fields feed the header, the content request, the metadata line and the activity URLs built
     * in openProductFromPosition.
     */
    public BookData bd;
    private BookData CourseBookData;
    /**
     * Set to this activity in init. It is static so timers, handlers and the static helpers can
     * reach the activity; they cast it to CourseTocActivity or BaseActivity to post work with
     * runOnUiThread.
     */
    public static Context context;
    /**
     * Last model delivered to onGetCourseTocSuccess. Its user course render supplies the lock flag
     * and the downloadable and printable defaults, and onBackPressed serialises the whole model
     * into the database.
     */
    CourseTocModel courseTocModel;
    private WebView expandableTextView;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Created in init. Every content load, course body and title access, and insertion-state query
     * goes through it, so nothing may use it before init has run.
     */
    public GetCourseTocPresenter getCourseDetailsPresenter;
    /**
     * Holds whichever next or previous dialog was opened last, either the download dialog or the
     * lock dialog; isShowingDownloadDialog dismisses it.
     */
    public Dialog LockDialog = null;
    /**
     * Filled only on tablets, from the separate "productID" string extra.
     */
    public String productID = "";
    public NativeReaderTinCanHandler nativeReaderTinCanHandler;
    /**
     * Built in onGetCourseTocSuccess and null until then; the download, refresh and configuration
     * paths call it directly.
     */
    public  static CourseTocAdapter courseTocAdapter;
    private Button mBtnDownloadAll;
    private ImageButton mIbDownloadAll;
    // Cache getCourseTocs here.
    public List<CourseTocModel.CourseToc> courseTocs;

    /* Course Toc view related variables START */
    private ImageButton mExpandCollapseText;
    private FrameLayout mCourse_fl_toc_description;
    public ImageView productThumbnail;
    public TextView productTitleTextview;
    public TextView productTitleTextviewForPhone;
    public TextView productAuthorNameTextview;
    public TextView extraInfoTextView;
    public RelativeLayout mExtraInfoRelativeLayout;
    WebView productDescriptionTextView;
    ScrollView textView_course_description_scrollview;
    LinearLayout ll;
    View toc_text_seperated;

    /* Course Toc view related variables END */

    private ReadOfflineDatabaseHandler mreadOfflineDBHandler;
    public PauseAllItemsInsideAsyncTask pauseAllItemsInsideAsyncTask;
    public DeleteAllItemsInsideAsyncTask deleteAllItemsInsideAsyncTask;
    public StartDownloadsInsideAsyncTask startDownloadsInsideAsyncTask;
    /**
     * Product opener shared with the library screen. It is built in init and used to open links,
     * assessments, templates, activities and products, and to update the time spent on a product.
     */
    public static ProductManager prodAccess;
    public int currentThemeDownloadingID = -1;
    /**
     * Time in milliseconds at which the pause loader appeared;
     * PauseAllItemsInsideAsyncTask.onPostExecute reads it to decide how long to keep the loader
     * up.
     */
    long timeOfShowOfPauseLoader = 0;
    /**
     * True from onCreate until onDestroy; static so other screens can check whether this screen
     * exists.
     */
    public static boolean activityOpen = false;
    /**
     * Position paths of all entries that are not MENU or PAGE, in depth-first display order.
     * moveNext, movePrev and both dialogs step through it by index. Each tree walk appends to it,
     * and only onCreate clears it.
     */
    ArrayList<String> productIdList = new ArrayList<>();
    /**
     * Position path of the last entry that passed the lock check in openProductFromPosition; the
     * lock dialog compares a neighbour's path with it.
     */
    String OpenedProductHash = "";
    /**
     * CSS prepended to every description page so that HTML tables in the course body get solid
     * borders with collapsed gaps.
     */
    private String htmlTableStyle = "<style>table, td, th {\n" +
            "  border: 1px solid;\n" +
            "  border-collapse: collapse;\n" +
            "}\n" +
            "</style>";

    /**
     * A single worker thread, so archive requests run one after another in the order they were
     * submitted; onDestroy shuts it down.
     */
    ExecutorService archiveSelectedBooksExecutorService = Executors.newFixedThreadPool(1);
    //store special info for current open assessment...
    CourseTocModel.CourseToc assessmentToc;
    /**
     * Saved in openProductFromPosition together with assessmentToc and assessmentMovingDirection
     * before the feedback request is sent. The service callbacks need all three later to open the
     * same assessment.
     */
    String assessmentIndexHash;
    String assessmentMovingDirection;

    /**
     * onCreate.
     *
     * @param savedInstanceState bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts the screen: it reads the course record, sets the toolbar and font, and locks
        // phones to portrait. init then builds the views and the presenter before any loading
        // begins. Online, a stored JWT is validated, or fetched when none is stored, and
        // onJWTTokenSuccess requests the contents after that. Offline, the contents come from
        // local storage, and the body and title are taken from the passed record.
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_course_toc);
        // getExtras() is null when the intent carries no extras, so callers must always pass the
        // "bd" extra.
        bd = (BookData) getIntent().getExtras().getSerializable("bd");
        CourseBookData = (BookData) getIntent().getExtras().getSerializable("bd");
        setupToolbar(AppUtil.getStringResourceByName(R.string.COURSE_TABLE_OF_CONTENTS_LABEL), true);
        activityOpen = true;
        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, AppConstants.fontPath, true);
        // If the portrait_only flag is true then lock the device in portrait mode.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        try {
            productIdList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must come before the branch below, which uses the presenter that init creates.
        init();

        if (AppUtil.isInternetAvailableOnDevice()) {
            // An empty stored token means none is saved yet, so a new one is requested instead of
            // validating.
            if(!PersistenceManager.getJWTToken().equals("")){
                getCourseDetailsPresenter.callValidateJWTToken();
            }else{
                getCourseDetailsPresenter.callGetJWTToken();
            }
        } else {
            // Offline path: loads the stored contents for this course id without the token step.
            getCourseDetailsPresenter.getCourseTocData(bd.courseID);
            getCourseDetailsPresenter.setCourseBody(bd.description);
            getCourseDetailsPresenter.setCourseTitle(bd.bookName);
        }
        // Records the course id for TinCan statements; onBackPressed clears the course and
        // artefact ids again.
        TinCanConstants.tincan_courseId =  bd.courseID;

    }

    /**
     * Changes the loader text only while the loader is showing. The method is synchronized so
     * progress reports from several threads do not interleave on the dialog.
     */
    @Override
    public synchronized void updateProgress(final String progress) {
        // only update the text if the progress dialog is currently showing
        if (!AppUtil.isObjectEmpty(dialog) && dialog.isShowing()) {
            dialog.updateText(progress);
        }
    }



    /**
     * Wires the list, the presenter and the header for the current device form. The tablet branch
     * (portrait_only false) fills the title, author, description web view, thumbnail and metadata
     * line. The phone branch shows only a bold title and leaves the description to
     * onGetCourseTocSuccess. Both branches attach the same collapse and expand toggle, which
     * differs only in the expanded height.
     */
    public void init() {
        context = this;
        AppUtil.setCourseTOCActivity(this);
        // Clears both static TOC dictionaries so that ids and paths from a previously opened
        // course cannot resolve into this course's tree.
        AppConstants.tocDataDictionary.clear();
        AppConstants.tocLevelDictionary.clear();
        // Make an access to the launchpad UTILS for launchpad utility functions
        launchpadUtils = AppUtil.getAppUtilInstance(this);
        mreadOfflineDBHandler = ReadOfflineDatabaseHandler.getInstance(MagicBoxApp.appContext);
        // Binds the product manager to the library fragment, the shared database helper and the
        // offline handler, and keeps it in the static prodAccess.
        prodAccess = new ProductManager(LibraryFragment.fragment, DBConstants.dbHelper, launchpadUtils,mreadOfflineDBHandler);
        nativeReaderTinCanHandler = new NativeReaderTinCanHandler(this);

        mRv = findViewById(R.id.course_toc_rv);
        mLayoutManager = new LinearLayoutManager(this);
        // Item changes cannot alter the list's own size, so RecyclerView can skip relaying itself
        // out when rows change.
        mRv.setHasFixedSize(true);
        mRv.setLayoutManager(mLayoutManager);

        getCourseDetailsPresenter = new GetCourseTocPresenter(this);

        // For tablet only
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            mCourse_fl_toc_description = findViewById(R.id.course_fl_toc_description);
            productID = getIntent().getStringExtra("productID");
            productThumbnail = findViewById(R.id.imageview_product_thumbnail);
            productTitleTextview=findViewById(R.id.product_title);
            productAuthorNameTextview = findViewById(R.id.product_author_name);
            productDescriptionTextView = findViewById(R.id.textview_book_details);
            mBtnDownloadAll = findViewById(R.id.download_all_content);
            extraInfoTextView = findViewById(R.id.product_extra_info);
            mExtraInfoRelativeLayout = findViewById(R.id.extra_info);
            /* Setting Course Details values */
            productTitleTextview.setText(AppUtil.printAllCharacters(bd.bookName));

            // setting product title
            productTitleTextview.setContentDescription(AppUtil.printAllCharacters(bd.bookName));
            if (productAuthorNameTextview != null) {

                // setting author name
                if ((bd.authorName != null) && !bd.authorName.equals("")) {
                    productAuthorNameTextview.setVisibility(View.VISIBLE);
                    productAuthorNameTextview.setText(AppUtil.getStringResourceByName(R.string.AUTHOR_BY) + AppUtil.printAllCharacters(bd.authorName));
                    productAuthorNameTextview.setContentDescription("By "+AppUtil.printAllCharacters(bd.authorName));
                } else {

                    productAuthorNameTextview.setVisibility(View.GONE);
                    productAuthorNameTextview.setContentDescription("");
                    productDescriptionTextView.setFocusable(false);
                }
            }
            // A body that is the literal text "null" is treated the same as a missing one.
            if(getCourseDetailsPresenter.getCourseBody()!=null&&!getCourseDetailsPresenter.getCourseBody().equals("null")) {
                productDescriptionTextView.getSettings().setLoadWithOverviewMode(true);
                productDescriptionTextView.getSettings().setUseWideViewPort(true);
                String strHtml;
                // Portrait tablets use 24px text and landscape tablets 16px. The wide viewport and
                // overview mode fit the page to the width of the view.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    strHtml = "<Html>" + htmlTableStyle + "<Body style='font-size: 24px'>" + getCourseDetailsPresenter.getCourseBody() + "</Body></Html>";
                } else {
                    strHtml = "<Html>" + htmlTableStyle + "<Body style='font-size: 16px'>" + getCourseDetailsPresenter.getCourseBody() + "</Body></Html>";
                }
                // A null base URL with an explicit UTF-8 encoding loads the string as a standalone
                // page.
                productDescriptionTextView.loadDataWithBaseURL(null, strHtml, "text/html", "UTF-8", null);

                productDescriptionTextView.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_INFO_LABEL)+" "+getCourseDetailsPresenter.getCourseBody());
            }else {

                productDescriptionTextView.setContentDescription("");
                productDescriptionTextView.setFocusable(false);
            }
            // With library optimisation on, Picasso loads the grid thumbnail path and falls back
            // to the default cover on error or when there is no path. With it off, a cached PNG
            // named after bookID is used.
            if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                // set thumbnail for the product using Picasso
                if (bd.gridThumbnailPath != null) {
                    Picasso.get().load(bd.gridThumbnailPath).error(R.drawable.ic_book_default).into(productThumbnail);
                } else {
                    Picasso.get().load(R.drawable.ic_book_default).into(productThumbnail);
                }
            }
            else {
                // set thumbnail for the product having thumbnail path
                Bitmap thumbnail = ImageCache.getImageBitmap(AppConstants.productThumbnailLibraryPath + bd.bookID + AppConstants.pngExtension);
                if (productThumbnail != null) {
                    if (thumbnail != null)
                        productThumbnail.setImageBitmap(thumbnail);
                    else {
                    /* If no image then set default image*/
                        Resources res = MagicBoxApp.getAppInstance().getResources();
                        Bitmap defaultImage = BitmapFactory.decodeResource(res, R.drawable.ic_book_default);
                        productThumbnail.setImageBitmap(defaultImage);
                    }
                }
            }

            if(extraInfoTextView!=null){
                // makeText returns HTML with coloured values, so Html.fromHtml turns it into
                // styled spans.
                extraInfoTextView.setText(Html.fromHtml(makeText()), TextView.BufferType.SPANNABLE);
            }

            mExpandCollapseText = findViewById(R.id.expand_collapse);
            expandableTextView =  findViewById(R.id.textview_book_details);
            ll = findViewById(R.id.ll);

            // The collapsed height is height_40 in pixels. A click compares the current height
            // with it, so any other height counts as expanded. Expanding uses height_150 for a
            // body over 250 characters, say 300, and wrap content for one of, say, 200. A one-shot
            // OnViewGlobalLayoutListener then caps the laid-out height at 130 px. Collapsing
            // restores height_40 and scrolls the text back to the top.
            if (mExpandCollapseText != null) {
                mExpandCollapseText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The listener removes itself after its first layout pass, so each
                            // registration caps the height only once.
                            ll.getViewTreeObserver().addOnGlobalLayoutListener(new OnViewGlobalLayoutListener(ll));
                            if (ll.getLayoutParams().height == getResources().getDimensionPixelSize(R.dimen.height_40)) {
                                // expand the textview
                                ViewGroup.LayoutParams params = ll.getLayoutParams();

                                // for long text use a fixed height, else wrap content
                                if (getCourseDetailsPresenter.getCourseBody().length() > 250) {
                                    params.height = getResources().getDimensionPixelSize(R.dimen.height_150);
                                } else {
                                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                }

                                ll.getViewTreeObserver().addOnGlobalLayoutListener(new OnViewGlobalLayoutListener(ll));
                                ll.setLayoutParams(params);
                                mExpandCollapseText.setImageResource(R.drawable.ic_arrow_expand);
                            } else {
                                // collapse the textview
                                ViewGroup.LayoutParams params = ll.getLayoutParams();
                                params.height = getResources().getDimensionPixelSize(R.dimen.height_40);
                                ll.setLayoutParams(params);

                                // scroll to the top of the text
                                expandableTextView.scrollTo(0, 0);
                                mExpandCollapseText.setImageResource(R.drawable.ic_arrow_collapse);
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();

                        }
                    }
                });
            }

            if (expandableTextView != null) {
                expandableTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        } else {
            // For Phone only
            mIbDownloadAll = findViewById(R.id.download_all_content);
            expandableTextView = findViewById(R.id.textView_course_description);
            productTitleTextviewForPhone = findViewById(R.id.product_title_phone);
            productTitleTextviewForPhone.setText(AppUtil.printAllCharacters(bd.bookName));
            toc_text_seperated = findViewById(R.id.toc_text_seperated);
            ll = findViewById(R.id.ll);
            mExpandCollapseText = findViewById(R.id.expand_collapse);
            mExpandCollapseText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        ll.getViewTreeObserver().addOnGlobalLayoutListener(new OnViewGlobalLayoutListener(ll));
                        // Same toggle as on tablets, except that a body over 250 characters
                        // expands to height_200.
                        if (ll.getLayoutParams().height == getResources().getDimensionPixelSize(R.dimen.height_40)) {
                            // expand the textview
                            ViewGroup.LayoutParams params = ll.getLayoutParams();

                            // for long text use a fixed height, else wrap content
                            if (getCourseDetailsPresenter.getCourseBody().length() > 250) {
                                params.height = getResources().getDimensionPixelSize(R.dimen.height_200);
                            } else {
                                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                            }

                            ll.getViewTreeObserver().addOnGlobalLayoutListener(new OnViewGlobalLayoutListener(ll));
                            ll.setLayoutParams(params);
                            mExpandCollapseText.setImageResource(R.drawable.ic_arrow_expand);
                        } else {
                            // collapse the textview
                            ViewGroup.LayoutParams params = ll.getLayoutParams();
                            params.height = getResources().getDimensionPixelSize(R.dimen.height_40);
                            ll.setLayoutParams(params);

                            // scroll to the top of the text
                            expandableTextView.scrollTo(0, 0);
                            mExpandCollapseText.setImageResource(R.drawable.ic_arrow_collapse);
                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }
                }

            });

            expandableTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });


            productTitleTextviewForPhone.setTypeface(null, Typeface.BOLD);

        }
    }

    /**
     * Shows the loader through MyTask. All of that task's work happens in onPreExecute; its
     * background and post steps do nothing.
     */
    @Override
    public void showProgress() {
        new MyTask().execute();
    }

    /**
     * Creates and shows a non-cancellable loader only when none exists, so repeated showProgress
     * calls before a hideProgress still leave a single dialog.
     */
    public class MyTask extends CoroutineAsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            try {
                if (AppUtil.isObjectEmpty(dialog)) {
                    dialog = new LoaderAnimation(CourseTocActivity.this, "");
                    dialog.setCancelable(false);
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

        }
    }

    /**
     * Service ids 58, 89 and 87 show the loader. 89 is the assign request and 87 the feedback
     * request, sent by the two call methods near the end of the class.
     */
    @Override
    public void onServiceBegin(int serviceId) {

        if (serviceId == 58 ||
                serviceId == 89 ||
                serviceId == 87) {
            showProgress();
        }

    }

    /**
     * Each id hides the loader it showed, and 87 and 89 first hand on their typed responses. The
     * casts require the response for 87 to be a FeedbackNotificationAssessmentResponse and the one
     * for 89 an AssignAssessmentResponse.
     */
    @Override
    public void onServiceSuccess(MasterResponse masterResponse, int serviceId) {
        if (serviceId == 58) {
            hideProgress();
        } else if (serviceId == 87) {
            validateFeedbackNotificationAssessmentV2Response((FeedbackNotificationAssessmentResponse) masterResponse);
            hideProgress();
        } else if (serviceId == 89) {
            validateAssignAssessmentResponse((AssignAssessmentResponse) masterResponse);
            hideProgress();
        }
    }


    @Override
    public void onServiceSuccessStringResponse(String response, int serviceId) {

    }


    /**
     * Hides the loader for ids 4, 58, 89 and 87. For any failing service it then shows one alert
     * built from getErrorMessage(503); the response text and code are not displayed.
     */
    @Override
    public void onServiceError(String response, int serviceId, int code) {
        if (serviceId == 4 ||
                serviceId == 58 ||
                serviceId == 89 ||
                serviceId == 87) {
            hideProgress();
        }
        UIUtil.showAlertDialog(this, -1,
                AppUtil.getStringResourceByName(R.string.app_name),
                AppUtil.getErrorMessage(503),
                null,
                null,
                null,
                null,
                null,
                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
    }


    @Override
    public void onValidationError(ValidationError[] validationError, int serviceId) {

    }

    /**
     * Decides how to open the saved V2 assessment after the feedback check. A null errorCode opens
     * it at once with the feedback response. errorCode 2 first sends an assign request (service
     * 89), and that request's success opens it. Any other code does nothing. The method depends on
     * assessmentToc, assessmentIndexHash and assessmentMovingDirection having been set in
     * openProductFromPosition.
     */
    public void validateFeedbackNotificationAssessmentV2Response(FeedbackNotificationAssessmentResponse response) {
        if (response != null) {
            if (response.errorCode!=null) {
                if (response.errorCode.intValue()==2) {
                    AssignAssessmentRequest request = new AssignAssessmentRequest();
                    request.getObject().setAssignmentId(assessmentToc.getProperties().getAssessment().getLearnerAssignmentId());
                    request.getObject().setUserName(PersistenceManager.getLoginDetails("userName"));
                    callAssignAssessmentV2WebService(request);
                }

            } else {
                prodAccess.openAssessmentLink_2_0(assessmentToc.getProperties().getAssessment().getLearnerAssignmentId(),
                        assessmentToc.getProperties().getAssessment().getQuestionId(),
                        assessmentToc.getTitle(),
                        assessmentIndexHash,
                        assessmentMovingDirection,
                        response);
            }
        }
    }

    /**
     * Opens the saved assessment only when the assign response carries code 200. Any other code,
     * or a missing object, leaves the screen as it is.
     */
    public void validateAssignAssessmentResponse(AssignAssessmentResponse response) {
        if (response != null) {
            if (response.getObject() != null) {
                if (response.getObject().getCode().intValue() == 200) {
                    prodAccess.openAssessmentLink_2_0(assessmentToc.getProperties().getAssessment().getLearnerAssignmentId(),
                            assessmentToc.getProperties().getAssessment().getQuestionId(),
                            assessmentToc.getTitle(),
                            assessmentIndexHash,
                            assessmentMovingDirection,
                            response);
                }
            }
        }
    }


    /**
     * This method is used to hide progress view on the screen
     */
    @Override
    public void hideProgress() {
        try {
            // Clearing the field lets the next showProgress build a new loader. A dialog that
            // exists but is not showing is left in place, so MyTask will not replace it.
            if (!AppUtil.isObjectEmpty(dialog) && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error code 3508 shows an alert whose OK button finishes this screen. Any other code shows a
     * plain alert, using the no-internet message when the text is null.
     */
    @Override
    public void showDialogMessage(int errorCode, String errorMessage) {
        if (errorCode == 3508) {
            UIUtil.showAlertDialog(this, -1,
                    AppUtil.getStringResourceByName(R.string.app_name),
                    errorMessage,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CourseTocActivity.this.finish();
                            UIUtil.dismissDialog();
                        }
                    },
                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                    null,
                    null,
                    null,
                    null,
                    false);
        } else {
            if(errorMessage==null){errorMessage = AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG);}
            UIUtil.showAlertDialog(this, -1,
                    AppUtil.getStringResourceByName(R.string.app_name),
                    errorMessage,
                    null,
                    null,
                    null,
                    null,
                    null,
                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
        }
    }

    /**
     * Rebinds every row through the static adapter, which must already have been created by
     * onGetCourseTocSuccess.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        courseTocAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the loaded tree. The walk in getDownloadedAndTotalItemsInside runs first, because
     * the adapter, the download-all control and every later progress callback depend on the paths
     * and id map it builds. Then the adapter is created with the course lock flag, the
     * download-all control is wired, the description is shown and the loader is hidden.
     */
    @Override
    public void onGetCourseTocSuccess(CourseTocModel courseTocModel, List<CourseTocModel.CourseToc> courseTocs) {
        this.courseTocs = courseTocs;
        this.courseTocModel = courseTocModel;
        getDownloadedAndTotalItemsInside(courseTocs, "");

        // Offline, the body and title are set again from the passed record before the description
        // is drawn.
        if (!AppUtil.isInternetAvailableOnDevice()) {
            getCourseDetailsPresenter.setCourseBody(bd.description);
            getCourseDetailsPresenter.setCourseTitle(bd.bookName);
        }
        courseTocAdapter = new CourseTocAdapter(this,courseTocs,0, mRv,courseTocModel.getData().getUserCourseRender().isLocked());
        mRv.setAdapter(courseTocAdapter);
        // Tablet: shows the description panel and reloads the body at 24px in portrait or 16px in
        // landscape.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            /* Course Toc view related events START */
            mCourse_fl_toc_description.setVisibility(View.VISIBLE);
            mBtnDownloadAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadAllClicked();
                }
            });
            productDescriptionTextView.getSettings().setLoadWithOverviewMode(true);
            productDescriptionTextView.getSettings().setUseWideViewPort(true);
            if(getCourseDetailsPresenter.getCourseBody()!=null&&!getCourseDetailsPresenter.getCourseBody().equalsIgnoreCase("")) {
                String strHtml;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    strHtml = "<Html>" + htmlTableStyle + "<Body style='font-size: 24px'>" + getCourseDetailsPresenter.getCourseBody() + "</Body></Html>";
                } else {
                    strHtml = "<Html>" + htmlTableStyle + "<Body style='font-size: 16px'>" + getCourseDetailsPresenter.getCourseBody() + "</Body></Html>";
                }
                productDescriptionTextView.loadDataWithBaseURL(null, strHtml, "text/html", "UTF-8", null);

                productDescriptionTextView.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_INFO_LABEL)+" "+AppUtil.printAllCharacters(getCourseDetailsPresenter.getCourseBody()));
            }
            // Sets the control's initial look from the counts in the freshly indexed tree.
            updateTextForDownloadButton();
        } else {
            mIbDownloadAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadAllClicked();
                }
            });
            // Phone: a non-empty body shows the toggle and a 14px description. Without a body, the
            // whole description block ll is hidden.
            if ((getCourseDetailsPresenter.getCourseBody() != null) && !getCourseDetailsPresenter.getCourseBody().equalsIgnoreCase("")) {
                mExpandCollapseText.setVisibility(View.VISIBLE);
                expandableTextView.setVisibility(View.VISIBLE);
                String strHtml = "<Html>" + htmlTableStyle + "<Body style='font-size: 14px'>" + getCourseDetailsPresenter.getCourseBody() + "</Body></Html>";
                expandableTextView.loadDataWithBaseURL(null, strHtml, "text/html", "UTF-8", null);
            } else {
                ll.setVisibility(View.GONE);
            }
            updateTextForDownloadButton();
        }
        hideProgress();
    }

    /**
     * Prepares the description web view for interactive pages. It enables JavaScript and DOM
     * storage, exposes a bridge object to scripts as JS_INTERFACE, and keeps navigation inside the
     * view through WebViewController. File access is allowed, but file pages cannot read other
     * files or other origins. Remote debugging follows the app's debuggable flag.
     */
    public void settingWebView(){
        expandableTextView.getSettings().setBuiltInZoomControls(false);
        expandableTextView.getSettings().setDefaultTextEncodingName("utf-8");
        expandableTextView.getSettings().setLoadWithOverviewMode(true);
        expandableTextView.getSettings().setUseWideViewPort(true);
        expandableTextView.getSettings().setJavaScriptEnabled(true);
        expandableTextView.getSettings().setDomStorageEnabled(true);
        expandableTextView.getSettings().setAllowContentAccess(true);
        expandableTextView.getSettings().setAllowFileAccess(true);
        expandableTextView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mixed-content setting exists only from Lollipop onwards, hence the version
            // check.
            expandableTextView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        expandableTextView.getSettings().setAllowFileAccessFromFileURLs(false);
        expandableTextView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        expandableTextView.getSettings().setLoadsImagesAutomatically(true);
        expandableTextView.addJavascriptInterface(new PrivacyPolicyJSInterface(this),"JS_INTERFACE");
        expandableTextView.setWebViewClient(new WebViewController());


    }

    /**
     * Second step of the online load: once the token step reports a connection, the course
     * contents are requested by courseID. Without a connection nothing is requested.
     */
    @Override
    public void onJWTTokenSuccess(boolean isConnectionAvailable) {
        if (isConnectionAvailable) {
            getCourseDetailsPresenter.callGetCourseTocWebService(bd.courseID);
        }
    }

    /**
     * Keeps all navigation inside the same web view: each URL is loaded in place, and returning
     * true tells WebView that the app has handled it.
     */
    public class WebViewController extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }
    }

    // Caps the observed view's height at maxHeight once laid out.
    private static class OnViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * A pixel value, not dp, because it is compared with getHeight().
         */
        private static final int maxHeight = 130;
        private View view;

        public OnViewGlobalLayoutListener(View view) {
            this.view = view;
        }

        /**
         * Runs once per registration because it unregisters itself first. Heights above 130 are
         * clamped through the layout params, and smaller ones are left alone.
         */
        @Override
        public void onGlobalLayout() {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            if (view.getHeight() > maxHeight) {
                view.getLayoutParams().height = maxHeight;
            }
        }
    }

    public StartDownloadsInsideAsyncTask startDownloadsInsideAsyncTaskInitiator() {
        return new StartDownloadsInsideAsyncTask();
    }

    /**
     * Pauses all downloads only when the device is online and the adapter reports something
     * downloading; otherwise it does nothing.
     */
    public void stopAllDownloading() {
        DownloadsInsideModel model = courseTocAdapter.getDownloadedAndTotalItemsInside(courseTocs);
        if (AppUtil.isInternetAvailableOnDevice() && model.isDownloading()) {
            pauseAllItemsInsideAsyncTask = pauseAllItemsInsideAsyncTaskInitiator();
            pauseAllItemsInsideAsyncTask.execute(courseTocs);
        }
    }

    /**
     * Handles the download-all control as a three-way switch. The adapter's counters are reset
     * first so the count is rebuilt from the current tree. If the downloaded items reach the
     * total, the user is asked to archive everything. Otherwise, online, a running download is
     * paused or a new one is started, and offline an alert appears.
     */
    private void downloadAllClicked() {
        courseTocAdapter.resetDownloadAndTotalItemInside();
        DownloadsInsideModel model = courseTocAdapter.getDownloadedAndTotalItemsInside(courseTocs);
        // For example, 5 of 5 downloaded, or 0 of 0, takes the archive branch, while 3 of 5 goes
        // on to the download or pause branch.
        if (model.getDownloadedCount() >= model.getTotalDownloadableItemCount()) {
            UIUtil.showAlertDialog(this, 0,
                    AppUtil.getStringResourceByName(R.string.ARCHIVE_TEXT),
                    AppUtil.getStringResourceByName(R.string.ALERT_ARCHIVE_CONTENT_TOC_MSG),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Stored in the field so that onBackPressed can cancel it while it
                            // runs.
                            deleteAllItemsInsideAsyncTask = deleteAllItemsInsideAsyncTaskInitiator();
                            deleteAllItemsInsideAsyncTask.execute(courseTocs);
                            UIUtil.dismissDialog();
                        }
                    },
                    AppUtil.getStringResourceByName(R.string.ALERT_YES_BUTTON_TEXT),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UIUtil.dismissDialog();
                        }
                    },
                    AppUtil.getStringResourceByName(R.string.ALERT_NO_BUTTON_TEXT), null, null, false);


        } else {
            if (AppUtil.isInternetAvailableOnDevice()) {
                if (model.isDownloading()) {
                    pauseAllItemsInsideAsyncTask = pauseAllItemsInsideAsyncTaskInitiator();
                    pauseAllItemsInsideAsyncTask.execute(courseTocs);
                } else {
                    // Stored before execute, so the task's onPreExecute can cancel this same
                    // instance through the field.
                    startDownloadsInsideAsyncTask = startDownloadsInsideAsyncTaskInitiator();
                    startDownloadsInsideAsyncTask.execute(courseTocs);
                }
            } else {
                UIUtil.showAlertDialog(this, -1,
                        AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                        null,
                        null,
                        null,
                        null,
                        null,
                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            }
        }
    }

    public DeleteAllItemsInsideAsyncTask deleteAllItemsInsideAsyncTaskInitiator() {
        return new DeleteAllItemsInsideAsyncTask();
    }

    public PauseAllItemsInsideAsyncTask pauseAllItemsInsideAsyncTaskInitiator() {
        return new PauseAllItemsInsideAsyncTask();
    }

    /**
     * Builds the metadata line for the tablet header from the tenant's metadata descriptors,
     * keeping only those for which checkWhatMapsWhat produces text.
     */
    public String makeText() {
        try {
            // The tenant metadata is a JSON array of objects with name and displayName. A missing
            // or malformed value lands in the catch and yields an empty line.
            JSONArray jsonArray = new JSONArray(PersistenceManager.getTenantDetails("metadata_name"));
            String products = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject explrObject = jsonArray.getJSONObject(i);
                if (!checkWhatMapsWhat(explrObject).equals("")) {
                    // Tablets join the items with " | ", and phones end each item with "<br>";
                    // only the tablet separator is trimmed at the end. For example, grade and age
                    // on a tablet give "Grade: 1-3 | Age: 5-7", with the values coloured.
                    if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                        products += checkWhatMapsWhat(explrObject) + " | ";
                    } else {
                        products = products + checkWhatMapsWhat(explrObject) + "<br>";
                    }
                }
            }
            if(products.endsWith(" | ")){
             // Drops the three characters of the trailing " | ".
             return products.substring(0,products.length()-3);
            }
            return products;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Turns one metadata descriptor into "displayName: value", with the value wrapped in a font
     * tag coloured with colorPrimary, written as the integer that getColor returns. Names are
     * matched case-insensitively, except productmetalanguage, grade, genre, productmetapublisher
     * and dralevel, which must match exactly. An unknown name gives an empty string, which
     * makeText skips. Missing values print as "-" through check.
     */
    public String checkWhatMapsWhat(JSONObject jsonObject){
        try {
            String metaDataValue = "";
            String name = jsonObject.getString("name");
            String str = jsonObject.getString("displayName");
            if(name.equalsIgnoreCase("readingearly")){
                metaDataValue = str + ": <font color='" + getResources().getColor(R.color.colorPrimary) + "'>" + check(bd.earlyInterventionLevelTitle) + "</font>";
            }else if(name.equalsIgnoreCase("readinglevel")){
                metaDataValue = str + ": <font color='" + getResources().getColor(R.color.colorPrimary) + "'>" + check(bd.readingLevel) + "</font>";
            }else if(name.equalsIgnoreCase("readingguided")){
                metaDataValue = str + ": <font color='" + getResources().getColor(R.color.colorPrimary) + "'>" + check(bd.guidedReadingLevelTitle) + "</font>";
            }else if(name.equals("productmetalanguage")){
                metaDataValue = str + ": <font color='" + getResources().getColor(R.color.colorPrimary) + "'>" + check(bd.languageTitle) + "</font>";
            }else if(name.equals("grade")){
                // A range joins two checked values, so a missing pair prints as "---" and a
                // missing upper end as, for example, "1--".
                metaDataValue = str + ": <font color='" + getResources().getColor(R.color.colorPrimary) + "'>" + check(bd.gradeFromName) + "-" + check(bd.gradeToName) + "</font>";
            }else if(name.equalsIgnoreCase("booktype")){
                metaDataValue = str + ": <font color='" + getResources().getColor(R.color.colorPrimary) + "'>" + check(bd.bookType) + "</font>";
            }else if(name.equalsIgnoreCase("popularcat")){
                metaDataValue = str + ": <font color='" + getResources().getColor(R.color.colorPrimary) + "'>" + check(bd.productType) + "</font>";
            }else if(name.equalsIgnoreCase("subjects")){
                // Both subjects are listed, so a missing second subject gives, for example,
                // "Maths, -".
                metaDataValue = str + ": <font color='" + getResources().getColor(R.color.colorPrimary) + "'>" + check(bd.subject) + ", " + check(bd.subject2) + "</font>";
            }else if(name.equals("genre")){
                StringBuilder genreNamesStr = new StringBuilder();
                // genreNames is a bracketed list string. Stripping the brackets leaves one string,
                // so itemsList holds a single element. For example, "[Fantasy, Poetry]" becomes
                // "Fantasy, Poetry, " and the trailing comma and space are cut to give "Fantasy,
                // Poetry". A null value or "[]" prints "-".
                if(bd.genreNames!=null&&!bd.genreNames.equals("[]")){
                    List<String> itemsList = Arrays.asList(bd.genreNames.replace("[","").replace("]","") );
                    for (int i = 0; i < itemsList.size(); i++) {
                        genreNamesStr.append(itemsList.get(i) + ", ");
                    }
                }
                String genres = genreNamesStr.toString();
                if(genres.length()>0){
                    genres = genres.substring(0,genres.length()-2);
                }else{
                    genres = "-";
                }
                metaDataValue = str + ": <font color='" + getResources().getColor(R.color.colorPrimary) + "'>" + genres + "</font>";
            }else if(name.equals("productmetapublisher")){
                metaDataValue = str + ": <font color='" + getResources().getColor(R.color.colorPrimary) + "'>" + check(bd.publisherTitle) + "</font>";
            }else if(name.equalsIgnoreCase("age")){
                metaDataValue = str + ": <font color='" + getResources().getColor(R.color.colorPrimary) + "'>" + check(bd.ageFrom) + "-" + check(bd.ageTo) + "</font>";
            }else if(name.equalsIgnoreCase("isbn13")){
                metaDataValue = str + ": <font color='" + getResources().getColor(R.color.colorPrimary) + "'>" + check(bd.isbn13) + "</font>";
            }else if(name.equals("dralevel")){
                metaDataValue = str + ": <font color='" + getResources().getColor(R.color.colorPrimary) + "'>" + check(bd.draLevelDisplayName) + "</font>";
            }

            return metaDataValue;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Maps empty input to "-": anything AppUtil.isObjectEmpty reports as empty, and any value
     * whose text is empty. Otherwise it returns toString().
     */
    public String check(Object o) {
        String res = "";
        if (AppUtil.isObjectEmpty(o)) {
            res = "-";
        } else {
            res = o.toString();
        }
        if (res.equals("")) {
            return "-";
        } else {
            return res;
        }
    }


    /**
     * Queues the archive on the single-thread executor, so overlapping requests run in order on a
     * background thread; the outcome comes back through archiveRefreshHandler.
     */
    public void archiveSelectedBooks(ArrayList<String> bookIDHashSet,boolean startBookDownload){
        archiveSelectedBooksRunnable archiveRunnable = new archiveSelectedBooksRunnable(bookIDHashSet,startBookDownload);
        // execute the archiving runnable in a separate thread
        archiveSelectedBooksExecutorService.execute(archiveRunnable);
    }

    /**
     * Created while the activity is constructed, so it is bound to the main thread's looper and
     * handleMessage runs there. It leaves selection mode and clears the selection. A non-empty
     * bookID means the runnable was asked to download after archiving, so that record is passed to
     * prodAccess.productAccessedFor together with its TOC path and name.
     */
    Handler archiveRefreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            AppConstants.isSelectionMode = false;
            AppConstants.selectionLinkedHashSet.clear();
              String bookID =  msg.getData().getString("bookID");
              /*
              In below if blocks is only executed when startBookDownload is true
               */
              if(!bookID.equalsIgnoreCase("")){
                  BookData bookData = getBookData(bookID);
                  prodAccess.productAccessedFor(bookData, -1, true, AppConstants.tocLevelDictionary.get(bookID), bookData.bookName);
              }
        }
    };


    /**
     * Archives a list of product ids in the background. It deletes their downloaded files, resets
     * their records in memory, in the database and in the TOC tree, and clears their reader, audio
     * and assessment data. It then posts a message to archiveRefreshHandler.
     */
    class archiveSelectedBooksRunnable implements  Runnable{

      ArrayList<String> booksIDHashSet;
      boolean startBookDownload;

        /**
         * Constructs a archiveSelectedBooksRunnable with the
         * specified booksIDHashSet and startBookDownload
         *
         * @param booksIDHashSet  bookIdlist in type of ArrayList<String> .
         * @param startBookDownload is of type boolean which indicate if needed to initiate
         *                          download after archiving.
         */

        archiveSelectedBooksRunnable(ArrayList<String> booksIDHashSet,boolean startBookDownload){
            this.booksIDHashSet = booksIDHashSet;
            this.startBookDownload = startBookDownload;
        }
        @Override
        public void run() {
         try {
             // Locks the list so that another holder of the same list cannot change it during the
             // two passes.
             synchronized (booksIDHashSet) {
                  if (booksIDHashSet != null && booksIDHashSet.size() > 0) {
                      // Iterates a LinkedHashSet copy, so removing from the list during the loop
                      // is allowed and an id listed twice is checked once; remove(Object) drops
                      // only its first occurrence.
                      for (String bookID : new LinkedHashSet<>(booksIDHashSet)) {
                          BookData bd = getBookData(bookID);
                          AppLogs.e("%%% bookdata.name",bd.bookName);
                          // Ids whose record has no local path have nothing to delete and are
                          // dropped from the list.
                          if(bd.productLocalPath == null){
                              booksIDHashSet.remove(bookID);
                          }
                      }

                      // If every id was dropped, the else branch below still posts an empty
                      // message, so selection mode is cleared.
                      if(booksIDHashSet.size()>0) {
                          try {
                              String bookID = "";
                              System.out.println("booksIDHashSet size " + booksIDHashSet.size());
                              booksIDHashSet.iterator();
                              for (int i = 0; i < booksIDHashSet.size(); i++) {
                                  String currentBookID = booksIDHashSet.get(i);
                                  // Ids in bookIDGridItemDisable are skipped entirely, including
                                  // the extra-data update and the bookID tracking below.
                                  if (AppConstants.bookIDGridItemDisable.contains(currentBookID)) {
                                      continue;
                                  }
                                  System.out.println("archiving book id" + currentBookID);
                                   BookData bookdata = getBookData(currentBookID);
                                   // A cached record without a path is reloaded from the database,
                                   // and the cache entry is replaced with it.
                                   if(bookdata.productLocalPath == null){
                                      bookdata = DBConstants.dbHelper.getBookData(currentBookID);
                                      AppConstants.tocDataDictionary.put(currentBookID, bookdata);
                                  }
                                  if(bookdata.productLocalPath != null){
                                      // Content ending in .htm and external resources are left on
                                      // disk, and their records are not reset.
                                      if(bookdata.productLocalPath.endsWith(".htm")||AppUtil.isExternalResourceProduct(bookdata)){
                                      //Don't delete External Resource References
                                  } else {


                                      AppUtil.deleteFile(bookdata.productLocalPath);
                                      // Also deletes the zip next to the content folder: a path
                                      // ending in "/123/content" gives "/123.zip".
                                      AppUtil.deleteFile(bookdata.productLocalPath.substring(0, bookdata.productLocalPath.lastIndexOf("/")) + ".zip");
                                      // Resets the matching TOC entries to progress -1 first, so
                                      // the row refreshes that follow read the reset values.
                                      updateProgressInModel(AppConstants.tocLevelDictionary.get(currentBookID),-1, AppConstants.stringNull,"false","");
                                      if(AppConstants.tocLevelDictionary.containsKey(currentBookID)){
                                          AppLogs.e("jordan@@@",bookdata.bookName);
                                          courseTocAdapter.refreshPositionForArtifact(AppConstants.tocLevelDictionary.get(currentBookID),true);
                                          courseTocAdapter.refreshPositionForMenuPage(AppConstants.tocLevelDictionary.get(currentBookID),true);
                                          updateTextForDownloadButton();
                                      }
                                      // Resets the record: no path, progress -1, not extracted, no
                                      // pending version and no forced update. It is then cached
                                      // and written to the database.
                                      bookdata.productLocalPath = null;
                                      bookdata.progress = -1;
                                      bookdata.setProductExtracted("FALSE");
                                      bookdata.newContentVersion = "";
                                      bookdata.forceUpdate = "false";
                                      AppConstants.tocDataDictionary.put(bookdata.bookID,bookdata);
                                      DBConstants.dbHelper.updateProduct(bookdata, false);

                                      // clear the reader db handler data
                                      final BookData finalBookData = bookdata;
                                      // Reader data is cleared on the UI thread. Audio and
                                      // assessment data are cleared here on the worker, and
                                      // failures there are only logged.
                                      runOnUiThread(new Runnable() {
                                          @Override
                                          public void run() {
                                              NativeReaderDatabaseHandler.getInstance(CourseTocActivity.this).clearData(finalBookData.bookID);
                                          }
                                      });
                                      try {
                                          AudioAnnotationsDBHandler.getInstance(CourseTocActivity.this).clearData(bookdata.mbProductID);
                                          AudioAnnotationsDBHandler.getInstance(CourseTocActivity.this).clearTeacherAudioData(bookdata.mbProductID);
                                          mreadOfflineDBHandler.deleteAssessmentsData(bookdata.bookID);
                                      } catch (Exception e){
                                          e.printStackTrace();
                                      }
                                    }
                                  }
                                  // Runs for each id not skipped above, including ids whose files
                                  // were kept.
                                  DBConstants.dbHelper.insertProductUserExtraData(bookdata, PersistenceManager.getLoginDetails("userName"), "false");
                                  // After the loop, bookID is the last id processed, and it is the
                                  // only one handed on when startBookDownload is true.
                                  bookID = currentBookID;
                              }
                              try {
                                  // Removes that last id from AppConstants.archiveBooks; a failure
                                  // here is only logged.
                                  AppConstants.archiveBooks.remove(bookID);
                              }
                              catch (Exception e){
                                  e.printStackTrace();
                              }
                              if (startBookDownload){
                                  Message message = archiveRefreshHandler.obtainMessage();
                                  Bundle bundle = new Bundle();
                                  bundle.putString("bookID", bookID);
                                  message.setData(bundle);
                                  archiveRefreshHandler.sendMessage(message);
                              }
                              else{
                                  Message message = archiveRefreshHandler.obtainMessage();
                                  Bundle bundle = new Bundle();
                                  bundle.putString("bookID", "");
                                  message.setData(bundle);
                                  archiveRefreshHandler.sendMessage(message);
                              }
                          } catch (Exception e) {
                              // Any failure in the archive loop shows its message in a toast on
                              // the UI thread and still posts an empty message, so selection mode
                              // is cleared.
                              e.printStackTrace();
                              final String errorMessage = e.getMessage();
                              runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                                  }
                              });
                              Message message = archiveRefreshHandler.obtainMessage();
                              Bundle bundle = new Bundle();
                              bundle.putString("bookID", "");
                              message.setData(bundle);
                              archiveRefreshHandler.sendMessage(message);
                          }
                      }  else {
                          Message message = archiveRefreshHandler.obtainMessage();
                          Bundle bundle = new Bundle();
                          bundle.putString("bookID", "");
                          message.setData(bundle);
                          archiveRefreshHandler.sendMessage(message);
                      }
                  }else {
                      Message message = archiveRefreshHandler.obtainMessage();
                      Bundle bundle = new Bundle();
                      bundle.putString("bookID", "");
                      message.setData(bundle);
                      archiveRefreshHandler.sendMessage(message);
                  }
             }
         }
         catch (Exception e){
             // Exceptions outside the inner block, such as one from the first pass, are only
             // logged, and no message is posted in that case.
             AppLogs.e("jordan@@@",e.getMessage());
             e.printStackTrace();
         }
        }
    }

    /**
     * Deletes every item in the given list through the adapter on a background thread, with the
     * loader shown around the work; the Boolean result is not read.
     */
    public class DeleteAllItemsInsideAsyncTask extends CoroutineAsyncTask<List<CourseTocModel.CourseToc>, Void, Boolean> {

        @Override
        protected Boolean doInBackground(List<CourseTocModel.CourseToc>... params) {
            courseTocAdapter.deleteAllItemsInside(params[0]);
            return false;
        }

        @Override
        protected void onPreExecute() {
            showProgress();
            AppLogs.e("LL--->","delete pre");
        }

        @Override
        protected void onPostExecute(Boolean berr) {
            hideProgress();
            AppLogs.e("LL--->","delete post");
        }
    }

    /**
     * Cancels a running download-all task, then pauses every item in the list through the adapter
     * while the loader is shown.
     */
    public class PauseAllItemsInsideAsyncTask extends CoroutineAsyncTask<List<CourseTocModel.CourseToc>, Void, Boolean> {

        @Override
        protected Boolean doInBackground(List<CourseTocModel.CourseToc>... params) {
            cancelDownloadAllTask();
            courseTocAdapter.pauseDownloadsInside(params[0]);
            return false;
        }

        @Override
        protected void onPreExecute() {
            showProgress();
            timeOfShowOfPauseLoader = System.currentTimeMillis();
            AppLogs.e("LL--->","Pause pre");

        }

        @Override
        protected void onPostExecute(Boolean berr) {
            // keep the loader visible for at least a second
            if((System.currentTimeMillis()- timeOfShowOfPauseLoader<1000)){
                // The delay is a fixed 1000 ms rather than the remainder, so a pause that finished
                // after 300 ms keeps the loader up for about 1.3 s. Slower pauses hide it at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((CourseTocActivity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppLogs.e("Jordan--->","Done");
                                hideProgress();
                            }
                        });
                    }
                },1000);
            }else{
                hideProgress();
            }
            AppLogs.e("LL--->","pause post");
        }
    }

    /**
     * Starts downloading every item in the list through the adapter, after switching the
     * download-all control to its pause look.
     */
    public class  StartDownloadsInsideAsyncTask extends CoroutineAsyncTask<List<CourseTocModel.CourseToc>, Void, Boolean> {

        @Override
        protected Boolean doInBackground(List<CourseTocModel.CourseToc>... params) {
            // Skips the start when onPreExecute has cancelled the task.
            if (!isCancelled()) {
                courseTocAdapter.startDownloadsInside(params[0]);
            }
            return false;
        }

        @Override
        protected void onPreExecute() {
            AppLogs.e("LL--->","download Pre");
            // While the presenter is still inserting TOC artifacts, the start is refused: a toast
            // appears and the task cancels itself through the stored field, which holds this
            // instance.
            if (getCourseDetailsPresenter.isInsertionOperationGoingOn()) {
                Toast.makeText(context, AppUtil.getStringResourceByName(R.string.DATA_GETTING_PROCESSED_TEXT), Toast.LENGTH_SHORT).show();
                startDownloadsInsideAsyncTask.cancel(true);
            }else {
                if (!getResources().getBoolean(R.bool.portrait_only)) {
                    // This tenant's button shows only an end-side pause icon, while other tenants
                    // show the label text with a start-side icon.
                    if(PersistenceManager.getLoginDetails("tenantName").equalsIgnoreCase("folens")){
                        mBtnDownloadAll.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_download_pause,0);
                    }else{
                        mBtnDownloadAll.setText(AppUtil.getStringResourceByName(R.string.COURSE_PAUSE_ALL_BUTTON_TEXT));
                        mBtnDownloadAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download_pause, 0, 0, 0);
                    }
                }else{
                    mIbDownloadAll.setImageResource(R.drawable.ic_download_pause);
                }
            }

        }

        @Override
        protected void onPostExecute(Boolean berr) {
            AppLogs.e("LL--->","download Post");

        }
    }


    /**
     * Applies one progress report, a map with "BookID" and "Progress" strings, to the cached
     * record, the database and the TOC tree. An unparseable progress returns before anything is
     * saved. A missing or "null" progress keeps the old value, but the record is still saved and
     * the rows are still refreshed.
     */
    public void   updateProductDownloadProgress(HashMap<String, String> progressMap) {
            final String bookID = progressMap.get("BookID");
            final BookData BD = getBookData(bookID);
            try {

                if (progressMap.get("Progress") != null&&!progressMap.get("Progress").equals("null")) {
                    BD.progress = Integer.parseInt(progressMap.get("Progress"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                // The cache put and the database write run on a separate thread, and the UI
                // updates below do not wait for them.
                new Thread() {
                    @Override
                    public void run() {
                        AppConstants.tocDataDictionary.put(BD.bookID,BD);

                        DBConstants.dbHelper.updateProduct(BD, false);
                    }
                }.start();
                AppLogs.e("progress jordan " + BD.progress);
                if(AppConstants.tocLevelDictionary.containsKey(bookID)) {
                    // Progress 100 is not written into the tree from here; the rows and the
                    // download-all control are refreshed either way.
                    if(BD.progress!=100) {
                        updateProgressInModel(AppConstants.tocLevelDictionary.get(bookID), BD.progress, AppConstants.stringNull, BD.forceUpdate, BD.newContentVersion);
                    }

                    courseTocAdapter.refreshPositionForArtifact(AppConstants.tocLevelDictionary.get(bookID),false);
                    courseTocAdapter.refreshPositionForMenuPage(AppConstants.tocLevelDictionary.get(bookID),false);
                    updateTextForDownloadButton();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Writes download state into each TOC entry named by a path string, on the UI thread. A value
     * joined with "-" lists several positions of one product, so "0#2-3#1" updates both. Each
     * "#"-separated part is a child index, so "3#1" is child 1 of top-level entry 3. Only the
     * entry's first asset changes. Progress 100 marks it downloaded, and -1 with a null path marks
     * it not downloaded.
     */
    public void updateProgressInModel(final String level, final int progress, final String localPath, final String forceUpdate, final String newContentVersion){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (level.contains("-")) {
                        String levelsSplitter[] = level.split("-");
                        for (int i = 0; i < levelsSplitter.length; i++) {
                            // Calls this method again for each part. Since this already runs on
                            // the UI thread, runOnUiThread executes each part immediately.
                            updateProgressInModel(levelsSplitter[i], progress, localPath, forceUpdate, newContentVersion);
                        }
                    } else {
                        String levelSplitter[] = level.split("#");
                        // Follows the path one index per level. An index outside a list throws,
                        // and the catch logs it.
                        CourseTocModel.CourseToc courseToc = courseTocs.get(Integer.parseInt(levelSplitter[0]));
                        for (int i = 1; i < levelSplitter.length; i++) {
                            courseToc = courseToc.getCourseTocList().get(Integer.parseInt(levelSplitter[i]));
                        }
                        courseToc.getAssetCourse().get(0).setProgress(progress);
                        courseToc.getAssetCourse().get(0).setLocalPath(localPath);
                        courseToc.getAssetCourse().get(0).setForceUpdate(forceUpdate);
                        courseToc.getAssetCourse().get(0).setNewContentVersion(newContentVersion);
                        AppLogs.e("Casey--->", forceUpdate+" newContentVersion "+newContentVersion);
                        if(progress==100){
                            courseToc.getAssetCourse().get(0).setDownloaded(true);
                        }
                        if(progress==-1&&localPath==null){
                            courseToc.getAssetCourse().get(0).setDownloaded(false);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Same path walk as updateProgressInModel, but on the caller's thread. It sets the first
     * asset's extracting flag, then stores the whole tree as Gson JSON under the course id. A "-"
     * joined path therefore stores the tree once per position.
     */
    public void updateExtractingInModel(final String level, final boolean isExtracting) {
        try {
            if (level.contains("-")) {
                String levelsSplitter[] = level.split("-");
                for (int i = 0; i < levelsSplitter.length; i++) {
                    updateExtractingInModel(levelsSplitter[i], isExtracting);
                }
            } else {
                String levelSplitter[] = level.split("#");
                CourseTocModel.CourseToc courseToc = courseTocs.get(Integer.parseInt(levelSplitter[0]));
                for (int i = 1; i < levelSplitter.length; i++) {
                    courseToc = courseToc.getCourseTocList().get(Integer.parseInt(levelSplitter[i]));
                }
                courseToc.getAssetCourse().get(0).setExtracting(isExtracting);
                String jsonInString = new Gson().toJson(courseTocs);
                DBConstants.dbHelper.insertCourse(getCourseDetailsPresenter.getCourseId(), jsonInString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same walk and store as updateExtractingInModel, but for the finalising flag.
     */
    public void updateFinalisingInModel(final String level, final boolean isFinalising){
        try {
            if (level.contains("-")) {
                String levelsSplitter[] = level.split("-");
                for (int i = 0; i < levelsSplitter.length; i++) {
                    updateFinalisingInModel(levelsSplitter[i], isFinalising);
                }
            } else {
                String levelSplitter[] = level.split("#");
                CourseTocModel.CourseToc courseToc = courseTocs.get(Integer.parseInt(levelSplitter[0]));
                for (int i = 1; i < levelSplitter.length; i++) {
                    courseToc = courseToc.getCourseTocList().get(Integer.parseInt(levelSplitter[i]));
                }
                courseToc.getAssetCourse().get(0).setFinalising(isFinalising);
                String jsonInString = new Gson().toJson(courseTocs);
                DBConstants.dbHelper.insertCourse(getCourseDetailsPresenter.getCourseId(), jsonInString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Recounts from the tree on the UI thread and gives the download-all control one of three
     * looks: pause while anything downloads, archive once the downloaded items reach the total,
     * and download otherwise. With zero downloadable items the control becomes invisible, and
     * nothing in this method makes it visible again.
     */
    public void updateTextForDownloadButton() {
       runOnUiThread(new Runnable() {
           @Override
           public void run() {
               try {
                   // The counters are reset before counting, so the totals reflect only the
                   // current tree.
                   courseTocAdapter.resetDownloadAndTotalItemInside();
                   DownloadsInsideModel model = courseTocAdapter.getDownloadedAndTotalItemsInside(courseTocs);
                   /* [START] Course Toc view related events*/
                   if (!getResources().getBoolean(R.bool.portrait_only)) {
                       if (model.isDownloading()) {
                           if(PersistenceManager.getLoginDetails("tenantName").equalsIgnoreCase("folens")){
                               mBtnDownloadAll.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_download_pause,0);
                           }else{
                               mBtnDownloadAll.setText(AppUtil.getStringResourceByName(R.string.COURSE_PAUSE_ALL_BUTTON_TEXT));
                               mBtnDownloadAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download_pause, 0, 0, 0);
                           }
                       } else if (model.getDownloadedCount() >= model.getTotalDownloadableItemCount()) {
                           if(PersistenceManager.getLoginDetails("tenantName").equalsIgnoreCase("folens")){
                               mBtnDownloadAll.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_download_archive,0);
                           }else{
                               mBtnDownloadAll.setText(AppUtil.getStringResourceByName(R.string.COURSE_ARCHIVE_ALL_BUTTON_TEXT));
                               mBtnDownloadAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download_archive,0,0,0);
                           }
                           if(model.getTotalDownloadableItemCount()==0){
                               mBtnDownloadAll.setVisibility(View.INVISIBLE);
                           }
                       } else {
                           if(PersistenceManager.getLoginDetails("tenantName").equalsIgnoreCase("folens")){
                               mBtnDownloadAll.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_download,0);
                           }else{
                               mBtnDownloadAll.setText(AppUtil.getStringResourceByName(R.string.COURSE_DOWNLOAD_ALL_BUTTON_TEXT));
                               mBtnDownloadAll.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download, 0, 0, 0);
                           }
                       }
                   } else {
                       AppLogs.e("model.getDownloadedCount() " + model.getDownloadedCount());
                       AppLogs.e("model.getTotalDownloadableItemCount() " + model.getTotalDownloadableItemCount());
                       if (model.isDownloading()) {
                           mIbDownloadAll.setImageResource(R.drawable.ic_download_pause);
                       } else if (model.getDownloadedCount() >= model.getTotalDownloadableItemCount()) {
                           mIbDownloadAll.setImageResource(R.drawable.ic_download_archive);
                           if(model.getTotalDownloadableItemCount()==0){
                               mIbDownloadAll.setVisibility(View.INVISIBLE);
                           }
                       } else {
                           mIbDownloadAll.setImageResource(R.drawable.ic_download);
                       }
                   }
                   /* [END] Course Toc view related events*/
               } catch (Exception e) {
                   e.printStackTrace();

               }

           }
       });
    }

    /**
     * Refreshes the rows at a product's TOC paths through the static adapter unless refreshLevel
     * is true; being static, it needs no activity instance.
     */
    public static void hideProductDownloadProgressBar(String bookID, boolean refreshLevel) {
            AppLogs.e("Jordan.ellis***",bookID);
            if(!refreshLevel) {
                courseTocAdapter.refreshPositionForArtifact(AppConstants.tocLevelDictionary.get(bookID),false);
                courseTocAdapter.refreshPositionForMenuPage(AppConstants.tocLevelDictionary.get(bookID),false);
            }
    }

    public static void   showProductDownloadProgressBar(String bookID) {

    }

    /**
     * Marks the product's TOC entries as finalising, stores the tree, and refreshes their rows and
     * the download-all control. Ids that are not in the TOC are ignored.
     */
    public void showProductDownloadProgressBarAndViewProduct(BookData bd) {
            if(AppConstants.tocLevelDictionary.containsKey(bd.bookID)) {
                updateFinalisingInModel(AppConstants.tocLevelDictionary.get(bd.bookID), true);
                courseTocAdapter.refreshPositionForArtifact(AppConstants.tocLevelDictionary.get(bd.bookID), false);
                courseTocAdapter.refreshPositionForMenuPage(AppConstants.tocLevelDictionary.get(bd.bookID), false);
                updateTextForDownloadButton();
            }
    }

    /**
     * Clears the finalising mark set by showProductDownloadProgressBarAndViewProduct, then stores
     * and refreshes in the same way.
     */
    public void   hideProductDownloadProgressBarAndViewProduct(BookData bd) {
            if(AppConstants.tocLevelDictionary.containsKey(bd.bookID)) {
                updateFinalisingInModel(AppConstants.tocLevelDictionary.get(bd.bookID), false);
                courseTocAdapter.refreshPositionForArtifact(AppConstants.tocLevelDictionary.get(bd.bookID), false);
                courseTocAdapter.refreshPositionForMenuPage(AppConstants.tocLevelDictionary.get(bd.bookID), false);
                updateTextForDownloadButton();
            }
    }


    @Override
    public void refreshAdapter() {

    }

    @Override
    public void showError(String message) {

    }

    /**
     * Walks the tree depth-first, assigns position paths and returns a newly created
     * DownloadsInsideModel. Each entry that is not MENU or PAGE gets its index appended to the
     * parent prefix: prefix "1#" and index 2 give "1#2". That path is appended to productIdList,
     * stored as the entry's index hash and added to tocLevelDictionary. MENU and PAGE entries pass
     * their own prefix to their children without being listed themselves.
     */
    public DownloadsInsideModel getDownloadedAndTotalItemsInside(List<CourseTocModel.CourseToc> courseTocs,String levelSplitterAllot) {
        DownloadsInsideModel downloadsInsideModel = new DownloadsInsideModel();
        for (int i = 0; i < courseTocs.size(); i++) {
            if(!(courseTocs.get(i).getType().equalsIgnoreCase("MENU") || courseTocs.get(i).getType().equalsIgnoreCase("PAGE"))) {
                // levelSplitter keeps a trailing "#" so it can serve as the prefix for the
                // children; the stored path drops that "#".
                String levelSplitter = levelSplitterAllot + i + "#";
                productIdList.add(levelSplitter.substring(0, levelSplitter.length() - 1));
                courseTocs.get(i).setIndexHash(levelSplitter.substring(0, levelSplitter.length() - 1));
                if (courseTocs.get(i).getAssetCourse().size() > 0) {
                    // MB_LIBRARY assets are keyed by their product id, other assets by their asset id
                    String productId = "";
                    if (courseTocs.get(i).getAssetCourse().get(0).getLibraryTypeEnum().equalsIgnoreCase("MB_LIBRARY")) {
                        if (courseTocs.get(i).getAssetCourse().get(0).getProductId() != 0) {
                            productId =  courseTocs.get(i).getAssetCourse().get(0).getProductId() + "";
                        }
                    } else {
                        productId = courseTocs.get(i).getAssetCourse().get(0).getId();
                    }

                    // The first sighting of an id stores its path. A later, different path for the
                    // same id is appended after "-", so "0#1" followed by "2#0" gives "0#1-2#0".
                    if (!AppConstants.tocLevelDictionary.containsKey(productId)) {
                        AppConstants.tocLevelDictionary.put(productId, levelSplitter.substring(0, levelSplitter.length() - 1));
                    } else {
                        String levelSplitAllot = AppConstants.tocLevelDictionary.get(productId);
                        if (!levelSplitAllot.equalsIgnoreCase(levelSplitter.substring(0, levelSplitter.length() - 1))) {
                            levelSplitAllot = levelSplitAllot + "-" + levelSplitter.substring(0, levelSplitter.length() - 1);
                        }
                        AppConstants.tocLevelDictionary.put(productId, levelSplitAllot);
                    }
                }else{
                    // Entries without assets are keyed by their own id, with the same "-" joining.
                    if(!AppConstants.tocLevelDictionary.containsKey(courseTocs.get(i).getId())) {
                        AppConstants.tocLevelDictionary.put(courseTocs.get(i).getId(), levelSplitter.substring(0, levelSplitter.length() - 1));
                    }else{
                        String levelSplitAllot = AppConstants.tocLevelDictionary.get(courseTocs.get(i).getId());
                        if(!levelSplitAllot.equalsIgnoreCase(levelSplitter.substring(0, levelSplitter.length() - 1))) {
                            levelSplitAllot = levelSplitAllot + "-" + levelSplitter.substring(0, levelSplitter.length() - 1);
                        }
                        AppConstants.tocLevelDictionary.put(courseTocs.get(i).getId(),levelSplitAllot);
                    }

                }
                AppLogs.e("name : " + courseTocs.get(i).getTitle() + ":: level : "+ levelSplitter.substring(0, levelSplitter.length() - 1));
                if (courseTocs.get(i).getCourseTocList().size() > 0) {
                    getDownloadedAndTotalItemsInside(courseTocs.get(i).getCourseTocList(), levelSplitter);
                }
            }else{
                // MENU and PAGE entries are reset to collapsed on every walk.
                courseTocs.get(i).setExpanded(false);
                String levelSplitter = levelSplitterAllot + i + "#";
                getDownloadedAndTotalItemsInside(courseTocs.get(i).getCourseTocList(), levelSplitter);
            }
            if (i == courseTocs.size()) {
                levelSplitterAllot = "";
            }
        }
        // Each nested call overwrites these with its sub-list. The outermost call assigns last, so
        // afterwards they hold the root list.
        this.courseTocs = courseTocs;
        courseTocModel.getData().getUserCourseRender().getCourse().setCourseTocList(courseTocs);
        return downloadsInsideModel;
    }

    /**
     * Opens the assignment screen for a course assessment. The ids are passed as strings,
     * isKeaCourse is set, and the slide animation follows movingDirection.
     */
    public void showAssessmentView(int assessmentId, int questionID, String title, String indexHash, String movingDirection) {
        Intent intent = new Intent(this, AssignmentActivity.class);
        intent.putExtra("assessmentID", "" + assessmentId);
        intent.putExtra("questionID", "" + questionID);
        intent.putExtra("title", "" + title);
        intent.putExtra("isKeaCourse",true);
        intent.putExtra("indexHash",indexHash);
        startActivity(intent,prodAccess.getBundleAnimation((Activity)context,movingDirection));
    }

    private void callFeedbackAssessmentV2WebService(FeedbackNotificationAssessmentRequest request) {
        WebManager.getService(87, this).getData(request);
    }

    private void callAssignAssessmentV2WebService(AssignAssessmentRequest request) {
        WebManager.getService(89, this).getData(request);
    }

    /**
     * Opens the TOC entry at a position path such as "2#0" according to its type. Link, web_link,
     * EXTERNAL_TOOL and Assessment entries are handled and return false. Other entries with assets
     * open an activity URL, a downloaded template or a product, or return true when not
     * downloaded. A locked entry also returns true, and moveNext and movePrev pass that on so the
     * lock dialog can continue with the download or lock flow. Entries without assets, and errors,
     * give false.
     */
    public boolean openProductFromPosition(Context context, String levelSplitter,String movingDirection,boolean canUpdateTime) {
        try {
            String[] levelSplit = levelSplitter.split("#");
            CourseTocModel.CourseToc courseToc = courseTocs.get(Integer.parseInt(levelSplit[0]));
            for (int i = 1; i < levelSplit.length; i++) {
                courseToc = courseToc.getCourseTocList().get(Integer.parseInt(levelSplit[i]));
            }
            // Students and individual learners get true without anything opening for an entry that
            // an admin has not assigned in a locked course.
            if(!courseToc.isArtifactAssignedByAdmin() && courseTocModel.getData().getUserCourseRender().isLocked() && (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner())){
                return true;
            }
            // Recorded only after the lock check, so a locked target does not replace the last
            // opened path.
            OpenedProductHash = levelSplitter;
            String productId = "";
            // MB_LIBRARY assets are keyed by their product id, other assets by their asset id
            if (courseToc.getAssetCourse() != null) {
                if (courseToc.getAssetCourse().size() > 0) {
                    if (courseToc.getAssetCourse().get(0).getLibraryTypeEnum().equalsIgnoreCase("MB_LIBRARY")) {
                        if (courseToc.getAssetCourse().get(0).getProductId() != 0) {
                            productId = "" + courseToc.getAssetCourse().get(0).getProductId();
                        }
                    } else {
                            productId = courseToc.getAssetCourse().get(0).getId();
                    }
                } else {
                    try {
                        productId = courseToc.getId();
                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                }
            } else {
                try {
                    productId = courseToc.getId();
                } catch (Exception E) {
                    E.printStackTrace();
                }
            }
            // Each branch can update the time spent, then sets the TinCan product id, artefact id
            // and type before opening; link and web_link differ only in the last openLink
            // argument.
            if (courseToc.getType().equalsIgnoreCase("link")) {
                if(canUpdateTime) {
                    prodAccess.updateTimeTakenOnProduct(true);
                }
                try {
                    TinCanConstants.tincan_mbId = productId;
                    TinCanConstants.tincan_artefactId = courseToc.getId();
                    TinCanConstants.tincan_artefactType = courseToc.getType();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                prodAccess.openLink(courseToc.getId(), courseToc.getProperties().getLinkURL(), courseToc.getTitle(), true,levelSplitter,movingDirection,false);
            } else if (courseToc.getType().equalsIgnoreCase("EXTERNAL_TOOL")) {
                if(canUpdateTime) {
                    prodAccess.updateTimeTakenOnProduct(true);
                }
                try {
                    TinCanConstants.tincan_mbId = productId;
                    TinCanConstants.tincan_artefactId = courseToc.getId();
                    TinCanConstants.tincan_artefactType = courseToc.getType();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // External tools need a connection. Offline, only an alert appears, and the method
                // still returns false.
                if(AppUtil.isInternetAvailableOnDevice()){
                    launchLTI(courseToc.getProperties().getMbExternalTool(),movingDirection);
                }else{
                    UIUtil.showAlertDialog(this, -1,
                            AppUtil.getStringResourceByName(R.string.app_name),
                            AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                            null,
                            null,
                            null,
                            null,
                            null,
                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                }

            }  else if (courseToc.getType().equalsIgnoreCase("web_link")) {
                if(canUpdateTime) {
                    prodAccess.updateTimeTakenOnProduct(true);
                }
                try {
                    TinCanConstants.tincan_mbId = productId;
                    TinCanConstants.tincan_artefactId = courseToc.getId();
                    TinCanConstants.tincan_artefactType = courseToc.getType();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                prodAccess.openLink(courseToc.getId(), courseToc.getProperties().getLinkURL(), courseToc.getTitle(), true,levelSplitter,movingDirection,true);
            } else if (courseToc.getType().equalsIgnoreCase("Assessment")) {
                if(canUpdateTime) {
                    prodAccess.updateTimeTakenOnProduct(true);
                }
                // With assessment V2, the entry is saved and a feedback request (service 87) is
                // sent. The assessment itself opens later, in
                // validateFeedbackNotificationAssessmentV2Response.
                if(TenantSettingsManager.getInstance().isAssessmentV2Visibility()){
                    assessmentToc = courseToc;
                    assessmentIndexHash = levelSplitter;
                    assessmentMovingDirection = movingDirection;
                    FeedbackNotificationAssessmentRequest request = new FeedbackNotificationAssessmentRequest();
                    request.getObject().setAssignmentId(courseToc.getProperties().getAssessment().getLearnerAssignmentId());
                    request.getObject().setTenant(PersistenceManager.getLoginDetails("tenantName"));
                    request.getObject().setUserGuid(MagicBoxApp.loginDetails.getGuid());
                    callFeedbackAssessmentV2WebService(request);
                }else{
                    prodAccess.openAssessmentLink(
                            courseToc.getProperties().getAssessment().getLearnerAssignmentId(),
                            courseToc.getProperties().getAssessment().getQuestionId(),
                            courseToc.getTitle(),
                            levelSplitter,
                            movingDirection);
                }

            } else {
                if (courseToc.getAssetCourse().size() > 0) {
                    // This is false only for an ACTIVITY asset with a non-empty link URL; such
                    // activities open online without a download.
                    boolean activityDownload = getActivityDownloadable(courseToc);
                    if (!activityDownload){
                        if (courseToc.getAssetCourse() != null) {
                            if (courseToc.getAssetCourse().size() > 0) {
                                if (courseToc.getAssetCourse().get(0).getLibraryTypeEnum().equalsIgnoreCase("MB_LIBRARY")) {
                                    if (courseToc.getAssetCourse().get(0).getProductId() != 0) {
                                        productId = "" + courseToc.getAssetCourse().get(0).getProductId();
                                    }
                                } else {
                                    productId = courseToc.getAssetCourse().get(0).getId();
                                }
                            } else {
                                try {
                                    productId = courseToc.getId();
                                } catch (Exception E) {
                                    E.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                productId = courseToc.getId();
                            } catch (Exception E) {
                                E.printStackTrace();
                            }
                        }
                        if(canUpdateTime) {
                            prodAccess.updateTimeTakenOnProduct(true);
                        }
                        TinCanConstants.tincan_mbId = productId;
                        TinCanConstants.tincan_artefactId = courseToc.getId();
                        TinCanConstants.tincan_artefactType = courseToc.getType();
                        // The activity URL gets the JWT, course id, URL-encoded course name, entry
                        // id and device=true as query parameters. A course named "Intro Unit" is
                        // sent as "Intro+Unit".
                        prodAccess.openActivityUrl(
                                courseToc.getAssetCourse().get(0).getProperties().getLinkURL()
                                        + "?jwt_token=" + PersistenceManager.getJWTToken()
                                        + "&lineItemId=" + bd.courseID
                                        + "&lineItemTitle=" + URLEncoder.encode(bd.bookName, "UTF-8")
                                        + "&resourceId=" + courseToc.getId()
                                        + "&device=true",
                                courseToc.getTitle(),
                                levelSplitter,
                                movingDirection);
                    }else {
                        // Content counts as downloaded when it has a local path and progress of at
                        // least 100. Anything else returns true so that the caller can offer the
                        // download.
                        if (((CourseTocModel.AssetCourse) courseToc.getAssetCourse().get(0)).getLocalPath() != null && ((CourseTocModel.AssetCourse) courseToc.getAssetCourse().get(0)).getProgress() >= 100) {
                           // Templates open from the extracted folder as a file URL ending in
                           // productId + "/index_template.html" under
                           // AppConstants.ProductLocation.
                           if(courseToc.getType().equalsIgnoreCase("TEMPLATE") ){
                               if (courseToc.getAssetCourse().get(0).getLibraryTypeEnum().equalsIgnoreCase("MB_LIBRARY")) {
                                   if (courseToc.getAssetCourse().get(0).getProductId() != 0) {
                                       productId = "" + courseToc.getAssetCourse().get(0).getProductId();
                                   }
                               } else {
                                   productId = courseToc.getAssetCourse().get(0).getId();
                               }
                               if (courseToc.getAssetCourse() != null) {
                                   if (courseToc.getAssetCourse().size() > 0) {
                                       if (courseToc.getAssetCourse().get(0).getLibraryTypeEnum().equalsIgnoreCase("MB_LIBRARY")) {
                                           if (courseToc.getAssetCourse().get(0).getProductId() != 0) {
                                               productId = "" + courseToc.getAssetCourse().get(0).getProductId();
                                           }
                                       } else {
                                           productId = courseToc.getAssetCourse().get(0).getId();
                                       }
                                   } else {
                                       try {
                                           productId = courseToc.getId();
                                       } catch (Exception E) {
                                           E.printStackTrace();
                                       }
                                   }
                               } else {
                                   try {
                                       productId = courseToc.getId();
                                   } catch (Exception E) {
                                       E.printStackTrace();
                                   }
                               }
                               if(canUpdateTime) {
                                   prodAccess.updateTimeTakenOnProduct(true);
                               }
                               TinCanConstants.tincan_mbId = productId;
                               TinCanConstants.tincan_artefactId = courseToc.getId();
                               TinCanConstants.tincan_artefactType = courseToc.getType();
                               prodAccess.openTemplate(
                                       courseToc.getId(),
                                       "file:///" + AppConstants.ProductLocation + productId + "/index_template.html",
                                       courseToc.getTitle(), levelSplitter,movingDirection);
                           }else {
                               BookData bookData;
                                boolean isProductDownloadable=false;
                               boolean isProductPrintable=false;
                               if (courseToc.getAssetCourse() != null) {
                                   if (courseToc.getAssetCourse().size() > 0) {
                                       if (courseToc.getAssetCourse().get(0).getLibraryTypeEnum().equalsIgnoreCase("MB_LIBRARY")) {
                                           if (courseToc.getAssetCourse().get(0).getProductId() != 0) {
                                               productId = "" + courseToc.getAssetCourse().get(0).getProductId();
                                               // MB_LIBRARY products take their downloadable and
                                               // printable flags from the asset. Other assets, and
                                               // entries without assets, take them from the course
                                               // render.
                                               isProductDownloadable=courseToc.getAssetCourse().get(0).isDownloadable();
                                               isProductPrintable=courseToc.getAssetCourse().get(0).isPrintable();
                                           }
                                       } else {
                                           productId = courseToc.getAssetCourse().get(0).getId();
                                           isProductDownloadable=courseTocModel.getData().getUserCourseRender().getIsDownloadable();
                                           isProductPrintable=courseTocModel.getData().getUserCourseRender().isPrintable();
                                       }
                                       bookData = getBookData(productId);
                                       // The flags are written onto the cached record, so later
                                       // readers of that record see them too.
                                       if (bookData != null) {
                                           bookData.isDownloadable = isProductDownloadable;
                                           bookData.isPrintable = isProductPrintable;
                                       }
                                   } else {
                                       try {
                                           productId = courseToc.getId();
                                           isProductDownloadable=courseTocModel.getData().getUserCourseRender().getIsDownloadable();
                                           isProductPrintable=courseTocModel.getData().getUserCourseRender().isPrintable();
                                       } catch (Exception E) {
                                           E.printStackTrace();
                                       }
                                       bookData = getBookData(courseToc.getId());
                                       if (bookData != null) {
                                           bookData.isDownloadable = isProductDownloadable;
                                           bookData.isPrintable = isProductPrintable;
                                       }
                                   }
                               } else {
                                   try {
                                       productId = courseToc.getId();
                                       isProductDownloadable=courseTocModel.getData().getUserCourseRender().getIsDownloadable();
                                       isProductPrintable=courseTocModel.getData().getUserCourseRender().isPrintable();
                                   } catch (Exception E) {
                                       E.printStackTrace();
                                   }
                                   bookData = getBookData(courseToc.getId());
                                   if (bookData != null) {
                                       bookData.isDownloadable = isProductDownloadable;
                                       bookData.isPrintable = isProductPrintable;
                                   }
                               }
                               if (bookData != null) {
                                   AppLogs.e("casey received bd "+ bookData.bookType);
                                   if(canUpdateTime) {
                                       try {
                                           prodAccess.updateTimeTakenOnProduct(true);
                                       } catch (Exception e) {
                                           e.printStackTrace();
                                       }
                                   }
                                   try {
                                       TinCanConstants.tincan_mbId = productId;
                                       TinCanConstants.tincan_artefactId = courseToc.getId();
                                       Log.e("courseId",TinCanConstants.tincan_artefactId);
                                       Log.e("courseId",TinCanConstants.tincan_courseId);
                                       TinCanConstants.tincan_artefactType = bookData.bookType;
                                   } catch (Exception e) {
                                       e.printStackTrace();
                                   }
                                   // The result of checkForUpdate is returned unchanged as the
                                   // result of the open.
                                   boolean canShowLockOrDownload = prodAccess.checkForUpdate(context, bookData, true,levelSplitter,movingDirection);
                                   return canShowLockOrDownload;
                               }
                           }

                        }else{
                            return true;
                        }
                    }

                }
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
       return false;
    }


    /**
     * Starts a TinCan attempt on the UI thread, then opens URL_LTI_1_3 in ProductExternalActivity,
     * formatted with the login token, the tool id and the tool version. Request code 102 makes
     * onActivityResult end the attempt when that screen returns.
     */
    @Override
    public void launchLTI(CourseTocModel.MbExternalTool mbExternalTool,String movingDirection) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeReaderTinCanHandler.initializeAttempt();
            }
        });
        String external_url = "";
        external_url = String.format( MagicBoxApp.getAppInstance().getWebConstantInstance().URL_LTI_1_3, PersistenceManager.getLoginDetails("token"), mbExternalTool.getId(), mbExternalTool.getVersion());
        Intent intent = new Intent(this, ProductExternalActivity.class);
        intent.putExtra("path", external_url);
        intent.putExtra("movingDirection",movingDirection);
        intent.putExtra("isKeaCourse",true);
        intent.putExtra("type", "EXTERNAL_TOOL");
        startActivityForResult(intent,102,getBundleAnimation(CourseTocActivity.this,movingDirection));
    }

    /**
     * MOVING_FORWARD uses slideinleft and slideoutright, and MOVING_BACKWARD uses the mirror pair.
     * Any other value gives null, as does a null direction through the catch, and startActivity
     * then uses the default transition.
     */
    public Bundle getBundleAnimation(Activity activity, String movingDirection){
        Bundle bndlanimation = null;
        try {
            if(movingDirection.equalsIgnoreCase(AppConstants.MOVING_FORWARD)) {
                bndlanimation = ActivityOptions.makeCustomAnimation(activity, R.anim.slideinleft, R.anim.slideoutright).toBundle();
            }else if(movingDirection.equalsIgnoreCase(AppConstants.MOVING_BACKWARD)){
                bndlanimation = ActivityOptions.makeCustomAnimation(activity, R.anim.slideinright, R.anim.slideoutleft).toBundle();
            }

            return bndlanimation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

   /**
    * Code 101 updates the time spent on the product, and 102, set by launchLTI, ends the TinCan
    * attempt.
    */
   @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            prodAccess.updateTimeTakenOnProduct(true);
        } else if(requestCode == 102){
            nativeReaderTinCanHandler.terminateAttempt();
        }
       AppLogs.e("called TOCActivity onActivityResult");
    }

    /**
     * Leaving is blocked with a toast while the presenter is still inserting artifacts. Otherwise
     * the insert, delete, download and pause work is cancelled and the current model is saved to
     * the database on another thread. Then the screen closes, the library list refreshes, and the
     * TinCan course and artefact ids are cleared. If anything throws, the catch falls through to a
     * plain super.onBackPressed().
     */
    @Override
    public void onBackPressed(){
        try {
            if (getCourseDetailsPresenter.isInsertionOperationGoingOn()) {
                    Toast.makeText(this, AppUtil.getStringResourceByName(R.string.DATA_GETTING_PROCESSED_TEXT), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    getCourseDetailsPresenter.cancelInsertArtifactIntoProductsTable();
                    cancelDeleteTask();
                    cancelDownloadAllTask();
                    cancelPauseTask();
                    // Serialised before the thread starts, so the saved JSON is a snapshot of the
                    // model at this point.
                    String jsonInString = new Gson().toJson(courseTocModel);
                    new Thread() {
                        @Override
                        public void run() {
                            DBConstants.dbHelper.insertCourse(getCourseDetailsPresenter.getCourseId(), jsonInString);
                        }
                    }.start();
                    super.onBackPressed();
                    LibraryFragment.fragment.refreshAdapter();
                    TinCanConstants.tincan_courseId = "";
                    TinCanConstants.tincan_artefactId = "";
                    return;
                }
         }
        catch (Exception e){
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityOpen = false;
        // shutdown lets an archive that is already queued finish, but refuses new ones.
        archiveSelectedBooksExecutorService.shutdown();

    }

    /**
     * Finds levelSplitter in productIdList and opens the entry after it, moving forward, returning
     * that open's result. It returns false when the path is null, not listed, or the last one.
     */
    public boolean moveNext(String levelSplitter, Context context){
        if(levelSplitter!=null){
           try{
               for(int i=0;i<productIdList.size();i++) {
                   if (productIdList.get(i).equalsIgnoreCase(levelSplitter)) {
                       try {
                           if (i < productIdList.size() - 1) {
                               return openProductFromPosition(context, productIdList.get(i + 1), AppConstants.MOVING_FORWARD,true);
                           }
                       }catch (Exception ee){
                           ee.printStackTrace();
                       }
                       break;
                   }
               }
           }catch (Exception e){
               e.printStackTrace();
           }
       }
        return false;
    }

    /**
     * Mirror of moveNext: opens the entry before levelSplitter, moving backward. It returns false
     * for a null path, an unlisted path or the first one.
     */
    public boolean movePrev(String levelSplitter, Context context){
        if(levelSplitter!=null){
            try{
                for(int i=0;i<productIdList.size();i++) {
                    if (productIdList.get(i).equalsIgnoreCase(levelSplitter)) {
                        if (i != 0) {
                            try {
                                return openProductFromPosition(context, productIdList.get(i - 1), AppConstants.MOVING_BACKWARD,true);
                            }catch (Exception ee){
                                ee.printStackTrace();
                            }
                        }
                        break;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Read-through cache: returns the record from tocDataDictionary, or else loads it from the
     * database and caches whatever comes back. Records are shared, so changes made to a returned
     * record are seen by later callers.
     */
    private BookData getBookData(String productId) {
        BookData bookData;
        if (AppConstants.tocDataDictionary.containsKey(productId)) {
            // load bookdata from saved object
            bookData = AppConstants.tocDataDictionary.get(productId);
        } else {
            bookData = DBConstants.dbHelper.getBookData(productId);
            // put data in bookdata dictionary
            AppConstants.tocDataDictionary.put(productId, bookData);
        }
        return bookData;
    }

    /**
     * Cancels the download-all task only while it is running; a finished or pending task is left
     * alone.
     */
    public void cancelDownloadAllTask(){
        try {
            if ( (startDownloadsInsideAsyncTask !=null) && (startDownloadsInsideAsyncTask.getStatus() == CoroutineAsyncTask.Status.RUNNING)) {
                startDownloadsInsideAsyncTask.cancel(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void cancelPauseTask(){
        try {
            if ( (pauseAllItemsInsideAsyncTask !=null) && (pauseAllItemsInsideAsyncTask.getStatus() == CoroutineAsyncTask.Status.RUNNING)) {
                pauseAllItemsInsideAsyncTask.cancel(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void cancelDeleteTask(){
        try {
            if ( ( deleteAllItemsInsideAsyncTask !=null) && (deleteAllItemsInsideAsyncTask.getStatus() == CoroutineAsyncTask.Status.RUNNING)) {
                deleteAllItemsInsideAsyncTask.cancel(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Picks the neighbour of levelSplitter in productIdList, after it when downloadNext is true
     * and before it otherwise, and offers that entry. A neighbour that an admin has not assigned
     * in a locked course gets the lock dialog. An unlocked neighbour whose first asset is below
     * 100% gets the download dialog, in its progress view when the product is already in
     * productDownloads. With no neighbour, or a downloaded one, nothing happens.
     */
    public void downloadNextOrPreviousContent(final String levelSplitter, final Context context,boolean downloadNext){
        try {
            String nextOrPreviousProductID = "";
            for(int i=0;i<productIdList.size();i++) {
                if (productIdList.get(i).equalsIgnoreCase(levelSplitter)) {
                    try {
                        if (downloadNext) {
                            if (i < productIdList.size() - 1) {
                                nextOrPreviousProductID = productIdList.get(i + 1);
                            } else {
                                nextOrPreviousProductID = "";
                            }
                        } else {
                            if (i != 0) {
                                nextOrPreviousProductID = productIdList.get(i - 1);
                            } else {
                                nextOrPreviousProductID = "";
                            }
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                    break;
                }
            }
            if (!nextOrPreviousProductID.equalsIgnoreCase("")) {
                String levelSplitter2 = nextOrPreviousProductID;
                String[] levelSplit2 = levelSplitter2.split("#");
                CourseTocModel.CourseToc courseToc = courseTocs.get(Integer.parseInt(levelSplit2[0]));
                for (int i = 1; i < levelSplit2.length; i++) {
                    courseToc = courseToc.getCourseTocList().get(Integer.parseInt(levelSplit2[i]));
                }
                if(!courseToc.isArtifactAssignedByAdmin() && courseTocModel.getData().getUserCourseRender().isLocked()){ //Checking if content is locked in course
                    showContentlockDialogInCourseTOC(context,courseToc,downloadNext,nextOrPreviousProductID);
                }else {
                    if (courseToc.getAssetCourse().get(0).getProgress() < 100) {
                        BookData bd = null;
                        if (courseToc.getAssetCourse().get(0).getLibraryTypeEnum().equalsIgnoreCase("MB_LIBRARY")) {
                            if (courseToc.getAssetCourse().get(0).getProductId() != 0) {
                                bd = getBookData("" + courseToc.getAssetCourse().get(0).getProductId());
                            }
                        } else {
                            bd = getBookData(courseToc.getAssetCourse().get(0).getId());
                        }
                        if (bd != null) {
                            if (AppConstants.productDownloads.contains(bd.bookID)) {
                                showDownloadNextDialogInCourseTOC(context, bd, courseToc, true,downloadNext);
                            } else {
                                showDownloadNextDialogInCourseTOC(context, bd, courseToc, false,downloadNext);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-height dialog at 80% of the screen width, for example 864 px on a 1080 px wide
     * screen, that offers a download or shows its progress. A Timer polls the entry's first asset
     * every second, starting at once. When progress reaches 100 and extraction has begun, polling
     * stops. Two seconds later the entry opens in the same direction, the calling activity
     * finishes and the dialog closes.
     */
    public void showDownloadNextDialogInCourseTOC(final Context ProductActivityContext, final BookData bd, final CourseTocModel.CourseToc courseToc, boolean isDownloadingContent, final boolean isNext){
        LockDialog = new Dialog(ProductActivityContext);
        LockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LockDialog.setCancelable(false);
        LockDialog.setContentView(R.layout.dialog_download_next_content_in_course_toc);
        LockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LockDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        TextView title = LockDialog.findViewById(R.id.title);
        title.setText(AppUtil.getStringResourceByName(R.string.ALERT_DIALOGS_DOWNLOAD_CONTENT));
        TextView downloading_content = LockDialog.findViewById(R.id.downloading_content);
        downloading_content.setText(AppUtil.getStringResourceByName(R.string.COURSE_CONTENT_DOWNLOADING_TEXT));
        Button btnDownload =LockDialog.findViewById(R.id.btn_download);
        btnDownload.setText(AppUtil.getStringResourceByName(R.string.DOWNLOAD));
        Button btnCancel =LockDialog.findViewById(R.id.btn_cancel);
        btnCancel.setText(AppUtil.getStringResourceByName(R.string.CANCEL_NOTE_BUTTON_TEXT));
        TextView content = LockDialog.findViewById(R.id.content);
        if(isNext){
            content.setText(AppUtil.getStringResourceByName(R.string.ALERT_COURSE_CONTENT_DOWNLOAD_NEXT_MSG));
        }else{
            content.setText(AppUtil.getStringResourceByName(R.string.ALERT_COURSE_CONTENT_DOWNLOAD_PREVIOUS_MSG));
        }
        final Group downloadGroup = LockDialog.findViewById(R.id.download_group);
        final Group downloadingGroup = LockDialog.findViewById(R.id.downloading_group);
        ImageView cross = LockDialog.findViewById(R.id.cross);
        final ProgressBar mProgressBar = LockDialog.findViewById(R.id.downloading_progress_bar);
        final TextView mTvDownloadPercentage = LockDialog.findViewById(R.id.downloading_percentage);
        int width = (int) (ProductActivityContext.getResources().getDisplayMetrics().widthPixels * 0.80);
        int height = ProductActivityContext.getResources().getDisplayMetrics().heightPixels;
        final Timer timer = new Timer();
        // Any dismissal cancels the timer, including dismissals from Cancel, the cross or the
        // opening step.
        LockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                timer.cancel();
            }
        });
        if(isDownloadingContent) {
            downloadGroup.setVisibility(View.GONE);
            downloadingGroup.setVisibility(View.VISIBLE);
            // TimerTask runs on the timer's own thread, so the view updates are posted to the
            // activity's UI thread.
            timer.scheduleAtFixedRate(new TimerTask() {
                public void run() {

                    ((BaseActivity)CourseTocActivity.context).runOnUiThread(new Runnable() {
                        public void run() {
                            AppLogs.e("pp-->", courseToc.getAssetCourse().get(0).getProgress() + "%");
                            mTvDownloadPercentage.setText(courseToc.getAssetCourse().get(0).getProgress()+ "%");
                            mProgressBar.setProgress(courseToc.getAssetCourse().get(0).getProgress());
                            // Waits for both progress 100 and the extracting flag set through
                            // updateExtractingInModel, not only for the download to finish.
                            if(courseToc.getAssetCourse().get(0).getProgress()>=100) {
                                if(courseToc.getAssetCourse().get(0).isExtracting()){
                                    timer.cancel();
                                    AppLogs.e("pp-->",courseToc.getIndexHash());
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (isNext) {
                                                    openProductFromPosition(ProductActivityContext, courseToc.getIndexHash(),AppConstants.MOVING_FORWARD,true);
                                                } else {
                                                    openProductFromPosition(ProductActivityContext, courseToc.getIndexHash(),AppConstants.MOVING_BACKWARD,true);
                                                }
                                                ((BaseActivity) ProductActivityContext).finish();
                                                LockDialog.dismiss();
                                            }catch (Exception e){
                                                e.printStackTrace();
                                                ((BaseActivity) ProductActivityContext).finish();
                                                LockDialog.dismiss();
                                            }
                                        }
                                    }, 2000);
                                }
                            }
                        }
                    });
                }
            }, 0,1000);
        }else{
            downloadGroup.setVisibility(View.VISIBLE);
            downloadingGroup.setVisibility(View.GONE);
        }
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isInternetAvailableOnDevice()) {
                    // Starts this product's download through the adapter, then switches to the
                    // progress view and polls as above.
                    courseTocAdapter.downloadArtifact(bd,courseToc.getIndexHash(), AppUtil.printAllCharacters(courseToc.getDisplayTitle()));
                    downloadGroup.setVisibility(View.GONE);
                    downloadingGroup.setVisibility(View.VISIBLE);
                    timer.scheduleAtFixedRate(new TimerTask() {
                        public void run() {

                            ((BaseActivity)CourseTocActivity.context).runOnUiThread(new Runnable() {
                                public void run() {
                                    AppLogs.e("pp-->", String.valueOf(courseToc.getAssetCourse().get(0).getProgress()));
                                    mTvDownloadPercentage.setText(courseToc.getAssetCourse().get(0).getProgress()+ "%");
                                    mProgressBar.setProgress(courseToc.getAssetCourse().get(0).getProgress());
                                    if(courseToc.getAssetCourse().get(0).getProgress()>=100) {
                                        if(courseToc.getAssetCourse().get(0).isExtracting()){
                                            timer.cancel();
                                            AppLogs.e("pp-->",courseToc.getIndexHash());
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        if (isNext) {
                                                            openProductFromPosition(ProductActivityContext, courseToc.getIndexHash(),AppConstants.MOVING_FORWARD,true);
                                                        } else {
                                                            openProductFromPosition(ProductActivityContext, courseToc.getIndexHash(),AppConstants.MOVING_BACKWARD,true);
                                                        }
                                                        timer.cancel();
                                                        ((BaseActivity) ProductActivityContext).finish();
                                                        LockDialog.dismiss();
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                        ((BaseActivity) ProductActivityContext).finish();
                                                        LockDialog.dismiss();
                                                    }
                                                }
                                            }, 2000);
                                        }
                                    }
                                }
                            });
                        }
                    }, 0,1000);
                } else {
                    // Offline, the dialog closes first and the alert follows 300 ms later on the
                    // main looper.
                    LockDialog.dismiss();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UIUtil.showAlertDialog(ProductActivityContext, -1,
                                    AppUtil.getStringResourceByName(R.string.app_name),
                                    AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                        }
                    }, 300);

                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               timer.cancel();
               LockDialog.dismiss();
           }
       });
        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer.cancel();
                LockDialog.dismiss();
            }
        });
        LockDialog.getWindow().setLayout(width, height);
        LockDialog.show();
    }

    /*
    Display Content LockDialog To Show that the content is locked in course.
     */
    public void showContentlockDialogInCourseTOC(final Context ProductActivityContext, final CourseTocModel.CourseToc courseToc, final boolean isNext, final String CurrentIndexHash) {
        // Tells the user that a neighbouring entry is locked and offers to move further in the
        // same direction. Next and Previous dismiss the dialog and do nothing when the entry
        // beyond the locked one is the last one opened. Otherwise they try to open that entry.
        // When the open returns false, the calling activity finishes after 500 ms; when it returns
        // true, the download or lock flow starts for that entry.
        LockDialog = new Dialog(ProductActivityContext);
        LockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LockDialog.setCancelable(false);
        LockDialog.setContentView(R.layout.dialog_lock_content_inside_toc);
        LockDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LockDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        Button btnNext = LockDialog.findViewById(R.id.btn_next);
        Button btnPrev = LockDialog.findViewById(R.id.btn_previous);

        TextView content = LockDialog.findViewById(R.id.content);
        ImageView cross = LockDialog.findViewById(R.id.cross);

        if(CurrentIndexHash!=null){
            try{
                // getProductIdList returns the live list. indexOf gives -1 for an unknown path,
                // and then neither button is hidden.
                int indexOfCurrentProduct = getProductIdList().indexOf(CurrentIndexHash);
                if(indexOfCurrentProduct==0){
                    btnPrev.setVisibility(View.INVISIBLE);
                }
                if(indexOfCurrentProduct==getProductIdList().size()-1){
                    btnNext.setVisibility(View.INVISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if(isNext){
            // In the locked-content template, "***" is replaced by the Next or Previous label and
            // "###" by the entry title.
            content.setText(AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_LOCKED_TEXT).replace("***",AppUtil.getStringResourceByName(R.string.NEXT_BTN_TEXT)).replace("###", AppUtil.printAllCharacters(courseToc.getDisplayTitle())));
        }else{
            content.setText(AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_LOCKED_TEXT).replace("***",AppUtil.getStringResourceByName(R.string.PREVIOUS_BTN_TEXT)).replace("###", AppUtil.printAllCharacters(courseToc.getDisplayTitle())));
        }

        btnNext .setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
              try {
                  LockDialog.dismiss();
                  boolean fromNextProduct = false;
                  try{
                      for(int i=0;i<productIdList.size();i++) {
                          if (productIdList.get(i).equalsIgnoreCase(CurrentIndexHash)) {
                              // For the last path, i + 1 is past the end and throws. The catch
                              // leaves fromNextProduct false.
                              if (productIdList.get(i + 1).equalsIgnoreCase(OpenedProductHash)) {
                                  fromNextProduct = true;
                                  break;
                              }
                          }
                      }
                  }catch (Exception e){
                      e.printStackTrace();
                  }
                  if(!fromNextProduct) {
                      if (!CurrentIndexHash.equalsIgnoreCase("")) {
                          // A true result means the entry beyond the locked one was not opened
                          // directly, so it is offered through the download or lock flow instead.
                          if (moveNext(CurrentIndexHash, ProductActivityContext)) {
                              downloadNextOrPreviousContent(CurrentIndexHash, ProductActivityContext, true);
                          } else {
                              new Handler().postDelayed(new Runnable() {
                                  @Override
                                  public void run() {
                                      ((Activity) ProductActivityContext).finish();
                                  }
                              }, 500);
                          }
                      }
                  }
              }catch (Exception e){
                  e.printStackTrace();
              }
          }
      });
        btnPrev .setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            try {
                    LockDialog.dismiss();
                    boolean fromPrevProduct= false;
                    try{
                        for(int i=0;i<productIdList.size();i++) {
                            if (productIdList.get(i).equalsIgnoreCase(CurrentIndexHash)) {
                                // For the first path, i - 1 is -1 and throws. The catch leaves
                                // fromPrevProduct false.
                                if (productIdList.get(i - 1).equalsIgnoreCase(OpenedProductHash)) {
                                    fromPrevProduct = true;
                                    break;
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(!fromPrevProduct) {
                        if (!CurrentIndexHash.equalsIgnoreCase("")) {
                            if (movePrev(CurrentIndexHash, ProductActivityContext)) {
                                downloadNextOrPreviousContent(CurrentIndexHash, ProductActivityContext, false);
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((Activity) ProductActivityContext).finish();
                                    }
                                }, 500);
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        cross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LockDialog.dismiss();
                }
        });
        int width = (int) (ProductActivityContext.getResources().getDisplayMetrics().widthPixels * 0.80);
        int height = ProductActivityContext.getResources().getDisplayMetrics().heightPixels;
        LockDialog.getWindow().setLayout(width, height);
        LockDialog.show();
    }

    /**
     * Dismisses LockDialog and returns true when it is showing; otherwise returns false.
     */
    public boolean isShowingDownloadDialog(){
        if(LockDialog!=null && LockDialog.isShowing()){
            LockDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Returns the live list, not a copy, so callers see later additions.
     */
    public ArrayList<String> getProductIdList(){
        try{
            AppLogs.e("productIdList.size(): " + String.valueOf(productIdList.size()));
            return productIdList;
        }catch (Exception e){
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Returns false only when the first asset is an ACTIVITY with properties and a non-empty link
     * URL. No assets, no properties or any other type give true.
     */
    private boolean getActivityDownloadable(CourseTocModel.CourseToc course) {
        if (course.getAssetCourse().isEmpty())
            return true;
        else if (course.getAssetCourse().get(0).getAssetType().equals("ACTIVITY")) {
            if(course.getAssetCourse().get(0).getProperties()!=null) {
               return course.getAssetCourse().get(0).getProperties().getLinkURL().isEmpty();
            }else{
                /*Default*/
                return true;
            }
        }
        else
            return true;
    }

    /**
     * Record-based counterpart: false only for an ACTIVITY product whose zip download path ends in
     * .html or .xhtml. An empty productType, or anything else, gives true.
     */
    private boolean getActivityDownloadable(BookData bookData){
        if (bookData.productType.isEmpty())
            return true;
        else if (
                    (bookData.productType.equals("ACTIVITY"))
                            && (bookData.zipDownloadPath.endsWith(".html") || bookData.zipDownloadPath.endsWith(".xhtml"))
                ){
            return false;
        }

        else{
            return true;
        }
    }


}
