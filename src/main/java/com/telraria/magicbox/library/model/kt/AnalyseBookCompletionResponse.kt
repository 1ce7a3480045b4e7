/*
 * Gson fills a status code and a list of completion entries, one per product. A key missing from
 * the JSON leaves its default: null for the objects and the list, and zero for the numbers.
 */
package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse
import java.util.ArrayList

/**
 * Model of Analyse Book Completion Web Service Response
 */
class AnalyseBookCompletionResponse : MasterResponse() {
    @SerializedName("status")
    var statusClass: StatusClass? = null

    @SerializedName("data")
    var dataClass: DataClass? = null

    class StatusClass {
        @SerializedName("code")
        var code: Int = 0
    }

    class DataClass {
        @SerializedName("productInfo")
        var productInfo: ArrayList<ProductInfo>? = null
    }

    class ProductInfo {
        /**
         * This is a Double, so fractional percentages keep their fraction when parsed.
         */
        @SerializedName("percentCompletion")
        var percentCompletion: Double = 0.0

        @SerializedName("timeSpentOnPages")
        var timeSpentOnPages: Int = 0
    }
}
