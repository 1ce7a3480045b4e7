/*
 * Tests NativeReaderDatabaseHandler against a fresh NativeReader.db for each test: the rows stored
 * for an extracted book, how quiz lookup keeps books apart, and the base-URL rewrite done for
 * scoped storage. Each test deletes the database file and clears the cached static handler before
 * calling getInstance, so no rows remain from an earlier test.
 */
package com.telraria.magicbox.reader.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.util.DBUtils;
import com.telraria.magicbox.products.epubExtractor.kt.ContentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/** An extracted book's rows in NativeReader.db, on the schema that ships with the app. */
@RunWith(RobolectricTestRunner.class)
public class NativeReaderDatabaseHandlerTest {

    /**
     * The steps run in this order: set the database paths, delete the file at that location, then
     * clear the static handler so getInstance builds a new one and does not reuse the handler from
     * an earlier test.
     */
    private static NativeReaderDatabaseHandler freshDatabase() {
        DBUtils.setUpInitialDatabasePaths(false, null);
        SQLiteDatabase.deleteDatabase(new File(AppConstants.basePackagePath, "NativeReader.db"));
        NativeReaderDatabaseHandler.nativeReaderDBHandler = null;
        return NativeReaderDatabaseHandler.getInstance(Robolectric.buildActivity(Activity.class).get());
    }

    /**
     * The helper builds a page whose href is derived from its content id, as in
     * "OEBPS/quiz_a.xhtml". Every page shares the spine id "p1", which lets one test put two books
     * on the same spine.
     */
    private static ContentInfo page(String productId, String contentId, String type) {
        ContentInfo page = new ContentInfo();
        page.setProductID(productId);
        page.setContentID(contentId);
        page.setHref("OEBPS/" + contentId + ".xhtml");
        page.setType(type);
        page.setSpineId("p1");
        page.setPageHeight(612.9);
        page.setPageWidth(400);
        return page;
    }

    @Test
    public void extractedBookReadsBackUntilCleared() {
        // These lines follow the same reset order as freshDatabase.
        DBUtils.setUpInitialDatabasePaths(false, null);
        SQLiteDatabase.deleteDatabase(new File(AppConstants.basePackagePath, "NativeReader.db"));
        NativeReaderDatabaseHandler.nativeReaderDBHandler = null;
        NativeReaderDatabaseHandler db = NativeReaderDatabaseHandler.getInstance(Robolectric.buildActivity(Activity.class).get());

        // As ProductManager stores a book that it has extracted.
        ContentInfo page = new ContentInfo();
        page.setProductID("1001");
        page.setContentID("p1");
        page.setHref("OEBPS/p1.xhtml");
        page.setType("application/xhtml+xml");
        page.setDataMultiplier(1);
        page.setPageHeight(612.9);
        page.setPageWidth(400);
        db.insertContent(new ArrayList<>(Collections.singletonList(page)));
        db.insertSpineData(new ArrayList<>(Collections.singletonList("p1")), "1001");
        HashMap<String, String> info = new HashMap<>();
        info.put("productID", "1001");
        info.put("title", "Book 1001");
        info.put("spreadProperty", "single");
        db.insertBookInfo(info);

        assertEquals("OEBPS/p1.xhtml", db.getContentInfoData("1001").get("p1").getHref());
        // The stored height 612.9 reads back as 612 with a tolerance of 0, so the fractional part
        // is dropped.
        assertEquals(612, db.getContentInfoData("1001").get("p1").getPageHeight(), 0);
        assertEquals(Collections.singletonList("p1"), db.getSpineData("1001"));
        assertEquals("Book 1001", db.getBookInfoData("1001").getBookTitle());
        assertEquals("single", db.getBookInfoData("1001").getPageViewType());

        // clearData empties both the content rows and the spine rows for product "1001".
        db.clearData("1001");
        assertTrue(db.getContentInfoData("1001").isEmpty());
        assertTrue(db.getSpineData("1001").isEmpty());
    }

    /** Two stored books whose pages share a spine id: a page's quizzes are its own book's. */
    @Test
    public void quizzesOfAPageAreItsOwnBooks() {
        NativeReaderDatabaseHandler db = freshDatabase();
        // Both quiz pages sit on spine "p1" but belong to books 1001 and 1002.
        db.insertContent(new ArrayList<>(Arrays.asList(page("1001", "quiz_a", "application/html"), page("1002", "quiz_b", "application/html"))));
        // Only quiz_a comes back for book 1001, even though quiz_b shares the spine.
        assertEquals(Collections.singleton("quiz_a"), db.getQuizDataForPage("1001", "p1", "").keySet());
    }

    /** The move to scoped storage rebases a book's pages though another row has no base URL. */
    @Test
    public void scopedStorageMoveRebasesPagesPastOneWithoutBaseUrl() {
        NativeReaderDatabaseHandler db = freshDatabase();
        ContentInfo moved = page("1001", "p2", "application/xhtml+xml");
        moved.setBaseURL("file:///old/content/en/1001/OEBPS/");
        // Page p1 has no base URL and p2 has the old path. The rewrite must still reach p2 after
        // it meets p1.
        db.insertContent(new ArrayList<>(Arrays.asList(page("1001", "p1", "application/xhtml+xml"), moved)));
        db.updateLocalPathAfterMigrationtToScopped();
        assertEquals("file://" + AppConstants.basePackagePath + "/content/en/1001/OEBPS/", db.getContentInfoData("1001").get("p2").getBaseURL());
    }
}
