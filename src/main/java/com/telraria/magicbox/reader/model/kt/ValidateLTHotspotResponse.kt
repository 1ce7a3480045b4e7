/*
 * Gson model for a paged answer: page carries paging counters and flags, data lists entries per
 * product, and timeStamp stays a string. Every field is nullable, so absent keys leave null and
 * callers must check for it.
 */
package com.telraria.magicbox.reader.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class ValidateLTHotspotResponse : MasterResponse() {
    @SerializedName("page")
    var page: Page? = null

    @SerializedName("data")
    var data: ArrayList<Datum>? = null

    @SerializedName("timeStamp")
    var timeStamp: String? = null

    /**
     * firstPage and lastPage tell a caller whether another offset is worth requesting.
     */
    inner class Page {
        @SerializedName("totalElements")
        var totalElements: Int? = null

        @SerializedName("totalPages")
        var totalPages: Int? = null

        @SerializedName("firstPage")
        var firstPage: Boolean? = null

        @SerializedName("lastPage")
        var lastPage: Boolean? = null

        @SerializedName("pageSize")
        var pageSize: Int? = null

        @SerializedName("pageNumber")
        var pageNumber: Int? = null

        @SerializedName("numberOfElements")
        var numberOfElements: Int? = null
    }

    inner class Datum {
        @SerializedName("productId")
        var productId: String? = null

        /**
         * A product can carry several hotspot types, so this is a list of strings.
         */
        @SerializedName("hotspotType")
        var hotspotType: ArrayList<String>? = null
    }
}
