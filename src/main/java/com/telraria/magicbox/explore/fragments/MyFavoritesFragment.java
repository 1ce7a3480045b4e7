/*
 * Shows the signed-in user's favourite products, fetched from the explore search service, as a
 * grid that loads more pages as the user scrolls. onCreateView inflates the layout, and init wires
 * the views and clears the AppConstants product dictionary and id list;
 * callExploreSearchProductService then sends the first page request. onServiceSuccess hands the
 * reply to parseExploreSearchProductResponse, which builds BookData records, fills the shared
 * dictionary and exploreViewIds, and lets display bind or refresh the adapter. The scroll listener
 * calls loadMore, which moves offset forward one page while fewer products are held than the
 * server's total, and onServiceError steps it back. Sort clicks, filter-screen results and the
 * class/teacher toggles reorder or rebuild the shared id list, while the download and archive
 * callbacks update the matching visible row in place.
 */
package com.telraria.magicbox.explore.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.authentication.model.kt.ExploreSearchProductRequest;
import com.telraria.magicbox.authentication.model.kt.ExploreSearchProductResponse;
import com.telraria.magicbox.authentication.services.ExploreSearchProductService;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.ImageCache;
import com.telraria.magicbox.common.util.LoaderAnimation;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.explore.adapters.MyFavoritesRecyclerViewAdapter;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Serves as its own click listener for the sort, filter and top-bar buttons, as the
 * LibraryContract view that ProductManager reports to, and as the WebServiceListener for the
 * search request, so all of their callbacks arrive on this one object.
 */
public class MyFavoritesFragment extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener,
		View.OnClickListener, LibraryContract.View, WebServiceListener
{

	/**
	 * Bundle key that newInstance writes and onCreate reads back, so the column count survives
	 * recreation through the empty constructor.
	 */
	private static final String ARG_COLUMN_COUNT = "column-count";
	/**
	 * Set by newInstance to the instance it last created; no other shown code writes it.
	 */
	public static MyFavoritesFragment fragment;
	public MyFavoritesRecyclerViewAdapter exploreRcAdapter;
	public GridAutofitLayoutManager gridLayoutManager;
	/**
	 * Static, so it points at the grid of whichever instance last ran init; the static click and
	 * progress methods reach the grid through it.
	 */
	public static RecyclerView recyclerView;
	public static RadioButton mTitleButton, mRecentButton, mThemeButton, mFilterButton;
	public static Button[] dynamicTopBarButtons;
	public static TextView[] dynamicTopBarTextViews;
	public static LinearLayout mResourcesTabs;
	public static ToggleButton mClass, mTeacher;
	public Button mCustomFilter;
	/**
	 * limit is the page size sent with each request, offset is the first row of the next request,
	 * and totalDataToBeLoaded is the total count from the latest response. mColumnWidth is
	 * replaced in init by 180 dp in pixels, and previous holds the last progress value written to
	 * the database.
	 */
	private int mColumnCount = 1, mColumnWidth = 400, mColumnHeight = 600, previousTotal = 0, visibleThreshold = 2, next = 0, totalDataToBeLoaded = 0, offset = 0, limit = 15, previous;
	/**
	 * isLoading is set by the scroll listener and loadMore; isRequestInFlight is true from sending
	 * a page request until its success or error callback.
	 */
	private boolean isLoading = false, isRequestInFlight = false;
	private LoaderAnimation dialog = null;
	public ArrayList<String> bottomBarTexts = new ArrayList<>();
	/**
	 * Book id to BookData, built up across pages. After each response it becomes the very object
	 * held in AppConstants.exploreSearchDataDictionary, so its size is the held count that
	 * loadMore compares with the server total.
	 */
	private HashMap<String, BookData> tempExploreSearchData = new HashMap<>();

	public FrameLayout mRegularBar, mCustomBar;
	private int lastVisibleItem, totalLoadedItemCount, firstVisibleItem;
	private View view;
	public LinearLayout dynamicTopButtonsLinearLayout;
	private TextView noContentavailableTextview;
	public static RelativeLayout relativeLayout_noData;
	private View separator;
	private LibraryPresenter libraryPresenter;
	private RelativeLayout bottomBar;
	private AppUtil launchpadUtils;

	/**
	 * Fetched in onCreateView; archiveSelectedBooks uses it to delete a book's assessment data.
	 */
	private ReadOfflineDatabaseHandler mreadOfflineDBHandler;

	/**
	 * Replaced on every onCreateView, with this fragment as its view; getProdAccess exposes it to
	 * other classes.
	 */
	public static ProductManager prodAccess;

	// Runs after archiving; a non-zero message is the id of the book to access again
	Handler archiveRefreshHandler = new Handler()
	{
		// Built with the no-argument Handler constructor, so messages run on the looper of the
		// thread that constructed the fragment. The archive worker thread posts here so that the
		// selection reset and the adapter refresh happen there and not on the worker.
		@Override
		public void handleMessage(Message msg)
		{
			// Leaves selection mode before the refresh so the grid redraws without any selection
			// state.
			AppConstants.isSelectionMode = false;
			AppConstants.selectionLinkedHashSet.clear();
			if (msg.what != 0)
			{
				// Book ids are stored as strings built from the numeric product id, so a message
				// value of 345 looks up the key "345".
				BookData BD = AppConstants.exploreSearchDataDictionary.get(String.valueOf(msg.what));
				prodAccess.productAccessedFor(BD, -1, false, null, null);
				// Gives an open description screen the same record that was just reset by
				// archiving.
				if (ProductDescriptionActivity.activityOpen)
				{
					ProductDescriptionActivity.bd = BD;
				}
			}
			refreshAdapter();
		}
	};

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public MyFavoritesFragment()
	{
	}

	/**
	 * The arguments bundle is the only place the column count is stored, because the fragment
	 * manager recreates the fragment through the empty constructor and onCreate reads the count
	 * back.
	 */
	public static MyFavoritesFragment newInstance(int columnCount)
	{
		fragment = new MyFavoritesFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_COLUMN_COUNT, columnCount);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
		}
		// Keeps this object and its fields, such as offset and the product map, alive across
		// configuration changes; onCreateView still runs again to build a fresh view.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
	{
		// Must come before init, which looks up every child view inside this inflated layout.
		view = inflater.inflate(R.layout.fragment_library_list, container, false);
		// init assigns recyclerView, mClass and mTeacher, which the listeners below need, and it
		// clears the shared product data before the first request.
		init();
		launchpadUtils = AppUtil.getAppUtilInstance(getActivity());
		mreadOfflineDBHandler = ReadOfflineDatabaseHandler.getInstance(MagicBoxApp.appContext);
		// Created before the first request, so progress and access callbacks from the manager can
		// reach this fragment once rows exist.
		prodAccess = new ProductManager(this,DBConstants.dbHelper, launchpadUtils, mreadOfflineDBHandler);

		// Only 0 and 2 restore a highlighted toggle here. Any other value leaves both toggles as
		// inflated.
		if (AppConstants.RESOURCE == 0)
		{
			mTeacher.setChecked(false);
			mClass.setBackgroundResource(R.drawable.class_resources_on);
			mClass.setTextColor(getResources().getColor(R.color.colorWhite));
			mTeacher.setBackgroundResource(R.drawable.class_teacher_resources_off);
			mTeacher.setTextColor(getResources().getColor(R.color.colorPrimary));
		}
		else if (AppConstants.RESOURCE == 2)
		{
			mClass.setChecked(false);
			mTeacher.setBackgroundResource(R.drawable.class_teacher_resources_on);
			mTeacher.setTextColor(getResources().getColor(R.color.colorWhite));
			mClass.setBackgroundResource(R.drawable.class_resources_off);
			mClass.setTextColor(getResources().getColor(R.color.colorPrimary));
		}


		// The two toggles act as a pair: each handler unchecks and restyles the other one by hand,
		// stores its value in AppConstants.RESOURCE, and rebuilds the list through
		// refreshAdapterAgain.
		mClass.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mTeacher.setChecked(false);
				mClass.setBackgroundResource(R.drawable.class_resources_on);
				mClass.setTextColor(getResources().getColor(R.color.colorWhite));
				mTeacher.setBackgroundResource(R.drawable.class_teacher_resources_off);
				mTeacher.setTextColor(getResources().getColor(R.color.colorPrimary));
				// onCreateView and refreshAdapterAgain read this value again to restore the toggle
				// styling.
				AppConstants.RESOURCE = 0;
				AppConstants.resourcesTab = true;
				refreshAdapterAgain();
			}
		});

		// Mirror of the class toggle, storing 2 instead of 0.
		mTeacher.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mClass.setChecked(false);
				mClass.setBackgroundResource(R.drawable.class_resources_off);
				mClass.setTextColor(getResources().getColor(R.color.colorPrimary));
				mTeacher.setBackgroundResource(R.drawable.class_teacher_resources_on);
				mTeacher.setTextColor(getResources().getColor(R.color.colorWhite));
				AppConstants.RESOURCE = 2;
				AppConstants.resourcesTab = true;
				refreshAdapterAgain();
			}
		});


		// Hides the keyboard on any touch of the grid. It closes the search bar only when that bar
		// is open and holds no text, and otherwise just drops its focus. Returning false leaves
		// the touch unconsumed, so scrolling and item clicks still work.
		recyclerView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				UIUtil.hideSoftKeyboard(MyFavoritesFragment.this.view);

				if (HomeActivity.searchView.isOpen() && !HomeActivity.isTextAvailableOnSearch)
				{
					HomeActivity.searchView.closeSearch();
				}
				else
				{
					HomeActivity.searchView.setFocusableInTouchMode(false);
					HomeActivity.searchView.clearFocus();
				}
				return false;
			}
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
				AppLogs.d("ROBIN", "onScrollStateChanged");
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				// Both counts are read fresh from the layout manager on every scroll callback.
				totalLoadedItemCount = gridLayoutManager.getItemCount();
				lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
				AppLogs.d("ROBIN", "onScrolled Last Visible Count :" + lastVisibleItem);

				// Only checked when the last loaded row is on screen. With 15 rows loaded, the
				// last visible position is 14, so 15 == 14 + 1 holds, and a server total of 40
				// then sets isLoading to true.
				if ((!isLoading) && totalLoadedItemCount == lastVisibleItem + 1)
				{
					isLoading = totalDataToBeLoaded > (totalLoadedItemCount);
				}
				// isLoading can still be true from an earlier scroll, so loadMore runs on each
				// scroll callback for as long as it stays set.
				if (isLoading)
				{
					loadMore();
				}
			}
		});
		// First page request, sent with whatever offset the fragment currently holds.
		callExploreSearchProductService();
		return view;
	}

	/**
	 * Requests the next page while fewer products are held than the server reported. isRequestInFlight
	 * blocks a second request while one is still in flight. Once every reported product is held,
	 * isLoading stays true, so every later scroll comes back here without sending a request.
	 */
	public void loadMore()
	{

		// The held count is the map size, so a product returned twice is counted once.
		if (tempExploreSearchData.size() < totalDataToBeLoaded)
		{
			if (!isRequestInFlight)
			{
				// The offset moves forward by one page of limit rows. After a first page of 15
				// rows, it goes from 0 to 15.
				offset += limit;
				callExploreSearchProductService();
			}

			// Cleared so that the next scroll to the bottom decides afresh whether another page is
			// needed.
			isLoading = false;
		}
		else
		{
			isLoading = true;
		}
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

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item)
	{
		// The selected item is ignored; returning true tells the navigation view to show the item
		// as selected.
		item.getItemId();
		return true;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// A null id list takes the else branch and shows the grid; only a non-null empty list
		// shows the no-content view.
		if (AppConstants.exploreViewIds != null && AppConstants.exploreViewIds.size() == 0)
		{
			recyclerView.setVisibility(android.view.View.GONE);
			relativeLayout_noData.setVisibility(View.VISIBLE);
		}
		else
		{
			recyclerView.setVisibility(android.view.View.VISIBLE);
			relativeLayout_noData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is tested before the request code, so a result of 2 from any launched
		// screen takes this reset branch.
		if (resultCode == 2)// reset the applied filters
		{
			AppConstants.selectedFiltersList.clear();
			FilterListActivity.Companion.getSelectedFiltersList().clear();
			if (mCustomFilter != null)
				mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT));


			AppConstants.showTitle = AppConstants.defaultTitle;
			// Sets entries 0 and 1 to false and entry 2 to the default title, then stops. With a
			// map of 5 entries, entries 3 and 4 keep their values; with only 2 entries, the title
			// entry is never written.
			for (int i = 0; i < AppConstants.displayMainDataMap.size(); i++)
			{
				if (i == 2)
				{
					AppConstants.displayMainDataMap.put(i, AppConstants.showTitle);
					break;
				}
				AppConstants.displayMainDataMap.put(i, false);
			}

			// The list is rebuilt from the dictionary keys and then sorted, because key order
			// alone follows the HashMap.
			AppConstants.exploreViewIds = getDisplayProductIds();

			SortingUtils.Companion.sortBooks(AppConstants.SORTING);
			if (AppConstants.exploreViewIds.size() == 0)
			{
				recyclerView.setVisibility(android.view.View.GONE);
				relativeLayout_noData.setVisibility(View.VISIBLE);
			}
			else
			{
				recyclerView.setVisibility(android.view.View.VISIBLE);
				relativeLayout_noData.setVisibility(View.GONE);
			}

			refreshAdapter();

			HomeActivity.initializeFilterListData();

			mFilterButton.setChecked(false);
			mFilterButton.setTextColor(getResources().getColor(R.color.color_black_bottom));

			// The filter button gets a start drawable only when the portrait_only resource is
			// false.
			if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only))
			{
				mFilterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_filter_selector, 0, 0, 0);
			}

		}

		else if (requestCode == 101)
		{
			// Request 101 returns from a launched product: the time spent on it is recorded and
			// the launch flag is cleared.
			prodAccess.updateTimeTakenOnProduct(false);
			AppUtil.getAppUtilInstance(getActivity()).simulationLaunched = false;
		}
		else if (resultCode != 0 && requestCode == 102)
		{
			if (resultCode == 1000)
			{
				UIUtil.showAlertDialog(getActivity(), -1, AppUtil.getStringResourceByName(R.string.app_name),
						AppUtil.getStringResourceByName(R.string.UNSUPPORTED_PROGRAM_ERROR), null, null, null,
						null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			}
		}
		else if (requestCode == 102)
		{
			prodAccess.updateTimeTakenOnProduct(false);
			AppUtil.getAppUtilInstance(getActivity()).simulationLaunched = false;
		}
		else if (resultCode == Activity.RESULT_OK && requestCode == 2)// filters applied from the filter screen
		{
			// With 3 applied filters, the button shows its refine text followed by " (3)"; with 0,
			// it shows the plain text.
			if (mCustomFilter != null && AppConstants.appliedFilters > 0)
			{
				mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT) + " (" + AppConstants.appliedFilters + ")");
			}
			else if (mCustomFilter != null)
			{
				mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT));
			}

			SortingUtils.Companion.sortBooks(AppConstants.SORTING);
			AppConstants.exploreViewIds = getDisplayProductIds();

			// The sort mode is applied to the list that was just rebuilt from the dictionary keys.
			SortingUtils.Companion.sortBooks(AppConstants.SORTING);

			if (AppConstants.exploreViewIds.size() == 0)
			{
				recyclerView.setVisibility(android.view.View.GONE);
				relativeLayout_noData.setVisibility(View.VISIBLE);
			}
			else
			{
				recyclerView.setVisibility(android.view.View.VISIBLE);
				relativeLayout_noData.setVisibility(View.GONE);
			}

			refreshAdapter();

			// Marks the filter button as active after the filter screen returns with filters
			// applied.
			mFilterButton.setChecked(true);
			mFilterButton.setTextColor(getResources().getColor(R.color.colorPrimary));

			if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only))
			{
				mFilterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_icon_filter_selected, 0, 0, 0);
			}
		}
	}

	/**
	 * Copies the dictionary's keys in the map's own iteration order. After any response that map
	 * is the HashMap tempExploreSearchData, so every caller here sorts the returned list
	 * afterwards.
	 */
	public ArrayList<String> getDisplayProductIds()
	{
		Set keys = AppConstants.exploreSearchDataDictionary.keySet();
		return new ArrayList<String>(keys);


	}

	@Override
	public void onClick(View v)
	{
		// Ignores a click that comes less than 1000 ms after the last accepted one. For example,
		// clicks at 5000 ms and 5600 ms: the second is dropped, while one at 6100 ms is handled.
		// The timestamp is static, so all instances share it.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
		{
			return;
		}

		mLastClickTime = SystemClock.elapsedRealtime();

		switch (v.getId())
		{
			// Both filter buttons open the filter screen with request code 2, which
			// onActivityResult matches when the screen returns with RESULT_OK.
			case R.id.lib_bar_filter_btn:
			{
				Intent intent = new Intent(getActivity(), FilterListActivity.class);
				intent.putExtra("fragment", "Explore");

				startActivityForResult(intent, 2);
				break;
			}

			case R.id.lib_bar_filter_btn_custom:
			{

				Intent intent = new Intent(getActivity(), FilterListActivity.class);
				intent.putExtra("fragment", "Explore");

				startActivityForResult(intent, 2);
				break;
			}

			case R.id.lib_bar_sort_title:
			{
				mRecentButton.setTextColor(getResources().getColor(R.color.black));
				mThemeButton.setTextColor(getResources().getColor(R.color.black));
				mTitleButton.setTextColor(getResources().getColor(R.color.colorPrimary));

				// The mode is stored before sorting so that later rebuilds in onActivityResult
				// sort with the same value; the time and theme cases store 3 and 4 the same way.
				AppConstants.SORTING = 1;
				SortingUtils.Companion.sortBooks(1);
				refreshAdapter();

			}
			break;

			case R.id.lib_bar_sort_time:
			{
				mTitleButton.setTextColor(getResources().getColor(R.color.black));
				mThemeButton.setTextColor(getResources().getColor(R.color.black));
				mRecentButton.setTextColor(getResources().getColor(R.color.colorPrimary));

				AppConstants.SORTING = 3;
				SortingUtils.Companion.sortBooks(3);
				refreshAdapter();

			}
			break;

			case R.id.lib_bar_sort_theme:
			{
				mTitleButton.setTextColor(getResources().getColor(R.color.black));
				mRecentButton.setTextColor(getResources().getColor(R.color.black));
				mThemeButton.setTextColor(getResources().getColor(R.color.colorPrimary));


				AppConstants.SORTING = 4;
				SortingUtils.Companion.sortBooks(4);
				refreshAdapter();


			}
			break;

			// The buttons built in dynamicTopBarElements are given no view id, so their clicks
			// land here and do nothing.
			default:

				break;
		}
	}


	@Override
	public void showProgress()
	{
		// A dialog is built only when none is held, so a second call while one exists shows
		// nothing new.
		if (AppUtil.isObjectEmpty(dialog))
		{
			dialog = new LoaderAnimation(getActivity(), "");
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	@Override
	public void hideProgress()
	{
		dialog.dismiss();
	}

	/**
	 * Synchronization covers only posting the notify and setting the margin; notifyData itself
	 * runs later on the UI thread. When the fragment is detached, the notify is skipped but the
	 * margin code still runs.
	 */
	@Override
	public synchronized void refreshAdapter()
	{
		if (getActivity() != null)
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					AppLogs.e("called in library with altest size " + AppConstants.exploreViewIds.size());
					exploreRcAdapter.notifyData();
				}
			});
		}
		try
		{
			// The cast works only when the grid sits in a LinearLayout; any other parent throws
			// here, the exception is caught, and the margin is left unchanged.
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
			if (HomeActivity.visibleBottomMenu)
			{
				// The bottom margin equals the action bar size while the bottom menu is visible,
				// so the last row is not hidden under the menu.
				layoutParams.bottomMargin = (int) getActivity().getApplicationContext().getResources().getDimension(R.dimen.action_bar_size);
			}
			else
			{
				layoutParams.bottomMargin = 0;
			}
			recyclerView.setLayoutParams(layoutParams);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	/**
	 * Unlike refreshAdapter, this rebuilds the id list from the dictionary and sorts it with the
	 * default sort filter instead of AppConstants.SORTING. It then restyles the toggles and
	 * switches between the grid and the empty view, all on the UI thread, and does nothing while
	 * detached.
	 */
	public synchronized void refreshAdapterAgain()
	{
		if (getActivity() != null)
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					AppConstants.exploreViewIds = getDisplayProductIds();
					SortingUtils.Companion.sortBooks(SortingUtils.Companion.getDefaultSortFilter());
					AppLogs.e("refreshAdapterAgain "+AppConstants.exploreViewIds.size());
					exploreRcAdapter.notifyData();
					if(AppConstants.RESOURCE==0)
					{
						mTeacher.setChecked(false);
						mClass.setBackgroundResource(R.drawable.class_resources_on);
						mClass.setTextColor(getResources().getColor(R.color.colorWhite));
						mTeacher.setBackgroundResource(R.drawable.class_teacher_resources_off);
						mTeacher.setTextColor(getResources().getColor(R.color.colorPrimary));
					}
					else if(AppConstants.RESOURCE==1)
					{
						mClass.setChecked(false);
						mTeacher.setBackgroundResource(R.drawable.class_resources_on);
						mTeacher.setTextColor(getResources().getColor(R.color.colorWhite));
						mClass.setBackgroundResource(R.drawable.class_teacher_resources_off);
						mClass.setTextColor(getResources().getColor(R.color.colorPrimary));
					}
					// Runs after the rebuild, so the choice between the grid and the no-content
					// view reflects the new list.
					if(AppConstants.exploreViewIds.size()>0)
					{
						relativeLayout_noData.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
					}
					else
					{
						recyclerView.setVisibility(View.GONE);
						relativeLayout_noData.setVisibility(View.VISIBLE);
					}
				}
			});
		}

	}

	@Override
	public void updateProductDownloadProgress(HashMap<String, String> progressDetailsMap)
	{

		// The map carries "BookID" and "Progress"; a Progress of null or the text "null" leaves
		// the stored progress unchanged.
		final String productID = progressDetailsMap.get("BookID");
		BookData BD = AppConstants.exploreSearchDataDictionary.get(productID);

		try
		{
			// A Progress that is not a number makes parseInt throw, and the method returns before
			// any database write or view change.
			if (progressDetailsMap.get("Progress") != null && !progressDetailsMap.get("Progress").equals("null"))
			{
				BD.progress = Integer.parseInt(progressDetailsMap.get("Progress"));
				ProductDescriptionActivity.updatedValue = Integer.parseInt(progressDetailsMap.get("Progress"));
			}
		}
		catch(Exception e){
			e.printStackTrace();
			return;
		}


		try
		{
			// Writes to the database only when the value differs from the last one seen. Progress
			// 40 followed by 40 writes once, but previous is one field shared by every product, so
			// alternating updates from two books write every time.
			if (previous != BD.progress)
			{
				// The write runs on its own thread so the caller is not held up by the database.
				new Thread()
				{
					public void run()
					{
						DBConstants.dbHelper.updateProduct(BD, false);
					}
				}.start();
			}
			previous = BD.progress;
			if (AppConstants.exploreViewIds.contains(productID))
			{
				// A row's adapter position equals the product's index in exploreViewIds; rows that
				// are off screen return a null holder and are skipped.
				LibraryRecyclerViewHolders recyclerViewHolder = (LibraryRecyclerViewHolders) recyclerView.findViewHolderForAdapterPosition(AppConstants.exploreViewIds.indexOf(productID));
				if (recyclerViewHolder != null)
				{
					if (progressDetailsMap.get("Progress") != null && !progressDetailsMap.get("Progress").equals("null"))
					{
						// Zero or negative progress shows "0%".
						if (BD.progress > 0)
							recyclerViewHolder.getProgressTextView().setText(BD.progress + "%");
						else
							recyclerViewHolder.getProgressTextView().setText("0%");

						recyclerViewHolder.getMProgressBar().setProgress(BD.progress);
						ProductDescriptionActivity.updatedValue = BD.progress;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	//theme version progress
	public void updateThemeDownloadProgress(final HashMap<String, String> progressDetailsMap)
	{
		// Unlike updateProductDownloadProgress, this switches to the UI thread itself and writes
		// nothing to the database; it needs an attached activity.
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AppLogs.e("coming here again and again");
				final String productID = progressDetailsMap.get("BookID");
				BookData BD = AppConstants.exploreSearchDataDictionary.get(productID);
				try
				{
					if (progressDetailsMap.get("Progress") != null && !progressDetailsMap.get("Progress").equals("null"))
					{
						BD.progress = Integer.parseInt(progressDetailsMap.get("Progress"));
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return;
				}

				try
				{
					if (AppConstants.exploreViewIds.contains(productID))
					{
						LibraryRecyclerViewHolders recyclerViewHolder = (LibraryRecyclerViewHolders) recyclerView.findViewHolderForAdapterPosition(AppConstants.exploreViewIds.indexOf(productID));
						if (recyclerViewHolder != null)
						{
							if (progressDetailsMap.get("Progress") != null && !progressDetailsMap.get("Progress").equals("null"))
							{
								if (BD.progress > 0)
									recyclerViewHolder.getProgressTextView().setText(BD.progress + "%");
								else
									recyclerViewHolder.getProgressTextView().setText("0%");

								recyclerViewHolder.getMProgressBar().setProgress(BD.progress);

							}
						}
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		});


	}




	/**
	 * Switches a visible row into download mode: cancel icon, update frame hidden, thumbnail
	 * layout, bar and percentage shown.
	 */
	@Override
	public void showProductDownloadProgressBar(String bookID)
	{
		BookData BD = AppConstants.exploreSearchDataDictionary.get(bookID);
		if (AppConstants.exploreViewIds.contains(bookID))
		{
			LibraryRecyclerViewHolders recyclerViewHolder = (LibraryRecyclerViewHolders) recyclerView.findViewHolderForAdapterPosition(AppConstants.exploreViewIds.indexOf(bookID));
			if (recyclerViewHolder != null)
			{
				recyclerViewHolder.getBookDownloadImageView().setImageBitmap(ImageCache.getImage(R.drawable.ic_book_cancel_normal, getResources()));
				recyclerViewHolder.getMUpdateFrameLayout().setVisibility(View.GONE);
				recyclerViewHolder.getBookThumbnailLayout().setVisibility(View.VISIBLE);
				recyclerViewHolder.getMProgressBar().setVisibility(View.VISIBLE);
				recyclerViewHolder.getProgressTextView().setVisibility(View.VISIBLE);
				recyclerViewHolder.getMProgressBar().setProgress(BD.progress);
				// A negative progress, such as the -1 set when a book is archived, shows "0%".
				if (BD.progress >= 0)
					recyclerViewHolder.getProgressTextView().setText(BD.progress + "%");
				else
					recyclerViewHolder.getProgressTextView().setText("0%");
			}
		}
	}

	/**
	 * Resets the row to the download icon and shows the current progress. When the book has
	 * finished downloading, it hides the bar and shows the extracting overlay instead.
	 */
	public void hideProductDownloadProgressBar(String bookID, boolean isBookDownloaded)
	{
		BookData BD = AppConstants.exploreSearchDataDictionary.get(bookID);
		if (AppConstants.exploreViewIds.contains(bookID))
		{
			LibraryRecyclerViewHolders recyclerViewHolder = (LibraryRecyclerViewHolders) recyclerView.findViewHolderForAdapterPosition(AppConstants.exploreViewIds.indexOf(bookID));
			if (recyclerViewHolder != null)
			{
				recyclerViewHolder.getBookDownloadImageView().setImageBitmap(ImageCache.getImage(R.drawable.ic_book_download_normal, getResources()));
				recyclerViewHolder.getMProgressBar().setVisibility(View.VISIBLE);
				recyclerViewHolder.getMProgressBar().setProgress(BD.progress);

				if (BD.progress > 0)
					recyclerViewHolder.getProgressTextView().setText(BD.progress+"%");
				else
					recyclerViewHolder.getProgressTextView().setText("0%");

				if (isBookDownloaded)
				{
					recyclerViewHolder.getBookDownloadImageView().setImageBitmap(ImageCache.getImage(R.drawable.ic_book_cancel_normal, getResources()));
					recyclerViewHolder.getMProgressBar().setVisibility(View.GONE);
					recyclerViewHolder.getBookThumbnailLayout().setVisibility(View.GONE);
					recyclerViewHolder.getProgressTextView().setVisibility(View.GONE);

					// getExploreSearchDataFromResponse sets only 1 or 0 here, so only a record
					// given 2 by other code stops with the overlay hidden.
					if (BD.isAvlToTeachers == 2)
						return;

					ProductDescriptionActivity.isExtractingText = true;
					recyclerViewHolder.getMProcessingFrameLayout().setVisibility(View.VISIBLE);
					recyclerViewHolder.getProcessingTextView().setText(AppUtil.getStringResourceByName(R.string.EPUB_PRODUCT_DOWNLOAD_EXTRACTING_CONTENT_TEXT));
					recyclerViewHolder.getDotView().startAnimation();
				}
			}
		}
	}

	/**
	 * Moves a visible row from extracting to finalizing, using the static flags that the
	 * description screen reads.
	 */
	public void showProductDownloadProgressBarAndViewProduct(BookData BD)
	{
		if (AppConstants.exploreViewIds.contains(BD.bookID))
		{
			LibraryRecyclerViewHolders recyclerViewHolder = (LibraryRecyclerViewHolders) recyclerView.findViewHolderForAdapterPosition(AppConstants.exploreViewIds.indexOf(BD.bookID));
			if (recyclerViewHolder != null)
			{
				recyclerViewHolder.getBookDownloadImageView().setImageBitmap(ImageCache.getImage(R.drawable.ic_book_cancel_normal, getResources()));
				ProductDescriptionActivity.isExtractingText = false;
				ProductDescriptionActivity.isFinalizingText = true;
				recyclerViewHolder.getMProcessingFrameLayout().setVisibility(View.VISIBLE);
				recyclerViewHolder.getProcessingTextView().setText(AppUtil.getStringResourceByName(R.string.EPUB_PRODUCT_DOWNLOAD_FINALIZING_TEXT));
				if(!recyclerViewHolder.getDotView().isStop())
				recyclerViewHolder.getDotView().startAnimation();
			}
		}
	}

	/**
	 * Keeps bookIDGridItemDisable in step with extraction even when the row is off screen. An id
	 * stays disabled until its product is extracted, and archiveSelectedBooks skips disabled ids.
	 */
	public void hideProductDownloadProgressBarAndViewProduct(BookData BD)
	{
		if (AppConstants.exploreViewIds.contains(BD.bookID))
		{
			LibraryRecyclerViewHolders recyclerViewHolder = (LibraryRecyclerViewHolders) recyclerView.findViewHolderForAdapterPosition(AppConstants.exploreViewIds.indexOf(BD.bookID));
			if (recyclerViewHolder == null)
			{
				if (!BD.isProductExtracted())
					AppConstants.bookIDGridItemDisable.add(BD.bookID);
				else
					AppConstants.bookIDGridItemDisable.remove(BD.bookID);
				return;
			}
			if (!BD.isProductExtracted())
			{
				recyclerViewHolder.getBookDownloadImageView().setImageBitmap(ImageCache.getImage(R.drawable.ic_book_cancel_normal, getResources()));
				AppConstants.bookIDGridItemDisable.add(BD.bookID);
			}
			else
			{
				ProductDescriptionActivity.isFinalizingText = false;
				ProductDescriptionActivity.themeDownloaded = true;
				recyclerViewHolder.getBookDownloadImageView().setImageBitmap(ImageCache.getImage(R.drawable.ic_book_archive_normal, getResources()));
				AppConstants.bookIDGridItemDisable.remove(BD.bookID);
				recyclerViewHolder.getMProcessingFrameLayout().setVisibility(View.GONE);
				recyclerViewHolder.getDotView().clearAnimation();
			}
		}

	}


	/**
	 * A null set does nothing, not even a refresh; an empty set only posts a refresh. Ids whose
	 * record has no local path are removed from the caller's own set. The rest are archived on a
	 * worker thread, which then posts to archiveRefreshHandler.
	 */
	public void archiveSelectedBooks(final LinkedHashSet<String> booksIDHashSet, final boolean isBookDownload)
	{
		if (booksIDHashSet != null)
		{
			if (booksIDHashSet.size() > 0)
			{
				// Iterates over a copy so that removing from the caller's set does not break the
				// loop.
				for (String productID : new LinkedHashSet<>(booksIDHashSet))
				{
					BookData BD = AppConstants.exploreSearchDataDictionary.get(productID);
					if (BD.productLocalPath == null)
						booksIDHashSet.remove(productID);
				}
				if (booksIDHashSet.size() > 0)
				{
					final Activity activity = getActivity();
					new Thread()
					{
						@Override
						public void run()
						{
							System.out.println("booksIDHashSet size "+booksIDHashSet.size());
							int tempBookID = 0;
							for (String productID : booksIDHashSet)
							{
								if (AppConstants.bookIDGridItemDisable.contains(productID))
								{
									continue;
								}
								final BookData BD = AppConstants.exploreSearchDataDictionary.get(productID);
								// After the loop this holds the last id that was processed and not
								// disabled; an id that is not numeric throws here and ends the
								// thread before any message is sent.
								tempBookID = Integer.parseInt(productID);
                                System.out.println("archiving book id"+productID);
								// Only local files are deleted: paths ending in .htm and
								// external-resource products are kept. For "/a/b/book", it deletes
								// "/a/b/book" and the zip "/a/b.zip".
								if (BD.productLocalPath != null && !BD.productLocalPath.endsWith(".htm") && !AppUtil.isExternalResourceProduct(BD))
								{
									AppUtil.deleteFile(BD.productLocalPath);
									AppUtil.deleteFile(BD.productLocalPath.substring(0, BD.productLocalPath.lastIndexOf("/")) + ".zip");
									BD.productLocalPath = null;
									// Resets the record to its not-downloaded state (no path,
									// progress -1, not extracted), which the progress methods
									// above read.
									BD.progress = -1;
									BD.setProductExtracted("FALSE");
									BD.newContentVersion = "";
									BD.forceUpdate = "false";

									new Thread()
									{
										public void run()
										{
											DBConstants.dbHelper.updateProduct(BD, false);
											if (ProductDescriptionActivity.activityOpen)
											{
												ProductDescriptionActivity.bd = BD;
											}
										}
									}.start();
									// Reader data is cleared on the UI thread, while the audio and
									// assessment data are cleared on this worker thread.
									activity.runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											NativeReaderDatabaseHandler.getInstance(activity).clearData(BD.bookID);
										}
									});
									AudioAnnotationsDBHandler.getInstance(activity).clearData(BD.mbProductID);
									AudioAnnotationsDBHandler.getInstance(activity).clearTeacherAudioData(BD.mbProductID);
									mreadOfflineDBHandler.deleteAssessmentsData(BD.bookID);
								}
							}

							// With isBookDownload set, the handler receives the last archived id
							// and marks that book as accessed again; otherwise it receives 0 and
							// only refreshes.
							if (isBookDownload)
							{
								archiveRefreshHandler.sendEmptyMessage(tempBookID);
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


	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		refreshView();
	}

	/**
	 * Waits for the next layout pass, when the grid has its new width, and then recomputes the
	 * column count. The listener removes itself, so it runs once per call.
	 */
	public void refreshView()
	{
		recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				//at this point the layout is complete and the
				//dimensions of recyclerView and any child views are known.
				exploreRcAdapter.notifyDataSetChanged();
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

				int viewWidth = recyclerView.getMeasuredWidth();

				LibraryRecyclerViewHolders viewHolder = new LibraryRecyclerViewHolders(recyclerView);
				int thumbnailWidth = viewHolder.getBookThumbnailImageView().getMeasuredWidth();

				int viewHeight = viewHolder.getBookThumbnailImageView().getMeasuredHeight();

				AppLogs.e("new viewWidth" + thumbnailWidth);
				AppLogs.e("new viewHeight" + viewHeight);

				float cardViewWidth = dpToPx(180);
				AppLogs.e("new cardViewWidth" + cardViewWidth);

				// Width is divided by 180 dp in pixels and rounded down. With a 1080 px grid at
				// density 2.0, the card is 360 px, giving 3 columns; a width under one card gives
				// 0 and the span count is left unchanged.
				int newSpanCount = (int) Math.floor(viewWidth / cardViewWidth);
				AppLogs.e("new span count" + newSpanCount);

				if (newSpanCount > 0)
				{
					gridLayoutManager.setSpanCount(newSpanCount);
				}
				gridLayoutManager.requestLayout();
			}
		});
	}

	/**
	 * Returns the manager from the most recent onCreateView, or null before any has run.
	 */
	public static ProductManager getProdAccess()
	{
		return prodAccess;
	}

	/**
	 * The column width must be set before the layout manager is built, and the views must be found
	 * before refreshUIElements reads them. The product map, the shared dictionary and the id list
	 * are emptied here, so each new view starts with no rows.
	 */
	public void init()
	{
		mColumnWidth = dpToPx(180);

		AppLogs.e("cardViewWidth " + mColumnWidth);

		gridLayoutManager = new GridAutofitLayoutManager(getActivity(), mColumnWidth, mColumnHeight);

		recyclerView = view.findViewById(R.id.recycler_view_library);
		noContentavailableTextview = view.findViewById(R.id.no_content_available);
		relativeLayout_noData = view.findViewById(R.id.relativeLayout_no_data);
		noContentavailableTextview.setText(AppUtil.getStringResourceByName(R.string.CONTENT_NOT_AVAILABLE_TEXT));
		// Tells the RecyclerView that adapter changes never alter its own size, so it skips
		// re-measuring itself on each notify.
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(gridLayoutManager);



		mResourcesTabs = view.findViewById(R.id.view_resources_tabs);
		mClass = view.findViewById(R.id.button_class);
		mTeacher = view.findViewById(R.id.button_teacher);
		mClass.setTextOff(AppUtil.getStringResourceByName(R.string.FILTER_CLASS_RESOURCES_TEXT));
		mClass.setTextOn(AppUtil.getStringResourceByName(R.string.FILTER_CLASS_RESOURCES_TEXT));
		mTeacher.setTextOff(AppUtil.getStringResourceByName(R.string.FILTER_TEACHER_RESOURCES_TEXT));
		mTeacher.setTextOn(AppUtil.getStringResourceByName(R.string.FILTER_TEACHER_RESOURCES_TEXT));



		((Button) view.findViewById(R.id.button_retry)).setText(AppUtil.getStringResourceByName(R.string.LIBARY_SCREEN_TEXT_RETRY));
		((TextView) view.findViewById(R.id.text_view_books_count)).setText(AppUtil.getStringResourceByName(R.string.SUFFIX_TEXT_OFFLINE_BOOKS));
		((TextView) view.findViewById(R.id.textView_get_all_books)).setText(AppUtil.getStringResourceByName(R.string.BUTTON_TEXT_GET_ALL_BOOKS));


		// Leave room below the recyclerview for the bottom menu when it is shown
		if (HomeActivity.visibleBottomMenu)
		{
			setMargins(recyclerView, 0, 0, 0, (int) getResources().getDimension(R.dimen.action_bar_size));
		}
		else
		{
			setMargins(recyclerView, 0, 0, 0, 0);
		}

		int spanCount = gridLayoutManager.getSpanCount(); //your grid span count
		AppLogs.e("spanCount " + spanCount);
		int spacing = getResources().getDimensionPixelSize(R.dimen.grid_layout_margin); //gap between the grid items
		boolean includeEdge = true; //grid items also get spacing on the outer edges
		// The decoration keeps the span count read just above; a later change made by refreshView
		// does not reach it.
		recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
		separator = view.findViewById(R.id.view_separator);

		mFilterButton = view.findViewById(R.id.lib_bar_filter_btn);
		mFilterButton.setOnClickListener(this);

		mTitleButton = view.findViewById(R.id.lib_bar_sort_title);
		mThemeButton = view.findViewById(R.id.lib_bar_sort_theme);
		mRecentButton = view.findViewById(R.id.lib_bar_sort_time);

		// Title sort is shown as chosen at start, though AppConstants.SORTING is not set here.
		mTitleButton.setChecked(true);
		mTitleButton.setTextColor(getResources().getColor(R.color.colorPrimary));
		mTitleButton.setOnClickListener(this);
		mThemeButton.setOnClickListener(this);
		mRecentButton.setOnClickListener(this);

		mRegularBar = view.findViewById(R.id.fl_sorting);
		mCustomBar = view.findViewById(R.id.fl_sorting_custom);

		libraryPresenter = new LibraryPresenter(this);
		tempExploreSearchData.clear();
		AppConstants.exploreSearchDataDictionary.clear();
		AppConstants.exploreViewIds.clear();


		// Runs last because it reads separator, mFilterButton and both sorting bars, which are
		// assigned above.
		refreshUIElements();
	}

	public void callExploreSearchProductService()
	{
		// Marks a request as in flight so loadMore sends no other.
		// parseExploreSearchProductResponse and onServiceError clear it.
		isRequestInFlight = true;
		// Each page asks for limit rows from offset for the current search text, under the explore
		// tab and favourite sub-tab, signed with the stored login token.
		ExploreSearchProductRequest req = new ExploreSearchProductRequest();
		req.setLimit(limit);
		req.setOffset(offset);
		req.setSearchText(AppConstants.searchText);
		req.setDevice(true);
		req.setSearchTab("EXPLORE");
		req.setSubTab("favourite");
		req.setUserToken(PersistenceManager.getLoginDetails("token"));
		// This fragment is passed as the listener, so the reply arrives in onServiceSuccess or
		// onServiceError.
		WebManager.getService(41, this)
				.getData(req);

	}

	public void parseExploreSearchProductResponse(ExploreSearchProductResponse response)
	{

		// Records are read from the static totalResponses held by the service; the response
		// parameter supplies only the total count below.
		AppLogs.e("home presenter called once and size" + ExploreSearchProductService.totalResponses.getProductDetail().size());

		for (int i = 0; i < ExploreSearchProductService.totalResponses.getProductDetail().size(); i++)
		{
			BookData BD = getExploreSearchDataFromResponse(ExploreSearchProductService.totalResponses, i);
			boolean isBookDownloaded = AppUtil.isExternalResourceProduct(BD);
			// Keeps a product only when its download link starts with http or it is an external
			// resource; other products are not shown.
			if ((BD.zipDownloadPath != null && BD.zipDownloadPath.startsWith("http")) || isBookDownloaded)
			{
				// Putting by id replaces any earlier record with the same id.
				tempExploreSearchData.put(BD.bookID, BD);
				AppConstants.exploreViewIds.add(BD.bookID);
			}

		}

		// Stops at the first assessment and leaves the flag true; if none is found, the last write
		// is false. For types [book, assessment] it writes false and then true. An empty list
		// leaves the flag as it was.
		for (int i = 0; i < ExploreSearchProductService.totalResponses.getProductDetail().size(); i++)
		{
			BookData BD = getExploreSearchDataFromResponse(ExploreSearchProductService.totalResponses, i);
			if (BD.productType.equalsIgnoreCase("assessment"))
			{
				PersistenceManager.setAssessmentTypeProductAvailable(true);
				break;
			}
			else
				PersistenceManager.setAssessmentTypeProductAvailable(false);
		}

		totalDataToBeLoaded = response.getTotalCount();


		// Both names now refer to one map, so later puts are seen through either, and clearing
		// either in init clears both.
		AppConstants.exploreSearchDataDictionary = tempExploreSearchData;
		// Cleared before display, so a scroll during display can already ask for the next page.
		isRequestInFlight = false;
		display();
	}

	/**
	 * method to display the data in the recyclerview
	 */
	public void display()
	{
		if (AppConstants.exploreViewIds.size() == 0)
		{
			recyclerView.setVisibility(android.view.View.GONE);
			relativeLayout_noData.setVisibility(View.VISIBLE);
		}
		else
		{
			recyclerView.setVisibility(android.view.View.VISIBLE);
			relativeLayout_noData.setVisibility(View.GONE);
		}

		// A new adapter is built on first use, or when the grid has none, as after onCreateView
		// builds a fresh view; otherwise the existing adapter is just notified.
		if (exploreRcAdapter == null || recyclerView.getAdapter() == null)
		{
			AppConstants.myFavoritesRecyclerViewAdapter = exploreRcAdapter = new MyFavoritesRecyclerViewAdapter(this, getActivity());
			recyclerView.setAdapter(exploreRcAdapter);
		}
		else
		{
			exploreRcAdapter.notifyData();
		}
	}

	/**
	 * Static, so it can build a record from any response without a fragment instance. It reads
	 * only the item at index i, and the product manager and download code use the fields it fills
	 * in.
	 */
	public static BookData getExploreSearchDataFromResponse(ExploreSearchProductResponse response, int i)
	{
		BookData bd = new BookData();
		TenantManager.getInstance();

		boolean isPhone = true;
		// The portrait_only resource decides the devicetype value sent in the download link.
		isPhone = MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only);
		String deviceType;
		if (isPhone)
		{
			deviceType = "Android-phone";
		}
		else
		{
			deviceType = "android";
		}


		bd.bookID = response.getProductDetail().get(i).getProductId() + "";
		bd.productType = response.getProductDetail().get(i).getProductType();

		// Evaluated when only bookID and productType are filled in, so the check sees just those
		// two fields.
		boolean isSupportedProduct = AppUtil.isExternalResourceProduct(bd);

		bd.metaData = response.getProductDetail().get(i).getRenderMetadata();
		bd.bookName = response.getProductDetail().get(i).getTitle();
		bd.contentAesKey = response.getProductDetail().get(i).getContentAesKey();
		bd.isbn10 = "";
		bd.isbn13 = response.getProductDetail().get(i).getIsbn13();
		bd.readingLevel = response.getProductDetail().get(i).getReadingLevel();
		bd.gridThumbnailPath = response.getProductDetail().get(i).getThumbnailImage().replaceAll("\\/", "/");
		bd.listThumbnailPath = response.getProductDetail().get(i).getCartImage().replaceAll("\\/", "/");

		if (response.getProductDetail().get(i).getAuthor() != null)
		{
			bd.authorName = response.getProductDetail().get(i).getAuthor();
		}
		else
		{
			bd.authorName = "";
		}

		bd.lastModified = Calendar.getInstance().getTime();
		bd.contentVersion = response.getProductDetail().get(i).getContentVersion();
		bd.totalContent = response.getProductDetail().get(i).getTotalContent();

		bd.ThumbnailVersion = response.getProductDetail().get(i).getThumbnailVersion() + "";
		bd.UDID = AppUtil.getDeviceUUID();
		AppLogs.e("@@@ App ID :" + (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") != null ? PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") : TenantManager.getInstance().getAppID()));
		// LTI tools get a launch link built from the id and login token, and are marked downloaded
		// and extracted with the local path "LTI_TOOL".
		if (bd.productType.equals("LTI_TOOL"))
		{
			bd.zipDownloadPath = MagicBoxApp.getAppInstance().getWebConstantInstance().URL_LTI_TOOL_LAUNCH + bd.bookID + "&token=" + PersistenceManager.getLoginDetails("token");
			bd.productLocalPath = "LTI_TOOL";
			bd.isBookDownload = true;
			bd.setProductExtracted("TRUE");
		}
		else
		{
			// For a download path P and id 12 on a phone, this gives
			// P?productid=12&devicetype=Android-phone&uuid=…&tenant=…&appid=…&version=1.1. The app
			// id comes from the tenant config when present and from TenantManager otherwise.
			bd.zipDownloadPath = response.getProductDetail().get(i).getDownloadPath() + "?productid=" + bd.bookID + "&devicetype=" +
					deviceType + "&uuid=" + AppUtil.getDeviceUUID() + "&tenant=" + PersistenceManager.getUserLoginDetails("tenantName") + "&appid=" +
					(PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") != null ? PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") : TenantManager.getInstance().getAppID()) + "&version=1.1";
		}
		bd.description = ((ExploreSearchProductResponse.InnerObjects) response.getProductDetail().get(i)).getDescription();
		bd.abc = ((ExploreSearchProductResponse.InnerObjects) response.getProductDetail().get(i)).getListTagName();// list of tags from the response
		bd.filterExploreArray = ((ExploreSearchProductResponse.InnerObjects) response.getProductDetail().get(i)).getFilterList();
		// The V2 theme id and version are used when greater than zero; a V2 id of 0 with an older
		// id of 7 gives 7.
		bd.readerThemeId = ((ExploreSearchProductResponse.InnerObjects) response.getProductDetail().get(i)).getReaderThemeIdV2() > 0 ?
				((ExploreSearchProductResponse.InnerObjects) response.getProductDetail().get(i)).getReaderThemeIdV2() : ((ExploreSearchProductResponse.InnerObjects) response.getProductDetail().get(i)).getReaderThemeId();
		bd.readerThemeVersion = ((ExploreSearchProductResponse.InnerObjects) response.getProductDetail().get(i)).getReaderThemeV2Version() > 0 ?
				((ExploreSearchProductResponse.InnerObjects) response.getProductDetail().get(i)).getReaderThemeV2Version() : ((ExploreSearchProductResponse.InnerObjects) response.getProductDetail().get(i)).getReaderThemeVersion();
		bd.launchToolId = ((ExploreSearchProductResponse.InnerObjects) response.getProductDetail().get(i)).getLaunchToolId() + "";
		bd.launchToolType = ((ExploreSearchProductResponse.InnerObjects) response.getProductDetail().get(i)).getLaunchToolType();
		bd.theme = ((ExploreSearchProductResponse.InnerObjects) response.getProductDetail().get(i)).getTheme();


		// A blank content version is stored as "no_version".
		if (bd.contentVersion.trim().equals(""))
		{
			bd.contentVersion = "no_version";
		}
		else
		{
			bd.contentVersion = response.getProductDetail().get(i).getContentVersion();
		}

		// Stored as 1 or 0.
		bd.isAvlToTeachers = response.getProductDetail().get(i).isAvlToTeachers() ? 1 : 0;

		bd.forceUpdate = Boolean.toString(response.getProductDetail().get(i).getForceUpdate());


		bd.parent = "";
		bd.isFavorite = "";

		if (isSupportedProduct)
		{
			// Removing the quotes yields the local path EXT_RESOURCE; such products are marked
			// downloaded and extracted with no download step.
			bd.productLocalPath = "'EXT_RESOURCE'".replace("'", "");
			bd.isBookDownload = true;
			bd.setProductExtracted("TRUE");
		}

		return bd;
	}

	/**
	 * Shows or hides the filter button and the sorting bars according to the tenant settings.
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

		// mCustomFilter is looked up only in this branch, so it stays null when the custom bar is
		// hidden; onActivityResult checks for that.
		if (TenantSettingsManager.getInstance().isCustomFilterVisible())
		{
			mCustomBar.setVisibility(View.VISIBLE);
			mRegularBar.setVisibility(View.GONE);
			mCustomFilter = view.findViewById(R.id.lib_bar_filter_btn_custom);
			mCustomFilter.setText(AppUtil.getStringResourceByName(R.string.OPTION_FILTER_REFINE_BUTTON_TEXT));
			mCustomFilter.setOnClickListener(this);
			dynamicTopBarElements();
		}
		else
		{
			mRegularBar.setVisibility(View.VISIBLE);
			mCustomBar.setVisibility(View.GONE);
			// Only the title and recent buttons follow the tenant settings; the theme button keeps
			// its inflated visibility.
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
		}
	}

	/**
	 * Builds one button with an underline view per enabled section. bottomBarTexts is rebuilt
	 * from scratch on each call.
	 */
	public void dynamicTopBarElements()
	{
		dynamicTopButtonsLinearLayout = view.findViewById(R.id.top_navigation_custom);
		dynamicTopButtonsLinearLayout.removeAllViews();
		bottomBarTexts.clear();
		// "My Books" is always first, and the other two labels are added by tenant setting, so
		// there are one to three buttons.
		bottomBarTexts.add("My Books");
		if (TenantSettingsManager.getInstance().isAssignedBooksVisible())
		{
			bottomBarTexts.add("My Assigned Books");
		}
		if (TenantSettingsManager.getInstance().isFavoriteVisible())
		{
			bottomBarTexts.add("My Favorites");
		}
		int size = bottomBarTexts.size();
		dynamicTopBarButtons = new Button[size];
		dynamicTopBarTextViews = new TextView[size];

		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < size; i++)
		{
			LinearLayout mainLayout = new LinearLayout(getActivity());
			mainLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mainLayoutParams.gravity = Gravity.BOTTOM;
			mainLayout.setLayoutParams(mainLayoutParams);

			dynamicTopBarTextViews[i] = new TextView(getActivity());
			// A 5 px strip under each button serves as the selected-tab underline.
			dynamicTopBarTextViews[i].setHeight(5);
			dynamicTopBarTextViews[i].setBackgroundResource(R.drawable.selected_tab_indicator_topbar);

			dynamicTopBarButtons[i] = new Button(getActivity());
			dynamicTopBarButtons[i].setText(bottomBarTexts.get(i));
			dynamicTopBarButtons[i].setTextColor(getResources().getColor(R.color.colorLibraryTopBarText));
			dynamicTopBarButtons[i].setTextSize(16);
			dynamicTopBarButtons[i].setCompoundDrawablePadding(5);

			if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only))
			{
				dynamicTopBarButtons[i].setPadding(40, 0, 40, 0);
			}
			else
			{
				dynamicTopBarButtons[i].setPadding(20, 0, 20, 0);
			}

			dynamicTopBarButtons[i].setBackgroundColor(Color.TRANSPARENT);
			dynamicTopBarButtons[i].setOnClickListener(this);

			// Each button's tag is set to its label, so a click can be told apart by tag.
			if (bottomBarTexts.get(i).equalsIgnoreCase("My Books"))
			{
				dynamicTopBarButtons[i].setTag("My Books");
				dynamicTopBarButtons[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_allbooks, 0, 0, 0);
			}
			else if (bottomBarTexts.get(i).equalsIgnoreCase("My Assigned Books"))
			{
				dynamicTopBarButtons[i].setTag("My Assigned Books");
				dynamicTopBarButtons[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_assigned, 0, 0, 0);
			}
			else if (bottomBarTexts.get(i).equalsIgnoreCase("My Favorites"))
			{
				dynamicTopBarButtons[i].setTag("My Favorites");
				dynamicTopBarButtons[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu_myfav, 0, 0, 0);
			}

			dynamicTopBarButtons[i].setLayoutParams(buttonLayoutParams);

			mainLayout.addView(dynamicTopBarButtons[i]);
			mainLayout.addView(dynamicTopBarTextViews[i]);
			dynamicTopButtonsLinearLayout.addView(mainLayout);
		}

		// With two or more buttons, only the first underline is shown; the rest are INVISIBLE, so
		// they keep their space. A single button keeps its underline as created.
		if (dynamicTopBarButtons.length != 1)
		{
			for (int i = 0; i < dynamicTopBarTextViews.length; i++)
			{
				if (i == 0)
					dynamicTopBarTextViews[i].setVisibility(View.VISIBLE);
				else
					dynamicTopBarTextViews[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Scales by the logical display density. With a density of 2.0, 180 dp gives
	 * round(180 * 2) = 360 px.
	 */
	public int dpToPx(int dp)
	{
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return Math.round(dp * displayMetrics.density);
	}

	@Override
	public void onServiceSuccess(MasterResponse response, int serviceId)
	{
		// The cast assumes the reply is an ExploreSearchProductResponse; the only request this
		// fragment sends is the explore search.
		parseExploreSearchProductResponse((ExploreSearchProductResponse) response);
	}

	public void onServiceSuccessStringResponse(String response, int serviceId)
	{

	}

	@Override
	public void onValidationError(ValidationError[] errors, int serviceId)
	{

	}

	@Override
	public void showError(String errorMessage)
	{

	}

	@Override
	public void onServiceError(String errorMessage, int serviceErrorCode, int serviceId)
	{
		// Undoes the offset step from loadMore so the same page is asked for again: 15 goes back
		// to 0, and a failed first page stays at 0.
		offset = Math.max(0, offset - limit);
		isRequestInFlight = false;
	}

	@Override
	public void showDialogMessage(int type, int resProductId)
	{

	}


	@Override
	public void onServiceBegin(int serviceId)
	{

	}

	private void setMargins(View v, int l, int t, int r, int b)
	{
		// Margins apply only when the layout params support them; otherwise the view is left as it
		// is.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
		{
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Splits the gap between columns so that every column gets the same total horizontal offset
	 * and all cards stay equal in width.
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

		//to add padding between cards programatically
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
		{
			int position = parent.getChildAdapterPosition(view); // item position
			int column = position % spanCount; // item column

			if (includeEdge)
			{
				// With 3 columns and spacing 30, the left/right offsets are 30/10, 20/20 and
				// 10/30, so each column totals 40.
				outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
				outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

				// Items in the first row get top spacing, but the item at layout position 0 then
				// has it reset to 0 by the next check.
				if (position < spanCount)
				{ // top edge
					outRect.top = spacing;
				}
				if (parent.getChildLayoutPosition(view) == 0)
				{
					outRect.top = 0;
				}
				outRect.bottom = spacing; // item bottom
			}
			else
			{
				// Without edges, 3 columns and spacing 30 give left/right offsets of 0/20, 10/10
				// and 20/0, so there is no gap at the outer sides.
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
	 * Static, so the one-second click guard in onClick applies across every instance.
	 */
	private static long mLastClickTime;
}
