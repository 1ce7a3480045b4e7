/*
 * Gson turns this into the Plural Publishing token request body: credentials, tenant, key and
 * device under "object", with a code nested under "ssoDeviceSO".
 */
package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the Plural Publishing token request (task 86).
 */
public class PluralPublishingLoginRequest {

    @SerializedName("object")
    public InnerObjects object;

    public PluralPublishingLoginRequest() {
        object = new InnerObjects();
    }

    public class InnerObjects {
        /**
         * The property email is written under the JSON key userName, and tenantID below goes under
         * "tenant".
         */
        @SerializedName("userName")
        public String email;
        @SerializedName("password")
        public String password;
        @SerializedName("tenant")
        public String tenantID;
        @SerializedName("key")
        public String key;
        @SerializedName("device")
        public String device;
        @SerializedName("ssoDeviceSO")
        public SsoDeviceSO ssoDeviceSO = new SsoDeviceSO();
    }

    public class SsoDeviceSO {
        @SerializedName("code")
        public String code;
    }
}
