package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the My Resources catalogue reply: the reply code and the products, which may sit
 * in folders (parent), whose entries are the catalogue's.
 */
public class MyResourcesCatalogueResponse extends ProductCatalogueResponse {

    @SerializedName("object")
    public Response innerObjects;

    public class Response {
        @SerializedName("code")
        public int code;
        @SerializedName("products")
        public ArrayList<InnerObjects> products = new ArrayList<InnerObjects>();
    }
}
