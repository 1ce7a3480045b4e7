/*
 * Requests the persistent DRM filter for the current session and reports the parsed
 * GetUserProductFilterResponse to the listener, or a technical error if the reply is unusable.
 * getData sends a GET with this object as both callbacks, and onResponse casts the reply and
 * checks it before passing it on under this service's taskCode.
 */
package com.telraria.magicbox.authentication.services;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.GetUserProductFilterResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class GetDRMPersistentFilterService extends WebService {

    public GetDRMPersistentFilterService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    @Override
    public void getData(Object... params) {
        PersistenceManager.getHttpsEnabled("httpsEnabled");

        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // With no URL constants loaded, nothing goes out and the listener gets no callback.
        if (webConstant != null) {
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            // The token travels as a query parameter, so the URL is the endpoint constant followed
            // by "?token=" and the stored token value.
            String url = webConstant.URL_DRM_GET_PERSISTENT_FILTER + "?token=" + PersistenceManager.getLoginDetails("token");
            // Method code 0 is Volley's GET, so the null body argument fits.
            appHttpClient.sendGSONRequest(0, url, null, GetUserProductFilterResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        GetUserProductFilterResponse filterResponse = (GetUserProductFilterResponse) response;
        // The reply must be non-null and non-empty per AppUtil to count as success; otherwise
        // ERROR_TECH is reported.
        if (!AppUtil.isObjectEmpty(filterResponse) && filterResponse != null) {
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(filterResponse, taskCode);
            }
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
        }
    }
}
