package com.telraria.magicbox.assessment.utils;

/**
 * Download location of one assessment package; isDownloaded is the text "true" or "false".
 */
public class AssessmentDownloadPathsVO {
    private String assessmentID;
    private String zipURL;
    private String modifiedDate;
    private String isDownloaded;

    public void setAssessmentID(String assessmentID) {
        this.assessmentID = assessmentID;
    }

    public void setZipURL(String zipURL) {
        this.zipURL = zipURL;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setIsDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }
}
