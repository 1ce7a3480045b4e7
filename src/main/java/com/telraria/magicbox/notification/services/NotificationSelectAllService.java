/*
 * Marks all of the logged-in user's notifications as read and reports the outcome to a listener.
 * getData builds the URL from saved login details alone, sends no request object, and registers
 * this service as the callback. onResponse passes a non-empty NotificationReadUnreadResponse to
 * onServiceSuccess and otherwise reports the ERROR_TECH message.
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
import com.telraria.magicbox.notification.model.kt.NotificationReadUnreadResponse;

public class NotificationSelectAllService extends WebService {

    public NotificationSelectAllService(int serviceTaskCode, WebServiceListener serviceListener) {

        super(serviceTaskCode, serviceListener);
    }

    @Override
    public void getData(Object... request) {

        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();


        if (webConstant != null) {

            String URL = "";

            // Only the user name goes through Uri.encode, so a name such as "a b@c" becomes
            // a%20b%40c; the token is appended as stored, after a literal &token=.
            URL = webConstant.URL_SELECT_ALL_NOTIFICATION_READ
                    + Uri.encode(PersistenceManager.getLoginDetails("userName")) + "&token=" + PersistenceManager.getLoginDetails("token");


            AppHttpClient objAppHttpClient = new AppHttpClient(MagicBoxApp.appContext);


            objAppHttpClient.sendGSONRequest(1, URL, null, NotificationReadUnreadResponse.class, WebManager.getHeaders(), this, this, tag);

        }

    }

    @Override
    public void onResponse(Object response) {

        NotificationReadUnreadResponse objNotificationReadUnreadResponse = (NotificationReadUnreadResponse) response;


        // Success is decided by AppUtil.isObjectEmpty alone; when the listener is null, nothing is
        // reported.
        if (!AppUtil.isObjectEmpty(objNotificationReadUnreadResponse)) {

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
