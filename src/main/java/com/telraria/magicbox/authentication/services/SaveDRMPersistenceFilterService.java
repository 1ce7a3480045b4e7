/*
 * Sends a RedeemAccessCodeRequest to the URL_DRM_SAVE_PERSISTENT_FILTER endpoint, with the stored
 * login token as a query parameter. getData builds the URL and sends the caller's request, with
 * this service as the reply listener. onResponse reads the reply as a RedeemAccessCodeResponse and
 * passes it to the WebServiceListener, or passes the ERROR_TECH text with code 1 when it is empty.
 */
package com.telraria.magicbox.authentication.services;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.library.model.kt.RedeemAccessCodeRequest;
import com.telraria.magicbox.library.model.kt.RedeemAccessCodeResponse;

public class SaveDRMPersistenceFilterService extends WebService {

    public SaveDRMPersistenceFilterService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }


    @Override
    public void getData(Object... params) {
        // params[0] must be a RedeemAccessCodeRequest. Anything else, or no argument, throws
        // before sending.
        RedeemAccessCodeRequest request = (RedeemAccessCodeRequest) params[0];

        WebConstant webConstantInstance = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // Without a WebConstant instance no request is made and the listener hears nothing.
        if(webConstantInstance != null) {
            AppHttpClient httpClient = new AppHttpClient(MagicBoxApp.appContext);
            // The token is added as "?token=", which assumes the endpoint constant has no query
            // string of its own. The token is not URL-encoded.
            httpClient.sendGSONRequest(1, webConstantInstance.URL_DRM_SAVE_PERSISTENT_FILTER + "?token=" + PersistenceManager.getLoginDetails("token"), request,
                    RedeemAccessCodeResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        RedeemAccessCodeResponse redeemAccessCodeResponse = (RedeemAccessCodeResponse) response;

        // A null or empty reply leads to onServiceError. Only a reply with content reaches
        // onServiceSuccess.
        if(AppUtil.isObjectEmpty(redeemAccessCodeResponse) || redeemAccessCodeResponse == null) {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
            return;
        }
        // With no listener set, the response is discarded.
        if (serviceListener != null) {
            serviceListener.onServiceSuccess(redeemAccessCodeResponse, taskCode);
        }

    }

}
