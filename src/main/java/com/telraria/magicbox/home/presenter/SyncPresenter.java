/*
 * Refreshes a signed-in user's session and content through a chain of numbered web service calls
 * whose responses all come back to this object through onServiceSuccess or onServiceError. sync
 * resets local filter state, may post the current filters to the server with Volley, and then
 * requests service 2. The success of service 2 starts 3, and the success of 3 refreshes the views
 * and starts 4. Each validate method reads one response, stores what it needs in
 * PersistenceManager and AppConstants, and requests the next service: token check or full login,
 * product activation (DRM or non-DRM path), notifications, then several separate fetches. The
 * fields getTokenRequest, assignedArray and isSync carry state between these callbacks, so each
 * handler relies on the earlier steps having run on this instance.
 */
package com.telraria.magicbox.home.presenter;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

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
import com.telraria.magicbox.authentication.managers.LoginDetailsManager;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.authentication.model.GetJWTTokenRequest;
import com.telraria.magicbox.authentication.model.GetJWTTokenResponse;
import com.telraria.magicbox.authentication.model.GetMobyReadResponse;
import com.telraria.magicbox.authentication.model.GetTokenRequest;
import com.telraria.magicbox.authentication.model.GetTokenResponse;
import com.telraria.magicbox.authentication.model.GetUserProductFilterRequest;
import com.telraria.magicbox.authentication.model.GetUserProductFilterResponse;
import com.telraria.magicbox.authentication.model.MyResourcesCatalogueResponse;
import com.telraria.magicbox.authentication.model.ValidateJWTTokenResponse;
import com.telraria.magicbox.authentication.model.ValidateTokenResponse;
import com.telraria.magicbox.authentication.model.kt.ActivateLibraryProductRequest;
import com.telraria.magicbox.authentication.model.kt.ActivateLibraryProductResponse;
import com.telraria.magicbox.authentication.model.kt.ActivateProductRequest;
import com.telraria.magicbox.authentication.model.kt.ActivateProductResponse;
import com.telraria.magicbox.authentication.model.kt.GetAESKeyResponse;
import com.telraria.magicbox.authentication.utils.EncryptPassword;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.database.UserExtraData;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.explore.fragments.ExploreFragment;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.home.contract.HomeContract;
import com.telraria.magicbox.library.filters.activities.kt.FilterListActivity;
import com.telraria.magicbox.library.filters.model.FilterRequest;
import com.telraria.magicbox.library.filters.model.kt.FilterResponse;
import com.telraria.magicbox.library.fragments.LibraryFragment;
import com.telraria.magicbox.library.presenter.kt.LibraryPresenter;
import com.telraria.magicbox.notification.model.kt.NotificationCountResponse;
import com.telraria.magicbox.notification.model.kt.NotificationRequest;
import com.telraria.magicbox.notification.model.kt.NotificationResponse;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.lang.ArrayUtils;
import org.json.JSONObject;

public class SyncPresenter extends HomePresenter implements HomeContract.SyncPresenter, WebServiceListener {
    private static String TAG = "MAGICBOX_LOGINPRESENTER";
    /**
     * Static, so every instance shares it; when true, the DRM activation handler also stores the
     * LTI book ids that are licensed.
     */
    public static boolean isLoginFromLTI;
    private HomePresenter hp;
    private HomeContract.View view;
    private GetTokenRequest getTokenRequest;
    /**
     * Book ids from the latest activation response; each activation handler resets it to an empty
     * list before reading, and parseMyResourcesCatalogueResponse persists whatever it holds at
     * that moment.
     */
    ArrayList<String> assignedArray;
    private ArrayList<FilterResponse.InnerObjects.ContentFilterList> contentFiltersList;
    /**
     * Public and assigned from outside this class; it is read only when isLoginFromLTI is true,
     * and a null or empty list stores no LTI subset.
     */
    public ArrayList<String> LtiBookIds;
    /**
     * Set to true by sync and passed to encryptCredentials, which encrypts email and password only
     * while it is true; nothing here sets it back to false.
     */
    public boolean isSync = false;


    /**
     * Keeps its own reference to the view as well as passing it to HomePresenter, and builds a
     * second HomePresenter for the same view in hp.
     */
    public SyncPresenter(HomeContract.View view) {
        super(view);
        this.view = view;
        hp = new HomePresenter(view);
    }
    @Override
    public void sync(String email,String password) {
        isSync=true;
        // The login time is stamped before any request, so it records when the refresh began even
        // if the login later fails.
        setLoginTime();
        Log.e("Sync_Called-->","Sync_Called...");
        AppConstants.selectedFiltersList.clear();
        FilterListActivity.Companion.getSelectedFiltersList().clear();
        PersistenceManager.clearUserProductFilterData();
        // Called right after the filter data is cleared; its return value is discarded here.
        DBConstants.dbHelper.getFilterQueryString();
        PersistenceManager.setAppliedFilters(0);
        AppConstants.appliedFilters = 0;
        // Walks the display map from key 0: keys 0 and 1 become false, key 2 takes
        // AppConstants.showTitle, and then the loop stops. For a map of five entries, keys 3 and 4
        // keep their values; a map with two or fewer entries never reaches key 2.
        for (int i = 0; i < AppConstants.displayMainDataMap.size(); i++) {
            if (i == 2) {
                AppConstants.displayMainDataMap.put(i, AppConstants.showTitle);
                break;
            }
            AppConstants.displayMainDataMap.put(i, false);
        }
        //CALLING FILTER PERSIST SERVICE HERE
        try {
            // Filters are sent only while IS_FILTER_SNYC is false, and only the Volley success
            // callback changes it. The push is asynchronous, so the login below does not wait for
            // it, and any exception while building it is printed and ignored.
            if ((AppUtil.isInternetAvailableOnDevice() && !(AppConstants.IS_FILTER_SNYC)) && ((TenantSettingsManager.getInstance().isFilterPersistable()))) {
                PersistFilterOnServer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Connectivity is checked again here, separately from the filter push above.
        if (AppUtil.isInternetAvailableOnDevice()) {
            doLogin(email,password);
        } else {
            view.showDialogMessage(1, 0, false);
        }
    }

    private void doLogin(String email,String password) {
        // The plain credentials are kept in this field, because encryptCredentials later encrypts
        // them in place and setLoginInfo reads the password back from it. doLogin must therefore
        // run before those responses arrive.
        getTokenRequest = new GetTokenRequest();
        getTokenRequest.object.email = email;
        getTokenRequest.object.password = password;
        // Without web constants no request is sent and the view is not told.
        if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
            WebManager.getService(2, this).getData();
        }
    }

    @Override
    public void onServiceBegin(int serviceID) {
        // Every service shows progress with the library message except these six ids, which start
        // without touching the progress view. Progress is hidden later by the handlers and by
        // onServiceError.
        if (serviceID != 17 && serviceID != 75
                && serviceID != 7 && serviceID != 11
                && serviceID != 25 && serviceID != 97) {
            view.showProgress();
            view.updateProgress(AppUtil.getStringResourceByName(R.string.LIBRARY_CONTENT_BEING_POPULATED_MSG));
        }
    }

    @Override
    public void onServiceSuccess(MasterResponse response, int serviceID) {
        // Dispatches each response by service id to its handler. Ids that are requested below but
        // not listed here, such as 37, 38, 59 and 75, are ignored on success.
        if (serviceID == 2) {
            hitNextWebService(response, serviceID);
        } else if (serviceID == 3) {
            try {
                hitNextWebService(response, serviceID);
                // sync sets appliedFilters to 0, so during a refresh the filter list is rebuilt
                // unless a response has already changed the count.
                if (AppConstants.appliedFilters == 0) {
                    HomeActivity.initializeFilterListData();
                }
                // When the library screen exists, its sort toggles are reset: title is checked and
                // uses the selected colour, while author, recent and theme use the unselected
                // colour. An exception here is printed and does not undo the request already
                // started by hitNextWebService.
                if (LibraryFragment.fragment != null) {
                    LibraryFragment.mTitleButton.setChecked(true);
                    LibraryFragment.mTitleButton.setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.filter_selected_text_color));
                    LibraryFragment.mAuthorButton.setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.filter_unselected_text_color));
                    LibraryFragment.mRecentButton.setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.filter_unselected_text_color));
                    LibraryFragment.mThemeButton.setTextColor(MagicBoxApp.appContext.getResources().getColor(R.color.filter_unselected_text_color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (serviceID == 4) {
            validateValidateTokenResponse((ValidateTokenResponse) response);
        } else if (serviceID == 5) {
            validateGetTokenResponse((GetTokenResponse) response);
        } else if (serviceID == 8) {
            validateAESKeyResponse((GetAESKeyResponse) response);
        } else if (serviceID == 6) {
            validateActivateLibraryProductResponse((ActivateProductResponse) response);
        } else if (serviceID == 43) {
            validateActivateExploreProductResponse((ActivateLibraryProductResponse) response);
        } else if (serviceID == 7) {
            validateNotificationResponse((NotificationResponse) response);
        } else if (serviceID == 17) {
            validateNotificationCountDetailsResponse((NotificationCountResponse) response);
        } else if (serviceID == 11) {
            validateFilterResponse((FilterResponse) response);
        } else if (serviceID == 25) {
            AppLogs.e("Jordan","27");
            // With library optimisation on, the stored isResourcesServiceComplete flag is inverted
            // rather than set: a stored false, or no value, becomes true, and a stored true
            // becomes false. The same toggle recurs in the other handlers.
            if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                boolean isResourcesServiceComplete = !sp.getBoolean("isResourcesServiceComplete", false);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isResourcesServiceComplete", isResourcesServiceComplete);
                AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                editor.commit();
            }
            view.hideProgress();
        } else if (serviceID == 27) {
            parseMyResourcesCatalogueResponse((MyResourcesCatalogueResponse) response);
        } else if (serviceID == 44) {
            // Services 44 and 54 share one handler, so both responses update the same persisted
            // user filter data.
            validateGetUserProductFilterResponse((GetUserProductFilterResponse) response);
        } else if (serviceID == 54) {
            validateGetUserProductFilterResponse((GetUserProductFilterResponse) response);
        }
          else if (serviceID == 60){
            validateGetMobyReadResponse((GetMobyReadResponse)response);
        }else if (serviceID == 63) {
            validateValidateJWTTokenResponse((ValidateJWTTokenResponse) response);
        } else if (serviceID == 64) {
            validateGetJWTTokenResponse((GetJWTTokenResponse) response);
        }

    }

    @Override
    public void onServiceError(String errorMsg, int serviceID, int errorCode) {
        AppLogs.e("Jordan","28");
        if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
            boolean isResourcesServiceComplete = !sp.getBoolean("isResourcesServiceComplete", false);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("isResourcesServiceComplete", isResourcesServiceComplete);
            AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
            editor.commit();
        }
        view.hideProgress();
    }

    @Override
    public void onValidationError(ValidationError[] errors, int serviceID) {

    }

    /**
     * Only ids 2 and 3 move the chain on, and the response argument is not read. After 3, both the
     * home view and the library view are refreshed before service 4, whose result goes to
     * validateValidateTokenResponse.
     */
    public void hitNextWebService(MasterResponse response, int serviceID) {
        switch (serviceID) {
            case 2:
                WebManager.getService(3, this).getData();
                break;
            case 3:
                view.refreshUIElements();
                LibraryPresenter.Companion.getView().refreshUIElements();
                WebManager.getService(4, this).getData();
                break;
        }
    }

    private void validateAESKeyResponse(GetAESKeyResponse response) {
        // The key is stored in memory and persisted only for code 200; an empty or failed response
        // leaves the previously cached key in place.
        if (!AppUtil.isObjectEmpty(response)) {
            if (AppUtil.isEqual(response.getInnerObjects().getCode(), 200)) {
                AppConstants.AES_ENCRYPTION_DECRYPTION_KEY = response.getInnerObjects().getPublicKey();
                PersistenceManager.setAESEncryptionKey(response.getInnerObjects().getPublicKey());
            }
        }
    }

    private void validateGetMobyReadResponse(GetMobyReadResponse response){
        if(!AppUtil.isObjectEmpty(response)){
            // The launch URL is stored only for code 200, and no further request follows this
            // response.
            if(AppUtil.isEqual(response.mobyRead.code, 200)){
                PersistenceManager.setMobyReadLaunchUrl(response.mobyRead.mobyReadLaunchURL);
            }
        }
    }

    private void validateFilterResponse(FilterResponse response) {
        // On code 200 the whole response is written as JSON to the product filter file, replacing
        // the old file, and teacher filter data is rebuilt from it; any other outcome uses the
        // AppUtil failure fallback instead.
        if (!AppUtil.isObjectEmpty(response)) {// saving filter response
            if (AppUtil.isEqual(response.getInnerObjects().getCode(), 200)) {
                AppLogs.d(TAG, "-------------Validate Filter Response.------------");
                Gson gson = new Gson();
                String productFilterData = gson.toJson(response);
                if (productFilterData != null) {
                    AppUtil.deleteFile(AppConstants.PRODUCT_FILTER_DATA_PATH);
                }
                AppUtil.createAndSaveFile(AppConstants.PRODUCT_FILTER_DATA_PATH, productFilterData);

                if (LoginDetailsManager.isIndividualTeacher() || LoginDetailsManager.isTeacher()) {
                    AppUtil.setFiltersData();
                }
            } else {
                AppUtil.setResourceFilterInAPIFailureCase();
            }
        } else {
            AppUtil.setResourceFilterInAPIFailureCase();
        }

        // Reached on every path, so the product catalogue is requested even after a filter
        // failure.
        HomeActivity.homePresenter.callProductCatalogueWebService();
    }

    /**
     * Persists the user's saved filters and derives the applied filter count from them. For
     * non-DRM tenants it also resets explore search and schedules the non-DRM activation request.
     * The explore reset and activation run whether the response is empty, successful or failed, so
     * a filter problem does not stop the login chain.
     */
    private void validateGetUserProductFilterResponse(GetUserProductFilterResponse response) {
        if (!AppUtil.isObjectEmpty(response)) {// saving filter response
            if (AppUtil.isEqual(response.response.responseCode, 200)) {
                AppLogs.d(TAG, "-------------Validate User Product Filter Response.------------");
                // Old data is cleared first, then the new JSON is saved and read straight back, so
                // the count below is computed from what was actually persisted.
                PersistenceManager.clearUserProductFilterData();
                Gson gson = new Gson();
                String userProductFilterData = gson.toJson(response);
                AppLogs.e("Response: " + userProductFilterData);

                PersistenceManager.persistUserProductFilterData(userProductFilterData);

                String filteredData = PersistenceManager.getUserProductFilterDataFromPreferences();
                Gson filterDataGson = new Gson();
                GetUserProductFilterResponse filterDataObj = filterDataGson.fromJson(filteredData, GetUserProductFilterResponse.class);
                ArrayList<GetUserProductFilterResponse.DataClass> parentFilterDataList = filterDataObj.dataClass; // parent filters
                // The applied count is the total number of range entries across all parent
                // filters: parents with 3 and 1 ranges give 4.
                int sum = 0;
                for (int i = 0; i < parentFilterDataList.size(); i++) {
                    sum += parentFilterDataList.get(i).range.size();
                }
                AppConstants.appliedFilters = sum;
                PersistenceManager.setAppliedFilters(AppConstants.appliedFilters);
                // create filter list
                HomeActivity.initializeChildFilterListData();
                DBConstants.dbHelper.getFilterQueryString();
                AppConstants.SORTING = 1;


                // With DRM on, this response only updates filters. Otherwise cached explore
                // results and view ids are dropped, and the visible explore list is emptied and
                // searched again from offset 0.
                if (!TenantSettingsManager.getInstance().isDRMEnable()) {
                    AppConstants.exploreSearchDataDictionary.clear();
                    AppConstants.exploreViewIds.clear();
                    if (ExploreFragment.fragment != null) {
                        ExploreFragment.tempExploreSearchData.clear();
                        ExploreFragment.recyclerView.removeAllViews();
                        ExploreFragment.fragment.offset = 0;
                        ExploreFragment.fragment.callExploreSearchProductService();
                    }

                    // The activation request is posted to the main thread 2500 ms later; it does
                    // not wait for the explore search to return.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callActivateLibraryProductService();
                        }
                    }, 2500);

                }

            } else {

                // A non-200 code still resets explore and schedules activation, which keeps the
                // non-DRM chain going.
                if (!TenantSettingsManager.getInstance().isDRMEnable()) {
                    AppConstants.exploreSearchDataDictionary.clear();
                    AppConstants.exploreViewIds.clear();
                    if (ExploreFragment.fragment != null) {
                        ExploreFragment.tempExploreSearchData.clear();
                        ExploreFragment.recyclerView.removeAllViews();
                        ExploreFragment.fragment.offset = 0;
                        ExploreFragment.fragment.callExploreSearchProductService();
                    }

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            callActivateLibraryProductService();
                        }
                    }, 2500);

                }
            }

        } else {

            // An empty response takes the same path as a failed one.
            if (!TenantSettingsManager.getInstance().isDRMEnable()) {
                AppConstants.exploreSearchDataDictionary.clear();
                AppConstants.exploreViewIds.clear();
                if (ExploreFragment.fragment != null) {
                    ExploreFragment.tempExploreSearchData.clear();
                    ExploreFragment.recyclerView.removeAllViews();
                    ExploreFragment.fragment.offset = 0;
                    ExploreFragment.fragment.callExploreSearchProductService();
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callActivateLibraryProductService();
                    }
                }, 2500);


            }

        }
    }

    /**
     * Records whether notifications exist and then sends every later request of the refresh. Code
     * 200 saves the response and marks notifications available, 2019 marks them unavailable, and
     * any other code or an empty response leaves the flag as it was. The follow-up calls run in
     * all cases.
     */
    public void validateNotificationResponse(NotificationResponse response) {
        if (!AppUtil.isObjectEmpty(response)) {
            if (response.innerObjects.getCode() == 200) {
                AppConstants.isNotificationAvailable = true;
                Gson notificationJson = new Gson();
                PersistenceManager.saveNotificationsData(notificationJson.toJson(response), false);
            } else if (response.innerObjects.getCode() == 2019) {
                AppConstants.isNotificationAvailable = false;
            }
        }

        callNotificationCountService();

        // An empty stored JWT means a new one is requested with service 64. Otherwise service 63
        // validates the stored one, and if it is not accepted a new token is requested.
        if (PersistenceManager.getJWTToken().equals("")) {
            callGetJWTToken();
        } else {
            callValidateJWTToken();
        }

        // These requests are not chained on each other, and each reply is handled on its own; only
        // the filter response goes on to the product catalogue.
        callFilterService();
        callScormLaunchDataService();

        // The two optional fetches below are sent only when their tenant settings enable them.
        if (TenantSettingsManager.getInstance().isMobyReadViewVisible()) {
            callMobyReadService();
        }

        if (TenantSettingsManager.getInstance().isKeaScormEnable()) {
            callScormLaunchDataKeaService();
        }
        callExternalLinksService();
    }

    public void callValidateJWTToken() {
        // Any exception while sending is printed, and no JWT request is then in flight.
        try {
            WebManager.getService(63, this).getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The user fields come from MagicBoxApp.loginDetails as it stands when this runs, and the
     * session id is always 0; the reply goes to validateGetJWTTokenResponse.
     */
    public void callGetJWTToken() {
        GetJWTTokenRequest request = new GetJWTTokenRequest();
        WebService ws = WebManager.getService(64, this);
        request.domain = PersistenceManager.getUserLoginDetails("tenantPrimaryDomain");
        request.firstName = MagicBoxApp.loginDetails.getFirstName();
        request.lastName = MagicBoxApp.loginDetails.getLastName();
        request.tenantId = String.valueOf(MagicBoxApp.loginDetails.getTenantId());
        request.tenantName = MagicBoxApp.loginDetails.getTenantName();
        request.userGuid = MagicBoxApp.loginDetails.getGuid();
        request.userName = MagicBoxApp.loginDetails.getUserName();
        request.userSessionId = 0;
        request.userType = LoginDetailsManager.getUserRole();
        ws.getData(request);
    }

    /**
     * Saves a successful filter response to the product filter file in the same way as
     * validateFilterResponse, but with no failure fallback and no follow-up catalogue request.
     */
    private void validateReaderConfigResponse(FilterResponse response) {
        if (!AppUtil.isObjectEmpty(response)) {
            if (AppUtil.isEqual(response.getInnerObjects().getCode(), 200)) {
                AppLogs.d(TAG, "-------------Validate Filter Response.------------");
                Gson gson = new Gson();
                String productFilterData = gson.toJson(response);
                if (productFilterData != null) {
                    AppUtil.deleteFile(AppConstants.PRODUCT_FILTER_DATA_PATH);
                }
                AppUtil.createAndSaveFile(AppConstants.PRODUCT_FILTER_DATA_PATH, productFilterData);

                if (LoginDetailsManager.isIndividualTeacher() || LoginDetailsManager.isTeacher()) {
                    AppUtil.setFiltersData();
                }
            }
        }
    }

    @Override
    public void parseMyResourcesCatalogueResponse(MyResourcesCatalogueResponse response) {

        try {
            if (response.innerObjects.products != null) {
                if (response.innerObjects.products.size() > 0) {
                    AppLogs.e("assignedArray:----->" + ArrayUtils.toString(assignedArray));
                    // When this handler is reached from the 783 case of an activation handler,
                    // assignedArray is still the empty list that handler created.
                    MagicBoxApp.loginDetails.setAssignedBookIds(assignedArray);
                    PersistenceManager.setAssignedBookIds(assignedArray, false);
                    callNotificationService();
                } else {
                    MagicBoxApp.loginDetails.setAssignedBookIds(assignedArray);
                    PersistenceManager.setAssignedBookIds(assignedArray, false);
                    // With My Resources visible nothing is hidden here, and progress stays on
                    // screen.
                    if (TenantSettingsManager.getInstance().isMyResourcesVisible()) {

                    } else {
                        AppLogs.e("Jordan","29");
                        if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                            boolean isResourcesServiceComplete = !sp.getBoolean("isResourcesServiceComplete", false);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("isResourcesServiceComplete", isResourcesServiceComplete);
                            AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                            editor.commit();
                        }
                        view.hideProgress();
                    }
                    AppConstants.isShowDialogAfterHideProgressBar = true;
                }
            } else {
                // A null product list persists the same ids, but with the second argument true
                // instead of false.
                MagicBoxApp.loginDetails.setAssignedBookIds(assignedArray);
                PersistenceManager.setAssignedBookIds(assignedArray, true);
                if (TenantSettingsManager.getInstance().isMyResourcesVisible()) {

                } else {
                    AppLogs.e("Jordan","30");
                    if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                        boolean isResourcesServiceComplete = !sp.getBoolean("isResourcesServiceComplete", false);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("isResourcesServiceComplete", isResourcesServiceComplete);
                        AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                        editor.commit();
                    }
                    view.hideProgress();
                }
                AppConstants.isShowDialogAfterHideProgressBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void validateNotificationCountDetailsResponse(NotificationCountResponse response) {
        if (!AppUtil.isObjectEmpty(response)) {
            // A negative count is treated as invalid and leaves the stored count unchanged; the
            // request chain does not continue from here.
            if (response.innerObjects.getNotificationCount() >= 0) {
                Gson notificationCountJson = new Gson();
                PersistenceManager.setNotificationCountData(notificationCountJson.toJson(response));
            }
        }
    }

    /**
     * Handles service 4, the check of the stored token. Code 200 persists the token details and
     * goes to product activation, through service 6 for DRM tenants or the user filter request 44
     * otherwise. Any other code falls back to a full login with encrypted credentials through
     * service 5. An empty response leads to no further request.
     */
    public void validateValidateTokenResponse(ValidateTokenResponse response) {
        if (!AppUtil.isObjectEmpty(response)) {
            if (AppUtil.isEqual(response.innerObjects.code, 200)) {
                PersistenceManager.persistKeaTokenDetails(response);
                if (TenantSettingsManager.getInstance().isDRMEnable()) {
                    callActivateProductService();
                } else {
                    callGetUserProductFilterService();
                }
            } else {
                // doLogin builds a fresh request on each sync, which matters because
                // encryptCredentials overwrites email and password in place.
                getTokenRequest = encryptCredentials(getTokenRequest, isSync);
                WebManager.getService(5, this).getData(getTokenRequest);
            }
        }
    }
    /**
     * Requests service 54, whose response shares the user filter handler with service 44.
     */
    private void callGetDRMPersistenceFilter() {
        WebManager.getService(54,this).getData();

    }
    /**
     * Handles the full login, service 5. An empty response shows the offline dialog or dialog (2,
     * 103) and then hides progress. Otherwise the code decides: 200 with device view SCREEN_ONE or
     * SCREEN_TWO stores the login and, for login types 1 and 2, loads the AES key and starts
     * activation; any other device view gets dialog 4.
     */
    public void validateGetTokenResponse(GetTokenResponse response) {

        if (AppUtil.isObjectEmpty(response)) {
            if (!AppUtil.isInternetAvailableOnDevice()) {
                view.showDialogMessage(1, 0, false);
            } else {
                view.showDialogMessage(2, 103, false);
            }
            AppLogs.e("Jordan","31");
            if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                boolean isResourcesServiceComplete = !sp.getBoolean("isResourcesServiceComplete", false);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isResourcesServiceComplete", isResourcesServiceComplete);
                AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                editor.commit();
            }
            view.hideProgress();
        } else {
            // The toggled flag is only staged here and is saved only on branches that call
            // editor.commit(). Paths without a commit, such as 3004, 3005 and login types 1 and 2,
            // leave the stored value unchanged.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
            boolean isResourcesServiceComplete = !sp.getBoolean("isResourcesServiceComplete", false);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("isResourcesServiceComplete", isResourcesServiceComplete);
            AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
            switch (response.objectClass.code) {
                case 200:
                    if (AppUtil.isEqual(response.objectClass.userDetail.userAttribute.deviceViewName, "SCREEN_ONE") || AppUtil.isEqual(response.objectClass.userDetail.userAttribute.deviceViewName, "SCREEN_TWO")) {
                        PersistenceManager.persistLoginDetails(response);
                        setLoginInfo(response);
                        // Login types 1 and 2 continue to activation, and type 4 stops with
                        // progress hidden; any other type does neither, and progress is left
                        // showing.
                        if (MagicBoxApp.loginDetails.getLoginType() == 1 || MagicBoxApp.loginDetails.getLoginType() == 2) {
                            callAESKeyCheck();
                            if (TenantSettingsManager.getInstance().isDRMEnable()) {
                                callActivateProductService();
                            } else {
                                callGetUserProductFilterService();
                            }
                        } else if (MagicBoxApp.loginDetails.getLoginType() == 4) {
                            AppLogs.e("Jordan","33");
                            if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                                editor.commit();
                            }
                            view.hideProgress();
                        }
                    } else {
                        view.showDialogMessage(4, 0, false);
                        AppLogs.e("Jordan","32");
                        if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                            editor.commit();
                        }
                        view.hideProgress();
                    }
                    break;
                // 3001 hides progress before showing dialog type 3, and passes true as the final
                // argument, unlike the default case.
                case 3001:
                    AppLogs.e("Jordan","32");
                    if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                        editor.commit();
                    }
                    view.hideProgress();
                    view.showDialogMessage(3, response.objectClass.code, true);
                    break;
                // 3004 and 3005 show dialog type 5 but do not hide progress or commit the toggle
                // here.
                case 3004:
                case 3005:
                    view.showDialogMessage(5, response.objectClass.code, true);
                    break;

                default:
                    AppLogs.e("Jordan","34");
                    if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                        editor.commit();
                    }
                    view.hideProgress();
                    view.showDialogMessage(3, response.objectClass.code, false);
                    break;
            }
        }
    }

    /**
     * Handles the DRM activation response, service 6. assignedArray is reset first, so every path
     * starts from an empty list. For login types 1 and 2 the licensing code is stored in
     * LICENSE_KEYCODE and decides what is persisted; other login types go straight to the
     * notification request. Apart from the empty-response return, each path requests notifications
     * exactly once, either at the end of the method or in a case that returns.
     */
    public void validateActivateLibraryProductResponse(ActivateProductResponse response) {
        assignedArray = new ArrayList<String>();
        if (AppUtil.isObjectEmpty(response)) {
            if (!AppUtil.isInternetAvailableOnDevice()) {
                view.showDialogMessage(1, 0, false);
            } else {
                view.showDialogMessage(2, 103, false);
            }
            AppLogs.e("Jordan","35");
            if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                boolean isResourcesServiceComplete = !sp.getBoolean("isResourcesServiceComplete", false);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isResourcesServiceComplete", isResourcesServiceComplete);
                AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                editor.commit();
            }
            view.hideProgress();
            return;
        } else {
            if (MagicBoxApp.loginDetails.getLoginType() == 2 || MagicBoxApp.loginDetails.getLoginType() == 1) {
                AppConstants.LICENSE_KEYCODE = response.getLicensingSrvRes().getCode();
                // response cases for license key validation
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                boolean isResourcesServiceComplete = !sp.getBoolean("isResourcesServiceComplete", false);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isResourcesServiceComplete", isResourcesServiceComplete);
                AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");

                switch (response.getLicensingSrvRes().getCode()) {

                    case 200:
                        // it will provide list of book ids for user

                        if (response.getLicensingSrvRes().getProductsIds().getListProductId() != null) {
                            // For LTI logins the stored LTI ids are those that are also licensed,
                            // kept in LtiBookIds order: LTI ids [a, b, c] against licensed [b, c,
                            // d] store [b, c]. The assigned books are then saved from
                            // assignedArray.
                            if (isLoginFromLTI) {
                                if (LtiBookIds != null && LtiBookIds.size() > 0) {
                                    ArrayList<String> Assigned_Lti_BookIds = new ArrayList<String>();
                                    assignedArray = response.getLicensingSrvRes().getProductsIds().getListProductId();
                                    for (int i = 0; i < LtiBookIds.size(); i++) {
                                        if (assignedArray.contains(LtiBookIds.get(i))) {
                                            Assigned_Lti_BookIds.add(LtiBookIds.get(i));
                                        }

                                    }
                                    PersistenceManager.setLtiBookIds(Assigned_Lti_BookIds);
                                }
                                MagicBoxApp.loginDetails.setAssignedBookIds(assignedArray);
                                PersistenceManager.setAssignedBookIds(assignedArray, true);
                            } else {
                                assignedArray = response.getLicensingSrvRes().getProductsIds().getListProductId();
                                MagicBoxApp.loginDetails.setAssignedBookIds(assignedArray);
                                PersistenceManager.setAssignedBookIds(assignedArray, true);
                            }
                        } else {
                            PersistenceManager.setAssignedBookIds(assignedArray, true);
                        }
                        break;


                    // These licence codes save the empty list and hide progress unless My
                    // Resources is visible; in either case progress is hidden again after 3000 ms
                    // on the main thread.
                    case 10000:
                    case 778:
                    case 779:
                    case 780:
                    case 784:
                        MagicBoxApp.loginDetails.setAssignedBookIds(assignedArray);
                        PersistenceManager.setAssignedBookIds(assignedArray, true);
                        if (TenantSettingsManager.getInstance().isMyResourcesVisible()) {
                        } else {
                            AppLogs.e("Jordan","38");
                            if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                                editor.commit();
                            }
                            view.hideProgress();
                        }
                        AppConstants.isShowDialogAfterHideProgressBar = true;
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.hideProgress();
                            }
                        }, 3000);

                        break;
                    case 3005:
                        MagicBoxApp.loginDetails.setAssignedBookIds(assignedArray);
                        PersistenceManager.setAssignedBookIds(assignedArray, true);
                        if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                            editor.commit();
                        }
                        view.hideProgress();
                        AppConstants.isShowDialogAfterHideProgressBar = true;
                        break;
                    case 503:
                        MagicBoxApp.loginDetails.setAssignedBookIds(assignedArray);
                        PersistenceManager.setAssignedBookIds(assignedArray, true);
                        AppLogs.e("Jordan","37");
                        if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                            editor.commit();
                        }
                        view.hideProgress();
                        view.showDialogMessage(3, response.getLicensingSrvRes().getCode(), false);
                        break;
                    // 783 leaves the stored book ids unchanged. When the ignore flag is off and My
                    // Resources is visible, it also asks for the resources catalogue, whose
                    // handler then persists the still empty assignedArray.
                    case 783:
                        AppLogs.e("Content size : " + AppConstants.viewIds.size());
                        if (!PersistenceManager.getIgnore781And783()) {
                            if (TenantSettingsManager.getInstance().isMyResourcesVisible()) {
                                callMyResourcesCatalogueWebService();
                            }
                        }
                        callNotificationService();
                        return;
                    // 781 shows dialog type 6 unless the persisted ignore flag is set, and leaves
                    // the book ids unchanged.
                    case 781:
                        if (!PersistenceManager.getIgnore781And783()) {
                            view.showDialogMessage(6, 781, true);
                        }
                        callNotificationService();
                        return;
                    default:
                        callNotificationService();
                        return;
                }
            }
        }
        callNotificationService();
    }
    /**
     * Handles the non-DRM activation, service 43, which is requested after the user filter
     * response. It follows the same structure as validateActivateLibraryProductResponse, but reads
     * the code from getResponse(), has no LTI handling and no delayed hide for the licence error
     * codes.
     */
    public void validateActivateExploreProductResponse(ActivateLibraryProductResponse response) {
        assignedArray = new ArrayList<String>();
        if (AppUtil.isObjectEmpty(response)) {
            if (!AppUtil.isInternetAvailableOnDevice()) {
                view.showDialogMessage(1, 0, false);
            } else {
                view.showDialogMessage(2, 103, false);
            }
            AppLogs.e("Jordan","39");
            if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                boolean isResourcesServiceComplete = !sp.getBoolean("isResourcesServiceComplete", false);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isResourcesServiceComplete", isResourcesServiceComplete);
                AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");
                editor.commit();
            }
            view.hideProgress();
            return;
        } else {
            if (MagicBoxApp.loginDetails.getLoginType() == 2 || MagicBoxApp.loginDetails.getLoginType() == 1) {
                AppConstants.LICENSE_KEYCODE = response.getResponse().getCode();
                // response cases for license key validation
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MagicBoxApp.appContext);
                boolean isResourcesServiceComplete = !sp.getBoolean("isResourcesServiceComplete", false);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isResourcesServiceComplete", isResourcesServiceComplete);
                AppLogs.e("isResourcesServiceComplete", "------------ isResourcesServiceComplete ------------");

                switch (response.getResponse().getCode()) {

                    case 200:
                        // it will provide list of book ids for user

                        if (response.getData() != null) {
                                // The ids are saved and then narrowed when the user has stored
                                // extra data rows: only products marked downloaded or favourite,
                                // each once, replace the saved list and are reloaded into
                                // loginDetails. Rows (p1 downloaded), (p1 favourite) and (p2
                                // neither) leave [p1]. With no rows the full response list stays.
                                assignedArray = response.getData();
                                MagicBoxApp.loginDetails.setAssignedBookIds(assignedArray);
                                PersistenceManager.clearAssignedBookIds(MagicBoxApp.appContext);
                                PersistenceManager.setAssignedBookIds(assignedArray, true);
                                ArrayList<UserExtraData> data = DBConstants.dbHelper.getAssignedIdsUserExtraData(PersistenceManager.getLoginDetails("userName"));
                                AppLogs.e("still setting a size "+data.size());
                                ArrayList<String> downloadsIds = new ArrayList<>();
                                if ( data.size()>0) {
                                    for (int i = 0; i < data.size(); i++) {
                                        if (!downloadsIds.contains(data.get(i).productId))
                                        {
                                            if(data.get(i).isDownloaded.equalsIgnoreCase("true") || data.get(i).isFavorite.equalsIgnoreCase("true")) {
                                                downloadsIds.add(data.get(i).productId);
                                            }
                                        }
                                    }
                                    PersistenceManager.setAssignedBookIds(downloadsIds, true);
                                    // The cast expects getAssignedBookIds to return an ArrayList;
                                    // if this step fails the error is printed and loginDetails
                                    // keeps the response list.
                                    try {
                                        ArrayList<String> ASSIGNED_BOOKIDS = (ArrayList<String>) PersistenceManager.getAssignedBookIds();
                                        AppLogs.e("ASSIGNEDBOOKIDS SIZE >>>>>>> "+ASSIGNED_BOOKIDS.size());
                                        MagicBoxApp.loginDetails.setAssignedBookIds(ASSIGNED_BOOKIDS);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        break;


                    case 10000:
                    case 778:
                    case 779:
                    case 780:
                    case 784:
                        MagicBoxApp.loginDetails.setAssignedBookIds(assignedArray);
                        PersistenceManager.setAssignedBookIds(assignedArray, true);
                        if (TenantSettingsManager.getInstance().isMyResourcesVisible()) {
                        } else {
                            AppLogs.e("Jordan","42");
                            if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                                editor.commit();
                            }
                            view.hideProgress();
                        }
                        AppConstants.isShowDialogAfterHideProgressBar = true;
                        break;
                    case 3005:
                        MagicBoxApp.loginDetails.setAssignedBookIds(assignedArray);
                        PersistenceManager.setAssignedBookIds(assignedArray, true);
                        AppLogs.e("Jordan","40");
                        if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                            editor.commit();
                        }
                        view.hideProgress();
                        AppConstants.isShowDialogAfterHideProgressBar = true;
                        break;
                    case 503:
                        MagicBoxApp.loginDetails.setAssignedBookIds(assignedArray);
                        PersistenceManager.setAssignedBookIds(assignedArray, true);
                        AppLogs.e("Jordan","41");
                        if (TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                            editor.commit();
                        }
                        view.hideProgress();
                        view.showDialogMessage(3, response.getResponse().getCode(), false);
                        break;
                    case 783:
                        AppLogs.e("Content size : " + AppConstants.viewIds.size());
                        if (!PersistenceManager.getIgnore781And783()) {
                            if (TenantSettingsManager.getInstance().isMyResourcesVisible()) {
                                callMyResourcesCatalogueWebService();
                            }
                        }
                        callNotificationService();
                        return;
                    case 781:
                        if (!PersistenceManager.getIgnore781And783()) {
                            view.showDialogMessage(6, 781, true);
                        }
                        callNotificationService();
                        return;
                    default:
                        callNotificationService();
                        return;
                }
            }
        }
        callNotificationService();
    }

    private void callFilterService() {
        // The FilterRequest is sent as constructed, with no fields set here, and its reply goes to
        // validateFilterResponse.
        FilterRequest request = new FilterRequest();
        if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
            WebManager.getService(11, this).getData(request);
        }

    }

    private void callScormLaunchDataService() {
        // Like the other senders here, this sends nothing when the web constants are missing, and
        // onServiceSuccess has no case for id 37.
        if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
            WebManager.getService(37, this).getData();
        }
    }private void callMobyReadService() {
        // The reply, id 60, only stores a launch URL on code 200.
        if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
            WebManager.getService(60, this).getData();
        }
    }

    private void callScormLaunchDataKeaService() {
        // onServiceSuccess has no case for id 59, so its reply is not read here.
        if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
            WebManager.getService(59, this).getData();
        }

    }

    private void callExternalLinksService() {
        // onServiceSuccess has no case for id 38, so its reply is not read here.
        if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
            WebManager.getService(38, this).getData();
        }
    }


    private void callNotificationService() {
        // Notifications are requested for the persisted user name, and the reply goes to
        // validateNotificationResponse, which starts the rest of the refresh.
        NotificationRequest request = new NotificationRequest();
        request.setUserName(PersistenceManager.getLoginDetails("userName"));
        if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
            WebManager.getService(7, this).getData(request);
        }
    }

    @Override
    public void callMyResourcesCatalogueWebService() {
        WebManager.getService(27, this).getData();
    }

    private void callNotificationCountService() {
        NotificationRequest request = new NotificationRequest();
        request.setUserName(PersistenceManager.getLoginDetails("userName"));
        if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
            WebManager.getService(17, this).getData(request);
        }
    }

    private void callAssignmentV2Count() {
        // Requested only after a valid or newly fetched JWT and only when the assignment V2
        // setting is on; onServiceSuccess has no case for id 75.
        if (TenantSettingsManager.getInstance().isAssignmentV2Visibility()) {
            if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
                WebManager.getService(75, this).getData();
            }
        }

    }

    public void validateValidateJWTTokenResponse(ValidateJWTTokenResponse response) {
        // If the response data is empty, the stored token was not accepted and a new one is
        // requested; a fully empty response ends the JWT step.
        if (!AppUtil.isObjectEmpty(response)) {
            if (!AppUtil.isObjectEmpty(response.data)) {
                callAssignmentV2Count();
            } else {
                callGetJWTToken();
            }
        }
    }

    public void validateGetJWTTokenResponse(GetJWTTokenResponse response) {
        // The new token is persisted, so on the next refresh validateNotificationResponse
        // validates it instead of requesting another.
        if (!AppUtil.isObjectEmpty(response)) {
            PersistenceManager.setJWTToken(response.data.token);
            callAssignmentV2Count();
        }
    }

    /**
     * Device type is Android-phone when the portrait_only resource is true and android otherwise,
     * and both version fields carry the app version name. The response goes to
     * validateActivateLibraryProductResponse.
     */
    private void callActivateProductService() {
        ActivateProductRequest request = new ActivateProductRequest();
        request.getActivation().setUserName(PersistenceManager.getLoginDetails("userName"));
        if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
            request.getActivation().setDeviceType("Android-phone");
        } else {
            request.getActivation().setDeviceType("android");
        }
        request.getActivation().setUuid(AppUtil.getDeviceUUID());
        request.getActivation().setTenantName(PersistenceManager.getLoginDetails("tenantName"));
        request.getActivation().setAppId(PersistenceManager.getTenantDetails("appId"));
        request.getActivation().setToken(PersistenceManager.getLoginDetails("token"));
        request.getActivation().setDeviceName(AppUtil.getDeviceName());
        request.getActivation().setOsVersion(AppUtil.getOSVersion());
        request.getActivation().setAppVersion("" + AppUtil.getAppVersionName());
        request.getActivation().setVersion("" + AppUtil.getAppVersionName());
        WebManager.getService(6, this).getData(request);
    }

    /**
     * Both flags are sent as the string true, and the reply goes to
     * validateActivateExploreProductResponse.
     */
    private void callActivateLibraryProductService() {
        ActivateLibraryProductRequest request = new ActivateLibraryProductRequest();
        request.setShowOnlyProductIds("true");
        request.setDevice("true");
        request.setUserToken(PersistenceManager.getLoginDetails("token"));
        WebManager.getService(43, this).getData(request);
    }
    /**
     * Sends only the stored token; the reply is handled by validateGetUserProductFilterResponse.
     */
    private void callGetUserProductFilterService() {
        GetUserProductFilterRequest request = new GetUserProductFilterRequest();
        request.userToken = PersistenceManager.getLoginDetails("token");
        WebManager.getService(44, this).getData(request);
    }

    /**
     * Reads the password from getTokenRequest, so it gets whatever encryptCredentials left there.
     * Each known user type sets its one role flag, an unknown type sets none, and a null type
     * throws NullPointerException from the string switch.
     */
    public void setLoginInfo(GetTokenResponse response) {
        LoginDetailsManager.userPassword = getTokenRequest.object.password;
        switch (response.objectClass.userDetail.type) {
            case "IND_TEACHER":
                LoginDetailsManager.setIndividualTeacher(true);
                break;
            case "TEACHER":
                LoginDetailsManager.setTeacher(true);
                break;
            case "IND_LEARNER":
                LoginDetailsManager.setIndividualLearner(true);
                break;
            case "ECOM_USER":
                LoginDetailsManager.setEcomUser(true);
                break;
            case "DISTRICT_ADMIN":
                LoginDetailsManager.setDistrictAdmin(true);
                break;
            case "LEARNER":
                LoginDetailsManager.setStudent(true);
                break;
            case "IND_USER":
                LoginDetailsManager.setIndividualUser(true);
                break;
            case "SCHOOL_ADMIN":
                LoginDetailsManager.setSchoolAdmin(true);
                break;
        }
        LoginDetailsManager.setViewType(response.objectClass.userDetail.userAttribute.deviceViewName);
    }

    public void setLoginTime() {
        Calendar calender = Calendar.getInstance();
        AppLogs.e("Current time => " + calender.getTime());
        // This SimpleDateFormat uses the device's default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(AppConstants.DATE_FORMAT_1);
        PersistenceManager.setLoginTime(formatter.format(calender.getTime()));
    }

    /**
     * A non-empty cached key is reused without a request, and an empty one triggers service 8,
     * whose handler stores the new key. Exceptions, such as a null stored key, are printed and
     * skipped.
     */
    private void callAESKeyCheck() {
        try {
            String AESEncryptionDecryptionKey = PersistenceManager.getAESEncryptionKey();
            if (AESEncryptionDecryptionKey.equals("")) {
                WebManager.getService(8, this).getData();
            } else {
                AppConstants.AES_ENCRYPTION_DECRYPTION_KEY = AESEncryptionDecryptionKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills in the fields of the given request and returns the same object. An empty password is
     * replaced by the persisted one. Each call makes a new random value with generateRandomIV(32)
     * and takes its SHA256 digest; both are passed to encrypt, and the random value is also sent
     * in the key field.
     */
    private GetTokenRequest encryptCredentials(GetTokenRequest getTokenRequest, boolean isSync) {
        if (AppUtil.isStringEmpty(getTokenRequest.object.password)) {
            getTokenRequest.object.password = PersistenceManager.getUserLoginDetails("password");
        }
        try {
            EncryptPassword ep = new EncryptPassword();
            String key = EncryptPassword.generateRandomIV(32);
            String mKey = EncryptPassword.SHA256(key, 32);
            // Email and password are encrypted only on a sync, while device type and tenant are
            // set either way.
            if (isSync) {
                getTokenRequest.object.email = ep.encrypt(getTokenRequest.object.email, mKey, key);
                getTokenRequest.object.password = ep.encrypt(getTokenRequest.object.password, mKey, key);
            }
            if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                getTokenRequest.object.deviceType = "Android-phone";
            } else {
                getTokenRequest.object.deviceType = "android";
            }
            getTokenRequest.object.tenantID = PersistenceManager.getUserLoginDetails("tenantName");
            getTokenRequest.object.key = key;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getTokenRequest;
    }
    /**
     * Builds the body for the filter push: userFilters from AppConstants.appliedFilterObject, plus
     * userToken for non-DRM tenants, while the DRM request carries the token in its URL instead.
     * Returns an empty string if building fails.
     */
    public String createJsonForFilter() {
        String jsonString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            if (!(TenantSettingsManager.getInstance().isDRMEnable())) {
                jsonObject.put("userToken", PersistenceManager.getLoginDetails("token"));
            }

            jsonObject.put("userFilters", AppConstants.appliedFilterObject);
            jsonString = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * Posts the current filters as JSON with Volley and creates a new request queue on each call.
     * DRM tenants use the DRM save URL with the token as a query parameter. Others join scheme,
     * persisted API host, non-DRM path and access token into one URL, using https only when the
     * persisted flag says so.
     */
    public void PersistFilterOnServer() {
        String url = "";
        String API_HOST_NAME = PersistenceManager.getHttpsEnabled("httpsEnabled") ? "https://" : "http://";
        WebConstant webobj = MagicBoxApp.getAppInstance().getWebConstantInstance();
        RequestQueue requestQueue = Volley.newRequestQueue(MagicBoxApp.getAppInstance());
        // Final so that the anonymous request can capture it in getBody.
        final String requestBody;
        if (TenantSettingsManager.getInstance().isDRMEnable()) {
            url = webobj.URL_DRM_SAVE_PERSISTENT_FILTER + "?token=" + PersistenceManager.getLoginDetails("token");
            requestBody = createJsonForFilter();
        } else {
            url = API_HOST_NAME + PersistenceManager.getUserLoginDetails("apiHostName") + webobj.URL_NON_DRM_SAVE_PERSISTENT_FILTER + PersistenceManager.getUserLoginDetails("apiAccessToken");
            requestBody = createJsonForFilter();
        }


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppLogs.e(response);
                        // Success marks the filters as synced, so sync stops sending them; an
                        // error is only logged, and a later sync tries again.
                        AppConstants.IS_FILTER_SNYC = true;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VOLLEY", error.toString());
                    }
                }
        ) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is encoded as UTF-8 to match the declared content type.
                return requestBody == null ? null : requestBody.getBytes(StandardCharsets.UTF_8);
            }
        };
        requestQueue.add(stringRequest);
    }
}
