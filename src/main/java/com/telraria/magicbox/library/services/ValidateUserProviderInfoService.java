/*
 * Asks the server to validate a user's provider info for one tool and passes the reply to a
 * listener, tagged with the caller's context. getData reads the request and three optional extras,
 * and stores them with the request's book ID in fields. It then sends a query built from the tool
 * ID and the saved login token, with this service as the callback. onResponse copies the stored
 * values onto the parsed reply, then reports success or a technical error. Because getData and
 * onResponse share these fields, getData must run first, and one instance should carry only one
 * request at a time.
 */
package com.telraria.magicbox.library.services;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.library.model.kt.GetUserProviderInfoRequest;
import com.telraria.magicbox.library.model.kt.ValidateUserProviderInfoResponse;

public class ValidateUserProviderInfoService extends WebService {

    /**
     * Caller context kept from getData until onResponse; these defaults stay in place when the
     * extras are missing.
     */
    boolean isKeaCourse = false;

    String indexHash ="";

    String movingDirection ="";
    String bookID;

    public ValidateUserProviderInfoService(int ServiceTaskCode, WebServiceListener serviceListener) {

        super(ServiceTaskCode, serviceListener);

    }

    @Override

    public void getData(Object... paramsArray) {

        GetUserProviderInfoRequest objValidateUserProviderInfoRequest = (GetUserProviderInfoRequest) paramsArray[0];


        try {
            // Extras are read in order and any failure is caught below. With only two params,
            // isKeaCourse is set while indexHash and movingDirection stay empty. A null at index 1
            // throws on unboxing and leaves all three unchanged.
            isKeaCourse = (Boolean)paramsArray[1];
            indexHash = (String)paramsArray[2];

            movingDirection = (String)paramsArray[3];


        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            bookID = objValidateUserProviderInfoRequest.getBookID();
        }catch (Exception e){
            e.printStackTrace();
        }

        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();

        // Without web constants nothing is sent, so the listener is never called.
        if (webConstant != null) {

            String URL = "";

            URL = (webConstant.URL_VALIDATE_USER_PROVIDER_INFO) + "?toolId="
                    + objValidateUserProviderInfoRequest.getToolID() + "&token="
                    + PersistenceManager.getLoginDetails("token");

            AppHttpClient httpclient = new AppHttpClient(MagicBoxApp.appContext);

            httpclient.sendGSONRequest(0, URL, null, ValidateUserProviderInfoResponse.class, WebManager.getHeaders(), this, this, tag);

        }

    }

    @Override

    public void onResponse(Object response) {

        ValidateUserProviderInfoResponse objValidateUserProviderInfoResponse = (ValidateUserProviderInfoResponse) response;

        if (objValidateUserProviderInfoResponse != null) {
            // The stored context is attached before the emptiness check, so the listener gets it
            // back with the server's data.
            objValidateUserProviderInfoResponse.setKeaCourse(isKeaCourse);
            objValidateUserProviderInfoResponse.setIndexHash(indexHash);
            objValidateUserProviderInfoResponse.setBookID(bookID);
            objValidateUserProviderInfoResponse.setMovingDirection(movingDirection);
        }

        if (objValidateUserProviderInfoResponse != null && !AppUtil.isObjectEmpty(objValidateUserProviderInfoResponse)) {

            if (serviceListener != null) {

                serviceListener.onServiceSuccess(objValidateUserProviderInfoResponse, taskCode);

            }

        } else {

            if (serviceListener != null) {

                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);

            }

        }

    }

}
