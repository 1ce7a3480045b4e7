/*
 * Loads GDPR data for the signed-in session and reports it to the listener. getData fills the
 * session token into a URL pattern and sends a GET with this object as both callbacks. onResponse
 * casts the reply and forwards it on success, or forwards a technical error message, using the
 * same taskCode.
 */
package com.telraria.magicbox.authentication.services;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.kt.GetGDPRDataResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class GetGDPRDataService extends WebService {

	public GetGDPRDataService(int taskCode, WebServiceListener serviceListener)
	{
		super(taskCode, serviceListener);
	}

	@Override
	public void getData(Object... params) {
		// A missing URL constants instance means no request is made and no callback follows.
		WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
		if (webConstant != null)
		{
			AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
			// URL_GET_GDPR_DATA is used as a format pattern, and the stored token is substituted
			// at its placeholder.
			String url = String.format(webConstant.URL_GET_GDPR_DATA, PersistenceManager.getLoginDetails("token"));
			// Null is passed for the headers here, where the other services pass
			// WebManager.getHeaders().
			appHttpClient.sendGSONRequest(Request.Method.GET, url, null, GetGDPRDataResponse.class, null, this, this, tag);
		}
	}

	@Override
	public void onResponse(Object response) {
		GetGDPRDataResponse gdprDataResponse = (GetGDPRDataResponse) response;
		if (!AppUtil.isObjectEmpty(gdprDataResponse) && gdprDataResponse != null) {
			if (serviceListener != null) {
				serviceListener.onServiceSuccess(gdprDataResponse, taskCode);
			}
		} else {
			if (serviceListener != null) {
				// The error text is read through the application context rather than through
				// AppUtil's lookup.
				serviceListener.onServiceError(MagicBoxApp.appContext.getString(R.string.ERROR_TECH), taskCode, 1);
			}
		}
	}
}
