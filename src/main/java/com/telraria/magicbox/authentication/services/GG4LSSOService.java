/*
 * Posts a GG4L login request to the token URL and expects a GetTokenResponse. A non-empty reply
 * goes to the listener's success callback, and anything else goes to its error callback with the
 * generic ERROR_TECH text. With no WebConstant installed, no request is made and the listener
 * hears nothing.
 */
package com.telraria.magicbox.authentication.services;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.GG4LLoginRequest;
import com.telraria.magicbox.authentication.model.GetTokenResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.util.AppUtil;

/**
 * 
 * this class used for login service
 *
 */
public class GG4LSSOService extends WebService{

	public GG4LSSOService(int taskCode,WebServiceListener serviceListener) {
		super(taskCode,serviceListener);
	}
	
	@Override
	public void getData(Object... params) {
		// params[0] must be a GG4LLoginRequest, or the cast throws.
		GG4LLoginRequest loginRequest= (GG4LLoginRequest) params[0];
		WebConstant webConstant=MagicBoxApp.getAppInstance().getWebConstantInstance();
		if(webConstant!=null)		
			new AppHttpClient(MagicBoxApp.appContext).sendGSONRequest(Request.Method.POST,
					webConstant.URL_GET_TOKEN, loginRequest, GetTokenResponse.class,
					WebManager.getHeaders(), this, this, tag);
	}

	@Override
	public void onResponse(Object responseData) {
		GetTokenResponse responseModel=(GetTokenResponse)responseData;
		if(!AppUtil.isObjectEmpty(responseModel)&&responseModel!=null){
			if(serviceListener!=null)
				serviceListener.onServiceSuccess(responseModel, taskCode);
		}else{
			if(serviceListener!=null)
				serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode,1);
		}	
	}
}
