package com.telraria.magicbox.home.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.assessment.utils.AssessmentVO;
import com.telraria.magicbox.authentication.managers.LoginDetailsManager;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.authentication.managers.TenantUIManager;
import com.telraria.magicbox.authentication.model.LibrarySearchProductResponse;
import com.telraria.magicbox.authentication.model.MyResourcesCatalogueResponse;
import com.telraria.magicbox.authentication.model.ProductCatalogueResponse;
import com.telraria.magicbox.authentication.model.kt.AssessmentHotspotDownloadResponse;
import com.telraria.magicbox.authentication.model.kt.ExploreSearchProductRequest;
import com.telraria.magicbox.authentication.model.kt.GetGDPRDataResponse;
import com.telraria.magicbox.authentication.services.ProductCatalogueLibraryNewService;
import com.telraria.magicbox.authentication.services.ProductCatalogueService;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.common.database.SqliteHandler;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.ImageCache;
import com.telraria.magicbox.common.util.UnZipper;
import com.telraria.magicbox.explore.contract.ExploreContract;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.home.contract.HomeContract;
import com.telraria.magicbox.library.model.kt.GetLocalizationRequest;
import com.telraria.magicbox.library.model.kt.GetLocalizationResponse;
import com.telraria.magicbox.library.fragments.LibraryFragment;
import com.telraria.magicbox.library.model.kt.AssessmentHotspotDownloadRequest;
import com.telraria.magicbox.library.model.kt.CollaborationReleaseResponse;
import com.telraria.magicbox.library.model.kt.ProductThumbnailDownloadRequest;
import com.telraria.magicbox.library.model.kt.SchoolConfigResponse;
import com.telraria.magicbox.library.parsers.kt.AssessmentJsonParser;
import com.telraria.magicbox.library.presenter.kt.LibraryPresenter;
import com.telraria.magicbox.library.sort.kt.SortingUtils;
import com.telraria.magicbox.products.downloader.AssessmentPlayerDownloadThread;
import com.telraria.magicbox.products.downloader.ImageDownloadThread;
import com.telraria.magicbox.products.downloader.MyResourceImageDownloadThread;
import com.telraria.magicbox.products.downloader.kt.NucleiPlayerDownloadThread;
import com.telraria.magicbox.products.managers.ProductManager;
import com.telraria.magicbox.products.model.kt.AssessmentDownloadResponse;
import com.telraria.magicbox.products.model.kt.InnerObjects;
import com.telraria.magicbox.reader.model.kt.LTAssessmentResponse;
import com.telraria.magicbox.reader.model.kt.LTProductId;
import com.telraria.magicbox.reader.model.kt.LTWeblinkResponse;
import com.telraria.magicbox.reader.model.kt.ValidateLTHotspotDataRequest;
import com.telraria.magicbox.reader.model.kt.ValidateLTHotspotResponse;
import com.telraria.magicbox.reader.utils.ReaderWorkerTimer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both the home and the explore presenter, and receives the replies to every request it
 * sends. A few chain steps call HomeActivity.homePresenter instead of this, so they act on
 * whatever presenter that static field holds. When that field holds this instance, the two are the
 * same.
 */
public class HomePresenter implements HomeContract.Presenter, ExploreContract.Presenter, WebServiceListener {
    /**
     * Static map used as a set of book ids, with the same id as key and value. It records the
     * books whose existing library entry was refreshed in the current thumbnail pass. The
     * completion polls finish once its size is zero or unchanged between two checks, and each end
     * of a pass clears it together with stored_last. Because it is static, every presenter
     * instance shares it.
     */
    public static HashMap<String, String> arrayList = new HashMap<String, String>();
    /**
     * Number of assigned product ids in loginDetails. It bounds the thumbnail loops and their
     * completion checks. It is re-read after the catalogue, search and My Resources replies and in
     * checkProductExpiryDate, so it must be current before startThumbnailDownload runs.
     */
    private int numOfProductsAssigned;
    /**
     * Player version bundled with the app, read from TenantUIManager in
     * parseAssessmentDownloadResponse. It is parsed there as an integer and compared with the
     * server's version.
     */
    public String bundledAssessmentPlayerVersion;
    public ProductManager prodAccess;
    /**
     * Cursor into the assigned-id list for startThumbnailDownload. The loop post-increments it
     * before reading, so the id just handled sits at position thumbnailDownloadIndex - 1. It keeps
     * its value across a break, so the next call resumes at the following id. For the My Resources
     * pass it holds the offset where that reply's ids start.
     */
    private int thumbnailDownloadIndex = 0;
    /**
     * Count of My Resources entries visited so far. It is post-incremented by the loop in
     * startMyResourcesThumbnailDownload and added to thumbnailDownloadIndex to find the list
     * position. It is reset to 0 only when that pass's completion poll finishes.
     */
    private int myResourcesThumbnailDownloadIndex = 0;
    /**
     * Size of arrayList at the previous poll tick. A tick that sees the same size treats the
     * refresh work as settled. It is reset to 0 whenever a pass ends.
     */
    private int stored_last = 0;

    private ExploreContract.View exploreView;

    /**
     * Products from the latest catalogue, search or My Resources reply, keyed by book id. Each
     * parse method clears it first, so it only ever holds one reply's products. The thumbnail
     * loops, the DoNext callbacks and checkProductExpiryDate all read from it, so replacing it
     * mid-pass changes which records they find.
     */
    private Map<String, BookData> tempBookData = new HashMap<String, BookData>();

    private HashMap<String, BookData> tempExploreSearchData = new HashMap<String, BookData>();

    /**
     * Collaboration modules whose server version differs from the stored one, keyed by module
     * name, each holding that module's JSON entry. Only parseCollaborationReleaseResponse adds to
     * it and nothing in this class removes entries, so a module added by an earlier reply is still
     * present on later calls.
     */
    private HashMap<String, JSONObject> nucleiHashMap = new HashMap<String, JSONObject>();
    /**
     * One preference file per module; its entry under the same key as the file name holds the
     * installed version. All three are opened in onServiceSuccess for service 30, just before
     * parseCollaborationReleaseResponse reads them, so they are null until the first such reply.
     */
    private SharedPreferences nucleiClientPreferences;
    private SharedPreferences nucleiNativePreferences;
    private SharedPreferences nucleiWidgetsPreferences;

    private String assessmentPlayerServerVersion;
    private HomeContract.View view;
    /**
     * Holds one true per service 50 reply in the current assessment update run. Only its size is
     * read, and it is compared with BookIdToUpdateAssessment to decide when the run moves on.
     */
    ArrayList<Boolean> countForAssessmentUpdated;
    /**
     * Ids of products the logged-in user has downloaded, read from the user-extra-data table. It
     * is loaded only while empty, so the first non-empty list is kept for the life of this
     * presenter. Later downloads are not added to it.
     */
    ArrayList<String> downloadedProductID;
    /**
     * Book ids whose assessment data was requested in the current
     * UpdateAssessmentsFromDownloadedBooks run. It is cleared at the start of each run.
     */
    ArrayList<String> BookIdToUpdateAssessment;


    /**
     * Static map from book id to the assignmentModifiedDate carried by the latest catalogue or
     * search reply. UpdateAssessmentsFromDownloadedBooks compares it with each book's stored date
     * to pick the books that need fresh assessment data. The constructor replaces it, so creating
     * a presenter drops every entry recorded so far.
     */
    public static HashMap<String, String> LatestAssessmentModifiedTime;
    /**
     * Markers for LT requests still outstanding: LT_ASSESSMENT, LT_EXPLORATION and LT_WEBLINK.
     * Each matching reply handler removes one occurrence and, once the list is empty, prunes
     * unused reader images. Markers are added on every callProductCatalogueWebService call, so
     * repeated calls can leave duplicates, and each duplicate needs its own reply to clear.
     */
    public ArrayList<String> pendingLTCalls = new ArrayList<>();

    /**
     * The view is later cast to HomeActivity and to Context, so it must be the HomeActivity.
     * Besides creating the instance lists, the constructor resets the static
     * LatestAssessmentModifiedTime for all instances.
     */
    public HomePresenter(HomeContract.View view) {
        this.view = view;
        countForAssessmentUpdated = new ArrayList<>();
        downloadedProductID = new ArrayList<>();
        LatestAssessmentModifiedTime = new HashMap<>();
        BookIdToUpdateAssessment = new ArrayList<>();
    }

    /**
     * Starts the library sync. It first sends the LT hotspot checks. It then picks one path from
     * the DRM setting, the license result, LibraryFragment.isGetAllBooks, LTI login and tenant
     * flags. The path is one of: request assigned products (service 45), request the full
     * catalogue (service 9), go straight to My Resources, go straight to the assessment or
     * collaboration step, or finish at once. Most returning paths clear arrayList and stored_last
     * so a later completion poll starts from zero.
     */
    @Override
    public void callProductCatalogueWebService() {
        // Loads the downloaded ids once. callLTHotspot and the weblink loop below build their
        // requests from this list, so it must be filled before them.
        if(downloadedProductID.size() == 0) {
            downloadedProductID = DBConstants.dbHelper.getDownloadedProductIDFromUserExtraData(PersistenceManager.getLoginDetails("userName"));
        }
        // Only the LT part is inside this try. A failure there, such as a null token from
        // getJWTToken, is logged and the catalogue path below still runs.
        try {
            if(!PersistenceManager.getJWTToken().equals("")) {
                // Assessment takes precedence over exploration. With both states on, only
                // LT_ASSESSMENT is queued and a single service 79 request goes out. Its reply then
                // routes each listed product to its own assessment or exploration request.
                if(PersistenceManager.getLTHotspotsState("LT_ASSESSMENT")) {
                    pendingLTCalls.add("LT_ASSESSMENT");
                    callLTHotspot();
                } else if(PersistenceManager.getLTHotspotsState("LT_EXPLORATION")) {
                    pendingLTCalls.add("LT_EXPLORATION");
                    callLTHotspot();
                }
                // Weblink data is requested once per downloaded product (service 77), but the
                // LT_WEBLINK marker is added only once. The first successful weblink reply
                // therefore clears the marker, and later replies find it already gone.
                if(PersistenceManager.getLTHotspotsState("LT_WEBLINK")) {
                    pendingLTCalls.add("LT_WEBLINK");
                    for(int i = 0; i < downloadedProductID.size(); i++) {
                        callLTWebLinkData((downloadedProductID.get(i)));
                    }
                }
            } else {
                // Without a token, the same LT checks are retried once after one second, and the
                // token is not checked again. new Handler() binds to the calling thread's Looper,
                // so this method must run on a thread that has one, such as the main thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(PersistenceManager.getLTHotspotsState("LT_ASSESSMENT")) {
                            pendingLTCalls.add("LT_ASSESSMENT");
                            callLTHotspot();
                        } else if(PersistenceManager.getLTHotspotsState("LT_EXPLORATION")) {
                            pendingLTCalls.add("LT_EXPLORATION");
                            callLTHotspot();
                        }
                        if (PersistenceManager.getLTHotspotsState("LT_WEBLINK")) {
                            pendingLTCalls.add("LT_WEBLINK");
                            for(int i = 0; i < downloadedProductID.size(); i++) {
                                callLTWebLinkData((downloadedProductID.get(i)));
                            }
                        }
                    }
                }, 1000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without DRM, the stored license check result decides between the assigned-products
        // request and My Resources.
        if (!TenantSettingsManager.getInstance().isDRMEnable()) {
            if (AppConstants.LICENSE_KEYCODE == HttpURLConnection.HTTP_OK) {
                List<String> assignedBooks = PersistenceManager.getAssignedBookIds();
                // Assigned ids exist: request them with service 45 and let onServiceSuccess
                // continue the chain from the reply.
                if (assignedBooks.size() > 0) {
                    WebService libraryService = WebManager.getService(45, this);
                    libraryService.getData();
                    return;
                } else {
                    AppLogs.e("Devraj", "1");
                    // No assigned ids means there is nothing to fetch, so the sync ends here.
                    if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                        SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                        // Flips the stored flag instead of setting it. With no value yet, the
                        // default false is read and true is written; a stored true becomes false.
                        // The same read, negate and write pattern recurs at each end point of the
                        // chain.
                        boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                        SharedPreferences.Editor editor = loginPreferences.edit();
                        editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                        AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                        editor.commit();
                    }
                    view.hideProgress();
                }
            } else {
                // License check failed: skip the catalogue and fetch only the My Resources list
                // when the tenant shows it; otherwise this method starts nothing further.
                if (TenantSettingsManager.getInstance().isMyResourcesVisible()) {
                    callMyResourcesCatalogueWebService();

                    // Clears the poll state so the My Resources pass's completion poll starts from
                    // zero.
                    arrayList.clear();
                    stored_last = 0;
                }
            }
        } else {
            // DRM is on and a full refresh was requested. The catalogue request (service 9) goes
            // out. callMyResourcesCatalogueWebService then finds isGetAllBooks still set, clears
            // it and hides progress without sending anything.
            if (LibraryFragment.isGetAllBooks) {
                WebService libraryService = WebManager.getService(9, this);
                libraryService.getData();

                if (TenantSettingsManager.getInstance().isMyResourcesVisible()) {
                    callMyResourcesCatalogueWebService();
                    arrayList.clear();
                    stored_last = 0;
                    return;
                }
            } else {
                // License OK. With library optimization on and no LTI login, the catalogue is not
                // requested at all: the config requests go out and the chain jumps straight to My
                // Resources, assessments or collaboration.
                if(AppConstants.LICENSE_KEYCODE == HttpURLConnection.HTTP_OK) {
                    if (!SyncPresenter.isLoginFromLTI) {
                        if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                            callReaderConfigService();
                            callSchoolConfigService();
                            callLocalizationService();
                            callPDFTronUserConfigService();
                            callPDFTronAnnotationSync();

                            // Consent status is fetched only when GDPR is enabled;
                            // validateGetGDPRData handles the reply.
                            if (PersistenceManager.getGDPREnabled()) {
                                callGetGDPRWebService();
                                AppLogs.e("in 3");
                            }
                            // My Resources comes first. Its reply runs its own thumbnail pass, and
                            // that pass's poll later moves on to assessments or collaboration.
                            if (TenantSettingsManager.getInstance().isMyResourcesVisible()) {
                                callMyResourcesCatalogueWebService();

                                arrayList.clear();
                                stored_last = 0;
                                return;
                            } else if(MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only))  {

                                // Phone with neither assessment flag: end the sync here.
                                if (!TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility() &&
                                        !TenantSettingsManager.getInstance().isAssessmentVisible()) {
                                    AppLogs.e("Devraj", "19");
                                    if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                                        SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                                        boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                                        SharedPreferences.Editor editor = loginPreferences.edit();
                                        editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                                        // The flipped value is staged on the editor but committed
                                        // three seconds later, so readers of
                                        // isResourcesServiceComplete see the old value until then.
                                        // The editor is captured as a local, and Java requires it
                                        // to be effectively final for the inner Runnable.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                                                editor.commit();
                                            }
                                        },3000);
                                    }

                                    view.hideProgress();
                                    arrayList.clear();
                                    stored_last = 0;
                                    return;
                                } else if (TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility() && TenantSettingsManager.getInstance().isAssessmentVisible()) {

                                    UpdateAssessments();

                                    arrayList.clear();
                                    stored_last = 0;
                                    return;
                                }
                            }
                            // Tablet with assessments visible: start the assessment update, which
                            // later moves on to collaboration.
                            if (TenantSettingsManager.getInstance().isAssessmentVisible() && !MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                                AppLogs.d("MagicBox", "------------ For Tablet | Call Assessment webService ------------");

                                UpdateAssessments();

                                arrayList.clear();
                                stored_last = 0;
                                return;
                            } else if (TenantSettingsManager.getInstance().isCollaborationVisible() && !MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only) && (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner() || LoginDetailsManager.isTeacher()  || LoginDetailsManager.isIndividualTeacher())) {
                                AppLogs.d("MagicBox", "------------ For Tablet | Call Collaboration webService ------------");

                                callCollaborationWebService();
                                AppLogs.e("Devraj", "20");
                                // A pending full refresh is cleared here and the path ends without
                                // flipping the flag.
                                if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                                    if (LibraryFragment.isGetAllBooks) {
                                        LibraryFragment.isGetAllBooks = false;
                                        view.hideProgress();
                                        arrayList.clear();
                                        stored_last = 0;
                                        return;
                                    }
                                    // Otherwise the flag is flipped at once, with the same pattern
                                    // as the first branch, while the collaboration request is
                                    // still in flight.
                                    SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                                    boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                                    SharedPreferences.Editor editor = loginPreferences.edit();
                                    editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                                    AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                                    editor.commit();

                                }
                                view.hideProgress();
                                arrayList.clear();
                                stored_last = 0;
                                return;
                            }
                            AppLogs.e("Devraj", "21");

                            // Nothing else applies. A pending full refresh is cleared here and the
                            // flag is left alone.
                            if(LibraryFragment.isGetAllBooks) {
                                LibraryFragment.isGetAllBooks = false;
                                view.hideProgress();
                                arrayList.clear();
                                stored_last = 0;
                                return;
                            }
                            // Otherwise flip the flag with the three-second deferred commit, hide
                            // progress and end the sync.
                            if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                                SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                                boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                                SharedPreferences.Editor editor = loginPreferences.edit();
                                editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                                        editor.commit();
                                    }
                                }, 3000);
                            }
                            view.hideProgress();
                            arrayList.clear();
                            stored_last = 0;
                            AppLogs.d("MagicBox", "------------ Collaboration not download For Mobile ------------");
                        } else {
                            WebService libraryService = WebManager.getService(9, this);
                            libraryService.getData();
                        }
                    } else {
                        WebService libraryService = WebManager.getService(9, this);
                        libraryService.getData();
                    }
                } else {
                    // License not OK, with the ignore flag set: fetch consent status and My
                    // Resources if shown; otherwise hide progress and stop.
                    if (PersistenceManager.getIgnore781And783()) {

                        if (PersistenceManager.getGDPREnabled()) {
                            callGetGDPRWebService();
                            AppLogs.e("in 4");
                        }
                        if (TenantSettingsManager.getInstance().isMyResourcesVisible()) {
                            callMyResourcesCatalogueWebService();

                            arrayList.clear();
                            stored_last = 0;
                            return;
                        }
                        view.hideProgress();
                    } else {
                        if (TenantSettingsManager.getInstance().isMyResourcesVisible()) {
                            callMyResourcesCatalogueWebService();

                            arrayList.clear();
                            stored_last = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the My Resources list (service 27) unless a full refresh is pending. In that case
     * it clears isGetAllBooks, hides progress and sends nothing. A reply goes to
     * parseMyResourcesCatalogueResponse and then startMyResourcesThumbnailDownload.
     */
    @Override
    public void callMyResourcesCatalogueWebService() {

        if(LibraryFragment.isGetAllBooks) {
            LibraryFragment.isGetAllBooks = false;
            view.hideProgress();
            return;
        }

        WebService myResourceService = WebManager.getService(27, this);
        myResourceService.getData();
    }

    /**
     * Entry point of the assessment step. A pending full refresh is cleared and ends the chain
     * here. Otherwise the progress text changes and the downloaded books are checked. The step
     * continues in UpdateAssessmentsFromDownloadedBooks, or, once requests have been sent, in
     * validateAssessmentHotspotDownloadQuestionResponse.
     */
    public void UpdateAssessments() {
        if(LibraryFragment.isGetAllBooks) {
            LibraryFragment.isGetAllBooks = false;
            view.hideProgress();
            return;
        }
        view.updateProgress(AppUtil.getStringResourceByName(R.string.UPDATING_ASSESSMENTS));

        UpdateAssessmentsFromDownloadedBooks();

    }

    /**
     * Requests the assessment player info (service 29), handled by
     * parseAssessmentDownloadResponse. Without a WebConstant instance nothing is sent and the
     * chain stops at this progress message.
     */
    public void callAssessmentWebService() {
        view.updateProgress(AppUtil.getStringResourceByName(R.string.ASSESSMENT_PLAYER_UPDATE_CHECK_MSG));
        if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
            WebService assessmentWebService = WebManager.getService(29, this);
            assessmentWebService.getData();
        }
    }

    /**
     * Requests the collaboration release list (service 30). onServiceSuccess opens the module
     * preference files before handing the reply to parseCollaborationReleaseResponse. Without a
     * WebConstant instance nothing is sent.
     */
    public void callCollaborationWebService() {
        view.updateProgress(AppUtil.getStringResourceByName(R.string.NUCLEI_COLLABORATION_CHECK_FOR_UPDATES_MSG));
        if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
            WebService collaborationService = WebManager.getService(30, this);
            collaborationService.getData();
        }
    }

    /**
     * Decides whether a request shows progress when it starts. Ids 17, 7, 11, 75, 22, 90, 92 and
     * 97 start silently, so the consent, localization and service 97 requests leave the current
     * text alone. Ids 29 and 30 are also silent because their callers set their own text first.
     * Unlisted ids, such as 25, 33, 12, 50, 76, 77, 79 and 80, fall to the default and show the
     * library message.
     */
    @Override
    public void onServiceBegin(int serviceId) {
        switch (serviceId) {
            case 17:
            case 7:
            case 11:
            case 75:
            case 22:
            case 90:
            case 92:
            case 97: {
                break;
            }
            case 29: {
                break;
            }
            case 30: {
                break;
            }
            case 27: {
                view.showProgress();
                view.updateProgress(AppUtil.getStringResourceByName(R.string.LIBRARY_CONTENT_BEING_POPULATED_MSG));
                break;
            }
            default: {
                view.showProgress();
                view.updateProgress(AppUtil.getStringResourceByName(R.string.LIBRARY_CONTENT_BEING_POPULATED_MSG));
                break;
            }
        }
    }

    /**
     * Dispatches each reply by service id to its parser and starts the next step. Services 9 and
     * 45 run the thumbnail pass and the config requests. Service 27 starts the My Resources pass.
     * Services 29 and 30 continue the player and collaboration steps. The remaining handled ids
     * only store data or show a dialog. Ids not listed here, and id 10, are ignored.
     */
    @Override
    public void onServiceSuccess(MasterResponse response, int serviceId) {
        // Full catalogue reply. Parsing fills tempBookData first, because the expiry scan and the
        // thumbnail loop both read from it.
        if (serviceId == 9) {
            ProductCatalogueResponse catalogueResponse = (ProductCatalogueResponse) response;
            parseProductCatalogueResponse(catalogueResponse);

            //checking product expiry date
            checkProductExpiryDate();

            // Walks the assigned ids from thumbnailDownloadIndex. The config requests below are
            // sent straight away and do not wait for the thumbnails.
            startThumbnailDownload();
            callReaderConfigService();
            callSchoolConfigService();
            callLocalizationService();
            callPDFTronUserConfigService();
            callPDFTronAnnotationSync();

            if (PersistenceManager.getGDPREnabled()) {
                callGetGDPRWebService();
                AppLogs.e("in 1");
            }

        } else if (serviceId == 92) {
            // Splash reads the file at the next start.
            for (GetLocalizationResponse.DataItem item : ((GetLocalizationResponse) response).getData()) {
                // Items without a version are skipped. The stored version is raised for each newer
                // item, so later items in the same list are compared with the value just stored.
                // Example: stored 3, items 5 then 4. Item 5 downloads and stores 5; item 4 is not
                // greater than 5 and is skipped.
                if (item.getLocalizationVersion() != null && item.getLocalizationVersion() > PersistenceManager.getLocalizationVersionName()) {
                    AppUtil.downloadFileInDir(item.getResourcePath(), AppConstants.basePackagePath, "localization.json");
                    PersistenceManager.setLocalizationVersionName(item.getLocalizationVersion());
                }
            }
        } else if (serviceId == 45) {
            // Assigned-products reply. parseExploreSearchProductResponse reads
            // ProductCatalogueLibraryNewService.totalResponses, and the count of assigned ids then
            // bounds the thumbnail loop.
            LibrarySearchProductResponse catalogueResponse = (LibrarySearchProductResponse) response;
            parseExploreSearchProductResponse(catalogueResponse);

            numOfProductsAssigned = MagicBoxApp.loginDetails.getAssignedBookIds().size();
            AppLogs.e(" numOfProductsAssigned ", numOfProductsAssigned+"");
            startThumbnailDownload();
            callReaderConfigService();
            callSchoolConfigService();
            callLocalizationService();
            callPDFTronUserConfigService();
            callPDFTronAnnotationSync();
            if (PersistenceManager.getGDPREnabled()) {
                callGetGDPRWebService();
                AppLogs.e("in 2");
            }
        } else if (serviceId == 27) {
            MyResourcesCatalogueResponse catalogueResponse = (MyResourcesCatalogueResponse) response;
            parseMyResourcesCatalogueResponse(catalogueResponse);
            // Points the cursor at the first of this reply's ids in the assigned list, which the
            // parse has just extended. Example: 10 assigned ids, 4 of them in this reply, gives 6,
            // so the loop reads positions 6 to 9. This overwrites the decrement done inside
            // parseMyResourcesCatalogueResponse.
            thumbnailDownloadIndex  = numOfProductsAssigned - tempBookData.size();
            startMyResourcesThumbnailDownload();
        } else if (serviceId == 10) {

        } else if (serviceId == 22) {
            view.showDialogMessage(8, 0, false);

        } else if (serviceId == 29) {
            parseAssessmentDownloadResponse((AssessmentDownloadResponse) response);
        } else if (serviceId == 30) {
            // These three must be assigned before the parse, which reads the stored versions from
            // them.
            nucleiClientPreferences = ((HomeActivity) view).getSharedPreferences("nucleiclient", Context.MODE_PRIVATE);
            nucleiNativePreferences = ((HomeActivity) view).getSharedPreferences("native", Context.MODE_PRIVATE);
            nucleiWidgetsPreferences = ((HomeActivity) view).getSharedPreferences("ncWidgets", Context.MODE_PRIVATE);
            parseCollaborationReleaseResponse((CollaborationReleaseResponse) response);
        } else if (serviceId == 33) {
            // The remaining replies only store data. Service 79 is the exception: it fans out into
            // per-product 76 and 80 requests.
            validateSchoolConfigResponse((SchoolConfigResponse) response);
        } else if (serviceId == 12) {
            validateAssessmentHotspotDownloadResponse((AssessmentHotspotDownloadResponse) response);
        } else if (serviceId == 50) {
            validateAssessmentHotspotDownloadQuestionResponse((AssessmentHotspotDownloadResponse) response);
        } else if (serviceId == 76) {
            validateLTAssessmentHotspotDownloadResponse((LTAssessmentResponse) response);
        } else if (serviceId == 80) {
            validateLTExplorationHotspotDownloadResponse((LTAssessmentResponse) response);
        }else if (serviceId == 77) {
            validateLTWeblinkHotspotDownloadResponse((LTWeblinkResponse) response);
        } else if (serviceId == 79) {
            validateLTHotspotData((ValidateLTHotspotResponse) response);
        }else if(serviceId == 90) {
            validateGetGDPRData((GetGDPRDataResponse) response);
        }
    }

    /**
     * Stores school configuration. The module visibility is updated only when the inner code is
     * HTTP 200. The LT hotspot states are saved from any non-empty reply, whatever its code, and
     * callProductCatalogueWebService reads them on its next run.
     */
    public void validateSchoolConfigResponse(SchoolConfigResponse response) {
        if (!AppUtil.isObjectEmpty(response)) {
            if (AppUtil.isEqual(response.getObject().getCode(), HttpURLConnection.HTTP_OK)) {
                PersistenceManager.updateTenantModuleConfigurationDetails(response.getObject().getNucleiVisibility().getVisibility());
            }
            PersistenceManager.setLTHotspotsState(response);
        }
    }

    /**
     * Routes failures so the chain can still continue. Failures of 9, 45 and 27 move on to the
     * step that would have followed them. A failure of 29 skips the player and tries
     * collaboration. Any other id ends the chain with the error shown.
     */
    @Override
    public void onServiceError(String errorMsg, int serviceId, int errorCode) {
        if (serviceId == 9) {

            // The catalogue failed, so the next thumbnail pass must start from the first assigned
            // id.
            thumbnailDownloadIndex = 0;

            // A pending full refresh ends here, with no error shown.
            if (LibraryFragment.isGetAllBooks) {
                LibraryFragment.isGetAllBooks = false;
                view.hideProgress();
                return;
            }
            // With the ignore flag set, the failure is silent and the chain stops.
            if (PersistenceManager.getIgnore781And783()) {

                view.hideProgress();
                return;
            } else {
                // Otherwise My Resources still runs if shown. Its pass then moves on to
                // assessments or collaboration on its own.
                if (TenantSettingsManager.getInstance().isMyResourcesVisible()) {

                    callMyResourcesCatalogueWebService();

                    arrayList.clear();
                    stored_last = 0;
                    return;
                }
            }
            // Assessments visible: tablets always run the update; phones run it only with phone
            // visibility on.
            if (TenantSettingsManager.getInstance().isAssessmentVisible()) {
                if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                    AppLogs.d("MagicBox", "------------ For Tablet | Call Assessment webService ------------");

                    UpdateAssessments();

                    arrayList.clear();
                    stored_last = 0;
                    return;
                } else if (TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility() && TenantSettingsManager.getInstance().isAssessmentVisible()) {
                    AppLogs.d("MagicBox", "------------ For Phone | Call Assessment webService ------------");
                    UpdateAssessments();
                    arrayList.clear();
                    stored_last = 0;
                    return;
                }
            } else {
                // Assessments hidden: tablets with a listed role go on to collaboration; everyone
                // else ends with the error.
                if (TenantSettingsManager.getInstance().isCollaborationVisible() && !MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only) && (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner() || LoginDetailsManager.isTeacher()  || LoginDetailsManager.isIndividualTeacher())) {
                    AppLogs.d("MagicBox", "------------ For Tablet | Call Collaboration webService ------------");

                    callCollaborationWebService();

                    arrayList.clear();
                    stored_last = 0;
                    return;
                }

                AppLogs.e("Devraj", "1");
                // Flips the flag once at this end point.
                if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                    SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                    boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                    SharedPreferences.Editor editor = loginPreferences.edit();
                    editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                    AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                    editor.commit();
                }

                // The progress overlay is hidden before the error is shown.
                view.hideProgress();
                view.showError(errorMsg);
            }
        } else if (serviceId == 45) {

            // The assigned-products request failed. The cursor resets and the same fallbacks as
            // service 9 apply, without the refresh and ignore-flag checks.
            thumbnailDownloadIndex = 0;

            // My Resources still runs if shown, and its own poll moves on from there.
            if (TenantSettingsManager.getInstance().isMyResourcesVisible()) {

                callMyResourcesCatalogueWebService();

                arrayList.clear();
                stored_last = 0;
                return;
            }
            // The assessment fallbacks match the ones for service 9.
            if (TenantSettingsManager.getInstance().isAssessmentVisible()) {
                if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                    AppLogs.d("MagicBox", "------------ For Tablet | Call Assessment webService ------------");

                    UpdateAssessments();

                    arrayList.clear();
                    stored_last = 0;
                    return;
                } else if (TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility()) {
                    AppLogs.d("MagicBox", "------------ For Phone | Call Assessment webService ------------");

                    UpdateAssessments();

                    arrayList.clear();
                    stored_last = 0;
                    return;
                }
            } else {
                // Collaboration is checked only on tablets and only for the listed roles.
                if (TenantSettingsManager.getInstance().isCollaborationVisible() && !MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only) && (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner() ||  LoginDetailsManager.isTeacher()  || LoginDetailsManager.isIndividualTeacher())) {
                    AppLogs.d("MagicBox", "------------ For Tablet | Call Collaboration webService ------------");

                    callCollaborationWebService();

                    arrayList.clear();
                    stored_last = 0;
                    return;
                }
                AppLogs.e("Devraj", "3");

                // This end point flips the flag and shows the failure text.
                if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                    SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                    boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                    SharedPreferences.Editor editor = loginPreferences.edit();
                    editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                    AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                    editor.commit();
                }

                view.hideProgress();
                view.showError(errorMsg);
            }
        } else if (serviceId == 27) {
            // My Resources failed: continue with assessments or collaboration, or end with the
            // error.
            if (TenantSettingsManager.getInstance().isAssessmentVisible()) {

                if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                    AppLogs.d("MagicBox", "------------ For Tablet | Call Assessment webService ------------");

                    UpdateAssessments();
                    arrayList.clear();
                    stored_last = 0;
                    return;
                } else if (TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility()) {
                    AppLogs.d("MagicBox", "------------ For Phone | Call Assessment webService ------------");

                    UpdateAssessments();
                    arrayList.clear();
                    stored_last = 0;
                    return;
                }
                AppLogs.e("%%% solved");
                // Assessments are visible but none of the checks above started them: end here.
                if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                    SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                    boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                    SharedPreferences.Editor editor = loginPreferences.edit();
                    editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                    AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                    editor.commit();
                }
                view.hideProgress();
                view.showError(errorMsg);

            } else {
                // Assessments hidden: the usual tablet and role check decides on collaboration.
                if (TenantSettingsManager.getInstance().isCollaborationVisible() && !MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only) && (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner() || LoginDetailsManager.isTeacher() || LoginDetailsManager.isIndividualTeacher())) {

                    AppLogs.d("MagicBox", "------------ For Tablet | Call Collaboration webService ------------");

                    callCollaborationWebService();

                    arrayList.clear();
                    stored_last = 0;
                    return;
                }
                AppLogs.e("Devraj", "4");
                // This end point flips the flag and shows the error.
                if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                    SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                    boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                    SharedPreferences.Editor editor = loginPreferences.edit();
                    editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                    AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                    editor.commit();
                }
                view.hideProgress();
                view.showError(errorMsg);
            }
        } else if (serviceId == 29) {
            // Player info failed: skip the player and continue with collaboration on tablets for
            // the listed roles; otherwise end with the error.
            if (TenantSettingsManager.getInstance().isCollaborationVisible() && !MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only) && (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner() ||LoginDetailsManager.isTeacher() || LoginDetailsManager.isIndividualTeacher())) {

                AppLogs.d("MagicBox", "------------ For Tablet | Call Collaboration webService ------------");
                callCollaborationWebService();

                arrayList.clear();
                stored_last = 0;
                return;
            }

            AppLogs.e("Devraj", "5");
            if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                SharedPreferences.Editor editor = loginPreferences.edit();
                editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                editor.commit();
            }
            view.hideProgress();
            view.showError(errorMsg);
        } else {
            // Any other id lands here, including side requests such as 25, 33, 50 or 90. Their
            // failure hides progress and shows the error even while the main chain may still be
            // running.
            AppLogs.e("Devraj", "6");
            if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                SharedPreferences.Editor editor = loginPreferences.edit();
                editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                editor.commit();
            }
            view.hideProgress();
            view.showError(errorMsg);
        }
    }

    /**
     * A validation error from any service flips the flag and hides progress. No message is shown.
     */
    @Override
    public void onValidationError(ValidationError[] validationList, int serviceId) {
        AppLogs.e("Devraj", "7");
        if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
            SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
            boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
            SharedPreferences.Editor editor = loginPreferences.edit();
            editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
            AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
            editor.commit();
        }
        view.hideProgress();
    }

    /**
     * Sends the reader config request (service 25) when a WebConstant instance exists.
     * onServiceSuccess has no branch for its reply.
     */
    private void callReaderConfigService() {
        if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
            WebService resourceConfigService = WebManager.getService(25, this);
            resourceConfigService.getData();
        }
    }

    /**
     * Sends the school config request (service 33); validateSchoolConfigResponse handles the
     * reply.
     */
    private void callSchoolConfigService() {
        if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
            WebService schoolConfigService = WebManager.getService(33, this);
            schoolConfigService.getData();
        }
    }

    /** The tenant's localization file (task 92); a newer one is downloaded for the next start. */
    private void callLocalizationService() {
        // The request carries only the tenant id from loginDetails; the reply is compared with the
        // stored localization version.
        if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
            GetLocalizationRequest request = new GetLocalizationRequest();
            request.setTenantId(MagicBoxApp.loginDetails.getTenantId());
            WebManager.getService(92, this).getData(request);
        }
    }

    /**
     * Runs ReaderWorkerTimer's sync-on-close routine on a newly constructed HomeActivity, not on
     * the current view.
     */
    private void callPDFTronAnnotationSync() {
        Log.e("pdftron_sync_home", "calling...");
        new ReaderWorkerTimer(new HomeActivity()).syncPDFTronDataOnClose();
    }

    /**
     * Sends service 97 only when its tenant flag is on and a WebConstant instance exists.
     */
    private void callPDFTronUserConfigService() {
        if(TenantSettingsManager.getInstance().isPDFTRONEnabled()) {
            if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
                WebService pdfTronUserConfigService = WebManager.getService(97, this);
                pdfTronUserConfigService.getData();
            }
        }
    }

    /**
     * Requests the user's consent status (service 90), which validateGetGDPRData reads.
     */
    private void callGetGDPRWebService() {
        if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
            WebService GDPRWebService = WebManager.getService(90, this);
            GDPRWebService.getData();
        }
    }

    /**
     * Requests the first page (offset 0, ten items) of explore search products with service 41.
     */
    public void callExploreSearchProductService() {
        ExploreSearchProductRequest request = new ExploreSearchProductRequest();
        request.setLimit(10);
        request.setOffset(0);
        WebService searchProductService = WebManager.getService(41, this);
        searchProductService.getData(request);
    }

    /**
     * Rebuilds tempBookData from the accumulated search results held in
     * ProductCatalogueLibraryNewService.totalResponses. It keeps only products with an http
     * download path or an external-resource type, records every product's modified date, updates
     * the assessment-product flag and refreshes the UI.
     */
    public void parseExploreSearchProductResponse(LibrarySearchProductResponse catalogueResponse) {
        tempBookData.clear();
        BookData bookData;
        AppLogs.e("ProductCatalogueLibraryNewService size " + ProductCatalogueLibraryNewService.totalResponses.productDetail.size());
        for (int i = 0; i < ProductCatalogueLibraryNewService.totalResponses.productDetail.size(); i++) {
            bookData = getLibrarySearchDataFromResponse(ProductCatalogueLibraryNewService.totalResponses, i);
            // Unlike the catalogue parser, this one keeps assessment products whenever their path
            // qualifies, and it has no kea_course rule.
            boolean isExternalResource = AppUtil.isExternalResourceProduct(bookData);
            if ((bookData.zipDownloadPath != null && bookData.zipDownloadPath.startsWith("http")) || isExternalResource) {
                tempBookData.put(bookData.bookID, bookData);
            }

            // Recorded for every product, kept or not, so UpdateAssessmentsFromDownloadedBooks can
            // compare dates even for products filtered out of tempBookData.
            LatestAssessmentModifiedTime.put(bookData.bookID, bookData.assignmentModifiedDate);
        }

        // Stops at the first assessment product, after writing false for each product before it.
        // Example: types ebook, assessment writes false, then true. An empty list leaves the
        // stored flag unchanged.
        for(int i = 0; i < ProductCatalogueLibraryNewService.totalResponses.productDetail.size(); i++) {
            if(getLibrarySearchDataFromResponse(ProductCatalogueLibraryNewService.totalResponses, i).productType.equalsIgnoreCase("assessment")) {
                PersistenceManager.setAssessmentTypeProductAvailable(true);
                break;
            } else {
                PersistenceManager.setAssessmentTypeProductAvailable(false);
            }
        }

        view.refreshUIElements();
    }

    /**
     * Rebuilds tempBookData from ProductCatalogueService.totalResponses, then sets the
     * assessment-product flag and refreshes the UI. The expiry scan and the thumbnail loop rely on
     * the map filled here.
     */
    public void parseProductCatalogueResponse(ProductCatalogueResponse catalogueResponse) {
        tempBookData.clear();
        BookData bookData;
        AppLogs.e("parseProductCatalogueResponse size " + ProductCatalogueService.totalResponses.productDetail.size());
        for (int i = 0; i < ProductCatalogueService.totalResponses.productDetail.size(); i++) {
            bookData = getBookDataFromResponse(ProductCatalogueService.totalResponses, i);
            boolean isExternalResource = AppUtil.isExternalResourceProduct(bookData);
            // Keeps products with an http download path, or external resources, but never
            // assessment products. Example: an ebook whose path starts with http is kept, and an
            // assessment with the same path is not.
            if (((bookData.zipDownloadPath != null && bookData.zipDownloadPath.startsWith("http")) || isExternalResource) && !bookData.productType.equalsIgnoreCase("assessment"))
                tempBookData.put(bookData.bookID, bookData);
            // kea_course products are kept whatever their download path.
            if (bookData.productType.equalsIgnoreCase("kea_course")) {
                tempBookData.put(bookData.bookID, bookData);
            }

            // Stored for every product, including skipped ones, for the later assessment date
            // comparison.
            LatestAssessmentModifiedTime.put(bookData.bookID, bookData.assignmentModifiedDate);
        }

        // Same early-exit scan as in the search parser: the first assessment product sets the flag
        // true and stops the loop.
        for(int i = 0; i < ProductCatalogueService.totalResponses.productDetail.size(); i++) {
            if(getBookDataFromResponse(ProductCatalogueService.totalResponses, i).productType.equalsIgnoreCase("assessment")) {
                PersistenceManager.setAssessmentTypeProductAvailable(true);
                break;
            } else {
                PersistenceManager.setAssessmentTypeProductAvailable(false);
            }
        }

        view.refreshUIElements();
    }

    /**
     * Builds one BookData from a search-list entry at index i. The download path depends on the
     * product type, external resources are marked as installed, and an empty content version
     * becomes no_version. It returns a new object and changes no presenter state.
     */
    public static BookData getLibrarySearchDataFromResponse(LibrarySearchProductResponse catalogueResponse, int i) {
        BookData bookData = new BookData();

        TenantManager tenantManager = TenantManager.getInstance();

        // The phone or tablet choice comes from the portrait_only resource and is sent as the
        // devicetype query value.
        String deviceType = MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only) ? "Android-phone" : "android";

        // The search reply's productId is turned into a String by concatenation.
        bookData.bookID = "" + catalogueResponse.productDetail.get(i).productId;
        bookData.productType = catalogueResponse.productDetail.get(i).productType;
        // Depends only on productType, so it must come after the line above sets that field.
        boolean isExternalResource = AppUtil.isExternalResourceProduct(bookData);
        bookData.metaData = catalogueResponse.productDetail.get(i).renderMetadata;
        bookData.bookName = catalogueResponse.productDetail.get(i).title;

        bookData.contentAesKey = catalogueResponse.productDetail.get(i).contentAesKey;

        // The search reply carries no ISBN-10, so it is always blank here.
        bookData.isbn10 = "";
        bookData.isbn13 = catalogueResponse.productDetail.get(i).isbn13;
        bookData.readingLevel = catalogueResponse.productDetail.get(i).readingLevel;
        bookData.gridThumbnailPath = catalogueResponse.productDetail.get(i).thumbnailImage;
        bookData.gridThumbnailPath = bookData.gridThumbnailPath.replaceAll("\\/", "/");
        bookData.listThumbnailPath = catalogueResponse.productDetail.get(i).cartImage;
        bookData.listThumbnailPath = bookData.listThumbnailPath.replaceAll("\\/", "/");
        if (catalogueResponse.productDetail.get(i).author != null) {
            bookData.authorName = catalogueResponse.productDetail.get(i).author;
        } else {
            bookData.authorName = "";
        }
        // lastModified starts from AppUtil.setBackwardDate. The thumbnail loops copy the stored
        // value over it for books already in the dictionary.
        bookData.lastModified = AppUtil.setBackwardDate();
        bookData.contentVersion = catalogueResponse.productDetail.get(i).contentVersion;
        bookData.totalContent = catalogueResponse.productDetail.get(i).totalContent;
        // Stored as a String so the thumbnail loops can compare versions with equals.
        bookData.ThumbnailVersion = catalogueResponse.productDetail.get(i).thumbnailVersion + "";

        bookData.UDID = AppUtil.getDeviceUUID();

        AppLogs.e("@@@ App ID :" + (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") != null ? (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext)).get("appId") : tenantManager.getAppID()));

        // LTI_TOOL products get a launch URL built from the tool-launch base, the product id and
        // the login token. They are marked downloaded and extracted, so the library never tries to
        // download them.
        if (bookData.productType.equals("LTI_TOOL")) {
            bookData.zipDownloadPath = MagicBoxApp.getAppInstance().getWebConstantInstance().URL_LTI_TOOL_LAUNCH + bookData.bookID + "&token=" + PersistenceManager.getLoginDetails("token");
            bookData.productLocalPath = "LTI_TOOL";
            bookData.isBookDownload = true;
            bookData.setProductExtracted("TRUE");
        } else if (bookData.productType.equals("link")) {
            bookData.zipDownloadPath = catalogueResponse.productDetail.get(i).downloadPath;
            bookData.isBookDownload = true;
            bookData.setProductExtracted("TRUE");
        } else {
            bookData.zipDownloadPath = catalogueResponse.productDetail.get(i).downloadPath + "?productid=" + bookData.bookID + "&devicetype=" + deviceType + "&uuid=" + AppUtil.getDeviceUUID() + "&tenant=" + PersistenceManager.getUserLoginDetails("tenantName") + "&appid=" + (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") != null ? (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext)).get("appId") : tenantManager.getAppID()) + "&version=1.1";
        }

        bookData.description = catalogueResponse.productDetail.get(i).description;
        bookData.abc = catalogueResponse.productDetail.get(i).listTagName;//tag
        bookData.filterLibraryArray = catalogueResponse.productDetail.get(i).filterList;
        // V2 theme values win when positive. Example: readerThemeIdV2 0 and readerThemeId 7 give
        // 7; readerThemeIdV2 3 gives 3. The version follows the same rule.
        bookData.readerThemeId = catalogueResponse.productDetail.get(i).readerThemeIdV2 > 0 ? catalogueResponse.productDetail.get(i).readerThemeIdV2 : catalogueResponse.productDetail.get(i).readerThemeId;
        bookData.readerThemeVersion = catalogueResponse.productDetail.get(i).readerThemeV2Version > 0 ? catalogueResponse.productDetail.get(i).readerThemeV2Version : catalogueResponse.productDetail.get(i).readerThemeVersion;
        bookData.launchToolId = "" + catalogueResponse.productDetail.get(i).launchToolId;
        bookData.launchToolType = catalogueResponse.productDetail.get(i).launchToolType;
        bookData.theme = catalogueResponse.productDetail.get(i).theme;
        // A blank content version is stored as no_version; otherwise the reply's value is copied
        // again unchanged.
        if (bookData.contentVersion.trim().equals(""))
            bookData.contentVersion = "no_version";
        else
            bookData.contentVersion = catalogueResponse.productDetail.get(i).contentVersion;
        // The boolean is stored as 1 or 0. parseMyResourcesCatalogueResponse later overrides this
        // field with 2 for its own products.
        bookData.isAvlToTeachers = catalogueResponse.productDetail.get(i).isAvlToTeachers ? 1 : 0;
        bookData.forceUpdate = Boolean.toString(catalogueResponse.productDetail.get(i).forceUpdate);
        bookData.parent = "";
        bookData.ageFrom = Integer.toString(catalogueResponse.productDetail.get(i).ageFrom);
        bookData.ageTo = Integer.toString(catalogueResponse.productDetail.get(i).ageTo);
        bookData.bookType = catalogueResponse.productDetail.get(i).bookType;
        bookData.publisherTitle = catalogueResponse.productDetail.get(i).publisherTitle;
        bookData.contentGroupName = catalogueResponse.productDetail.get(i).contentGroupName;
        bookData.earlyInterventionLevelTitle = catalogueResponse.productDetail.get(i).earlyInterventionLevelTitle;
        bookData.draLevelDisplayName = catalogueResponse.productDetail.get(i).draLevelDisplayName;
        bookData.gradeFromName = catalogueResponse.productDetail.get(i).gradeFromName;
        bookData.gradeToName = catalogueResponse.productDetail.get(i).gradeToName;
        bookData.guidedReadingLevelTitle = catalogueResponse.productDetail.get(i).guidedReadingLevelTitle;
        bookData.readingLevelColor = catalogueResponse.productDetail.get(i).readingLevelColor;
        bookData.languageTitle = catalogueResponse.productDetail.get(i).languageTitle;
        bookData.themeDisplayName = catalogueResponse.productDetail.get(i).themeDisplayName;
        bookData.subject = catalogueResponse.productDetail.get(i).subject;
        bookData.subject2 = catalogueResponse.productDetail.get(i).subject2;
        // Unlike the catalogue builder, this one has no null check before calling toString on
        // genreNames.
        bookData.genreNames = catalogueResponse.productDetail.get(i).genreNames.toString();//genre
        bookData.isFavorite = "" + catalogueResponse.productDetail.get(i).favourite;
        bookData.isAssigned = "" + catalogueResponse.productDetail.get(i).assigned;
        bookData.favoriteModifiedTime = catalogueResponse.productDetail.get(i).favoriteModifiedTime;
        bookData.assignmentModifiedDate = catalogueResponse.productDetail.get(i).assignmentModifiedDate;
        bookData.gradeTo = "" + catalogueResponse.productDetail.get(i).gradeTo;
        bookData.gradeFrom = "" + catalogueResponse.productDetail.get(i).gradeFrom;
        bookData.productCode = catalogueResponse.productDetail.get(i).productCode.trim();
        bookData.isDownloadable = catalogueResponse.productDetail.get(i).isDownloadable;
        bookData.isPrintable = catalogueResponse.productDetail.get(i).isPrintable;
        // Set last, so external resources end up marked as installed even though their download
        // path was built above.
        if (isExternalResource) {
            bookData.productLocalPath = "EXT_RESOURCE";
            bookData.isBookDownload = true;
            bookData.setProductExtracted("TRUE");
        }
        return bookData;
    }

    /**
     * Builds one BookData from a catalogue entry at index i. Compared with the search builder, it
     * also fills the subscription dates, server date, order, folder, offline days and course id,
     * and it handles web_link products. As a side effect, it stores the server time parsed from
     * this entry's SYSDate.
     */
    public static BookData getBookDataFromResponse(ProductCatalogueResponse catalogueResponse, int i) {
        BookData bookData = new BookData();

        TenantManager tenantManager = TenantManager.getInstance();

        String deviceType = MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only) ? "Android-phone" : "android";

        bookData.bookID = catalogueResponse.productDetail.get(i).productId;
        bookData.productType = catalogueResponse.productDetail.get(i).productType;
        boolean isExternalResource = AppUtil.isExternalResourceProduct(bookData);
        bookData.metaData = catalogueResponse.productDetail.get(i).renderMetadata;
        bookData.bookName = catalogueResponse.productDetail.get(i).title;
        bookData.contentAesKey = catalogueResponse.productDetail.get(i).contentAesKey;
        bookData.isbn10 = catalogueResponse.productDetail.get(i).isbn10;
        bookData.isbn13 = catalogueResponse.productDetail.get(i).isbn13;
        bookData.readingLevel = catalogueResponse.productDetail.get(i).readingLevel;
        bookData.gridThumbnailPath = catalogueResponse.productDetail.get(i).thumbnailImage;
        bookData.gridThumbnailPath = bookData.gridThumbnailPath.replaceAll("\\/", "/");
        bookData.listThumbnailPath = catalogueResponse.productDetail.get(i).cartImage;
        bookData.listThumbnailPath = bookData.listThumbnailPath.replaceAll("\\/", "/");
        if (catalogueResponse.productDetail.get(i).author != null) {
            bookData.authorName = catalogueResponse.productDetail.get(i).author;
        } else {
            bookData.authorName = "";
        }
        bookData.lastModified = AppUtil.setBackwardDate();
        bookData.contentVersion = catalogueResponse.productDetail.get(i).contentVersion;
        bookData.totalContent = catalogueResponse.productDetail.get(i).totalContent;
        bookData.SYSDate = catalogueResponse.productDetail.get(i).sysDate;
        bookData.ThumbnailVersion = catalogueResponse.productDetail.get(i).thumbnailVersion;
        bookData.SUBStartDate = catalogueResponse.productDetail.get(i).subStartDate;
        bookData.SUBExpiryDate = catalogueResponse.productDetail.get(i).subExpiryDate;
        bookData.UDID = AppUtil.getDeviceUUID();
        // An unset order of 0 becomes Integer.MAX_VALUE, so it compares greater than any real
        // order value.
        bookData.productOrder = catalogueResponse.productDetail.get(i).productOrder == 0 ? Integer.MAX_VALUE : catalogueResponse.productDetail.get(i).productOrder;

        AppLogs.e("@@@ App ID :" + (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") != null ? (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext)).get("appId") : tenantManager.getAppID()));

        if (bookData.productType.equals("LTI_TOOL")) {
            bookData.zipDownloadPath = MagicBoxApp.getAppInstance().getWebConstantInstance().URL_LTI_TOOL_LAUNCH + bookData.bookID + "&token=" + PersistenceManager.getLoginDetails("token");
            bookData.productLocalPath = "LTI_TOOL";
            bookData.isBookDownload = true;
            bookData.setProductExtracted("TRUE");
        } else if (bookData.productType.equals("link")) {
            bookData.zipDownloadPath = catalogueResponse.productDetail.get(i).downloadPath;
            bookData.isBookDownload = true;
            bookData.setProductExtracted("TRUE");
        } else if (bookData.productType.equalsIgnoreCase("web_link")) {
            try {
                bookData.zipDownloadPath = catalogueResponse.productDetail.get(i).getWebLinkProduct().getWeblinkUrl();
                bookData.productLocalPath = "web_link";
                bookData.isBookDownload = true;
                bookData.setProductExtracted("TRUE");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bookData.zipDownloadPath = catalogueResponse.productDetail.get(i).downloadPath + "?productid=" + bookData.bookID + "&devicetype=" + deviceType + "&uuid=" + AppUtil.getDeviceUUID() + "&tenant=" + PersistenceManager.getUserLoginDetails("tenantName") + "&appid=" + (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") != null ? (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext)).get("appId") : tenantManager.getAppID()) + "&version=1.1";
        }

        bookData.description = catalogueResponse.productDetail.get(i).description;
        bookData.abc = catalogueResponse.productDetail.get(i).listTagName;//tag
        bookData.filterArray = catalogueResponse.productDetail.get(i).filterList;
        bookData.readerThemeId = catalogueResponse.productDetail.get(i).readerThemeIdV2 > 0 ? catalogueResponse.productDetail.get(i).readerThemeIdV2 : catalogueResponse.productDetail.get(i).readerThemeId;
        bookData.readerThemeVersion = catalogueResponse.productDetail.get(i).readerThemeV2Version > 0 ? catalogueResponse.productDetail.get(i).readerThemeV2Version : catalogueResponse.productDetail.get(i).readerThemeVersion;
        bookData.launchToolId = catalogueResponse.productDetail.get(i).launchToolId;
        bookData.launchToolType = catalogueResponse.productDetail.get(i).launchToolType;
        bookData.theme = catalogueResponse.productDetail.get(i).theme;

        if (bookData.contentVersion.trim().equals(""))
            bookData.contentVersion = "no_version";
        else
            bookData.contentVersion = catalogueResponse.productDetail.get(i).contentVersion;
        bookData.isAvlToTeachers = catalogueResponse.productDetail.get(i).isAvlToTeachers ? 1 : 0;
        bookData.forceUpdate = Boolean.toString(catalogueResponse.productDetail.get(i).forceUpdate);
        // The folder flag is stored as true or false text.
        bookData.folder = Boolean.toString(catalogueResponse.productDetail.get(i).folder);
        bookData.parent = "";
        bookData.ageFrom = Integer.toString(catalogueResponse.productDetail.get(i).ageFrom);
        bookData.ageTo = Integer.toString(catalogueResponse.productDetail.get(i).ageTo);
        bookData.bookType = catalogueResponse.productDetail.get(i).bookType;
        bookData.publisherTitle = catalogueResponse.productDetail.get(i).publisherTitle;
        bookData.contentGroupName = catalogueResponse.productDetail.get(i).publisherTitle;
        bookData.earlyInterventionLevelTitle = catalogueResponse.productDetail.get(i).earlyInterventionLevelTitle;
        bookData.draLevelDisplayName = catalogueResponse.productDetail.get(i).draLevelDisplayName;
        bookData.gradeFromName = catalogueResponse.productDetail.get(i).gradeFromName;
        bookData.gradeToName = catalogueResponse.productDetail.get(i).gradeToName;
        bookData.guidedReadingLevelTitle = catalogueResponse.productDetail.get(i).guidedReadingLevelTitle;
        bookData.readingLevelColor = catalogueResponse.productDetail.get(i).readingLevelColor;
        bookData.languageTitle = catalogueResponse.productDetail.get(i).languageTitle;
        bookData.themeDisplayName = catalogueResponse.productDetail.get(i).themeDisplayName;
        bookData.subject = catalogueResponse.productDetail.get(i).subject;
        bookData.subject2 = catalogueResponse.productDetail.get(i).subject2;
        // A null genre list gives an empty string instead of throwing.
        bookData.genreNames = catalogueResponse.productDetail.get(i).genreNames != null ? catalogueResponse.productDetail.get(i).genreNames.toString() : "";
        bookData.isFavorite = "" + catalogueResponse.productDetail.get(i).isFavorite;
        bookData.isAssigned = "" + catalogueResponse.productDetail.get(i).isAssigned;
        bookData.favoriteModifiedTime = catalogueResponse.productDetail.get(i).favoriteModifiedTime;
        bookData.offlineDays = catalogueResponse.productDetail.get(i).offlineDays;
        bookData.assignmentModifiedDate = catalogueResponse.productDetail.get(i).assignmentModifiedDate;
        bookData.courseID = catalogueResponse.productDetail.get(i).getCourseId();
        // mbProductID repeats the catalogue product id next to bookID.
        bookData.mbProductID = catalogueResponse.productDetail.get(i).productId;

        bookData.gradeTo = "" + catalogueResponse.productDetail.get(i).gradeTo;
        bookData.gradeFrom = "" + catalogueResponse.productDetail.get(i).gradeFrom;
        bookData.productCode = catalogueResponse.productDetail.get(i).productCode.trim();
        bookData.isDownloadable = catalogueResponse.productDetail.get(i).isDownloadable;
        bookData.isPrintable = catalogueResponse.productDetail.get(i).isPrintable;

        if (isExternalResource) {
            bookData.productLocalPath = "EXT_RESOURCE";
            bookData.isBookDownload = true;
            bookData.setProductExtracted("TRUE");
        }
        // Each call overwrites the stored server time, so after a parse it holds the value from
        // the last product built. A date that cannot be parsed is logged and leaves the previous
        // value.
        try {
            PersistenceManager.setServerTime(AppUtil.parseDateToFormat1FromFormat5(bookData.SYSDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookData;
    }

    /**
     * Builds one BookData from a My Resources entry at index i, with the same path rules as the
     * search builder and no web_link case. It also fills parent from the entry's parent field,
     * which can arrive as a string or as an object.
     */
    public static BookData getMyResourcesDataFromResponse(MyResourcesCatalogueResponse catalogueResponse, int i) {
        BookData bookData = new BookData();

        TenantManager tenantManager = TenantManager.getInstance();

        String deviceType = MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only) ? "Android-phone" : "android";

        bookData.bookID = catalogueResponse.innerObjects.products.get(i).productId;
        bookData.productType = catalogueResponse.innerObjects.products.get(i).productType;
        boolean isExternalResource = AppUtil.isExternalResourceProduct(bookData);
        bookData.metaData = catalogueResponse.innerObjects.products.get(i).renderMetadata;
        bookData.bookName = catalogueResponse.innerObjects.products.get(i).title;
        bookData.contentAesKey = catalogueResponse.innerObjects.products.get(i).contentAesKey;
        bookData.isbn10 = catalogueResponse.innerObjects.products.get(i).isbn10;
        bookData.isbn13 = catalogueResponse.innerObjects.products.get(i).isbn13;
        bookData.readingLevel = catalogueResponse.innerObjects.products.get(i).readingLevel;
        bookData.gridThumbnailPath = catalogueResponse.innerObjects.products.get(i).thumbnailImage;
        bookData.gridThumbnailPath = bookData.gridThumbnailPath.replaceAll("\\/", "/");
        bookData.listThumbnailPath = catalogueResponse.innerObjects.products.get(i).cartImage;
        bookData.listThumbnailPath = bookData.listThumbnailPath.replaceAll("\\/", "/");
        if (catalogueResponse.innerObjects.products.get(i).author != null) {
            bookData.authorName = catalogueResponse.innerObjects.products.get(i).author;
        } else {
            bookData.authorName = "";
        }
        bookData.lastModified = AppUtil.setBackwardDate();
        bookData.contentVersion = catalogueResponse.innerObjects.products.get(i).contentVersion;
        bookData.totalContent = catalogueResponse.innerObjects.products.get(i).totalContent;
        bookData.SYSDate = catalogueResponse.innerObjects.products.get(i).sysDate;
        bookData.ThumbnailVersion = catalogueResponse.innerObjects.products.get(i).thumbnailVersion;
        bookData.SUBStartDate = catalogueResponse.innerObjects.products.get(i).subStartDate;
        bookData.SUBExpiryDate = catalogueResponse.innerObjects.products.get(i).subExpiryDate;
        bookData.UDID = AppUtil.getDeviceUUID();
        bookData.productOrder = catalogueResponse.innerObjects.products.get(i).productOrder == 0 ? Integer.MAX_VALUE : catalogueResponse.innerObjects.products.get(i).productOrder;

        AppLogs.e("@@@ App ID :" + (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") != null ? (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext)).get("appId") : tenantManager.getAppID()));

        if (bookData.productType.equals("LTI_TOOL")) {
            bookData.zipDownloadPath = MagicBoxApp.getAppInstance().getWebConstantInstance().URL_LTI_TOOL_LAUNCH + bookData.bookID + "&token=" + PersistenceManager.getLoginDetails("token");
            bookData.productLocalPath = "LTI_TOOL";
            bookData.isBookDownload = true;
            bookData.setProductExtracted("TRUE");
        } else if (bookData.productType.equals("link")) {
            bookData.zipDownloadPath = catalogueResponse.innerObjects.products.get(i).downloadPath;
            bookData.isBookDownload = true;
            bookData.setProductExtracted("TRUE");
        } else {

            bookData.zipDownloadPath = catalogueResponse.innerObjects.products.get(i).downloadPath + "?productid=" + bookData.bookID + "&devicetype=" + deviceType + "&uuid=" + AppUtil.getDeviceUUID() + "&tenant=" + PersistenceManager.getUserLoginDetails("tenantName") + "&appid=" + (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") != null ? (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext)).get("appId") : tenantManager.getAppID()) + "&version=1.1";
        }

        bookData.description = catalogueResponse.innerObjects.products.get(i).description;
        // isAssigned is copied as text. parseMyResourcesCatalogueResponse then sets
        // isAvlToTeachers to 2 for these products.
        bookData.isAssigned = "" + catalogueResponse.innerObjects.products.get(i).isAssigned;
        bookData.abc = catalogueResponse.innerObjects.products.get(i).listTagName;//tag
        bookData.filterArrayMyResources = catalogueResponse.innerObjects.products.get(i).filterList;//filterlist
        bookData.readerThemeId = catalogueResponse.innerObjects.products.get(i).readerThemeIdV2 > 0 ? catalogueResponse.innerObjects.products.get(i).readerThemeIdV2 : catalogueResponse.innerObjects.products.get(i).readerThemeId;
        bookData.readerThemeVersion = catalogueResponse.innerObjects.products.get(i).readerThemeV2Version > 0 ? catalogueResponse.innerObjects.products.get(i).readerThemeV2Version : catalogueResponse.innerObjects.products.get(i).readerThemeVersion;
        bookData.launchToolId = catalogueResponse.innerObjects.products.get(i).launchToolId;
        bookData.launchToolType = catalogueResponse.innerObjects.products.get(i).launchToolType;
        bookData.theme = catalogueResponse.innerObjects.products.get(i).theme;
        if (bookData.contentVersion.trim().equals(""))
            bookData.contentVersion = "no_version";
        else
            bookData.contentVersion = catalogueResponse.innerObjects.products.get(i).contentVersion;
        bookData.isAvlToTeachers = catalogueResponse.innerObjects.products.get(i).isAvlToTeachers ? 1 : 0;
        bookData.forceUpdate = Boolean.toString(catalogueResponse.innerObjects.products.get(i).forceUpdate);
        bookData.folder = Boolean.toString(catalogueResponse.innerObjects.products.get(i).folder);
        // A null parent leaves the field as BookData has it. A String parent gives an empty
        // parent. A JSON object gives its parentId.
        if (catalogueResponse.innerObjects.products.get(i).parent != null) {
            Object parent = catalogueResponse.innerObjects.products.get(i).parent;
            if (parent instanceof String) {
                AppLogs.e("type string: " + parent);
                bookData.parent = "";
            } else if (parent instanceof LinkedTreeMap) {
                AppLogs.e("type json object: " + parent);

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(catalogueResponse.innerObjects.products.get(i).parent.toString());
                    // optInt gives 0 when parentId is absent or not a number, so such a parent is
                    // stored as "0".
                    bookData.parent = Integer.toString(jsonObject.optInt("parentId"));
                    AppLogs.e("My App ", "" + bookData.parent);
                } catch (Throwable t) {
                    AppLogs.e("My App", "Could not parse malformed JSON: \"" + catalogueResponse.innerObjects.products.get(i).parent.toString() + "\"");
                    bookData.parent = "";
                }
            }
        }

        if (isExternalResource) {
            bookData.productLocalPath = "EXT_RESOURCE";
            bookData.isBookDownload = true;
            bookData.setProductExtracted("TRUE");
        }

        return bookData;
    }

    /**
     * Replaces tempBookData with this reply's products and appends their ids to the assigned list
     * in loginDetails and in persistence. Without library optimization it then reloads every
     * stored book into the dictionary. It finally recounts numOfProductsAssigned for the My
     * Resources thumbnail pass.
     */
    public void parseMyResourcesCatalogueResponse(MyResourcesCatalogueResponse catalogueResponse) {

        tempBookData.clear();
        BookData bookData;
        ArrayList<String> assignedProductIds = new ArrayList<String>();

        try {
            if (catalogueResponse.innerObjects.products !=null) {
                for (int i = 0; i < catalogueResponse.innerObjects.products.size(); i++) {
                    bookData = getMyResourcesDataFromResponse(catalogueResponse, i);
                    // Every My Resources product gets 2, a value the two other builders never
                    // produce, since they only give 0 or 1.
                    bookData.isAvlToTeachers = 2;
                    tempBookData.put(bookData.bookID, bookData);

                    assignedProductIds.add(bookData.bookID);
                    AppLogs.e(bookData.toString());
                }
                // The ids are appended after the existing assigned ids.
                // startMyResourcesThumbnailDownload relies on this by reading them from the tail
                // of that list.
                MagicBoxApp.loginDetails.addAssignedBookIds(assignedProductIds);
                PersistenceManager.setAssignedBookIds(assignedProductIds,false);
                if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                    PersistenceManager.setAssignedBookIdsStored(assignedProductIds);
                }
                // Without optimization, getAllBooks rebuilds the dictionary and the visible id
                // list from the database before the thumbnail pass runs.
                if(!TenantSettingsManager.getInstance().isLibraryOptimizationEnable())
                {
                    getAllBooks();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Decrements and clamps to 0, e.g. 0 stays 0. onServiceSuccess then overwrites this value
        // with the My Resources offset.
        thumbnailDownloadIndex -= 1;
        if(thumbnailDownloadIndex < 0) thumbnailDownloadIndex = 0;
        numOfProductsAssigned = MagicBoxApp.loginDetails.getAssignedBookIds().size();
        Log.e("new noOfProductAssigned", numOfProductsAssigned+"");
    }


    /**
     * Loads every product stored for the logged-in user into AppConstants.bookDataDictionary and
     * rebuilds AppConstants.viewIds. It keeps only ids that are currently assigned, then applies
     * the default sort. A null result from the database leaves both structures untouched.
     */
    public void getAllBooks() {
        try {
            ArrayList<BookData> bookDatas = DBConstants.dbHelper.getAllProductsForLoginedUser();
            if(bookDatas != null) {
                for (BookData bookData : bookDatas) {
                    AppConstants.bookDataDictionary.put(bookData.bookID, bookData);
                }
                // viewIds comes from SqliteHandler's display ids, in that order, before the
                // assigned filter below.
                AppConstants.viewIds = SqliteHandler.getInstance(MagicBoxApp.appContext).getDisplayProductIds();

                try {
                    List<String> assignedBooks = PersistenceManager.getAssignedBookIds();
                    // iterate backwards so removals do not skip the following entry
                    for (int i = AppConstants.viewIds.size() - 1; i >= 0; i--) {
                        if(!assignedBooks.contains(AppConstants.viewIds.get(i))) {
                            AppConstants.viewIds.remove(AppConstants.viewIds.get(i));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sorting runs only when the database returned a list.
                SortingUtils.Companion.sortBooks(SortingUtils.Companion.getDefaultSortFilter());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks this reply's My Resources products by position in the assigned list, merging books
     * that already exist and starting one thumbnail download at a time for new ones. When the walk
     * is done, a delayed poll waits for the background updates to settle, refreshes the library
     * and starts the next chain step.
     */
    public void startMyResourcesThumbnailDownload() {
        AppLogs.e("All keys are: ", tempBookData.keySet().toString());
        // Example: thumbnailDownloadIndex 6 and four products in tempBookData. The loop visits
        // counts 1 to 4, reads positions 6 to 9, and exits with myResourcesThumbnailDownloadIndex
        // at 5.
        while ((myResourcesThumbnailDownloadIndex++ < tempBookData.size())) {
            AppLogs.e(thumbnailDownloadIndex);
            // Position is offset plus count minus one: with offset 6 and count 1, this reads
            // assigned position 6.
            String productId = MagicBoxApp.loginDetails.getAssignedProductId((thumbnailDownloadIndex + myResourcesThumbnailDownloadIndex - 1));
            // Unlike startThumbnailDownload, a known book here is merged even when its thumbnail
            // file is missing.
            if (AppConstants.bookDataDictionary.containsKey(productId)) {
                BookData bdLatest = tempBookData.get(productId);
                BookData book = AppConstants.bookDataDictionary.get(productId);
                bdLatest.setProductExtracted(book.isProductExtracted() + "");
                if (book.isProductExtracted()) {
                    bdLatest.productLocalPath = book.productLocalPath;
                }

                bdLatest.progress = book.progress;
                bdLatest.lastModified = book.lastModified;

                // Marks the book as refreshed for the completion poll.
                arrayList.put(bdLatest.bookID, bdLatest.bookID);
                // The database write runs on its own thread. Before the write, it empties the
                // record's assignmentModifiedDate.
                Thread t1 = new Thread() {
                    public void run() {
                        bdLatest.assignmentModifiedDate = "";
                        DBConstants.dbHelper.updateProduct(bdLatest, true);
                    }
                };
                t1.start();

                // Copies the fresh catalogue fields into the cached dictionary object in place, so
                // the library list shows them without reloading. Download state (extraction, local
                // path, progress) went the other way just above.
                book.productType = bdLatest.productType;
                book.metaData = bdLatest.metaData;
                book.bookName = bdLatest.bookName;
                book.isbn10 = bdLatest.isbn10;
                book.isbn13 = bdLatest.isbn13;
                book.readingLevel = bdLatest.readingLevel;
                book.zipDownloadPath = bdLatest.zipDownloadPath;
                book.authorName = bdLatest.authorName;
                book.UDID = bdLatest.UDID;
                book.supportedOrientations = bdLatest.supportedOrientations;
                book.tracker = bdLatest.tracker;
                book.SYSDate = bdLatest.SYSDate;
                book.SUBStartDate = bdLatest.SUBStartDate;
                book.SUBExpiryDate = bdLatest.SUBExpiryDate;
                book.productOrder = bdLatest.productOrder;
                book.isFavorite = bdLatest.isFavorite;

                // A changed thumbnail version deletes both stored images and the cached one, then
                // downloads the new image. The loop does not break here, so several such downloads
                // can run at once.
                if ((!bdLatest.ThumbnailVersion.equals(book.ThumbnailVersion))) {
                    AppUtil.deleteFile(AppConstants.productThumbnailLibraryPath + book.bookID + AppConstants.pngExtension);
                    AppUtil.deleteFile(AppConstants.productThumbnailAssignmentPath + book.bookID + AppConstants.pngExtension);
                    ImageCache.deleteImage(AppConstants.productThumbnailLibraryPath + book.bookID + AppConstants.pngExtension);
                    ProductThumbnailDownloadRequest request = new ProductThumbnailDownloadRequest();
                    request.setBookID(bdLatest.bookID);
                    request.setGridThumbnailPath(bdLatest.gridThumbnailPath);
                    request.setLocalUrl(AppConstants.productThumbnailLibraryPath + bdLatest.bookID + AppConstants.pngExtension);
                    new MyResourceImageDownloadThread(bdLatest.ThumbnailVersion, request).execute(bdLatest.gridThumbnailPath, request.getLocalUrl(), bdLatest.bookID, "Thumbnails");
                }
                book.ThumbnailVersion = bdLatest.ThumbnailVersion;
            } else {
                BookData bdLatest = tempBookData.get(productId);
                // An assigned id with no entry in this reply still counts as visited.
                if (bdLatest == null) continue;
                ProductThumbnailDownloadRequest request = new ProductThumbnailDownloadRequest();
                request.setBookID(bdLatest.bookID);
                request.setGridThumbnailPath(bdLatest.gridThumbnailPath);
                request.setLocalUrl(AppConstants.productThumbnailLibraryPath + bdLatest.bookID + AppConstants.pngExtension);
                AppLogs.e(productId + " inside");
                // mkdir creates only the last folder level, and its result is only printed.
                File directory = new File(AppConstants.productThumbnailLibraryFolder);
                //create directory if not exists
                try {
                    if (directory.mkdir()) {
                        System.out.println("Directory created");
                    } else {
                        System.out.println("Directory is not created");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                new MyResourceImageDownloadThread("", request).execute(bdLatest.gridThumbnailPath, request.getLocalUrl(), bdLatest.bookID, "Thumbnails");
                // One new thumbnail at a time. myResourcesThumbnailDownloadedDoNext calls back into this
                // method to continue with the next id.
                break;
            }
        }
        // Completion for the My Resources pass. In the example, the loop leaves
        // myResourcesThumbnailDownloadIndex at 5, and 6 + 5 - 1 == 10 == numOfProductsAssigned. A break for
        // a fresh download keeps the sum below that until myResourcesThumbnailDownloadedDoNext resumes the
        // loop.
        if((thumbnailDownloadIndex + myResourcesThumbnailDownloadIndex - 1) == numOfProductsAssigned) {
            AppLogs.e(" ye chala ", "== mein my resources " + arrayList.size());
            // Waits four seconds, then checks arrayList. If it is empty or the same size as at the
            // last check, the pass is done; otherwise the check re-posts itself every five
            // seconds. When done, it refreshes and sorts the library, resets both cursors and
            // picks the next step.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // No existing book was refreshed in this pass, so there is nothing to wait
                    // for.
                    if (arrayList.size() <= 0) {
                        LibraryPresenter.Companion.getView().refreshAdapter();
                        SortingUtils.Companion.sortBooks(SortingUtils.Companion.getDefaultSortFilter());
                        LibraryPresenter.Companion.getView().refreshAdapterAgain();
                        thumbnailDownloadIndex = 0;
                        myResourcesThumbnailDownloadIndex = 0;
                        // Phone: with phone visibility off and assessments visible, end the sync.
                        // With both flags on, run assessments. Any other combination falls through
                        // to the checks below.
                        if(MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                            if (!TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility() && TenantSettingsManager.getInstance().isAssessmentVisible()) {
                                AppLogs.e("Devraj", "8");
                                if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                                    SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                                    boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                                    SharedPreferences.Editor editor = loginPreferences.edit();
                                    editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                                            editor.commit();
                                        }
                                    }, 3000);
                                }

                                view.hideProgress();
                                arrayList.clear();
                                stored_last = 0;
                                return;
                            } else {
                                AppLogs.d("MagicBox", "------------ For phone | Call Assessment webService ------------");
                                if (TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility() && TenantSettingsManager.getInstance().isAssessmentVisible()) {
                                    UpdateAssessments();
                                    arrayList.clear();
                                    stored_last = 0;
                                    return;
                                }
                            }
                        }


                        // Tablets always run the assessment update when assessments are visible;
                        // phones fall through to it only when phone visibility is on.
                        if (TenantSettingsManager.getInstance().isAssessmentVisible()) {
                            if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                                AppLogs.d("MagicBox", "------------ For Tablet | Call Assessment webService ------------");

                                UpdateAssessments();
                                arrayList.clear();
                                stored_last = 0;
                                return;
                            } else if (TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility()) {
                                AppLogs.d("MagicBox", "------------ For Phone | Call Assessment webService ------------");

                                UpdateAssessments();
                                arrayList.clear();
                                stored_last = 0;
                                return;
                            }
                        } else if (TenantSettingsManager.getInstance().isCollaborationVisible() && !MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only) && (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner() ||LoginDetailsManager.isTeacher()  || LoginDetailsManager.isIndividualTeacher())) {
                            AppLogs.d("MagicBox", "------------ For Tablet | Call Collaboration webService ------------");
                            callCollaborationWebService();
                            arrayList.clear();
                            stored_last = 0;
                            return;
                        }

                        AppLogs.e("Devraj", "9");

                        // Final end point of this poll branch: flip the flag, hide progress and
                        // clear the poll state.
                        if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                            SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                            boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                            SharedPreferences.Editor editor = loginPreferences.edit();
                            editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                            AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                            editor.commit();
                        }
                        view.hideProgress();
                        arrayList.clear();
                        stored_last = 0;
                        AppLogs.d("MagicBox", "------------ Collaboration not download For Mobile ------------");
                        AppLogs.e(" arrayList.size() ", "" + arrayList.size());
                    } else {
                        // The size has not changed since the last tick, so the background updates
                        // are treated as settled.
                        if (arrayList.size() == stored_last) {
                            LibraryPresenter.Companion.getView().refreshAdapter();
                            SortingUtils.Companion.sortBooks(SortingUtils.Companion.getDefaultSortFilter());
                            LibraryPresenter.Companion.getView().refreshAdapterAgain();
                            thumbnailDownloadIndex = 0;
                            myResourcesThumbnailDownloadIndex = 0;


                            if(MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                                // Here a phone ends the sync unless both assessment flags are on,
                                // whereas the empty-map branch above ends only when phone
                                // visibility is off and assessments are visible.
                                if (!TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility() || !TenantSettingsManager.getInstance().isAssessmentVisible()) {
                                    AppLogs.e("Devraj", "10");

                                    if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                                        SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                                        boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                                        SharedPreferences.Editor editor = loginPreferences.edit();
                                        editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                                                editor.commit();
                                            }
                                        }, 3000);
                                    }

                                    view.hideProgress();
                                    arrayList.clear();
                                    stored_last = 0;
                                    return;
                                } else {
                                    UpdateAssessments();
                                    arrayList.clear();
                                    stored_last = 0;
                                    return;
                                }
                            }

                            if (TenantSettingsManager.getInstance().isAssessmentVisible()) {
                                if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                                    AppLogs.d("MagicBox", "------------ For Tablet | Call Assessment webService ------------");

                                    UpdateAssessments();
                                    arrayList.clear();
                                    stored_last = 0;
                                    return;
                                } else if (TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility()) {
                                    AppLogs.d("MagicBox", "------------ For Phone | Call Assessment webService ------------");

                                    UpdateAssessments();
                                    arrayList.clear();
                                    stored_last = 0;
                                    return;
                                }
                            } else if (TenantSettingsManager.getInstance().isCollaborationVisible() && !MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only) && (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner() || LoginDetailsManager.isTeacher()  || LoginDetailsManager.isIndividualTeacher())) {
                                AppLogs.d("MagicBox", "------------ For Tablet | Call Collaboration webService ------------");
                                callCollaborationWebService();
                                arrayList.clear();
                                stored_last = 0;
                                return;
                            }

                            AppLogs.e("Devraj", "11");
                            if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                                SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                                boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                                SharedPreferences.Editor editor = loginPreferences.edit();
                                editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                                AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                                editor.commit();
                            }
                            view.hideProgress();
                            arrayList.clear();
                            stored_last = 0;
                            AppLogs.d("MagicBox", "------------ Collaboration not download For Mobile ------------");
                        } else {
                            // The size is still changing: remember it and check again in five
                            // seconds, re-posting this same Runnable.
                            stored_last = arrayList.size();
                            AppLogs.e(" arrayList.size() else ", "" + arrayList.size());
                            handler.postDelayed(this, 5000);
                        }
                    }
                }
            }, 4000);
        }
    }

    /**
     * Runs after a thumbnail download finishes during the catalogue pass. It merges the downloaded
     * product with any stored row, saves it, adds it to the dictionary and the visible ids,
     * refreshes the library and resumes startThumbnailDownload at the next id. A failure anywhere
     * is logged, and the pass does not resume.
     */
    public void thumbnailDownloadedDoNext(ProductThumbnailDownloadRequest request) {
        try {
            // The record must still be in tempBookData. If another parse has replaced the map
            // since the download started, this returns null and the exception handler ends the
            // pass.
            BookData bookData = tempBookData.get(request.getBookID());
            BookData existingBD = DBConstants.dbHelper.getBookData(request.getBookID());
            // A stored row wins for download state: progress, extraction, local path, download
            // path, content key and both content versions come from the database, not from the
            // catalogue.
            if (existingBD != null) {
                bookData.progress = existingBD.progress;
                bookData.setProductExtracted(existingBD.isProductExtracted() + "");
                if (existingBD.isProductExtracted()) {
                    bookData.productLocalPath = existingBD.productLocalPath;
                    bookData.setProductExtracted("true");
                }
                // The modified date is blanked before updateProduct, as in the loops.
                bookData.assignmentModifiedDate = "";

                bookData.zipDownloadPath = existingBD.zipDownloadPath;
                bookData.contentAesKey = existingBD.contentAesKey;
                bookData.contentVersion = existingBD.contentVersion;
                bookData.newContentVersion = existingBD.newContentVersion;
                DBConstants.dbHelper.updateProduct(bookData, false);
                // Without optimization, the id goes to the front of viewIds, and updateDate runs
                // only for books not yet in the dictionary. With optimization, the id is appended
                // and its assigned id is stored.
                if(!TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                    if (!AppConstants.bookDataDictionary.containsKey(bookData.bookID)) {
                        DBConstants.dbHelper.updateDate(bookData);
                    }
                    AppConstants.bookDataDictionary.put(bookData.bookID, bookData);
                    AppConstants.viewIds.add(0, bookData.bookID);
                } else {
                    AppConstants.bookDataDictionary.put(bookData.bookID, bookData);
                    AppConstants.viewIds.add(bookData.bookID);
                    List<String> assignedBookIds = new ArrayList<>();
                    assignedBookIds.add(bookData.bookID);
                    PersistenceManager.setAssignedBookIdsStored(assignedBookIds);
                }
            } else {
                // A new book is inserted only when the dictionary does not already hold it, so a
                // repeated callback does not insert twice.
                if (AppConstants.bookDataDictionary != null) {
                    if (!AppConstants.bookDataDictionary.containsKey(bookData.bookID)) {
                        DBConstants.dbHelper.insertProduct(bookData);
                        if(!TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                            DBConstants.dbHelper.updateDate(bookData);
                            AppConstants.bookDataDictionary.put(bookData.bookID, bookData);
                            AppConstants.viewIds.add(0, bookData.bookID);
                        } else {
                            AppConstants.bookDataDictionary.put(bookData.bookID, bookData);
                            AppConstants.viewIds.add(bookData.bookID);
                            List<String> assignedBookIds = new ArrayList<>();
                            assignedBookIds.add(bookData.bookID);
                            PersistenceManager.setAssignedBookIdsStored(assignedBookIds);
                        }
                    }
                }
            }
            // Refresh, then continue the walk. This call is what resumes the loop after its break.
            LibraryPresenter.Companion.getView().refreshAdapter();
            startThumbnailDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a My Resources thumbnail download finishes. It merges with any stored row or
     * inserts a new book, refreshes the library and resumes startMyResourcesThumbnailDownload.
     * Unlike the catalogue version, an existing row is only updated in the database and is not
     * re-added to the dictionary or viewIds.
     */
    public void myResourcesThumbnailDownloadedDoNext(ProductThumbnailDownloadRequest request) {
        try {
            BookData bookData = tempBookData.get(request.getBookID());
            BookData existingBD = DBConstants.dbHelper.getBookData(request.getBookID());
            if (existingBD != null) {
                bookData.progress = existingBD.progress;
                bookData.setProductExtracted(existingBD.isProductExtracted() + "");
                if (existingBD.isProductExtracted()) {
                    bookData.productLocalPath = existingBD.productLocalPath;
                    bookData.setProductExtracted("true");
                }
                bookData.assignmentModifiedDate = "";

                bookData.zipDownloadPath = existingBD.zipDownloadPath;
                bookData.contentAesKey = existingBD.contentAesKey;
                bookData.contentVersion = existingBD.contentVersion;
                bookData.newContentVersion = existingBD.newContentVersion;
                // The stored download state is kept, as in thumbnailDownloadedDoNext.
                DBConstants.dbHelper.updateProduct(bookData, false);
            } else {
                if (AppConstants.bookDataDictionary != null) {
                    if (!AppConstants.bookDataDictionary.containsKey(bookData.bookID)) {
                        DBConstants.dbHelper.insertProduct(bookData);
                        // New books are inserted and dated. The id goes first in viewIds without
                        // optimization, and last with it.
                        DBConstants.dbHelper.updateDate(bookData);

                        AppConstants.bookDataDictionary.put(bookData.bookID, bookData);
                        if(!TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                            AppConstants.viewIds.add(0, bookData.bookID);

                        } else {
                            AppConstants.viewIds.add(bookData.bookID);
                        }
                    }
                }
            }
            LibraryPresenter.Companion.getView().refreshAdapter();
            // Resumes the My Resources walk at the next position.
            startMyResourcesThumbnailDownload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Finds downloaded eBook or ePub products whose stored assessment date differs from the latest
     * catalogue date, and requests their assessment and question data (services 12 and 50). If
     * none qualify, it moves straight to the next step; otherwise
     * validateAssessmentHotspotDownloadQuestionResponse continues once the replies arrive.
     */
    void UpdateAssessmentsFromDownloadedBooks() {
        try {
            // Both lists are cleared here so each run counts only its own requests and replies.
            BookIdToUpdateAssessment.clear();
            countForAssessmentUpdated.clear();
                Log.d("---->Count", DBConstants.dbHelper.getDownloadedProductIDFromUserExtraData(PersistenceManager.getLoginDetails("userName")).toString());
            // Same lazy load as in callProductCatalogueWebService; a list already filled is
            // reused.
            if(downloadedProductID.size() == 0) {
                downloadedProductID = DBConstants.dbHelper.getDownloadedProductIDFromUserExtraData(PersistenceManager.getLoginDetails("userName"));
            }
            int j;

            try {
                for (j = 0; j < downloadedProductID.size(); j++) {


                   BookData b = DBConstants.dbHelper.getBookData(downloadedProductID.get(j));
                    String bookType = null;
                    // productType is preferred; bookType is the fallback when productType is null
                    // or reading it throws.
                    try {
                        if (b.productType != null)
                            bookType = b.productType;
                        else
                            bookType = b.bookType;
                    } catch (Exception e) {
                        e.printStackTrace();
                        bookType = b.bookType;
                    }


                    // Only eBook and ePub types are compared, ignoring case and surrounding
                    // spaces.
                    if (bookType.trim().equalsIgnoreCase("eBook") || bookType.trim().equalsIgnoreCase("ePub")) {


                        // Only books present in the latest catalogue or search reply are compared.
                        if (LatestAssessmentModifiedTime.containsKey(b.bookID)) {
                            String ExistingAssessmentModifiedTime;
                            // A null stored date counts as empty text.
                            ExistingAssessmentModifiedTime = (b.assignmentModifiedDate != null) ? b.assignmentModifiedDate : "";
                            try {
                                // Example: a stored empty date against a non-empty catalogue date
                                // differs, so the book is queued. Equal dates that differ only in
                                // case or surrounding spaces are not.
                                if (!ExistingAssessmentModifiedTime.trim().equalsIgnoreCase(LatestAssessmentModifiedTime.get(b.bookID).trim())) {
                                    BookIdToUpdateAssessment.add(b.bookID);
                                    // Sends both the hotspot (12) and question (50) requests for
                                    // the book; only the 50 reply is counted.
                                    getAssessmentJsonData(b);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogs.e("Devraj", "26");
                if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                    SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                    boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                    SharedPreferences.Editor editor = loginPreferences.edit();
                    editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                    AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                    editor.commit();
                }
                view.hideProgress();
            }
            // Nothing queued, so no reply will arrive to continue the step: move on right away.
            if(BookIdToUpdateAssessment.size() == 0) {

                // With assessment V2 visible, the player check (service 29) is skipped: go to
                // collaboration on tablets for the listed roles, or end the sync.
                if (TenantSettingsManager.getInstance().isAssessmentV2Visibility()) {
                    if (TenantSettingsManager.getInstance().isCollaborationVisible() && !MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only) && (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner() ||  LoginDetailsManager.isTeacher()  || LoginDetailsManager.isIndividualTeacher())) {
                        HomeActivity.homePresenter.callCollaborationWebService();
                    } else {
                        AppLogs.e("Devraj", "43");
                        if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                            SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                            boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                            SharedPreferences.Editor editor = loginPreferences.edit();
                            editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                            AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                            editor.commit();
                        }
                        view.hideProgress();
                    }
                } else {
                    // Otherwise check the assessment player next.
                    callAssessmentWebService();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Sends one service 79 request listing downloaded products with their last local hotspot
     * update time. validateLTHotspotData then asks for fresh data per product. Products with no
     * stored update time are left out, and an empty list is still sent.
     */
    private void callLTHotspot() {
        try {
            ValidateLTHotspotDataRequest LTWebService;
            LTWebService = new ValidateLTHotspotDataRequest();
            ArrayList<LTProductId> products = new ArrayList<>();
            for(int i = 0; i < downloadedProductID.size(); i++) {
                LTProductId LTProduct =new LTProductId();
                LTProduct.setId(downloadedProductID.get(i));
                // The view is cast to Context for the offline database handler, so it must be an
                // Activity or other Context.
                LTProduct.setAssessmentModifiedDate(ReadOfflineDatabaseHandler.getInstance((Context) view).getLastUpdatedTime(downloadedProductID.get(i)));
                if(!LTProduct.getAssessmentModifiedDate().isEmpty()) {
                    products.add(LTProduct);
                }
            }
            LTWebService.setProductIds(products);
            WebService teacherProductCatalogueService = WebManager.getService(79, this);
            teacherProductCatalogueService.getData(LTWebService);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests hotspot data (service 12) and question data (service 50) for one book, only while
     * assessments are visible. The question request checks the WebConstant instance on its own.
     */
    private void getAssessmentJsonData(BookData b) {

        if (TenantSettingsManager.getInstance().isAssessmentVisible()) {
            WebService service;
            WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();

            AssessmentHotspotDownloadRequest requestDownloadAssessment = new AssessmentHotspotDownloadRequest();
            requestDownloadAssessment.setBookID(b.bookID);

            if (webConstant != null) {
                service = WebManager.getService(12, this);
                service.getData(requestDownloadAssessment);
            }
            callAssessmentQuestionsService(b);

        }
    }

    /**
     * Asks for a product's LT assessment hotspots (service 76), passing the last local update time
     * so the server can compare it.
     */
    public void callLTAssessmentData(String productId) {

        try {
            WebService AssessmentWebService;
            if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
                AssessmentWebService = WebManager.getService(76, this);
                if (AssessmentWebService != null) {
                    AssessmentWebService.getData(productId, ReadOfflineDatabaseHandler.getInstance((Context)view).getLastUpdatedTime(productId));
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a product's LT weblink hotspots (service 77), by product id only.
     */
    public void callLTWebLinkData(String productId) {

        try {
            WebService AssessmentWebService;
            if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
                AssessmentWebService = WebManager.getService(77, this);
                if (AssessmentWebService != null) {
                    AssessmentWebService.getData(productId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a product's LT exploration hotspots (service 80) since its last local update.
     */
    public void callLTExplorationData(String productId) {

        try {
            WebService AssessmentWebService;
            if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
                AssessmentWebService = WebManager.getService(80, this);
                if (AssessmentWebService != null) {
                    AssessmentWebService.getData(productId, ReadOfflineDatabaseHandler.getInstance((Context)view).getLastUpdatedTime(productId));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores LT assessment hotspots from a non-empty reply and downloads their icons. It then
     * clears one LT_ASSESSMENT marker and prunes unused images once no LT request is outstanding.
     */
    public void validateLTAssessmentHotspotDownloadResponse(LTAssessmentResponse response) {
        if (!AppUtil.isObjectEmpty(response)) {
            // The typed reply is turned back into JSON text because AssessmentJsonParser works on
            // raw JSON.
            String jsonData = new Gson().toJson(response);
            AssessmentJsonParser aParser = new AssessmentJsonParser();
            ArrayList<AssessmentVO> arrayList = aParser.parseLTLearnosityServerResponse(jsonData, AppConstants.Learnosity);
            ReadOfflineDatabaseHandler.getInstance((Context)view).insertAssessmentsHotSpotInfo(arrayList);
            aParser.downloadLTIcons(arrayList);
            pendingLTCalls.remove("LT_ASSESSMENT");
            if(pendingLTCalls.size() == 0) {
                deleteUsedLTFile();
            }
        }
    }

    /**
     * Same as the assessment handler, but parsed with the exploration hotspot type, and it clears
     * LT_EXPLORATION.
     */
    public void validateLTExplorationHotspotDownloadResponse(LTAssessmentResponse response) {
        if (!AppUtil.isObjectEmpty(response)) {
            String jsonData = new Gson().toJson(response);
            AssessmentJsonParser aParser = new AssessmentJsonParser();
            ArrayList<AssessmentVO> arrayList = aParser.parseLTLearnosityServerResponse(jsonData, AppConstants.Exploration);
            ReadOfflineDatabaseHandler.getInstance((Context)view).insertAssessmentsHotSpotInfo(arrayList);
            aParser.downloadLTIcons(arrayList);
            pendingLTCalls.remove("LT_EXPLORATION");
            if(pendingLTCalls.size() == 0) {
                deleteUsedLTFile();
            }
        }
    }

    /**
     * Deletes files in the reader image folder that no stored hotspot references. It runs once on
     * a single-thread executor; shutdown lets that queued task finish and refuses new ones.
     */
    private void deleteUsedLTFile() {

        ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<String> pathArray = ReadOfflineDatabaseHandler.getInstance((Context) view)
                            .getAllThumbnailPath();
                    Log.d("Files", "Path: " + AppConstants.ReaderImageDownloadPath);
                    File f = new File(AppConstants.ReaderImageDownloadPath);
                    // f.list returns null when the folder is missing; the resulting exception is
                    // caught and nothing is deleted.
                    String[] file = f.list();
                    Log.d("Files", "Size: " + file.length);
                    // Starts from every file name and removes those listed in the database.
                    // Matching is by exact string, so a stored entry matches only if it equals the
                    // bare file name that list returns.
                    ArrayList<String> deletePathArray = new ArrayList<String>(Arrays.asList(file));
                    deletePathArray.removeAll(pathArray);
                    for (int i = 0; i < deletePathArray.size(); i++) {
                        Log.d("Files to be deleted", "FileName:" + deletePathArray.get(i));
                        // The folder path is concatenated without a separator, so it must already
                        // end with one.
                        File temp = new File( AppConstants.ReaderImageDownloadPath + deletePathArray.get(i));
                        temp.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        executor.execute(runnable);
        executor.shutdown();

    }

    /**
     * Stores LT weblink hotspots and downloads their icons, but only when the annotations code is
     * HTTP 200. Any other code leaves the LT_WEBLINK marker in the list.
     */
    public void validateLTWeblinkHotspotDownloadResponse(LTWeblinkResponse response) {
        try {
            if (!AppUtil.isObjectEmpty(response)) {
                if (AppUtil.isEqual(response.getAnnotations().getCode(), HttpURLConnection.HTTP_OK)) {
                    String jsonData = new Gson().toJson(response);
                    AssessmentJsonParser aParser = new AssessmentJsonParser();
                    ArrayList<AssessmentVO> arrayList = aParser.parseLTWeblinkServerResponse(jsonData);
                    ReadOfflineDatabaseHandler.getInstance((Context)view).insertAssessmentsHotSpotInfo(arrayList);
                    aParser.downloadLTIcons(arrayList);
                    pendingLTCalls.remove("LT_WEBLINK");
                    if(pendingLTCalls.size() == 0) {
                        deleteUsedLTFile();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fans the service 79 reply out into per-product requests. Item types containing the hotspot
     * type that validateLTAssessmentHotspotDownloadResponse parses with go to service 76; types
     * containing the exploration type go to service 80. Items with an empty product id are
     * skipped, and an empty list sends nothing.
     */
    public void validateLTHotspotData(ValidateLTHotspotResponse response) {
        try {
            if(response.getData().size() > 0) {
                for(int j = 0; j < response.getData().size(); j++) {
                    if(response.getData().get(j).getHotspotType().contains(AppConstants.Learnosity)) {
                        if(!response.getData().get(j).getProductId().isEmpty()) {
                            callLTAssessmentData(response.getData().get(j).getProductId());
                        }
                    } else if(response.getData().get(j).getHotspotType().contains(AppConstants.Exploration)) {
                        if(!response.getData().get(j).getProductId().isEmpty()) {
                            callLTExplorationData(response.getData().get(j).getProductId());
                        }
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records consent. A status of Approved, in any case, means accepted. Otherwise only the first
     * privacy entry decides: accepted stores true; not accepted, or no entries at all, stores
     * false and shows the consent dialog through the view.
     */
    public void validateGetGDPRData(GetGDPRDataResponse response) {
        try {
            if(response.getGdprApproval().equalsIgnoreCase("Approved")){
                PersistenceManager.setGDPRAccepted(true);
            }else {
                if (response.getUserPrivacy().size() > 0) {
                    if(!response.getUserPrivacy().get(0).isAccepted()) {
                        PersistenceManager.setGDPRAccepted(false);
                        view.showGDPRDialog();
                    } else {
                        PersistenceManager.setGDPRAccepted(true);
                    }
                } else {
                    PersistenceManager.setGDPRAccepted(false);
                    view.showGDPRDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the service 50 question request for one book. Its replies drive the count that moves
     * the assessment step on.
     */
    private void callAssessmentQuestionsService(BookData b) {
        if (TenantSettingsManager.getInstance().isAssessmentVisible()) {
            WebService service;
            WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();

            AssessmentHotspotDownloadRequest requestQuestionDownloadAssessment = new AssessmentHotspotDownloadRequest();
            requestQuestionDownloadAssessment.setBookID(b.bookID);
            if (webConstant != null) {
                service = WebManager.getService(50, this);
                service.getData(requestQuestionDownloadAssessment);

            }
        }
    }

    /**
     * Stores hotspots from a service 12 reply when its inner code is HTTP 200. This reply is not
     * counted toward finishing the step.
     */
    public void validateAssessmentHotspotDownloadResponse(AssessmentHotspotDownloadResponse response) {
        try {
            if (!AppUtil.isObjectEmpty(response)) {
                if (AppUtil.isEqual(response.getInnerObjects().getCode(), HttpURLConnection.HTTP_OK)) {
                    String jsonData = new Gson().toJson(response);
                    AssessmentJsonParser aParser = new AssessmentJsonParser();
                    ArrayList<AssessmentVO> arrayList = aParser.parseServerResponse(jsonData);
                    ReadOfflineDatabaseHandler.getInstance((Context)view).insertAssessmentsHotSpotInfo(arrayList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores question hotspots from a service 50 reply. Every reply that reaches this method is
     * counted, whatever its code. A failed 50 request never arrives here; onServiceError's default
     * branch hides progress and shows the error instead.
     */
    public void validateAssessmentHotspotDownloadQuestionResponse(AssessmentHotspotDownloadResponse response) {
        try {
            if (!AppUtil.isObjectEmpty(response)) {
                if (AppUtil.isEqual(response.getInnerObjects().getCode(), HttpURLConnection.HTTP_OK)) {
                    String jsonData = new Gson().toJson(response);
                    AssessmentJsonParser aParser = new AssessmentJsonParser();
                    ArrayList<AssessmentVO> arrayList = aParser.parseServerResponse(jsonData);
                    ReadOfflineDatabaseHandler.getInstance((Context)view).insertAssessmentsHotSpotInfo(arrayList);
                }
            }

            // Example: three books queued; the third reply makes the count 3, which meets 3, so
            // the step moves on once.
            countForAssessmentUpdated.add(true);
            // Both lists are reset when a run starts. The step
            // continues once the replies have caught up with the books queued so far.
            if(countForAssessmentUpdated.size() >= BookIdToUpdateAssessment.size()) {


                // Same next step as when nothing was queued: collaboration or finish under V2
                // visibility, otherwise the player check.
                if (TenantSettingsManager.getInstance().isAssessmentV2Visibility()) {
                    if (TenantSettingsManager.getInstance().isCollaborationVisible() && !MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only) && (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner() ||LoginDetailsManager.isTeacher()  || LoginDetailsManager.isIndividualTeacher())) {
                        HomeActivity.homePresenter.callCollaborationWebService();
                    } else {
                        AppLogs.e("Devraj", "43");
                        if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                            SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                            boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                            SharedPreferences.Editor editor = loginPreferences.edit();
                            editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                            AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                            editor.commit();
                        }
                        view.hideProgress();
                    }
                } else {
                    callAssessmentWebService();
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Decides whether the assessment player must be installed or downloaded, then continues the
     * chain. With no saved version, the bundled player is used when its version is at least the
     * server's; otherwise the server player is downloaded. With a saved version, a download
     * happens only when the server version is greater. Versions are parsed as integers; a
     * non-numeric one throws, the outer catch logs it, and no further step starts.
     */
    public void parseAssessmentDownloadResponse(AssessmentDownloadResponse response) {

        InnerObjects innerObjects = response.getInnerObjects();
        String downloadURL = innerObjects.getPlayerPath();
        bundledAssessmentPlayerVersion = TenantUIManager.getInstance().getAssessmentPlayerVersion();
        // Clears the progress text before the checks below.
        view.updateProgress("");
        String currentAssessmentPlayerVersion = "";
        try {
            currentAssessmentPlayerVersion = String.valueOf(innerObjects.getPlayerVersion());
            String preferenceSavedVersion = PersistenceManager.getAssessmentPlayerVersion();
            Log.e("preferenceSavedVersion", "preferenceSavedVersion : " + preferenceSavedVersion + " :: currentAssessmentPlayerVersion : " + currentAssessmentPlayerVersion + ":: bundledAssessmentPlayerVersion" + bundledAssessmentPlayerVersion);

            if (preferenceSavedVersion.equals("")) {
                Log.e("preferenceSavedVersion", "null");
                // Example: bundled 7, server 5. Since 7 is at least 5, the bundled player is
                // installed. The version stored after that install is the server's 5, not the
                // bundled 7.
                if (Integer.parseInt(bundledAssessmentPlayerVersion) >= Integer.parseInt(currentAssessmentPlayerVersion)) {
                    copyAssessmentPlayerToDirectory(currentAssessmentPlayerVersion, "");
                } else {
                    try {
                        // Before a download, both the temp and the unzipped player folders are
                        // removed so no partial files remain.
                        File oldTempFolder = new File(AppConstants.ASSESSMENT_PLAYER_TEMP_PATH);
                        if (oldTempFolder.exists()) {
                            removeItemFromPath(oldTempFolder);
                        }

                        File unzipFolder = new File(AppConstants.ASSESSMENT_PLAYER_UNZIP_FILE_PATH);
                        if (unzipFolder.exists()) {
                            Log.e("preferenceSavedVersion", "ARS file exists");
                            removeItemFromPath(unzipFolder);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.e("preferenceSavedVersion", "ARS file does not exists");
                    // Points at the player file inside the temp folder, with a trailing separator.
                    String tempPath = AppConstants.ASSESSMENT_PLAYER_TEMP_PATH + "/" + AppConstants.ASSESSMENT_PLAYER_TEMP_FILE_NAME + "/";
                    File checkFile = new File(tempPath);
                    if (checkFile.exists()) {
                        // If a temp player is present, it is unzipped instead of downloaded; a
                        // failed unzip falls back to downloading.
                        UnZipper unZipper = new UnZipper(tempPath, AppConstants.ASSESSMENT_PLAYER_UNZIP_FILE_PATH + "/");
                        boolean unZip = unZipper.unzip();
                        Log.e("unzip", "file exists, try unzip: " + unZip);
                        if (!unZip) {
                            assessmentPlayerDownloadInit(currentAssessmentPlayerVersion, downloadURL);
                        } else {
                            // This collaboration check does not look at portrait_only, so phones
                            // with a listed role go on to collaboration here too, unlike in
                            // callNow.
                            if (TenantSettingsManager.getInstance().isCollaborationVisible() && (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner() || LoginDetailsManager.isTeacher() || LoginDetailsManager.isIndividualTeacher())) {
                                HomeActivity.homePresenter.callCollaborationWebService();
                            } else {
                                AppLogs.e("Devraj", "12");
                                if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                                    SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                                    boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                                    SharedPreferences.Editor editor = loginPreferences.edit();
                                    editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                                    AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                                    editor.commit();
                                }
                                view.hideProgress();
                            }
                        }
                    } else {
                        Log.e("preferenceSavedVersion", " assessmentPlayerTempFile dows not exist, Download please");
                        assessmentPlayerDownloadInit(currentAssessmentPlayerVersion, downloadURL);

                    }
                }
            } else {
                Log.e("preferenceSavedVersion", "not null");
                String tempPath = AppConstants.ASSESSMENT_PLAYER_TEMP_PATH + "/" + AppConstants.ASSESSMENT_PLAYER_TEMP_FILE_NAME + "/";
                File checkFile = new File(tempPath);
                // Example: saved 5, server 6 downloads; saved 5, server 5 moves straight on.
                if (Integer.parseInt(currentAssessmentPlayerVersion) > Integer.parseInt(preferenceSavedVersion)) {
                    Log.e("preferenceSavedVersion", "not null if if");
                    assessmentPlayerDownloadInit(currentAssessmentPlayerVersion, downloadURL);
                } else {
                    Log.e("preferenceSavedVersion", "not null else");
                    if (TenantSettingsManager.getInstance().isCollaborationVisible()&& (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner() ||  LoginDetailsManager.isTeacher()  || LoginDetailsManager.isIndividualTeacher())) {
                        HomeActivity.homePresenter.callCollaborationWebService();
                    } else {
                        AppLogs.e("Devraj", "13");
                        if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                            SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                            boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                            SharedPreferences.Editor editor = loginPreferences.edit();
                            editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                            AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                            editor.commit();
                        }
                        view.hideProgress();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Clears or creates the temp folder, then starts AssessmentPlayerDownloadThread with the URL,
     * the temp path and the server version. The view is cast to HomeActivity, so it must be one.
     */
    public void assessmentPlayerDownloadInit(String serverPlayerVersion, String downloadURL) throws Exception {

        Log.e("AP Init", "Players version are different, update for assessment player required");

        String tempPath = AppConstants.ASSESSMENT_PLAYER_TEMP_PATH;
        Log.e("path", tempPath);
        Log.e("AP Init", "Assessment Player downloading Start");
        File tempFile = new File(tempPath);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
            Log.e("AP Init", "Creating temp directory for ap download");
        } else {
            removeItemFromPath(tempFile);
            tempFile.mkdirs();
        }

        new AssessmentPlayerDownloadThread((HomeActivity) view, view).execute(downloadURL, tempPath, serverPlayerVersion);
    }

    /**
     * Continues the chain when the temp folder is absent and an unzipped player already exists.
     * Otherwise it installs the bundled player through assessmentPlayerUnziping. The hash argument
     * is not read.
     */
    public void copyAssessmentPlayerToDirectory(String currentPlayerVersion, String currentHash) {

        File tempFile;
        String playerPath = AppConstants.ASSESSMENT_PLAYER_TEMP_PATH;
        String unzipPath = AppConstants.ASSESSMENT_PLAYER_UNZIP_FILE_PATH;
        File unzipFolder = new File(unzipPath);
        tempFile = new File(playerPath);
        if (!tempFile.exists()) {
            if (unzipFolder.exists()) {
                Log.e("preferenceSavedVersion", "ARS file exists");
                if (TenantSettingsManager.getInstance().isCollaborationVisible() &&
                        (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner() || LoginDetailsManager.isTeacher() || LoginDetailsManager.isIndividualTeacher())) {

                    if (TenantSettingsManager.getInstance().isCollaborationVisible()) {
                        callCollaborationWebService();
                    }

                } else {
                    AppLogs.e("Devraj", "14");
                    if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                        SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                        boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                        SharedPreferences.Editor editor = loginPreferences.edit();
                        editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                        AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                        editor.commit();
                    }
                    view.hideProgress();
                }
            } else {
                assessmentPlayerUnziping(currentPlayerVersion);
            }
        } else {
            assessmentPlayerUnziping(currentPlayerVersion);
        }

    }

    /**
     * On a worker thread: removes old player folders, copies the bundled zip from assets, unzips
     * it and, on success, stores the given version. It then deletes the temp folder and runs
     * callNow on the UI thread. The AssetManager and the target path are taken before the thread
     * starts, as final locals the Runnable can capture.
     */
    public void assessmentPlayerUnziping(final String currentAPVersion) {
        final AssetManager am = MagicBoxApp.appContext.getAssets();
        final String assessmentPlayerTempFile = AppConstants.ASSESSMENT_PLAYER_TEMP_PATH + "/" + AppConstants.ASSESSMENT_PLAYER_TEMP_FILE_NAME;
        view.updateProgress(AppUtil.getStringResourceByName(R.string.ASSESSMENT_PLAYER_UNZIPPING_MSG));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File oldTempFolder = new File(AppConstants.ASSESSMENT_PLAYER_TEMP_PATH);
                    File oldUnzippedFolder = new File(AppConstants.ASSESSMENT_PLAYER_UNZIP_FILE_PATH);
                    if (oldTempFolder.exists())
                        removeItemFromPath(oldTempFolder);
                    if (oldUnzippedFolder.exists())
                        removeItemFromPath(oldUnzippedFolder);

                    // Copies the asset zip into the temp file in 1 KB chunks. Any exception is
                    // swallowed, and the steps below still run.
                    InputStream in = am.open("assessment_player.zip");
                    OutputStream out = new FileOutputStream(assessmentPlayerTempFile);
                    byte[] buffer = new byte[1024];
                    int read = in.read(buffer);
                    while (read != -1) {
                        out.write(buffer, 0, read);
                        read = in.read(buffer);
                    }
                    in.close();
                    out.close();
                } catch (Exception e) {
                    e.getMessage();
                }

                // Continues only when the unzipped folder is absent, which the removal above
                // normally ensures. If it still exists, the thread ends without calling callNow.
                String checkPath = AppConstants.ASSESSMENT_PLAYER_UNZIP_FILE_PATH + "/";
                File checkFile = new File(checkPath);
                if (!checkFile.exists()) {
                    Log.i("check", "checkPath does not exist");

                    String tempPath = AppConstants.ASSESSMENT_PLAYER_TEMP_PATH;
                    Log.e("copyAPToDirectory", "Assessment Player copying Start");
                    File tempFile = new File(tempPath);
                    if (!tempFile.exists()) {
                        tempFile.mkdirs();
                        Log.e("copyAPToDirectory", "Making a new temp directory for assessment player download");
                    }

                    // Places the player file in the temp folder through AppUtil.copyFile before
                    // unzipping.
                    AppUtil.copyFile(AppConstants.ASSESSMENT_PLAYER_TEMP_FILE_NAME, tempPath + "/");

                    UnZipper unZipper = new UnZipper(tempPath + "/" + AppConstants.ASSESSMENT_PLAYER_TEMP_FILE_NAME, AppConstants.ASSESSMENT_PLAYER_UNZIP_FILE_PATH + "/");
                    if (unZipper.unzip()) {
                        AppLogs.e("AP", "Assessment Player unzip successful");
                        try {
                            AppLogs.e("AP", "Assessment Player Copy Successful");
                            // The version is stored only after a successful unzip. The catch
                            // covers a failure of this save and removes the unzipped folder.
                            PersistenceManager.setAssessmentPlayerVersion(currentAPVersion);
                            AppLogs.e("saving pref in copy", PersistenceManager.getAssessmentPlayerVersion());
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogs.e("copyAPToDirectory", "error occured while unzip");
                            File unzipFolder = new File(AppConstants.ASSESSMENT_PLAYER_UNZIP_FILE_PATH);
                            removeItemFromPath(unzipFolder);
                        } finally {
                            AppLogs.e("copyAPToDirectory", "Deleting tempfolder");
                            File tempFolder = new File(tempPath);
                            removeItemFromPath(tempFolder);
                            AppLogs.e("copyAPToDirectory", "Deleting temp successfully");
                            // callNow touches the view, so it is posted to the UI thread through
                            // the static HomeActivity.homeActivity.
                            HomeActivity.homeActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callNow();
                                }
                            });
                        }
                    } else {
                        // A failed unzip stores no version but still continues the chain.
                        AppLogs.e("AP", "Assessment Player unzip failed");
                        HomeActivity.homeActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callNow();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Recursively copies src to dst, creating missing folders, and throws IOException when a
     * folder cannot be created. Files are copied in 1 KB chunks; the streams are closed only when
     * the copy finishes without an exception.
     */
    public void copyAssessmentDirectory(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            if (!dst.exists()) {
                if (!dst.mkdirs()) {
                    throw new IOException("Cannot create dir " + dst.getAbsolutePath());
                }
            }
            // Copies each child under the same name inside dst.
            String[] children = src.list();
            for (int i = 0; i < children.length; i++) {
                copyAssessmentDirectory(new File(src, children[i]), new File(dst, children[i]));
            }
        } else {
            File parent = dst.getParentFile();
            // Creates the parent folders of a file target first.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Cannot create dir " + parent.getAbsolutePath());
            }
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            byte[] buf = new byte[1024];

            int len;
            // The loop stops when read returns 0 or -1.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
        }
    }

    /**
     * Next step after the assessment player: tablets with collaboration visible and a listed role
     * check collaboration; everyone else ends the sync with the flag flipped and progress hidden.
     */
    public void callNow() {
        if (TenantSettingsManager.getInstance().isCollaborationVisible() && !MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only) && (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner() || LoginDetailsManager.isTeacher()  || LoginDetailsManager.isIndividualTeacher())) {
            HomeActivity.homePresenter.callCollaborationWebService();
        } else {
            AppLogs.e("Devraj", "15");
            if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                SharedPreferences.Editor editor = loginPreferences.edit();
                editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                editor.commit();
            }
            view.hideProgress();
        }
    }

    /**
     * Compares each collaboration module in the service 30 reply with its stored version, queues
     * the ones that differ in nucleiHashMap and downloads them. If none differ, or the reply is
     * empty or malformed, it ends the sync with the flag flipped and progress hidden.
     */
    public void parseCollaborationReleaseResponse(CollaborationReleaseResponse response) {
        if (!AppUtil.isObjectEmpty(response)) {
            JSONArray nucleiResources;
            JSONObject jsonObject;
            // Gson turns the typed reply back into JSON text so org.json can walk the module
            // array. A reply without module throws, and the catch below ends the sync.
            String jsonData = new Gson().toJson(response);
            try {
                jsonObject = new JSONObject(jsonData);
                nucleiResources = jsonObject.getJSONArray("module");
                for (int i = 0; i < nucleiResources.length(); i++) {
                    jsonObject = (JSONObject) nucleiResources.get(i);

                    // Names match ignoring case and other names are ignored. Versions compare as
                    // exact text, and a missing stored value is empty text. Example: stored 1.2
                    // against server 1.3 queues the module; a first install always queues it.
                    if (jsonObject.optString("name").equalsIgnoreCase("nucleiclient")) {
                        String nucleiVersion = nucleiClientPreferences.getString("nucleiclient", "");
                        if (!nucleiVersion.equals(jsonObject.optString("version"))) {
                            nucleiHashMap.put(jsonObject.optString("name"), jsonObject);
                            Log.e("getNucleiBundleDownload", "nucleiclient version is different, download");
                        } else {
                            Log.e("getNucleiBundleDownload", "nucleiclient version is same, no download");
                        }
                    } else if (jsonObject.optString("name").equalsIgnoreCase("native")) {
                        String nativeVersion = nucleiNativePreferences.getString("native", "");
                        if (!nativeVersion.equals(jsonObject.optString("version"))) {
                            nucleiHashMap.put(jsonObject.optString("name"), jsonObject);
                            Log.e("getNucleiBundleDownload", "native version is different, download required");
                        } else {
                            Log.e("getNucleiBundleDownload", "native version is same, no need to download");
                        }
                    } else if (jsonObject.optString("name").equalsIgnoreCase("ncWidgets")) {
                        String widgetsVersion = nucleiWidgetsPreferences.getString("ncWidgets", "");
                        if (!widgetsVersion.equals(jsonObject.optString("version"))) {
                            nucleiHashMap.put(jsonObject.optString("name"), jsonObject);

                            Log.e("getNucleiBundleDownload", "ncWidgets version is different, download required");
                        } else {
                            Log.e("getNucleiBundleDownload", "ncWidgets version is same, no need to download");
                        }
                    }

                }
                // Any queued module starts downloads, including modules left in the map by an
                // earlier reply.
                if (nucleiHashMap.size() != 0) {
                    view.updateProgress(AppUtil.getStringResourceByName(R.string.NUCLEI_COLLABORATION_PLAYER_IS_DOWNLOADING_MSG));
                    nucleiPlayerDownloadInit(nucleiHashMap);
                } else {
                    AppLogs.e("Devraj", "16");
                    if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                        SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                        boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                        SharedPreferences.Editor editor = loginPreferences.edit();
                        editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                        AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                        editor.commit();
                    }
                    view.hideProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogs.e("Devraj", "17");
                if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                    SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                    boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                    SharedPreferences.Editor editor = loginPreferences.edit();
                    editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                    AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                    editor.commit();
                }
                view.hideProgress();
            }

        } else {
            AppLogs.e("Devraj", "18");
            if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                SharedPreferences.Editor editor = loginPreferences.edit();
                editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                editor.commit();
            }
            view.hideProgress();

        }

    }

    /**
     * Starts one NucleiPlayerDownloadThread per queued module. Each module gets a fresh temp
     * folder under the app's external downloads folder, and the view is cast to HomeActivity.
     */
    public void nucleiPlayerDownloadInit(HashMap<String, JSONObject> nucleiHashMap) throws Exception {

        for (Map.Entry<String, JSONObject> entry : nucleiHashMap.entrySet()) {
            String module = entry.getKey();
            JSONObject moduleValues = nucleiHashMap.get(module);
            // Example: module native uses the folder .MagicFolder/native_temp inside the external
            // downloads folder; an existing folder is emptied and recreated.
            String tempPath = MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + ".MagicFolder" + "/" + module + "_temp";
            Log.e("NucleiPlayer Init", "downloading Start");
            File tempFile = new File(tempPath);
            if (!tempFile.exists()) {
                tempFile.mkdirs();
                Log.e("NucleiPlayer Init", "Making a new temp directory");
            } else {
                removeItemFromPath(tempFile);
                tempFile.mkdirs();
            }

            // The download URL is the tenant's nucleiDomain followed by the module's path; the
            // module name and version go along for storing after download.
            new NucleiPlayerDownloadThread((HomeActivity) view, view).execute(PersistenceManager.getTenantDetails("nucleiDomain") + moduleValues.optString("path"), module, moduleValues.optString("version"));

        }
    }


    /**
     * Deletes f and, for a folder, everything under it depth-first, since File.delete removes only
     * empty folders. Delete failures are ignored. synchronized makes calls on this presenter take
     * turns, such as the unzip worker and main-thread callers.
     */
    public synchronized void removeItemFromPath(File f) {
        if (f.isDirectory()) {
            for (File c : f.listFiles())
                removeItemFromPath(c);
        }
        f.delete();
    }


    /**
     * Recounts the assigned ids and scans them for the first product in tempBookData with a
     * SYSDate. Example: if the first id has no entry and the second has a date, the first lookup
     * throws, is logged, and the second ends the scan.
     */
    public void checkProductExpiryDate() {

        String str = null;
        numOfProductsAssigned = MagicBoxApp.loginDetails.getAssignedBookIds().size();
        AppLogs.e(" numOfProductsAssigned ", numOfProductsAssigned+"");

        for (int i = 0; str == null && i < numOfProductsAssigned; i++) {
            try {
                str = tempBookData.get(MagicBoxApp.loginDetails.getAssignedProductId(i)).SYSDate;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        Thread t1 = new Thread(new Runnable() {
            public void run() {
            }
        });
        t1.start();

    }

    /**
     * Removes non-assigned products whose expiry has passed. Each map value holds the expiry date
     * and a file path separated by a comma. A blank expiry is skipped. An expired product loses
     * its database row, both thumbnails and, unless the path is the text null, the file at that
     * path.
     */
    protected void removeExpiredProducts(String currentDate) {

        AppLogs.e("removing product ");
        Map<String, String> nonAssignedBookIds = DBConstants.dbHelper.getAllNonAssignedProductsFromDB();
        for (String bookID : nonAssignedBookIds.keySet()) {

            String[] str = nonAssignedBookIds.get(bookID).split(",");

            if (!str[0].equalsIgnoreCase("")) {
                boolean productExpired = AppUtil.isProductExpired(currentDate, str[0]);
                if (productExpired) {
                    AppLogs.e("str[0] " + str[0]);

                    DBConstants.dbHelper.deleteProductFromProductsTable(bookID);
                    AppUtil.deleteFile(AppConstants.productThumbnailLibraryPath + bookID + AppConstants.pngExtension);
                    AppUtil.deleteFile(AppConstants.productThumbnailAssignmentPath + bookID + AppConstants.pngExtension);

                    // The path part is the literal text null when there is no file to delete.
                    if (!str[1].equalsIgnoreCase("null")) {
                        AppUtil.deleteFile(str[1]);
                    }
                }
            }
        }
    }


    public boolean fileExist(String path) {
        File bookFile = new File(path);
        return bookFile.exists();
    }

    /**
     * Walks the assigned ids from thumbnailDownloadIndex. Known books with a thumbnail on disk are
     * merged in place. At the first new book, or a known book whose thumbnail file is missing, one
     * download starts and the walk breaks; thumbnailDownloadedDoNext resumes it. When every id has
     * been visited, a delayed poll refreshes the library and picks the next chain step.
     */
    public void startThumbnailDownload() {
        try {

            // Example: three assigned ids A, B, C. A is known and merged; B is new, so its
            // download starts and the walk breaks with the index at 2. The callback resumes at C,
            // and after C the index ends at 4.
            while (thumbnailDownloadIndex++ < numOfProductsAssigned) {
                AppLogs.e(thumbnailDownloadIndex);
                String productId = MagicBoxApp.loginDetails.getAssignedProductId(thumbnailDownloadIndex - 1);
                // Ids absent from this reply, such as filtered assessment products, are skipped
                // but counted as visited.
                if (tempBookData.get(productId) == null) continue;
                // A known book whose thumbnail file is missing takes the download branch, and
                // thumbnailDownloadedDoNext then merges it from its stored row.
                if (AppConstants.bookDataDictionary.containsKey(productId) && fileExist(AppConstants.productThumbnailLibraryPath + tempBookData.get(productId).bookID + AppConstants.pngExtension)) {
                    BookData bdLatest = tempBookData.get(productId);
                    BookData book = AppConstants.bookDataDictionary.get(productId);
                    bdLatest.setProductExtracted(book.isProductExtracted() + "");
                    if (book.isProductExtracted()) {
                        bdLatest.productLocalPath = book.productLocalPath;
                    }

                    bdLatest.progress = book.progress;
                    bdLatest.lastModified = book.lastModified;

                    // Marks the book as refreshed for the completion poll.
                    arrayList.put(bdLatest.bookID, bdLatest.bookID);
                    // The database write happens on its own thread, after emptying the record's
                    // assignmentModifiedDate.
                    Thread t1 = new Thread() {
                        public void run() {
                            bdLatest.assignmentModifiedDate = "";
                            DBConstants.dbHelper.updateProduct(bdLatest, true);
                        }
                    };
                    t1.start();


                    // Copies the fresh catalogue fields into the cached dictionary object, reader
                    // theme included, so the library shows them without reloading.
                    book.productType = bdLatest.productType;
                    book.metaData = bdLatest.metaData;
                    book.bookName = bdLatest.bookName;
                    book.isbn10 = bdLatest.isbn10;
                    book.isbn13 = bdLatest.isbn13;
                    book.readingLevel = bdLatest.readingLevel;
                    book.zipDownloadPath = bdLatest.zipDownloadPath;
                    book.authorName = bdLatest.authorName;
                    book.UDID = bdLatest.UDID;
                    book.supportedOrientations = bdLatest.supportedOrientations;
                    book.tracker = bdLatest.tracker;
                    book.SYSDate = bdLatest.SYSDate;
                    book.SUBStartDate = bdLatest.SUBStartDate;
                    book.SUBExpiryDate = bdLatest.SUBExpiryDate;
                    book.productOrder = bdLatest.productOrder;
                    book.readerThemeId = bdLatest.readerThemeId;
                    book.readerThemeVersion = bdLatest.readerThemeVersion;

                    // A changed thumbnail version deletes the stored and cached images and
                    // downloads the new one. The walk does not break here, so such downloads can
                    // overlap.
                    if ((!bdLatest.ThumbnailVersion.equals(book.ThumbnailVersion))) {
                        AppUtil.deleteFile(AppConstants.productThumbnailLibraryPath + book.bookID + AppConstants.pngExtension);
                        AppUtil.deleteFile(AppConstants.productThumbnailAssignmentPath + book.bookID + AppConstants.pngExtension);
                        ImageCache.deleteImage(AppConstants.productThumbnailLibraryPath + book.bookID + AppConstants.pngExtension);
                        ProductThumbnailDownloadRequest request = new ProductThumbnailDownloadRequest();
                        request.setBookID(bdLatest.bookID);
                        request.setGridThumbnailPath(bdLatest.gridThumbnailPath);
                        request.setLocalUrl(AppConstants.productThumbnailLibraryPath + bdLatest.bookID + AppConstants.pngExtension);
                        new ImageDownloadThread(bdLatest.ThumbnailVersion, request).execute(bdLatest.gridThumbnailPath, request.getLocalUrl(), bdLatest.bookID, "Thumbnails");
                    }

                    book.ThumbnailVersion = bdLatest.ThumbnailVersion;
                    // With optimization, each merged book's id is also stored as assigned.
                    if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                        List<String> assignedBookIds = new ArrayList<>();
                        assignedBookIds.add(bdLatest.bookID);
                        PersistenceManager.setAssignedBookIdsStored(assignedBookIds);
                    }
                } else {
                    BookData bdLatest = tempBookData.get(productId);
                    if (bdLatest == null) continue;
                    ProductThumbnailDownloadRequest request = new ProductThumbnailDownloadRequest();
                    request.setBookID(bdLatest.bookID);
                    request.setGridThumbnailPath(bdLatest.gridThumbnailPath);
                    request.setLocalUrl(AppConstants.productThumbnailLibraryPath + bdLatest.bookID + AppConstants.pngExtension);
                    // mkdir creates only the last folder level; its result is only printed.
                    File directory = new File(AppConstants.productThumbnailLibraryFolder);
                    AppLogs.e(productId + " inside");
                    //create directory if not exists
                    try {
                        if (directory.mkdir()) {
                            System.out.println("Directory created");
                        } else {
                            System.out.println("Directory is not created");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new ImageDownloadThread("", request).execute(bdLatest.gridThumbnailPath, request.getLocalUrl(), bdLatest.bookID, "Thumbnails");
                    // Only one new-book download runs at a time; the index stays just past this id
                    // for the resume.
                    break;
                }
            }
            // True only when the loop ran to the end: with three ids, the index leaves at 4 and 4
            // - 1 equals 3. A break leaves it lower, so no poll starts until the walk resumes and
            // finishes.
            if((thumbnailDownloadIndex - 1) == numOfProductsAssigned) {
                // Same polling rule as the My Resources pass: check after four seconds, then every
                // five seconds until arrayList is empty or its size stops changing.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // No existing book was refreshed, so the pass is done at once.
                        if (arrayList.size() <= 0) {
                            LibraryPresenter.Companion.getView().refreshAdapter();
                            SortingUtils.Companion.sortBooks(SortingUtils.Companion.getDefaultSortFilter());
                            LibraryPresenter.Companion.getView().refreshAdapterAgain();
                            thumbnailDownloadIndex = 0;
                            // My Resources runs next when shown; its own pass then decides on
                            // assessments.
                            if (TenantSettingsManager.getInstance().isMyResourcesVisible()) {
                                callMyResourcesCatalogueWebService();
                                arrayList.clear();
                                stored_last = 0;
                                return;
                            }else if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                                if (!TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility() && TenantSettingsManager.getInstance().isAssessmentVisible()) {
                                    AppLogs.e("Devraj", "19");
                                    if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                                        SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                                        boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                                        SharedPreferences.Editor editor = loginPreferences.edit();
                                        editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                                                editor.commit();
                                            }
                                        }, 3000);
                                    }

                                    view.hideProgress();
                                    arrayList.clear();
                                    stored_last = 0;
                                    return;
                                } else {
                                    if (TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility() && TenantSettingsManager.getInstance().isAssessmentVisible()) {
                                       UpdateAssessments();
                                        arrayList.clear();
                                        stored_last = 0;
                                        return;
                                    }
                                }
                            }
                                // Tablets always run the assessment update when assessments are
                                // visible; phones do only with phone visibility on.
                                if (TenantSettingsManager.getInstance().isAssessmentVisible()) {
                                    if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                                        AppLogs.d("MagicBox", "------------ For Tablet | Call Assessment webService ------------");
                                        UpdateAssessments();
                                        arrayList.clear();
                                        stored_last = 0;
                                        return;
                                    } else if (TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility()) {
                                        AppLogs.d("MagicBox", "------------ For Phone | Call Assessment webService ------------");
                                        UpdateAssessments();
                                        arrayList.clear();
                                        stored_last = 0;
                                        return;
                                    }
                                } else if (TenantSettingsManager.getInstance().isCollaborationVisible() && !MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only) && (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner() || LoginDetailsManager.isTeacher()  || LoginDetailsManager.isIndividualTeacher())) {
                                    AppLogs.d("MagicBox", "------------ For Tablet | Call Collaboration webService ------------");
                                    callCollaborationWebService();
                                    AppLogs.e("Devraj", "20");
                                    if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                                        if (LibraryFragment.isGetAllBooks) {
                                            LibraryFragment.isGetAllBooks = false;
                                            view.hideProgress();
                                            arrayList.clear();
                                            stored_last = 0;
                                            return;
                                        }
                                        SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                                        boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                                        SharedPreferences.Editor editor = loginPreferences.edit();
                                        editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                                        AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                                        editor.commit();
                                    }
                                    view.hideProgress();
                                    arrayList.clear();
                                    stored_last = 0;
                                    return;
                                }
                                AppLogs.e("Devraj", "21");

                                // A pending full refresh is cleared here and ends the sync without
                                // flipping the flag.
                                if(LibraryFragment.isGetAllBooks) {
                                    LibraryFragment.isGetAllBooks = false;
                                    view.hideProgress();
                                    arrayList.clear();
                                    stored_last = 0;
                                    return;
                                }
                            // End of the pass: flip the flag at once and hide progress.
                            if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                                SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                                boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                                SharedPreferences.Editor editor = loginPreferences.edit();
                                editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                                AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                                editor.commit();
                            }
                            view.hideProgress();
                            arrayList.clear();
                            stored_last = 0;
                            AppLogs.d("MagicBox", "------------ Collaboration not download For Mobile ------------");
                            AppLogs.e(" arrayList.size() ", "" + arrayList.size());

                        } else {
                            // The size is unchanged since the last tick, so the pass is treated as
                            // settled and the same next-step choice runs.
                            if (arrayList.size() == stored_last) {
                                LibraryPresenter.Companion.getView().refreshAdapter();
                                SortingUtils.Companion.sortBooks(SortingUtils.Companion.getDefaultSortFilter());
                                LibraryPresenter.Companion.getView().refreshAdapterAgain();
                                thumbnailDownloadIndex = 0;
                                if (TenantSettingsManager.getInstance().isMyResourcesVisible()) {
                                    callMyResourcesCatalogueWebService();
                                    arrayList.clear();
                                    stored_last = 0;
                                    return;
                                }else if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                                    // Here a phone ends the sync whenever phone visibility is off,
                                    // whether or not assessments are visible.
                                    if (!TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility()) {
                                        AppLogs.e("Devraj", "22");
                                        if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                                            SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                                            boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                                            SharedPreferences.Editor editor = loginPreferences.edit();
                                            editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                                                    editor.commit();
                                                }
                                            }, 3000);
                                        }
                                        view.hideProgress();
                                        arrayList.clear();
                                        stored_last = 0;
                                        return;
                                    } else {
                                        if (TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility() && TenantSettingsManager.getInstance().isAssessmentVisible()) {
                                            UpdateAssessments();
                                            arrayList.clear();
                                            stored_last = 0;
                                            return;
                                        }
                                    }
                                }

                                    if (TenantSettingsManager.getInstance().isAssessmentVisible()) {
                                        if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                                            AppLogs.d("MagicBox", "------------ For Tablet | Call Assessment webService ------------");
                                            UpdateAssessments();
                                            arrayList.clear();
                                            stored_last = 0;
                                            return;
                                        } else if (TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility()) {
                                            AppLogs.d("MagicBox", "------------ For Phone | Call Assessment webService ------------");
                                            UpdateAssessments();
                                            arrayList.clear();
                                            stored_last = 0;
                                            return;
                                        }
                                    } else if (TenantSettingsManager.getInstance().isCollaborationVisible() && !MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only) && (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner() ||LoginDetailsManager.isTeacher()  || LoginDetailsManager.isIndividualTeacher())) {
                                        AppLogs.d("MagicBox", "------------ For Tablet | Call Collaboration webService ------------");
                                        callCollaborationWebService();
                                        AppLogs.e("Devraj", "24");
                                        if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                                            SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                                            boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                                            SharedPreferences.Editor editor = loginPreferences.edit();
                                            editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                                            AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                                            editor.commit();
                                        }
                                        view.hideProgress();
                                        arrayList.clear();
                                        stored_last = 0;
                                        return;
                                    }
                                    AppLogs.e("Devraj", "25");
                                    if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                                        SharedPreferences loginPreferences = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                                        boolean serviceCompleted = !loginPreferences.getBoolean("isResourcesServiceComplete", false);
                                        SharedPreferences.Editor editor = loginPreferences.edit();
                                        editor.putBoolean("isResourcesServiceComplete", serviceCompleted);
                                        AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                                        editor.commit();
                                    }
                                view.hideProgress();
                                arrayList.clear();
                                stored_last = 0;
                                AppLogs.d("MagicBox", "------------ Collaboration not download For Mobile ------------");

                            } else {
                                // The size is still changing: remember it and check again in five
                                // seconds by re-posting this Runnable.
                                stored_last = arrayList.size();
                                AppLogs.e(" arrayList.size() else ", "" + arrayList.size());
                                handler.postDelayed(this, 5000);
                            }
                        }
                    }
                }, 4000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain-string replies are ignored by this presenter.
     */
    @Override
    public void onServiceSuccessStringResponse(String s, int i) {}
}
