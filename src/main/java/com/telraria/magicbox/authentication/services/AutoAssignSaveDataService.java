/*
 * Posts a `PostAutoAssignDataRequest` to the auto-assign endpoint with the stored login token
 * appended to the URL. The response is not parsed into a model. `onResponse` re-serializes
 * whatever arrived and treats any non-null, non-empty result as success. It reports the listener's
 * success with a `null` payload.
 */
package com.telraria.magicbox.authentication.services;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.autoAssign.kt.PostAutoAssignDataRequest;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class AutoAssignSaveDataService extends WebService {
    public AutoAssignSaveDataService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }

    @Override
    public void getData(Object... arg)
    {
        // The first argument must be a `PostAutoAssignDataRequest`, otherwise the cast throws
        // before anything is sent.
        PostAutoAssignDataRequest request = (PostAutoAssignDataRequest) arg[0];
        WebConstant wc = MagicBoxApp.getAppInstance().getWebConstantInstance();

        if (wc != null)
        {

            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);

            // `Object.class` leaves the response untyped, because only its presence matters below.
            // The token is appended directly to `URL_POST_AUTO_ASSIGN_DATA`.
            appHttpClient.sendGSONRequest(Request.Method.POST, wc.URL_POST_AUTO_ASSIGN_DATA + PersistenceManager.getLoginDetails("token"),
                    request, Object.class,
                    WebManager.getHeaders(), this, this, tag);
        }
    }


    @Override
    public void onResponse(Object output) {
        GsonBuilder builder = new GsonBuilder();
        // `serializeNulls` keeps null fields in the JSON. A response whose fields are all null
        // still serializes to non-empty text and counts as success.
        builder.serializeNulls();
        Gson gson = builder.create();
        String strResponse="";
        try {
            // Gson renders a null output as the text `"null"`, so the separate `output != null`
            // check below is what rejects a null output.
            strResponse=gson.toJson(output);
        }catch (Exception ex)
        {
            // If serialization throws, `strResponse` stays `""`, and the empty check then routes
            // the call to the error callback.
            ex.printStackTrace();
        }

        if (output != null && !AppUtil.isObjectEmpty(strResponse)) {

            if (serviceListener != null) {
                // No data is passed on; the listener learns only that the save succeeded.
                serviceListener.onServiceSuccess(null, taskCode);
            }
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH),
                        taskCode, 1);
            }
        }
    }
}
