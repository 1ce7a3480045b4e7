package com.telraria.magicbox.assessment.utils;

/**
 * A row of AttachmentDetails waiting to be synced: the assignment, the user and the file.
 */
public class Attachment {
    private String assignmentId;
    private String loginId;
    private String fileUrl;

    public Attachment(String assignmentId, String loginId, String fileUrl) {
        this.assignmentId = assignmentId;
        this.loginId = loginId;
        this.fileUrl = fileUrl;
    }
}
