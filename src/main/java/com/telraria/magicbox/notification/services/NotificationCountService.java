/*
 * Fetches the notification count for the logged-in user and passes the parsed reply to a listener.
 * getData appends the saved token to the count URL and sends the caller's request object through
 * AppHttpClient, with this service as the callback. onResponse reports success for a non-null,
 * non-empty reply and a technical error otherwise.
 */
package com.telraria.magicbox.notification.services;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.notification.model.kt.NotificationCountResponse;
import com.telraria.magicbox.notification.model.kt.NotificationRequest;

public class NotificationCountService extends WebService {

    public NotificationCountService(int serviceTaskCode, WebServiceListener serviceListener) {

        super(serviceTaskCode, serviceListener);
    }

    @Override
    public void getData(Object... paramsArray) {

        // The first argument must be a NotificationRequest or null; any other type throws here
        // before a request is made.
        NotificationRequest objNotificationRequest = (NotificationRequest) paramsArray[0];

        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();


        if (webConstant != null) {

            String URL = "";

            // The token is appended with no separator, so the URL constant must already end with
            // whatever precedes the token value.
            URL = webConstant.URL_GET_NOTIFICATION_COUNT + PersistenceManager.getLoginDetails("token");

            AppHttpClient objAppHttpClient = new AppHttpClient(MagicBoxApp.appContext);


            objAppHttpClient.sendGSONRequest(0, URL, objNotificationRequest, NotificationCountResponse.class, WebManager.getHeaders(), this, this, tag);

        }


    }

    @Override
    public void onResponse(Object response) {

        NotificationCountResponse objNotificationCountResponse = (NotificationCountResponse) response;

        // A null or empty reply goes to onServiceError with the ERROR_TECH text; if there is no
        // listener, either outcome is dropped.
        if (objNotificationCountResponse != null && !AppUtil.isObjectEmpty(objNotificationCountResponse)) {

            if (serviceListener != null) {

                serviceListener.onServiceSuccess(objNotificationCountResponse, taskCode);

            }

        } else {

            if (serviceListener != null) {

                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);

            }
        }
    }
}
