/*
 * Fetches feedback notifications for an assignment from a host named in the tenant configuration,
 * with a GET. The full URL is scheme, then configured host, then a formatted path. The parsed
 * FeedbackNotificationAssignmentResponse goes to the inherited listener through onResponse,
 * together with the inherited taskCode.
 */
package com.telraria.magicbox.authentication.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.kt.FeedbackNotificationAssignmentResponse;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class GetFeedbackNotificationAssignmentV2Service extends WebService {


    public GetFeedbackNotificationAssignmentV2Service(int task, WebServiceListener serviceListener) {
        super(task, serviceListener);
    }

    @Override
    public void getData(Object... details) {
        // Without a WebConstant instance the method returns without sending or calling the
        // listener.
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);

            // The tenant config preferences supply the host under
            // AppConstants.ASSIGNMENT_SERVICE_URL. When that key is absent, a built-in default
            // host is used.
            SharedPreferences sp = MagicBoxApp.appContext.getSharedPreferences
                    (AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
            String proto = "";
            if (PersistenceManager.getHttpsEnabled("httpsEnabled")) {
                proto = "https://";
            } else {
                proto = "http://";
            }
            // method 0 = GET
            appHttpClient.sendGSONRequest(
                    Request.Method.GET,
                    proto  + sp.getString(AppConstants.ASSIGNMENT_SERVICE_URL, "api-stage.learning-platform.example") + String.format(webConstant.URL_FEEDBACK_NOTIFICATION_ASSIGNMENT_V2, details[0], Uri.encode(PersistenceManager.getLoginDetails("userName")), Uri.encode(PersistenceManager.getLoginDetails("tenantName"))),
                    null,
                    FeedbackNotificationAssignmentResponse.class,
                    WebManager.getJWTTokenHeaders(),
                    this,
                    this,
                    tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        FeedbackNotificationAssignmentResponse feedbackNotificationAssignmentResponse = (FeedbackNotificationAssignmentResponse) response;
        // An empty parsed object leads to onServiceError with ERROR_TECH and code 1.
        if (!AppUtil.isObjectEmpty(feedbackNotificationAssignmentResponse) && feedbackNotificationAssignmentResponse != null) {
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(feedbackNotificationAssignmentResponse, taskCode);
            }
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
        }
    }

}
