/*
 * Web service that posts a ChangePasswordRequest and hands the parsed ChangePasswordResponse to
 * its listener. getData takes the request from the first parameter and sends it as the POST body
 * to the change-password URL. It adds the header from WebManager.getKeaAccessTokenHeader and
 * registers itself for both the response and error callbacks. onResponse reports a response that
 * AppUtil.isObjectEmpty does not treat as empty as a success, and anything else as a technical
 * error.
 */
package com.telraria.magicbox.home.service;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.home.model.kt.ChangePasswordRequest;
import com.telraria.magicbox.home.model.kt.ChangePasswordResponse;

public class ChangePasswordService extends WebService {

    public ChangePasswordService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    @Override
    public void getData(Object... params) {
        // getData needs at least one argument, a ChangePasswordRequest as the presenter supplies;
        // the cast runs before the constant check.
        ChangePasswordRequest request = (ChangePasswordRequest) params[0];
        WebConstant constants = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (constants != null) {
            AppHttpClient client = new AppHttpClient(MagicBoxApp.appContext);
            // method 1: POST
            client.sendGSONRequest(1, constants.URL_CHANGE_PASSWORD,
                    request, ChangePasswordResponse.class, WebManager.getKeaAccessTokenHeader(), this, this, tag);

        }
    }

    @Override
    public void onResponse(Object response) {
        ChangePasswordResponse serviceResponse = (ChangePasswordResponse) response;

        // Emptiness is judged by AppUtil.isObjectEmpty rather than by the plain null test the
        // download services use.
        if (!AppUtil.isObjectEmpty(serviceResponse)) {
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(serviceResponse, taskCode);
            }
        } else if (serviceListener != null) {
            // Without a listener an empty response is dropped; otherwise the error id is the task
            // code and the type is 1.
            serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        }
    }
}
