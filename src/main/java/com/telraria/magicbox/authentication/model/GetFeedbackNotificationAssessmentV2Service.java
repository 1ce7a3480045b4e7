/*
 * Posts a FeedbackNotificationAssessmentRequest as JSON and passes the parsed
 * FeedbackNotificationAssessmentResponse to the inherited listener. getData sends the request. The
 * parsed result then arrives in onResponse, which reports success or a generic error, both tagged
 * with the inherited taskCode.
 */
package com.telraria.magicbox.authentication.model;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.kt.FeedbackNotificationAssessmentRequest;
import com.telraria.magicbox.authentication.model.kt.FeedbackNotificationAssessmentResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class GetFeedbackNotificationAssessmentV2Service extends WebService {

    public GetFeedbackNotificationAssessmentV2Service(int task, WebServiceListener serviceListener) {
        super(task, serviceListener);
    }

    @Override
    public void getData(Object... details) {
        // The first argument must be the request body, or the cast throws before any request is
        // built.
        FeedbackNotificationAssessmentRequest feedbackNotificationAssessmentRequest = (FeedbackNotificationAssessmentRequest) details[0];
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // If no WebConstant instance is available, the call silently does nothing and no callback
        // follows.
        if (webConstant != null) {
            // The URL template is filled with PersistenceManager.getJWTToken() rather than the
            // "token" login detail. No header map is supplied, so the token reaches the server
            // only through the URL.
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            // method 1 = POST
            appHttpClient.sendGSONRequest(
                    Request.Method.POST,
                    String.format(webConstant.URL_FEEDBACK_NOTIFICATION_ASSESSMENT_V2, PersistenceManager.getJWTToken()),
                    feedbackNotificationAssessmentRequest,
                    FeedbackNotificationAssessmentResponse.class,
                    null,
                    this,
                    this,
                    tag);
        }

    }

    @Override
    public void onResponse(Object response) {
        FeedbackNotificationAssessmentResponse feedbackNotificationResponse = (FeedbackNotificationAssessmentResponse) response;

        // An empty parsed response becomes onServiceError with the ERROR_TECH text and code 1
        // instead of a success.
        if (!AppUtil.isObjectEmpty(feedbackNotificationResponse) && feedbackNotificationResponse != null) {
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(feedbackNotificationResponse, taskCode);
            }
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
        }
    }
}
