package com.telraria.magicbox.authentication.model;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.reader.model.kt.LTWeblinkResponse;

/**
 * Fetches web-link icon data for one content item with a GET and passes the parsed
 * LTWeblinkResponse to the inherited listener. The URL is built by plain concatenation from a
 * fixed prefix, the stored token and the content id.
 */
public class GetLTWeblinkIconService extends WebService {

    public GetLTWeblinkIconService(int task, WebServiceListener serviceListener) {
        super(task, serviceListener);
    }

    @Override
    public void getData(Object... details) {
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // With no WebConstant instance, no request goes out and the listener is never called.
        if (webConstant != null) {
            // The URL is the prefix, then the stored "token" login detail, then "&content_id=",
            // then details[0], all unencoded. A token "t" and id 5 yield the prefix followed by
            // "t&content_id=5".
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            // method 0 = GET
            appHttpClient.sendGSONRequest(
                    Request.Method.GET,
                    webConstant.URL_GET_LT_WEBLINK_ICON + PersistenceManager.getLoginDetails("token") + "&content_id=" + details[0],
                    null,
                    LTWeblinkResponse.class,
                    WebManager.getJWTTokenHeaders(),
                    this,
                    this,
                    tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        LTWeblinkResponse ltWeblinkResponse = (LTWeblinkResponse) response;
        // Empty responses become onServiceError with the ERROR_TECH string and code 1.
        if (!AppUtil.isObjectEmpty(ltWeblinkResponse) && ltWeblinkResponse != null) {
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(ltWeblinkResponse, taskCode);
            }
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
        }
    }
}
