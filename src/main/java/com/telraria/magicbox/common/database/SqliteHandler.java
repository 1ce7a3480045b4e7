/*
 * Keeps one SQLiteOpenHelper for the app, with three tables: Products keyed by user name and book
 * id, UserExtraData keyed by user name and product id, and Courses keyed by course id. Each
 * product row stores the whole BookData as Gson JSON in the data column, with parent, isAssigned,
 * isDownloaded and lastModified copied out so SQL can filter and sort on them. Reads deserialize
 * the JSON and restore lastModified from its column. Product queries are scoped to the signed-in
 * user read from PersistenceManager, while the extra-data methods take the user name as an
 * argument. Most public methods are synchronized on the single instance.
 */
package com.telraria.magicbox.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telraria.magicbox.authentication.model.ProductCatalogueResponse;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.library.filters.model.kt.FilterResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The products database of the signed-in users: one row per product and user holding the product
 * as JSON beside the columns that queries select on, the user's extra data per product
 * (downloaded, favourite and its sync state) and the stored course tables of contents.
 */
public class SqliteHandler extends SQLiteOpenHelper {

    /**
     * Set once by getInstance and also published to DBConstants.dbHelper.
     */
    public static SqliteHandler sqliteHandler;
    private static final String DATABASE_NAME = "products.db";
    /**
     * onUpgrade is empty, so raising this number changes no tables.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_PRODUCTS = "Products";
    private static final String TABLE_USER_EXTRA_DATA = "UserExtraData";
    private static final String TABLE_COURSES = "Courses";

    /** Bitmaps stay in memory and lastModified has its own column. */
    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Skips fields by declared type, so any field declared as Date or Bitmap, in BookData
            // or in objects nested in it, is left out of the stored JSON and is null after a read;
            // only lastModified is restored, by readProduct.
            return f.getDeclaredClass() == Bitmap.class || f.getDeclaredClass() == Date.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private SqliteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Keeps the application context rather than the caller's, so an Activity passed in is not
     * held; later calls ignore their context and return the first instance.
     */
    public static synchronized SqliteHandler getInstance(Context context) {
        if (sqliteHandler == null) {
            sqliteHandler = new SqliteHandler(context.getApplicationContext());
            // DBConstants initialises dbHelper by calling this method, and because the instance is
            // already set at that point the call returns the same object; assigning here also
            // covers a first call that does not come through DBConstants.
            DBConstants.dbHelper = sqliteHandler;
        }
        return sqliteHandler;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The (userName, bookID) key lets several users on one device each keep their own copy of
        // a product, and insertProduct's CONFLICT_REPLACE relies on it.
        db.execSQL("CREATE TABLE " + TABLE_PRODUCTS + " (userName TEXT NOT NULL, bookID TEXT NOT NULL, parent TEXT,"
                + " isAssigned TEXT, isDownloaded INTEGER, lastModified INTEGER, data TEXT, PRIMARY KEY (userName, bookID))");
        // isDownloaded and isFavorite hold the text 'true' or 'false' here, unlike the integer
        // isDownloaded of Products; isSynced defaults to 1, so rows inserted without it count as
        // already sent.
        db.execSQL("CREATE TABLE " + TABLE_USER_EXTRA_DATA + " (userName TEXT NOT NULL, productId TEXT NOT NULL, isDownloaded TEXT,"
                + " isFavorite TEXT, favoriteModifiedTime TEXT, isSynced INTEGER DEFAULT 1, PRIMARY KEY (userName, productId))");
        db.execSQL("CREATE TABLE " + TABLE_COURSES + " (courseId TEXT PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns an empty string when nobody is logged in, so queries then match rows stored under
     * the empty user name instead of getting a null argument.
     */
    private String user() {
        String userName = PersistenceManager.getLoginDetails("userName");
        return userName == null ? "" : userName;
    }

    /**
     * A null parent is stored as '' so the top-level selection matches it. A null lastModified
     * becomes 0, which readProduct turns back into null. isDownloaded is 1 only for Boolean.TRUE,
     * so a null isBookDownload is stored as 0.
     */
    private ContentValues productValues(BookData bd) {
        ContentValues values = new ContentValues();
        values.put("userName", user());
        values.put("bookID", bd.bookID);
        values.put("parent", bd.parent == null ? "" : bd.parent);
        values.put("isAssigned", bd.isAssigned);
        values.put("isDownloaded", Boolean.TRUE.equals(bd.isBookDownload) ? 1 : 0);
        values.put("lastModified", bd.lastModified == null ? 0 : bd.lastModified.getTime());
        values.put("data", gson.toJson(bd));
        return values;
    }

    private BookData readProduct(Cursor cursor) {
        // Gson leaves lastModified null because Date fields are excluded, so the column value is
        // what fills it.
        BookData bd = gson.fromJson(cursor.getString(cursor.getColumnIndexOrThrow("data")), BookData.class);
        long lastModified = cursor.getLong(cursor.getColumnIndexOrThrow("lastModified"));
        bd.lastModified = lastModified == 0 ? null : new Date(lastModified);
        return bd;
    }

    /**
     * Returns an empty list when nothing matches; try-with-resources closes the cursor even if
     * deserialization throws.
     */
    private ArrayList<BookData> queryProducts(String selection, String[] args, String orderBy) {
        ArrayList<BookData> products = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_PRODUCTS, null, selection, args, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                products.add(readProduct(cursor));
            }
        }
        return products;
    }

    // ---------------------------------------------------------------- products

    public synchronized void insertProduct(BookData bd) {
        // CONFLICT_REPLACE deletes and rewrites an existing row with the same user and book id, so
        // inserting a product twice leaves one row holding the latest data.
        getWritableDatabase().insertWithOnConflict(TABLE_PRODUCTS, null, productValues(bd), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Writes the product's row. With isUpdateAll false a product that is no longer stored is not
     * written back. A record with no course id (Explore's and Favorites' carry none) keeps the stored one.
     */
    public synchronized void updateProduct(BookData bd, boolean isUpdateAll) {
        // The lookup happens before the update. When no row is stored, courseID stays null; a
        // record with a null courseID over a stored 'c1' is written with 'c1'.
        BookData stored = bd.courseID == null ? getBookData(bd.bookID) : null;
        if (stored != null) {
            bd.courseID = stored.courseID;
        }
        SQLiteDatabase db = getWritableDatabase();
        // Matches on the signed-in user and book id; rows == 0 means the product is not stored for
        // this user.
        int rows = db.update(TABLE_PRODUCTS, productValues(bd), "userName = ? AND bookID = ?", new String[]{user(), bd.bookID});
        if (rows == 0 && isUpdateAll) {
            db.insert(TABLE_PRODUCTS, null, productValues(bd));
        }
    }

    /**
     * Copies only metaData onto the stored row, so the other fields of bd are not written. A
     * product that is not stored is ignored.
     */
    public synchronized void updateProductMetaData(BookData bd) {
        BookData stored = getBookData(bd.bookID);
        if (stored != null) {
            stored.metaData = bd.metaData;
            updateProduct(stored, false);
        }
    }

    /**
     * Follows the same pattern as updateProductMetaData, but copies only ThumbnailVersion.
     */
    public synchronized void updateThumbnailVersion(BookData bd) {
        BookData stored = getBookData(bd.bookID);
        if (stored != null) {
            stored.ThumbnailVersion = bd.ThumbnailVersion;
            updateProduct(stored, false);
        }
    }

    /**
     * Marks the product as used now (the "recent" order) and returns that time.
     */
    public synchronized Date updateDate(BookData bd) {
        // Only the lastModified column changes and the JSON in data keeps its old content;
        // readProduct still returns the new time because it reads the column, and bd is updated so
        // the caller's copy agrees.
        Date now = new Date();
        ContentValues values = new ContentValues();
        values.put("lastModified", now.getTime());
        getWritableDatabase().update(TABLE_PRODUCTS, values, "userName = ? AND bookID = ?", new String[]{user(), bd.bookID});
        bd.lastModified = now;
        return now;
    }

    /**
     * As updateDate(BookData); source names the control that opened the product.
     */
    public synchronized Date updateDate(BookData bd, String source) {
        return updateDate(bd);
    }

    /**
     * Deletes only the signed-in user's row; other users' copies of the product and its
     * UserExtraData rows stay.
     */
    public synchronized void deleteProduct(BookData bd) {
        deleteProductFromProductsTable(bd.bookID);
    }

    public synchronized void deleteProductFromProductsTable(String bookID) {
        getWritableDatabase().delete(TABLE_PRODUCTS, "userName = ? AND bookID = ?", new String[]{user(), bookID});
    }

    public synchronized BookData getBookData(String bookID) {
        // The primary key lets at most one row match, so the first element is the only one.
        ArrayList<BookData> products = queryProducts("userName = ? AND bookID = ?", new String[]{user(), bookID}, null);
        return products.isEmpty() ? null : products.get(0);
    }

    /**
     * The selection of the signed-in user's products shown at the library's top level, that is
     * those in no folder.
     */
    public String getFilterQueryString() {
        // Callers bind the single ? to the user name. Rows written by productValues with a null
        // parent hold '', and a parent of '0' also counts as top level.
        return "userName = ? AND (parent IS NULL OR parent = '' OR parent = '0')";
    }

    /**
     * The ids of the products shown at the library's top level, most recently used first: those
     * that, in each filter category with a selection, have one of the selected values.
     */
    public synchronized ArrayList<String> getDisplayProductIds() {
        Map<String, List<String>> chosen = chosenFilterValues();
        ArrayList<String> ids = new ArrayList<>();
        for (BookData bd : queryProducts(getFilterQueryString(), new String[]{user()}, "lastModified DESC")) {
            boolean shown = true;
            // A product is kept only if, for every chosen category, one of its filterArray entries
            // has a name equal to that category's id and a range equal to one of the selected
            // values, both compared ignoring case. With no selection at all, every top-level
            // product is kept. For example, chosen {grade: [1, 2]} keeps a product with entry
            // (grade, 2) and drops one with (grade, 3).
            for (Map.Entry<String, List<String>> category : chosen.entrySet()) {
                boolean match = false;
                // A null filterArray is treated as empty, so such a product fails any chosen
                // category.
                for (ProductCatalogueResponse.FilterList own : bd.filterArray == null ? new ArrayList<ProductCatalogueResponse.FilterList>() : bd.filterArray) {
                    match |= category.getKey().equalsIgnoreCase(own.name) && category.getValue().stream().anyMatch(v -> v.equalsIgnoreCase(own.range));
                }
                shown &= match;
            }
            if (shown) {
                ids.add(bd.bookID);
            }
        }
        return ids;
    }

    /**
     * The selected filter values (AppConstants.selectedFiltersList, by the category's index in the
     * stored filter data) as the server's product lists take them: [{"categoryid", "range": [values]}].
     */
    public synchronized JSONArray getSelectedFilters() {
        JSONArray filters = new JSONArray();
        try {
            for (Map.Entry<String, List<String>> category : chosenFilterValues().entrySet()) {
                // Uses the same selection as getDisplayProductIds. A JSONException stops the loop,
                // and the categories added so far are returned.
                filters.put(new JSONObject().put("categoryid", category.getKey()).put("range", new JSONArray(category.getValue())));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return filters;
    }

    /** Each filter category with a selection, by its id, with the values selected in it. */
    private Map<String, List<String>> chosenFilterValues() {
        // The outer keys of selectedFiltersList are positions in the content filter list and the
        // inner keys are value ids. Keys past the end of the list are skipped, as is every key
        // when no filter data is stored. For example, {0: {5: true, 6: false}}, where category 0
        // has value 5 with range A and value 6 with range B, gives {id of category 0: [A]}.
        FilterResponse filters = AppUtil.getDataFromJSON();
        List<FilterResponse.InnerObjects.ContentFilterList> categories = filters == null ? null : filters.getInnerObjects().getContentFilterList();
        Map<String, List<String>> chosen = new LinkedHashMap<>();
        for (Map.Entry<Integer, HashMap<Integer, Boolean>> selection : AppConstants.selectedFiltersList.entrySet()) {
            if (categories == null || selection.getKey() >= categories.size()) {
                continue;
            }
            List<String> values = new ArrayList<>();
            for (FilterResponse.InnerObjects.ContentFilterList.FilterList value : categories.get(selection.getKey()).getFilterLists()) {
                // A missing entry or false counts as not selected.
                if (Boolean.TRUE.equals(selection.getValue().get(value.getId()))) {
                    values.add(String.valueOf(value.getRange()));
                }
            }
            // Categories with nothing set to true are left out, so they do not restrict the
            // products.
            if (!values.isEmpty()) {
                chosen.put(categories.get(selection.getKey()).getId(), values);
            }
        }
        return chosen;
    }

    public synchronized ArrayList<BookData> getAllProductsForLoginedUser() {
        return queryProducts("userName = ?", new String[]{user()}, "lastModified DESC");
    }

    /**
     * Runs one query per id and returns the products in the order of bookIDs, skipping ids that
     * have no row for this user.
     */
    public synchronized ArrayList<BookData> getAllProductsForLoginedUserOptimized(List<String> bookIDs) {
        ArrayList<BookData> products = new ArrayList<>();
        for (String bookID : new ArrayList<>(bookIDs)) {
            BookData bd = getBookData(bookID);
            if (bd != null) {
                products.add(bd);
            }
        }
        return products;
    }

    /**
     * The products inside the folder product parentId.
     */
    public synchronized ArrayList<BookData> getMyResourcesNestedProducts(String parentId) {
        // Matches parent exactly, so passing '' or '0' returns only rows holding that value,
        // whereas getFilterQueryString also accepts NULL.
        return queryProducts("userName = ? AND parent = ?", new String[]{user(), parentId}, "lastModified DESC");
    }

    /**
     * The ids of the downloaded products.
     */
    public synchronized ArrayList<String> getAllDownloads() {
        ArrayList<String> ids = new ArrayList<>();
        // Reads the integer isDownloaded column of Products, set by productValues from
        // isBookDownload, not the text flag in UserExtraData.
        try (Cursor cursor = getReadableDatabase().query(TABLE_PRODUCTS, new String[]{"bookID"}, "userName = ? AND isDownloaded = 1",
                new String[]{user()}, null, null, null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }

    /**
     * Key bookID, value the subscription expiry date and the local path separated by a comma, the
     * path being "null" when the product has no files.
     */
    public synchronized Map<String, String> getAllNonAssignedProductsFromDB() {
        Map<String, String> products = new LinkedHashMap<>();
        // A NULL isAssigned counts as not assigned, as does any text other than exactly 'true',
        // such as 'True', since the comparison is case-sensitive.
        for (BookData bd : queryProducts("userName = ? AND (isAssigned IS NULL OR isAssigned <> 'true')", new String[]{user()}, null)) {
            String path = bd.productLocalPath == null || bd.productLocalPath.isEmpty() ? "null" : bd.productLocalPath;
            // A product with a null SUBExpiryDate and no path gives 'null,null'.
            products.put(bd.bookID, bd.SUBExpiryDate + "," + path);
        }
        return products;
    }

    /**
     * Points the stored paths of the downloaded products at the current product folder, after the
     * content has been moved there.
     */
    public synchronized void getAllDownloadedProductsAndUpdateLocalPath() {
        for (BookData bd : queryProducts("userName = ? AND isDownloaded = 1", new String[]{user()}, null)) {
            // Rows with no path or with the EXT_RESOURCE marker are left alone. The others get
            // ProductLocation + bookID + separator; bookID 42 gives ProductLocation followed by
            // '42/'.
            if (bd.productLocalPath != null && !bd.productLocalPath.isEmpty() && !bd.productLocalPath.equals("EXT_RESOURCE")) {
                bd.productLocalPath = AppConstants.ProductLocation + bd.bookID + File.separator;
                updateProduct(bd, false);
            }
        }
    }

    public synchronized String getAESKey(String bookID) {
        BookData bd = getBookData(bookID);
        // Returns '' when the product or its key is missing, whereas the two launch-tool getters
        // below return null.
        return bd == null || bd.contentAesKey == null ? "" : bd.contentAesKey;
    }

    public synchronized String getlaunchToolId(String bookID) {
        BookData bd = getBookData(bookID);
        return bd == null ? null : bd.launchToolId;
    }

    public synchronized String getlaunchToolIype(String bookID) {
        BookData bd = getBookData(bookID);
        return bd == null ? null : bd.launchToolType;
    }

    /**
     * The product's offline days and download time, both "" when unknown.
     */
    public synchronized HashMap<String, String> getConcurrencyData(String bookID) {
        HashMap<String, String> data = new HashMap<>();
        BookData bd = getBookData(bookID);
        data.put("offlineDays", bd == null || bd.offlineDays == null ? "" : bd.offlineDays);
        data.put("downloadedTimestamp", bd == null || bd.downloadedTimeStamp == null ? "" : bd.downloadedTimeStamp);
        return data;
    }

    // ---------------------------------------------------------------- courses

    public synchronized void insertCourse(String courseId, String json) {
        ContentValues values = new ContentValues();
        values.put("courseId", courseId);
        values.put("data", json);
        // The table has no user column, so every user on the device reads the same stored course
        // JSON; storing the same id again replaces it.
        getWritableDatabase().insertWithOnConflict(TABLE_COURSES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized String getCourseData(String courseId) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_COURSES, new String[]{"data"}, "courseId = ?",
                new String[]{courseId}, null, null, null)) {
            // Returns null when the course was never stored.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    // ---------------------------------------------------------------- user extra data

    private ArrayList<UserExtraData> queryUserExtraData(String selection, String[] args) {
        ArrayList<UserExtraData> rows = new ArrayList<>();
        // isSynced is not read, so the returned objects carry no sync state.
        try (Cursor cursor = getReadableDatabase().query(TABLE_USER_EXTRA_DATA, null, selection, args, null, null, null)) {
            while (cursor.moveToNext()) {
                UserExtraData data = new UserExtraData();
                data.productId = cursor.getString(cursor.getColumnIndexOrThrow("productId"));
                data.isDownloaded = cursor.getString(cursor.getColumnIndexOrThrow("isDownloaded"));
                data.isFavorite = cursor.getString(cursor.getColumnIndexOrThrow("isFavorite"));
                data.favoriteModifiedTime = cursor.getString(cursor.getColumnIndexOrThrow("favoriteModifiedTime"));
                rows.add(data);
            }
        }
        return rows;
    }

    private void upsertUserExtraData(String userName, String productId, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // Tries an update first. Only when no row matches does it add the key columns and set both
        // flags to 'false' by default, so a row created by insertFavorites records the product as
        // not downloaded, and one created by insertProductUserExtraData as not favourite. An
        // update leaves columns absent from values untouched.
        if (db.update(TABLE_USER_EXTRA_DATA, values, "userName = ? AND productId = ?", new String[]{userName, productId}) == 0) {
            values.put("userName", userName);
            values.put("productId", productId);
            if (!values.containsKey("isDownloaded")) {
                values.put("isDownloaded", "false");
            }
            if (!values.containsKey("isFavorite")) {
                values.put("isFavorite", "false");
            }
            db.insert(TABLE_USER_EXTRA_DATA, null, values);
        }
    }

    /**
     * Stores the product's favourite state as a change still to be sent to the server.
     */
    public synchronized void insertFavorites(BookData bd, String userName) {
        ContentValues values = new ContentValues();
        values.put("isFavorite", bd.isFavorite);
        values.put("favoriteModifiedTime", bd.favoriteModifiedTime);
        // A value of 0 marks the row for getFavoritesToSync until setSyncedUserExtraData sets it
        // back to 1.
        values.put("isSynced", 0);
        upsertUserExtraData(userName, bd.bookID, values);
    }

    public synchronized ArrayList<UserExtraData> getFavoritesToSync(String userName) {
        return queryUserExtraData("userName = ? AND isSynced = 0", new String[]{userName});
    }

    public synchronized void setSyncedUserExtraData(UserExtraData data, String userName) {
        ContentValues values = new ContentValues();
        values.put("isSynced", 1);
        // Only isSynced changes; a later insertFavorites for the product sets it back to 0.
        getWritableDatabase().update(TABLE_USER_EXTRA_DATA, values, "userName = ? AND productId = ?", new String[]{userName, data.productId});
    }

    /**
     * Drops the sent rows that no longer hold anything: neither downloaded nor favourite.
     */
    public synchronized void deleteFavoritesAfterSync(String userName) {
        // Because the flags are text, only rows holding 'true' are kept by the comparisons. A NULL
        // flag makes its comparison NULL, so such a row is not deleted either.
        getWritableDatabase().delete(TABLE_USER_EXTRA_DATA, "userName = ? AND isSynced = 1 AND isDownloaded <> 'true' AND isFavorite <> 'true'",
                new String[]{userName});
    }

    public synchronized void insertProductUserExtraData(BookData bd, String userName, String isDownloaded) {
        ContentValues values = new ContentValues();
        values.put("isDownloaded", isDownloaded);
        // Sets only isDownloaded; on update the favourite columns and isSynced keep their values.
        upsertUserExtraData(userName, bd.bookID, values);
    }

    public synchronized List<UserExtraData> getProductUserExtraData(BookData bd, String userName) {
        return queryUserExtraData("userName = ? AND productId = ?", new String[]{userName, bd.bookID});
    }

    /**
     * The user's rows for the products currently assigned to the user.
     */
    public synchronized ArrayList<UserExtraData> getAssignedIdsUserExtraData(String userName) {
        ArrayList<UserExtraData> rows = new ArrayList<>();
        // Filters in memory against PersistenceManager's assigned ids, and returns an empty list
        // when that list is null.
        List<String> assignedIds = PersistenceManager.getAssignedBookIds();
        for (UserExtraData data : queryUserExtraData("userName = ?", new String[]{userName})) {
            if (assignedIds != null && assignedIds.contains(data.productId)) {
                rows.add(data);
            }
        }
        return rows;
    }

    public synchronized ArrayList<String> getDownloadedProductIDFromUserExtraData(String userName) {
        ArrayList<String> ids = new ArrayList<>();
        // Compares the text 'true' exactly, so rows holding 'True' or NULL are not counted.
        for (UserExtraData data : queryUserExtraData("userName = ? AND isDownloaded = 'true'", new String[]{userName})) {
            ids.add(data.productId);
        }
        return ids;
    }
}
