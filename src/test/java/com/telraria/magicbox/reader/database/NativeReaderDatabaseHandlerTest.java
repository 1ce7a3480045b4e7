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
import java.util.Collections;
import java.util.HashMap;

/** An extracted book's rows in NativeReader.db, on the schema that ships with the app. */
@RunWith(RobolectricTestRunner.class)
public class NativeReaderDatabaseHandlerTest {

    @Test
    public void extractedBookReadsBackUntilCleared() {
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
        assertEquals(612, db.getContentInfoData("1001").get("p1").getPageHeight(), 0);
        assertEquals(Collections.singletonList("p1"), db.getSpineData("1001"));
        assertEquals("Book 1001", db.getBookInfoData("1001").getBookTitle());
        assertEquals("single", db.getBookInfoData("1001").getPageViewType());

        db.clearData("1001");
        assertTrue(db.getContentInfoData("1001").isEmpty());
        assertTrue(db.getSpineData("1001").isEmpty());
    }
}
