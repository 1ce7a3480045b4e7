/*
 * Web service that fetches the signed-in user's profile with a GET and returns the parsed
 * GetProfileDataResponse to its listener. getData fills the profile URL template with the GUID
 * from MagicBoxApp.loginDetails and sends it with the header from
 * WebManager.getKeaAccessTokenHeader, registering itself for both callbacks. Both methods are
 * final, so subclasses cannot change this flow. onResponse reports a result that
 * AppUtil.isObjectEmpty finds non-empty as a success and anything else as a technical error.
 */
package com.telraria.magicbox.home.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.home.model.kt.GetProfileDataResponse;

public class GetProfileDataService extends WebService {

    public GetProfileDataService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    @Override
    public final void getData(Object... params) {
        // Parameters are ignored; the user is identified only by the stored login GUID.
        WebConstant constants = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (constants != null) {
            Context context = MagicBoxApp.appContext;
            SharedPreferences tenantPreferences = context.getSharedPreferences(
                    AppConstants.SHARED_PREFERENCES_TENANT_CONFIG,
                    Context.MODE_PRIVATE);
            // URL_GET_PROFILE_DATA is a String.format template that needs a placeholder for the
            // GUID, and MagicBoxApp.loginDetails must already be set. For example, a template
            // ending in "/%s" yields that path ending in the user's GUID.
            AppHttpClient client = new AppHttpClient(MagicBoxApp.appContext);
            // method 0: GET
            client.sendGSONRequest(0, String.format(constants.URL_GET_PROFILE_DATA, MagicBoxApp.loginDetails.getGuid()),
                    null, GetProfileDataResponse.class, WebManager.getKeaAccessTokenHeader(), this, this, tag);

        }
    }

    @Override
    public final void onResponse(Object response) {
        GetProfileDataResponse serviceResponse = (GetProfileDataResponse) response;

        // A response that isObjectEmpty treats as empty takes the error branch even if it is
        // non-null.
        if (!AppUtil.isObjectEmpty(serviceResponse)) {
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(serviceResponse, taskCode);
            }
        } else if (serviceListener != null) {
            // The technical-error text is sent with the task code as its id and type 1.
            serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        }
    }
}
