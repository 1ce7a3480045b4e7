/*
 * Fetches the SSO AES key with a GET whose query identifies the device and tenant. getData picks
 * the device type from the portrait_only resource. It appends the device UUID, the tenant name
 * from the login details, and an app id, which is taken from the persisted tenant config when
 * present and otherwise from TenantManager. onResponse forwards a non-empty GetAESKeyResponse, or
 * the generic ERROR_TECH message.
 */
package com.telraria.magicbox.authentication.services;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.model.kt.GetAESKeyResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;

/**
 * login service for getting sso aes key.
 *
 */
public class GetAESKeyService extends WebService{
	/**
	 * Recomputed on every getData call with the same rule as the company-name service:
	 * portrait_only true gives "Android-phone".
	 */
	String deviceType;
	
	
	public GetAESKeyService(int taskCode,WebServiceListener serviceListener)
	{
		super(taskCode,serviceListener);
	}
	
	@Override
	public void getData(Object... params) {
		WebConstant webConstant=MagicBoxApp.getAppInstance().getWebConstantInstance();
		TenantManager tenantManager=TenantManager.getInstance();
		if(MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)){
			deviceType="Android-phone";
		}else{
			deviceType="android";
		}
		// This log runs even when no WebConstant is installed and no request follows.
		AppLogs.e("@@@ in AES KEy Service App ID :"+(PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId")!=null?PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId"):tenantManager.getAppID()));
		if(webConstant!=null) {
			AppLogs.e("APP ID : "+PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId"));
			// For a tablet the query reads "?devicetype=android&uuid=…&tenant=…&appid=…"; the
			// values are appended as they are, without Uri.encode.
			new AppHttpClient(MagicBoxApp.appContext).sendGSONRequest(Request.Method.GET,
					webConstant.URL_AES_KEY+"?devicetype="+deviceType+"&uuid="+AppUtil.getDeviceUUID()+"&tenant="+PersistenceManager.getLoginDetails("tenantName")+
					"&appid="+(PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId")!=null?PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId"):tenantManager.getAppID()),
					null, GetAESKeyResponse.class,
					WebManager.getHeaders(), this, this, tag);
		}
	}
	
	@Override
	public void onResponse(Object responseData) {
		GetAESKeyResponse responseModel=(GetAESKeyResponse) responseData;
		if(!AppUtil.isObjectEmpty(responseModel)&&responseModel!=null){
			if(serviceListener!=null)
				serviceListener.onServiceSuccess(responseModel, taskCode);
		}else{
			if(serviceListener!=null)
				serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode,1);
		}
	}

}
