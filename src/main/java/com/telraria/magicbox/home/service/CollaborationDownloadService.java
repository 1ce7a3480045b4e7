/*
 * Web service that checks for a collaboration release with a GET and reports the parsed
 * CollaborationReleaseResponse to its listener. getData builds the URL from the stored tenant
 * value under "nucleiDomain" followed by the release-check path. It sends no body, uses the
 * headers from WebManager.getHeaders and registers itself for the response and error callbacks.
 * onResponse passes a non-null result on as a success and reports null as a technical error.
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
import com.telraria.magicbox.library.model.kt.CollaborationReleaseResponse;

public class CollaborationDownloadService extends WebService {

    public CollaborationDownloadService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    @Override
    public void getData(Object... params) {

        // Only the path comes from WebConstant; the domain part comes from the stored tenant
        // details, so the request goes to whatever tenant is saved.
        WebConstant constants = MagicBoxApp.getAppInstance().getWebConstantInstance();

        // Without a web-constant instance nothing is sent and the listener gets no callback.
        if (constants != null) {
            AppHttpClient client = new AppHttpClient(MagicBoxApp.appContext);
            // method 0: GET
            client.sendGSONRequest(0, PersistenceManager.getTenantDetails("nucleiDomain") + constants.URL_COLLABORATION_RELEASE_CHECK,
                    null, CollaborationReleaseResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        // A missing response goes to onServiceError; any other response goes to
        // onServiceSuccess.
        CollaborationReleaseResponse serviceResponse = (CollaborationReleaseResponse) response;

        // Both branches require a listener; if it is null the result is discarded.
        if ( serviceListener != null && serviceResponse != null ) {
            serviceListener.onServiceSuccess(serviceResponse, taskCode);
        } else if ( serviceListener != null ) {
            // The error is reported with the task code as its id and type 1.
            serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        }

    }

}
