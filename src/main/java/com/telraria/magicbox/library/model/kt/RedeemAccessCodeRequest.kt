package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName

/**
 * An access code to redeem, or a class to join, for the signed-in user.
 */
class RedeemAccessCodeRequest {
    @SerializedName("accessCode")
    var accessCode: String? = null

    @SerializedName("username")
    var username: String? = null
}
