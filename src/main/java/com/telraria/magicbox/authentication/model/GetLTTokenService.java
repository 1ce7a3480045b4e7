/*
 * Requests a token by posting a GetLTTokenRequest as JSON to a path on the course service host,
 * with the JWT headers from WebManager. The parsed LTTokenResponse reaches the inherited listener
 * through onResponse. An empty result is reported as a generic error.
 */
package com.telraria.magicbox.authentication.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.reader.model.kt.GetLTTokenRequest;
import com.telraria.magicbox.reader.model.kt.LTTokenResponse;

public class GetLTTokenService extends WebService {

    public GetLTTokenService(int task, WebServiceListener serviceListener) {
        super(task, serviceListener);
    }

    @Override
    public void getData(Object... details) {
        // The first argument must be the GetLTTokenRequest body. A wrong type throws
        // ClassCastException before anything else runs.
        GetLTTokenRequest getLTTokenRequest = (GetLTTokenRequest) details[0];
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // No WebConstant instance means no request and no listener callback.
        if (webConstant != null) {
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            // The host comes from COURSE_SERVICE_URL in the tenant config preferences, or from a
            // built-in default host when that key is missing.
            SharedPreferences sp = MagicBoxApp.appContext.getSharedPreferences
                    (AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);

            String proto = "";
            if (PersistenceManager.getHttpsEnabled("httpsEnabled")) {
                proto = "https://";
            } else {
                proto = "http://";
            }

            // method 1 = POST
            appHttpClient.sendGSONRequest(
                    1,
                    proto + sp.getString(AppConstants.COURSE_SERVICE_URL,
                            "api-stage.learning-platform.example") +
                   webConstant.URL_GET_LT_TOKEN,
                    getLTTokenRequest,
                    LTTokenResponse.class,
                    WebManager.getJWTTokenHeaders(),
                    this,
                    this,
                    tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        LTTokenResponse ltTokenResponse = (LTTokenResponse) response;
        // An empty parsed response is reported through onServiceError as ERROR_TECH with code 1.
        if (!AppUtil.isObjectEmpty(ltTokenResponse) && ltTokenResponse != null) {
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(ltTokenResponse, taskCode);
            }
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH),
                        taskCode,
                        1);
            }
        }
    }
}
