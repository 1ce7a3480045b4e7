/*
 * Exchanges login credentials for a session token by posting a GetTokenRequest to the token
 * endpoint. getData sends the request with this object as both callbacks. onResponse then turns
 * the parsed GetTokenResponse into a success callback, or into a technical error if the reply is
 * null or empty, tagged with the caller's taskCode.
 */
package com.telraria.magicbox.authentication.services;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.GetTokenRequest;
import com.telraria.magicbox.authentication.model.GetTokenResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.util.AppUtil;

public class GetTokenService extends WebService {

	public GetTokenService(int taskCode, WebServiceListener serviceListener)
	{
		super(taskCode, serviceListener);
	}

	@Override
	public void getData(Object... params) {
		// The first argument must be a GetTokenRequest; no arguments or a wrong type throws before
		// any request is made.
		GetTokenRequest getTokenRequest = (GetTokenRequest) params[0];
		WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
		if (webConstant != null)
		{
			AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
			// The endpoint constant is used as it is, so no token or query string is added.
			String url = webConstant.URL_GET_TOKEN;
			// Code 1 is Volley's POST, and the request object becomes the body.
			appHttpClient.sendGSONRequest(1, url, getTokenRequest, GetTokenResponse.class, WebManager.getHeaders(), this, this, tag);
		}
	}

	@Override
	public void onResponse(Object response) {
		GetTokenResponse getTokenResponse = (GetTokenResponse) response;
		// The ERROR_TECH text is sent whenever the reply is null or empty according to AppUtil.
		if (!AppUtil.isObjectEmpty(getTokenResponse) && getTokenResponse != null) {
			if (serviceListener != null) {
				serviceListener.onServiceSuccess(getTokenResponse, taskCode);
			}
		} else {
			if (serviceListener != null) {
				serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
			}
		}
	}
}
