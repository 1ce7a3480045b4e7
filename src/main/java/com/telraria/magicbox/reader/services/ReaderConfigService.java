/*
 * Loads the reader configuration for the logged-in user, stores it and tells a listener. getData
 * sends a GET with the stored token and this service as its callback. onResponse saves a non-empty
 * reply through PersistenceManager before reporting success, and reports a technical error
 * otherwise.
 */
package com.telraria.magicbox.reader.services;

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
import com.telraria.magicbox.reader.model.kt.ReaderConfigurationResponse;

public class ReaderConfigService extends WebService {

    public ReaderConfigService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    /**
     * The arguments are ignored, because the request depends only on the web constant and the
     * stored token.
     */
    @Override
    public void getData(Object... args) {

        WebConstant webConstant =
                MagicBoxApp.getAppInstance().getWebConstantInstance();
        // When no web constant is available nothing is sent and no callback follows.
        if (webConstant != null) {
            // The token is appended directly to URL_READER_CONFIG, so the constant must end with
            // the token parameter; token abc gives the constant followed by
            // abc&devicetype=android.
            new AppHttpClient(MagicBoxApp.appContext).sendGSONRequest(
                    Request.Method.GET, webConstant.URL_READER_CONFIG
                            + PersistenceManager
                            .getLoginDetails("token")+
                            "&devicetype=android",
                    null, ReaderConfigurationResponse.class,
                    WebManager.getHeaders(), this, this, tag);

        }

    }

    @Override
    public void onResponse(Object response) {
        ReaderConfigurationResponse configReponse =
                (ReaderConfigurationResponse) response;

        if (!AppUtil.isObjectEmpty(configReponse) && configReponse != null) {
            // Saving before notifying means that a listener which reads the stored configuration
            // already sees this reply.
            PersistenceManager.persistReaderConfiguration(configReponse);
            if (serviceListener != null)
                serviceListener.onServiceSuccess(configReponse, taskCode);

        } else if (serviceListener != null) {

            // An empty or null reply is not saved and yields the ERROR_TECH text with code 1.
            serviceListener.onServiceError(
                    AppUtil.getStringResourceByName(R.string.ERROR_TECH),
                    taskCode, 1);
        }
    }
}
