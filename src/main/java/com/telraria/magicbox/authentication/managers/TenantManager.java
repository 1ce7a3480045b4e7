package com.telraria.magicbox.authentication.managers;

import com.telraria.magicbox.common.persistance.PersistenceManager;

import java.util.Map;

/**
 * Holds the tenant this build serves: app name, tenant, device type, app ID and the server paths.
 * TenantConfigurationXMLParser fills it from the bundled tenant configuration; the company-name
 * lookup overwrites it with the values the server returns.
 */
public class TenantManager {

    private static TenantManager tenantManager;

    private String appName, tenant, deviceType, appID, serverPath, keaServerPath, contentServerPath;
    private boolean isTinCanEnable;

    private TenantManager() {
    }

    public static synchronized TenantManager getInstance() {
        if (tenantManager == null) {
            tenantManager = new TenantManager();
        }
        return tenantManager;
    }

    /**
     * Keys are the element names of the tenant configuration. Keys missing from the map keep their
     * earlier values.
     */
    public void setValues(Map values) {
        if (values.containsKey("AppName")) appName = valueOf(values.get("AppName"));
        if (values.containsKey("Tenant")) tenant = valueOf(values.get("Tenant"));
        if (values.containsKey("DeviceType")) deviceType = valueOf(values.get("DeviceType"));
        if (values.containsKey("AppID")) appID = valueOf(values.get("AppID"));
        if (values.containsKey("ServerURLPath")) serverPath = valueOf(values.get("ServerURLPath"));
        if (values.containsKey("KeaServerPath")) keaServerPath = valueOf(values.get("KeaServerPath"));
        if (values.containsKey("ContentServerInitial")) contentServerPath = valueOf(values.get("ContentServerInitial"));
        if (values.containsKey("TinCanEnable")) isTinCanEnable = Boolean.parseBoolean(valueOf(values.get("TinCanEnable")));
        // A build whose server speaks plain HTTP says so; the web constants take the scheme from
        // this stored setting, which a logout clears with the rest of the tenant's settings.
        if (values.containsKey("HttpsEnabled")) PersistenceManager.setHttpsEnabled(Boolean.parseBoolean(valueOf(values.get("HttpsEnabled"))));
    }

    private static String valueOf(Object value) {
        return value == null ? null : value.toString().trim();
    }

    public String getAppName() {
        return appName;
    }

    public String getTenant() {
        return tenant;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * The text "null" when no app ID is configured: a company-name build leaves it out.
     */
    public String getAppID() {
        return String.valueOf(appID);
    }

    public String getServerPath() {
        return serverPath;
    }

    public String getKeaServerPath() {
        return keaServerPath;
    }

    public String getContentServerPath() {
        return contentServerPath;
    }

    public boolean isTinCanEnable() {
        return isTinCanEnable;
    }
}
