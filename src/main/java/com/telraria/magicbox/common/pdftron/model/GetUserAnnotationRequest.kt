/*
 * Request body of three ids for Gson; productId and courseId may be null, but courseArtifactId may
 * not.
 */
package com.telraria.magicbox.common.pdftron.model

import com.google.gson.annotations.SerializedName

data class GetUserAnnotationRequest(
    @SerializedName("productId")
    var productId: String?,
    @SerializedName("courseId")
    var courseId: String?,
    @SerializedName("courseArtifactId")
    var courseArtifactId: String
)
