/*
 * Gson maps a reply onto nested classes: its "data" object holds an "annotations" array, and each
 * element becomes one AnnotationList. Timestamps stay raw strings, and the annotation itself is an
 * opaque string.
 */
package com.telraria.magicbox.common.pdftron.model

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

data class GetUserAnnotationResponse(
    @SerializedName("data")
    val annotationData: AnnotaionData
) : MasterResponse() {
    data class AnnotaionData(
        @SerializedName("annotations")
        val annotationList: List<AnnotationList>
    ) {
        /**
         * Gson sets these fields by reflection, so a missing key leaves even a non-null property
         * null.
         */
        data class AnnotationList(
            @SerializedName("_id")
            val id: String,
            @SerializedName("updatedAt")
            val updatedAt: String,
            @SerializedName("createdAt")
            val createdAt: String,
            @SerializedName("tenantId")
            val tenantId: Int,
            @SerializedName("userGuid")
            val userGuid: String,
            @SerializedName("documentSource")
            val documentSource: String,
            @SerializedName("productId")
            val productId: Int,
            @SerializedName("annotationType")
            val annotationType: String,
            @SerializedName("pageNumber")
            val pageNumber: Int,
            @SerializedName("annotationObject")
            val annotationObject: String
        )
    }
}
