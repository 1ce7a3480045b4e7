/*
 * Redeems an access code with an HTTP POST and passes the parsed reply to a listener. getData
 * fills a WebConstant URL template with the code from the request object and the stored token, and
 * sends no body. onResponse reports a non-empty RedeemAccessCodeResponse as a success and an empty
 * one as ERROR_TECH.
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
import com.telraria.magicbox.library.model.kt.RedeemAccessCodeRequest;
import com.telraria.magicbox.library.model.kt.RedeemAccessCodeResponse;

public class RedeemCodeService extends WebService {

    public RedeemCodeService(int type, WebServiceListener serviceListener) {
        super(type, serviceListener);
    }

    @Override
    public void getData(Object... args) {
        // args[0] must be a RedeemAccessCodeRequest; only its access code is used.
        RedeemAccessCodeRequest redeemAccessCodeRequest = (RedeemAccessCodeRequest) args[0];
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            // String.format fills the template's placeholders in order: first the access code,
            // then the token. Although this is a POST, all the data travels in the URL and the
            // body is null.
            appHttpClient.sendGSONRequest(Request.Method.POST, String.format(webConstant.URL_REDEEM_ACCESS_CODE, redeemAccessCodeRequest.getAccessCode(), PersistenceManager.getLoginDetails("token")), null, RedeemAccessCodeResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        RedeemAccessCodeResponse serviceResponse = (RedeemAccessCodeResponse) response;
        // Empty responses go to onServiceError with code 1.
        if (!AppUtil.isObjectEmpty(serviceResponse) && serviceResponse != null) {
            if (serviceListener != null)
                serviceListener.onServiceSuccess(serviceResponse, taskCode);
        } else {
            if (serviceListener != null)
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        }
    }
}
