/*
 * Keeps the extracted content of each book in a local SQLite file, keyed by product id across six
 * tables, and reads it back for the reader as beans, maps and JSON. The methods that touch the
 * database share one pattern: take the single permit of the fair semaphore, open a connection into
 * the shared sqliteDatabase field, run their statements (writes inside a transaction), then end,
 * close and release in finally. As a result, each call opens and closes its own connection. Absent
 * values are mostly written as the text null and turned back into Java null when read. The theme
 * methods compare the stored ReaderThemeInfo rows with the user's books and queue outdated or
 * missing themes in HomeActivity state.
 */
package com.telraria.magicbox.reader.database;

import android.app.Activity;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.dao.ReaderThemeParamDAO;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.DBUtils;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.products.databeans.kt.BookInfoDataBean;
import com.telraria.magicbox.products.databeans.kt.SearchDATFileDataBean;
import com.telraria.magicbox.products.epubExtractor.kt.ContentInfo;
import com.telraria.magicbox.products.epubExtractor.kt.TOCDataBean;
import com.telraria.magicbox.reader.constants.kt.ReaderConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class NativeReaderDatabaseHandler handles the native reader database.
 * It contains the schema upgrades and the insert, update, query and delete operations on its tables.
 */

public class NativeReaderDatabaseHandler extends SQLiteOpenHelper {

    /**
     * Single instance handed out by getInstance; being public and static, it lives as long as the
     * class and keeps the activity passed to the first call.
     */
    public static NativeReaderDatabaseHandler nativeReaderDBHandler;
    /**
     * One permit with fair ordering: each database method takes it before opening the database and
     * gives it back in finally, so only one call at a time works with sqliteDatabase. A Semaphore
     * is not reentrant, so a method holding the permit must not call another method here that also
     * acquires it.
     */
    private final Semaphore semaphore = new Semaphore(1, true);
    /**
     * Each method that takes the semaphore reassigns this to the connection it opens and passes it
     * to DBUtils.closeDatabase before returning, so no method relies on the value a previous call
     * left here.
     */
    private SQLiteDatabase sqliteDatabase;
    private Activity activity;

    /**
     * Instantiates a new native reader database handler.
     *
     * @param activity the activity
     */
    public NativeReaderDatabaseHandler(Activity activity) {
        // The file name is AppConstants.basePackagePath joined to NativeReader.db. The schema
        // version comes from the DB_VERSION_NATIVE_READER integer resource, and raising that
        // resource is what makes SQLiteOpenHelper call onUpgrade on an existing file.
        super(activity,  AppConstants.basePackagePath + File.separator + "NativeReader.db", null, activity.getResources().getInteger(
                R.integer.DB_VERSION_NATIVE_READER));
        this.activity = activity;
    }

    /**
     * Gets the single instance of NativeReaderDatabaseHandler.
     *
     * @param activity the activity
     * @return single instance of NativeReaderDatabaseHandler
     */
    public static NativeReaderDatabaseHandler getInstance(Activity activity) {
        // Lazily created and not synchronized. Once set, later calls ignore their activity
        // argument and return the first instance, which keeps the first activity as its context.
        if (nativeReaderDBHandler == null) {
            nativeReaderDBHandler = new NativeReaderDatabaseHandler(activity);
        }
        return nativeReaderDBHandler;
    }

    /**
     * Creates BookInfo, ContentInfo, Spine, TOC, ProductSearch and ReaderThemeInfo in a new file;
     * the upgrade steps alter or add to a file of an older version.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate instead of onUpgrade for a new file, so
        // DBUtils.createNativeReaderTables has to produce every column the updateDBForV* steps
        // add, or a fresh install would lack them.
        DBUtils.createNativeReaderTables(db);
    }

    /**
     * Each case runs its own step and every later one, so a file of version n gets updateDBForVn
     * through updateDBForV6. For example, oldVersion 3 runs V3, V4, V5 and V6 in that order. The
     * steps are named after the version they upgrade from: updateDBForV1 brings a version 1 file
     * to version 2. A further schema change needs a new step appended to every case plus a new
     * case. An oldVersion outside 1 to 6 runs nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            try {
                // All chained steps share one transaction, so an SQLException in any ALTER skips
                // setTransactionSuccessful and the transaction is ended without its success mark;
                // the exception is only printed.
                db.beginTransaction();
                switch (oldVersion) {
                    case 1:
                        updateDBForV1(db);
                        updateDBForV2(db);
                        updateDBForV3(db);
                        updateDBForV4(db);
                        updateDBForV5(db);
                        updateDBForV6(db);
                        break;
                    case 2:
                        updateDBForV2(db);
                        updateDBForV3(db);
                        updateDBForV4(db);
                        updateDBForV5(db);
                        updateDBForV6(db);
                        break;
                    case 3:
                        updateDBForV3(db);
                        updateDBForV4(db);
                        updateDBForV5(db);
                        updateDBForV6(db);
                        break;
                    case 4:
                        updateDBForV4(db);
                        updateDBForV5(db);
                        updateDBForV6(db);
                        break;
                    case 5:
                        updateDBForV5(db);
                        updateDBForV6(db);
                        break;
                    case 6:
                        // Version 6 falls through to default, which adds nothing more.
                        updateDBForV6(db);
                    default:
                        break;
                }
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                DBUtils.endSqliteTransaction(db);
                System.out.println("|||--||| end on upgrade");
            }
        } else {
            // No schema step runs when the new version is not higher than the old one.
            DBUtils.endSqliteTransaction(db);
            System.out.println("|||--||| end on upgrade");
        }
    }

    /**
     * Update DB for V1.
     *
     * @param db the db
     */
    void updateDBForV1(SQLiteDatabase db) {
        // Existing BookInfo rows get NULL in SpreadType; getBookInfoData reads this column into
        // the bean's page view type.
        db.execSQL("alter table BookInfo add column 'SpreadType' TEXT");
    }

    /**
     * Update DB for V2.
     *
     * @param db the db
     */
    void updateDBForV2(SQLiteDatabase db) {
        // The added column starts NULL for existing books; insertBookInfo fills it from the
        // contentImageType key.
        db.execSQL("alter table BookInfo add column 'ImageContent' TEXT");
    }

    /**
     * Update DB for V3.
     *
     * @param db the db
     */
    void updateDBForV3(SQLiteDatabase db) {
        // Same table onCreate builds for new files; its rows are written by
        // insertOrUpdateThemeInfoData and read by the theme methods near the end of this class.
        db.execSQL("CREATE TABLE ReaderThemeInfo ('ReaderThemeId' INTEGER, 'ReaderThemeVersion' INTEGER, 'Theme' INTEGER)");
    }

    /**
     * Update DB for V4.
     * Adds top and left margin columns of resources (like quiz, pdf, video..) to ContentInfo.
     * @param db the db
     */
    void updateDBForV4(SQLiteDatabase db) {
        // DEFAULT NULL leaves existing rows with SQL NULL here, while insertContent writes these
        // columns as text, so readers can meet either form.
        db.execSQL("alter table ContentInfo add column 'TopMargin' TEXT DEFAULT NULL");
        db.execSQL("alter table ContentInfo add column 'LeftMargin' TEXT DEFAULT NULL");
    }

    /**
     * Update DB for V5.
     *
     * @param db the db
     */
    void updateDBForV5(SQLiteDatabase db) {
        // Filled by insertBookInfo from the smilHighlight key and read back by getBookInfoData.
        db.execSQL("alter table BookInfo add column 'SmilHighlight' TEXT");
    }

    /**
     * Update DB for V6.
     *
     * @param db the db
     */
    void updateDBForV6(SQLiteDatabase db) {
        // Both colors start as SQL NULL for every existing book until updatePageTextAndBgColor
        // writes them; getBgAndTextColor then returns null entries for such rows.
        db.execSQL("alter table BookInfo add column 'PageTextColor' TEXT DEFAULT NULL");
        db.execSQL("alter table BookInfo add column 'PageBgColor' TEXT DEFAULT NULL");
    }

    /**
     * Writes one ContentInfo row per list item inside a single transaction, so a throw on any item
     * skips setTransactionSuccessful for the whole list. Nine values are bound by position
     * (ProductID, ContentID, DataMultiplier, PageHeight, PageWidth, DataVisibility, SpineId,
     * TopMargin, LeftMargin) and must stay in step with the question marks. The other text columns
     * are passed through DBUtils.getDBOptimizedString and concatenated between quotes. An empty
     * list commits an empty transaction.
     */
    public synchronized void insertContent(ArrayList<ContentInfo> contentInfoArrList) {

        try {

            // Taken before the database is opened, so the shared field and its connection belong
            // to this call until the release in finally.
            semaphore.acquire();
            sqliteDatabase = this.getWritableDatabase();
            sqliteDatabase.beginTransaction();

            for (int i = 0; i < contentInfoArrList.size(); i++) {

                String contentId = contentInfoArrList.get(i).getContentID();
                // A null ContentID throws here, which ends the loop and leaves the transaction
                // without its success mark. The quiz_ check only prints the SpineId to standard
                // output.
                if (contentId.startsWith("quiz_")) {
                    System.out.println("====================" + contentInfoArrList.get(i).getSpineId());
                }
                // BodyText and HtmlContent get the literal text null, because Java concatenates a
                // null reference as null. String.valueOf likewise turns any null bound value into
                // the text null. Readers such as getContentInfoData therefore compare against that
                // text rather than testing for SQL NULL.
                sqliteDatabase.execSQL("insert into ContentInfo ('ProductID','ContentID','Href','Type', 'BodyText', 'HtmlContent', 'SmilFileName', 'DataMultiplier', 'PageHeight', 'PageWidth', 'BaseURL', 'Title', 'Caption', 'DataVisibility', 'SpineId','TopMargin','LeftMargin') values (?,?,'"
                        + DBUtils.getDBOptimizedString(contentInfoArrList.get(i).getHref()) + "','"
                        + DBUtils.getDBOptimizedString(contentInfoArrList.get(i).getType()) + "','"
                        + null + "','"
                        + null + "','"
                        + DBUtils.getDBOptimizedString(contentInfoArrList.get(i).getSmilFileName()) + "',?,?,?,'" + DBUtils.getDBOptimizedString(contentInfoArrList.get(i).getBaseURL()) + "','"
                        + DBUtils.getDBOptimizedString(contentInfoArrList.get(i).getTitle()) + "','" + DBUtils.getDBOptimizedString(contentInfoArrList.get(i).getCaption()) + "',?,?,?,?)",
                        new Object[]{String.valueOf(contentInfoArrList.get(i).getProductID()),
                                String.valueOf(contentInfoArrList.get(i).getContentID()),
                                String.valueOf(contentInfoArrList.get(i).getDataMultiplier()),
                                String.valueOf(contentInfoArrList.get(i).getPageHeight()),
                                String.valueOf(contentInfoArrList.get(i).getPageWidth()),
                                String.valueOf(contentInfoArrList.get(i).getDataVisibility()),
                                String.valueOf(contentInfoArrList.get(i).getSpineId()),
                                String.valueOf(contentInfoArrList.get(i).getTopMargin()),
                                String.valueOf(contentInfoArrList.get(i).getLeftMargin())});
            }
            sqliteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // The permit is released last, so another call cannot reassign sqliteDatabase while
            // this one is still ending the transaction and closing the connection.
            DBUtils.endSqliteTransaction(sqliteDatabase);
            DBUtils.closeDatabase(sqliteDatabase);

            semaphore.release();
        }
    }

    /**
     * Stores the reading order of a book as one Spine row per content id, all under the given pid;
     * getSpineData reads them back. The insert stores no position value, and a repeated id becomes
     * a row of its own.
     */
    public synchronized void insertSpineData(ArrayList<String> spineDataArrList, String pid) {

        try {
            semaphore.acquire();
            sqliteDatabase = this.getWritableDatabase();
            sqliteDatabase.beginTransaction();

            for (int i = 0; i < spineDataArrList.size(); i++) {

                sqliteDatabase.execSQL("insert into Spine ('ProductID','ContentID') values (?,?)",
                        new Object[]{String.valueOf(pid), String.valueOf(spineDataArrList.get(i))});
            }
            sqliteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtils.endSqliteTransaction(sqliteDatabase);
            DBUtils.closeDatabase(sqliteDatabase);

            semaphore.release();
        }
    }

    /**
     * Each TOCDataBean becomes one TOC row. Only ProductID is bound; Href, Title, Parent1 and
     * Parent2 are quoted after DBUtils.getDBOptimizedString. Parent1 drives the tree built by
     * getTOCArray and getTOCDict: a row whose Parent1 is the text null or empty is top-level, and
     * any other row is a child of the entry whose Title equals its Parent1.
     */
    public synchronized void insertTOCData(ArrayList<TOCDataBean> tocDataBeanArrayList) {
        try {
            semaphore.acquire();
            sqliteDatabase = this.getWritableDatabase();
            sqliteDatabase.beginTransaction();

            for (int i = 0; i < tocDataBeanArrayList.size(); i++) {

                TOCDataBean tocDataBean = tocDataBeanArrayList.get(i);
                sqliteDatabase.execSQL("insert into TOC ('ProductID','Href','Title','Parent1','Parent2') values (?,'"
                        + DBUtils.getDBOptimizedString(tocDataBean.getHref()) + "','" + DBUtils.getDBOptimizedString(tocDataBean.getTitle()) + "','" + DBUtils.getDBOptimizedString(tocDataBean.getParent1()) + "','" + DBUtils.getDBOptimizedString(tocDataBean.getParent2()) + "')",
                        new Object[]{String.valueOf(tocDataBean.getProductID())});
            }
            sqliteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtils.endSqliteTransaction(sqliteDatabase);
            DBUtils.closeDatabase(sqliteDatabase);

            semaphore.release();
        }
    }

    /**
     * Writes the search index of a book, using the pid argument for every row. SpineIndex and
     * SpineRef are bound, while BodyText, BookMarkId and PageRef are quoted. The page lookups and
     * getAnnotationsSpineHashMap below all read these rows.
     */
    public synchronized void insertProductSearchData(ArrayList<SearchDATFileDataBean> searchDATFileDataBeanArrayList, String pid) {

        try {
            semaphore.acquire();
            sqliteDatabase = this.getWritableDatabase();
            sqliteDatabase.beginTransaction();

            for (int i = 0; i < searchDATFileDataBeanArrayList.size(); i++) {
                SearchDATFileDataBean searchDATFileDataBean = searchDATFileDataBeanArrayList.get(i);
                sqliteDatabase.execSQL("insert into ProductSearch ('ProductID','BodyText','BookMarkId','PageRef','SpineIndex', 'SpineRef') values (?,'"
                        + DBUtils.getDBOptimizedString(searchDATFileDataBean.getBodyText()) + "','" + DBUtils.getDBOptimizedString(searchDATFileDataBean.getBookMarkId()) + "','" + DBUtils.getDBOptimizedString(searchDATFileDataBean.getPageRef()) + "',?,?)",
                        new Object[]{String.valueOf(pid), String.valueOf(searchDATFileDataBean.getSpineIndex()), String.valueOf(searchDATFileDataBean.getSpineRef())});
            }
            sqliteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtils.endSqliteTransaction(sqliteDatabase);
            DBUtils.closeDatabase(sqliteDatabase);

            semaphore.release();
        }
    }

    /**
     * Returns every search row of the product, one bean per row, in the order the query yields
     * them. An empty list means either no rows or a failure, since errors are only printed.
     */
    public synchronized ArrayList<SearchDATFileDataBean> getProductSearchDataAll(String pid) {

        String strSelectAllContentQuery = "select BodyText, BookMarkId, PageRef, SpineIndex, SpineRef from ProductSearch where ProductID = ?";

        ArrayList<SearchDATFileDataBean> searchDATFileDataBeanArrayList = new ArrayList<SearchDATFileDataBean>();

        try {
            semaphore.acquire();
            sqliteDatabase = this.getReadableDatabase();
            Cursor cursor = sqliteDatabase.rawQuery(strSelectAllContentQuery, new String[]{String.valueOf(pid)});
            // A row that throws while being read is skipped by the inner catch and the loop still
            // moves on; the outer catch covers opening and querying.
            if (null != cursor && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    try {
                        SearchDATFileDataBean searchDATFileDataBean = new SearchDATFileDataBean();
                        searchDATFileDataBean.setBodyText(cursor.getString(cursor.getColumnIndex("BodyText")));
                        searchDATFileDataBean.setBookMarkId(cursor.getString(cursor.getColumnIndex("BookMarkId")));
                        searchDATFileDataBean.setPageRef(cursor.getString(cursor.getColumnIndex("PageRef")));
                        searchDATFileDataBean.setSpineIndex(cursor.getString(cursor.getColumnIndex("SpineIndex")));
                        searchDATFileDataBean.setSpineRef(cursor.getString(cursor.getColumnIndex("SpineRef")));
                        searchDATFileDataBeanArrayList.add(searchDATFileDataBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (null != sqliteDatabase) {
                DBUtils.closeDatabase(sqliteDatabase);
            }

            semaphore.release();
        }

        return searchDATFileDataBeanArrayList;
    }

    /**
     * Finds rows whose BodyText contains searchElement anywhere, ignoring case through COLLATE
     * NOCASE; for example, cat matches Concatenate. The characters % and _ inside searchElement
     * are not escaped, so they act as LIKE wildcards, and a null searchElement becomes the pattern
     * %null%.
     */
    public synchronized ArrayList<SearchDATFileDataBean> getProductSearchData(String pid, String searchElement) {

        // The search text is bound as an argument so quotes in it cannot break the query
        String strSelectAllContentQuery = "select BodyText, BookMarkId, PageRef, SpineIndex, SpineRef from ProductSearch where BodyText COLLATE NOCASE LIKE ? and ProductID = ?";

        ArrayList<SearchDATFileDataBean> searchDATFileDataBeanArrayList = new ArrayList<SearchDATFileDataBean>();

        try {
            semaphore.acquire();
            sqliteDatabase = this.getReadableDatabase();

            Cursor cursor = sqliteDatabase.rawQuery(strSelectAllContentQuery, new String[]{"%" + searchElement + "%", String.valueOf(pid)});
            if (null != cursor && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    try {
                        SearchDATFileDataBean searchDATFileDataBean = new SearchDATFileDataBean();
                        searchDATFileDataBean.setBodyText(cursor.getString(cursor.getColumnIndex("BodyText")));
                        searchDATFileDataBean.setBookMarkId(cursor.getString(cursor.getColumnIndex("BookMarkId")));
                        searchDATFileDataBean.setPageRef(cursor.getString(cursor.getColumnIndex("PageRef")));
                        searchDATFileDataBean.setSpineIndex(cursor.getString(cursor.getColumnIndex("SpineIndex")));
                        searchDATFileDataBean.setSpineRef(cursor.getString(cursor.getColumnIndex("SpineRef")));
                        searchDATFileDataBeanArrayList.add(searchDATFileDataBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sqliteDatabase) {
                DBUtils.closeDatabase(sqliteDatabase);
            }

            semaphore.release();
        }
        return searchDATFileDataBeanArrayList;
    }

    /**
     * Matches the spineRef argument against the BookMarkId column and returns the SpineIndex of
     * the last matching row, since the loop overwrites pageNumber each time. With no match or a
     * failure it returns the text -1; a matching row whose SpineIndex is SQL NULL yields null.
     */
    public synchronized String getPageNumber(String productId, String spineRef) {

        String pageNumber = "-1";
        String strSelectAllContentQuery = "select SpineIndex from ProductSearch where BookMarkId = ? and ProductID = ?";

        try {
            semaphore.acquire();
            sqliteDatabase = this.getReadableDatabase();

            Cursor cursor = sqliteDatabase.rawQuery(strSelectAllContentQuery, new String[]{String.valueOf(spineRef), String.valueOf(productId)});
            if (null != cursor && cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    try {
                        pageNumber = cursor.getString(cursor.getColumnIndex("SpineIndex"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sqliteDatabase) {
                DBUtils.closeDatabase(sqliteDatabase);
            }
            semaphore.release();
        }
        return pageNumber;
    }

    /**
     * Same lookup as getPageNumber, but matched on the SpineRef column. Again the last matching
     * row wins, and -1 means no match.
     */
    public synchronized String getPageNumberForResources(String productId, String spineRef) {

        String pageNumber = "-1";
        String strSelectAllContentQuery = "select SpineIndex from ProductSearch where SpineRef = ? and ProductID = ?";

        try {
            semaphore.acquire();
            sqliteDatabase = this.getReadableDatabase();

            Cursor cursor = sqliteDatabase.rawQuery(strSelectAllContentQuery, new String[]{String.valueOf(spineRef), String.valueOf(productId)});
            if (null != cursor && cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    try {
                        pageNumber = cursor.getString(cursor.getColumnIndex("SpineIndex"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sqliteDatabase) {
                DBUtils.closeDatabase(sqliteDatabase);
            }
            semaphore.release();
        }
        return pageNumber;
    }

    /**
     * Maps a PageRef to the BookMarkId of the last matching row, or -1 when none matches. Although
     * the variable is called pageNumber, the value returned is a bookmark id.
     */
    public synchronized String getPageNumberTOC(String productId, String pageRef) {
        String pageNumber = "-1";
        String strSelectAllContentQuery = "select BookMarkId from ProductSearch where PageRef = ? and ProductID = ?";

        try {
            semaphore.acquire();
            sqliteDatabase = this.getReadableDatabase();
            Cursor cursor = sqliteDatabase.rawQuery(strSelectAllContentQuery, new String[]{String.valueOf(pageRef), String.valueOf(productId)});
            if (null != cursor && cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    try {
                        pageNumber = cursor.getString(cursor.getColumnIndex("BookMarkId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (null != sqliteDatabase) {
                DBUtils.closeDatabase(sqliteDatabase);
            }

            semaphore.release();
        }

        return pageNumber;
    }

    /**
     * Adds one BookInfo row from a map with the keys productID, rendertype, title, date, author,
     * language, orientation, contentImageType, smilHighlight, viewtype, fontstyle, fontsize and
     * spreadProperty. A missing key gives null, which String.valueOf stores as the text null.
     * Title and author are quoted after DBUtils.getDBOptimizedString; the other eleven values are
     * bound in column-list order. Earlier rows for the same product are not removed, and
     * getBookInfoData reads only the first row.
     */
    public synchronized void insertBookInfo(HashMap<String, String> hm) {

        try {
            semaphore.acquire();
            sqliteDatabase = this.getWritableDatabase();
            sqliteDatabase.beginTransaction();

            sqliteDatabase.execSQL("insert into BookInfo ('ProductID','RenderType','Title','Date','Author','Language','Orientation','ImageContent','SmilHighlight','ViewType','FontStyle','FontSize','SpreadType') values (?,?,'"
                    + DBUtils.getDBOptimizedString(hm.get("title")) + "',?,'" + DBUtils.getDBOptimizedString(hm.get("author")) + "',?,?,?,?,?,?,?,?)",
                    new Object[]{String.valueOf(hm.get("productID")), String.valueOf(hm.get("rendertype")), String.valueOf(hm.get("date")),
                            String.valueOf(hm.get("language")), String.valueOf(hm.get("orientation")), String.valueOf(hm.get("contentImageType")),
                            String.valueOf(hm.get("smilHighlight")), String.valueOf(hm.get("viewtype")), String.valueOf(hm.get("fontstyle")),
                            String.valueOf(hm.get("fontsize")), String.valueOf(hm.get("spreadProperty"))});

            sqliteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtils.endSqliteTransaction(sqliteDatabase);
            DBUtils.closeDatabase(sqliteDatabase);

            semaphore.release();
        }
    }

    /**
     * Changes the stored font size on every BookInfo row of the product. A product with no row is
     * left unchanged without error, and a null fontSize is stored as the text null.
     */
    public synchronized void updatePageFontSize(String fontSize, String productId) {

        try {
            semaphore.acquire();
            sqliteDatabase = this.getWritableDatabase();
            sqliteDatabase.beginTransaction();

            sqliteDatabase.execSQL("Update BookInfo set FontSize= ? where ProductID= ?",
                    new Object[]{String.valueOf(fontSize), String.valueOf(productId)});

            sqliteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtils.endSqliteTransaction(sqliteDatabase);
            DBUtils.closeDatabase(sqliteDatabase);
            semaphore.release();
        }

    }


    /**
     * Arguments go background first, then text, matching the order of the SET list; null values
     * are stored as the text null.
     */
    public synchronized void updatePageTextAndBgColor(String pageBgColor, String pageTextColor, String productId) {
        Log.i("check", "bgColor,textColor and productId in updatePageTextAndBgColor()" + pageBgColor + "," + pageTextColor + "," + productId);
        try {
            semaphore.acquire();
            sqliteDatabase = this.getWritableDatabase();
            sqliteDatabase.beginTransaction();
            sqliteDatabase.execSQL("Update BookInfo set PageBgColor= ? ,PageTextColor= ? where ProductID= ?",
                    new Object[]{String.valueOf(pageBgColor), String.valueOf(pageTextColor), String.valueOf(productId)});
            sqliteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtils.endSqliteTransaction(sqliteDatabase);
            DBUtils.closeDatabase(sqliteDatabase);
            semaphore.release();
        }

    }

    /**
     * Returns the product's display settings flattened to three entries per BookInfo row, in the
     * order background color, text color, font size. A single row therefore fills indexes 0, 1 and
     * 2. No row gives an empty list, and SQL NULL columns give null entries.
     */
    public synchronized ArrayList<String> getBgAndTextColor(String pid) {

        String strSelectAllContentQuery = "select PageBgColor,PageTextColor,FontSize from BookInfo where ProductID = ?";

        ArrayList<String> colorList = new ArrayList<>();

        try {
            semaphore.acquire();
            sqliteDatabase = this.getReadableDatabase();
            Cursor cursor = sqliteDatabase.rawQuery(strSelectAllContentQuery, new String[]{String.valueOf(pid)});
            if (null != cursor && cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    try {
                        // Columns are taken by position in the select list: 0 is PageBgColor, 1 is
                        // PageTextColor, 2 is FontSize.
                        colorList.add(cursor.getString(0));
                        colorList.add(cursor.getString(1));
                        colorList.add(cursor.getString(2));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (null != sqliteDatabase) {
                DBUtils.closeDatabase(sqliteDatabase);
            }
            semaphore.release();
        }

        return colorList;
    }

    /**
     * Returns the content ids of the book's Spine rows in the order the query returns them; the
     * query has no ORDER BY.
     */
    public synchronized ArrayList<String> getSpineData(String pid) {

        String strSelectAllContentQuery = "select ContentID from Spine where ProductID = ?";

        ArrayList<String> contentId = new ArrayList<String>();

        try {
            semaphore.acquire();
            sqliteDatabase = this.getReadableDatabase();
            Cursor cursor = sqliteDatabase.rawQuery(strSelectAllContentQuery, new String[]{String.valueOf(pid)});
            if (null != cursor && cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    try {
                        contentId.add(cursor.getString(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (null != sqliteDatabase) {
                DBUtils.closeDatabase(sqliteDatabase);
            }
            semaphore.release();
        }

        return contentId;
    }

    /**
     * Fills a bean from the first BookInfo row of the product only. With no row the bean comes
     * back as created; if reading fails partway, it holds whatever fields were set before the
     * failure. SpreadType goes to setPageViewType and ImageContent to setContentImageType.
     */
    public synchronized BookInfoDataBean getBookInfoData(String pid) {

        BookInfoDataBean bookInfoDataBean = new BookInfoDataBean();

        String strSelectAllContentQuery = "select * from BookInfo where ProductID = ?";

        try {
            semaphore.acquire();
            sqliteDatabase = this.getReadableDatabase();
            Cursor cursor = sqliteDatabase.rawQuery(strSelectAllContentQuery, new String[]{String.valueOf(pid)});

            if (null != cursor && cursor.moveToFirst()) {

                // Columns are looked up by name, so BookInfo's column order does not matter here.
                // However, a name missing from the table gives index -1, and getString then throws
                // into the outer catch.
                bookInfoDataBean.setProductID(cursor.getString(cursor.getColumnIndex("ProductID")));
                bookInfoDataBean.setRenderType(cursor.getString(cursor.getColumnIndex("RenderType")));
                bookInfoDataBean.setBookTitle(cursor.getString(cursor.getColumnIndex("Title")));
                bookInfoDataBean.setDate(cursor.getString(cursor.getColumnIndex("Date")));
                bookInfoDataBean.setAuthor(cursor.getString(cursor.getColumnIndex("Author")));
                bookInfoDataBean.setLanguage(cursor.getString(cursor.getColumnIndex("Language")));
                bookInfoDataBean.setOrientation(cursor.getString(cursor.getColumnIndex("Orientation")));
                bookInfoDataBean.setViewType(cursor.getString(cursor.getColumnIndex("ViewType")));
                bookInfoDataBean.setFontStyle(cursor.getString(cursor.getColumnIndex("FontStyle")));
                bookInfoDataBean.setFontSize(cursor.getString(cursor.getColumnIndex("FontSize")));
                bookInfoDataBean.setPageViewType(cursor.getString(cursor.getColumnIndex("SpreadType")));
                bookInfoDataBean.setContentImageType(cursor.getString(cursor.getColumnIndex("ImageContent")));
                bookInfoDataBean.setSmilHighlight(cursor.getString(cursor.getColumnIndex("SmilHighlight")));
                bookInfoDataBean.setPageBgColor(cursor.getString(cursor.getColumnIndex("PageBgColor")));
                bookInfoDataBean.setPageTextColor(cursor.getString(cursor.getColumnIndex("PageTextColor")));

            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sqliteDatabase) {
                DBUtils.closeDatabase(sqliteDatabase);
            }
            semaphore.release();
        }

        return bookInfoDataBean;
    }

    /**
     * Builds a map from ContentID to ContentInfo for the product. Text columns holding the word
     * null, as insertContent writes them, become Java null. DataMultiplier is parsed as an int,
     * and page sizes are parsed as floats and truncated to int, so 1024.7 gives 1024. A row that
     * fails any check or parse throws inside the inner try and is left out of the map.
     */
    public synchronized HashMap<String, ContentInfo> getContentInfoData(String pid) {

        String strSelectAllContentQuery = "select ProductID, ContentID, Href, Type, BodyText, HtmlContent, SmilFileName, DataMultiplier, PageHeight, PageWidth, BaseURL from ContentInfo where ProductID = ?";

        HashMap<String, ContentInfo> hm = new HashMap<String, ContentInfo>();

        try {
            semaphore.acquire();
            sqliteDatabase = this.getReadableDatabase();
            Cursor cursor = sqliteDatabase.rawQuery(
                    strSelectAllContentQuery, new String[]{String.valueOf(pid)});

            if (null != cursor && cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    try {
                        ContentInfo contentInfo = new ContentInfo();

                        // Column positions follow the select list, so changing that list means
                        // renumbering every getString index below.
                        if (cursor.getString(0).equals("null")) {
                            contentInfo.setProductID(null);
                        } else {
                            contentInfo.setProductID(cursor.getString(0));
                        }

                        if (cursor.getString(1).equals("null")) {
                            contentInfo.setContentID(null);
                        } else {
                            contentInfo.setContentID(cursor.getString(1));
                        }

                        if (cursor.getString(2).equals("null")) {
                            contentInfo.setHref(null);
                        } else {
                            contentInfo.setHref(cursor.getString(2));
                        }

                        if (cursor.getString(3).equals("null")) {
                            contentInfo.setType(null);
                        } else {
                            contentInfo.setType(cursor.getString(3));
                        }

                        if (cursor.getString(4).equals("null")) {
                            contentInfo.setBodyText(null);
                        } else {
                            contentInfo.setBodyText(cursor.getString(4));
                        }

                        if (cursor.getString(5).equals("null")) {
                            contentInfo.setHtmlContent(null);
                        } else {
                            contentInfo.setHtmlContent(cursor.getString(5));
                        }

                        if (cursor.getString(6).equals("null")) {
                            contentInfo.setSmilFileName(null);
                        } else {
                            contentInfo.setSmilFileName(cursor.getString(6));
                        }

                        contentInfo.setDataMultiplier(Integer.parseInt(cursor.getString(7)));
                        // Parsing through float accepts both 768 and 768.0; the text null or any
                        // non-number throws and drops the row.
                        contentInfo.setPageHeight((int) Float.parseFloat(cursor.getString(8)));
                        contentInfo.setPageWidth((int) Float.parseFloat(cursor.getString(9)));

                        if (cursor.getString(10).equals("null")) {
                            contentInfo.setBaseURL(null);
                        } else {
                            contentInfo.setBaseURL(cursor.getString(10));
                        }

                        // Keyed by ContentID, so a repeated id keeps the last row read.
                        hm.put(cursor.getString(1), contentInfo);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sqliteDatabase) {
                DBUtils.closeDatabase(sqliteDatabase);
            }
            semaphore.release();
        }

        return hm;
    }

    /**
     * Works like getContentInfoData, but only for rows whose Type is one of the listed MIME types,
     * such as PDF, video, audio, images and office files. It also reads Title, Caption,
     * DataVisibility, SpineId, TopMargin and LeftMargin, turning the text null into Java null for
     * each.
     */
    public synchronized HashMap<String, ContentInfo> getResourceData(String pid) {

        // A type matches only when it equals one of the listed strings exactly; a new resource
        // type needs its own OR term here.
        String strSelectAllContentQuery = "select ProductID, ContentID, Href, Type, BodyText, HtmlContent, SmilFileName, DataMultiplier, PageHeight, PageWidth, BaseURL, Title, Caption, DataVisibility, SpineId, TopMargin, LeftMargin from ContentInfo where ProductID = ?"
                + " AND (Type = 'application/doc' OR Type = 'application/pdf' OR Type = 'video/mp4' OR Type = 'video/quicktime' OR Type = 'image/png' OR Type = 'image/jpeg' OR Type = 'audio/mpeg' OR Type = 'audio/mp3' OR Type = 'text/plain' OR Type = 'application/hta' OR Type = 'application/msword' OR Type = 'application/rtf' OR Type = 'application/vnd.ms-excel' OR Type = 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet' OR Type = 'application/vnd.ms-powerpoint' OR Type = 'application/vnd.ms-powerpoint' OR Type = 'application/html' OR Type = 'text/contentnote'OR Type= 'application/vnd.openxmlformats-officedocument.wordprocessingml.document')";

        HashMap<String, ContentInfo> hm = new HashMap<String, ContentInfo>();

        try {
            semaphore.acquire();
            sqliteDatabase = this.getReadableDatabase();
            Cursor cursor = sqliteDatabase.rawQuery(
                    strSelectAllContentQuery, new String[]{String.valueOf(pid)});

            if (null != cursor && cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    try {
                        ContentInfo contentInfo = new ContentInfo();

                        if (cursor.getString(0).equals("null")) {
                            contentInfo.setProductID(null);
                        } else {
                            contentInfo.setProductID(cursor.getString(0));
                        }

                        if (cursor.getString(1).equals("null")) {
                            contentInfo.setContentID(null);
                        } else {
                            contentInfo.setContentID(cursor.getString(1));
                        }

                        if (cursor.getString(2).equals("null")) {
                            contentInfo.setHref(null);
                        } else {
                            contentInfo.setHref(cursor.getString(2));
                        }

                        if (cursor.getString(3).equals("null")) {
                            contentInfo.setType(null);
                        } else {
                            contentInfo.setType(cursor.getString(3));
                        }

                        if (cursor.getString(4).equals("null")) {
                            contentInfo.setBodyText(null);
                        } else {
                            contentInfo.setBodyText(cursor.getString(4));
                        }

                        if (cursor.getString(5).equals("null")) {
                            contentInfo.setHtmlContent(null);
                        } else {
                            contentInfo.setHtmlContent(cursor.getString(5));
                        }

                        if (cursor.getString(6).equals("null")) {
                            contentInfo.setSmilFileName(null);
                        } else {
                            contentInfo.setSmilFileName(cursor.getString(6));
                        }

                        contentInfo.setDataMultiplier(Integer.parseInt(cursor.getString(7)));
                        contentInfo.setPageHeight((int) Float.parseFloat(cursor.getString(8)));
                        contentInfo.setPageWidth((int) Float.parseFloat(cursor.getString(9)));

                        if (cursor.getString(10).equals("null")) {
                            contentInfo.setBaseURL(null);
                        } else {
                            contentInfo.setBaseURL(cursor.getString(10));
                        }

                        if (cursor.getString(11).equals("null")) {
                            contentInfo.setTitle(null);
                        } else {
                            contentInfo.setTitle(cursor.getString(11));
                        }

                        if (cursor.getString(12).equals("null")) {
                            contentInfo.setCaption(null);
                        } else {
                            contentInfo.setCaption(cursor.getString(12));
                        }
                        if (cursor.getString(13).equals("null")) {
                            contentInfo.setDataVisibility(null);
                        } else {
                            contentInfo.setDataVisibility(cursor.getString(13));
                        }

                        if (cursor.getString(14).equals("null")) {
                            contentInfo.setSpineId(null);
                        } else {
                            contentInfo.setSpineId(cursor.getString(14));
                        }
                        if (cursor.getString(15).equals("null")) {
                            contentInfo.setTopMargin(null);
                        } else {
                            contentInfo.setTopMargin(cursor.getString(15));
                        }
                        if (cursor.getString(16).equals("null")) {
                            contentInfo.setLeftMargin(null);
                        } else {
                            contentInfo.setLeftMargin(cursor.getString(16));
                        }

                        // Keyed by ContentID, so a repeated id keeps the last row read.
                        hm.put(cursor.getString(1), contentInfo);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sqliteDatabase) {
                DBUtils.closeDatabase(sqliteDatabase);
            }
            semaphore.release();
        }

        return hm;
    }

    /**
     * Returns the quiz entries of one spine item: rows of the product whose SpineId equals pageId,
     * whose ContentID begins with quiz and whose Type is application/html, keyed by ContentID.
     * Only the id, href, type, size, base URL, visibility, spine and margin columns are read, so
     * BodyText, HtmlContent and DataMultiplier are not set on these beans.
     */
    public synchronized HashMap<String, ContentInfo> getQuizDataForPage(String pid, String pageId, String contentType) {


        // Only pageId and pid are bound. 'quiz%%' matches any ContentID starting with quiz; the doubled %
        // matches the same as a single one, and SQLite's default LIKE ignores ASCII case.
        String strSelectAllContentQuery = "select ProductID, ContentID, Href, Type, PageHeight, PageWidth, BaseURL, DataVisibility, SpineId, TopMargin, LeftMargin from ContentInfo where ContentID LIKE 'quiz%%' AND SpineId=? AND ProductID = ?"
                + " AND ( Type = 'application/html' )";

        HashMap<String, ContentInfo> hm = new HashMap<String, ContentInfo>();

        try {
            semaphore.acquire();
            sqliteDatabase = this.getReadableDatabase();
            Cursor cursor = sqliteDatabase.rawQuery(
                    strSelectAllContentQuery, new String[]{String.valueOf(pageId), String.valueOf(pid)});

            if (null != cursor && cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    try {
                        ContentInfo contentInfo = new ContentInfo();

                        if (cursor.getString(0).equals("null")) {
                            contentInfo.setProductID(null);
                        } else {
                            contentInfo.setProductID(cursor.getString(0));
                        }

                        if (cursor.getString(1).equals("null")) {
                            contentInfo.setContentID(null);
                        } else {
                            contentInfo.setContentID(cursor.getString(1));
                        }

                        if (cursor.getString(2).equals("null")) {
                            contentInfo.setHref(null);
                        } else {
                            contentInfo.setHref(cursor.getString(2));
                        }

                        if (cursor.getString(3).equals("null")) {
                            contentInfo.setType(null);
                        } else {
                            contentInfo.setType(cursor.getString(3));
                        }

                        // Page sizes go through float and are truncated to int, as in
                        // getContentInfoData; a non-number drops the row.
                        contentInfo.setPageHeight((int) Float.parseFloat(cursor.getString(4)));
                        contentInfo.setPageWidth((int) Float.parseFloat(cursor.getString(5)));

                        if (cursor.getString(6).equals("null")) {
                            contentInfo.setBaseURL(null);
                        } else {
                            contentInfo.setBaseURL(cursor.getString(6));
                        }
                        if (cursor.getString(7).equals("null")) {
                            contentInfo.setDataVisibility(null);
                        } else {
                            contentInfo.setDataVisibility(cursor.getString(7));
                        }

                        if (cursor.getString(8).equals("null")) {
                            contentInfo.setSpineId(null);
                        } else {
                            contentInfo.setSpineId(cursor.getString(8));
                        }

                        if (cursor.getString(9).equals("null")) {
                            contentInfo.setTopMargin(null);
                        } else {
                            contentInfo.setTopMargin(cursor.getString(9));
                        }


                        if (cursor.getString(10).equals("null")) {
                            contentInfo.setLeftMargin(null);
                        } else {
                            contentInfo.setLeftMargin(cursor.getString(10));
                        }


                        hm.put(cursor.getString(1), contentInfo);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sqliteDatabase) {
                DBUtils.closeDatabase(sqliteDatabase);
            }
            semaphore.release();
        }

        return hm;
    }

    /**
     * Returns the top-level TOC entries of the product as JSON objects with HREF and TITLE keys,
     * where top-level means Parent1 is the text null or empty. The result is the input getTOCDict
     * expects, in the order the query returns rows.
     */
    public synchronized JSONArray getTOCArray(String pid) {

        String strSelectAllContentQuery = "select ProductID, Href, Title, Parent1, Parent2 from TOC where (Parent1 = 'null' OR Parent1='') and ProductID = ?";

        JSONArray tocArray = new JSONArray();

        try {
            semaphore.acquire();
            sqliteDatabase = this.getReadableDatabase();
            Cursor cursor = sqliteDatabase.rawQuery(strSelectAllContentQuery, new String[]{String.valueOf(pid)});
            if (null != cursor && cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // JSONObject.put with a null value leaves the key out, so a NULL Href or
                        // Title gives an object without that key.
                        jsonObject.put("HREF", cursor.getString(1));
                        jsonObject.put("TITLE", cursor.getString(2));

                        tocArray.put(jsonObject);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (null != sqliteDatabase) {
                DBUtils.closeDatabase(sqliteDatabase);
            }
            semaphore.release();
        }
        return tocArray;
    }

    /**
     * Returns the second column, in the table's declared column order, of the first TOC row of the
     * product whose Parent1 is the text null, or null when there is none. Unlike getTOCArray, it
     * does not consider rows with an empty Parent1.
     */
    public synchronized String getTOCText(String pid, String parent) {
        String strSelectAllContentQuery = "select * from TOC where Parent1 = 'null'";
        strSelectAllContentQuery = strSelectAllContentQuery + " and ProductID = ?";

        String href = null;
        try {
            semaphore.acquire();
            sqliteDatabase = this.getReadableDatabase();

            Cursor cursor = sqliteDatabase.rawQuery(strSelectAllContentQuery, new String[]{String.valueOf(pid)});

            if (cursor.moveToFirst()) {
                href = cursor.getString(1);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sqliteDatabase) {
                DBUtils.closeDatabase(sqliteDatabase);
            }
            semaphore.release();
        }
        return href;
    }

    /**
     * Maps each top-level entry of tocArray, used itself as the key, to a JSONArray of the TOC
     * rows whose Parent1 equals that entry's TITLE. This gives a two-level tree; Parent2 is
     * selected but not used. Entries sharing a title get the same children. All queries run on one
     * connection under one permit. An entry without TITLE makes get throw, which stops the loop
     * and returns only the entries handled so far.
     */
    public synchronized HashMap<JSONObject, JSONArray> getTOCDict(JSONArray tocArray, String pid) {

        HashMap<JSONObject, JSONArray> tocDict = new HashMap<JSONObject, JSONArray>();
        try {
            semaphore.acquire();
            sqliteDatabase = this.getReadableDatabase();
            for (int i = 0; i < tocArray.length(); i++) {

                JSONArray array = new JSONArray();
                JSONObject obj = tocArray.getJSONObject(i);

                String strSelectAllContentQuery = "select ProductID, Href, Title, Parent1, Parent2 from TOC where Parent1 = ?";

                strSelectAllContentQuery = strSelectAllContentQuery + " and ProductID = ?";

                Cursor cursor = sqliteDatabase.rawQuery(strSelectAllContentQuery,
                        new String[]{obj.get("TITLE").toString(), String.valueOf(pid)});
                if (null != cursor && cursor.moveToFirst()) {

                    while (!cursor.isAfterLast()) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("HREF", cursor.getString(1));
                            jsonObject.put("TITLE", cursor.getString(2));

                            array.put(jsonObject);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        cursor.moveToNext();
                    }
                }
                cursor.close();

                // Every top-level entry gets a key, with an empty array when it has no children.
                tocDict.put(obj, array);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sqliteDatabase) {
                DBUtils.closeDatabase(sqliteDatabase);
            }
            semaphore.release();
        }
        return tocDict;
    }

    /**
     * Maps each SpineIndex of the product's search rows to its BookMarkId. For example, rows (B1,
     * 5) and (B2, 5) give 5 to B1 and 5# to B2, and a third row (B3, 5) overwrites 5# with B3. Any
     * repeated index also sets the global two-page-in-single-page flag in ReaderConstants, which
     * this method never clears.
     */
    public synchronized HashMap<String, String> getAnnotationsSpineHashMap(String productId) {

        HashMap<String, String> spineHashMap = new HashMap<String, String>();
        String strSelectAllContentQuery = "select BookMarkId, SpineIndex from ProductSearch where ProductID = ?";

        try {
            semaphore.acquire();
            sqliteDatabase = this.getReadableDatabase();

            Cursor cursor = sqliteDatabase.rawQuery(strSelectAllContentQuery, new String[]{String.valueOf(productId)});
            if (null != cursor && cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {
                    try {
                        // A second bookmark on the same spine index is stored under the index with a "#" suffix
                        if (spineHashMap.containsKey(cursor.getString(cursor.getColumnIndex("SpineIndex")))) {
                            spineHashMap.put(cursor.getString(cursor.getColumnIndex("SpineIndex")) + "#", cursor.getString(cursor.getColumnIndex("BookMarkId")));
                            ReaderConstants.Companion.setTwoPageViewInSinglePage(true);
                        } else {
                            spineHashMap.put(cursor.getString(cursor.getColumnIndex("SpineIndex")), cursor.getString(cursor.getColumnIndex("BookMarkId")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (null != sqliteDatabase) {
                DBUtils.closeDatabase(sqliteDatabase);
            }
            semaphore.release();
        }

        return spineHashMap;
    }

    /**
     * Deletes the product's rows from BookInfo, ContentInfo, Spine, TOC and ProductSearch, leaving
     * ReaderThemeInfo untouched. Each delete has its own try, so a failing statement is printed
     * and the rest still run, and the transaction is still marked successful afterwards.
     */
    public synchronized void clearData(String pid) {

        try {
            semaphore.acquire();
            sqliteDatabase = this.getWritableDatabase();
            sqliteDatabase.beginTransaction();

            try {
                sqliteDatabase.execSQL("delete from BookInfo where ProductID=?", new Object[]{String.valueOf(pid)});
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                sqliteDatabase.execSQL("delete from ContentInfo where ProductID=?", new Object[]{String.valueOf(pid)});
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                sqliteDatabase.execSQL("delete from Spine where ProductID=?", new Object[]{String.valueOf(pid)});
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                sqliteDatabase.execSQL("delete from TOC where ProductID=?", new Object[]{String.valueOf(pid)});
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                sqliteDatabase.execSQL("delete from ProductSearch where ProductID=?", new Object[]{String.valueOf(pid)});
            } catch (Exception e) {
                e.printStackTrace();
            }

            sqliteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtils.endSqliteTransaction(sqliteDatabase);
            DBUtils.closeDatabase(sqliteDatabase);

            semaphore.release();
        }
    }

    /**
     * True when at least one ContentInfo row of the product has a SmilFileName other than the text
     * null. A row with SQL NULL there is not counted, because comparing NULL with != yields NULL
     * in SQL. Any failure leaves the count at 0 and returns false.
     */
    public synchronized boolean isSMILPresent(String pid) {
        int countSmil = 0;
        try {
            semaphore.acquire();
            sqliteDatabase = this.getReadableDatabase();

            String strSelectQuery = "select count(*) from ContentInfo where SmilFileName != 'null' and ProductID == ?";

            Cursor cursor = sqliteDatabase.rawQuery(strSelectQuery, new String[]{String.valueOf(pid)});

            if (null != cursor && cursor.moveToFirst()) {
                // count(*) always yields one row, so moveToFirst succeeds whenever the query
                // itself runs.
                countSmil = cursor.getInt(0);
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != sqliteDatabase) {
                DBUtils.closeDatabase(sqliteDatabase);
            }
            semaphore.release();
        }

        return countSmil > 0;
    }

    /**
     * Lists the ReaderThemeId of every ReaderThemeInfo row in query order, keeping duplicates; it
     * opens the writable database but only reads, with no transaction.
     */
    public synchronized ArrayList<Integer> checkThemeDownloadStatus() {

        ArrayList<Integer> themeDownloadedList = new ArrayList<Integer>();

        try {

            semaphore.acquire();
            sqliteDatabase = this.getWritableDatabase();
            Cursor cursor = sqliteDatabase.rawQuery("Select * from ReaderThemeInfo", null);
            if (cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {

                    themeDownloadedList.add(cursor.getInt(cursor.getColumnIndex("ReaderThemeId")));
                    cursor.moveToNext();

                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            DBUtils.closeDatabase(sqliteDatabase);

            semaphore.release();

        }

        return themeDownloadedList;
    }


    /**
     * With isChangeVersion true, sets ReaderThemeVersion on every row of that theme id and leaves
     * Theme as it was; if no row has the id, nothing changes. Otherwise it inserts a new row
     * without looking for an existing one, so a caller that wants a single row per theme checks
     * checkForThemeExists first.
     */
    public synchronized void insertOrUpdateThemeInfoData(int readerThemeId, int readerCSSThemeVersion, int readerThemeType, boolean isChangeVersion) {

        try {

            semaphore.acquire();
            sqliteDatabase = this.getWritableDatabase();
            sqliteDatabase.beginTransaction();

            if (isChangeVersion) {

                // Both values are ints concatenated into the SQL, so no quoting is involved; id 3
                // and version 2 give set ReaderThemeVersion = 2 where ReaderThemeId = 3.
                sqliteDatabase.execSQL("Update ReaderThemeInfo set ReaderThemeVersion = "
                        + readerCSSThemeVersion + "  where ReaderThemeId = " + readerThemeId);

            } else {

                sqliteDatabase.execSQL("insert into ReaderThemeInfo ('ReaderThemeId','ReaderThemeVersion', 'Theme') values ("
                        + readerThemeId + "," + readerCSSThemeVersion + "," + readerThemeType + ")");

            }

            sqliteDatabase.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBUtils.endSqliteTransaction(sqliteDatabase);
            DBUtils.closeDatabase(sqliteDatabase);

            semaphore.release();
        }
    }

    /**
     * True when ReaderThemeInfo has at least one row with the given id; a failure returns false.
     */
    public synchronized boolean checkForThemeExists(int themeID){

        boolean themeExist = false;

        try{

            semaphore.acquire();


            sqliteDatabase = this.getReadableDatabase();
            String strSelectQuery = "select * from ReaderThemeInfo where ReaderThemeId = " + themeID;

            Cursor cursor = sqliteDatabase.rawQuery(strSelectQuery, null);

            if (null != cursor && cursor.moveToFirst()) {

                themeExist = true;

            }
            cursor.close();

        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (null != sqliteDatabase) {
                DBUtils.closeDatabase(sqliteDatabase);
            }
            semaphore.release();
        }
        return themeExist;
    }


    /**
     * Reads the id and version of every ReaderThemeInfo row into a set of ReaderThemeParamDAO; the
     * Theme column is not read.
     */
    public synchronized HashSet<ReaderThemeParamDAO> getReaderThemeInfoData(){

        HashSet<ReaderThemeParamDAO> readerThemeParamDAOs = new HashSet<>();

        try{

            semaphore.acquire();
            sqliteDatabase = this.getReadableDatabase();
            String strSelectQuery = "select * from ReaderThemeInfo";
            Cursor cursor = sqliteDatabase.rawQuery(strSelectQuery, null);

            if (null != cursor && cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {

                    ReaderThemeParamDAO readerThemeParamDAO = new ReaderThemeParamDAO();
                    try {

                        // A row that fails to read is skipped by the inner catch, and the loop
                        // still moves to the next row.
                        readerThemeParamDAO.setReaderThemeID(cursor.getInt(cursor.getColumnIndex("ReaderThemeId")));

                        readerThemeParamDAO.setReaderThemeVersion(cursor.getInt(cursor.getColumnIndex("ReaderThemeVersion")));

                        readerThemeParamDAOs.add(readerThemeParamDAO);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (null != sqliteDatabase) {
                DBUtils.closeDatabase(sqliteDatabase);
            }
            semaphore.release();
        }

        return readerThemeParamDAOs;

    }

    /**
     * Collects the distinct ReaderThemeId values; getThemesToUpdateForUser uses this set to spot
     * books whose theme was never stored.
     */
    public synchronized HashSet<Integer> getReaderThemeIDs(){

        HashSet<Integer> readerThemeParamDAOs = new HashSet<>();

        try{

            semaphore.acquire();
            sqliteDatabase = this.getReadableDatabase();
            String strSelectQuery = "select * from ReaderThemeInfo";
            Cursor cursor = sqliteDatabase.rawQuery(strSelectQuery, null);

            if (null != cursor && cursor.moveToFirst()) {

                while (!cursor.isAfterLast()) {


                    try {

                        readerThemeParamDAOs.add(cursor.getInt(cursor.getColumnIndex("ReaderThemeId")));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (null != sqliteDatabase) {
                DBUtils.closeDatabase(sqliteDatabase);
            }
            semaphore.release();
        }

        return readerThemeParamDAOs;

    }



    /**
     * Finds the extracted eBook and ePub books whose reader theme is missing or stored with a
     * different version. For each one it adds the book id to AppConstants.bookIDGridItemDisable
     * and puts the book in HomeActivity.readerThemeInfoData under its theme id, skipping theme ids
     * already queued there. It holds the monitor but not the semaphore, which lets it call
     * getReaderThemeIDs and getReaderThemeInfoData; each of those takes and releases the permit
     * itself, and the monitor is reentrant.
     */
    public synchronized void getThemesToUpdateForUser(HashMap<String, BookData> allBookData, HomeActivity homeActivityObj){

        HashSet<Integer> readerThemeIDs = getReaderThemeIDs();

        // Extracted eBook/ePub books keyed by their reader theme id
        HashMap<Object, BookData> theThemeBooks = new HashMap<>();


        // A book's type is bookType unless that is empty; if reading bookType throws, for instance
        // when it is null, productType is used. Books sharing a theme id collapse into one entry,
        // the last one iterated.
        for (Map.Entry<String, BookData> entry : allBookData.entrySet()) {

            String productType ;
            try {
                 if(entry.getValue().bookType.equalsIgnoreCase("")){
                     productType = entry.getValue().productType;
                 }else{
                     productType = entry.getValue().bookType;
                 }

            } catch (Exception e) {
                e.printStackTrace();
                productType = entry.getValue().productType;
            }

            // Only books already extracted and of type eBook or ePub, in any letter case, are
            // considered.
            if(entry.getValue().isProductExtracted() && (productType.equalsIgnoreCase("eBook") || productType.equalsIgnoreCase("ePub"))) {
                theThemeBooks.put(entry.getValue().readerThemeId, entry.getValue());
            }
        }


        HashSet<ReaderThemeParamDAO> readerThemeParamDAOs = getReaderThemeInfoData();

        for(ReaderThemeParamDAO readerThemeParamDAO : readerThemeParamDAOs){

            for (Map.Entry<Object, BookData> entry : theThemeBooks.entrySet()) {

                // A stored theme with the same id but another version means the book's theme is
                // outdated.
                if(readerThemeParamDAO.getReaderThemeID().equals(entry.getKey())){

                    if (!readerThemeParamDAO.getReaderThemeVersion().equals(entry.getValue().readerThemeVersion) ) {
                        if (!HomeActivity.readerThemeInfoData.containsKey(entry.getValue().readerThemeId)) {

                            Log.e("Theme ID Value", "Theme ID value is different  " + readerThemeParamDAO.getReaderThemeID());
                            // The grid item is disabled and the theme is queued together, so each
                            // theme id queued here has its book listed as disabled.
                            AppConstants.bookIDGridItemDisable.add(entry.getValue().bookID);
                            HomeActivity.readerThemeInfoData.put(entry.getValue().readerThemeId, entry.getValue());

                        } else {
                            Log.e("Theme ID Not Adding", "Theme id already exist in download map");
                        }
                    }
                }

                // This missing-theme check sits inside the loop over stored themes, so it runs
                // only when ReaderThemeInfo has at least one row; the block after the loops covers
                // an empty table.
                if(!readerThemeIDs.contains(entry.getKey())) {
                    if (!HomeActivity.readerThemeInfoData.containsKey(entry.getValue().readerThemeId)) {
                        Log.e("Theme ID Value", "Adding not downloaded theme id  " + entry.getKey());
                        AppConstants.bookIDGridItemDisable.add(entry.getValue().bookID);
                        HomeActivity.readerThemeInfoData.put(entry.getValue().readerThemeId, entry.getValue());
                    } else {
                        Log.e("Theme ID Not Adding", "Theme id already exist in download map");
                    }
                }
            }
        }

        // With no stored themes at all, every collected book is queued, without the already-queued
        // check used above, so an existing entry for the same theme id is replaced.
        if(readerThemeIDs.isEmpty() && theThemeBooks.size() > 0) {
            for (Map.Entry<Object, BookData> entry : theThemeBooks.entrySet()) {
                Log.e("Theme ID Value", "Theme ID value is different  " + entry.getValue().readerThemeId);

                AppConstants.bookIDGridItemDisable.add(entry.getValue().bookID);
                HomeActivity.readerThemeInfoData.put(entry.getValue().readerThemeId, entry.getValue());

            }
        }

        System.out.println("Final Map to Update Themes  " + HomeActivity.readerThemeInfoData);
    }

    public void updateLocalPathAfterMigrationtToScopped() {

        try {
            semaphore.acquire();

            sqliteDatabase = this.getReadableDatabase();
            sqliteDatabase = this.getWritableDatabase();
            sqliteDatabase.beginTransaction();

            // select * is read by position, so ProductID, ContentID and BaseURL must stay at
            // indexes 0, 1 and 10 of the table's declared column order.
            Cursor cursor = sqliteDatabase.rawQuery("select * from ContentInfo", null);
            AppLogs.e("cursor size " + cursor.getCount());
            // The do-while after moveToFirst visits each row once and skips the body entirely on
            // an empty table.
            if (cursor.moveToFirst()) {

                do {

                    String baseUrl = cursor.getString(10);
                    String productId = cursor.getString(0);
                    String contentId=cursor.getString(1);
                    // Rebase URLs that do not yet point into the scoped storage folder
                    if(baseUrl != null && baseUrl.contains("/content/en/") && !baseUrl.contains(".MagicFolder")) {
                        // Only the piece between the first and any second /content/en/ is kept as
                        // the path tail.
                        String[] strings = baseUrl.split("/content/en/");
                        String newBaseUrl = String.format("file://%s/content/en/%s", AppConstants.basePackagePath, strings[1]);
                        AppLogs.e("updating ContentInfo " + newBaseUrl);
                        // Updated by ProductID and ContentID, so every row sharing that pair gets
                        // the same new URL.
                        sqliteDatabase.execSQL("update ContentInfo SET   BaseURL = ?  where ProductID=? AND ContentID = ?",
                                new Object[]{newBaseUrl, String.valueOf(productId), String.valueOf(contentId)});
                    }

                } while (cursor.moveToNext());

            }
            cursor.close();

            // Marked successful only after the whole scan; any throw during it leaves none of the
            // updates marked.
            sqliteDatabase.setTransactionSuccessful();
        } catch (
                Exception e) {
            e.printStackTrace();
        } finally {

            DBUtils.endSqliteTransaction(sqliteDatabase);
            DBUtils.closeDatabase(sqliteDatabase);

            semaphore.release();
        }

    }

}
