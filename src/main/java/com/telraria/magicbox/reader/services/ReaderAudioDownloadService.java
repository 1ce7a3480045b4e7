/*
 * Requests the audio download details for one product and passes the reply, parsed as
 * AssessmentDownloadResponse, to a listener. getData builds the GET URL and sends it with this
 * service as its callback. onResponse then reports success or a technical error to the inherited
 * serviceListener with its taskCode.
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
import com.telraria.magicbox.products.model.kt.AssessmentDownloadResponse;
import com.telraria.magicbox.reader.model.kt.GetReaderAudioRequest;

public class ReaderAudioDownloadService extends WebService {
    public ReaderAudioDownloadService(int taskCode, WebServiceListener webServiceListener) {
        super(taskCode, webServiceListener);
    }

    @Override
    public void getData(Object... objects) {

        // Callers must pass a GetReaderAudioRequest as the first argument, or the cast or the
        // array access throws.
        GetReaderAudioRequest request= (GetReaderAudioRequest) objects[0];

        WebConstant webConstant = MagicBoxApp.getAppInstance()
                .getWebConstantInstance();
        // If no web constant is available, nothing is sent and the listener hears nothing.
        if (webConstant != null) {
            // The product id is appended straight to URL_DOWNLOAD_AUDIO_FILE, so that constant
            // must end where the id belongs; product 7 with token abc gives the constant followed
            // by 7&token=abc.
            new AppHttpClient(MagicBoxApp.appContext).sendGSONRequest(
                    Request.Method.GET, webConstant.URL_DOWNLOAD_AUDIO_FILE + request.getProductId() + "&token="
                            + PersistenceManager
                            .getLoginDetails("token"),
                    null, AssessmentDownloadResponse.class,
                    WebManager.getHeaders(), this, this, tag);

        }
    }

    @Override
    public void onResponse(Object arg0) {
        // The response goes to onServiceSuccess only when it is not null.
        AssessmentDownloadResponse response = (AssessmentDownloadResponse) arg0;
        if (serviceListener != null && response != null)
            serviceListener.onServiceSuccess(response, taskCode);
        else if (serviceListener != null) {

            // A null reply yields the ERROR_TECH text with code 1.
            serviceListener.onServiceError(
                    AppUtil.getStringResourceByName(R.string.ERROR_TECH),
                    taskCode, 1);
        }
    }
}
