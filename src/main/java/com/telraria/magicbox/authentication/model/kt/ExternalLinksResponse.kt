/*
 * Gson model for a response that pairs menu names with links, plus a status code and diagnostic
 * message, all nested under userTypeUrlLinkSrvRes on top of the shared MasterResponse fields.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class ExternalLinksResponse : MasterResponse() {

    @SerializedName("userTypeUrlLinkSrvRes")
     var userTypeUrlLinkSrvRes: UserTypeUrlLinkSrvRes? = null


    class UserTypeUrlLinkSrvRes {

        @SerializedName("menuNameAndUrl")
         var menuNameAndUrl: List<MenuNameAndUrl>? = null

        /**
         * Parsed as a nullable Float, so it stays null when the key is absent.
         */
        @SerializedName("code")
         var code: Float? = null

        @SerializedName("diagMessage")
         var diagMessage: String? = null
    }



    class MenuNameAndUrl {

        @SerializedName("menuLink")
         var menuLink: String? = null

        @SerializedName("menuName")
         var menuName: String? = null
    }

}
