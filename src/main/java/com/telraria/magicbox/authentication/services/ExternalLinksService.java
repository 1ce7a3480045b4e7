/*
 * Fetches external links with the login token appended to the URL and stores the raw JSON of the
 * reply. The reply is read as a generic Object and turned back into a JSON string with Gson. That
 * string is persisted, and the listener gets null as its data, so callers read the links from
 * PersistenceManager.
 */
package com.telraria.magicbox.authentication.services;

import com.android.volley.Request;
import com.google.gson.Gson;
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

public class ExternalLinksService extends WebService {

    public ExternalLinksService(int taskCode,WebServiceListener serviceListener) {
        super(taskCode,serviceListener);
    }
     
    @Override
    public void getData(Object... params) {
            WebConstant webConstant=MagicBoxApp.getAppInstance().getWebConstantInstance();
            if(webConstant!=null)		
                    new AppHttpClient(MagicBoxApp.appContext).sendGSONRequest(Request.Method.GET,
                                    webConstant.URL_EXTERNAL_LINKS+PersistenceManager.getLoginDetails("token"), null, Object.class,
                                    WebManager.getHeaders(), this, this, tag);
    }
    
    @Override
    public void onResponse(Object responseData) {
        Gson gson= new Gson();
        String response="";
        // If serialization throws, the exception is printed and response stays the empty string.
        // Gson writes a null reply as the text "null".
        try {
           response=gson.toJson(responseData); 
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!AppUtil.isObjectEmpty(response)&&response!=null){
            AppLogs.e("string response :: ",response);
            PersistenceManager.setExternalLinks(response);
            if(serviceListener!=null)
                    serviceListener.onServiceSuccess(null, taskCode);
        }else{
            if(serviceListener!=null)
                    serviceListener.onServiceError(AppUtil
                            .getStringResourceByName(R.string.ERROR_TECH), taskCode,1);
        }
    }
}
