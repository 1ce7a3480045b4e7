/*
 * Fetches MobyRead data for the signed-in session with a GET and reports the parsed
 * GetMobyReadResponse to the listener. getData needs no arguments and passes this object as both
 * callbacks, so the reply comes back to onResponse. There it is forwarded as success or replaced
 * by a technical error, with the caller's taskCode.
 */
package com.telraria.magicbox.authentication.services;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.GetMobyReadResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class MobyReadService extends WebService {

	public MobyReadService(int taskCode, WebServiceListener serviceListener) {
		super(taskCode, serviceListener);
	}

	@Override
	public void getData(Object... params) {
		// Without loaded URL constants no request is made and the listener is never notified.
		WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
		if (webConstant != null)
		{
			AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
			// The stored token is appended straight onto the constant with no separator between
			// them.
			String url = webConstant.URL_GET_MOBY_READ + PersistenceManager.getLoginDetails("token");
			appHttpClient.sendGSONRequest(Request.Method.GET, url, null, GetMobyReadResponse.class, WebManager.getHeaders(), this, this, tag);
		}
	}

	@Override
	public void onResponse(Object response) {
		GetMobyReadResponse getMobyReadResponse = (GetMobyReadResponse) response;
		// A reply that is null or empty by AppUtil's test is reported as ERROR_TECH.
		if (!AppUtil.isObjectEmpty(getMobyReadResponse) && getMobyReadResponse != null) {
			if (serviceListener != null) {
				serviceListener.onServiceSuccess(getMobyReadResponse, taskCode);
			}
		} else {
			if (serviceListener != null) {
				serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
			}
		}
	}
}
