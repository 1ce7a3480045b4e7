package com.telraria.magicbox.authentication.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of a product search reply (explore and library search, product metadata updates):
 * the products in productDetail, catalogue entries that also say whether the product is assigned
 * and a favourite.
 */
public class LibrarySearchProductResponse extends ProductCatalogueResponse {

    @SerializedName("data")
    public ArrayList<InnerObjects> productDetail = new ArrayList<InnerObjects>();

    public class InnerObjects extends ProductCatalogueResponse.InnerObjects {
        @SerializedName("assigned")
        public Boolean assigned;
        @SerializedName("favourite")
        public Boolean favourite;
    }
}
