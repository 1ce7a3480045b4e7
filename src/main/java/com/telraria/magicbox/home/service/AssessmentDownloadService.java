/*
 * Web service that issues a GET for assessment downloads and reports the parsed result to its
 * listener. getData reads the stored login token, appends it to the assessment-download URL and
 * sends the request through AppHttpClient. This object is passed as both the response callback and
 * the error callback, and the task code and tag come from WebService. onResponse then forwards the
 * typed AssessmentDownloadResponse.
 */
package com.telraria.magicbox.home.service;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.library.model.kt.ProductThumbnailDownloadRequest;
import com.telraria.magicbox.products.model.kt.AssessmentDownloadResponse;

public class AssessmentDownloadService extends WebService {

    private ProductThumbnailDownloadRequest request;

    public AssessmentDownloadService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    @Override
    public void getData(Object... params) {

        WebConstant constants = MagicBoxApp.getAppInstance().getWebConstantInstance();

        // With no web-constant instance no request is sent and the listener hears nothing.
        if (constants != null) {
            String token;
            AppHttpClient client = new AppHttpClient(MagicBoxApp.appContext);
            // The stored token becomes the final part of the URL and is appended with no
            // separator.
            token = PersistenceManager.getLoginDetails("token");
            // method 0: GET
            client.sendGSONRequest(0, constants.URL_ASSESSMENT_DOWNLOAD + token,
                    null, AssessmentDownloadResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        // A null response is reported as an error; any other response goes to
        // onServiceSuccess.
        AssessmentDownloadResponse serviceResponse = (AssessmentDownloadResponse) response;

        // Both branches need a listener; with none the response is dropped silently.
        if ( serviceListener != null && serviceResponse != null ) {
            serviceListener.onServiceSuccess(serviceResponse, taskCode);
        } else if ( serviceListener != null ) {
            // The error id passed is the task code and the error type is 1, the same values the
            // other services here use.
            serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        }

    }

}
