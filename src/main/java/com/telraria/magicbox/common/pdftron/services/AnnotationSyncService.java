package com.telraria.magicbox.common.pdftron.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.pdftron.model.AnnotationSyncRequest;
import com.telraria.magicbox.common.pdftron.model.AnnotationSyncResponse;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

/**
 * AnnotationSyncService is a class that provides methods for syncing annotation
 * data using an HTTP client and handling the response.
 */
public class AnnotationSyncService extends WebService {

    /**
     * Constructor for AnnotationSyncService class that initializes the task code and
     * service listener.
     *
     * @param taskCode        An integer representing the task code for the sync annotation web service.
     * @param serviceListener A WebServiceListener instance to handle the service response.
     */
    public AnnotationSyncService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    /**
     * This method sends a POST request to the server with the annotation data to be synced.
     *
     * @param params Parameters for the web service request.
     */
    @Override
    public void getData(Object... params) {
        AnnotationSyncRequest annotationSyncRequest = (AnnotationSyncRequest) params[0];
        WebConstant webConstantInstance = MagicBoxApp.getAppInstance().getWebConstantInstance();
        SharedPreferences prefs = MagicBoxApp.appContext.getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG,
                Context.MODE_PRIVATE);
        Log.e("pdftron_sync_req", "" + new Gson().toJson(annotationSyncRequest));
        if (null != webConstantInstance) {
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            appHttpClient.sendGSONRequest(Request.Method.POST, (PersistenceManager.getHttpsEnabled("httpsEnabled") ? "https://" : "http://") + prefs.getString(AppConstants.AUTH_SERVER_SERVICE_URL, "course-staging.example") + String.format(webConstantInstance.URL_POST_SYNC_ANNOTATION), annotationSyncRequest, AnnotationSyncResponse.class, WebManager.getJWTTokenHeaders(), this, this, tag);
        }
    }

    /**
     * This method receives the response of the sync annotation web service and checks whether the response
     * is empty or not. If the response is not empty, it calls the onServiceSuccess method of the listener,
     * passing the response object and the task code. Otherwise, it calls the onServiceError method of the
     * listener, passing an error message and the task code.
     *
     * @param responseObject An Object representing the response of the sync annotation web service.
     */
    @Override
    public void onResponse(Object responseObject) {
        AnnotationSyncResponse response = (AnnotationSyncResponse) responseObject;
        Log.e("pdftron_sync_res", "" + new Gson().toJson(response));
        if (AppUtil.isObjectEmpty(response) || response == null) {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(response, taskCode);
            }
        }
    }

    /**
     * onErrorResponse is a method that overrides the parent class method and is called when a volley error occurs.
     *
     * @param error A VolleyError instance representing the error.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        Log.e("sync_error", error.getMessage() + "");
    }
}
