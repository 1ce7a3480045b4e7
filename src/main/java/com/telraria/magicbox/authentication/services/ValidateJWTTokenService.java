/*
 * Asks the auth server whether the stored JWT token is valid and hands the typed result to the
 * listener. The URL is assembled from the saved HTTPS flag, an auth server host kept in the tenant
 * config preferences, the JWT validation path of the current WebConstant, and the token itself.
 * Nothing is sent without a WebConstant instance. onResponse passes a non-empty
 * ValidateJWTTokenResponse to onServiceSuccess, or reports ERROR_TECH with code 1.
 */
package com.telraria.magicbox.authentication.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.ValidateJWTTokenResponse;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class ValidateJWTTokenService extends WebService {

    public ValidateJWTTokenService(int taskCnst, WebServiceListener srvList) {
        super(taskCnst, srvList);
    }

    @Override
    public void getData(Object... params) {
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            // The auth server host is read from the tenant config preferences, with a built-in
            // default used when the key is missing.
            SharedPreferences sharedPreferences = MagicBoxApp.appContext.getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
            AppHttpClient client = new AppHttpClient(MagicBoxApp.appContext);
            client.sendGSONRequest(Request.Method.GET,
                    (PersistenceManager.getHttpsEnabled("httpsEnabled") ? "https://" : "http://") + sharedPreferences.getString(AppConstants.AUTH_SERVER_SERVICE_URL, "api-stage.learning-platform.example/") +
                            webConstant.URL_VALIDATE_JWT_TOKEN + PersistenceManager.getJWTToken(),
                    null, ValidateJWTTokenResponse.class,
                    WebManager.getHeaders(), this,
                    this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        ValidateJWTTokenResponse tenantModuleConfigurationResponse = (ValidateJWTTokenResponse) response;
        if (!AppUtil.isObjectEmpty(tenantModuleConfigurationResponse) && tenantModuleConfigurationResponse != null) {
            if (serviceListener != null) {
                // Unlike the storing services here, success carries the typed response itself, so
                // the caller inspects the validation result.
                serviceListener.onServiceSuccess(tenantModuleConfigurationResponse, taskCode);
            }
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
        }
    }
}
