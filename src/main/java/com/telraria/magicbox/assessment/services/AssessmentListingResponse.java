/*
 * Gson model for the assessment listing reply. The top-level "object" holds a status code, a
 * diagnostic message, the assessment rows and a count for each of the four status categories. Each
 * AssessmentList row carries one assessment's title, dates, question tallies, score and flags.
 * Boxed fields stay null when the JSON omits them.
 */
package com.telraria.magicbox.assessment.services;

import com.google.gson.annotations.SerializedName;
import com.telraria.magicbox.common.model.MasterResponse;

import java.util.ArrayList;
import java.util.List;

public class AssessmentListingResponse extends MasterResponse {
    /**
     * Stays null if the reply has no "object" key, so readers must check it before use.
     */
    @SerializedName("object")
    public InnerObjects object;


    public static class InnerObjects {
        @SerializedName("code")
        public Integer code;

        @SerializedName("diagMessage")
        public String diagMessage;

        @SerializedName("assessmentList")
        public List<AssessmentList> assessmentList = new ArrayList<AssessmentList>();

        /**
         * These four counts are separate from assessmentList and can be read even when the list
         * holds only one category.
         */
        @SerializedName("pendingAssessmentCount")
        public Integer pendingAssessmentCount;

        @SerializedName("missedAssessmentCount")
        public Integer missedAssessmentCount;

        @SerializedName("submittedAssessmentCount")
        public Integer submittedAssessmentCount;

        @SerializedName("gradedAssessmentCount")
        public Integer gradedAssessmentCount;

    }

    /**
     * One assessment row; dates appear both as display strings and as Long values, for example
     * dueDate beside dueDateOn.
     */
    public  class AssessmentList {
        @SerializedName("createdOn")
        public Long createdOn;

        @SerializedName("title")
        public String title;

        @SerializedName("assessmentLate")
        public Boolean assessmentLate;

        @SerializedName("description")
        public String description;

        @SerializedName("assignmentId")
        public Integer assignmentId;

        @SerializedName("attemptedQuestions")
        public Integer attemptedQuestions;

        @SerializedName("correctQuestions")
        public Integer correctQuestions;

        @SerializedName("date")
        public String date;

        @SerializedName("assignDateOn")
        public Long assignDateOn;

        @SerializedName("dueDate")
        public String dueDate;

        @SerializedName("dueDateOn")
        public Long dueDateOn;

        @SerializedName("feedback")
        public Boolean feedback;

        @SerializedName("id")
        public Integer id;

        @SerializedName("incorrectQuestions")
        public Integer incorrectQuestions;

        @SerializedName("isDueDatePassed")
        public Boolean isDueDatePassed;

        @SerializedName("isNew")
        public Boolean isNew;

        @SerializedName("isPass")
        public Boolean isPass;

        /**
         * score and totalMarks are primitive doubles, so a missing value reads as 0.0 rather than
         * null.
         */
        @SerializedName("score")
        public double score;

        @SerializedName("status")
        public String status;

        @SerializedName("timeLimit")
        public Integer timeLimit;

        @SerializedName("totalMarks")
        public double totalMarks;

        @SerializedName("totalQuestion")
        public Integer totalQuestion;

        @SerializedName("partiallyCorrect")
        public Integer partiallyCorrect;
    }
}
