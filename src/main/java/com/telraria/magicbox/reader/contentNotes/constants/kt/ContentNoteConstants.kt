/*
 * Holds the regex patterns used to find collaboration-note and teacher-recording markup in HTML,
 * along with the request codes and numeric identifiers for each note type.
 */
package com.telraria.magicbox.reader.contentNotes.constants.kt

class ContentNoteConstants {
    companion object {
        /**
         * Case-insensitive pattern. The anchor's attributes must appear in this exact order, each
         * separated by one character, and the match stops at the nearest closing a tag.
         */
        const val CONTENT_NOTE_REG_EX_TEXT_NOTE = "(?i)<a[\\s\\S]epub:type=\"[a-zA-Z0-9]*\"[\\s\\S]href=\"[#a-zA-Z0-9]*\"[\\s\\S]id=\".+?\"[\\s\\S]data-transactionid=\".+?\"[\\s\\S]data-type=\"collaborationNote\"[\\s\\S]+?</a>"
        /**
         * Two alternatives for div notes. The second also allows a data-launchcontainer attribute
         * between id and data-transactionid.
         */
        const val CONTENT_NOTE_REG_EX_NON_TEXT_NOTE = "(?i)<div[\\s\\S]id=\"[a-zA-Z0-9]*\"[\\s\\S]data-transactionid=\".+?\"[\\s\\S]data-type=\"collaborationNote\"[\\s\\S]+?</div>|(?i)<div[\\s\\S]id=\"[a-zA-Z0-9]*\"[\\s\\S]data-launchcontainer=\".+?\"[\\s\\S]data-transactionid=\".+?\"[\\s\\S]data-type=\"collaborationNote\"[\\s\\S]+?</div>"
        /**
         * Matches anchors whose data-type is recording, again with the attributes in a fixed
         * order.
         */
        const val CONTENT_NOTE_REG_EX_TEACHER_REC = "(?i)<a[\\s\\S]xmlns=\".+?\"[\\s\\S]epub:type=\".+?\"[\\s\\S]data-type=\"recording\"[\\s\\S]+?</a>"

        // Request Codes
        const val REQUEST_CODE_CONTENT_NOTE_VIDEO = 10
        const val REQUEST_CODE_CONTENT_NOTE_LINK = 7
        const val REQUEST_CODE_CONTENT_NOTE_IMAGE = 8
        const val REQUEST_CODE_CONTENT_NOTE_PRODUCT_LINK = 12

        // Note Type Identifiers
        const val CONTENT_NOTE_TYPE_VIDEO = 1

        const val CONTENT_NOTE_TYPE_AUDIO = 2
        const val CONTENT_NOTE_TYPE_IMAGE = 3
        const val CONTENT_NOTE_TYPE_LINK = 4
        const val CONTENT_NOTE_TYPE_TEXT = 5
        const val CONTENT_NOTE_TYPE_DOCUMENT = 6
        const val CONTENT_NOTE_TYPE_TEACHER_RECORDING = 9
        const val CONTENT_NOTE_TYPE_PRODUCT_LINK = 11
    }
}
