/*
 * Gson turns this into the product activation body, a single "activation" object holding the user,
 * tenant, token, device and version strings that the caller fills in. All ten properties are
 * nullable strings.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName

/**
 * Body of the product activation (task 6): the user, device and app under "activation".
 */
class ActivateProductRequest {
    @SerializedName("activation")
    var activation: Activation = Activation()

    class Activation {
        @SerializedName("userName")
        var userName: String? = null

        @SerializedName("deviceType")
        var deviceType: String? = null

        @SerializedName("uuid")
        var uuid: String? = null

        @SerializedName("tenantName")
        var tenantName: String? = null

        @SerializedName("appId")
        var appId: String? = null

        @SerializedName("token")
        var token: String? = null

        @SerializedName("deviceName")
        var deviceName: String? = null

        @SerializedName("osVersion")
        var osVersion: String? = null

        @SerializedName("appVersion")
        var appVersion: String? = null

        @SerializedName("version")
        var version: String? = null
    }
}
