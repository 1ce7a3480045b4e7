/*
 * Sends the locally stored privacy-notice answer to the server. getData reads
 * PersistenceManager.getGDPRAccepted into a GetGDPRDataResponse.UserPrivacy, puts the login token
 * into the URL template and posts a one-element list holding it through AppHttpClient, naming
 * GetGDPRDataResponse as the reply type.
 */
package com.telraria.magicbox.authentication.model;

import com.android.volley.Request;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.kt.GetGDPRDataResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;

import java.util.Collections;

/**
 * Saves that the user accepted the privacy notice (task 91).
 */
public class PostGDPRDataService extends WebService {

	public PostGDPRDataService(int taskCode, WebServiceListener serviceListener) {
		super(taskCode, serviceListener);
	}

	@Override
	public void getData(Object... params) {
		WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
		// Without a WebConstant instance getData returns without sending anything.
		if (webConstant != null) {
			GetGDPRDataResponse.UserPrivacy privacy = new GetGDPRDataResponse.UserPrivacy();
			privacy.setAccepted(PersistenceManager.getGDPRAccepted());
			String url = String.format(webConstant.URL_POST_GDPR_DATA, PersistenceManager.getLoginDetails("token"));
			// The body is a list rather than the bare object, and this service is passed as both
			// callback arguments after the shared headers.
			new AppHttpClient(MagicBoxApp.appContext).sendGSONRequest(Request.Method.POST, url,
					Collections.singletonList(privacy), GetGDPRDataResponse.class, WebManager.getHeaders(), this, this, tag);
		}
	}
}
