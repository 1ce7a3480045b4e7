/*
 * Saves a user's provider information with an HTTP POST and passes the parsed reply to a listener.
 * getData sends the request object as the JSON body to a fixed WebConstant URL with the general
 * headers. onResponse reports a non-empty SaveUserProviderInfoResponse as a success, and an empty
 * one as an error with the ERROR_TECH message.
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
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.library.model.kt.SaveUserProviderInfoRequest;
import com.telraria.magicbox.library.model.kt.SaveUserProviderInfoResponse;

public class SaveUserProviderInfoService extends WebService {

    public SaveUserProviderInfoService(int type, WebServiceListener serviceListener) {
        super(type, serviceListener);

    }

    @Override
    public void getData(Object... args) {
        // args[0] must be a SaveUserProviderInfoRequest; it is sent unchanged as the body.
        SaveUserProviderInfoRequest saveUserProviderInfoRequest = (SaveUserProviderInfoRequest) args[0];
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            // No token is appended here, so the headers from WebManager.getHeaders are all the
            // auth this request carries.
            appHttpClient.sendGSONRequest(Request.Method.POST, webConstant.URL_SAVE_USER_PROVIDER_INFO, saveUserProviderInfoRequest, SaveUserProviderInfoResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        SaveUserProviderInfoResponse serviceResponse = (SaveUserProviderInfoResponse) response;

        // An empty save reply becomes onServiceError with code 1.
        if (!AppUtil.isObjectEmpty(serviceResponse) && serviceResponse != null) {
            if (serviceListener != null)
                serviceListener.onServiceSuccess(serviceResponse, taskCode);
        } else {
            if (serviceListener != null)
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        }
    }
}
