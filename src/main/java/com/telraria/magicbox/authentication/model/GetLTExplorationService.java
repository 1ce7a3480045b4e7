/*
 * Loads exploration data with a GET and parses it into the same LTAssessmentResponse type used for
 * assessments. The URL is scheme, configured host, exploration path and id, plus an optional
 * timeStamp query. onResponse forwards the parsed object to the inherited listener, or a generic
 * error when it is empty.
 */
package com.telraria.magicbox.authentication.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.android.volley.Request;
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
import com.telraria.magicbox.reader.model.kt.LTAssessmentResponse;

public class GetLTExplorationService extends WebService {

    public GetLTExplorationService(int task, WebServiceListener serviceListener) {
        super(task, serviceListener);
    }

    @Override
    public void getData(Object... details) {
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // When WebConstant is unavailable, the method sends nothing and the listener is not
        // notified.
        if (webConstant != null) {
            // Both the outer and the inner lookup read AUTH_SERVER_SERVICE_URL. The effective host
            // is therefore that value, or the built-in default host when the key is missing.
            SharedPreferences sp = MagicBoxApp.appContext.getSharedPreferences
                    (AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);

            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            String proto = "";
            if (PersistenceManager.getHttpsEnabled("httpsEnabled")) {
                proto = "https://";
            } else {
                proto = "http://";
            }
            // At least two arguments are required. A null or empty second argument gives the plain
            // URL ending in details[0]. Otherwise the value is stringified, Uri-encoded and added
            // as "?timeStamp=". For example, {"9", "x&y"} ends the URL with "9?timeStamp=x%26y",
            // so the ampersand cannot start a new parameter.
            if (details[1] == null || details[1].equals("")) {
                // method 0 = GET
                appHttpClient.sendGSONRequest(
                        Request.Method.GET,
                        proto + sp.getString(AppConstants.AUTH_SERVER_SERVICE_URL,
                                sp.getString(AppConstants.AUTH_SERVER_SERVICE_URL,
                                        "api-stage.learning-platform.example")) + webConstant.URL_GET_LT_EXPLORATION_DATA + details[0],
                        null,
                        LTAssessmentResponse.class,
                        WebManager.getJWTTokenHeaders(),
                        this,
                        this,
                        tag);
            } else {
                //?timeStamp=
                appHttpClient.sendGSONRequest(
                        Request.Method.GET,
                        proto + sp.getString(AppConstants.AUTH_SERVER_SERVICE_URL,
                                sp.getString(AppConstants.AUTH_SERVER_SERVICE_URL,
                                        "api-stage.learning-platform.example")) + webConstant.URL_GET_LT_EXPLORATION_DATA + details[0] + "?timeStamp=" + Uri.encode((String.valueOf(details[1]))),
                        null,
                        LTAssessmentResponse.class,
                        WebManager.getJWTTokenHeaders(),
                        this,
                        this,
                        tag);
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        LTAssessmentResponse ltAssessmentResponse = (LTAssessmentResponse) response;
        // The error text is read with MagicBoxApp.appContext.getString, unlike the AppUtil lookup
        // used by the other services. It is still sent with code 1.
        if (!AppUtil.isObjectEmpty(ltAssessmentResponse) && ltAssessmentResponse != null) {
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(ltAssessmentResponse, taskCode);
            }
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceError(MagicBoxApp.appContext.getString(R.string.ERROR_TECH), taskCode, 1);
            }
        }
    }
}
