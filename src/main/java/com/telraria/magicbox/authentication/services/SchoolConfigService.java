/*
 * Loads the school configuration for the logged-in user. getData takes no arguments and reads the
 * stored user name and token itself. It sends a GET with no body to URL_SCHOOL_CONFIG followed by
 * the encoded name and a token parameter. onResponse gets the reply parsed as a
 * SchoolConfigResponse and forwards it to the listener, or forwards the ERROR_TECH text with code
 * 1 when it is empty.
 */
package com.telraria.magicbox.authentication.services;

import android.net.Uri;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.library.model.kt.SchoolConfigResponse;

public class SchoolConfigService extends WebService {

    public SchoolConfigService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }


    @Override
    public void getData(Object... params) {

        WebConstant webConstantInstance = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // Without a WebConstant instance nothing is sent and no callback follows.
        if(webConstantInstance != null) {
            AppHttpClient httpClient = new AppHttpClient(MagicBoxApp.appContext);
            // The user name is appended directly to the constant, so the constant must end where
            // the name value starts. Only the name is URL-encoded; the token is appended as stored
            // after "&token=".
            httpClient.sendGSONRequest(Request.Method.GET, webConstantInstance.URL_SCHOOL_CONFIG + Uri.encode(PersistenceManager.getLoginDetails("userName")) + "&token=" + PersistenceManager.getLoginDetails("token"), null,
                    SchoolConfigResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        SchoolConfigResponse schoolConfigResponse = (SchoolConfigResponse) response;

        // An empty or null reply goes to onServiceError with code 1 and never to onServiceSuccess.
        if(AppUtil.isObjectEmpty(schoolConfigResponse) || schoolConfigResponse == null) {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
            return;
        }
        // With no listener set, the configuration reply is dropped.
        if (serviceListener != null) {
            serviceListener.onServiceSuccess(schoolConfigResponse, taskCode);
        }

    }

}
