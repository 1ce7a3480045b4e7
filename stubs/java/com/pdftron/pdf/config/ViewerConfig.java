/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): the viewer's settings: which parts show, the tool settings and the toolbars.
 */
package com.pdftron.pdf.config;

import com.pdftron.pdf.dialog.ViewModePickerDialogFragment.ViewModePickerItems;
import com.pdftron.pdf.widget.toolbar.builder.AnnotationToolbarBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds settings only. Each show option is a flag in a map keyed by its name and read back through
 * isShown, where an option never set counts as shown. The other fields start empty or off, except
 * multiple tabs, which start on. build returns the builder's single config, so builder calls made
 * after it still change that config.
 */
public class ViewerConfig implements Serializable {

    private final Map<String, Boolean> shown = new HashMap<>();
    private final List<AnnotationToolbarBuilder> toolbarBuilders = new ArrayList<>();
    private ToolManagerBuilder toolManagerBuilder = ToolManagerBuilder.from();
    private ViewModePickerItems[] hiddenViewModeItems = new ViewModePickerItems[0];
    private int[] hiddenSaveCopyOptions = new int[0];
    private boolean multiTabEnabled = true;
    private boolean fullscreenModeEnabled;
    private boolean skipReadOnlyCheck;

    /** An option shows unless the builder switched it off. */
    public boolean isShown(String option) {
        Boolean value = shown.get(option);
        return value == null || value;
    }

    public List<AnnotationToolbarBuilder> getToolbarBuilders() {
        return toolbarBuilders;
    }

    public ToolManagerBuilder getToolManagerBuilder() {
        return toolManagerBuilder;
    }

    public ViewModePickerItems[] getHiddenViewModeItems() {
        return hiddenViewModeItems;
    }

    public int[] getHiddenSaveCopyOptions() {
        return hiddenSaveCopyOptions;
    }

    public boolean isMultiTabEnabled() {
        return multiTabEnabled;
    }

    public boolean isFullscreenModeEnabled() {
        return fullscreenModeEnabled;
    }

    public boolean isSkipReadOnlyCheck() {
        return skipReadOnlyCheck;
    }

    public static class Builder {
        private final ViewerConfig config = new ViewerConfig();

        private Builder show(String option, boolean show) {
            config.shown.put(option, show);
            return this;
        }

        public Builder toolManagerBuilder(ToolManagerBuilder builder) {
            config.toolManagerBuilder = builder;
            return this;
        }

        public Builder hideSaveCopyOptions(int[] menuIds) {
            config.hiddenSaveCopyOptions = menuIds;
            return this;
        }

        public Builder multiTabEnabled(boolean enabled) {
            config.multiTabEnabled = enabled;
            return this;
        }

        public Builder fullscreenModeEnabled(boolean enabled) {
            config.fullscreenModeEnabled = enabled;
            return this;
        }

        public Builder skipReadOnlyCheck(boolean skip) {
            config.skipReadOnlyCheck = skip;
            return this;
        }

        public Builder addToolbarBuilder(AnnotationToolbarBuilder builder) {
            config.toolbarBuilders.add(builder);
            return this;
        }

        public Builder hideViewModeItems(ViewModePickerItems[] items) {
            config.hiddenViewModeItems = items;
            return this;
        }

        public Builder showAnnotationToolbarOption(boolean show) { return show("annotationToolbar", show); }
        public Builder showToolbarSwitcher(boolean show) { return show("toolbarSwitcher", show); }
        public Builder showCropOption(boolean show) { return show("crop", show); }
        public Builder showShareOption(boolean show) { return show("share", show); }
        public Builder showEditPagesOption(boolean show) { return show("editPages", show); }
        public Builder showFileAttachmentOption(boolean show) { return show("fileAttachment", show); }
        public Builder showPageNumberIndicator(boolean show) { return show("pageNumberIndicator", show); }
        public Builder showBookmarksView(boolean show) { return show("bookmarksView", show); }
        public Builder showReflowOption(boolean show) { return show("reflow", show); }
        public Builder showSearchView(boolean show) { return show("searchView", show); }
        public Builder showThumbnailView(boolean show) { return show("thumbnailView", show); }
        public Builder showBottomToolbar(boolean show) { return show("bottomToolbar", show); }
        public Builder showTopToolbar(boolean show) { return show("topToolbar", show); }
        public Builder showAnnotationsList(boolean show) { return show("annotationsList", show); }
        public Builder showOutlineList(boolean show) { return show("outlineList", show); }
        public Builder showUserBookmarksList(boolean show) { return show("userBookmarksList", show); }
        public Builder showDocumentSettingsOption(boolean show) { return show("documentSettings", show); }
        public Builder showAppBar(boolean show) { return show("appBar", show); }
        public Builder showDocumentSlider(boolean show) { return show("documentSlider", show); }
        public Builder showSaveCopyOption(boolean show) { return show("saveCopy", show); }
        public Builder showPrintOption(boolean show) { return show("print", show); }
        public Builder showCloseTabOption(boolean show) { return show("closeTab", show); }

        public ViewerConfig build() {
            return config;
        }
    }
}
