/*
 * Carries a book ID plus its local and grid thumbnail paths for a thumbnail download, and is
 * Serializable so it can be passed as an object.
 */
package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProductThumbnailDownloadRequest : Serializable {
    @SerializedName("localUrl")
    var localUrl: String? = null
    @SerializedName("gridThumbnailPath")
    var gridThumbnailPath: String? = null
    @SerializedName("bookID")
    var bookID: String? = null

}
