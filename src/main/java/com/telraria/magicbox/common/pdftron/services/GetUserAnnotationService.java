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
import com.telraria.magicbox.common.pdftron.model.GetUserAnnotationRequest;
import com.telraria.magicbox.common.pdftron.model.GetUserAnnotationResponse;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

/**
 * GetUserAnnotationService is a class that provides methods for getting user annotation data from a web service.
 */
public class GetUserAnnotationService extends WebService {

    /**
     * Constructor for GetUserAnnotationService class that initializes the task code and
     * service listener.
     *
     * @param taskCode        An integer representing the task code for the get user annotation web service.
     * @param serviceListener A WebServiceListener instance to handle the service response.
     */
    public GetUserAnnotationService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    /**
     * Sends a GET request to the server. The response is later delivered to onResponse(),
     * and errors are delivered to onErrorResponse().
     *
     * @param params Parameters for the web service request.
     */
    @Override
    public void getData(Object... params) {
        // Get the user annotation request object from the params.
        GetUserAnnotationRequest request = ((GetUserAnnotationRequest) params[0]);
        // Get the web constant instance.
        WebConstant webConstantInstance = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // Log the user annotation request object.
        Log.e("pdftron_req_annotation", "" + new Gson().toJson(request));
        // Get the shared preferences instance.
        SharedPreferences prefs = MagicBoxApp.appContext.getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG,
                Context.MODE_PRIVATE);
        if (null != webConstantInstance) {
            // Create an app http client instance and send the request to the server.
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            appHttpClient.sendGSONRequest(Request.Method.GET, (PersistenceManager.getHttpsEnabled("httpsEnabled") ? "https://" : "http://") + prefs.getString(AppConstants.AUTH_SERVER_SERVICE_URL, "course-staging.example") + String.format(webConstantInstance.URL_GET_USER_ANNOTATION, request.getProductId(), request.getCourseId(), request.getCourseArtifactId()), null, GetUserAnnotationResponse.class, WebManager.getJWTTokenHeaders(), this, this, tag);
        }
    }

    /**
     * When the response is received from the server, this method is called and the response is cast into
     * a GetUserAnnotationResponse object. The method will first check if the response is empty or null, and
     * then it would pass the response back to the listener via the onServiceSuccess() method.
     * <p>
     * If the response is empty or null, the method will pass an error message to the listener via the onServiceError()
     * method and pass the task code to indicate which web service call the error occurred in.
     *
     * @param responseObject An object containing the server response for the GetUserAnnotationResponse.
     */
    @Override
    public void onResponse(Object responseObject) {
        // Cast the response object into a GetUserAnnotationResponse object.
        GetUserAnnotationResponse response = (GetUserAnnotationResponse) responseObject;
        // Log the response object.
        Log.e("pdftron_res_annotation", "" + new Gson().toJson(response));
        // Check if the response is empty or null.
        if (AppUtil.isObjectEmpty(response) || response == null) {
            // If the response is empty or null, call the onServiceError method of the serviceListener.
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
        } else {
            // If the response is not empty or null, call the onServiceSuccess method of the serviceListener.
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(response, taskCode);
            }
        }
    }

    /**
     * The method is called if the server returns an error while sending the request.
     * The method passes the error to the parent handler and logs the error message.
     *
     * @param error A VolleyError instance containing the error message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        Log.e("annotation_error", error.getMessage() + "");
    }
}
