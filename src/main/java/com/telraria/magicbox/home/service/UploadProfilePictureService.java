/*
 * Web service that sends a GET to the profile-image path for the stored user and hands the parsed
 * UploadProfilePictureResponse to its listener. getData takes an UploadProfilePictureRequest from
 * the first parameter and appends the stored "userName" login detail to
 * URL_GET_PROFILE_IMAGE_DOWNLOAD_PATH. It then passes the request, the headers from
 * WebManager.getHeaders and itself as the callbacks to AppHttpClient. onResponse accepts a result
 * only if it is both non-empty by AppUtil.isObjectEmpty and non-null; otherwise a technical error
 * goes to the listener.
 */
package com.telraria.magicbox.home.service;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.home.model.kt.UploadProfilePictureRequest;
import com.telraria.magicbox.home.model.kt.UploadProfilePictureResponse;

public class UploadProfilePictureService extends WebService {

    public UploadProfilePictureService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }


    @Override
    public void getData(Object... params) {

        // The first argument must be an UploadProfilePictureRequest; the cast runs before the
        // web-constant check.
        UploadProfilePictureRequest request = (UploadProfilePictureRequest) params[0];
        WebConstant constants = MagicBoxApp.getAppInstance().getWebConstantInstance();

        // With no web-constant instance nothing is sent and the listener is never called.
        if (constants != null) {
            String username;
            AppHttpClient client = new AppHttpClient(MagicBoxApp.appContext);
            // The stored user name is appended to the path with no separator, so it forms the end
            // of the URL.
            username = PersistenceManager.getLoginDetails("userName");
            // method 0: GET
            client.sendGSONRequest(0, constants.URL_GET_PROFILE_IMAGE_DOWNLOAD_PATH + username,
                    request, UploadProfilePictureResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        UploadProfilePictureResponse serviceResponse = (UploadProfilePictureResponse) response;

        // Both tests must pass for success; a response failing either one takes the error branch.
        if (!AppUtil.isObjectEmpty(serviceResponse) && serviceResponse != null) {
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(serviceResponse, taskCode);
            }
        } else if (serviceListener != null) {
            // The error carries the task code as its id and type 1, as in the other services.
            serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        }
    }

}
