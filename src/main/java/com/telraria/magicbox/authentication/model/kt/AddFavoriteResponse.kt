/*
 * Response model whose own field, userTypeUrlLinkSrvRes, is a nested object that Gson fills with a
 * numeric code and a diagnostic message string.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class AddFavoriteResponse : MasterResponse() {

    @SerializedName("userTypeUrlLinkSrvRes")
    var userTypeUrlLinkSrvRes: InnerObjects? = null

    class InnerObjects : MasterResponse() {
        @SerializedName("code")
        var code: Int = 0

        @SerializedName("diagMessage")
        var diagMessage: String? = null
    }

}
