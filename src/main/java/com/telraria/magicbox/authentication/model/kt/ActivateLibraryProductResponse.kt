/*
 * Response model that Gson fills with a count, a list of strings under data, and a nested response
 * object holding responseCode and message.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class ActivateLibraryProductResponse : MasterResponse() {

    @SerializedName("totalCount")
    var totalCount: Int? = null

    @SerializedName("data")
    var data: ArrayList<String>? = null

    /**
     * Starts as an empty InnerObjects whose code is 0.
     */
    @SerializedName("response")
    var response: InnerObjects = InnerObjects()

    inner class InnerObjects : MasterResponse() {
        @SerializedName("responseCode")
        var code: Int = 0

        @SerializedName("message")
        var message: String? = null
    }
}
