/*
 * Validates hotspot data for a list of product ids by sending them in pages of at most 50 and
 * merging the replies into one ValidateLTHotspotResponse. getData sends each page request and
 * counts it in CallCounter. onResponse appends each page's data to parentResponse and decrements
 * the counter, notifying the listener only when the count returns to zero. Nothing resets
 * parentResponse, so a reused instance keeps adding to earlier results.
 */
package com.telraria.magicbox.authentication.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.reader.model.kt.LTProductId;
import com.telraria.magicbox.reader.model.kt.ValidateLTHotspotDataRequest;
import com.telraria.magicbox.reader.model.kt.ValidateLTHotspotResponse;

import java.util.ArrayList;
import java.util.List;

public class ValidateLTHotspotData extends WebService {
    /**
     * Merged result of all pages. The constructor gives it an empty data list, so onResponse has
     * something to add to.
     */
    ValidateLTHotspotResponse parentResponse;
    /**
     * Page requests sent whose replies have not yet reached onResponse.
     */
    int CallCounter = 0;

    public ValidateLTHotspotData(int taskCode, WebServiceListener serviceListener) {
        super(taskCode, serviceListener);
        parentResponse = new ValidateLTHotspotResponse();
        parentResponse.setData(new ArrayList<>());
    }


    @Override
    public void getData(Object... params) {
        // params[0] must be a ValidateLTHotspotDataRequest; further params are ignored. With an
        // empty product list the loop never runs, no request is sent and the listener is never
        // called.
        ValidateLTHotspotDataRequest validateLTHotspotDataRequest = (ValidateLTHotspotDataRequest) params[0];

        String apiURL;
        // Product ids are sent in pages of 50 per request
        for (int offset = 0; offset < validateLTHotspotDataRequest.getProductIds().size(); offset += 50) {
            // Shortens only the last page. For 120 ids, the offsets are 0, 50 and 100 and the
            // limits are 50, 50 and 20, so subList ends exactly at 120.
            int limit = validateLTHotspotDataRequest.getProductIds().size() < offset + 50 ? validateLTHotspotDataRequest.getProductIds().size() - offset : 50;
            // subList gives a view backed by the caller's list, not a copy.
            List<LTProductId> invokeProductIds = validateLTHotspotDataRequest.getProductIds().subList(offset, offset + limit);
            ValidateLTHotspotDataRequest request = new ValidateLTHotspotDataRequest();
            // The limit is sent as "50" even when the last page carries fewer ids. The offset
            // tells the server where this page starts.
            request.setLimit(String.valueOf(50));
            request.setOffSet(String.valueOf(offset));
            request.setProductIds(invokeProductIds);

            WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
            // Without web constants the page is neither sent nor counted. If that happens for
            // every page, onResponse never runs and the listener hears nothing.
            if (webConstant != null) {

                SharedPreferences preferences = MagicBoxApp.appContext.getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
                boolean isHttpsEnabled = PersistenceManager.getHttpsEnabled("httpsEnabled");

                // The scheme comes from the stored httpsEnabled flag and the host from
                // tenant-config preferences, with a fixed fallback host. The hotspot-validation
                // path is appended after them.
                apiURL = (isHttpsEnabled ? "https://" : "http://") + preferences.getString(AppConstants.AUTH_SERVER_SERVICE_URL, "api.vendor.example") + webConstant.URL_LT_VALIDATE_HOTSPOT_DATA;

                AppHttpClient restExec = new AppHttpClient(MagicBoxApp.appContext);
                restExec.sendGSONRequest(Request.Method.POST, apiURL, request, ValidateLTHotspotResponse.class, WebManager.getJWTTokenHeaders(), ValidateLTHotspotData.this, ValidateLTHotspotData.this, tag);
                CallCounter++;
            }
        }
    }

    @Override
    public void onResponse(Object object) {

        AppLogs.e("object ", object.toString());
        // Decremented before the reply is checked, so an empty reply still counts as a finished
        // page.
        CallCounter--;

        ValidateLTHotspotResponse resultObject = (ValidateLTHotspotResponse) object;

        if (!AppUtil.isObjectEmpty(resultObject) && resultObject != null) {
            parentResponse.getData().addAll(resultObject.getData());
            // Page and timestamp are overwritten by each reply, so the merged result keeps those
            // of whichever page arrived last.
            parentResponse.setPage(resultObject.getPage());
            parentResponse.setTimeStamp(resultObject.getTimeStamp());
        }

        // Only the reply that brings the count to zero notifies the listener; earlier replies just
        // accumulate.
        if (CallCounter == 0) {
            if (!AppUtil.isObjectEmpty(parentResponse) && parentResponse != null) {

                if (null != serviceListener) {
                    serviceListener.onServiceSuccess(parentResponse, taskCode);
                }
            } else {
                if (null != serviceListener) {
                    // Reports the ERROR_TECH text with code 1 when the merged response is judged
                    // empty.
                    serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
                }
            }
        }
    }
}
