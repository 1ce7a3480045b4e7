/*
 * Holds one content note's fields and converts its type name into a numeric content-note constant
 * when it is built.
 */
package com.telraria.magicbox.reader.contentNotes.model.kt

import com.telraria.magicbox.reader.contentNotes.constants.kt.ContentNoteConstants

class ContentNoteDataBean(
    contentNoteType: String,
    contentNotePath: String,
    var captionText: String,
    var isAccessibleToStudent: Boolean,
    var transactionId: String,
    var audioRecDuration: String,
    var hotSpotID: String,
    var contentNoteTitle: String
) {

    /**
     * Stays 0 when the name matches none of the eight accepted names; matching ignores case, so
     * "VIDEO" and "video" give the same constant.
     */
    var contentNoteType: Int = 0

    /**
     * Each read removes every ".." sequence, e.g. "../media/a.mp4" reads as "/media/a.mp4".
     */
    var contentNotePath: String = contentNotePath
        get() {
            return field.replace("..", "")
        }

    init {
        // Map the type name to its numeric content-note type
        if (contentNoteType.equals("text", true))
            this.contentNoteType =
                ContentNoteConstants.CONTENT_NOTE_TYPE_TEXT
        else if (contentNoteType.equals("video", true))
            this.contentNoteType =
                ContentNoteConstants.CONTENT_NOTE_TYPE_VIDEO
        else if (contentNoteType.equals("document", true))
            this.contentNoteType =
                ContentNoteConstants.CONTENT_NOTE_TYPE_DOCUMENT
        else if (contentNoteType.equals("image", true))
            this.contentNoteType =
                ContentNoteConstants.CONTENT_NOTE_TYPE_IMAGE
        else if (contentNoteType.equals("audio", true))
            this.contentNoteType =
                ContentNoteConstants.CONTENT_NOTE_TYPE_AUDIO
        else if (contentNoteType.equals("link", true))
            this.contentNoteType =
                ContentNoteConstants.CONTENT_NOTE_TYPE_LINK
        else if (contentNoteType.equals("audioRecording", true))
            this.contentNoteType =
                ContentNoteConstants.CONTENT_NOTE_TYPE_TEACHER_RECORDING
        else if (contentNoteType.equals("product_link", true))
            this.contentNoteType =
                ContentNoteConstants.CONTENT_NOTE_TYPE_PRODUCT_LINK
    }

    /**
     * True for any non-empty caption, even whitespace only; isHavingCaption applies the same test.
     */
    fun isCaptionTextPresent(): Boolean {
        return captionText.length > 0
    }

    fun isLocalFilePath(): Boolean {
        return !(contentNotePath.startsWith("http://") || contentNotePath.startsWith("https://"))
    }

    fun isHavingCaption(): Boolean {
        return captionText.length > 0
    }

    fun isHavingTitle(): Boolean {
        return contentNoteTitle.length > 0
    }
}
