/*
 * Gson body for a login call. The JSON has one "object" member holding key, userName, password,
 * tenant and a nested gg4lSo object with a single code field.
 */
package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;

public class GG4LLoginRequest {

    @SerializedName("object")
    public InnerObjects object;

    /**
     * Both constructors create their nested objects up front, so a caller can set
     * object.gg4lSo.code straight after construction.
     */
    public GG4LLoginRequest(){
        object = new InnerObjects();
    }

    public class InnerObjects {
        @SerializedName("key")
        public String key;
        @SerializedName("userName")
        public String email;
        @SerializedName("password")
        public String password;
        @SerializedName("gg4lSo")
        public gg4lSo gg4lSo;
        @SerializedName("tenant")
        public String tenantID;

        public InnerObjects(){
            gg4lSo = new gg4lSo();
        }
    }

    public class gg4lSo{
        @SerializedName("code")
        public String code;
    }

}
