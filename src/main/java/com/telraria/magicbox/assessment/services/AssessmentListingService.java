/*
 * Sends the assessment listing request and turns the reply into a listener callback. getData
 * builds the URL from the web constants and the stored login token, then posts the request through
 * AppHttpClient with this object as both the response and the error handler. onResponse maps an
 * empty or null reply to onServiceError with a technical error message and type 1, and anything
 * else to onServiceSuccess.
 */
package com.telraria.magicbox.assessment.services;

import com.android.volley.Request;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class AssessmentListingService extends WebService {


    public AssessmentListingService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    @Override
    public void getData(Object... objects) {

        // The first vararg must be a GetAssessmentListingRequest; any other type throws
        // ClassCastException, and an empty call throws ArrayIndexOutOfBoundsException.
        GetAssessmentListingRequest getAssessmentListingRequest = (GetAssessmentListingRequest) objects[0];
        WebConstant constant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // With no web constants nothing is sent and the listener is never called.
        if(constant != null){
            // The login token is appended directly to the end of the base listing URL.
            String GET_ASSESSMENT_LISTING_URL = constant.URL_GET_ASSESSMENT_LISTING +
                    PersistenceManager.getLoginDetails("token");

            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            // The request body is serialized with Gson and the reply parsed as
            // AssessmentListingResponse, so onResponse can cast it.
            appHttpClient.sendGSONRequest(Request.Method.POST, GET_ASSESSMENT_LISTING_URL,
                    getAssessmentListingRequest, AssessmentListingResponse.class, WebManager.getHeaders(), this, this, tag);

        }
    }

    @Override
    public void onResponse(Object response) {
        AssessmentListingResponse assessmentListingResponse = (AssessmentListingResponse) response;
        // Both the empty and the null case are reported as error type 1 with the ERROR_TECH
        // string.
        if (AppUtil.isObjectEmpty(assessmentListingResponse) || response == null) {
            // A null listener means the result is dropped silently.
            if (serviceListener != null)
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(assessmentListingResponse, taskCode);
            }
        }
    }
}
