/*
 * Fetches filter data with a GET request and passes the parsed FilterResponse to the registered
 * listener together with this service's task code. getData builds the URL from the app's
 * WebConstant filter endpoint with the stored login token appended. It passes this object to
 * AppHttpClient as both the success and the error callback, so the reply arrives in onResponse.
 */
package com.telraria.magicbox.library.filters.services;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.library.filters.model.kt.FilterResponse;

public class FilterService extends WebService {
    /**
     * Constructor method
     *
     * @param taskCode
     * @param serviceListener
     */
    public FilterService(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
    }


    @Override
    public void getData(Object... inputForService) {
        WebConstant webConstantInstance = MagicBoxApp.getAppInstance().getWebConstantInstance();
        // Without a WebConstant instance no request is sent, and the listener gets neither success
        // nor error.
        if (null != webConstantInstance) {
            // method 0 = GET
            new AppHttpClient(MagicBoxApp.appContext).sendGSONRequest(0, webConstantInstance.URL_GET_FILTER+ PersistenceManager.getLoginDetails("token"), null, FilterResponse.class, WebManager.getHeaders(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {

        FilterResponse responseString = (FilterResponse) response;
        // A reply that is empty or null is reported to the listener as the technical error string
        // instead of as a success.
        if (!AppUtil.isObjectEmpty(responseString) && null != responseString) {
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(responseString, taskCode);
            }
        } else if (serviceListener != null) {
            serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        }
    }
}
