/*
 * Gson model for a token reply. The nested data object carries a numeric code and the token
 * string, and both levels extend MasterResponse.
 */
package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;
import com.telraria.magicbox.common.model.MasterResponse;

public class GetJWTTokenResponse extends MasterResponse {
    @SerializedName("data")
    public Data data;

    public class Data extends MasterResponse{
        @SerializedName("code")
        public int code;

        @SerializedName("token")
        public String token;


    }
}
