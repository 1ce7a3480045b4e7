/*
 * Tests SMILXMLParser on small SMIL files written to a temporary folder. Each test calls
 * parseSMILXML and then reads the parsed elements back. The checks cover span ids, audio paths,
 * clip times in milliseconds, the index where a spread's second page starts, and whether a clip
 * stops before the next one.
 */
package com.telraria.magicbox.reader.smil.kt;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Read-aloud: a page's SMIL file gives one timed element per sentence, in order. */
@RunWith(RobolectricTestRunner.class)
public class SMILXMLParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File smil(String name, String body) throws Exception {
        File file = tmp.newFile(name);
        // Each file wraps the given body in a smil root in the SMIL namespace.
        Files.write(file.toPath(), ("<smil xmlns=\"http://www.w3.org/ns/SMIL\"><body>" + body + "</body></smil>")
                .getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void eachParIsOneElementWithItsTextAndAudio() throws Exception {
        // Par "a" covers 0 to 1.5 s and par "b" covers 1.5 to 3 s, so the first clip ends exactly
        // where the second begins.
        File page = smil("p1.smil",
                "<par id=\"a\"><text src=\"p1.xhtml#w1\"/><audio src=\"../audio/p1.mp3\" clipBegin=\"0s\" clipEnd=\"1.5s\"/></par>"
                        + "<par id=\"b\"><text src=\"p1.xhtml#w2\"/><audio src=\"../audio/p1.mp3\" clipBegin=\"1.5s\" clipEnd=\"3s\"/></par>");

        SMILXMLParser parser = new SMILXMLParser();
        parser.parseSMILXML(page, true);
        // This runs after parsing, and only then is isToStopAudio checked.
        parser.setStopAudioVariable();

        assertEquals(2, parser.getSmilTagsSize());
        ParTag second = (ParTag) parser.getSmilElement(1);
        // The span id is the part after "#" in the text src, so "p1.xhtml#w2" gives "w2".
        assertEquals("w2", ((TextTag) second.getEventList().get(0)).getSpanId());
        AudioTag audio = (AudioTag) second.getEventList().get(1);
        // The leading "../" is dropped from "../audio/p1.mp3".
        assertEquals("audio/p1.mp3", audio.getPath());
        // Clip times are converted from seconds to milliseconds: 1.5s becomes 1500 and 3s becomes
        // 3000.
        assertEquals(1500, audio.getBeginTime());
        assertEquals(3000, audio.getEndTime());
        // The first clip runs straight into the second, so playback does not stop between them.
        assertEquals(false, ((AudioTag) ((ParTag) parser.getSmilElement(0)).getEventList().get(1)).isToStopAudio());
    }

    @Test
    public void theSecondPageOfASpreadContinuesTheList() throws Exception {
        SMILXMLParser parser = new SMILXMLParser();
        parser.parseSMILXML(smil("p1.smil", "<par><text src=\"p1.xhtml#a\"/><audio src=\"a.mp3\" clipBegin=\"0s\" clipEnd=\"1s\"/></par>"), true);
        // The false flag parses p2 as the second page of a spread, adding to the list rather than
        // starting a new one.
        parser.parseSMILXML(smil("p2.smil", "<par><text src=\"p2.xhtml#b\"/><audio src=\"b.mp3\" clipBegin=\"0s\" clipEnd=\"1s\"/></par>"), false);

        assertEquals(2, parser.getSmilTagsSize());
        // The second page's elements start at index 1, right after p1's single element.
        assertEquals(1, parser.getSecondPageSMILIndex());
    }

    @Test
    public void aTextElementOfTheBodyWithoutFragmentIsRead() throws Exception {
        SMILXMLParser parser = new SMILXMLParser();
        // A text element placed directly in the body, with no "#" fragment, counts as an element
        // alongside the par, which gives 2.
        parser.parseSMILXML(smil("p1.smil", "<text src=\"p1.xhtml\"/><par><text src=\"p1.xhtml#a\"/></par>"), true);

        assertEquals(2, parser.getSmilTagsSize());
    }
}
