/*
 * Response model whose licensingSrvRes object carries a numeric code and, one level deeper, the
 * product id strings under productsIds.listProductId.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class ActivateProductResponse : MasterResponse() {

    /**
     * Stays null when the key is absent from the JSON.
     */
    @SerializedName("licensingSrvRes")
    var licensingSrvRes: InnerObjects? = null

    class InnerObjects : MasterResponse() {
        @SerializedName("code")
        var code: Int = 0

        @SerializedName("productsIds")
        var productsIds: ProductIds? = null
    }

    class ProductIds : MasterResponse() {
        @SerializedName("listProductId")
        var listProductId: ArrayList<String>? = null
    }

}
