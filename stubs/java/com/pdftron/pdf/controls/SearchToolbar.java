/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): the viewer's toolbar with its search box.
 */
package com.pdftron.pdf.controls;

import android.content.Context;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

public class SearchToolbar extends Toolbar {

    private final SearchView searchView;

    public SearchToolbar(Context context) {
        super(context);
        searchView = new SearchView(context);
        addView(searchView, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public SearchView getSearchView() {
        return searchView;
    }
}
