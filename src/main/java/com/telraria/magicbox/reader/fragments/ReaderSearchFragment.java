/*
 * A dialog fragment that searches a product's stored text as the reader types or speaks a query
 * and highlights the matches on the page. onAttach requires the host to implement Callback,
 * onCreateView wires the views through init, loads every search entry for the product and pins the
 * dialog to the top-right, and onResume restores the last query and installs the input listeners.
 * Each edit is lowercased and saved into the shared AppConstants.readerSearchString; at three or
 * more characters startSearch hands filtering and highlighting to ReaderSearchFragmentUtility, and
 * shorter text clears the highlights. Several views and the latest instance are static fields, so
 * the utility and the static methods reach them without a reference to this fragment.
 */
package com.telraria.magicbox.reader.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.products.databeans.kt.SearchDATFileDataBean;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler;
import com.telraria.magicbox.reader.managers.TenantReaderManager;
import com.telraria.magicbox.reader.theme.ReaderThemeParser;
import com.telraria.magicbox.reader.theme.ThemeItem;
import com.telraria.magicbox.reader.utils.kt.ReaderSearchFragmentUtility;

import java.util.ArrayList;
import java.util.Locale;

public class ReaderSearchFragment extends DialogFragment {

    /**
     * Request code for the speech recognizer launched by askSpeechInput; onActivityResult matches
     * on it to pick out the recognizer's answer.
     */
    private static final int REQUEST_CODE_SPEECH_INPUT = 42;

    public Activity activity;
    /**
     * Can be set through setDataFromActivity, but init always overwrites it with
     * ReaderLaunchActivity.readerLaunchActivity. Its productID drives both the database query and
     * productID below.
     */
    public ReaderLaunchActivity readerAct;
    public String searchText;
    public Button cancelButton;

    private View rootView;
    // Connector variables
    Callback callback;

    /**
     * The current query, lowercased and not trimmed. afterTextChanged and onResume write it, and
     * startSearch, the editor action and setSearchResultsOnCurrentPage read it.
     */
    public String searchString;
    /**
     * Static so that the static helpers and the utility can reach the box; each call to init
     * replaces it with the newly inflated view.
     */
    public static EditText searchTextview;
    public String productID;

    /**
     * Set only by newInstance. startSearch, onPause and every listener pass this field rather than
     * this, so the fragment has to be created through newInstance for those paths to act on the
     * dialog that is showing.
     */
    @SuppressLint("StaticFieldLeak")
    public static ReaderSearchFragment readerSearchFragment = null;

    /**
     * Passed to the host through callBackNotificationCount in onDestroy; no method in this class
     * assigns it.
     */
    public static int nCOUNT;
    public ThemeItem searchBgItem;

    /**
     * Static progress indicator: startSearch makes it visible and the clear icon sets it back to
     * invisible.
     */
    public static ProgressBar mProgressBar;

    /**
     * Holds every search entry for the product, loaded once in onCreateView; searchResults is
     * cleared before each new search runs.
     */
    public ArrayList<SearchDATFileDataBean> searchDataArray;
    public ArrayList<SearchDATFileDataBean> searchResults = new ArrayList<>();
    public RecyclerView searchRecyclerView;
    public static TextView noSearchContentTextView;

    private ConstraintLayout searchBarLayout;
    private LinearLayout searchResultLinearLayout;

    public static ReaderSearchFragment newInstance() {
        return readerSearchFragment = new ReaderSearchFragment();
    }

    ImageView mIvSearchIcon;
    ImageView mIvCancelIcon;

    private TenantReaderManager multiTenancyReaderManager;

    private boolean isSpeek = false;

    private TextWatcher searchTextWatcher;

    /**
     * Any value stored here lasts only until init runs, since init reassigns readerAct from the
     * static activity.
     */
    public void setDataFromActivity(ReaderLaunchActivity readerAct) {
        this.readerAct = readerAct;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("first", "on create");
        // setStyle has to be called before the dialog is built, so it lives in onCreate; it drops
        // the title bar and applies a light Holo dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        Log.e("first", "on attach");
        // Fails fast at attach time when the host lacks Callback, so the later callback call in
        // onDestroy can assume the cast succeeded.
        if (!(this.activity instanceof Callback)) {
            throw new RuntimeException(this.activity.getClass().getSimpleName() + " must implement Callback");
        } else callback = (Callback) this.activity;

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        String deviceDensity = AppUtil.getDeviceDensityId();
        Log.d("Display :", activity.getResources().getInteger(R.integer.NOTIFICATION_WIDTH) + " Density :" + deviceDensity);
        // Only density ids "4", "5" and "6" get an explicit window width, read from the
        // NOTIFICATION_WIDTH integer resource, with the height wrapping its content; any other
        // density keeps the width from the layout. The null checks return early when the fragment
        // has no dialog.
        if (deviceDensity.equals(String.valueOf(5)) ||
                deviceDensity.equals(String.valueOf(4))) {

            if (getDialog() == null) return;
            int width = activity.getResources().getInteger(R.integer.NOTIFICATION_WIDTH);
            getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);


        } else if (deviceDensity.equals(String.valueOf(6))) {
            if (getDialog() == null) return;
            int width = activity.getResources().getInteger(R.integer.NOTIFICATION_WIDTH);
            getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);


        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.reader_search_fragment, container, false);

        // init has to run before the query below, because init is where readerAct is assigned and
        // the query reads readerAct.productID.
        init(rootView);

        searchDataArray = NativeReaderDatabaseHandler.getInstance(readerAct).getProductSearchDataAll(readerAct.productID);

        // Unless the app is locked to portrait, the dialog window is made transparent and anchored
        // to the top-right corner.
        if(!AppUtil.isPortraitOnly(activity)) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = getDialog().getWindow();

        window.setGravity(Gravity.TOP | Gravity.RIGHT);

        WindowManager.LayoutParams params = window.getAttributes();

        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
        activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);

        int actionBarHeight = getResources().getDimensionPixelSize(typedValue.resourceId);

        // With TOP|RIGHT gravity, x and y are offsets from those edges, so zero places the dialog
        // flush against the corner.
        params.x = 0;
        params.y = 0;

        window.setAttributes(params);
        }


        // A touch outside the dialog dismisses it, which leads on to onDestroy and the count
        // callback.
        getDialog().setCanceledOnTouchOutside(true);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLogs.e("Notification Fragment Count :" + nCOUNT);
        // Clears focus from the shared search box before the host is notified of nCOUNT.
        if (searchTextview != null)
            searchTextview.clearFocus();
        callback.callBackNotificationCount(nCOUNT);
    }

    /**
     * Host contract: it receives nCOUNT when the fragment is destroyed.
     */
    public interface Callback {
        public void callBackNotificationCount(int countValue);
    }

    /**
     * Binds every view, sets their localized texts and accessibility labels, and tints the search
     * bar from the theme's "Header" entry. The voice icon starts hidden; onResume decides whether
     * to show it.
     */
    public void init(View v) {
        readerAct = ReaderLaunchActivity.readerLaunchActivity;
        multiTenancyReaderManager = TenantReaderManager.getInstance();
        productID = readerAct.productID;

        searchTextview = v.findViewById(R.id.search);
        searchTextview.setHint(AppUtil.getStringResourceByName(R.string.READER_SEARCH_BAR_PLACEHOLDER_TEXT));

        searchRecyclerView = v.findViewById(R.id.searchRecyclerView);
        cancelButton = v.findViewById(R.id.cancelButton);

        mIvSearchIcon = v.findViewById(R.id.search_icon);
        mIvCancelIcon = v.findViewById(R.id.cancel_icon);

        mProgressBar = v.findViewById(R.id.progress_bar);


        cancelButton.setText(AppUtil.getStringResourceByName(R.string.CANCEL_NOTE_BUTTON_TEXT));

        cancelButton.setVisibility(View.GONE);

        searchBarLayout = v.findViewById(R.id.searchBarLayout);

        mIvSearchIcon.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_SEARCH_BY_VOICE));
        mIvCancelIcon.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_CLEAR_TEXT));

        mIvSearchIcon.setVisibility(View.GONE);

        noSearchContentTextView = v.findViewById(R.id.noSearchContentTextView);
        noSearchContentTextView.setText(AppUtil.getStringResourceByName(R.string.READER_SEARCH_NO_RESULTS_FOUND_TEXT));

        searchResultLinearLayout = v.findViewById(R.id.searchResultLinearLayout);


        ThemeItem headerBgItem = ReaderThemeParser.themeDict.get("Header");
        searchBgItem = ReaderThemeParser.themeDict.get("SearchBar_tint_color_Tablet");

        // Color.parseColor throws on a malformed code, and a missing "Header" entry throws on
        // access; either way the exception is caught and the bar keeps its layout background.
        try {

            String colorCode = headerBgItem.getBackgroundColor().getNormalColor();
            searchBarLayout.setBackground(new ColorDrawable(Color.parseColor(colorCode)));

        } catch (Exception e) {
            e.printStackTrace();

        }

        // Forces the soft keyboard open as soon as the view is built so the user can start typing
        // right away.
        showKeyboard(getActivity().getApplicationContext());

    }

    public static void showKeyboard(Context c) {

        // toggleSoftInput with SHOW_FORCED asks for the keyboard even though the search box has no
        // explicit focus request here.
        InputMethodManager imm = (InputMethodManager) c.getSystemService(Activity.INPUT_METHOD_SERVICE);

        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard using the activity of the static instance, not this.getActivity().
        UIUtil.hideSoftKeyboard(readerSearchFragment.getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The watcher from the previous resume is removed before the saved query is restored with
        // setText. This keeps the restore from firing a second search and keeps watchers from
        // piling up, since a new one is added at the end of this method.
        searchTextview.removeTextChangedListener(searchTextWatcher);
        // The voice icon follows the tenant's voice-search flag; both branches keep the same
        // search drawable on the left of the box.
        if (multiTenancyReaderManager.isReaderVoiceSearchEnable()) {
            mIvSearchIcon.setVisibility(View.VISIBLE);
            searchTextview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reader_ic_search, 0, 0, 0);

        } else {
            mIvSearchIcon.setVisibility(View.GONE);
            searchTextview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reader_ic_search, 0, 0, 0);
        }

        // Restores the query shared across instances. For example, a saved "wat" is put back into
        // the box, the clear icon is shown in place of the voice icon, and the cursor is placed
        // after the third character.
        if (AppConstants.readerSearchString.length() > 0) {
            searchTextview.setText(AppConstants.readerSearchString);
            searchString = AppConstants.readerSearchString;
            if (searchString != null && searchString.length() > 0) {
                mIvCancelIcon.setVisibility(View.VISIBLE);
                mIvSearchIcon.setVisibility(View.GONE);

            } else if (searchString != null && searchString.length() == 0) {
                mIvCancelIcon.setVisibility(View.GONE);
                if (multiTenancyReaderManager.isReaderVoiceSearchEnable()) {
                    mIvSearchIcon.setVisibility(View.VISIBLE);
                }
                searchTextview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reader_ic_search, 0, 0, 0);
            }
            searchTextview.setSelection(AppConstants.readerSearchString.length());
        }
        else {
            mIvCancelIcon.setVisibility(View.GONE);
        }


        // On ACTION_UP, a touch counts as hitting the right compound drawable when its raw X lies
        // within that drawable's width of the box's right edge; if there is text, it is cleared
        // and the search icon comes back. Any exception, for example when no right drawable is
        // set, is printed and the touch is passed on unhandled.
        searchTextview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                final int DRAWABLE_RIGHT = 2;

                try
                {
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        if (event.getRawX() >= (searchTextview.getRight() - searchTextview.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))
                        {
                            if (searchTextview.getText().length() > 0) {
                                searchTextview.setText("");
                                if (multiTenancyReaderManager.isReaderVoiceSearchEnable()) {
                                    mIvSearchIcon.setVisibility(View.VISIBLE);
                                }
                                searchTextview.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reader_ic_search, 0, 0, 0);
                            }
                            return true;
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

                return false;
            }
        });

        // Reruns the restored query right away when it has more than two characters, the same
        // three-character minimum the other paths use.
        searchString = searchTextview.getText().toString().toLowerCase();

        if (searchString != null) {
            if (searchString.length() > 2) {
                searchResults.clear();
                startSearch(readerSearchFragment);
            }
        }

        if (searchTextview.getText().toString().length() == 0) {

            getDialog().setCanceledOnTouchOutside(true);
        }


        searchTextview.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView viewt, int actionId, KeyEvent event) {
                // Fires on the keyboard's Search or Done action, or on an Enter key-down without
                // Shift. It hides the cursor and blocks touch focus until the click listener below
                // turns them back on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null &&
                                event.getAction() == KeyEvent.ACTION_DOWN &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (event == null || !event.isShiftPressed()) {


                        searchTextview.setCursorVisible(false);

                        searchTextview.setFocusableInTouchMode(false);
                        // the user is done typing.
                        if (searchString.length() >= 3) {
                            searchResults.clear();
                            startSearch(readerSearchFragment);
                        } else {

                            Toast errorToast = Toast.makeText(readerAct,
                                    AppUtil.getStringResourceByName(R.string.SEARCH_MIN_CHAR_ERROR), Toast.LENGTH_LONG);
                            errorToast.setGravity(Gravity.CENTER, 0, 0);
                            errorToast.show();

                            AppConstants.readerSearchString = searchString;
                            ReaderSearchFragmentUtility.Companion.getInstance(readerSearchFragment).removeAllSearch(readerAct);
                            searchRecyclerView.setVisibility(View.GONE);

                        }

                        return true; // consume.
                    }
                }
                return false; // pass on to other listeners.
            }
        });


        // Tapping the box makes it editable again after the editor action froze it.
        searchTextview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                searchTextview.setCursorVisible(true);
                searchTextview.setFocusableInTouchMode(true);
            }
        });


        // Shown only when voice search is enabled and the box is empty; it opens the speech
        // recognizer.
        mIvSearchIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                askSpeechInput();
            }
        });


        mIvCancelIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Clearing the text fires afterTextChanged with an empty string, which removes
                // highlights and hides the list; the field is then re-enabled and the progress bar
                // hidden.
                searchTextview.setText("");
                if (multiTenancyReaderManager.isReaderVoiceSearchEnable()) {
                    mIvSearchIcon.setVisibility(View.VISIBLE);
                }
                searchTextview.setEnabled(true);
                mProgressBar.setVisibility(View.INVISIBLE);
            }
        });


        // The new watcher is stored in searchTextWatcher as it is added, so the next onResume can
        // remove this exact instance.
        searchTextview.addTextChangedListener(searchTextWatcher = new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // The lowercased text goes into both the field and the static
                // AppConstants.readerSearchString, so a later instance can restore it. For
                // example, typing "Ab" gives "ab": the clear icon shows, and since two is below
                // three the highlights are removed. Typing "Abc" gives "abc", which clears
                // searchResults and calls startSearch.
                String content = s.toString().toLowerCase();
                searchString = content;
                AppConstants.readerSearchString = content;


                if (searchString != null && searchString.length() > 0) {
                    mIvCancelIcon.setVisibility(View.VISIBLE);
                    mIvSearchIcon.setVisibility(View.GONE);

                } else if (searchString != null && searchString.length() == 0) {
                    mIvCancelIcon.setVisibility(View.GONE);
                    if (multiTenancyReaderManager.isReaderVoiceSearchEnable()) {
                        mIvSearchIcon.setVisibility(View.VISIBLE);
                    }
                }


                if (searchString.length() >= 3) {
                    searchResults.clear();
                    startSearch(readerSearchFragment);
                } else {

                    // if searchString < 3 character.
                    AppConstants.readerSearchString = searchString;
                    ReaderSearchFragmentUtility.Companion.getInstance(readerSearchFragment).removeAllSearch(readerAct);
                    searchRecyclerView.setVisibility(View.GONE);

                }

            }
        });

    }

    /**
     * Runs on the looper of the thread that builds the fragment; a message with what 0 is accepted
     * and leaves everything unchanged.
     */
    public Handler searchResultArrayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    break;

            }
        }
    };



    /**
     * Any message it receives re-applies the highlights for the current query and then shows the
     * results list.
     */
    public Handler highlightSearchResultOnPageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            setSearchResultsOnCurrentPage();

            searchResults.size();

            searchRecyclerView.setVisibility(View.VISIBLE);

        }

    };

    /**
     * Does nothing for a null or blank query and passes a trimmed copy on; for example "abc " is
     * highlighted as "abc".
     */
    public void setSearchResultsOnCurrentPage() {

        if (searchString != null) {
            if (!searchString.trim().equalsIgnoreCase("")) {
                ReaderSearchFragmentUtility.Companion.getInstance(readerSearchFragment).showSearchOnPage(readerSearchFragment, searchString.trim());
            }
        }

    }

    /**
     * Shows the progress bar, has the utility filter the results, then highlights the query on the
     * page. The utility is always taken for the static instance, while the query comes from the
     * argument's untrimmed searchString.
     */
    public static void startSearch(ReaderSearchFragment searchFragment) {
        mProgressBar.setVisibility(View.VISIBLE);

        ReaderSearchFragmentUtility.Companion.getInstance(readerSearchFragment).filterSearchResults();

        ReaderSearchFragmentUtility.Companion.getInstance(readerSearchFragment).showSearchOnPage(readerSearchFragment, searchFragment.searchString);


    }




    /**
     * Requests free-form recognition with the en-IN language tag and a localized listening prompt.
     * If no activity can handle the request, the ActivityNotFoundException is caught and nothing
     * further happens.
     */
    private void askSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, new Locale("en", "IN").toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, AppUtil.getStringResourceByName(R.string.READER_NOTES_TEXT_NOTES_SPEECH_LISTENING));
        try {
            startActivityForResult(intent, REQUEST_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {

        }
    }

    //  receiving speech input
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the speech request code is handled, and only on RESULT_OK. The first non-empty
        // candidate is written into the box, and setText then fires the watcher, so the spoken
        // text is lowercased, saved and searched exactly as if it had been typed.
        switch (requestCode) {
            case REQUEST_CODE_SPEECH_INPUT: {
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (result != null && result.size() > 0) {
                        String text = result.get(0);
                        if (!TextUtils.isEmpty(text)) {

                            searchTextview.setText(text);
                        }
                    }
                }
                break;
            }
        }
    }
}
