/*
 * Lists annotations from the reader activity in fragment_two, and a tap closes the host activity
 * and 500 ms later moves the reader to that annotation. onCreateView inflates into the static view
 * and calls init first. init binds the static list and empty-state text, takes readerAct from
 * ReaderLaunchActivity.readerLaunchActivity and creates a new adapter, which onCreateView then
 * attaches with the click listener. For reflowable books the jump finishes with a JavaScript call
 * in the page's web view that receives the annotation JSON; fixed-layout books only change page. A
 * visibility hint received before the view exists makes init set the highlight menu option and
 * show the toggle layout.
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
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.activities.kt.MyNotesTabsActivityTemp;
import com.telraria.magicbox.reader.activities.kt.ReaderMenuHelper1;
import com.telraria.magicbox.reader.activities.kt.MyNotesListViewAdapter1;

import org.json.JSONException;
import org.json.JSONObject;

public class HighlightsListingFragment extends Fragment {

    public MyNotesTabsActivityTemp myNotesTabsActivity;


    public static FrameLayout view;
    public static TextView noHighlights;
    public static ListView listViewHighlights;

    public static ReaderLaunchActivity readerAct;


    public static MyNotesListViewAdapter1 myNotesListViewAdapter;


    /**
     * Only ever set to true. init checks it once, so a hint arriving after onCreateView does not
     * set the highlight option here.
     */
    public boolean isVisibleFragment = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLogs.e("visible  HighlightsListing" + isVisibleToUser);
        if (isVisibleToUser) {
            isVisibleFragment = true;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = (FrameLayout) inflater.inflate(R.layout.fragment_two, container, false);
        init();
        listViewHighlights.setAdapter(myNotesListViewAdapter);
        listViewHighlights.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // Navigate the reader once this screen has closed

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            // position indexes readerAct.annoArray directly, so list rows must
                            // follow that array's order. An out-of-range index raises
                            // JSONException, which is caught and printed.
                            JSONObject annoObj = readerAct.annoArray.getJSONObject(position);

                            if (readerAct.isReflowable) {
                                // object_id is one-based: an object_id of 3 maps to page index 2,
                                // and a missing key gives 0 and so -1.
                                int pageNum = annoObj.optInt("object_id") - 1;

                                // If the target page is already current, the script call alone
                                // scrolls to the annotation.
                                if (readerAct.getCurrentFragment().pageIndex == pageNum) {
                                    readerAct.getCurrentFragment().readerWebView.loadUrl("javascript:getOffsetForAnnotation(" + annoObj + ");");
                                } else {
                                    // moveToAnnoObj is set before the page change. The script call
                                    // afterwards targets whichever fragment is current once
                                    // moveToPage returns.
                                    readerAct.moveToAnnoObj = annoObj;
                                    readerAct.moveToPage(pageNum);
                                    readerAct.getCurrentFragment().readerWebView.loadUrl("javascript:getOffsetForAnnotation(" + annoObj + ");");
                                }

                            } else {
                                // Fixed-layout books get only the page change, with no script
                                // call.
                                int pageNum = annoObj.optInt("object_id") - 1;

                                readerAct.moveToPage(pageNum);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);

                // The host activity begins finishing before the delayed runnable, which reads only
                // static fields.
                getActivity().finish();
            }
        });

        return view;
    }


    public void init() {
        readerAct = ReaderLaunchActivity.readerLaunchActivity;

        listViewHighlights = view.findViewById(R.id.listView_highlights);

        noHighlights = view.findViewById(R.id.textView_no_highlights);
        noHighlights.setText(AppUtil.getStringResourceByName(R.string.NOTES_SHOW_ALL_HIGHLIGHT_HEADER_TEXT_ANDROID));

        // A new adapter is built on every onCreateView and replaces the static one.
        myNotesListViewAdapter = new MyNotesListViewAdapter1(readerAct);

        if (isVisibleFragment) {
            ReaderMenuHelper1.Companion.setHighlightOption(readerAct);
            // Shows the toggle layout that the collaborations tab hides.
            MyNotesTabsActivityTemp.Companion.getMToggleLayout().setVisibility(View.VISIBLE);
        }
    }
}
