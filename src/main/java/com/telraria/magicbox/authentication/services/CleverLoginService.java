/*
 * Exchanges a `CleverLoginRequest` for a token. `getData` sends it as method 1 to `URL_GET_TOKEN`
 * and expects a `GetTokenResponse`. `onResponse` forwards any non-empty parsed response to the
 * listener, or reports a generic technical error.
 */
package com.telraria.magicbox.authentication.services;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.GetTokenResponse;
import com.telraria.magicbox.authentication.model.kt.CleverLoginRequest;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.util.AppUtil;

public class CleverLoginService extends WebService {
    public CleverLoginService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    @Override
    public void getData(Object... arg) {


        // A missing first argument, or one of another type, throws here before the network call.
        CleverLoginRequest request= (CleverLoginRequest) arg[0];
        WebConstant wc = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (wc != null) {
            AppHttpClient appHttpClient = new AppHttpClient(
                    MagicBoxApp.appContext);
            // The token endpoint is shared with `ClassLinkLoginService` and
            // `CleverLoginTokenService`; the request type is what distinguishes this call.
            appHttpClient.sendGSONRequest(1,
                    wc.URL_GET_TOKEN , request, GetTokenResponse.class,
                    WebManager.getHeaders(), this, this, tag);
        }

    }


    @Override
    public void onResponse(Object output) {
        GetTokenResponse response= (GetTokenResponse) output;
        // Success depends only on the response being non-empty. Any server status inside
        // `GetTokenResponse` is left for the listener to examine.
        if (!AppUtil.isObjectEmpty(response) && response != null) {

            if (serviceListener != null) {
                serviceListener.onServiceSuccess(response, taskCode);
            }
        } else {
            if (serviceListener != null) {
                // Failures carry the `ERROR_TECH` string and error code 1, whatever caused them.
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH),
                        taskCode, 1);
            }
        }
    }
}
