/*
 * Asks the server for app update information. `getData` builds an `AppUpgradeRequest` from the
 * tenant's app ID and a fixed version number. It sends the request as method 1 through
 * `AppHttpClient` and asks for the response as a raw string. The host comes from the tenant
 * configuration preferences. `onResponse` forwards a non-empty string through
 * `onServiceSuccessStringResponse` or reports a generic technical error.
 */
package com.telraria.magicbox.authentication.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.library.model.kt.AppUpgradeRequest;

public class AppUpgradeService extends WebService {
    public AppUpgradeService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    @Override
    public void getData(Object... arg) {

        AppUpgradeRequest request=new AppUpgradeRequest();
        request.setAppId(TenantManager.getInstance().getAppID());
        // The version sent is the constant 375 converted to the string `"375"`. It is not read
        // from the installed package.
        request.setAppVersion(String.valueOf(375));

        WebConstant wc = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (wc != null) {
            AppHttpClient appHttpClient = new AppHttpClient(
                    MagicBoxApp.appContext);
            // The tenant configuration is read from private shared preferences on each call. It is
            // not cached between calls.
            SharedPreferences tenantConfigSettings=MagicBoxApp.appContext.getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
            String urlIdentifier="http://";
            if(PersistenceManager.getHttpsEnabled("httpsEnabled"))
            {
                urlIdentifier="https://";
            }
            appHttpClient.sendGSONRequestStringResponse(1, urlIdentifier +
                    tenantConfigSettings.getString(AppConstants.COURSE_SERVICE_URL, "api-stage.vendor.example") + wc.URL_APP_UPDATE_INFORMATION,
                    request, WebManager.getHeaders(), this, this, tag);
        }

    }


    @Override
    public void onResponse(Object output) {
        // The output is a `String` because the request above asked for a string response, not a
        // parsed object.
        String appUpdateResponse= (String) output;
        if (!AppUtil.isObjectEmpty(appUpdateResponse) && appUpdateResponse != null) {

            if (serviceListener != null) {
                // Success uses the string callback, not `onServiceSuccess`. A listener must
                // implement `onServiceSuccessStringResponse` to receive the update information.
                serviceListener.onServiceSuccessStringResponse(appUpdateResponse,
                        taskCode);
            }
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH),
                        taskCode, 1);
            }
        }
    }
}
