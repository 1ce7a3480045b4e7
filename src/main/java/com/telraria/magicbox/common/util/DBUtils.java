/*
 * Static helpers that close a database and end its transaction only when the handle is non-null,
 * open and in the right state. They also pass string escaping on to AppUtil, create the app
 * folders before the first sign-in, and hold the CREATE TABLE statements of the two databases.
 * Every table statement uses IF NOT EXISTS, so running a create method on a database that already
 * has the tables leaves them and their rows untouched. Most columns, flags and dates included, are
 * TEXT.
 */
package com.telraria.magicbox.common.util;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.telraria.magicbox.common.constants.AppConstants;

import java.io.File;

/**
 * SQLite helpers shared by the database handlers, and the tables of annotations.sqlite and
 * NativeReader.db, which their handlers create when the file is new.
 */
public class DBUtils {

    public static void closeDatabase(SQLiteDatabase db) {
        // A database still inside a transaction is left open, so call endSqliteTransaction first
        // or the close is skipped without notice.
        if (db != null && db.isOpen() && !db.inTransaction()) {
            db.close();
        }
    }

    public static void endSqliteTransaction(SQLiteDatabase db) {
        // endTransaction commits only if setTransactionSuccessful was called; otherwise the
        // transaction's changes are rolled back.
        if (db != null && db.isOpen() && db.inTransaction()) {
            db.endTransaction();
        }
    }

    public static String getDBOptimizedString(String toEscape) {
        return AppUtil.getDBOptimizedString(toEscape);
    }

    /**
     * Before the first sign-in, makes the data folder and the product folder; after a logout they
     * are already there.
     */
    public static void setUpInitialDatabasePaths(boolean isFromLogout, Activity activity) {
        // A logout call creates nothing. mkdirs also makes missing parent folders, and it returns
        // false without throwing when the folder already exists.
        if (!isFromLogout) {
            new File(AppConstants.basePackagePath).mkdirs();
            AppUtil.createContentDirectory();
        }
    }

    /** The tables of annotations.sqlite at version DB_VERSION_OFFLINE (8). */
    public static void createOfflineTables(SQLiteDatabase db) {
        // Transaction_ID is the key, so a plain insert of a row whose Transaction_ID already
        // exists fails. Action and isDirty are stored as text.
        db.execSQL("CREATE TABLE IF NOT EXISTS ProductInformation ('Transaction_ID' TEXT PRIMARY KEY, 'Login_ID' TEXT, 'ProductID' TEXT,"
                + " 'Page_Num' TEXT, 'Product_Data_Type' TEXT, 'Product_Data' TEXT, 'CreationDate' TEXT, 'LastModified' TEXT,"
                + " 'Action' TEXT, 'isDirty' TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS AssessmentHotspotInfo ('AssignmentID' TEXT, 'AssessmentID' TEXT, 'LoginID' TEXT,"
                + " 'ContentID' TEXT, 'PageNum' TEXT, 'HotspotData' TEXT, 'questionId' TEXT, 'thumbnailPath' TEXT, 'hotspotType' TEXT,"
                + " 'launchContainer' TEXT, 'visibleToTeacher' TEXT, 'transactionID' TEXT, 'lastUpdatedTime' TEXT, 'hotspotId' TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS AssessmentInfo ('assignmentID' TEXT PRIMARY KEY, 'modifiedDate' TEXT, 'isDirty' TEXT)");
        // Keyed by the AssignmentID and LoginID pair, so one assignment can have a separate row
        // for each login.
        db.execSQL("CREATE TABLE IF NOT EXISTS AssignmentDetails ('AssignmentID' TEXT, 'LoginID' TEXT, 'ProductID' TEXT, 'Title' TEXT,"
                + " 'Description' TEXT, 'DueDate' TEXT, 'SubmittedDate' TEXT, 'Status' TEXT, 'LearnerResponseText' TEXT,"
                + " 'CreatedDate' TEXT, 'ModifiedDate' TEXT, 'hasAttachment' TEXT, 'TransactionID' TEXT, 'TinCanObject' TEXT,"
                + " 'SyncStatus' TEXT, 'TeacherProfileImageAdded' TEXT, 'TeacherProfileImagePath' TEXT, 'TeacherFirstName' TEXT,"
                + " 'TeacherUserName' TEXT, 'DueStatus' TEXT, PRIMARY KEY ('AssignmentID', 'LoginID'))");
        // This table has no key, so the same attachment URL can be stored more than once for an
        // assignment.
        db.execSQL("CREATE TABLE IF NOT EXISTS AttachmentDetails ('AssignmentID' TEXT, 'LoginID' TEXT, 'AttachmentURL' TEXT, 'isDirty' TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TeacherResponseDetails ('AssignmentID' TEXT, 'LoginID' TEXT, 'ResponseText' TEXT,"
                + " 'Score' TEXT, 'ResponseDate' TEXT, 'HighScore' TEXT, 'Grade' TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ProductTinCanInformation ('TinCanType' TEXT, 'Transaction_ID' TEXT PRIMARY KEY, 'TinCanObject' TEXT)");
        // Unlike the other tables here, productId and isDirty are INTEGER columns, and
        // annotationId may not be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS PDFTronData ('annotationId' TEXT NOT NULL PRIMARY KEY, 'annotationType' TEXT,"
                + " 'documentSource' TEXT, 'pageNumber' TEXT, 'pdftronAnnotation' TEXT, 'productId' INTEGER, 'courseId' TEXT,"
                + " 'courseArtifactId' TEXT, 'action' TEXT, 'createdAt' TEXT, 'modifiedAt' TEXT, 'loginId' TEXT, 'isDirty' INTEGER)");
    }

    /** The tables of NativeReader.db at version DB_VERSION_NATIVE_READER (7). */
    public static void createNativeReaderTables(SQLiteDatabase db) {
        // BookInfo, and ContentInfo below it, have no key, so repeated inserts for a product add
        // duplicate rows. The colour and margin columns default to NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS BookInfo ('ProductID' TEXT, 'RenderType' TEXT, 'Title' TEXT, 'Date' TEXT,"
                + " 'Author' TEXT, 'Language' TEXT, 'Orientation' TEXT, 'ViewType' TEXT, 'FontStyle' TEXT, 'FontSize' TEXT,"
                + " 'SpreadType' TEXT, 'ImageContent' TEXT, 'SmilHighlight' TEXT, 'PageTextColor' TEXT DEFAULT NULL, 'PageBgColor' TEXT DEFAULT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ContentInfo ('ProductID' TEXT, 'ContentID' TEXT, 'Href' TEXT, 'Type' TEXT, 'BodyText' TEXT,"
                + " 'HtmlContent' TEXT, 'SmilFileName' TEXT, 'DataMultiplier' TEXT, 'PageHeight' TEXT, 'PageWidth' TEXT, 'BaseURL' TEXT,"
                + " 'Title' TEXT, 'Caption' TEXT, 'DataVisibility' TEXT, 'SpineId' TEXT, 'TopMargin' TEXT DEFAULT NULL, 'LeftMargin' TEXT DEFAULT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Spine ('ProductID' TEXT, 'ContentID' TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TOC ('ProductID' TEXT, 'Href' TEXT, 'Title' TEXT, 'Parent1' TEXT, 'Parent2' TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ProductSearch ('ProductID' TEXT, 'BodyText' TEXT, 'BookMarkId' TEXT, 'PageRef' TEXT,"
                + " 'SpineIndex' TEXT, 'SpineRef' TEXT)");
        // This is the only table in either database whose columns are all INTEGER.
        db.execSQL("CREATE TABLE IF NOT EXISTS ReaderThemeInfo ('ReaderThemeId' INTEGER, 'ReaderThemeVersion' INTEGER, 'Theme' INTEGER)");
    }
}
