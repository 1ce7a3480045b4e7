/*
 * Sends one TinCanRequest by POST to the Tin Can endpoint and reports the parsed TinCanResponse to
 * the listener under this service's taskCode. getData registers this object as both the response
 * and the error listener of the HTTP call, so the reply comes back through onResponse.
 */
package com.telraria.magicbox.tincan.service;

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
import com.telraria.magicbox.tincan.model.kt.TinCanRequest;
import com.telraria.magicbox.tincan.model.kt.TinCanResponse;

/**
 * Posts one queued Tin Can statement (task 19); the reply names the statement's id and a code.
 */
public class TincanService extends WebService {

	public TincanService(int taskCode, WebServiceListener serviceListener) {
		super(taskCode, serviceListener);
	}

	@Override
	public void getData(Object... params) {
		// The caller must pass the TinCanRequest as the first argument; any other type fails this
		// cast.
		TinCanRequest request = (TinCanRequest) params[0];
		WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
		// When there are no web constants, no request is sent and the listener hears nothing.
		if (webConstant != null) {
			// The stored login token is appended to the URL as the token query parameter,
			// alongside the headers from WebManager.getHeaders.
			new AppHttpClient(MagicBoxApp.appContext).sendGSONRequest(Request.Method.POST,
					webConstant.URL_TIN_CAN_WEB_SERVICE + "?token=" + PersistenceManager.getLoginDetails("token"),
					request, TinCanResponse.class, WebManager.getHeaders(), this, this, tag);
		}
	}

	@Override
	public void onResponse(Object response) {
		TinCanResponse tinCanResponse = (TinCanResponse) response;
		if (serviceListener != null) {
			// An empty reply counts as a failure and reaches the listener as the generic technical
			// error with code 1.
			if (!AppUtil.isObjectEmpty(tinCanResponse)) {
				serviceListener.onServiceSuccess(tinCanResponse, taskCode);
			} else {
				serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
			}
		}
	}
}
