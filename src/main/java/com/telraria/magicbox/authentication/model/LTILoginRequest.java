/*
 * Gson turns this into the LTI token request body: credentials, tenant, device and key under
 * "object", and the app-link access token nested under "appLinkSO".
 */
package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the LTI app-link token request (task 51).
 */
public class LTILoginRequest {

    @SerializedName("object")
    public InnerObjects object;

    public LTILoginRequest() {
        // InnerObjects is an inner class, so it is created here against this instance; AppLinkSO
        // is created by its own field initialiser.
        object = new InnerObjects();
    }

    public class InnerObjects {
        @SerializedName("userName")
        public String userName;
        @SerializedName("password")
        public String password;
        @SerializedName("tenant")
        public String tenant;
        @SerializedName("device")
        public String device;
        @SerializedName("key")
        public String key;
        @SerializedName("appLinkSO")
        public AppLinkSO appLinkSO = new AppLinkSO();
    }

    public class AppLinkSO {
        @SerializedName("accessToken")
        public String accessToken;
    }
}
