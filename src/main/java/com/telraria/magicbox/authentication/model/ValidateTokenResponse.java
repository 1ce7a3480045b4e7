/*
 * Models the token validation reply under "object": user identity and tenant fields, a token, a
 * diagnostic message and a nested pair of access and refresh tokens. The token getters return ""
 * instead of null. getKeaTokenVO hands back an empty holder when the reply has none, so callers
 * can read tokens without null checks.
 */
package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;
import com.telraria.magicbox.common.model.MasterResponse;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ValidateTokenResponse extends MasterResponse {

    @SerializedName("object")
    public InnerObjects innerObjects;

    public class KeaTokenVO {

        @SerializedName("accessToken")
        private String accessToken;
        @SerializedName("refreshToken")
        private String refreshToken;

        public String getAccessToken() {
            // Returns "" without storing it, while getRefreshToken writes "" into its field. After
            // both getters have run, toString therefore shows refreshToken as empty but
            // accessToken as null.
            return accessToken != null ? accessToken : "";
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public KeaTokenVO withAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public String getRefreshToken() {
            if (refreshToken == null) {
                refreshToken = "";
            }
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public KeaTokenVO withRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        @Override
        public String toString() {
            return new ToStringBuilder(this).append("accessToken", accessToken).append("refreshToken", refreshToken).toString();
        }

    }

    public class InnerObjects {

        @SerializedName("guid")
        public String guid;
        @SerializedName("code")
        public int code;
        @SerializedName("userName")
        public String userName;
        @SerializedName("tenantId")
        public String tenantId;
        @SerializedName("password")
        public String password;
        @SerializedName("token")
        public String token;
        @SerializedName("type")
        public String type;
        @SerializedName("versionName")
        public String versionName;
        @SerializedName("lastName")
        public String lastName;
        @SerializedName("firstName")
        public String firstName;
        /**
         * Filled from "diagMessage", the diagnostic text of the reply.
         */
        @SerializedName("diagMessage")
        public String message;
        @SerializedName("title")
        public String title;
        @SerializedName("deviceViewName")
        public String deviceViewName;
        @SerializedName("keaTokenVO")
        public KeaTokenVO keaTokenVO;
        @SerializedName("tenantName")
        public String tenantName;
        @SerializedName("userStatus")
        public String userStatus;

        /**
         * The new empty KeaTokenVO is not stored, so tokens set on it do not last and the public
         * keaTokenVO field still holds null.
         */
        public KeaTokenVO getKeaTokenVO() {
            if (keaTokenVO == null) {
                return new KeaTokenVO();
            }
            return keaTokenVO;
        }

    }
}
