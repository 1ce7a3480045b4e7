/*
 * Requests the hotspot assessment download data for one book and reports the result to a listener.
 * It takes the same path as the questions download but uses the URL_ASSESSMENT_HOTSPOT_DOWNLOAD
 * base address, parsing into the same response type. getData sends a GET built from the book id
 * and stored login values, and the reply comes back to onResponse, which passes the constructor's
 * task code with either callback.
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

public class AssessmentHotspotDownloadService extends WebService {
    public AssessmentHotspotDownloadService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    @Override
    public void getData(Object... params) {
        // The first argument must be an AssessmentHotspotDownloadRequest; a missing or differently
        // typed argument throws before any network work.
        AssessmentHotspotDownloadRequest hotspotDownloadRequest = (AssessmentHotspotDownloadRequest) params[0];
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // If no WebConstant instance exists, the method returns quietly and the listener hears
        // nothing.
        if (webConstant != null) {
            AppHttpClient client = new AppHttpClient(MagicBoxApp.appContext);
            // The base constant is followed directly by the book id and then '&'-joined
            // parameters, so it must already hold the start of the query; only tenant and user
            // name go through Uri.encode, turning "My School" into "My%20School".
            client.sendGSONRequest(Request.Method.GET, webConstant.URL_ASSESSMENT_HOTSPOT_DOWNLOAD + hotspotDownloadRequest.getBookID() +
                    "&tenant=" + Uri.encode(PersistenceManager.getLoginDetails("tenantName")) + "&userName=" + Uri.encode(PersistenceManager.getLoginDetails("userName")) +
                    "&token=" + PersistenceManager.getLoginDetails("token"), null,
                    AssessmentHotspotDownloadResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        // The response is forwarded as success when a listener exists and the response is not
        // null; a null response is reported as an error.
        AssessmentHotspotDownloadResponse hotspotDownloadResponse = (AssessmentHotspotDownloadResponse) response;
        if (serviceListener != null && hotspotDownloadResponse != null) {
            serviceListener.onServiceSuccess(hotspotDownloadResponse, taskCode);
        } else {
            // A missing listener means the outcome is silently discarded.
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
        }
    }
}
