/*
 * Web service that posts a SaveProfileRequest and passes the parsed SaveProfileDataResponse to its
 * listener. getData takes the request from the first parameter and sends it as the POST body to
 * the save-profile URL. It uses the header from WebManager.getKeaAccessTokenHeader and registers
 * itself as both callbacks. onResponse turns a response that isObjectEmpty finds non-empty into a
 * success and anything else into a technical error.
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
import com.telraria.magicbox.home.model.kt.SaveProfileDataResponse;
import com.telraria.magicbox.home.model.kt.SaveProfileRequest;

public class SaveProfileDataService extends WebService {

    public SaveProfileDataService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    @Override
    public void getData(Object... params) {
        // The first argument must be a SaveProfileRequest; the cast happens before the
        // web-constant check.
        SaveProfileRequest request = (SaveProfileRequest) params[0];
        WebConstant constants = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // If the web-constant instance is absent the request is skipped and no callback follows.
        if (constants != null) {
            AppHttpClient client = new AppHttpClient(MagicBoxApp.appContext);
            // method 1: POST
            client.sendGSONRequest(1, constants.URL_SAVE_PROFILE_DATA,
                    request, SaveProfileDataResponse.class, WebManager.getKeaAccessTokenHeader(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        SaveProfileDataResponse serviceResponse = (SaveProfileDataResponse) response;

        // Emptiness follows AppUtil.isObjectEmpty, not just a null test.
        if (!AppUtil.isObjectEmpty(serviceResponse)) {
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(serviceResponse, taskCode);
            }
        } else if (serviceListener != null) {
            // Without a listener the failure is dropped; otherwise it is reported with the task
            // code as its id and type 1.
            serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        }
    }

}
