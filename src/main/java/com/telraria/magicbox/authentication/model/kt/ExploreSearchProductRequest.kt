/*
 * Holds the body of a product search request, which Gson maps to and from JSON through the
 * SerializedName key on each mutable property; callers set the fields they need and leave the rest
 * at their defaults.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName

class ExploreSearchProductRequest {
    @SerializedName("isDevice")
    var isDevice: Boolean? = null

    @SerializedName("limit")
    var limit: Int? = null

    /**
     * Non-null and false by default, so unlike the nullable flags it always has a value.
     */
    @SerializedName("notPersistUserFilter")
    var notPersistUserFilter: Boolean = false

    @SerializedName("offset")
    var offset: Int? = null

    @SerializedName("orderBy")
    var orderBy: String? = null

    @SerializedName("searchTab")
    var searchTab: String? = null

    @SerializedName("searchText")
    var searchText: String? = null

    @SerializedName("subTab")
    var subTab: String? = null

    @SerializedName("userToken")
    var userToken: String? = null

    /**
     * Starts empty rather than null, so callers can add filters without creating the list.
     */
    @SerializedName("userFilters")
    var userFilters: ArrayList<UserFilter> = ArrayList()

    @SerializedName("productIds")
    var productIds: ArrayList<Int> = ArrayList()

    class UserFilter {
        @SerializedName("categoryid")
        var categoryid: String? = null

        // Nullable, unlike the outer request's lists, so a filter may have no range list at all.
        @SerializedName("range")
        var range: ArrayList<String>? = null
    }
}
