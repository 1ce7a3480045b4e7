/*
 * Fetches an LTI association record with an HTTP GET and passes the parsed LTIAssociationModel to
 * a listener. getData reads the base URL from the tenant config map, appends a WebConstant path,
 * then args[1] and args[0] as described in the inline comment, and sends the request with a
 * separate access-token header. onResponse reports a non-empty model as a success and an empty one
 * as ERROR_TECH.
 */
package com.telraria.magicbox.library.services;

import android.content.Context;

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
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.library.model.kt.LTIAssociationModel;

import java.util.Map;

public class LTIAssociationService extends WebService {

    public LTIAssociationService(int type, WebServiceListener serviceListener) {
        super(type, serviceListener);

    }

    /**
     * Both args are concatenated as objects, so callers must supply at least two elements or the
     * call throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void getData(Object... args) {
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            MagicBoxApp.appContext.getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE);
            AppHttpClient appHttpClient = new AppHttpClient(MagicBoxApp.appContext);
            // The base URL comes from the tenant config map under "kea_tenant_url", and the auth
            // headers come from getKeaAccessTokenHeader rather than the generic getHeaders used by
            // most services here.
            Map<String, String> mProperties = PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext);
            // args[1] completes the association path, args[0] is the LTI context id
            appHttpClient.sendGSONRequest(Request.Method.GET, mProperties.get("kea_tenant_url") + webConstant.URL_LTI_ASSOCIATION + args[1] + "&contextId=" + args[0], null, LTIAssociationModel.class, WebManager.getKeaAccessTokenHeader(), this, this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        LTIAssociationModel serviceResponse = (LTIAssociationModel) response;
        // An empty association model takes the error path with code 1.
        if (!AppUtil.isObjectEmpty(serviceResponse) && serviceResponse != null) {
            if (serviceListener != null)
                serviceListener.onServiceSuccess(serviceResponse, taskCode);
        } else {
            if (serviceListener != null)
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
        }
    }
}
