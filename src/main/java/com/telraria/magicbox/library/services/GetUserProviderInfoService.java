/*
 * Fetches a user's provider information for one tool with an HTTP GET and passes the parsed reply
 * to a listener. getData puts the tool id from the request object and the stored token into the
 * query string of a WebConstant URL. onResponse reports a non-empty GetUserProviderInfoResponse as
 * a success and anything empty as a technical error.
 */
package com.telraria.magicbox.library.services;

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
import com.telraria.magicbox.library.model.kt.GetUserProviderInfoRequest;
import com.telraria.magicbox.library.model.kt.GetUserProviderInfoResponse;

public class GetUserProviderInfoService extends WebService {

    public GetUserProviderInfoService(int type, WebServiceListener serviceListener) {
        super(type, serviceListener);

    }

    @Override
    public void getData(Object... args) {
        // args[0] must be a GetUserProviderInfoRequest, whose tool id becomes the toolId
        // parameter.
        GetUserProviderInfoRequest getUserProviderInfoRequest = (GetUserProviderInfoRequest) args[0];
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // No WebConstant instance means no request and no callback.
        if (webConstant != null) {
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            // Query shape is "?toolId=<id>&token=<token>", for example "?toolId=5&token=abc". The
            // base URL must carry no query of its own, since this string starts with "?".
            appHttpClient.sendGSONRequest(Request.Method.GET, webConstant.URL_GET_USER_PROVIDER_INFO + "?toolId=" + getUserProviderInfoRequest.getToolID() + "&token=" + PersistenceManager.getLoginDetails("token"), null, GetUserProviderInfoResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        GetUserProviderInfoResponse serviceResponse = (GetUserProviderInfoResponse) response;
        // Empty replies become onServiceError with ERROR_TECH and code 1.
        if (!AppUtil.isObjectEmpty(serviceResponse) && serviceResponse != null) {
            if (serviceListener != null)
                serviceListener.onServiceSuccess(serviceResponse, taskCode);
        } else {
            if (serviceListener != null)
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        }

    }
}
