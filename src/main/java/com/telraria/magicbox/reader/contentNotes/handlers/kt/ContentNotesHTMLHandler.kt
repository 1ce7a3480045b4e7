/*
 * Rewrites reader page HTML so that each collaboration note or teacher recording found by regex is
 * either dropped or replaced by an absolutely positioned, clickable image div whose onClick passes
 * the note's transaction id to contentNoteHandler. Each of the three public reset methods matches
 * one kind of markup and hands each matched fragment to extractData. extractData reads attributes
 * at fixed offsets into a ContentNoteDataBean. The method then decides visibility from that bean
 * and the logged-in user's role and login kind. The image's position comes from the page CSS rule
 * keyed by the transaction id, and kept notes collect in a map that getMapContentNoteData exposes
 * after the reset calls for a page have run.
 */
package com.telraria.magicbox.reader.contentNotes.handlers.kt

import android.util.Log
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.managers.LoginDetailsManager
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.contentNotes.model.kt.ContentNoteDataBean
import java.util.regex.Matcher
import java.util.regex.Pattern

class ContentNotesHTMLHandler {

    /**
     * Kept notes keyed by transaction id; a later note with the same id overwrites the earlier
     * one, and nothing in this class clears the map, so entries persist across calls for the life
     * of the instance.
     */
    private val mapContentNoteData = HashMap<String, ContentNoteDataBean>()

    /**
     * Filled by String.format with three values in order: the transaction id (which becomes the
     * div id handed to contentNoteHandler), the top/left CSS from getContentNotePosition, and the
     * image source.
     */
    private val replaceTextContentNote = "<div id= \"%s\" style=\"z-index: 11111; position: absolute;%s; \" onClick=\"contentNoteHandler(this.id);\"><img src = \"%s\" style = \"width:auto !important; height : auto !important;\" /></div>"
    /**
     * Takes the same three placeholders as the text template and is used for teacher recordings.
     */
    private val replaceTeacherRecordingContentNote = "<div id= \"%s\" style=\"z-index: 11111; position: absolute;%s; \" onClick=\"contentNoteHandler(this.id);\"><img src = \"%s\" style = \"width:auto !important; height:auto !important;\" /></div>"
    /**
     * Each reset method replaces this entity with a literal apostrophe first, so the patterns and
     * extracted attribute values work on plain apostrophes.
     */
    private val removePosFromHtml ="&apos;"
    /**
     * Handles non-text collaboration notes marked up as divs. css may be null only when every
     * matched note is removed, because keeping a note dereferences it with !!.
     */
    fun resetNonTextContentNotes(htmlL:String, readerAct: ReaderLaunchActivity, css:String?):String{
        var html:String
        if(htmlL.contains(removePosFromHtml)){
            html=htmlL.replace(removePosFromHtml,"'")
        }else{
            html=htmlL
        }

        //(?i)<div[\s\S]id=\"[a-zA-Z0-9]*\"[\s\S]data-transactionid=\".+?\"[\s\S]data-type=\"collaborationNote\"[\s\S]+?</div>
        val paragravPattern = "(?i)<div[\\s\\S]id=\"[a-zA-Z0-9]*\"[\\s\\S]data-transactionid=\".+?\"[\\s\\S]data-type=\"collaborationNote\"[\\s\\S]+?</div>|" +
                "(?i)<div[\\s\\S]id=\"[a-zA-Z0-9]*\"[\\s\\S]data-launchcontainer=\".+?\"[\\s\\S]data-transactionid=\".+?\"[\\s\\S]data-type=\"collaborationNote\"[\\s\\S]+?</div>"
    // The pattern's two alternatives differ only by an optional data-launchcontainer attribute
    // between id and data-transactionid. Each [\s\S] stands for exactly one separator character,
    // so attributes must appear in this order, and the lazy +? ends a match at the first </div>
    // after the type attribute.
    var returnHtml=html
        // Matching runs over the unmodified html while edits go to returnHtml, so match offsets
        // stay valid as returnHtml changes length; replace swaps every identical copy of the
        // fragment.
        val matcher = Pattern.compile(paragravPattern).matcher(html)
        while (matcher.find()) {
            val mr = matcher.toMatchResult()
            val substring = html.substring(mr.start(), mr.end())
            extractData(substring, html).let {
                // A note is removed only when it is hidden from students, the stored role is not
                // TEACHER (case ignored), and the user has loginType 2 or is an individual or ecom
                // user. Otherwise it is kept and drawn with the theme image chosen by note type
                // and id.
                if(!it.isAccessibleToStudent &&
                        !PersistenceManager.getLoginDetails("otherSystemUserRole").equals("TEACHER", true)
                        && (MagicBoxApp.loginDetails.loginType == 2 || LoginDetailsManager.isIndividualUser() || LoginDetailsManager.isEcomUser())){
                    returnHtml = returnHtml.replace(substring, "")
                }else {
                    returnHtml=returnHtml.replace(substring,"<div id= \"" + it.transactionId + "\" style=\"z-index: 11111; position: absolute;" +
                            getContentNotePosition(css!!, it.transactionId) + "; \" onClick=\"contentNoteHandler(this.id);\"><img src = \"" +
                            readerAct.readerThemeParser.getContentNoteNonTextImage(it.contentNoteType, it.transactionId) + "\" style = \"width: auto !important; height: auto !important;\" /></div>")
                    mapContentNoteData.put(it.transactionId,it)
                }
            }
        }
        return returnHtml

    }

    /**
     * Finds the CSS rule whose selector is .col, then one of the listed hotspot kinds, then the
     * quoted transaction id. It returns that rule's declarations from top: through the left value.
     * The lookahead (?![\w-]) stops id ab1 from matching a rule for ab12. The lazy [\s\S]+? runs
     * to the first "left" after the selector, and .+?px runs to the next px on that line.
     */
    private fun getContentNotePosition(css: String, transactionId: String): String {
        var postionLeftTop = "top:0px; left:0px;"
        val pattern = "(?i)\\.col(videoNoteHotspot|imageNoteHotspot|audioNoteHotspot|textNoteHotspot|linkNoteHotspot|documentNoteHotspot|textNote|audioRecordingNote)"+Pattern.quote(transactionId)+"(?![\\w-])[\\s\\S]+?left.+?px"
        val matcher = Pattern.compile(pattern).matcher(css)
        if (matcher.find()) {
            val matchResult = matcher.toMatchResult()
            val substring = css.substring(matchResult.start(), matchResult.end())
            // The result runs from "top:" up to the "px" of left. For example,
            // ".coltextNoteab1{top:20px; left:35px" gives "top:20px; left:35px". When the rule
            // does not contain "top:" before left, the default is kept.
            val startPosition = substring.indexOf("top:",0,false)
            if (startPosition >= 0) {
                postionLeftTop = substring.substring(startPosition)
            }
        }
        return postionLeftTop
    }

    /**
     * Handles text notes marked up as anchors with epub:type, href, id, data-transactionid and
     * data-type in that order. It uses the same visibility rule as non-text notes, and every kept
     * note gets the same text-note image. css must be non-null whenever a note is kept.
     */
    fun resetTextContentNote(htmlL:String, readerAct: ReaderLaunchActivity, css: String?):String{
        var html:String
        if(htmlL.contains(removePosFromHtml)){
            html=htmlL.replace(removePosFromHtml,"'")
        }else{
            html=htmlL
        }

        val anchorPattern = "(?i)<a[\\s\\S]epub:type=\"[a-zA-Z0-9]*\"[\\s\\S]href=\"[#a-zA-Z0-9]*\"[\\s\\S]id=\".+?\"[\\s\\S]data-transactionid=\".+?\"[\\s\\S]data-type=\"collaborationNote\"[\\s\\S]+?</a>"
        var returnHtml = html
        val matcherText = Pattern.compile(anchorPattern).matcher(html)
        while (matcherText.find()) {
            val mr = matcherText.toMatchResult()
            println("-------mr.start()--->>>>>>"+mr.start())
            println("-------mr.end()--->>>>>>"+mr.end())

            val substring = html.substring(mr.start(), mr.end())

            extractData(substring, html).let {
                if(!it.isAccessibleToStudent && !PersistenceManager.getLoginDetails("otherSystemUserRole").equals("TEACHER", true)
                        && (MagicBoxApp.loginDetails.loginType == 2 || LoginDetailsManager.isIndividualUser() || LoginDetailsManager.isEcomUser()))
                {
                    returnHtml = returnHtml.replace(substring,"")
                }else {
                    val imageString = String.format(replaceTextContentNote, it.transactionId, getContentNotePosition(css!!, it.transactionId), readerAct.readerThemeParser.contentNoteTextImage)
                    returnHtml = returnHtml.replace(substring, imageString)
                    mapContentNoteData.put(it.transactionId,it)
                }
            }
        }

        return returnHtml
    }

    /**
     * Handles teacher recordings, which are anchors with xmlns, epub:type and
     * data-type="recording" in that order.
     */
    fun resetTeacherRecordingContentNote(htmlL:String, readerAct: ReaderLaunchActivity, css: String?):String{
        var html:String
        if(htmlL.contains(removePosFromHtml)){
            html=htmlL.replace(removePosFromHtml,"'")
        }else{
            html=htmlL
        }
        println("html$html")

        //<a[\s\S]xmlns=".+?"[\s\S]epub:type=".+?"[\s\S]data-type="recording"[\s\S]+?</a>

        val anchorPattern = "(?i)<a[\\s\\S]xmlns=\".+?\"[\\s\\S]epub:type=\".+?\"[\\s\\S]data-type=\"recording\"[\\s\\S]+?</a>"
        var returnHtml = html
        val matcherText = Pattern.compile(anchorPattern).matcher(html)
        while (matcherText.find()) {
            val mr = matcherText.toMatchResult()
            println("-------audio rec mr.start()--->>>>>>"+mr.start())
            println("-------audio rec mr.end()--->>>>>>"+mr.end())

            val substring = html.substring(mr.start(), mr.end())

            extractData(substring, html).let {
                // Visibility differs here. With a non-TEACHER role, individual and ecom users lose
                // every recording, even ones open to students, while loginType 2 users lose only
                // hidden ones. A TEACHER role keeps all of them.
                if(!PersistenceManager.getLoginDetails("otherSystemUserRole").equals("TEACHER", true)
                        && ((!it.isAccessibleToStudent && (MagicBoxApp.loginDetails.loginType == 2 || LoginDetailsManager.isIndividualUser() || LoginDetailsManager.isEcomUser()))
                                || LoginDetailsManager.isIndividualUser() || LoginDetailsManager.isEcomUser() ))
                {
                    returnHtml = returnHtml.replace(substring, "")
                } else {
                    val imageString = String.format(replaceTeacherRecordingContentNote,it.transactionId,
                            getContentNotePosition(css!!, it.transactionId), readerAct.readerThemeParser.getContentNoteTeacherRecordingImage(it.hotSpotID))
                    returnHtml = returnHtml.replace(substring, imageString)
                    // Kept recordings are also registered in the activity's teacherRecordingMap,
                    // keyed by hotspot id rather than transaction id.
                    readerAct.teacherRecordingMap.put(it.hotSpotID,it)
                    mapContentNoteData.put(it.transactionId,it)
                }

            }
        }
        println("modifiedHtml$returnHtml")

        return returnHtml

    }


    /**
     * Attributes are read from the matched fragment. The caption is searched in the whole page,
     * because it lives in a separate aside element that is found by transaction id.
     */
    private fun extractData(html: String, pageHtml: String): ContentNoteDataBean {
        Log.v("html",html)
        Log.v("pageHtml",pageHtml)
        val transactionID = getDataTransactionId(html)
        val notetype = getContentNoteType(html)
        val duration = getAudioRecordingDuration(html)
        val hotspotId = getHotSpotID(html)
        val title = getContentNoteTitle(html)

        return ContentNoteDataBean(
                notetype,
                getContentNotePath(html,transactionID, notetype),
                getCaptionText(pageHtml,transactionID, notetype),
                isAccessibleToStudent(html),transactionID,
                duration,hotspotId,title)
    }


    /**
     * The offset 15 is the length of data-notetype=" so the slice runs from the first value
     * character to the next quote; e.g. data-notetype="audio" gives "audio". Expects the attribute
     * to be present.
     */
    private fun getContentNoteType(html: String): String {
        val startIndex = html.indexOf("data-notetype=\"",0,false) + 15
        val endIndex = html.indexOf("\"",startIndex,false)
        return html.subSequence(startIndex, endIndex).toString()
    }

    /**
     * Picks the path source by type, ignoring case. Text has no path. Video and link take the href
     * of the <link> with class linkTag+id, or else the src of <video class="videoTag+id"> when
     * that href is empty. Audio takes the src of <audio class="audioTag+id">, and product_link
     * uses the first <link> and <video> of any class. Other types, and tags not found, fall
     * through to the href of the first <a> tag. "." does not cross line breaks, so each tag must
     * sit on one line.
     */
    private fun getContentNotePath(html: String, transactionId:String, contentNoteType: String): String {
        if (contentNoteType.equals("text",true))
            return ""
        else if(contentNoteType.equals("video",true)|| contentNoteType.equals("link",true)){
            val linkPattern = "(?i)<link.+?class=\"linkTag"+transactionId+"\".+?>"
            val linkTag = Pattern.compile(linkPattern)
            val linkMatcher = linkTag.matcher(html)
            if (linkMatcher.find()) {
                val mrLink = linkMatcher.toMatchResult()
                val subLink = html.substring(mrLink.start(), mrLink.end())
                var videoPath = subLink.getLinkHrefValue()
                if(videoPath.isEmpty()){
                    val videoPattern = "(?i)<video.+?class=\"videoTag"+transactionId+"\".+?>"
                    val videoMatcher= Pattern.compile(videoPattern).matcher(html)
                    if (videoMatcher.find()) {
                        val mrVideo = videoMatcher.toMatchResult()
                        val subVideo = html.substring(mrVideo.start(), mrVideo.end())
                        videoPath = subVideo.getVideoHrefValue()
                    }
                }
                return videoPath
            }
        } else if(contentNoteType.equals("audio",true)){
            val audioPattern = "(?i)<audio.+?class=\""+"audioTag"+transactionId+"\".+?>"
            val audioMatcher=Pattern.compile(audioPattern).matcher(html)
            if(audioMatcher.find()){
                val mrAudio = audioMatcher.toMatchResult()
                val subAudio = html.substring(mrAudio.start(), mrAudio.end())
                return subAudio.getAudioHrefValue()
            }
        }else if(contentNoteType.equals("product_link",true)) {
            val linkPattern = "<link.+?>"
            val linkTag = Pattern.compile(linkPattern)
            val matcher = linkTag.matcher(html)
            if (matcher.find()) {
                val mr = matcher.toMatchResult();
                val link = html.substring(mr.start(), mr.end());
                var imageURL = link.getLinkHrefValue()
                if (imageURL.isEmpty()) {
                    val videoPattern = "<video.+?>"
                    val videoTag = Pattern.compile(videoPattern)
                    val videoMatcher = videoTag.matcher(html)
                    if (videoMatcher.find()) {
                        val mrVideo = videoMatcher.toMatchResult();
                        val videoStr = html.substring(mrVideo.start(), mrVideo.end());
                        imageURL = videoStr.getVideoHrefValue()
                    }
                }
                return imageURL
            }
        }
        val linkPattern = "<a.+?>"
        val link = Pattern.compile(linkPattern)
        val matcher = link.matcher(html)
        if (matcher.find()) {
            val mr = matcher.toMatchResult()
            val substring = html.substring(mr.start(), mr.end())
            return substring.getLinkHrefValue()
        }
        return ""
    }

    /**
     * Offset 5 is the length of src="; e.g. <video class="videoTag7" src="v.mp4"> gives "v.mp4".
     */
    private fun String.getVideoHrefValue(): String {
        val startIndex = this.indexOf("src=\"",0,false) + 5
        val endIndex = this.indexOf("\"",startIndex,false)
        return this.substring(startIndex, endIndex)

    }

    private fun String.getAudioHrefValue(): String {
        val startIndex = this.indexOf("src=\"",0,false) + 5
        val endIndex = this.indexOf("\"",startIndex,false)
        return this.substring(startIndex, endIndex)
    }

    /**
     * Offset 6 is the length of href="; an empty href="" yields "", which triggers the video
     * fallbacks in getContentNotePath.
     */
    private fun String.getLinkHrefValue(): String {
        val startIndex = this.indexOf("href=\"",0,false) + 6
        val endIndex = this.indexOf("\"",startIndex,false)
        return this.substring(startIndex, endIndex)
    }


    /**
     * Finds the aside whose id equals the transaction id, quoted so that regex characters in it
     * match literally. It returns the text between the opening tag and </aside>, trimmed, with any
     * inner markup kept. Asides for audioRecording need xmlns before epub:type and match
     * case-sensitively. E.g. <aside epub:type="footnote" id="t9"><p>Hi</p></aside> gives
     * "<p>Hi</p>". Returns "" when no aside matches.
     */
    private fun getCaptionText(pageHtml: String, transactionId: String, contentNoteType: String): String {
        var text = ""
        val matcherAside: Matcher

        if (contentNoteType.equals("audioRecording",true)){
            matcherAside = Pattern.compile("<aside[\\s\\S]xmlns=\".+?\"[\\s\\S]epub:type=\".+?\"[\\s\\S]id=\""+Pattern.quote(transactionId)+"\"[\\s\\S]+?</aside>").matcher(pageHtml)
        } else{
            matcherAside = Pattern.compile("(?i)<aside[\\s\\S]epub:type=\"[a-zA-Z0-9]*\"[\\s\\S]id=\""+ Pattern.quote(transactionId) + "\"[\\s\\S]+?</aside>").matcher(pageHtml)
        }

        if (matcherAside.find()) {
            val mrText = matcherAside.toMatchResult()
            val toText = pageHtml.substring(mrText.start(),mrText.end())
            // The opening tag is taken to end at the first ">" after the id attribute, so any
            // later attributes are skipped with it.
            val startText = toText.indexOf("id=\"" + transactionId + "\"",0,false)
            val endText = toText.indexOf(">",startText,false)
            val asideEnd = toText.indexOf("</aside>",endText,false)
            text = toText.substring(endText + 1, asideEnd)
            // When the caption starts with a closing anchor, the text after the first ">"
            // following that anchor is kept. Without such a ">", the text after the anchor is kept.
            if (text.startsWith("</a>")) {
                val acText = text.split("</a>")
                val afterTag = acText[1].split(">")
                text = if (afterTag.size > 1) afterTag[1] else acText[1]
            }
        }

        return text.trim()
    }

    /**
     * The attribute name with its quote is 26 characters, so startIndex - 1 is the first value
     * character and the end search starts one past it. data-visibilitytoteacher="0" gives true;
     * "1" gives false.
     */
    private fun isAccessibleToStudent(html: String): Boolean {
        val startIndex = html.indexOf("data-visibilitytoteacher=\"",0,false) + 27
        val endIndex = html.indexOf("\"",startIndex,false)
        return html.subSequence(startIndex -1, endIndex).toString().equals("0",true)
    }

    /**
     * Offset 20 is the length of data-transactionid="; the value serves as div id, map key and CSS
     * selector suffix.
     */
    private fun getDataTransactionId(html: String): String {
        val startIndex = html.indexOf("data-transactionid=\"",0,false) + 20
        val endIndex = html.indexOf("\"",startIndex,false)
        return html.subSequence(startIndex, endIndex).toString()
    }

    /**
     * Offset 21 is the length of data-recording-time="; the value is kept as text, not parsed.
     */
    private fun getAudioRecordingDuration(html: String): String {
        val startIndex = html.indexOf("data-recording-time=\"",0,false) + 21
        val endIndex = html.indexOf("\"",startIndex,false)
        return html.subSequence(startIndex, endIndex).toString()
    }

    /**
     * Offset 12 is the length of hotspot-id=", which is also found inside a longer name such as
     * data-hotspot-id, whichever occurs first.
     */
    private fun getHotSpotID(html: String): String {
        val startIndex = html.indexOf("hotspot-id=\"",0,false) + 12
        val endIndex = html.indexOf("\"",startIndex,false)
        return html.subSequence(startIndex, endIndex).toString()
    }
    /**
     * Returns "" when the fragment has no data-title attribute; otherwise offset 12 is the length
     * of data-title=".
     */
    private fun getContentNoteTitle(html: String): String {
        if(html.contains("data-title=")) {
            val startIndex = html.indexOf("data-title=\"", 0, false) + 12
            val endIndex = html.indexOf("\"", startIndex, false)
            return html.subSequence(startIndex, endIndex).toString()
        }
        return ""
    }

    /**
     * Returns the map itself rather than a copy, so later reset calls change what a caller holding
     * it sees.
     */
    fun getMapContentNoteData():Map<String, ContentNoteDataBean> {
        return mapContentNoteData
    }

}
