/*
 * Gson request body carrying one field, the product id as product_id.
 */
package com.telraria.magicbox.reader.model.kt

import com.google.gson.annotations.SerializedName

class GetReaderAudioRequest {
    @SerializedName("product_id")
    var productId: String? = null
}
