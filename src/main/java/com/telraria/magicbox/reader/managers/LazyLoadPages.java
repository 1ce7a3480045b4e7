/*
 * Fetches page HTML for a reader fragment, then tells that fragment to render if it is still the
 * page shown in the pager. doInBackground takes the first fragment passed in. Based on the static
 * ReaderLaunchActivity.pageViewMode and the activity's layout state, it calls the activity's
 * extractor for each content slot (contentInfo, contentInfo2) whose HTML is still null, checking
 * cancellation before each call. It returns the fragment, or null when cancelled or when a mode-2
 * extraction throws. onPostExecute takes that result and either loads the page, shows the
 * corrupted-content alert or does nothing.
 */
package com.telraria.magicbox.reader.managers;

import android.content.res.Configuration;

import com.telraria.magicbox.common.util.CoroutineAsyncTask;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.fragments.ReaderFragment;

public class LazyLoadPages extends CoroutineAsyncTask<ReaderFragment, Void, ReaderFragment> {

    ReaderFragment readerFragment;
    /**
     * Supplies the extractor, product ID, orientation, pager and alert; only the one-argument
     * constructor sets it.
     */
    ReaderLaunchActivity readerAct;
    /**
     * Starts false in the one-argument constructor; when set to true, onPostExecute skips loading
     * even if the fragment is the current page.
     */
    public boolean stopLoad;

    public LazyLoadPages() {

    }

    public LazyLoadPages(ReaderLaunchActivity readerAct) {
        this.stopLoad = false;
        this.readerAct = readerAct;
    }

    @Override
    protected ReaderFragment doInBackground(ReaderFragment... params) {
        // Passed as false to every extraction call and never changed.
        Boolean forceReload = false;
        readerFragment = params[0];
        try {
            readerFragment = params[0];
            System.out.println("------doInBackground------" + readerFragment.pageIndex);
            // Mode 0 follows reflowable and orientation rules, mode 1 fills only the first slot
            // and mode 2 fills both; any other value extracts nothing and the fragment is returned
            // as is.
            switch (ReaderLaunchActivity.pageViewMode) {
                case 0:
                    // Reflowable content uses only contentInfo, which is not null-checked here, so
                    // any exception is caught just below and the fragment is still returned.
                    if(readerAct.isReflowable) {
                        try {
                            if (readerFragment.contentInfo.getHtmlContent() == null) {
                                // Checking before each extraction keeps a cancelled task from
                                // starting more work, and the null return makes onPostExecute do
                                // nothing.
                                if(isCancelled())
                                    return null;
                                readerAct.extractor
                                        .setHTMLPageContent(readerFragment.contentInfo, forceReload,
                                                ReaderLaunchActivity.isOPSFolder, readerAct.productID);
                            }
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // A fixed layout in landscape fills both slots, each skipped when null or
                        // already holding HTML.
                        if (readerAct.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (readerFragment.contentInfo != null
                                    && readerFragment.contentInfo.getHtmlContent() == null) {
                                if(isCancelled())
                                    return null;
                                System.out.println(" ????? readerFragment.contentInfo.getHREF 1  " + readerFragment.contentInfo.getHref());
                                readerAct.extractor
                                        .setHTMLPageContent(readerFragment.contentInfo, forceReload,
                                                ReaderLaunchActivity.isOPSFolder, readerAct.productID);
                            }
                            if (readerFragment.contentInfo2 != null
                                    && readerFragment.contentInfo2.getHtmlContent() == null) {
                                if(isCancelled())
                                    return null;
                                System.out.println(" ????? readerFragment.contentInfo.getHREF 2  " + readerFragment.contentInfo2.getHref());
                                readerAct.extractor
                                        .setHTMLPageContent(readerFragment.contentInfo2, forceReload,
                                                ReaderLaunchActivity.isOPSFolder, readerAct.productID);
                            }
                        } else {
                            if (readerFragment.contentInfo.getHtmlContent() == null) {
                                if(isCancelled())
                                    return null;
                                readerAct.extractor
                                        .setHTMLPageContent(readerFragment.contentInfo, forceReload,
                                                ReaderLaunchActivity.isOPSFolder, readerAct.productID);
                            }
                        }
                    }
                    break;
                case 1:
                    if(readerFragment.contentInfo != null) {
                        if (readerFragment.contentInfo.getHtmlContent() == null) {
                            if(isCancelled())
                                return null;
                            readerAct.extractor
                                    .setHTMLPageContent(readerFragment.contentInfo, forceReload,
                                            ReaderLaunchActivity.isOPSFolder, readerAct.productID);
                        }
                    }
                    break;
                case 2:
                    try {
                        if(readerFragment.contentInfo != null){
                            if (readerFragment.contentInfo.getHtmlContent() == null) {
                                if(isCancelled())
                                    return null;
                                readerAct.extractor
                                        .setHTMLPageContent(readerFragment.contentInfo, forceReload,
                                                ReaderLaunchActivity.isOPSFolder, readerAct.productID);
                            }
                        }
                        if(readerFragment.contentInfo2 != null){
                            if (readerFragment.contentInfo2.getHtmlContent() == null) {
                                if(isCancelled())
                                    return null;
                                readerAct.extractor
                                        .setHTMLPageContent(readerFragment.contentInfo2, forceReload,
                                                ReaderLaunchActivity.isOPSFolder, readerAct.productID);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Unlike modes 0 and 1, a failure in mode 2 returns null, so onPostExecute
                        // leaves the page untouched.
                        return null;
                    }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readerFragment;
    }

    @Override
    protected void onPostExecute(ReaderFragment result) {
        try {
            if (result != null) {
                // Loads only if not stopped and the fragment is still the pager's current item;
                // e.g. a fragment whose corrected index is 5 is skipped while the pager shows 6.
                if (!stopLoad && readerAct.getCorrectedPageIndex(result.pageIndex) == readerAct.pager.getCurrentItem()) {
                    // Proceeds when the web view has no page yet, or when the activity's
                    // isURLOpened flag is set even though a page is loaded.
                    if (!result.readerWebView.isPageLoaded() || result.readerAct.isURLOpened) {
                        System.out.println("------doInBackground------" + " loadCurrentPage");
                        // At least one slot must hold HTML after extraction; if both are null or
                        // empty of HTML, the corrupted-content alert is shown instead.
                        if((result.contentInfo != null && result.contentInfo.getHtmlContent() != null)
                                || (result.contentInfo2 != null && result.contentInfo2.getHtmlContent() != null)){
                            result.loadCurrentPage();
                        }else {
                            readerAct.showCorruptedContentAlert(". Not able to decrypt");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
