/*
 * Gson model for a response whose object carries an id, a numeric code (left at 0 when the key is
 * absent) and the diagMessage text.
 */
package com.telraria.magicbox.tincan.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class TinCanResponse : MasterResponse() {

    @SerializedName("object")
    var innerObjects: InnerObjects? = null

    class InnerObjects : MasterResponse() {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("code")
        var code: Int = 0

        @SerializedName("diagMessage")
        var dialogMessage: String? = null
    }
}
