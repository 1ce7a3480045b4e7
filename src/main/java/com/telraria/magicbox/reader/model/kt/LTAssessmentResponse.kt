/*
 * Gson model for an assessment listing: a timeStamp string plus a data array, with each element
 * mapped field by field onto InnerObjects by its JSON key. Every field in an element is nullable,
 * so keys missing from the JSON stay null.
 */
package com.telraria.magicbox.reader.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class LTAssessmentResponse : MasterResponse() {
    @SerializedName("timeStamp")
    var timeStamp: String? = null

    /**
     * Starts as an empty list, so data stays non-null and iterable when the JSON has no data key.
     */
    @SerializedName("data")
    var data: ArrayList<InnerObjects> =
        ArrayList<InnerObjects>()

    /**
     * Extends MasterResponse, so each element also picks up whatever fields that base class maps.
     */
    inner class InnerObjects : MasterResponse() {
        @SerializedName("assessmentId")
        var assessmentId: String? = null

        @SerializedName("contentId")
        var contentId: String? = null

        @SerializedName("status")
        var status: String? = null

        @SerializedName("activityId")
        var activityId: String? = null

        @SerializedName("description")
        var description: String? = null

        @SerializedName("visibleToTeacher")
        var visibleToTeacher: Int? = null

        @SerializedName("launchContainer")
        var launchContainer: Int? = null

        // Coordinates arrive as strings here, unlike the integer coordinates in LTWeblinkResponse,
        // so convert them before doing arithmetic.
        @SerializedName("coord_x")
        var cordX: String? = null

        @SerializedName("object_id")
        var objectId: Int? = null

        @SerializedName("hotspotId")
        var hotspotId: Int? = null

        @SerializedName("title")
        var title: String? = null

        @SerializedName("coord_y")
        var cordY: String? = null

        @SerializedName("userName")
        var userName: String? = null

        @SerializedName("href")
        var href: String? = null

        @SerializedName("thumbnailPath")
        var thumbnailPath: String? = null

        @SerializedName("transactionId")
        var transactionId: String? = null

        @SerializedName("hotspotType")
        var hotspotType: String? = null

        @SerializedName("ebookPagNo")
        var ebookPagNo: String? = null

        @SerializedName("parentDiv")
        var parentDiv: Int? = null
    }
}
