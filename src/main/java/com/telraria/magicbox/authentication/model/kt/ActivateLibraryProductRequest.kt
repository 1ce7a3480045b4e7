/*
 * Request body whose three string fields Gson writes under the keys userToken, isDevice and
 * showOnlyProductIds.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName

class ActivateLibraryProductRequest {
    @SerializedName("userToken")
    var userToken: String? = null
    @SerializedName("isDevice")
    var isDevice: String? = null
    @SerializedName("showOnlyProductIds")
    var showOnlyProductIds: String? = null
}
