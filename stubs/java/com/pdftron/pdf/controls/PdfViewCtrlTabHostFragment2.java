/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): the viewer's tab host. It shows the file's name under its toolbar
 * in the stored color mode (no page is drawn), and tells its listeners that the tab host is shown
 * and the document loaded.
 */
package com.pdftron.pdf.controls;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pdftron.pdf.config.ViewerConfig;
import com.pdftron.pdf.model.FileInfo;
import com.pdftron.pdf.utils.PdfViewCtrlSettingsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PdfViewCtrlTabHostFragment2 extends Fragment {

    public static final String BUNDLE_FILE_PATH = "PdfViewCtrlTabHostFragment2_file_path";
    public static final String BUNDLE_CONFIG = "PdfViewCtrlTabHostFragment2_config";
    private static final String SAVE_COPY = "Save a copy";

    public interface TabHostListener {
        void onTabHostShown();

        void onTabHostHidden();

        void onLastTabClosed();

        void onTabChanged(String tag);

        boolean onOpenDocError();

        void onNavButtonPressed();

        void onShowFileInFolder(String fileName, String filepath, int itemSource);

        boolean canShowFileInFolder();

        boolean canShowFileCloseSnackbar();

        boolean onToolbarCreateOptionsMenu(Menu menu, MenuInflater inflater);

        boolean onToolbarPrepareOptionsMenu(Menu menu);

        boolean onToolbarOptionsItemSelected(MenuItem item);

        void onStartSearchMode();

        void onExitSearchMode();

        boolean canRecreateActivity();

        void onTabPaused(FileInfo fileInfo, boolean isDocModifiedAfterOpening);

        void onJumpToSdCardFolder();

        void onTabDocumentLoaded(String tag);
    }

    protected SearchToolbar mSearchToolbar;
    private final List<TabHostListener> hostListeners = new ArrayList<>();
    private ViewerConfig config;
    private PdfViewCtrlTabFragment2 currentTab;
    private TextView pageView;
    private boolean loaded;

    public void addHostListener(TabHostListener listener) {
        hostListeners.add(listener);
    }

    public PdfViewCtrlTabFragment2 getCurrentPdfViewCtrlFragment() {
        return currentTab;
    }

    @Override
    @SuppressWarnings("deprecation") // Bundle.getSerializable(String), the form every API level has
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        config = (ViewerConfig) args.getSerializable(BUNDLE_CONFIG);
        if (config == null) {
            config = new ViewerConfig.Builder().build();
        }
        currentTab = new PdfViewCtrlTabFragment2(new File(args.getString(BUNDLE_FILE_PATH, "")),
                config.getToolManagerBuilder());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mSearchToolbar = new SearchToolbar(requireContext());
        mSearchToolbar.setTitle(currentTab.getFile().getName());
        mSearchToolbar.getSearchView().setVisibility(config.isShown("searchView") ? View.VISIBLE : View.GONE);
        if (!config.isShown("topToolbar") || !config.isShown("appBar")) {
            mSearchToolbar.setVisibility(View.GONE);
        }
        if (config.isShown("saveCopy")) {
            mSearchToolbar.getMenu().add(SAVE_COPY);
        }
        mSearchToolbar.setOnMenuItemClickListener(item -> {
            for (TabHostListener listener : hostListeners) {
                if (listener.onToolbarOptionsItemSelected(item)) {
                    return true;
                }
            }
            return false;
        });
        root.addView(mSearchToolbar);
        pageView = new TextView(requireContext());
        pageView.setGravity(Gravity.CENTER);
        pageView.setText(currentTab.getFile().getName());
        root.addView(pageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        updateColorMode();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (loaded) {
            return;
        }
        loaded = true;
        for (TabHostListener listener : new ArrayList<>(hostListeners)) {
            listener.onTabHostShown();
        }
        if (!currentTab.getFile().isFile()) {
            for (TabHostListener listener : new ArrayList<>(hostListeners)) {
                listener.onOpenDocError();
            }
            return;
        }
        for (TabHostListener listener : new ArrayList<>(hostListeners)) {
            listener.onTabDocumentLoaded(currentTab.getFilePath());
        }
    }

    /** Stores the view mode picked, e.g. "continuous". */
    public void onViewModeSelected(String viewMode) {
        // Only the setting is stored here, and the tab's presentation mode is left unchanged,
        // whereas the SDK also switches the open document's view.
        if (getContext() != null && viewMode != null) {
            PdfViewCtrlSettingsManager.setViewMode(getContext(), viewMode);
        }
    }

    /**
     * The colorMode argument is ignored, and the mode is read again from stored settings, so a
     * mode that has not been saved does not show, whereas the SDK applies the mode it is given.
     */
    public boolean onViewModeColorSelected(int colorMode) {
        updateColorMode();
        return true;
    }

    /** Applies the stored color mode: 1 normal, 2 sepia, 3 night. */
    public void updateColorMode() {
        if (getContext() == null) {
            return;
        }
        int colorMode = PdfViewCtrlSettingsManager.getColorMode(getContext());
        currentTab.getPdfViewCtrl().setColorMode(colorMode);
        if (pageView != null) {
            pageView.setBackgroundColor(colorMode == 3 ? Color.rgb(32, 32, 32)
                    : colorMode == 2 ? Color.rgb(244, 236, 216) : Color.WHITE);
            pageView.setTextColor(colorMode == 3 ? Color.WHITE : Color.BLACK);
        }
    }
}
