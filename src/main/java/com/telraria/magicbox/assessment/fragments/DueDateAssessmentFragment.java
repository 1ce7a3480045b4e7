/*
 * Shows the assessments with status types 1 and 2 for the user and tenant stored by
 * PersistenceManager, in a grid loaded from the server twenty rows at a time. onCreateView finds
 * the views, empties the shared list through resetData, hooks the bottom-of-scroll listener and
 * asks the presenter for page 1. The presenter answers through onDueDateAssessmentSuccess,
 * showDialogMessage and the progress methods. Each non-empty page is appended to the static
 * response, and display then builds or refreshes the adapter. The offset, flag and isLoading
 * fields together allow only one further page request at a time and let an empty or failed page be
 * requested again.
 */
package com.telraria.magicbox.assessment.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.assessment.adapters.DueDateAssessmentRvAdapter;
import com.telraria.magicbox.assessment.contracts.DueDateAssessmentsContract;
import com.telraria.magicbox.assessment.presenters.DueDateAssessmentsPresenter;
import com.telraria.magicbox.assessment.services.AssessmentListingResponse;
import com.telraria.magicbox.assessment.services.GetAssessmentListingRequest;
import com.telraria.magicbox.assessment.utils.EqualSpacingItemDecoration;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.LoaderAnimation;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.products.activities.kt.ProductAssessmentLinkActivity;

import java.util.ArrayList;

public class DueDateAssessmentFragment extends Fragment implements DueDateAssessmentsContract.View{

    /**
     * Key under which newInstance stores the section number in the arguments Bundle.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Static, so every instance of this class shares one response; it holds every row loaded so
     * far, is the object handed to the adapter in display, and is replaced with an empty list by
     * resetData.
     */
    public static AssessmentListingResponse response;
    /**
     * Also static; null means display must build a new adapter and wire up the RecyclerView, which
     * resetData and onDestroyView force.
     */
    public static DueDateAssessmentRvAdapter dueDateAssessmentRvAdapter;
    private GetAssessmentListingRequest request = new GetAssessmentListingRequest();
    /**
     * One list reused for every request: it is cleared and refilled with 1 and 2 before each call,
     * and the request holds a reference to this same list.
     */
    private ArrayList<Integer> assignmentStatusTypes = new ArrayList<>();
    private View view;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private LoaderAnimation dialog = null;
    private TextView noAssessment;
    private  DueDateAssessmentsPresenter presenter;
    /**
     * Set by the scroll listener when the last row is visible and more rows exist. loadMore clears
     * it after sending a request or finding one pending, and sets it once everything is loaded.
     */
    private boolean isLoading = false;
    /**
     * True from the moment loadMore sends a page request until a non-empty page arrives or
     * releasePageRequest clears it, so repeated bottom scrolls send no second request.
     */
    private boolean flag = false;
    /**
     * Total row count the server reports in pendingAssessmentCount; it stays 0 until a non-empty
     * page carries a count, so no further page is asked for before then.
     */
    public int totalDataToBeLoaded = 0;
    /**
     * Page size; offset counts the rows up to the end of the current page, so pageNumber = offset
     * / limit, e.g. 20 / 20 = 1 for the first page and 40 / 20 = 2 after one loadMore.
     */
    public int limit = 20;
    public int offset = 20;
    public int totalLoadedItemCount;
    public int lastVisibleItem;
    NestedScrollView scroller;

    public DueDateAssessmentFragment() {
    }

    /**
     * Puts the section number into the arguments; display later reads optional "id" and "title"
     * entries from the same arguments, which this method does not set.
     */
    public static DueDateAssessmentFragment newInstance(int sectionNumber) {
        DueDateAssessmentFragment fragment = new DueDateAssessmentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: init must find the views and empty the shared list before the scroll
        // listener is attached and the first request is built.
        view = inflater.inflate(R.layout.content_assessment_listing, container, false);
        init();
        // Registered before the presenter exists; the listener reaches the presenter only through
        // loadMore, which needs a server total and so a page that has already arrived.
        onScrollListeners();
        presenter = new DueDateAssessmentsPresenter(this);
        request = new GetAssessmentListingRequest();
        assignmentStatusTypes.clear();
        assignmentStatusTypes.add(1);
        assignmentStatusTypes.add(2);
        request.object.userName = PersistenceManager.getLoginDetails("userName");
        request.object.tenant = PersistenceManager.getLoginDetails("tenantName");
        request.object.assignmentStatusTypes = assignmentStatusTypes;
        // resetData has just set offset to 20, so this asks for page 1 with 20 rows.
        request.object.pageNumber = offset / limit;
        request.object.recordsPerPage = limit;
        presenter.callDueDateAssessmentWebService(request);
        return view;
    }

    public void onScrollListeners(){
        if (scroller != null) {
            scroller.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    // Reached the bottom of the scroll content
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        AppLogs.e("BOTTOM SCROLL");

                        totalLoadedItemCount = gridLayoutManager.getItemCount();
                        lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                        AppLogs.e("", "onScrolled Last Visible Count :" + lastVisibleItem);

                        if (!isLoading) {
                            // A load starts only when the last loaded row is the last visible one
                            // and the server reported more rows; e.g. 20 rows, last visible
                            // position 19 and a total of 45 give isLoading true.
                            if (response.object.assessmentList.size() == lastVisibleItem + 1) {
                                isLoading = totalDataToBeLoaded > response.object.assessmentList.size();
                            }
                        }

                        // Once every row is loaded, loadMore leaves isLoading true, so later
                        // bottom scrolls call it directly and it finds nothing to fetch.
                        if (isLoading) {
                            loadMore();
                        }
                    }
                }
            });
        }
    }

    /**
     * Must run after inflation, since it looks views up inside view; it also empties the shared
     * list so each new view starts with no rows.
     */
    public void init() {
        recyclerView = view.findViewById(R.id.assessment_recycler_view);
        scroller = view.findViewById(R.id.nestedScroll);
        noAssessment = view.findViewById(R.id.no_assessments_textView);
        resetData();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the grid with 2 columns in portrait and 3 in landscape; unlike
        // calculateGridLayoutManager it ignores portrait_only and adds no spacing decoration. Any
        // exception, for instance with recyclerView still null before onCreateView, is caught and
        // printed.
        try {

            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            } else {
                gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            }
            recyclerView.setLayoutManager(gridLayoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks 1 column when the portrait_only boolean resource is true, otherwise 2 in portrait and
     * 3 in landscape. Each call adds another EqualSpacingItemDecoration, and display calls it only
     * when it builds a new adapter. In the one-column case the layout manager is set only by the
     * caller, through the return value.
     */
    public GridLayoutManager calculateGridLayoutManager() {

        if (getResources().getBoolean(R.bool.portrait_only)) {

            gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recyclerView.addItemDecoration(new EqualSpacingItemDecoration(16, 1));
        } else {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addItemDecoration(new EqualSpacingItemDecoration(16, 2));
            } else {

                gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addItemDecoration(new EqualSpacingItemDecoration(16, 2));
            }
        }
        return gridLayoutManager;
    }

    public void resetData(){

        // Back to 20 so the first request is page 1; flag and totalDataToBeLoaded are left as they
        // are.
        offset = 20;
        // A fresh response with an empty list replaces the shared one, so code reading
        // response.object.assessmentList finds an empty list rather than null.
        response = new AssessmentListingResponse();
        response.object = new AssessmentListingResponse.InnerObjects();
        response.object.assessmentList = new ArrayList<>();

        if(recyclerView != null){
            recyclerView.removeAllViews();
        }
        // Makes the next display build a new adapter around the new response.
        dueDateAssessmentRvAdapter = null;
    }

    public void display() {

        // The grid is hidden while no rows are loaded; the empty-list text is set by the success
        // callback.
        if (response.object.assessmentList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }

        // First display since the last reset wires the RecyclerView to a new adapter and layout
        // manager. Later pages are appended to the same response object, so display only notifies
        // the existing adapter.
        if (dueDateAssessmentRvAdapter == null) {
            dueDateAssessmentRvAdapter = new DueDateAssessmentRvAdapter(getActivity(),
                    response);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(calculateGridLayoutManager());
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(dueDateAssessmentRvAdapter);
            dueDateAssessmentRvAdapter.notifyDataSetChanged();

            // A nonzero "id" argument opens that assessment at once in
            // ProductAssessmentLinkActivity, tagged with the first tab title. This runs only when
            // the adapter is built, so once after each reset rather than after every page.
            Bundle extras = getArguments();

            if (extras != null) {

                int assessmentId = extras.getInt("id", 0);
                if (assessmentId != 0) {
                    Intent intent = new Intent(getActivity(),
                            ProductAssessmentLinkActivity.class);
                    intent.putExtra("title", extras.getString("title"));
                    intent.putExtra("assessmentId", assessmentId);
                    intent.putExtra("assessmentTab", AssessmentListingFragment.TAB_TITLES[0]);
                    intent.putExtra("isKeaCourse", false);
                    intent.putExtra("indexHash", "");
                    getActivity().startActivity(intent);
                    UIUtil.hideSoftKeyboard(view);
                }
            }
        }else {
            dueDateAssessmentRvAdapter.notifyDataSetChanged();
        }
        // Dismisses any loader still showing once the rows are in place.
        hideProgress();
    }

    /**
     * Asks for the next page only when fewer rows are loaded than the server total and no request
     * is pending. Example: 40 of 45 rows with offset 40 moves offset to 60 and requests page 3.
     * isLoading is cleared either way, so the scroll listener must see the last row again.
     */
    public void loadMore() {

        if(response.object.assessmentList.size() < totalDataToBeLoaded){
            if (!flag) {
                offset = offset + limit;
                AppLogs.e("offset " + offset);
                request = new GetAssessmentListingRequest();
                assignmentStatusTypes.clear();
                assignmentStatusTypes.add(1);
                assignmentStatusTypes.add(2);
                request.object.userName = PersistenceManager.getLoginDetails
                        ("userName");
                request.object.tenant = PersistenceManager.getLoginDetails
                        ("tenantName");
                request.object.assignmentStatusTypes = assignmentStatusTypes;
                request.object.pageNumber = offset / limit;
                request.object.recordsPerPage = limit;
                // Set before the call so a second bottom scroll while the answer is pending sends
                // nothing.
                flag = true;
                presenter.callDueDateAssessmentWebService(request);
            }
            isLoading = false;
        }else {
            isLoading = true;
        }


    }

    /**
     * The parameter shadows the static field, so the shared list is reached as
     * DueDateAssessmentFragment.response. A null or empty result first releases the pending page
     * so it can be asked for again.
     */
    @Override
    public void onDueDateAssessmentSuccess(AssessmentListingResponse response) {

        if (response == null || response.object == null || response.object.assessmentList == null
                || response.object.assessmentList.isEmpty()) {
            releasePageRequest();
        }
        if (response != null) {
            if (response.object != null) {
                if (response.object.assessmentList != null) {
                    if (!response.object.assessmentList.isEmpty()) {
                        noAssessment.setVisibility(View.GONE);
                        // Appends, keeping earlier pages, so rows stay in request order.
                        DueDateAssessmentFragment.response.object.assessmentList.addAll(response.object.assessmentList);
                        if (response.object.pendingAssessmentCount != null) {
                            // Each page may refresh the total, which both the scroll check and
                            // loadMore compare against.
                            totalDataToBeLoaded = response.object.pendingAssessmentCount;
                            AppLogs.e("total items: " + totalDataToBeLoaded);
                        }
                        // The page has landed, so the next bottom scroll may request another.
                        flag = false;
                        display();
                    } else {
                        // A null or empty result shows the empty-list text while no rows are
                        // loaded. Rows already loaded stay in the list.
                        noAssessment.setVisibility(emptyTextVisibility());
                        noAssessment.setText(AppUtil.getStringResourceByName(R.string.NO_DUE_ASSESSMENT_TEXT));
                        hideProgress();
                    }
                } else {
                    noAssessment.setVisibility(emptyTextVisibility());
                    noAssessment.setText(AppUtil.getStringResourceByName(R.string.NO_DUE_ASSESSMENT_TEXT));
                    hideProgress();
                }
            } else {
                noAssessment.setVisibility(emptyTextVisibility());
                noAssessment.setText(AppUtil.getStringResourceByName(R.string.NO_DUE_ASSESSMENT_TEXT));
                hideProgress();
            }
        } else {
            noAssessment.setVisibility(emptyTextVisibility());
            noAssessment.setText(AppUtil.getStringResourceByName(R.string.NO_DUE_ASSESSMENT_TEXT));
            hideProgress();
        }
    }

    @Override
    public void showProgress() {

        // Keeps a single loader: a new one is made only when none is held.
        if (AppUtil.isObjectEmpty(dialog)) {
            dialog = new LoaderAnimation(getActivity(), "");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void hideProgress() {

        // Cleared after dismissal so the next showProgress creates a fresh loader; a held loader
        // that is not showing is kept.
        if (!AppUtil.isObjectEmpty(dialog) && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Steps the offset back and clears the in-flight mark when a page request brought no rows,
     * so the same page can be requested again.
     */
    private void releasePageRequest() {
        if (flag) {
            // Example: offset 60 after asking for page 3 goes back to 40, so the next loadMore
            // asks for page 3 again.
            offset = offset - limit;
            flag = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next display builds a new adapter for the RecyclerView of the next view; the shared
        // response is emptied by resetData when that view is created.
        dueDateAssessmentRvAdapter = null;
    }

    /** The empty-list text shows only while no rows are loaded. */
    private int emptyTextVisibility() {
        return response.object.assessmentList.isEmpty() ? View.VISIBLE : View.GONE;
    }

    @Override
    public void showDialogMessage(int errorId, String message) {
        // Releases the pending page so a later bottom scroll can ask for it again, then shows an
        // alert titled with app_name, the text AppUtil.getErrorMessage returns for 503 and the
        // ALERT_OK_BUTTON_TEXT string.
        releasePageRequest();
        UIUtil.showAlertDialog(getActivity(),
                -1,
                AppUtil.getStringResourceByName(R.string.app_name),
                AppUtil.getErrorMessage(503),
                null,
                null,
                null,
                null,
                null,
                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                false);
    }
}
