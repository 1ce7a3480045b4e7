/*
 * Gson-mapped request body describing one annotation to save: its id, type, source document, page
 * and annotation payload, tied to a product, course and course artifact.
 */
package com.telraria.magicbox.common.pdftron.model

import com.google.gson.annotations.SerializedName

data class SaveUserAnnotationRequest(
    @SerializedName("annotationId")
    val annotationId: String?,
    @SerializedName("annotationType")
    val annotationType: String?,
    @SerializedName("documentSource")
    val documentSource: String?,
    @SerializedName("pageNumber")
    val pageNumber: Int,
    @SerializedName("pdftronAnnotation")
    val pdftronAnnotation: String?,
    @SerializedName("productId")
    val productId: Int,
    @SerializedName("courseId")
    val courseId: String,
    @SerializedName("courseArtifactId")
    val courseArtifactId: String
)
