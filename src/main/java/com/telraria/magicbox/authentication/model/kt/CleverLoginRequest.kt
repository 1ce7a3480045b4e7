/*
 * Login request body that nests the user name, password and tenant under the JSON key object. It
 * also carries a further block holding a scope, a code and a deep-linking flag.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName

class CleverLoginRequest {
    @SerializedName("object")
    var `object`: InnerObjects = InnerObjects()

    class InnerObjects {
        // The Kotlin name email is sent under the JSON key userName.
        @SerializedName("userName")
        var email: String? = null

        @SerializedName("password")
        var password: String? = null

        @SerializedName("tenant")
        var tenantID: String? = null

        @SerializedName("cleverinstantlogin")
        var cleverInstantLogin: CleverInstantLogin = CleverInstantLogin()
    }

    class CleverInstantLogin {
        @SerializedName("scope")
        var scope: String? = null

        @SerializedName("code")
        var code: String? = null

        @SerializedName("isDeepLinking")
        var isDeepLinking: Boolean = false
    }
}
