/*
 * Lists the user's missed assessments (status type 8) in a grid RecyclerView inside a
 * NestedScrollView, fetching them twenty at a time through DueDateAssessmentsPresenter.
 * onCreateView resets the shared static response, hooks the bottom-of-scroll listener and requests
 * the first page. The contract callbacks then append each page to the static list, build or
 * refresh the adapter and hide the loader. Paging state lives in offset, limit, flag, isLoading
 * and totalDataToBeLoaded: loadMore advances offset and sets flag before a request, and an empty
 * reply or an error steps offset back through rollBackPage. The response and adapter are static,
 * so all instances of this class share them.
 */
package com.telraria.magicbox.assessment.fragments;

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
import com.telraria.magicbox.assessment.adapters.MissedAssessmentRvAdapter;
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

import java.util.ArrayList;

public class MissedAssessmentFragment extends Fragment implements DueDateAssessmentsContract.View {

    private static final String ARG_SECTION_NUMBER = "section_number";

    private View view;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;

    /**
     * Static, so it outlives any one view; onDestroyView and resetData null it so that display
     * builds a fresh adapter for the next RecyclerView.
     */
    public static MissedAssessmentRvAdapter dueDateAssessmentRvAdapter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this the static adapter would stay bound to the destroyed RecyclerView, and
        // display would only notify it instead of attaching a new one.
        dueDateAssessmentRvAdapter = null;
    }
    /**
     * Accumulates every page received so far; the scroll listener, loadMore and
     * emptyPageVisibility compare its list size against totalDataToBeLoaded.
     */
    public static AssessmentListingResponse response;

    private TextView noAssessment;
    private GetAssessmentListingRequest request = new GetAssessmentListingRequest();
    private ArrayList<Integer> assignmentStatusTypes = new ArrayList<>();
    private LoaderAnimation dialog = null;

    /**
     * Set by the scroll listener when the last item is visible and the server total exceeds what
     * is loaded; loadMore clears it after handling a page and sets it when everything is loaded.
     */
    private boolean isLoading = false;
    /**
     * True from the moment a page request is sent until its reply or error arrives; it blocks
     * duplicate requests and tells rollBackPage whether offset was advanced.
     */
    private boolean flag = false;
    public int totalLoadedItemCount;
    /**
     * Server total taken from missedAssessmentCount; it stays 0 until the first non-empty page, so
     * the scroll listener cannot start loading before then.
     */
    public int totalDataToBeLoaded = 0;
    public int lastVisibleItem;
    /**
     * Page size and the running end offset. Offset starts at one page so that offset / limit is a
     * 1-based page number: 20 / 20 = 1 for the first request, 40 / 20 = 2 after one loadMore.
     */
    public int limit = 20;
    public int offset = 20;
    NestedScrollView scroller;

    private DueDateAssessmentsPresenter presenter;

    public MissedAssessmentFragment() {
    }

    public static MissedAssessmentFragment newInstance(int sectionNumber) {
        MissedAssessmentFragment fragment = new MissedAssessmentFragment();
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

        view = inflater.inflate(R.layout.content_assessment_listing, container, false);
        // init must run first: it finds the scroller and recyclerView that onScrollListeners and
        // display rely on, and it resets the static response before any page can be appended.
        init();
        onScrollListeners();
        presenter = new DueDateAssessmentsPresenter(this);

        request = new GetAssessmentListingRequest();
        assignmentStatusTypes.clear();
        // status type 8: missed assessments
        assignmentStatusTypes.add(8);
        request.object.userName = PersistenceManager.getLoginDetails("userName");
        request.object.tenant = PersistenceManager.getLoginDetails("tenantName");
        request.object.assignmentStatusTypes = assignmentStatusTypes;
        // resetData has just set offset back to 20, so this request is always page 1.
        request.object.pageNumber = offset / limit;
        request.object.recordsPerPage = limit;

        presenter.callDueDateAssessmentWebService(request);

        return view;
    }

    public void onScrollListeners() {
        if (scroller != null) {
            scroller.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // Fires only when the scroll position equals the content height minus the viewport
                // height, that is, exactly at the bottom; with 2400 px of content in a 1600 px
                // viewport it fires at scrollY 800.
                if (scrollY == (nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight())) {
                    AppLogs.e("BOTTOM SCROLL");
                    totalLoadedItemCount = gridLayoutManager.getItemCount();
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();

                    AppLogs.e("", "onScrolled Last Visible Count :" + lastVisibleItem);
                    if (!isLoading) {
                        // Only when the last loaded item is on screen does it check for more data:
                        // with 20 loaded, last visible position 19 and a total of 35, isLoading
                        // becomes true and loadMore runs.
                        if (response.object.assessmentList.size() == lastVisibleItem + 1) {
                            isLoading = totalDataToBeLoaded > response.object.assessmentList.size();
                        }
                    }
                    // Once everything is loaded, loadMore leaves isLoading true, so each later
                    // bottom scroll goes straight to loadMore, which finds nothing more to fetch.
                    if (isLoading) {
                        loadMore();
                    }
                }
            });
        }
    }

    public void init() {
        recyclerView = view.findViewById(R.id.assessment_recycler_view);
        scroller = view.findViewById(R.id.nestedScroll);
        noAssessment = view.findViewById(R.id.no_assessments_textView);
        resetData();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the grid for the new orientation, 2 columns in portrait and 3 otherwise,
        // without checking portrait_only or adding spacing. Any exception, such as one from a null
        // activity or RecyclerView, is only printed.
        try {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            } else {
                gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            }
            recyclerView.setLayoutManager(gridLayoutManager);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses 1 column when the portrait_only resource is true, otherwise 2 in portrait and 3 in
     * landscape. Each call adds another EqualSpacingItemDecoration; display calls it only when it
     * creates a new adapter and applies the returned manager itself, which is what sets it in the
     * one-column case.
     */
    public GridLayoutManager calculateGridLayoutManager() {
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addItemDecoration(new EqualSpacingItemDecoration(16, 2));
            } else {
                gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.addItemDecoration(new EqualSpacingItemDecoration(16, 2));
            }
        } else {
            gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            recyclerView.addItemDecoration(new EqualSpacingItemDecoration(16, 1));
        }
        return gridLayoutManager;
    }

    /**
     * Returns paging and the shared list to the first-page state; init calls it on every new view,
     * so a recreated view starts empty rather than showing earlier pages.
     */
    public void resetData() {
        offset = 20;
        response = new AssessmentListingResponse();
        response.object = new AssessmentListingResponse.InnerObjects();
        response.object.assessmentList = new ArrayList<>();

        if (recyclerView != null) {
            recyclerView.removeAllViews();
        }
        dueDateAssessmentRvAdapter = null;
    }

    public void display() {
        if (response.object.assessmentList.isEmpty()){
            recyclerView.setVisibility(View.GONE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
        }

        // A null adapter means a new view or a reset, so an adapter is built around the current
        // static response and a layout manager is chosen; otherwise the appended rows appear by
        // notifying the existing adapter.
        if (dueDateAssessmentRvAdapter == null) {

            dueDateAssessmentRvAdapter = new MissedAssessmentRvAdapter(getActivity(), response);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(calculateGridLayoutManager());
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(dueDateAssessmentRvAdapter);
            dueDateAssessmentRvAdapter.notifyDataSetChanged();
       } else {
            dueDateAssessmentRvAdapter.notifyDataSetChanged();
        }
        hideProgress();
    }

    /**
     * Requests the next page only when fewer items are loaded than the server total and no request
     * is pending; for example offset 20 becomes 40 and page 2 is asked for.
     */
    public void loadMore() {
        if (response.object.assessmentList.size() < totalDataToBeLoaded) {

            if (!flag) {
                offset += limit;

                AppLogs.e("offset " + offset);
                request = new GetAssessmentListingRequest();
                assignmentStatusTypes.clear();
                assignmentStatusTypes.add(8);
                request.object.userName = PersistenceManager.getLoginDetails("userName");
                request.object.tenant = PersistenceManager.getLoginDetails("tenantName");
                request.object.assignmentStatusTypes = assignmentStatusTypes;

                request.object.pageNumber = offset / limit;

                request.object.recordsPerPage = limit;


                // Set before the request so repeated bottom scrolls do not send the same page
                // again; it is cleared when the response or an error arrives.
                flag = true;
                presenter.callDueDateAssessmentWebService(request);
            }

            // Cleared even when a request was already pending, so the listener must see the last
            // item again before it calls loadMore.
            isLoading = false;
        } else {
            isLoading = true;
        }
    }

    @Override
    public void onDueDateAssessmentSuccess(AssessmentListingResponse response) {
        // A null response, null object, null list or empty list each undo the page request and
        // return, showing the empty message only when no items are loaded.
        if (response != null) {

            if (response.object == null) {
                noAssessment.setVisibility(emptyPageVisibility());
                noAssessment.setText(AppUtil.getStringResourceByName(R.string.NO_MISSED_ASSESSMENT_TEXT));
                hideProgress();
                return;
            }

            if (response.object.assessmentList == null) {
                noAssessment.setVisibility(emptyPageVisibility());
                noAssessment.setText(AppUtil.getStringResourceByName(R.string.NO_MISSED_ASSESSMENT_TEXT));
                hideProgress();
                return;
            }

            if (response.object.assessmentList.isEmpty()) {
                noAssessment.setVisibility(emptyPageVisibility());
                noAssessment.setText(AppUtil.getStringResourceByName(R.string.NO_MISSED_ASSESSMENT_TEXT));
                hideProgress();
                return;
            }

                noAssessment.setVisibility(View.GONE);

                // The parameter shadows the static field, so the class name is needed to append to
                // the accumulated list rather than to the page just received.
                MissedAssessmentFragment.response.object.assessmentList.addAll(response.object.assessmentList);
                if (response.object.missedAssessmentCount != null) {
                    // The count is passed through String.valueOf before parsing, so it must print
                    // as a plain integer or parseInt throws NumberFormatException.
                    totalDataToBeLoaded = Integer.parseInt(String.valueOf(response.object.missedAssessmentCount));
                    AppLogs.e("total items: " + totalDataToBeLoaded);
                }

                // Cleared only after the page is stored, which ends the pending request so the
                // next bottom scroll may ask for the following page.
                flag = false;

                display();

        } else {
            noAssessment.setVisibility(emptyPageVisibility());
            noAssessment.setText(AppUtil.getStringResourceByName(R.string.NO_MISSED_ASSESSMENT_TEXT));
            hideProgress();
        }
    }


    @Override
    public void showProgress() {
        // A new non-cancelable loader is built only while AppUtil.isObjectEmpty reports none held,
        // so repeated calls show a single dialog.
        if (AppUtil.isObjectEmpty(dialog)) {
            dialog = new LoaderAnimation(getActivity(), "");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (!AppUtil.isObjectEmpty(dialog)
                && dialog.isShowing()) {
            dialog.dismiss();
            // Nulled after dismissal so the next showProgress creates a fresh loader.
            dialog = null;
        }
    }

    @Override
    public void showDialogMessage(int status, String message) {
        // Rolls back a pending page first so that the failed page can be requested again; the
        // alert always shows the text AppUtil.getErrorMessage gives for 503 under the app name,
        // whatever status and message are passed.
        rollBackPage();
        UIUtil.showAlertDialog(getActivity(), -1,
                AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getErrorMessage(503),
                null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
    }

    /**
     * Undoes loadMore's offset step only when a request was pending: a failed page 2 moves offset
     * from 40 back to 20, so the next loadMore asks for page 2 again. The initial request never
     * sets flag, so its failure leaves offset at 20 instead of 0.
     */
    private void rollBackPage() {
        if (flag) {
            offset -= limit;
            flag = false;
        }
    }

    /**
     * Has the side effect of rolling back a pending page, which is how each empty or null reply in
     * onDueDateAssessmentSuccess releases it; the text shows only while the accumulated list is
     * empty.
     */
    private int emptyPageVisibility() {
        rollBackPage();
        return response.object.assessmentList.isEmpty() ? View.VISIBLE : View.GONE;
    }
}
