/*
 * Response model whose object key holds a nested status string and a nullable numeric code. Both
 * stay null when the JSON omits them.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class AssignAssessmentResponse : MasterResponse() {
    @SerializedName("object")
    var `object`: InnerObjects? = null

    class InnerObjects : MasterResponse() {
        @SerializedName("status")
        var status: String? = null

        @SerializedName("code")
        var code: Int? = null
    }
}
