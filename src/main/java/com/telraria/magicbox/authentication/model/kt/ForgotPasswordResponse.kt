/*
 * Gson model for the forgot-password response. Its single userAccSrvRes object carries a code, a
 * notification count and several account flags. Both classes are internal, so only this module can
 * use them.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

internal class ForgotPasswordResponse : MasterResponse() {
    @SerializedName("userAccSrvRes")
    var userAccSrvRes: UserAccSrvRes? = null

    internal class UserAccSrvRes {
        @SerializedName("contentStoreStatus")
         var contentStoreStatus: String? = null

        @SerializedName("showAccountProfile")
         var showAccountProfile: String? = null

        /**
         * The JSON key is all lower case while the property is camel case, so a rename must keep
         * the annotation value.
         */
        @SerializedName("notificationcount")
         var notificationCount: Int = 0

        @SerializedName("code")
         var code: Int = 0

        /**
         * These flags arrive as strings, not booleans, so callers compare text.
         */
        @SerializedName("cartMessageHidden")
         var cartMessageHidden: String? = null

        @SerializedName("coppaEnabled")
         var coppaEnabled: String? = null

        @SerializedName("footerUrlEnabled")
         var footerUrlEnabled: String? = null
    }
}
