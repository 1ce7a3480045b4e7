/*
 * Keeps a reader's annotations in step with a server, either when run as a timer task or when
 * called directly from the reader, home or PDF screens. There are two paths. For reader
 * annotations, pending rows from the offline database are posted with Volley, then a fresh list is
 * fetched through WebManager, stored in the database and, for a reader launch, used to restore
 * bookmarks and the recent page. For PDFTron annotations, pending rows are posted as an
 * AnnotationSyncRequest, then the user's annotations are fetched and rewritten in the database.
 * WebManager results come back through the WebServiceListener callbacks, which dispatch on the
 * service code; the constructor used decides which activity is set and the value of isBookOpen,
 * which steers those follow-ups.
 */
package com.telraria.magicbox.reader.utils;

import android.net.Uri;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.activity.PDFTronActivity;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.database.PDFTronData;
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.StaticWebConstants;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.pdftron.model.AnnotationSyncRequest;
import com.telraria.magicbox.common.pdftron.model.AnnotationSyncResponse;
import com.telraria.magicbox.common.pdftron.model.GetUserAnnotationRequest;
import com.telraria.magicbox.common.pdftron.model.GetUserAnnotationResponse;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.fragments.ReaderFragment;
import com.telraria.magicbox.reader.model.kt.GetAnnotationsRequest;
import com.telraria.magicbox.reader.model.kt.GetAnnotationsResponse;
import com.telraria.magicbox.reader.model.kt.SyncAnnotationsRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the activity passed to the chosen constructor is set; the other activity fields stay null,
 * so callbacks test them before use.
 */
public class ReaderWorkerTimer extends TimerTask implements WebServiceListener {

    private ReaderLaunchActivity readerActivity;
    private ReadOfflineDatabaseHandler mreadOfflineDBHandler;
    private GetAnnotationsRequest getAnnotationsRequest;
    private SyncAnnotationsRequest syncAnnotationsRequest;
    /**
     * Reloaded from the offline database at the start of each reader sync and sent as the request
     * body.
     */
    public JSONArray productDataArray;
    String productID;

    private HomeActivity homeActivity;
    private PDFTronActivity pdfTronActivity;
    /**
     * False for the ReaderLaunchActivity constructor and the HomeActivity-only constructor, true
     * for the other two. When false, fetched annotations drive the reader's bookmarks and page,
     * and a close-time sync chains into a fresh fetch; when true, PDFTron sync callbacks go on to
     * fetch annotations and PDF progress is shown.
     */
    public Boolean isBookOpen;
    /**
     * Together with isMbProductId, picks whether PDFTron annotations are requested and deleted by
     * course artefact id or by product id.
     */
    private boolean isKeaCourse;
    private String courseId;
    private String courseArtefactId;
    private boolean isMbProductId;
    /**
     * One queue shared by every instance, so repeated timer runs don't each start their own Volley
     * worker threads.
     */
    private static RequestQueue sharedQueue;

    /**
     * Created lazily with the application context, so the queue is not tied to any one activity;
     * synchronized so the timer thread and the UI thread cannot both create a queue.
     */
    private static synchronized RequestQueue getQueue() {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(MagicBoxApp.appContext);
        }
        return sharedQueue;
    }

    /**
     * Reader launch variant: isBookOpen is false, so a completed fetch updates the activity's
     * bookmarks and moves it to the recent page.
     */
    public ReaderWorkerTimer(ReaderLaunchActivity readerActivity, String productID) {
        this.readerActivity = readerActivity;
        mreadOfflineDBHandler = ReadOfflineDatabaseHandler.getInstance(readerActivity);

        this.productID = productID;
        isBookOpen = false;
    }

    /**
     * Home variant with a product: isBookOpen is true, so fetched annotations are only stored and
     * no page move is attempted.
     */
    public ReaderWorkerTimer(HomeActivity homeActivity, String productID) {
        this.homeActivity = homeActivity;
        mreadOfflineDBHandler = ReadOfflineDatabaseHandler.getInstance(homeActivity);

        this.productID = productID;
        isBookOpen = true;
    }

    /**
     * Home variant without a product: productID stays null, so any request built from it carries a
     * null content id.
     */
    public ReaderWorkerTimer(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
        mreadOfflineDBHandler = ReadOfflineDatabaseHandler.getInstance(homeActivity);
        isBookOpen = false;
    }

    /**
     * PDF variant: the flag selects course-based keys unless isMbProductId is true, in which case
     * the product id is used as the key as in the non-course case.
     */
    public ReaderWorkerTimer(PDFTronActivity pdfTronActivity, boolean doesKeaFunctionality, String pdfTronProductId, String courseId, String courseArtefactId, boolean isMbProductId) {
        this.pdfTronActivity = pdfTronActivity;
        mreadOfflineDBHandler = ReadOfflineDatabaseHandler.getInstance(pdfTronActivity);
        this.productID = pdfTronProductId;
        isBookOpen = true;
        isKeaCourse = doesKeaFunctionality;
        this.courseId = courseId;
        this.courseArtefactId = courseArtefactId;
        this.isMbProductId = isMbProductId;
    }

    /**
     * Entry point when scheduled on a java.util.Timer; it runs on the timer's thread, and since
     * the requests are queued asynchronously it returns before any reply arrives.
     */
    @Override
    public void run() {

        System.out.println("============== ==============");
        syncToServerBeforeOpeningBook();

    }

    /**
     * Posts pending reader annotations and then fetches, or fetches directly when nothing is
     * pending. It returns without doing anything when the device is offline.
     */
    public void syncToServerBeforeOpeningBook() {

        if (!AppUtil.isInternetAvailableOnDevice()) return;


        // When rows are pending and product linking is active, neither a post nor a fetch happens
        // on this call.
        if (mreadOfflineDBHandler.getAnnotationsData().length() > 0) {
            if (!AppConstants.isProductLinking) {
                syncAndGet(productID);
            }
        } else {
            getAnnotations(productID);
        }

    }

    /**
     * Posts the full pending array in one POST; a successful reply leads to getAnnotations, whose
     * result is handled in parseGetAnnotationsResponse. Unlike the close-time sync, the reply body
     * is only logged here and not passed to updateDirtyStatus.
     */
    private void syncAndGet(String productID) {

        try {
            if (!AppUtil.isInternetAvailableOnDevice()) {
                return;
            }
            // Read again because the rows may have changed since the caller's check.
            productDataArray = mreadOfflineDBHandler.getAnnotationsData();
            AppLogs.e(">>>>>>", productDataArray.toString());
            if (productDataArray.length() > 0) {
                syncAnnotationsRequest = new SyncAnnotationsRequest();
                syncAnnotationsRequest.setContentId(productID);


                WebConstant constants = MagicBoxApp.getAppInstance().getWebConstantInstance();

                // Logs the user and tenant unencoded and leaves out the token; the request below
                // encodes both values with Uri.encode and appends the token.
                AppLogs.e("url : ", constants.URL_SYNC_ANNOTATIONS + "?content_id="
                        + syncAnnotationsRequest.getContentId() + "&userName=" + PersistenceManager.getLoginDetails().get("userName") + "&tenant=" + PersistenceManager.getLoginDetails().get("tenantName"));
                RequestQueue queue = null;
                try {
                    queue = getQueue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Kept final so the anonymous getBody override can capture it; it is the array's
                // JSON text, for example [{...},{...}].
                final String requestBody = productDataArray.toString();

                // The pending annotations are posted as the raw body; the server answer triggers a fresh fetch.
                JsonObjectRequest syncRequest = new JsonObjectRequest(Request.Method.POST, constants.URL_SYNC_ANNOTATIONS + "?content_id="
                        + syncAnnotationsRequest.getContentId() + "&userName=" + Uri.encode(String.valueOf(PersistenceManager.getLoginDetails().get("userName"))) + "&tenant=" + Uri.encode(String.valueOf(PersistenceManager.getLoginDetails().get("tenantName"))) + "&token=" + PersistenceManager.getLoginDetails("token"), null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                AppLogs.d("ReaderWorker", response.toString());
                                getAnnotations(productID);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                try {
                                    // Wrapped in try so that any failure while handling the error
                                    // stays inside this Volley callback.
                                    readerActivity.hideProgress();
                                    AppLogs.e(error.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        }) {
                    @Override
                    public byte[] getBody() {
                        try {
                            return requestBody == null ? null : requestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                            return null;
                        }
                    }
                };
                // 20000 ms timeout, one retry, multiplier 1: Volley adds timeout times multiplier
                // before retrying, so the retry waits 20000 + 20000 = 40000 ms.
                syncRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1));
                queue.add(syncRequest);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Keeps the request in a field because parseGetAnnotationsResponse later reads its content id
     * to decide which stored rows to delete; the reply arrives under WS_CODE_GET_ANNOTATIONS.
     */
    private void getAnnotations(String contentID) {

        getAnnotationsRequest = new GetAnnotationsRequest();
        getAnnotationsRequest.setContentId(contentID);

        WebManager.getService(StaticWebConstants.WS_CODE_GET_ANNOTATIONS, this).getData(getAnnotationsRequest);

    }

    /**
     * Returns the text of an empty JSON object, {}.
     */
    private String getNucleiRefreshObject() {

        return new JSONObject().toString();
    }


    /**
     * Same POST as syncAndGet, but a successful reply is passed to updateDirtyStatus so the
     * database can mark the rows the server accepted. Errors are only logged, so the rows stay
     * pending for the next sync.
     */
    public void syncToServerAfterBookClosing() {

        try {
            if (!AppUtil.isInternetAvailableOnDevice()) {
                return;
            }

            productDataArray = mreadOfflineDBHandler.getAnnotationsData();
            AppLogs.e(">>>>>>", productDataArray.toString());

            if (productDataArray.length() > 0) {
                syncAnnotationsRequest = new SyncAnnotationsRequest();
                syncAnnotationsRequest.setContentId(productID);

                JsonObjectRequest syncRequest = null;
                WebConstant constants = MagicBoxApp.getAppInstance().getWebConstantInstance();
                RequestQueue queue = getQueue();

                final String requestBody = productDataArray.toString();
                try {
                    syncRequest = new JsonObjectRequest(Request.Method.POST, constants.URL_SYNC_ANNOTATIONS + "?content_id="
                            + syncAnnotationsRequest.getContentId() + "&userName=" + Uri.encode(String.valueOf(PersistenceManager.getLoginDetails().get("userName"))) + "&tenant=" + Uri.encode(String.valueOf(PersistenceManager.getLoginDetails().get("tenantName")))
                            + "&token=" + PersistenceManager.getLoginDetails("token"), null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    AppLogs.d("ReaderWorker", response.toString());
                                    mreadOfflineDBHandler.updateDirtyStatus(response.toString());
                                    // For reader launch and home-without-product instances, the
                                    // close-time sync chains into the before-opening flow. That
                                    // flow fetches a fresh list, or posts again if rows are still
                                    // pending.
                                    if (!isBookOpen) {
                                        syncToServerBeforeOpeningBook();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    AppLogs.e(error.toString());
                                }
                            }) {
                        @Override
                        public byte[] getBody() {
                            try {
                                return requestBody == null ? null : requestBody.getBytes("utf-8");
                            } catch (UnsupportedEncodingException uee) {
                                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                                return null;
                            }
                        }
                    };
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    queue.add(syncRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void syncAndGet(String productID, String swp_token) {

    }

    /**
     * WebManager calls this before each service. Reader progress is shown whenever a reader
     * activity is set; PDF progress is shown only for the PDF variant, whose isBookOpen is true.
     */
    @Override
    public void onServiceBegin(int service) {

        if (readerActivity != null) {
            readerActivity.showProgress();
        }

        if (pdfTronActivity != null && isBookOpen) {
            pdfTronActivity.showProgress();
        }

    }

    public void refreshNucleiDatabase() {

    }

    /**
     * Dispatches on the service code and casts the response to the type that service returns; a
     * code not listed here is ignored.
     */
    @Override
    public void onServiceSuccess(MasterResponse masterResponse, int service) {


        if (service == StaticWebConstants.WS_CODE_GET_ANNOTATIONS) {

            if (readerActivity != null) {
                readerActivity.hideProgress();


            }
            try {
                // Caught so that a failure while storing or applying the annotations cannot escape
                // the listener callback.
                parseGetAnnotationsResponse((GetAnnotationsResponse) masterResponse);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (service == StaticWebConstants.WS_CODE_POST_SYNC_PDFTRONDATA) {

            try {
                // A JSONException from building the update rows is only logged, and the fetch
                // below still runs.
                validateSyncResponse((AnnotationSyncResponse) masterResponse);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both this branch and the error branch fetch annotations, so the PDF screen gets
            // server data even when the sync post failed.
            if (isBookOpen) {
                getPDFTronAnnotations();
            }

        } else if (service == StaticWebConstants.WS_CODE_GET_USER_ANNOTATION) {
            // Not wrapped here because validateAnnotationResponse catches its own exceptions.
            validateAnnotationResponse((GetUserAnnotationResponse) masterResponse);
        }


    }

    /**
     * Each service clears or continues its own flow: a failed reader fetch hides reader progress,
     * a failed PDFTron sync still triggers the fetch, and a failed fetch hides PDF progress so the
     * spinner does not stay up.
     */
    @Override
    public void onServiceError(String errorMessage, int service, int errorcode) {

        if (service == StaticWebConstants.WS_CODE_GET_ANNOTATIONS) {
            if (readerActivity != null) {
                readerActivity.hideProgress();
            }
        } else if (service == StaticWebConstants.WS_CODE_POST_SYNC_PDFTRONDATA) {
            if (isBookOpen) {
                getPDFTronAnnotations();
            }
        } else if (service == StaticWebConstants.WS_CODE_GET_USER_ANNOTATION) {
            if (pdfTronActivity != null) {
                pdfTronActivity.hideProgress();
            }
        }

    }

    /**
     * Validation errors are received but produce no action.
     */
    @Override
    public void onValidationError(ValidationError[] errors, int service) {

    }

    /**
     * When the server returns at least one annotation, this user's stored PDFTron rows for the key
     * are deleted, then each returned annotation is inserted. The key is the course artefact id
     * for a course not keyed by product id, and the product id otherwise. A null or empty list
     * leaves the database unchanged.
     */
    private void validateAnnotationResponse(GetUserAnnotationResponse response) {
        try {
            if (response != null) {

                if (response.getAnnotationData() != null) {
                    if (response.getAnnotationData().getAnnotationList() != null && response.getAnnotationData().getAnnotationList().size() > 0) {
                        if (isKeaCourse) {
                            if (!isMbProductId) {
                                mreadOfflineDBHandler.deletePDFTronAnnotations(PersistenceManager.getLoginDetails("userName"), courseArtefactId, isMbProductId);
                            } else {
                                mreadOfflineDBHandler.deletePDFTronAnnotations(PersistenceManager.getLoginDetails("userName"), productID, isMbProductId);
                            }
                        } else {
                            mreadOfflineDBHandler.deletePDFTronAnnotations(PersistenceManager.getLoginDetails("userName"), productID, isMbProductId);
                        }
                        for (GetUserAnnotationResponse.AnnotaionData.AnnotationList annotationList : response.getAnnotationData().getAnnotationList()) {
                            // The stored action for this id is kept if a row is found; otherwise
                            // the row is written with action "ADD".
                            PDFTronData data = mreadOfflineDBHandler.getCurrentDataFromDb(annotationList.getId());

                            JSONObject jsonObject = new JSONObject();
                            if (data != null) {
                                jsonObject.putOpt("action", data.getAction());
                            } else {
                                jsonObject.putOpt("action", "ADD");
                            }
                            jsonObject.putOpt("courseId", courseId);
                            jsonObject.putOpt("courseArtifactId", courseArtefactId);
                            jsonObject.putOpt("documentSource", annotationList.getDocumentSource());
                            jsonObject.putOpt("productId", annotationList.getProductId());
                            jsonObject.putOpt("annotationId", annotationList.getId());
                            jsonObject.putOpt("annotationType", annotationList.getAnnotationType());
                            jsonObject.putOpt("pageNumber", annotationList.getPageNumber());
                            jsonObject.putOpt("pdftronAnnotation", annotationList.getAnnotationObject());
                            jsonObject.putOpt("createdAt", annotationList.getCreatedAt());
                            jsonObject.putOpt("modifiedAt", annotationList.getUpdatedAt());
                            jsonObject.putOpt("loginId", PersistenceManager.getLoginDetails("userName"));
                            // Every row written here gets isDirty 1, the same value
                            // validateSyncResponse writes for annotations the server flags.
                            jsonObject.putOpt("isDirty", 1);

                            mreadOfflineDBHandler.insertOrUpdatePDFTronData(jsonObject);
                        }
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the try, so the PDF screen hides progress and reloads annotations even when
        // storing them threw.
        if (pdfTronActivity != null) {
            pdfTronActivity.hideProgress();
            pdfTronActivity.setAnnotation();
        }
    }

    /**
     * For each annotation in the sync reply whose isDirty() is true, writes isDirty 1 for its
     * annotationId; the others are left untouched. A JSONException propagates to onServiceSuccess,
     * which logs it.
     */
    private synchronized void validateSyncResponse(AnnotationSyncResponse response) throws JSONException {

        if (response != null) {

            if (response.getData() != null) {
                if (response.getData().getAnnotations() != null && response.getData().getAnnotations().size() > 0) {
                    for (AnnotationSyncResponse.ResponceData.AnnotationList annotationList : response.getData().getAnnotations()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.putOpt("annotationId", annotationList.getId());
                        if (annotationList.isDirty()) {
                            jsonObject.putOpt("isDirty", 1);
                            mreadOfflineDBHandler.updatePDFTronData(jsonObject);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onServiceSuccessStringResponse(String masterType, int service) {
    }

    /**
     * Replaces the user's stored annotations for the content id of the last getAnnotations request
     * with the ones in the reply. The delete runs even when the reply's list is null, which leaves
     * no rows for that content. Only for instances with isBookOpen false does it go on to update
     * the reader activity.
     */
    public void parseGetAnnotationsResponse(GetAnnotationsResponse getAnnotationsResponse) {

        try {
            this.mreadOfflineDBHandler.deleteAnnotations(MagicBoxApp.loginDetails.getUserName(), getAnnotationsRequest.getContentId());
            if(getAnnotationsResponse.getAnnotations()!=null){
                this.mreadOfflineDBHandler.insertAnnotations(getAnnotationsResponse.getAnnotations().toString());
            }
            if (!isBookOpen) {
                int position = 0;
                readerActivity.bookmarksDict = mreadOfflineDBHandler.getBookMarksDataForProduct(productID, MagicBoxApp.loginDetails.getUserName(), 0);
                this.readerActivity.rootPageAnno = mreadOfflineDBHandler.getAutoBookMarkForProductAndUser(productID, MagicBoxApp.loginDetails.getUserName());

                if ((readerActivity.rootPageAnno != null) && (!(readerActivity.rootPageAnno.optString("object_id", "").equals("")))) {
                    try {
                        // object_id is taken as a 1-based page, so "5" gives position 4.
                        // Non-numeric text leaves position at 0 and autoBookmarkIndex unchanged.
                        position = Integer.parseInt(readerActivity.rootPageAnno.optString("object_id")) - 1;
                        readerActivity.autoBookmarkIndex = position;
                    } catch (Exception e1) {

                    }
                }
                // The page move is skipped for collaboration launches and during product linking;
                // without an auto-bookmark it moves to position 0.
                if (!readerActivity.isCollaborationLaunch) {
                    if (!AppConstants.isProductLinking) {
                        this.readerActivity.moveToRecentPage(position);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With pending rows, posts them, and the sync callbacks then fetch because PDF instances have
     * isBookOpen true. With none, fetches at once, and that fetch does not check connectivity
     * first.
     */
    public void syncPDFTronDataBeforeOpening() {
        List<PDFTronData> annotationsData = mreadOfflineDBHandler.getPDFTronDataForSync();
        if (annotationsData != null && annotationsData.size() > 0) {
            Log.e("pdftron_annotdb_list", String.valueOf(annotationsData.size()));
            syncAndGetPDFTronData(annotationsData);
        } else {
            getPDFTronAnnotations();
        }
    }

    /**
     * Posts only when rows are pending; with none, nothing is fetched on close.
     */
    public void syncPDFTronDataOnClose() {
        List<PDFTronData> annotationsData = mreadOfflineDBHandler.getPDFTronDataForSync();
        if (annotationsData != null && annotationsData.size() > 0) {
            Log.e("pdftron_annotdb_list", String.valueOf(annotationsData.size()));
            syncAndGetPDFTronData(annotationsData);
        }
    }

    /**
     * Offline, it returns and the rows stay pending. Each PDFTronData becomes one model in the
     * same order. The product id goes through Integer.valueOf, so non-numeric text throws
     * NumberFormatException out of this method.
     */
    private void syncAndGetPDFTronData(List<PDFTronData> pdfTronDatas) {
        if (!AppUtil.isInternetAvailableOnDevice()) {
            return;
        }
        List<AnnotationSyncRequest.AnnotationListModel> models = new ArrayList<>();
        for (int i = 0; i < pdfTronDatas.size(); i++) {
            models.add(new AnnotationSyncRequest.AnnotationListModel(
                    pdfTronDatas.get(i).getAnnotationId(),
                    pdfTronDatas.get(i).getAnnotationType(),
                    pdfTronDatas.get(i).getDocumentSource(),
                    pdfTronDatas.get(i).getCreatedAt(),
                    pdfTronDatas.get(i).getModifiedAt(),
                    pdfTronDatas.get(i).getPageNumber(),
                    pdfTronDatas.get(i).getPdftronAnnotation(),
                    Integer.valueOf(pdfTronDatas.get(i).getProductId()),
                    pdfTronDatas.get(i).getAction(),
                    pdfTronDatas.get(i).getCourseId(),
                    pdfTronDatas.get(i).getCourseArtifactId()
            ));
        }
        AnnotationSyncRequest annotationSyncRequest = new AnnotationSyncRequest(models);
        WebManager.getService(StaticWebConstants.WS_CODE_POST_SYNC_PDFTRONDATA, this).getData(annotationSyncRequest);
    }

    /**
     * Uses the same key choice as the delete in validateAnnotationResponse. A course not keyed by
     * product id sends empty product id plus course and artefact ids; every other case sends the
     * product id with empty course fields.
     */
    private void getPDFTronAnnotations() {
        GetUserAnnotationRequest getUserAnnotationRequest = null;
        Log.e("ids--->", courseId + "------" + courseArtefactId);
        if (isKeaCourse) {
            if (!isMbProductId) {
                getUserAnnotationRequest = new GetUserAnnotationRequest("", courseId, courseArtefactId);
            } else {
                getUserAnnotationRequest = new GetUserAnnotationRequest(productID, "", "");
            }
        } else {
            getUserAnnotationRequest = new GetUserAnnotationRequest(productID, "", "");
        }
        // Logs the request as JSON via Gson, the form it is expected to be sent in.
        Log.e("courseReq", new Gson().toJson(getUserAnnotationRequest));
        WebManager.getService(StaticWebConstants.WS_CODE_GET_USER_ANNOTATION, this).getData(getUserAnnotationRequest);

    }

    /**
     * Redraws annotations on the reader's current page from the database. Each highlight returned
     * by the flag-true query is removed from the web view when it matches one on the page by
     * transactionId; it is then reloaded unless its action is "delete", so a changed highlight is
     * removed and redrawn. The page arrays and bookmark status are then refreshed. Any exception,
     * including a missing fragment, is caught and only prints "Book Closed".
     */
    public void updateCurrentPage() {
        try {
            ReaderFragment fragment = readerActivity.getCurrentFragment();
            JSONArray outScopeHighlights = mreadOfflineDBHandler.getHighlightsDataForProductAndPageIndex(productID, MagicBoxApp.loginDetails.getUserName(), fragment.pageIndex, true);
            JSONArray newHighlights = new JSONArray();
            for (int i = 0; i < outScopeHighlights.length(); i++) {
                JSONObject outScopeHighlight = outScopeHighlights.getJSONObject(i);
                for (int j = 0; j < fragment.highlightsArray.length(); j++) {
                    JSONObject currentPageHighlight = fragment.highlightsArray.getJSONObject(j);
                    if (outScopeHighlight.getString("transactionId").equals(currentPageHighlight.getString("transactionId"))) {
                        fragment.readerWebView.removeHighlightFor(currentPageHighlight);
                        break;
                    }
                }
                if (!outScopeHighlight.optString("action").equals("delete")) {
                    newHighlights.put(outScopeHighlight);
                }
            }
            if (newHighlights.length() > 0) {
                // JSONArray text is a valid JavaScript array literal, so the call becomes
                // loadAnnotations([{...}]).
                fragment.readerWebView.loadUrl("javascript:loadAnnotations(" + newHighlights + ");");
            }

            JSONArray outScopenotes = mreadOfflineDBHandler.getNotesDataForProductAndPageIndex(productID, MagicBoxApp.loginDetails.getUserName(), fragment.pageIndex, true);
            JSONArray newNotes = new JSONArray();
            for (int i = 0; i < outScopenotes.length(); i++) {
                JSONObject outScopeNote = outScopenotes.getJSONObject(i);
                boolean onPage = false;
                for (int j = 0; j < fragment.notesArray.length(); j++) {
                    JSONObject currentPageNote = fragment.notesArray.getJSONObject(j);
                    if (outScopeNote.getString("transactionId").equals(currentPageNote.getString("transactionId"))) {
                        onPage = true;
                        if (outScopeNote.optString("action").equals("delete")) {
                            fragment.readerWebView.removeHighlightFor(currentPageNote);
                        }
                        break;
                    }
                }
                // Unlike highlights, a note already on the page is removed only when deleted and
                // is never redrawn; only notes not yet shown are loaded.
                if (!onPage && !outScopeNote.optString("action").equals("delete")) {
                    newNotes.put(outScopeNote);
                }
            }
            if (newNotes.length() > 0) {
                fragment.readerWebView.loadUrl("javascript:loadAnnotations(" + newNotes + ");");
            }
            // Reloaded with the flag false so the next call compares against the state just drawn.
            fragment.highlightsArray = mreadOfflineDBHandler.getHighlightsDataForProductAndPageIndex(productID, MagicBoxApp.loginDetails.getUserName(), fragment.pageIndex, false);
            fragment.notesArray = mreadOfflineDBHandler.getNotesDataForProductAndPageIndex(productID, MagicBoxApp.loginDetails.getUserName(), fragment.pageIndex, false);
            fragment.setBookMarkStatusForPage();
        } catch (Exception e) {
            System.out.print("Book Closed");
        }
    }
}
