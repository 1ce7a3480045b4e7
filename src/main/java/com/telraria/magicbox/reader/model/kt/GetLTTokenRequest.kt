package com.telraria.magicbox.reader.model.kt

import com.google.gson.annotations.SerializedName

/**
 * Body of GetLTTokenService (task 78): the LT launch URL with the user and token the page gave.
 */
class GetLTTokenRequest {
    @SerializedName("launchUrl")
    var launchUrl: String? = null

    @SerializedName("userId")
    var userId: String? = null

    @SerializedName("token")
    var token: String? = null
}
