/*
 * Describes the JSON body of a favourites sync: a wrapper whose object carries a tenant, a user
 * name and a list of per-product activity entries, all keyed for Gson through @SerializedName.
 */
package com.telraria.magicbox.tincan.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class FavoriteSyncRequest {
    @SerializedName("object")
    var `object`: InnerObject = InnerObject()

    class InnerObject : MasterResponse() {
        @SerializedName("tenant")
        var tenant: String? = null

        @SerializedName("userName")
        var userName: String? = null

        // Starts empty, never null, so entries can be appended directly and an empty sync sends an
        // empty array.
        @SerializedName("userProductActivities")
        var userProductActivities: ArrayList<UserProductActivity> = ArrayList()
    }

    class UserProductActivity : MasterResponse(){

        @SerializedName("productId")
        var productId: Int? = null

        @SerializedName("action")
        var action:String? = null

        @SerializedName("actionValue")
        var actionValue:Boolean? = null

        @SerializedName("activityDate")
        var activityDate:Long = 0
    }
}
