/*
 * Read-only pair of a response's text and its timestamp text. Both getters return null unless the
 * fields are assigned elsewhere.
 */
package com.telraria.magicbox.assessment.utils;

/**
 * A teacher's response to an assignment.
 */
public class TeacherResponseDAO {
    private String responseText;
    private String timeStampData;

    public String getResponseText() {
        return responseText;
    }

    public String getTimeStampData() {
        return timeStampData;
    }
}
