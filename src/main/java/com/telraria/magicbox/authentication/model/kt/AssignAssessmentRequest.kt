/*
 * Request body that nests userName, assignmentId and status under the JSON key object. Unless they
 * are set, status starts as IN_PROGRESS and assignmentId starts as 0.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName

class AssignAssessmentRequest {

    @SerializedName("object")
    var `object`: Object = Object()

    class Object {
        @SerializedName("userName")
        var userName: String? = null
        @SerializedName("assignmentId")
        var assignmentId: Int = 0

        @SerializedName("status")
        var status: String = "IN_PROGRESS"
    }
}
