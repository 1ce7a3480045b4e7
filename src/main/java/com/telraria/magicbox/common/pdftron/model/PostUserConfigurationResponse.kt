/*
 * Gson-mapped response extending MasterResponse, whose data object holds a record's _id and
 * tenantId.
 */
package com.telraria.magicbox.common.pdftron.model

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

data class PostUserConfigurationResponse(@SerializedName("data") val data: DataResponce)
    : MasterResponse() {
    /**
     * tenantId is a non-null Int, so a missing key leaves it at 0 rather than null.
     */
    data class DataResponce(@SerializedName("_id") val id: String?,
                            @SerializedName("tenantId") val tenantId: Int)
}
