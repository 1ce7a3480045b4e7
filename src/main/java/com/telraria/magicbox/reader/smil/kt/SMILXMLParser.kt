/*
 * Turns a SMIL file into a flat list of timed entries that callers read by index. parseSMILXML
 * parses the file, writes it back to a string without line breaks and parses that string again. It
 * then walks the children of the first body element through parseSMILElements, which hands par and
 * seq containers to the recursive getSMILElement. Every par found at any depth, plus each
 * top-level text and audio element, is appended to the shared smilTags list, but seq containers
 * themselves are not. A first-page call starts a new list and a later call appends to it,
 * recording in secondPageSMILIndex where the appended part begins.
 */
package com.telraria.magicbox.reader.smil.kt

import com.telraria.magicbox.common.util.AppLogs

import java.io.File
import java.io.IOException
import java.io.StringReader
import java.io.StringWriter

import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import javax.xml.transform.TransformerException
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.xml.sax.InputSource
import org.xml.sax.SAXException

class SMILXMLParser {

    /**
     * Last file handed to parseSMILXML; a repeat call with an equal File returns before smilTags
     * is touched.
     */
    private var recentFile: File? = null

    /**
     * Shared result list, null until the first parse creates it; getSmilTagsSize reports -1 in
     * that state, while getSmilElement and showSMILData need it to exist.
     */
    private var smilTags: ArrayList<SMILElementTimeControl>? = null
        private set

    /**
     * Size of smilTags just before the latest non-first-page call appended to it, so that call's
     * entries start here; e.g. 12 entries from the first page give 12. It stays -1 until such a
     * call, and a later first-page call does not reset it.
     */
    var secondPageSMILIndex = -1
        private set

    /**
     * Reads smilFile and adds its entries to smilTags; isFirstPage true discards earlier entries,
     * false keeps them. A missing file, or the same file as the previous call, leaves all state
     * unchanged.
     */
    fun parseSMILXML(smilFile: File, isFirstPage: Boolean) {
        var document: Document
        println("<-->smil SMILXMLParser parseSMILXMl ")
        if (!smilFile.exists())
            return

        // File equality compares paths, so the same path given twice is skipped even when
        // isFirstPage differs between the calls.
        recentFile?.let {
            AppLogs.e("recent file ${it.absolutePath}")
            AppLogs.e("smil file ${smilFile.absolutePath}")
            if (recentFile == smilFile) {
                AppLogs.e("will return")
                return
            }
        }
        // Recorded before parsing, so a file whose parse fails still counts as already read on the
        // next call.
        recentFile = smilFile
        AppLogs.e("recent file ${recentFile?.absolutePath}")

        if (smilTags != null && isFirstPage) {
            smilTags = null
        }
        if (isFirstPage) {
            smilTags = ArrayList()
            AppLogs.e("is first page")
        } else {
            // A non-first call with no earlier list starts an empty one, which gives
            // secondPageSMILIndex 0.
            smilTags ?: let {
                smilTags = ArrayList()
            }
            smilTags?.size?.let {
                secondPageSMILIndex = it
            }
        }

        try {
            val smilBuilderFactory = DocumentBuilderFactory.newInstance()
            smilBuilderFactory.isIgnoringElementContentWhitespace = true
            smilBuilderFactory.isNamespaceAware = true
            disableExternalEntities(smilBuilderFactory)
            val smilDocBuilder = smilBuilderFactory.newDocumentBuilder()
            document = smilDocBuilder.parse(smilFile)
            document.documentElement.normalize()
            // The body lookup runs on the reparsed document, whose factory is not namespace aware;
            // CR, LF and CRLF line breaks were removed by getStringFromDocument.
            val xml = getStringFromDocument(document)!!
            val parser = getDocumentFromString(xml)!!
            val smilElements = parser.getElementsByTagName("body")
            val len: Int
            // Only the first body element is read, and its direct children are visited in document
            // order, so list order follows the file.
            val smilNodes = smilElements.item(0).childNodes
            var i: Int
            i = 0
            len = smilNodes.length
            AppLogs.e("is first page len " + len)
            // The len check keeps the do-while from reading item(0) of a body that has no
            // children.
            if (len > 0) {
                do {
                    parseSMILElements(smilNodes.item(i++))
                } while (i < len)
            }
        } catch (sae: SAXException) {
            sae.printStackTrace()
        } catch (ioe: IOException) {
            ioe.printStackTrace()
        } catch (pcse: ParserConfigurationException) {
            pcse.printStackTrace()
        }
        AppLogs.e("smilTags.size()" + smilTags!!.size)
        println("<-->smil SMILXMLParser parseSMILXMl smilTags.size()" + smilTags!!.size)
    }

    // Keeps the parser from reading external entities and DTDs named in the document
    private fun disableExternalEntities(factory: DocumentBuilderFactory) {
        val features = arrayOf(
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities",
            "http://apache.org/xml/features/nonvalidating/load-external-dtd"
        )
        // A factory that rejects a feature throws ParserConfigurationException, which is ignored
        // so the remaining features are still set.
        for (feature in features) {
            try {
                factory.setFeature(feature, false)
            } catch (e: ParserConfigurationException) {
                // the parser doesn't know this feature
            }
        }
    }

    /**
     * Serializes doc into a string with a default Transformer and strips line breaks; returns null
     * when the transform fails.
     */
    private fun getStringFromDocument(doc: Document): String? {
        try {
            val domSource = DOMSource(doc)
            val writer = StringWriter()
            val result = StreamResult(writer)
            val tf = TransformerFactory.newInstance()
            val transformer = tf.newTransformer()
            transformer.transform(domSource, result)
            return writer.toString().replace("\\r\\n|\\r|\\n".toRegex(), "")
        } catch (e: TransformerException) {
            e.printStackTrace()
            return null
        }


    }

    /**
     * Parses an XML string into a DOM with external entities turned off; any exception is printed
     * and null is returned.
     */
    fun getDocumentFromString(string: String): Document? {
        var document: Document? = null
        val builderFactory: DocumentBuilderFactory
        try {
            builderFactory = DocumentBuilderFactory.newInstance()
            disableExternalEntities(builderFactory)
            val documentBuilder = builderFactory.newDocumentBuilder()
            val xmlInputSource = InputSource()
            xmlInputSource.characterStream = StringReader(string)
            document = documentBuilder.parse(xmlInputSource)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return document
    }

    /**
     * Reads the child elements of element into smilElement and returns it.
     */
    private fun getSMILElement(smilElement: SMILElementTimeControl, element: Node): SMILElementTimeControl {
        lateinit var audioTag: AudioTag
        lateinit var textTag: TextTag
        lateinit var parTag: ParTag
        var nodeIndex: Int
        var childElement: Element
        val iterationValue: Int
        val allnodes = element.childNodes
        iterationValue = (allnodes.length)
        nodeIndex = 0
        // Children are walked in order. A nested par recurses, and because each call appends its
        // par at the end, a par inside a par is added to smilTags before its parent.
        if (iterationValue > 0) {
            do {
                val eachNodes = allnodes.item(nodeIndex++)
                AppLogs.e("Loop Value " + (nodeIndex - 1))
                // Text, whitespace and comment nodes are skipped.
                if (eachNodes.nodeType == Node.ELEMENT_NODE) {
                    childElement = eachNodes as Element
                    val elename = childElement.nodeName
                    AppLogs.e("nodename", elename)
                    // A child par is read and attached only when the parent is a par or a seq;
                    // under any other parent type it is not visited.
                    if (elename.equals("par", ignoreCase = true)) {
                        if (smilElement.type == SMILElementTimeControl.TYPE_PAR) {
                            parTag = ParTag()
                            parTag.type = SMILElementTimeControl.TYPE_PAR
                            (smilElement as ParTag).addEvent(getSMILElement(parTag, eachNodes))
                        } else if (smilElement.type == SMILElementTimeControl.TYPE_SEQ) {
                            parTag = ParTag()
                            parTag.type = SMILElementTimeControl.TYPE_PAR
                            (smilElement as SeqTag).addEvent(getSMILElement(parTag, eachNodes))
                        }
                    } else if (elename.equals("audio", ignoreCase = true)) {
                        // The clip strings are passed on as they are; their conversion is left to
                        // AudioTag.
                        audioTag = AudioTag()
                        audioTag.type = SMILElementTimeControl.TYPE_AUDIO
                        audioTag.setBegin(childElement.getAttribute("clipBegin"))
                        audioTag.setEnd(childElement.getAttribute("clipEnd"))
                        audioTag.path = childElement.getAttribute("src")
                        AppLogs.e("clip begin " + childElement.getAttribute("clipBegin"))
                        AppLogs.e("clip end " + childElement.getAttribute("clipEnd"))
                            (smilElement as ParTag).addEvent(audioTag)
                        AppLogs.e("set path " + childElement.getAttribute("src"))
                    } else if (elename.equals("text", ignoreCase = true)) {
                        textTag = TextTag()
                        textTag.type = SMILElementTimeControl.TYPE_TEXT
                        try {
                            // the span id is the part of src after '#'
                            textTag.spanId = (eachNodes as Element).getAttribute("src").split("#".toRegex())[1]
                        } catch (e: Exception) {
                            // When src has no '#', index 1 does not exist and spanId falls back to
                            // empty; e.g. "ch1.xhtml#p3" gives "p3". A src with several '#' keeps
                            // only the text between the first and the second.
                            textTag.spanId = ""
                            e.printStackTrace()
                        }

                        (smilElement as ParTag).addEvent(textTag)
                    }

                }
            } while (nodeIndex < iterationValue)
        }

        // Only par elements are appended here; seq containers are never added, and top-level text
        // and audio are added by parseSMILElements.
        if (smilElement.type == SMILElementTimeControl.TYPE_PAR) {
            smilTags?.add(smilElement)
        }
        return smilElement
    }

    /**
     * Handles one direct child of body; non-element nodes and names other than par, seq, text and
     * audio are ignored.
     */
    private fun parseSMILElements(element: Node) {
        lateinit var smilElement: SMILElementTimeControl
        lateinit var textTag: TextTag
        lateinit var audioTag: AudioTag
        var audioElement: Element
        if (element.nodeType == Node.ELEMENT_NODE) {
            val nodeName = element.nodeName
            AppLogs.e("NodeName--->", nodeName)
            if (nodeName.equals("par", ignoreCase = true)) {
                smilElement = ParTag()
                smilElement.type = SMILElementTimeControl.TYPE_PAR
                // getSMILElement adds the par to smilTags itself.
                getSMILElement(smilElement, element)
            } else if (nodeName.equals("seq", ignoreCase = true)) {
                smilElement = SeqTag()
                smilElement.type = SMILElementTimeControl.TYPE_SEQ
                // The seq itself never enters smilTags; only the par elements it contains reach
                // the list, through getSMILElement.
                smilElement = getSMILElement(smilElement, element)
            } else if (nodeName.equals("text", ignoreCase = true)) {
                textTag = TextTag()
                textTag.type = SMILElementTimeControl.TYPE_TEXT
                // getOrElse(1) gives an empty span id when src has no '#', the same fallback the
                // nested text case reaches through its catch.
                textTag.spanId = (element as Element).getAttribute("src").split("#".toRegex()).getOrElse(1) { "" }

                // A text element also goes through getSMILElement, so any child elements it has
                // are read against it before it is appended.
                smilElement = getSMILElement(textTag, element)
                smilTags?.add(smilElement)
            } else if (nodeName.equals("audio", ignoreCase = true)) {
                audioTag = AudioTag()
                audioTag.type = SMILElementTimeControl.TYPE_AUDIO
                audioElement = element as Element
                audioTag.setBegin(audioElement.getAttribute("clipBegin"))
                audioTag.setEnd(audioElement.getAttribute("clipEnd"))
                audioTag.path = audioElement.getAttribute("src")
                smilElement = getSMILElement(audioTag, element)
                smilTags?.add(smilElement)
                AppLogs.e("added path " + audioElement.getAttribute("src"))
            }

        }
    }


    /**
     * Prints every entry of smilTags and expands par and seq entries through
     * showParSeqSMILElements; a parse must have created the list first.
     */
    fun showSMILData() {
        println("--->>>>SMIL TAGS DATA <<<<---" + smilTags!!.size)
        for (se in smilTags!!) {
            if (se.type == SMILElementTimeControl.TYPE_AUDIO) {
                val at = se as AudioTag
                AppLogs.e("------------AUDIO---------------")
                println("-->>>>audipath<<<<--" + at.path)
                println("-->>>>clipBegin<<<<--" + at.beginTime)
                println("-->>>>clipend<<<<--" + at.endTime)
            } else if (se.type == SMILElementTimeControl.TYPE_TEXT) {
                val tt = se as TextTag
                println("------------TEXT---------------")
                println("-->>>>SPAN ID<<<<--" + tt.spanId)
                println("-->>>>Begin<<<<--" + tt.beginTime)
                println("-->>>>END<<<<--" + tt.endTime)
            } else if (se.type == SMILElementTimeControl.TYPE_PAR) {
                println("-------------PAR----------------")
                showParSeqSMILElements(se)
            } else if (se.type == SMILElementTimeControl.TYPE_SEQ) {
                println("-------------SEQ----------------")
                showParSeqSMILElements(se)
            }
        }
    }

    /**
     * Prints the event list of a par or seq and recurses into nested par and seq events, so the
     * whole tree under se is shown depth-first.
     */
    private fun showParSeqSMILElements(se: SMILElementTimeControl) {
        if (se.type == SMILElementTimeControl.TYPE_PAR) {
            val eventList = (se as ParTag).eventList
            for (evntItem in eventList) {
                if (evntItem.type == SMILElementTimeControl.TYPE_AUDIO) {
                    val at = evntItem as AudioTag
                    println("-------------AUDIO----------------")
                    println("--->>>>audipath<<<<---" + at.path)
                    println("--->>>>clipBegin<<<<---" + at.beginTime)
                    println("--->>>>clipend<<<<---" + at.endTime)
                } else if (evntItem.type == SMILElementTimeControl.TYPE_TEXT) {
                    val tt = evntItem as TextTag
                    println("-------------TEXT----------------")
                    println("--->>>>SPAN ID<<<<---" + tt.spanId)
                    println("--->>>>Begin<<<<---" + tt.beginTime)
                    println("--->>>>END<<<<---" + tt.endTime)
                } else if (evntItem.type == SMILElementTimeControl.TYPE_PAR)
                    showParSeqSMILElements(evntItem)
                else if (evntItem.type == SMILElementTimeControl.TYPE_SEQ)
                    showParSeqSMILElements(evntItem)
            }
        } else if (se.type == SMILElementTimeControl.TYPE_SEQ) {
            val eventList = (se as SeqTag).eventList
            for (evntItem in eventList) {
                if (evntItem.type == SMILElementTimeControl.TYPE_AUDIO) {
                    val at = evntItem as AudioTag
                    println("-------------AUDIO----------------")
                    println("--->>>>audipath<<<<---" + at.path)
                    println("--->>>>clipBegin<<<<---" + at.beginTime)
                    println("--->>>>clipend<<<<---" + at.endTime)
                } else if (evntItem.type == SMILElementTimeControl.TYPE_TEXT) {
                    val tt = evntItem as TextTag
                    println("-------------TEXT----------------")
                    println("--->>>>SPAN ID<<<<---" + tt.spanId)
                    println("--->>>>Begin<<<<---" + tt.beginTime)
                    println("--->>>>END<<<<---" + tt.endTime)
                } else if (evntItem.type == SMILElementTimeControl.TYPE_PAR)
                    showParSeqSMILElements(evntItem)
                else if (evntItem.type == SMILElementTimeControl.TYPE_SEQ)
                    showParSeqSMILElements(evntItem)
            }
        }
    }

    /**
     * -1 means no parse has created the list yet, which is distinct from 0 for an empty list.
     */
    fun getSmilTagsSize() : Int {
        return smilTags?.size ?: -1
    }

    /**
     * index must lie in 0 until getSmilTagsSize(); entries at or after secondPageSMILIndex come
     * from the later page.
     */
    fun getSmilElement(index: Int): SMILElementTimeControl {
        return smilTags!![index]
    }

    /**
     * For each neighbouring pair of entries, clears isToStopAudio on the earlier entry's audio
     * when it ends exactly where the next entry's audio begins, e.g. end 5000 and begin 5000.
     * Pairs where either entry has no audio are left alone. Nothing happens before a parse, and an
     * empty list gives len -1 and an empty loop.
     */
    fun setStopAudioVariable() {
        smilTags ?: return
        val len = smilTags!!.size - 1
        for (j in 0..len) {
            // Only j below len has a successor; the last index is reached only to break.
            if (j < len) {
                val current = getAudioTagAtIndex(j)
                val next = getAudioTagAtIndex(j + 1)
                if (current != null && next != null) {
                    if (current.endTime == next.beginTime) {
                        current.isToStopAudio = false
                    }
                }
            }
            if (j == len)
                break
        }
    }

    /**
     * Returns the last audio event directly in the event list of the entry at i, or null when that
     * entry is a text or audio tag or holds no audio; nested containers are not searched.
     */
    private fun getAudioTagAtIndex(i: Int) : AudioTag? {

        var audioTag: AudioTag? = null
        var eventList: List<SMILElementTimeControl>? = null
        if (smilTags!![i].type == SMILElementTimeControl.TYPE_PAR) {
            eventList = (smilTags!![i] as ParTag).eventList
        } else if (smilTags!![i].type == SMILElementTimeControl.TYPE_SEQ) {
            eventList = (smilTags!![i] as SeqTag).eventList
        }
        eventList?.let {
            // the last audio event of the element wins
            for (evntItem in it) {
                if (evntItem.type == SMILElementTimeControl.TYPE_AUDIO) {
                    audioTag = evntItem as AudioTag
                }
            }
        }
        return audioTag

    }

}
