/*
 * Fetches the annotations for one content item and reports the parsed reply to a listener. getData
 * sends a GET built from the request and the stored login details, with this service as its
 * callback. onResponse then passes either the reply or a technical error to the inherited
 * serviceListener under the inherited taskCode.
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
import com.telraria.magicbox.reader.model.kt.GetAnnotationsRequest;
import com.telraria.magicbox.reader.model.kt.GetAnnotationsResponse;

public class GetAnnotationsService extends WebService {


    public GetAnnotationsService(int taskCode, WebServiceListener webServiceListener) {
        super(taskCode, webServiceListener);
    }

    @Override
    public void getData(Object... objects) {

        // The first argument must be a GetAnnotationsRequest; a call with no arguments throws
        // ArrayIndexOutOfBoundsException, and any other type throws ClassCastException.
        GetAnnotationsRequest request = (GetAnnotationsRequest) objects[0];
        WebConstant webConstant =
                MagicBoxApp.getAppInstance().getWebConstantInstance();
        // Without a web constant no request is sent, so the listener is never called.
        if (webConstant != null) {
            // For content id 42, user ann, tenant t1 and token abc, the URL ends in
            // ?content_id=42&userName=ann&tenant=t1&token=abc, with each value joined in as it
            // stands.
            new AppHttpClient(MagicBoxApp.appContext).sendGSONRequest(Request.Method.GET,
                    webConstant.URL_GET_ANNOTATIONS + "?content_id=" +
                            request.getContentId() + "&userName=" +
                            PersistenceManager.getLoginDetails().get("userName")
                            + "&tenant=" +
                            PersistenceManager.getLoginDetails().get("tenantName")
                            + "&token=" +
                            PersistenceManager.getLoginDetails(
                                    "token"),
                    null, GetAnnotationsResponse.class,
                    WebManager.getHeaders(), this, this, tag);

        }

    }

    @Override
    public void onResponse(Object arg0) {

        GetAnnotationsResponse response = (GetAnnotationsResponse) arg0;

        // A reply counts as success only when AppUtil.isObjectEmpty reports it as not empty and it
        // is not null; anything else yields the ERROR_TECH text with code 1.
        if (!AppUtil.isObjectEmpty(response) && response != null) {
            if (serviceListener != null)
                serviceListener.onServiceSuccess(response, taskCode);

        } else if (serviceListener != null) {

            serviceListener.onServiceError(
                    AppUtil.getStringResourceByName(R.string.ERROR_TECH),
                    taskCode, 1);
        }
    }}
