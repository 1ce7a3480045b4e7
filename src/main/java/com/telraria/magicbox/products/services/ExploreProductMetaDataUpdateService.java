/*
 * Posts an explore catalogue product search to the user's API host and forwards the parsed
 * LibrarySearchProductResponse to a listener. getData fills the caller's
 * ExploreSearchProductRequest in place with device flags, the login token and a page limit. It
 * then builds the URL from a scheme chosen by a stored flag, the stored host, a path constant and
 * an access token. The reply reaches onResponse, which reports success only for a non-null
 * response that AppUtil.isObjectEmpty does not flag as empty.
 */
package com.telraria.magicbox.products.services;

import com.android.volley.Request;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.LibrarySearchProductResponse;
import com.telraria.magicbox.authentication.model.kt.ExploreSearchProductRequest;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class ExploreProductMetaDataUpdateService extends WebService {

    public ExploreProductMetaDataUpdateService(int taskCode,
                                               WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    @Override
    public void getData(Object... params) {
        String prefix = "";
        // The scheme follows the stored httpsEnabled flag, so changing that flag switches later
        // requests from this service between http and https without touching the stored host.
        if (PersistenceManager.getHttpsEnabled("httpsEnabled")) {
            prefix = "https://";
        } else {
            prefix = "http://";
        }
        // The caller's request object is changed in place by the setters below, so it still
        // carries these fields after the call; the first argument must be an
        // ExploreSearchProductRequest.
        ExploreSearchProductRequest prodServiceRequest = (ExploreSearchProductRequest) params[0];
        prodServiceRequest.setNotPersistUserFilter(true);
        prodServiceRequest.setDevice(true);
        String token = PersistenceManager.getLoginDetails("token");
        prodServiceRequest.setUserToken(token);
        // Page size comes from the PRODUCT_CATALOGUE_SERVICE_CHUNK_SIZE integer resource,
        // replacing any limit the caller had set.
        prodServiceRequest.setLimit(MagicBoxApp.appContext.getResources().getInteger(R.integer.PRODUCT_CATALOGUE_SERVICE_CHUNK_SIZE));
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            AppHttpClient client = new AppHttpClient(MagicBoxApp.appContext);
            client.sendGSONRequest(Request.Method.POST, prefix + PersistenceManager.getUserLoginDetails("apiHostName") +
                            webConstant.URL_EXPLORE_SEARCH_PRODUCTS + PersistenceManager.getUserLoginDetails("apiAccessToken"),
                    prodServiceRequest, LibrarySearchProductResponse.class,
                    WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        LibrarySearchProductResponse searchProductResponse = (LibrarySearchProductResponse) response;
        // A non-empty response with no listener is dropped; every rejected response becomes an
        // ERROR_TECH error when a listener is set.
        if (!AppUtil.isObjectEmpty(searchProductResponse) && null != searchProductResponse) {
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(searchProductResponse, taskCode);
            }
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
        }
    }
}
