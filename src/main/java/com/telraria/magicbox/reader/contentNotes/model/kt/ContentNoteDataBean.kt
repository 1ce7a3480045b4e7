package com.telraria.magicbox.reader.contentNotes.model.kt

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

    var contentNoteType: Int = 0

    /**
     * Every read strips all ".." sequences while the stored value stays as given, so "../a/b.png"
     * reads as "/a/b.png".
     */
    var contentNotePath: String = contentNotePath
        get() {
            return field.replace("..", "")
        }

    /**
     * Names match ignoring case, and an unknown name leaves contentNoteType at 0.
     */
    init {
        // Map the type name to its numeric content-note type
        if (contentNoteType.equals("text", true))
            this.contentNoteType =
                5
        else if (contentNoteType.equals("video", true))
            this.contentNoteType =
                1
        else if (contentNoteType.equals("document", true))
            this.contentNoteType =
                6
        else if (contentNoteType.equals("image", true))
            this.contentNoteType =
                3
        else if (contentNoteType.equals("audio", true))
            this.contentNoteType =
                2
        else if (contentNoteType.equals("link", true))
            this.contentNoteType =
                4
        else if (contentNoteType.equals("audioRecording", true))
            this.contentNoteType =
                9
        else if (contentNoteType.equals("product_link", true))
            this.contentNoteType =
                11
    }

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
