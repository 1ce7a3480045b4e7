package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of one page of the optimised library listing: the reply code, the total number of
 * matching products and the products of the page, whose entries are the catalogue's.
 */
public class LibraryOptimizationResponse extends ProductCatalogueResponse {

    @SerializedName("response")
    public Response response;

    public class Response {
        @SerializedName("responseCode")
        public int code;
        @SerializedName("totalCount")
        public Integer totalRecord;
        @SerializedName("productDetail")
        public ArrayList<InnerObjects> productDetail = new ArrayList<InnerObjects>();
    }
}
