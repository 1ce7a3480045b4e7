/*
 * Loads the user's resources catalogue with a GET carrying the session token and reports the
 * parsed MyResourcesCatalogueResponse to the listener. getData takes no arguments and sends the
 * request with this object as both callbacks. onResponse passes a usable reply on as success, or
 * reports a technical error, under the caller's taskCode.
 */
package com.telraria.magicbox.authentication.services;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.MyResourcesCatalogueResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class MyResourcesCatalogueService extends WebService {

	public MyResourcesCatalogueService(int taskCode, WebServiceListener serviceListener) {
		super(taskCode, serviceListener);
	}

	@Override
	public void getData(Object... params) {
		// When the URL constants are unavailable, getData returns without sending, so the caller
		// receives no callback.
		WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
		if (webConstant != null)
		{
			AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
			// The token is added as a "?token=" query parameter, so a stored token "t" yields the
			// resources path followed by "?token=t".
			String url = webConstant.URL_MY_RESOURCES + "?token=" + PersistenceManager.getLoginDetails("token");
			appHttpClient.sendGSONRequest(Request.Method.GET, url, null, MyResourcesCatalogueResponse.class, WebManager.getHeaders(), this, this, tag);
		}
	}

	@Override
	public void onResponse(Object response) {
		MyResourcesCatalogueResponse myResourcesCatalogueResponse = (MyResourcesCatalogueResponse) response;
		// Only a non-null reply that AppUtil does not treat as empty goes to onServiceSuccess;
		// anything else yields ERROR_TECH.
		if (!AppUtil.isObjectEmpty(myResourcesCatalogueResponse) && myResourcesCatalogueResponse != null) {
			if (serviceListener != null) {
				serviceListener.onServiceSuccess(myResourcesCatalogueResponse, taskCode);
			}
		} else {
			if (serviceListener != null) {
				serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
			}
		}
	}
}
