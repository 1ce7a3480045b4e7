/*
 * Gson request naming the product IDs to check, with limit and offSet sent as strings for paging.
 */
package com.telraria.magicbox.reader.model.kt

import com.google.gson.annotations.SerializedName

class ValidateLTHotspotDataRequest {
    @SerializedName("productIds")
    var productIds: List<LTProductId>? = null

    @SerializedName("limit")
    var limit: String? = null

    @SerializedName("offSet")
    var offSet: String? = null
}
