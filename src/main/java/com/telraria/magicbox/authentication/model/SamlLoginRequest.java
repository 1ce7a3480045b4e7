/*
 * Gson turns this into the SAML token request body: credentials, tenant, key and device under
 * "object", with a code nested under "samlInstantLogin".
 */
package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the SAML token request (task 49).
 */
public class SamlLoginRequest {

    @SerializedName("object")
    public InnerObjects object;

    public SamlLoginRequest() {
        object = new InnerObjects();
    }

    public class InnerObjects {
        /**
         * The property email travels under the JSON key userName, and tenantID below under
         * "tenant"; the constructor and the field initialiser create both nested objects.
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
        @SerializedName("samlInstantLogin")
        public SamlInstantLogin samlInstantLogin = new SamlInstantLogin();
    }

    public class SamlInstantLogin {
        @SerializedName("code")
        public String code;
    }
}
