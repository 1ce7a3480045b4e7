/*
 * Request body naming the book, token and app ID for a concurrency update when a product is
 * archived.
 */
package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName

class UpdateConcurrencyOnProductArchiveRequest {
    @SerializedName("bookID")
    var bookID: String? = null
    @SerializedName("token")
    var token: String? = null
    @SerializedName("appId")
    var appId: String? = null
}
