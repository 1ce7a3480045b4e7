/*
 * Gson model for a list of filters, each pairing a category id with a list of range strings.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

internal class GetDRMPersistenceFilterResponse : MasterResponse() {
    @SerializedName("filterList")
    @Expose
    var filtersData: List<FiltersDatum>? = null

    internal class FiltersDatum {
        @SerializedName("range")
        @Expose
        var range: List<String>? = null

        @SerializedName("categoryid")
        @Expose
        var categoryid: String? = null

    }

}
