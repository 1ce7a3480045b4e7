/*
 * Echoes the download request's book ID and two paths and adds a Bitmap field, so a caller can
 * match the image back to its book.
 */
package com.telraria.magicbox.library.model.kt

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class ProductThumbnailDownloadResponse : MasterResponse() {
    @SerializedName("localUrl")
    var localUrl: String? = null
    @SerializedName("gridThumbnailPath")
    var gridThumbnailPath: String? = null
    @SerializedName("bookID")
    var bookID: String? = null

    @SerializedName("bitmap")
    var bitmap: Bitmap? = null

}
