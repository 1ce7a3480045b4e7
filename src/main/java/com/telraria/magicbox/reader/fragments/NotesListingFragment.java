/*
 * Lists annotations from the reader activity in fragment_three, and a tap closes the host activity
 * and 500 ms later moves the reader to the note. For fixed-layout books the tap also opens the
 * note in the note editor. onCreateView calls init first, which binds the static list and
 * empty-state text, sets readerAct and creates a new adapter, and onCreateView then attaches that
 * adapter. openNote searches the current reader fragment's note arrays for a matching
 * transactionId, choosing the arrays by type id and by whether contentInfo2 is set. It stores the
 * match on readerAct.toUpdateNoteObj and then calls updateNoteEditor. Unlike the other listing
 * screens, a visibility hint arriving after the view exists applies the notes option at once.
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

public class NotesListingFragment extends Fragment {


    public static FrameLayout view;
    public static TextView noNotes;

    public static ReaderLaunchActivity readerAct;

    public static ListView listViewNotes;
    public static MyNotesListViewAdapter1 myNotesListViewAdapter;
    public MyNotesTabsActivityTemp myNotesTabsActivity;

    /**
     * This is only ever set to true, never back. The notes option and toggle layout are set in
     * init if the hint came before onCreateView, or when the hint comes after the view exists.
     */
    public boolean isFragmentVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLogs.e("visible Notes" + isVisibleToUser);
        if (isVisibleToUser) {
            isFragmentVisible = true;
            // Before onCreateView has returned, getView() is null, so only the flag is recorded
            // and init applies the option later.
            if (getView() != null) {
                ReaderMenuHelper1.Companion.setNotesOption(readerAct);
                MyNotesTabsActivityTemp.Companion.getMToggleLayout().setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        view = (FrameLayout) inflater.inflate(R.layout.fragment_three, container, false);
        init();
        listViewNotes.setAdapter(myNotesListViewAdapter);
        listViewNotes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // Navigate the reader once this screen has closed

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The tapped position indexes readerAct.annoArray directly. A bad
                            // index raises JSONException, which is caught and printed, so neither
                            // the page move nor openNote happens.
                            JSONObject annoObj = readerAct.annoArray.getJSONObject(position);

                            if (readerAct.isReflowable) {
                                // object_id is one-based: an object_id of 4 gives page index 3,
                                // and a missing key gives -1.
                                int pageNum = annoObj.optInt("object_id") - 1;
                                if (readerAct.getCurrentFragment().pageIndex == pageNum) {
                                    // When the target page is already shown, only the script call
                                    // is needed to find the note's offset in the page.
                                    readerAct.getCurrentFragment().readerWebView.loadUrl("javascript:getOffsetForAnnotation(" + annoObj + ");");
                                } else {
                                    // moveToAnnoObj is set before the page change. The script call
                                    // then goes to the fragment that is current after moveToPage.
                                    readerAct.moveToAnnoObj = annoObj;
                                    readerAct.moveToPage(pageNum);
                                    readerAct.getCurrentFragment().readerWebView.loadUrl("javascript:getOffsetForAnnotation(" + annoObj + ");");
                                }


                            } else {
                                // optString returns "" for a missing transactionId, in which case
                                // openNote skips its search; with toUpdateNoteObj cleared just
                                // before, no editor opens.
                                int pageNum = annoObj.optInt("object_id") - 1;
                                String transactionId = annoObj.optString("transactionId");
                                readerAct.moveToPage(pageNum);

                                // Clearing first keeps a note left from an earlier tap from
                                // reaching updateNoteEditor when the search finds no match.
                                readerAct.toUpdateNoteObj = null;
                                // openNote reads getCurrentFragment right after moveToPage, so it
                                // searches whichever fragment the activity reports as current at
                                // that moment.
                                openNote(transactionId, annoObj.optString("type_id"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);

                getActivity().finish();
            }
        });
        return view;
    }


    // Looks up the note with the given transaction id on the current page and opens it in the editor
    public static void openNote(String txnId, String typeId) {

        // Fetched once and used for every array searched below. This requires readerAct to be set,
        // which init does.
        final ReaderFragment readerFragment = readerAct.getCurrentFragment();
        // An empty txnId skips the search. The list's tap clears toUpdateNoteObj before this call.
        if (!txnId.equals("")) {
            readerAct.toUpdateNoteObj = null;
            // With contentInfo2 set, each type is searched in two arrays, and the second is
            // searched only if the first found nothing. Without it, one array per type is
            // searched.
            if (readerFragment.contentInfo2 != null) {
                // Type id "12" searches the on-tap note arrays and "3" the plain note arrays. Any
                // other type id searches nothing and leaves toUpdateNoteObj null.
                if (typeId.equals("12")) {
                    for (int i = 0; i < readerFragment.onTapNotesArray.length(); ++i) {

                        try {
                            // A row that is not an object or lacks transactionId throws; the
                            // exception is printed and the loop moves to the next row. break stops
                            // at the first match, so with duplicate ids the earliest row wins.
                            final JSONObject obj = readerFragment.onTapNotesArray.getJSONObject(i);
                            if (obj.getString("transactionId").equals(txnId)) {
                                readerAct.toUpdateNoteObj = obj;
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (readerAct.toUpdateNoteObj == null) {
                        for (int i = 0; i < readerFragment.onTapNotes2Array.length(); ++i) {

                            try {
                                final JSONObject obj = readerFragment.onTapNotes2Array.getJSONObject(i);
                                if (obj.getString("transactionId").equals(txnId)) {
                                    readerAct.toUpdateNoteObj = obj;
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (typeId.equals("3")) {

                    // For type "3" the search order is notes2Array first, then notesArray, the
                    // reverse of the "12" case, where onTapNotesArray comes first.
                    for (int i = 0; i < readerFragment.notes2Array.length(); ++i) {
                        try {
                            final JSONObject obj = readerFragment.notes2Array.getJSONObject(i);
                            if (obj.getString("transactionId").equals(txnId)) {
                                readerAct.toUpdateNoteObj = obj;
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (readerAct.toUpdateNoteObj == null) {
                        for (int i = 0; i < readerFragment.notesArray.length(); ++i) {
                            try {
                                final JSONObject obj = readerFragment.notesArray.getJSONObject(i);
                                if (obj.getString("transactionId").equals(txnId)) {
                                    readerAct.toUpdateNoteObj = obj;
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                // Without contentInfo2, only onTapNotesArray or notesArray is searched, depending
                // on the type id.
                if (typeId.equals("12")) {
                    for (int i = 0; i < readerFragment.onTapNotesArray.length(); ++i) {

                        try {
                            final JSONObject obj = readerFragment.onTapNotesArray.getJSONObject(i);
                            if (obj.getString("transactionId").equals(txnId)) {
                                readerAct.toUpdateNoteObj = obj;
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                } else if (typeId.equals("3")) {
                    for (int i = 0; i < readerFragment.notesArray.length(); ++i) {
                        try {
                            final JSONObject obj = readerFragment.notesArray.getJSONObject(i);
                            if (obj.getString("transactionId").equals(txnId)) {
                                readerAct.toUpdateNoteObj = obj;
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }


        // When txnId is empty, no search ran, so this tests whatever toUpdateNoteObj held on
        // entry. The list's tap path clears it beforehand.
        if (readerAct.toUpdateNoteObj != null) {
            readerAct.updateNoteEditor();
        }
    }

    /**
     * Sets the static fields that the click handler and openNote read, including readerAct.
     */
    public void init() {
        readerAct = ReaderLaunchActivity.readerLaunchActivity;

        listViewNotes = view.findViewById(R.id.listView_notes);
        noNotes = view.findViewById(R.id.textView_no_notes);
        noNotes.setText(AppUtil.getStringResourceByName(R.string.NOTES_SHOW_ALL_NOTES_HEADER_TEXT_ANDROID));

        // Each onCreateView builds a new adapter and replaces the static one.
        myNotesListViewAdapter = new MyNotesListViewAdapter1(readerAct);

        if (isFragmentVisible) {
            ReaderMenuHelper1.Companion.setNotesOption(readerAct);
            MyNotesTabsActivityTemp.Companion.getMToggleLayout().setVisibility(View.VISIBLE);

        }
    }
}
