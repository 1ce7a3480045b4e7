/*
 * Activates a product by sending an `ActivateProductRequest` and relaying the outcome. `getData`
 * sends the request as method 1 to the activation URL with the stored login token as a query
 * parameter. `onResponse` treats certain licensing codes in the parsed `ActivateProductResponse`
 * as success. It reports everything else, including any exception while reading the response, as a
 * generic technical error.
 */
package com.telraria.magicbox.authentication.services;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.kt.ActivateProductRequest;
import com.telraria.magicbox.authentication.model.kt.ActivateProductResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;

public class ActivateProductService extends WebService {
    public ActivateProductService(int taskCode,
                                  WebServiceListener serviceListener) {
        super(taskCode, serviceListener);

    }

    @Override
    public void getData(Object... arg) {

        // The first argument must be an `ActivateProductRequest`; a missing or wrong argument
        // throws here, before any request is sent.
        ActivateProductRequest request = (ActivateProductRequest) arg[0];
        WebConstant wc = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (wc != null) {
            AppHttpClient appHttpClient = new AppHttpClient(
                    MagicBoxApp.appContext);
            // The URL is the `URL_ACTIVATE_PRODUCT` constant followed by `?token=` and the stored
            // `token` login detail. Nothing is prefixed here, so the constant itself supplies the
            // scheme and host.
            appHttpClient.sendGSONRequest(1, wc.URL_ACTIVATE_PRODUCT+"?token="+PersistenceManager.getLoginDetails("token"),
                    request, ActivateProductResponse.class,
                    WebManager.getHeaders(), this, this, tag);
        }

    }


    @Override
    public void onResponse(Object output) {
        try {
            // The `try` covers the cast and every getter call. A wrong output type or a null
            // `getLicensingSrvRes()` ends in the `catch` below rather than crashing.
            ActivateProductResponse response = (ActivateProductResponse) output;
            // `&&` binds tighter than `||`. The non-empty response with code 200, 779 or 778 forms
            // one branch. Code 781 is a separate branch that is checked whenever the first branch
            // fails, with no emptiness guard of its own.
            if (!AppUtil.isObjectEmpty(response) && response != null &&
                    (response.getLicensingSrvRes().getCode() == 200 || response.getLicensingSrvRes().getCode() == 779 || response.getLicensingSrvRes().getCode() == 778)
                    ||response.getLicensingSrvRes().getCode()==781) {


                if (serviceListener != null) {
                    serviceListener.onServiceSuccess(response, taskCode);
                }
            } else {
                if (serviceListener != null) {
                    serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH),
                            taskCode, 1);
                }
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
            // Exceptions get the same `ERROR_TECH` message and error code 1 as a rejected code, so
            // the listener cannot tell the two apart.
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH),
                        taskCode, 1);
            }
        }
    }
}
