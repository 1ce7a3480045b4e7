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

/**
 * Loads an assessment's data with a GET and passes the parsed LTAssessmentResponse to the
 * inherited listener. getData picks the host from tenant config, adds the scheme, and appends the
 * assessment path and id. It also adds a timeStamp query parameter when one is given. onResponse
 * then reports success or a generic error with the inherited taskCode.
 */
public class GetLTAssessmentService extends WebService {

    public GetLTAssessmentService(int task, WebServiceListener serviceListener) {
        super(task, serviceListener);
    }

    @Override
    public void getData(Object... details) {
        // No WebConstant instance: nothing is sent, and no callback follows.
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {

            // The host lookup falls back twice: COURSE_SERVICE_URL, then AUTH_SERVER_SERVICE_URL,
            // then a built-in default host. The inner getString is evaluated on every call because
            // Java evaluates arguments first, even when COURSE_SERVICE_URL is set.
            SharedPreferences sp = MagicBoxApp.appContext.getSharedPreferences
                    (AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);

            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            String proto = "";
            if (PersistenceManager.getHttpsEnabled("httpsEnabled")) {
                proto = "https://";
            } else {
                proto = "http://";
            }
            // Callers must pass at least two arguments, or reading details[1] throws
            // ArrayIndexOutOfBoundsException. A null or "" second argument sends the plain URL.
            // Any other value is turned into a string, Uri-encoded and appended as a query. For
            // example, details = {"17", "a b"} ends the URL with "17?timeStamp=a%20b". A
            // non-String second argument never equals "", so it always takes the query branch.
            if (details[1] == null || details[1].equals("")) {
                // method 0 = GET
                appHttpClient.sendGSONRequest(
                        Request.Method.GET,
                        proto + sp.getString(AppConstants.COURSE_SERVICE_URL,
                                sp.getString(AppConstants.AUTH_SERVER_SERVICE_URL,
                                        "api-stage.learning-platform.example")) + webConstant.URL_GET_LT_ASSESSMENT_DATA + details[0],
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
                        proto + sp.getString(AppConstants.COURSE_SERVICE_URL,
                                sp.getString(AppConstants.AUTH_SERVER_SERVICE_URL,
                                        "api-stage.learning-platform.example")) + webConstant.URL_GET_LT_ASSESSMENT_DATA + details[0] + "?timeStamp=" + Uri.encode((String.valueOf(details[1]))),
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
        // When AppUtil.isObjectEmpty reports the parsed object empty, the listener gets ERROR_TECH
        // with code 1.
        if (!AppUtil.isObjectEmpty(ltAssessmentResponse) && ltAssessmentResponse != null) {
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(ltAssessmentResponse, taskCode);
            }
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
        }
    }
}
