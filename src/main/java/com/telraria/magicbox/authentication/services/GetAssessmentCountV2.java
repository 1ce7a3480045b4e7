/*
 * Posts an assessment v2 count request with the JWT token appended to the URL, no body, and JWT
 * headers. The reply is read as a generic Object and turned back into JSON with nulls kept. That
 * JSON is persisted, and the listener gets a null payload on success.
 */
package com.telraria.magicbox.authentication.services;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;

public class GetAssessmentCountV2 extends WebService{

    public GetAssessmentCountV2(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }
    @Override
    public void getData(Object... params) {
    	WebConstant webConstant=MagicBoxApp.getAppInstance().getWebConstantInstance();
    	if(webConstant!=null){
    		AppLogs.d("Dev->",webConstant.URL_ASSESSMENT_V2_COUNT);
    		new AppHttpClient(MagicBoxApp.appContext).sendGSONRequest(Request.Method.POST,
            		webConstant.URL_ASSESSMENT_V2_COUNT+PersistenceManager.getJWTToken(), null, Object.class,
                    WebManager.getJWTTokenHeaders(), this, this, tag);
    	}
    }
    
    @Override
    public void onResponse(Object responseData) {
        // serializeNulls keeps null fields in the stored JSON, so a field with no value is written
        // as "key":null rather than dropped.
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.serializeNulls();
        Gson gson = gsonb.create();
        String response = "";
        try {
            // On a serialization error the exception is printed and response stays empty.
            response = gson.toJson(responseData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!AppUtil.isObjectEmpty(response) && response != null) {
            PersistenceManager.setAssessmentV2Count(response);
            if (serviceListener != null) {
                // Callers read the count through PersistenceManager, not from the callback.
                serviceListener.onServiceSuccess(null, taskCode);
            }
        } else {
            if (serviceListener != null)
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        }
    }
}
