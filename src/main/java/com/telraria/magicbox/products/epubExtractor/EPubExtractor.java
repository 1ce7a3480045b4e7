/*
 * Parses an unzipped EPUB book from the files on disk. setContentStructuture must run first: it
 * finds the package document and fills the package folder, manifest map, spine and tocContentInfo,
 * which setTOCforePub and setContentStructureForSearch then read. setHTMLPageContent loads one
 * page on demand, using the base URL that the manifest pass stored in that page's ContentInfo.
 * Results go back as positional ArrayLists and JSON objects, so callers depend on their element
 * order.
 */
package com.telraria.magicbox.products.epubExtractor;

import com.telraria.magicbox.products.databeans.kt.SearchDATFileDataBean;
import com.telraria.magicbox.products.epubExtractor.kt.ContentInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an unzipped EPUB book (contentRoot + productId + "/", with its package under OPS or
 * OEBPS): the manifest, spine, rendition properties, table of contents and page text that the
 * native reader database stores, and the page HTML that the reader shows.
 */
public class EPubExtractor {

    /**
     * Matches "width=1024" or "height = 768.5" in a viewport content; group 1 is the name, group 2
     * the number.
     */
    private static final Pattern VIEWPORT_SIZE = Pattern.compile("(width|height)\\s*=\\s*([0-9.]+)");

    /**
     * zipPath is read only in the message of the exception thrown when no package document is
     * found.
     */
    private final String zipPath;
    private final String contentRoot;
    private final String productId;

    /** The navigation document (EPUB 3 nav or EPUB 2 NCX), set by setContentStructuture. */
    public ContentInfo tocContentInfo;

    /**
     * The package document's folder with a trailing slash; null until setContentStructuture runs.
     * Every manifest href is resolved against it.
     */
    private String packageFolder;
    /**
     * Manifest item ids in reading order; an id's position here is its spine id.
     */
    private final ArrayList<String> spine = new ArrayList<>();
    /**
     * ContentInfo of every manifest item, keyed by item id.
     */
    private final HashMap<String, ContentInfo> contentDictionary = new HashMap<>();

    public EPubExtractor(String zipPath, String contentRoot, String productId) {
        this.zipPath = zipPath;
        this.contentRoot = contentRoot;
        this.productId = productId;
    }

    /**
     * Reads the package document. Returns, in order: the manifest (HashMap of ContentInfo by
     * item id), the spine (item ids), reflowable (Boolean), view type, orientation, spread,
     * content image type and whether pages have media overlays ("true"/"false"). The content is
     * read as it lies in the book folder.
     */
    public ArrayList<Object> setContentStructuture(boolean isOPSFolder, String contentAesKey) throws IOException {
        // contentRoot is joined to productId with no separator, so contentRoot must end with one.
        File bookFolder = new File(contentRoot + productId);
        File opf = findPackageDocument(bookFolder, isOPSFolder);
        // E.g. ".../book/OEBPS/content.opf" gives ".../book/OEBPS/".
        packageFolder = opf.getParent() + "/";
        Document pkg = Jsoup.parse(readFile(opf), "", Parser.xmlParser());

        HashMap<String, String> meta = new HashMap<>();
        // A resource's title: <meta refines="#itemId" property="dcterms:title">, shown in the resources list.
        HashMap<String, String> titles = new HashMap<>();
        // Three kinds of meta are sorted: those that refine an item only supply its dcterms:title,
        // keyed by the id without "#". EPUB 3 property metas are stored by property with their
        // text. name/content metas are stored by name with their content.
        for (Element m : pkg.select("metadata meta")) {
            if (m.hasAttr("refines")) {
                if ("dcterms:title".equals(m.attr("property"))) titles.put(m.attr("refines").replaceFirst("^#", ""), m.text().trim());
            } else if (m.hasAttr("property")) meta.put(m.attr("property"), m.text().trim());
            else if (m.hasAttr("name")) meta.put(m.attr("name"), m.attr("content").trim());
        }
        // A missing or other layout value counts as reflowable; only "pre-paginated" (any case) is
        // fixed.
        boolean reflowable = !"pre-paginated".equalsIgnoreCase(meta.get("rendition:layout"));

        // Cleared so that a second call does not keep items from the first one.
        contentDictionary.clear();
        spine.clear();
        boolean hasSmil = false;
        // Ids are collected in a first pass so a media-overlay can name a SMIL item listed after
        // its page.
        HashMap<String, String> hrefById = new HashMap<>();
        for (Element item : pkg.select("manifest > item")) {
            hrefById.put(item.attr("id"), item.attr("href"));
        }
        for (Element item : pkg.select("manifest > item")) {
            ContentInfo info = new ContentInfo();
            String href = item.attr("href");
            info.setContentID(item.attr("id"));
            info.setHref(href);
            info.setType(item.attr("media-type"));
            info.setTitle(titles.get(item.attr("id")));
            info.setProductID(productId);
            info.setDataMultiplier(1);
            info.setBaseURL("file://" + new File(packageFolder + href).getParent() + "/");
            String overlay = item.attr("media-overlay");
            // An overlay id missing from the manifest is ignored and the page stays without SMIL.
            if (!overlay.isEmpty() && hrefById.containsKey(overlay)) {
                // The SMIL path is stored relative to the page, e.g. "../Smil/p1.smil" for page
                // "Text/p1.xhtml".
                info.setSmilFileName(relativePath(href, hrefById.get(overlay)));
                info.setSMILPresent(true);
                hasSmil = true;
            }
            // An item whose properties contain "nav" always takes the slot, even over an NCX found
            // earlier. An NCX is taken only while the slot is empty.
            if (item.attr("properties").contains("nav")
                    || (tocContentInfo == null && "application/x-dtbncx+xml".equals(info.getType()))) {
                tocContentInfo = info;
            }
            contentDictionary.put(info.getContentID(), info);
        }
        // Every idref is added, even one missing from the manifest, so spine ids stay equal to
        // positions; e.g. the third itemref gets "2".
        for (Element itemref : pkg.select("spine > itemref")) {
            String idref = itemref.attr("idref");
            spine.add(idref);
            ContentInfo page = contentDictionary.get(idref);
            if (page != null) {
                page.setSpineId(String.valueOf(spine.size() - 1));
                // Fixed-layout pages have their page file read here to get the viewport size.
                if (!reflowable) setFixedPageSize(page);
            }
        }

        ArrayList<Object> result = new ArrayList<>();
        result.add(contentDictionary);
        result.add(spine);
        result.add(reflowable);
        // Callers read these by index, so the order of the adds must not change.
        result.add(valueOrEmpty(meta.get("viewType")));
        // The orientation defaults to "auto"; the other missing values become "".
        result.add(meta.containsKey("rendition:orientation") ? meta.get("rendition:orientation") : "auto");
        result.add(valueOrEmpty(meta.get("rendition:spread")));
        result.add(valueOrEmpty(meta.get("contentImageType")));
        result.add(String.valueOf(hasSmil));
        return result;
    }

    /**
     * Returns [top-level entries {HREF, TITLE}, map of each entry with children to its children].
     */
    public ArrayList<Object> setTOCforePub(ContentInfo tocInfo) throws IOException, JSONException {
        ArrayList<Object> structure = new ArrayList<>();
        // A null tocInfo gives an empty list, not the usual two elements.
        if (tocInfo == null) return structure;
        Document doc = Jsoup.parse(readFile(new File(packageFolder + tocInfo.getHref())), "", Parser.xmlParser());
        JSONArray top = new JSONArray();
        HashMap<JSONObject, JSONArray> children = new HashMap<>();
        // A nav with epub:type="toc" is preferred, then any nav. Only a file with no nav at all is
        // read as an NCX navMap.
        Element nav = doc.selectFirst("nav[epub:type=toc]");
        if (nav == null) nav = doc.selectFirst("nav");
        if (nav != null) {
            Element list = nav.selectFirst("ol");
            if (list != null) {
                // Only two levels are read; lists nested deeper than the first sub-list are
                // ignored.
                for (Element li : list.children()) {
                    JSONObject entry = tocEntry(li.selectFirst("a"));
                    top.put(entry);
                    Element sub = li.selectFirst("ol");
                    if (sub != null) {
                        JSONArray subEntries = new JSONArray();
                        for (Element subLi : sub.children()) subEntries.put(tocEntry(subLi.selectFirst("a")));
                        // The map is keyed by the same entry objects that were put in top, so
                        // lookups must use those objects.
                        children.put(entry, subEntries);
                    }
                }
            }
        } else {
            Element navMap = doc.selectFirst("navMap");
            if (navMap != null) {
                for (Element point : navMap.children()) {
                    if (!point.tagName().equals("navPoint")) continue;
                    JSONObject entry = ncxEntry(point);
                    top.put(entry);
                    JSONArray subEntries = new JSONArray();
                    for (Element subPoint : point.children()) {
                        if (subPoint.tagName().equals("navPoint")) subEntries.put(ncxEntry(subPoint));
                    }
                    // Unlike the nav branch, an NCX entry without sub-points gets no map entry at
                    // all.
                    if (subEntries.length() > 0) children.put(entry, subEntries);
                }
            }
        }
        structure.add(top);
        structure.add(children);
        return structure;
    }

    /**
     * The text of each spine page, for the reader's search. bookMarkId is the page number.
     */
    public ArrayList<SearchDATFileDataBean> setContentStructureForSearch(boolean isOPSFolder, String productID) throws IOException {
        ArrayList<SearchDATFileDataBean> searchData = new ArrayList<>();
        // Page numbers come from the spine index, so skipped non-page items leave gaps; a spine of
        // [image, page] gives the page bookMarkId "2".
        for (int i = 0; i < spine.size(); i++) {
            ContentInfo page = contentDictionary.get(spine.get(i));
            if (page == null || !isPage(page)) continue;
            SearchDATFileDataBean bean = new SearchDATFileDataBean();
            bean.setSpineIndex(String.valueOf(i));
            bean.setSpineRef(page.getContentID());
            bean.setPageRef(page.getHref());
            bean.setBookMarkId(String.valueOf(i + 1));
            // The page is parsed as HTML and its whole text is kept for searching.
            bean.setBodyText(Jsoup.parse(readFile(new File(packageFolder + page.getHref()))).text());
            searchData.add(bean);
        }
        return searchData;
    }

    /**
     * Loads the page file of contentInfo into its htmlContent (and its text into bodyText), unless
     * it is loaded already and no reload is asked for.
     */
    public void setHTMLPageContent(ContentInfo contentInfo, Boolean forceReload, boolean isOPSFolder, String productID) throws IOException {
        // A null forceReload counts as no reload, so a loaded page is kept.
        if (contentInfo.getHtmlContent() != null && !Boolean.TRUE.equals(forceReload)) return;
        File page;
        if (contentInfo.getBaseURL() != null) {
            page = new File(contentInfo.getBaseURL().replaceFirst("^file://", ""), new File(contentInfo.getHref()).getName());
        } else {
            // Without a base URL, the page is assumed to sit under OPS or OEBPS of the given
            // productID.
            page = new File(contentRoot + productID + (isOPSFolder ? "/OPS/" : "/OEBPS/") + contentInfo.getHref());
        }
        String html = readFile(page);
        contentInfo.setHtmlContent(html);
        contentInfo.setBodyText(Jsoup.parse(html).text());
    }

    private File findPackageDocument(File bookFolder, boolean isOPSFolder) throws IOException {
        // container.xml's rootfile is used only when the file it names exists.
        File container = new File(bookFolder, "META-INF/container.xml");
        if (container.exists()) {
            Element rootfile = Jsoup.parse(readFile(container), "", Parser.xmlParser()).selectFirst("rootfile");
            if (rootfile != null && new File(bookFolder, rootfile.attr("full-path")).exists()) {
                return new File(bookFolder, rootfile.attr("full-path"));
            }
        }
        // Otherwise the first .opf found is used; listFiles returns files in no fixed order.
        File[] files = new File(bookFolder, isOPSFolder ? "OPS" : "OEBPS").listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(".opf")) return f;
            }
        }
        throw new IOException("No package document in " + bookFolder + " (" + zipPath + ")");
    }

    private void setFixedPageSize(ContentInfo page) {
        try {
            // The page is parsed as HTML to find its viewport meta; a page without one keeps its
            // size unset.
            Element viewport = Jsoup.parse(readFile(new File(packageFolder + page.getHref()))).selectFirst("meta[name=viewport]");
            if (viewport == null) return;
            Matcher m = VIEWPORT_SIZE.matcher(viewport.attr("content"));
            // E.g. "width=1024, height=768" sets 1024 and 768; a value that is missing leaves that
            // side unset.
            while (m.find()) {
                if (m.group(1).equals("width")) page.setPageWidth(Double.parseDouble(m.group(2)));
                else page.setPageHeight(Double.parseDouble(m.group(2)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean isPage(ContentInfo info) {
        return "application/xhtml+xml".equalsIgnoreCase(info.getType()) || "text/html".equalsIgnoreCase(info.getType());
    }

    private static JSONObject tocEntry(Element link) throws JSONException {
        JSONObject entry = new JSONObject();
        // An entry without a link gets empty HREF and TITLE, so its row still appears.
        entry.put("HREF", link == null ? "" : link.attr("href"));
        entry.put("TITLE", link == null ? "" : link.text().trim());
        return entry;
    }

    private static JSONObject ncxEntry(Element navPoint) throws JSONException {
        JSONObject entry = new JSONObject();
        Element content = navPoint.selectFirst("content");
        Element label = navPoint.selectFirst("navLabel");
        // NCX entries take the src of content and the text of navLabel.
        entry.put("HREF", content == null ? "" : content.attr("src"));
        entry.put("TITLE", label == null ? "" : label.text().trim());
        return entry;
    }

    /** The path of target (relative to the package) as seen from the folder of from. */
    private static String relativePath(String from, String target) {
        // E.g. from "Text/p1.xhtml" to "Smil/p1.smil": no folders match, so one "../" is added,
        // giving "../Smil/p1.smil". From "Text/a.xhtml" to "Text/a.smil" gives "a.smil".
        String[] fromParts = from.split("/");
        String[] targetParts = target.split("/");
        int common = 0;
        // Only folder parts are compared; the file name of either path never counts as a match.
        while (common < fromParts.length - 1 && common < targetParts.length - 1
                && fromParts[common].equals(targetParts[common])) common++;
        StringBuilder path = new StringBuilder();
        for (int i = common; i < fromParts.length - 1; i++) path.append("../");
        for (int i = common; i < targetParts.length; i++) {
            path.append(targetParts[i]);
            if (i < targetParts.length - 1) path.append('/');
        }
        return path.toString();
    }

    private static String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Reads the whole file into memory and decodes it as UTF-8, whatever encoding the file
     * declares.
     */
    private static String readFile(File file) throws IOException {
        java.io.FileInputStream in = new java.io.FileInputStream(file);
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
