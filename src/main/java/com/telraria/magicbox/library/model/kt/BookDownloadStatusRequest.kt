/*
 * Gson writes every report field inside one nested object under the "object" key, so the body is a
 * single wrapper.
 */
package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName

/**
 * Body of the book download status report (task 26), sent once a product is downloaded.
 */
class BookDownloadStatusRequest {
    /**
     * The wrapper is created with the request and never replaced, so callers set its fields in
     * place.
     */
    @SerializedName("object")
    val `object` = DownloadStatus()

    class DownloadStatus {
        @SerializedName("appId")
        var appId: String? = null

        @SerializedName("downloadStatus")
        var downloadStatus: String? = null

        @SerializedName("productId")
        var productId: String? = null

        @SerializedName("tenantName")
        var tenantName: String? = null

        @SerializedName("token")
        var token: String? = null

        @SerializedName("uuid")
        var uuid: String? = null

        @SerializedName("deviceType")
        var deviceType: String? = null
    }
}
