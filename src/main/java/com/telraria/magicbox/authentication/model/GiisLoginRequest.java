/*
 * The constructor creates object, and object creates giisSO, so a caller can set
 * object.giisSO.code straight away. Gson nests them as "object" then "giisSO".
 */
package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of the GIIS token request (task 67).
 */
public class GiisLoginRequest {

    @SerializedName("object")
    public InnerObjects object;

    public GiisLoginRequest() {
        object = new InnerObjects();
    }

    public class InnerObjects {
        /**
         * The email goes out under the JSON name "userName".
         */
        @SerializedName("userName")
        public String email;
        @SerializedName("password")
        public String password;
        @SerializedName("tenant")
        public String tenantID;
        @SerializedName("key")
        public String key;
        @SerializedName("giisSO")
        public GiisSO giisSO = new GiisSO();
    }

    public class GiisSO {
        @SerializedName("code")
        public String code;
    }
}
