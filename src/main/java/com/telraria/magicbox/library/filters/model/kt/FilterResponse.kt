/*
 * Gson data model for a filter response, whose content sits under the JSON key "userAccSrvRes" and
 * holds status fields, account flags and groups of content filters, each group with its own filter
 * entries. Gson matches each property to the JSON key in its SerializedName, so innerObjects and
 * contentFilterList differ from their keys.
 */
package com.telraria.magicbox.library.filters.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

data class FilterResponse(
    @SerializedName("userAccSrvRes")
    val innerObjects: InnerObjects
) : MasterResponse() {
    data class InnerObjects(
        @SerializedName("code")
        val code: Int,
        @SerializedName("diagMessage")
        val diagMessage: String,
        @SerializedName("cartMessageHidden")
        val cartMessageHidden: Boolean,
        @SerializedName("contentFilter")
        val contentFilterList: ArrayList<ContentFilterList>,
        @SerializedName("contentStoreStatus")
        var contentStoreStatus: Boolean,
        @SerializedName("coppaEnabled")
        var coppaEnabled: Boolean,
        @SerializedName("footerUrlEnabled")
        var footerUrlEnabled: Boolean,
        @SerializedName("notificationcount")
        var notificationcount: Int,
        @SerializedName("showAccountProfile")
        var showAccountProfile: Boolean
    ) {
        /**
         * One filter group: nullable id and title plus its entries; entries stay in JSON order,
         * since nothing here sorts them by displayOrder.
         */
        data class ContentFilterList(
            @SerializedName("filterList")
            val filterLists: ArrayList<FilterList>,
            @SerializedName("id")
            var id: String?,
            @SerializedName("title")
            var title: String?
        ) : MasterResponse() {
            /**
             * from, to and range are read as separate fields; none is computed from the others.
             */
            data class FilterList(
                @SerializedName("displayOrder")
                var displayOrder: Int,
                @SerializedName("from")
                var from: Int,
                @SerializedName("id")
                var id: Int,
                @SerializedName("name")
                var name: String?,
                @SerializedName("range")
                var range: String?,
                @SerializedName("to")
                var to: Int
            ) : MasterResponse()
        }
    }
}
