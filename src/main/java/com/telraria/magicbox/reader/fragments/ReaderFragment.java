package com.telraria.magicbox.reader.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.util.MagicBoxWebView;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.CoroutineAsyncTask;
import com.telraria.magicbox.common.util.MemoryClear;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.products.epubExtractor.kt.ContentInfo;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.activities.kt.ReaderAddNoteActivity;
import com.telraria.magicbox.reader.clients.ReaderLaunchBrowserClient;
import com.telraria.magicbox.reader.constants.kt.ReaderConstants;
import com.telraria.magicbox.reader.contentNotes.model.kt.ContentNoteDataBean;
import com.telraria.magicbox.reader.contentNotes.utils.kt.OnTapNoteUtils;
import com.telraria.magicbox.reader.drawingTool.kt.DrawingToolDragHandler;
import com.telraria.magicbox.reader.drawingTool.kt.DrawingToolUtils;
import com.telraria.magicbox.reader.managers.HTMLPageCreator;
import com.telraria.magicbox.reader.managers.LazyLoadPages;
import com.telraria.magicbox.reader.managers.TenantReaderManager;
import com.telraria.magicbox.reader.smil.kt.SMILXMLParser;
import com.telraria.magicbox.reader.theme.ReaderThemeParser;
import com.telraria.magicbox.reader.theme.ThemeItem;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.telraria.magicbox.common.util.AppUtil.getStringResourceByName;

/**
 * Acts as its own drag, touch and long-click listener. The web view registers it as drag listener
 * in init, and each callback tells its sources apart by the view it receives, so one handler
 * serves the web view, the root layout and the note icons.
 */
public class ReaderFragment extends Fragment implements OnDragListener, OnTouchListener, OnLongClickListener {

    /**
     * Request code checked by the older file chooser branch of onActivityResult. It has the same
     * value as INPUT_FILE_REQUEST_CODE, so the two branches are told apart by API level rather
     * than by code.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Added to pageIndex to form the bookmarks key of the right-hand icon. It is 2 when a spread
     * is shown (pageViewMode 2, or mode 0 in landscape) and 1 otherwise, so in single-page view
     * both icons resolve to the same key, pageIndex + 1.
     */
    private int rightBookMarkerValue;
    public ReaderLaunchActivity readerAct;
    public ImageView screenshotImageView, screenshotImageView2;
    public ProgressBar pageLoader;
    public Button pageAudioPlayBtnRight, pageAudioPlayBtnLeft, rightPageBookmark, leftPageBookmark;
    public MagicBoxWebView readerWebView;
    /**
     * The left or only page and the right page of a spread. Either may be null, and most sizing,
     * loading and bookmark methods branch on which one is set.
     */
    public ContentInfo contentInfo, contentInfo2;
    public ReaderLaunchBrowserClient webClient;
    private String screenShotName, screenShotName2;
    /**
     * Scratch slot for the bookmark record last built, looked up or deleted. Every bookmark method
     * overwrites it, so it holds no lasting state between calls.
     */
    private JSONObject bookmarkAnno;
    /**
     * Whether the right and left page currently carry a bookmark. setBookMarkStatusForPage sets
     * them from bookmarksDict, and the icon click listeners flip them.
     */
    private boolean isRightBookmark, isLeftBookmark;
    public Button dragBtn, editTool, closeToolBtn;
    public String textToBookmark;
    public ImageButton erasorBtn, penBtn, highlightColorBtn, highlighterBtn, eraseDrag, eraseAll;
    /**
     * Element ids of the left and right page frames. init sets them to "iframe" plus the 1-based
     * page numbers pageIndex + 1 and pageIndex + 2.
     */
    public String iFrameid, iFrameid2;
    public DrawingToolUtils drawingUtils;
    public LinearLayout eraosrLayout, selectToolsLayout, colorLayout;
    public Button redColor, yellowColor, blueColor, greenColor, violetColor;
    public RelativeLayout drawingLayout;
    public boolean isDrawingPresent;
    public ThemeItem tapNoteItem, bookmarkThemeItem, tapNoteTransitionItem, drawingToolCloseItem;
    public OnTapNoteUtils onTapUtils;
    /**
     * Drawings for the left page (read at pageIndex) and the right page (read at pageIndex + 1).
     * Both are nulled when the tenant hides the drawing tool.
     */
    public JSONObject leftPageDrawObj, rightPageDrawObj;
    /**
     * Annotations loaded in init: the unsuffixed arrays belong to the left page at pageIndex, and
     * the arrays with 2 belong to the right page at pageIndex + 1.
     */
    public JSONArray highlightsArray, notesArray, onTapNotesArray, highlights2Array, notes2Array, onTapNotes2Array;
    /**
     * Base index of the shown page or spread. Left-page annotations are read with pageIndex and
     * right-page ones with pageIndex + 1, while iframe ids and bookmark keys add one more. The
     * drop and bookmark code also special-cases the value -1.
     */
    public int pageIndex = 0;
    public View currDraggingImageView;
    public LazyLoadPages lazyLoadTask;
    public final int marginLevel = 100;
    private boolean isImageViewLongClicked;
    public ImageView currImageViewHighLighted;
    public float mPosX;
    public float mPosY;
    /**
     * Drag start position, recorded on ACTION_DRAG_STARTED. A note dropped too close to a page
     * edge is put back at these coordinates.
     */
    public float mLastTouchX;
    public float mLastTouchY;
    /**
     * Request code matched by the Lollipop-and-newer branch of onActivityResult, which answers
     * mFilePathCallback.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 1;
    private String mCameraPhotoPath;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    private String imagePath;
    View mCustomView;
    public int mActivePointerId = 0;
    public SMILXMLParser smilxmlParser = new SMILXMLParser();
    /**
     * Web view scale read after creation and 500 ms after each zoom reset. resetScaleFactor zooms
     * out only when this is above 1.
     */
    public float currScaleFactor;
    /**
     * The page loaders compare zoomBaseHeight, the available height, with zoomPageHeight, the
     * page's own height. A ratio above 1 turns on the wide-viewport zoom settings.
     */
    double zoomPageHeight;
    int zoomBaseHeight;
    /**
     * Tag values for highlighter colours, stored on the colour button as strings. init tags the
     * button with GREEN.
     */
    public final String RED = "1", YELLOW = "2", BLUE = "3", GREEN = "4", VIOLET = "5";
    public boolean isColorPalletOpen = true, isErasorPalletOpen = true;
    public boolean isPen = true, isHighlter = false;
    public boolean isViewMode = true;
    public DrawingToolDragHandler drawingToolDragHandler = new DrawingToolDragHandler();
    private RelativeLayout readerRelativeLayout;
    public RelativeLayout view;
    public AlertDialog eraseDrawingAlert, saveDrawingAlert;
    private Context mContext;
    int webPreviousX;
    int webPreviousHeight;
    public boolean mIsDrawingButtonClicked;
    /**
     * Page size in the page's own units from ContentInfo, or the web view size in reflowable mode.
     * The size helpers scale it to fit the screen, so it must be set before they run.
     */
    public double pageWidth;
    public double pageHeight;
    /**
     * Copy of the last fitted width and height, written at the end of each size helper.
     */
    private double imagePageWidth;
    private double imagePageHeight;
    private Uri mCapturedImageURI = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // The root view is kept in a field because onDrag compares incoming views against it to
        // tell root-layout drops from web view drops.
        view = (RelativeLayout) inflater.inflate(R.layout.fragment_reader, container, false);
        AppLogs.e("onCreateView ReaderFragment");
        // The activity is taken from a static field rather than getActivity(). init needs it
        // immediately, together with contentInfo, contentInfo2 and pageIndex, which therefore must
        // be set before the fragment's view is created.
        readerAct = ReaderLaunchActivity.readerLaunchActivity;
        init();
        System.out.println("On createView ReaderFragment");
        return view;
    }

    /**
     * Routes drag events in three ways. Drawing-toolbar drags move the toolbar's margins. In the
     * web view, a note icon being dragged or a new note from the menu is placed and stored. A note
     * dropped on the root view outside the page is put at a fixed corner. The method returns true
     * to keep receiving or to accept an event, and false to refuse it.
     */
    @Override
    public boolean onDrag(final View v, DragEvent event) {

        try {

            // Read up front because the ACTION_DRAG_ENDED branch below needs the dragged note's
            // record to find its icon again.
            final Object localState = event.getLocalState();

            // When a drawing-toolbar drag enters the root view, the real toolbar is hidden so that
            // only the drag shadow shows. The ACTION_DRAG_ENDED branch brings it back.
            if ((event.getAction() == DragEvent.ACTION_DRAG_ENTERED) && (event.getClipDescription().getLabel().equals("drawingtool")) && (v.equals(view))) {

                drawingLayout.setVisibility(View.INVISIBLE);
            }

            if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION && event.getClipDescription().getLabel().equals("drawingtool")) {

                // Keeps the 400 dp toolbar inside the view. y is capped so that at least 45 dp
                // remain below it, and x so that the full width fits. Example at density 2 on a
                // 1080 px wide view: toolbar width 800 px, and x = 500 leaves 580 px, which is not
                // more than 800, so x becomes 1080 - 800 = 280.
                float x = event.getX();
                float y = event.getY();
                float toolbarBottomGap = AppUtil.convertDpToPixel(45, readerAct.getApplicationContext());
                float toolbarWidth = AppUtil.convertDpToPixel(400, readerAct.getApplicationContext());
                int viewHeight = view.getHeight();
                int viewWiidth = view.getWidth();
                if (viewHeight - y > toolbarBottomGap)
                    y = y;
                else
                    y = viewHeight - toolbarBottomGap;

                // The cap can go negative when the view is narrower or shorter than the toolbar,
                // so both coordinates are floored at 0.
                if (!(y > 0))
                    y = 0;
                if (viewWiidth - x > toolbarWidth)
                    x = x;
                else
                    x = viewWiidth - toolbarWidth;
                if (x > 0)
                    x = x;
                else
                    x = 0;
                System.out.println("X: after " + x);
                System.out.println("Y: after " + y);

                // The toolbar is moved by replacing its layout params with new top and left
                // margins on every location event. Its width stays fixed at 400 dp and its height
                // wraps the content.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) AppUtil.convertDpToPixel(400, readerAct), RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int) x, (int) y, 0, 0);

                drawingLayout.setLayoutParams(layoutParams);
            }

            // Handles events on the page itself. Returning true at the end for every action keeps
            // the web view subscribed to the rest of the drag, including the drop.
            if (v.equals(readerWebView)) {

                System.out.println("Deps : eventresult--> " + event.getResult() + " : " + event.getAction());
                switch (event.getAction()) {

                    case DragEvent.ACTION_DROP:
                        final Object state = event.getLocalState();
                        // An existing note icon is being moved. Its record is the drag's local
                        // state, and because the icon's tag is that same object, findViewWithTag
                        // locates the icon.
                        if (state instanceof JSONObject) {
                            float x = event.getX();
                            float y = event.getY();
                            JSONObject dropInfo = (JSONObject) state;
                            final ImageView imageView = readerWebView.findViewWithTag(dropInfo);
                            // Dimensions come from the cached fitted sizes for the current
                            // orientation, not from the web view's measured size.
                            double[] pageHeightWidth = setPageHeightWidth();
                            float pageWidth = (float) pageHeightWidth[0];
                            float pageHeight = (float) pageHeightWidth[1];
                            int halfPageWidth = (int) (pageHeightWidth[0] / 2);
                            int twoPageViewIndex = 0;

                            // In a fixed-layout spread, the drop's half picks the target page: the
                            // left half gives pageIndex + 1 and the right half gives pageIndex +
                            // 2. Example: pageIndex 4, page width 1600, drop at x = 1000 targets
                            // page 6.
                            if (HTMLPageCreator.isTwoPageView(readerAct) && (!readerAct.isReflowable)) {
                                if (x < halfPageWidth) {
                                    twoPageViewIndex = pageIndex + 1;
                                } else {
                                    twoPageViewIndex = pageIndex + 2;
                                }
                                // A note may not cross to the other page. If its object_id differs
                                // from the target page, the icon is unhighlighted, shown again
                                // where it was, and the drop is consumed.
                                if (((JSONObject) state).optInt("object_id") != twoPageViewIndex) {
                                    onTapUtils.setTapNoteImageFor(imageView, false);
                                    imageView.setVisibility(View.VISIBLE);
                                    return true;
                                }
                            }
                            // Clamps the drop point so that 75 dp remain below it and 50 dp remain
                            // to its right before the page edge.
                            float imageDimensionsX = AppUtil.convertDpToPixel(75, readerAct.getApplicationContext());
                            float imageDimensionsY = AppUtil.convertDpToPixel(50, readerAct.getApplicationContext());
                            if (y >= pageHeightWidth[1] - imageDimensionsX) {
                                y = (float) (pageHeightWidth[1] - imageDimensionsX);
                            }
                            if (x >= pageHeightWidth[0] - imageDimensionsY) {
                                x = (float) (pageHeightWidth[0] - imageDimensionsY);
                            }
                            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) imageView.getLayoutParams();
                            // Edge margins differ by layout flavour. On portrait-only builds the
                            // icon must be at least 50 px from the left and top, with 300 px to
                            // spare on the right and 100 px below. Otherwise it must be 50 px from
                            // the left and 30 px from the top, with 100 px to spare on the right
                            // and below. A coordinate that fails its test falls back to the drag
                            // start.
                            if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                                if (((int) x - 50) >= 0) {
                                    if (!((int) x + 300 > pageWidth)) {
                                        // The accepted value is the raw event coordinate, not the
                                        // clamped x above. The clamp only feeds the edge tests.
                                        params.x = (int) event.getX();
                                    } else {
                                        params.x = (int) mLastTouchX;
                                    }
                                } else {
                                    params.x = (int) mLastTouchX;
                                }
                                if (((int) y - 50) >= 0) {
                                    if (!((int) y + 100 > pageHeight)) {
                                        params.y = (int) event.getY();
                                    } else {
                                        params.y = (int) mLastTouchY;
                                    }
                                } else {
                                    params.y = (int) mLastTouchY;
                                }
                            } else {
                                if (((int) x - 50) >= 0) {
                                    if (!((int) x + 100 > pageWidth)) {
                                        params.x = (int) event.getX();
                                    } else {
                                        params.x = (int) mLastTouchX;
                                    }
                                } else {
                                    params.x = (int) mLastTouchX;
                                }
                                // The top margin here is 30 px instead of 50, so landscape-capable
                                // layouts allow notes closer to the top edge.
                                if (((int) y - 30) >= 0) {
                                    if (!((int) y + 100 > pageHeight)) {
                                        params.y = (int) event.getY();
                                    } else {
                                        params.y = (int) mLastTouchY;
                                    }
                                } else {
                                    params.y = (int) mLastTouchY;
                                }
                            }
                            Log.e("*** drag x", String.valueOf(params.x));
                            Log.e("*** drag y", String.valueOf(params.y));
                            imageView.setLayoutParams(params);
                            imageView.setVisibility(View.VISIBLE);
                            onTapUtils.setTapNoteImageFor(imageView, true);
                            // The stored position is taken from params, not from the event, so
                            // that any fallback to the drag start is what gets saved.
                            x = params.x;
                            y = params.y;
                            // In a spread, the width is halved and a right-page x is made relative
                            // to that page. Example: width 1600, params.x 1000 on the right page
                            // gives a stored x of 200 on an 800-wide page.
                            if (HTMLPageCreator.isTwoPageView(readerAct) && (!readerAct.isReflowable)) {
                                pageWidth = pageWidth / 2;
                                if (twoPageViewIndex == pageIndex + 2)
                                    x -= halfPageWidth;
                            }
                            // Saves the on-screen position from params, so the stored value
                            // matches where the image is shown.
                            onTapUtils.updateOnTapNoteLocation(dropInfo, x, y, pageWidth, pageHeight);

                        } else if (state.equals("notemenuitem")) {
                            // A new note dragged in from the note menu item. An icon is added at
                            // the drop point first, then the note editor opens with the
                            // page-relative position and a page number of 1 or 2.
                            float x = event.getX();
                            float y = event.getY();
                            ImageView imageView = new ImageView(readerAct.getApplicationContext());
                            double[] pageHeightWidth = setPageHeightWidth();

                            float imageDimensionsX = AppUtil.convertDpToPixel(75, readerAct.getApplicationContext());
                            float imageDimensionsY = AppUtil.convertDpToPixel(50, readerAct.getApplicationContext());
                            // The same clamp as for moved notes keeps the new icon 75 dp above the
                            // bottom and 50 dp left of the right edge.
                            if (y >= pageHeightWidth[1] - imageDimensionsX) {
                                y = (float) (pageHeightWidth[1] - imageDimensionsX);
                            }
                            if (x >= pageHeightWidth[0] - imageDimensionsY) {
                                x = (float) (pageHeightWidth[0] - imageDimensionsY);
                            }

                            // When pageIndex is -1, the icon is added half a page width further
                            // left than the drop point.
                            if (pageIndex == -1) {
                                onTapUtils.addOnTapNoteImageView(imageView, x - (int) (pageHeightWidth[0] / 2), y, 1, false);
                            } else {
                                onTapUtils.addOnTapNoteImageView(imageView, x, y, 1, false);
                            }

                            int twoPageViewIndex = 1;

                            // In a fixed-layout spread, a drop on a half with no content removes
                            // the icon that was just added and consumes the drop. A drop on the
                            // right half is rebased by half the width and tagged as page 2.
                            if (HTMLPageCreator.isTwoPageView(readerAct) && (!readerAct.isReflowable)) {
                                float halfPage = (int) (pageHeightWidth[0] / 2);
                                if (x >= halfPage) {
                                    if (contentInfo2 == null) {
                                        readerWebView.removeView(imageView);
                                        return true;
                                    }
                                    x -= halfPage;
                                    twoPageViewIndex = 2;
                                } else {

                                    if (contentInfo == null) {
                                        readerWebView.removeView(imageView);
                                        return true;
                                    }
                                }

                            }
                            // The editor receives the drop only through these extras: the
                            // ontapnote flag, page-relative coordinates, and page_index 1 or 2
                            // within the shown spread. It does not receive the absolute page
                            // number.
                            Intent noteAct = new Intent(readerAct.getApplicationContext(), ReaderAddNoteActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("ontapnote", true);
                            bundle.putFloat("coord_x", x);
                            bundle.putFloat("coord_y", y);
                            bundle.putInt("page_index", twoPageViewIndex);
                            noteAct.putExtras(bundle);
                            startActivity(noteAct);

                        } else if (event.getClipDescription().getLabel().equals("drawingtool")) {
                            // A drawing-toolbar drop is refused here, so the system reports the
                            // drop as not accepted.
                            return false;
                        }

                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:

                        break;
                    case DragEvent.ACTION_DRAG_EXITED:

                        Log.e("***", "Drag Exited");

                        break;
                    case DragEvent.ACTION_DRAG_STARTED:
                        // Remember where the drag started
                        mLastTouchX = event.getX();
                        mLastTouchY = event.getY();
                        break;
                    // Cleanup that runs whether or not a drop happened and wherever the drag
                    // ended.
                    case DragEvent.ACTION_DRAG_ENDED:
                        Log.e("***", "Drag Ended");
                        // The toolbar hidden on ACTION_DRAG_ENTERED is shown again only while the
                        // drawing tool is on. Posting defers the change until the current event
                        // has been handled.
                        if (readerAct.isDrawingToolOn) {
                            drawingLayout.post(new Runnable() {

                                @Override
                                public void run() {

                                    drawingLayout.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        // Whatever happened to the drop, the dragged note's icon is made visible
                        // again. A posted second pass then sets its unhighlighted image after any
                        // pending layout. A lookup failure is only logged.
                        if (localState instanceof JSONObject) {
                            try {
                                final ImageView imageView = v.findViewWithTag(localState);
                                imageView.setVisibility(View.VISIBLE);
                                imageView.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        imageView.setVisibility(View.VISIBLE);
                                        onTapUtils.setTapNoteImageFor(imageView, false);
                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
                return true;
            } else if (v.equals(view)) {
                System.out.println("<<-->> On Drop");

                if (event.getAction() == DragEvent.ACTION_DROP && event.getLocalState().equals("notemenuitem")) {
                    double[] pageHeightWidth = setPageHeightWidth();

                    // The new note is placed at a fixed spot, 50 dp in from the right edge and 120
                    // dp down. Example at density 2 with a page width of 1600: x = 1500, y = 240.
                    float x = (float) (pageHeightWidth[0] - AppUtil.convertDpToPixel(50, readerAct));
                    float y = AppUtil.convertDpToPixel(120, readerAct);

                    Log.d("MAGICBOX", "Drop :(X = " + x + ", Y = " + y);

                    int twoPageViewIndex = 1;

                    // In a spread the note always goes on the right page, so the drop is dropped
                    // silently when there is no right page.
                    if (HTMLPageCreator.isTwoPageView(readerAct) && (!readerAct.isReflowable)) {
                        if (contentInfo2 == null) {
                            return true;
                        } else {
                            twoPageViewIndex = 2;
                        }

                    }

                    ImageView imageView = new ImageView(readerAct.getApplicationContext());
                    onTapUtils.setTapNoteImageFor(imageView, true);

                    // The icon is added with the absolute page number pageIndex + 1 or pageIndex +
                    // 2, while the editor below receives only 1 or 2.
                    onTapUtils.addOnTapNoteImageView(imageView, x, y, pageIndex + twoPageViewIndex, true);

                    // In a spread, x is rebased to the right page. With width 1600, the 1500 above
                    // becomes 700.
                    if (HTMLPageCreator.isTwoPageView(readerAct) && (!readerAct.isReflowable)) {
                        x -= (pageHeightWidth[0] / 2);
                    }

                    Intent noteAct = new Intent(readerAct.getApplicationContext(), ReaderAddNoteActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("ontapnote", true);
                    bundle.putFloat("coord_x", x);
                    bundle.putFloat("coord_y", y);
                    bundle.putInt("page_index", twoPageViewIndex);
                    noteAct.putExtras(bundle);
                    startActivity(noteAct);
                }
                return true;
            } else if (v instanceof ImageView && event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                boolean result = event.getResult();
                if (!result) {
                    v.setVisibility(View.VISIBLE);
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns {width, height} of the fitted page area for the activity's stored orientation. The
     * values are 0 until the matching size helper has run.
     */
    public double[] setPageHeightWidth() {
        double[] pageHeightWidth = new double[2];
        if (readerAct.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            pageHeightWidth[0] = landscapeWidth;
            pageHeightWidth[1] = landscapeHeight;
        } else {
            pageHeightWidth[0] = portraitWidth;
            pageHeightWidth[1] = portraitHeight;
        }
        return pageHeightWidth;
    }

    /**
     * Touch handler for note icons. Pressing highlights the icon, and releasing opens the note
     * editor in update mode for that note. It returns false so long clicks, and with them
     * dragging, still reach onLongClick.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (v instanceof ImageView) {
            final int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    System.out.println("-------------DOWN");
                    // The touched icon is remembered and highlighted on press. Releasing without a
                    // long click clears the reference after opening the editor.
                    currImageViewHighLighted = (ImageView) v;
                    onTapUtils.setTapNoteImageFor(currImageViewHighLighted, true);
                    break;

                case MotionEvent.ACTION_UP:
                    System.out.println("---------------UP");
                    // If the flag is set, this release ends a long click: the flag is cleared and
                    // the editor is not opened.
                    if (isImageViewLongClicked) {
                        isImageViewLongClicked = !isImageViewLongClicked;
                        break;
                    }
                    // Only icons tagged with a note record open the editor. The record is handed
                    // over through readerAct.toUpdateNoteObj, and the intent carries only
                    // ACTION=update.
                    Object toUpdateNoteObj = v.getTag();
                    if (toUpdateNoteObj != null && toUpdateNoteObj instanceof JSONObject) {
                        readerAct.toUpdateNoteObj = (JSONObject) toUpdateNoteObj;
                        Intent noteAct = new Intent(readerAct.getApplicationContext(), ReaderAddNoteActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("ontapnote", true);
                        bundle.putString("ACTION", "update");
                        noteAct.putExtras(bundle);

                        startActivity(noteAct);
                        onTapUtils.setTapNoteImageFor((ImageView) v, false);

                        currImageViewHighLighted = null;

                    }
                    break;

                // Movement is only logged. Moving the icon is done through drag and drop, not
                // through touch moves.
                case MotionEvent.ACTION_MOVE:
                    try {
                        final float x = event.getRawX();
                        final float y = event.getRawY();
                        Log.e("*** x", String.valueOf(x));
                        Log.e("*** y", String.valueOf(y));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        return false;
    }


    /**
     * Sets the accessibility traversal order only on API 22 and above, where the method exists. On
     * older versions the call does nothing.
     */
    @SuppressLint("NewApi")
    public static void setAccessibilityTraversalAfter(View view, int previousView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            view.setAccessibilityTraversalAfter(previousView);
    }

    /**
     * Removes every on-tap note icon when the view is torn down, so none survive into a recreated
     * view. This relies on init having created onTapUtils.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onTapUtils.deleteAllOnTapNotes();
    }


    /**
     * Starts a drag for a note icon. The note's record travels as the drag's local state, which
     * Android delivers only to views in the same activity. The clip data is empty because onDrag
     * reads only the local state.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view instanceof ImageView) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data, shadowBuilder, view.getTag(), 0);
            // The icon is hidden while its shadow is dragged. The ACTION_DRAG_ENDED handlers in
            // onDrag make it visible again.
            view.setVisibility(View.INVISIBLE);
            currDraggingImageView = view;
        }
        // Returning false leaves the long click unconsumed.
        return false;
    }

    /**
     * Records the starting scale. readerWebView already exists here because onCreateView ran init.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        currScaleFactor = readerWebView.getScale();

        System.out.println("<<--!>>> currScaleFactor onActivityCreated " + currScaleFactor);
    }


    /**
     * Zooms the page out as far as it goes, one zoomOut step at a time. Note icons are
     * repositioned only if at least one step happened. The result is always true.
     */
    public boolean setInitialZoomForPage() {

        boolean result = false;
        while (readerWebView.zoomOut()) {
            System.out.print("Zooming Out");
            result = true;
        }

        if (result) {
            onTapUtils.resetAllOnTapNotesOnZoom();

        }
        return true;
    }

    /**
     * Re-fits the page after rotation. Zoom is reset and the bookmarks hidden first. The size for
     * the new orientation is computed only if it is not yet cached, and then the web view is
     * resized. The right bookmark key offset is recomputed, the note icons are rebuilt, and the
     * bookmarks are shown again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetScaleFactor();
        if (leftPageBookmark != null) {
            leftPageBookmark.setVisibility(View.GONE);
        }
        if (rightPageBookmark != null) {
            rightPageBookmark.setVisibility(View.GONE);
        }


        resetImageSettings();
        if (readerWebView != null) {

            // The content height and horizontal scroll before the resize are kept in fields for
            // later use. They are not read here.
            webPreviousHeight = readerWebView.getContentHeight();
            webPreviousX = readerWebView.getScrollX();
            // The activity's orientation is updated before setPageHeightWidth or the bookmark code
            // read it below.
            readerAct.deviceOrientation = newConfig.orientation;
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Cached sizes are recomputed only when zero. A value from an earlier landscape
                // pass is reused as it stands.
                if (((int) landscapeWidth == 0) || ((int) landscapeHeight == 0)) {
                    setLandscapeSizeParams();

                }

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) readerWebView.getLayoutParams();
                layoutParams.width = (int) landscapeWidth;
                layoutParams.height = (int) landscapeHeight;
                readerWebView.setLayoutParams(layoutParams);

            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (((int) portraitWidth == 0) || ((int) portraitHeight == 0))
                    setPortraitSizeParams();
                readerWebView.getLayoutParams().width = (int) portraitWidth;
                readerWebView.getLayoutParams().height = (int) portraitHeight;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) readerWebView.getLayoutParams();
                layoutParams.width = (int) portraitWidth;
                layoutParams.height = (int) portraitHeight;
                readerWebView.setLayoutParams(layoutParams);
            }

            // A fixed-layout spread uses key offset 2 and shows the left icon. A single page uses
            // 1 and hides the left icon. Reflowable books always show the left icon and use 2.
            if (!readerAct.isReflowable && leftPageBookmark != null) {
                if ((ReaderLaunchActivity.pageViewMode == 2) || (ReaderLaunchActivity.pageViewMode == 0 && readerAct.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE)) {
                    leftPageBookmark.setVisibility(View.VISIBLE);
                    rightBookMarkerValue = 2;
                } else {
                    leftPageBookmark.setVisibility(View.GONE);
                    rightBookMarkerValue = 1;
                }
            } else {
                leftPageBookmark.setVisibility(View.VISIBLE);
                rightBookMarkerValue = 2;
            }


        }
        System.out.println("-----------onconfig change---------");
        // Icons are deleted and rebuilt because their positions depend on the new page size. They
        // are recreated only when hotspots are shown.
        onTapUtils.deleteAllOnTapNotes();

        if (ReaderConstants.Companion.isShowHotspots()) {
            onTapUtils.populateOnTapNotes();
        }
        // Visibility runs before status, because setBookMarkStatusForPage may hide the right icon
        // again on the last page.
        setBookMarksVisibilityOptions();
        setBookMarkStatusForPage();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * True when any shown page has a SMIL file. In a spread the right page is checked even when
     * contentInfo is null.
     */
    public boolean isPageHavingSmil() {
        boolean isTwoPageView = HTMLPageCreator.isTwoPageView(readerAct);
        if (contentInfo == null && !isTwoPageView)
            return false;
        if (!isTwoPageView && contentInfo.getSmilFileName() != null)
            return true;
        if (isTwoPageView && contentInfo != null) {
            if (contentInfo.getSmilFileName() != null)
                return true;
        }
        if (isTwoPageView && contentInfo2 != null) {
            if (contentInfo2.getSmilFileName() != null)
                return true;
        }
        return false;
    }

    /**
     * Looks up a content note by id. It returns null when no map has been set yet or the id is
     * absent.
     */
    public ContentNoteDataBean getContentNotesDataBean(String id) {
        return mapContentNotesData == null ? null
                : mapContentNotesData.get(id);
    }

    /**
     * Reports whether a content note with this id is held. It is false before any map is set.
     */
    public boolean isTransactionPresent(String id) {
        return mapContentNotesData == null ? false : mapContentNotesData.containsKey(id);
    }

    /**
     * Replaces the whole map, including with null, which makes the lookups above report nothing
     * found.
     */
    public void setMapContentNotesData(Map<String, ContentNoteDataBean> mapContentNotesData) {
        this.mapContentNotesData = mapContentNotesData;
    }

    /**
     * Merges notes into the held map, creating a HashMap on first use. An empty argument returns
     * early, so no map is created for it. Entries with equal ids replace older ones.
     */
    public void addContentNoteDataBeans(Map<String, ContentNoteDataBean> mapAssessments) {
        if (mapAssessments.size() == 0)
            return;
        if (mapContentNotesData == null)
            mapContentNotesData = new HashMap<String, ContentNoteDataBean>();
        mapContentNotesData.putAll(mapAssessments);
    }

    private Map<String, ContentNoteDataBean> mapContentNotesData;


    /**
     * Loads the current page into the web view. Page sizes and the web view size must be settled
     * first, so setPageControls runs before any loader.
     */
    public void loadCurrentPage() {


        setPageControls();
        readerAct.pager.setEnabled(true);
        // Now load the html content in the web view.
        if (readerAct.isReflowable) {
            loadReflowable();
        } else if (ReaderLaunchActivity.pageViewMode == 2) {
            loadTwoPages();
        } else if (ReaderLaunchActivity.pageViewMode == 0 && readerAct.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            loadTwoPages();
        } else if (ReaderLaunchActivity.pageViewMode == 1 && readerAct.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE
                && AppUtil.getDeviceDensityId().equalsIgnoreCase("5")) {
            // Mode 1 in landscape on density id "5" uses the hdpi loader, which still renders
            // single-page HTML.
            loadTwoPagesforhdpi();
        } else {
            loadFixedLayoutSinglePage();
        }
    }

    /**
     * Only fixed-layout pages hide the loader here. Reflowable pages leave it as it is.
     */
    public void hideLoader() {
        if (!readerAct.isReflowable)
            pageLoader.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the page size from content and fits the web view to the current orientation. The right
     * page's size overrides the left page's when both exist. Cached sizes are computed only when
     * zero. Reflowable pages then take the web view's own size as page size.
     */
    public void setPageControls() {
        if (contentInfo != null) {
            pageWidth = contentInfo.getPageWidth();
            pageHeight = contentInfo.getPageHeight();
        }
        if (contentInfo2 != null) {
            pageWidth = contentInfo2.getPageWidth();
            pageHeight = contentInfo2.getPageHeight();
        }

        if (readerAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (((int) landscapeWidth == 0) || ((int) landscapeHeight == 0))
                setLandscapeSizeParams();
            // Writes into the existing layout params object in place. The new size takes effect at
            // the next layout pass.
            readerWebView.getLayoutParams().width = (int) landscapeWidth;
            readerWebView.getLayoutParams().height = (int) landscapeHeight;
        } else {
            if (((int) portraitWidth == 0) || ((int) portraitHeight == 0))
                setPortraitSizeParams();
            readerWebView.getLayoutParams().width = (int) portraitWidth;
            readerWebView.getLayoutParams().height = (int) portraitHeight;
        }
        // Reflowable content has no fixed page size, so the page size becomes the web view size
        // that was just set.
        if (readerAct.isReflowable) {
            pageWidth = readerWebView.getLayoutParams().width;
            pageHeight = readerWebView.getLayoutParams().height;
        }
    }

    /**
     * Renders the chapter HTML against the chapter's base URL so that relative resources resolve.
     * The MIME type comes from the content item.
     */
    public void loadReflowable() {

        readerWebView.loadDataWithBaseURL(contentInfo.getBaseURL(), HTMLPageCreator.getReflowableChapterHTML(readerAct), contentInfo.getType(), "utf-8", null);
    }

    /**
     * Renders single-page HTML and turns on zoom settings when the available height is larger than
     * the page. The base height is the portrait height if cached, otherwise the landscape height.
     * Nothing loads when either height is zero or there is no left page.
     */
    public void loadTwoPagesforhdpi() {
        // Assigns and tests in one step: zoomBaseHeight takes portraitHeight, and only when that
        // is zero does it fall back to landscapeHeight.
        if (((zoomBaseHeight = ((int) portraitHeight)) == 0)) {
            zoomBaseHeight = (int) landscapeHeight;
        }

        if (contentInfo == null) {
            return;
        }
        zoomPageHeight = contentInfo.getPageHeight();

        // Example: a base of 1200 and a page height of 1024 give a ratio of about 1.17, so
        // built-in zoom, wide viewport and overview mode are enabled before loading.
        if ((zoomBaseHeight != 0) && (zoomPageHeight != 0)) {
            if (zoomBaseHeight / zoomPageHeight > 1) {
                WebSettings webSettings = readerWebView.getSettings();
                webSettings.setBuiltInZoomControls(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
            }
            readerWebView.loadDataWithBaseURL(contentInfo.getBaseURL(), HTMLPageCreator.getSinglePageHTML(readerAct, this), "text/html", "utf-8", null);
        }
    }


    /**
     * Works like the hdpi loader, but the base height is adjusted by density id before the zoom
     * test.
     */
    public void loadFixedLayoutSinglePage() {
        // Showing single page
        if (((zoomBaseHeight = ((int) portraitHeight)) == 0)) {
            zoomBaseHeight = (int) landscapeHeight;
        }
        // Example: a portrait height of 1800 on density id "6" gives 900, and 900 / 1024 is below
        // 1, so the zoom settings are left unchanged. Density id "5" subtracts a flat 300 instead.
        if (AppUtil.getDeviceDensityId().equalsIgnoreCase("6"))
            zoomBaseHeight = zoomBaseHeight / 2;
        if (AppUtil.getDeviceDensityId().equalsIgnoreCase("5"))
            zoomBaseHeight = zoomBaseHeight - 300;


        if (contentInfo == null) {
            return;
        }
        zoomPageHeight = contentInfo.getPageHeight();

        if ((zoomBaseHeight != 0) && (zoomPageHeight != 0)) {
            if (zoomBaseHeight / zoomPageHeight > 1) {
                WebSettings webSettings = readerWebView.getSettings();
                webSettings.setBuiltInZoomControls(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
            }
            readerWebView.loadDataWithBaseURL(contentInfo.getBaseURL(), HTMLPageCreator.getSinglePageHTML(readerAct, this), "text/html", "utf-8", null);
        }
    }

    /**
     * Renders two-page HTML. Zoom is enabled when the base exceeds the page height, with overview
     * mode and on-screen zoom controls turned off.
     */
    public void loadTwoPages() {
        // The base URL comes from the left page, or from the right page when there is no left
        // page. With neither page set, this line throws.
        String baseURL = (contentInfo == null ? contentInfo2.getBaseURL() : contentInfo.getBaseURL());
        zoomBaseHeight = (int) landscapeHeight;
        if (AppUtil.getDeviceDensityId().equalsIgnoreCase("6"))
            zoomBaseHeight = zoomBaseHeight / 2;
        // On density id "5" the base is half the landscape width instead of the full height.
        // Example: 2560 gives 1280.
        if (AppUtil.getDeviceDensityId().equalsIgnoreCase("5")) {
            zoomBaseHeight = ((int) landscapeWidth);
            zoomBaseHeight = zoomBaseHeight / 2;
        }
        // The left page's height wins when both pages exist, because it is read last.
        if (contentInfo2 != null) {
            zoomPageHeight = contentInfo2.getPageHeight();
        }
        if (contentInfo != null) {
            zoomPageHeight = contentInfo.getPageHeight();

        }

        // Loading goes ahead when either value is non-zero. With a page height of zero, the
        // int-by-double division yields infinity, so the zoom settings are enabled.
        if ((zoomBaseHeight != 0) || (zoomPageHeight != 0)) {
            if (zoomBaseHeight / zoomPageHeight > 1) {
                WebSettings webSettings = readerWebView.getSettings();
                webSettings.setBuiltInZoomControls(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(false);
                webSettings.setDisplayZoomControls(false);
            }
            readerWebView.loadDataWithBaseURL(baseURL, HTMLPageCreator.getTwoPageHTML(readerAct, this), "text/html", "utf-8", null);
        }
    }

    public double landscapeWidth, landscapeHeight, portraitWidth, portraitHeight;

    /**
     * Fits the page, or a spread of two equal pages, inside the screen minus the status bar while
     * keeping the page's aspect ratio, and caches the result in the landscape fields. The action
     * bar size is read from the theme but does not enter the result.
     */
    private void setLandscapeSizeParams(){

        Display display = readerAct.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int[] abSzAttr = new int[]{R.attr.actionBarSize};
        TypedArray ta = getActivity().obtainStyledAttributes(abSzAttr);
        ta.getDimensionPixelSize(0, -1);
        ta.recycle();
        int x = size.x;
        int y = size.y - readerAct.statusBarHeight;
        switch (ReaderLaunchActivity.pageViewMode) {
            // Mode 1 fits one page by width first, then by height. Example: screen 1920 × 1030
            // with a 768 × 1024 page. Width 1920 gives height 2560, which exceeds 1030, so height
            // becomes 1030 and width 768 / 1024 × 1030 = 772.5.
            case 1:
                landscapeWidth = x;
                landscapeHeight = pageHeight / pageWidth * landscapeWidth;
                if (landscapeHeight > y) {
                    landscapeHeight = y;
                    landscapeWidth = pageWidth / pageHeight * landscapeHeight;

                }

                // On a Chromebook the single page fills the whole usable area, and the aspect
                // ratio is ignored.
                if(AppUtil.isChromebookEnvironment()) {
                    landscapeWidth = x;
                    landscapeHeight = y;

                }
                break;
            // Spread modes fit one page into half the screen, then double the width. With the
            // numbers above: half width 960 gives height 1280, which exceeds 1030, so height 1030
            // and width 772.5, doubled to 1545. x / 2 is integer division, so an odd width loses
            // half a pixel.
            case 0:
            case 2:
                landscapeWidth = x / 2;
                landscapeHeight = pageHeight / pageWidth * landscapeWidth;
                if (landscapeHeight > y) {
                    landscapeHeight = y;
                    landscapeWidth = pageWidth / pageHeight * landscapeHeight;
                }
                landscapeWidth *= 2;
                break;
        }
        // A zero page size makes the ratios zero, infinite or NaN. These int checks catch the
        // resulting zero or NaN and fall back to the usable screen size.
        if (((int) landscapeHeight) == 0)
            landscapeHeight = y;

        if (((int) landscapeWidth) == 0)
            landscapeWidth = x;

        imagePageWidth = landscapeWidth;
        imagePageHeight = landscapeHeight;

        AppLogs.e("landscapeWidth, landscapeHeight", landscapeWidth + " ::: " + landscapeHeight);
    }

    /**
     * The portrait counterpart of setLandscapeSizeParams. Modes 0 and 1 fit one page. Mode 2 fits
     * one page and then gives it half the height, so that two pages stack.
     */
    private void setPortraitSizeParams(){
        Display display = readerAct.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int x = size.x;
        int[] abSzAttr = new int[]{R.attr.actionBarSize};
        TypedArray ta = getActivity().obtainStyledAttributes(abSzAttr);
        ta.getDimensionPixelSize(0, -1);
        ta.recycle();

        int y = size.y - readerAct.statusBarHeight;

        switch (ReaderLaunchActivity.pageViewMode) {
            case 1:
            case 0:
                // Example: screen 1080 × 1850 with a 768 × 1024 page. Width 1080 gives height
                // 1440, which fits, so the size is 1080 × 1440.
                portraitWidth = x;
                portraitHeight = pageHeight / pageWidth * portraitWidth;
                if (portraitHeight > y) {
                    portraitHeight = y;
                    portraitWidth = pageWidth / pageHeight * portraitHeight;
                }
                break;

            case 2:
                portraitWidth = x;
                portraitHeight = pageHeight / pageWidth * portraitWidth;
                if (portraitHeight > y) {
                    portraitHeight = y;
                    portraitWidth = pageWidth / pageHeight * portraitHeight;
                }
                // Mode 2 halves the fitted height. With the example above, 1440 becomes 720.
                portraitHeight = portraitHeight / 2;
                break;
        }
        if (((int) portraitHeight) == 0)
            portraitHeight = y;
        if (((int) portraitWidth) == 0)
            portraitWidth = x;

        imagePageWidth = portraitWidth;
        imagePageHeight = portraitHeight;
    }

    /**
     * Zooms fully out on the UI thread when the stored scale is above 1. Half a second later it
     * re-reads the scale, giving the zoom-out time to apply, so that currScaleFactor matches the
     * reset page.
     */
    public void resetScaleFactor() {
        try {
            System.out.println("<<--!>>> currScaleFactor resetScaleFactor" + currScaleFactor);
            if (currScaleFactor > 1.0f) {
                readerAct.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        while (readerWebView.zoomOut()) {
                            System.out.print("Zooming Out");
                        }
                    }
                });
            }
            readerWebView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    currScaleFactor = readerWebView.getScale();
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the page view in a fixed order: theme items, per-page data from the offline database,
     * view lookups and bookmark listeners, sizing, screenshots, web view wiring, drawing tool, and
     * finally onTapUtils and the theme layout. Theme setup and later callbacks rely on the fields
     * set earlier, so the order must be kept.
     */
    public void init() {

        // A MemoryClear is started with 3000 and 3000 and no reference is kept, so it cannot be
        // stopped from here.
        final MemoryClear memoryClear = new MemoryClear(3000, 3000);
        memoryClear.start();


        mContext = getContext();
        try {
            // Theme icons are looked up by key in the parser's shared dictionary. A failure is
            // only logged, leaving the item null. The lookup is repeated below together with the
            // drawing-tool close icon.
            tapNoteItem = ReaderThemeParser.themeDict.get("Page_Note_Icon");
            bookmarkThemeItem = ReaderThemeParser.themeDict.get("Page_Bookmark_Icon");
            tapNoteTransitionItem = ReaderThemeParser.themeDict.get("Page_Note_Transition_Icon");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Left-page annotations are read with the product id mbProductID and the logged-in user
        // name, at pageIndex.
        if (contentInfo != null) {
            highlightsArray = readerAct.mreadOfflineDBHandler.getHighlightsDataForProductAndPageIndex(readerAct.mbProductID, PersistenceManager.getLoginDetails("userName"),
                    pageIndex, false);
            notesArray = readerAct.mreadOfflineDBHandler.getNotesDataForProductAndPageIndex(readerAct.mbProductID, PersistenceManager.getLoginDetails("userName"),
                    pageIndex, false);
            onTapNotesArray = readerAct.mreadOfflineDBHandler.getNotesDataForOnTapNotes(readerAct.mbProductID, PersistenceManager.getLoginDetails("userName"),
                    pageIndex, false);

            leftPageDrawObj = readerAct.mreadOfflineDBHandler.getDrawingsDataForProduct(readerAct.mbProductID, PersistenceManager.getLoginDetails("userName"), pageIndex);
        }
        // Right-page annotations are read at pageIndex + 1, using readerAct.productID as the
        // product id.
        if (contentInfo2 != null) {
            highlights2Array = readerAct.mreadOfflineDBHandler.getHighlightsDataForProductAndPageIndex(readerAct.productID, PersistenceManager.getLoginDetails("userName"),
                    pageIndex + 1, false);
            notes2Array = readerAct.mreadOfflineDBHandler.getNotesDataForProductAndPageIndex(readerAct.productID, PersistenceManager.getLoginDetails("userName"),
                    pageIndex + 1, false);
            onTapNotes2Array = readerAct.mreadOfflineDBHandler.getNotesDataForOnTapNotes(readerAct.productID, PersistenceManager.getLoginDetails("userName"),
                    pageIndex + 1, false);
            rightPageDrawObj = readerAct.mreadOfflineDBHandler.getDrawingsDataForProduct(readerAct.productID, PersistenceManager.getLoginDetails("userName"), pageIndex + 1);
        }
        // When the tenant hides the drawing tool, loaded drawings are dropped so none are
        // rendered.
        if (!TenantReaderManager.getInstance().isDrawingToolVisible()) {

            rightPageDrawObj = null;
            leftPageDrawObj = null;
        }
        try {
            tapNoteItem = ReaderThemeParser.themeDict.get("Page_Note_Icon");
            bookmarkThemeItem = ReaderThemeParser.themeDict.get("Page_Bookmark_Icon");
            tapNoteTransitionItem = ReaderThemeParser.themeDict.get("Page_Note_Transition_Icon");
            drawingToolCloseItem = ReaderThemeParser.themeDict.get("Drawing_Tool_Close_Button");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // A right page lets the activity check two-page text-to-speech. Otherwise its two-page
        // button is hidden.
        if (contentInfo2 != null) {
            readerAct.checkForTwoPageTts();
        } else {
            if (readerAct != null) {
                readerAct.pageLevelTtsTwoPage.setVisibility(View.GONE);
            }
        }


        // Assessment hotspot data for this page replaces the activity's dictionary, keyed by
        // pageIndex as a string.
        readerAct.assessmentDict = ReadOfflineDatabaseHandler.getInstance(readerAct).getAllAssessmentsHotspotData2(readerAct.mbProductID, String.valueOf(pageIndex));
        // Screenshot paths and page size come from each present page. The right page's size wins,
        // as in setPageControls.
        if (contentInfo != null) {
            screenShotName = HTMLPageCreator.getScreenShotName(contentInfo.getHref(), readerAct);
            pageWidth = contentInfo.getPageWidth();
            pageHeight = contentInfo.getPageHeight();
        }
        if (contentInfo2 != null) {
            screenShotName2 = HTMLPageCreator.getScreenShotName(contentInfo2.getHref(), readerAct);
            pageWidth = contentInfo2.getPageWidth();
            pageHeight = contentInfo2.getPageHeight();
        }
        readerWebView = view.findViewById(R.id.readerWebView);
        screenshotImageView = view.findViewById(R.id.screenshotImageView);
        screenshotImageView2 = view.findViewById(R.id.screenshotImageView2);
        screenshotImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        screenshotImageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        pageLoader = view.findViewById(R.id.readerLoader);
        // The tenant can hide the page loader entirely. It then never shows, even while
        // screenshots load.
        if (!TenantReaderManager.getInstance().ReaderPageLoaderVisible())
            pageLoader.setVisibility(View.GONE);
        // Both bookmark icons start hidden. setBookMarksVisibilityOptions and
        // setBookMarkStatusForPage decide later what to show.
        leftPageBookmark = view.findViewById(R.id.leftPageBookmark);
        leftPageBookmark.setVisibility(View.GONE);
        rightPageBookmark = view.findViewById(R.id.rightPageBookmark);
        rightPageBookmark.setVisibility(View.GONE);

        // The left icon toggles the bookmark for key pageIndex + 1. The flag, icon image and
        // accessibility label change first, then the record is added or deleted, so the UI flips
        // even if saving fails.
        leftPageBookmark.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isLeftBookmark) {

                    isLeftBookmark = false;
                    readerAct.readerThemeParser.setBookMarkStateImageFor(leftPageBookmark, false);
                    leftPageBookmark.setContentDescription(getStringResourceByName(R.string.ACCESSIBILITY_READER_PAGE_ADD_BOOKMARK_LABEL));
                    try {
                        deleteBookmark(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    readerAct.readerThemeParser.setBookMarkStateImageFor(leftPageBookmark, true);
                    isLeftBookmark = true;
                    leftPageBookmark.setContentDescription(getStringResourceByName(R.string.ACCESSIBILITY_READER_PAGE_REMOVE_BOOKMARK_LABEL));
                    addNewBookmark(1);
                }
            }

        });

        // The right icon toggles the bookmark for key pageIndex + rightBookMarkerValue. It follows
        // the same steps as the left icon in both reflowable and fixed layout.
        rightPageBookmark.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (readerAct.isReflowable) {
                    if (isRightBookmark) {

                        isRightBookmark = false;
                        readerAct.readerThemeParser.setBookMarkStateImageFor(rightPageBookmark, false);
                        rightPageBookmark.setContentDescription(getStringResourceByName(R.string.ACCESSIBILITY_READER_PAGE_ADD_BOOKMARK_LABEL));
                        try {
                            deleteBookmark(rightBookMarkerValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        readerAct.readerThemeParser.setBookMarkStateImageFor(rightPageBookmark, true);
                        isRightBookmark = true;
                        rightPageBookmark.setContentDescription(getStringResourceByName(R.string.ACCESSIBILITY_READER_PAGE_REMOVE_BOOKMARK_LABEL));
                        addNewBookmark(rightBookMarkerValue);
                    }
                } else {

                    if (isRightBookmark) {

                        isRightBookmark = false;
                        readerAct.readerThemeParser.setBookMarkStateImageFor(rightPageBookmark, false);
                        rightPageBookmark.setContentDescription(getStringResourceByName(R.string.ACCESSIBILITY_READER_PAGE_ADD_BOOKMARK_LABEL));
                        try {
                            deleteBookmark(rightBookMarkerValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        readerAct.readerThemeParser.setBookMarkStateImageFor(rightPageBookmark, true);
                        isRightBookmark = true;
                        rightPageBookmark.setContentDescription(getStringResourceByName(R.string.ACCESSIBILITY_READER_PAGE_REMOVE_BOOKMARK_LABEL));
                        addNewBookmark(rightBookMarkerValue);
                    }
                }


            }
        });

        // The key offset is set here, after the listeners are attached but before any click can
        // reach them.
        if ((ReaderLaunchActivity.pageViewMode == 2) || (ReaderLaunchActivity.pageViewMode == 0 && readerAct.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE)) {

            rightBookMarkerValue = 2;
        } else {
            rightBookMarkerValue = 1;
        }
        readerWebView = view.findViewById(R.id.readerWebView);
        // Sizes are computed freshly on every init, unlike the lazy checks elsewhere, so a new
        // page's dimensions are used.
        if (readerAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeSizeParams();

        } else if (readerAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitSizeParams();
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) readerWebView.getLayoutParams();
            layoutParams.width = (int) landscapeWidth;
            layoutParams.height = (int) landscapeHeight;
            readerWebView.setLayoutParams(layoutParams);

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            readerWebView.getLayoutParams().width = (int) portraitWidth;
            readerWebView.getLayoutParams().height = (int) portraitHeight;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) readerWebView.getLayoutParams();
            layoutParams.width = (int) portraitWidth;
            layoutParams.height = (int) portraitHeight;
            readerWebView.setLayoutParams(layoutParams);
        }
        screenshotImageView = view.findViewById(R.id.screenshotImageView);
        screenshotImageView2 = view.findViewById(R.id.screenshotImageView2);
        screenshotImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        screenshotImageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        // Gives the web view a reference back to this fragment for its own callbacks.
        readerWebView.readerFragment = this;
        pageAudioPlayBtnLeft = view.findViewById(R.id.pageAudioBtnLeft);
        pageAudioPlayBtnLeft.setVisibility(View.GONE);
        pageAudioPlayBtnRight = view.findViewById(R.id.pageAudioBtnRight);
        pageAudioPlayBtnRight.setVisibility(View.GONE);

        // In single-page view, the first screenshot view takes the full weight and the second is
        // hidden.
        resetImageSettings();
        // Saved page screenshots are decoded in the background as placeholders for fixed-layout
        // pages. This is skipped on Chromebooks.
        if (!AppUtil.isChromebookEnvironment()) {
            if (contentInfo != null && !readerAct.isReflowable)
                resetScreenShots(readerAct, screenShotName);
            if (contentInfo2 != null && !readerAct.isReflowable)
                resetScreenShots2(readerAct, screenShotName2);
        }
        // The web view's script interface, page client and drag listener all point at this
        // fragment, so all page events come back here.
        readerWebView.setWebInterface(this);
        webClient = new ReaderLaunchBrowserClient(this);
        readerWebView.setWebViewClient(webClient);
        readerWebView.setOnDragListener(this);
        dragBtn = view.findViewById(R.id.drag);
        drawingLayout = view.findViewById(R.id.drawing_tool);
        eraosrLayout = view.findViewById(R.id.erasor_selector);
        colorLayout = view.findViewById(R.id.color_selector);
        selectToolsLayout = view.findViewById(R.id.select_tools);
        penBtn = view.findViewById(R.id.pen);
        highlighterBtn = view.findViewById(R.id.highlighter);
        highlightColorBtn = view.findViewById(R.id.highlight_color);
        erasorBtn = view.findViewById(R.id.erasor);
        closeToolBtn = view.findViewById(R.id.close_tool);
        editTool = view.findViewById(R.id.edit_tool);
        editTool.setText(getStringResourceByName(R.string.READER_DRAWING_TOOL_EDIT_BUTTON_TEXT));

        //set default highlighter color to green
        highlightColorBtn.setTag(GREEN);
        // The frame ids use 1-based page numbers. Example: pageIndex 4 gives iframe5 and iframe6.
        iFrameid = "iframe" + (pageIndex + 1);
        iFrameid2 = "iframe" + (pageIndex + 2);
        drawingUtils = new DrawingToolUtils(this, readerAct);
        // The drawing toolbar is set up only for fixed-layout books.
        if (!readerAct.isReflowable)
            drawingUtils.setUpDrawingToolItems();

        readerRelativeLayout = view.findViewById(R.id.readerRelativeLayout);
        // A tap on the page area hides the keyboard and toggles the top and bottom bars, adjusting
        // the bookmark margins to match.
        readerRelativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UIUtil.hideSoftKeyboard(readerAct);
                // While the drawing tool is visible, a tap only hides the bars and never shows
                // them.
                if (readerAct.isDrawingToolVisible) {
                    if (readerAct.toolbar.getVisibility() == View.VISIBLE) {
                        readerAct.toolbar.setVisibility(View.GONE);
                        inVisibleToolBarWithPageBookMark();
                    }
                    if (readerAct.bottomBar != null) {
                        if (readerAct.bottomBar.getVisibility() == View.VISIBLE) {
                            readerAct.bottomBar.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // When the tenant enables its toggle button, taps leave the bars unchanged.
                    if (!TenantReaderManager.getInstance().isToggleButtonEnable()) {
                        if (readerAct.toolbar != null) {
                            if (readerAct.toolbar.getVisibility() == View.VISIBLE) {
                                readerAct.toolbar.setVisibility(View.GONE);
                                inVisibleToolBarWithPageBookMark();
                            } else {
                                readerAct.toolbar.setVisibility(View.VISIBLE);
                                visibleToolBarWithPageBookMark();
                            }
                        }
                        if (readerAct.bottomBar != null) {
                            if (readerAct.bottomBar.getVisibility() == View.VISIBLE) {
                                readerAct.bottomBar.setVisibility(View.GONE);
                            } else {
                                readerAct.bottomBar.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
        // Created near the end of init because the note helpers read the views and data set above.
        // onDestroyView and onConfigurationChanged call it, so it must exist before either runs.
        onTapUtils = new OnTapNoteUtils(this, readerAct);
        // Theme setup runs after all views are bound, since it styles them.
        readerAct.readerThemeParser.setUpReaderPageDesign(this);
        // Screen readers reach the page content after the right bookmark icon.
        setAccessibilityTraversalAfter(readerWebView, R.id.rightPageBookmark);
    }

    /**
     * Hands a file chooser result back to the web view's pending callback. On Lollipop and newer,
     * an array of Uris is delivered. On KitKat and older, a single Uri is delivered. Other
     * requests go to the default handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Results for other request codes, or with no callback waiting, are passed to the
            // default handler.
            if (requestCode != INPUT_FILE_REQUEST_CODE || mFilePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }

            // null is delivered when the result is not OK or carries no Uri. With no intent, the
            // camera photo path is used if one was recorded.
            Uri[] results = null;
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null) {
                    // If there is not data, then we may have taken a photo
                    if (mCameraPhotoPath != null) {
                        results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            // The callback is answered and then cleared on every path that reaches it, so it is
            // never answered twice.
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (mUploadMessage != null) {
                    if (requestCode == FILECHOOSER_RESULTCODE) {
                        if (null == mUploadMessage)
                            return;
                        Uri result = null;
                        if (resultCode == Activity.RESULT_OK) {
                            try {
                                result = Uri.parse(imagePath);
                                if (intent != null)
                                    result = intent.getData();
                            } catch (Exception e) {
                                Toast.makeText(getActivity(),
                                        "activity :" + e, Toast.LENGTH_LONG).show();
                                result = null;
                            }
                        }

                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
                    return;
                }
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }


    /**
     * Pushes the bookmark icons down from under the action bar when the toolbar is visible. The
     * web view's top offset is taken as half the leftover container height. When that is less than
     * the action bar height, the difference becomes the icons' top margin.
     */
    public void visibleToolBarWithPageBookMark() {
        int mHeight = 0;
        if (readerWebView != null) {
            mHeight = readerWebView.getHeight();
        }

        int height = readerAct.findViewById(R.id.fragment_container).getHeight();
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (readerAct.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, readerAct.getResources().getDisplayMetrics());
        }
        AppLogs.e("actionBarHeight", "actionBarHeight " + actionBarHeight);
        if (contentInfo != null && contentInfo2 == null) {
            // Example: container 1600, web view 1500, so the offset is 50. With an action bar of
            // 112 the icon gets a 62 px top margin. With an offset of 112 or more, the margin is
            // left as it was.
            int webMargin = (height - mHeight) / 2;
            if (webMargin < actionBarHeight) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightPageBookmark.getLayoutParams();
                layoutParams.setMargins(0, actionBarHeight - webMargin, 0, 0);

                rightPageBookmark.setLayoutParams(layoutParams);
            }

        } else if (contentInfo != null && contentInfo2 != null) {
            // In a spread, both icons get the same top margin.
            int webMargin = (height - mHeight) / 2;
            if (webMargin < actionBarHeight) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightPageBookmark.getLayoutParams();
                layoutParams.setMargins(0, actionBarHeight - webMargin, 0, 0);

                rightPageBookmark.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) leftPageBookmark.getLayoutParams();
                leftLayoutParams.setMargins(0, actionBarHeight - webMargin, 0, 0);
                leftPageBookmark.setLayoutParams(leftLayoutParams);
            }
        }
    }

    /**
     * Clears the top margins set above, putting both bookmark icons back at the top when the
     * toolbar hides. Null icons are skipped.
     */
    public void inVisibleToolBarWithPageBookMark() {


        if (rightPageBookmark != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightPageBookmark.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);

            rightPageBookmark.setLayoutParams(layoutParams);
        }

        if (leftPageBookmark != null) {
            RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams) leftPageBookmark.getLayoutParams();
            leftLayoutParams.setMargins(0, 0, 0, 0);
            leftPageBookmark.setLayoutParams(leftLayoutParams);
        }
    }

    /**
     * Decodes the left page's saved screenshot off the main thread and shows it. A missing file
     * yields null.
     */
    private void resetScreenShots(ReaderLaunchActivity activity, final String paths) {

        CoroutineAsyncTask<Void, Void, Bitmap> getScreenShotTask = new CoroutineAsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                // Getting the image from local if present.

                File localFile = new File(paths);
                if (!localFile.exists()) {
                    return null;
                }
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(paths);
                } catch (OutOfMemoryError e) {
                    // On OutOfMemoryError it retries at 1/8 scale per side. Example: 2048 × 1536
                    // decodes to 256 × 192, 1/64 of the pixels.
                    try {
                        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                        bmpFactoryOptions.inSampleSize = 8;
                        bitmap = BitmapFactory.decodeFile(paths, bmpFactoryOptions);
                    } catch (Exception ex) {
                        System.out.println(ex);
                        return null;
                    }
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bmp) {
                // The bitmap is set even when null, which clears the view. The loader is hidden
                // only when an image was actually shown.
                screenshotImageView.setImageBitmap(bmp);
                if (bmp != null) {
                    pageLoader.setVisibility(View.INVISIBLE);
                }
            }
        };
        getScreenShotTask.execute();
    }

    /**
     * Same steps as resetScreenShots, for the right page's screenshot view.
     */
    private void resetScreenShots2(ReaderLaunchActivity activity, final String paths) {

        CoroutineAsyncTask<Void, Void, Bitmap> getScreenShotTask = new CoroutineAsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                // Getting the image from local if present.
                File localFile = new File(paths);
                if (!localFile.exists()) {
                    return null;
                }
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeFile(paths);
                } catch (OutOfMemoryError e) {
                    try {
                        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                        bmpFactoryOptions.inSampleSize = 8;
                        bitmap = BitmapFactory.decodeFile(paths, bmpFactoryOptions);
                    } catch (Exception ex) {
                        System.out.println(ex);
                        return null;
                    }
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bmp) {

                screenshotImageView2.setImageBitmap(bmp);
                if (bmp != null) {
                    pageLoader.setVisibility(View.INVISIBLE);
                }

            }
        };
        getScreenShotTask.execute();
    }

    /**
     * In single-page view, the first screenshot view gets all the weight in its row and the second
     * is hidden. For spreads the layout is left unchanged.
     */
    private void resetImageSettings() {
        if (contentInfo2 == null && !HTMLPageCreator.isTwoPageView(readerAct)) {
            screenshotImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            screenshotImageView2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0f));
            screenshotImageView2.setVisibility(View.GONE);
        }
    }


    /**
     * Runs the page script getElementOnPage, then builds and saves a bookmark 500 ms later.
     * pageTitle is taken from textToBookmark as it stands at that moment, so it is read only after
     * the script has had time to run.
     */
    private void addNewBookMarkReflowable(final int pageID) {

        readerWebView.loadUrl("javascript:getElementOnPage();");

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    bookmarkAnno = new JSONObject();
                    String transactionID = AppUtil.getTransactionId(MagicBoxApp.loginDetails.getGuid());
                    ArrayList<String> spinArray = readerAct.spineArrayList;
                    // Example: pageIndex 4 and pageID 2 give spine index 5, with object_id, path
                    // and the bookmarksDict key all 6.
                    int index = (pageIndex + pageID) - 1;
                    String spine = spinArray.get(index);
                    ContentInfo info = readerAct.contentDict.get(spine);
                    bookmarkAnno.putOpt("href", info.getHref());
                    bookmarkAnno.putOpt("id", transactionID);
                    bookmarkAnno.put("type", "bookmarks");
                    bookmarkAnno.put("src", "assets/img/sample.png");
                    bookmarkAnno.put("pageTitle", textToBookmark);
                    bookmarkAnno.put("index", index);
                    bookmarkAnno.put("cfi", "{\"content\":\"/4/2@0:0\",\"isSyntheticSpread\":false}");
                    bookmarkAnno.putOpt("transactionId", transactionID);
                    bookmarkAnno.putOpt("content_id", readerAct.mbProductID);
                    bookmarkAnno.putOpt("tenant", PersistenceManager.getLoginDetails().get("tenantName"));
                    bookmarkAnno.putOpt("object_id", (pageIndex + pageID) + "");
                    bookmarkAnno.putOpt("userName", MagicBoxApp.loginDetails.getUserName());

                    // Creation and modify dates are formatted with the app's date pattern in the
                    // default locale.
                    final SimpleDateFormat f = new SimpleDateFormat(AppConstants.DATE_FORMAT_2, Locale.getDefault());
                    final Date d = new Date();

                    bookmarkAnno.putOpt("type_id", "1");
                    bookmarkAnno.putOpt("action", "insert");
                    bookmarkAnno.putOpt("creationDate", f.format(d));
                    bookmarkAnno.putOpt("modifyDate", f.format(d));
                    bookmarkAnno.putOpt("path", "" + (pageIndex + pageID));
                    readerAct.mreadOfflineDBHandler.insertBookMarkForProductAndUser(bookmarkAnno);
                    // The record is saved to the database first and then mirrored in the
                    // activity's dictionary under the same page key.
                    readerAct.bookmarksDict.put((pageIndex + pageID), bookmarkAnno);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, 500);


    }

    /**
     * Builds a bookmark record for page pageIndex + pageID and saves it to the database and the
     * activity's dictionary. pageTitle is the spine id. Reflowable books also store a
     * table-of-contents title as body_text.
     */
    private void addNewBookmark(int pageID) {

        try {
            bookmarkAnno = new JSONObject();

            String transactionID = AppUtil.getTransactionId(MagicBoxApp.loginDetails.getGuid());
            ArrayList<String> spinArray = readerAct.spineArrayList;
            // Example: pageIndex -1 and pageID 1 give index -1, which reads spine entry 0 while
            // still storing -1 as index and 0 as the page key.
            int index = (pageIndex + pageID) - 1;
            // The spine lookup falls back to the first entry for a negative index
            String spine = spinArray.get(index >= 0 ? index : 0);

            ContentInfo info = readerAct.contentDict.get(spine);
            bookmarkAnno.putOpt("href", info.getHref());
            bookmarkAnno.putOpt("id", transactionID);
            bookmarkAnno.put("type", "bookmarks");
            bookmarkAnno.put("src", "assets/img/sample.png");
            bookmarkAnno.put("pageTitle", spine);
            bookmarkAnno.put("index", index);
            bookmarkAnno.put("cfi", "{\"content\":\"/4/2@0:0\",\"isSyntheticSpread\":false}");
            bookmarkAnno.putOpt("transactionId", transactionID);
            bookmarkAnno.putOpt("content_id", readerAct.mbProductID);
            bookmarkAnno.putOpt("tenant", PersistenceManager.getLoginDetails().get("tenantName"));
            bookmarkAnno.putOpt("object_id", (pageIndex + pageID) + "");
            bookmarkAnno.putOpt("userName", PersistenceManager.getLoginDetails("userName"));

            final SimpleDateFormat f = new SimpleDateFormat(AppConstants.DATE_FORMAT_2, Locale.getDefault());
            final Date d = new Date();

            // Reflowable bookmarks are saved with type_id 18 and fixed-layout ones with 1.
            if (readerAct.isReflowable) {
                bookmarkAnno.putOpt("type_id", "18");
            } else {
                bookmarkAnno.putOpt("type_id", "1");
            }
            bookmarkAnno.putOpt("action", "insert");
            bookmarkAnno.putOpt("creationDate", f.format(d));
            bookmarkAnno.putOpt("modifyDate", f.format(d));
            bookmarkAnno.putOpt("path", "" + (pageIndex + pageID));
            // body_text is the TOC title for the chapter href. When there is no TOC or no match,
            // the spine id at index is used instead.
            if (readerAct.isReflowable) {

                String toc = "";
                if (readerAct.tocDict != null) {
                    toc = getTextForReflowableBookmark(info.getHref());

                    if (toc.equals("")) {
                        toc = readerAct.spineArrayList.get(index);
                    }
                } else {
                    toc = readerAct.spineArrayList.get(index);
                }

                bookmarkAnno.putOpt("body_text", toc);
            }
            // The database insert comes before the dictionary update, so a failed insert leaves
            // the dictionary unchanged. Errors are only logged, and the icon stays toggled.
            readerAct.mreadOfflineDBHandler.insertBookMarkForProductAndUser(bookmarkAnno);
            readerAct.bookmarksDict.put((pageIndex + pageID), bookmarkAnno);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns the TOC title whose HREF equals chapterPath. Top-level entries are checked first,
     * then their children, in the map's iteration order. The first match wins. The result is ""
     * when nothing matches. A malformed entry or child is logged and skipped.
     */
    public String getTextForReflowableBookmark(String chapterPath) {
        for (Map.Entry<JSONObject, JSONArray> entry : readerAct.tocDict.entrySet()) {
            try {


                JSONObject mainObject = entry.getKey();
                if (mainObject.get("HREF").equals(chapterPath)) {
                    return mainObject.get("TITLE").toString();

                } else {

                    JSONArray toc = entry.getValue();

                    int count = toc.length();

                    for (int i = 0; i < count; i++) {

                        try {
                            JSONObject child = (JSONObject) toc.get(i);
                            if (child.get("HREF").equals(chapterPath))
                                return child.get("TITLE").toString();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Marks the stored record for page pageIndex + pageID as deleted, refreshes its dates, passes
     * it to the database and removes it from the dictionary. With no record for that key the null
     * record throws, and the click listeners catch that.
     */
    private void deleteBookmark(int pageID) {
        try {
            final SimpleDateFormat f = new SimpleDateFormat(AppConstants.DATE_FORMAT_2, Locale.getDefault());
            final Date d = new Date();
            // Deletion reuses the record from the dictionary, so its id and transactionId match
            // the one inserted.
            bookmarkAnno = readerAct.bookmarksDict.get(pageIndex + pageID);

            bookmarkAnno.putOpt("action", "delete");
            bookmarkAnno.putOpt("creationDate", f.format(d));
            bookmarkAnno.putOpt("modifyDate", f.format(d));
            readerAct.mreadOfflineDBHandler.deleteBookmarkForProductAndUser(bookmarkAnno);
            readerAct.bookmarksDict.remove(pageIndex + pageID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Syncs the bookmark icons with bookmarksDict for the current page: margins follow the
     * toolbar, the flags come from the dictionary keys, and images and accessibility labels follow
     * the flags. When hotspots are hidden, both icons are hidden.
     */
    public void setBookMarkStatusForPage() {

        try {
            System.out.println("pageIndex setBookMarkStatusForPage " + pageIndex);
            if (readerAct.toolbar != null) {
                if (readerAct.toolbar.getVisibility() == View.VISIBLE) {
                    visibleToolBarWithPageBookMark();
                } else {
                    inVisibleToolBarWithPageBookMark();
                }
            }
            if (ReaderConstants.Companion.isShowHotspots()) {

                if (!readerAct.isReflowable) {


                    // Example in a spread at pageIndex 4: the right icon checks key 6 and the left
                    // checks key 5. In single-page view both check 5.
                    if (readerAct.bookmarksDict.keySet().contains(pageIndex + rightBookMarkerValue)) {
                        isRightBookmark = true;
                        bookmarkAnno = readerAct.bookmarksDict.get(pageIndex + rightBookMarkerValue);
                    } else {
                        bookmarkAnno = null;
                        isRightBookmark = false;
                    }

                    // The left lookup runs last, so afterwards bookmarkAnno holds the left page's
                    // record or null.
                    if (readerAct.bookmarksDict.keySet().contains(pageIndex + 1)) {
                        isLeftBookmark = true;
                        bookmarkAnno = readerAct.bookmarksDict.get(pageIndex + 1);
                    } else {
                        bookmarkAnno = null;
                        isLeftBookmark = false;
                    }

                    rightPageBookmark.setVisibility(View.VISIBLE);
                    // In a spread the left icon is shown. The right icon is hidden at the last
                    // spine item (size equal to pageIndex + 1), and the left icon at pageIndex -1.
                    if ((ReaderLaunchActivity.pageViewMode == 2) || (ReaderLaunchActivity.pageViewMode == 0 && readerAct.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE)) {
                        leftPageBookmark.setVisibility(View.VISIBLE);
                        if (readerAct.spineArrayList.size() == (pageIndex + 1))
                            rightPageBookmark.setVisibility(View.INVISIBLE);
                        if (pageIndex == -1) {
                            leftPageBookmark.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (isRightBookmark) {
                        readerAct.readerThemeParser.setBookMarkStateImageFor(rightPageBookmark, true);
                        rightPageBookmark.setContentDescription(getStringResourceByName(R.string.ACCESSIBILITY_READER_PAGE_REMOVE_BOOKMARK_LABEL));
                    } else {
                        readerAct.readerThemeParser.setBookMarkStateImageFor(rightPageBookmark, false);
                        rightPageBookmark.setContentDescription(getStringResourceByName(R.string.ACCESSIBILITY_READER_PAGE_ADD_BOOKMARK_LABEL));
                    }
                    if (isLeftBookmark) {
                        readerAct.readerThemeParser.setBookMarkStateImageFor(leftPageBookmark, true);
                        leftPageBookmark.setContentDescription(getStringResourceByName(R.string.ACCESSIBILITY_READER_PAGE_REMOVE_BOOKMARK_LABEL));
                    } else {
                        readerAct.readerThemeParser.setBookMarkStateImageFor(leftPageBookmark, false);
                        leftPageBookmark.setContentDescription(getStringResourceByName(R.string.ACCESSIBILITY_READER_PAGE_ADD_BOOKMARK_LABEL));
                    }


                } else {

                    // Reflowable pages only show and style the right icon. Its accessibility label
                    // is left as the click listener last set it.
                    if (readerAct.bookmarksDict.keySet().contains(pageIndex + rightBookMarkerValue)) {

                        isRightBookmark = true;
                        bookmarkAnno = readerAct.bookmarksDict.get(pageIndex + rightBookMarkerValue);
                    } else {
                        bookmarkAnno = null;
                        isRightBookmark = false;
                    }

                    if (readerAct.bookmarksDict.keySet().contains(pageIndex + 1)) {

                        isLeftBookmark = true;
                        bookmarkAnno = readerAct.bookmarksDict.get(pageIndex + 1);
                    } else {
                        bookmarkAnno = null;
                        isLeftBookmark = false;
                    }

                    rightPageBookmark.setVisibility(View.VISIBLE);


                    if (isRightBookmark) {
                        readerAct.readerThemeParser.setBookMarkStateImageFor(rightPageBookmark, true);
                    } else {
                        readerAct.readerThemeParser.setBookMarkStateImageFor(rightPageBookmark, false);
                    }
                }

            } else {

                rightPageBookmark.setVisibility(View.GONE);
                leftPageBookmark.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In fixed layout off Chromebook, the right icon is shown, and in a spread each icon is hidden
     * when its page has no content. In all other cases both icons are shown.
     */
    public void setBookMarksVisibilityOptions() {
        if (!readerAct.isReflowable && !AppUtil.isChromebookEnvironment()) {
            rightPageBookmark.setVisibility(View.VISIBLE);
            if ((ReaderLaunchActivity.pageViewMode == 2) || (ReaderLaunchActivity.pageViewMode == 0 && readerAct.deviceOrientation == Configuration.ORIENTATION_LANDSCAPE)) {
                if (contentInfo2 == null) {

                    rightPageBookmark.setVisibility(View.GONE);
                } else {
                    rightPageBookmark.setVisibility(View.VISIBLE);
                }
                if (contentInfo == null) {
                    leftPageBookmark.setVisibility(View.GONE);
                } else {
                    leftPageBookmark.setVisibility(View.VISIBLE);
                }
            }

        } else {
            rightPageBookmark.setVisibility(View.VISIBLE);
            leftPageBookmark.setVisibility(View.VISIBLE);
        }
    }

    // Sends the current web page to the system print service.
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void createWebPagePrint() {
        PrintManager printManager = (PrintManager) getActivity().getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = readerWebView.createPrintDocumentAdapter();
        String jobName = getStringResourceByName(R.string.app_name) + " Document";
        // Prints on A5 media, and the job is named after the app.
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A5);
        PrintJob printJob = printManager.print(jobName, printAdapter, builder.build());

        // Status is read once, right after print() returns, so a toast shows only if the job has
        // already completed or failed at that moment.
        if (printJob.isCompleted()) {
            Toast.makeText(getActivity().getApplicationContext(), getStringResourceByName(R.string.PRINT_COMPLETED_TEXT), Toast.LENGTH_LONG).show();
        } else if (printJob.isFailed()) {
            Toast.makeText(getActivity().getApplicationContext(), getStringResourceByName(R.string.PRINT_FAILED_TEXT), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates an empty JPEG temp file in the public Pictures directory, named "JPEG_" plus a
     * timestamp and "_", with random characters added by createTempFile before ".jpg". It throws
     * IOException if the file cannot be created.
     */
    @SuppressWarnings("unused")
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * Timer that requests garbage collection on every tick. onFinish starts it again, so once
     * started it repeats until cancelled.
     */
    private class clearMemoryCountDownTimer extends CountDownTimer {
        public clearMemoryCountDownTimer(long millisInFuture,
                long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            clearMemory();
        }

        void clearMemory() {

            // System.gc only asks the runtime to collect. It is requested twice in a row on each
            // tick.
            System.gc();
            System.gc();
        }
    }

}
