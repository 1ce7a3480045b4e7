/*
 * Wraps the licensing service's reply to an access-code redemption: licensingSrvRes holds a
 * nullable response code and message, and @Expose marks both for Gson when exposure filtering is
 * on.
 */
package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class RedeemAccessCodeResponse : MasterResponse() {

    class LicensingSrvRes {
        @SerializedName("responseCode")
        @Expose
        var responseCode: Int? = null
        @SerializedName("message")
        @Expose
        var message: String? = null

    }

    @SerializedName("licensingSrvRes")
    @Expose
    var licensingSrvRes: LicensingSrvRes? = null

}
