/*
 * Shows the Explore tab as a paged grid of products fetched from a search web service. Results are
 * shared through static collections in AppConstants: exploreSearchDataDictionary maps book ID to
 * BookData, and exploreViewIds holds the display order that the adapter and progress callbacks
 * index into. Control runs from onCreateView through init, which builds the toolbar and clears
 * state, to callExploreSearchProductService, then sendRequest, the Volley response,
 * parseExploreSearchProductResponse and display. Scrolling to the last loaded item calls loadMore,
 * which advances offset by limit. Filter results, sort buttons and the All Books / My Favorites
 * tabs either re-sort locally or clear everything and refetch from offset 0. Download and archive
 * callbacks update only the rows currently on screen.
 */
package com.telraria.magicbox.explore.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.authentication.model.kt.ExploreSearchProductResponse;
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
import com.telraria.magicbox.common.util.ImageCache;
import com.telraria.magicbox.common.util.LoaderAnimation;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.explore.adapters.ExploreRecyclerViewAdapter;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.activities.ProductDescriptionActivity;
import com.telraria.magicbox.library.contract.LibraryContract;
import com.telraria.magicbox.library.filters.activities.kt.FilterListActivity;
import com.telraria.magicbox.library.presenter.kt.LibraryPresenter;
import com.telraria.magicbox.library.sort.kt.SortingUtils;
import com.telraria.magicbox.library.utils.kt.GridAutofitLayoutManager;
import com.telraria.magicbox.library.utils.kt.LibraryRecyclerViewHolders;
import com.telraria.magicbox.products.managers.ProductManager;
import com.telraria.magicbox.reader.database.AudioAnnotationsDBHandler;
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ExploreFragment extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener,View.OnClickListener,LibraryContract.View, WebServiceListener
{

    /**
     * Bundle key under which newInstance stores the column count and onCreate reads it back.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Defaults to 1 and is replaced from the arguments in onCreate when arguments were supplied.
     */
    private int mColumnCount = 1;
    private AppUtil launchpadUtils;
    /**
     * Static so getProdAccess can reach it without an instance; created in onCreateView and used
     * by onActivityResult and archiveRefreshHandler to record product access time.
     */
    public static ProductManager prodAccess;
    public LinearLayout dynamicTopButtonsLinearLayout;
    public ExploreRecyclerViewAdapter exploreRcAdapter;
    /**
     * Holds every product parsed since the last reset, keyed by book ID.
     * parseExploreSearchProductResponse copies the whole map into exploreSearchDataDictionary
     * after each page. It is cleared together with the shared collections whenever the list
     * restarts from offset 0.
     */
    public static HashMap<String,BookData> tempExploreSearchData=new HashMap<>();
    /**
     * Parallel to dynamicTopBarTextViews and rebuilt by dynamicTopBarElements. Index 0 is always
     * All Books; index 1 is My Favorites only when the tenant shows favorites.
     */
    public static Button[] dynamicTopBarButtons;
    /**
     * Thin 5-pixel strips placed under each top-bar button; exactly one is VISIBLE to mark the
     * selected tab, and the others are INVISIBLE so the row keeps its height.
     */
    public static TextView[] dynamicTopBarTextViews;
    public static LinearLayout mResourcesTabs;
    public static ToggleButton mClass,mTeacher;
    public static RecyclerView recyclerView;
    public GridAutofitLayoutManager gridLayoutManager;
    private LibraryPresenter libraryPresenter;
    private TextView noContentavailableTextview;
    public static RadioButton mFilterButton,mTitleButton,mThemeButton,mRecentButton;
    /**
     * Assigned only in refreshUIElements when the tenant uses the custom filter bar, so it stays
     * null with the regular bar; refreshAdapter and refreshUIElements check for null before using
     * it.
     */
    public static Button mCustomFilter;
    public FrameLayout mRegularBar,mCustomBar;
    private ReadOfflineDatabaseHandler mreadOfflineDBHandler;
    private View view,separator;
    /**
     * Overwritten in init with 180 dp in pixels before the grid layout manager is built; 400 is
     * only the value before init runs.
     */
    private  int mColumnWidth=400;
    /**
     * Passed unchanged as the row height hint to GridAutofitLayoutManager in init.
     */
    private  int mColumnHeight=600;
    /**
     * Static time of the last accepted top-bar tab tap on the elapsedRealtime clock; onClick
     * ignores a second tap that comes less than 1000 ms later.
     */
    public static long mLastClickTime = 0;
    /**
     * lastVisibleItem is refreshed on each onScrolled and compared with the loaded product count
     * to detect the end of the list.
     */
    public int lastVisibleItem,firstVisibleItem;
    public int totalLoadedItemCount;
    public int previousTotal = 0,visibleThreshold = 5,next=0;
    private SharedPreferences.OnSharedPreferenceChangeListener listener;
    public static RelativeLayout relativeLayout_noData;
    private RelativeLayout relativeLayout_loadMore;
    /**
     * Total number of products the server reports for the current query, taken from the last
     * response's totalCount; more pages are requested only while the loaded count is below it.
     */
    public int totalDataToBeLoaded=0;
    /**
     * Zero-based index of the first product requested. loadMore adds limit before each further
     * page, so with limit 25 the pages start at 0, 25, 50, and every reset sets it back to 0.
     */
    public int offset=0;
    public int limit=25;
    /**
     * Set by onScrolled when the last loaded item becomes visible and the server total exceeds the
     * loaded count; while it is true every scroll event routes to loadMore.
     */
    private boolean isLoading=false;
    /**
     * Gate that lets callExploreSearchProductService send only one request at a time; it is
     * cleared in the Volley error path, in the non-200 path and at the end of
     * parseExploreSearchProductResponse.
     */
    private boolean isRequestInFlight=false;
    public static Button mRetry;
    /**
     * Blocking loader shown by showProgress; hideProgress dismisses it and sets it back to null so
     * the next showProgress builds a new one.
     */
    private LoaderAnimation dialog =null;
    /**
     * Static and created lazily in sendRequest on the application context, so every instance of
     * this fragment shares one Volley queue.
     */
    private static RequestQueue requestQueue;
    /**
     * Labels of the dynamic top-bar tabs in display order; they are also used as the button tags
     * that onClick switches on.
     */
    public ArrayList<String> bottomBarTexts = new ArrayList<>();
    /**
     * Index of the selected top-bar tab (0 All Books, 1 My Favorites); dynamicTopBarElements uses
     * it to restore the indicator when the bar is rebuilt.
     */
    public int top_bar_selected = 0;
    /**
     * Static reference to the latest instance; set both by newInstance and by init.
     */
    public static  ExploreFragment fragment;
    /**
     * Last download progress written to the database by updateProductDownloadProgress; a write is
     * skipped when the new value equals it. The value is shared by all books.
     */
    private int previous;
    /**
     * Keeps loadMore from showing the offline alert more than once per offline spell; it is reset
     * on the first loadMore call that finds a connection.
     */
    boolean isLoadMoreNoInternetMessageAlreadyDisplayed = false;
    /**
     * Creates the fragment, records it in the static fragment field and passes the column count
     * through arguments so it survives recreation by the framework.
     */
    public static ExploreFragment newInstance(int columnCount)
    {
        fragment = new ExploreFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    public ExploreFragment()
    {
    }

    /**
     * Reads the column count and retains the instance, so fields outlive configuration changes
     * while the view is rebuilt in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
        // With a retained instance the fragment is not recreated on rotation;
        // onConfigurationChanged recalculates the grid instead.
        setRetainInstance(true);
    }

    /**
     * Inflates the layout and calls init first, because every listener set below uses views that
     * init looks up. It then builds the product manager, styles the resource toggles, attaches
     * touch and scroll handling, clears shared results and starts the first page request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_library_list, container, false);
        init();//initialise the view elements
        try
        {
            // getActivity can fail while the fragment is detached; the catch falls back to the
            // activity stored in HomeActivity.context. The same fallback pattern is used
            // throughout this class.
            launchpadUtils = AppUtil.getAppUtilInstance(ExploreFragment.this.getActivity());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            launchpadUtils = AppUtil.getAppUtilInstance((Activity) HomeActivity.context);
        }
        mreadOfflineDBHandler = ReadOfflineDatabaseHandler.getInstance(MagicBoxApp.appContext);
        // Built after launchpadUtils and the offline database handler because both are passed into
        // the ProductManager constructor.
        prodAccess = new ProductManager(this, DBConstants.dbHelper, launchpadUtils, mreadOfflineDBHandler);
        // RESOURCE 0 marks class resources as selected and 2 marks teacher resources; any other
        // value leaves both toggles in their inflated state.
        if (AppConstants.RESOURCE == 0)
        {
            mTeacher.setChecked(false);
            mClass.setBackgroundResource(R.drawable.class_resources_on);
            mClass.setTextColor(HomeActivity.context.getResources().getColor(R.color.colorWhite));
            mTeacher.setBackgroundResource(R.drawable.class_teacher_resources_off);
            mTeacher.setTextColor(HomeActivity.context.getResources().getColor(R.color.colorPrimary));
        }
        else if (AppConstants.RESOURCE == 2)
        {
            mClass.setChecked(false);
            mTeacher.setBackgroundResource(R.drawable.class_teacher_resources_on);
            mTeacher.setTextColor(HomeActivity.context.getResources().getColor(R.color.colorWhite));
            mClass.setBackgroundResource(R.drawable.class_resources_off);
            mClass.setTextColor(HomeActivity.context.getResources().getColor(R.color.colorPrimary));
        }

        // Both toggle listeners restyle the pair, store the choice in AppConstants.RESOURCE and
        // raise resourcesTab. refreshAdapterAgain has an empty body in this class, so the click
        // changes only styling and shared flags and does not reload the list.
        mClass.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mTeacher.setChecked(false);
                mClass.setBackgroundResource(R.drawable.class_resources_on);
                mClass.setTextColor(HomeActivity.context.getResources().getColor(R.color.colorWhite));
                mTeacher.setBackgroundResource(R.drawable.class_teacher_resources_off);
                mTeacher.setTextColor(HomeActivity.context.getResources().getColor(R.color.colorPrimary));
                AppConstants.RESOURCE = 0;
                AppConstants.resourcesTab = true;
                refreshAdapterAgain();
            }
        });

        mTeacher.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mClass.setChecked(false);
                mClass.setBackgroundResource(R.drawable.class_resources_off);
                mClass.setTextColor(HomeActivity.context.getResources().getColor(R.color.colorPrimary));
                mTeacher.setBackgroundResource(R.drawable.class_teacher_resources_on);
                mTeacher.setTextColor(HomeActivity.context.getResources().getColor(R.color.colorWhite));
                AppConstants.RESOURCE = 2;
                AppConstants.resourcesTab = true;
                refreshAdapterAgain();
            }
        });
        // Hides the keyboard on any touch of the grid and closes the search view only when it
        // holds no text; otherwise it just drops focus. Returning false lets the RecyclerView
        // still handle the touch for scrolling.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                UIUtil.hideSoftKeyboard(ExploreFragment.this.view);
                if (HomeActivity.searchView.isOpen() && !HomeActivity.isTextAvailableOnSearch) {
                    HomeActivity.searchView.closeSearch();
                }
                else {
                    HomeActivity.searchView.setFocusableInTouchMode(false);
                    HomeActivity.searchView.clearFocus();
                }
                return false;
            }
        });

        // Infinite scroll: onScrolled checks whether the last loaded product is visible and, when
        // more remain on the server, calls loadMore to fetch the next page.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                AppLogs.d("PRAVEEN", "onScrollStateChanged");


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalLoadedItemCount = gridLayoutManager.getItemCount();
                lastVisibleItem=gridLayoutManager.findLastVisibleItemPosition();
                AppLogs.d("PRAVEEN", "onScrolled Last Visible Count :"+lastVisibleItem);

                // Fires when the last visible position is the final loaded entry. Example: 25
                // products loaded and position 24 visible gives 25 == 24 + 1; with a server total
                // of 60, isLoading becomes true and loadMore runs.
                if (!isLoading && AppConstants.exploreSearchDataDictionary.size() == lastVisibleItem+1)
                {
                    isLoading =   totalDataToBeLoaded >AppConstants.exploreSearchDataDictionary.size();
                }
                if(isLoading)
                {
                    loadMore();
                }
            }
        });

        // The collections are static and may still hold an earlier session's results, so they are
        // emptied before the first request to keep old products from mixing with the new page.
        AppConstants.exploreSearchDataDictionary.clear();
        AppConstants.exploreViewIds.clear();
        tempExploreSearchData.clear();
        recyclerView.removeAllViews();
        // The blocking loader covers the first page; display or the failure paths dismiss it
        // through hideProgress.
        showProgress();
        callExploreSearchProductService();
        return view;
    }

    /**
     * Shows the footer spinner and, when online and more products remain, requests the next page.
     * The footer is hidden again by hideProgress once the response arrives, or right away when
     * there is no connection.
     */
    public void loadMore()
    {
        relativeLayout_loadMore.setVisibility(View.VISIBLE);
        // Offline: the alert appears only on the first failing call, and the spinner is hidden at
        // once because no request will follow to hide it.
        if(!AppUtil.isInternetAvailableOnDevice()){
            if(!isLoadMoreNoInternetMessageAlreadyDisplayed) {
                isLoadMoreNoInternetMessageAlreadyDisplayed = true;
                UIUtil.showAlertDialog((HomeActivity)HomeActivity.context,-1, AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            }
            if(relativeLayout_loadMore!=null) {
                relativeLayout_loadMore.setVisibility(View.GONE);
            }
            return;
        }
        isLoadMoreNoInternetMessageAlreadyDisplayed = false;
        // Example: 25 loaded of 60 with no request in flight moves offset from 0 to 25 and sends;
        // the next end-of-list scroll moves it to 50. A call while a request is in flight leaves
        // offset unchanged, so no page is skipped.
        if (AppConstants.exploreSearchDataDictionary.size() < totalDataToBeLoaded)
        {
            if(isRequestInFlight==false)
            {
                offset = offset + limit;
                AppLogs.e("offset " + offset);
                callExploreSearchProductService();
            }
            // Cleared so that the next page needs another scroll to the new end of the list; when
            // everything is loaded the else branch leaves it true.
            isLoading = false;
        }
        else isLoading=true;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Accepts every selection without acting on it, so the bottom navigation shows the item as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        item.getItemId();
        return true;
    }


    /**
     * Chooses between the grid and the no-data panel from the shared ID list, which may have
     * changed while the fragment was paused.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if(AppConstants.exploreViewIds!=null  && AppConstants.exploreViewIds.size()==0)
        {
            recyclerView.setVisibility(View.GONE);
            relativeLayout_noData.setVisibility(View.VISIBLE);
        }
        else
        {
            recyclerView.setVisibility(View.VISIBLE);
            relativeLayout_noData.setVisibility(View.GONE);
        }
    }

    /**
     * Handles results from the filter, product and simulation screens. The branches are tested in
     * order: resultCode 2 first for any request code, then request 101, then request 102 with a
     * result other than cancel, then request 102 with cancel, and finally request 2 with
     * RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Filter reset: clears filters in memory, in the filter screen and in persistence,
        // restores the default title and button look, then refetches the first page without
        // filters.
        if (resultCode == 2)
        {
            showProgress();

            AppConstants.selectedFiltersList.clear();
            FilterListActivity.Companion.getSelectedFiltersList().clear();
            PersistenceManager.clearUserProductFilterData();
            DBConstants.dbHelper.getFilterQueryString();
            PersistenceManager.setAppliedFilters(0);
            AppConstants.appliedFilters = 0;
            mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT));
            AppConstants.showTitle = AppConstants.defaultTitle ;
            // The title slot at key 0 is replaced only when the map already has entries, so an
            // empty map stays empty.
            if(AppConstants.displayMainDataMap.size()>0)
            {
                AppConstants.displayMainDataMap.put(0, AppConstants.showTitle);
            }
            refreshAdapter();

            // appliedFilters was set to 0 a few lines above, so the filter list data is rebuilt on
            // every reset.
            if (AppConstants.appliedFilters == 0)
            {
               HomeActivity.initializeFilterListData();
            }

            mFilterButton.setChecked(false);
            mFilterButton.setTextColor(HomeActivity.context.getResources().getColor(R.color.color_black_bottom));
            if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only))
            {
                mFilterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_filter_selector, 0, 0, 0);
            }


            // Starts again from an empty list and offset 0 so that the unfiltered first page
            // replaces the filtered results rather than being appended to them.
            AppConstants.exploreSearchDataDictionary.clear();
            AppConstants.exploreViewIds.clear();
            tempExploreSearchData.clear();
            recyclerView.removeAllViews();
            offset=0;
            callExploreSearchProductService();
            AppConstants.IS_FILTER_SNYC = false;
        }
        else if(requestCode == 101)
        {

            // Product closed: records the time spent on it and clears the simulation flag on the
            // shared AppUtil instance so another launch is allowed.
            prodAccess.updateTimeTakenOnProduct(false);
            try {
                AppUtil.getAppUtilInstance(getActivity()).simulationLaunched = false;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                AppUtil.getAppUtilInstance((Activity)HomeActivity.context).simulationLaunched = false;

            }

        }
        else if (resultCode != Activity.RESULT_CANCELED && requestCode == 102)
        {
            if (resultCode == 1000)
            {
                try
                {
                    UIUtil.showAlertDialog(this.getActivity(), -1, AppUtil.getStringResourceByName(R.string.app_name),
                            AppUtil.getStringResourceByName(R.string.UNSUPPORTED_PROGRAM_ERROR), null, null, null, null, null,
                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                }catch (Exception e)
                {
                    e.printStackTrace();
                    UIUtil.showAlertDialog((Activity)HomeActivity.context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                            AppUtil.getStringResourceByName(R.string.UNSUPPORTED_PROGRAM_ERROR), null, null, null, null, null,
                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);

                }
            }
        }
        else if (requestCode == 102)
        {
            prodAccess.updateTimeTakenOnProduct(false);
            try {
                AppUtil.getAppUtilInstance(getActivity()).simulationLaunched = false;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                AppUtil.getAppUtilInstance((Activity)HomeActivity.context).simulationLaunched = false;

            }
        }
        else if (resultCode == Activity.RESULT_OK && requestCode == 2)
        {
            showProgress();
            if(AppConstants.appliedFilters>0) {
                mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT)+" ("+AppConstants.appliedFilters+")");
            } else {
                mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT));
            }
            SortingUtils.Companion.sortBooks(AppConstants.SORTING);
            AppConstants.exploreViewIds = getDisplayProductIds();
            SortingUtils.Companion.sortBooks(AppConstants.SORTING);
            if(AppConstants.exploreViewIds.size()==0)
            {
                recyclerView.setVisibility(View.GONE);
                relativeLayout_noData.setVisibility(View.VISIBLE);
            }
            else
            {
                recyclerView.setVisibility(View.VISIBLE);
                relativeLayout_noData.setVisibility(View.GONE);
            }

            refreshAdapter();
            mFilterButton.setChecked(true);
            mFilterButton.setTextColor(HomeActivity.context.getResources().getColor(R.color.colorPrimary));

            if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only))
            {
                mFilterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_icon_filter_selected, 0, 0, 0);
            }


            AppConstants.exploreSearchDataDictionary.clear();
            AppConstants.exploreViewIds.clear();
            tempExploreSearchData.clear();
            recyclerView.removeAllViews();
            offset=0;
            callExploreSearchProductService();
            AppConstants.IS_FILTER_SNYC = false;
        }
    }

    /**
     * Copies the dictionary's keys into a new list in the key set's iteration order, so later
     * changes to the list do not affect the map.
     */
    public ArrayList<String> getDisplayProductIds()
    {

        Set<String> books = AppConstants.exploreSearchDataDictionary.keySet();
        return new ArrayList<>(books);
    }

    /**
     * Handles the fixed toolbar views by view ID first and the generated top-bar tabs by tag
     * second; a view can pass through both switches.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The regular and custom filter buttons both open the filter screen with request code
            // 2 and the "Explore" source extra, and onActivityResult handles the result.
            case R.id.lib_bar_filter_btn:
                try
                {
                    Intent launchFilterActivityIntent = new Intent(this.getActivity(), FilterListActivity.class);
                    launchFilterActivityIntent.putExtra("fragment", "Explore");
                    startActivityForResult(launchFilterActivityIntent, 2);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Intent launchFilterActivityIntent = new Intent((Activity) HomeActivity.context, FilterListActivity.class);
                    launchFilterActivityIntent.putExtra("fragment", "Explore");
                    startActivityForResult(launchFilterActivityIntent, 2);
                }

                break;
            case R.id.lib_bar_filter_btn_custom:
                try
                {
                    Intent launchFilterActivityIntent = new Intent(this.getActivity(), FilterListActivity.class);
                    launchFilterActivityIntent.putExtra("fragment", "Explore");
                    startActivityForResult(launchFilterActivityIntent, 2);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Intent launchFilterActivityIntent = new Intent((Activity) HomeActivity.context, FilterListActivity.class);
                    launchFilterActivityIntent.putExtra("fragment", "Explore");
                    startActivityForResult(launchFilterActivityIntent, 2);

                }
                break;
            // Sort buttons highlight their own label, store the sort code (1 title, 4 theme, 3
            // time) and re-sort the loaded products locally without a network call. toJSon sends
            // orderBy "title" only for code 1, so codes 3 and 4 send an empty orderBy on the next
            // page request.
            case R.id.lib_bar_sort_title:
                mRecentButton.setTextColor(HomeActivity.context.getResources().getColor(R.color.black));
                mThemeButton.setTextColor(HomeActivity.context.getResources().getColor(R.color.black));
                mTitleButton.setTextColor(HomeActivity.context.getResources().getColor(R.color.colorPrimary));
                AppConstants.SORTING = 1;
                SortingUtils.Companion.sortBooks(AppConstants.SORTING);
                refreshAdapter();

                break;
            case R.id.lib_bar_sort_theme:
                mTitleButton.setTextColor(HomeActivity.context.getResources().getColor(R.color.black));
                mRecentButton.setTextColor(HomeActivity.context.getResources().getColor(R.color.black));
                mThemeButton.setTextColor(HomeActivity.context.getResources().getColor(R.color.colorPrimary));
                AppConstants.SORTING = 4;
                SortingUtils.Companion.sortBooks(AppConstants.SORTING);
                refreshAdapter();
                break;
            case R.id.lib_bar_sort_time:
                mTitleButton.setTextColor(HomeActivity.context.getResources().getColor(R.color.black));
                mThemeButton.setTextColor(HomeActivity.context.getResources().getColor(R.color.black));
                mRecentButton.setTextColor(HomeActivity.context.getResources().getColor(R.color.colorPrimary));
                AppConstants.SORTING = 3;
                SortingUtils.Companion.sortBooks(AppConstants.SORTING);
                refreshAdapter();
                break;
        }

        // Generated top-bar buttons carry their label as tag, so they are matched here rather than
        // by ID.
        if (v.getTag() != null)
        {
            switch (v.getTag().toString())
            {
                case "My Favorites":
                    // Debounce: after a tap accepted at 5000 ms, a tap at 5600 ms gives 600 < 1000
                    // and is ignored.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
                    {
                        break;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    top_bar_selected=1;

                    // Offline: records the favourites tab and moves the indicator but sends
                    // nothing, and shows the connection message instead of the grid. Because the
                    // tab is already recorded, a later online tap on the same tab finds it
                    // selected and does not reload.
                    if(!AppUtil.isInternetAvailableOnDevice()){
                        AppConstants.TEXT_SUB_TAB_EXPLORE="favourite";
                        for (int i = 0; i < dynamicTopBarTextViews.length; i++) {
                            if(i==1){
                                dynamicTopBarTextViews[i].setVisibility(View.VISIBLE);
                            }
                            else{
                                dynamicTopBarTextViews[i].setVisibility(View.INVISIBLE);
                            }
                        }
                        recyclerView.setVisibility(View.GONE);
                        relativeLayout_noData.setVisibility(View.VISIBLE);
                        noContentavailableTextview.setText(Html.fromHtml("<p style='text-align:center;'>Unable to access the contents.<br/>Please check your internet connection and try again.</p>"));
                    }else if(!AppConstants.TEXT_SUB_TAB_EXPLORE.equalsIgnoreCase("favourite")) {
                        AppConstants.TEXT_SUB_TAB_EXPLORE="favourite";
                        offset = 0;
                        showProgress();
                        limit = 25;
                        AppConstants.exploreSearchDataDictionary.clear();
                        AppConstants.exploreViewIds.clear();
                        tempExploreSearchData.clear();
                        recyclerView.removeAllViews();
                        for (int i = 0; i < dynamicTopBarTextViews.length; i++) {
                            if(i==1){
                                dynamicTopBarTextViews[i].setVisibility(View.VISIBLE);
                            }
                            else{
                                dynamicTopBarTextViews[i].setVisibility(View.INVISIBLE);
                            }
                        }
                        callExploreSearchProductService();
                    }

                    break;
                // Same flow as My Favorites with sub tab "All" and indicator 0. init stores "all",
                // and because the check ignores case, the first tap on All Books after creation
                // only shows the grid and sends no request.
                case "All Books":
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                        break;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    top_bar_selected=0;

                    if(!AppUtil.isInternetAvailableOnDevice()){
                        AppConstants.TEXT_SUB_TAB_EXPLORE="All";
                        for (int i = 0; i < dynamicTopBarTextViews.length; i++) {
                            if(i==0){
                                dynamicTopBarTextViews[i].setVisibility(View.VISIBLE);
                            }
                            else{
                                dynamicTopBarTextViews[i].setVisibility(View.INVISIBLE);
                            }
                        }
                        recyclerView.setVisibility(View.GONE);
                        relativeLayout_noData.setVisibility(View.VISIBLE);
                        noContentavailableTextview.setText(Html.fromHtml("<p style='text-align:center;'>Unable to access the contents.<br/>Please check your internet connection and try again.</p>"));
                    }else{
                        recyclerView.setVisibility(View.VISIBLE);
                        if(!AppConstants.TEXT_SUB_TAB_EXPLORE.equalsIgnoreCase("All")) {
                            AppConstants.TEXT_SUB_TAB_EXPLORE="All";
                            showProgress();
                            offset = 0;
                            limit = 25;
                            AppConstants.exploreSearchDataDictionary.clear();
                            AppConstants.exploreViewIds.clear();
                            tempExploreSearchData.clear();
                            recyclerView.removeAllViews();
                            for (int i = 0; i < dynamicTopBarTextViews.length; i++) {
                                if(i==0){
                                    dynamicTopBarTextViews[i].setVisibility(View.VISIBLE);
                                }
                                else{
                                    dynamicTopBarTextViews[i].setVisibility(View.INVISIBLE);
                                }
                            }

                            callExploreSearchProductService();
                        }else{
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                break;
            }
        }
    }

    /**
     * Creates the loader only when none exists, so nested calls share one dialog. It cannot be
     * cancelled by the user and is dismissed only through hideProgress.
     */
    @Override
    public void showProgress()
    {
        if(AppUtil.isObjectEmpty(dialog))
        {
            try
            {
                dialog = new LoaderAnimation(ExploreFragment.this.getActivity(),"");
                dialog.setCancelable(false);
                dialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                dialog = new LoaderAnimation((Activity) HomeActivity.context,"");
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    /**
     * Dismisses and forgets the loader and hides the load-more footer. Exceptions are caught
     * because the dialog may belong to an activity that is already gone.
     */
    @Override
    public void hideProgress()
    {
        try
        {
            if(dialog!=null)
            {
                dialog.dismiss();
                dialog = null;
            }
            if(relativeLayout_loadMore!=null){
                relativeLayout_loadMore.setVisibility(View.GONE);
            }

        }
        catch(Exception e)
        {
           e.printStackTrace();
        }
    }

    @Override
    public void showError(String errorMsg)
    {

    }

    @Override
    public void showDialogMessage(int messageId, int buttonPressedIndex)
    {

    }

    /**
     * Posts the adapter refresh to the UI thread when attached; with no products it shows the
     * no-content text instead. The filter label and the bottom margin are updated on the calling
     * thread. The margin equals the action bar size while the bottom menu is visible, so the last
     * row is not hidden behind it.
     */
    @Override
    public synchronized void refreshAdapter()
    {
        if(getActivity()!=null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppLogs.e("called in explore with altest size " + AppConstants.exploreViewIds.size());
                        // notifyData is called only when there is something to show; an empty list
                        // leaves the adapter untouched.
                        if(AppConstants.exploreViewIds.size()>0) {
                            exploreRcAdapter.notifyData();
                        } else {
                            noContentavailableTextview.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        if(mCustomFilter!=null) {
            if (AppConstants.appliedFilters > 0) {
                mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT)+" ("+AppConstants.appliedFilters+")");
            } else {
                mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT));
            }
        }

        try
        {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            if(HomeActivity.visibleBottomMenu)
            {
                params.bottomMargin = (int) getActivity().getApplicationContext().getResources().getDimension(R.dimen.action_bar_size);
            }
            else
            {
                params.bottomMargin =0;
            }
            recyclerView.setLayoutParams(params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshAdapterAgain()
    {

    }


    /**
     * Applies a download progress update: it parses Progress and totalSize into the cached
     * BookData, stores the value for ProductDescriptionActivity, saves the product on a background
     * thread when the value changed, and updates the row only if that row is on screen.
     */
    @Override
    public void updateProductDownloadProgress(HashMap<String, String> progressMap)
    {
        final String bookID = progressMap.get("BookID");
        final BookData bookData = AppConstants.exploreSearchDataDictionary.get(bookID);
        try {
            // The literal string "null" is treated like a missing value. A non-numeric value, or a
            // book ID not in the dictionary, throws inside this try, and the method returns
            // without touching the row.
            if(progressMap.get("Progress") != null && !progressMap.get("Progress").equals("null")) {
                bookData.progress = Integer.parseInt(progressMap.get("Progress"));
                bookData.totalSize = Integer.parseInt(progressMap.get("totalSize"));
                ProductDescriptionActivity.updatedValue = Integer.parseInt(progressMap.get("Progress"));
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return;
        }

        try
        {

            // Avoids a database write per callback: progress updates of 10, 10, 11 write at 10 and
            // at 11 only.
            if(previous!=bookData.progress) {
                new Thread(){
                    public void run(){
                        DBConstants.dbHelper.updateProduct(bookData,false);
                    }

                }.start();
            }
            previous=bookData.progress;
            if (AppConstants.exploreViewIds.contains(bookID))
            {
                int pos = AppConstants.exploreViewIds.indexOf(bookID);

                // Returns null for rows that are scrolled off screen; those rows show the new
                // progress from BookData when they are bound again.
                LibraryRecyclerViewHolders libraryRecyclerViewHolders = (LibraryRecyclerViewHolders) recyclerView.findViewHolderForAdapterPosition(pos);
                if (libraryRecyclerViewHolders != null)
                {
                    if(progressMap.get("Progress") != null && !progressMap.get("Progress").equals("null")) {
                        if (bookData.progress > 0) {
                            libraryRecyclerViewHolders.getProgressTextView().setText(bookData.progress + "%");
                        } else libraryRecyclerViewHolders.getProgressTextView().setText("0%");
                        libraryRecyclerViewHolders.getMProgressBar().setProgress(bookData.progress);
                        ProductDescriptionActivity.updatedValue = bookData.progress;
                    }
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * UI-only variant for theme downloads: it runs on the UI thread, updates progress in memory
     * and on the visible row, and neither saves to the database nor reads totalSize.
     */
    public void updateThemeDownloadProgress(final HashMap<String, String> progressMap)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AppLogs.e("coming here again and again");
                final String bookID = progressMap.get("BookID");
                final BookData bookData = AppConstants.exploreSearchDataDictionary.get(bookID);
                try {
                    if(progressMap.get("Progress") != null && !progressMap.get("Progress").equals("null"))
                        bookData.progress = Integer.parseInt(progressMap.get("Progress"));
                } catch(Exception e) {
                    e.printStackTrace();
                    return;
                }

                try
                {
                    if (AppConstants.exploreViewIds.contains(bookID))
                    {
                        int pos = AppConstants.exploreViewIds.indexOf(bookID);
                        LibraryRecyclerViewHolders libraryRecyclerViewHolders =(LibraryRecyclerViewHolders)recyclerView.findViewHolderForAdapterPosition(pos);
                        if (libraryRecyclerViewHolders != null)
                        {
                            if(progressMap.get("Progress") != null && !progressMap.get("Progress").equals("null")) {
                                if(bookData.progress > 0) {
                                    libraryRecyclerViewHolders.getProgressTextView().setText(bookData.progress + "%");
                                }
                                else libraryRecyclerViewHolders.getProgressTextView().setText("0%");
                                libraryRecyclerViewHolders.getMProgressBar().setProgress(bookData.progress);
                            }
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Switches a visible row into the downloading look: cancel icon, update frame hidden, and
     * progress bar, percentage and thumbnail overlay shown. A negative progress, such as the -1
     * set by archiving, is shown as "0%".
     */
    @Override
    public void showProductDownloadProgressBar(String bookID)
    {
        try
        {
            final BookData bookData = AppConstants.exploreSearchDataDictionary.get(bookID);
            if(AppConstants.exploreViewIds.contains(bookID)) {
                final int pos = AppConstants.exploreViewIds.indexOf(bookID);
                LibraryRecyclerViewHolders libraryRecyclerViewHolders = (LibraryRecyclerViewHolders) recyclerView.findViewHolderForAdapterPosition(pos);
                if (libraryRecyclerViewHolders != null) {
                    libraryRecyclerViewHolders.getBookDownloadImageView().setImageBitmap(ImageCache.getImage(R.drawable.ic_book_cancel_normal, HomeActivity.context.getResources()));
                    libraryRecyclerViewHolders.getMUpdateFrameLayout().setVisibility(View.GONE);
                    libraryRecyclerViewHolders.getBookThumbnailLayout().setVisibility(View.VISIBLE);
                    libraryRecyclerViewHolders.getMProgressBar().setVisibility(View.VISIBLE);
                    libraryRecyclerViewHolders.getProgressTextView().setVisibility(View.VISIBLE);
                    libraryRecyclerViewHolders.getMProgressBar().setProgress(bookData.progress);
                    if(bookData.progress >= 0) {
                        libraryRecyclerViewHolders.getProgressTextView().setText(bookData.progress + "%");
                    }
                    else libraryRecyclerViewHolders.getProgressTextView().setText("0%");
                }
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns a visible row to the download icon and current percentage. For an unarchive it swaps
     * back to the cancel icon, hides the progress views and shows the extracting message with
     * animated dots. That last step is skipped for isAvlToTeachers 2; products built by
     * getExploreSearchDataFromResponse carry only 1 or 0.
     */
    public void hideProductDownloadProgressBar(String bookID, boolean isUnArchive)
    {
        final BookData bookData = AppConstants.exploreSearchDataDictionary.get(bookID);
        // The index is looked up before the contains check; it is used only inside that check, so
        // the -1 returned for an unknown ID is never passed to the RecyclerView.
        final int pos = AppConstants.exploreViewIds.indexOf(bookID);
        if(AppConstants.exploreViewIds.contains(bookID)) {
            LibraryRecyclerViewHolders libraryRecyclerViewHolders = (LibraryRecyclerViewHolders) recyclerView.findViewHolderForAdapterPosition(pos);
            if(libraryRecyclerViewHolders != null) {
                libraryRecyclerViewHolders.getBookDownloadImageView().setImageBitmap(ImageCache.getImage(R.drawable.ic_book_download_normal, HomeActivity.context.getResources()));
                libraryRecyclerViewHolders.getMProgressBar().setVisibility(View.VISIBLE);
                libraryRecyclerViewHolders.getMProgressBar().setProgress(bookData.progress);

                if (bookData.progress > 0) {
                    libraryRecyclerViewHolders.getProgressTextView().setText(bookData.progress + "%");
                } else
                    libraryRecyclerViewHolders.getProgressTextView().setText("0%");

                if (isUnArchive) {
                    libraryRecyclerViewHolders.getBookDownloadImageView().setImageBitmap(ImageCache.getImage(R.drawable.ic_book_cancel_normal, HomeActivity.context.getResources()));
                    libraryRecyclerViewHolders.getMProgressBar().setVisibility(View.GONE);
                    libraryRecyclerViewHolders.getBookThumbnailLayout().setVisibility(View.GONE);
                    libraryRecyclerViewHolders.getProgressTextView().setVisibility(View.GONE);

                    if(bookData.isAvlToTeachers != 2) {
                        ProductDescriptionActivity.isExtractingText = true;
                        libraryRecyclerViewHolders.getMProcessingFrameLayout().setVisibility(View.VISIBLE);
                        libraryRecyclerViewHolders.getProcessingTextView().setText(AppUtil.getStringResourceByName(R.string.EPUB_PRODUCT_DOWNLOAD_EXTRACTING_CONTENT_TEXT));
                        libraryRecyclerViewHolders.getDotView().startAnimation();
                    }
                }
            }
        }
    }

    /**
     * Moves a visible row to the finalizing stage: cancel icon, static extracting flag off and
     * finalizing flag on, processing frame with the finalizing text. The dots animation starts
     * only when getDotView().isStop() returns false.
     */
    public void showProductDownloadProgressBarAndViewProduct(BookData bookData)
    {
        final int pos = AppConstants.exploreViewIds.indexOf(bookData.bookID);

        if(AppConstants.exploreViewIds.contains(bookData.bookID)) {
            LibraryRecyclerViewHolders libraryRecyclerViewHolders = (LibraryRecyclerViewHolders) recyclerView.findViewHolderForAdapterPosition(pos);
            if(libraryRecyclerViewHolders != null)
            {
                libraryRecyclerViewHolders.getBookDownloadImageView().setImageBitmap(ImageCache.getImage(R.drawable.ic_book_cancel_normal, HomeActivity.context.getResources()));
                ProductDescriptionActivity.isExtractingText = false;
                ProductDescriptionActivity.isFinalizingText = true;
                libraryRecyclerViewHolders.getMProcessingFrameLayout().setVisibility(View.VISIBLE);
                libraryRecyclerViewHolders.getProcessingTextView().setText(AppUtil.getStringResourceByName(R.string.EPUB_PRODUCT_DOWNLOAD_FINALIZING_TEXT));
                if(!libraryRecyclerViewHolders.getDotView().isStop()){
                    libraryRecyclerViewHolders.getDotView().startAnimation();
                }
            }
        }
    }

    /**
     * Ends the download UI for a product. When the row is off screen only bookIDGridItemDisable is
     * updated: IDs not yet extracted are added and extracted ones removed, so the adapter can
     * apply the state when the row is bound. A visible row also gets the cancel or archive icon,
     * and the extracted case clears the processing frame and its animation.
     */
    public void hideProductDownloadProgressBarAndViewProduct(BookData bookData)
    {
        final int pos = AppConstants.exploreViewIds.indexOf(bookData.bookID);
        if(AppConstants.exploreViewIds.contains(bookData.bookID)) {
            LibraryRecyclerViewHolders libraryRecyclerViewHolders = (LibraryRecyclerViewHolders) recyclerView.findViewHolderForAdapterPosition(pos);
            if(libraryRecyclerViewHolders == null) {
                if (!bookData.isProductExtracted())
                    AppConstants.bookIDGridItemDisable.add(bookData.bookID);
                else
                    AppConstants.bookIDGridItemDisable.remove(bookData.bookID);
            }else {
                if (!bookData.isProductExtracted()) {

                    libraryRecyclerViewHolders.getBookDownloadImageView().setImageBitmap(ImageCache.getImage(R.drawable.ic_book_cancel_normal, HomeActivity.context.getResources()));
                    AppConstants.bookIDGridItemDisable.add(bookData.bookID);
                } else {
                    ProductDescriptionActivity.isFinalizingText = false;
                    ProductDescriptionActivity.themeDownloaded = true;
                    libraryRecyclerViewHolders.getBookDownloadImageView().setImageBitmap(ImageCache.getImage(R.drawable.ic_book_archive_normal, HomeActivity.context.getResources()));
                    AppConstants.bookIDGridItemDisable.remove(bookData.bookID);
                    libraryRecyclerViewHolders.getMProcessingFrameLayout().setVisibility(View.GONE);
                    libraryRecyclerViewHolders.getDotView().clearAnimation();
                }
            }
        }
    }

    /**
     * Archives the selected downloaded products. IDs without a local path are dropped first; the
     * rest are processed on a worker thread that deletes local files and reader, audio and
     * assessment data, resets the BookData and saves it. archiveRefreshHandler is then signalled
     * with the last archived ID, or with 0 when archiveType is false or nothing was processed.
     */
    public void archiveSelectedBooks(final LinkedHashSet<String> booksIDHashSet, boolean archiveType)
    {
        if (booksIDHashSet != null)
        {
            if (booksIDHashSet.size() > 0)
            {
                // The loop runs over a copy so removing from the caller's set while iterating does
                // not throw ConcurrentModificationException. The caller's set is changed in place
                // and ends up holding only downloaded IDs.
                LinkedHashSet<String> booksIDHashSetNotUnarchived = new LinkedHashSet<>(booksIDHashSet);
                for (String bookId : booksIDHashSetNotUnarchived)
                {
                    if (AppConstants.exploreSearchDataDictionary.get(bookId).productLocalPath == null)
                    {

                        booksIDHashSet.remove(bookId);
                    }
                }

                if (booksIDHashSet.size() > 0)
                {

                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            System.out.println("booksIDHashSet size " + booksIDHashSet.size());
                            int lastBookId = 0;
                            for (String bookId : booksIDHashSet)
                            {
                                // IDs in bookIDGridItemDisable are skipped entirely, so they are
                                // neither cleared nor recorded in lastBookId.
                                if(AppConstants.bookIDGridItemDisable.contains(bookId))
                                { continue;}
                                // IDs must be numeric because they are parsed here; the number
                                // later travels as the Message's what value.
                                lastBookId = Integer.parseInt(bookId);
                                System.out.println("archiving book id" + bookId);
                                final BookData bookData = AppConstants.exploreSearchDataDictionary.get(bookId);
                                // Only real downloaded packages are deleted: paths ending in .htm
                                // and external resource products keep their files, but still
                                // receive the user-data record at the end of the loop.
                                if (bookData.productLocalPath != null && !bookData.productLocalPath.endsWith(".htm") && !AppUtil.isExternalResourceProduct(bookData))
                                {
                                    AppUtil.deleteFile(bookData.productLocalPath);
                                    // Deletes the sibling zip named after the product folder: a
                                    // local path of a/b/123/index gives a/b/123.zip.
                                    AppUtil.deleteFile(bookData.productLocalPath.substring(0, bookData.productLocalPath.lastIndexOf("/")) + ".zip");
                                    bookData.productLocalPath = null;
                                    // -1 marks the product as not downloaded;
                                    // showProductDownloadProgressBar shows such a value as "0%".
                                    bookData.progress = -1;
                                    bookData.setProductExtracted("FALSE");
                                    bookData.newContentVersion = "";
                                    bookData.forceUpdate = "false";
                                    // The database write runs on its own thread so the archive
                                    // loop continues without waiting for it. An open description
                                    // screen is pointed at the reset BookData so it shows the
                                    // archived state.
                                    new Thread()
                                    {
                                        public void run()
                                        {
                                            try
                                            {
                                                DBConstants.dbHelper.updateProduct(bookData, false);
                                                if (ProductDescriptionActivity.activityOpen) {
                                                    ProductDescriptionActivity.bd = bookData;
                                                }
                                            }
                                            catch (Exception e1)
                                            {
                                                e1.printStackTrace();
                                            }
                                        }
                                    }.start();

                                    try
                                    {
                                        // Reader data is cleared on the UI thread. If getActivity
                                        // fails, the catch posts to the HomeActivity context
                                        // instead, and inside it a second fallback handles a
                                        // failing fragment lookup.
                                        getActivity().runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                NativeReaderDatabaseHandler.getInstance(ExploreFragment.this.getActivity()).clearData(bookData.bookID);

                                            }
                                        });
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        (((Activity) HomeActivity.context)).runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                try
                                                {
                                                    NativeReaderDatabaseHandler.getInstance(ExploreFragment.this.getActivity()).clearData(bookData.bookID);
                                                }
                                                catch (Exception e1)
                                                {
                                                    e1.printStackTrace();
                                                    NativeReaderDatabaseHandler.getInstance(((Activity) HomeActivity.context)).clearData(bookData.bookID);

                                                }
                                            }
                                        });

                                    }
                                    /** DELETE VOICE ANNOTATION TABLE */
                                    try
                                    {
                                        AudioAnnotationsDBHandler.getInstance(ExploreFragment.this.getActivity()).clearData(bookData.mbProductID);
                                        AudioAnnotationsDBHandler.getInstance(ExploreFragment.this.getActivity()).clearTeacherAudioData(bookData.mbProductID);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        AudioAnnotationsDBHandler.getInstance((Activity) HomeActivity.context).clearData(bookData.mbProductID);
                                        AudioAnnotationsDBHandler.getInstance((Activity) HomeActivity.context).clearTeacherAudioData(bookData.mbProductID);
                                    }

                                    mreadOfflineDBHandler.deleteAssessmentsData(bookData.bookID);
                                }
                                // Runs for every ID not skipped as disabled, including .htm and
                                // external products whose files were kept, and records "false" for
                                // the logged-in user.
                                DBConstants.dbHelper.insertProductUserExtraData(bookData, PersistenceManager.getLoginDetails("userName"), "false");
                            }
                            // With archiveType true the handler gets the numeric ID of the last
                            // processed product so it can record access for it; 0 means no single
                            // product.
                            if (archiveType)
                            {
                                archiveRefreshHandler.sendEmptyMessage(lastBookId);
                            }
                            else
                            {
                                archiveRefreshHandler.sendEmptyMessage(0);
                            }
                        }
                    }.start();
                }
                else
                {
                    archiveRefreshHandler.sendEmptyMessage(0);
                }
            }
            else
            {
                archiveRefreshHandler.sendEmptyMessage(0);
            }
        }

    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the fragment. This lets the archive worker thread hand the final UI refresh back
     * to that thread.
     */
    Handler archiveRefreshHandler = new Handler()  {
        @Override
        public void handleMessage(Message msg) {
            // Each message ends multi-select mode and empties the selection before any other work.
            AppConstants.isSelectionMode = false;
            AppConstants.selectionLinkedHashSet.clear();
            // A non-zero what is turned back into a key with String.valueOf, so it matches only
            // IDs stored in plain decimal form; the product's access is then recorded with -1.
            if(msg.what != 0) {
                BookData bookData = AppConstants.exploreSearchDataDictionary.get(String.valueOf(msg.what));
                prodAccess.productAccessedFor(bookData,-1,false,null,null);
                if(ProductDescriptionActivity.activityOpen) {
                    ProductDescriptionActivity.bd = bookData;
                }
            }
            refreshAdapter();
        }
    };

    /**
     * The instance is retained, so rotation arrives here rather than through a new onCreateView;
     * the grid columns are recalculated after the next layout pass.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        refreshView();
    }

    /**
     * Registers a one-shot layout listener, which removes itself on the first call. It then sets
     * the span count to the number of whole 180 dp cards that fit the measured width. Example:
     * width 1080 px at density 2.0 gives cards of 360 px and 3 columns. A width smaller than one
     * card gives 0, and the current span count is kept.
     */
    public void refreshView()
    {
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                try
                {
                    exploreRcAdapter.notifyDataSetChanged();
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int viewWidth = recyclerView.getMeasuredWidth();
                    // Creates a throwaway holder on the RecyclerView only to read and log
                    // thumbnail measurements; the values do not affect the span count.
                    LibraryRecyclerViewHolders holder = new LibraryRecyclerViewHolders(recyclerView);
                    int thumbnailWidth = holder.getBookThumbnailImageView().getMeasuredWidth();
                    int viewHeight = holder.getBookThumbnailImageView().getMeasuredHeight();
                    AppLogs.e("new viewWidth" + thumbnailWidth);
                    AppLogs.e("new viewHeight" + viewHeight);
                    float cardViewWidth = dpToPx(180);
                    AppLogs.e("new cardViewWidth" + cardViewWidth);

                    int spanCount = (int) Math.floor(viewWidth / cardViewWidth);
                    AppLogs.e("new span count" + spanCount);
                    if (spanCount > 0)
                    {
                        gridLayoutManager.setSpanCount(spanCount);
                    }
                    gridLayoutManager.requestLayout();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    public static ProductManager getProdAccess() {return prodAccess;}

    /**
     * Order matters here: the layout manager is built before it is attached, every toolbar view is
     * looked up before refreshUIElements uses them, and the shared result collections are emptied
     * before any request is sent.
     */
    public void init()
    {
        //Calculate column width
        mColumnWidth = dpToPx(180);
        AppLogs.e("cardViewWidth " + mColumnWidth);
        try
        {
            // The column width passed here is 180 dp in pixels, for example 495 px at density
            // 2.75.
            gridLayoutManager = new GridAutofitLayoutManager(this.getActivity(), mColumnWidth, mColumnHeight);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            gridLayoutManager = new GridAutofitLayoutManager((Activity) HomeActivity.context, mColumnWidth, mColumnHeight);

        }
        recyclerView = view.findViewById(R.id.recycler_view_library);
        noContentavailableTextview = view.findViewById(R.id.no_content_available);
        relativeLayout_noData = view.findViewById(R.id.relativeLayout_no_data);
        noContentavailableTextview.setText(AppUtil.getStringResourceByName(R.string.CONTENT_NOT_AVAILABLE_TEXT));
        mRetry = view.findViewById(R.id.button_retry);
        mRetry.setText(AppUtil.getStringResourceByName(R.string.LIBARY_SCREEN_TEXT_RETRY));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        mResourcesTabs = view.findViewById(R.id.view_resources_tabs);
        mClass = view.findViewById(R.id.button_class);
        mTeacher = view.findViewById(R.id.button_teacher);
        mClass.setTextOff(AppUtil.getStringResourceByName(R.string.FILTER_CLASS_RESOURCES_TEXT));
        mClass.setTextOn(AppUtil.getStringResourceByName(R.string.FILTER_CLASS_RESOURCES_TEXT));
        mTeacher.setTextOff(AppUtil.getStringResourceByName(R.string.FILTER_TEACHER_RESOURCES_TEXT));
        mTeacher.setTextOn(AppUtil.getStringResourceByName(R.string.FILTER_TEACHER_RESOURCES_TEXT));

        TextView textViewBooksCount= view.findViewById(R.id.text_view_books_count);
        textViewBooksCount.setText(AppUtil.getStringResourceByName(R.string.SUFFIX_TEXT_OFFLINE_BOOKS));
        TextView textViewGetAllBooks= view.findViewById(R.id.textView_get_all_books);
        textViewGetAllBooks.setText(AppUtil.getStringResourceByName(R.string.BUTTON_TEXT_GET_ALL_BOOKS));
        relativeLayout_loadMore = view.findViewById(R.id.rl_progress_bar);
        relativeLayout_loadMore.setVisibility(View.GONE);

        if(HomeActivity.visibleBottomMenu)
        {
            setMargins(recyclerView,0,0,0,(int)HomeActivity.context.getResources().getDimension(R.dimen.action_bar_size));
        }
        else
        {
            setMargins(recyclerView,0,0,0,0);

        }

        // The item decoration keeps the span count read here; refreshView later changes only the
        // layout manager's span count.
        int spanCount = gridLayoutManager.getSpanCount();
        AppLogs.e("spanCount " + spanCount);
        int spacing = HomeActivity.context.getResources().getDimensionPixelSize(R.dimen.grid_layout_margin);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, true));

        separator = view.findViewById(R.id.view_separator);


        mFilterButton = view.findViewById(R.id.lib_bar_filter_btn);
        mFilterButton.setOnClickListener(this);
        mTitleButton = view.findViewById(R.id.lib_bar_sort_title);
        mThemeButton = view.findViewById(R.id.lib_bar_sort_theme);
        mRecentButton = view.findViewById(R.id.lib_bar_sort_time);
        mTitleButton.setChecked(true);
        mTitleButton.setTextColor(HomeActivity.context.getResources().getColor(R.color.colorPrimary));
        mTitleButton.setOnClickListener(this);
        mThemeButton.setOnClickListener(this);
        mRecentButton.setOnClickListener(this);
        mRegularBar = view.findViewById(R.id.fl_sorting);
        mCustomBar = view.findViewById(R.id.fl_sorting_custom);
        libraryPresenter = new LibraryPresenter(this);
        //Clearing Data
        tempExploreSearchData.clear();
        AppConstants.exploreSearchDataDictionary.clear();
        AppConstants.exploreViewIds.clear();
        refreshUIElements();
        // The no-data panel text depends on connectivity at creation time: a connection message
        // when offline, the standard no-content text otherwise.
        if(!AppUtil.isInternetAvailableOnDevice()){
            relativeLayout_noData.setVisibility(View.VISIBLE);
            noContentavailableTextview.setText(Html.fromHtml("<p style='text-align:center;'>Unable to access the contents.<br/>Please check your internet connection and try again.</p>"));
        }else{
            noContentavailableTextview.setText(AppUtil.getStringResourceByName(R.string.ID_NO_CONTENT));
        }

        // Retry drops the loader reference so a later showProgress builds a new one, then asks for
        // the current page. The request is sent only if no other request is still in flight.
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = null;
                callExploreSearchProductService();
            }
        });
        fragment = this;
        // Stored in lower case; onClick compares it with "All" ignoring case, and toJSon sends it
        // unchanged as subTab.
        AppConstants.TEXT_SUB_TAB_EXPLORE="all";
    }

    /**
     * The only entry point used for page requests; the flag stays set until the response is parsed
     * or fails.
     */
    public void callExploreSearchProductService()
    {
        if(isRequestInFlight==false)
        {
            isRequestInFlight = true;
            sendRequest();
        }
    }

    /**
     * Builds the POST body from shared filter, search and sort state plus the current paging
     * window. SORTING 1 maps to "title", 5 to "author" and everything else to an empty orderBy. A
     * JSONException keeps the fields added so far, and any other exception returns an empty body.
     */
    public String toJSon()
    {
        String jsonString = "";
        try
        {

            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("userFilters", AppConstants.appliedFilterObject);
                jsonObject.put("limit", limit);
                jsonObject.put("offset", offset);
                jsonObject.put("searchText", AppConstants.searchText);
                jsonObject.put("isDevice", true);
                jsonObject.put("searchTab", "EXPLORE");
                jsonObject.put("subTab", AppConstants.TEXT_SUB_TAB_EXPLORE);
                jsonObject.put("orderBy", AppConstants.SORTING==1?"title":AppConstants.SORTING==5?"author":"");
                jsonObject.put("userToken", PersistenceManager.getLoginDetails("token"));
                jsonObject.put("notPersistUserFilter",false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonString = jsonObject.toString();

        }
        catch(Exception e)
        {

        }
        return jsonString;
    }

    /**
     * Sends one page request. The scheme comes from the persisted HTTPS flag, the host from the
     * login details, and the access token is appended to the endpoint path. The JSON body is sent
     * as UTF-8. Volley delivers both callbacks on the main thread.
     */
    public void sendRequest() {
        try {

            StringBuilder appendBuilder = new StringBuilder();
            if(PersistenceManager.getHttpsEnabled("httpsEnabled")){
                appendBuilder.append("https://");
            }else{
                appendBuilder.append("http://");
            }

            WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(MagicBoxApp.getAppInstance());
            }
            RequestQueue queue = requestQueue;

            String serviceUrl = appendBuilder.toString() + PersistenceManager.getUserLoginDetails("apiHostName") +
                    webConstant.URL_EXPLORE_SEARCH_PRODUCTS;
            String url = serviceUrl + PersistenceManager.getUserLoginDetails("apiAccessToken");

            // the access token is kept out of the log
            AppLogs.e("URL "+serviceUrl);
            final String requestBody = toJSon();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            AppLogs.e("VOLLEY response ",response);
                            // Any response marks the filters as synced, even one whose code is not
                            // 200.
                            AppConstants.IS_FILTER_SNYC = true;
                            Gson gson = new Gson();
                            ExploreSearchProductResponse searchResponse  = gson.fromJson(response, ExploreSearchProductResponse.class);
                            // Only code 200 is parsed. Any other code, or a body Gson maps to
                            // null, releases the request gate and hides the loaders, leaving the
                            // list as it was.
                            if(searchResponse != null && searchResponse.getResponse() != null && searchResponse.getResponse().getResponseCode()==200)
                            {
                                parseExploreSearchProductResponse(searchResponse);
                            }
                            else {
                                isRequestInFlight=false;
                                hideProgress();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("VOLLEY", error.toString());
                            // A network or HTTP failure keeps the loaded pages and offset; the
                            // user can retry or scroll again.
                            isRequestInFlight=false;
                            hideProgress();
                        }
                    }
            ) {

                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
                }

            };

            queue.add(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the grid or the no-data panel, then creates the adapter the first time, or when the
     * RecyclerView lost it, and publishes it through AppConstants. Later pages only notify the
     * existing adapter. It finishes by refreshing and dismissing the loader.
     */
    public void display()
    {
        if(AppConstants.exploreViewIds.size()==0)
        {
            recyclerView.setVisibility(View.GONE);
            relativeLayout_noData.setVisibility(View.VISIBLE);
        }
        else
        {
            recyclerView.setVisibility(View.VISIBLE);
            relativeLayout_noData.setVisibility(View.GONE);
        }

        if (exploreRcAdapter == null || recyclerView.getAdapter() == null)
        {
            try {
                exploreRcAdapter =new ExploreRecyclerViewAdapter(this,this.getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                exploreRcAdapter =new ExploreRecyclerViewAdapter(this,(Activity)HomeActivity.context);
            }
            AppConstants.exploreRecyclerViewAdapter=exploreRcAdapter;
            recyclerView.setAdapter(exploreRcAdapter);
        }
        else
        {
            exploreRcAdapter.notifyData();
        }

        refreshAdapter();
        hideProgress();

    }


    /**
     * Merges one page into the shared state. Each product with an http(s) download path, or an
     * external resource, is added to the temporary map and appended to the ID order. For products
     * already in the local library, the download state is carried over and saved on a background
     * thread. The total count is stored, the page is published to exploreSearchDataDictionary, the
     * request gate is released and display is called.
     */
    public void parseExploreSearchProductResponse(final ExploreSearchProductResponse response)
    {
            AppLogs.e("home presenter called once and size "+response.getProductDetail().size());
            for (int i = 0; i < response.getProductDetail().size(); i++)
            {
                BookData bookData;
                bookData = getExploreSearchDataFromResponse(response,i);
                boolean isExternalResourceProduct = AppUtil.isExternalResourceProduct(bookData);
                // Products without a usable download link are not shown, unless they are external
                // resources that need no download.
                if ((bookData.zipDownloadPath != null && bookData.zipDownloadPath.startsWith("http")) || (isExternalResourceProduct))
                {
                    tempExploreSearchData.put(bookData.bookID, bookData);
                    // IDs are appended without a duplicate check, so an ID returned on two pages
                    // appears twice in the order list while the map keeps a single entry.
                    AppConstants.exploreViewIds.add(bookData.bookID);
                    // A product already in the local library keeps its extracted flag, progress
                    // and, only when extracted, its local path, so the Explore row shows the real
                    // download state instead of "not downloaded".
                    if (AppConstants.bookDataDictionary.containsKey(bookData.bookID)) {
                        final BookData bdLatest = tempExploreSearchData.get(bookData.bookID);
                        BookData bd = AppConstants.bookDataDictionary.get(bookData.bookID);
                        bdLatest.setProductExtracted(String.valueOf(bd.isProductExtracted()));
                        if (bd.isProductExtracted())
                            bdLatest.productLocalPath = bd.productLocalPath;
                        bdLatest.progress = bd.progress;
                        new Thread() {
                            public void run() {
                                DBConstants.dbHelper.updateProduct(bdLatest, true);
                                // A product that is neither favourite nor assigned and has no
                                // download progress is removed from the persisted assigned-ID
                                // list, the cached login details are refreshed from it and the
                                // full book list is reloaded.
                                if(bdLatest.isFavorite.equalsIgnoreCase("false") && bdLatest.isAssigned.equalsIgnoreCase("false") && bdLatest.progress<=0){
                                    PersistenceManager.removeAssignedBookIds(bdLatest.bookID);
                                    try {
                                        ArrayList<String> arrayList = (ArrayList<String>) PersistenceManager.getAssignedBookIds();
                                        AppLogs.e("ASSIGNEDBOOKIDS SIZE >>>>>>> "+arrayList.size());
                                        MagicBoxApp.loginDetails.setAssignedBookIds(arrayList);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    AppUtil.getAllBooks();
                                }
                            }
                        }.start();

                    }
                }

            }
            // Sets the assessment flag to true at the first assessment product and stops there.
            // Otherwise false is written per item, so types [book, assessment] write false then
            // true. An empty page writes nothing and keeps the previous value.
            for (int i = 0; i < response.getProductDetail().size(); i++) {
                BookData bookData = getExploreSearchDataFromResponse(response,i);
                if(bookData.productType.equalsIgnoreCase("assessment")) {
                    PersistenceManager.setAssessmentTypeProductAvailable(true);
                    break;
                } else {
                    PersistenceManager.setAssessmentTypeProductAvailable(false);
                }
            }

        // The total is updated only when the server sends one; otherwise the earlier total keeps
        // governing loadMore.
        if(response.getResponse().getResponseCode()==200 && response.getTotalCount()!=null)
        {
            totalDataToBeLoaded=response.getTotalCount();
            AppLogs.e("total items:"+totalDataToBeLoaded);
        }
        // The temporary map holds every page since the last reset, so earlier pages are put again
        // with the same objects along with the new one.
        AppConstants.exploreSearchDataDictionary.putAll(tempExploreSearchData);
        isRequestInFlight=false;
        display();


    }
    /**
     * Builds a BookData from one response item. The download URL carries the product ID, the
     * device type ("Android-phone" on phone layouts, "android" otherwise), the device UUID, the
     * tenant, the app ID and version 1.1. LTI tools and external resources are marked as already
     * downloaded and extracted so they open without a download.
     */
    public static BookData getExploreSearchDataFromResponse(ExploreSearchProductResponse response,int item)
    {
        BookData bookData = new BookData();
        TenantManager.getInstance();
        String screenWidth = MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only) ? "Android-phone" : "android";
        bookData.bookID = "" + response.getProductDetail().get(item).getProductId();
        bookData.productType = response.getProductDetail().get(item).getProductType();
        // Evaluated once bookID and productType are set; the result decides at the end whether the
        // product gets the external-resource local path.
        boolean isExternalResourceProduct = AppUtil.isExternalResourceProduct(bookData);

        bookData.metaData = response.getProductDetail().get(item).getRenderMetadata();
        bookData.bookName = response.getProductDetail().get(item).getTitle();
        bookData.contentAesKey = response.getProductDetail().get(item).getContentAesKey();
        bookData.isbn10 = "";
        bookData.isbn13 = response.getProductDetail().get(item).getIsbn13();

        bookData.readingLevel = response.getProductDetail().get(item).getReadingLevel();
        bookData.gridThumbnailPath = response.getProductDetail().get(item).getThumbnailImage().replaceAll("\\/", "/");
        bookData.listThumbnailPath = response.getProductDetail().get(item).getCartImage().replaceAll("\\/", "/");
        if(response.getProductDetail().get(item).getAuthor() != null)
            bookData.authorName = response.getProductDetail().get(item).getAuthor();
        else
        {
            bookData.authorName = "";
        }
        bookData.lastModified = Calendar.getInstance().getTime();
        bookData.contentVersion = response.getProductDetail().get(item).getContentVersion();
        bookData.totalContent = response.getProductDetail().get(item).getTotalContent();
        bookData.ThumbnailVersion = ""+response.getProductDetail().get(item).getThumbnailVersion();
        bookData.UDID = AppUtil.getDeviceUUID();
        // The app ID comes from the persisted tenant configuration first and from TenantManager
        // only when that entry is missing.
        String appID = PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId");
        if (appID == null)
            appID = TenantManager.getInstance().getAppID();
        AppLogs.e("@@@ App ID :" + appID);

        // LTI tools get the launch URL with the product ID and user token instead of a package
        // link, and a placeholder local path, so they count as downloaded.
        if (bookData.productType.equals("LTI_TOOL"))
        {
            bookData.zipDownloadPath = MagicBoxApp.getAppInstance().getWebConstantInstance().URL_LTI_TOOL_LAUNCH + bookData.bookID + "&token=" + PersistenceManager.getLoginDetails("token");
            bookData.productLocalPath="LTI_TOOL";
            bookData.isBookDownload=true;
            bookData.setProductExtracted("TRUE");
        }
        else
        {
            // Example: download path P for product 42 on a tablet gives
            // P?productid=42&devicetype=android&uuid=… followed by the tenant, app ID and version
            // parameters.
            bookData.zipDownloadPath = response.getProductDetail().get(item).getDownloadPath() + "?productid=" + bookData.bookID + "&devicetype=" + screenWidth + "&uuid=" + AppUtil.getDeviceUUID() + "&tenant=" + PersistenceManager.getUserLoginDetails("tenantName") + "&appid=" + appID + "&version=1.1";
        }

        bookData.description = response.getProductDetail().get(item).getDescription();
        bookData.abc = response.getProductDetail().get(item).getListTagName();
        bookData.filterExploreArray = response.getProductDetail().get(item).getFilterList();
        // Prefers the version-2 reader theme ID and version when the server sends a positive
        // value, otherwise uses the original fields.
        bookData.readerThemeId = response.getProductDetail().get(item).getReaderThemeIdV2()>0? response.getProductDetail().get(item).getReaderThemeIdV2() : response.getProductDetail().get(item).getReaderThemeId();
        bookData.readerThemeVersion = response.getProductDetail().get(item).getReaderThemeV2Version()>0? response.getProductDetail().get(item).getReaderThemeV2Version() : response.getProductDetail().get(item).getReaderThemeVersion();
        bookData.launchToolId = "" + response.getProductDetail().get(item).getLaunchToolId();
        bookData.launchToolType =  response.getProductDetail().get(item).getLaunchToolType();
        bookData.theme = response.getProductDetail().get(item).getTheme();

        // A blank content version becomes "no_version" so later version comparisons always have a
        // non-empty value.
        if (bookData.contentVersion.trim().equals(""))
        {
            bookData.contentVersion = "no_version";
        }
        else
            bookData.contentVersion = response.getProductDetail().get(item).getContentVersion();

        // Stored as 1 or 0; hideProductDownloadProgressBar tests it against 2.
        bookData.isAvlToTeachers = response.getProductDetail().get(item).isAvlToTeachers() ? 1 : 0;
        bookData.forceUpdate = Boolean.toString(response.getProductDetail().get(item).getForceUpdate());
        bookData.parent = "";
        bookData.ageFrom = Integer.toString(response.getProductDetail().get(item).getAgeFrom());
        bookData.ageTo = Integer.toString(response.getProductDetail().get(item).getAgeTo());
        bookData.bookType = response.getProductDetail().get(item).getBookType();
        bookData.publisherTitle = response.getProductDetail().get(item).getPublisherTitle();
        bookData.contentGroupName = response.getProductDetail().get(item).getContentGroupName();
        bookData.earlyInterventionLevelTitle = response.getProductDetail().get(item).getEarlyInterventionLevelTitle();
        bookData.draLevelDisplayName = response.getProductDetail().get(item).getDraLevelDisplayName();
        bookData.gradeFromName = response.getProductDetail().get(item).getGradeFromName();
        bookData.gradeToName = response.getProductDetail().get(item).getGradeToName();
        bookData.guidedReadingLevelTitle = response.getProductDetail().get(item).getGuidedReadingLevelTitle();
        bookData.readingLevelColor = response.getProductDetail().get(item).getReadingLevelColor();
        bookData.languageTitle = response.getProductDetail().get(item).getLanguageTitle();
        bookData.themeDisplayName = response.getProductDetail().get(item).getThemeDisplayName();
        bookData.subject = response.getProductDetail().get(item).getSubject();
        bookData.subject2 = response.getProductDetail().get(item).getSubject2();
        bookData.genreNames = response.getProductDetail().get(item).getGenreNames().toString();
        bookData.isFavorite=""+response.getProductDetail().get(item).getFavourite();
        bookData.isAssigned=""+response.getProductDetail().get(item).getAssigned();
        bookData.favoriteModifiedTime=response.getProductDetail().get(item).getFavoriteModifiedTime();
        if(isExternalResourceProduct)
        {
            // The replace removes the single quotes, leaving EXT_RESOURCE as the local path that
            // marks external resources as present.
            bookData.productLocalPath = "'EXT_RESOURCE'".replace("'","");
            bookData.isBookDownload = true;
            bookData.setProductExtracted("TRUE");
        }
        return bookData;
    }

    /**
     * Applies tenant settings to the toolbar. Filter button and separator show or hide together.
     * The custom bar gets the refine button and the generated top-bar tabs; the regular bar shows
     * or hides each sort button on its own.
     */
    @Override
    public void refreshUIElements()
    {
        if (TenantSettingsManager.getInstance().isFiltersVisible())
        {
            separator.setVisibility(View.VISIBLE);
            mFilterButton.setVisibility(View.VISIBLE);
        }
        else
        {
            separator.setVisibility(View.GONE);
            mFilterButton.setVisibility(View.GONE);
        }
        if (TenantSettingsManager.getInstance().isCustomFilterVisible())
        {
            mCustomBar.setVisibility(View.VISIBLE);
            mRegularBar.setVisibility(View.GONE);
            // The only place mCustomFilter is assigned, so it remains null for tenants without the
            // custom bar.
            mCustomFilter = view.findViewById(R.id.lib_bar_filter_btn_custom);
            mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT));
            mCustomFilter.setOnClickListener(this);
            dynamicTopBarElements();
        }
        else
        {
            mRegularBar.setVisibility(View.VISIBLE);
            mCustomBar.setVisibility(View.GONE);
            if (TenantSettingsManager.getInstance().isTitleSortVisible())
            {
                mTitleButton.setVisibility(View.VISIBLE);
            }
            else
            {
                mTitleButton.setVisibility(View.GONE);
            }
            if (TenantSettingsManager.getInstance().isRecentSortVisible())
            {
                mRecentButton.setVisibility(View.VISIBLE);
            }
            else
            {
                mRecentButton.setVisibility(View.GONE);
            }
            if (TenantSettingsManager.getInstance().isProductOrderSortVisible())
            {
                mThemeButton.setVisibility(View.VISIBLE);
            }
            else
            {
                mThemeButton.setVisibility(View.GONE);
            }
        }

        if(mCustomFilter!=null) {
            if (AppConstants.appliedFilters > 0) {
                mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT)+" ("+AppConstants.appliedFilters+")");
            } else {
                mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT));
            }
        }
    }

    /**
     * Rebuilds the custom top bar from scratch. Each tab is a vertical layout holding a
     * transparent button tagged with its label and a selection strip below it. All Books is always
     * first, and My Favorites is added second when the tenant enables favorites.
     */
    public void dynamicTopBarElements(){
        bottomBarTexts.clear();
        dynamicTopButtonsLinearLayout = view.findViewById(R.id.top_navigation_custom);
        dynamicTopButtonsLinearLayout.removeAllViews();

        bottomBarTexts.add("All Books");
        if(TenantSettingsManager.getInstance().isFavoriteVisible()){
            bottomBarTexts.add("My Favorites");
        }

        int length = bottomBarTexts.size();

        dynamicTopBarButtons = new Button[length];
        dynamicTopBarTextViews = new TextView[length];
        LinearLayout.LayoutParams buttonLLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < length; i++) {

            LinearLayout topBarButtonLayout = null;
                try {
                    topBarButtonLayout = new LinearLayout(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                    topBarButtonLayout = new LinearLayout((Activity)HomeActivity.context);
                }
            topBarButtonLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams topBarButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            topBarButtonLayoutParams.gravity= Gravity.BOTTOM;
            topBarButtonLayout.setLayoutParams(topBarButtonLayoutParams);
            try {
                dynamicTopBarTextViews[i] = new TextView(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                dynamicTopBarTextViews[i] = new TextView((Activity)HomeActivity.context);
            }
            // Height in pixels; this strip is the selection indicator whose visibility onClick
            // toggles.
            dynamicTopBarTextViews[i].setHeight(5);
            dynamicTopBarTextViews[i].setBackgroundResource(R.drawable.selected_tab_indicator_topbar);
            try {
                dynamicTopBarButtons[i] = new Button(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
                dynamicTopBarButtons[i] = new Button((Activity)HomeActivity.context);
            }
            dynamicTopBarButtons[i].setText(bottomBarTexts.get(i));

            dynamicTopBarButtons[i].setTextColor(HomeActivity.context.getResources().getColor(R.color.colorLibraryTopBarText));
            dynamicTopBarButtons[i].setTextSize(16);
            dynamicTopBarButtons[i].setCompoundDrawablePadding(5);
            // Phone layouts get 40 px of horizontal padding and others 20 px.
            if(MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only))
            {
                dynamicTopBarButtons[i].setPadding(40,0,40,0);
            }
            else
            {
                dynamicTopBarButtons[i].setPadding(20,0,20,0);
            }
            dynamicTopBarButtons[i].setBackgroundColor(Color.TRANSPARENT);
            dynamicTopBarButtons[i].setOnClickListener(this);

            if(bottomBarTexts.get(i).equalsIgnoreCase("All Books"))
            {
                dynamicTopBarButtons[i].setTag("All Books");
                dynamicTopBarButtons[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_allbooks, 0, 0, 0);}
            else if(bottomBarTexts.get(i).equalsIgnoreCase("My Favorites"))
            {
                dynamicTopBarButtons[i].setTag("My Favorites");
                dynamicTopBarButtons[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_myfav, 0, 0, 0);
            }

            dynamicTopBarButtons[i].setLayoutParams(buttonLLParams);
            topBarButtonLayout.addView(dynamicTopBarButtons[i]);
            topBarButtonLayout.addView(dynamicTopBarTextViews[i]);
            dynamicTopButtonsLinearLayout.addView(topBarButtonLayout);
            // From API 22, the second tab is placed after the custom filter button in
            // accessibility traversal order.
            if(i==1 && Build.VERSION.SDK_INT>=22){
                topBarButtonLayout.setAccessibilityTraversalAfter(R.id.lib_bar_filter_btn_custom);
            }
        }
        // With a single tab its strip keeps its default visibility. With two tabs only the one at
        // top_bar_selected is shown: a value of 1 makes index 1 visible and index 0 invisible.
        if(dynamicTopBarButtons.length!=1) {
            for (int i = 0; i < dynamicTopBarTextViews.length; i++) {
                if(i==top_bar_selected){
                    dynamicTopBarTextViews[i].setVisibility(View.VISIBLE);
                }
                else{
                    dynamicTopBarTextViews[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Converts dp to pixels with the current screen density and rounds to the nearest pixel: 180
     * dp at density 2.75 gives 495.
     */
    public int dpToPx(int dp)
    {
        return Math.round(dp * HomeActivity.context.getResources().getDisplayMetrics().density);
    }

    /**
     * Spreads equal gaps between grid cells: each column's left and right insets together come to
     * one spacing value. With includeEdge the outer edges also get a full spacing.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration
    {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge)
        {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state)
        {
            // The column is the adapter position modulo the span count, so position 7 in a
            // 3-column grid is in column 1.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column
            if (includeEdge)
            {
                // Integer arithmetic, left to right: spacing 12 with 3 columns gives insets (12,
                // 4), (8, 8) and (4, 12). Each inner gap adds up to 4 + 8 = 12, the same as the
                // outer edges.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top inset, because each row below is separated by the
                // bottom inset of the row above.
                if (position < spanCount)
                { // top edge
                    outRect.top = spacing;
                }

                // no top margin for the first item
                if (parent.getChildLayoutPosition(view) == 0)
                {
                    outRect.top = 0;
                }
                outRect.bottom = spacing; // item bottom
            }
            else
            {
                // Without edges the outer sides get nothing and inner gaps still add up to
                // spacing: spacing 12 over 3 columns gives (0, 8), (4, 4) and (8, 0).
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount)
                {
                    outRect.top = spacing; // item top
                }
            }
        }
    }


    /**
     * These WebServiceListener callbacks drive the loader and parsing for requests made through
     * that listener; the Volley request in sendRequest handles its own callbacks and does not pass
     * through them.
     */
    @Override
    public void onServiceBegin(int request)
    {
        showProgress();
    }

    @Override
    public void onServiceSuccess(MasterResponse masterResponse, int request)
    {
        // The loader is dismissed before parsing, and display then calls hideProgress again, which
        // does nothing once the dialog is null.
        hideProgress();
        // The cast assumes every success reaching this listener carries an explore search
        // response.
        ExploreSearchProductResponse exploreSearchProductResponse = (ExploreSearchProductResponse)masterResponse;
        parseExploreSearchProductResponse(exploreSearchProductResponse);

    }

    @Override
    public void onServiceSuccessStringResponse(String response, int request)
    {

    }

    @Override
    public void onServiceError(String message, int request, int responseCode)
    {
        hideProgress();
    }

    @Override
    public void onValidationError(ValidationError[] validateErrors, int request)
    {
        hideProgress();
    }

    /**
     * Changes margins only when the view's layout params support them; with any other params the
     * call leaves the layout untouched.
     */
    private  void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
