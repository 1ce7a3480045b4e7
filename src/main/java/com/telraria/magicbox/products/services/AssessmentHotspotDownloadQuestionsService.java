/*
 * Fetches the hotspot assessment questions for one book with an authenticated GET and hands the
 * parsed AssessmentHotspotDownloadResponse to a listener. getData builds the URL from the
 * configured base address, the book id and the stored login details, and passes the service itself
 * as the callback for the reply. That reply arrives in onResponse, which turns it into either a
 * success or an error callback carrying the task code given to the constructor.
 */
package com.telraria.magicbox.products.services;

import android.net.Uri;

import com.android.volley.Request;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.kt.AssessmentHotspotDownloadResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.library.model.kt.AssessmentHotspotDownloadRequest;

public class AssessmentHotspotDownloadQuestionsService extends WebService {
    public AssessmentHotspotDownloadQuestionsService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    @Override
    public void getData(Object... params) {
        // Callers must pass an AssessmentHotspotDownloadRequest as the first argument; an empty
        // array or another type throws here before anything is sent.
        AssessmentHotspotDownloadRequest hotspotDownloadRequest = (AssessmentHotspotDownloadRequest) params[0];
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // Without a WebConstant instance no request is sent and the listener is never called, so a
        // caller waiting for a callback gets none.
        if (webConstant != null) {
            AppHttpClient client = new AppHttpClient(MagicBoxApp.appContext);
            // The book id goes straight after the base URL and the next parameter starts with '&',
            // so the base constant must already open the query string; tenant and user name are
            // percent-encoded, e.g. tenant "My School" becomes "My%20School".
            client.sendGSONRequest(Request.Method.GET, webConstant.URL_ASSESSMENT_HOTSPOT_DOWNLOAD_QUESTIONS + hotspotDownloadRequest.getBookID() +
                    "&tenant=" + Uri.encode(PersistenceManager.getLoginDetails("tenantName")) + "&userName=" + Uri.encode(PersistenceManager.getLoginDetails("userName")) +
                    "&token=" + PersistenceManager.getLoginDetails("token"), null,
                    AssessmentHotspotDownloadResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        // When a listener is set, a null response is reported through onServiceError instead of
        // onServiceSuccess.
        AssessmentHotspotDownloadResponse hotspotDownloadResponse = (AssessmentHotspotDownloadResponse) response;
        if (serviceListener != null && hotspotDownloadResponse != null) {
            serviceListener.onServiceSuccess(hotspotDownloadResponse, taskCode);
        } else {
            // With no listener set, the response is dropped without any callback.
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
        }
    }
}
