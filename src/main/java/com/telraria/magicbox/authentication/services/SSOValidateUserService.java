/*
 * Checks a user name against the URL_SSO_VALIDATE_USER endpoint. getData appends the URL-encoded
 * user name and fixed version and isDevice parameters to that URL and sends the request with no
 * body. onResponse gets the reply parsed as an SSOValidateUserResponse and forwards it to the
 * listener, or forwards the ERROR_TECH text with code 1 when the reply is empty.
 */
package com.telraria.magicbox.authentication.services;

import android.net.Uri;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.SSORequest;
import com.telraria.magicbox.authentication.model.SSOValidateUserResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.util.AppUtil;

public class SSOValidateUserService extends WebService {

    public SSOValidateUserService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    @Override
    public void getData(Object... params) {
        // params[0] must be an SSORequest, and only its username field is read.
        SSORequest request = (SSORequest) params[0];

        WebConstant webConstantInstance = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // Without a WebConstant instance nothing is sent and no callback follows.
        if(webConstantInstance != null) {
            AppHttpClient httpClient = new AppHttpClient(MagicBoxApp.appContext);
            // The user name is appended directly after the endpoint constant, so that constant has
            // to end where the name value begins. Uri.encode escapes characters such as '&' or
            // spaces in the name so it cannot break the query. The body is null because everything
            // travels in the URL.
            httpClient.sendGSONRequest(0, webConstantInstance.URL_SSO_VALIDATE_USER + Uri.encode(request.username)+
                            "&version=2.1&isDevice=true", null,
                    SSOValidateUserResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        SSOValidateUserResponse ssoValidateUserResponse = (SSOValidateUserResponse) response;

        // Null or empty replies go to onServiceError and never to onServiceSuccess.
        if(AppUtil.isObjectEmpty(ssoValidateUserResponse) || ssoValidateUserResponse == null) {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
            return;
        }
        // With no listener the reply is dropped.
        if (serviceListener != null) {
            serviceListener.onServiceSuccess(ssoValidateUserResponse, taskCode);
        }
    }
}
