/*
 * Gson model whose object key holds a code and a list of assignments, each with its id and
 * homework status; the nested InnerObjects also extends MasterResponse.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class FeedbackNotificationAssignmentResponse :MasterResponse(){

    @SerializedName("object")
    var `object`: InnerObjects? = null

    class InnerObjects : MasterResponse() {

        /**
         * Null rather than empty when the response omits the key, so callers must check before
         * iterating.
         */
        @SerializedName("assignmentDetailVOList")
         var assignmentDetailVOList: ArrayList<AssignmentDetailVOList>?=null

        @SerializedName("code")
         var code:Int=0

    }

    class AssignmentDetailVOList {

        @SerializedName("homeworkStatus")
         var homeworkStatus:String?=null

        @SerializedName("assignmentId")
         var assignmentId:Int=0
    }
}
