/*
 * Gson turns this into the campus SSO token request body: user name, password, tenant and key
 * under "object", with the access token and deep-linking flag nested under "campionSO".
 */
package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the campus SSO token request (task 28).
 */
public class SSOLoginRequest {

    @SerializedName("object")
    public InnerObjects object;

    public SSOLoginRequest() {
        object = new InnerObjects();
    }

    public class InnerObjects {
        @SerializedName("userName")
        public String userName;
        @SerializedName("password")
        public String password;
        @SerializedName("tenant")
        public String tenant;
        @SerializedName("key")
        public String key;
        @SerializedName("campionSO")
        public CampionSO campionSO = new CampionSO();
    }

    public class CampionSO {
        @SerializedName("accessToken")
        public String accessToken;
        /**
         * A primitive boolean, so it is never null and is sent as false unless set.
         */
        @SerializedName("isDeepLinking")
        public boolean isDeepLinking;
    }
}
