/*
 * Gson maps the reply's "object" to mobyRead, which holds a numeric code and the launch URL.
 * Fields absent from the reply stay 0 or null.
 */
package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;
import com.telraria.magicbox.common.model.MasterResponse;

/**
 * Reply of the MobyRead launch service (task 60).
 */
public class GetMobyReadResponse extends MasterResponse {

    @SerializedName("object")
    public MobyRead mobyRead;

    public class MobyRead {
        @SerializedName("code")
        public int code;
        @SerializedName("mobyReadLaunchURL")
        public String mobyReadLaunchURL;
    }
}
