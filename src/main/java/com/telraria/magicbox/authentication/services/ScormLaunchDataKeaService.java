/*
 * Requests SCORM launch data from the KEA endpoint using the KEA access-token header, and keeps
 * the reply as a JSON string through PersistenceManager. Nothing is sent when the app holds no
 * WebConstant instance, and in that case no listener callback fires. This object is the HTTP
 * client's callback. onResponse re-serializes the parsed body with Gson, stores it, and reports
 * either plain success or a technical error to the listener.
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

public class ScormLaunchDataKeaService extends WebService {

    public ScormLaunchDataKeaService(int taskCnst, WebServiceListener srvList) {
        super(taskCnst, srvList);
    }

    @Override
    public void getData(Object... params) {
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            AppHttpClient client = new AppHttpClient(MagicBoxApp.appContext);
            // The body is requested as a plain Object rather than a model class, so no fields are
            // mapped here. onResponse turns it back into text for storage.
            client.sendGSONRequest(Request.Method.GET,
                    webConstant.URL_SCORM_LAUNCH_DATA_KEA,
                    null, Object.class,
                    WebManager.getKeaAccessTokenHeader(), this,
                    this, tag);
        }

    }

    @Override
    public void onResponse(Object response) {
        GsonBuilder gsonBldr = new GsonBuilder();
        // Keeps keys whose value is null in the stored JSON instead of dropping them.
        gsonBldr.serializeNulls();
        Gson gson = gsonBldr.create();
        // If toJson throws, the string stays empty and the error branch below is taken.
        String responseString = "";
        try {
            responseString = gson.toJson(response);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!AppUtil.isObjectEmpty(responseString) && responseString != null) {
            AppLogs.e("scorm kea response :: ", responseString);
            PersistenceManager.setScormLaunchDataKea(responseString);
            if (serviceListener!= null){
                // Success carries no payload, so callers read the stored string back from
                // PersistenceManager.
                serviceListener.onServiceSuccess(null, taskCode);
            }
        } else {
            if (serviceListener != null) {
                // Serialization that produced nothing is reported with the ERROR_TECH string and
                // error code 1.
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
        }
    }

}
