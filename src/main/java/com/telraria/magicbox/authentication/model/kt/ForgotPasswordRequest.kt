/*
 * Holds one user name that Gson writes under "username".
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName

class ForgotPasswordRequest {
    @SerializedName("username")
    var username: String? = null
}
