/*
 * Models the JSON reply that returns a user's stored third-party tool details. The outer object
 * wraps a status block, and that block may hold a ThirdPartyUserInfoVOClass with the tool name,
 * type, tenant and provider login. Gson matches each property to the key in its @SerializedName.
 */
package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class GetUserProviderInfoResponse : MasterResponse() {
    @SerializedName("externalToolValueServiceRes")
    var externalToolValueServiceRes: ExternalToolValueServiceResClass? = null

    class ExternalToolValueServiceResClass : MasterResponse() {
        @SerializedName("thirdPartyUserInfoVO")
        var thirdPartyUserInfoVO: ThirdPartyUserInfoVOClass? = null

        /**
         * Plain Int and Boolean defaults mean that a key missing from the JSON reads as 0 or
         * false, not null.
         */
        @SerializedName("code")
        var code: Int = 0

        /**
         * The JSON key diagMessage lands in the property named message.
         */
        @SerializedName("diagMessage")
        var message: String? = null

        @SerializedName("sEcho")
        var sEcho: Int = 0

        @SerializedName("iTotalRecords")
        var iTotalRecords: Int = 0

        @SerializedName("iTotalDisplayRecords")
        var iTotalDisplayRecords: Int = 0
        @SerializedName("infoAvailable")
        var infoAvailable: Boolean = false
        @SerializedName("toolAvailable")
        var toolAvailable: Boolean = false
    }
    class ThirdPartyUserInfoVOClass : MasterResponse() {

        @SerializedName("toolName")
        var toolName: String? = null
        @SerializedName("toolType")
        var toolType: String? = null
        @SerializedName("tenantId")
        var tenantId: Int = 0
        @SerializedName("providerUserName")
        var providerUserName: String? = null
        @SerializedName("providerUserPassword")
        var providerUserPassword: String? = null

    }
}
