/*
 * Gson maps a reply whose "data" object holds one "userConfigurations" object, not an array. The
 * settings stay an unparsed string in configurationObject.
 */
package com.telraria.magicbox.common.pdftron.model

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

data class GetUserConfigurationResponse(
    @SerializedName("data")
    val annotationData: AnnotaionData
) : MasterResponse() {
    /**
     * If an array arrives under userConfigurations, parsing it into this single object fails.
     */
    data class AnnotaionData(
        @SerializedName("userConfigurations")
        val userConfiguration: UserConfiguration
    ) {
        data class UserConfiguration(
            @SerializedName("_id")
            val id: String,
            @SerializedName("updatedAt")
            val updatedAt: String,
            @SerializedName("createdAt")
            val createdAt: String,
            @SerializedName("tenantId")
            val tenantId: Int,
            @SerializedName("configurationObject")
            val configurationObject: String
        )
    }
}
