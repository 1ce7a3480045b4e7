/*
 * Requests a password reset for the username in a ForgotPasswordRequest and hands the typed
 * response to the listener. A non-empty reply is a success; anything else gives the generic
 * ERROR_TECH message.
 */
package com.telraria.magicbox.authentication.services;

import android.net.Uri;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.kt.ForgotPasswordRequest;
import com.telraria.magicbox.authentication.model.kt.ForgotPasswordResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.util.AppUtil;

public class ForgotPasswordService extends WebService {

	public ForgotPasswordService(int taskCode,WebServiceListener serviceListener) {
		super(taskCode,serviceListener);
	}
	
	@Override
	public void getData(Object... params) {
		// params[0] must be a ForgotPasswordRequest, or the cast throws.
		ForgotPasswordRequest request= (ForgotPasswordRequest) params[0];
		WebConstant webConstant=MagicBoxApp.getAppInstance().getWebConstantInstance();
		// The username is URL-encoded before it is appended, so "a b@x" is sent as "a%20b%40x".
		// With no WebConstant, nothing is sent.
		if(webConstant!=null)		
			new AppHttpClient(MagicBoxApp.appContext).sendGSONRequest(Request.Method.GET,
					webConstant.URL_FORGOT_PASSWORD+Uri.encode(request.getUsername()),
					request, ForgotPasswordResponse.class,
					WebManager.getHeaders(), this, this, tag);
	}
	
	@Override
	public void onResponse(Object responseData) {
		ForgotPasswordResponse responseModel=(ForgotPasswordResponse)responseData;
		if(!AppUtil.isObjectEmpty(responseModel)&&responseModel!=null){
			if(serviceListener!=null)
				serviceListener.onServiceSuccess(responseModel, taskCode);
		}else{
			if(serviceListener!=null)
				serviceListener.onServiceError(AppUtil
						.getStringResourceByName(R.string.ERROR_TECH), taskCode,1);
		}
	}

}
