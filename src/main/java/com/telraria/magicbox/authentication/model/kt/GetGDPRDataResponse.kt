/*
 * Gson model holding a code, an approval string and a list of privacy entries, each flagged as
 * accepted or not.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class GetGDPRDataResponse : MasterResponse() {

    @SerializedName("code")
     var code: Int = 0

    /**
     * Starts as an empty mutable list, so it is empty rather than null when the key is missing.
     */
    @SerializedName("userPrivacy")
     var userPrivacy: MutableList<UserPrivacy> = ArrayList()

    @SerializedName("gdprApproval")
     var gdprApproval: String? = null

    class UserPrivacy : MasterResponse() {
        /**
         * Read from the JSON key accept; stays false when absent.
         */
        @SerializedName("accept")
         var isAccepted: Boolean = false

    }
}
