/*
 * Exercises ReadOfflineDatabaseHandler over a note's lifecycle: inserting it for the signed-in
 * user, reading it by product and by page, editing it, marking it synced from a server reply, and
 * replacing it with server annotations. The user comes from the auto-login shared preferences,
 * written before the handler is fetched. The database file is deleted first, so counts start from
 * zero.
 */
package com.telraria.magicbox.common.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.DBUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reader's notes in annotations.sqlite, on the schema that ships with the app, and their sync. */
@RunWith(RobolectricTestRunner.class)
public class ReadOfflineDatabaseHandlerTest {

    @Test
    public void noteIsKeptForItsUserSentOnceAndServerAnnotationsReadBack() throws Exception {
        // Sets AppConstants.basePackagePath, which the delete on the next line needs.
        DBUtils.setUpInitialDatabasePaths(false, null);
        // Removes any annotations.sqlite left by an earlier run, so the single-row counts below
        // hold.
        SQLiteDatabase.deleteDatabase(new File(AppConstants.basePackagePath, "annotations.sqlite"));
        // Where PersistenceManager keeps the login details: the process's first Application.
        PersistenceManager.context.getSharedPreferences(AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE)
                .edit().putString("userName", "ana").commit();
        ReadOfflineDatabaseHandler db = ReadOfflineDatabaseHandler.getInstance(MagicBoxApp.appContext);

        JSONObject note = new JSONObject().put("transactionId", "t-1").put("userName", "ana").put("content_id", "501")
                .put("object_id", "4").put("body_text", "my note").put("creationDate", "2026-01-01 10:00:00")
                .put("modifyDate", "2026-01-01 10:00:00");
        db.insertNoteForProductAndUser(note, new JSONArray(), "3");

        assertEquals("my note", db.getNotesDataForProduct("501", "ana", 1).getJSONObject(0).getString("body_text"));
        assertEquals(1, db.getNotesDataForProductAndPageIndex("501", "ana", 3, false).length());
        // The same product under another user returns nothing, so notes are separated by user.
        assertEquals(0, db.getNotesDataForProduct("501", "ben", 1).length());
        // getAnnotationsData lists notes not yet sent; the new note is one of them.
        assertEquals("t-1", db.getAnnotationsData().getJSONObject(0).getString("transactionId"));
        // An edit with an apostrophe is kept (the text was spliced into the UPDATE).
        db.updateNoteForProductAndUser(note.put("body_text", "don't forget"));
        assertEquals("don't forget", db.getNotesDataForProduct("501", "ana", 1).getJSONObject(0).getString("body_text"));

        // A reply entry with code 200 for t-1 marks that note as sent, so it leaves the pending
        // list.
        db.updateDirtyStatus("{\"object\":[{\"code\":200,\"transactionId\":\"t-1\",\"dirty\":true}]}");
        assertEquals(0, db.getAnnotationsData().length());

        db.deleteAnnotations("ana", "501");
        db.insertAnnotations("{\"code\":200,\"object\":[{\"transactionId\":\"t-2\",\"content_id\":501,\"object_id\":7,"
                + "\"type_id\":3,\"body_text\":\"from the server\",\"action\":\"insert\","
                + "\"creationDate\":\"2026-01-02 10:00:00\",\"modifyDate\":\"2026-01-02 10:00:00\"}]}");
        JSONArray notes = db.getNotesDataForProduct("501", "ana", 1);
        assertEquals(1, notes.length());
        assertEquals("from the server", notes.getJSONObject(0).getString("body_text"));
        // Notes loaded from the server are not pending, so nothing is queued to send back.
        assertEquals(0, db.getAnnotationsData().length());
    }
}
