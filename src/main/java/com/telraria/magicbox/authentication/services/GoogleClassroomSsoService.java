/*
 * Signs in with a Google Classroom login by posting a GoogleClassroomLoginRequest to the shared
 * token endpoint. It expects a GetTokenResponse back. getData sends the request with this object
 * as both callbacks, and onResponse forwards the parsed reply or a technical error to the listener
 * under the same taskCode.
 */
package com.telraria.magicbox.authentication.services;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.GetTokenResponse;
import com.telraria.magicbox.authentication.model.GoogleClassroomLoginRequest;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.util.AppUtil;

public class GoogleClassroomSsoService extends WebService {

	public GoogleClassroomSsoService(int taskCode, WebServiceListener serviceListener) {
		super(taskCode, serviceListener);
	}

	@Override
	public void getData(Object... params) {
		// The caller must pass the login request as the first argument; passing nothing or another
		// type throws before any network call.
		GoogleClassroomLoginRequest googleClassroomLoginRequest = (GoogleClassroomLoginRequest) params[0];
		WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
		if (webConstant != null)
		{
			AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
			// The URL is the token endpoint constant with nothing appended.
			String url = webConstant.URL_GET_TOKEN;
			// Code 1 selects Volley's POST, with the Classroom request as the body.
			appHttpClient.sendGSONRequest(1, url, googleClassroomLoginRequest, GetTokenResponse.class, WebManager.getHeaders(), this, this, tag);
		}
	}

	@Override
	public void onResponse(Object response) {
		GetTokenResponse tokenResponse = (GetTokenResponse) response;
		// A null reply, or one AppUtil considers empty, is reported as the ERROR_TECH message.
		if (!AppUtil.isObjectEmpty(tokenResponse) && tokenResponse != null) {
			if (serviceListener != null) {
				serviceListener.onServiceSuccess(tokenResponse, taskCode);
			}
		} else {
			if (serviceListener != null) {
				serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
			}
		}
	}
}
