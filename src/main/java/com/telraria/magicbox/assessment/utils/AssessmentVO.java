/*
 * Plain holder of one hotspot's fields, all kept as text. Setters store the given reference and
 * getters return it unchanged, with no parsing, defaults or validation, so each field is null
 * until its setter runs. Numeric or flag values stay strings, so any arithmetic or true/false test
 * belongs to the caller.
 */
package com.telraria.magicbox.assessment.utils;

/**
 * One assessment hotspot of a product page, as parsed from the server and kept in AssessmentHotspotInfo.
 */
public class AssessmentVO {
    /**
     * assessmentId, assignmentId, contentId and object_id are separate keys held side by side.
     * Nothing here checks that they belong together or are non-empty.
     */
    private String assessmentId;
    private String assignmentId;
    private String contentId;
    /**
     * The coordinates are strings, so a caller placing the hotspot must parse them and handle null
     * or non-numeric text itself.
     */
    private String coord_x;
    private String coord_y;
    private String description;
    private String modifiedOn;
    private String object_id;
    private String status;
    private String tenant;
    private String title;
    private String transactionId;
    private String questionId;
    private String thumbnailPath;
    /**
     * hotspotType and launchContainer accept any string. Branching on their values happens outside
     * this class.
     */
    private String hotspotType;
    private String launchContainer;
    /**
     * visibleToTeacher is a string, not a boolean, so a test must compare text. For example,
     * "true".equals(getVisibleToTeacher()) is false when the field is null.
     */
    private String visibleToTeacher;
    private String hotspotId;
    /**
     * objectJSON holds raw JSON text as received. It is not parsed or checked here, so malformed
     * JSON shows up only where a caller reads it.
     */
    private String objectJSON;
    private String timeStamp;

    public String getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setCoord_x(String coord_x) {
        this.coord_x = coord_x;
    }

    public void setCoord_y(String coord_y) {
        this.coord_y = coord_y;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setModifiedOn(String modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getHotspotType() {
        return hotspotType;
    }

    public void setHotspotType(String hotspotType) {
        this.hotspotType = hotspotType;
    }

    public String getLaunchContainer() {
        return launchContainer;
    }

    public void setLaunchContainer(String launchContainer) {
        this.launchContainer = launchContainer;
    }

    public String getVisibleToTeacher() {
        return visibleToTeacher;
    }

    public void setVisibleToTeacher(String visibleToTeacher) {
        this.visibleToTeacher = visibleToTeacher;
    }

    public String getHotspotId() {
        return hotspotId;
    }

    public void setHotspotId(String hotspotId) {
        this.hotspotId = hotspotId;
    }

    public String getObjectJSON() {
        return objectJSON;
    }

    public void setObjectJSON(String objectJSON) {
        this.objectJSON = objectJSON;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
