/*
 * Request body that carries only a product ID, serialized as "productId".
 */
package com.telraria.magicbox.products.model.kt

import com.google.gson.annotations.SerializedName

class ProductMetaDataUpdateRequest {
    constructor()

    @SerializedName("productId")
    var productId: String? = null
}
