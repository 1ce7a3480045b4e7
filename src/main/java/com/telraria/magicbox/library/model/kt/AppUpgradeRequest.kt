package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName

/**
 * Body of the app update information request: the app and the version installed.
 */
class AppUpgradeRequest {
    @SerializedName("appId")
    var appId: String? = null

    @SerializedName("appVersion")
    var appVersion: String? = null
}
