/*
 * Posts a book download status to the server and passes the parsed reply to a listener. getData
 * sends the request object itself as the POST body to a fixed URL from WebConstant. onResponse
 * casts the reply to BookDownloadStatusResponse and calls onServiceSuccess, or onServiceError with
 * ERROR_TECH when AppUtil finds it empty.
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
import com.telraria.magicbox.library.model.kt.BookDownloadStatusRequest;
import com.telraria.magicbox.library.model.kt.BookDownloadStatusResponse;

public class BookDownloadStatusService extends WebService {

    public BookDownloadStatusService(int type, WebServiceListener serviceListener) {
        super(type, serviceListener);

    }

    @Override
    public void getData(Object... args) {
        // args[0] must be a BookDownloadStatusRequest; it is serialized as the JSON body
        // unchanged.
        BookDownloadStatusRequest downloadStatusRequest = (BookDownloadStatusRequest) args[0];
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            // Unlike the GET services, nothing is put in the URL here: all data travels in the
            // POST body, and the headers come from WebManager.getHeaders.
            appHttpClient.sendGSONRequest(Request.Method.POST, webConstant.URL_BOOK_DOWNLOAD_STATUS, downloadStatusRequest, BookDownloadStatusResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        BookDownloadStatusResponse serviceResponse = (BookDownloadStatusResponse) response;
        // Empty responses map to the error callback with code 1 and the ERROR_TECH message.
        if (!AppUtil.isObjectEmpty(serviceResponse) && serviceResponse != null) {
            if (serviceListener != null)
                serviceListener.onServiceSuccess(serviceResponse, taskCode);
        } else {
            if (serviceListener != null)
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        }

    }
}
