/*
 * Login request body that nests the user name, password and tenant under the JSON key object. It
 * also carries a cleverSo block with an access token and a scope.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName

class CleverLoginTokenRequest {
    @SerializedName("object")
    var `object`: InnerObjects = InnerObjects()

    class InnerObjects {
        @SerializedName("userName")
        var email: String? = null

        @SerializedName("password")
        var password: String? = null

        @SerializedName("tenant")
        var tenantID: String? = null

        @SerializedName("cleverSo")
        var cleverSo: CleverSo = CleverSo()
    }

    class CleverSo {
        /**
         * The property accessToken is sent under the snake_case key access_token.
         */
        @SerializedName("access_token")
        var accessToken: String? = null

        @SerializedName("scope")
        var scope: String? = null
    }
}
