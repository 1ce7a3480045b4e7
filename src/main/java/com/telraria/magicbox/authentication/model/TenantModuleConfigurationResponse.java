/*
 * Models the tenant module configuration reply read from "object": an expiry-notification setting,
 * a diagnostic message and code, device configuration held as raw JSON text, and two boolean
 * switches. httpsEnabled is a String here, unlike the boolean of that name in the tenant
 * configuration, so callers treat it as text.
 */
package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;
import com.telraria.magicbox.common.model.MasterResponse;

public class TenantModuleConfigurationResponse extends MasterResponse {

    @SerializedName("object")
    public InnerObjects innerObjects;

    public class InnerObjects {

        @SerializedName("showExpiryNotification")
        public String showExpiryNotification;
        @SerializedName("diagMessage")
        public String message;
        @SerializedName("code")
        public int code;
        @SerializedName("configDeviceJson")
        public String configDeviceJson;
        @SerializedName("ignore781and783")
        public boolean ignore781and783;
        @SerializedName("gdprEnabled")
        public boolean gdprEnabled;
        @SerializedName("httpsEnabled")
        public String httpsEnabled;
    }
}
