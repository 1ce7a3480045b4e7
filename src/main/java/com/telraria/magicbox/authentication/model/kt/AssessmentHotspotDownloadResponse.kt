/*
 * Response model for an assessment download listing. The JSON key object holds a list of
 * assessment records, a list of download path records, a code and a diagnostic message. Each
 * Assessments entry and each AssessmentDownloadPaths entry carries an assessmentId string, which
 * is the field the two lists share. Apart from code, which defaults to 0, every field is nullable
 * and stays null when its key is absent.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class AssessmentHotspotDownloadResponse : MasterResponse() {

    /**
     * Read from the JSON key object, and stays null when that key is missing.
     */
    @SerializedName("object")
    var innerObjects: InnerObjects? = null

    class InnerObjects {

        @SerializedName("assessments")
        var assessments: ArrayList<Assessments>? = null


        @SerializedName("assessmentDownloadPaths")
        var assessmentDownloadPaths: ArrayList<AssessmentDownloadPaths>? = null

        @SerializedName("code")
        var code: Int = 0

        /**
         * The JSON key diagMessage maps to the Kotlin name message.
         */
        @SerializedName("diagMessage")
        var message: String? = null

    }

    class Assessments {

        @SerializedName("assessmentId")
        var assessmentId: String? = null

        @SerializedName("title")
        var title: String? = null

        @SerializedName("description")
        var description: String? = null

        @SerializedName("transactionId")
        var transactionId: String? = null

        @SerializedName("object_id")
        var object_id: String? = null


        @SerializedName("contentId")
        var contentId: String? = null

        @SerializedName("questionId")
        var questionId: String? = null


        @SerializedName("assignmentId")
        var assignmentId: String? = null

        /**
         * The coordinates arrive as strings, so they must be parsed before any numeric use.
         */
        @SerializedName("coord_x")
        var coord_x: String? = null

        @SerializedName("coord_y")
        var coord_y: String? = null

        @SerializedName("tenant")
        var tenant: String? = null

        @SerializedName("modifiedOn")
        var modifiedOn: String? = null

        @SerializedName("adaptive")
        var adaptive: String? = null

        @SerializedName("status")
        var status: String? = null
    }


    class AssessmentDownloadPaths {


        @SerializedName("assessmentId")
        var assessmentId: String? = null


        @SerializedName("downloadurlServicePath")
        var downloadurlServicePath: String? = null


        @SerializedName("assessmentLastmodifiedDate")
        var assessmentLastmodifiedDate: String? = null

    }

}
