/*
 * Fetches a user's product filter from the API host stored at login and reports the parsed
 * GetUserProductFilterResponse to the listener. getData builds the URL from the persisted HTTPS
 * flag, the stored API host name, the filter path, the request's userToken and the stored API
 * access token, then sends a GET with this object as both callbacks. onResponse forwards a usable
 * reply or a technical error under the caller's taskCode.
 */
package com.telraria.magicbox.authentication.services;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.GetUserProductFilterRequest;
import com.telraria.magicbox.authentication.model.GetUserProductFilterResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class GetUserProductFilterService extends WebService {

	public GetUserProductFilterService(int taskCode, WebServiceListener serviceListener)
	{
		super(taskCode, serviceListener);
	}

	@Override
	public void getData(Object... params) {
		// The scheme is read before the URL constants check, so it is computed even when no
		// request is sent.
		String protocol = PersistenceManager.getHttpsEnabled("httpsEnabled") ? "https://" : "http://";

		// The first argument must be a GetUserProductFilterRequest whose userToken is set, because
		// that value becomes a path segment.
		GetUserProductFilterRequest request = (GetUserProductFilterRequest) params[0];

		WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
		if (webConstant != null)
		{
			AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
			String url = protocol + PersistenceManager.getUserLoginDetails("apiHostName") + webConstant.URL_GET_USER_FILTER + "/" + request.userToken + "?token=" + PersistenceManager.getUserLoginDetails("apiAccessToken");
			// The request object is passed along with a GET; whether a body is sent is decided by
			// AppHttpClient.
			appHttpClient.sendGSONRequest(Request.Method.GET, url, request, GetUserProductFilterResponse.class, WebManager.getHeaders(), this, this, tag);
		}

	}

	@Override
	public void onResponse(Object response) {
		GetUserProductFilterResponse userProductFilterResponse = (GetUserProductFilterResponse) response;
		// Only a non-null, non-empty reply reaches onServiceSuccess.
		if (!AppUtil.isObjectEmpty(userProductFilterResponse) && userProductFilterResponse != null) {
			if (serviceListener != null) {
				serviceListener.onServiceSuccess(userProductFilterResponse, taskCode);
			}
		} else {
			if (serviceListener != null) {
				serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
			}
		}
	}
}
