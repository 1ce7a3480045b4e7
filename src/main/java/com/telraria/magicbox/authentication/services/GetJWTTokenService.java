/*
 * Obtains a JWT by posting a GetJWTTokenRequest to the auth server and reports the parsed
 * GetJWTTokenResponse to the listener. getData builds the full URL itself from the stored HTTPS
 * flag, a host read from tenant-config preferences and the JWT path, then sends the request with
 * this object as both callbacks. onResponse checks the reply and reports success or a technical
 * error under the caller's taskCode.
 */
package com.telraria.magicbox.authentication.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.GetJWTTokenRequest;
import com.telraria.magicbox.authentication.model.GetJWTTokenResponse;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class GetJWTTokenService extends WebService {

	public GetJWTTokenService(int taskCode, WebServiceListener serviceListener)
	{
		super(taskCode, serviceListener);
	}

	@Override
	public void getData(Object... params) {
		// Callers must pass a GetJWTTokenRequest as the first argument; an empty argument list
		// throws ArrayIndexOutOfBoundsException and another type throws ClassCastException.
		GetJWTTokenRequest request = (GetJWTTokenRequest) params[0];
		WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
		if (webConstant != null)
		{
			SharedPreferences preferences = MagicBoxApp.appContext.getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
			// When no auth-server URL is stored for the tenant, the built-in staging host is used
			// instead.
			String host = preferences.getString(AppConstants.AUTH_SERVER_SERVICE_URL, "api-stage.service.example/");
			String url = (PersistenceManager.getHttpsEnabled("httpsEnabled") ? "https://" : "http://");
			url += host;

			// The host value is expected to end in a slash, because the path is appended directly
			// after it.
			url += webConstant.URL_GET_JWT_TOKEN;
			AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
			// Method code 1 is Volley's POST, which carries the request object as the body.
			appHttpClient.sendGSONRequest(1, url, request, GetJWTTokenResponse.class, WebManager.getHeaders(), this, this, tag);
		}

	}

	@Override
	public void onResponse(Object response) {
		GetJWTTokenResponse jwtTokenResponse = (GetJWTTokenResponse) response;
		// Only a non-null reply that AppUtil does not judge empty is passed on as success.
		if (!AppUtil.isObjectEmpty(jwtTokenResponse) && jwtTokenResponse != null) {
			if (serviceListener != null) {
				serviceListener.onServiceSuccess(jwtTokenResponse, taskCode);
			}
		} else {
			if (serviceListener != null) {
				serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
			}
		}
	}
}
