/*
 * Gson turns this into the ClassLink token request body: credentials, tenant, device and key under
 * "object", with a code nested under "classLinkInstantLogin". Both nested objects exist from
 * construction.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName

class ClassLinkLoginRequest {
    /**
     * Backticks let the Kotlin property be named object, which is a keyword; the JSON key comes
     * from the annotation.
     */
    @SerializedName("object")
    var `object`: InnerObjects = InnerObjects()

    class InnerObjects {
        // The property email is sent under the JSON key userName, and tenantID under "tenant".
        @SerializedName("userName")
        var email: String? = null

        @SerializedName("password")
        var password: String? = null

        @SerializedName("tenant")
        var tenantID: String? = null

        @SerializedName("device")
        var device: String? = null

        @SerializedName("key")
        var key: String? = null

        @SerializedName("classLinkInstantLogin")
        var classLinkInstantLogin: ClassLinkInstantLogin = ClassLinkInstantLogin()
    }

    class ClassLinkInstantLogin {
        @SerializedName("code")
        var code: String? = null
    }
}
