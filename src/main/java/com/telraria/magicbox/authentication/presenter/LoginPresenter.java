/*
 * Runs the login sequence for this app's login screen as a chain of numbered web service calls,
 * each started from the result of the one before. Every call goes through
 * WebManager.getService(id, this), so all results come back to onServiceSuccess or onServiceError,
 * which pick the next step by service id. The plain login path runs 2, 3 and 4, then 5 or straight
 * to product activation (6 or 43), then notifications (7). That fans out into filters, JWT,
 * profile picture and school configuration (33), which ends in view.onLoginSuccess. SSO, LTI and
 * Google Classroom entries validate their own token, then reenter the same path through login. The
 * steps share the fields getTokenRequest and assignedArray, plus static AppConstants and
 * PersistenceManager state, so each step relies on what earlier steps stored.
 */
package com.telraria.magicbox.authentication.presenter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.activities.LoginActivity;
import com.telraria.magicbox.authentication.contract.LoginContract;
import com.telraria.magicbox.authentication.managers.LoginDetailsManager;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.authentication.model.GetJWTTokenRequest;
import com.telraria.magicbox.authentication.model.GetJWTTokenResponse;
import com.telraria.magicbox.authentication.model.GetMobyReadResponse;
import com.telraria.magicbox.authentication.model.GetTokenRequest;
import com.telraria.magicbox.authentication.model.GetTokenResponse;
import com.telraria.magicbox.authentication.model.GetUserProductFilterRequest;
import com.telraria.magicbox.authentication.model.GetUserProductFilterResponse;
import com.telraria.magicbox.authentication.model.GoogleClassroomLoginRequest;
import com.telraria.magicbox.authentication.model.LTILoginRequest;
import com.telraria.magicbox.authentication.model.MyResourcesCatalogueResponse;
import com.telraria.magicbox.authentication.model.SSOLoginRequest;
import com.telraria.magicbox.authentication.model.ValidateTokenResponse;
import com.telraria.magicbox.authentication.model.autoAssign.kt.GetAutoAssignDataResponse;
import com.telraria.magicbox.authentication.model.autoAssign.kt.PostAutoAssignDataRequest;
import com.telraria.magicbox.authentication.model.kt.ActivateLibraryProductRequest;
import com.telraria.magicbox.authentication.model.kt.ActivateLibraryProductResponse;
import com.telraria.magicbox.authentication.model.kt.ActivateProductRequest;
import com.telraria.magicbox.authentication.model.kt.ActivateProductResponse;
import com.telraria.magicbox.authentication.model.kt.GetAESKeyResponse;
import com.telraria.magicbox.authentication.model.kt.GetDRMPersistenceFilterResponse;
import com.telraria.magicbox.authentication.utils.EncryptPassword;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.NetworkHandler;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.filters.model.FilterRequest;
import com.telraria.magicbox.library.filters.model.kt.FilterResponse;
import com.telraria.magicbox.library.model.kt.SchoolConfigResponse;
import com.telraria.magicbox.notification.model.kt.NotificationCountResponse;
import com.telraria.magicbox.notification.model.kt.NotificationRequest;
import com.telraria.magicbox.notification.model.kt.NotificationResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

/**
 * Receives every service callback for the login chain, so one instance must stay alive until the
 * chain reaches view.onLoginSuccess or an error dialog.
 */
public class LoginPresenter implements LoginContract.Presenter,WebServiceListener {
	/**
	 * Log tag passed to AppLogs.d for the filter validation messages.
	 */
	private static String TAG = "MAGICBOX_LOGINPRESENTER";
	/**
	 * Screen being driven; several handlers cast it to LoginActivity, so the SSO, LTI and alert
	 * paths need the view to be that activity.
	 */
	private LoginContract.View view;
	/**
	 * Plain credential request built by doLogin; validateValidateTokenResponse later encrypts it
	 * in place and resends it, and setLoginInfo reads its password.
	 */
	private GetTokenRequest getTokenRequest;
	/**
	 * Tenant read once from TenantManager at construction and copied into every SSO, LTI and
	 * Google Classroom request.
	 */
	private String tenant = "";
	/**
	 * Set to false only when licence code 781 shows its dialog; public so callers can read it.
	 */
	public boolean Show781ErrorAtHomePage = false;
	/**
	 * True only while an LTI launch carries a book id; makes validateActivateProductResponse
	 * intersect the launch's book ids with the assigned products.
	 */
	public boolean isLoginFromLTI = false;
	public String LtiBookID = "0";
	/**
	 * Book ids requested by LTI launches, merged with those already stored; null until
	 * startLoginWithLTI runs.
	 */
	public ArrayList<String> LtiBookIds;
	/**
	 * Product ids from the latest activation result; reset to an empty list at the start of each
	 * activation validator and read again by parseMyResourcesCatalogueResponse.
	 */
	ArrayList<String> assignedArray;
		/**
		 * Takes the tenant at construction time, so a tenant change afterwards is not seen by
		 * later requests from this presenter.
		 */
		public LoginPresenter(LoginContract.View view) {
		this.view = view;
		tenant = TenantManager.getInstance().getTenant();
	}
	/**
	 * Starts the plain login only when the device reports internet; otherwise shows dialog 1 and
	 * makes no request. The raw password is kept in AppConstants.LOGIN_PASSWORD so
	 * validateGetTokenResponse can persist it with the user name.
	 */
	@Override
	public void login(String strEmail, String strPassword) {
		if(AppUtil.isInternetAvailableOnDevice()){
		AppConstants.LOGIN_PASSWORD = strPassword;
		doLogin(strEmail,strPassword);
	}else{
		view.showDialogMessage(1,0);
	}
}
	/**
	 * Builds a Google Classroom login request carrying the access token, encrypts the user name
	 * and password, and sends it as service 35, whose result goes to
	 * validateGetTokenResponseForGoogleSSO.
	 */
	@Override
	public void googleClassroomLogin(String strEmail, String strPassword, String accessToken) {
	//calling web service
	GoogleClassroomLoginRequest googleClassroomLoginRequest = new GoogleClassroomLoginRequest();
	googleClassroomLoginRequest.object.userName = strEmail;
	googleClassroomLoginRequest.object.password = strPassword;
	googleClassroomLoginRequest.object.tenant = tenant;
	googleClassroomLoginRequest.object.googleClassroomSO.accessToken = accessToken;
	// The flag is sent as the string "true", not as a boolean.
	googleClassroomLoginRequest.object.googleClassroomSO.isAccessToken = "true";
	// Encryption replaces userName and password in place; it must run after they are set and
	// before the request is sent.
	encryptCredentials(googleClassroomLoginRequest);
	WebService service = WebManager.getService(35,this);
											service.getData(googleClassroomLoginRequest);
}
	/**
	 * Keeps the credentials in getTokenRequest for later reuse and starts the chain with service
	 * 2. If the web constant instance is null, nothing is sent and the progress indicator is never
	 * shown.
	 */
	private void doLogin(String strEmail, String strPassword) {
		getTokenRequest = new GetTokenRequest();
		getTokenRequest.object.email =strEmail;
		getTokenRequest.object.password = strPassword;
		if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
			WebService service = WebManager.getService(2, this);
			service.getData();
		}
}
	/**
	 * Shows progress at the start of every service; it is hidden only at chain ends, error dialogs
	 * or onServiceError, so a step that ends with no further call leaves it as it was.
	 */
	@Override
	public void onServiceBegin(int serviceId) {
		view.showProgress();;
	}

	/**
	 * Central dispatcher: each service id routes its result to the step that continues the chain.
	 * Ids 28 and 51 share the SSO token handler; 35, 67 and 68 share the Google handler; 44 and 54
	 * share the user product filter handler. Results for any other id, such as 37, 38, 59, 75, 83
	 * or 97, are accepted and dropped here.
	 */
	@Override
	public void onServiceSuccess(MasterResponse result, int serviceId) {
		if (serviceId == 2) {
			(this).hitNextWebService(result, serviceId);
		} else if (serviceId == 3) {
			(this).hitNextWebService(result, serviceId);
			// Runs after service 4 has already been requested by hitNextWebService, so the default
			// resource option is set while validation is in flight.
			AppConstants.RESOURCE = AppUtil.getDefaultResourcesOption();
		} else if (serviceId == 4) {
			validateValidateTokenResponse((ValidateTokenResponse) result);
		} else if (serviceId == 5) {
			validateGetTokenResponse((GetTokenResponse) result);
		} else if (serviceId == 8) {
		validateAESKeyResponse((GetAESKeyResponse) result);
		}  else if (serviceId == 6) {
			validateActivateProductResponse((ActivateProductResponse) result);
		}else if (serviceId == 43) {
	validateActivateLibraryProductResponse((ActivateLibraryProductResponse) result);
}
		else if(serviceId ==  7){
			validateNotificationResponse((NotificationResponse) result);
		}else if(serviceId ==  17){
			validateNotificationCountDetailsResponse((NotificationCountResponse) result);
		}
		else if (serviceId == 11) {
			validateFilterResponse((FilterResponse) result);
		} else if (serviceId == 25) {
			// The result of service 25 is not read; its success only triggers the school
			// configuration call (33), which closes the chain.
			callSchoolConfigService();
		}else if (serviceId == 27) {
			parseMyResourcesCatalogueResponse((MyResourcesCatalogueResponse)result);
		}
		else if(serviceId ==  33){
			validateSchoolConfigResponse((SchoolConfigResponse) result);
		}
		else  if (serviceId == 35) {
			validateGetTokenResponseForGoogleSSO((GetTokenResponse) result);
		}
		else  if (serviceId == 44) {
			validateGetUserProductFilterResponse((GetUserProductFilterResponse) result);
		}
		else  if (serviceId == 28) {
			validateGetTokenResponseForSSOLogin((GetTokenResponse) result);
		}
		else  if (serviceId == 51) {
			validateGetTokenResponseForSSOLogin((GetTokenResponse) result);
		}
		else  if (serviceId == 54) {
		validateGetUserProductFilterResponse((GetUserProductFilterResponse) result);
		}
		else  if (serviceId == 60) {
			validateGetMobyReadResponse((GetMobyReadResponse) result);
		}else if (serviceId == 67) {
			validateGetTokenResponseForGoogleSSO((GetTokenResponse) result);
		}else if (serviceId == 69) {
			validateGetAutoAssignResponse((GetAutoAssignDataResponse) result);
		}else if (serviceId == 70) {
			// Service 70 continues to product activation only for DRM tenants; otherwise the chain
			// stops here.
			if(TenantSettingsManager.getInstance().isDRMEnable()){
				callActivateProductService();
			}
		} else if (serviceId == 64) {
			validateGetJWTTokenResponse((GetJWTTokenResponse) result);
		}else if (serviceId == 68) {
			validateGetTokenResponseForGoogleSSO((GetTokenResponse) result);
		}
	}

	@Override
	public void onServiceSuccessStringResponse(String result, int serviceId) {
	}

	@Override
	public void onValidationError(ValidationError[] result, int serviceId) {
	}

	/**
	 * Every failed service hides progress. Service 70 still moves on to product activation for DRM
	 * tenants, so a failed save does not block login. Messages are shown for all other failures
	 * except services 59 and 64 and error code 10.
	 */
	@Override
	public void onServiceError(String error, int serviceId, int errorCode) {
		view.hideProgress();
		if(serviceId == 70 && TenantSettingsManager.getInstance().isDRMEnable()){
			callActivateProductService();
		}
		if(serviceId != 59 && serviceId != 64 && errorCode != 10 ) {
			view.showError(error);
		}
	}
	/**
	 * Advances the first two steps of the plain login: a 2 result requests service 3, and a 3
	 * result requests service 4. Any other id does nothing.
	 */
	public void hitNextWebService(MasterResponse result, int serviceId) {
		if (serviceId == 2) {
			WebService service = WebManager.getService(3, this);
			service.getData();
		}
		else if (serviceId == 3) {
			//Call Validate Token
			WebService service = WebManager.getService(4, this);
			service.getData();
		}
	}
	/**
	 * Saves the returned public key both in the static AppConstants field and in persistence, but
	 * only on code 200; any other code leaves the earlier key in place.
	 */
	private void validateAESKeyResponse(GetAESKeyResponse aesKeyResponse) {
		if (!AppUtil.isObjectEmpty(aesKeyResponse)) {
			if (AppUtil.isEqual(aesKeyResponse.getInnerObjects().getCode(), 200)) {
				AppConstants.AES_ENCRYPTION_DECRYPTION_KEY = aesKeyResponse.getInnerObjects().getPublicKey();
				PersistenceManager.setAESEncryptionKey(aesKeyResponse.getInnerObjects().getPublicKey());
			}
		}
	}
	/**
	 * Stores the returned launch URL only on code 200; otherwise the saved URL is left as it was.
	 */
	private void validateGetMobyReadResponse(GetMobyReadResponse getMobyReadResponse) {
		if (!AppUtil.isObjectEmpty(getMobyReadResponse)) {
			if (AppUtil.isEqual(getMobyReadResponse.mobyRead.code, 200)) {
				PersistenceManager.setMobyReadLaunchUrl(getMobyReadResponse.mobyRead.mobyReadLaunchURL);
			}
		}
	}
	/**
	 * On code 200, serialises the whole response to JSON and writes it to the product filter file.
	 * Teachers then get their filter data set up, and the home filter lists are rebuilt from that
	 * file.
	 */
	private void validateFilterResponse(FilterResponse filterResponse) {
		if (!AppUtil.isObjectEmpty(filterResponse)) {
			if (AppUtil.isEqual(filterResponse.getInnerObjects().getCode(), 200)) {
				AppLogs.d(TAG, "-------------Validate Filter Response.------------");
				// Get Filter Response into the json format.
				final String jsonArray = new Gson().toJson(filterResponse);
				// Written before the HomeActivity initialisers below, which run after this save.
				AppUtil.createAndSaveFile(AppConstants.PRODUCT_FILTER_DATA_PATH, jsonArray);

				if (LoginDetailsManager.isIndividualTeacher() || LoginDetailsManager.isTeacher()) {

					AppUtil.setFiltersData();
				}
				HomeActivity.initializeFilterListData();
				// Child filter lists and the filter query string are built only for non-DRM
				// tenants.
				if(!TenantSettingsManager.getInstance().isDRMEnable()) {
					HomeActivity.initializeChildFilterListData();
					DBConstants.dbHelper
							.getFilterQueryString();
				}
			} else {
				// set the default filter from backed code
				AppUtil.setResourceFilterInAPIFailureCase();
			}

		}
		else{
			// An empty response falls back to the same default resource filter as a non-200 code.
			AppUtil.setResourceFilterInAPIFailureCase();
		}
	}
	/**
	 * Replaces the stored user product filter JSON on code 200. It then counts the applied filters
	 * as the sum of range sizes over all data entries: entries with 3 and 2 ranges give 5. For
	 * non-DRM tenants it then requests library product activation (43), even when the response was
	 * empty or failed.
	 */
	private void validateGetUserProductFilterResponse(GetUserProductFilterResponse userProductFilterResponse) {
		if (!AppUtil.isObjectEmpty(userProductFilterResponse)) {
			if (AppUtil.isEqual(userProductFilterResponse.response.responseCode, 200)) {
				AppLogs.d(TAG, "-------------Validate User Product Filter Response.------------");
				// Get Filter Response into the json format.
				PersistenceManager.clearUserProductFilterData();
				// The whole response is serialised, so reading it back below yields the same
				// structure.
				final String jsonArray = new Gson().toJson(userProductFilterResponse);
				AppLogs.e("Response: "+ jsonArray);
				PersistenceManager.persistUserProductFilterData(jsonArray);
				// The count is taken from the reparsed stored copy rather than the in-memory
				// response, so it reflects exactly what was persisted.
				String storedFilterJson = PersistenceManager.getUserProductFilterDataFromPreferences();
				GetUserProductFilterResponse storedFilterResponse = new Gson().fromJson(storedFilterJson, GetUserProductFilterResponse.class);
				// Each data entry must have a non-null range list, since every entry's
				// range.size() is added.
				int appliedFilters = 0;
				ArrayList<GetUserProductFilterResponse.DataClass>dataClass = storedFilterResponse.dataClass;
				if(dataClass != null && dataClass.size() >0){
					for(int x =0; x<dataClass.size();x++) {
						appliedFilters=appliedFilters+ dataClass.get(x).range.size();
					}
				}
				AppConstants.appliedFilters = appliedFilters;
				PersistenceManager.setAppliedFilters(AppConstants.appliedFilters);
			}
		}
		// This runs outside the code checks, so a non-DRM login always reaches activation (43)
		// after this step.
		if(!TenantSettingsManager.getInstance().isDRMEnable()) {
			callActivateLibraryProductService();
		}
	}
	/**
	 * Persists only the filter list of a DRM persistence response and recounts applied filters the
	 * same way as the user product filter handler. The saved JSON is the bare list but is read
	 * back as a GetUserProductFilterResponse, so the count depends on how that parse treats a
	 * list.
	 */
	private void validateGetDRMPersistenceFilterResponse(GetDRMPersistenceFilterResponse result) {
		GetDRMPersistenceFilterResponse userProductFilterResponse = result;
		if (!AppUtil.isObjectEmpty(userProductFilterResponse)) {
			if (userProductFilterResponse.getFiltersData() != null && userProductFilterResponse.getFiltersData().size() >0) {
				AppLogs.d(TAG, "-------------Validate User Product Filter Response.------------");
				// Get Filter Response into the json format.
				PersistenceManager.clearUserProductFilterData();
				final String jsonArray = new Gson().toJson(result.getFiltersData());
				AppLogs.e("Response: "+ jsonArray);
				PersistenceManager.persistUserProductFilterData(jsonArray);
				String arrayList = PersistenceManager.getUserProductFilterDataFromPreferences();
				GetUserProductFilterResponse getNotificationResponse = new Gson().fromJson(arrayList, GetUserProductFilterResponse.class);
				int appliedFilters = 0;
				ArrayList<GetUserProductFilterResponse.DataClass>dataClass = getNotificationResponse.dataClass;
				if(dataClass != null && dataClass.size() >0){
					for(int x =0; x<dataClass.size();x++) {
						appliedFilters=appliedFilters+ dataClass.get(x).range.size();
					}
				}
				AppConstants.appliedFilters = appliedFilters;
				PersistenceManager.setAppliedFilters(AppConstants.appliedFilters);
			}
		}
	}
	/**
	 * Handles service 27, which the activation validators request when licensing returns a
	 * blocking code. If the catalogue has products, the ids left in assignedArray by that
	 * validator are stored as the assigned books and notifications are requested. Otherwise the
	 * licence dialog shows the saved code and stored login data is cleared. Any exception, such as
	 * null innerObjects, is only printed and the chain stops.
	 */
	public void parseMyResourcesCatalogueResponse(MyResourcesCatalogueResponse response) {
		try {
			if(response.innerObjects.products!=null) {
				if (response.innerObjects.products.size() > 0) {
					AppLogs.e("assignedArray:----->" + ArrayUtils.toString(assignedArray));
					// assignedArray still holds what the preceding activation validator set; after
					// a blocking code that is usually its reset empty list.
					MagicBoxApp.loginDetails.setAssignedBookIds(assignedArray);
					PersistenceManager.setAssignedBookIds(assignedArray,false);
					if(TenantSettingsManager.getInstance().isLibraryOptimizationEnable()){
						PersistenceManager.setAssignedBookIdsStored(assignedArray);
					}
					callNotificationService();
				}else{
					// A null product list and an empty one lead to the same outcome.
					view.hideProgress();
					view.showDialogMessage(6,AppConstants.LICENSE_KEYCODE);
					clearPreferencesData();
				}
			}else {
				view.hideProgress();
				view.showDialogMessage(6,AppConstants.LICENSE_KEYCODE);
				clearPreferencesData();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Saves filter JSON like validateFilterResponse, but whatever the response holds, ends by
	 * reporting login success and hiding progress.
	 */
	private void validateReaderConfigResponse(FilterResponse filterResponse) {
	if (!AppUtil.isObjectEmpty(filterResponse)) {
		if (AppUtil.isEqual(filterResponse.getInnerObjects().getCode(), 200)) {
			AppLogs.d(TAG, "-------------Validate Filter Response.------------");
			// Get Filter Response into the json format.
			final String jsonArray = new Gson().toJson(filterResponse);
			AppUtil.createAndSaveFile(AppConstants.PRODUCT_FILTER_DATA_PATH, jsonArray);

			if (LoginDetailsManager.isIndividualTeacher() || LoginDetailsManager.isTeacher()) {
				AppUtil.setFiltersData();
			}
		}
	}
	// Runs even for an empty or non-200 response, outside both checks.
	view.onLoginSuccess();
	view.hideProgress();
}
	/**
	 * Handles the notification result and then starts the rest of the post-login requests whatever
	 * the result was. Code 200 saves the notifications and sets the availability flag; code 2019
	 * clears the flag; any other code leaves the flag unchanged.
	 */
	public void validateNotificationResponse(NotificationResponse notificationResponse) {
		if (!AppUtil.isObjectEmpty(notificationResponse)) {
			// innerObjects must be non-null once the response is not empty, since getCode() is
			// called on it directly.
			if (notificationResponse.innerObjects.getCode() == 200) {
				AppConstants.isNotificationAvailable = true;
				String jsonData = new Gson().toJson(notificationResponse);
					PersistenceManager.saveNotificationsData(jsonData, false);
			}
			else if(notificationResponse.innerObjects.getCode() == 2019){
				AppConstants.isNotificationAvailable = false;
			}
		}
		//Get Notification Count Details.
		callNotificationCountService();
		// Reloads the persisted profile into MagicBoxApp.loginDetails before callGetJWTToken,
		// which builds its request from those in-memory fields.
		Map<String, Object> profile = PersistenceManager.getLoginDetails();
		MagicBoxApp.loginDetails.setLoginDetails(profile);
		// Its result (64) triggers the assignment, assessment and PDF viewer config requests;
		// failures of 64 are not shown to the user.
		callGetJWTToken();
		callDownloadProfilePictureService();
		// Call for filters service
		callFilterService();

		// Call for SCORM Launch Data service
		callScormLaunchDataService();

		// Service 59 runs only for tenants with this setting; failures of 59 are also not shown to
		// the user.
		if(TenantSettingsManager.getInstance().isKeaScormEnable()) {
			// Call for SCORM Launch KEA Data service
			callScormLaunchDataKeaService();
		}
		// Call for EXTERNAL Launch Link service
		callExternalLinksService();
		callReaderConfigService();

	}

	/**
	 * Sends service 97 only when the tenant enables the PDF viewer and the web constants exist;
	 * called after the JWT has been stored.
	 */
	private void callPDFTronUserConfigService() {
		Log.e("UserConfigServiceApi","calling.....");
		if(TenantSettingsManager.getInstance().isPDFTRONEnabled() &&  MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
			WebService service = WebManager.getService(97, this);
			service.getData();
		}
	}

	/**
	 * Requests school configuration (33), whose handler is the final step that reports login
	 * success.
	 */
	private void callSchoolConfigService() {
		// get School configuration Details
		if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
			WebService service = WebManager.getService(33,this);
			service.getData();
		}
	}

	/**
	 * Downloads the profile picture with Volley outside the WebService chain, so its outcome never
	 * reaches onServiceSuccess. The URL appends the URI-encoded tenant name, fixed size parameters
	 * and the URI-encoded user name. Max width and height of 0 keep the decoded bitmap at full
	 * size, and a null config lets Volley choose it. Failures are ignored.
	 */
	private void callDownloadProfilePictureService() {
		WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
		AppLogs.e(webConstant.URL_GET_PROFILE_IMAGE_DOWNLOAD_PATH + PersistenceManager.getLoginDetails("userName"));
		// The web constant instance is used here without the null check the other callers make, so
		// it must already exist.
		ImageRequest request = new ImageRequest(webConstant.URL_GET_PROFILE_IMAGE_DOWNLOAD_PATH + Uri.encode(PersistenceManager.getUserLoginDetails("tenantName")) + "&wd=300&ht=200&userName=" + Uri.encode(PersistenceManager.getLoginDetails("userName")), new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				// Logs the URL without encoding, so it can differ from the one actually requested.
				AppLogs.e(webConstant.URL_GET_PROFILE_IMAGE_DOWNLOAD_PATH + PersistenceManager.getUserLoginDetails("tenantName") + "&wd=300&ht=200&userName=" + PersistenceManager.getLoginDetails("userName"));
				PersistenceManager.getProfileImage(MagicBoxApp.appContext);
				PersistenceManager.saveProfileImage(bitmap);
			}
		}, 0, 0, ImageView.ScaleType.CENTER_INSIDE, null,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		// Queued on the app-wide request queue, so it runs in parallel with the numbered services
		// started alongside it.
		NetworkHandler.getInstance(MagicBoxApp.appContext).addToRequestQueue(request);
	}

	/**
	 * Stores the count response as JSON when the count is zero or more; a negative count or an
	 * empty response leaves the stored value unchanged.
	 */
	public void validateNotificationCountDetailsResponse(NotificationCountResponse notificationCountResponse) {
		if (!AppUtil.isObjectEmpty(notificationCountResponse)) {
			// innerObjects must be non-null once the response is not empty.
			if (notificationCountResponse.innerObjects.getNotificationCount() >= 0) {
				PersistenceManager.setNotificationCountData(new Gson().toJson(notificationCountResponse));
			}
		}
	}

		/**
		 * Final step of the normal login chain. On code 200 it updates the tenant module
		 * visibility, and for any non-empty response it saves the hotspot state. Then it reports
		 * success to the view.
		 */
		public void validateSchoolConfigResponse(SchoolConfigResponse response) {
		if (!AppUtil.isObjectEmpty(response)) {
			if (AppUtil.isEqual(response.getObject().getCode(), 200)) {
				PersistenceManager.updateTenantModuleConfigurationDetails(response.getObject().getNucleiVisibility().getVisibility());

			}
			//Save Details.
			PersistenceManager.setLTHotspotsState(response);
		}
			// Reached even for an empty response, so the view is told of success whatever service
			// 33 returned.
			view.onLoginSuccess();
			view.hideProgress();
	}
	/**
	 * Handles service 4. On code 200 it persists the token details and goes to DRM activation (6)
	 * or, for other tenants, the user product filter (44). Any other code falls back to a full
	 * credential login with service 5. An empty response ends the chain with progress still
	 * showing.
	 */
	public void validateValidateTokenResponse(ValidateTokenResponse validateTokenResponse) {
		if (!AppUtil.isObjectEmpty(validateTokenResponse)) {
			if (AppUtil.isEqual(validateTokenResponse.innerObjects.code, 200)) {
				PersistenceManager.persistKeaTokenDetails(validateTokenResponse);
				// DRM tenants skip the filter step and call activation directly.
				if(TenantSettingsManager.getInstance().isDRMEnable()){
					callActivateProductService();
				}else {
					// Call for filters service and activate library product
					callGetUserProductFilterService();
				}
			} else {
					//validate Token Expired and call Login again
					encryptCredentials(getTokenRequest);
					// Resends the request built by doLogin; it must have been built in this
					// presenter, and encryptCredentials has just replaced its fields with
					// encrypted ones.
					WebService service = WebManager.getService(5, this);
					service.getData(getTokenRequest);
			}
		}
	}
	/**
	 * Sends an empty FilterRequest as service 11; its result is saved by validateFilterResponse.
	 */
	private void callFilterService() {
		FilterRequest serviceRequest = new FilterRequest();
		if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
			WebService service = WebManager.getService(11, this);
			service.getData(serviceRequest);
		}
	}
	/**
	 * Requests service 37; this presenter takes no action on its result.
	 */
	private void callScormLaunchDataService() {
		if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
			WebService service = WebManager.getService(37, this);
			service.getData();
		}
	}
	/**
	 * Requests service 59; this presenter neither handles its result nor shows its errors.
	 */
	private void callScormLaunchDataKeaService() {
		if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
			WebService service = WebManager.getService(59, this);
			service.getData();
		}
	}
	/**
	 * Requests service 38; its result is not acted on here.
	 */
	private void callExternalLinksService() {
		if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
			WebService service = WebManager.getService(38, this);
			service.getData();
		}
	}
	/**
	 * Requests service 25; on success, the dispatcher moves on to the school configuration call.
	 */
	private void callReaderConfigService() {
		if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
			WebService service = WebManager.getService(25, this);
			service.getData();

		}
	}

	/**
	 * Sent without the web constant null check used by the other callers.
	 */
	private void callMyResourcesCatalogueWebService() {
	WebService service = WebManager.getService(27, this);
	service.getData();
}
	// Validate the Token.
	public void validateGetTokenResponseForSSOLogin(GetTokenResponse getTokenResponse) {
		// Shared handler for SSO (28) and LTI (51) token results. An empty response shows dialog 1
		// when offline or dialog 2 with code 103 when online. Code 200 with an accepted view name
		// persists the user and reenters the plain login with an empty password. Codes 11001, 3001
		// and 10000 show an alert with that code's message, and any other code only hides
		// progress.
		int code;
		if (AppUtil.isObjectEmpty(getTokenResponse)) {
			if (!AppUtil.isInternetAvailableOnDevice()) {
				view.showDialogMessage(1, 0);
			} else {
				view.showDialogMessage(2, 103);
			}
			view.hideProgress();
			return;
		}
		// objectClass must be non-null for a non-empty response.
		code = getTokenResponse.objectClass.code;
		switch (code) {

			case 200:
				AppLogs.e("Bluefield SSO Successfully login. and verified token");
				// Only the two listed view names continue; any other name shows dialog 4.
				if (AppUtil.isEqual(getTokenResponse.objectClass.userDetail.userAttribute.deviceViewName, "SCREEN_ONE") || AppUtil.isEqual(getTokenResponse.objectClass.userDetail.userAttribute.deviceViewName, "SCREEN_TWO")) {


					PersistenceManager.persistLoginDetails(getTokenResponse);
					// The user id is put in the password constant, and login below then sets it to
					// the empty password it receives.
					AppConstants.LOGIN_PASSWORD = getTokenResponse.objectClass.userDetail.id;
					PersistenceManager.setUserLoginDetails(getTokenResponse.objectClass.userDetail.userName, "");
					setLoginInfo(getTokenResponse);
					setLoginTime();
					view.setSSOuserName(PersistenceManager.getUserLoginDetails("userName"));
					view.setSSOPassword(PersistenceManager.getUserLoginDetails("password"));
					// Reenters login, so the normal chain starting at service 2 follows, using the
					// user name just stored.
					login(PersistenceManager.getUserLoginDetails("userName"),"");
				}

				else
				{
					view.setSSOuserName(PersistenceManager.getUserLoginDetails("userName"));
					view.showDialogMessage(4, 0);
					view.hideProgress();
				}
				break;
			// These alerts cast the view to LoginActivity, so the view must be one.
			case 11001:
				view.hideProgress();
						UIUtil.showAlertDialog((LoginActivity) view, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getErrorMessage(11001), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				break;
			case 3001:
				view.hideProgress();
					UIUtil.showAlertDialog((LoginActivity) view, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getErrorMessage(3001), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				break;
			case 10000:
				view.hideProgress();
							UIUtil.showAlertDialog((LoginActivity) view, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getErrorMessage(10000), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
				break;
			default:
				view.hideProgress();
				break;
		}
	}
	// Validate the Token.
	public void validateGetTokenResponseForGoogleSSO(GetTokenResponse response) {
		// Shared handler for Google Classroom results (35, 67, 68). An empty response shows the
		// connection dialogs and clears the form. A non-200 code shows dialog 3 with that code and
		// clears only the password. An accepted view name stores the user with
		// AppConstants.LOGIN_PASSWORD and restarts login with the stored credentials.
		if (AppUtil.isObjectEmpty(response)) {
			if (!AppUtil.isInternetAvailableOnDevice()) {
				view.showDialogMessage(1, 0);
			} else {
				view.showDialogMessage(2, 103);
			}
			view.clearFields();
			view.hideProgress();
			return;
		}
		// Checked before any userDetail access, so a failed login never touches those fields.
		if (response.objectClass.code != 200) {
			view.hideProgress();
			view.showDialogMessage(3, response.objectClass.code);
			view.clearPassword();
		}
		else if(AppUtil.isEqual(response.objectClass.userDetail.userAttribute.deviceViewName, "SCREEN_ONE") ||
				AppUtil.isEqual(response.objectClass.userDetail.userAttribute.deviceViewName, "SCREEN_TWO")) {
				// Persists before setLoginInfo and login, which read the stored name and password
				// back.
				PersistenceManager.persistLoginDetails(response);
				PersistenceManager.setUserLoginDetails(response.objectClass.userDetail.userName, AppConstants.LOGIN_PASSWORD);
			setLoginInfo(response);
			setLoginTime();
			AppLogs.e("before entering");
			// login checks connectivity again and starts at service 2.
			login(PersistenceManager.getUserLoginDetails("userName"),PersistenceManager.getUserLoginDetails("password"));
		}
		else{
			view.showDialogMessage(4, 0);
			view.hideProgress();
			view.clearFields();
		}
	}

	// Validate the Token.
	public void validateGetTokenResponse(GetTokenResponse response) {
		// Handles service 5, the credential login fallback. An empty response shows a connection
		// dialog, clears the form and ends the chain. A non-200 code shows dialog 3 with the
		// server code. Other view names show dialog 4. An accepted view name continues according
		// to the login type.
		if (AppUtil.isObjectEmpty(response)) {
			if (!AppUtil.isInternetAvailableOnDevice()) {
				view.showDialogMessage(1, 0);
			} else {
				view.showDialogMessage(2, 103);
			}
            view.clearFields();
			view.hideProgress();
			return;
		}
		// The server code is passed to the dialog unchanged, for example code 401 shows dialog 3
		// with 401.
		if (response.objectClass.code != 200) {
			view.hideProgress();
			view.showDialogMessage(3, response.objectClass.code);
			view.clearPassword();
		}
		else if(AppUtil.isEqual(response.objectClass.userDetail.userAttribute.deviceViewName, "SCREEN_ONE") ||
				AppUtil.isEqual(response.objectClass.userDetail.userAttribute.deviceViewName, "SCREEN_TWO")) {
			// Saves the user name with the raw password kept by login, not the encrypted one in
			// getTokenRequest.
			PersistenceManager.persistLoginDetails(response);
			PersistenceManager.setUserLoginDetails(response.objectClass.userDetail.userName, AppConstants.LOGIN_PASSWORD);
			setLoginInfo(response);
			setLoginTime();
			AppLogs.e("before entering");
			// Only login types 1 and 2 continue the chain; type 4 opens the publisher view. Any
			// other type stops here without hiding progress.
			if(MagicBoxApp.loginDetails.getLoginType() == 1 || MagicBoxApp.loginDetails.getLoginType() == 2) {
				//call AES Key API
				callAESKeyCheck();
					// The key check runs alongside activation; activation does not wait for
					// service 8 to finish.
					AppLogs.e("after entering");
			// DRM tenants go either to auto-assignment (69) or straight to activation (6); others
			// go to the filter step (44), which then activates through 43.
			if(TenantSettingsManager.getInstance().isDRMEnable()){
				System.out.println("Robin---->isDRMEnable = true");
				// With auto-assignment enabled, activation waits until the form is saved (70) or
				// the handler for 69 decides to skip it.
				if(PersistenceManager.getAutoAssignation("autoAssignWithMeta")){
					//call Auto Assignation Service
					callGetAutoAssignationService();
				}else {
					callActivateProductService();
				}
			}else {
					System.out.println("Robin---->isDRMEnable = false");
					// Call for filters service and activate library product
					callGetUserProductFilterService();
			}
		}
		else if (MagicBoxApp.loginDetails.getLoginType() == 4){
				// Progress hides and the password clears before the publisher view opens, so
				// returning to this screen shows no spinner.
				view.hideProgress();
				view.clearPassword();
				view.startPublisherView(true);
			}
	}
		else{
			// Also reached when code 200 comes with a view name other than the two accepted ones.
			view.showDialogMessage(4, 0);
			view.hideProgress();
			view.clearFields();
		}
	}
	/**
	 * Activation is requested whenever there is nothing to fill in: an empty response, a non-200
	 * code, missing master data, or all three lists empty. Otherwise the form opens. For example,
	 * an empty subject list with one grade still opens the form, because any one non-empty list is
	 * enough.
	 */
	public void validateGetAutoAssignResponse(GetAutoAssignDataResponse result) {
	GetAutoAssignDataResponse response = result;
	if (AppUtil.isObjectEmpty(response)) {
		callActivateProductService();
	}else {
		if (response.getCode() != 200) {
			callActivateProductService();
		}else {
			// All three lists must be non-null when master data is present, since isEmpty() is
			// called on each.
			if(response.getMasterData() != null && (!response.getMasterData().getSubjectList().isEmpty() || !response.getMasterData().getGradeList().isEmpty() || !response.getMasterData().getLanguageList().isEmpty())) {
				view.hideProgress();
				view.navigateToAutoAssignForm(response);
			}else {
				callActivateProductService();
			}
		}
		}
	}

	/**
	 * Sends the stored user name as service 7; its result in validateNotificationResponse fans out
	 * the rest of the post-login requests.
	 */
	private void callNotificationService() {
	NotificationRequest notificationRequest = new NotificationRequest();
	notificationRequest.setUserName(PersistenceManager.getLoginDetails("userName"));
	if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
		WebService service = WebManager.getService(7, this);
		service.getData(notificationRequest);
	}
}
	/**
	 * Same request shape as the notification call but as service 17; its result is stored by
	 * validateNotificationCountDetailsResponse.
	 */
	private void callNotificationCountService() {
	NotificationRequest notificationRequest = new NotificationRequest();
	notificationRequest.setUserName(PersistenceManager.getLoginDetails("userName"));
	if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
		WebService service = WebManager.getService(17, this);
		service.getData(notificationRequest);
	}
}
	/**
	 * Service 75 is sent only when the tenant enables this feature; its result is not handled
	 * here.
	 */
	private void callAssignmentV2Count() {
		if(TenantSettingsManager.getInstance().isAssignmentV2Visibility()){
		if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
			WebService service = WebManager.getService(75, this);
			service.getData();
		}
		}
		}
	/**
	 * Service 83 is sent only when the tenant enables this feature; its result is not handled
	 * here.
	 */
	private void callAssessmentV2Count() {
		if(TenantSettingsManager.getInstance().isAssessmentV2Visibility()){
			if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
				WebService service = WebManager.getService(83, this);
				service.getData();
			}
		}
	}

	/**
	 * Stores the returned token and only then starts the assignment, assessment and PDF viewer
	 * config calls, which run after it. An empty response stores nothing and starts none of them.
	 */
	public void validateGetJWTTokenResponse(GetJWTTokenResponse response) {
	if (!AppUtil.isObjectEmpty(response)) {
		PersistenceManager.setJWTToken(response.data.token);
			callAssignmentV2Count();
			callAssessmentV2Count();
			// check pdf tron visibility and api call (it sends the JWT)
			callPDFTronUserConfigService();
	}
}
	/**
	 * Builds the token request from MagicBoxApp.loginDetails, so that object must already hold the
	 * profile loaded in validateNotificationResponse. The domain is the exception, read from
	 * stored login details.
	 */
	public void callGetJWTToken(){

	GetJWTTokenRequest jwtTokenRequest = new GetJWTTokenRequest();
	WebService service = WebManager.getService(64, this);
	jwtTokenRequest.domain = PersistenceManager.getUserLoginDetails("tenantPrimaryDomain");
	jwtTokenRequest.firstName = MagicBoxApp.loginDetails.getFirstName();
	jwtTokenRequest.lastName = MagicBoxApp.loginDetails.getLastName();
	jwtTokenRequest.tenantId = String.valueOf(MagicBoxApp.loginDetails.getTenantId());
	jwtTokenRequest.tenantName = MagicBoxApp.loginDetails.getTenantName();
	jwtTokenRequest.userGuid = MagicBoxApp.loginDetails.getGuid();
	jwtTokenRequest.userName = MagicBoxApp.loginDetails.getUserName();
	// Always sent as 0.
	jwtTokenRequest.userSessionId = 0;
	jwtTokenRequest.userType = LoginDetailsManager.getUserRole();
	service.getData(jwtTokenRequest);
}
	/**
	 * Handles DRM product activation (6). For login types 1 and 2 it records the licence code and
	 * branches on it. Then one shared check decides between storing the assigned ids and
	 * requesting notifications, or requesting the catalogue (27) when the code blocks login.
	 */
	public void validateActivateProductResponse(ActivateProductResponse response) {
		// Reset first, so a blocked or unmatched code leaves an empty list rather than the ids
		// from an earlier attempt.
		assignedArray = new ArrayList<String>();
		if (AppUtil.isObjectEmpty(response)) {
			if (!AppUtil.isInternetAvailableOnDevice()) {
				view.showDialogMessage(1, 0);
			} else {
				view.showDialogMessage(2, 103);
			}
			view.clearFields();
			view.hideProgress();
			return;
		}
		// Other login types skip the switch, so assignedArray stays empty but the check below
		// still runs on the code.
		if(MagicBoxApp.loginDetails.getLoginType() == 2 || MagicBoxApp.loginDetails.getLoginType() == 1) {
			AppConstants.LICENSE_KEYCODE = response.getLicensingSrvRes().getCode();
			switch (response.getLicensingSrvRes().getCode()) {
				case 200:
					if(response.getLicensingSrvRes().getProductsIds().getListProductId() != null){
						// For an LTI launch, only the launch's book ids that are also assigned are
						// kept: launch ids [A, B] and assigned ids [B, C] store [B].
						if (isLoginFromLTI) {
							if (LtiBookIds != null && LtiBookIds.size() > 0) {
								ArrayList<String> ltiBooks = new ArrayList<>();
								//compare the two string array
								assignedArray = response.getLicensingSrvRes().getProductsIds().getListProductId();
								// Runs once over each launch id, with contains on the assigned
								// list for each.
								for (int i = 0; i < LtiBookIds.size(); i++) {
									if (assignedArray.contains(LtiBookIds.get(i))) {
										ltiBooks.add(LtiBookIds.get(i));
									}
								}
								PersistenceManager.setLtiBookIds(ltiBooks);
							}
							MagicBoxApp.loginDetails.setAssignedBookIds(assignedArray);
							PersistenceManager.setAssignedBookIds(assignedArray,true);
						}
						else {
							assignedArray = response.getLicensingSrvRes().getProductsIds().getListProductId();
							MagicBoxApp.loginDetails.setAssignedBookIds(assignedArray);
							MagicBoxApp.loginDetails.setAssignedBookIds(assignedArray);
							PersistenceManager.setAssignedBookIds(assignedArray,true);
						}
					}
					else{
						// A null product list stores the empty list, so the previous assigned
						// books are overwritten.
						MagicBoxApp.loginDetails.setAssignedBookIds(assignedArray);
						PersistenceManager.setAssignedBookIds(assignedArray,true);
					}
					break;
				// With the ignore flag set, 781 and 783 show no dialog and the check below lets
				// login continue.
				case 781:
					if(!PersistenceManager.getIgnore781And783()){
						view.hideProgress();
						Show781ErrorAtHomePage= false;
						view.showDialogMessage(6,response.getLicensingSrvRes().getCode());
						clearPreferencesData();
					}
					break;
				case 783:
					if(!PersistenceManager.getIgnore781And783()) {
						view.hideProgress();
						view.showDialogMessage(6, response.getLicensingSrvRes().getCode());
						clearPreferencesData();
					}
					break;
				case 779:
					view.hideProgress();
					view.showDialogMessage(7,response.getLicensingSrvRes().getCode());
					clearPreferencesData();
					break;
				// Shows dialog 5 but does not block; the check below still stores ids and requests
				// notifications.
				case 3005:
						view.showDialogMessage(5,3005);
					break;
			}
		}
		// Login continues unless the code is 779, or is 781 or 783 without the ignore flag. For
		// example, 3005 continues, 781 with the flag continues, and 781 without the flag takes the
		// catalogue path.
		if(((response.getLicensingSrvRes().getCode() != 781 && response.getLicensingSrvRes().getCode() != 783) || PersistenceManager.getIgnore781And783()) && response.getLicensingSrvRes().getCode() != 779){
			MagicBoxApp.loginDetails.setAssignedBookIds(assignedArray);
			PersistenceManager.setAssignedBookIds(assignedArray,true);
			PersistenceManager.setAssignedBookIdsTemp(assignedArray);
			callNotificationService();
		}
		else {
			// The catalogue is requested only when the tenant shows My Resources; otherwise the
			// chain ends with the dialog shown above.
			AppLogs.e("" + AppUtil.getErrorMessage(response.getLicensingSrvRes().getCode()));
			if (TenantSettingsManager.getInstance().isMyResourcesVisible()) {
			callMyResourcesCatalogueWebService();
		}
		}
	}

	/**
	 * Handles non-DRM library activation (43) the same way as product activation, with the ids
	 * taken directly from the response data. Unlike the product check, the one below does not
	 * consult the ignore flag.
	 */
	public void validateActivateLibraryProductResponse(ActivateLibraryProductResponse response){
		// Reset so that a non-200 code stores an empty list.
		assignedArray = new ArrayList<String>();
		if (AppUtil.isObjectEmpty(response)) {
			if (!AppUtil.isInternetAvailableOnDevice()) {
				view.showDialogMessage(1, 0);
			} else {
				view.showDialogMessage(2, 103);
			}
			view.clearFields();
			view.hideProgress();
			return;
		}
		// Login types other than 1 and 2 skip the switch but still reach the check below.
		if(MagicBoxApp.loginDetails.getLoginType() == 2 || MagicBoxApp.loginDetails.getLoginType() == 1) {
			AppConstants.LICENSE_KEYCODE = response.getResponse().getCode();
			switch (response.getResponse().getCode()) {
				case 200:
					// Null data keeps the empty list from the reset.
					if(response.getData() != null){
						assignedArray=	response.getData() ;
					}
					break;
				case 781:
					if(!PersistenceManager.getIgnore781And783()){
						view.hideProgress();
						view.showDialogMessage(6,response.getResponse().getCode());
						clearPreferencesData();
					}
					break;
					case 779:
						view.hideProgress();
						view.showDialogMessage(7, response.getResponse().getCode());
						clearPreferencesData();
					break;
				case 3005:
					view.showDialogMessage(5,3005);
					break;
			}
		}
		// 781, 783 and 779 always take the catalogue path here; 783 has no switch case, so it
		// shows no dialog first.
		if(response.getResponse().getCode() != 781 && response.getResponse().getCode() != 783 && response.getResponse().getCode() != 779){
			AppLogs.e("new service "+ assignedArray);
			MagicBoxApp.loginDetails.setAssignedBookIds(assignedArray);
			PersistenceManager.setAssignedBookIds(assignedArray,true);
			PersistenceManager.setAssignedBookIdsTemp(assignedArray);
			callNotificationService();
		}
		else {
			// The catalogue is requested only when the tenant shows My Resources.
			AppLogs.e("" + AppUtil.getErrorMessage(response.getResponse().getCode()));
			if (TenantSettingsManager.getInstance().isMyResourcesVisible()) {
				callMyResourcesCatalogueWebService();
			}
		}
	}
	/**
	 * Undoes a stored login after a blocking licence code: clears the login flag and code
	 * constants and removes the persisted login details and AES key.
	 */
	private void clearPreferencesData() {
		AppConstants.isLoginDetailsPresent = false;
		AppConstants.LICENSE_KEYCODE = 0;
		PersistenceManager.removeLoginDetails(MagicBoxApp.appContext);
	PersistenceManager.resetAESEncryptionKey(MagicBoxApp.appContext);
}

	/**
	 * Sends the stored token with both flags set to the string "true"; its result is handled by
	 * validateActivateLibraryProductResponse.
	 */
	private void callActivateLibraryProductService() {
		ActivateLibraryProductRequest request = new ActivateLibraryProductRequest();
		request.setShowOnlyProductIds("true");
		request.setDevice("true");
		request.setUserToken(PersistenceManager.getLoginDetails("token"));
		WebService service = WebManager.getService(43, this);
		service.getData(request);
	}
	/**
	 * Sends the stored token as service 44; its result decides whether library activation follows.
	 */
	private void callGetUserProductFilterService() {
		GetUserProductFilterRequest request = new GetUserProductFilterRequest();
		request.userToken = PersistenceManager.getLoginDetails("token");
		WebService service = WebManager.getService(44, this);
		service.getData(request);
	}

	/**
	 * Requests service 54, whose result the dispatcher sends to the user product filter handler.
	 */
	private void callGetDRMPersistenceFilter() {
		WebService service = WebManager.getService(54, this);
		service.getData();
	}
	/**
	 * Requests service 69; its result decides between the auto-assignment form and activation.
	 */
	private void callGetAutoAssignationService() {
		WebService service = WebManager.getService(69, this);
		service.getData();
	}

	/**
	 * Called from outside the presenter with the filled form; success or failure of 70 continues
	 * to activation for DRM tenants.
	 */
	public void callSaveAutoAssignationService(PostAutoAssignDataRequest request) {
		WebService service = WebManager.getService(70, this);
		service.getData(request);
	}
	/**
	 * Builds the activation request from stored login and tenant details plus device information,
	 * and sends it as service 6.
	 */
	public void callActivateProductService() {
	ActivateProductRequest productRequest = new ActivateProductRequest();
	TenantManager.getInstance();
	String deviceType;
	// The portrait_only resource decides the device type: "Android-phone" when true, "android"
	// otherwise.
	if (MagicBoxApp.appContext.getResources().getBoolean(
			R.bool.portrait_only)) {
		deviceType = "Android-phone";
	} else {
		deviceType = "android";
	}
	productRequest.getActivation().setUserName(PersistenceManager.getLoginDetails("userName"));
	productRequest.getActivation().setDeviceType(deviceType);
	productRequest.getActivation().setUuid(AppUtil.getDeviceUUID());
	productRequest.getActivation().setTenantName(PersistenceManager.getLoginDetails("tenantName"));
	productRequest.getActivation().setAppId(PersistenceManager.getTenantDetails("appId"));
	productRequest.getActivation().setToken(PersistenceManager.getLoginDetails("token"));
	productRequest.getActivation().setDeviceName(AppUtil.getDeviceName());
	productRequest.getActivation().setOsVersion(AppUtil.getOSVersion());
	productRequest.getActivation().setAppVersion("" + AppUtil.getAppVersionName());
	// Both version fields carry the app version name.
	productRequest.getActivation().setVersion("" + AppUtil.getAppVersionName());
	WebService service = WebManager.getService(6, this);
	service.getData(productRequest);
}
/**
 * Copies the raw password from getTokenRequest, if one was built, then sets the role flag matching
 * the user type and the view type. The type must be non-null, because switching on a null String
 * throws. Unknown types set no role flag.
 */
public void setLoginInfo(GetTokenResponse loginDetails) {
	// SSO, LTI and Google entries reach here before doLogin has built a request, so the password
	// is left alone in that case.
	if(getTokenRequest != null) {
		LoginDetailsManager.userPassword = getTokenRequest.object.password;
	}
		String userType = loginDetails.objectClass.userDetail.type;
			// Only sets the matching flag to true; no flag is cleared in this method.
			switch (userType) {
				case "IND_LEARNER":
					LoginDetailsManager.setIndividualLearner(true);
					break;
				case "IND_TEACHER":
					LoginDetailsManager.setIndividualTeacher(true);
					break;
				case "TEACHER":
					LoginDetailsManager.setTeacher(true);
					break;
				case "LEARNER":
					LoginDetailsManager.setStudent(true);
					break;
				case "DISTRICT_ADMIN":
					LoginDetailsManager.setDistrictAdmin(true);
					break;
				case "SCHOOL_ADMIN":
					LoginDetailsManager.setSchoolAdmin(true);
					break;
				case "IND_USER":
					LoginDetailsManager.setIndividualUser(true);
					break;
				case "ECOM_USER":
					LoginDetailsManager.setEcomUser(true);
					break;
				default:
					break;
			}
		LoginDetailsManager.setViewType(loginDetails.objectClass.userDetail.userAttribute.deviceViewName);

	}
	/**
	 * Stores the current device time, formatted with AppConstants.DATE_FORMAT_1, as the login
	 * time.
	 */
	public void setLoginTime(){
		Calendar c = Calendar.getInstance();
		AppLogs.e("Current time => " + c.getTime());
		SimpleDateFormat df = new SimpleDateFormat(AppConstants.DATE_FORMAT_1);
		String formattedDate = df.format(c.getTime());
		PersistenceManager.setLoginTime(formattedDate);
	}
	/**
	 * Uses the stored AES key when one exists; otherwise it requests service 8, whose handler
	 * stores the new key. Any exception, including a null stored key, is printed and no request is
	 * made.
	 */
	public void callAESKeyCheck() {
		try {
			String aesKeyForEncryptionDecryption = PersistenceManager.getAESEncryptionKey();
			if (aesKeyForEncryptionDecryption.equals("")) {
				//call AES Key API
				WebService service = WebManager.getService(8, this);
				service.getData();
			} else {
				AppConstants.AES_ENCRYPTION_DECRYPTION_KEY = aesKeyForEncryptionDecryption;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Encrypts email and password in place with a fresh random key and a value derived from it,
	 * then sets the device type, the tenant id and the key. Since it overwrites the fields,
	 * calling it twice on one request would encrypt twice. An exception stops it partway and the
	 * request is still returned and sent.
	 */
	private GetTokenRequest encryptCredentials(GetTokenRequest request){
	// An empty password is replaced by the stored one before encrypting.
	if(AppUtil.isStringEmpty(request.object.password)){
		request.object.password = PersistenceManager.getUserLoginDetails("password");
	}
		try {
			EncryptPassword encryptPassword = new EncryptPassword();
			// A new random string is made on each call, and the value used with it is a SHA-256
			// based derivation of that string with a length of 32.
			String keyString = EncryptPassword.generateRandomIV(32);
			int lengthInBytes = 32;
			String encodeIv = EncryptPassword.SHA256(keyString, lengthInBytes);
			request.object.email = encryptPassword.encrypt(request.object.email, encodeIv, keyString);
			request.object.password = encryptPassword.encrypt(request.object.password, encodeIv, keyString);
			if (MagicBoxApp.appContext.getResources().getBoolean(
					R.bool.portrait_only)) {
				request.object.deviceType = "Android-phone";
			} else {
				request.object.deviceType = "android";
			}
			// Sent as the stored tenant name, not the tenant field used by the other request
			// types.
			request.object.tenantID = PersistenceManager.getUserLoginDetails("tenantName");
			request.object.key = keyString;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return request;
	}

	/**
	 * Encrypts the Google Classroom user name and password in place and sets the tenant; no key
	 * field is set on this request type.
	 */
	private GoogleClassroomLoginRequest encryptCredentials(GoogleClassroomLoginRequest request) {

		try {
			EncryptPassword encryptPassword = new EncryptPassword();
			String keyString = EncryptPassword.generateRandomIV(32);
			int lengthInBytes = 32;
			String encodeIv = EncryptPassword.SHA256(keyString, lengthInBytes);
			request.object.userName = encryptPassword.encrypt(request.object.userName, encodeIv, keyString);
			request.object.password = encryptPassword.encrypt(request.object.password, encodeIv, keyString);
			request.object.tenant = tenant;

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return request;
	}

	/**
	 * Stores the SSO token, then sends an encrypted request as service 28 with that value as user
	 * name, password and access token, and deep linking enabled.
	 */
	public void startLoginWithSso(String token) {
		//getToken Again.
		PersistenceManager.setSsoKey((LoginActivity) view, token);
		// Both values are read back from the one key just stored, so they are equal to the stored
		// token.
		String SSOUserName = PersistenceManager.getSsoKey((LoginActivity) view);
		String SSOPassword = PersistenceManager.getSsoKey((LoginActivity) view);

		SSOLoginRequest request = new SSOLoginRequest();
		request.object.userName = SSOUserName;
		request.object.password = SSOPassword;
		request.object.tenant = tenant;
		request.object.campionSO.accessToken = token;
		request.object.campionSO.isDeepLinking = true;
		encryptCredentials(request);
		WebService service = WebManager.getService(28, this);
		service.getData(request);
	}

	/**
	 * Handles an LTI launch by merging the book id into the stored launch ids and sending service
	 * 51. A non-empty book id sets isLoginFromLTI, which makes activation keep only matching
	 * assigned books. An empty id clears both the flag and the list.
	 */
	public void startLoginWithLTI(String launchUrl, String token, String bookId) {

		isLoginFromLTI = true;
		// Merging keeps ids unique: stored [A] plus B gives [A, B], while stored [A] plus A stays
		// [A].
		if (!Strings.isNullOrEmpty(bookId)) {
			if (PersistenceManager.getLtiBookIds().size() > 0) {
				LtiBookIds = (ArrayList<String>) PersistenceManager.getLtiBookIds();
			} else {
				LtiBookIds = new ArrayList<String>();
			}
			if (!LtiBookIds.contains(bookId)) {
				LtiBookIds.add(bookId);
			}
		} else {
			LtiBookIds = new ArrayList<String>();
			isLoginFromLTI = false;
		}
		//getToken Again.
		PersistenceManager.setSsoKey((LoginActivity) view, launchUrl);

		// The token goes in userName and the launch URL in both password and the access token;
		// encryption below reads the access token for the password.
		LTILoginRequest  request = new LTILoginRequest();

		request.object.userName = token;
		request.object.password = launchUrl;
		request.object.tenant = tenant;
		request.object.device = "android";
		request.object.appLinkSO.accessToken =launchUrl;
		encryptCredentials(request);
		WebService service = WebManager.getService(51, this);
		service.getData(request);
	}
	/**
	 * Encrypts the SSO user name and password in place with a fresh key, and sends the key and the
	 * tenant with them.
	 */
	private SSOLoginRequest encryptCredentials(SSOLoginRequest request) {
		try {
			EncryptPassword encryptPassword = new EncryptPassword();
			String keyString = EncryptPassword.generateRandomIV(32);
			int lengthInBytes = 32;
			String encodeIv = EncryptPassword.SHA256(keyString, lengthInBytes);
			request.object.userName = encryptPassword.encrypt(request.object.userName, encodeIv, keyString);
			request.object.password = encryptPassword.encrypt(request.object.password, encodeIv, keyString);
			request.object.tenant = tenant;
			request.object.key = keyString;

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return request;
	}

	/**
	 * Encrypts the user name, and sets the password from the encrypted access token rather than
	 * from the password field; the key and the tenant are attached too.
	 */
	private LTILoginRequest encryptCredentials(LTILoginRequest request) {
		try {
			EncryptPassword encryptPassword = new EncryptPassword();
			String keyString = EncryptPassword.generateRandomIV(32);
			int lengthInBytes = 32;
			String encodeIv = EncryptPassword.SHA256(keyString, lengthInBytes);
			request.object.userName = encryptPassword.encrypt(request.object.userName, encodeIv, keyString);
			request.object.password = encryptPassword.encrypt(request.object.appLinkSO.accessToken, encodeIv, keyString);
			request.object.tenant = tenant;
			request.object.key = keyString;

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return request;
	}

}
