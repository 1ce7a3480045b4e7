/*
 * Gson request body that nests a tenant, an assignment id and a user GUID under a JSON key named
 * object.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName

class FeedbackNotificationAssessmentRequest  {

    /**
     * Created eagerly, so callers can set its fields without building one first.
     */
    @SerializedName("object")
    var `object`: Object = Object()

    class Object {
        @SerializedName("tenant")
         var tenant: String? = null

        @SerializedName("assignmentId")
         var assignmentId: Int = 0

        @SerializedName("userGuid")
         var userGuid: String? = null

    }

}
