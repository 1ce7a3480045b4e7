/*
 * Fetches book-completion analysis for one book with an HTTP GET and passes the parsed result to a
 * listener. getData puts the user name, the book id from the request object and the stored
 * consumer key and token into the URL, then sends it through AppHttpClient with this object as the
 * callback. onResponse casts the Gson-parsed reply to AnalyseBookCompletionResponse and reports
 * success, or the ERROR_TECH string when the reply is empty.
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
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.library.model.kt.AnalyseBookCompletionRequest;
import com.telraria.magicbox.library.model.kt.AnalyseBookCompletionResponse;

public class AnalyseBookCompletionService extends WebService {

    public AnalyseBookCompletionService(int type, WebServiceListener serviceListener) {
        super(type, serviceListener);

    }

    @Override
    public void getData(Object... args) {
        // args[0] must be an AnalyseBookCompletionRequest, or the cast throws before any network
        // work starts.
        AnalyseBookCompletionRequest analyseBookCompletionRequest = (AnalyseBookCompletionRequest) args[0];
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // Without a WebConstant instance, the call quietly does nothing and the listener is never
        // told.
        if (webConstant != null) {
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            // The query holds productId, consumerKey and token; consumerKey is read through
            // getUserLoginDetails and token through getLoginDetails, which are two separate
            // stores.
            appHttpClient.sendGSONRequest(Request.Method.GET, webConstant.URL_ANALYSE_BOOK_COMPLETION + MagicBoxApp.loginDetails.getUserName() + ".json" + "?productId=" + analyseBookCompletionRequest.getBookID() + "&consumerKey=" + PersistenceManager.getUserLoginDetails("consumerKey") + "&token=" + PersistenceManager.getLoginDetails("token"), null, AnalyseBookCompletionResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        AnalyseBookCompletionResponse serviceResponse = (AnalyseBookCompletionResponse) response;
        // An empty response becomes onServiceError with error code 1 rather than a success with no
        // data.
        if (!AppUtil.isObjectEmpty(serviceResponse) && serviceResponse != null) {
            if (serviceListener != null)
                serviceListener.onServiceSuccess(serviceResponse, taskCode);
        } else {
            if (serviceListener != null)
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        }

    }
}
