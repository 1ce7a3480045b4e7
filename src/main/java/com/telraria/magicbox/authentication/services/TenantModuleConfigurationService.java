/*
 * Retrieves the tenant's module configuration, persists it, and follows same-host HTTP redirects
 * from that endpoint. getData sends a GET to the module-configuration URL of the current
 * WebConstant and expects a TenantModuleConfigurationResponse. onResponse stores a non-empty
 * result and reports success with no payload, or ERROR_TECH with code 1. For a 301, 302 or 303,
 * onErrorResponse checks the Location header with isAllowedRedirect, saves the HTTPS flag from its
 * prefix, and swaps in a rebuilt WebConstant. It then resends the GET to that location with this
 * object handling the reply again.
 */
package com.telraria.magicbox.authentication.services;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.model.TenantModuleConfigurationResponse;
import com.telraria.magicbox.common.network.AppHttpClient;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebService;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;

public class TenantModuleConfigurationService extends WebService {

    public TenantModuleConfigurationService(int taskCnst, WebServiceListener srvList) {
        super(taskCnst, srvList);
    }

    @Override
    public void getData(Object... params) {
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        /**
         * Making sure that the webConstant instance is not null.
         */
        if (webConstant != null) {
            AppHttpClient client = new AppHttpClient(MagicBoxApp.appContext);
            client.sendGSONRequest(Request.Method.GET,
                    webConstant.URL_TENANT_MODULE_CONFIGURATION,
                    null, TenantModuleConfigurationResponse.class,
                    WebManager.getHeaders(), this,
                    this, tag);
        }
    }

    @Override
    public void onResponse(Object response) {
        // The cast relies on TenantModuleConfigurationResponse being the class passed to
        // sendGSONRequest in both request paths.
        TenantModuleConfigurationResponse tenantModuleConfigurationResponse = (TenantModuleConfigurationResponse) response;
        if (!AppUtil.isObjectEmpty(tenantModuleConfigurationResponse) && tenantModuleConfigurationResponse != null) {
            // Persistence happens before the success callback, so a listener reacting to success
            // finds the module configuration already saved.
            PersistenceManager.persistTenantModuleConfiguration(tenantModuleConfigurationResponse);
            if (serviceListener != null) {
                serviceListener.onServiceSuccess(null, taskCode);
            } 
        } else {
            if (serviceListener != null) {
                serviceListener.onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_TECH), taskCode, 1);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // super.onErrorResponse handles every error first. Only a 301, 302 or 303 with a network
        // response continues, and any other status, or no response at all, stops here.
        if (error.networkResponse != null && (301 == error.networkResponse.statusCode || error.networkResponse.statusCode == 302 || error.networkResponse.statusCode == 303)) {
            // The header map lookup yields null when Location is missing. That null is refused by
            // isAllowedRedirect, so startsWith below never sees it.
            String newRedirectedUrl = error.networkResponse.headers.get("Location");
            AppLogs.e("Http Redirect Location: " + newRedirectedUrl);
            WebConstant currentWebConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
            // The comparison URL comes from the WebConstant in place before the swap below. If
            // none is set, it is null and the redirect is dropped.
            String requestUrl = currentWebConstant != null ? currentWebConstant.URL_TENANT_MODULE_CONFIGURATION : null;
            if (!isAllowedRedirect(requestUrl, newRedirectedUrl)) {
                return;
            }
            // The HTTPS flag is recorded before the new WebConstant is built. A Location starting
            // with neither scheme leaves the previous flag untouched.
            if (newRedirectedUrl.startsWith("https://")) {
                PersistenceManager.setHttpsEnabled(true);
            } else if (newRedirectedUrl.startsWith("http://")){
                PersistenceManager.setHttpsEnabled(false);
            }

            TenantManager tenantManager = TenantManager.getInstance();
            // Uses the tenantPrimaryDomain and kea_tenant_url entries from the stored tenant
            // config when getInstance gives a non-null result for them. Otherwise it uses
            // TenantManager's server and KEA server paths.
            WebConstant webConstant = WebConstant.getInstance((String) PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("tenantPrimaryDomain"), (String) PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("kea_tenant_url")) != null ?
                    WebConstant.getInstance((String) PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("tenantPrimaryDomain"), (String) PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("kea_tenant_url")) :
                    WebConstant.getInstance(tenantManager.getServerPath(), tenantManager.getKeaServerPath());
            MagicBoxApp.getAppInstance().setWebConstantInstance(webConstant);

            AppHttpClient client = new AppHttpClient(MagicBoxApp.appContext);
            // The resend targets the vetted Location URL directly, not the module URL of the newly
            // installed WebConstant.
            client.sendGSONRequest(Request.Method.GET,
                    newRedirectedUrl,
                    null, TenantModuleConfigurationResponse.class,
                    WebManager.getHeaders(), this,
                    this, tag);
        }
    }

    private static boolean isAllowedRedirect(String requestUrl, String redirectUrl) {
        if (requestUrl == null || redirectUrl == null) {
            return false;
        }
        Uri request = Uri.parse(requestUrl);
        Uri redirect = Uri.parse(redirectUrl);
        // A host-less request URL fails immediately. A host-less redirect fails because
        // equalsIgnoreCase with null is false.
        if (request.getHost() == null || !request.getHost().equalsIgnoreCase(redirect.getHost())) {
            return false;
        }
        return !("https".equalsIgnoreCase(request.getScheme()) && !"https".equalsIgnoreCase(redirect.getScheme()));
    }

}
