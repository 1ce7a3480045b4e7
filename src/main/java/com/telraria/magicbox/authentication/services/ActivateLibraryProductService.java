/*
 * Sends an `ActivateLibraryProductRequest` and relays the result to a listener. `getData` builds
 * the URL from four parts: a scheme chosen by the stored HTTPS flag, the stored API host name, a
 * path constant and the stored API access token. It sends the request as method 1 through
 * `AppHttpClient`, passing this object for both callback arguments. `onResponse` then turns the
 * parsed `ActivateLibraryProductResponse` into either `onServiceSuccess` or a generic technical
 * error.
 */
package com.telraria.magicbox.authentication.services;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.kt.ActivateLibraryProductRequest;
import com.telraria.magicbox.authentication.model.kt.ActivateLibraryProductResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class ActivateLibraryProductService extends WebService {
    public ActivateLibraryProductService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    @Override
    public void getData(Object... arg) {
        // The scheme defaults to plain HTTP. Only a true `httpsEnabled` flag switches it to HTTPS.
        String urlIdentifier = "http://";
        if (PersistenceManager.getHttpsEnabled("httpsEnabled")) {
            urlIdentifier = "https://";
        }

        // Callers must pass the request as the first argument. Any other type throws
        // `ClassCastException`, and an empty argument list throws
        // `ArrayIndexOutOfBoundsException`.
        ActivateLibraryProductRequest request = (ActivateLibraryProductRequest) arg[0];
        WebConstant wc = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (wc != null) {
            AppHttpClient appHttpClient = new AppHttpClient(
                    MagicBoxApp.appContext);
            appHttpClient.sendGSONRequest(1, urlIdentifier +
                            PersistenceManager.getUserLoginDetails("apiHostName") + wc.URL_FAVORITE_OR_ASSIGNED_PRODUCTS +
                            PersistenceManager.getUserLoginDetails("apiAccessToken") ,
                    request, ActivateLibraryProductResponse.class,
                    WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object output) {
        ActivateLibraryProductResponse response = (ActivateLibraryProductResponse) output;
        // Codes 200, 779 and 778 count as success. Any other code, or an empty response, is
        // reported as `ERROR_TECH` with error code 1. Because `&&` short-circuits, `getResponse()`
        // is read only after both emptiness checks pass.
        if (!AppUtil.isObjectEmpty(response) && response != null &&
                (response.getResponse().getCode() == 200 || response.getResponse().getCode() == 779 || response.getResponse().getCode() == 778)) {

            if (serviceListener != null) {
                serviceListener.onServiceSuccess(response, taskCode);
            }
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH),
                        taskCode, 1);
            }
        }
    }
}
