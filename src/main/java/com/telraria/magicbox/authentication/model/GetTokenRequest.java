package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the email and password token request (task 5); fields nested under "object".
 */
public class GetTokenRequest {

    @SerializedName("object")
    public InnerObjects object;

    public GetTokenRequest() {
        object = new InnerObjects();
    }

    public class InnerObjects {
        @SerializedName("userName")
        public String email;
        @SerializedName("password")
        public String password;
        @SerializedName("deviceType")
        public String deviceType;
        @SerializedName("tenant")
        public String tenantID;
        @SerializedName("key")
        public String key;
    }

}
