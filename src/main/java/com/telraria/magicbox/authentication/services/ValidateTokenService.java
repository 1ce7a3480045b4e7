/*
 * Checks the saved login token against the validation endpoint and passes the typed result to the
 * listener. The URL comes from formatting the WebConstant's token-validation template with the
 * login token, sent with the standard WebManager headers. The request is skipped when no
 * WebConstant instance exists. onResponse forwards a non-empty ValidateTokenResponse on success,
 * or reports ERROR_TECH with code 1.
 */
package com.telraria.magicbox.authentication.services;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.ValidateTokenResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class ValidateTokenService extends WebService {

    public ValidateTokenService(int taskCnst, WebServiceListener srvList) {
        super(taskCnst, srvList);
    }

    @Override
    public void getData(Object... params) {
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            AppHttpClient client = new AppHttpClient(MagicBoxApp.appContext);
            // URL_VALIDATE_TOKEN acts as a format template, and the login token stored under
            // "token" fills its placeholder.
            client.sendGSONRequest(Request.Method.GET,
                    String.format(webConstant.URL_VALIDATE_TOKEN, PersistenceManager.getLoginDetails("token")),
                    null, ValidateTokenResponse.class,
                    WebManager.getHeaders(), this,
                    this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        ValidateTokenResponse tokenResponse = (ValidateTokenResponse) response;
        if (!AppUtil.isObjectEmpty(tokenResponse) && tokenResponse != null) {
            if (serviceListener != null) {
                // The response object itself is the success payload. Nothing is persisted here.
                serviceListener.onServiceSuccess(tokenResponse, taskCode);
            }
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
        }
    }

}
