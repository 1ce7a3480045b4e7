/*
 * Fetches feedback notifications for one assignment with a GET and hands the parsed
 * FeedbackNotificationAssignmentResponse to the inherited listener. getData fills a URL template
 * and attaches the JWT headers from WebManager. onResponse then maps the parsed object to
 * onServiceSuccess, or to onServiceError when it is empty, using the inherited taskCode.
 */
package com.telraria.magicbox.authentication.model;

import android.content.Context;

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

public class GetFeedbackNotificationAssignmentV1Service extends WebService {

    public GetFeedbackNotificationAssignmentV1Service(int task, WebServiceListener serviceListener) {
        super(task, serviceListener);
    }


    @Override
    public void getData(Object... details) {
        // No WebConstant instance means no request and no callback.
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            // The template receives three values in order: the stored "token" login detail, the
            // caller's first argument, and the stored "tenantName". For example, details[0] = 7 is
            // written as "7" by String.format. The first argument is required, and values are
            // inserted without URL encoding.
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);

            MagicBoxApp.appContext.getSharedPreferences
                    (AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);

            // method 0 = GET
            appHttpClient.sendGSONRequest(
                    Request.Method.GET,
                    String.format(webConstant.URL_FEEDBACK_NOTIFICATION_ASSIGNMENT_V1, PersistenceManager.getLoginDetails("token"), details[0], PersistenceManager.getLoginDetails("tenantName")),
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
        // Empty responses, as AppUtil.isObjectEmpty sees them, are reported as the ERROR_TECH
        // message with code 1.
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
