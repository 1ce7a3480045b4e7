/*
 * Gathers process-wide values for the reader: a storage root path, integer codes for tabs, content
 * types, text-selection actions and resource kinds, their display labels, mutable view-setting
 * flags and help-text strings. The const values are inlined at compile time, while the path and
 * the var fields live in the companion object, so the first read of any of those runs the path
 * lookup.
 */
package com.telraria.magicbox.reader.constants.kt

import android.os.Environment
import com.telraria.magicbox.application.MagicBoxApp

class ReaderConstants {

    companion object {

        /**
         * Resolved once, when the companion object is first initialised, so MagicBoxApp.appContext
         * must already be set by then. The !! throws a NullPointerException if getExternalFilesDir
         * returns null, as it can when shared storage is unavailable. The result is the app's
         * Downloads directory plus the hidden .MagicFolder suffix.
         */
        var basePackagePath: String = MagicBoxApp.appContext.getExternalFilesDir(
            Environment.DIRECTORY_DOWNLOADS
        )!!.path + "/.MagicFolder"
        /**
         * Codes repeat across groups (TEXT and BOOKMARKS are both 1; NOTES, AUDIO and
         * KEY_READER_SETTING are all 3), so a value only has meaning together with the group a
         * caller is switching on.
         */
        const val TOC = 0
        const val TEXT = 1
        const val BOOKMARKS = 1
        const val ASSESSMENTS = 0
        const val HIGHLIGHTS = 2
        const val IMAGE = 2
        const val NOTES = 3
        const val AUDIO = 3
        const val SETTINGS = 7
        const val KEY_READER_SETTING = 3;
        const val NUCLEI = 4
        const val VIDEO = 4
        const val SEARCH = 5
        const val DOCUMENT = 5
        const val RESOURCES = 6
        const val ANIMATION = 6
        const val WEBLINK = 7
        const val EXTERNAL_LINK = 8
        const val BOTTOM_ALL_PAGES = 1001

        const val TEXT_TOC = "Contents"
        const val TEXT_TEXT = "Text"
        const val TEXT_BOOKMARKS = "Bookmarks"
        const val TEXT_ASSESSMENTS = "Assessment"
        const val TEXT_HIGHLIGHTS = "Highlights"
        const val TEXT_IMAGE = "Image"
        const val TEXT_NOTES = "Notes"
        const val TEXT_WEBLINK = "Web Link"
        const val TEXT_EXTERNAL_LINK = "Link"
        const val TEXT_AUDIO = "Audio"
        const val TEXT_RESOURCES = "Resources"
        const val TEXT_DOCUMENT = "Document"
        const val TEXT_VIDEO = "Video"
        const val TEXT_ANIMATION = "Animation"
        const val TEXT_ADD_NOTE = "Add Note"
        const val TEXT_MY_NOTES = "My Notes"
        const val TEXT_COLLABORATIONS = "Collaborations"
        const val TEXT_AA_TEXT = "Text"
        const val TEXT_ALL_PAGES = "All Pages"

        const val KEY_LAUNCH_URL = "URL"
        /**
         * Ends with q= so that a search query can be appended to form the request URL.
         */
        const val KEY_URL_GOOGLE = "https://www.google.co.in/search?q="
        const val KEY_WIKIPEDIA = 600
        const val KEY_TURNPAGE = "TurnPage"
        const val KEY_HOTSPOTS = "Hotspots"
        const val KEY_HIGHLIGHTWORD = "HighlightWord"
        /**
         * Selection-action codes run in steps of 100, from KEY_HIGHLIGHT at 100 up to
         * KEY_WIKIPEDIA at 600.
         */
        const val KEY_READ = 400
        const val KEY_DEFINE = 300
        const val KEY_NOTES = 200
        const val KEY_HIGHLIGHT = 100
        const val KEY_GOOGLE = 500
        const val KEY_URL_WIKIPEDIA = "wikipedia.org"
        const val KEY_URL_DEFINE = "wiktionary.org"

        /**
         * Resource-kind codes span 102 to 107, apart from the tab codes above.
         */
        const val PRODUCT_RES_ANIMATION = 106
        const val PRODUCT_RES_IMAGE = 107
        const val PRODUCT_RES_AUDIO = 102
        const val PRODUCT_RES_VIDEO = 103
        const val PRODUCT_RES_URL = 104
        const val PRODUCT_RES_LOCAL_FILE_URL = 105
        /**
         * Plain vars shared by the whole process; this class saves none of them, so they return to
         * these defaults when the process restarts.
         */
        var isTwoPageViewInSinglePage: Boolean = false
        var isTurnPageAutoSMIL: Boolean = true
        var isHighlightWordSMIL: Boolean = true
        var isShowHotspots: Boolean = true
        var INITIALIZE_FIRST_TIME_OF_SETTING: Boolean = false

        /*helptext*/

        var Help_Text_Selection_Highlight = "Highlight"
        var Help_Text_Selection_Notes = "Note"
        var Help_Text_Selection_Read = "Read"
        var Help_Text_Selection_Define = "Define"
        var Help_Text_Selection_Google = "Google"
        var Help_Text_Selection_Wiki = "Wikipedia"
        var Help_On_Page_Bookmark = "On Page Bookmark"
        var Help_Thumbnail = "All Pages"
        var Help_On_Tap_Note = "Add Note"
        var Help_TOC = "Contents"
        var Help_Resources = "Resources"
        var Help_My_Notes = "My Notes"
        var Help_Go_To_Page = "Go To Page"
        var Help_Search = "Search"
        var Help_Drawing_Tool = "Drawing Tool"
        var Help_Drawing_Pen_Tool = "Pen Tool"
        var Help_Drawing_Highlighter_Tool = "Highlighter"
        var Help_Drawing_Eraser_Tool = "Eraser"
        var Help_Drawing_Erase_Drag_Tool = "Erase Drag"
        var Help_Drawing_Erase_All_Tool = "Erase All"
        var Help_Record_Audio = "Record Audio"
        var Help_Settings = "Settings"
        var Help_SMIL = "Read Aloud1"
        var Help_TTS = "Read Aloud2"
        var Help_Assessments = "Assessments"
        var Help_Collaboration = "Collaboration"
        var Help_Toggle_Button = "Toggle Button"
        var Help_Text_Settings = "Text Settings"
    }


}
