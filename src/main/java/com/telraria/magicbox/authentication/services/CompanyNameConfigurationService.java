/*
 * Loads a tenant's configuration by company name and, on success, rebuilds the app's server URLs
 * from it. getData sends a GET whose response arrives in onResponse; redirect statuses arrive in
 * onErrorResponse, which resends the GET to the Location header so the redirected reply also ends
 * up in onResponse. For status code 200, onResponse persists the configuration and then
 * setServerPath reads those persisted values back into TenantManager and a new WebConstant. That
 * WebConstant is installed on the application, where the other services read their URLs from.
 */
package com.telraria.magicbox.authentication.services;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.model.TenantConfigurationResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class CompanyNameConfigurationService extends WebService {

	public CompanyNameConfigurationService(int taskCode,WebServiceListener serviceListener) {
		super(taskCode,serviceListener);
	}

	@Override
	public void getData(Object... params) {
		WebConstant webConstant=MagicBoxApp.getAppInstance().getWebConstantInstance();
		// With no WebConstant installed, no request is sent and the listener is never called.
		// params[0] must be a String, and it is URL-encoded into the companyName query parameter
		// after the device type.
		if(webConstant!=null)
			new AppHttpClient(MagicBoxApp.appContext).sendGSONRequest(Request.Method.GET,
					webConstant.URL_COMPANY_NAME_CONFIGURATION+getDeviceType()+"&companyName="+Uri.encode((String) params[0]),
					null, TenantConfigurationResponse.class,
					WebManager.getHeaders(), this, this, tag);
	}

	/**
	 * Uses the portrait_only boolean resource: true gives "Android-phone", false gives "android".
	 */
	private String getDeviceType() {
		if(MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)){
			return "Android-phone";
		}else{
			return "android";
		}
	}

	@Override
	public void onResponse(Object responseData) {
		TenantConfigurationResponse responseModel=(TenantConfigurationResponse) responseData;
		if(!AppUtil.isObjectEmpty(responseModel)&&responseModel!=null){
			// Persisting must come before setServerPath, because setServerPath reads the
			// configuration back from PersistenceManager rather than from responseModel.
			if(responseModel.innerObjects.code==200){
				PersistenceManager.persistTenantConfiguration(responseModel);
				setServerPath();
				if(serviceListener!=null)
					serviceListener.onServiceSuccess(responseModel, taskCode);
			}else if(responseModel.innerObjects.code==3505||responseModel.innerObjects.code==3506){
				serviceListener.onServiceError(responseModel.innerObjects.message, taskCode,1);
			}else if(serviceListener!=null){
				serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode,1);
			}
		}else{
			if(serviceListener!=null)
				serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode,1);
		}
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		// The base error handling runs first, and the redirect is resent after it.
		super.onErrorResponse(error);
		// Statuses 301, 302 and 303 resend a GET to the Location header, with the same response
		// type and this object as both listeners. Any exception here, such as a missing header
		// map, is caught and only printed.
		try {
			// follow HTTP redirects to the new location
			if(null!= error.networkResponse && (301 == error.networkResponse.statusCode ||
					 error.networkResponse.statusCode == 302 || error.networkResponse.statusCode == 303)) {
	            String location = error.networkResponse.headers.get("Location");
	            AppLogs.e("Http Redirect Location: "+ location);
	            
	            MagicBoxApp.getAppInstance().getWebConstantInstance();
	            new AppHttpClient(MagicBoxApp.appContext).sendGSONRequest(Request.Method.GET,
	                    location,
	                    null, TenantConfigurationResponse.class,
	                    WebManager.getHeaders(), this, this, tag);
			}
		} catch(Exception ex) {
            ex.printStackTrace();
        }
	}

	/**
	 * Each optional key is added only when the persisted value is non-null. DeviceType is always
	 * "android", whatever getDeviceType would return.
	 */
	private void setServerPath() {
		TenantManager tenantManager=TenantManager.getInstance();
        Map values=new HashMap<>();
        // AppName depends on tenantName being present, not on any app name setting.
        if(PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("tenantName")!=null)
               values.put("AppName", AppUtil.getStringResourceByName(R.string.app_name));
        if(PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("tenantName")!=null)
        	values.put("Tenant", PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("tenantName"));
        values.put("DeviceType", "android");
        if(PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId")!=null)
        	values.put("AppID", PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId"));
        if(PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("tenantPrimaryDomain")!=null)
        	values.put("ServerURLPath", PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("tenantPrimaryDomain"));
        if(PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("kea_tenant_url")!=null)
        	values.put("KeaServerPath", PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("kea_tenant_url"));
        if(PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("homeWorkS3Path")!=null)
        	values.put("ContentServerInitial",PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("homeWorkS3Path"));
        tenantManager.setValues(values);
      //initializing WebConstant class instance those variables are holding server URLs
		WebConstant webConstant=WebConstant.getInstance((String) PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("tenantPrimaryDomain"),(String) PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("kea_tenant_url"));
    	// Runs after setValues, so the assignment URL comes from the values just given to
    	// TenantManager.
    	webConstant.setURL_ASSIGNMENT(tenantManager.getContentServerPath());
    	// Services that call getWebConstantInstance afterwards build their URLs from the new
    	// tenant domains.
    	MagicBoxApp.getAppInstance().setWebConstantInstance(webConstant);
	}

}
