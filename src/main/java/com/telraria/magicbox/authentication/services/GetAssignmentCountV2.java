/*
 * Fetches the assignment v2 count from the assignment service host stored in the tenant config
 * preferences and stores the raw JSON of the reply. The scheme comes from the httpsEnabled flag.
 * The user name and tenant are URL-encoded into the query, and JWT headers are sent. onResponse
 * turns the reply back into JSON with nulls kept and persists it, and the listener gets a null
 * payload.
 */
package com.telraria.magicbox.authentication.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;

public class GetAssignmentCountV2 extends WebService{

    public GetAssignmentCountV2(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }
    @Override
    public void getData(Object... params) {
    	WebConstant webConstant=MagicBoxApp.getAppInstance().getWebConstantInstance();
    	if(webConstant!=null){
            // If ASSIGNMENT_SERVICE_URL was never stored, the host falls back to
            // "assignment.service.example".
            SharedPreferences docInfo = MagicBoxApp.appContext.getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
            // The logged URL differs from the one sent: the user name is not encoded and the
            // tenant parameter is left out.
            AppLogs.d("Dev->",(PersistenceManager.getHttpsEnabled("httpsEnabled")?"https://":"http://")+docInfo.getString(AppConstants.ASSIGNMENT_SERVICE_URL, "assignment.service.example")+webConstant.URL_ASSIGNMENT_V2_COUNT+PersistenceManager.getLoginDetails("userName"));
    		new AppHttpClient(MagicBoxApp.appContext).sendGSONRequest(Request.Method.GET,
            		(!PersistenceManager.getHttpsEnabled("httpsEnabled")?"http://":"https://")+docInfo.getString(AppConstants.ASSIGNMENT_SERVICE_URL, "assignment.service.example")+webConstant.URL_ASSIGNMENT_V2_COUNT+Uri.encode(PersistenceManager.getLoginDetails("userName"))+"&tenant="+Uri.encode(PersistenceManager.getUserLoginDetails("tenantName")), null, Object.class,
                    WebManager.getJWTTokenHeaders(), this, this, tag);
    	}
    }
    
    @Override
    public void onResponse(Object responseData) {
        // Nulls are kept so that empty fields stay in the stored JSON as explicit nulls.
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.serializeNulls();
        Gson gson = gsonb.create();
        String response = "";
        try {
            response = gson.toJson(responseData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!AppUtil.isObjectEmpty(response) && response != null) {
            // Only a non-empty serialized reply is stored, and success is reported after it is
            // saved.
            PersistenceManager.setAssignmentV2Count(response);
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(null, taskCode);
            }
        } else {
            if (serviceListener != null)
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        }
    }
}
