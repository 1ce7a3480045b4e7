/*
 * Models the reply to saving provider login details. Only the status block comes back, with a
 * code, a message, paging counts and availability flags. Unlike the get response, it carries no
 * user info object.
 */
package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class SaveUserProviderInfoResponse : MasterResponse() {

    @SerializedName("externalToolValueServiceRes")
    var externalToolValueServiceRes: ExternalToolValueServiceResClass? = null

    class ExternalToolValueServiceResClass : MasterResponse() {

        @SerializedName("code")
        var code: Int = 0

        /**
         * Filled from the JSON key diagMessage.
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
}
