/*
 * Gson maps the reply's "object" into objectClass, which carries the code, the token, the user and
 * a keaTokenVO. All user fields are text, including tenantId.
 */
package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;
import com.telraria.magicbox.common.model.MasterResponse;

/**
 * Reply of every token request (email and password or single sign-on): a code, the session token
 * and the user.
 */
public class GetTokenResponse extends MasterResponse {

    @SerializedName("object")
    public InnerObjects objectClass;

    public class InnerObjects {
        @SerializedName("code")
        public int code;
        @SerializedName("token")
        public String token;
        @SerializedName("userDetail")
        public UserDetail userDetail;
        /**
         * Reuses ValidateTokenResponse's KeaTokenVO type, so both replies parse this part the same
         * way. getKeaTokenVO returns it as parsed, or null when absent.
         */
        @SerializedName("keaTokenVO")
        public ValidateTokenResponse.KeaTokenVO keaTokenVO;

        public ValidateTokenResponse.KeaTokenVO getKeaTokenVO() {
            return keaTokenVO;
        }
    }

    public class UserDetail {
        @SerializedName("id")
        public String id;
        @SerializedName("userName")
        public String userName;
        @SerializedName("firstName")
        public String firstName;
        @SerializedName("lastName")
        public String lastName;
        @SerializedName("tenantId")
        public String tenantId;
        @SerializedName("tenantName")
        public String tenantName;
        @SerializedName("title")
        public String title;
        @SerializedName("guid")
        public String guid;
        /**
         * Carries the user type strings that LoginDetailsManager.getUserRole and getLoginType map,
         * for example "TEACHER" to login type 1.
         */
        @SerializedName("type")
        public String type;
        @SerializedName("userStatus")
        public String userStatus;
        @SerializedName("otherSystemUserId")
        public String otherSystemUserId;
        @SerializedName("otherSystemUserRole")
        public String otherSystemUserRole;
        @SerializedName("userAttribute")
        public UserAttribute userAttribute;
    }

    public class UserAttribute {
        /**
         * The view name that LoginDetailsManager.setViewType takes as deviceViewName.
         */
        @SerializedName("deviceViewName")
        public String deviceViewName;
    }
}
