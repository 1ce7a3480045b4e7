/*
 * Inflates fragment_two into the shared static view, then init binds the list and empty-state text
 * and takes readerAct from ReaderLaunchActivity.readerLaunchActivity. If a visibility hint has
 * already arrived, init also sets the nuclei menu option and hides the toggle layout. The click
 * listener is attached after init because it needs listViewHighlights. On a tap, navigation is
 * posted to run 500 ms after finish is called on the host activity. The WebServiceListener methods
 * all have empty bodies.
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
import com.telraria.magicbox.reader.activities.kt.MyNotesTabsActivityTemp;
import com.telraria.magicbox.reader.activities.kt.ReaderMenuHelper1;
import com.telraria.magicbox.reader.adapters.kt.NucleiListAdapter;

/**
 * Lists entries from ReaderLaunchActivity.nucleiBeans. Tapping one closes this
 * screen and moves the reader to that entry's page.
 */
public class CollaborationsListingFragment extends Fragment implements WebServiceListener {


    public static FrameLayout view;
    public static TextView noHighlights;
    public static ListView listViewHighlights;

    public static ReaderLaunchActivity readerAct;


    public static NucleiListAdapter nucleiListAdapter;


    /**
     * Only ever set to true; init reads it, so the nuclei option is applied only when the hint
     * arrived before onCreateView.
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
        listViewHighlights.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // Navigate the reader once this screen has closed

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            // nucleiBeans is read through the static field on
                            // ReaderLaunchActivity. Its page reference is one-based, so "12" moves
                            // to page index 11. A parse failure or bad position is caught and
                            // printed, leaving the page unchanged.
                            int destinationPageIndex = Integer.parseInt(ReaderLaunchActivity.nucleiBeans.get(position).getPageRef());

                            readerAct.moveToPage(destinationPageIndex - 1);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);

                // finish happens first; the posted runnable still runs because it holds only the
                // static readerAct.
                getActivity().finish();
            }
        });

        return view;
    }


    /**
     * Sets the static readerAct, list and text fields shared by every instance of this class.
     */
    public void init() {
        readerAct = ReaderLaunchActivity.readerLaunchActivity;

        listViewHighlights = view.findViewById(R.id.listView_highlights);

        noHighlights = view.findViewById(R.id.textView_no_highlights);
        noHighlights.setText(AppUtil.getStringResourceByName(R.string.NOTES_SHOW_ALL_HIGHLIGHT_HEADER_TEXT_ANDROID));

        if (isVisibleFragment) {
            ReaderMenuHelper1.Companion.setNucleiOption(readerAct);
            // Unlike the bookmarks, highlights and notes tabs, this tab hides the shared toggle
            // layout.
            MyNotesTabsActivityTemp.Companion.getMToggleLayout().setVisibility(View.GONE);
        }
    }


    /**
     * Empty callback; the listener methods below likewise do nothing with service results.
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
