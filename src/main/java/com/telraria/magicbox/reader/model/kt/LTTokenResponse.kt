package com.telraria.magicbox.reader.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

/**
 * Answer of GetLTTokenService: the token to post to the LT launch URL.
 */
class LTTokenResponse : MasterResponse() {
    @SerializedName("launchUrl")
    var launchUrl: String? = null

    @SerializedName("token")
    var token: String? = null
}
