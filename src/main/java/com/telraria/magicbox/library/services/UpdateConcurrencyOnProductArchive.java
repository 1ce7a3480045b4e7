/*
 * Tells the server to release a product's concurrency slot on archive, using an HTTP POST, and
 * passes the reply to a listener. getData takes the token, app id and book id from the request
 * object rather than from stored login details, and puts them in the URL. onResponse reports a
 * non-empty UpdateConcurrencyOnProductArchiveResponse as a success and an empty one as ERROR_TECH.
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
import com.telraria.magicbox.library.model.kt.UpdateConcurrencyOnProductArchiveRequest;
import com.telraria.magicbox.library.model.kt.UpdateConcurrencyOnProductArchiveResponse;

public class UpdateConcurrencyOnProductArchive extends WebService {

    public UpdateConcurrencyOnProductArchive(int type, WebServiceListener serviceListener) {
        super(type, serviceListener);
    }

    @Override
    public void getData(Object... args) {
        // args[0] must be an UpdateConcurrencyOnProductArchiveRequest; all three URL values come
        // from it.
        UpdateConcurrencyOnProductArchiveRequest request = (UpdateConcurrencyOnProductArchiveRequest) args[0];
        // The caller supplies the token, so it can differ from the one PersistenceManager stores.
        String token = request.getToken();
        String appId = request.getAppId();
        String productId = request.getBookID();
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            // "productId=" follows the base constant directly, so
            // URL_ARCHIVE_BOOK_RELEASE_CONCURRENCY must already end with the "?" separator. Book
            // 9, app A and token T give "...productId=9&appId=A&token=T".
            appHttpClient.sendGSONRequest(Request.Method.POST, webConstant.URL_ARCHIVE_BOOK_RELEASE_CONCURRENCY + "productId=" + productId + "&appId=" + appId + "&token=" + token, null, UpdateConcurrencyOnProductArchiveResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {

        UpdateConcurrencyOnProductArchiveResponse serviceResponse = (UpdateConcurrencyOnProductArchiveResponse) response;

        // An empty reply takes the error path with code 1.
        if (!AppUtil.isObjectEmpty(serviceResponse) && serviceResponse != null) {
            if (serviceListener != null)
                serviceListener.onServiceSuccess(serviceResponse, taskCode);
        } else {
            if (serviceListener != null)
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        }
    }
}
