/*
 * Sends a caller-built LibraryOptimizationRequest to the library optimization URL and reports the
 * parsed LibraryOptimizationResponse. getData builds the URL and sends the request, with this
 * service as its reply listener. onResponse forwards a non-empty reply to the WebServiceListener,
 * or forwards the ERROR_TECH text with code 1 when the reply is empty. Both callbacks carry this
 * service's taskCode.
 */
package com.telraria.magicbox.authentication.services;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.LibraryOptimizationRequest;
import com.telraria.magicbox.authentication.model.LibraryOptimizationResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class ProductCatalogueLibraryOptimizationService extends WebService {
    public ProductCatalogueLibraryOptimizationService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    int index = 0;

    @Override
    public void getData(Object... params) {
        // params[0] must be a LibraryOptimizationRequest. A missing argument or another type
        // throws before anything is sent.
        LibraryOptimizationRequest request = (LibraryOptimizationRequest) params[0];

        WebConstant webConstantInstance = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // Without a WebConstant instance no request goes out and the listener hears nothing.
        if (webConstantInstance != null) {
            AppHttpClient httpClient = new AppHttpClient(MagicBoxApp.appContext);
            // URL_LIBRARY_OPTIMIZATION is used as a format string, and String.format puts the
            // stored login token into its placeholder. The request object is serialized as the
            // POST body.
            httpClient.sendGSONRequest(Request.Method.POST, String.format(webConstantInstance.URL_LIBRARY_OPTIMIZATION, PersistenceManager.getLoginDetails("token")), request, LibraryOptimizationResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        LibraryOptimizationResponse libraryOptimizationResponse = (LibraryOptimizationResponse) response;

        // An empty or null reply becomes an error callback, so onServiceSuccess only ever receives
        // a non-empty response.
        if (AppUtil.isObjectEmpty(libraryOptimizationResponse) || libraryOptimizationResponse == null) {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
            return;
        }

        if (serviceListener != null) {
            serviceListener.onServiceSuccess(libraryOptimizationResponse, taskCode);
        }
    }
}
