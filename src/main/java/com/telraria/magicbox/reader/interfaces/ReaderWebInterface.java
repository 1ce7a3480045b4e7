/*
 * Bridges the reader's WebView scripts and the native reader screen. Methods marked
 * @JavascriptInterface are called from page scripts to read reader state as strings or numbers:
 * annotations, drawings, page sizes, colours and flags. Scripts also call them to report events
 * such as page loads, media playback, text selections, drawing changes and link or hotspot taps.
 * Most calls read or write public fields on the hosting ReaderLaunchActivity and on the
 * ReaderFragment given to the constructor, and view work is posted with runOnUiThread because
 * bridge calls arrive off the main thread. Highlights and notes are saved in two steps: the
 * activity's toUpdateHighlightObj or toUpdateNoteObj must be set first, which showHighlight and
 * showNote do for existing items, and then saveHighlight or saveNote fills and stores it.
 * Content-note and product-link taps branch by type into activities, document viewers, or a
 * library lookup request whose reply opens the linked product.
 */
package com.telraria.magicbox.reader.interfaces;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.authentication.model.LibraryOptimizationResponse;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.DBUtils;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.reader.activities.kt.WebViewPopUp;
import com.telraria.magicbox.home.presenter.HomePresenter;
import com.telraria.magicbox.library.activities.ProductDescriptionActivity;
import com.telraria.magicbox.library.fragments.LibraryFragment;
import com.telraria.magicbox.products.activities.ProductAudioActivity;
import com.telraria.magicbox.products.activities.kt.ProductAssessmentLinkActivity;
import com.telraria.magicbox.products.activities.kt.ProductVideoActivity;
import com.telraria.magicbox.products.databeans.kt.ContentAudioPageDataBean;
import com.telraria.magicbox.products.epubExtractor.kt.ContentInfo;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.constants.kt.ReaderConstants;
import com.telraria.magicbox.reader.contentNotes.activities.kt.ContentNotesImageActivity;
import com.telraria.magicbox.reader.contentNotes.constants.kt.ContentNoteConstants;
import com.telraria.magicbox.reader.activities.kt.WebLinksActivity;
import com.telraria.magicbox.reader.contentNotes.activities.kt.ContentNotesRecordingActivity;
import com.telraria.magicbox.reader.contentNotes.activities.kt.ContentNotesTextActivity;
import com.telraria.magicbox.reader.contentNotes.model.kt.ContentNoteDataBean;
import com.telraria.magicbox.reader.contentNotes.utils.kt.OnTapNoteUtils;
import com.telraria.magicbox.reader.database.AudioAnnotationsDBHandler;
import com.telraria.magicbox.reader.fragments.ReaderFragment;
import com.telraria.magicbox.reader.managers.HTMLPageCreator;
import com.telraria.magicbox.reader.managers.TenantReaderManager;
import com.telraria.magicbox.reader.smil.kt.SMILController;
import com.telraria.magicbox.reader.smil.kt.SMILXMLParser;
import com.telraria.magicbox.reader.theme.ReaderThemeParser;
import com.telraria.magicbox.reader.utils.kt.ReaderLaunchWebViewActivity;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Serves the single fragment passed to its constructor. The exceptions are printReadingContent,
 * launchHashTagAnchors, contentNoteEventHandler and launchContentNote, which ask the activity for
 * its current fragment, and the search pass in pageLoadedSuccessfully, which walks every fragment
 * the pager adapter holds.
 */
public class ReaderWebInterface {

    /**
     * Cast from the fragment's activity at construction, so the fragment must already be attached
     * to a ReaderLaunchActivity when this object is built.
     */
    public ReaderLaunchActivity readerAct;
    private ReaderFragment readerFragment;
    private Runnable runnable;


    /**
     * Set by launchContentNote to the product's OPS/ or OEBPS/ folder under external downloads,
     * and read by launchDocument; launchDocument therefore depends on launchContentNote having run
     * first.
     */
    public String opsFolderPath;
    public boolean autoBookmarkValue =false;
    /**
     * Static guard for attachNuclei: while true, further file requests are ignored. In this class
     * it is cleared only by the constructor and when no file chooser can be launched; a successful
     * launch leaves it set.
     */
    public static boolean openFlag;
    /**
     * Last content note resolved by launchContentNote. Being static, it is shared by every
     * instance and is what launchDocument reads for the document path.
     */
    public static ContentNoteDataBean contentNoteDataBean;

    /**
     * One-element arrays built by saveHighlight and saveNote for the replaceAnnotationsWithNew
     * script call. They are fields, together with the two page-number fields below, because the
     * UI-thread runnable reads them when it runs rather than when it is posted.
     */
    public JSONArray annoArrayHighlight,annoArrayNotes;
    public String pageIndexForHighlight;
    public String pageIndexForNote;

    /**
     * Recreated by videoPlayed, videoPaused, enablePageSwipe and disablePageSwipe before each use;
     * enablePageSwipeForScrollBar reuses whichever instance was built last.
     */
    public OnTapNoteUtils onTapUtils;

    /**
     * Static flag raised by videoPlayed and cleared by videoPaused and by every constructor call.
     * While it is true, enablePageSwipe and enablePageSwipeForScrollBar keep on-tap notes hidden
     * instead of showing them.
     */
    public static boolean isVideoPlayFlag;

    /**
     * Resets both static flags, so building a new interface for any page also clears a pending
     * file request and the video-playing state for all instances.
     */
    public ReaderWebInterface(ReaderFragment readerFragment) {
        this.readerAct = (ReaderLaunchActivity) readerFragment.getActivity();
        this.readerFragment = readerFragment;
        openFlag = false;
        isVideoPlayFlag = false;
        onTapUtils = new OnTapNoteUtils(readerFragment, readerAct);
    }

    /**
     * Called when embedded video starts playing. disablePageSwipe locks the pager and hides the
     * toolbars. On-tap notes are hidden, and the shared video flag is raised so later swipe
     * re-enables keep them hidden. A video attempt is then recorded for the resource id.
     */
    @JavascriptInterface
    public void videoPlayed(final String resourceId) {
        disablePageSwipe();
        onTapUtils = new OnTapNoteUtils(readerFragment, readerAct);
        onTapUtils.hideAllOnTapNotes();

        isVideoPlayFlag = true;

        readerAct.getNativeReaderTinCanHandler().setProductResourceAttempt("video", resourceId);
    }

    /**
     * Records an audio attempt only; unlike videoPlayed, it leaves paging, bars and on-tap notes
     * as they are.
     */
    @JavascriptInterface
    public void audioPlayed(final String resourceId) {
        readerAct.getNativeReaderTinCanHandler().setProductResourceAttempt("audio", resourceId);
    }


    /**
     * Receives the cfi of the top element of reflowable content for auto bookmark
     *
     * @param file
     */
    @JavascriptInterface
    public void getReflowableAutoBookmarkCFI(final String file) {
        // Kept on the activity exactly as the page script produced it; only logging happens here.
        readerAct.getReflowableAutoBookmarkCFI=file;
        AppLogs.e("cfi returned " + file);
    }

    @JavascriptInterface
    public void CallToStoreBookmarkForReflowableContent(String CFI, final String incremntElementNo,
                                     final String documentName, String range, String bookmarkText,
                                     final String bookmarkType, final String bookmarkStatus) {
        Log.i("check", "CallToStoreBookmarkForReflowableContent() values are" + CFI + "," + incremntElementNo + ","
                + documentName + "," + range + "," + bookmarkText + "," + bookmarkType + "," + bookmarkStatus);
    }

    /**
     * Chooses how an assessment opens. On builds flagged portrait-only, assessments are refused
     * unless the tenant allows them on phones. If the V2 setting is on, the assessment link screen
     * opens on either build type. Otherwise the in-reader player is used, which needs a network
     * connection and a stored player version.
     */
    @JavascriptInterface
    public void getAssessmentValue(final String id, String questionSequence) {
        String playerPath = PersistenceManager.getAssessmentPlayerVersion();
        System.out.println("getAssessmentValue id : " + id);

        // portrait_only comes from a boolean resource, so this branch applies to builds or devices
        // configured for portrait only. There the alert ends the call before any screen opens.
        if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
            if (!TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility()) {
                UIUtil.showAlertDialog(readerAct, -1,
                        AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getStringResourceByName(R.string.ALERT_TO_USE_APP_ON_IPAD_FOR_ASSESSMENT_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), true);
                return;
            }

            // With V2 on, both branches start the same screen. A null or empty question sequence
            // becomes question 0; anything else is parsed as an int, e.g. "3" becomes 3. The soft
            // keyboard is hidden after launch.
            if (TenantSettingsManager.getInstance().isAssessmentV2Visibility()) {
                Intent intent = new Intent(readerAct, ProductAssessmentLinkActivity.class);
                intent.putExtra("title", AppUtil.getStringResourceByName(R.string.TAB_BAR_ASSESSMENT_OPTION_TEXT));
                intent.putExtra("assessmentId", Integer.valueOf(id));
                if (questionSequence == null || questionSequence.equals("")) {
                    intent.putExtra("questionId", 0);
                } else {
                    intent.putExtra("questionId", Integer.valueOf(questionSequence));
                }
                intent.putExtra("assessmentTab", -1);
                intent.putExtra("isKeaCourse", false);
                intent.putExtra("indexHash", "");
                readerAct.startActivity(intent);
                UIUtil.hideSoftKeyboard(readerAct);
                return;
            }
        } else {
            if (TenantSettingsManager.getInstance().isAssessmentV2Visibility()) {
                Intent intent = new Intent(readerAct, ProductAssessmentLinkActivity.class);
                intent.putExtra("title", AppUtil.getStringResourceByName(R.string.TAB_BAR_ASSESSMENT_OPTION_TEXT));
                intent.putExtra("assessmentId", Integer.valueOf(id));
                if (questionSequence == null || questionSequence.equals("")) {
                    intent.putExtra("questionId", 0);
                } else {
                    intent.putExtra("questionId", Integer.valueOf(questionSequence));
                }
                intent.putExtra("assessmentTab", -1);
                intent.putExtra("isKeaCourse", false);
                intent.putExtra("indexHash", "");
                readerAct.startActivity(intent);
                UIUtil.hideSoftKeyboard(readerAct);
                return;
            }
        }

        // Reached only when V2 is off. A second assessment is refused with a toast while one is
        // showing. isAssessmentShowing is set to true before showAssessmentView, so repeated taps
        // land in that toast branch.
        if (readerAct.isAssessmentShowing) {
            Toast toast;
            toast = Toast.makeText(readerAct, AppUtil.getStringResourceByName(R.string.ASSESSMENT_CLOSE_MSG),
                    Toast.LENGTH_LONG);

            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (AppUtil.isInternetAvailableOnDevice()) {
            // The player version is read again here; the local playerPath from the first line is
            // what gets passed on.
            if (PersistenceManager.getAssessmentPlayerVersion() != null && !PersistenceManager.getAssessmentPlayerVersion().equals("")) {
                readerAct.isAssessmentShowing = true;
                readerAct.showAssessmentView(id, questionSequence, playerPath);
            } else {
                readerAct.isAssessmentShowing = false;
                UIUtil.showAlertDialog(readerAct, -1,
                        AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getStringResourceByName(R.string.ALERT_ASSESSMENT_PLAYER_NOT_AVAILABLE), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), true);
            }
        } else {
            UIUtil.showAlertDialog(readerAct, -1,
                    AppUtil.getStringResourceByName(R.string.app_name),
                    AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), true);
        }
    }

    @JavascriptInterface
    public void launchQuiz(final String quizId) {

    }

    /**
     * Needs a connection. The launch URL, user id and token go straight to the activity's token
     * service call, and the id is only logged.
     */
    @JavascriptInterface
    public void openLTAssessment(final String id, final String getLaunchUrl, String getUserId, final String getToken) {
        AppLogs.e("LT assessment id", id);
        if (AppUtil.isInternetAvailableOnDevice()) {
            readerAct.callLTTokenService(getLaunchUrl,getUserId,getToken);
        } else {
            UIUtil.showAlertDialog(readerAct, -1,
                    AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), true);
        }
    }

    /**
     * Opens the launch URL in whichever app handles ACTION_VIEW. Any failure, including no handler
     * being installed, is caught and only printed, so the user sees no message.
     */
    @JavascriptInterface
    public void openLTWeblink(final String id, final String getLaunchUrl) {
        AppLogs.e("LT weblink id", id + " getLaunchUrl " + getLaunchUrl);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getLaunchUrl));
            readerAct.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a camera permission request or a generic file chooser, depending on the
     * case-insensitive type "camera" or "file"; other types do nothing. openFlag is raised before
     * launching so a second tap cannot open another chooser.
     */
    @JavascriptInterface
    public void attachNuclei(final String nfileType) {
        if (!openFlag) {
            if (nfileType.equalsIgnoreCase("camera")) {
                readerAct.runTimeCameraPermissions();
            } else if (nfileType.equalsIgnoreCase("file")) {
                // Accepts any openable file type; the chosen file comes back to the activity's
                // result handling under request code 0.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                try {
                    openFlag = true;
                    readerAct.startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 0);
                } catch (ActivityNotFoundException ex) {
                    openFlag = false;
                    Toast.makeText(readerAct, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Speaks the selected text with the activity's TextToSpeech engine, or shows a not-supported
     * toast when no engine exists. stop() runs first, so an earlier utterance is cut even when the
     * new selection turns out to be invalid.
     */
    @JavascriptInterface
    public void speakOutSelectedText(final String selectedText) {
        if (readerAct.textToSpeech != null) {
            readerAct.textToSpeech.stop();
            // The literal string "undefined" (compared ignoring case) is rejected along with null
            // and empty text.
            if (selectedText == null || selectedText.length() <= 0 || selectedText.equalsIgnoreCase("undefined")) {
                Toast.makeText(readerAct, AppUtil.getStringResourceByName(R.string.ID_INVALID_TEXT_SELECTION), Toast.LENGTH_SHORT).show();
            } else {
                // QUEUE_FLUSH drops anything still queued. The isSpeaking check straight after
                // speak() resets the page TTS theme state to 1 when speech has not begun at that
                // instant.
                readerAct.textToSpeech.speak(selectedText, TextToSpeech.QUEUE_FLUSH, null);
                if (!readerAct.textToSpeech.isSpeaking()) {
                    readerAct.readerThemeParser.setPageTTSThemeState(1);
                }
            }
        } else {
            Toast.makeText(readerAct, AppUtil.getStringResourceByName(R.string.ID_TTS_NOT_SUPPORTED), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports a page without readable text. "one" resets the second-page TTS state and the
     * two-page playing flag; "two" and any other value reset the first-page state and flag. The
     * alert shows in every case.
     */
    @JavascriptInterface
    public void imageBasedPage(final String page) {
        if (page.equals("one")) {
            readerAct.readerThemeParser.setPageTTSThemeStatePage2(1);
            readerAct.isTwoPageTtsPlaying = false;
        } else if (page.equals("two")) {
            readerAct.readerThemeParser.setPageTTSThemeState(1);
            readerAct.isPageTtsPlaying = false;
        } else {
            readerAct.readerThemeParser.setPageTTSThemeState(1);
            readerAct.isPageTtsPlaying = false;
        }
        UIUtil.showAlertDialog(readerAct, -1,
                AppUtil.getStringResourceByName(R.string.app_name),
                AppUtil.getStringResourceByName(R.string.NO_TEXT_PAGE), null, null, null, null, null,
                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
    }

    @JavascriptInterface
    public void invalidTextSelection() {
        Toast.makeText(readerAct, AppUtil.getStringResourceByName(R.string.ID_INVALID_TEXT_SELECTION), Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the URL in the in-app web view activity only when a connection exists; offline, an
     * alert is shown instead.
     */
    @JavascriptInterface
    public void launchWebview(final String url) {
        AppLogs.e("Launch URL :" + url);
        if (AppUtil.isInternetAvailableOnDevice()) {
            Intent launchUrlIntent = new Intent(readerAct, ReaderLaunchWebViewActivity.class);
            launchUrlIntent.putExtra("URL", url);
            readerAct.startActivity(launchUrlIntent);
        } else {
            UIUtil.showAlertDialog(readerAct, -1,
                    AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
        }
    }

    /**
     * Records time spent on audio; it is the counterpart of audioPlayed.
     */
    @JavascriptInterface
    public void audioPaused(final String resourceId) {
        readerAct.getNativeReaderTinCanHandler().setProductResourceTimeSpend("audio", resourceId);
    }

    /**
     * Reverses videoPlayed: the flag is cleared first so enablePageSwipe shows on-tap notes again,
     * then the notes are shown explicitly and video time spent is recorded.
     */
    @JavascriptInterface
    public void videoPaused(final String resourceId) {
        isVideoPlayFlag = false;
        enablePageSwipe();

        onTapUtils = new OnTapNoteUtils(readerFragment, readerAct);
        onTapUtils.showAllOnTapNotes();

        readerAct.getNativeReaderTinCanHandler().setProductResourceTimeSpend("video", resourceId);
    }

    /**
     * Returns {"Info": {...}} with product id, tenant details, login user name and token, server
     * domain, protocol, tenant, device type, mode "native" and the page reference, as a string for
     * the page script. domainProtocol is "https" or "http" depending on the stored httpsEnabled
     * flag.
     */
    @JavascriptInterface
    public String getNucleiUserInfo(String pPageRef) {
        JSONObject iNuclieUserInfo = new JSONObject();
        JSONObject InfoObj = null;
        try {
            InfoObj = new JSONObject();

            InfoObj.put("productId", readerAct.productID + "");
            InfoObj.put("breadcrumb", PersistenceManager.getTenantDetails("nucleiPass"));
            InfoObj.put("realm", PersistenceManager.getTenantDetails("nucleiRealm"));
            InfoObj.put("username", PersistenceManager.getLoginDetails("userName"));
            InfoObj.put("domain", TenantManager.getInstance().getServerPath());
            if (PersistenceManager.getHttpsEnabled("httpsEnabled")) {
                InfoObj.put("domainProtocol", "https");
            } else {
                InfoObj.put("domainProtocol", "http");
            }
            InfoObj.put("tenant", (TenantManager.getInstance().getTenant()));
            InfoObj.put("token", (PersistenceManager.getLoginDetails("token")));
            InfoObj.put("deviceType", TenantManager.getInstance().getDeviceType());
            InfoObj.put("mode", "native");
            InfoObj.put("pageRef", pPageRef + "");

            iNuclieUserInfo.put("Info", InfoObj);
        } catch (Exception e) {
        }
        // "Info" is attached only after every put succeeds, so any exception above leaves the
        // caller with "{}".
        return iNuclieUserInfo.toString();
    }

    @JavascriptInterface
    public void disableBars() {
        Log.v("disableBars", "disableBars");
        readerAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Re-enables page swiping. On-tap notes are shown, or kept hidden while the shared video flag
     * is set.
     */
    @JavascriptInterface
    public void enablePageSwipe() {
        Log.v("enablePageSwipe", "enablePageSwipe");

        onTapUtils = new OnTapNoteUtils(readerFragment, readerAct);
        if (!isVideoPlayFlag) {
            onTapUtils.showAllOnTapNotes();
        } else {
            onTapUtils.hideAllOnTapNotes();
        }
        // While the drawing tool is on, the pager stays disabled, so this call cannot re-enable
        // swiping during drawing.
        if (readerAct.isDrawingToolOn) {
            readerAct.pager.setEnabled(false);
        } else {
            readerAct.pager.setEnabled(true);
        }
    }

    /**
     * Locks swiping and hides on-tap notes, the toolbar and the bottom bar; videoPlayed relies on
     * this to enter a distraction-free state.
     */
    @JavascriptInterface
    public void disablePageSwipe() {
        Log.v("disablePageSwipe", "disablePageSwipe");

        onTapUtils = new OnTapNoteUtils(readerFragment, readerAct);
        onTapUtils.hideAllOnTapNotes();

        readerAct.pager.setEnabled(false);
        // Views are hidden on the UI thread because bridge calls arrive on a background thread.
        // The null and visibility checks make repeated calls harmless.
        readerAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != readerAct.toolbar && readerAct.toolbar.getVisibility() == View.VISIBLE) {
                    readerAct.toolbar.setVisibility(View.GONE);
                }
                if (null != readerAct.bottomBar && readerAct.bottomBar.getVisibility() == View.VISIBLE) {
                    readerAct.bottomBar.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Variant used for scroll-bar interaction: it applies the same video-flag rule for notes but
     * enables the pager without the drawing-tool check, and reuses the existing onTapUtils.
     */
    @JavascriptInterface
    public void enablePageSwipeForScrollBar() {
        AppLogs.e("enablePageSwipeForScrollBar");

        if (!isVideoPlayFlag) {
            onTapUtils.showAllOnTapNotes();
        } else {
            onTapUtils.hideAllOnTapNotes();
        }

        readerAct.pager.setEnabled(true);

    }


    /**
     * Returns the left page's annotation arrays as JSON text, since the bridge passes strings. The
     * *2 methods below serve the right page in two-page view.
     */
    @JavascriptInterface
    public String getHighlights() {
        return readerFragment.highlightsArray.toString();
    }

    @JavascriptInterface
    public String getNotes() {
        return readerFragment.notesArray.toString();
    }

    /**
     * Auto-bookmark data and its index live on the activity, so they are the same for every page
     * fragment.
     */
    @JavascriptInterface
    public String getAutoBookmark() {
        return readerAct.rootPageAnno.toString();
    }

    @JavascriptInterface
    public int getAutoBookmarkIndex() {
        return readerAct.autoBookmarkIndex;
    }

    /**
     * Search index shared with the page script. For reflowable searches, pageLoadedSuccessfully
     * later passes it to scrollToSearchElement.
     */
    @JavascriptInterface
    public void setSearchIndex(int pIndex) {
        readerAct.searchIndex = pIndex;
    }

    @JavascriptInterface
    public int getSearchIndex() {
        AppLogs.e("got tag " + readerAct.searchIndex);
        return readerAct.searchIndex;
    }

    /**
     * Drawing objects are returned as JSON text, left page here and right page in getDrawing2;
     * getDrawingData keeps them current.
     */
    @JavascriptInterface
    public String getDrawing() {
        return readerFragment.leftPageDrawObj.toString();
    }

    @JavascriptInterface
    public String getDrawing2() {
        return readerFragment.rightPageDrawObj.toString();
    }

    /**
     * Merges highlights first, then notes, into one new array for the left page. For example, two
     * highlights and one note give three entries, with the note last. The fragment's own arrays
     * are not modified.
     */
    @JavascriptInterface
    public String getAnnotations() {
        JSONArray highLightNote = new JSONArray();
        for (int i = 0; i < readerFragment.highlightsArray.length(); i++) {
            highLightNote.put(readerFragment.highlightsArray.opt(i));
        }

        for (int i = 0; i < readerFragment.notesArray.length(); i++) {
            highLightNote.put(readerFragment.notesArray.opt(i));
        }
        return highLightNote.toString();
    }

    /**
     * Same merge as getAnnotations, built from the right page's highlights2Array and notes2Array.
     */
    @JavascriptInterface
    public String getAnnotations2() {
        JSONArray highLightNote = new JSONArray();
        for (int i = 0; i < readerFragment.highlights2Array.length(); i++) {
            highLightNote.put(readerFragment.highlights2Array.opt(i));
        }

        for (int i = 0; i < readerFragment.notes2Array.length(); i++) {
            highLightNote.put(readerFragment.notes2Array.opt(i));
        }
        return highLightNote.toString();
    }

    @JavascriptInterface
    public String getHighlights2() {
        return readerFragment.highlights2Array.toString();
    }

    @JavascriptInterface
    public String getNotes2() {
        return readerFragment.notes2Array.toString();
    }

    /**
     * The page index arrives as text and is parsed to int before HTMLPageCreator builds that
     * page's HTML; getPage2HTML does the same for the second page.
     */
    @JavascriptInterface
    public String getPage1HTML(final String pIndex) {
        return HTMLPageCreator.getPage1HTML(readerAct, Integer.parseInt(pIndex));
    }

    @JavascriptInterface
    public String getPage2HTML(final String pIndex) {
        return HTMLPageCreator.getPage2HTML(readerAct, Integer.parseInt(pIndex));
    }

    /**
     * Boolean answers are returned as the strings "true" or "false" for the page script, not as
     * Java booleans.
     */
    @JavascriptInterface
    public String isProductReflowable() {
        return (readerAct.isReflowable) ? "true" : "false";
    }

    @JavascriptInterface
    public String isCollaborationVisible() {
        return (TenantSettingsManager.getInstance().isCollaborationVisible()) ? "true" : "false";
    }

    @JavascriptInterface
    public String isChromeBookEnvironment() {
        return (AppUtil.isChromebookEnvironment()) ? "true" : "false";
    }

    @JavascriptInterface
    public String isTwoPageView() {
        return (HTMLPageCreator.isTwoPageView(readerAct)) ? "true" : "false";
    }

    /**
     * The chapter font size on the activity doubles as the text resize multiplier; setFontSize
     * stores a new value there and echoes it back.
     */
    @JavascriptInterface
    public int getResizeTextMultiplier() {
        return readerAct.chapterFontSize;
    }

    @JavascriptInterface
    public int setFontSize(final int size) {
        readerAct.chapterFontSize = size;
        return size;
    }

    @JavascriptInterface
    public void setBgAndTextColor() {
        readerAct.setBgAndTextColor(readerAct.bg_text_color);
    }

    /**
     * Reports the live WebView size. In two-page view the height is doubled, e.g. a 900-pixel-high
     * view reports 1800.
     */
    @JavascriptInterface
    public int getPageRenderWidth() {
        return readerFragment.readerWebView.getWidth();
    }

    @JavascriptInterface
    public int getPageRenderHeight() {
        if (HTMLPageCreator.isTwoPageView(readerAct)) {
            return readerFragment.readerWebView.getHeight() * 2;
        }
        return readerFragment.readerWebView.getHeight();
    }

    /**
     * Uses the stored landscape or portrait width that matches the activity's recorded
     * orientation, truncated to int.
     */
    @JavascriptInterface
    public int getWebWidth() {
        return (int) ((readerAct.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE)
                ? readerFragment.landscapeWidth : readerFragment.portraitWidth);
    }

    /**
     * Uses the stored height for the current orientation minus 100; for example, a portrait height
     * of 1200 gives 1100.
     */
    @JavascriptInterface
    public int getWebHeight() {
        return (readerAct.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE)
                ? (int) readerFragment.landscapeHeight - 100 : (int) readerFragment.portraitHeight - 100;
    }

    /**
     * Taken from the left page's content info only.
     */
    @JavascriptInterface
    public int getDataScaleMultiplier() {
        return readerFragment.contentInfo.getDataMultiplier();
    }

    /**
     * Converts the SMIL highlight colour to hex for the page. Integer.toHexString drops leading
     * zeros, so an opaque colour such as 0xFFAABBCC gives "ffaabbcc"; with more than six digits
     * and a leading "ff", the alpha pair is removed, leaving "aabbcc". Any other alpha keeps all
     * eight digits.
     */
    @JavascriptInterface
    public String getSMILColor() {
        String colorCodeAsString = Integer.toHexString(readerAct.getResources().getColor(R.color.reader_smil_color));
        if (colorCodeAsString.length() > 6) {
            if (colorCodeAsString.startsWith("00")) {
                colorCodeAsString = colorCodeAsString.replaceFirst("00", "");
            } else if (colorCodeAsString.startsWith("ff")) {
                colorCodeAsString = colorCodeAsString.replaceFirst("ff", "");
            }
        }
        return colorCodeAsString;
    }

    @JavascriptInterface
    public String getContentNoteTeacherRecordingSubmittedImage() {
        String imagePath = "";
        try {
            String imageString = ReaderThemeParser.themeDict
                    .get("Page_ContentNoteRecordingSubmitted_Icon").getElementImage()
                    .getNormalImage();
            imagePath = "file://" + readerAct.readerThemeParser.imagesPath + imageString;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imagePath;
    }

    @JavascriptInterface
    public String getContentNoteTeacherRecordingImages() {
        String imagePath = null;
        try {
            imagePath = "file:///android_asset/content_notes_img/audio_icon_page.png";
            imagePath = ReaderThemeParser.themeDict.get("Page_ContentNoteRecording_Icon").getElementImage()
                    .getNormalImage();
            imagePath = "file://" + readerAct.readerThemeParser.imagesPath + imagePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    /**
     * Takes hex characters 2 to 8 of the same SMIL colour, dropping the alpha pair of an
     * eight-digit value, e.g. "ffaabbcc" becomes "aabbcc".
     */
    @JavascriptInterface
    public String getSearchColor() {
        return Integer.toHexString(readerAct.getResources().getColor(R.color.reader_smil_color)).substring(2, 8);
    }

    @JavascriptInterface
    public String getSMILOpacity() {
        return AppUtil.getStringResourceByName(R.string.SMIL_OPACITY);
    }

    @JavascriptInterface
    public int getDeviceOrientation() {
        return readerAct.deviceOrientation;
    }

    @JavascriptInterface
    public int getPageIndex() {
        return readerFragment.pageIndex;
    }

    @JavascriptInterface
    public int getPageViewMode() {
        // Page view mode is a static on the activity class, so every fragment reports the same
        // value.
        return ReaderLaunchActivity.pageViewMode;
    }

    /**
     * Hands back the pending move-to-annotation object; pageLoadedSuccessfully and goToAnnotation
     * clear it once it is used.
     */
    @JavascriptInterface
    public JSONObject getMoveToAnno() {
        return readerAct.moveToAnnoObj;
    }


    /**
     * Opens the image path in the popup web view activity without any checks.
     */
    @JavascriptInterface
    public void showImage(String imageFilePath) {
        Intent intent = new Intent(readerAct, WebViewPopUp.class);
        intent.putExtra("LoadURL", imageFilePath);
        readerAct.startActivity(intent);
    }

    @JavascriptInterface
    public void launchHashTagAnchors(final String docName) {
        Log.e("HashTag", "Title is:" + docName);
        String[] pathParts = docName.split("/");
        String HashTagNodeValue = pathParts[pathParts.length - 1];
        Log.e("HashTag", "HashTagNodeValue is: " + HashTagNodeValue);
        String[] htmlName = HashTagNodeValue.split("#");
        String htmlTitle = htmlName[0];
        Log.e("HashTag", "HTML name is: " + htmlTitle);
        int pnsIndex = readerAct.getPageIndexForFileName(htmlTitle);
        Log.e("HashTag", "Pns:" + pnsIndex);
        String hashTagName = HashTagNodeValue.split("#")[1];
        String hashLoadUrl = docName.replace(HashTagNodeValue, "#" + hashTagName);
        Log.e("HashTag", "Load Url is:" + hashLoadUrl);
        // A page index of -1 means the file is not in the spine, so the current page stays put but
        // the scroll below still runs.
        if (pnsIndex != -1)
            readerAct.moveToPage(pnsIndex);

        (new android.os.Handler()).postDelayed(() -> readerAct.runOnUiThread(() -> readerAct.getCurrentFragment().readerWebView.loadUrl("javascript:scrollToId('" + hashTagName + "');")),1000);

        Log.e("HashTag", "MovePage");
    }

    /**
     * Routes a tapped link. Links carrying type=fixedLayout are product links resolved from their
     * id and pageNo query parameters. Any other link opens in the popup web view after
     * picture-in-picture is left.
     */
    @JavascriptInterface
    public void launchAnchors(String urlString) {
        AppLogs.e("anchor path " + urlString);

        if (urlString.contains("type=fixedLayout"))
        {
            String pageNumber;
            String id;
            Uri linkUri = Uri.parse(urlString);
            id = linkUri.getQueryParameter("id");
            pageNumber = linkUri.getQueryParameter("pageNo");
            AppLogs.e("pageNO. " + pageNumber);

            // The local book dictionary decides the case. Downloaded (progress 100) books whose
            // forceUpdate flag reads "false" or "true" are opened. Books in progress that are
            // assigned show their description. Force-update books with a local path and a listed
            // view id also show their description. When none of these match, including when no
            // record exists, a library lookup or a licence alert follows.
            BookData bookData = AppConstants.bookDataDictionary.get(id);
            if ((bookData != null) && (bookData.progress == 100) && (bookData.forceUpdate.equalsIgnoreCase("false") || bookData.forceUpdate.equalsIgnoreCase("true")))// if product is in library
            {
                // Within the same product, annotationsSpineHashMap maps a spine index (key) to a
                // page label (value). The first entry whose label equals pageNo, ignoring case,
                // gives the page to move to. No match means no move.
                if (readerAct.productID.equalsIgnoreCase(id)) {
                    try {
                        for (Map.Entry<String, String> entry : readerAct.annotationsSpineHashMap.entrySet()) {
                            if (pageNumber.equalsIgnoreCase(entry.getValue())) {
                                int page = Integer.parseInt(entry.getKey());
                                readerAct.moveToPage(page);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // For another product, the target page travels through static AppConstants
                    // fields. pageLoadedSuccessfully reads them when the new product's page loads
                    // and maps the label back to a spine index. This reader is then finished.
                    AppConstants.isProductLinking = true;
                    AppConstants.pageIndex = pageNumber;
                    LibraryFragment.prodAccess.productAccessedFor(bookData, -1, false, null, null);
                    readerAct.finish();
                }
            } else if ((bookData != null) && (bookData.progress < 100))// if product is in catalogue
            {
                List<String> totalIdsAssigned = PersistenceManager.getAssignedBookIds();
                // Only book ids assigned to the user lead anywhere; an unassigned in-progress book
                // makes the tap do nothing.
                if (totalIdsAssigned.contains(bookData.bookID)) {
                    readerAct.leavePipMode();
                    DBConstants.dbHelper.updateDate(bookData, "ProductLinking");
                    Intent intent = new Intent(readerAct, ProductDescriptionActivity.class);
                    intent.putExtra("position", bookData.bookID);
                    intent.putExtra("text", bookData.progress + "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    readerAct.startActivity(intent);
                    readerAct.finish();
                }
            } else if ((bookData != null) && (bookData.forceUpdate.equalsIgnoreCase("true"))) {
                if (bookData.productLocalPath != null) {
                    // The description screen opens only if the book id is among the stored view
                    // ids, and the loop stops at the first match.
                    for (int i = 0; i < AppConstants.viewIds.size(); i++) {
                        if (AppConstants.viewIds.get(i).equals(bookData.bookID)) {
                            readerAct.leavePipMode();
                            DBConstants.dbHelper.updateDate(bookData, "ProductLinking");
                            Intent intent = new Intent(readerAct, ProductDescriptionActivity.class);
                            intent.putExtra("position", bookData.bookID);
                            intent.putExtra("text", bookData.progress + "");
                            readerAct.startActivity(intent);
                            readerAct.finish();
                            break;
                        }
                    }
                }
            } else {
                // The product is fetched through callProductLinkBookIdsService only when library
                // optimisation is on and the id is assigned; otherwise a licence alert explains
                // why it cannot open.
                if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && MagicBoxApp.loginDetails.getAssignedBookIds().contains(id)) {
                    callProductLinkBookIdsService(id);
                } else {
                    UIUtil.showAlertDialog(readerAct, -1,
                            AppUtil.getStringResourceByName(R.string.app_name),
                            AppUtil.getStringResourceByName(R.string.ALERT_NON_ACCESSIBLE_CONTENT_DUE_TO_LICENCE_MSG), null, null, null, null, null,
                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                }
            }
        } else {
            readerAct.leavePipMode();
            Intent intent = new Intent(readerAct, WebViewPopUp.class);
            intent.putExtra("LoadURL", urlString);
            readerAct.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void getTopElement(final String text) {
        AppLogs.e("getTopElement ", text);
        // Stored on the fragment as the text used when a bookmark is made for this page.
        readerFragment.textToBookmark = text;
    }

    @JavascriptInterface
    public void setTotalNoOfPagesForChapter(final String totalNoOfPages, final String chapterName) {
        // A non-numeric page count from the script becomes 0 instead of failing; the chapter name
        // is not used.
        try {
            readerAct.chapterPageCount = Integer.parseInt(totalNoOfPages);
        } catch (Exception e) {
            readerAct.chapterPageCount = 0;
        }
    }

    /**
     * Answers the page script by calling displayPageView with true in two-page view or false
     * otherwise, plus this fragment's page index, on the UI thread.
     */
    @JavascriptInterface
    public void pageLoaded() {

        readerAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HTMLPageCreator.isTwoPageView(readerAct)) {
                    try {
                        readerFragment.readerWebView.loadUrl("javascript:displayPageView(true," + readerFragment.pageIndex + ");");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        readerFragment.readerWebView.loadUrl("javascript:displayPageView(false," + readerFragment.pageIndex + ");");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Finishes page setup after the page script reports a load. Immediately on the UI thread it
     * sets the page number, reveals the WebView, applies hotspot and highlight visibility, parses
     * SMIL and notifies the script. After 900 ms it handles bookmarks, SMIL playback, annotation
     * jumps, drawing tools and search highlights, some of those a further second later.
     */
    @JavascriptInterface
    public void pageLoadedSuccessfully(String pPageName) {
        if (readerAct != null) {
            readerAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // After a cross-product link, AppConstants.pageIndex holds the target page
                        // label. The first spine index whose label matches it becomes this
                        // fragment's page index before the page number is set. The linking flag is
                        // not reset here.
                        if (AppConstants.isProductLinking) {
                            try {
                                for (Map.Entry<String, String> entry : readerAct.annotationsSpineHashMap.entrySet()) {
                                    if (AppConstants.pageIndex.equalsIgnoreCase(entry.getValue())) {
                                        int page = Integer.parseInt(entry.getKey());
                                        readerFragment.pageIndex = page;
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        readerAct.setPageNumber(readerFragment.pageIndex);
                        System.out.println(">>>>>>>>>>>><<<<<<<<<<<<  value of actual page " + readerAct.actualPageNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // The loader is hidden and the WebView shown. For fixed layout, any open
                    // drawing tool is closed first so the new page starts without one.
                    readerFragment.pageLoader.setVisibility(View.INVISIBLE);
                    if (!readerAct.isReflowable) {
                        readerFragment.drawingUtils.closeDrawingTool();
                    }

                    readerFragment.readerWebView.setVisibility(View.VISIBLE);
                    System.out.println("----<>----pageLoadedSuccessfully" + readerFragment.pageIndex);


                    // One-shot timer; the timer cancels itself when it fires, ending its thread,
                    // and hands the work to the UI thread.
                    final Timer pageTimer = new Timer();
                    pageTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            pageTimer.cancel();
                            readerAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    readerFragment.setBookMarksVisibilityOptions();
                                    readerFragment.setBookMarkStatusForPage();

                                    readerAct.setSMILEnabled(true);
                                    // A missing SMIL controller counts as not in auto mode, so the
                                    // mismatch checks below stay false.
                                    SMILController smilController = readerAct.getSmilAudioPlayer();

                                    boolean isSMILInAutoMode;

                                    if (smilController != null) {
                                        isSMILInAutoMode = smilController.isInAutoMode();
                                    } else {
                                        isSMILInAutoMode = false;
                                    }

                                    boolean isPageHaveSMIL = readerFragment.isPageHavingSmil();

                                    System.out.println(readerFragment.pageIndex + " " + "Reader web interface----<>----in readerweb interface isSMILInAutoMode isPageHaveSMIL isPageSweptManually "
                                            + isSMILInAutoMode + isPageHaveSMIL + readerAct.isPageSweptManually());

                                    boolean isSMILPageMismatched = false;

                                    // A mismatch means auto-play is on but the controller is
                                    // playing for a page other than this fragment's index.
                                    if (isSMILInAutoMode) {
                                        if (smilController.getPageIndexForPlayingSmil() != readerFragment.pageIndex) {
                                            isSMILPageMismatched = true;
                                        } else {
                                            isSMILPageMismatched = false;
                                        }
                                    }

                                    boolean isPageManuallySwept = readerAct.isPageSweptManually();
                                    System.out.println("<-->smil pageloadsuccessfully" + isSMILInAutoMode);
                                    // A manual swipe always stops SMIL. So does reaching the
                                    // book's last page with no SMIL while auto-play still points
                                    // elsewhere, because there is no later page to advance to.
                                    if (isPageManuallySwept ||
                                            (readerAct.isLastPageOfBook() && !isPageHaveSMIL && isSMILInAutoMode && isSMILPageMismatched)) {
                                        readerAct.resetSMIL();
                                    } else if (!isPageHaveSMIL && isSMILInAutoMode && isSMILPageMismatched) {
                                        readerAct.moveToPage(HTMLPageCreator.isTwoPageView(readerAct) ? readerFragment.pageIndex + 2 : readerFragment.pageIndex + 1);
                                    } else if (isSMILInAutoMode && isSMILPageMismatched) {
                                        System.out.println(">>>>>>isSMILInAutoMode>");
                                        byte smilState = smilController.getCurrentState();
                                        smilController.startCreatingMediaPlayer((isPageManuallySwept && (smilState == 1)) ? true : smilController.isSMILCompletedForPage() ? true : false);
                                    }

                                    // For reflowable content with a pending annotation jump,
                                    // object_id is one-based, so object_id 5 matches page index 4.
                                    // The script is asked for its offset and the pending object is
                                    // cleared so the jump happens once. Otherwise, with auto-play
                                    // off, SMIL is reset.
                                    if (readerAct.isReflowable && (readerAct.moveToAnnoObj != null)) {
                                        if (((readerAct.moveToAnnoObj.optInt("object_id")) - 1) == readerFragment.pageIndex) {
                                            readerFragment.readerWebView.loadUrl("javascript:getOffsetForAnnotation(" + readerAct.moveToAnnoObj + ");");
                                            readerAct.moveToAnnoObj = null;
                                        }
                                    } else if (!isSMILInAutoMode) {
                                        readerAct.resetSMIL();
                                    }

                                    // Screenshot placeholders are hidden for each page that has
                                    // content info.
                                    if (readerFragment.contentInfo != null) {
                                        readerFragment.screenshotImageView.setVisibility(View.GONE);
                                    }

                                    if (readerFragment.contentInfo2 != null) {
                                        readerFragment.screenshotImageView2.setVisibility(View.GONE);
                                    }

                                    // On-tap notes are re-enabled and the manual-swipe flag
                                    // cleared, so the next load judges swipes afresh.
                                    readerAct.setOnTapNoteEnabled(true);
                                    readerAct.setPageSweptManually(false);
                                    // Fixed-layout pages get the drawing script injected into each
                                    // visible iframe: two in two-page view, one otherwise.
                                    if (!readerAct.isReflowable) {
                                        try {
                                            if (null != readerFragment && null != readerFragment.readerWebView) {
                                                if (HTMLPageCreator.isTwoPageView(readerAct)) {
                                                    readerFragment.readerWebView.loadUrl("javascript:addFabricJS('file:///android_asset/Support/ReaderFabric.js','" + readerFragment.iFrameid + "');");
                                                    readerFragment.readerWebView.loadUrl("javascript:addFabricJS('file:///android_asset/Support/ReaderFabric.js','" + readerFragment.iFrameid2 + "');");

                                                } else {
                                                    readerFragment.readerWebView.loadUrl("javascript:addFabricJS('file:///android_asset/Support/ReaderFabric.js','" + readerFragment.iFrameid + "');");
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                        (new android.os.Handler()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The page map from the fragment's activity replaces
                                                // the one read from readerAct whenever the fragment
                                                // is non-null. Highlighting then walks every
                                                // fragment the adapter holds.
                                                Collection pageReferenceMap = (readerAct != null) ? readerAct.adapter.getPageReferenceMap().values() : null;
                                                if (null != readerFragment)
                                                    pageReferenceMap = readerFragment.readerAct.adapter.getPageReferenceMap().values();
                                                AppLogs.e("HighLights text");
                                                // Search terms of three or more characters are
                                                // highlighted on each held page with a one-based
                                                // page number. Backslashes are doubled before quotes
                                                // are escaped, so the backslashes added for quotes
                                                // are not doubled again; e.g. it's becomes 'it\'s'
                                                // in the script call.
                                                if (AppConstants.readerSearchString.length() > 2) {
                                                    Iterator iterator = pageReferenceMap.iterator();

                                                    while (iterator.hasNext()) {
                                                        ReaderFragment readerFragment = (ReaderFragment) iterator.next();
                                                        readerFragment.readerWebView.loadUrl("javascript:highlightAllOccurencesOfString('" + AppConstants.readerSearchString.replace("\\", "\\\\").replace("'", "\\'") + "',"
                                                                + (readerFragment.pageIndex + 1) + ");");
                                                    }
                                                }
                                                try {
                                                    // The audio play button is checked only when audio
                                                    // recording is visible for the tenant and the login
                                                    // type equals 2; failures are printed and ignored.
                                                    if (TenantReaderManager.getInstance().isAudioRecordingVisible() && MagicBoxApp.loginDetails.getLoginType() == 2) {
                                                        readerAct.checkAudioPlayButtonVisibility();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                // In two-page view, a page with no drawing on either
                                                // side re-enables the action bar items and marks no
                                                // drawing. If either side has a drawing, the bars
                                                // are disabled, the default drawing tool is set, and
                                                // the drawing flags are raised.
                                                if (HTMLPageCreator.isTwoPageView(readerAct)) {
                                                    if (null == readerFragment.leftPageDrawObj && null == readerFragment.rightPageDrawObj) {
                                                        readerFragment.isDrawingPresent = false;
                                                        readerAct.isDrawingToolVisible = false;
                                                        readerAct.enableActionBarItems();
                                                    } else {
                                                        readerAct.disableBars();
                                                        try {
                                                            readerFragment.drawingUtils.setDefaultDrawingTool();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        readerFragment.isDrawingPresent = true;
                                                        readerAct.isDrawingToolVisible = true;
                                                    }
                                                } else {
                                                    // In single view, no drawing closes the tool and
                                                    // clears the flags. With a drawing, the default tool
                                                    // is set and the bars disabled; the drawing flags
                                                    // are raised only when the tenant setting for the
                                                    // drawing tool is off.
                                                    if (null == readerFragment.leftPageDrawObj) {
                                                        readerAct.enableActionBarItems();
                                                        readerFragment.isDrawingPresent = false;
                                                        readerAct.isDrawingToolVisible = false;
                                                        readerFragment.drawingUtils.closeDrawingTool();
                                                    } else if (!TenantReaderManager.getInstance().isDrawingToolVisible()) {
                                                        readerAct.disableBars();
                                                        try {
                                                            readerFragment.drawingUtils.setDefaultDrawingTool();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        readerFragment.isDrawingPresent = true;
                                                        readerAct.isDrawingToolVisible = true;
                                                    } else {
                                                        try {
                                                            readerAct.disableBars();
                                                            readerFragment.drawingUtils.setDefaultDrawingTool();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                            }
                                        }, 1000);
                                    } else {
                                        (new android.os.Handler()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Collection pageReferenceMap = (readerAct != null) ? readerAct.adapter.getPageReferenceMap().values() : null;
                                                if (null != readerFragment)
                                                    pageReferenceMap = readerFragment.readerAct.adapter.getPageReferenceMap().values();
                                                AppLogs.e("HighLights text");
                                                if (AppConstants.readerSearchString.length() > 2) {
                                                    Iterator iterator = pageReferenceMap.iterator();

                                                    while (iterator.hasNext()) {
                                                        ReaderFragment readerFragment = (ReaderFragment) iterator.next();
                                                        readerFragment.readerWebView.loadUrl("javascript:highlightAllOccurencesOfString('" + AppConstants.readerSearchString.replace("\\", "\\\\").replace("'", "\\'") + "',"
                                                                + (readerFragment.pageIndex + 1) + ");");
                                                    }
                                                }

                                                // A pending reflowable search scrolls to the stored
                                                // search index once; the static flag is cleared so
                                                // later loads do not scroll again.
                                                if (ReaderLaunchActivity.isSearchedInReflowable) {
                                                    AppLogs.e("index received " + readerAct.searchIndex);
                                                    readerFragment.readerWebView.loadUrl("javascript:scrollToSearchElement('" + readerAct.searchIndex + "');");
                                                    ReaderLaunchActivity.isSearchedInReflowable = false;
                                                }
                                            }
                                        }, 1000);
                                    }

                                    // Runs inside the 900 ms timer callback, after the delayed
                                    // one-second work has been scheduled.
                                    readerFragment.resetScaleFactor();

                                }
                            });
                        }
                    }, 900);

                    // This block runs straight away, before the 900 ms timer fires. With hotspots
                    // on, on-tap notes are populated and each stored highlight on both pages is
                    // drawn again.
                    if (ReaderConstants.Companion.isShowHotspots()) {
                        readerFragment.onTapUtils.populateOnTapNotes();

                        try {
                            for (int index = 0; index < readerFragment.highlightsArray.length(); index++) {
                                readerFragment.readerWebView.updateTextHighlight(readerFragment.highlightsArray.getJSONObject(index));
                            }

                            if (null != readerFragment.highlights2Array) {
                                for (int index = 0; index < readerFragment.highlights2Array.length(); index++) {
                                    readerFragment.readerWebView.updateTextHighlight(readerFragment.highlights2Array.
                                            getJSONObject(index));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With hotspots off, notes are hidden and both highlights and notes are
                        // removed from both pages. Any exception stops the rest of that loop pair
                        // but not the code that follows.
                        readerFragment.onTapUtils.hideAllOnTapNotes();

                        try {
                            for (int i = 0; i < readerFragment.highlightsArray.length(); i++) {
                                JSONObject annotation = readerFragment.highlightsArray.getJSONObject(i);
                                readerFragment.readerWebView.removeHighlightFor(annotation);
                            }
                            for (int i = 0; i < readerFragment.highlights2Array.length(); i++) {
                                JSONObject annotation = readerFragment.highlights2Array.getJSONObject(i);
                                readerFragment.readerWebView.removeHighlightFor(annotation);
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        try {
                            for (int i = 0; i < readerFragment.notesArray.length(); i++) {
                                JSONObject annotation = readerFragment.notesArray.getJSONObject(i);
                                readerFragment.readerWebView.removeHighlightFor(annotation);
                            }
                            for (int i = 0; i < readerFragment.notes2Array.length(); i++) {
                                JSONObject annotation = readerFragment.notes2Array.getJSONObject(i);
                                readerFragment.readerWebView.removeHighlightFor(annotation);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    // SMIL files are parsed before the stop-audio flag and the SMIL and LT menu
                    // items are updated, so the menus reflect the newly parsed data.
                    parseSMILXML();
                    readerFragment.smilxmlParser.setStopAudioVariable();
                    readerAct.enableDisableSMILMenuItem(readerFragment);
                    readerAct.enableDisableLTSelfAssessment();

                    // Marks the WebView as loaded, then tells the script the one-based page
                    // number, e.g. "5" for index 4.
                    readerFragment.readerWebView.setPageLoaded(true);
                    String pageNo = String.valueOf(readerFragment.pageIndex + 1);
                    readerFragment.readerWebView.loadUrl("javascript:pageLoadedSuccessfullyforScroll('" + pageNo + "')");
                }
            });

        }
    }

    private void parseSMILXML() {
        System.out.println("<<--smil-->> readerwebinterfaceparseSMILXML  " + readerFragment.pageIndex);
        if (readerFragment.smilxmlParser == null) {
            System.out.println("<<--smil-->>2  " + readerFragment.pageIndex);
            readerFragment.smilxmlParser = new SMILXMLParser();
        }

        if (readerFragment.contentInfo != null) {
            File file = new File(readerFragment.contentInfo.getBaseURL().replaceFirst("^file://", "") +
                    readerFragment.contentInfo.getSmilFileName());

            if (readerFragment.contentInfo.getSmilFileName() != null)
                readerFragment.smilxmlParser.parseSMILXML(file, true);
        }

        if (readerFragment.contentInfo2 != null) {
            File file = new File(readerFragment.contentInfo2.getBaseURL().replaceFirst("^file://", "") +
                    readerFragment.contentInfo2.getSmilFileName());

            if (readerFragment.contentInfo2.getSmilFileName() != null)
                readerFragment.smilxmlParser.parseSMILXML(file, false);
        }
    }

    /**
     * Clears any pending annotation jump, then scrolls horizontally as goToPage does. Page numbers
     * of 0 or below are treated as page 1.
     */
    @JavascriptInterface
    public void goToAnnotation(int pageNum) {
        readerAct.moveToAnnoObj = null;
        if (pageNum <= 0) {
            pageNum = 1;
        }

        if (readerAct.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            readerFragment.readerWebView.scrollTo((int) ((pageNum - 1) * readerFragment.landscapeWidth), 0);
        } else {
            readerFragment.readerWebView.scrollTo((int) ((pageNum - 1) * readerFragment.portraitWidth), 0);
        }
    }


    /**
     * Scrolls vertically to the offset the script reports; the horizontal position is reset to 0.
     */
    @JavascriptInterface
    public void setOffsetForAnnotation(int offset) {
        readerFragment.readerWebView.scrollTo(0, offset);
    }


    @JavascriptInterface
    public void showHTML(String html) {
        System.out.println("-----><><>< HTML of Webview" + html);
    }

    /**
     * Pages are laid out side by side, so page n starts at (n - 1) times the orientation's page
     * width; page 3 with an 800-pixel portrait width scrolls to x = 1600. Page 0 or below goes to
     * x = 0.
     */
    @JavascriptInterface
    public void goToPage(int pageNum) {
        if (pageNum <= 0) {
            pageNum = 1;
        }

        if (readerAct.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            readerFragment.readerWebView.scrollTo((int) ((pageNum - 1) * readerFragment.landscapeWidth), 0);
        } else {
            readerFragment.readerWebView.scrollTo((int) ((pageNum - 1) * readerFragment.portraitWidth), 0);
        }
    }

    /**
     * Asks before replacing overlapping annotations with a new highlight. Cancel clears the
     * pending highlight object. Replace calls saveHighlight, which needs that object to still be
     * set.
     */
    @JavascriptInterface
    public void highlightCrossUpdate(String selection, final String htmlContent, String toDeleteHighlightArray) {
        AlertDialog.Builder builder = new AlertDialog.Builder(readerAct);
        builder.setTitle(R.string.app_name);
        builder.setMessage(AppUtil.getStringResourceByName(R.string.NATIVE_READER_REPLACE_EXISTING_ANNOTATION));

        builder.setNegativeButton(R.string.CANCEL_NOTE_BUTTON_TEXT, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                readerAct.toUpdateHighlightObj = null;
            }
        });
        builder.setPositiveButton(R.string.READER_PAGE_ANNOTATION_REPLACE_BUTTON_TEXT, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                try {
                    saveHighlight(selection, htmlContent, toDeleteHighlightArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // AlertDialog buttons exist only after show(), so the text colour is applied after the
        // dialog is shown.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }

    /**
     * Saves a drawing change for one page. A page index equal to the fragment's index targets the
     * left-page object; any other index targets the right. With no stored object, a new record is
     * built and inserted. Otherwise, the JSON text "null" means delete and anything else means
     * update. The drawing tool is then closed or reset on the UI thread.
     */
    @JavascriptInterface
    public void getDrawingData(String json, String pIndex, String screenWidth, String screenHeight) {
        if (Integer.parseInt(pIndex) == readerFragment.pageIndex) {
            if (readerFragment.leftPageDrawObj == null) {
                Log.i("check", "json...." + json);
                if (null != json) {
                    // A new record is built and inserted only when drawing data is present; a null
                    // json with no stored object changes nothing.
                    readerFragment.leftPageDrawObj = getNewDrawObjFor(readerFragment.leftPageDrawObj, pIndex, json, "768,android", "1024");
                    try {
                        readerAct.mreadOfflineDBHandler.insertDrawingsForProductAndUser(readerFragment.leftPageDrawObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // The script reports an erased page as the string "null". The stored object is
                // marked as a delete with the current modify date before the database delete.
                if (json.equals("null")) {
                    Log.i("check", "json in delete...," + json);
                    SimpleDateFormat formatter = new SimpleDateFormat(AppConstants.DATE_FORMAT_2, Locale.getDefault());
                    Date today = new Date();

                    try {
                        readerFragment.leftPageDrawObj.putOpt("action", "delete");
                        readerFragment.leftPageDrawObj.putOpt("modifyDate", formatter.format(today));
                        readerFragment.leftPageDrawObj.putOpt("data", json);
                        readerAct.mreadOfflineDBHandler.deleteDrawingForProductAndUser(readerFragment.leftPageDrawObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i("check", "json in update...," + json);
                    SimpleDateFormat formatter = new SimpleDateFormat(AppConstants.DATE_FORMAT_2, Locale.getDefault());
                    Date today = new Date();

                    try {
                        // Updates rewrite the action, modify date, data and the same fixed screen
                        // size values that new records get.
                        readerFragment.leftPageDrawObj.putOpt("action", "update");
                        readerFragment.leftPageDrawObj.putOpt("modifyDate", formatter.format(today));
                        readerFragment.leftPageDrawObj.putOpt("data", json);
                        readerFragment.leftPageDrawObj.putOpt("screenWidth", "768,android");
                        readerFragment.leftPageDrawObj.putOpt("screenHeight", "1024");
                        readerAct.mreadOfflineDBHandler.updateDrawingForProductAndUser(readerFragment.leftPageDrawObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (readerFragment.rightPageDrawObj == null) {
                if (null != json) {
                    readerFragment.rightPageDrawObj = getNewDrawObjFor(readerFragment.rightPageDrawObj, pIndex, json, "768,android", "1024");

                    try {
                        readerAct.mreadOfflineDBHandler.insertDrawingsForProductAndUser(readerFragment.rightPageDrawObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            } else {
                if (json.equals("null")) {

                    SimpleDateFormat formatter = new SimpleDateFormat(AppConstants.DATE_FORMAT_2, Locale.getDefault());
                    Date today = new Date();

                    try {
                        readerFragment.rightPageDrawObj.putOpt("action", "delete");
                        readerFragment.rightPageDrawObj.putOpt("modifyDate", formatter.format(today));
                        readerFragment.rightPageDrawObj.putOpt("data", json);
                        readerAct.mreadOfflineDBHandler.deleteDrawingForProductAndUser(readerFragment.rightPageDrawObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    SimpleDateFormat formatter = new SimpleDateFormat(AppConstants.DATE_FORMAT_2, Locale.getDefault());
                    Date today = new Date();

                    try {
                        readerFragment.rightPageDrawObj.putOpt("action", "update");
                        readerFragment.rightPageDrawObj.putOpt("modifyDate", formatter.format(today));
                        readerFragment.rightPageDrawObj.putOpt("data", json);
                        readerFragment.rightPageDrawObj.putOpt("screenWidth", "768,android");
                        readerFragment.rightPageDrawObj.putOpt("screenHeight", "1024");
                        readerAct.mreadOfflineDBHandler.updateDrawingForProductAndUser(readerFragment.rightPageDrawObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // If the drawing button started this save, the tool is closed; otherwise the default
        // drawing tool is put back for further drawing.
        readerAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (readerFragment.mIsDrawingButtonClicked) {
                    readerFragment.drawingUtils.closeDrawingTool();
                } else {
                    try {
                        readerFragment.drawingUtils.setDefaultDrawingTool();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Stores whether the drawing was edited, then decides on the UI thread. From the action
     * drawing button, an edited drawing gets the close-and-save dialog and an unedited one closes.
     * Otherwise, an edited drawing also gets the dialog; an unedited one closes if a close was
     * requested, clearing that request, or gets the dialog with false.
     */
    @JavascriptInterface
    public void callBackDrawingStatus(boolean status) {
        readerAct.drawingEdit = status;
        readerAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (readerAct.isActionDrawingButton) {
                    if (readerAct.drawingEdit) {
                        readerFragment.drawingUtils.showCloseAndSaveDialog(true);
                    } else {
                        readerFragment.drawingUtils.closeExistingDrawingTool(true);
                    }
                } else {
                    if (readerAct.drawingEdit) {
                        readerFragment.drawingUtils.showCloseAndSaveDialog(true);
                    } else {
                        if (readerAct.isCloseTool) {
                            readerFragment.drawingUtils.closeExistingDrawingTool(true);
                            readerAct.isCloseTool = false;
                        } else {
                            readerFragment.drawingUtils.showCloseAndSaveDialog(false);
                        }
                    }
                }
            }
        });
    }


    /**
     * Builds a fresh drawing record for a spine index. For pIndex "4", the index is 4, the page
     * title is spineArrayList entry 4, and object_id is 5. The record uses one transaction id for
     * both id and transactionId, sets action "insert", and stamps date, creation and modify times
     * with the same formatted time.
     */
    public JSONObject getNewDrawObjFor(JSONObject drawObj, String pIndex, String data, String screenWidth, String screenHeight) {
        JSONObject drawingsObj = drawObj;

        String pageTitle = readerAct.spineArrayList.get(Integer.parseInt(pIndex));
        int objectId = Integer.parseInt(pIndex);

        try {

            drawingsObj = new JSONObject();
            String tansactionId = AppUtil.getTransactionId(MagicBoxApp.loginDetails.getGuid());
            SimpleDateFormat formatter = new SimpleDateFormat(AppConstants.DATE_FORMAT_2, Locale.getDefault());
            Date today = new Date();

            drawingsObj.putOpt("id", tansactionId);
            drawingsObj.putOpt("type", "drawings");
            drawingsObj.putOpt("date", formatter.format(today));
            drawingsObj.putOpt("index", objectId);
            drawingsObj.putOpt("pageTitle", pageTitle);
            drawingsObj.putOpt("screenWidth", screenWidth);
            drawingsObj.putOpt("screenHeight", screenHeight);
            // The content dictionary must hold the page title, or the lookup here fails.
            drawingsObj.putOpt("href", readerAct.contentDict.get(pageTitle).getHref());
            drawingsObj.putOpt("transactionId", tansactionId);

            drawingsObj.putOpt("content_id", readerAct.mbProductID);
            drawingsObj.putOpt("tenant", PersistenceManager.getLoginDetails().get("tenantName"));
            drawingsObj.putOpt("object_id", (objectId) + 1);
            drawingsObj.putOpt("data", data);
            drawingsObj.putOpt("action", "insert");
            drawingsObj.putOpt("userName", MagicBoxApp.loginDetails.getUserName());
            drawingsObj.putOpt("type_id", "15");
            drawingsObj.putOpt("creationDate", formatter.format(today));
            drawingsObj.putOpt("modifyDate", formatter.format(today));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return drawingsObj;
    }

    /**
     * Note counterpart of highlightCrossUpdate: Replace calls saveNote and Cancel clears the
     * pending note object. The button labels are wrapped in black font HTML instead of recolouring
     * the buttons after show().
     */
    @JavascriptInterface
    public void noteCrossUpdate(String selection, final String noteContent, String toDeleteHighlights) {
        AlertDialog.Builder builder = new AlertDialog.Builder(readerAct);
        builder.setTitle(R.string.app_name);

        builder.setMessage(AppUtil.getStringResourceByName(R.string.NATIVE_READER_REPLACE_EXISTING_ANNOTATION));

        builder.setPositiveButton(Html.fromHtml("<font color='#000000'>" + AppUtil.getStringResourceByName(R.string.READER_PAGE_ANNOTATION_REPLACE_BUTTON_TEXT) + "</font>"), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                saveNote(selection, noteContent, toDeleteHighlights);
            }
        });

        builder.setNegativeButton(Html.fromHtml("<font color='#000000'>" + AppUtil.getStringResourceByName(R.string.CANCEL_NOTE_BUTTON_TEXT) + "</font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        readerAct.toUpdateNoteObj = null;
                    }
                });
        builder.show();
    }

    /**
     * Completes and stores the pending highlight object, then reloads the page's annotation arrays
     * from the database. Without a pending object nothing happens, so a highlight must first be
     * set on the activity, for example by showHighlight.
     */
    @JavascriptInterface
    public void saveHighlight(String selection, String htmlColor, String toDeleteHighlightArray) {
        String selectionParts[];

        if (readerAct.toUpdateHighlightObj == null) {
            return;
        }
        String pagenumber = "" + (readerFragment.pageIndex + 1);
        // The selection is comma-separated: start offset, end offset, start CFI, end CFI, and
        // optionally a one-based page number. For "12,40,/4/2/6,/4/2/8,3", the page is "3", the
        // index is 2 and the title is spine entry 2. Without the fifth part, the current page
        // index + 1 is used.
        selectionParts = selection.split(",");
        if (selectionParts.length == 5) {
            pagenumber = selectionParts[4];
        }

        String pageTitle = readerAct.spineArrayList.get(Integer.parseInt(pagenumber) - 1);


        try {

            SimpleDateFormat formatter = new SimpleDateFormat(AppConstants.DATE_FORMAT_2, Locale.getDefault());
            Date today = new Date();

            readerAct.toUpdateHighlightObj.putOpt("type", "highlights");
            readerAct.toUpdateHighlightObj.putOpt("date", formatter.format(today));
            readerAct.toUpdateHighlightObj.putOpt("index", Integer.parseInt(pagenumber) - 1);

            readerAct.toUpdateHighlightObj.putOpt("pageTitle", pageTitle);

            // data keeps only the visible text Jsoup extracts from the HTML, while body_text
            // stores the full HTML; both pass through the database string helper.
            Document doc = Jsoup.parse(htmlColor);
            String htmlColorBody = doc.text();
            readerAct.toUpdateHighlightObj.putOpt("data", DBUtils.getDBOptimizedString(htmlColorBody));
            ContentInfo contentInfo = readerAct.contentDict.get(pageTitle);
            readerAct.toUpdateHighlightObj.putOpt("href", contentInfo.getHref());
            // The two selection CFIs are combined into the common-prefix form built by
            // getCommonCFIFor.
            String cfi = getCommonCFIFor(selectionParts[2], selectionParts[3]);
            readerAct.toUpdateHighlightObj.putOpt("cfi", cfi);

            readerAct.toUpdateHighlightObj.putOpt("content_id", readerAct.mbProductID);
            readerAct.toUpdateHighlightObj.putOpt("tenant", PersistenceManager.getLoginDetails().get("tenantName"));

            // The path wraps the page number and offsets, e.g. page 3 with offsets 12 and 40 gives
            // PageContainer_3 as both containers, startOffset 12 and endOffset 40.
            String str_path = "<Container>"
                    + "<startContainer>" + "PageContainer_" + pagenumber + "</startContainer>" + "<endContainer>" + "PageContainer_" + pagenumber + "</endContainer>"
                    + "<startOffset>" + selectionParts[0] + "</startOffset>" + "<endOffset>" + selectionParts[1] + "</endOffset>" +
                    "</Container>";

            readerAct.toUpdateHighlightObj.putOpt("object_id", pagenumber);
            readerAct.toUpdateHighlightObj.putOpt("path", str_path);
            readerAct.toUpdateHighlightObj.putOpt("action", "insert");
            readerAct.toUpdateHighlightObj.putOpt("userName", PersistenceManager.getLoginDetails("userName"));
            readerAct.toUpdateHighlightObj.putOpt("type_id", "2");
            readerAct.toUpdateHighlightObj.putOpt("creationDate", formatter.format(today));
            readerAct.toUpdateHighlightObj.putOpt("modifyDate", formatter.format(today));
            readerAct.toUpdateHighlightObj.putOpt("body_text", DBUtils.getDBOptimizedString(htmlColor));
            readerAct.toUpdateHighlightObj.put("visibility_id", 1);
            readerAct.toUpdateHighlightObj.put("coord_y", 50);

            JSONArray array = new JSONArray();

            // With overlapping transaction ids, reflowable content searches the first-page arrays.
            // Fixed layout searches the first page when the selection's page is the fragment's
            // own, and the second page otherwise. The page script is then told to replace those
            // annotations with the new one.
            if (!toDeleteHighlightArray.equals("")) {

                if (readerAct.isReflowable) {
                    array = getIntersectingAnnotationsOnFirstPage(toDeleteHighlightArray);
                } else {
                    if (Integer.parseInt(pagenumber) == readerFragment.pageIndex + 1) {
                        array = getIntersectingAnnotationsOnFirstPage(toDeleteHighlightArray);
                    } else {
                        array = getIntersectingAnnotationsOnSecondPage(toDeleteHighlightArray);
                    }
                }


                annoArrayHighlight = new JSONArray();
                annoArrayHighlight.put(readerAct.toUpdateHighlightObj);
                pageIndexForHighlight = pagenumber;

                readerAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        readerFragment.readerWebView.loadUrl("javascript:replaceAnnotationsWithNew('" + toDeleteHighlightArray + "'," + pageIndexForHighlight + "," + annoArrayHighlight + ");");
                    }
                });

            }
            // The matched overlapping annotations go to the insert along with the new highlight.
            // The pending object is cleared so a later saveHighlight without a new selection does
            // nothing.
            readerAct.mreadOfflineDBHandler.insertHighlightForProductAndUser(readerAct.toUpdateHighlightObj, array);
            readerAct.toUpdateHighlightObj = null;

            // Each visible page's highlight and note arrays are re-read from the database so later
            // getters return the saved state.
            if (null != readerFragment.contentInfo) {
                readerFragment.highlightsArray = readerAct.mreadOfflineDBHandler.getHighlightsDataForProductAndPageIndex(readerAct.mbProductID, PersistenceManager.getLoginDetails("userName"), readerFragment.pageIndex, false);
                readerFragment.notesArray = readerAct.mreadOfflineDBHandler.getNotesDataForProductAndPageIndex(readerAct.mbProductID, PersistenceManager.getLoginDetails("userName"), readerFragment.pageIndex, false);
            }

            if (null != readerFragment.contentInfo2) {
                readerFragment.highlights2Array = readerAct.mreadOfflineDBHandler.getHighlightsDataForProductAndPageIndex(readerAct.mbProductID, PersistenceManager.getLoginDetails("userName"), readerFragment.pageIndex + 1, false);
                readerFragment.notes2Array = readerAct.mreadOfflineDBHandler.getNotesDataForProductAndPageIndex(readerAct.mbProductID, PersistenceManager.getLoginDetails("userName"), readerFragment.pageIndex + 1, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits a comma-separated list of transaction ids and, for each id, adds the first left-page
     * highlight and the first left-page note with that transactionId. For "t1,t2" this yields up
     * to four entries. Any exception ends the search and returns what was found so far.
     */
    public JSONArray getIntersectingAnnotationsOnFirstPage(String transactionsToDelete) {
        JSONArray intersectingArr = new JSONArray();
        try {
            String[] transactArray = transactionsToDelete.split(",");


            for (int i = 0; i < transactArray.length; i++) {
                String toDelete = transactArray[i];

                for (int j = 0; j < readerFragment.highlightsArray.length(); j++) {
                    JSONObject highlight = readerFragment.highlightsArray.getJSONObject(j);

                    if (toDelete.equals(highlight.get("transactionId"))) {
                        intersectingArr.put(highlight);
                        break;
                    }
                }

                for (int j = 0; j < readerFragment.notesArray.length(); j++) {
                    JSONObject note = readerFragment.notesArray.getJSONObject(j);

                    if (toDelete.equals(note.get("transactionId"))) {
                        intersectingArr.put(note);
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }

        return intersectingArr;
    }

    /**
     * Same search as the first-page version, over highlights2Array and notes2Array.
     */
    public JSONArray getIntersectingAnnotationsOnSecondPage(String transactionsToDelete) {
        JSONArray intersectingArr = new JSONArray();
        try {
            String[] transactArray = transactionsToDelete.split(",");


            for (int i = 0; i < transactArray.length; i++) {
                String toDelete = transactArray[i];

                for (int j = 0; j < readerFragment.highlights2Array.length(); j++) {
                    JSONObject highlight = readerFragment.highlights2Array.getJSONObject(j);

                    if (toDelete.equals(highlight.get("transactionId"))) {
                        intersectingArr.put(highlight);
                        break;
                    }
                }

                for (int j = 0; j < readerFragment.notes2Array.length(); j++) {
                    JSONObject note = readerFragment.notes2Array.getJSONObject(j);

                    if (toDelete.equals(note.get("transactionId"))) {
                        intersectingArr.put(note);
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }

        return intersectingArr;
    }


    /**
     * Returns "common,rest1,rest2" for two CFIs. For "/4/2/6/1:3" and "/4/2/8/1:5", the shared
     * segments give "/4/2" and the result is "/4/2,/6/1:3,/8/1:5". Segments are compared ignoring
     * case, and empty segments such as the one before a leading slash are skipped.
     */
    public String getCommonCFIFor(String cfi1, String cfi2) {
        String commmonCFI = "";
        String dispCFI1 = "", dispCFI2 = "";

        String[] cfi1Segments = cfi1.split("/"), cfi2Segments = cfi2.split("/");
        int minLength = Math.min(cfi1Segments.length, cfi2Segments.length);
        int i = 0;

        // common leading path segments of both cfis
        for (i = 0; (i < minLength) && (cfi1Segments[i].equalsIgnoreCase(cfi2Segments[i])); i++) {
            if (!cfi1Segments[i].equalsIgnoreCase(""))
                commmonCFI += "/" + cfi1Segments[i];
        }


        // When no non-empty segment is shared, the empty string is returned instead of a
        // three-part value.
        if (commmonCFI.equalsIgnoreCase("")) {
            return commmonCFI;
        }

        // Both remainders start at the first differing index; identical CFIs leave both remainders
        // empty, e.g. "/4/2,,".
        int j = i;
        for (i = j; i < cfi1Segments.length; i++) {
            String curr = cfi1Segments[i];
            if (!curr.equalsIgnoreCase(""))
                dispCFI1 += "/" + curr;
        }


        for (i = j; i < cfi2Segments.length; i++) {
            String curr = cfi2Segments[i];
            if (!curr.equalsIgnoreCase(""))
                dispCFI2 += "/" + curr;
        }


        return commmonCFI + "," + dispCFI1 + "," + dispCFI2;
    }


    /**
     * Note counterpart of saveHighlight with the same selection format, overlap handling and array
     * refresh. Here the container path goes into data, the note text goes into body_text, and
     * fixed coordinate and type values are written. The pending note object must be set first.
     */
    @JavascriptInterface
    public void saveNote(String selection, String noteContent, String toDeleteHighlightArray) {
        String selectionParts[];
        if (readerAct.toUpdateNoteObj == null) {
            return;
        }
        String pagenumber = "" + (readerFragment.pageIndex + 1);
        selectionParts = selection.split(",");
        if (selectionParts.length == 5) {
            pagenumber = selectionParts[4];
        }

        String pageTitle = readerAct.spineArrayList.get(Integer.parseInt(pagenumber) - 1);

        try {

            SimpleDateFormat formatter = new SimpleDateFormat(AppConstants.DATE_FORMAT_2, Locale.getDefault());
            Date today = new Date();


            readerAct.toUpdateNoteObj.putOpt("type", "notes");
            readerAct.toUpdateNoteObj.putOpt("date", formatter.format(today));
            readerAct.toUpdateNoteObj.putOpt("index", Integer.parseInt(pagenumber) - 1);

            readerAct.toUpdateNoteObj.putOpt("pageTitle", pageTitle);
            ContentInfo contentInfo = readerAct.contentDict.get(pageTitle);
            readerAct.toUpdateNoteObj.putOpt("href", contentInfo.getHref());
            String cfi = getCommonCFIFor(selectionParts[2], selectionParts[3]);
            readerAct.toUpdateNoteObj.putOpt("cfi", cfi);


            readerAct.toUpdateNoteObj.putOpt("content_id", readerAct.mbProductID);
            readerAct.toUpdateNoteObj.putOpt("tenant", PersistenceManager.getLoginDetails().get("tenantName"));

            String str_path = "<Container>"
                    + "<startContainer>" + "PageContainer_" + pagenumber + "</startContainer>" + "<endContainer>" + "PageContainer_" + pagenumber + "</endContainer>"
                    + "<startOffset>" + selectionParts[0] + "</startOffset>" + "<endOffset>" + selectionParts[1] + "</endOffset>" +
                    "</Container>";
            readerAct.toUpdateNoteObj.putOpt("object_id", pagenumber);
            readerAct.toUpdateNoteObj.putOpt("data", str_path);
            readerAct.toUpdateNoteObj.putOpt("action", "insert");

            readerAct.toUpdateNoteObj.putOpt("userName", PersistenceManager.getLoginDetails("userName"));
            readerAct.toUpdateNoteObj.putOpt("type_id", "3");
            readerAct.toUpdateNoteObj.putOpt("creationDate", formatter.format(today));
            readerAct.toUpdateNoteObj.putOpt("modifyDate", formatter.format(today));

            // URLDecoder.decode replaces %XX escapes and turns '+' into a space, e.g.
            // "Hi%20there+you" becomes "Hi there you".
            readerAct.toUpdateNoteObj.putOpt("body_text", DBUtils.getDBOptimizedString(URLDecoder.decode(noteContent)));
            readerAct.toUpdateNoteObj.putOpt("title", "");
            readerAct.toUpdateNoteObj.put("visibility_id", 1);

            readerAct.toUpdateNoteObj.put("coord_x", 950);
            readerAct.toUpdateNoteObj.put("coord_y", 173);

            JSONArray array = new JSONArray();

            if (!toDeleteHighlightArray.equals("")) {
                if (readerAct.isReflowable) {
                    array = getIntersectingAnnotationsOnFirstPage(toDeleteHighlightArray);
                } else {
                    if (Integer.parseInt(pagenumber) == readerFragment.pageIndex + 1) {
                        array = getIntersectingAnnotationsOnFirstPage(toDeleteHighlightArray);
                    } else {
                        array = getIntersectingAnnotationsOnSecondPage(toDeleteHighlightArray);
                    }
                }
                annoArrayNotes = new JSONArray();
                annoArrayNotes.put(readerAct.toUpdateNoteObj);
                pageIndexForNote = pagenumber;

                readerAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        readerFragment.readerWebView.loadUrl("javascript:replaceAnnotationsWithNew('" + toDeleteHighlightArray + "'," + pageIndexForNote + "," + annoArrayNotes + ");");
                    }
                });

            }
            readerAct.mreadOfflineDBHandler.insertNoteForProductAndUser(readerAct.toUpdateNoteObj, array, "3");
            readerAct.toUpdateNoteObj = null;

            if (null != readerFragment.contentInfo) {
                readerFragment.highlightsArray = readerAct.mreadOfflineDBHandler.getHighlightsDataForProductAndPageIndex(readerAct.mbProductID, PersistenceManager.getLoginDetails("userName"), readerFragment.pageIndex, false);
                readerFragment.notesArray = readerAct.mreadOfflineDBHandler.getNotesDataForProductAndPageIndex(readerAct.mbProductID, PersistenceManager.getLoginDetails("userName"), readerFragment.pageIndex, false);
            }

            if (null != readerFragment.contentInfo2) {
                readerFragment.highlights2Array = readerAct.mreadOfflineDBHandler.getHighlightsDataForProductAndPageIndex(readerAct.mbProductID, PersistenceManager.getLoginDetails("userName"), readerFragment.pageIndex + 1, false);
                readerFragment.notes2Array = readerAct.mreadOfflineDBHandler.getNotesDataForProductAndPageIndex(readerAct.mbProductID, PersistenceManager.getLoginDetails("userName"), readerFragment.pageIndex + 1, false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the note editor for a tapped note unless an edit is already pending. The id is
     * searched in the left-page notes, then the right-page notes; a right-page match replaces a
     * left-page one. An empty id still reaches the final check.
     */
    @JavascriptInterface
    public void showNote(String transactionId) {

        if (readerAct.toUpdateNoteObj != null)
            return;
        if (!transactionId.equals("")) {

            if (null != readerFragment.contentInfo) {
                for (int i = 0; i < readerFragment.notesArray.length(); i++) {
                    try {
                        JSONObject annotation = readerFragment.notesArray.getJSONObject(i);
                        if (annotation.getString("transactionId").equals(transactionId)) {
                            readerAct.toUpdateNoteObj = annotation;
                            break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (null != readerFragment.contentInfo2) {
                for (int i = 0; i < readerFragment.notes2Array.length(); i++) {
                    try {
                        JSONObject annotation = readerFragment.notes2Array.getJSONObject(i);
                        if (annotation.getString("transactionId").equals(transactionId)) {
                            readerAct.toUpdateNoteObj = annotation;
                            break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        if (readerAct.toUpdateNoteObj != null) {
            readerAct.updateNoteEditor();
        }
    }

    /**
     * Prints the activity's current fragment, which may differ from this interface's own fragment;
     * the work runs on the UI thread.
     */
    @JavascriptInterface
    public void printReadingContent() {
        AppLogs.e("---print content---");
        readerAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReaderFragment readerFragment = readerAct.getCurrentFragment();
                readerFragment.createWebPagePrint();
            }
        });
    }

    /**
     * Highlight counterpart of showNote: it sets the pending highlight from either page's array
     * and opens the highlight editor. It does nothing while another highlight edit is pending.
     */
    @JavascriptInterface
    public void showHighlight(String transactionId) {

        if (readerAct.toUpdateHighlightObj != null)
            return;
        if (!transactionId.equals("")) {

            if (null != readerFragment.contentInfo) {
                for (int i = 0; i < readerFragment.highlightsArray.length(); i++) {
                    try {
                        JSONObject annotation = readerFragment.highlightsArray.getJSONObject(i);
                        if (annotation.getString("transactionId").equals(transactionId)) {
                            readerAct.toUpdateHighlightObj = annotation;
                            break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (null != readerFragment.contentInfo2) {
                for (int i = 0; i < readerFragment.highlights2Array.length(); i++) {
                    try {
                        JSONObject annotation = readerFragment.highlights2Array.getJSONObject(i);
                        if (annotation.getString("transactionId").equals(transactionId)) {
                            readerAct.toUpdateHighlightObj = annotation;
                            break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        if (readerAct.toUpdateHighlightObj != null) {
            readerAct.updateHighlight();
        }
    }

    private String recorrectPath(String pPath) {
        if (pPath.startsWith("http"))
            return pPath;
        int folderIndex = pPath.indexOf("/OPS");
        if (folderIndex < 0)
            folderIndex = pPath.indexOf("/OEBPS");
        return "file://" + MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/.MagicFolder/content/en/" + readerFragment.getArguments().getString("id") + pPath.substring(folderIndex);
    }


    /**
     * Resolves the tapped content note from the current fragment and returns quietly when no note
     * matches.
     */
    @JavascriptInterface
    public void contentNoteEventHandler(String transactionId) {
        if (transactionId == null)
            return;
        ContentNoteDataBean contentNoteDataBean = null;
        try {
            contentNoteDataBean = readerAct.getCurrentFragment().getContentNotesDataBean(transactionId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (contentNoteDataBean == null)
            return;

        // documents without a caption are opened directly
        if (!contentNoteDataBean.isHavingCaption() && contentNoteDataBean.getContentNoteType() == ContentNoteConstants.CONTENT_NOTE_TYPE_DOCUMENT) {
            readerAct.leavePipMode();
            String[] strArr = contentNoteDataBean.getContentNotePath().split("/");
            String strDocName = strArr[strArr.length - 1];
            // The MIME type comes from the path's extension through MimeTypeMap and is passed to
            // the viewer with each document URI below.
            String mime_doc = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(contentNoteDataBean.getContentNotePath()));

            if (strDocName.endsWith(".doc") || strDocName.endsWith("docx")) {
                AppUtil.openDocWithIntentFilters(readerAct, Uri.parse(MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() +
                        "/.MagicFolder/content/en/" + readerAct.productID + "/" + ((ReaderLaunchActivity.isOPSFolder) ? "OPS/" : "OEBPS/")
                        + contentNoteDataBean.getContentNotePath()), mime_doc);
                readerAct.nativeReaderTinCanHandler.setProductResourceAttempt("document", contentNoteDataBean.getContentNotePath());
            } else if (strDocName.endsWith(".pdf")) {
                AppUtil.openDocWithIntentFilters(readerAct, Uri.parse(recorrectPath(MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() +
                        "/.MagicFolder/content/en/" + readerAct.productID + "/" + ((!ReaderLaunchActivity.isOPSFolder) ? "OEBPS/" : "OPS/")
                        + contentNoteDataBean.getContentNotePath())), mime_doc);
                readerAct.nativeReaderTinCanHandler.setProductResourceAttempt("document", contentNoteDataBean.getContentNotePath());
            } else if (strDocName.endsWith(".ppt") || strDocName.endsWith(".pptx")) {
                AppUtil.openDocWithIntentFilters(readerAct, Uri.parse(MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() +
                        "/.MagicFolder/content/en/" + readerAct.productID + "/" + ((!ReaderLaunchActivity.isOPSFolder) ? "OEBPS/" : "OPS/")
                        + contentNoteDataBean.getContentNotePath()), mime_doc);
                readerAct.nativeReaderTinCanHandler.setProductResourceAttempt("document", contentNoteDataBean.getContentNotePath());
            } else if (strDocName.endsWith(".xls") || strDocName.endsWith("xlsx")) {
                AppUtil.openDocWithIntentFilters(readerAct, Uri.parse(MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() +
                        "/.MagicFolder/content/en/" + readerAct.productID + "/" + ((!ReaderLaunchActivity.isOPSFolder) ? "OEBPS/" : "OPS/")
                        + contentNoteDataBean.getContentNotePath()), mime_doc);
                readerAct.nativeReaderTinCanHandler.setProductResourceAttempt("document", contentNoteDataBean.getContentNotePath());
            } else {
                UIUtil.showAlertDialog(readerAct.getCurrentFragment().getActivity(), -1,
                        AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getStringResourceByName(R.string.UNSUPPORTED_DOCUMENT_TEXT),
                        null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            }
            return;
        }
        launchContentNote(transactionId);
    }

    /**
     * The drawing tool shows the erase dialog according to whether the page script reports a
     * drawing on the page.
     */
    @JavascriptInterface
    public void CallBackIsPageHasDrawing(boolean status) {

        readerAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                readerFragment.drawingUtils.showErasedrawingDialog(status);
            }
        });
    }

    public Runnable getRunnableForAfterJSLoad() {
        return runnable;
    }

    /**
     * Opens a content note according to its type. opsFolderPath and the static contentNoteDataBean
     * are set first because launchDocument and the media branches read them. A type outside the
     * listed cases throws IllegalArgumentException.
     */
    public void launchContentNote(String transactionId) {
        opsFolderPath = MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() +
                "/.MagicFolder/content/en/" + readerAct.mbProductID + "/" + ((ReaderLaunchActivity.isOPSFolder) ? "OPS/" : "OEBPS/");

        contentNoteDataBean = readerAct.getCurrentFragment().getContentNotesDataBean(transactionId);
        switch (contentNoteDataBean.getContentNoteType()) {
            case ContentNoteConstants.CONTENT_NOTE_TYPE_DOCUMENT:
                // document
                readerAct.leavePipMode();
                String[] strArr = contentNoteDataBean.getContentNotePath().split("/");
                String strDocName = strArr[strArr.length - 1];
                launchDocument(strDocName);
                break;
            case ContentNoteConstants.CONTENT_NOTE_TYPE_IMAGE:
                // image

                Intent imageIntent = new Intent(readerAct, ContentNotesImageActivity.class);

                // Local media paths are opsFolderPath plus the note's relative path; the image
                // screen also gets the title and caption.
                imageIntent.putExtra("image_path", opsFolderPath + contentNoteDataBean.getContentNotePath());
                imageIntent.putExtra("title", contentNoteDataBean.getContentNoteTitle());
                imageIntent.putExtra("discription", contentNoteDataBean.getCaptionText());
                if (readerAct.nativeReaderTinCanHandler != null)
                    readerAct.nativeReaderTinCanHandler.setProductResourceAttempt("image", contentNoteDataBean.getContentNotePath());
                readerAct.startActivityForResult(imageIntent, ContentNoteConstants.REQUEST_CODE_CONTENT_NOTE_IMAGE);

                break;
            case ContentNoteConstants.CONTENT_NOTE_TYPE_LINK:
                // link
                readerAct.leavePipMode();

                // Link notes need a connection. Document-like URLs load through a viewer URL with
                // the path encoded. Links whose stored launch container is "1" open in an external
                // browser and return early. Everything else loads in the in-app links screen.
                if (AppUtil.isInternetAvailableOnDevice()) {
                    Intent contentNotesLinkIntent = new Intent(readerAct, WebLinksActivity.class);
                    contentNotesLinkIntent.putExtra("title", contentNoteDataBean.getContentNoteTitle());
                    if (contentNoteDataBean.getContentNotePath().endsWith(".pdf") || contentNoteDataBean.getContentNotePath().endsWith(".ppt")
                            || contentNoteDataBean.getContentNotePath().endsWith(".doc") || contentNoteDataBean.getContentNotePath().endsWith("rtf")
                            || contentNoteDataBean.getContentNotePath().endsWith("txt") || contentNoteDataBean.getContentNotePath().endsWith(".pptx")
                            || contentNoteDataBean.getContentNotePath().endsWith(".docx") || contentNoteDataBean.getContentNotePath().endsWith(".xls")
                            || contentNoteDataBean.getContentNotePath().endsWith(".xlsx")) {
                        contentNotesLinkIntent.putExtra("LoadUrl", "https://docs.google.com/viewer?url=" + Uri.encode(contentNoteDataBean.getContentNotePath()));
                    } else {
                        String strprefix = readerAct.mreadOfflineDBHandler.getLaunchContainerWebLinkFromTransactionId(transactionId);
                        if (strprefix.equalsIgnoreCase("1")) {

                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(contentNoteDataBean.getContentNotePath()));
                                readerAct.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // With no browser able to take the link, a long toast is shown and
                                // the method returns without recording a link attempt.
                                Toast.makeText(readerAct, "No application can handle this request."
                                        + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            return;
                        }
                        contentNotesLinkIntent.putExtra("LoadUrl", contentNoteDataBean.getContentNotePath());
                    }
                    readerAct.startActivityForResult(contentNotesLinkIntent, ContentNoteConstants.REQUEST_CODE_CONTENT_NOTE_LINK);
                    readerAct.nativeReaderTinCanHandler.setProductResourceAttempt("link", contentNoteDataBean.getContentNotePath());
                } else {
                    UIUtil.showAlertDialog(readerAct, -1, AppUtil.getStringResourceByName(R.string.app_name),
                            AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                }
                break;
            case ContentNoteConstants.CONTENT_NOTE_TYPE_TEXT:
                // text

                Intent textIntent = new Intent(readerAct, ContentNotesTextActivity.class);
                textIntent.putExtra("title", contentNoteDataBean.getContentNoteTitle());
                textIntent.putExtra("caption", contentNoteDataBean.getCaptionText());
                readerAct.startActivityForResult(textIntent, 5);
                break;
            case ContentNoteConstants.CONTENT_NOTE_TYPE_VIDEO:
                // video
                readerAct.leavePipMode();
                Intent intent = new Intent(readerAct, ProductVideoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("video_path", opsFolderPath + contentNoteDataBean.getContentNotePath());
                intent.putExtra("title", contentNoteDataBean.getContentNoteTitle());
                intent.putExtra("discription", contentNoteDataBean.getCaptionText());
                if (readerAct.nativeReaderTinCanHandler != null)
                    readerAct.nativeReaderTinCanHandler.setProductResourceAttempt("video", contentNoteDataBean.getContentNotePath());
                readerAct.startActivityForResult(intent, ContentNoteConstants.REQUEST_CODE_CONTENT_NOTE_VIDEO);

                break;
            case ContentNoteConstants.CONTENT_NOTE_TYPE_AUDIO:
                // audio
                Intent audioIntent;
                // When picture-in-picture audio is allowed and the platform is Android 8.0 or
                // later, the audio screen starts in a new task. In every other case audio plays in
                // the video screen with CLEAR_TOP, flagged with isAudio.
                if (TenantReaderManager.getInstance().isPIPAudioVisible()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        audioIntent = new Intent(readerAct, ProductAudioActivity.class);
                        audioIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } else {
                        audioIntent = new Intent(readerAct, ProductVideoActivity.class);
                        audioIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                } else {
                    audioIntent = new Intent(readerAct, ProductVideoActivity.class);
                    audioIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

                audioIntent.putExtra("video_path", opsFolderPath + contentNoteDataBean.getContentNotePath());
                audioIntent.putExtra("isAudio", true);
                audioIntent.putExtra("title", contentNoteDataBean.getContentNoteTitle());
                audioIntent.putExtra("discription", contentNoteDataBean.getCaptionText());
                if (readerAct.nativeReaderTinCanHandler != null)
                    readerAct.nativeReaderTinCanHandler.setProductResourceAttempt("audio", contentNoteDataBean.getContentNotePath());
                readerAct.startActivityForResult(audioIntent, 2);

                break;
            case ContentNoteConstants.CONTENT_NOTE_TYPE_TEACHER_RECORDING:
                // audio recording
                readerAct.leavePipMode();
                // A teacher recording with an existing local file plays in the activity's audio
                // dialog along with the hotspot, transaction and duration details. Without a file,
                // the recording screen opens with the allowed duration.
                ContentAudioPageDataBean contentAudioPageDataBean = AudioAnnotationsDBHandler.getInstance(readerAct).getAllAudioFilesDataFromHotspotID(readerAct.mbProductID, contentNoteDataBean.getHotSpotID());
                if (contentAudioPageDataBean.getFileLocalPath() != null && !contentAudioPageDataBean.getFileLocalPath().equalsIgnoreCase("") &&
                        AppUtil.fileExist(contentAudioPageDataBean.getFileLocalPath())) {
                    try {
                        HashMap<String, String> additionalData = new HashMap<String, String>();
                        additionalData.put("hotSpotID", contentNoteDataBean.getHotSpotID());
                        additionalData.put("transactionId", contentNoteDataBean.getTransactionId());
                        additionalData.put("recDuration", contentNoteDataBean.getAudioRecDuration());
                        readerAct.hotSpotID = contentNoteDataBean.getHotSpotID();

                        readerAct.showAudioPlayerDialog(contentAudioPageDataBean.getFileLocalPath(), contentAudioPageDataBean.getObjectID(), "",
                                readerAct.TEACHER_AUDIO_REC, additionalData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent audioRecordingIntent = new Intent(readerAct, ContentNotesRecordingActivity.class);
                    audioRecordingIntent.putExtra("title", contentNoteDataBean.getContentNoteTitle());
                    audioRecordingIntent.putExtra("caption", contentNoteDataBean.getCaptionText());
                    audioRecordingIntent.putExtra("record_limit", contentNoteDataBean.getAudioRecDuration());
                    readerAct.startActivityForResult(audioRecordingIntent, 9);
                }
                break;
            case ContentNoteConstants.CONTENT_NOTE_TYPE_PRODUCT_LINK: {
                // link to a page of this or another product
                readerAct.leavePipMode();
                try {
                    // The note path may hold HTML, so Jsoup extracts its text before it is parsed
                    // as a URI with id and pageNo parameters. The branches mirror launchAnchors,
                    // except the in-progress case here does not leave picture-in-picture first.
                    Uri linkUri = Uri.parse(Jsoup.parse(contentNoteDataBean.getContentNotePath()).text());
                    String linkId = linkUri.getQueryParameter("id");
                    String linkPageNumber = linkUri.getQueryParameter("pageNo");
                    AppLogs.e("pageNO. " + linkPageNumber);

                    BookData linkBookData = AppConstants.bookDataDictionary.get(linkId);
                    if ((linkBookData != null) && (linkBookData.progress == 100) && (linkBookData.forceUpdate.equalsIgnoreCase("false") || linkBookData.forceUpdate.equalsIgnoreCase("true"))) {
                        if (readerAct.productID.equalsIgnoreCase(linkId)) {
                            try {
                                for (Map.Entry<String, String> entry : readerAct.annotationsSpineHashMap.entrySet()) {
                                    if (linkPageNumber.equalsIgnoreCase(entry.getValue())) {
                                        int page = Integer.parseInt(entry.getKey());
                                        readerAct.moveToPage(page);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppConstants.isProductLinking = true;
                            AppConstants.pageIndex = linkPageNumber;
                            LibraryFragment.prodAccess.productAccessedFor(linkBookData, -1, false, null, null);
                            readerAct.finish();
                        }
                    } else if ((linkBookData != null) && (linkBookData.progress < 100)) {
                        List<String> totalIdsAssigned = PersistenceManager.getAssignedBookIds();
                        if (totalIdsAssigned.contains(linkBookData.bookID)) {
                            DBConstants.dbHelper.updateDate(linkBookData, "ProductLinking");
                            Intent productIntent = new Intent(readerAct, ProductDescriptionActivity.class);
                            productIntent.putExtra("position", linkBookData.bookID);
                            productIntent.putExtra("text", linkBookData.progress + "");
                            productIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            readerAct.startActivity(productIntent);
                            readerAct.finish();
                        }
                    } else if ((linkBookData != null) && (linkBookData.forceUpdate.equalsIgnoreCase("true"))) {
                        if (linkBookData.productLocalPath != null) {
                            for (int i = 0; i < AppConstants.viewIds.size(); i++) {
                                if (AppConstants.viewIds.get(i).equals(linkBookData.bookID)) {
                                    DBConstants.dbHelper.updateDate(linkBookData, "ProductLinking");
                                    Intent productIntent = new Intent(readerAct, ProductDescriptionActivity.class);
                                    productIntent.putExtra("position", linkBookData.bookID);
                                    productIntent.putExtra("text", linkBookData.progress + "");
                                    readerAct.startActivity(productIntent);
                                    readerAct.finish();
                                    break;
                                }
                            }
                        }
                    } else {
                        if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && MagicBoxApp.loginDetails.getAssignedBookIds().contains(linkId)) {
                            callProductLinkBookIdsService(linkId);
                        } else {
                            UIUtil.showAlertDialog(readerAct, -1,
                                    AppUtil.getStringResourceByName(R.string.app_name),
                                    AppUtil.getStringResourceByName(R.string.ALERT_NON_ACCESSIBLE_CONTENT_DUE_TO_LICENCE_MSG), null, null, null, null, null,
                                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Illegal content note type");
        }
    }

    public void launchDocument(String strDocName) {
        if (strDocName.endsWith(".doc") || strDocName.endsWith("docx") || strDocName.endsWith("rtf") || strDocName.endsWith("txt")) {
            openContentNoteResource("application/msword", opsFolderPath + contentNoteDataBean.getContentNotePath());
            readerAct.nativeReaderTinCanHandler.setProductResourceAttempt("document", contentNoteDataBean.getContentNotePath());
        } else if (strDocName.endsWith(".pdf")) {
            openContentNoteResource("application/pdf", opsFolderPath + contentNoteDataBean.getContentNotePath());
            readerAct.nativeReaderTinCanHandler.setProductResourceAttempt("document", contentNoteDataBean.getContentNotePath());
        } else if (strDocName.endsWith(".ppt") || strDocName.endsWith(".pptx")) {
            openContentNoteResource("application/vnd.ms-powerpoint", opsFolderPath + contentNoteDataBean.getContentNotePath());
            readerAct.nativeReaderTinCanHandler.setProductResourceAttempt("document", contentNoteDataBean.getContentNotePath());
        } else if (strDocName.endsWith(".xls") || strDocName.endsWith("xlsx")) {
            openContentNoteResource("application/vnd.ms-excel", opsFolderPath + contentNoteDataBean.getContentNotePath());
            readerAct.nativeReaderTinCanHandler.setProductResourceAttempt("document", contentNoteDataBean.getContentNotePath());
        }
    }


    /**
     * Opens a local file in an external viewer for the given MIME type through this app's
     * FileProvider, granting read access. With no viewer installed, the user is offered an app
     * download.
     */
    public void openContentNoteResource(String string, String path) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);

        // The regex "\\\\" matches one literal backslash, so every backslash is removed, e.g.
        // "a\b" becomes "ab".
        String pathNew = path.replaceAll("\\\\", "");

        File file = new File(pathNew);
        // The authority is the package name plus ".provider"; the file must lie under a path that
        // provider shares, or getUriForFile throws.
        Uri uriFile = FileProvider.getUriForFile(readerAct, MagicBoxApp.appContext.getPackageName() + ".provider", file);
        intent.setDataAndType(uriFile, string);
        try {
            readerAct.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AppUtil.getAppUtilInstance(readerAct).askToDownloadApp(readerAct, false);
        }
    }


    /*Called to hit the product Link API with book_id as request*/
    public void callProductLinkBookIdsService(String bookId) {
        // Posts a library lookup for one book id and, on a reply with code 200, hands it to
        // parseProductLinkBookIdsResponse. The progress indicator is shown first and hidden on
        // success, failure or no connection. Each call makes its own queue, which is stopped when
        // the reply arrives.
        readerAct.showProgress();
        WebConstant imService = MagicBoxApp.getAppInstance().getWebConstantInstance();
        RequestQueue imRequestQueue = Volley.newRequestQueue(MagicBoxApp.getAppInstance());
        final String requestBody = productLinkBookIdsRequestToJson(bookId);

        // Offline, the queue is stopped and the progress hidden without any message.
        if (!AppUtil.isInternetAvailableOnDevice()) {
            imRequestQueue.stop();
            readerAct.hideProgress();
            return;
        } else {
            // The URL template is filled with the stored login token; the JSON body comes from
            // productLinkBookIdsRequestToJson.
            StringRequest imRequest = new StringRequest(Request.Method.POST,
                    String.format(imService.URL_LIBRARY_OPTIMIZATION, PersistenceManager.getLoginDetails("token")),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String myResponse) {
                            imRequestQueue.stop();
                            AppLogs.e("VOLLEY response ", myResponse);
                            Gson mGson = new Gson();
                            LibraryOptimizationResponse libraryOptimizationResponse = mGson.fromJson(myResponse, LibraryOptimizationResponse.class);
                            // Replies that Gson cannot map, or that carry a code other than 200,
                            // are ignored apart from hiding the progress.
                            if (null != libraryOptimizationResponse && libraryOptimizationResponse.response.code == 200) {
                                parseProductLinkBookIdsResponse(libraryOptimizationResponse);
                            }
                            readerAct.hideProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    imRequestQueue.stop();
                    Log.e("VOLLEY", error.toString());
                    readerAct.hideProgress();
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/json; charset=utf-8";
                }

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // An empty request string still sends empty bytes; only a null body sends
                    // none.
                    if (requestBody == null)
                        return null;
                    return requestBody.getBytes(StandardCharsets.UTF_8);
                }
            };
            imRequestQueue.add(imRequest);
        }
    }

    /*Request Object Json for the book Id Link API*/

    private String productLinkBookIdsRequestToJson(String bookId) {

        // Builds {"object": {...}} with device and tab fields, a one-item productIds array, offset
        // "1" and an orderBy chosen from the library sort setting: 1 gives "title", 5 gives
        // "author", 4 gives "theme", and anything else gives "". For id "123" with sort 5,
        // productIds is [123] and orderBy is "author". A non-numeric id yields "".
        String netwworkLibraryRequestStr = "";
        try {
            List<Integer> poductIdInList = new ArrayList<>();
            poductIdInList.add(Integer.parseInt(bookId));
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isDevice", "true");
                jsonObject.put("searchTab", "LIBRARY");
                jsonObject.put("subTab", "all");
                String updateAt = "";
                if (AppConstants.SORTING == 1)
                {
                    updateAt = "title";
                } else if (AppConstants.SORTING == 5)
                {
                    updateAt = "author";
                } else if (AppConstants.SORTING == 4) {
                    updateAt = "theme";
                }
                jsonObject.put("productIds", new JSONArray(poductIdInList));
                jsonObject.put("offset", "1");
                jsonObject.put("orderBy", updateAt);
                jsonObject.put("notPersistUserFilter", false);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            JSONObject PostObject = new JSONObject();
            try {

                PostObject.put("object", jsonObject);

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            netwworkLibraryRequestStr = PostObject.toString();
            AppLogs.e("jsonString notifications: " + netwworkLibraryRequestStr);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return netwworkLibraryRequestStr;
    }

    /**
     * For each returned product, builds its BookData, records its assessment modified time,
     * inserts it into the database and the in-memory dictionary, and adds its id to the stored
     * assigned list. A non-assessment product then opens at once, on its description screen if
     * progress is below 100 or through product access otherwise, and the reader is finished.
     */
    public void parseProductLinkBookIdsResponse(LibraryOptimizationResponse libraryOptimizationResponse) {

        if (null != libraryOptimizationResponse.response.productDetail) {
            AppLogs.e("parseNotificationBookIdsResponse size " + libraryOptimizationResponse.response.productDetail.size());
            List<String> totalIdsAssigned = PersistenceManager.getAssignedBookIdsStored();
            for (int i = 0; i < libraryOptimizationResponse.response.productDetail.size(); i++) {
                BookData bd = LibraryFragment.getLibraryOptimizationResponse(libraryOptimizationResponse, i);

                HomePresenter.LatestAssessmentModifiedTime.put(bd.bookID, bd.assignmentModifiedDate);

                DBConstants.dbHelper.insertProduct(bd);

                AppConstants.bookDataDictionary.put(bd.bookID, bd);

                totalIdsAssigned.add(bd.bookID);
                if (!bd.productType.equalsIgnoreCase("assessment")) {
                    AppLogs.e("Jordan-->", "Rocking product linking worked");
                    DBConstants.dbHelper.updateDate(bd, "ProductLinking");
                    if ((bd.progress < 100)) {
                        readerAct.leavePipMode();
                        Intent intent = new Intent(readerAct, ProductDescriptionActivity.class);
                        intent.putExtra("position", bd.bookID);
                        intent.putExtra("text", bd.progress + "");
                        readerAct.startActivity(intent);
                    } else {
                        LibraryFragment.prodAccess.productAccessedFor(bd, -1, false, null, null);
                    }
                    readerAct.finish();
                }
            }
            // Both branches store the updated id list, so the stored assigned ids are replaced
            // after every parsed reply with product details.
            if (PersistenceManager.getAssignedBookIdsStored().size() == 0) {
                AppLogs.e("totalIdsAssignedStored null");

                PersistenceManager.setAssignedBookIdsStored(totalIdsAssigned);
            } else {
                AppLogs.e("totalIdsAssignedStored not null");
                PersistenceManager.setAssignedBookIdsStored(totalIdsAssigned);
            }
        }
    }


}
