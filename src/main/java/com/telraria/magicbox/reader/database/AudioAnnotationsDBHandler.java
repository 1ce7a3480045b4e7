/*
 * Keeps the reader's audio recordings in one SQLite table, stored as a file under
 * AppConstants.basePackagePath and reached through a single lazily created instance. The two
 * insert methods first delete the row they replace, so each page or hotspot key holds one row of
 * its type after an insert. User deletions only flag rows with ActionType DELETE and IsDirty true,
 * while the clear and delete methods remove rows outright. Every data method is synchronized on
 * the shared instance, and most arguments pass through nz before binding.
 */
package com.telraria.magicbox.reader.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.products.databeans.kt.ContentAudioPageDataBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Page recordings (ResourceType "1") and teacher recordings (ResourceType "2") of the reader, with
 * their sync state: Status NOTSUBMIT/PENDING/SUBMIT, ActionType INSERT/DELETE, IsDirty.
 */
public class AudioAnnotationsDBHandler extends SQLiteOpenHelper {

    /**
     * Created by the first getInstance call and then reused for the life of the process.
     */
    private static AudioAnnotationsDBHandler audioAnnotationsDBHandler;
    private static final String TABLE = "AudioFiles";
    /**
     * Values of the ResourceType column that tell the two kinds of recording apart within the one
     * table.
     */
    private static final String PAGE_AUDIO = "1";
    private static final String TEACHER_AUDIO = "2";

    /**
     * The name is a full path, so SQLiteOpenHelper opens the file at that location rather than in
     * the app's default database folder.
     */
    private AudioAnnotationsDBHandler(Context context) {
        super(context, AppConstants.basePackagePath + File.separator + "AudioAnnotations.db", null, 1);
    }

    public static synchronized AudioAnnotationsDBHandler getInstance(Context context) {
        if (audioAnnotationsDBHandler == null) {
            // The folder must exist before the helper first opens its file there; mkdirs just
            // returns false when it already exists.
            new File(AppConstants.basePackagePath).mkdirs();
            // The application context is kept so that the long-lived instance holds no activity.
            audioAnnotationsDBHandler = new AudioAnnotationsDBHandler(context.getApplicationContext());
        }
        return audioAnnotationsDBHandler;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All fourteen columns are TEXT, flags included, so IsDirty and IsSubmitted hold strings
        // such as 'true'.
        db.execSQL("CREATE TABLE " + TABLE + " (ProductID TEXT, ObjectID TEXT, HotspotID TEXT, PageTitle TEXT, "
                + "FileLocalPath TEXT, FileDownloadPath TEXT, FileChecksum TEXT, TransactionID TEXT, Status TEXT, "
                + "ActionType TEXT, ResourceType TEXT, UserID TEXT, IsDirty TEXT, IsSubmitted TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** A new page recording replaces the earlier one of the same page. */
    public synchronized void insertPageAudioData(ContentAudioPageDataBean bean) {
        // The match ignores UserID and HotspotID, so a recording of the same page saved under any
        // user is replaced.
        getWritableDatabase().delete(TABLE, "ProductID = ? AND ObjectID = ? AND ResourceType = ?",
                new String[]{nz(bean.getProductID()), nz(bean.getObjectID()), PAGE_AUDIO});
        insert(bean, PAGE_AUDIO);
    }

    /** A new teacher recording replaces the earlier one of the same hotspot. */
    public synchronized void insertTeacherAudioData(ContentAudioPageDataBean bean) {
        // ObjectID and UserID play no part in the match, so only book and hotspot decide which row
        // is replaced.
        getWritableDatabase().delete(TABLE, "ProductID = ? AND HotspotID = ? AND ResourceType = ?",
                new String[]{nz(bean.getProductID()), nz(bean.getHotspotId()), TEACHER_AUDIO});
        insert(bean, TEACHER_AUDIO);
    }

    /**
     * Binds the bean's fields in the same order as the column list, with nulls turned into empty
     * strings; the type comes from the caller, not from the bean.
     */
    private void insert(ContentAudioPageDataBean bean, String resourceType) {
        getWritableDatabase().execSQL("INSERT INTO " + TABLE + " (ProductID, ObjectID, HotspotID, PageTitle, FileLocalPath, "
                        + "FileDownloadPath, FileChecksum, TransactionID, Status, ActionType, ResourceType, UserID, IsDirty, IsSubmitted) "
                        + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{nz(bean.getProductID()), nz(bean.getObjectID()), nz(bean.getHotspotId()), nz(bean.getPageTitle()),
                        nz(bean.getFileLocalPath()), nz(bean.getFileDownloadPath()), nz(bean.getFileChecksum()),
                        nz(bean.getTransactionID()), nz(bean.getStatus()), nz(bean.getActionType()), resourceType,
                        nz(bean.getUserID()), nz(bean.isDirty()), nz(bean.isSubmitted())});
    }

    /** "status#####actionType" of the teacher recording of a hotspot, or null when there is none. */
    public synchronized String getResourceStatus(String hotspotId) {
        // ProductID is not part of the match and there is no ordering, so the same hotspot id in
        // two books yields whichever row SQLite returns first.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT Status, ActionType FROM " + TABLE
                + " WHERE HotspotID = ? AND ResourceType = ?", new String[]{nz(hotspotId), TEACHER_AUDIO})) {
            if (cursor.moveToFirst()) {
                // Status 'PENDING' and ActionType 'INSERT', for example, give
                // "PENDING#####INSERT".
                return cursor.getString(0) + "#####" + cursor.getString(1);
            }
        }
        return null;
    }

    /** The teacher recording of a hotspot, or an empty bean (no local path) when there is none. */
    public synchronized ContentAudioPageDataBean getAllAudioFilesDataFromHotspotID(String productId, String hotspotId) {
        ArrayList<ContentAudioPageDataBean> list = query("ProductID = ? AND HotspotID = ? AND ResourceType = ?", new String[]{nz(productId), nz(hotspotId), TEACHER_AUDIO});
        // With no match the caller gets a fresh bean holding the bean's default values; with
        // several matches the first row returned wins.
        return list.isEmpty() ? new ContentAudioPageDataBean() : list.get(0);
    }

    /** Recordings of a book: page ones with resourceType "1", teacher ones with "2". */
    public synchronized ArrayList<ContentAudioPageDataBean> getAudioData(String productId, String resourceType) {
        // resourceType is bound without nz, and any value other than "1" or "2" matches no rows,
        // giving an empty list.
        return query("ProductID = ? AND ResourceType = ?", new String[]{nz(productId), resourceType});
    }

    /**
     * Shared reader for the lookups: runs the where clause with its arguments over all columns in
     * no set order, and builds one bean per row.
     */
    private ArrayList<ContentAudioPageDataBean> query(String where, String[] args) {
        ArrayList<ContentAudioPageDataBean> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                ContentAudioPageDataBean bean = new ContentAudioPageDataBean();
                // Columns are found by name, so a missing column throws IllegalArgumentException
                // rather than filling the wrong field.
                bean.setProductID(cursor.getString(cursor.getColumnIndexOrThrow("ProductID")));
                bean.setObjectID(cursor.getString(cursor.getColumnIndexOrThrow("ObjectID")));
                bean.setHotspotId(cursor.getString(cursor.getColumnIndexOrThrow("HotspotID")));
                bean.setPageTitle(cursor.getString(cursor.getColumnIndexOrThrow("PageTitle")));
                bean.setFileLocalPath(cursor.getString(cursor.getColumnIndexOrThrow("FileLocalPath")));
                bean.setFileDownloadPath(cursor.getString(cursor.getColumnIndexOrThrow("FileDownloadPath")));
                bean.setFileChecksum(cursor.getString(cursor.getColumnIndexOrThrow("FileChecksum")));
                bean.setTransactionID(cursor.getString(cursor.getColumnIndexOrThrow("TransactionID")));
                bean.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("Status")));
                bean.setActionType(cursor.getString(cursor.getColumnIndexOrThrow("ActionType")));
                bean.setResourceType(cursor.getString(cursor.getColumnIndexOrThrow("ResourceType")));
                bean.setUserID(cursor.getString(cursor.getColumnIndexOrThrow("UserID")));
                // Flags come back as the stored text, and an empty string appears wherever a null
                // was saved.
                bean.setDirty(cursor.getString(cursor.getColumnIndexOrThrow("IsDirty")));
                bean.setSubmitted(cursor.getString(cursor.getColumnIndexOrThrow("IsSubmitted")));
                list.add(bean);
            }
        }
        return list;
    }

    /** Marks the page recording deleted, to be sent to the server. */
    public synchronized void updateDeleteFileInfoFromTable(String productId, String objectID, String userName) {
        // Unlike clearData, the row is kept, and UserID must match too, so another user's
        // recording of the same page is left as it is.
        getWritableDatabase().execSQL("UPDATE " + TABLE + " SET ActionType = 'DELETE', IsDirty = 'true' WHERE ProductID = ? AND ObjectID = ? AND UserID = ? AND ResourceType = ?",
                new Object[]{nz(productId), nz(objectID), nz(userName), PAGE_AUDIO});
    }

    /** Marks the teacher recording of a hotspot deleted, to be sent to the server. */
    public synchronized void updateDeleteTeacherAudioFileInfoFromTable(String productId, String hotSpotID, String userName) {
        // Same flagging for type "2", keyed by hotspot; the row stays until a delete method
        // removes it.
        getWritableDatabase().execSQL("UPDATE " + TABLE + " SET ActionType = 'DELETE', IsDirty = 'true' WHERE ProductID = ? AND HotspotID = ? AND UserID = ? AND ResourceType = ?",
                new Object[]{nz(productId), nz(hotSpotID), nz(userName), TEACHER_AUDIO});
    }

    /**
     * The parameters are rebound in statement order: status, transId, productId, then hotSpotID.
     * UserID is not checked, and IsDirty is set to 'true' again.
     */
    public synchronized void updateTeacherAudioSubmitData(String status, String hotSpotID, String productId, String transId) {
        getWritableDatabase().execSQL("UPDATE " + TABLE + " SET Status = ?, TransactionID = ?, IsDirty = 'true' WHERE ProductID = ? AND HotspotID = ? AND ResourceType = ?",
                new Object[]{nz(status), nz(transId), nz(productId), nz(hotSpotID), TEACHER_AUDIO});
    }

    /**
     * Removes the row outright, unlike updateDeleteTeacherAudioFileInfoFromTable, which only flags
     * it.
     */
    public synchronized void deleteTeacherFileDataFromTable(String productId, String hotspotId, String userName) {
        getWritableDatabase().delete(TABLE, "ProductID = ? AND HotspotID = ? AND UserID = ? AND ResourceType = ?",
                new String[]{nz(productId), nz(hotspotId), nz(userName), TEACHER_AUDIO});
    }

    public synchronized void deleteTeacherFileDataFromTableForObjectId(String productId, String objectId, String userName) {
        // Keyed by ObjectID instead of HotspotID, so every teacher recording this user made on
        // that page is removed at once.
        getWritableDatabase().delete(TABLE, "ProductID = ? AND ObjectID = ? AND UserID = ? AND ResourceType = ?",
                new String[]{nz(productId), nz(objectId), nz(userName), TEACHER_AUDIO});
    }

    /** Drops the page recordings of a book (the book was deleted). */
    public synchronized void clearData(String productId) {
        // Teacher recordings of the book stay; clearTeacherAudioData removes those.
        getWritableDatabase().delete(TABLE, "ProductID = ? AND ResourceType = ?", new String[]{nz(productId), PAGE_AUDIO});
    }

    public synchronized void clearTeacherAudioData(String productId) {
        getWritableDatabase().delete(TABLE, "ProductID = ? AND ResourceType = ?", new String[]{nz(productId), TEACHER_AUDIO});
    }

    /** Points local paths that are not yet under the scoped-storage folder at basePackagePath. */
    public synchronized void updateLocalPathAfterMigrationtToScopped() {
        SQLiteDatabase db = getWritableDatabase();
        // The table declares no key, so the implicit rowid is what identifies each row for the
        // update below.
        try (Cursor cursor = db.rawQuery("SELECT rowid, FileLocalPath FROM " + TABLE, null)) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows whose path already contains .MagicFolder, or that have no /AudioRecordings/
                // segment, keep their path.
                if (path != null && !path.contains(".MagicFolder") && path.contains("/AudioRecordings/")) {
                    // For /storage/emulated/0/Old/AudioRecordings/p1/a.mp3 the result is
                    // basePackagePath followed by /AudioRecordings/p1/a.mp3; indexOf uses the
                    // first occurrence of the segment.
                    String newPath = AppConstants.basePackagePath + path.substring(path.indexOf("/AudioRecordings/"));
                    db.execSQL("UPDATE " + TABLE + " SET FileLocalPath = ? WHERE rowid = ?", new Object[]{newPath, cursor.getLong(0)});
                }
            }
        }
    }

    /**
     * Maps null to the empty string, because Android's SQLite binding rejects null string
     * arguments, and so that a null key matches rows saved with an empty one.
     */
    private static String nz(String value) {
        return value == null ? "" : value;
    }
}
