/*
 * Sends a heartbeat GET for the current session token and reports the parsed GetHeartBeatResponse
 * to the listener. getData takes no arguments and passes this object as both callbacks. onResponse
 * forwards a usable reply as success or a technical error, in both cases with the caller's
 * taskCode.
 */
package com.telraria.magicbox.authentication.services;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.GetHeartBeatResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class HeartBeatService extends WebService {

	public HeartBeatService(int taskCode, WebServiceListener serviceListener) {
		super(taskCode, serviceListener);
	}

	@Override
	public void getData(Object... params) {
		// If the URL constants are missing, the heartbeat is skipped and no callback fires.
		WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
		if (webConstant != null)
		{
			AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
			// The token is concatenated directly after the heartbeat constant, which must
			// therefore end where the token value belongs.
			String url = webConstant.URL_GET_HEART_BEAT + PersistenceManager.getLoginDetails("token");
			// Volley method 0 is GET, and no body is attached.
			appHttpClient.sendGSONRequest(0, url, null, GetHeartBeatResponse.class, WebManager.getHeaders(), this, this, tag);
		}
	}

	@Override
	public void onResponse(Object response) {
		GetHeartBeatResponse getHeartBeatResponse = (GetHeartBeatResponse) response;
		// Success requires a reply that is non-null and non-empty by AppUtil's test.
		if (!AppUtil.isObjectEmpty(getHeartBeatResponse) && getHeartBeatResponse != null) {
			if (serviceListener != null) {
				serviceListener.onServiceSuccess(getHeartBeatResponse, taskCode);
			}
		} else {
			if (serviceListener != null) {
				serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
			}
		}
	}
}
