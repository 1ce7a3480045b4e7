package com.telraria.magicbox.library.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.LoginDetailsManager;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.authentication.model.LibraryOptimizationResponse;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.CoroutineAsyncTask;
import com.telraria.magicbox.common.util.ImageCache;
import com.telraria.magicbox.common.util.LoaderAnimation;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.home.interfaces.RedeemCodeInterface;
import com.telraria.magicbox.home.presenter.HomePresenter;
import com.telraria.magicbox.home.presenter.SyncPresenter;
import com.telraria.magicbox.library.activities.ProductDescriptionActivity;
import com.telraria.magicbox.library.adapters.kt.LibraryRecyclerViewAdapter;
import com.telraria.magicbox.library.contract.LibraryContract;
import com.telraria.magicbox.library.filters.activities.kt.FilterListActivity;
import com.telraria.magicbox.library.model.kt.ProductThumbnailDownloadRequest;
import com.telraria.magicbox.library.presenter.kt.LibraryPresenter;
import com.telraria.magicbox.library.sort.kt.SortingUtils;
import com.telraria.magicbox.library.utils.kt.GridAutofitLayoutManager;
import com.telraria.magicbox.library.utils.kt.LibraryRecyclerViewHolders;
import com.telraria.magicbox.notification.model.kt.NotificationResponse;
import com.telraria.magicbox.products.downloader.ImageDownloadThread;
import com.telraria.magicbox.products.managers.ProductManager;
import com.telraria.magicbox.reader.database.AudioAnnotationsDBHandler;
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler;
import com.telraria.magicbox.tincan.kt.FavoriteTimeTask;
import com.squareup.picasso.Picasso;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the LibraryContract.View that LibraryPresenter and ProductManager call back into, and
 * as a WebServiceListener whose callbacks act only for request code 62. It is also the click
 * listener for the sort, filter, redeem, join-class and dynamic tab buttons.
 */
public class LibraryFragment extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener, LibraryContract.View, WebServiceListener {

    /**
     * Set by newInstance and again by init. resetAndFetchAgain and resetAndFetchOnLogin read
     * fragment.getActivity(), so this must point at an attached instance before either reset runs.
     */
    public static LibraryFragment fragment;
    /**
     * Static so that other screens and the download callbacks can reach the grid. init assigns it
     * again each time a view is inflated, so it always refers to the newest view.
     */
    public static RecyclerView recyclerView;
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Created in init and also published as AppConstants.libraryRecyclerViewAdapter; display
     * creates a fresh one only if this is still null.
     */
    public LibraryRecyclerViewAdapter rcAdapter;

    private AppUtil launchpadUtils;
    private LibraryPresenter libraryPresenter;
    /**
     * Built in onCreateView with this fragment as its view. archiveRefreshHandler and
     * onActivityResult call into it, so they depend on onCreateView having run first.
     */
    public static ProductManager prodAccess;
    private ReadOfflineDatabaseHandler mreadOfflineDBHandler;
    private View view;
    private View separator;

    /**
     * The sort and filter radio buttons are looked up in init. onClick, resetAndFetchAgain and
     * onActivityResult recolor them to mark the active choice, and refreshUIElements shows or
     * hides each one from tenant settings.
     */
    public static RadioButton mAuthorButton;
    public static RadioButton mTitleButton;
    public static RadioButton mThemeButton;
    public static RadioButton mRecentButton;
    public static RadioButton mFilterButton;
    public static RadioButton mFavButton;
    public static Button mCustomFilter;

    private int mColumnCount = 1;
    /**
     * This default is replaced in init by dpToPx(180), the card width passed to
     * GridAutofitLayoutManager.
     */
    private int mColumnWidth = 400;
    private int mColumnHeight = 600;

    private TextView noContentavailableTextview;
    public static RelativeLayout relativeLayout_noData;
    /**
     * Static time of the last accepted click, in elapsedRealtime milliseconds. onClick ignores any
     * click less than 1000 ms after it, and only an accepted click moves it forward.
     */
    public static long mLastClickTime = 0;
    /**
     * Created lazily by showProgress and then reused, so every later show and hide acts on one
     * loader instance.
     */
    private LoaderAnimation dialog = null;
    public FrameLayout mRegularBar;
    public FrameLayout mCustomBar;

    /**
     * Built by dynamicTopBarElements as parallel arrays: index i holds the tab button and its
     * selection indicator for the label topBarTexts.get(i).
     */
    public Button[] dynamicTopBarButtons;
    public TextView[] dynamicTopBarTextViews;
    public LinearLayout dynamicBottomButtonsLinearLayout;
    /**
     * Current sub-tab: "All", "assigned" or "favourite". It is static, so it survives view
     * recreation, and both dataAsSubTab and the tab branches of onClick read it to decide which
     * ids to show.
     */
    public static String subTab = "All";
    public static ArrayList<String> idsinDBFetch = new ArrayList<>();
    private RelativeLayout bottomBar;
    public ArrayList<String> topBarTexts = new ArrayList<>();
    /**
     * Index of the tab whose indicator is shown: onClick sets 0 for My Books, 1 for My Assigned
     * Books and 2 for My Favorites. dynamicTopBarElements uses it as an index into the rebuilt
     * arrays.
     */
    public int top_bar_selected = 0;

/**************** Library Optimization Code Start **********************/

    public int previousTotal = 0;
    public int lastVisibleItem, firstVisibleItem;
    public int visibleThreshold = 5;
    public int next = 0;
    /**
     * Item count of the grid layout manager, refreshed by the scroll listener whenever it reaches
     * the bottom.
     */
    public int totalLoadedItemCount;
    /**
     * Upper bound used by loadMore to stop paging. It starts at the number of persisted assigned
     * ids, and parseLibraryOptimizationResponse replaces it with the server's totalRecord when the
     * request was a search or filter query.
     */
    public int totalDataToBeLoaded = 0;
    /**
     * offset starts at 50 and grows by limit on each loadMore; exploreRequestToJson sends offset /
     * limit as the page number. For example, the first request sends page 1 (50 / 50), and after
     * one loadMore offset is 100, which sends page 2.
     */
    public int offset = 50;
    public int limit = 50;
    public GridAutofitLayoutManager gridLayoutManager;
    public static ToggleButton mClass;
    public static ToggleButton mTeacher;
    public static TextView getAllBooksCountTextView;
    public static TextView getAllBooksButton;
    /**
     * Set to true when the user confirms the get-all-books dialog, just before the full catalogue
     * request is made through HomeActivity's presenter.
     */
    public static boolean isGetAllBooks = false;
    /**
     * Progress strip shown under the grid while the next page is requested. loadMore shows it;
     * hideProgress, the offline branch of sendRequest and the empty-result branch of
     * parseLibraryOptimizationResponse hide it.
     */
    private RelativeLayout relativeLayout_loadMore;
    /**
     * Set by the scroll listener when the last item is visible and more assigned ids exist than
     * are shown. It makes the listener call loadMore, and loadMore updates it again.
     */
    private boolean isLoading = false;
    public static LinearLayout layoutGetAllBooks;
    public static LinearLayout mResourcesTabs;
    // Dynamic Filter Addition
    private boolean flag = false;
    /**
     * Books from the page being parsed whose download path starts with "http", plus external
     * resources and kea_course products, keyed by id. It is cleared at the start of each parse,
     * and checkProductExpiryDate reads server time from it.
     */
    private Map<String, BookData> tempBookData = new HashMap<>();
    /**
     * Ids of every product in the last parsed page, assessments included.
     * resetTotalIdsAssignedTemp stores it as the temporary assigned id list.
     */
    private List<String> idsSent = new ArrayList<>();
    /**
     * Offline loading walks dbQuery one chunk at a time: index is the chunk now loading and
     * totalIndex is the number of chunks.
     */
    private int index = 0;
    private int totalIndex = 0;
    /**
     * Assigned ids read from PersistenceManager at construction and at each reset.
     * fetchForNotifications intersects notification ids with it, and the default query takes its
     * size as the paging total.
     */
    private List<String> totalIdsAssigned;
    private int notificationSize = 0;
    /**
     * Chunks of book ids from AppUtil.getAllBooksOptimized; each chunk is read from the database
     * by one SqliteOptimizationThread.
     */
    List<List<String>> dbQuery = new ArrayList<>();
    /**
     * Set by exploreRequestToJson. It is false only for the default query (no search text, no
     * filters, SORTING 1, RESOURCE 0); when it is true, parseLibraryOptimizationResponse trusts
     * the server's totalRecord for the paging total.
     */
    public boolean fromSearchFilter = false;
    /**
     * Also set by exploreRequestToJson, true only for the default query. It tells
     * parseLibraryOptimizationResponse to store the page's ids through resetTotalIdsAssignedTemp.
     */
    public boolean isResetTotalIdsAssignedTemp = false;
    /**
     * Last progress value written to the database by updateProductDownloadProgress. A write
     * happens only when the new value differs from it, and it is shared by all books.
     */
    private int previous;

    /*************** Library Optimization Code End **********************/
    public boolean isFreshLogin = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * archive work finished on a background thread reaches the UI through these messages. Each
     * message ends selection mode, clears the selection and refreshes the grid.
     */
    Handler archiveRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AppConstants.isSelectionMode = false;
            AppConstants.selectionLinkedHashSet.clear();
            Bundle dataBundle = msg.getData();
            String bookDownloadProductID = dataBundle.getString("bookID");
            // An empty bookID means there is no single book to report: archiveSelectedBooks sends
            // "" when nothing was archived or when the archive was not tied to a download.
            if (!bookDownloadProductID.equalsIgnoreCase("")) {
                BookData bookData = AppConstants.bookDataDictionary.get(bookDownloadProductID);
                // Records access for the archived book through ProductManager. If the description
                // screen is open, it is handed the same BookData so both screens show the archived
                // state.
                prodAccess.productAccessedFor(bookData, -1, false, null, null);
                if (ProductDescriptionActivity.activityOpen) {
                    ProductDescriptionActivity.bd = bookData;
                }
            }
            refreshAdapter();
        }
    };

    /**
     * Reads the persisted assigned ids so that totalDataToBeLoaded has a value before any request
     * is made. This runs on every construction, including when the system recreates the fragment.
     */
    public LibraryFragment() {
        totalIdsAssigned = PersistenceManager.getAssignedBookIds();
        totalDataToBeLoaded = totalIdsAssigned.size();

    }

    /**
     * Besides building the instance with its column-count argument, this stores it in the static
     * fragment field that other classes use.
     */
    public static LibraryFragment newInstance(int columnCount) {
        fragment = new LibraryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The preference listener is registered in onResume and unregistered in onPause, so it reacts
     * only while the fragment is resumed.
     */
    SharedPreferences prefs;
    SharedPreferences.OnSharedPreferenceChangeListener prefsListener;

    /**
     * Does nothing unless library optimization is enabled. With fromFilter true, it first loads
     * the database's display ids into bookDataDictionary, then either starts the chunked offline
     * load or, when online, resets paging and requests the first page. The grid always scrolls
     * back to the top.
     */
    public void synchronizeMyResourcesOnLogin(boolean showProgress, boolean fromFilter) {
        if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
            recyclerView.addOnScrollListener(listener);

            // RESOURCE is set to 2 only around the database reads for the display ids, and is set
            // back to 0 once they finish. A read failure inside the try is logged and does not
            // stop that reset.
            if (fromFilter) {
                AppConstants.RESOURCE = 2;
                ArrayList<String> viewIDSTemp = DBConstants.dbHelper.getDisplayProductIds();
                try {
                    ArrayList<BookData> temp_bookdata_arraylist = DBConstants.dbHelper.getAllProductsForLoginedUserOptimized(viewIDSTemp);
                    if (temp_bookdata_arraylist != null) {
                        for (BookData bd : temp_bookdata_arraylist) {
                            AppConstants.bookDataDictionary.put(bd.bookID, bd);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppConstants.RESOURCE = 0;
            }
            // Offline, each chunk from getAllBooksOptimized is read by its own task, and keepDoing
            // starts the next one after the previous finishes, so only one runs at a time. With
            // zero chunks, no progress is shown and nothing more happens.
            if (!AppUtil.isInternetAvailableOnDevice()) {
                //Get all data
                dbQuery = AppUtil.getAllBooksOptimized();
                index = 0;
                totalIndex = dbQuery.size();
                AppLogs.e("size temp loop " + totalIndex);
                if (totalIndex > 0) {
                    showProgress();
                    new SqliteOptimizationThread().execute(dbQuery.get(index));
                }
            } else {
                // Online, a login sync uses resetAndFetchOnLogin, which neither shows progress nor
                // touches the sort buttons. A filter-driven sync uses resetAndFetchAgain. Both
                // clear viewIds and request page 1.
                if (!fromFilter) {
                    resetAndFetchOnLogin();
                    isFreshLogin = true;
                } else {
                    resetAndFetchAgain();
                }

            }
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * setRetainInstance(true) keeps this instance, and therefore its fields, across configuration
     * changes, while onCreateView still runs again for the new view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        setRetainInstance(true);

        prefs = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
        // Only the key isResourcesServiceComplete gets past this test. It swaps the activity's
        // loader for this fragment's own, starts a login-style sync, and asks for notification
        // books 3000 ms later.
        prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (!key.equals("isSync") && key.equals("isResourcesServiceComplete")) {
                    AppLogs.e("isResourcesServiceComplete changed");
                    HomeActivity.homeActivity.hideProgress();
                    showProgress();
                    synchronizeMyResourcesOnLogin(true, false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callNotificationBookIdsService();
                        }
                    }, 3000);
                }
            }
        };
    }

    /**
     * init must run before the ProductManager is built, because init finds the views and may
     * already start a page load. The toggle and button listeners attached below rely on the views
     * init looked up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_library_list, container, false);
        // load the data into View

        init();
        launchpadUtils = AppUtil.getAppUtilInstance(getActivity());
        mreadOfflineDBHandler = ReadOfflineDatabaseHandler.getInstance(MagicBoxApp.appContext);
        prodAccess = new ProductManager(this, DBConstants.dbHelper, launchpadUtils, mreadOfflineDBHandler);

        /*Resources Filter Radio Button initial Set untill toggle happens*/
        if (AppConstants.RESOURCE == 0) {
            // RESOURCE 0 starts with the class toggle checked and RESOURCE 2 with the teacher
            // toggle checked. Any other value leaves both toggles as they were inflated.
            // Reassigning RESOURCE inside each branch keeps the same value.
            mTeacher.setChecked(false);
            mClass.setChecked(true);
            mClass.setBackgroundResource(R.drawable.class_resources_on);
            mClass.setTextColor(getResources().getColor(R.color.colorWhite));
            mTeacher.setBackgroundResource(R.drawable.class_teacher_resources_off);
            mTeacher.setTextColor(getResources().getColor(R.color.colorPrimary));
            AppConstants.RESOURCE = 0;
            AppConstants.resourcesTab = true;
        } else if (AppConstants.RESOURCE == 2) {
            mClass.setChecked(false);
            mTeacher.setChecked(true);
            mClass.setBackgroundResource(R.drawable.class_resources_off);
            mClass.setTextColor(getResources().getColor(R.color.colorPrimary));
            mTeacher.setBackgroundResource(R.drawable.class_teacher_resources_on);
            mTeacher.setTextColor(getResources().getColor(R.color.colorWhite));
            AppConstants.RESOURCE = 2;
            AppConstants.resourcesTab = true;
        }
/*Resources Filter Radio Button initial Set untill toggle happens*/

/*Toggle for Resources Code*/
        mClass.setOnClickListener(new View.OnClickListener() {

            // Switches to RESOURCE 0. dynamic_filter_set becomes true when entry 0 or entry 1 of
            // displayMainDataMap is true; the loop looks at no other index. A server refetch
            // happens only with optimization on, a connection, no dynamic filter and SORTING other
            // than 3; otherwise the ids are rebuilt from the local database.
            @Override
            public void onClick(View v) {
                if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                    showLayoutGetAllBooks();
                }
                mTeacher.setChecked(false);
                mClass.setChecked(true);
                mClass.setBackgroundResource(R.drawable.class_resources_on);
                mClass.setTextColor(getResources().getColor(R.color.colorWhite));
                mTeacher.setBackgroundResource(R.drawable.class_teacher_resources_off);
                mTeacher.setTextColor(getResources().getColor(R.color.colorPrimary));
                AppConstants.RESOURCE = 0;
                AppConstants.resourcesTab = true;
                boolean dynamic_filter_set = false;
                for (int i = 0; i < AppConstants.displayMainDataMap.size(); i++) {
                    if (i == 0) {
                        if (AppConstants.displayMainDataMap.get(i)) {
                            dynamic_filter_set = true;
                        }
                    } else if (i == 1) {
                        if (AppConstants.displayMainDataMap.get(i)) {
                            dynamic_filter_set = true;
                        }
                    }
                }

                if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && AppUtil.isInternetAvailableOnDevice() && !dynamic_filter_set && AppConstants.SORTING != 3) {
                    resetAndFetchAgain();
                } else {

                    // This first assignment is replaced at once by dataAsSubTab, which reads the
                    // database's display ids again and narrows them to the current sub-tab.
                    AppConstants.viewIds = DBConstants.dbHelper.getDisplayProductIds();
                    AppConstants.viewIds = dataAsSubTab();
                    SortingUtils.Companion.sortBooks(AppConstants.SORTING);
                    if (AppConstants.viewIds.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        relativeLayout_noData.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        relativeLayout_noData.setVisibility(View.GONE);
                    }
                    refreshAdapter();
                    // After a local rebuild the filter button is shown checked, and in layouts
                    // that allow rotation it also gets the selected filter icon.
                    mFilterButton.setChecked(true);
                    if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                        mFilterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_icon_filter_selected, 0, 0, 0);
                    }
                }
            }
        });

        // Switches to RESOURCE 2 and hides the get-all-books bar. refreshAdapterAgain always
        // recomputes ids locally when RESOURCE is 2, so teacher resources never trigger a page
        // request from here.
        mTeacher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                    layoutGetAllBooks.setVisibility(View.GONE);
                }
                mClass.setChecked(false);
                mTeacher.setChecked(true);
                mClass.setBackgroundResource(R.drawable.class_resources_off);
                mClass.setTextColor(getResources().getColor(R.color.colorPrimary));
                mTeacher.setBackgroundResource(R.drawable.class_teacher_resources_on);
                mTeacher.setTextColor(getResources().getColor(R.color.colorWhite));
                AppConstants.RESOURCE = 2;
                AppConstants.resourcesTab = true;

                refreshAdapterAgain();
            }
        });
/*Toggle for Resources Code*/

        getAllBooksButton.setOnClickListener(new View.OnClickListener() {
            // Online, asks for confirmation first. Confirming closes any open search and clears
            // its text, empties viewIds and bookDataDictionary, and only then starts the full
            // catalogue request. Offline, it shows only the no-internet alert.
            @Override
            public void onClick(View v) {
                if (AppUtil.isInternetAvailableOnDevice()) {


                    UIUtil.showAlertDialog(getActivity(), -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_GET_ALL_BOOKS), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isGetAllBooks = true;

                            if (HomeActivity.searchView.isOpen()) {
                                HomeActivity.searchView.closeSearch();
                                AppConstants.searchText = "";
                            }
                            AppConstants.viewIds.clear();
                            AppConstants.bookDataDictionary.clear();
                            HomeActivity.homePresenter.callProductCatalogueWebService();
                            UIUtil.dismissDialog();
                        }
                    }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIUtil.dismissDialog();
                        }
                    }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, false);

                } else {
                    UIUtil.showAlertDialog(getActivity(), -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);

                }
            }
        });

        // The offline-count label is tappable only to show a help alert; it changes no state.
        getAllBooksCountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtil.showAlertDialog(getActivity(), -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_PERSISTED_OFFLINE_BOOKS_HELP_INFO), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            }
        });

/* Hide Soft Keyboard and Close Search Box on touching the list START*/

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            // Hides the keyboard on any touch of the grid and closes the search box when it holds
            // no text; otherwise it just removes focus. Returning false lets the RecyclerView
            // still handle the scroll.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtil.hideSoftKeyboard(view);

                if (HomeActivity.searchView.isOpen() && !HomeActivity.isTextAvailableOnSearch) {
                    HomeActivity.searchView.closeSearch();
                } else {
                    HomeActivity.searchView.setFocusableInTouchMode(false);
                    HomeActivity.searchView.clearFocus();
                }
                return false;
            }
        });
/*  Hide Soft Keyboard and Close Search Box on touching the list END*/

        AppLogs.e("------>" + mLlLibraryFilterBar.getBackground());

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Reads the item id and returns true for every item, so each bottom-navigation item is
     * accepted as selected without further handling.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.getItemId();
        return true;
    }

    /**
     * The two visibility checks run in order, so when viewIds is non-null its size decides the
     * final state and overrides the earlier check on assigned ids. The scroll listener is added
     * again on each resume while optimization is enabled.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && AppConstants.RESOURCE == 0) {
            showLayoutGetAllBooks();
        }
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);

        if (MagicBoxApp.loginDetails.getAssignedBookIds() != null && MagicBoxApp.loginDetails.getAssignedBookIds().size() > 0) {
            relativeLayout_noData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            relativeLayout_noData.setVisibility(View.VISIBLE);
        }

        try {
            if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                recyclerView.addOnScrollListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(AppConstants.viewIds !=null && AppConstants.viewIds.size()==0){
            recyclerView.setVisibility(View.GONE);
            relativeLayout_noData.setVisibility(View.VISIBLE);
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            relativeLayout_noData.setVisibility(View.GONE);
        }

        try {
            // The clock check runs 500 ms later on the main looper. A missing activity or one that
            // is not a HomeActivity throws inside the runnable, where the exception is caught and
            // logged.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((HomeActivity) getActivity()).checkClockTempering();
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
            }, 500);
        } catch (Exception e4) {
            e4.printStackTrace();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
    }


    /**
     * A resultCode of 2 clears every filter whatever the request. A result for request 101 records
     * time spent on a product, and request 102 reports an unsupported program when resultCode is
     * 1000. RESULT_OK for request 2, the filter screen started from onClick, applies the chosen
     * filters.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 2) {
            AppConstants.selectedFiltersList.clear();
            FilterListActivity.Companion.getSelectedFiltersList().clear();
            PersistenceManager.clearUserProductFilterData();
            DBConstants.dbHelper.getFilterQueryString();
            PersistenceManager.setAppliedFilters(0);
            AppConstants.appliedFilters = 0;
            if (mCustomFilter != null) {
                mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT));
            }
            AppConstants.showTitle = AppConstants.defaultTitle;

            // Resets displayMainDataMap: entries 0 and 1 become false, and entry 2 becomes
            // showTitle, after which the loop stops. With fewer than three entries only those
            // present are reset, and entry 2 is never written.
            for (int i = 0; i < AppConstants.displayMainDataMap.size(); i++) {
                if (i == 2) {
                    AppConstants.displayMainDataMap.put(i, AppConstants.showTitle);
                    break;
                } else {
                    AppConstants.displayMainDataMap.put(i, false);
                }

            }
            // A server refetch is used only with optimization on, SORTING other than 3 and a
            // connection, and RESOURCE is forced to 0 first. Any other case rebuilds the list from
            // local data below.
            if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && AppConstants.SORTING != 3 && AppUtil.isInternetAvailableOnDevice()) {
                AppConstants.RESOURCE = 0;
                resetAndFetchAgain();

                if (TenantSettingsManager.getInstance().isFilterPersistable()) {
                    libraryPresenter.persistFilterOnServer();
                }
            } else {
                // On the local path with optimization on, bookDataDictionary is cleared and
                // refilled from the database with exactly the books in the new viewIds.
                AppConstants.viewIds = dataAsSubTab();

                if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                    ArrayList<BookData> temp_bookdata_arraylist = DBConstants.dbHelper.getAllProductsForLoginedUserOptimized(AppConstants.viewIds);
                    if (temp_bookdata_arraylist != null) {
                        AppConstants.bookDataDictionary.clear();
                        for (BookData bd : temp_bookdata_arraylist) {
                            AppConstants.bookDataDictionary.put(bd.bookID, bd);
                        }
                    }

                }

                SortingUtils.Companion.sortBooks(AppConstants.SORTING);
                if (AppConstants.viewIds.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    relativeLayout_noData.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    relativeLayout_noData.setVisibility(View.GONE);
                }
                refreshAdapter();
                // appliedFilters was set to 0 earlier in this branch, so the activity's filter
                // list data is initialised again here.
                if (AppConstants.appliedFilters == 0) {
                    HomeActivity.initializeFilterListData();
                }

                mFilterButton.setChecked(false);
                mFilterButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));

                if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                    mFilterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_filter_selector, 0, 0, 0);
                }
                if (TenantSettingsManager.getInstance().isFilterPersistable()) {
                    libraryPresenter.persistFilterOnServer();
                }
                AppConstants.IS_FILTER_SNYC = false;
            }
        } else if (requestCode == 101) {

            // Closing the product screen started with request 101 records the time spent and lets
            // another simulation launch.
            prodAccess.updateTimeTakenOnProduct(false);
            AppUtil.getAppUtilInstance(getActivity()).simulationLaunched = false;
        } else if (resultCode != Activity.RESULT_CANCELED && requestCode == 102) {
            if (resultCode == 1000) {
                UIUtil.showAlertDialog(getActivity(), -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNSUPPORTED_PROGRAM_ERROR), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);


            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {

            // The custom filter label carries the active filter count in parentheses; for example,
            // with 3 filters it ends in " (3)", and with none it shows the plain label.
            if (TenantSettingsManager.getInstance().isCustomFilterVisible()) {
                if (AppConstants.appliedFilters > 0) {
                    mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT) + " (" + AppConstants.appliedFilters + ")");
                } else {
                    mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT));
                }
            }

            boolean dynamic_filter_set = false;
            for (int i = 0; i < AppConstants.displayMainDataMap.size(); i++) {
                if (i == 0) {
                    if (AppConstants.displayMainDataMap.get(i)) {
                        dynamic_filter_set = true;
                    }
                } else if (i == 1) {
                    if (AppConstants.displayMainDataMap.get(i)) {
                        dynamic_filter_set = true;
                    }
                }
            }

            if (TenantSettingsManager.getInstance().isFilterPersistable()) {
                libraryPresenter.persistFilterOnServer();
            }
            // A refetch here also needs RESOURCE other than 2, so teacher resources are always
            // filtered locally. Otherwise the ids are rebuilt for the current sub-tab, sorted and
            // shown, and the filter button is marked selected.
            if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && AppUtil.isInternetAvailableOnDevice() && !dynamic_filter_set && AppConstants.RESOURCE != 2 && AppConstants.SORTING != 3) {
                resetAndFetchAgain();

            } else {
                AppConstants.viewIds = dataAsSubTab();

                SortingUtils.Companion.sortBooks(AppConstants.SORTING);
                if (AppConstants.viewIds.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    relativeLayout_noData.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    relativeLayout_noData.setVisibility(View.GONE);
                }
                refreshAdapter();

                mFilterButton.setChecked(true);
                if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                    mFilterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_icon_filter_selected, 0, 0, 0);

                    mFilterButton.setTextColor(getResources().getColor(R.color.filter_selected_text_color));
                }

                if (TenantSettingsManager.getInstance().isFilterPersistable()) {
                    libraryPresenter.persistFilterOnServer();
                }
                AppConstants.IS_FILTER_SNYC = false;
            }

        }

    }

    /**
     * Shared handler for the sort, filter, favourite, redeem and join-class buttons and for the
     * dynamic tab buttons. Clicks are debounced by the static mLastClickTime: a click at 5000 ms
     * followed by one at 5600 ms drops the second, because 600 is less than 1000.
     */
    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            // Both filter buttons open the filter screen with request code 2, which
            // onActivityResult handles. The shared adapter is notified first.
            case R.id.lib_bar_filter_btn:
            case R.id.lib_bar_filter_btn_custom:
                AppConstants.libraryRecyclerViewAdapter.notifyData();
                Intent intent = new Intent(getActivity(), FilterListActivity.class);
                intent.putExtra("fragment", "My Library");
                startActivityForResult(intent, 2);
                break;
            // Title sort sets SORTING to 1. With optimization on, a connection, no dynamic filter
            // and RESOURCE 0, the list is refetched from page 1 and the method returns early,
            // skipping the tag handling below. Otherwise the local ids are sorted and the loader
            // is hidden after 500 ms.
            case R.id.lib_bar_sort_title:
                showProgress();
                recyclerView.scrollToPosition(0);
                mRecentButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));
                mThemeButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));
                mAuthorButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));
                mTitleButton.setTextColor(getResources().getColor(R.color.filter_selected_text_color));
                AppConstants.SORTING = 1;
                boolean dynamic_filter_set = false;
                for (int i = 0; i < AppConstants.displayMainDataMap.size(); i++) {
                    if (i == 0) {
                        if (AppConstants.displayMainDataMap.get(i)) {
                            dynamic_filter_set = true;
                        }
                    } else if (i == 1) {
                        if (AppConstants.displayMainDataMap.get(i)) {
                            dynamic_filter_set = true;
                        }
                    }
                }

                if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && AppUtil.isInternetAvailableOnDevice() && !dynamic_filter_set && AppConstants.RESOURCE == 0) {
                    resetAndFetchAgain();
                    return;
                } else {
                    SortingUtils.Companion.sortBooks(1);
                    refreshAdapter();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    }, 500);
                    break;
                }
            // Theme sort sets SORTING to 4 and refetches without checking dynamic filters. On the
            // local path the inner break leaves the switch; the outer break ends the refetch path.
            case R.id.lib_bar_sort_theme:
                showProgress();
                recyclerView.scrollToPosition(0);
                mTitleButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));
                mRecentButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));
                mAuthorButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));
                mThemeButton.setTextColor(getResources().getColor(R.color.filter_selected_text_color));
                AppConstants.SORTING = 4;

                if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && AppUtil.isInternetAvailableOnDevice() && AppConstants.RESOURCE == 0) {
                    resetAndFetchAgain();
                } else {

                    SortingUtils.Companion.sortBooks(4);
                    refreshAdapter();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    }, 500);
                    break;
                }
                break;
            // Author sort sets SORTING to 5 and follows the same refetch-or-local rule as theme
            // sort, with the same pair of breaks.
            case R.id.lib_bar_sort_author:
                showProgress();
                recyclerView.scrollToPosition(0);
                mTitleButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));
                mRecentButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));
                mThemeButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));
                mAuthorButton.setTextColor(getResources().getColor(R.color.filter_selected_text_color));
                AppConstants.SORTING = 5;

                if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && AppUtil.isInternetAvailableOnDevice() && AppConstants.RESOURCE == 0) {
                    resetAndFetchAgain();
                } else {

                    SortingUtils.Companion.sortBooks(5);
                    refreshAdapter();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgress();
                        }
                    }, 500);
                    break;
                }
                break;
            // Recent sort sets SORTING to 3 and always sorts locally. With optimization on and a
            // connection, AppUtil.getAllBooks runs first. SORTING 3 is also the value that makes
            // the filter and resource paths skip a server refetch.
            case R.id.lib_bar_sort_time:
                showProgress();
                recyclerView.scrollToPosition(0);
                mTitleButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));
                mThemeButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));
                mAuthorButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));
                mRecentButton.setTextColor(getResources().getColor(R.color.filter_selected_text_color));

                if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && AppUtil.isInternetAvailableOnDevice()) {
                    AppUtil.getAllBooks();
                }

                AppConstants.SORTING = 3;
                SortingUtils.Companion.sortBooks(3);
                refreshAdapter();
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                }, 500);
                break;
            // The favourite button gets the accent color while unchecked and black once checked.
            // The grid is refreshed and the loader hidden after 500 ms.
            case R.id.lib_bar_fav_btn:
                showProgress();
                if (!mFavButton.isChecked()) {
                    mFavButton.setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    mFavButton.setTextColor(getResources().getColor(R.color.black));
                }
                refreshAdapter();
                final Handler handler1 = new Handler(Looper.getMainLooper());
                handler1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                }, 500);
                break;

            // Online, opens custom dialog 7600. On success, and only if still online, the sync
            // button spins (when sync is visible), a full sync runs with the stored user name and
            // password, the assessment click count resets to -1, annotations sync and
            // FavoriteTimeTask runs.
            case R.id.button_join_class:
                UIUtil.hideSoftKeyboard(getActivity());

                if (AppUtil.isInternetAvailableOnDevice()) {
                    UIUtil.showCustomDialog(getActivity(), 7600, new RedeemCodeInterface() {
                        @Override
                        public void accessCodeAppliedSuccessfully() {
                            if (AppUtil.isInternetAvailableOnDevice()) {
                                Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.button_rotate);
                                rotateAnimation.setRepeatCount(Animation.INFINITE);
                                try {
                                    if (TenantSettingsManager.getInstance().isAppSyncVisible()) {
                                        HomeActivity.syncImageButton.startAnimation(rotateAnimation);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                SyncPresenter.isLoginFromLTI = false;
                                HomeActivity.syncPresenter.sync(PersistenceManager.getUserLoginDetails("userName"), PersistenceManager.getUserLoginDetails("password"));
                                HomeActivity.defaultAssessmentClickCount = -1;

                                HomeActivity.syncAnnotations();

                                new FavoriteTimeTask(getActivity()).run();
                            }
                        }
                    });


                } else {
                    UIUtil.showAlertDialog(getActivity(), -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                }

                break;

            // Opens custom dialog 7500 and, on success, runs the same sync steps as joining a
            // class, except that the assessment click count is left alone.
            case R.id.button_redeem_code:
                UIUtil.hideSoftKeyboard(getActivity());

                if (AppUtil.isInternetAvailableOnDevice()) {
                    UIUtil.showCustomDialog(getActivity(), 7500, new RedeemCodeInterface() {
                        @Override
                        public void accessCodeAppliedSuccessfully() {
                            if (AppUtil.isInternetAvailableOnDevice()) {
                                Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.button_rotate);
                                rotateAnimation.setRepeatCount(Animation.INFINITE);
                                try {
                                    if (TenantSettingsManager.getInstance().isAppSyncVisible()) {
                                        HomeActivity.syncImageButton.startAnimation(rotateAnimation);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                SyncPresenter.isLoginFromLTI = false;
                                HomeActivity.syncPresenter.sync(PersistenceManager.getUserLoginDetails("userName"), PersistenceManager.getUserLoginDetails("password"));
                                HomeActivity.syncAnnotations();

                                new FavoriteTimeTask(getActivity()).run();
                            }
                        }
                    });


                } else {
                    UIUtil.showAlertDialog(getActivity(), -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                }

                break;
        }

        // Tag handling runs after the switch for any view with a tag. The tags are Strings set by
        // dynamicTopBarElements, and this code casts the tag to String.
        if (v.getTag() != null) {
            String myTag = (String) v.getTag();
            switch (myTag) {
                case "My Books":
                    top_bar_selected = 0;
                    // On the My Books tab, the indicator shows at every position labelled My Books
                    // or All Books. The try catches any index that topBarTexts lacks.
                    for (int i = 0; i < dynamicTopBarTextViews.length; i++) {
                        try {
                            if (topBarTexts.get(i).equalsIgnoreCase("My Books") || topBarTexts.get(i).equalsIgnoreCase("All Books")) {
                                dynamicTopBarTextViews[i].setVisibility(View.VISIBLE);
                            } else {
                                dynamicTopBarTextViews[i].setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The ids are reloaded only when the sub-tab actually changes, so tapping the
                    // current tab only moves the indicator.
                    if (!subTab.equalsIgnoreCase("All")) {
                        AppConstants.viewIds.clear();
                        AppConstants.viewIds = DBConstants.dbHelper.getDisplayProductIds();
                        SortingUtils.Companion.sortBooks(AppConstants.SORTING);
                        subTab = "All";
                        if (AppConstants.viewIds.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            relativeLayout_noData.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            relativeLayout_noData.setVisibility(View.GONE);
                        }
                        refreshAdapter();
                    }

                    break;
                case "My Assigned Books":
                    top_bar_selected = 1;
                    for (int i = 0; i < dynamicTopBarTextViews.length; i++) {
                        try {
                            if (topBarTexts.get(i).equalsIgnoreCase("My Assigned Books")) {
                                dynamicTopBarTextViews[i].setVisibility(View.VISIBLE);
                            } else {
                                dynamicTopBarTextViews[i].setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Assigned books are the database display ids whose dictionary entry has
                    // isAssigned parsing as true; Boolean.parseBoolean accepts only "true",
                    // ignoring case. They are collected in dictionary iteration order and then
                    // sorted by the current SORTING.
                    if (!subTab.equalsIgnoreCase("assigned")) {
                        AppConstants.viewIds.clear();
                        AppConstants.viewIds = DBConstants.dbHelper.getDisplayProductIds();

                        ArrayList<String> temp = new ArrayList<>();
                        for (Map.Entry<String, BookData> entry : AppConstants.bookDataDictionary.entrySet()) {
                            if (AppConstants.viewIds.contains(entry.getValue().bookID)) {
                                if (Boolean.parseBoolean(entry.getValue().isAssigned)) {
                                    temp.add(entry.getValue().bookID);
                                }
                            }
                        }
                        AppConstants.viewIds.clear();
                        AppConstants.viewIds = temp;
                        SortingUtils.Companion.sortBooks(AppConstants.SORTING);
                        subTab = "assigned";
                        if (AppConstants.viewIds.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            relativeLayout_noData.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            relativeLayout_noData.setVisibility(View.GONE);
                        }
                        refreshAdapter();
                    }

                    break;
                case "My Favorites":
                    top_bar_selected = 2;
                    for (int i = 0; i < dynamicTopBarTextViews.length; i++) {
                        try {
                            if (topBarTexts.get(i).equalsIgnoreCase("My Favorites")) {
                                dynamicTopBarTextViews[i].setVisibility(View.VISIBLE);
                            } else {
                                dynamicTopBarTextViews[i].setVisibility(View.INVISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Favourites are built the same way from isFavorite. A display id with no
                    // dictionary entry is left out of both lists.
                    if (!subTab.equalsIgnoreCase("favourite")) {
                        AppConstants.viewIds.clear();
                        AppConstants.viewIds = DBConstants.dbHelper.getDisplayProductIds();

                        ArrayList<String> temp = new ArrayList<>();
                        for (Map.Entry<String, BookData> entry : AppConstants.bookDataDictionary.entrySet()) {
                            if (AppConstants.viewIds.contains(entry.getValue().bookID)) {
                                if (Boolean.parseBoolean(entry.getValue().isFavorite)) {
                                    temp.add(entry.getValue().bookID);
                                }
                            }
                        }
                        AppConstants.viewIds.clear();
                        AppConstants.viewIds = temp;
                        SortingUtils.Companion.sortBooks(AppConstants.SORTING);
                        subTab = "favourite";
                        if (AppConstants.viewIds.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            relativeLayout_noData.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            relativeLayout_noData.setVisibility(View.GONE);
                        }
                        refreshAdapter();
                    }
                    break;

            }
        }
    }

    /**
     * The loader is created once and then only shown again. It is not cancelable, so it stays
     * until hideProgress dismisses it.
     */
    @Override
    public void showProgress() {
        if (AppUtil.isObjectEmpty(dialog)) {

            dialog = new LoaderAnimation(getActivity(), "");
            dialog.setCancelable(false);
        }

        if (!AppUtil.isObjectEmpty(dialog)) {
            dialog.show();
        }
    }

    /**
     * Dismisses the loader, hides the load-more strip and schedules the same delayed clock check
     * as onResume. Page completions and failures both end here.
     */
    @Override
    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (relativeLayout_loadMore != null) {
            relativeLayout_loadMore.setVisibility(View.GONE);
        }
        try {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ((HomeActivity) getActivity()).checkClockTempering();
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
            }, 500);
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }


    /**
     * Returns the ids for the current subTab. Each matched case leaves AppConstants.viewIds
     * cleared, and callers assign the result back to it. For example, with display ids [a, b, c]
     * and only a marked favourite, "favourite" returns [a]. An unknown subTab returns an empty
     * list and leaves viewIds as it was.
     */
    public ArrayList<String> dataAsSubTab() {
        ArrayList<String> tempArrayList = new ArrayList<>();

        if (subTab.equalsIgnoreCase("favourite")) {
            AppConstants.viewIds.clear();
            AppConstants.viewIds = DBConstants.dbHelper.getDisplayProductIds();
            ArrayList<String> temp = new ArrayList<>();
            for (Map.Entry<String, BookData> entry : AppConstants.bookDataDictionary.entrySet()) {
                if (AppConstants.viewIds.contains(entry.getValue().bookID)) {
                    if (Boolean.parseBoolean(entry.getValue().isFavorite)) {
                        temp.add(entry.getValue().bookID);
                    }
                }
            }
            AppConstants.viewIds.clear();
            return temp;
        } else if (subTab.equalsIgnoreCase("assigned")) {
            AppConstants.viewIds.clear();
            AppConstants.viewIds = DBConstants.dbHelper.getDisplayProductIds();
            ArrayList<String> temp = new ArrayList<>();
            for (Map.Entry<String, BookData> entry : AppConstants.bookDataDictionary.entrySet()) {
                if (AppConstants.viewIds.contains(entry.getValue().bookID)) {
                    if (Boolean.parseBoolean(entry.getValue().isAssigned)) {
                        temp.add(entry.getValue().bookID);
                    }
                }
            }
            AppConstants.viewIds.clear();
            return temp;
        } else if (subTab.equalsIgnoreCase("All")) {
            AppConstants.viewIds.clear();
            tempArrayList = DBConstants.dbHelper.getDisplayProductIds();

        }

        return tempArrayList;
    }

    /**
     * Synchronized on the fragment and posted to the UI thread, so background threads such as the
     * archive worker may call it. It returns without effect when the fragment is detached.
     */
    @Override
    public synchronized void refreshAdapter() {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                    showLayoutGetAllBooks();
                }

                AppLogs.e("called in library with altest size " + AppConstants.viewIds.size());
                rcAdapter.notifyData();

                if (mCustomFilter != null) {
                    if (AppConstants.appliedFilters > 0) {
                        mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT) + " (" + AppConstants.appliedFilters + ")");
                    } else {
                        mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT));
                    }
                }

                // When the bottom menu is visible, the grid's bottom margin equals action_bar_size
                // so the last row is not covered; otherwise it is 0. The cast to
                // LinearLayout.LayoutParams sits inside the try.
                try {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                    if (HomeActivity.visibleBottomMenu) {
                        final float scale = getActivity().getApplicationContext().getResources().getDimension(R.dimen.action_bar_size);

                        int bottombarHeight = (int) scale;
                        params.bottomMargin = bottombarHeight;
                    } else {
                        params.bottomMargin = 0;
                    }
                    recyclerView.setLayoutParams(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Recomputes viewIds locally only when optimization is off, the device is offline, or RESOURCE
     * is 2. Otherwise it keeps the server-paged list and only sorts it by the default sort filter
     * before notifying the adapter.
     */
    @Override
    public synchronized void refreshAdapterAgain() {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TenantSettingsManager.getInstance().isLibraryOptimizationEnable() || !AppUtil.isInternetAvailableOnDevice() || AppConstants.RESOURCE == 2) {
                    AppConstants.viewIds = dataAsSubTab();
                    AppLogs.e("refreshAdapterAgain " + AppConstants.viewIds.size());
                }
                SortingUtils.Companion.sortBooks(SortingUtils.Companion.getDefaultSortFilter());
                rcAdapter.notifyData();

                // RESOURCE 0 restores the class toggle's look. RESOURCE 1 unchecks mClass and
                // gives each toggle the other one's drawable. RESOURCE 2 leaves both toggles
                // unchanged here.
                if (AppConstants.RESOURCE == 0) {
                    mTeacher.setChecked(false);
                    mClass.setBackgroundResource(R.drawable.class_resources_on);
                    mClass.setTextColor(getResources().getColor(R.color.colorWhite));
                    mTeacher.setBackgroundResource(R.drawable.class_teacher_resources_off);
                    mTeacher.setTextColor(getResources().getColor(R.color.colorPrimary));


                } else if (AppConstants.RESOURCE == 1) {
                    mClass.setChecked(false);
                    mTeacher.setBackgroundResource(R.drawable.class_resources_on);
                    mTeacher.setTextColor(getResources().getColor(R.color.colorWhite));
                    mClass.setBackgroundResource(R.drawable.class_teacher_resources_off);
                    mClass.setTextColor(getResources().getColor(R.color.colorPrimary));
                }


                if (AppConstants.viewIds.size() > 0) {
                    relativeLayout_noData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    relativeLayout_noData.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * The map carries "BookID" and "Progress". A missing or "null" progress skips the update. A
     * parse failure, or a book absent from the dictionary, makes the first try return early. For
     * example, "45" stores 45 in the book and on the description screen.
     */
    @Override
    public void updateProductDownloadProgress(final HashMap<String, String> map) {

        final String bookID = map.get("BookID");
        BookData BD = AppConstants.bookDataDictionary.get(bookID);

        try {
            if (map.get("Progress") != null && !map.get("Progress").equals("null")) {
                BD.progress = Integer.parseInt(map.get("Progress"));
                ProductDescriptionActivity.updatedValue = Integer.parseInt(map.get("Progress"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            final BookData bookData = BD;

            // The database write runs on its own thread and only when the value changed from
            // previous. Because previous is shared, updates that alternate between two books write
            // every time.
            if (previous != bookData.progress) {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        DBConstants.dbHelper.updateProduct(bookData, false);
                    }
                };
                thread.start();
            }
            previous = bookData.progress;

            // The row update is posted 500 ms later through a Handler bound to the calling
            // thread's looper. The row is found at the book's index in viewIds, so adapter
            // positions must follow viewIds order; an off-screen row yields a null holder and is
            // skipped.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppConstants.viewIds.contains(bookID)) {
                        LibraryRecyclerViewHolders holder = (LibraryRecyclerViewHolders) recyclerView.findViewHolderForAdapterPosition(AppConstants.viewIds.indexOf(bookID));
                        if (holder != null) {
                            if (map.get("Progress") != null && !map.get("Progress").equals("null")) {
                                AppLogs.e("map.progress " + map.get("Progress"));
                                AppLogs.e("BD.progress 3 " + bookData.progress);
                                if (bookData.progress > 0) {
                                    holder.getProgressTextView().setText(bookData.progress + "%");
                                } else {
                                    holder.getProgressTextView().setText("0%");
                                }
                                holder.getMProgressBar().setProgress(bookData.progress);
                                ProductDescriptionActivity.updatedValue = bookData.progress;
                            }

                        }
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Same row update as product progress, run on the UI thread, but no database write is made and
     * the description screen's value is not touched.
     */
    public void updateThemeDownloadProgress(final HashMap<String, String> map) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AppLogs.e("coming here again and again");
                final String bookID = map.get("BookID");
                BookData BD = AppConstants.bookDataDictionary.get(bookID);
                try {
                    if (map.get("Progress") != null && !map.get("Progress").equals("null")) {
                        BD.progress = Integer.parseInt(map.get("Progress"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                try {

                    if (AppConstants.viewIds.contains(bookID)) {
                        LibraryRecyclerViewHolders holder = (LibraryRecyclerViewHolders) recyclerView.findViewHolderForAdapterPosition(AppConstants.viewIds.indexOf(bookID));
                        if (holder != null) {
                            if (map.get("Progress") != null && !map.get("Progress").equals("null")) {
                                if (BD.progress > 0) {
                                    holder.getProgressTextView().setText(BD.progress + "%");
                                } else {
                                    holder.getProgressTextView().setText("0%");
                                }
                                holder.getMProgressBar().setProgress(BD.progress);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns the row into its downloading state: cancel icon, update frame hidden, bar and
     * percentage visible. Here a progress of 0 or more is shown as that percentage, and a negative
     * value shows "0%".
     */
    @Override
    public void showProductDownloadProgressBar(final String bookID) {

        final BookData BD = AppConstants.bookDataDictionary.get(bookID);
        if (AppConstants.viewIds.contains(bookID)) {
            LibraryRecyclerViewHolders holder = (LibraryRecyclerViewHolders) recyclerView.findViewHolderForAdapterPosition(AppConstants.viewIds.indexOf(bookID));
            if (holder != null) {
                holder.getBookDownloadImageView().setImageBitmap(ImageCache.getImage(R.drawable.ic_book_cancel_normal, getResources()));
                holder.getMUpdateFrameLayout().setVisibility(View.GONE);
                holder.getBookThumbnailLayout().setVisibility(View.VISIBLE);
                holder.getMProgressBar().setVisibility(View.VISIBLE);
                holder.getProgressTextView().setVisibility(View.VISIBLE);
                holder.getMProgressBar().setProgress(BD.progress);
                if (BD.progress >= 0) {
                    holder.getProgressTextView().setText(BD.progress + "%");
                } else {
                    holder.getProgressTextView().setText("0%");
                }


            }

        }

    }


    /**
     * Restores the download icon and shows the current percentage. When isCancelled is true, the
     * bar is hidden and the row switches to the extracting-content frame with a dot animation,
     * unless isAvlToTeachers is 2, which returns before that step.
     */
    public void hideProductDownloadProgressBar(final String bookID, boolean isCancelled) {

        try {
            final BookData BD = AppConstants.bookDataDictionary.get(bookID);
            if (AppConstants.viewIds.contains(bookID)) {
                LibraryRecyclerViewHolders holder = (LibraryRecyclerViewHolders) recyclerView.findViewHolderForAdapterPosition(AppConstants.viewIds.indexOf(bookID));
                if (holder != null) {
                    holder.getBookDownloadImageView().setImageBitmap(ImageCache.getImage(R.drawable.ic_book_download_normal, getResources()));
                    holder.getMProgressBar().setVisibility(View.VISIBLE);
                    holder.getMProgressBar().setProgress(BD.progress);
                    if (BD.progress > 0) {
                        holder.getProgressTextView().setText(BD.progress + "%");
                    } else {
                        holder.getProgressTextView().setText("0%");
                    }
                    if (isCancelled) {
                        holder.getBookDownloadImageView().setImageBitmap(ImageCache.getImage(R.drawable.ic_book_cancel_normal, getResources()));
                        holder.getMProgressBar().setVisibility(View.GONE);
                        holder.getBookThumbnailLayout().setVisibility(View.GONE);
                        holder.getProgressTextView().setVisibility(View.GONE);
                        if (BD.isAvlToTeachers == 2) {
                            return;
                        }
                        ProductDescriptionActivity.isExtractingText = true;
                        holder.getMProcessingFrameLayout().setVisibility(View.VISIBLE);
                        holder.getProcessingTextView().setText(AppUtil.getStringResourceByName(R.string.EPUB_PRODUCT_DOWNLOAD_EXTRACTING_CONTENT_TEXT));
                        holder.getDotView().startAnimation();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the finalizing frame on a visible row and sets the description screen's flags to
     * finalizing. The dot animation is started only when isStop() on the dot view returns false.
     */
    public void showProductDownloadProgressBarAndViewProduct(final BookData bookData) {

        if (AppConstants.viewIds.contains(bookData.bookID)) {
            LibraryRecyclerViewHolders holder = (LibraryRecyclerViewHolders) recyclerView.findViewHolderForAdapterPosition(AppConstants.viewIds.indexOf(bookData.bookID));
            if (holder != null) {
                holder.getBookDownloadImageView().setImageBitmap(ImageCache.getImage(R.drawable.ic_book_cancel_normal, getResources()));
                ProductDescriptionActivity.isExtractingText = false;
                ProductDescriptionActivity.isFinalizingText = true;
                holder.getMProcessingFrameLayout().setVisibility(View.VISIBLE);
                holder.getProcessingTextView().setText(AppUtil.getStringResourceByName(R.string.EPUB_PRODUCT_DOWNLOAD_FINALIZING_TEXT));
                if (!holder.getDotView().isStop()) {
                    holder.getDotView().startAnimation();
                }
            }
        }
    }


    /**
     * Applies only to books in viewIds. An unextracted book keeps the cancel icon and is added
     * once to bookIDGridItemDisable; an extracted one is removed from it and gets the archive
     * icon. With no visible row, only that disable set changes.
     */
    public void hideProductDownloadProgressBarAndViewProduct(final BookData bookData) {

        if (AppConstants.viewIds.contains(bookData.bookID)) {
            LibraryRecyclerViewHolders holder = (LibraryRecyclerViewHolders) recyclerView.findViewHolderForAdapterPosition(AppConstants.viewIds.indexOf(bookData.bookID));
            if (holder != null) {
                if (!bookData.isProductExtracted())
                {
                    holder.getBookDownloadImageView().setImageBitmap(ImageCache.getImage(R.drawable.ic_book_cancel_normal, getResources()));
                    if (!AppConstants.bookIDGridItemDisable.contains(bookData.bookID)) {
                        AppConstants.bookIDGridItemDisable.add(bookData.bookID);
                    }
                } else {
                    ProductDescriptionActivity.isFinalizingText = false;
                    ProductDescriptionActivity.themeDownloaded = true;
                    AppConstants.bookIDGridItemDisable.remove(bookData.bookID);
                    try {
                        holder.getBookDownloadImageView().setImageBitmap(ImageCache.getImage(R.drawable.ic_book_archive_normal, getResources()));
                        holder.getMProcessingFrameLayout().setVisibility(View.GONE);
                        holder.getDotView().clearAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } else {
                if (!bookData.isProductExtracted())
                {
                    if (!AppConstants.bookIDGridItemDisable.contains(bookData.bookID)) {
                        AppConstants.bookIDGridItemDisable.add(bookData.bookID);
                    }
                } else {
                    AppConstants.bookIDGridItemDisable.remove(bookData.bookID);
                }
            }
        }

    }


    /**
     * Archives the selected books. A null set does nothing, and an empty set only sends a refresh
     * message with an empty id. The caller's set is changed in place: ids whose book has no local
     * path are removed.
     */
    public void archiveSelectedBooks(final LinkedHashSet<String> booksIDHashSet, final boolean isBookDownload) {
        if (booksIDHashSet == null) {
            return;
        }
        if (booksIDHashSet.size() <= 0) {
            Message msg = archiveRefreshHandler.obtainMessage();
            Bundle bd = new Bundle();
            bd.putString("bookID", "");
            msg.setData(bd);
            archiveRefreshHandler.sendMessage(msg);
            return;
        }
        // The loop walks a copy, so removing keys from the original set does not break the
        // iteration.
        for (String key : new LinkedHashSet<>(booksIDHashSet)) {

            if (AppConstants.bookDataDictionary.get(key).productLocalPath == null) {
                booksIDHashSet.remove(key);
            }
        }
        if (booksIDHashSet.size() <= 0) {
            Message msg = archiveRefreshHandler.obtainMessage();
            Bundle bd = new Bundle();
            bd.putString("bookID", "");
            msg.setData(bd);
            archiveRefreshHandler.sendMessage(msg);
            return;
        }
        // Each archive runs on a background thread. Ids in bookIDGridItemDisable are skipped.
        // After the loop, exactly one message reaches archiveRefreshHandler.
        Thread thread = new Thread() {

            @Override
            public void run() {
                System.out.println("booksIDHashSet size " + booksIDHashSet.size());
                String bookDownloadProductID = "";
                for (String bookID : booksIDHashSet) {
                    if (AppConstants.bookIDGridItemDisable.contains(bookID)) {
                        continue;
                    }
                    System.out.println("archiving book id" + bookID);
                    BookData bd = AppConstants.bookDataDictionary.get(bookID);
                    // Only downloaded books are deleted: those with a local path, not ending in
                    // ".htm", and not external resources.
                    if (bd != null && bd.productLocalPath != null && !bd.productLocalPath.endsWith(".htm") && !AppUtil.isExternalResourceProduct(bd)) {


                        AppUtil.deleteFile(bd.productLocalPath);
                        // The zip sits beside the content folder: the path is cut at its last "/"
                        // and ".zip" is appended, so "/files/books/12/content" gives
                        // "/files/books/12.zip".
                        AppUtil.deleteFile(bd.productLocalPath.substring(0, bd.productLocalPath.lastIndexOf("/")) + ".zip");
                        // Resets the book to its not-downloaded state: no local path, progress -1,
                        // not extracted, no pending content version or forced update, and the
                        // current time as its last change.
                        bd.productLocalPath = null;
                        bd.progress = -1;
                        bd.setProductExtracted("FALSE");
                        bd.newContentVersion = "";
                        bd.forceUpdate = "false";
                        bd.lastModified = Calendar.getInstance().getTime();


                        // The database update runs on a separate thread. If the description screen
                        // is open, it receives the same BookData.
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                DBConstants.dbHelper.updateProduct(bd, false);

                                if (ProductDescriptionActivity.activityOpen) {
                                    ProductDescriptionActivity.bd = bd;
                                }
                            }
                        };

                        thread.start();

                        // Reader data is cleared on the UI thread, while audio annotations and
                        // assessment data are cleared on this worker thread; all three are skipped
                        // when the fragment is detached.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NativeReaderDatabaseHandler.getInstance(getActivity()).clearData(bd.bookID);
                                }
                            });

                            AudioAnnotationsDBHandler.getInstance(getActivity()).clearData(bd.mbProductID);
                            AudioAnnotationsDBHandler.getInstance(getActivity()).clearTeacherAudioData(bd.mbProductID);
                            mreadOfflineDBHandler.deleteAssessmentsData(bd.mbProductID);
                        }

                    }

                    // Runs for every id not skipped, whether or not its files were deleted.
                    DBConstants.dbHelper.insertProductUserExtraData(bd, PersistenceManager.getLoginDetails("userName"), "false");
                    if (!TenantSettingsManager.getInstance().isDRMEnable()) {
                        // With DRM off, an archived book that is neither a favorite nor assigned
                        // is removed from the shown list and from the assigned ids, on the main
                        // thread where the adapter reads the list.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (AppConstants.viewIds.contains(bookID)) {
                                    if (bd.isFavorite.equalsIgnoreCase("false") && !bd.isAssigned.equalsIgnoreCase("true")) {
                                        AppConstants.viewIds.remove(String.valueOf(bookID));
                                        MagicBoxApp.loginDetails.removeAssignedBookId(String.valueOf(bookID));
                                    }

                                }
                            }
                        });
                    }
                    // Refreshes through the presenter's view once per archived book, so the grid
                    // updates during a long batch.
                    LibraryPresenter.Companion.getView().refreshAdapter();
                    bookDownloadProductID = bookID;
                }

                // When isBookDownload is true the message carries the last id processed, so the
                // handler can record access for it; otherwise it carries "".
                Message msg = archiveRefreshHandler.obtainMessage();
                Bundle bundle = new Bundle();
                if (isBookDownload) {
                    bundle.putString("bookID", bookDownloadProductID);
                    msg.setData(bundle);
                    archiveRefreshHandler.sendMessage(msg);
                } else {
                    bundle.putString("bookID", "");
                    msg.setData(bundle);
                    archiveRefreshHandler.sendMessage(msg);
                }

            }
        };
        thread.start();
    }


    /**
     * A configuration change that reaches this fragment recomputes the column count for the new
     * width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshView();
    }

    /**
     * Waits for the next layout pass so that the grid's measured width is valid, then removes the
     * listener so it runs once. The span is floor(width / dpToPx(180)); for example, a 1080 px
     * grid at density 2 gives 1080 / 360 = 3 columns. A result of 0 keeps the old span.
     */
    public void refreshView() {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    rcAdapter.notifyDataSetChanged();
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int viewWidth = recyclerView.getMeasuredWidth();
                    // This holder is built only to read thumbnail sizes for the log lines; it is
                    // never bound or shown.
                    LibraryRecyclerViewHolders holder = new LibraryRecyclerViewHolders(recyclerView);
                    int thumbnailWidth = holder.getBookThumbnailImageView().getMeasuredWidth();
                    int viewHeight = holder.getBookThumbnailImageView().getMeasuredHeight();
                    AppLogs.e("new viewWidth" + thumbnailWidth);
                    AppLogs.e("new viewHeight" + viewHeight);
                    float cardViewWidth = dpToPx(180);
                    AppLogs.e("new cardViewWidth" + cardViewWidth);
                    float scaleFactor = viewWidth / cardViewWidth;
                    int new_spanCount = (int) Math.floor(scaleFactor);
                    AppLogs.e("new span count" + new_spanCount);
                    if (new_spanCount > 0) {
                        gridLayoutManager.setSpanCount(new_spanCount);
                    }
                    gridLayoutManager.requestLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static ProductManager getProdAccess() {
        return prodAccess;
    }

    /**
     * Implements paging by scroll position. The local flag shadows the field of the same name, so
     * the in-flight check below reads the field through LibraryFragment.this.flag.
     */
    RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {


            super.onScrollStateChanged(recyclerView, newState);
            boolean flag = false;
            for (int i = 0; i < AppConstants.displayMainDataMap.size(); i++) {
                if (i == 0) {
                    if (AppConstants.displayMainDataMap.get(i)) {
                        flag = true;
                    }
                } else if (i == 1) {
                    if (AppConstants.displayMainDataMap.get(i)) {
                        flag = true;
                    }
                }
            }
            // While entry 0 or entry 1 of displayMainDataMap is set, the list is built locally and
            // no further page is requested.
            if (flag) {
                return;
            }

            // Runs only at the bottom, with no request in flight and RESOURCE 0. isLoading becomes
            // true when the last visible position is the last id and more ids are assigned than
            // shown. For example, 50 shown, last visible position 49 and 120 assigned gives true,
            // and loadMore runs.
            if (!recyclerView.canScrollVertically(1)) {
                if (!LibraryFragment.this.flag && AppConstants.RESOURCE == 0) {
                    totalLoadedItemCount = gridLayoutManager.getItemCount();
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    AppLogs.d("ScrollTrace", "onScrolled Last Visible Count :" + lastVisibleItem + " :: " + AppConstants.viewIds.size());
                    if (!isLoading) {
                        if (AppConstants.viewIds.size() == lastVisibleItem + 1) {
                            isLoading = (MagicBoxApp.loginDetails.getAssignedBookIds().size() > AppConstants.viewIds.size()) ? true : false;
                        }
                    }

                    if (isLoading) {
                        loadMore();
                    }
                }
            }
        }
    };

    /**
     * Called after each chunk load. It advances index and starts the next chunk. After the last
     * one, for example the call that moves index from 2 to 3 when there are 3 chunks, it sorts,
     * refreshes, updates the count label and hides the loader.
     */
    public void keepDoing() {
        AppLogs.e("inde values " + index);
        if (++index < totalIndex) {
            new SqliteOptimizationThread().execute(dbQuery.get(index));
        } else {
            SortingUtils.Companion.sortBooks(SortingUtils.Companion.getDefaultSortFilter());
            refreshAdapterAgain();
            showLayoutGetAllBooks();
            hideProgress();
        }
    }


    public void init() {

        // Snapshot of connectivity that loadMore later compares with the current state to detect
        // going offline or coming back. With optimization off, every book is loaded up front.
        internetStatus = AppUtil.isInternetAvailableOnDevice();
        if (!TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
            AppUtil.getAllBooks();
        }
        mColumnWidth = dpToPx(180);
        AppLogs.e("cardViewWidth " + mColumnWidth);
        gridLayoutManager = new GridAutofitLayoutManager(getActivity(), mColumnWidth, mColumnHeight);

        recyclerView = view.findViewById(R.id.recycler_view_library);
        noContentavailableTextview = view.findViewById(R.id.no_content_available);
        relativeLayout_noData = view.findViewById(R.id.relativeLayout_no_data);
        noContentavailableTextview.setText(AppUtil.getStringResourceByName(R.string.CONTENT_NOT_AVAILABLE_TEXT));

        Button retry = view.findViewById(R.id.button_retry);
        retry.setText(AppUtil.getStringResourceByName(R.string.LIBARY_SCREEN_TEXT_RETRY));

        // Items do not change the RecyclerView's own size, which lets it skip some layout work
        // when the adapter changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setVerticalScrollBarEnabled(true);


        mResourcesTabs = view.findViewById(R.id.view_resources_tabs);
        layoutGetAllBooks = view.findViewById(R.id.view_get_all_books);

        mClass = view.findViewById(R.id.button_class);
        mTeacher = view.findViewById(R.id.button_teacher);

        mClass.setTextOff(AppUtil.getStringResourceByName(R.string.FILTER_CLASS_RESOURCES_TEXT));
        mClass.setTextOn(AppUtil.getStringResourceByName(R.string.FILTER_CLASS_RESOURCES_TEXT));
        mTeacher.setTextOff(AppUtil.getStringResourceByName(R.string.FILTER_TEACHER_RESOURCES_TEXT));
        mTeacher.setTextOn(AppUtil.getStringResourceByName(R.string.FILTER_TEACHER_RESOURCES_TEXT));

        getAllBooksCountTextView = view.findViewById(R.id.text_view_books_count);
        getAllBooksButton = view.findViewById(R.id.textView_get_all_books);
        getAllBooksCountTextView.setText(AppUtil.getStringResourceByName(R.string.SUFFIX_TEXT_OFFLINE_BOOKS));
        getAllBooksButton.setText(AppUtil.getStringResourceByName(R.string.BUTTON_TEXT_GET_ALL_BOOKS));

        if (HomeActivity.visibleBottomMenu) {
            this.setMargins(recyclerView, 0, 0, 0, (int) getResources().getDimension(R.dimen.action_bar_size));
        } else {
            this.setMargins(recyclerView, 0, 0, 0, 0);
        }


        // The spacing decoration keeps the span count read here. refreshView later changes only
        // the layout manager's span count.
        int spanCount = gridLayoutManager.getSpanCount();
        AppLogs.e("spanCount " + spanCount);
        int spacing = getResources().getDimensionPixelSize(R.dimen.grid_layout_margin);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, true));
        // The first visibility comes from the assigned ids; the try catches a missing list. Later
        // calls decide visibility from viewIds instead.
        try {
            if (MagicBoxApp.loginDetails.getAssignedBookIds().size() > 0) {
                relativeLayout_noData.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
                relativeLayout_noData.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is also published in AppConstants so the filter click can notify it before
        // opening the filter screen.
        AppConstants.libraryRecyclerViewAdapter = rcAdapter = new LibraryRecyclerViewAdapter(LibraryFragment.this, getActivity());
        recyclerView.setAdapter(rcAdapter);

        separator = view.findViewById(R.id.view_separator);
/* New Filter Radio Buttom Search Layout CODE START*/

        mFilterButton = view.findViewById(R.id.lib_bar_filter_btn);
        // The regular filter button shares onClick with the custom one. Both open the filter
        // screen with request code 2.
        mFilterButton.setOnClickListener(this);

        mTitleButton = view.findViewById(R.id.lib_bar_sort_title);
        mThemeButton = view.findViewById(R.id.lib_bar_sort_theme);
        mRecentButton = view.findViewById(R.id.lib_bar_sort_time);
        mAuthorButton = view.findViewById(R.id.lib_bar_sort_author);
        mFavButton = view.findViewById(R.id.lib_bar_fav_btn);
        // Title is marked as the selected sort here whatever value AppConstants.SORTING holds,
        // while the sortBooks call below uses SORTING itself.
        mTitleButton.setChecked(true);
        mTitleButton.setTextColor(getResources().getColor(R.color.filter_selected_text_color));

        mRecentButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));
        mThemeButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));
        mAuthorButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));
        mFilterButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));


        mTitleButton.setOnClickListener(this);
        mThemeButton.setOnClickListener(this);
        mRecentButton.setOnClickListener(this);
        mAuthorButton.setOnClickListener(this);
        mFavButton.setOnClickListener(this);
        // Filter bar and redeem/join-class containers are looked up here. refreshUIElements,
        // setAccessCodeLayout and setJoinClassLayout read them, so they must exist before those
        // calls below.
        mLlLibraryFilterBar = view.findViewById(R.id.lib_filter_bar_top);


        mRedeemLayouts = view.findViewById(R.id.redeem_layouts);

        mLlRedeemCode = view.findViewById(R.id.redeem_code_layout);
        mRedeemCodeButton = view.findViewById(R.id.button_redeem_code);
        mRedeemCodeButton.setText(AppUtil.getStringResourceByName(R.string.TEXT_REDEEM_CODE_LIBRARY));
        mRedeemCodeButton.setOnClickListener(this);

        mLlJoinClass = view.findViewById(R.id.join_class_layout);
        mJoinClassButton = view.findViewById(R.id.button_join_class);
        mJoinClassButton.setText(AppUtil.getStringResourceByName(R.string.TEXT_JOIN_CLASS_LIBRARY));
        mJoinClassButton.setOnClickListener(this);


        mRegularBar = view.findViewById(R.id.fl_sorting);
        mCustomBar = view.findViewById(R.id.fl_sorting_custom);


/* New Filter Radio Buttom Search Layout CODE END*/

        relativeLayout_loadMore = view.findViewById(R.id.rl_progress_bar_optimization);
        relativeLayout_loadMore.setVisibility(View.GONE);

        // The presenter must exist before refreshUIElements and the sync below, since filter
        // persistence goes through it.
        libraryPresenter = new LibraryPresenter(this);
        refreshUIElements();
        // Stores this instance again so that static callers, and the resets that read
        // fragment.getActivity(), reach the instance owning these views.
        fragment = this;
        SortingUtils.Companion.sortBooks(AppConstants.SORTING);
        // The sync runs only when the app is not upgrading and login details exist, with
        // fromFilter true. Online, that path shows progress and calls resetAndFetchAgain.
        if (!AppConstants.isAppUpgrade) {
            if (AppConstants.isLoginDetailsPresent) {
                synchronizeMyResourcesOnLogin(true, true);
            }
        }

        // The redeem container is shown when either the redeem-code or the join-class layout is
        // enabled for this user role.
        setAccessCodeLayout();
        setJoinClassLayout();
        if (!isRedeemEnable && !isJoinClassEnable) {
            mRedeemLayouts.setVisibility(View.GONE);
        } else {
            mRedeemLayouts.setVisibility(View.VISIBLE);
        }

    }


    /**
     * First reconciles internetStatus with real connectivity. Losing the connection switches to
     * the offline database load, and regaining it refetches from page 1. Then, if fewer ids are
     * shown than assigned and than totalDataToBeLoaded, and no request is in flight, offset grows
     * by limit and the next page is requested.
     */
    public void loadMore() {
        if (internetStatus && AppUtil.isInternetAvailableOnDevice()) {
            // Still online: nothing to switch.
        } else if (internetStatus && !AppUtil.isInternetAvailableOnDevice()) {
            internetStatus = false;
            UIUtil.showSnackbar(recyclerView, "Switching to offline mode", false);
            synchronizeMyResourcesOnLogin(true, true);
        } else if (!internetStatus && AppUtil.isInternetAvailableOnDevice()) {
            internetStatus = true;
            UIUtil.showSnackbar(recyclerView, "Back to online", false);
            resetAndFetchAgain();
        } else if (!internetStatus && !AppUtil.isInternetAvailableOnDevice()) {
            internetStatus = false;
        }

        if (AppConstants.viewIds.size() < MagicBoxApp.loginDetails.getAssignedBookIds().size()) {
            if (AppConstants.viewIds.size() < totalDataToBeLoaded) {
                if (!flag) {
                    offset = offset + limit;
                    AppLogs.e("offset " + offset);
                    relativeLayout_loadMore.setVisibility(View.VISIBLE);
                    Log.e("LoadTrace", "1");
                    callLibraryOptimizationService();
                }
                // isLoading is cleared after a request so the next bottom scroll decides again.
                // Once everything is loaded it stays true, so each later bottom scroll calls
                // loadMore, which only rechecks connectivity and the counts.
                isLoading = false;
            } else {
                isLoading = true;
            }
        } else {
            isLoading = true;
        }
    }


    public void callLibraryOptimizationService() {
        // flag marks a library request as in flight. Only parseLibraryOptimizationResponse and the
        // failure, non-200 and offline branches of sendRequest clear it, so a call made while a
        // page is pending is dropped.
        if (!flag) {
            flag = true;
            Log.e("LoadTrace", "4");
            sendRequest();
        }
    }


    /**
     * Connectivity as last seen by init or loadMore; loadMore uses it to show a snackbar only when
     * the state changes.
     */
    boolean internetStatus = false;

    /**
     * Created lazily from the application instance and kept for the process lifetime. The page
     * request and the notification request share it.
     */
    private static RequestQueue libraryRequestQueue;

    private static RequestQueue getLibraryRequestQueue() {
        if (libraryRequestQueue == null) {
            libraryRequestQueue = Volley.newRequestQueue(MagicBoxApp.getAppInstance());
        }
        return libraryRequestQueue;
    }


    private List<String> idsNotifications;

    /**
     * Parses the stored notification JSON with Gson and collects distinct, non-zero entity ids as
     * strings. For example, entity ids 12, 0, 12 and 7 give ["12", "7"]. Nothing stored gives an
     * empty list.
     */
    private ArrayList<String> getNotificationDataFromPreferenceManager() {
        ArrayList<String> idsList = new ArrayList<>();
        String notificationResponse = PersistenceManager.getNotificationsData();
        Gson mGson = new Gson();
        if (notificationResponse != null) {
            NotificationResponse mNotificationResponse = mGson.fromJson(notificationResponse, NotificationResponse.class);
            ArrayList<NotificationResponse.InnerObjects.NotificationList> notificationList = mNotificationResponse.innerObjects.getNotificationList();
            for (int i = 0; i < notificationList.size(); i++) {
                if (notificationList.get(i).getEntityDetail() != null && notificationList.get(i).getEntityDetail().getEntityId() != 0) {
                    if (!idsList.contains("" + notificationList.get(i).getEntityDetail().getEntityId())) {
                        idsList.add("" + notificationList.get(i).getEntityDetail().getEntityId());
                    }
                }
            }

            return idsList;
        } else {
            return idsList;
        }

    }

    /**
     * Keeps the notification ids that also appear in totalIdsAssigned, compared ignoring case. For
     * example, notifications ["12", "7"] against assigned ["7", "9"] give ["7"]. An id listed
     * twice in totalIdsAssigned is added twice.
     */
    public void fetchForNotifications() {
        idsNotifications = new ArrayList<>();
        ArrayList<String> totalNotificationProductsIds = getNotificationDataFromPreferenceManager();
        notificationSize = totalNotificationProductsIds.size();

        List<String> mergedList = new ArrayList<>();
        if (totalNotificationProductsIds != null && notificationSize > 0) {
            mergedList.addAll(totalNotificationProductsIds);
        }

        for (int i = 0; i < mergedList.size(); i++) {
            for (int j = 0; j < totalIdsAssigned.size(); j++) {
                if (mergedList.get(i).equalsIgnoreCase(totalIdsAssigned.get(j))) {
                    idsNotifications.add(mergedList.get(i));
                }
            }
        }
        AppLogs.e("ids notifications size " + mergedList.size() + " " + idsNotifications.size());
    }


    List<String> idsinDB = new ArrayList<>();

    int count = 0;

    /**
     * Sets paging back to page 1, clears flag so the request is not dropped, and clears the shown
     * ids. Title is highlighted when SORTING is 1. The temporary assigned ids are reset to the
     * current assigned ids, and the paging total is taken from them before the loader is shown and
     * the request made.
     */
    public void resetAndFetchAgain() {
        offset = 50;
        limit = 50;
        flag = false;
        AppConstants.viewIds.clear();
        if (AppConstants.SORTING == 1) {
            mTitleButton.setChecked(true);
            mTitleButton.setTextColor(getResources().getColor(R.color.filter_selected_text_color));

            mRecentButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));
            mThemeButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));
            mAuthorButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));
        }
        mFilterButton.setTextColor(getResources().getColor(R.color.filter_unselected_text_color));

        totalIdsAssigned = PersistenceManager.getAssignedBookIds();
        PersistenceManager.clearAssignedBookIdsTemp(fragment.getActivity());
        PersistenceManager.setAssignedBookIdsTemp(PersistenceManager.getAssignedBookIds());
        totalDataToBeLoaded = totalIdsAssigned.size();
        showProgress();
        Log.e("LoadTrace", "2");
        callLibraryOptimizationService();
    }

    /**
     * Same reset as resetAndFetchAgain, without showing the loader or recoloring any sort or
     * filter button.
     */
    public void resetAndFetchOnLogin() {
        offset = 50;
        limit = 50;
        flag = false;
        AppConstants.viewIds.clear();
        totalIdsAssigned = PersistenceManager.getAssignedBookIds();
        PersistenceManager.clearAssignedBookIdsTemp(fragment.getActivity());
        PersistenceManager.setAssignedBookIdsTemp(PersistenceManager.getAssignedBookIds());
        totalDataToBeLoaded = totalIdsAssigned.size();
        Log.e("LoadTrace", "3");
        callLibraryOptimizationService();
    }

    /**
     * Posts one page request to URL_LIBRARY_OPTIMIZATION, with the login token formatted into the
     * URL. All calls share one RequestQueue. Only a response whose code is 200 is parsed; any
     * other reply or a network error clears flag and hides progress. Offline, flag is cleared and
     * the load-more bar hidden so
     * a later attempt is not blocked.
     */
    public void sendRequest() {
        WebConstant webConstantInstance = MagicBoxApp.getAppInstance().getWebConstantInstance();
        RequestQueue queue = getLibraryRequestQueue();
        final String url = webConstantInstance.URL_LIBRARY_OPTIMIZATION;
        // The body is built before the connectivity check, so the side effects of
        // exploreRequestToJson on fromSearchFilter, totalDataToBeLoaded and the applied filter
        // object happen even when offline.
        final String requestBody = exploreRequestToJson();
        Log.e("LoadTrace", "sendRequest");
        if (AppUtil.isInternetAvailableOnDevice()) {
            // String.format puts the login token into the URL's format placeholder. Volley
            // delivers both callbacks on the main thread.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, String.format(url, PersistenceManager.getLoginDetails("token")), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("LoadTrace", "onResponse");
                    AppLogs.e("VOLLEY response ", response);
                    Gson mGson = new Gson();
                    final LibraryOptimizationResponse libraryOptimizationResponse;

                    libraryOptimizationResponse = mGson.fromJson(response, LibraryOptimizationResponse.class);
                    // A null parse result also takes the failure branch, which clears flag and
                    // hides progress so a later load can run.
                    if (libraryOptimizationResponse != null && libraryOptimizationResponse.response.code == 200) {
                        parseLibraryOptimizationResponse(libraryOptimizationResponse);
                    } else {
                        flag = false;
                        hideProgress();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY", error.toString());
                    flag = false;
                    hideProgress();
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The JSON body is sent as UTF-8 bytes, matching the declared content type.
                    return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }


            };
            queue.add(stringRequest);
        } else {
            flag = false;
            relativeLayout_loadMore.setVisibility(View.GONE);
        }
    }

    /**
     * Builds {"object": {...}} with device, tab and paging fields. isAvlToTeachers, set to
     * RESOURCE, is included only for students and teachers. Any failure is logged, and what was
     * built so far, or "", is returned.
     */
    private String exploreRequestToJson() {
        JSONObject jsonObject = null;
        String jsonString = "";
        try {

            JSONObject requestObject = new JSONObject();
            try {
                requestObject.put("isDevice", "true");

                requestObject.put("searchTab", "LIBRARY");
                requestObject.put("subTab", "all");

                if (LoginDetailsManager.isStudent() || LoginDetailsManager.isTeacher()) {
                    requestObject.put("isAvlToTeachers", AppConstants.RESOURCE);
                }

                // SORTING 1 orders by title, 5 by author and 4 by theme. Any other value, such as
                // 3, sends an empty orderBy.
                String sort = "";
                if (AppConstants.SORTING == 1) {
                    sort = "title";
                } else if (AppConstants.SORTING == 5) {
                    sort = "author";
                } else if (AppConstants.SORTING == 4) {
                    sort = "theme";
                }
                // The filters chosen in the filter screen, in the server's form.
                AppConstants.appliedFilterObjectLibraryOptimization = DBConstants.dbHelper.getSelectedFilters();
                // The default query has no search text, no selected filters, SORTING 1 and
                // RESOURCE 0. Then the total comes from the assigned ids and searchText and
                // userFilters are left out; any other query sends them and lets the server's
                // totalRecord set the total.
                if (AppConstants.searchText.equals("") && AppConstants.appliedFilterObjectLibraryOptimization.length() == 0 && AppConstants.SORTING == 1 && AppConstants.RESOURCE == 0) {
                    fromSearchFilter = false;
                    isResetTotalIdsAssignedTemp = true;
                    totalDataToBeLoaded = totalIdsAssigned.size();
                } else {
                    fromSearchFilter = true;
                    isResetTotalIdsAssignedTemp = false;
                    requestObject.put("searchText", AppConstants.searchText.trim());
                    requestObject.put("userFilters", AppConstants.appliedFilterObjectLibraryOptimization);
                }

                // Integer division turns offset into a page number: 50 / 50 sends 1, and 150 / 50
                // sends 3.
                requestObject.put("offset", offset / limit);
                requestObject.put("limit", limit);

                requestObject.put("orderBy", sort);
                requestObject.put("notPersistUserFilter", false);

            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            jsonObject = new JSONObject();
            try {
                jsonObject.put("object", requestObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            jsonString = jsonObject.toString();


            AppLogs.e("jsonString " + "userFilters: " + jsonString);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }


    /**
     * Converts entry i of the response into a new BookData. Each call also saves the product's
     * server date as the server time, so the last product converted sets it. dType is
     * "Android-phone" when the layout is portrait-only, otherwise "android".
     */
    public static BookData getLibraryOptimizationResponse(final LibraryOptimizationResponse libraryOptimizationResponse, int i) {
        BookData bd = new BookData();
        TenantManager tObj = TenantManager.getInstance();
        String dType = MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only) ? "Android-phone" : "android";
        bd.bookID = libraryOptimizationResponse.response.productDetail.get(i).productId;
        bd.productType = libraryOptimizationResponse.response.productDetail.get(i).productType;
        boolean isExternalResourceProduct = AppUtil.isExternalResourceProduct(bd);

        {
            bd.metaData = libraryOptimizationResponse.response.productDetail.get(i).renderMetadata;
            bd.bookName = libraryOptimizationResponse.response.productDetail.get(i).title;
            bd.contentAesKey = libraryOptimizationResponse.response.productDetail.get(i).contentAesKey;
            bd.isbn10 = libraryOptimizationResponse.response.productDetail.get(i).isbn10;
            bd.isbn13 = libraryOptimizationResponse.response.productDetail.get(i).isbn13;
            bd.readingLevel = libraryOptimizationResponse.response.productDetail.get(i).readingLevel;
            bd.gridThumbnailPath = libraryOptimizationResponse.response.productDetail.get(i).thumbnailImage.replaceAll("\\/", "/");
            bd.listThumbnailPath = libraryOptimizationResponse.response.productDetail.get(i).cartImage.replaceAll("\\/", "/");

            if (libraryOptimizationResponse.response.productDetail.get(i).author != null) {
                bd.authorName = libraryOptimizationResponse.response.productDetail.get(i).author;
            } else {
                bd.authorName = "";
            }

            bd.lastModified = AppUtil.setBackwardDate();
            bd.contentVersion = libraryOptimizationResponse.response.productDetail.get(i).contentVersion;
            bd.totalContent = libraryOptimizationResponse.response.productDetail.get(i).totalContent;
            bd.SYSDate = libraryOptimizationResponse.response.productDetail.get(i).sysDate;
            bd.ThumbnailVersion = libraryOptimizationResponse.response.productDetail.get(i).thumbnailVersion;
            bd.SUBStartDate = libraryOptimizationResponse.response.productDetail.get(i).subStartDate;
            bd.SUBExpiryDate = libraryOptimizationResponse.response.productDetail.get(i).subExpiryDate;

            bd.UDID = AppUtil.getDeviceUUID();

            // A productOrder of 0 becomes Integer.MAX_VALUE, the largest int value.
            bd.productOrder = libraryOptimizationResponse.response.productDetail.get(i).productOrder == 0 ? Integer.MAX_VALUE : libraryOptimizationResponse.response.productDetail.get(i).productOrder;


            // LTI tools and web links have no download: each gets a launch or link URL and a
            // marker local path, and is flagged downloaded and extracted. Every other type gets a
            // download URL with product id, device type, device UUID, tenant, app id and version
            // as query parameters.
            if (bd.productType.equals("LTI_TOOL")) {
                bd.zipDownloadPath = MagicBoxApp.getAppInstance().getWebConstantInstance().URL_LTI_TOOL_LAUNCH + bd.bookID + "&token=" + PersistenceManager.getLoginDetails("token");
                bd.productLocalPath = "LTI_TOOL";
                bd.isBookDownload = true;
                bd.setProductExtracted("TRUE");
            } else if (bd.productType.equalsIgnoreCase("web_link")) {
                try {
                    bd.zipDownloadPath = libraryOptimizationResponse.response.productDetail.get(i).getWebLinkProduct().getWeblinkUrl();
                    bd.productLocalPath = "web_link";
                    bd.isBookDownload = true;
                    bd.setProductExtracted("TRUE");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The app id comes from the tenant config when present, and from TenantManager
                // otherwise.
                bd.zipDownloadPath = libraryOptimizationResponse.response.productDetail.get(i).downloadPath + "?productid=" + bd.bookID + "&devicetype=" + dType + "&uuid=" + AppUtil.getDeviceUUID() + "&tenant=" + PersistenceManager.getUserLoginDetails("tenantName") + "&appid=" + (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") != null ? PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") : tObj.getAppID()) + "&version=1.1";
            }

            bd.description = libraryOptimizationResponse.response.productDetail.get(i).description;

            bd.abc = libraryOptimizationResponse.response.productDetail.get(i).listTagName;
            bd.filterArray = libraryOptimizationResponse.response.productDetail.get(i).filterList;

            // The V2 theme id and version are used when greater than 0; otherwise the older fields
            // are used.
            bd.readerThemeId = libraryOptimizationResponse.response.productDetail.get(i).readerThemeIdV2 > 0 ? libraryOptimizationResponse.response.productDetail.get(i).readerThemeIdV2 : libraryOptimizationResponse.response.productDetail.get(i).readerThemeId;
            bd.readerThemeVersion = libraryOptimizationResponse.response.productDetail.get(i).readerThemeV2Version > 0 ? libraryOptimizationResponse.response.productDetail.get(i).readerThemeV2Version : libraryOptimizationResponse.response.productDetail.get(i).readerThemeVersion;
            bd.launchToolId = libraryOptimizationResponse.response.productDetail.get(i).launchToolId;
            bd.launchToolType = libraryOptimizationResponse.response.productDetail.get(i).launchToolType;
            bd.theme = libraryOptimizationResponse.response.productDetail.get(i).theme;

            // A blank content version is stored as "no_version".
            if (bd.contentVersion.trim().equals("")) {
                bd.contentVersion = "no_version";
            } else {
                bd.contentVersion = libraryOptimizationResponse.response.productDetail.get(i).contentVersion;
            }

            // The teacher-availability boolean is stored as 1 or 0; the boolean fields below are
            // stored as strings.
            bd.isAvlToTeachers = libraryOptimizationResponse.response.productDetail.get(i).isAvlToTeachers ? 1 : 0;
            bd.forceUpdate = Boolean.toString(libraryOptimizationResponse.response.productDetail.get(i).forceUpdate);
            bd.folder = Boolean.toString(libraryOptimizationResponse.response.productDetail.get(i).folder);
            bd.parent = "";
            bd.ageFrom = Integer.toString(libraryOptimizationResponse.response.productDetail.get(i).ageFrom);
            bd.ageTo = Integer.toString(libraryOptimizationResponse.response.productDetail.get(i).ageTo);
            bd.bookType = libraryOptimizationResponse.response.productDetail.get(i).bookType;
            bd.publisherTitle = libraryOptimizationResponse.response.productDetail.get(i).publisherTitle;
            bd.contentGroupName = libraryOptimizationResponse.response.productDetail.get(i).publisherTitle;
            bd.earlyInterventionLevelTitle = libraryOptimizationResponse.response.productDetail.get(i).earlyInterventionLevelTitle;
            bd.draLevelDisplayName = libraryOptimizationResponse.response.productDetail.get(i).draLevelDisplayName;
            bd.gradeFromName = libraryOptimizationResponse.response.productDetail.get(i).gradeFromName;
            bd.gradeToName = libraryOptimizationResponse.response.productDetail.get(i).gradeToName;


            bd.guidedReadingLevelTitle = libraryOptimizationResponse.response.productDetail.get(i).guidedReadingLevelTitle;
            bd.readingLevelColor = libraryOptimizationResponse.response.productDetail.get(i).readingLevelColor;
            bd.languageTitle = libraryOptimizationResponse.response.productDetail.get(i).languageTitle;
            bd.themeDisplayName = libraryOptimizationResponse.response.productDetail.get(i).themeDisplayName;
            bd.subject = libraryOptimizationResponse.response.productDetail.get(i).subject;
            bd.subject2 = libraryOptimizationResponse.response.productDetail.get(i).subject2;

            bd.genreNames = libraryOptimizationResponse.response.productDetail.get(i).genreNames != null ? libraryOptimizationResponse.response.productDetail.get(i).genreNames.toString() : "";
            bd.isFavorite = "" + libraryOptimizationResponse.response.productDetail.get(i).isFavorite;
            bd.isAssigned = "" + libraryOptimizationResponse.response.productDetail.get(i).isAssigned;
            bd.favoriteModifiedTime = libraryOptimizationResponse.response.productDetail.get(i).favoriteModifiedTime;
            bd.offlineDays = libraryOptimizationResponse.response.productDetail.get(i).offlineDays;
            bd.assignmentModifiedDate = libraryOptimizationResponse.response.productDetail.get(i).assignmentModifiedDate;
            bd.courseID = libraryOptimizationResponse.response.productDetail.get(i).getCourseId();
            bd.mbProductID = libraryOptimizationResponse.response.productDetail.get(i).productId;
            bd.gradeTo = "" + libraryOptimizationResponse.response.productDetail.get(i).gradeTo;
            bd.gradeFrom = "" + libraryOptimizationResponse.response.productDetail.get(i).gradeFrom;
            bd.isDownloadable = libraryOptimizationResponse.response.productDetail.get(i).isDownloadable;
            bd.isPrintable = libraryOptimizationResponse.response.productDetail.get(i).isPrintable;


            // For External Resource Products, Overriding Local Path.
            if (isExternalResourceProduct) {
                // The quote characters are stripped, so the stored local path is EXT_RESOURCE.
                bd.productLocalPath = "'EXT_RESOURCE'".replace("'", "");
                bd.isBookDownload = true;
                bd.setProductExtracted("TRUE");
            }


            //for devicetime manuplation
            try {
                // A date that fails to parse is logged, and the stored server time stays as it
                // was.
                PersistenceManager.setServerTime(AppUtil.parseDateToFormat1FromFormat5(bd.SYSDate));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return bd;

    }

    /**
     * Clears flag first so the next page can be requested. The server's totalRecord becomes the
     * paging total only for search or filter queries. With a total of 0, it only hides the strip,
     * sets visibility from viewIds and hides progress.
     */
    public void parseLibraryOptimizationResponse(final LibraryOptimizationResponse libraryOptimizationResponse) {
        flag = false;
        tempBookData.clear();
        List<String> totalIdsAssignedStored = new ArrayList<>();
        if (libraryOptimizationResponse.response.totalRecord != null && fromSearchFilter) {
            totalDataToBeLoaded = libraryOptimizationResponse.response.totalRecord;
            AppLogs.e("total items:" + totalDataToBeLoaded);

        }
        if (totalDataToBeLoaded > 0) {

            if (libraryOptimizationResponse.response.productDetail != null) {
                AppLogs.e("parseLibraryOptimizationResponse size " + libraryOptimizationResponse.response.productDetail.size());
                // Database rows for this page's ids are loaded into the dictionary first, so books
                // already on the device keep their local path, progress and extraction state
                // during the merge below.
                idsSent.clear();
                for (int i = 0; i < libraryOptimizationResponse.response.productDetail.size(); i++) {
                    idsSent.add(libraryOptimizationResponse.response.productDetail.get(i).productId);
                }

                AppLogs.e("id added " + idsSent.size());
//For updating bookdata dictionary with previous data
                ArrayList<BookData> bookData_arraylist = DBConstants.dbHelper.getAllProductsForLoginedUserOptimized(idsSent);
                if (bookData_arraylist != null) {
                    for (BookData bd : bookData_arraylist) {
                        AppConstants.bookDataDictionary.put(bd.bookID, bd);
                    }
                }

                for (int i = 0; i < libraryOptimizationResponse.response.productDetail.size(); i++) {

                    BookData bd;
                    bd = getLibraryOptimizationResponse(libraryOptimizationResponse, i);
                    boolean isExternalResourceProduct = AppUtil.isExternalResourceProduct(bd);

                    String productType = "";

                    try {

                        // productType falls back to bookType when the product type is null. It
                        // decides which products go into tempBookData.
                        if (bd.productType != null) {
                            productType = bd.productType;
                        } else {
                            productType = bd.bookType;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        productType = bd.bookType;
                    }

                    // The expression groups as (http path and non-null path) or external resource;
                    // assessments are never kept in tempBookData this way.
                    if (bd.zipDownloadPath != null && bd.zipDownloadPath.startsWith("http") || (isExternalResourceProduct)) {
                        if (!productType.equalsIgnoreCase("assessment"))
                            tempBookData.put(bd.bookID, bd);
                    }

// added for kea
                    if (productType.equalsIgnoreCase("kea_course")) {
                        tempBookData.put(bd.bookID, bd);
                    }

                    HomePresenter.LatestAssessmentModifiedTime.put(bd.bookID, bd.assignmentModifiedDate);


                    // A book new to the dictionary is added to it, to viewIds and to the database.
                    // An existing one is appended to viewIds only if absent. Assessments are never
                    // shown.
                    if (!(AppConstants.bookDataDictionary.containsKey(bd.bookID)) && !bd.productType.equalsIgnoreCase("assessment")) {

                        AppConstants.bookDataDictionary.put(bd.bookID, bd);
                        AppConstants.viewIds.add(bd.bookID);
                        totalIdsAssignedStored.add(bd.bookID);
                        DBConstants.dbHelper.insertProduct(bd);
                    } else if (!bd.productType.equalsIgnoreCase("assessment")) {
                        if (!AppConstants.viewIds.contains(bd.bookID)) {
                            AppConstants.viewIds.add(bd.bookID);
                        }
                        totalIdsAssignedStored.add(bd.bookID);
                        BookData tempbd = tempBookData.get(bd.bookID);
                        // The merge keeps local state from the stored book (extracted flag, local
                        // path when extracted, progress, last change) and server metadata from the
                        // new one, writes that to the database, and copies the metadata into the
                        // dictionary object.
                        if (tempbd != null) {

                            BookData bkdata = AppConstants.bookDataDictionary.get(bd.bookID);

                            tempbd.setProductExtracted(String.valueOf(bkdata.isProductExtracted()));
                            if (bkdata.isProductExtracted()) {
                                tempbd.productLocalPath = bkdata.productLocalPath;
                            }
                            tempbd.progress = bkdata.progress;
                            tempbd.lastModified = bkdata.lastModified;
                            tempbd.assignmentModifiedDate = "";
                            DBConstants.dbHelper.updateProduct(tempbd, true);

                            bkdata.productType = tempbd.productType;
                            bkdata.metaData = tempbd.metaData;
                            bkdata.bookName = tempbd.bookName;
                            bkdata.isbn10 = tempbd.isbn10;
                            bkdata.isbn13 = tempbd.isbn13;
                            bkdata.readingLevel = tempbd.readingLevel;
                            bkdata.zipDownloadPath = tempbd.zipDownloadPath;
                            bkdata.authorName = tempbd.authorName;
                            bkdata.UDID = tempbd.UDID;
                            bkdata.supportedOrientations = tempbd.supportedOrientations;
                            bkdata.tracker = tempbd.tracker;
                            bkdata.SYSDate = tempbd.SYSDate;
                            bkdata.SUBStartDate = tempbd.SUBStartDate;
                            bkdata.SUBExpiryDate = tempbd.SUBExpiryDate;
                            bkdata.productOrder = tempbd.productOrder;

                            // When the thumbnail version changes, both cached thumbnail files, the
                            // image cache entry and Picasso's cache for the old URL are cleared,
                            // and the new thumbnail download starts.
                            if (!tempbd.ThumbnailVersion.equals(bkdata.ThumbnailVersion)) {


                                AppUtil.deleteFile(AppConstants.productThumbnailLibraryPath + bkdata.bookID + AppConstants.pngExtension);
                                AppUtil.deleteFile(AppConstants.productThumbnailAssignmentPath + bkdata.bookID + AppConstants.pngExtension);
                                ImageCache.deleteImage(AppConstants.productThumbnailLibraryPath + bkdata.bookID + AppConstants.pngExtension);
                                Picasso.get().invalidate(bkdata.gridThumbnailPath);

                                AppLogs.e("trace------> 2 ", "Rocking it worked " + bkdata.gridThumbnailPath);
                                ProductThumbnailDownloadRequest mProductThumbnailDownloadRequest = new ProductThumbnailDownloadRequest();
                                mProductThumbnailDownloadRequest.setBookID(tempbd.bookID);
                                mProductThumbnailDownloadRequest.setGridThumbnailPath(tempbd.gridThumbnailPath);
                                mProductThumbnailDownloadRequest.setLocalUrl(AppConstants.productThumbnailLibraryPath + tempbd.bookID + AppConstants.pngExtension);

                                ImageDownloadThread idt = new ImageDownloadThread(tempbd.ThumbnailVersion, mProductThumbnailDownloadRequest);
                                idt.execute(new String[]{tempbd.gridThumbnailPath, mProductThumbnailDownloadRequest.getLocalUrl(), tempbd.bookID, "Thumbnails"});
                            }

                            bkdata.ThumbnailVersion = tempbd.ThumbnailVersion;
                        }
                    }
                }

                //check assessment details available
                for (int i = 0; i < libraryOptimizationResponse.response.productDetail.size(); i++) {
                    // Only this page is checked: the flag ends true if any product is an
                    // assessment, since the loop stops at the first one, and false otherwise.
                    BookData bd;
                    bd = getLibraryOptimizationResponse(libraryOptimizationResponse, i);
                    if (bd.productType.equalsIgnoreCase("assessment")) {
                        PersistenceManager.setAssessmentTypeProductAvailable(true);
                        break;
                    } else {
                        PersistenceManager.setAssessmentTypeProductAvailable(false);
                    }
                }

                refreshUIElements();

                // Only the default query stores this page's ids as the temporary assigned ids.
                if (isResetTotalIdsAssignedTemp) {
                    resetTotalIdsAssignedTemp();
                }
                // Update Size here

                if (PersistenceManager.getAssignedBookIdsStored().size() == 0) {
                    // Either way, the stored list becomes this page's non-assessment ids,
                    // replacing what was there. showLayoutGetAllBooks counts from this list.
                    AppLogs.e("totalIdsAssignedStored null");
                    PersistenceManager.setAssignedBookIdsStored(totalIdsAssignedStored);
                } else {
                    AppLogs.e("totalIdsAssignedStored not null");
                    PersistenceManager.setAssignedBookIdsStored(totalIdsAssignedStored);
                }

                display();

            } else {
                hideProgress();
            }
        } else {
            relativeLayout_loadMore.setVisibility(View.GONE);
            if (AppConstants.viewIds.size() > 0) {
                relativeLayout_noData.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
                relativeLayout_noData.setVisibility(View.VISIBLE);
            }
            hideProgress();

        }
    }

    /**
     * Stores the ids of the last parsed page, assessments included, as the temporary assigned ids
     * and clears the one-shot request flag.
     */
    public void resetTotalIdsAssignedTemp() {
        notificationSize = 0;
        PersistenceManager.setAssignedBookIdsTemp(idsSent);
        isResetTotalIdsAssignedTemp = false;
    }


    /**
     * Merges books named in notifications, much as the page parse does, but writes only to the
     * database and the dictionary's existing entries. New books are inserted into the database
     * without being added to viewIds or the dictionary. Nothing runs when the paging total is 0.
     */
    public void parseNotificationBookIdsResponse(final LibraryOptimizationResponse libraryOptimizationResponse) {
        if (totalDataToBeLoaded > 0) {

            List<String> totalIdsAssignedStored = PersistenceManager.getAssignedBookIdsStored();

            tempBookData.clear();
            BookData bd;
            if (libraryOptimizationResponse.response.productDetail != null) {
                AppLogs.e("parseNotificationBookIdsResponse size " + libraryOptimizationResponse.response.productDetail.size());

                for (int i = 0; i < libraryOptimizationResponse.response.productDetail.size(); i++) {
                    bd = getLibraryOptimizationResponse(libraryOptimizationResponse, i);
                    boolean isExternalResourceProduct = AppUtil.isExternalResourceProduct(bd);


                    String productType = "";

                    try {

                        if (bd.productType != null) {
                            productType = bd.productType;
                        } else {
                            productType = bd.bookType;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        productType = bd.bookType;
                    }
                    if (bd.zipDownloadPath != null && bd.zipDownloadPath.startsWith("http") || (isExternalResourceProduct)) {
                        if (!bd.productType.equalsIgnoreCase("assessment"))
                            tempBookData.put(bd.bookID, bd);
                    }


                    //added for kea
                    if (productType.equalsIgnoreCase("kea_course")) {
                        // kea_course products are kept for the merge whatever their download path.
                        tempBookData.put(bd.bookID, bd);
                    }

                    HomePresenter.LatestAssessmentModifiedTime.put(bd.bookID, bd.assignmentModifiedDate);

                    // Every product id in this response is appended to the list read from
                    // getAssignedBookIdsStored, assessments included.
                    totalIdsAssignedStored.add(bd.bookID);
                    if (!(AppConstants.bookDataDictionary.containsKey(bd.bookID)) && !bd.productType.equalsIgnoreCase("assessment")) {
                        DBConstants.dbHelper.insertProduct(bd);
                    } else if (!bd.productType.equalsIgnoreCase("assessment")) {
                        BookData tempbd = tempBookData.get(bd.bookID);
                        if (tempbd != null) {

                            BookData bkdata = AppConstants.bookDataDictionary.get(bd.bookID);

                            tempbd.setProductExtracted(String.valueOf(bkdata.isProductExtracted()));
                            if (bkdata.isProductExtracted()) {
                                tempbd.productLocalPath = bkdata.productLocalPath;
                            }
                            tempbd.progress = bkdata.progress;
                            tempbd.lastModified = bkdata.lastModified;
                            tempbd.assignmentModifiedDate = "";
                            DBConstants.dbHelper.updateProduct(tempbd, true);

                            bkdata.productType = tempbd.productType;
                            bkdata.metaData = tempbd.metaData;
                            bkdata.bookName = tempbd.bookName;
                            bkdata.isbn10 = tempbd.isbn10;
                            bkdata.isbn13 = tempbd.isbn13;
                            bkdata.readingLevel = tempbd.readingLevel;
                            bkdata.zipDownloadPath = tempbd.zipDownloadPath;
                            bkdata.authorName = tempbd.authorName;
                            bkdata.UDID = tempbd.UDID;
                            bkdata.supportedOrientations = tempbd.supportedOrientations;
                            bkdata.tracker = tempbd.tracker;
                            bkdata.SYSDate = tempbd.SYSDate;
                            bkdata.SUBStartDate = tempbd.SUBStartDate;
                            bkdata.SUBExpiryDate = tempbd.SUBExpiryDate;
                            bkdata.productOrder = tempbd.productOrder;

                            if (!tempbd.ThumbnailVersion.equals(bkdata.ThumbnailVersion)) {


                                AppUtil.deleteFile(AppConstants.productThumbnailLibraryPath + bkdata.bookID + AppConstants.pngExtension);
                                AppUtil.deleteFile(AppConstants.productThumbnailAssignmentPath + bkdata.bookID + AppConstants.pngExtension);
                                ImageCache.deleteImage(AppConstants.productThumbnailLibraryPath + bkdata.bookID + AppConstants.pngExtension);
                                Picasso.get().invalidate(bkdata.gridThumbnailPath);

                                AppLogs.e("trace------> 1 ", "Rocking it worked " + bkdata.gridThumbnailPath);
                                ProductThumbnailDownloadRequest mProductThumbnailDownloadRequest = new ProductThumbnailDownloadRequest();
                                mProductThumbnailDownloadRequest.setBookID(tempbd.bookID);
                                mProductThumbnailDownloadRequest.setGridThumbnailPath(tempbd.gridThumbnailPath);
                                mProductThumbnailDownloadRequest.setLocalUrl(AppConstants.productThumbnailLibraryPath + tempbd.bookID + AppConstants.pngExtension);

                                ImageDownloadThread idt = new ImageDownloadThread(tempbd.ThumbnailVersion, mProductThumbnailDownloadRequest);
                                idt.execute(new String[]{tempbd.gridThumbnailPath, mProductThumbnailDownloadRequest.getLocalUrl(), tempbd.bookID, "Thumbnails"});
                            }

                            bkdata.ThumbnailVersion = tempbd.ThumbnailVersion;
                        }
                    }
                }

                // Same check as the page parse: the flag is set from this response alone and ends
                // true only if some product is an assessment.
                for (int i = 0; i < libraryOptimizationResponse.response.productDetail.size(); i++) {
                    bd = getLibraryOptimizationResponse(libraryOptimizationResponse, i);
                    if (bd.productType.equalsIgnoreCase("assessment")) {
                        PersistenceManager.setAssessmentTypeProductAvailable(true);
                        break;
                    } else {
                        PersistenceManager.setAssessmentTypeProductAvailable(false);
                    }
                }
            }
        }
    }

    /**
     * Sends no request when no notification book is among the assigned ids. The response is parsed
     * 3000 ms after it arrives, and errors are only logged. Because flag is never touched, this
     * request never blocks paging.
     */
    public void callNotificationBookIdsService() {
        fetchForNotifications();
        if (idsNotifications.size() <= 0) {
            return;
        }
        WebConstant webConstantInstance = MagicBoxApp.getAppInstance().getWebConstantInstance();
        RequestQueue queue = getLibraryRequestQueue();
        final String url = webConstantInstance.URL_LIBRARY_OPTIMIZATION;
        final String requestBody = notificationBookIdsRequestToJson();
        if (AppUtil.isInternetAvailableOnDevice()) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, String.format(url, PersistenceManager.getLoginDetails("token")), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    AppLogs.e("VOLLEY response ", response);
                    Gson mGson = new Gson();
                    final LibraryOptimizationResponse libraryOptimizationResponse = mGson.fromJson(response, LibraryOptimizationResponse.class);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (libraryOptimizationResponse != null && libraryOptimizationResponse.response.code == 200) {
                                parseNotificationBookIdsResponse(libraryOptimizationResponse);
                            }
                        }
                    }, 3000);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("VOLLEY", error.toString());
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
            };
            queue.add(stringRequest);
        }
    }

    /**
     * Ids are parsed to integers so they go out as JSON numbers; an id that is not numeric ends in
     * the outer catch and returns "". The body asks for page "1", with no limit, search or
     * filters.
     */
    private String notificationBookIdsRequestToJson() {
        String jsonString = "";
        try {
            ArrayList<Integer> productIds = new ArrayList<>();
            for (int i = 0; i < idsNotifications.size(); i++) {
                productIds.add(Integer.parseInt(idsNotifications.get(i)));
            }

            JSONObject requestObject = new JSONObject();
            try {
                requestObject.put("isDevice", "true");
                requestObject.put("searchTab", "LIBRARY");
                requestObject.put("subTab", "all");

                String sort = "";
                if (AppConstants.SORTING == 1) {
                    sort = "title";
                } else if (AppConstants.SORTING == 5) {
                    sort = "author";
                } else if (AppConstants.SORTING == 4) {
                    sort = "theme";
                }
                requestObject.put("productIds", new JSONArray(productIds));
                requestObject.put("offset", "1");
                requestObject.put("orderBy", sort);
                requestObject.put("notPersistUserFilter", false);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("object", requestObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            jsonString = jsonObject.toString();

            AppLogs.e("jsonString notifications: " + jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Sets visibility from viewIds, creates the adapter if it is missing or notifies it, updates
     * the offline count and then posts a further refresh to the UI thread before hiding the
     * loader.
     */
    public void display() {
        if (AppConstants.viewIds.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            relativeLayout_noData.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            relativeLayout_noData.setVisibility(View.GONE);
        }
        if (rcAdapter == null) {
            AppConstants.libraryRecyclerViewAdapter = rcAdapter = new LibraryRecyclerViewAdapter(LibraryFragment.this, getActivity());
            recyclerView.setAdapter(rcAdapter);
        } else
            rcAdapter.notifyData();
        showLayoutGetAllBooks();
        refreshAdapter();
        hideProgress();
    }

    /**
     * Label text is min(stored, assigned) + "/" + assigned + suffix. For example, 50 stored and
     * 120 assigned show 50/120, and 130 stored against 120 assigned show 120/120.
     */
    public void showLayoutGetAllBooks() {
        layoutGetAllBooks.setVisibility(View.VISIBLE);
        getAllBooksCountTextView.setText((PersistenceManager.getAssignedBookIdsStored().size() > PersistenceManager.getAssignedBookIds().size() ? PersistenceManager.getAssignedBookIds().size() : PersistenceManager.getAssignedBookIdsStored().size()) + "/" + PersistenceManager.getAssignedBookIds().size() + " " + AppUtil.getStringResourceByName(R.string.SUFFIX_TEXT_OFFLINE_BOOKS));
    }

    private int numOfProductsAssigned;

    /**
     * Takes the server time from the first assigned product found in tempBookData; misses throw
     * inside the try and the loop moves on. Removal then runs on a background thread, and the
     * loader is hidden at once without waiting for it.
     */
    public void checkProductExpiryDate() {
        Runnable runnable;
        numOfProductsAssigned = MagicBoxApp.loginDetails.getAssignedBookIds().size();
        String serverTime = null;
        String productId = null;
        AppLogs.e(" numOfProductsAssigned ", "" + numOfProductsAssigned);

        for (int j = 0; (serverTime == null) && (j < numOfProductsAssigned); j++) {
            productId = MagicBoxApp.loginDetails.getAssignedProductId(j);
            try {
                serverTime = tempBookData.get(productId).SYSDate;

            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        final String finalServerTime = serverTime;
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    removeExpiredProducts(finalServerTime);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        new Thread(runnable).start();
        hideProgress();
    }

    /**
     * Each database value holds "expiry,zipPath", split on the comma. The text "null" in the path
     * means there is no zip. An expired book loses its row, both thumbnails and, when present, its
     * zip.
     */
    protected void removeExpiredProducts(String serverTime) {

        AppLogs.e("removing product ");
        Map<String, String> allNonAssignedProducts = DBConstants.dbHelper.getAllNonAssignedProductsFromDB();
        String zipFilePath = "";
        for (String bookID : allNonAssignedProducts.keySet()) {

            String SUBExpiryDate = allNonAssignedProducts.get(bookID);
            String[] values = SUBExpiryDate.split(",");

            SUBExpiryDate = values[0];
            zipFilePath = values[1];


            if (AppUtil.isProductExpired(serverTime, SUBExpiryDate)) {
                DBConstants.dbHelper.deleteProductFromProductsTable(bookID);
                AppUtil.deleteFile(AppConstants.productThumbnailLibraryPath + bookID + AppConstants.pngExtension);
                AppUtil.deleteFile(AppConstants.productThumbnailAssignmentPath + bookID + AppConstants.pngExtension);
                if (!zipFilePath.equalsIgnoreCase("null")) {
                    AppUtil.deleteFile(zipFilePath);
                }
            }
        }

    }


    /**
     * With the custom filter shown, the custom bar is used: its filter button is looked up, the
     * dynamic tabs are rebuilt, and filters, favourites and author sort follow tenant settings.
     * Otherwise the regular bar shows each sort and filter button from its own setting. Resource
     * tabs appear only for students and individual learners with the setting on.
     */
    @Override
    public void refreshUIElements() {
        if (TenantSettingsManager.getInstance().isCustomFilterVisible()) {
            mCustomBar.setVisibility(View.VISIBLE);
            mRegularBar.setVisibility(View.GONE);
            mCustomFilter = view.findViewById(R.id.lib_bar_filter_btn_custom);
            mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT));
            mCustomFilter.setOnClickListener(this);
            dynamicTopBarElements();
            if (TenantSettingsManager.getInstance().isFiltersVisible()) {
                separator.setVisibility(View.VISIBLE);
                mCustomFilter.setVisibility(View.VISIBLE);
            } else {
                separator.setVisibility(View.GONE);
                mCustomFilter.setVisibility(View.GONE);
            }
            if (TenantSettingsManager.getInstance().isFavoriteVisible()) {
                mFavButton.setVisibility(View.VISIBLE);
                view.findViewById(R.id.view_separator1).setVisibility(View.VISIBLE);
            } else {
                mFavButton.setVisibility(View.GONE);
                view.findViewById(R.id.view_separator1).setVisibility(View.GONE);
            }
            if (TenantSettingsManager.getInstance().isAuthorSortVisible()) {
                mAuthorButton.setVisibility(View.VISIBLE);
            } else {
                mAuthorButton.setVisibility(View.GONE);
            }
        } else {
            mRegularBar.setVisibility(View.VISIBLE);
            mCustomBar.setVisibility(View.GONE);
            mLlLibraryFilterBar.setBackgroundColor(MagicBoxApp.appContext.getResources().getColor(R.color.color_library_sorting_filter_bar));
            if (TenantSettingsManager.getInstance().isFiltersVisible()) {
                separator.setVisibility(View.VISIBLE);
                mFilterButton.setVisibility(View.VISIBLE);
            } else {
                separator.setVisibility(View.GONE);
                mFilterButton.setVisibility(View.GONE);
            }
            if (TenantSettingsManager.getInstance().isProductOrderSortVisible()) {
                mThemeButton.setVisibility(View.VISIBLE);
            } else {
                mThemeButton.setVisibility(View.GONE);
            }
            if (TenantSettingsManager.getInstance().isTitleSortVisible()) {
                mTitleButton.setVisibility(View.VISIBLE);
            } else {
                mTitleButton.setVisibility(View.GONE);
            }
            if (TenantSettingsManager.getInstance().isRecentSortVisible()) {
                mRecentButton.setVisibility(View.VISIBLE);
            } else {
                mRecentButton.setVisibility(View.GONE);
            }
            if (TenantSettingsManager.getInstance().isFavoriteVisible()) {
                mFavButton.setVisibility(View.VISIBLE);
                view.findViewById(R.id.view_separator1).setVisibility(View.VISIBLE);
            } else {
                mFavButton.setVisibility(View.GONE);
                view.findViewById(R.id.view_separator1).setVisibility(View.GONE);
            }
            if (TenantSettingsManager.getInstance().isAuthorSortVisible()) {
                mAuthorButton.setVisibility(View.VISIBLE);
            } else {
                mAuthorButton.setVisibility(View.GONE);
            }
        }
        if (mCustomFilter != null) {
            if (AppConstants.appliedFilters > 0) {
                mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT) + " (" + AppConstants.appliedFilters + ")");
            } else {
                mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT));
            }
        }

        if (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner()) {
            if (TenantSettingsManager.getInstance().isMyResourcesVisible()) {
                mResourcesTabs.setVisibility(View.VISIBLE);
            } else {
                mResourcesTabs.setVisibility(View.GONE);
            }
        } else {
            mResourcesTabs.setVisibility(View.GONE);
        }

        if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
            showLayoutGetAllBooks();
        } else {
            layoutGetAllBooks.setVisibility(View.GONE);
        }

        setAccessCodeLayout();
        setJoinClassLayout();

        if (!isRedeemEnable && !isJoinClassEnable) {
            mRedeemLayouts.setVisibility(View.GONE);
        } else {
            mRedeemLayouts.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Rebuilds the tab strip from scratch. My Books always comes first; My Assigned Books appears
     * only when that setting is on and the user is an individual learner or student; My Favorites
     * appears when favourites are visible. For example, only favourites enabled gives [My Books,
     * My Favorites].
     */
    public void dynamicTopBarElements() {
        topBarTexts.clear();
        dynamicBottomButtonsLinearLayout = view.findViewById(R.id.top_navigation_custom);
        dynamicBottomButtonsLinearLayout.removeAllViews();
        topBarTexts.add("My Books");

        if (TenantSettingsManager.getInstance().isAssignedBooksVisible()) {
            if (LoginDetailsManager.isIndividualLearner() || LoginDetailsManager.isStudent()) {
                topBarTexts.add("My Assigned Books");
            }
        }
        if (TenantSettingsManager.getInstance().isFavoriteVisible()) {
            topBarTexts.add("My Favorites");
        }


        int count = topBarTexts.size();
        dynamicTopBarButtons = new Button[count];
        dynamicTopBarTextViews = new TextView[count];

        LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < count; i++) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            linearLayout.setLayoutParams(params);

            // Selection indicator under the tab button
            dynamicTopBarTextViews[i] = new TextView(getActivity());
            // The indicator is a 5 px tall view below the button; onClick toggles its visibility
            // to mark the selected tab.
            dynamicTopBarTextViews[i].setHeight(5);
            dynamicTopBarTextViews[i].setBackgroundResource(R.drawable.selected_tab_indicator_topbar);

            // Button
            dynamicTopBarButtons[i] = new Button(getActivity());
            dynamicTopBarButtons[i].setTextColor(getResources().getColor(R.color.colorLibraryTopBarText));
            dynamicTopBarButtons[i].setText(topBarTexts.get(i));
            dynamicTopBarButtons[i].setTextSize(16);
            dynamicTopBarButtons[i].setCompoundDrawablePadding(5);

            // Phone layouts, those that are portrait-only, get 40 px side padding and others 20
            // px.
            if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                dynamicTopBarButtons[i].setPadding(40, 0, 40, 0);
            } else {
                dynamicTopBarButtons[i].setPadding(20, 0, 20, 0);
            }
            dynamicTopBarButtons[i].setBackgroundColor(Color.TRANSPARENT);

            dynamicTopBarButtons[i].setOnClickListener(this);

            // The tag set here is the String that onClick switches on to choose the sub-tab.
            if (topBarTexts.get(i).equalsIgnoreCase("My Books")) {
                dynamicTopBarButtons[i].setTag("My Books");
                dynamicTopBarButtons[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_allbooks, 0, 0, 0);
            } else if (topBarTexts.get(i).equalsIgnoreCase("My Assigned Books")) {
                dynamicTopBarButtons[i].setTag("My Assigned Books");
                dynamicTopBarButtons[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_assigned, 0, 0, 0);
            } else if (topBarTexts.get(i).equalsIgnoreCase("My Favorites")) {
                dynamicTopBarButtons[i].setTag("My Favorites");
                dynamicTopBarButtons[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_myfav, 0, 0, 0);
            }

            dynamicTopBarButtons[i].setLayoutParams(weight);
            linearLayout.addView(dynamicTopBarButtons[i]);
            linearLayout.addView(dynamicTopBarTextViews[i]);

            dynamicBottomButtonsLinearLayout.addView(linearLayout);
        }

        // With a single tab no selection indicator is toggled
        if (dynamicTopBarButtons.length != 1) {
            for (int j = 0; j < dynamicTopBarTextViews.length; j++) {
                if (j == top_bar_selected) {
                    dynamicTopBarTextViews[j].setVisibility(View.VISIBLE);
                } else {
                    dynamicTopBarTextViews[j].setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    /**
     * Converts using the display's logical density. With density 2.0, 180 dp gives
     * round(180 * 2.0) = 360 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * displayMetrics.density);
        return px;
    }


    /**
     * Spreads spacing so every item gets the same total horizontal inset. With includeEdge, span 3
     * and spacing 30, columns get left/right 30/10, 20/20 and 10/30, so each gap between cards
     * totals 30. Integer division truncates when spacing does not divide evenly.
     */
    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Items in the first row get top spacing, except the item at layout position 0,
                // whose top is set to 0 just below.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                // Remove the top padding of the first item only
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = 0;
                }

                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer sides get nothing. With span 3 and spacing 30, columns
                // get left/right 0/20, 10/10 and 20/0, and only rows after the first get top
                // spacing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    // Task For Library Optimization
    public class SqliteOptimizationThread extends CoroutineAsyncTask<List<String>, Void, Boolean> {
        /**
         * Reads one chunk of ids from the database and adds only books not yet in the dictionary,
         * so entries already merged from the server are not replaced. The result is always false,
         * and onPostExecute continues the chain through keepDoing.
         */
        @Override
        protected Boolean doInBackground(List<String>... params) {
            try {
                ArrayList<BookData> bookData_arraylist = DBConstants.dbHelper.getAllProductsForLoginedUserOptimized(params[0]);
                if (bookData_arraylist != null) {
                    for (BookData bd : bookData_arraylist) {
                        if (!AppConstants.bookDataDictionary.containsKey(bd.bookID)) {
                            AppConstants.bookDataDictionary.put(bd.bookID, bd);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppLogs.e("size recieved offline " + AppConstants.bookDataDictionary.size());
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            keepDoing();
        }
    }

    @Override
    public void onServiceBegin(int requestCode) {

    }

    /**
     * Only request code 62 is handled: the response is merged like a page result and then the
     * expiry check runs.
     */
    @Override
    public void onServiceSuccess(MasterResponse data, int requestCode) {

        if (requestCode == 62) {
            LibraryOptimizationResponse libraryOptimizationResponse = (LibraryOptimizationResponse) data;
            parseLibraryOptimizationResponse(libraryOptimizationResponse);
            checkProductExpiryDate();
        }
    }

    @Override
    public void onValidationError(ValidationError[] error, int requestCode) {

    }

    /**
     * For request code 62 the loader is hidden, leaving the current list as it is.
     */
    @Override
    public void onServiceError(String error, int requestCode, int code) {
        if (requestCode == 62) {
            hideProgress();
        }
    }

    @Override
    public void onServiceSuccessStringResponse(String data, int requestCode) {

    }

    /**
     * Applies margins only when the view's layout params support them; otherwise the call does
     * nothing.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }


    @Override
    public void showDialogMessage(int message, int messageType) {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private LinearLayout mLlLibraryFilterBar, mLlRedeemCode;
    private LinearLayout mRedeemLayouts;
    private LinearLayout mLlJoinClass;
    public static Button mJoinClassButton;
    public static Button mRedeemCodeButton;

    /**
     * The redeem-code row is shown only when the setting is on, the role map has
     * ProductAccessCodeRedemptionEnable, and its list contains the user's role. isRedeemEnable is
     * only ever set to true, so once set it stays true for this instance.
     */
    public void setAccessCodeLayout() {

        if (TenantSettingsManager.getInstance().isRedeemCodeVisible()) {
            if (TenantSettingsManager.getInstance().getMapForUSerRole().containsKey("ProductAccessCodeRedemptionEnable")) {
                List<String> accessCodeUserRole = (List<String>) TenantSettingsManager.getInstance().getMapForUSerRole().get("ProductAccessCodeRedemptionEnable");
                if (accessCodeUserRole != null) {
                    if (accessCodeUserRole.contains(LoginDetailsManager.getUserRole())) {
                        isRedeemEnable = true;
                        mLlRedeemCode.setVisibility(View.VISIBLE);
                    } else {
                        mLlRedeemCode.setVisibility(View.GONE);
                    }
                } else {
                    mLlRedeemCode.setVisibility(View.GONE);
                }


            } else {
                mLlRedeemCode.setVisibility(View.GONE);
            }
        } else {
            mLlRedeemCode.setVisibility(View.GONE);
        }
    }

    boolean isRedeemEnable = false;
    boolean isJoinClassEnable = false;

    /**
     * The join-class row follows the same rule with the JoinClassEnabled key. isJoinClassEnable is
     * only ever set to true.
     */
    public void setJoinClassLayout() {

        if (TenantSettingsManager.getInstance().isJoinClassVisible()) {
            if (TenantSettingsManager.getInstance().getMapForUSerRole().containsKey("JoinClassEnabled")) {
                List<String> joinClassEnabled = (List<String>) TenantSettingsManager.getInstance().getMapForUSerRole().get("JoinClassEnabled");
                if (joinClassEnabled != null) {
                    if (joinClassEnabled.contains(LoginDetailsManager.getUserRole())) {
                        isJoinClassEnable = true;
                        mLlJoinClass.setVisibility(View.VISIBLE);
                    } else {
                        mLlJoinClass.setVisibility(View.GONE);
                    }
                } else {
                    mLlJoinClass.setVisibility(View.GONE);
                }
            } else {
                mLlJoinClass.setVisibility(View.GONE);
            }
        } else {
            mLlJoinClass.setVisibility(View.GONE);
        }


    }
}
