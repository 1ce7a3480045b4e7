/*
 * A WebView that turns on JavaScript and exposes a Java object to the page script. It sets up
 * reader pages with a ReaderWebInterface built from their fragment, and drives the page's
 * highlight and note functions by loading javascript: URLs. When a reader fragment is set and the
 * view sits in a ReaderLaunchActivity, text selection gets two extra menu items that open the
 * highlight dialog or the add-note screen; otherwise the system selection menu is used unchanged.
 */
package com.telraria.magicbox.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.activities.kt.ReaderAddNoteActivity;
import com.telraria.magicbox.reader.fragments.ReaderFragment;
import com.telraria.magicbox.reader.fragments.kt.HighLightDialog;
import com.telraria.magicbox.reader.interfaces.ReaderWebInterface;

import org.json.JSONObject;

/**
 * The app's WebView for reader pages and activities: the page's script reaches the object handed
 * to setWebInterface as JS_INTERFACE.
 */
public class MagicBoxWebView extends WebView {
    public static final String JS_INTERFACE_NAME = "JS_INTERFACE";
    /**
     * Only the ReaderFragment overload of setWebInterface sets this. While it is null,
     * startActionMode keeps the default behaviour.
     */
    public ReaderFragment readerFragment;

    public MagicBoxWebView(Context context) {
        super(context);
    }

    public MagicBoxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void setWebInterface(Object webInterface) {
        getSettings().setJavaScriptEnabled(true);
        // Page script reaches the object's JavascriptInterface-annotated methods under this name.
        addJavascriptInterface(webInterface, JS_INTERFACE_NAME);
    }

    // ---- reader pages: the page's script (assets/Support) talks to a ReaderWebInterface.

    private boolean pageLoaded;

    /** A reader page: its script reaches the fragment's ReaderWebInterface. */
    public void setWebInterface(ReaderFragment readerFragment) {
        this.readerFragment = readerFragment;
        // File access lets the page load local files, and DOM storage gives its script
        // localStorage.
        getSettings().setAllowFileAccess(true);
        getSettings().setDomStorageEnabled(true);
        setWebInterface((Object) new ReaderWebInterface(readerFragment));
    }

    public boolean isPageLoaded() {
        return pageLoaded;
    }

    public void setPageLoaded(boolean pageLoaded) {
        // Only stored here; callers set the flag and read it back with isPageLoaded.
        this.pageLoaded = pageLoaded;
    }

    /** Makes a note of the selected text; the page calls back saveNote. */
    public void startTextNote(String encodedNoteText, JSONObject noteObj) {
        // encodedNoteText goes between single quotes unchanged, so it must already be encoded to
        // hold no quote. noteObj is written in as its JSON text, which the script reads as an
        // object literal.
        loadUrl("javascript:startTextNote('" + encodedNoteText + "'," + noteObj + ");");
    }

    /** Highlights the selected text; the page calls back saveHighlight. */
    public void startTextHighlight(JSONObject highlightObj, int colorCode, boolean isUnderlined) {
        // colorCode and isUnderlined become script number and boolean literals, giving for example
        // startTextHighlight({...},2,true);.
        loadUrl("javascript:startTextHighlight(" + highlightObj + "," + colorCode + "," + isUnderlined + ");");
    }

    /** Redraws a highlight or note with its current colour and style. */
    public void updateTextHighlight(JSONObject annotation) {
        loadUrl("javascript:updateTextHighlight(" + annotation + ");");
    }

    public void removeHighlightFor(JSONObject annotation) {
        loadUrl("javascript:removeHighlightFor(" + annotation + ");");
    }

    /** On a reader page, text selection offers Highlight and Note besides the system actions. */
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // Only a reader page hosted in ReaderLaunchActivity gets the extra items; anywhere else
        // the callback is passed on as given.
        if (readerFragment == null || !(getContext() instanceof ReaderLaunchActivity)) {
            return super.startActionMode(callback, type);
        }
        final ReaderLaunchActivity readerAct = (ReaderLaunchActivity) getContext();
        // Keeping the Callback2 form when there is one lets onGetContentRect still place the
        // floating toolbar the way the system callback would.
        final ActionMode.Callback2 original = callback instanceof ActionMode.Callback2 ? (ActionMode.Callback2) callback : null;
        ActionMode.Callback wrapper = new ActionMode.Callback2() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                boolean result = callback.onCreateActionMode(mode, menu);
                // The wrapped callback adds the system items first. Ids 1 and 2 are the ones
                // matched in onActionItemClicked.
                menu.add(Menu.NONE, 1, 0, AppUtil.getStringResourceByName(com.telraria.magicbox.R.string.READER_HIGHLIGHT_TEXT));
                menu.add(Menu.NONE, 2, 1, AppUtil.getStringResourceByName(com.telraria.magicbox.R.string.READER_NOTE_TEXT));
                return result;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return callback.onPrepareActionMode(mode, menu);
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (item.getItemId() == 1) {
                    // Cleared so the highlight dialog opens without an earlier annotation object.
                    // mode.finish then closes the selection menu.
                    readerAct.toUpdateHighlightObj = null;
                    new HighLightDialog().show(readerAct.getSupportFragmentManager(), "HighLightDialog");
                    mode.finish();
                    return true;
                } else if (item.getItemId() == 2) {
                    readerAct.toUpdateNoteObj = null;
                    Intent noteIntent = new Intent(readerAct, ReaderAddNoteActivity.class);
                    // The fragment's page index is passed to the note screen as the page_index
                    // extra.
                    noteIntent.putExtra("page_index", readerFragment.pageIndex);
                    readerAct.startActivity(noteIntent);
                    mode.finish();
                    return true;
                }
                // Any other item, such as copy, goes back to the system callback.
                return callback.onActionItemClicked(mode, item);
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                callback.onDestroyActionMode(mode);
            }

            @Override
            public void onGetContentRect(ActionMode mode, android.view.View view, android.graphics.Rect outRect) {
                // Without a system Callback2, this falls back to Callback2's default, which uses
                // the whole view as the content rect.
                if (original != null) original.onGetContentRect(mode, view, outRect);
                else super.onGetContentRect(mode, view, outRect);
            }
        };
        return super.startActionMode(wrapper, type);
    }
}
