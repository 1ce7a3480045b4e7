/*
 * Response whose "data" key parses into a list of DataItem records, each giving a localization
 * resource's version, type, path and language; every field, and the list itself, stays null when
 * its key is absent.
 */
package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class GetLocalizationResponse : MasterResponse() {
    @SerializedName("data")
    var data: List<DataItem>? = null

    class DataItem {
        @SerializedName("localizationVersion")
        var localizationVersion: Int? = null

        @SerializedName("resourceType")
        var resourceType: String? = null

        @SerializedName("resourcePath")
        var resourcePath: String? = null

        @SerializedName("resourceLanguage")
        var resourceLanguage: String? = null
    }
}
