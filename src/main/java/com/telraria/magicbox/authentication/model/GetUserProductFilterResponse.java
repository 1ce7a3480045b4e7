/*
 * Gson maps "response" to a status holder with its own responseCode, and "data" to one entry per
 * filter category. Each entry is a categoryid with its list of selected values.
 */
package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;
import com.telraria.magicbox.common.model.MasterResponse;

import java.util.ArrayList;

/**
 * The user's saved product filters: for each filter category the selected values.
 */
public class GetUserProductFilterResponse extends MasterResponse {

    @SerializedName("response")
    public Response response;
    @SerializedName("data")
    public ArrayList<DataClass> dataClass;

    public class Response {
        @SerializedName("responseCode")
        public int responseCode;
    }

    public class DataClass {
        @SerializedName("categoryid")
        public String categoryid;
        /**
         * range starts as an empty list, not null, for entries built by a constructor.
         */
        @SerializedName("range")
        public ArrayList<String> range = new ArrayList<>();
    }
}
