/*
 * Describes the annotation analysis reply that Gson fills by each @SerializedName key: a status
 * object with a code and message, and a data array of DataClass entries, each naming a user and
 * nesting a ProductInfo of per-product annotation counts.
 */
package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse
import java.util.ArrayList

/**
 * Model of Analyse Annotation Web Service Response
 */
class AnalyseAnnotationResponse : MasterResponse() {
    @SerializedName("status")
    var statusClass: StatusClass? = null

    /**
     * Stays null when the reply has no "data" key, so readers must handle a null list.
     */
    @SerializedName("data")
    var dataClass: ArrayList<DataClass>? = null

    class StatusClass : MasterResponse() {
        @SerializedName("code")
        var code: Int = 0

        @SerializedName("message")
        var message: String? = null
    }

    class DataClass : MasterResponse() {
        @SerializedName("username")
        var userName: String? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("productInfo")
        var productInfo: ProductInfo? = null
    }

    class ProductInfo : MasterResponse() {
        @SerializedName("productid")
        var productId: Int = 0

        @SerializedName("title")
        var title: String? = null

        /**
         * Each count is an Int that keeps its default of 0 when its key is missing from the JSON,
         * so zero can mean absent as well as none.
         */
        @SerializedName("stickynotecount")
        var stickyNoteCount: Int = 0

        @SerializedName("highlightcount")
        var highlightCount: Int = 0

        @SerializedName("bookmarkcount")
        var bookmarkCount: Int = 0

        @SerializedName("reflowablebookmarkcount")
        var reFlowableBookmarkCount: Int = 0

        @SerializedName("tabnotecount")
        var tabNoteCount: Int = 0

        @SerializedName("drawingtoolcount")
        var drawingToolCount: Int = 0
    }
}
