/*
 * Gson model of the reply to a profile picture upload. The result sits nested under the JSON key
 * "object" rather than at the top level.
 */
package com.telraria.magicbox.home.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class UploadProfilePictureResponse : MasterResponse() {

    @SerializedName("object")
    var innerObjects: InnerObjects? = null

    /**
     * Also extends MasterResponse, so it carries those inherited fields beside the upload's file
     * URL, size check and counters.
     */
    inner class InnerObjects : MasterResponse() {
        /**
         * The Int and Boolean fields default to 0 and false, so a key missing from the JSON reads
         * as zero or false rather than null.
         */
        @SerializedName("code")
        var code: Int = 0

        @SerializedName("deviceType")
        var deviceType: String? = null

        /**
         * The property name differs from the JSON key "diagMessage", and the annotation, not the
         * property name, decides the mapping.
         */
        @SerializedName("diagMessage")
        var dialogMessage: String? = null

        @SerializedName("fileURL")
        var fileURL: String? = null

        @SerializedName("id")
        var id: Int = 0

        @SerializedName("invalidFilesize")
        var invalidFileSize: Boolean = false

        @SerializedName("notificationCount")
        var notificationCount: Int = 0

        @SerializedName("pendingAssessmentCount")
        var pendingAssessmentCount: Int = 0

        @SerializedName("pendingAssignmentCount")
        var pendingAssignmentCount: Int = 0

        @SerializedName("percentage")
        var percentage: String? = null

        @SerializedName("productId")
        var productId: Int = 0

        @SerializedName("status")
        var status: Int = 0
    }


}
