/*
 * Gson body for an annotation sync call: a list of annotation entries, each sent under the JSON
 * keys given in @SerializedName. Every entry field is nullable, and Gson by default leaves out
 * null fields when it serialises.
 */
package com.telraria.magicbox.common.pdftron.model

import com.google.gson.annotations.SerializedName

data class AnnotationSyncRequest (
    @SerializedName("annotations")
    val annotations : List<AnnotationListModel>
    ){


    /**
     * One annotation: page number, timestamps and course ids go as strings, productId as an
     * integer, and the PDFTron annotation data as a string.
     */
    data class AnnotationListModel (
        @SerializedName("annotationId")
        val annotationId : String?,

        @SerializedName("annotationType")
        val annotationType : String?,

        @SerializedName("documentSource")
        val documentSource : String?,

        @SerializedName("createdAt")
        val createdAt : String?,

        @SerializedName("modifiedAt")
        val modifiedAt : String?,

        @SerializedName("pageNumber")
        val pageNumber : String?,

        @SerializedName("pdftronAnnotation")
        val pdftronAnnotation : String?,

        @SerializedName("productId")
        val productId : Int?,

        @SerializedName("action")
        val action : String?,

        @SerializedName("courseId")
        val courseId : String?,

        @SerializedName("courseArtifactId")
        val courseArtifactId : String?
    )

}
