/*
 * Gson model for one assessment result. The JSON key object holds the user's score, the total
 * score, the status, the submission date and the title. Both the outer and the nested class extend
 * MasterResponse.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class FeedbackNotificationAssessmentResponse :MasterResponse() {
    @SerializedName("object")
    var `object`: InnerObjects? = null

     class InnerObjects :MasterResponse(){
        /**
         * Both scores default to 0.0 when the key is absent, so a real zero reads the same as a
         * missing value.
         */
        @SerializedName("userScore")
         var userScore:Double = 0.0

        @SerializedName("totalScore")
         var totalScore:Double = 0.0

        @SerializedName("assignmentId")
         var assignmentId:Int = 0

        @SerializedName("status")
         var status:String? = null

        @SerializedName("submittedDate")
         var submittedDate:String? = null

        @SerializedName("title")
         var title:String? = null

    }
}
