/*
 * Downloads a product's grid thumbnail metadata with an HTTP GET and passes it to a listener along
 * with the fields of the original request. getData stores the request in a field and uses its grid
 * thumbnail path as the full URL. onResponse copies the local URL, book id and grid path from that
 * stored request onto the response before reporting it. A call order is needed here: getData must
 * run before onResponse, or the stored request is null.
 */
package com.telraria.magicbox.library.services;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.library.model.kt.ProductThumbnailDownloadRequest;
import com.telraria.magicbox.library.model.kt.ProductThumbnailDownloadResponse;

public class ProductThumbnailDownloadService extends WebService {

    /**
     * Holds the request from the most recent getData. A second getData on the same instance before
     * the first reply arrives replaces it, and the first reply is then tagged with the second
     * request's data.
     */
    private ProductThumbnailDownloadRequest request = null;

    public ProductThumbnailDownloadService(int type, WebServiceListener serviceListener) {
        super(type, serviceListener);

    }

    @Override
    public void getData(Object... args) {
        // Stored in the field rather than a local so that onResponse can read it later.
        request = (ProductThumbnailDownloadRequest) args[0];
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();

        if (webConstant != null) {
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);

            // The request's path is the whole URL, so the WebConstant instance is checked here but
            // none of its URLs are used.
            appHttpClient.sendGSONRequest(Request.Method.GET, request.getGridThumbnailPath(), null, ProductThumbnailDownloadResponse.class, WebManager.getHeaders(), this, this, tag);

        }
    }

    @Override
    public void onResponse(Object response) {
        // Copies the request's local URL, book id and grid path onto the response, so the listener
        // can tell which book and local file the reply belongs to.
        ProductThumbnailDownloadResponse serviceResponse = (ProductThumbnailDownloadResponse) response;
        serviceResponse.setLocalUrl(request.getLocalUrl());
        serviceResponse.setBookID(request.getBookID());
        serviceResponse.setGridThumbnailPath(request.getGridThumbnailPath());
        // Success is reported whenever a listener is set, without the emptiness check the other
        // services apply.
        if (serviceListener != null)
            serviceListener.onServiceSuccess(serviceResponse, taskCode);
        else {
            if (serviceListener != null)
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        }

    }
}
