package com.telraria.magicbox.home.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

/**
 * Answer to a password change: 200 changed, 609 wrong current password, 3007 new password same as
 * the old one.
 */
class ChangePasswordResponse : MasterResponse() {
    @SerializedName("code")
    private var code: Int = 0

    fun getCode(): Int = code
}
