package com.telraria.magicbox.common.pdftron.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.pdftron.model.PostUserConfigurationRequest;
import com.telraria.magicbox.common.pdftron.model.PostUserConfigurationResponse;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

/**
 * PostPDFTronUserConfigService is a class that provides methods for posting pdftron user configuration data to a web service.
 */
public class PostPDFTronUserConfigService extends WebService {

    /**
     * Constructor for PostPDFTronUserConfigService class that initializes the task code and
     * service listener.
     *
     * @param taskCode        An integer representing the task code for the post pdftron user configuration web service.
     * @param serviceListener A WebServiceListener instance to handle the service response.
     */
    public PostPDFTronUserConfigService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    /**
     * Sends a POST request to the server. The response is later delivered to onResponse(),
     * and errors are delivered to onErrorResponse().
     *
     * @param params The PostUserConfigurationRequest to send.
     */
    @Override
    public void getData(Object... params) {
        PostUserConfigurationRequest request = (PostUserConfigurationRequest) params[0];
        WebConstant webConstantInstance = MagicBoxApp.getAppInstance().getWebConstantInstance();
        SharedPreferences prefs = MagicBoxApp.appContext.getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG,
                Context.MODE_PRIVATE);
        if (null != webConstantInstance) {
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            appHttpClient.sendGSONRequest(Request.Method.POST, (PersistenceManager.getHttpsEnabled("httpsEnabled") ? "https://" : "http://") + prefs.getString(AppConstants.AUTH_SERVER_SERVICE_URL, "course-staging.example") + String.format(webConstantInstance.URL_POST_USER_CONFIGURATION), request, PostUserConfigurationResponse.class, WebManager.getJWTTokenHeaders(), this, this, tag);
        }
    }

    /**
     * When the response is received from the server, this method is called and the response is cast into
     * a PostUserConfigurationResponse object. The method will first check if the response is empty or null, and
     * then it would pass the response back to the listener via the onServiceSuccess() method.
     * <p>
     * If the response is empty or null, the method will pass an error message to the listener via the onServiceError()
     * method and pass the task code to indicate which web service call the error occurred in.
     *
     * @param responseObject An object containing the server response for the PostUserConfigurationResponse.
     */
    @Override
    public void onResponse(Object responseObject) {
        PostUserConfigurationResponse response = (PostUserConfigurationResponse) responseObject;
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
        Log.e("error", error.getMessage() + "");
    }
}
