/*
 * Lists assessments with status type 4 for the user and tenant stored by PersistenceManager, in a
 * grid fed twenty rows per page. onCreateView looks up the views, empties the shared list through
 * resetData, registers an inline bottom-of-scroll listener and requests page 1 through
 * GradedAssessmentsPresenter. Results come back in onGradedAssessmentSuccess and errors in
 * showDialogMessage. Non-empty pages are appended to the static response, and display builds or
 * refreshes the adapter. offset, flag and isLoading allow one further page request at a time and
 * let an empty or failed page be requested again.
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
import com.telraria.magicbox.assessment.adapters.GradedAssessmentRvAdapter;
import com.telraria.magicbox.assessment.contracts.GradedAssessmentsContract;
import com.telraria.magicbox.assessment.presenters.GradedAssessmentsPresenter;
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

public class GradedAssessmentFragment extends Fragment implements GradedAssessmentsContract.View {

    /**
     * Key under which newInstance stores the section number in the arguments Bundle.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Static, so all instances share the rows loaded so far; display hands this object to the
     * adapter, and resetData swaps in an empty one.
     */
    public static AssessmentListingResponse response;
    /**
     * Also static; null tells display to build a new adapter and set up the RecyclerView, as
     * happens after resetData or onDestroyView.
     */
    public static GradedAssessmentRvAdapter gradedAssessmentRvAdapter;
    private GetAssessmentListingRequest request = new GetAssessmentListingRequest();
    /**
     * Reused for each request: cleared and refilled with 4 before every call, and the request
     * keeps a reference to this same list.
     */
    private ArrayList<Integer> assignmentStatusTypes = new ArrayList<>();
    private View view;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private LoaderAnimation dialog = null;
    private TextView noAssessment;
    private  GradedAssessmentsPresenter presenter;
    /**
     * Set by the scroll listener when the last row is visible and the server reported more;
     * loadMore clears it after sending or finding a pending request, and sets it once all rows are
     * loaded.
     */
    private boolean isLoading = false;
    /**
     * True while a page request is outstanding, so that only one request is sent. It is reset when
     * a non-empty page arrives, or when a page request fails or comes back empty.
     */
    private boolean flag = false;
    /**
     * Server total from gradedAssessmentCount; 0 until a non-empty page reports it, which blocks
     * any further page before then.
     */
    public int totalDataToBeLoaded = 0;
    /**
     * Page size; offset marks the end of the current page, so pageNumber = offset / limit gives 1
     * at the start (20 / 20) and 2 after the first loadMore (40 / 20).
     */
    public int limit = 20;
    public int offset = 20;
    public int totalLoadedItemCount;
    public int lastVisibleItem;
    NestedScrollView scroller;

    public GradedAssessmentFragment() {
    }

    /**
     * Stores the section number in the arguments; display reads optional "id" and "title" entries
     * from those arguments, which are not set here.
     */
    public static GradedAssessmentFragment newInstance(int sectionNumber) {
        GradedAssessmentFragment fragment = new GradedAssessmentFragment();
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
        // init must run right after inflation: it finds the views the listener and display use and
        // empties the shared list.
        view = inflater.inflate(R.layout.content_assessment_listing, container, false);
        presenter = new GradedAssessmentsPresenter(this);
        init();
        // The listener only reaches the presenter through loadMore, which needs a server total, so
        // it never runs before a first page has arrived.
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
                            // Loading starts only when the last loaded row is the last visible one
                            // and more rows exist; e.g. 40 rows, last visible position 39 and a
                            // total of 52 give isLoading true.
                            if (response.object.assessmentList.size() == lastVisibleItem + 1) {
                                isLoading = totalDataToBeLoaded > response.object.assessmentList.size();
                            }
                        }

                        // With every row loaded, loadMore keeps isLoading true, so each later
                        // bottom scroll calls it straight away and nothing is fetched.
                        if (isLoading) {
                            loadMore();
                        }
                    }
                }
            });
        }
        presenter = new GradedAssessmentsPresenter(this);
        request = new GetAssessmentListingRequest();
        assignmentStatusTypes.clear();
        assignmentStatusTypes.add(4);
        request.object.userName = PersistenceManager.getLoginDetails("userName");
        request.object.tenant = PersistenceManager.getLoginDetails("tenantName");
        request.object.assignmentStatusTypes = assignmentStatusTypes;
        // offset is 20 after resetData, so this requests page 1 of 20 rows.
        request.object.pageNumber = offset / limit;
        request.object.recordsPerPage = limit;
        presenter.callGradedAssessmentWebService(request);
        return view;
    }

    /**
     * Looks views up in the inflated view, so it must follow inflation; resetData then leaves the
     * shared list empty for the new view.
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
        // Rebuilds the grid with 2 columns in portrait and 3 in landscape, ignoring portrait_only
        // and adding no decoration. An exception, such as recyclerView still being null before
        // onCreateView, is caught and printed.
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
     * Uses 1 column when the portrait_only resource is true, otherwise 2 in portrait and 3 in
     * landscape. Every call adds one more EqualSpacingItemDecoration, which is why display calls
     * it only when building a new adapter. For one column the caller sets the layout manager from
     * the returned value.
     */
    public final GridLayoutManager calculateGridLayoutManager() {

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

        // Resets to 20 so the next first request is page 1; flag and totalDataToBeLoaded keep
        // their values.
        offset = 20;
        // A new response with an empty list replaces the shared one, so later reads of
        // response.object.assessmentList find an empty list rather than null.
        response = new AssessmentListingResponse();
        response.object = new AssessmentListingResponse.InnerObjects();
        response.object.assessmentList = new ArrayList<>();

        if(recyclerView != null){
            recyclerView.removeAllViews();
        }
        // Forces the next display to build an adapter around the new response.
        gradedAssessmentRvAdapter = null;
    }

    public void display() {

        // The grid stays hidden while no rows are loaded; the success callback decides whether the
        // empty-list text shows.
        if (response.object.assessmentList.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }

        // Only the first display after a reset builds the adapter and layout manager; later pages
        // are appended to the same response object, so only a notify is needed.
        if (gradedAssessmentRvAdapter == null) {
            gradedAssessmentRvAdapter = new GradedAssessmentRvAdapter(getActivity(),
                    response);

            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(calculateGridLayoutManager());
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(gradedAssessmentRvAdapter);
            gradedAssessmentRvAdapter.notifyDataSetChanged();

            // A nonzero "id" argument opens that assessment straight away in
            // ProductAssessmentLinkActivity, tagged with the fourth tab title and with the toolbar
            // flag set. It runs only when the adapter is built, once after each reset.
            Bundle extras = getArguments();

            if (extras != null) {

                int assessmentId = extras.getInt("id", 0);
                if (assessmentId != 0) {
                    Intent intent = new Intent(getActivity(),
                            ProductAssessmentLinkActivity.class);
                    intent.putExtra("title", extras.getString("title"));
                    intent.putExtra("assessmentId", assessmentId);
                    intent.putExtra("assessmentTab", AssessmentListingFragment.TAB_TITLES[3]);
                    intent.putExtra("isKeaCourse", false);
                    intent.putExtra("isToolBarVisible", true);
                    intent.putExtra("indexHash", "");
                    getActivity().startActivity(intent);
                    UIUtil.hideSoftKeyboard(view);
                }
            }
        }else {
            gradedAssessmentRvAdapter.notifyDataSetChanged();
        }
        hideProgress();
    }

    /**
     * Requests the next page only when fewer rows are loaded than the server total and no request
     * is outstanding. Example: 20 of 30 rows with offset 20 moves offset to 40 and asks for page
     * 2. isLoading is cleared in that branch, so the listener must see the last row again before
     * the next call.
     */
    public void loadMore() {

        if(response.object.assessmentList.size() < totalDataToBeLoaded){
            if (!flag) {
                offset = offset + limit;
                AppLogs.e("offset " + offset);
                request = new GetAssessmentListingRequest();
                assignmentStatusTypes.clear();
                assignmentStatusTypes.add(4);
                request.object.userName = PersistenceManager.getLoginDetails
                        ("userName");
                request.object.tenant = PersistenceManager.getLoginDetails
                        ("tenantName");
                request.object.assignmentStatusTypes = assignmentStatusTypes;
                request.object.pageNumber = offset / limit;
                request.object.recordsPerPage = limit;
                // Set before the call so further bottom scrolls send nothing until this page is
                // answered.
                flag = true;
                presenter.callGradedAssessmentWebService(request);
            }
            isLoading = false;
        }else {
            isLoading = true;
        }


    }

    /**
     * Clears an outstanding page request and steps the offset back so that the same page can be
     * requested again.
     */
    private void releasePendingPage() {
        if (flag) {
            flag = false;
            // Example: after page 2 was requested offset is 40; it goes back to 20, so the next
            // loadMore asks for page 2 again.
            offset = offset - limit;
        }
    }

    @Override
    public void showProgress() {

        // Only one loader is held; a new one is created only when none exists.
        if (AppUtil.isObjectEmpty(dialog)) {
            dialog = new LoaderAnimation(getActivity(), "");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void hideProgress() {

        // Nulled after dismissal so the next showProgress builds a new loader; a held loader that
        // is not showing stays.
        if (!AppUtil.isObjectEmpty(dialog) && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The parameter shadows the static field, so the shared list is named as
     * GradedAssessmentFragment.response. Each of the four empty branches releases the pending
     * page, shows the text only if no rows are loaded, and dismisses the loader.
     */
    @Override
    public void onGradedAssessmentSuccess(AssessmentListingResponse response) {

        if (response != null) {
            if (response.object != null) {
                if (response.object.assessmentList != null) {
                    if (!response.object.assessmentList.isEmpty()) {
                        noAssessment.setVisibility(View.GONE);
                        // Appends after the rows already loaded, keeping pages in request order.
                        GradedAssessmentFragment.response.object.assessmentList.addAll(response.object.assessmentList);
                        if (response.object.gradedAssessmentCount != null) {
                            // The total may change with each page; the scroll check and loadMore
                            // both compare against it.
                            totalDataToBeLoaded = response.object.gradedAssessmentCount;
                            AppLogs.e("total items: " + totalDataToBeLoaded);
                        }
                        // The page arrived, so another bottom scroll may ask for the next one.
                        flag = false;
                        display();
                    } else {
                        // A null or empty result shows the empty-list text while no rows are
                        // loaded, and existing rows are kept.
                        releasePendingPage();
                        noAssessment.setVisibility(emptyTextVisibility());
                        noAssessment.setText(AppUtil.getStringResourceByName(R.string.NO_GRADED_ASSESSMENT_TEXT));
                        hideProgress();
                    }
                } else {
                    releasePendingPage();
                    noAssessment.setVisibility(emptyTextVisibility());
                    noAssessment.setText(AppUtil.getStringResourceByName(R.string.NO_GRADED_ASSESSMENT_TEXT));
                    hideProgress();
                }
            } else {
                releasePendingPage();
                noAssessment.setVisibility(emptyTextVisibility());
                noAssessment.setText(AppUtil.getStringResourceByName(R.string.NO_GRADED_ASSESSMENT_TEXT));
                hideProgress();
            }
        } else {
            releasePendingPage();
            noAssessment.setVisibility(emptyTextVisibility());
            noAssessment.setText(AppUtil.getStringResourceByName(R.string.NO_GRADED_ASSESSMENT_TEXT));
            hideProgress();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Makes the next display build a fresh adapter for the next view's RecyclerView; the
        // shared list is emptied by resetData when that view is created.
        gradedAssessmentRvAdapter = null;
    }

    /** The empty-list text shows only while no rows are loaded. */
    private int emptyTextVisibility() {
        return response.object.assessmentList.isEmpty() ? View.VISIBLE : View.GONE;
    }

    @Override
    public void showDialogMessage(int errorId, String message) {
        // Frees the pending page so it can be requested again, then shows an alert with the
        // app_name title, the text AppUtil.getErrorMessage gives for 503 and the
        // ALERT_OK_BUTTON_TEXT string.
        releasePendingPage();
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
