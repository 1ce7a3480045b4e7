/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): the viewer control: its document, page, view modes and page listeners (it draws nothing).
 */
package com.pdftron.pdf;

import java.util.ArrayList;
import java.util.List;

public class PDFViewCtrl {

    public enum PagePresentationMode {
        SINGLE, SINGLE_CONT, FACING, FACING_CONT, FACING_COVER, FACING_COVER_CONT,
        SINGLE_VERT, FACING_VERT, FACING_COVER_VERT
    }

    public enum PageViewMode {
        FIT_PAGE, FIT_WIDTH, FIT_HEIGHT, ZOOM
    }

    public enum PageChangeState {
        BEGIN, END
    }

    public interface PageChangeListener {
        void onPageChange(int oldPage, int currentPage, PageChangeState state);
    }

    public interface LockRunnable {
        void run() throws Exception;
    }

    private final PDFDoc doc;
    private final List<PageChangeListener> pageChangeListeners = new ArrayList<>();
    private PagePresentationMode pagePresentationMode = PagePresentationMode.SINGLE_CONT;
    private PageViewMode pageViewMode = PageViewMode.FIT_PAGE;
    private int currentPage = 1;
    private int colorMode = 1;

    public PDFViewCtrl(PDFDoc doc) {
        this.doc = doc;
    }

    public PDFDoc getDoc() {
        return doc;
    }

    public PagePresentationMode getPagePresentationMode() {
        return pagePresentationMode;
    }

    public void setPagePresentationMode(PagePresentationMode mode) {
        pagePresentationMode = mode;
    }

    public PageViewMode getPageViewMode() {
        return pageViewMode;
    }

    public void setPageViewMode(PageViewMode mode) {
        pageViewMode = mode;
    }

    public int getColorMode() {
        return colorMode;
    }

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }

    public void addPageChangeListener(PageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        int old = currentPage;
        currentPage = page;
        for (PageChangeListener listener : pageChangeListeners) {
            listener.onPageChange(old, page, PageChangeState.END);
        }
    }

    /**
     * The cancelThreads argument is ignored and only this control's monitor is held while the
     * runnable runs, whereas the SDK's docLock locks the document itself.
     */
    public synchronized void docLock(boolean cancelThreads, LockRunnable runnable) throws Exception {
        runnable.run();
    }
}
