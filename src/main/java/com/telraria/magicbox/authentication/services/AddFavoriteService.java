/*
 * Sends a POST with no body to mark a favorite, using the stored login token in the URL.
 * `onResponse` reports success whenever the parsed `AddFavoriteResponse` is non-empty, without
 * inspecting its contents. Otherwise it reports a generic technical error.
 */
package com.telraria.magicbox.authentication.services;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.kt.AddFavoriteResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class AddFavoriteService extends WebService {
    public AddFavoriteService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    @Override
    public void getData(Object... arg) {


        // No arguments are read, so callers may call `getData()` with none.
        WebConstant wc = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (wc != null) {
            AppHttpClient appHttpClient = new AppHttpClient(
                    MagicBoxApp.appContext);
            // The token is concatenated directly after `URL_ADD_FAVORITE`, so any separator or
            // parameter name must already end the constant. The request body is `null`.
            appHttpClient.sendGSONRequest(Request.Method.POST,
                    wc.URL_ADD_FAVORITE + PersistenceManager.getLoginDetails("token"),
                    null, AddFavoriteResponse.class,
                    WebManager.getHeaders(), this, this, tag);
        }

    }


    @Override
    public void onResponse(Object output) {
        if (!AppUtil.isObjectEmpty(output) && output != null) {

            if (serviceListener != null) {
                // The listener receives `null` rather than the response, so callers learn only
                // that the call succeeded.
                serviceListener.onServiceSuccess(null, taskCode);
            }
        } else {
            if (serviceListener != null) {
                // An empty or null output maps to `ERROR_TECH` with error code 1.
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH),
                        taskCode, 1);
            }
        }
    }
}
