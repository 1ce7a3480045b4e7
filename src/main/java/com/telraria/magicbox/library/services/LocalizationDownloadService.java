/*
 * Downloads the localization data for a tenant with an HTTP GET against the auth server host.
 * getData picks the scheme from a stored flag, reads the host from the tenant config preferences,
 * and fills the tenant id into a WebConstant format string. The request is sent with JWT headers.
 * onResponse reports a non-empty GetLocalizationResponse as a success, or an error message read
 * straight from the app context. onErrorResponse adds logging on top of the base class's error
 * handling.
 */
package com.telraria.magicbox.library.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.library.model.kt.GetLocalizationRequest;
import com.telraria.magicbox.library.model.kt.GetLocalizationResponse;

public class LocalizationDownloadService extends WebService {

    public LocalizationDownloadService(int type, WebServiceListener serviceListener) {
        super(type, serviceListener);

    }

    @Override
    public void getData(Object... args) {
        // args[0] must be a GetLocalizationRequest; its tenant id is the only value from the
        // caller that goes into the URL.
        GetLocalizationRequest getLocalizationRequest = (GetLocalizationRequest) args[0];
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();

        if (webConstant != null) {
            // The host comes from tenant config preferences under AUTH_SERVER_SERVICE_URL.
            SharedPreferences tenantPrefs = MagicBoxApp.appContext.getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            String scheme = PersistenceManager.getHttpsEnabled("httpsEnabled") ? "https://" : "http://";
            // URL_GET_LOCALIZATION_FILE is a format string, and the tenant id fills its
            // placeholder. When AUTH_SERVER_SERVICE_URL is not stored, a built-in default host is
            // used.
            appHttpClient.sendGSONRequest(Request.Method.GET, scheme + tenantPrefs.getString(AppConstants.AUTH_SERVER_SERVICE_URL, "api-stage.service.example") + String.format(webConstant.URL_GET_LOCALIZATION_FILE, getLocalizationRequest.getTenantId()), null, GetLocalizationResponse.class, WebManager.getJWTTokenHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        GetLocalizationResponse serviceResponse = (GetLocalizationResponse) response;
        // An empty localization response is treated as a failure, not as an empty success.
        if (!AppUtil.isObjectEmpty(serviceResponse) && serviceResponse != null) {
            if (serviceListener != null)
                serviceListener.onServiceSuccess(serviceResponse, taskCode);
        } else {
            // The error text comes from appContext.getString, where the other services use
            // AppUtil.getStringResourceByName for the same resource.
            if (serviceListener != null)
                serviceListener.onServiceError(MagicBoxApp.appContext.getString(R.string.ERROR_TECH), taskCode, 1);
        }
    }
    
    /**
     * Runs WebService's own error handling first, then logs the Volley error with a fixed tag; the
     * log line is all this class adds.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        AppLogs.e("LocalizationDownload", "onErrorResponse: " + error);
    }
}
