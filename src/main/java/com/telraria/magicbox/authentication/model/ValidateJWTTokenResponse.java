/*
 * Models the JWT validation reply: under "data" it carries the session id, user names, GUID and
 * type, and the tenant name and id. userSessionId and tenantId are ints, so each reads as 0 when
 * the reply omits it.
 */
package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;
import com.telraria.magicbox.common.model.MasterResponse;

public class ValidateJWTTokenResponse extends MasterResponse {

    @SerializedName("data")
    public InnerObjects data;

    public class InnerObjects {

        @SerializedName("userSessionId")
        public int userSessionId;
        @SerializedName("firstName")
        public String firstName;

        @SerializedName("lastName")
        public String lastName;
        @SerializedName("userName")
        public String userName;
        @SerializedName("userGuid")
        public String userGuid;
        @SerializedName("userType")
        public String userType;
        @SerializedName("tenantName")
        public String tenantName;
        @SerializedName("tenantId")
        public int tenantId;
    }
}
