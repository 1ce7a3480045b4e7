/*
 * Reply to an annotation sync; as a MasterResponse it can travel through WebService.onResponse.
 * Its data holds, for each annotation, the id and an isDirty flag.
 */
package com.telraria.magicbox.common.pdftron.model

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

data class AnnotationSyncResponse(
    @SerializedName("data")
    val data: ResponceData
) : MasterResponse()
{
    data class ResponceData(
            @SerializedName("annotations")
            val annotations: List<AnnotationList>){
        /**
         * The JSON key annotationId maps to the property id.
         */
        data class AnnotationList(
                @SerializedName("annotationId")
                val id: String?,

                @SerializedName("isDirty")
                val isDirty: Boolean
        )
    }
}
