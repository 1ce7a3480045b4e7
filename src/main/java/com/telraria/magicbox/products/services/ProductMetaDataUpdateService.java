/*
 * Fetches catalogue metadata for products with a GET whose query carries the tenant, product ids,
 * user name, app version code and token, and delivers the parsed ProductCatalogueResponse to a
 * listener. getData sends only when a WebConstant instance is available. The reply arrives in
 * onResponse, which reports success for a non-null response that AppUtil.isObjectEmpty does not
 * flag, and an ERROR_TECH error otherwise.
 */
package com.telraria.magicbox.products.services;

import android.net.Uri;

import com.android.volley.Request;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.ProductCatalogueResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.products.model.kt.ProductMetaDataUpdateRequest;

public class ProductMetaDataUpdateService extends WebService {

    public ProductMetaDataUpdateService(int taskCode,
                                        WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    @Override
    public void getData(Object... params) {

        // The first argument must be a ProductMetaDataUpdateRequest; a missing or differently
        // typed argument throws here.
        ProductMetaDataUpdateRequest prodServiceRequest = (ProductMetaDataUpdateRequest) params[0];
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // A missing WebConstant means no request and no callback at all.
        if (webConstant != null) {
            AppHttpClient client = new AppHttpClient(MagicBoxApp.appContext);
            // Unlike the hotspot services, this URL opens the query itself with "?tenant=", so the
            // base constant is expected to end before any query; e.g. tenant "My School" and
            // product id 7 give "...?tenant=My%20School&productids=7&username=...".
            client.sendGSONRequest(Request.Method.GET, webConstant.URL_PRODUCT_CATALOGUE + "?tenant=" +
                            Uri.encode(PersistenceManager.getLoginDetails("tenantName")) + "&productids=" +
                            prodServiceRequest.getProductId() + "&username=" + Uri.encode(PersistenceManager.getLoginDetails("userName")) +
                            "&version=" + AppUtil.getAppVersionCode() + "&token=" + PersistenceManager.getLoginDetails("token"), null,
                    ProductCatalogueResponse.class, WebManager.getHeaders(), this, this,
                    tag);

        }

    }

    @Override
    public void onResponse(Object response) {
        ProductCatalogueResponse prodResponse = (ProductCatalogueResponse) response;
        // Success needs a non-null response that isObjectEmpty does not flag; with no listener
        // set, either outcome is dropped.
        if (!AppUtil.isObjectEmpty(prodResponse) && null != prodResponse) {
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(prodResponse, taskCode);
            }
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode,
                    1);
            }
        }

    }
}
