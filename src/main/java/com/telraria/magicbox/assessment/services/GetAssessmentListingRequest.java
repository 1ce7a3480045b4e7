/*
 * Gson request body for the assessment listing; its fields sit under an "object" wrapper.
 */
package com.telraria.magicbox.assessment.services;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetAssessmentListingRequest {

    @SerializedName("object")
    public InnerObjects object = new InnerObjects();

    public class InnerObjects{

        @SerializedName("tenant")
        public String tenant;

        @SerializedName("userName")
        public String userName;

        /**
         * These fields default to null, and Gson's default settings leave null fields out of the
         * JSON body.
         */
        @SerializedName("assignmentStatusTypes")
        public ArrayList<Integer> assignmentStatusTypes = null;

        @SerializedName("pageNumber")
        public Integer pageNumber = null;

        @SerializedName("recordsPerPage")
        public Integer recordsPerPage = null;
    }
}
