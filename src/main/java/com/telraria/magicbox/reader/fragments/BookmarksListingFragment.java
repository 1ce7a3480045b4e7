/*
 * Lists annotations from the reader activity in fragment_one, and a tap closes the host activity
 * and 500 ms later jumps the reader to that annotation. onCreateView inflates the instance field
 * view and calls init. init binds the static list and empty-state text, takes readerAct from
 * ReaderLaunchActivity.readerLaunchActivity and creates a fresh adapter. Only after that are the
 * adapter and click listener attached. For reflowable books the jump ends with a JavaScript call
 * in the page's web view that receives the annotation JSON; otherwise only the page changes. A
 * visibility hint received before the view exists makes init set the bookmarks menu option and
 * show the toggle layout.
 */
package com.telraria.magicbox.reader.fragments;

import android.content.res.Configuration;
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

public class BookmarksListingFragment extends Fragment {


    public MyNotesTabsActivityTemp myNotesTabsActivity;



    public FrameLayout view;
    public static TextView noBookmarks;
    public static ListView listViewBookmarks;

    public static ReaderLaunchActivity readerAct;


    public static MyNotesListViewAdapter1 myNotesListViewAdapter;


    /**
     * Only ever set to true. init applies the bookmarks option and the toggle layout only when the
     * hint came before onCreateView, and a later hint does nothing more here.
     */
    public boolean isVisibleFragment = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLogs.e("visible BookMark" + isVisibleToUser);
        if (isVisibleToUser) {
            isVisibleFragment = true;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = (FrameLayout) inflater.inflate(R.layout.fragment_one, container, false);
        init();
        listViewBookmarks.setAdapter(myNotesListViewAdapter);
        listViewBookmarks.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // Navigate the reader once this screen has closed

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The tapped position is used directly as an index into
                            // readerAct.annoArray, so rows must be in that array's order. An
                            // out-of-range position throws JSONException, which is caught and
                            // printed.
                            JSONObject annoObj = readerAct.annoArray.getJSONObject(position);

                            if (readerAct.isReflowable) {
                                // object_id is one-based: an object_id of 7 gives page index 6,
                                // and a missing object_id makes optInt return 0, giving -1.
                                int pageNum = annoObj.optInt("object_id") - 1;

                                // When the reader already shows the target page, only the script
                                // call is needed to locate the annotation inside the loaded page.
                                if (readerAct.getCurrentFragment().pageIndex == pageNum) {
                                    readerAct.getCurrentFragment().readerWebView.loadUrl("javascript:getOffsetForAnnotation(" + annoObj + ");");
                                } else {
                                    // The annotation is stored on readerAct.moveToAnnoObj before
                                    // the page change. The script call then goes to whichever
                                    // fragment getCurrentFragment returns after moveToPage.
                                    readerAct.moveToAnnoObj = annoObj;
                                    readerAct.moveToPage(pageNum);
                                    readerAct.getCurrentFragment().readerWebView.loadUrl("javascript:getOffsetForAnnotation(" + annoObj + ");");
                                }

                            } else {
                                int pageNum = annoObj.optInt("object_id") - 1;
                                String transactionId = annoObj.optString("transactionId");
                                // Fixed-layout books only change page; the annotation is not
                                // passed to the web view.
                                readerAct.moveToPage(pageNum);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);

                // The activity starts finishing before the delayed jump runs, and the runnable
                // reads only static state.
                getActivity().finish();
            }
        });
        return view;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    public void init() {
        readerAct = ReaderLaunchActivity.readerLaunchActivity;

        listViewBookmarks = view.findViewById(R.id.listView_bookmarks);

        noBookmarks = view.findViewById(R.id.textView_no_bookmarks);
        noBookmarks.setText(AppUtil.getStringResourceByName(R.string.NOTES_SHOW_ALL_BOOKMARK_HEADER_TEXT_ANDROID));

        // Each onCreateView creates a new adapter and stores it in the static field, replacing the
        // one from any earlier view.
        myNotesListViewAdapter = new MyNotesListViewAdapter1(readerAct);
        if (isVisibleFragment) {
            ReaderMenuHelper1.Companion.setBookmarksOption(readerAct);
            // The toggle layout is a static on MyNotesTabsActivityTemp's companion. This tab makes
            // it visible, while the collaborations tab hides it.
            MyNotesTabsActivityTemp.Companion.getMToggleLayout().setVisibility(View.VISIBLE);
        }
    }

}
