/*
 * Serializable request with two Gson-mapped strings; the toolID property is sent and read under
 * the JSON key "toolId".
 */
package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GetUserProviderInfoRequest : Serializable {
    @SerializedName("toolId")
    var toolID: String? = null

    @SerializedName("bookID")
    var bookID: String? = null
}
