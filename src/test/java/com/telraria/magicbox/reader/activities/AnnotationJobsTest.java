package com.telraria.magicbox.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.StubBackend;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.reader.activities.kt.MyNotesTabsActivityTemp;
import com.telraria.magicbox.reader.activities.kt.ReaderAddNoteActivity;
import com.telraria.magicbox.reader.activities.kt.WebLinksActivity;
import com.telraria.magicbox.reader.contentNotes.activities.kt.ContentNotesImageActivity;
import com.telraria.magicbox.reader.contentNotes.activities.kt.ContentNotesRecordingActivity;
import com.telraria.magicbox.reader.contentNotes.activities.kt.ContentNotesTextActivity;
import com.telraria.magicbox.reader.contentNotes.utils.kt.ReaderPageAudioRecorder;
import com.telraria.magicbox.reader.database.AudioAnnotationsDBHandler;
import com.telraria.magicbox.reader.fragments.ReaderFragment;
import com.telraria.magicbox.reader.fragments.kt.HighLightDialog;
import com.telraria.magicbox.reader.interfaces.ReaderWebInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Highlights, notes and bookmarks (job 4) and content notes (job 6) on the stub server's book 1001.
 * The page's script does not run under Robolectric: where it would call the page's
 * ReaderWebInterface back (saveHighlight, saveNote, showHighlight, contentNoteEventHandler), the
 * test makes that call, as the drawing test does.
 */
@RunWith(StubBackend.FreshApp.class)
public class AnnotationJobsTest extends StubBackend {

    private static HomeActivity home;

    @Before
    public void signedIn() throws Exception {
        StubBackend.knownToken("tok-notes", "student1");
        // The login and the tenant configuration (the server path) as sign-in leaves them.
        PersistenceManager.context.getSharedPreferences(AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE)
                .edit().putString("token", "tok-notes").putString("userName", "student1").commit();
        StubBackend.tenantConfiguration();
        serverAnnotations().clear();
        UIUtil.dismissDialog(); // the app's one alert, left open by an earlier test, would hide the next
        home = StubBackend.open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Map<String, Object> user = new HashMap<>();
        user.put("userName", "student1");
        user.put("guid", "guid-student1");
        MagicBoxApp.loginDetails.setLoginDetails(user);
    }

    /** The reader annotations that the stub server keeps (none at the start of each test). */
    @SuppressWarnings("unchecked")
    private static List<Object> serverAnnotations() throws Exception {
        return (List<Object>) stubData("readerAnnotations");
    }

    /** The book unzipped and extracted as ProductManager does, with no annotations of the user on this device, opened on its first page. */
    private static ReaderLaunchActivity openBook() throws Exception {
        return openBookController().get();
    }

    private static ActivityController<ReaderLaunchActivity> openBookController() throws Exception {
        // Robolectric gives each test its own storage, while AppConstants keeps the first test's paths:
        // the page's content notes are read from the app's storage of now.
        ReaderLaunchActivityTest.copy(Paths.get("stubs/data/content/book"), new File(MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), ".MagicFolder/content/en/1001"));
        ReadOfflineDatabaseHandler.getInstance(home).getWritableDatabase()
                .delete("ProductInformation", "Login_ID = ? AND ProductID = ?", new String[]{"student1", "1001"});
        ReaderLaunchActivityTest.extractBook(home);
        return launch();
    }

    /** Opens the extracted book as ProductManager does. */
    private static ActivityController<ReaderLaunchActivity> launch() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderLaunchActivity.class);
        intent.putExtra("BookName", "The Little Demo Book");
        intent.putExtra("BookPath", AppConstants.ProductLocation + "1001/");
        intent.putExtra("mbProductID", "1001");
        intent.putExtra("BookID", "1001");
        intent.putExtra("Object_ID", 0);
        intent.putExtra("ReaderThemeID", "7");
        intent.putExtra("productId", "1001");
        ActivityController<ReaderLaunchActivity> controller = Robolectric.buildActivity(ReaderLaunchActivity.class, intent).setup();
        ReaderLaunchActivity reader = controller.get();
        StubBackend.waitFor(() -> reader.getCurrentFragment() != null && reader.getCurrentFragment().readerWebView != null);
        return controller;
    }

    /** Highlight chosen in the highlight popup; the page highlights the selection and calls back. */
    private static String highlight(ReaderLaunchActivity reader, ReaderWebInterface page, String selection) {
        reader.toUpdateHighlightObj = null;
        new HighLightDialog().show(reader.getSupportFragmentManager(), "HighLightDialog");
        shadowOf(Looper.getMainLooper()).idle();
        HighLightDialog dialog = (HighLightDialog) reader.getSupportFragmentManager().findFragmentByTag("HighLightDialog");
        dialog.getView().findViewById(R.id.rbgreendot).performClick();
        String id = reader.toUpdateHighlightObj.optString("transactionId");
        page.saveHighlight(selection, "<span>seed</span>", "");
        return id;
    }

    /** The rows that the list shows, once laid out. */
    private static int rowsShown(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.isShown() ? list.getChildCount() : 0;
    }

    @Test
    public void highlightsNotesAndBookmarksAreMadeListedOpenedAndDeleted() throws Exception {
        ReaderLaunchActivity reader = openBook();
        ReaderFragment fragment = reader.getCurrentFragment();
        ReaderWebInterface page = new ReaderWebInterface(fragment);

        // make: a bookmark by the page's button, a highlight, a note
        fragment.rightPageBookmark.performClick();
        assertTrue(reader.bookmarksDict.containsKey(1));
        String highlightId = highlight(reader, page, "2,6,/4/2/4,/4/2/4,1");
        Intent noteIntent = new Intent(reader, ReaderAddNoteActivity.class).putExtra("page_index", fragment.pageIndex);
        ReaderAddNoteActivity editor = StubBackend.open(ReaderAddNoteActivity.class, noteIntent);
        ((TextView) editor.findViewById(R.id.edittext_note)).setText("Seeds need rain");
        editor.findViewById(R.id.saveButton).performClick();
        assertTrue(editor.isFinishing());
        page.saveNote("40,44,/4/2/4,/4/2/4,1", "Seeds+need+rain", "");

        // list: one of each in the tabs of My Notes, opened from the reader's bottom bar
        reader.findViewById(R.id.reader_tab_my_notes).performClick();
        MyNotesTabsActivityTemp notes = StubBackend.open(MyNotesTabsActivityTemp.class, StubBackend.nextStartedOf(MyNotesTabsActivityTemp.class));
        ListView list = MyNotesTabsActivityTemp.Companion.getListView();
        assertEquals(1, rowsShown(list));
        MyNotesTabsActivityTemp.Companion.getDynamicButtons()[1].performClick();
        assertEquals(1, rowsShown(list));
        assertEquals(highlightId, reader.annoArray.getJSONObject(0).getString("transactionId"));
        MyNotesTabsActivityTemp.Companion.getDynamicButtons()[2].performClick();
        assertEquals(1, rowsShown(list));
        assertEquals("Seeds need rain", reader.annoArray.getJSONObject(0).getString("body_text"));

        // open: the note goes to its page and opens in the note editor
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(notes.isFinishing());
        Intent edit = StubBackend.nextStarted();
        assertEquals(ReaderAddNoteActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Seeds need rain", reader.toUpdateNoteObj.getString("body_text"));

        // delete: the note in its editor, the highlight in its popup, the bookmark by its button
        ReaderAddNoteActivity noteEditor = StubBackend.open(ReaderAddNoteActivity.class, edit);
        assertEquals("Seeds need rain", ((TextView) noteEditor.findViewById(R.id.edittext_note)).getText().toString());
        noteEditor.findViewById(R.id.textviewDelete).performClick();
        page.showHighlight(highlightId);
        shadowOf(Looper.getMainLooper()).idle();
        HighLightDialog dialog = (HighLightDialog) reader.getSupportFragmentManager().findFragmentByTag("HighLightDialog");
        dialog.getView().findViewById(R.id.deleteBtn).performClick();
        fragment.rightPageBookmark.performClick();
        assertTrue(reader.bookmarksDict.isEmpty());
        assertEquals(0, reader.mreadOfflineDBHandler.getNotesDataForProduct("1001", "student1", 2).length());
        assertEquals(0, reader.mreadOfflineDBHandler.getHighlightsDataForProduct("1001", "student1", 2).length());
        assertEquals(0, reader.mreadOfflineDBHandler.getBookMarksDataForProduct("1001", "student1", 0).size());
    }

    /** The highlight popup shows the theme's colour and style images in one row, the last choice (green, background) selected; Underline underlines. */
    @Test
    public void highlightPopupMarksTheLastColourAndStyle() throws Exception {
        ReaderLaunchActivity reader = openBook();
        highlight(reader, new ReaderWebInterface(reader.getCurrentFragment()), "2,6,/4/2/4,/4/2/4,1");
        reader.toUpdateHighlightObj = null;
        new HighLightDialog().show(reader.getSupportFragmentManager(), "HighLightDialog");
        shadowOf(Looper.getMainLooper()).idle();
        View popup = reader.getSupportFragmentManager().findFragmentByTag("HighLightDialog").getView();
        Map<Integer, String> images = Map.of(R.id.rbgreendot, "highlight_green_selected.png", R.id.rbbluedot, "highlight_blue_normal.png",
                R.id.rbpinkdot, "highlight_pink_normal.png", R.id.rbyellowdot, "highlight_yellow_normal.png",
                R.id.rbbghighlight, "highlight_bg_selected.png", R.id.rbunderlinehighlight, "highlight_underline_normal.png");
        StubBackend.waitFor(() -> images.entrySet().stream()
                .allMatch(e -> e.getValue().equals(StubBackend.imageFile(popup.findViewById(e.getKey()).getBackground()))));
        // the six choices fit the popup's window, one row high, each on one line; Underline makes an underlined highlight
        Rect whole = new Rect();
        for (int id : images.keySet()) {
            TextView choice = popup.findViewById(id);
            assertTrue(choice.getGlobalVisibleRect(whole) && whole.height() == choice.getHeight() && choice.getLineCount() == 1);
        }
        popup.findViewById(R.id.rbunderlinehighlight).performClick();
        assertEquals(1, reader.toUpdateHighlightObj.getInt("style"));
    }

    @Test
    public void closingTheBookSyncsItsAnnotationsAndTheNextOpeningGetsThemBack() throws Exception {
        ActivityController<ReaderLaunchActivity> controller = openBookController();
        ReaderLaunchActivity reader = controller.get();
        ReaderFragment fragment = reader.getCurrentFragment();
        fragment.rightPageBookmark.performClick();
        String highlightId = highlight(reader, new ReaderWebInterface(fragment), "2,6,/4/2/4,/4/2/4,1");
        ReadOfflineDatabaseHandler db = reader.mreadOfflineDBHandler;
        assertTrue(db.getAnnotationsData().length() >= 2);

        // closing the book sends the rows that are not yet on the server, which marks them as synced
        controller.pause().stop().destroy();
        StubBackend.waitFor(() -> db.getAnnotationsData().length() == 0);

        // on another device (no local rows) the book's opening brings them back from the server
        ReaderLaunchActivity again = openBook();
        StubBackend.waitFor(() -> again.bookmarksDict.containsKey(1));
        JSONArray highlights = db.getHighlightsDataForProduct("1001", "student1", 2);
        assertEquals(1, highlights.length());
        assertEquals(highlightId, highlights.getJSONObject(0).getString("transactionId"));
    }

    @Test
    public void rowsNotYetSentGoToTheServerWhenABookOpens() throws Exception {
        ReaderLaunchActivity reader = openBook();
        reader.getCurrentFragment().rightPageBookmark.performClick();
        String id = reader.bookmarksDict.get(1).getString("transactionId");

        // the book is not closed: only an opening's sync can send it
        launch();
        StubBackend.waitFor(() -> {
            try {
                return serverAnnotations().toString().contains(id);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void theNoteEditorKeepsBlankAndOverlongNotesOpen() throws Exception {
        ReaderLaunchActivity reader = openBook();
        ReaderAddNoteActivity editor = StubBackend.open(ReaderAddNoteActivity.class,
                new Intent(reader, ReaderAddNoteActivity.class).putExtra("page_index", 0));
        TextView text = editor.findViewById(R.id.edittext_note);
        String longest = new String(new char[999]).replace('\0', 'a');
        for (String refused : new String[]{" \n ", longest + "a"}) {
            text.setText(refused);
            editor.findViewById(R.id.saveButton).performClick();
            assertFalse(editor.isFinishing());
            assertNull(reader.toUpdateNoteObj);
        }
        // the overlong one says why, in the app's alert (closed again: the alert is one for the whole app)
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(AppUtil.getStringResourceByName(R.string.NOTE_TEXT_LENGTH_MSG), ((TextView) alert.findViewById(R.id.title)).getText().toString());
        alert.findViewById(R.id.buttonNeutral).performClick();
        text.setText(longest);
        editor.findViewById(R.id.saveButton).performClick();
        assertTrue(editor.isFinishing());
        assertNotNull(reader.toUpdateNoteObj);
    }

    /** A note opened for editing and left with back: the next note placed on the page opens empty, as a new note. */
    @Test
    public void backFromEditingANoteLeavesTheNextNoteNew() throws Exception {
        ReaderLaunchActivity reader = openBook();
        // a tap note's icon hands its note to the editor (ReaderFragment's touch on the icon)
        reader.toUpdateNoteObj = new JSONObject().put("body_text", "Seeds need rain");
        Intent tapNote = new Intent(reader, ReaderAddNoteActivity.class).putExtra("ontapnote", true);
        StubBackend.open(ReaderAddNoteActivity.class, new Intent(tapNote).putExtra("ACTION", "update")).onBackPressed();
        ReaderAddNoteActivity editor = StubBackend.open(ReaderAddNoteActivity.class, tapNote.putExtra("page_index", 1));
        assertEquals("", ((TextView) editor.findViewById(R.id.edittext_note)).getText().toString());
    }

    /** The page's frame asks for the page's HTML, where the book's content notes become icons that call back with their ids. */
    private static ReaderWebInterface pageWithNotes(ReaderLaunchActivity reader) throws Exception {
        ReaderFragment fragment = reader.getCurrentFragment();
        StubBackend.waitFor(() -> fragment.contentInfo != null && fragment.contentInfo.getHtmlContent() != null);
        ReaderWebInterface page = new ReaderWebInterface(fragment);
        String html = page.getPage1HTML("1");
        assertTrue(html.contains("<div id= \"in1\""));
        assertTrue(html.contains("<div id= \"ar1\""));
        return page;
    }

    @Test
    public void textImageAndLinkNotesOpenTheirScreens() throws Exception {
        ReaderLaunchActivity reader = openBook();
        ReaderWebInterface page = pageWithNotes(reader);

        page.contentNoteEventHandler("tn1");
        ContentNotesTextActivity text = StubBackend.open(ContentNotesTextActivity.class, StubBackend.nextStarted());
        assertEquals("About seeds", ((TextView) text.findViewById(R.id.textviewTitle)).getText().toString());
        assertEquals("Seeds wait in the soil until rain wakes them.", ((TextView) text.findViewById(R.id.textView_no_caption)).getText().toString());

        page.contentNoteEventHandler("in1");
        Intent imageIntent = StubBackend.nextStarted();
        assertTrue(new File(imageIntent.getStringExtra("image_path")).isFile());
        ActivityController<ContentNotesImageActivity> imageScreen = Robolectric.buildActivity(ContentNotesImageActivity.class, imageIntent).setup();
        ContentNotesImageActivity image = imageScreen.get();
        assertNotNull(((ImageView) image.findViewById(R.id.imageView_contentNotes_image)).getDrawable());
        // a tap on the picture hides its caption, which stays hidden when the screen comes back
        image.findViewById(R.id.imageView_contentNotes_image).performClick();
        imageScreen.pause().resume();
        assertEquals(View.GONE, image.findViewById(R.id.textView_audioDescription).getVisibility());

        page.contentNoteEventHandler("ln1");
        Intent linkIntent = StubBackend.nextStarted();
        assertEquals(WebLinksActivity.class.getName(), linkIntent.getComponent().getClassName());
        WebLinksActivity link = StubBackend.open(WebLinksActivity.class, linkIntent);
        assertEquals("https://example.org/seeds.html",
                shadowOf((WebView) link.findViewById(R.id.webView_contentNotes_link)).getLastLoadedUrl());

        // offline, the link note says so and opens nothing
        for (NetworkInfo network : ((ConnectivityManager) MagicBoxApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        page.contentNoteEventHandler("ln1");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), ((TextView) alert.findViewById(R.id.title)).getText().toString());
        alert.findViewById(R.id.buttonNeutral).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Each note takes the place that its own rule in contentnote.css gives, whatever the rules' order or a rule's properties' order. */
    @Test
    public void notesArePlacedByTheirOwnRules() throws Exception {
        ReaderLaunchActivity reader = openBook();
        Files.write(new File(MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), ".MagicFolder/content/en/1001/OEBPS/data/contentnote/contentnote.css").toPath(),
                ".coltextNotetn11{top:5px; left:5px;}\n.coltextNotetn1{top:20px; left:300px;}\n.colimageNoteHotspotin1{left:300px; top:60px;}\n".getBytes());
        String html = pageWithNotes(reader).getPage1HTML("1");
        assertTrue(html.contains("<div id= \"tn1\" style=\"z-index: 11111; position: absolute;top:20px; left:300px; \""));
    }

    @Test
    public void audioRecordingNoteIsRecordedThenPlayedBack() throws Exception {
        ReaderLaunchActivity reader = openBook();
        ReaderWebInterface page = pageWithNotes(reader);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // no recording yet: the note asks for one
        page.contentNoteEventHandler("ar1");
        ContentNotesRecordingActivity ask = StubBackend.open(ContentNotesRecordingActivity.class, StubBackend.nextStarted());
        ask.findViewById(R.id.recording_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(reader.audioRecPopupWindow);

        // the recorder's start and stop; the microphone is a device, so its file is handed in as it would write it
        CheckBox record = reader.audioRecPopupWindow.getContentView().findViewById(R.id.startStopRecordChkBox);
        record.performClick();
        File recording = new File(MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                ".MagicFolder/content/en/1001/userdata/student1/audio/" + ReaderPageAudioRecorder.Companion.getAudioName() + ".wav");
        Files.copy(Paths.get("stubs/data/content/audio/tone.mp3"), recording.toPath(), StandardCopyOption.REPLACE_EXISTING);
        record.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(recording.getPath(), AudioAnnotationsDBHandler.getInstance(reader).getAllAudioFilesDataFromHotspotID("1001", "hs1").getFileLocalPath());

        // the next tap plays it (the player that the stop opened is set aside first)
        reader.audioPlayerPopupWindow = null;
        page.contentNoteEventHandler("ar1");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(reader.audioPlayerPopupWindow);
    }
}
