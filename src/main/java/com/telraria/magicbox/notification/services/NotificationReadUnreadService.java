/*
 * Sends a read/unread update for notifications and reports the outcome to a listener. getData
 * appends the saved token to the read/unread URL and passes the caller's
 * NotificationReadUnreadRequest as the request object, with this service as the callback.
 * onResponse turns a non-null, non-empty reply into success and anything else into a technical
 * error.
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
import com.telraria.magicbox.notification.model.kt.NotificationReadUnreadRequest;
import com.telraria.magicbox.notification.model.kt.NotificationReadUnreadResponse;

public class NotificationReadUnreadService extends WebService {

    public NotificationReadUnreadService(int serviceTaskCode, WebServiceListener serviceListener) {

        super(serviceTaskCode, serviceListener);
    }

    @Override
    public void getData(Object... paramsArray) {

        // The first argument must be a NotificationReadUnreadRequest; any other type throws
        // ClassCastException here, before anything is sent.
        NotificationReadUnreadRequest objNotificationReadUnreadRequest = (NotificationReadUnreadRequest) paramsArray[0];

        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();


        // If the web constants are missing, no request is made and no callback fires.
        if (webConstant != null) {

            String URL = "";

            // The token is concatenated directly, so the URL constant has to supply the separator
            // that comes before it.
            URL = webConstant.URL_GET_NOTIFICATION_READ_UNREAD + PersistenceManager.getLoginDetails("token");

            AppHttpClient objAppHttpClient = new AppHttpClient(MagicBoxApp.appContext);


            objAppHttpClient.sendGSONRequest(1, URL, objNotificationReadUnreadRequest
                    , NotificationReadUnreadResponse.class, WebManager.getHeaders(), this, this, tag);

        }
    }

    @Override
    public void onResponse(Object response) {

        NotificationReadUnreadResponse objNotificationReadUnreadResponse = (NotificationReadUnreadResponse) response;

        // Success needs both a non-null reply and one that AppUtil.isObjectEmpty does not treat as
        // empty; a missing listener drops the result.
        if (objNotificationReadUnreadResponse != null && !AppUtil.isObjectEmpty(objNotificationReadUnreadResponse)) {

            if (serviceListener != null) {

                serviceListener.onServiceSuccess(objNotificationReadUnreadResponse, taskCode);

            }

        } else {

            if (serviceListener != null) {

                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);

            }
        }
    }
}
