/*
 * Request body for saving a user's provider login for a tool, with all values placed under a
 * single data object.
 */
package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse
import java.io.Serializable

class SaveUserProviderInfoRequest : Serializable {
    @SerializedName("data")
    var data: Data

    inner class Data:MasterResponse()
    {
        @SerializedName("toolId")
        var toolID: String? = null
        @SerializedName("token")
        var token: String? = null
        @SerializedName("providerUserName")
        var providerUserName: String? = null
        @SerializedName("providerUserPassword")
        var providerUserPassword: String? = null

    }
    /**
     * data has no initializer, so this block must assign it; every new request therefore starts
     * with an empty Data ready to fill in.
     */
    init {
        this.data = Data()
    }
}
