/*
 * Loads the notification list for the logged-in user and passes the parsed NotificationResponse to
 * a listener. getData builds a URL from the encoded user name, the saved token and a fixed version
 * value. It then sends the caller's NotificationRequest through AppHttpClient, with this service
 * as the callback. onResponse reports success for a non-null, non-empty reply and a technical
 * error otherwise.
 */
package com.telraria.magicbox.notification.services;

import android.net.Uri;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.notification.model.kt.NotificationRequest;
import com.telraria.magicbox.notification.model.kt.NotificationResponse;

public class NotificationService extends WebService {

    public NotificationService(int webServiceTaskCode, WebServiceListener serviceListener) {

        super(webServiceTaskCode, serviceListener);

    }

    @Override
    public void getData(Object... paramsArray) {

        // paramsArray must hold at least one element, and the first must be a NotificationRequest
        // or null; otherwise the index or the cast throws before any request is made.
        NotificationRequest objNotificationRequest = (NotificationRequest) paramsArray[0];

        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();


        if (webConstant != null) {

            String URL = "";

            // The user name is percent-encoded so that spaces or symbols cannot break the query,
            // while the token is added as stored and version is always 2.0.
            URL = webConstant.URL_GET_NOTIFICATION + Uri.encode(PersistenceManager.getLoginDetails("userName"))
                    + "&token=" + PersistenceManager.getLoginDetails("token")
                    + "&version=2.0";

            AppHttpClient objAppHttpClient = new AppHttpClient(MagicBoxApp.appContext);


            objAppHttpClient.sendGSONRequest(0, URL, objNotificationRequest, NotificationResponse.class, WebManager.getHeaders(), this, this, tag);


        }
    }

    @Override
    public void onResponse(Object response) {

        NotificationResponse objNotificationResponse = (NotificationResponse) response;

        // An empty or null reply is reported as the ERROR_TECH message; if there is no listener,
        // the outcome is silently dropped.
        if (objNotificationResponse != null && !AppUtil.isObjectEmpty(objNotificationResponse)) {

            if (serviceListener != null) {

                serviceListener.onServiceSuccess(objNotificationResponse, taskCode);

            }

        } else {

            if (serviceListener != null) {

                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);

            }
        }
    }
}
