/*
 * Handles the links that a reader fragment's WebView tries to open, as that WebView's client. Taps
 * reported through the magicboxtext scheme show or hide the activity's toolbar and bottom bar. Web
 * links are sorted by file extension into the in-app player, a link or document viewer, or the
 * system viewer. Local file links either turn the book to a matching page, open a popup, or pass a
 * local document to another app through the file provider. Before most launches the client raises
 * flags on the activity and AppConstants and records the attempt with the activity's handler.
 */
package com.telraria.magicbox.reader.clients;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.products.activities.kt.ProductVideoActivity;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.activities.kt.DocumentsWebViewActivity;
import com.telraria.magicbox.reader.activities.kt.WebLinksActivity;
import com.telraria.magicbox.reader.activities.kt.WebViewPopUp;
import com.telraria.magicbox.reader.constants.kt.ReaderConstants;
import com.telraria.magicbox.reader.fragments.ReaderFragment;
import com.telraria.magicbox.reader.managers.HTMLPageCreator;
import com.telraria.magicbox.reader.theme.NativeReaderTinCanHandler;

import java.io.File;

public class ReaderLaunchBrowserClient extends WebViewClient {
    private ReaderFragment readerFragment = null;
    private NativeReaderTinCanHandler nativeReaderTinCanHandler;
    /**
     * Static, so one value is shared by every instance; each constructor resets it to false. While
     * it is true, every URL other than magicboxtext skips the routing below and gets the default
     * handling.
     */
    public static boolean openFlagWindowPopup = false;
    private ReaderLaunchActivity activity;
    private ReaderLaunchActivity readerAct;

    /**
     * Must run while the fragment is attached to a ReaderLaunchActivity, or the cast or the
     * handler lookup fails; activity and readerAct end up pointing at the same object.
     */
    public ReaderLaunchBrowserClient(ReaderFragment readerFragment) {
        this.readerFragment = readerFragment;
        openFlagWindowPopup = false;
        activity = (ReaderLaunchActivity) readerFragment.getActivity();
        readerAct = activity;
        nativeReaderTinCanHandler = ((ReaderLaunchActivity) readerFragment.getActivity()).getNativeReaderTinCanHandler();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Asks the runtime to collect garbage as each page starts loading, and again in
        // onPageFinished.
        System.gc();
        System.gc();
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        System.gc();
        System.gc();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        // Passes every request through unchanged, so no resource is replaced.
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Returning true keeps the WebView from loading the URL itself; returning false, or the
     * superclass result, lets it load.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The result of this call is discarded; what the method returns is decided by the branches
        // below.
        super.shouldOverrideUrlLoading(view, url);
        Log.e("shouldOverrideUrl", url);
        System.out.println("=========== url =============  " + url);

        /**
         * MagicBox Text Matching
         * we need to show and hide Header and footer on tap of screen for read book pages
         * and inactive those links.
         */
        if (url.startsWith("magicboxtext")) {
            System.out.println("=========== magicboxText URL =============  " + url);
            // Each tap flips the toolbar, and the fragment's matching call keeps the page bookmark
            // in step with it.
            if (null != readerAct.toolbar) {
                if (readerAct.toolbar.getVisibility() == View.VISIBLE) {
                    readerAct.toolbar.setVisibility(View.GONE);
                    readerAct.getCurrentFragment().inVisibleToolBarWithPageBookMark();
                } else {
                    readerAct.toolbar.setVisibility(View.VISIBLE);
                    readerAct.getCurrentFragment().visibleToolBarWithPageBookMark();
                }
            }
            // The bottom bar flips on its own, so if only one bar was visible, the two bars swap.
            if (null != readerAct.bottomBar) {
                if (readerAct.bottomBar.getVisibility() == View.VISIBLE) {
                    readerAct.bottomBar.setVisibility(View.GONE);
                } else {
                    readerAct.bottomBar.setVisibility(View.VISIBLE);
                }
            }
            // The tap URL is consumed here and never loaded.
            return true;
        }

        System.out.println("=========== interactivity Link URL =============  " + url);

        if (!openFlagWindowPopup) {
            if (url.startsWith("http")) {
                // Stylesheet and script addresses are left to the default handling and are never
                // routed to a viewer.
                if (url.endsWith("css") || url.endsWith("js")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    // With no network, a centred toast explains why and the link is swallowed.
                    if (!AppUtil.isInternetAvailableOnDevice()) {
                        Toast toast = Toast.makeText(activity, AppUtil.getStringResourceByName(R.string.CHECK_INTERNET_MSG), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return true;
                    }
                    // The checks use contains, not endsWith, and run in this order, so "a.mp4?x=1"
                    // counts as video, and video is tested before any document extension.
                    if (url.contains(".mp4") || url.contains(".mov")) {
                        AppConstants.isInteractivityLink = true;
                        Intent intent = new Intent(activity, ProductVideoActivity.class);
                        intent.putExtra("video_path", url);
                        intent.putExtra("title", url);
                        intent.putExtra("discription", "");
                        nativeReaderTinCanHandler.setProductResourceAttempt("video", url);
                        // Each request code lets the activity's result callback tell which kind of
                        // resource returned.
                        activity.startActivityForResult(intent, ReaderConstants.PRODUCT_RES_VIDEO);
                    } else if (url.contains(".mp3") || url.contains(".wav") || url.contains(".ogg")) {
                        AppConstants.isInteractivityLink = true;
                        Intent intent = new Intent(activity, ProductVideoActivity.class);
                        intent.putExtra("video_path", url);
                        nativeReaderTinCanHandler.setProductResourceAttempt("audio", url);
                        activity.startActivityForResult(intent, ReaderConstants.PRODUCT_RES_AUDIO);
                    } else if (url.contains(".txt") || url.contains(".xls") || url.contains(".xlsx") || url.contains(".pdf") || url.contains(".doc") || url.contains(".docx") || url.contains(".ppt") || url.contains(".pptx") || url.contains(".pot")) {
                        if (url.endsWith(".pdf")) {
                            try {
                                openWebDocument(url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // While the activity's isURLOpened flag is set, a second tap is
                            // ignored. The flag is raised just before each launch.
                            if (readerFragment.readerAct.isURLOpened) {
                                return true;
                            }
                            AppConstants.isInteractivityLink = true;
                            Intent intent = new Intent(activity, WebLinksActivity.class);

                            intent.putExtra("LoadUrl", url);
                            nativeReaderTinCanHandler.setProductResourceAttempt("link", url);
                            readerFragment.readerAct.isURLOpened = true;
                            activity.startActivityForResult(intent, ReaderConstants.PRODUCT_RES_URL);
                            Log.d("Robin--->", "2");
                            // Called after the launch, so the fragment is reported once the new
                            // activity has been requested.
                            activity.pageLoadedAfterFragment(readerFragment);
                        }
                    } else {
                        // Any other web link goes to whatever app handles a plain view request.
                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                        activity.startActivity(intent);
                    }
                }
            } else if (url.startsWith("file")) {

                // index.html, about:blank and ?iframe URLs skip this block; only a simulation
                // index is handled further on, and the rest load by default.
                if (!url.contains("index.html") && !url.contains("about:blank") && !url.contains("?iframe")) {

                    try {
                        if (url.contains(".html") || url.contains(".htm") || url.contains(".xhtm") || url.contains(".xhtml")) {
                            String[] splitValues = url.split("/");
                            int splitSize = splitValues.length;
                            // Links to a page of the book move there; other pages may open as a popup
                            if ((splitSize >= 2) ? !moveToPage(splitValues[splitSize - 1]) : true) {
                                // Only pages ending in activity.html or launch.html, compared
                                // without case, open in the popup; a found book page falls through
                                // to return true.
                                if (url.toLowerCase().endsWith("activity.html".toLowerCase()) || url.toLowerCase().endsWith("launch.html".toLowerCase())) {
                                    AppConstants.isInteractivityLink = true;
                                    Intent intentWebViewPopUp = new Intent(activity, WebViewPopUp.class);
                                    intentWebViewPopUp.putExtra("LoadUrl", url);
                                    nativeReaderTinCanHandler.setProductResourceAttempt("animation", url);
                                    readerFragment.readerAct.isURLOpened = true;
                                    activity.startActivityForResult(intentWebViewPopUp, ReaderConstants.PRODUCT_RES_ANIMATION);
                                    Log.d("Robin--->", "3");
                                    activity.pageLoadedAfterFragment(readerFragment);
                                    return true;
                                } else {
                                    // Other local HTML files that are not book pages load inside
                                    // the reader's WebView.
                                    return false;
                                }
                            }

                        } else if (url.contains(".pdf")) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                // The path is rebuilt under the app's download content folder and
                                // exposed as a content URI, because a plain file address is not
                                // readable by the receiving app.
                                String filePath = recorrectPath(url);
                                intent.setDataAndType(contentUri(filePath), "application/pdf");
                                // Grants the receiving app read access to that one content URI.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                nativeReaderTinCanHandler.setProductResourceAttempt("document", filePath);
                                readerFragment.readerAct.isURLOpened = true;
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // The download prompt gets true for PDFs and false in every other
                                // document branch.
                                AppUtil.getAppUtilInstance(activity).askToDownloadApp(activity, true);
                            }
                            // The link is consumed whether or not a viewer was found.
                            return true;
                        } else if (url.contains(".doc") || url.contains(".docx")) {
                            // Same steps as the PDF branch with the Word MIME type, except that
                            // isURLOpened is left unchanged.
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                String filePath = recorrectPath(url);
                                intent.setDataAndType(contentUri(filePath), "application/msword");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                nativeReaderTinCanHandler.setProductResourceAttempt("document", filePath);
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                AppUtil.getAppUtilInstance(activity).askToDownloadApp(activity, false);
                            }
                            return true;
                        } else if (url.contains(".ppt") || url.contains(".pptx") || url.contains(".pot")) {
                            // The .ppt and .pot checks also match .pptx, so all three open with
                            // the PowerPoint MIME type.
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                String filePath = recorrectPath(url);
                                intent.setDataAndType(contentUri(filePath), "application/vnd.ms-powerpoint");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                nativeReaderTinCanHandler.setProductResourceAttempt("document", filePath);
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                AppUtil.getAppUtilInstance(activity).askToDownloadApp(activity, false);
                            }
                            return true;
                        } else if (url.contains(".xls") || url.contains(".xlsx")) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                String filePath = recorrectPath(url);
                                intent.setDataAndType(contentUri(filePath), "application/vnd.ms-excel");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                nativeReaderTinCanHandler.setProductResourceAttempt("document", filePath);
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                AppUtil.getAppUtilInstance(activity).askToDownloadApp(activity, false);
                            }

                            return true;
                        } else if (url.contains(".txt")) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                String filePath = recorrectPath(url);
                                intent.setDataAndType(contentUri(filePath), "text/plain");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                if (null != nativeReaderTinCanHandler)
                                    nativeReaderTinCanHandler.setProductResourceAttempt("document", filePath);
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                AppUtil.getAppUtilInstance(activity).askToDownloadApp(activity, false);
                            }
                            return true;
                        } else if (url.contains(".mp4") || url.contains(".mov")) {
                            // Local video passes only the raw URL, without the title and
                            // description extras the web branch sends.
                            Intent intent = new Intent(activity, ProductVideoActivity.class);
                            intent.putExtra("video_path", url);
                            if (null != nativeReaderTinCanHandler)
                                nativeReaderTinCanHandler.setProductResourceAttempt("video", url);
                            activity.startActivityForResult(intent, ReaderConstants.PRODUCT_RES_VIDEO);
                            return true;
                        } else if (url.contains(".mp3") || url.contains(".wav") || url.contains(".ogg")) {
                            Intent intent = new Intent(activity, ProductVideoActivity.class);
                            intent.putExtra("video_path", url);
                            // Only the local audio branch sets isAudio; web audio relies on the
                            // request code alone.
                            intent.putExtra("isAudio", true);
                            if (null != nativeReaderTinCanHandler)
                                nativeReaderTinCanHandler.setProductResourceAttempt("audio", url);
                            activity.startActivityForResult(intent, ReaderConstants.PRODUCT_RES_AUDIO);
                            return true;
                        } else if (url.contains(".png") || url.contains(".jpg") || url.contains(".jpeg")) {
                            // Local images open in WebLinksActivity using the rebuilt path,
                            // without a result callback.
                            Intent intentWebViewPopUp = new Intent(activity, WebLinksActivity.class);
                            String filePath = recorrectPath(url);
                            intentWebViewPopUp.putExtra("LoadUrl", filePath);
                            if (null != nativeReaderTinCanHandler)
                                nativeReaderTinCanHandler.setProductResourceAttempt("animation", url);
                            activity.startActivity(intentWebViewPopUp);
                            return true;
                        } else if (!url.startsWith("android://")) {
                            // Any other local file, for example a .zip, gets the
                            // unsupported-format toast.
                            Toast toast = Toast.makeText(activity, AppUtil.getStringResourceByName(R.string.ALERT_READER_AUDIO_RECORDING_UNSUPPORTED_FORMAT_MSG), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } catch (Exception e) {
                        // Exceptions thrown above, including those from path rebuilding and
                        // content URI creation, are printed here, and the link is still consumed.
                        e.printStackTrace();
                    }
                    return true;
                }

                // A local index page that asks for a simulation opens in the popup with request
                // code 104.
                if (url.contains("index.html") && url.contains("?simulation=true")) {
                    AppConstants.isInteractivityLink = true;
                    Intent intent = new Intent(activity, WebViewPopUp.class);
                    intent.putExtra("LoadUrl", url);
                    if (null != nativeReaderTinCanHandler)
                        nativeReaderTinCanHandler.setProductResourceAttempt("animation", url);
                    readerFragment.readerAct.isURLOpened = true;
                    activity.startActivityForResult(intent, 104);
                    Log.d("Robin--->", "4");
                    activity.pageLoadedAfterFragment(readerFragment);
                    return true;
                }
            }
        }

        // Everything not consumed above gets the default decision.
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Does nothing while isURLOpened is set, so repeated taps open one viewer.
     */
    private void openWebDocument(String url) {
        if (readerFragment.readerAct.isURLOpened) {
            return;
        }
        AppConstants.isInteractivityLink = true;
        // The document's own address is appended to a web document viewer's address, so the viewer
        // fetches and renders it online.
        url = "http://docs.google.com/gview?url=" + url;
        Intent intent = new Intent(activity, DocumentsWebViewActivity.class);
        intent.putExtra("docpath", url);
        readerFragment.readerAct.isURLOpened = true;
        // Request code 1000 marks this viewer's result.
        activity.startActivityForResult(intent, 1000);

        Log.d("Robin--->", "5");
        activity.pageLoadedAfterFragment(readerFragment);
    }

    /**
     * Returns false when the activity knows no spine entry for the file name, so the caller can
     * try a popup instead. Example in two-page view with a spine of 10: index 4 becomes 3, index 3
     * stays 3 and index 0 stays 0. For a right-to-left book, 3 is then mirrored to 10 - 1 - 3 = 6.
     */
    public boolean moveToPage(String page) {
        int moveTo = activity.getContentInfoForFileName(page);
        if (moveTo < 0) {
            return false;
        } else if (HTMLPageCreator.isTwoPageView(activity)) {
            if (moveTo == 0) {
                moveTo = 0;
            } else if (moveTo % 2 == 0) {
                moveTo -= 1;
            }
        }
        // Mirroring happens after the two-page adjustment, since right-to-left books are paged in
        // reverse spine order.
        if (activity.bookNavigationDirectionType.equals("rtl")) {
            moveTo = activity.spineArrayList.size() - 1 - moveTo;
            activity.moveToPage(moveTo);
        } else {
            activity.moveToPage(moveTo);
        }
        return true;
    }

    private String recorrectPath(String url) {
        if (url.startsWith("http")) {
            return url;
        }
        String filePathParent = MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/.MagicFolder/content/en/";
        int folderIndex = url.indexOf("/OPS");
        if (folderIndex < 0)
            folderIndex = url.indexOf("/OEBPS");
        // If neither folder name occurs, indexOf gives -1 and substring throws, which the caller's
        // catch absorbs.
        filePathParent = filePathParent + readerFragment.getArguments().getString("id") + url.substring(folderIndex);
        url = "file://" + filePathParent;
        return url;
    }

    /** The app's file provider's address of a local file path, for another app to read. */
    private Uri contentUri(String filePath) {
        return FileProvider.getUriForFile(activity, MagicBoxApp.appContext.getPackageName() + ".provider", new File(Uri.parse(filePath).getPath()));
    }
}
