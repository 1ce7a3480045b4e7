/*
 * Fetches annotation analysis for one book with an HTTP GET and passes the parsed result to a
 * listener. getData builds the URL from the logged-in user name, the book id in the request object
 * and two stored login values, then sends it through AppHttpClient with this object as both the
 * response and the error callback. onResponse later receives the Gson-parsed
 * AnalyseAnnotationResponse, logs it as JSON, and reports either success or a technical error
 * string to the listener with the inherited taskCode.
 */
package com.telraria.magicbox.library.services;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.library.model.kt.AnalyseAnnotationRequest;
import com.telraria.magicbox.library.model.kt.AnalyseAnnotationResponse;

public class AnalyseAnnotationService extends WebService {

    public AnalyseAnnotationService(int type, WebServiceListener serviceListener) {
        super(type, serviceListener);

    }

    @Override
    public void getData(Object... args) {
        // args[0] must be an AnalyseAnnotationRequest: another type throws ClassCastException, and
        // an empty args array throws ArrayIndexOutOfBoundsException.
        AnalyseAnnotationRequest analyseAnnotationRequest = (AnalyseAnnotationRequest) args[0];
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // When the app holds no WebConstant instance, nothing is sent and no listener callback
        // ever fires.
        if (webConstant != null) {
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            // URL shape is base + user name + ".json?productId=<book
            // id>&consumerKey=<stored>&token=<stored>", so book id 42 gives a query that starts
            // "?productId=42". Values are appended as they are, and the GET has no body.
            appHttpClient.sendGSONRequest(Request.Method.GET, webConstant.URL_ANALYSE_ANNOTATION + MagicBoxApp.loginDetails.getUserName() + ".json" + "?productId=" + analyseAnnotationRequest.getBookID() + "&consumerKey=" + PersistenceManager.getUserLoginDetails("consumerKey") + "&token=" + PersistenceManager.getLoginDetails("token"), null, AnalyseAnnotationResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        AnalyseAnnotationResponse serviceResponse = (AnalyseAnnotationResponse) response;
        // Logs the whole response, serialized back to JSON at error level, before it is checked.
        AppLogs.e("json "+ new Gson().toJson(response));
        // A response that AppUtil judges empty takes the error path, with the ERROR_TECH string
        // and code 1.
        if (!AppUtil.isObjectEmpty(serviceResponse) && serviceResponse != null) {
            if (serviceListener != null)
                serviceListener.onServiceSuccess(serviceResponse, taskCode);
        } else {
            if (serviceListener != null)
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        }

    }
}
