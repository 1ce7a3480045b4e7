/*
 * Shows a list inflated from fragment_two where a tap closes the host activity and, 500 ms later,
 * moves the shared reader activity to the page of the tapped row. onCreateView inflates into the
 * static view field and then calls init. init must run before the click listener is attached,
 * because it fills listViewAssessments from that view and takes readerAct from
 * ReaderLaunchActivity.readerLaunchActivity. The static fields are shared by every instance.
 * onDestroyView clears them only while they still belong to this instance's view. All
 * WebServiceListener callbacks are empty.
 */
package com.telraria.magicbox.reader.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.activities.kt.ReaderMenuHelper1;
import com.telraria.magicbox.reader.adapters.kt.AssessmentAdapter;

public class AssessmentsListingFragment extends Fragment implements WebServiceListener {


    public static FrameLayout view;
    public static TextView noAssessmentsText;
    public static ListView listViewAssessments;

    public static ReaderLaunchActivity readerAct;


    public static AssessmentAdapter assessmentsListViewAdapter;


    /**
     * Only ever set to true, never back. init reads it, so the assessment menu option is set there
     * only when a visibility hint arrived before onCreateView.
     */
    public boolean isVisibleFragment = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLogs.e("visible  CollaborationListing" + isVisibleToUser);
        if (isVisibleToUser) {
            isVisibleFragment = true;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = (FrameLayout) inflater.inflate(R.layout.fragment_two, container, false);
        init();
        listViewAssessments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // Navigate the reader once this screen has closed

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            // The row position indexes readerAct.assessmentData, and that object's
                            // "pageNum" is one-based, so "5" moves the reader to page index 4. A
                            // missing key, a non-numeric value or an out-of-range position is
                            // caught below and only printed, and the reader stays where it was.
                            int destinationPageIndex = Integer.parseInt(readerAct.assessmentData.get(position).getString("pageNum"));

                            readerAct.moveToPage(destinationPageIndex - 1);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);

                // finish is called at once, while the posted runnable runs 500 ms later on the
                // tapping thread's looper. It uses the static readerAct, not this fragment.
                getActivity().finish();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // A newer instance may have replaced the static fields since this view was created.
        // Comparing against getView() stops this instance from nulling that newer instance's
        // views.
        if (view == getView()) {
            view = null;
            noAssessmentsText = null;
            listViewAssessments = null;
        }
        super.onDestroyView();
    }


    public void init() {
        // readerAct is read from a static reference on ReaderLaunchActivity, so taps depend on
        // that reference being set when init runs.
        readerAct = ReaderLaunchActivity.readerLaunchActivity;

        listViewAssessments = view.findViewById(R.id.listView_highlights);

        noAssessmentsText = view.findViewById(R.id.textView_no_highlights);
        noAssessmentsText.setText(AppUtil.getStringResourceByName(R.string.NOTES_SHOW_ALL_HIGHLIGHT_HEADER_TEXT_ANDROID));

        if (isVisibleFragment) {
            ReaderMenuHelper1.Companion.setAssessmentOption(readerAct);
        }
    }

    /**
     * Empty callback, so a service event delivered to this fragment has no effect; the same holds
     * for the four listener methods below.
     */
    @Override
    public void onServiceBegin(int requestType) {

    }

    @Override
    public void onServiceError(String errorMessage, int webServiceId, int requestType) {

    }

    @Override
    public void onServiceSuccess(MasterResponse response, final int webServiceId) {

    }

    @Override
    public void onServiceSuccessStringResponse(String responseString, int webServiceId) {

    }

    @Override
    public void onValidationError(ValidationError[] validationErrorInfos, int webServiceId) {

    }
}
