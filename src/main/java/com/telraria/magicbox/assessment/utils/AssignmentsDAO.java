/*
 * Read-only view of one assignment: every field is private and only getters exist. No constructor
 * or setter writes the fields, so values reach an instance by some other means, and a freshly
 * constructed instance returns null from every getter. Dates, status, scores and grade are all
 * text, returned exactly as stored.
 */
package com.telraria.magicbox.assessment.utils;

import java.util.ArrayList;

/**
 * One homework assignment of the user with its attachments and teacher responses, as stored in AssignmentDetails.
 */
public class AssignmentsDAO {
    private String assignmentId;
    private String productID;
    private String title;
    private String description;
    private String dueDateString;
    private String submittedDate;
    private String assignmentStatus;
    private String responseText;
    private String assignmentStoredOn;
    private String assignmentTimeStampData;
    /**
     * hasAttachment is text rather than a boolean. Attachments also appear in
     * attachmentDetailsDAOArrayList, and nothing here keeps the two in step.
     */
    private String hasAttachment;
    private String transactionID;
    private String tincanObject;
    private String teacherUserName;
    private String teacherFirstName;
    private String teacherProfileImagePath;
    private String teacherProfileImageAdded;
    private String dueStatus;
    /**
     * score, maxAssignmentScore and grade are strings, so a percentage or comparison needs parsing
     * by the caller, for example score "8" over max "10".
     */
    private String score;
    private String maxAssignmentScore;
    private String grade;
    private ArrayList<AttachmentDetailsDAO> attachmentDetailsDAOArrayList;
    private ArrayList<TeacherResponseDAO> teacherResponseDAOArrayList;

    public String getAssignmentId() {
        return assignmentId;
    }

    public String getProductID() {
        return productID;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDueDateString() {
        return dueDateString;
    }

    public String getSubmittedDate() {
        return submittedDate;
    }

    public String getAssignmentStatus() {
        return assignmentStatus;
    }

    public String getResponseText() {
        return responseText;
    }

    public String getAssignmentStoredOn() {
        return assignmentStoredOn;
    }

    public String getAssignmentTimeStampData() {
        return assignmentTimeStampData;
    }

    public String getHasAttachment() {
        return hasAttachment;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getTincanObject() {
        return tincanObject;
    }

    public String getTeacherUserName() {
        return teacherUserName;
    }

    public String getTeacherFirstName() {
        return teacherFirstName;
    }

    public String getTeacherProfileImagePath() {
        return teacherProfileImagePath;
    }

    public String getTeacherProfileImageAdded() {
        return teacherProfileImageAdded;
    }

    public String getDueStatus() {
        return dueStatus;
    }

    public String getScore() {
        return score;
    }

    public String getMaxAssignmentScore() {
        return maxAssignmentScore;
    }

    public String getGrade() {
        return grade;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this assignment. It is null when the list was never assigned.
     */
    public ArrayList<AttachmentDetailsDAO> getAttachmentDetailsDAOArrayList() {
        return attachmentDetailsDAOArrayList;
    }

    /**
     * Same as the attachment list: the result is the field itself and may be null.
     */
    public ArrayList<TeacherResponseDAO> getTeacherResponseDAOArrayList() {
        return teacherResponseDAOArrayList;
    }
}
