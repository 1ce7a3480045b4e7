/*
 * Loads a course's table of contents with an HTTP GET against a tenant-specific course host.
 * getData picks http or https from a stored flag, reads the host from the tenant config
 * preferences, then appends a WebConstant path, the course id passed in args[0] and the stored
 * token. The call carries JWT headers instead of the general headers. onResponse passes a
 * non-empty GetCourseTocResponse to the listener as a success, and an empty one as ERROR_TECH.
 */
package com.telraria.magicbox.library.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.library.model.kt.GetCourseTocResponse;

public class GetCourseTocService extends WebService {

    public GetCourseTocService(int type, WebServiceListener serviceListener) {
        super(type, serviceListener);

    }

    @Override
    public void getData(Object... args) {
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            // Tenant config preferences hold the course service host; they are opened only after
            // the WebConstant check passes.
            SharedPreferences tenantPrefs = MagicBoxApp.appContext.getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            // The scheme follows the stored httpsEnabled flag, so the same host can be reached
            // over http or https.
            String scheme = PersistenceManager.getHttpsEnabled("httpsEnabled") ? "https://" : "http://";

            appHttpClient.sendGSONRequest(Request.Method.GET, scheme + tenantPrefs.getString(AppConstants.COURSE_SERVICE_URL,
                    "course-staging.service.example") + webConstant.URL_GET_COURSE_DETAILS + args[0]+ "?token=" + PersistenceManager.getLoginDetails("token"), null, GetCourseTocResponse.class, WebManager.getJWTTokenHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        GetCourseTocResponse serviceResponse = (GetCourseTocResponse) response;
        // An empty TOC response goes to onServiceError with code 1.
        if (!AppUtil.isObjectEmpty(serviceResponse) && serviceResponse != null) {
            if (serviceListener != null)
                serviceListener.onServiceSuccess(serviceResponse, taskCode);
        } else {
            if (serviceListener != null)
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        }

    }
}
