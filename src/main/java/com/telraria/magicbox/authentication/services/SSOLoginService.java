/*
 * Trades an SSOLoginRequest for a token. getData sends the caller's request to the token URL, with
 * this service as the reply listener. onResponse takes the reply as a GetTokenResponse and passes
 * it to the WebServiceListener, or passes the ERROR_TECH text with code 1 when it is empty; both
 * callbacks carry the taskCode.
 */
package com.telraria.magicbox.authentication.services;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.GetTokenResponse;
import com.telraria.magicbox.authentication.model.SSOLoginRequest;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.util.AppUtil;

public class SSOLoginService extends WebService {

    public SSOLoginService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }


    @Override
    public void getData(Object... params) {
        // params[0] must be an SSOLoginRequest. No argument, or another type, throws before any
        // request is made.
        SSOLoginRequest request = (SSOLoginRequest) params[0];

        WebConstant webConstantInstance = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // Without a WebConstant instance the call sends nothing and produces no callback.
        if(webConstantInstance != null) {
            AppHttpClient httpClient = new AppHttpClient(MagicBoxApp.appContext);
            // Uses the same URL_GET_TOKEN endpoint and method code as the other token services;
            // only the request type differs.
            httpClient.sendGSONRequest(1, webConstantInstance.URL_GET_TOKEN, request,
                    GetTokenResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        GetTokenResponse getTokenResponse = (GetTokenResponse) response;

        // A null or empty reply is turned into an error so that onServiceSuccess never receives
        // it.
        if(AppUtil.isObjectEmpty(getTokenResponse) || getTokenResponse == null) {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
            return;
        }
        // With no listener set, a valid token response is discarded silently.
        if (serviceListener != null) {
            serviceListener.onServiceSuccess(getTokenResponse, taskCode);
        }

    }

}
