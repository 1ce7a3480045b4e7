/*
 * Tests SqliteHandler as the library, favourites and downloads use it: storing and reading
 * products, the display list, keeping users apart, download state, and favourite sync. Before each
 * test the static instance is closed and dropped, so getInstance opens a handler on that test's
 * application context. Rows are scoped to the user name in the auto-login preferences, which is
 * read at query time. The products-user extra data table holds favourite and downloaded flags,
 * which are synced and pruned separately from the products table.
 */
package com.telraria.magicbox.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.LibrarySearchProductResponse;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.persistance.PersistenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

/** The products database as the library, favourites and downloads use it. */
@RunWith(RobolectricTestRunner.class)
public class SqliteHandlerTest {

    /**
     * Opened anew before each test by signIn.
     */
    private SqliteHandler db;

    @Before
    public void signIn() {
        // The user is stored before any row is written, so inserts are filed under ana.
        signInAs("ana@school.example");
        // Without this, getInstance would return the handler opened against an earlier test's
        // context.
        if (SqliteHandler.sqliteHandler != null) {
            SqliteHandler.sqliteHandler.close();
            SqliteHandler.sqliteHandler = null;
        }
        db = SqliteHandler.getInstance(MagicBoxApp.appContext);
    }

    /**
     * The user whose rows SqliteHandler reads, where PersistenceManager keeps the login details: its
     * context is the process's first Application, which under Robolectric is the first test's.
     */
    private static void signInAs(String user) {
        // commit writes synchronously, so the next query already sees the new user.
        PersistenceManager.context.getSharedPreferences(AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE)
                .edit().putString("userName", user).commit();
    }

    /** A product as HomePresenter builds it from the catalogue. */
    private static BookData product(String id, String assigned) {
        BookData bd = new BookData();
        bd.bookID = id;
        bd.bookName = "Book " + id;
        bd.authorName = "Author";
        bd.productType = "epub";
        bd.isAssigned = assigned;
        bd.isFavorite = "false";
        bd.parent = "";
        bd.contentAesKey = "";
        bd.SUBExpiryDate = "2030-01-01T00:00:00";
        bd.isBookDownload = false;
        bd.setProductExtracted("FALSE");
        // The anonymous TypeToken subclass keeps the ArrayList element type that Gson needs.
        bd.filterLibraryArray = new Gson().fromJson("[{\"name\":\"Grade 3\",\"range\":\"3\",\"displayOrder\":\"1\"}]",
                new TypeToken<ArrayList<LibrarySearchProductResponse.FilterList>>() { }.getType());
        return bd;
    }

    @Test
    public void productStoredByTheLibraryReadsBack() {
        BookData stored = product("101", "true");
        // Written through DBConstants.dbHelper but read through db, so both handles must reach the
        // same table.
        DBConstants.dbHelper.insertProduct(stored);
        Date used = DBConstants.dbHelper.updateDate(stored);

        BookData read = db.getBookData("101");

        assertEquals("Book 101", read.bookName);
        assertEquals("true", read.isAssigned);
        assertFalse(read.isProductExtracted());
        assertEquals("Grade 3", read.filterLibraryArray.get(0).name);
        assertEquals(used, read.lastModified);
        assertEquals(Collections.singletonList("101"), db.getDisplayProductIds());
        // Id 999 is not stored, so only 101 is returned.
        assertEquals("101", db.getAllProductsForLoginedUserOptimized(Arrays.asList("101", "999")).get(0).bookID);
    }

    @Test
    public void displayListShowsTopLevelProductsMostRecentFirstAndFolderContentsApart() throws Exception {
        BookData folder = product("1", "true");
        BookData inFolder = product("2", "true");
        inFolder.parent = "1";
        BookData other = product("3", "true");
        for (BookData bd : Arrays.asList(folder, inFolder, other)) {
            db.insertProduct(bd);
        }
        // other is touched first and folder 5 ms later, so their times differ and folder is newer,
        // giving the order 1, 3. Product 2 has a parent, so it is left out and appears only under
        // its folder.
        db.updateDate(other);
        Thread.sleep(5);
        db.updateDate(folder);

        assertEquals(Arrays.asList("1", "3"), db.getDisplayProductIds());
        assertEquals("2", db.getMyResourcesNestedProducts("1").get(0).bookID);
    }

    @Test
    public void productsOfAnotherUserStayApart() {
        db.insertProduct(product("7", "true"));
        // Changing the user after the insert hides ana's row, because each query filters by the
        // current login user.
        signInAs("ben@school.example");

        assertNull(db.getBookData("7"));
        assertTrue(db.getDisplayProductIds().isEmpty());
    }

    @Test
    public void downloadStateKeyAndExpiryAreKept() {
        BookData bd = product("5", "false");
        db.insertProduct(bd);
        bd.isBookDownload = true;
        bd.productLocalPath = "/old/place/5/";
        bd.contentAesKey = "ENCRYPTED";
        bd.offlineDays = "3";
        bd.downloadedTimeStamp = "1000";
        db.updateProduct(bd, false);
        // Rewrites each downloaded product's stored path to AppConstants.ProductLocation plus its
        // id and a slash, replacing /old/place/5/.
        db.getAllDownloadedProductsAndUpdateLocalPath();

        assertEquals(Collections.singletonList("5"), db.getAllDownloads());
        assertEquals(AppConstants.ProductLocation + "5/", db.getBookData("5").productLocalPath);
        assertEquals("ENCRYPTED", db.getAESKey("5"));
        assertEquals("3", db.getConcurrencyData("5").get("offlineDays"));
        Map<String, String> nonAssigned = db.getAllNonAssignedProductsFromDB();
        // The value is the subscription expiry and the local path joined by a comma.
        assertEquals("2030-01-01T00:00:00," + AppConstants.ProductLocation + "5/", nonAssigned.get("5"));
    }

    @Test
    public void updateWithoutUpdateAllDoesNotBringBackADeletedProduct() {
        BookData bd = product("8", "true");
        db.insertProduct(bd);
        db.deleteProductFromProductsTable("8");

        // With updateAll false, a deleted row stays deleted; with true, the row is written again.
        db.updateProduct(bd, false);
        assertNull(db.getBookData("8"));
        db.updateProduct(bd, true);
        assertNotNull(db.getBookData("8"));
        // An unknown product id gives an empty key, not null.
        assertEquals("", db.getAESKey("404"));
    }

    @Test
    public void favouriteIsSentOnceAndDroppedWhenNothingIsLeft() {
        String user = "ana@school.example";
        BookData bd = product("9", "true");
        bd.isFavorite = "true";
        bd.favoriteModifiedTime = "2026-01-01 10:00:00";
        db.insertFavorites(bd, user);

        ArrayList<UserExtraData> toSync = db.getFavoritesToSync(user);
        assertEquals(1, toSync.size());
        assertEquals("true", toSync.get(0).isFavorite);
        // A synced row that is still a favourite survives the prune and keeps its downloaded flag
        // "false".
        db.setSyncedUserExtraData(toSync.get(0), user);
        db.deleteFavoritesAfterSync(user);
        assertTrue(db.getFavoritesToSync(user).isEmpty());
        assertEquals("false", db.getProductUserExtraData(bd, user).get(0).isDownloaded);

        // Once unfavourited and synced, the row holds nothing, so the prune removes it.
        bd.isFavorite = "false";
        db.insertFavorites(bd, user);
        db.setSyncedUserExtraData(db.getFavoritesToSync(user).get(0), user);
        db.deleteFavoritesAfterSync(user);
        assertTrue(db.getProductUserExtraData(bd, user).isEmpty());
    }

    @Test
    public void downloadedProductsOfTheUserAreListed() {
        String user = "ana@school.example";
        // The third argument is the downloaded flag; only the product stored with "true" is
        // listed.
        db.insertProductUserExtraData(product("11", "true"), user, "true");
        db.insertProductUserExtraData(product("12", "true"), user, "false");

        assertEquals(Collections.singletonList("11"), db.getDownloadedProductIDFromUserExtraData(user));
    }
}
