/*
 * Fetches auto-assign data for the signed-in session and hands the parsed result to the listener.
 * getData builds a GET URL from the stored login token and sends it with this object as both
 * callback arguments, so the parsed reply comes back through onResponse. onResponse reports either
 * success or a generic technical error, tagged with the same taskCode the caller passed in.
 */
package com.telraria.magicbox.authentication.services;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.autoAssign.kt.GetAutoAssignDataResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class GetAutoAssignDataService extends WebService {

    public GetAutoAssignDataService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    @Override
    public void getData(Object... params) {
        // If the app's URL constants are not loaded, no request is sent and the listener is never
        // called for this task.
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            // The token is appended straight after the constant with no separator, so the constant
            // must already end where the token value belongs.
            String url = webConstant.URL_GET_AUTO_ASSIGN_DATA + PersistenceManager.getLoginDetails("token");
            appHttpClient.sendGSONRequest(Request.Method.GET, url, null, GetAutoAssignDataResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        GetAutoAssignDataResponse autoAssignDataResponse = (GetAutoAssignDataResponse) response;
        // Success needs a reply that is non-null and not empty as AppUtil judges it; anything else
        // sends the ERROR_TECH string to the listener instead.
        if (!AppUtil.isObjectEmpty(autoAssignDataResponse) && autoAssignDataResponse != null) {
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(autoAssignDataResponse, taskCode);
            }
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
        }
    }
}
