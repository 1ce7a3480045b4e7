/*
 * Checks that EPubExtractor reads an already-unzipped book folder, built on disk here, into page
 * records, a table of contents, search rows and page HTML. The folder has a container file naming
 * the package, a package with a manifest and spine, a nav page, and two pages with viewport sizes.
 * One extractor builds the structure first, and its tocContentInfo then feeds the contents call. A
 * second, fresh extractor then loads page HTML from a row holding only an href and base URL, as
 * the reader does.
 */
package com.telraria.magicbox.products.epubExtractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telraria.magicbox.products.databeans.kt.SearchDATFileDataBean;
import com.telraria.magicbox.products.epubExtractor.kt.ContentInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Reading an unzipped book as ProductManager.setePubExtractor and the reader do. */
@RunWith(RobolectricTestRunner.class)
public class EPubExtractorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void write(File root, String path, String text) throws Exception {
        File f = new File(root, path);
        // Creates parent folders such as META-INF and OPS/xhtml so that nested paths can be
        // written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void readsStructureTocSearchAndPages() throws Exception {
        // Each test gets its own temporary folder, so the book folder "42" starts empty.
        File content = tmp.newFolder("content");
        File book = new File(content, "42");
        write(book, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OPS/package.opf\"/></rootfiles></container>");
        write(book, "OPS/package.opf", "<package><metadata><meta property=\"rendition:layout\">pre-paginated</meta>"
                + "<meta property=\"rendition:spread\">landscape</meta></metadata><manifest>"
                + "<item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>"
                + "<item id=\"p1\" href=\"xhtml/p1.xhtml\" media-type=\"application/xhtml+xml\" media-overlay=\"s1\"/>"
                + "<item id=\"p2\" href=\"xhtml/p2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"s1\" href=\"smil/p1.smil\" media-type=\"application/smil+xml\"/>"
                + "</manifest><spine><itemref idref=\"p1\"/><itemref idref=\"p2\"/></spine></package>");
        write(book, "OPS/nav.xhtml", "<html><body><nav epub:type=\"toc\"><ol>"
                + "<li><a href=\"xhtml/p1.xhtml\">Chapter 1</a><ol><li><a href=\"xhtml/p2.xhtml\">Part 1.1</a></li></ol></li>"
                + "</ol></nav></body></html>");
        write(book, "OPS/xhtml/p1.xhtml", "<html><head><meta name=\"viewport\" content=\"width=600, height=800\"/></head><body><p>Hello reader</p></body></html>");
        write(book, "OPS/xhtml/p2.xhtml", "<html><head><meta name=\"viewport\" content=\"width=600, height=800\"/></head><body><p>Second page</p></body></html>");

        // No 42.zip is ever written here, so the pages can only come from the folder content/42.
        EPubExtractor extractor = new EPubExtractor(content + "/42.zip", content + "/", "42");
        ArrayList<Object> structure = extractor.setContentStructuture(true, "");
        HashMap<String, ContentInfo> pages = (HashMap<String, ContentInfo>) structure.get(0);
        // One entry is expected for each of the four manifest items: nav, p1, p2 and s1.
        assertEquals(4, pages.size());
        // Spine order is expected here, not manifest order.
        assertEquals("[p1, p2]", structure.get(1).toString());
        assertEquals(false, structure.get(2));
        assertEquals("landscape", structure.get(5));
        assertEquals("true", structure.get(7));
        ContentInfo p1 = pages.get("p1");
        // The overlay id s1 resolves to smil/p1.smil, written relative to the page's own xhtml
        // folder.
        assertEquals("../smil/p1.smil", p1.getSmilFileName());
        // The width 600 comes from the page's viewport meta tag.
        assertEquals(600.0, p1.getPageWidth(), 0);
        // The base URL is the page's folder under the package's OPS folder, with a trailing slash.
        assertEquals("file://" + book + "/OPS/xhtml/", p1.getBaseURL());

        // tocContentInfo was filled by setContentStructuture, so that call must run first.
        ArrayList<Object> toc = extractor.setTOCforePub(extractor.tocContentInfo);
        JSONArray top = (JSONArray) toc.get(0);
        assertEquals("Chapter 1", top.getJSONObject(0).getString("TITLE"));
        // The nested list makes Part 1.1 a child, keyed in this map by its parent's JSON entry.
        Map.Entry<JSONObject, JSONArray> child = ((HashMap<JSONObject, JSONArray>) toc.get(1)).entrySet().iterator().next();
        assertEquals("xhtml/p2.xhtml", child.getValue().getJSONObject(0).getString("HREF"));

        ArrayList<SearchDATFileDataBean> search = extractor.setContentStructureForSearch(true, "42");
        // One search row is expected for each of the two spine pages; the nav page gets none.
        assertEquals(2, search.size());
        assertEquals("Second page", search.get(1).getBodyText());
        // Bookmark ids count spine pages from 1, so the second page gets "2".
        assertEquals("2", search.get(1).getBookMarkId());

        // The reader's extractor is a new instance that only has the rows from the database.
        ContentInfo row = new ContentInfo();
        row.setHref(p1.getHref());
        row.setBaseURL(p1.getBaseURL());
        // Only the href and base URL are set on the row, so they alone must be enough to find and
        // read the page file.
        new EPubExtractor(content + "/42.zip", content + "/", "42").setHTMLPageContent(row, false, true, "42");
        assertTrue(row.getHtmlContent().contains("Hello reader"));
    }
}
