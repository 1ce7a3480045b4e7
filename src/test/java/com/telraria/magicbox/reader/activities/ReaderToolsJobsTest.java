/*
 * Tests that open the stub server's book 1001 in the reader and drive its tools, from the page
 * grid, settings, resources, glossary and help to LT assessments, read-aloud and page recordings.
 * Most tests open the book through ReaderLaunchActivityTest.openBook, tap a menu item or a
 * bottom-bar child, take the intent with StubBackend.nextStarted, and then build that screen with
 * StubBackend.open. The signedIn setup runs before each test and must come first, because the
 * screens read the token, the user name and the tenant configuration it stores. Some state is
 * static and carries from one test to the next: ReaderConstants flags, the Resources screen's list
 * and tab buttons, and the app's single alert.
 */
package com.telraria.magicbox.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.StubBackend;
import com.telraria.magicbox.assessment.utils.AssessmentVO;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.StaticWebConstants;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.library.parsers.kt.AssessmentJsonParser;
import com.telraria.magicbox.products.databeans.kt.ContentAudioPageDataBean;
import com.telraria.magicbox.reader.activities.kt.AllPagesActivity;
import com.telraria.magicbox.reader.activities.kt.GlossaryActivity;
import com.telraria.magicbox.reader.activities.kt.HelpActivity;
import com.telraria.magicbox.reader.activities.kt.LTAssessmentActivity;
import com.telraria.magicbox.reader.activities.kt.ResourcesTabsActivityTemp;
import com.telraria.magicbox.reader.activities.kt.SettingsActivity;
import com.telraria.magicbox.reader.activities.kt.WebViewPopUp;
import com.telraria.magicbox.reader.adapters.kt.ExternalLinksAdapter;
import com.telraria.magicbox.reader.adapters.kt.ReaderTextAdapter;
import com.telraria.magicbox.reader.constants.kt.ReaderConstants;
import com.telraria.magicbox.reader.database.AudioAnnotationsDBHandler;
import com.telraria.magicbox.reader.fragments.ReaderFragment;
import com.telraria.magicbox.reader.interfaces.ReaderWebInterface;
import com.telraria.magicbox.reader.smil.kt.SMILController;
import com.telraria.magicbox.reader.utils.kt.ReaderAudioUploaderTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/** The reader's tools on the stub server's book 1001: pages, settings, resources, help, LT and read-aloud. */
@RunWith(StubBackend.FreshApp.class)
public class ReaderToolsJobsTest extends StubBackend {

    @Before
    public void signedIn() throws Exception {
        // The sign-in steps from ReaderLaunchActivityTest run first, and the token is set after
        // them so that "tok-reader" is the one in force.
        new ReaderLaunchActivityTest().signedIn();
        // Later assertions rely on this value: the self-assessment URL must carry
        // jwtToken=tok-reader.
        PersistenceManager.setJWTToken("tok-reader");
        // The auto-login preferences supply the user name, and "student1" becomes the first part
        // of every uploaded recording's key, as in "student1:1001:page1:1".
        PersistenceManager.context.getSharedPreferences(AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE)
                .edit().putString("token", "tok-reader").putString("userName", "student1").commit();
        // The tenant's servers, as the start reads them from the configuration asset and the server.
        StubBackend.tenantConfiguration();
        // This must follow tenantConfiguration(), because it reads the server address that call
        // set up.
        call(StaticWebConstants.WS_CODE_TENANT_CONFIGURATION);
        // PersistenceManager keeps the JVM's first Application; screens that read MagicBoxApp.appContext see this one.
        SharedPreferences.Editor here = RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE).edit();
        // Only String values are copied into the current Application's preferences, so a tenant
        // setting of any other type is not seen by screens that read this Application.
        for (Map.Entry<String, ?> e : PersistenceManager.context
                .getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE).getAll().entrySet()) {
            if (e.getValue() instanceof String) here.putString(e.getKey(), (String) e.getValue());
        }
        // commit() writes synchronously, so the values are in place before the test opens its
        // first screen.
        here.commit();
    }

    /** Runs one of the app's web services and waits for its success. */
    private static void call(int taskCode, Object... params) throws InterruptedException {
        // The flag is a one-element array because the anonymous listener can only capture
        // effectively final locals, though it can still change an element.
        final boolean[] done = new boolean[1];
        // Only onServiceSuccess sets the flag, because Listener leaves every error callback empty;
        // a call that fails leaves done[0] false.
        WebManager.getService(taskCode, new Listener() {
            @Override
            public void onServiceSuccess(MasterResponse r, int code) {
                done[0] = true;
            }
        }).getData(params);
        StubBackend.waitFor(() -> done[0]);
    }

    private static String lastUrl(WebView view) {
        // This is the shadow's record of the last URL or javascript: string given to the view.
        // Tests wait for it to be non-null before they read it.
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void allPagesThumbnailMovesTheReaderToItsPage() throws Exception {
        ReaderLaunchActivity reader = ReaderLaunchActivityTest.openBook(0);
        StubBackend.waitFor(() -> reader.getCurrentFragment() != null);
        // Child 1 of the bottom bar opens All Pages, so reordering the bar changes which screen
        // this test reaches.
        reader.binding.bottomNavigation.getChildAt(1).performClick();
        Intent next = StubBackend.nextStarted();
        assertEquals(AllPagesActivity.class.getName(), next.getComponent().getClassName());
        AllPagesActivity pages = StubBackend.open(AllPagesActivity.class, next);
        // Book 1001 has two pages, so the grid has two thumbnails.
        assertEquals(2, pages.rcAdapter.getItemCount());

        // Adapter position 1 is the second page. The holder exists only if the RecyclerView has
        // laid that row out.
        RecyclerView.ViewHolder second = pages.recyclerView.findViewHolderForAdapterPosition(1);
        second.itemView.findViewById(R.id.twoPageThumbContainer).performClick();
        // Tapping the thumbnail moves the reader's pager to index 1 and finishes the grid screen.
        StubBackend.waitFor(() -> reader.pager.getCurrentItem() == 1);
        assertTrue(pages.isFinishing());
    }

    @Test
    public void readerSettingsSwitchWordHighlightingAndResetIt() throws Exception {
        ReaderLaunchActivity reader = ReaderLaunchActivityTest.openBook(0);
        shadowOf(reader).clickMenuItem(R.id.action_reader_settings);
        Intent next = StubBackend.nextStarted();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // The flag is set after the intent is captured and before SettingsActivity is created, so
        // it is already in force when the screen starts.
        ReaderConstants.Companion.setINITIALIZE_FIRST_TIME_OF_SETTING(true);
        SettingsActivity settings = StubBackend.open(SettingsActivity.class, next);

        // The assertion after this click shows that word highlighting starts on and that one tap
        // turns it off; the reset then turns it back on.
        settings.findViewById(R.id.switch_highlightWord).performClick();
        assertFalse(ReaderConstants.Companion.isHighlightWordSMIL());
        settings.findViewById(R.id.textView_reset).performClick();
        assertTrue(ReaderConstants.Companion.isHighlightWordSMIL());
    }

    @Test
    public void resourcesListTheBookImageAndTheServerLinks() throws Exception {
        // The tenant's external links, as the home screen's sync stores them.
        call(StaticWebConstants.WS_CODE_GET_EXTERNAL_LINKS);

        ResourcesTabsActivityTemp resources = imagesTab();
        // listViewAssessments is a static field, so each tab swaps its adapter into this same
        // ListView.
        ListView list = ResourcesTabsActivityTemp.listViewAssessments;
        // The Images tab lists one item for book 1001.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("A seed in the soil", rowTitle(list, 0));

        // The tenant's links for student1's type (a learner).
        tab(resources, R.string.READER_IS_RESOURCE_TYPE_EXTERNAL_LINK_TEXT).performClick();
        // After the tab switch the same list holds the links adapter with two rows, and row 1 is
        // "Reading tips".
        assertTrue(list.getAdapter() instanceof ExternalLinksAdapter);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Reading tips", rowTitle(list, 1));

        // A link opens in the device's browser (Robolectric lists none, a device has one), which the app looks for first.
        StubBackend.browser(resources.getPackageManager());
        // The arguments are a null row view, position 1 and id 1, which clicks the second link.
        list.performItemClick(null, 1, 1);
        Intent next = StubBackend.nextStarted();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The started intent's data string is fetched from the stub, and that page must contain
        // the link's text.
        assertTrue(StubBackend.page(next.getDataString()).contains("Reading tips of demo."));
    }

    /** The Resources tabs show the reader theme's images: the tab on screen its selected one, the others their normal one. */
    @Test
    public void resourcesTabsMarkTheTabOnScreen() throws Exception {
        // The links are fetched first so that the Resources screen has a link tab to find.
        call(StaticWebConstants.WS_CODE_GET_EXTERNAL_LINKS);
        ResourcesTabsActivityTemp resources = imagesTab();
        Button images = tab(resources, R.string.READER_IS_RESOURCE_TYPE_IMAGE_TEXT);
        Button link = tab(resources, R.string.READER_IS_RESOURCE_TYPE_EXTERNAL_LINK_TEXT);
        // The test polls for both images together: the tab on screen shows its selected picture
        // and the other tab its normal one.
        StubBackend.waitFor(() -> "resources_image_selected.png".equals(topImage(images)) && "resources_link_normal.png".equals(topImage(link)));

        // A single click swaps both tabs: link becomes selected and images becomes normal.
        link.performClick();
        StubBackend.waitFor(() -> "resources_link_selected.png".equals(topImage(link)) && "resources_image_normal.png".equals(topImage(images)));
    }

    private static String topImage(Button tab) {
        // Index 1 of getCompoundDrawablesRelative is the top drawable, in the order start, top,
        // end, bottom. imageFile turns it into the name of the image file.
        return StubBackend.imageFile(tab.getCompoundDrawablesRelative()[1]);
    }

    /** The Images tab's item opens the picture enlarged; Close returns to the reader. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picture file
    public void resourceImageShowsEnlargedAndCloses() throws Exception {
        StubBackend.nativeGraphicsSetUp(); // the picture here and the page thumbnails on a worker
        imagesTab();
        ListView list = ResourcesTabsActivityTemp.listViewAssessments;
        // The row takes no tap within a second of the last (its double-tap guard).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // getView with a null convertView builds row 0 afresh, and the click goes to its
        // background view rather than to the list item.
        list.getAdapter().getView(0, null, list).findViewById(R.id.reader_assesment_child_bg).performClick();
        Intent next = StubBackend.nextStarted();
        assertEquals(WebViewPopUp.class.getName(), next.getComponent().getClassName());
        WebViewPopUp image = StubBackend.open(WebViewPopUp.class, next);
        // A BitmapDrawable shows that the picture file was decoded into the enlarged view.
        assertTrue(((ImageView) image.findViewById(R.id.iv_content_note_enlarge)).getDrawable() instanceof BitmapDrawable);
        image.findViewById(R.id.btnClose).performClick();
        assertTrue(image.isFinishing());
    }

    /** The book's Resources screen, from the reader's bottom bar, on its Images tab. */
    private static ResourcesTabsActivityTemp imagesTab() throws Exception {
        ReaderLaunchActivity reader = ReaderLaunchActivityTest.openBook(0);
        // Child 4 of the bottom bar opens Resources.
        reader.binding.bottomNavigation.getChildAt(4).performClick();
        Intent next = StubBackend.nextStarted();
        assertEquals(ResourcesTabsActivityTemp.class.getName(), next.getComponent().getClassName());
        ResourcesTabsActivityTemp resources = StubBackend.open(ResourcesTabsActivityTemp.class, next);
        // The Images tab is clicked even when it might already be showing, and the helper then
        // waits for the ReaderTextAdapter that this tab sets on the shared static list.
        tab(resources, R.string.READER_IS_RESOURCE_TYPE_IMAGE_TEXT).performClick();
        StubBackend.waitFor(() -> ResourcesTabsActivityTemp.listViewAssessments.getAdapter() instanceof ReaderTextAdapter);
        return resources;
    }

    private static String rowTitle(ListView list, int row) {
        // A fresh row is built with getView and a null convertView, so the list does not need to
        // be laid out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.titleListingItem)).getText().toString();
    }

    private static Button tab(ResourcesTabsActivityTemp resources, int title) {
        String text = resources.getString(title);
        // dynamicButtons is static and holds the current screen's tabs. contentEquals compares the
        // label with the button's text, which is a CharSequence.
        for (Button b : ResourcesTabsActivityTemp.dynamicButtons) {
            if (text.contentEquals(b.getText())) return b;
        }
        // The error message lists the screen's tabs, so a test that fails here shows which tabs
        // were there.
        throw new AssertionError("no tab " + text + " in " + resources.tabs);
    }

    @Test
    public void glossaryShowsTheServersPageAndHelpTheReadersTools() throws Exception {
        ReaderLaunchActivity reader = ReaderLaunchActivityTest.openBook(0);
        // The book's theme offers the glossary and the self-assessment in the reader's menu.
        StubBackend.waitFor(() -> reader.toolbar.getMenu().findItem(R.id.action_reader_glossary) != null);
        assertNotNull(reader.toolbar.getMenu().findItem(R.id.action_reader_self_assessment));
        // The item is passed straight to onOptionsItemSelected, and the test checks only which
        // screen it starts.
        reader.onOptionsItemSelected(reader.toolbar.getMenu().findItem(R.id.action_reader_glossary));
        assertEquals(GlossaryActivity.class.getName(), StubBackend.nextStarted().getComponent().getClassName());
        // A separate GlossaryActivity is opened with gradeId "3". The URL it loads ends in
        // "/glossary/3", so the grade id is the last segment of the path.
        GlossaryActivity glossary = StubBackend.open(GlossaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GlossaryActivity.class).putExtra("gradeId", "3"));
        WebView page = glossary.findViewById(R.id.privacyPolicyWebView);
        StubBackend.waitFor(() -> lastUrl(page) != null);
        assertTrue(lastUrl(page), lastUrl(page).endsWith("/glossary/3"));

        // The reader's help lists its tools.
        shadowOf(reader).clickMenuItem(R.id.action_reader_help);
        Intent next = StubBackend.nextStarted();
        assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
        HelpActivity help = StubBackend.open(HelpActivity.class, next);
        GridView grid = help.findViewById(R.id.grid_view);
        // Help must list at least one tool, and row 0's picture must be decoded from the app's
        // assets.
        assertTrue(grid.getAdapter().getCount() > 0);
        // Each tool's picture, from the app's assets.
        ImageView picture = grid.getAdapter().getView(0, null, grid).findViewById(R.id.help_image);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void glossaryRefusedByTheServerSaysSoAndCloses() throws Exception {
        UIUtil.dismissDialog(); // the app's one alert, left open by an earlier test, would hide this one
        // The stub refuses this token, so the glossary request fails.
        PersistenceManager.setJWTToken("unknown");
        GlossaryActivity glossary = StubBackend.open(GlossaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GlossaryActivity.class).putExtra("gradeId", "3"));
        // The test waits until the alert is showing and has inflated its positive button, because
        // the dialog may exist before its view does.
        StubBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.buttonPositive) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        // The alert's title is the launch-failure message, and its positive button finishes the
        // glossary screen.
        assertEquals(AppUtil.getStringResourceByName(R.string.ID_MOBYREAD_LAUNCH_FAIL_MSG),
                ((TextView) alert.findViewById(R.id.title)).getText().toString());
        alert.findViewById(R.id.buttonPositive).performClick();
        assertTrue(glossary.isFinishing());
    }

    @Test
    public void ltAssessmentOpensWithTheServersTokenAndSelfAssessmentWithThePage() throws Exception {
        ReaderLaunchActivity reader = ReaderLaunchActivityTest.openBook(0);
        StubBackend.waitFor(() -> reader.getCurrentFragment() != null);
        // The arguments are the hotspot id, the launch address, the user's guid and the reader's
        // token.
        new ReaderWebInterface(reader.getCurrentFragment()).openLTAssessment("h1", "http://127.0.0.1:8089/lt/launch", "guid-student1", "tok-reader");
        Intent next = StubBackend.nextStarted();
        assertEquals(LTAssessmentActivity.class.getName(), next.getComponent().getClassName());
        // The launch address reaches LTAssessmentActivity unchanged.
        assertEquals("http://127.0.0.1:8089/lt/launch", next.getStringExtra("launchURL"));
        // postData is an HTML form whose token field starts with "lt". That is not the
        // "tok-reader" passed in, which shows the token comes from the server.
        assertTrue(next.getStringExtra("postData").contains("name=\"token\" value=\"lt"));
        StubBackend.open(LTAssessmentActivity.class, next);

        shadowOf(reader).clickMenuItem(R.id.action_reader_self_assessment);
        next = StubBackend.nextStarted();
        assertEquals(LTSelfAssessmentActivity.class.getName(), next.getComponent().getClassName());
        Uri url = Uri.parse(next.getStringExtra("launchURL"));
        // The self-assessment URL carries the book's product code 1001 and the JWT set in
        // signedIn. The web view then loads exactly that URL.
        assertEquals("1001", url.getQueryParameter("productCode"));
        assertEquals("tok-reader", url.getQueryParameter("jwtToken"));
        LTSelfAssessmentActivity self = StubBackend.open(LTSelfAssessmentActivity.class, next);
        assertEquals(url.toString(), lastUrl(self.findViewById(R.id.selfAssessmentWebView)));
    }

    /** An LT hotspot's icon is fetched from the tenant's content address into the reader's images. */
    @Test
    public void ltHotspotIconIsDownloaded() throws Exception {
        // amzS3UrlPath is the base address that the icon's relative thumbnail path is joined to.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE)
                .edit().putString("amzS3UrlPath", "http://127.0.0.1:8089/content/").commit();
        AssessmentVO hotspot = new AssessmentVO();
        hotspot.setThumbnailPath("thumbnail/1001.png");
        new AssessmentJsonParser().downloadLTIcons(new ArrayList<>(Collections.singletonList(hotspot)));
        // The slash in "thumbnail/1001.png" becomes an underscore, so the file is saved as
        // "thumbnail_1001.png" under ReaderImageDownloadPath.
        File icon = new File(AppConstants.ReaderImageDownloadPath + "thumbnail_1001.png");
        // The download runs in the background, so the test polls until the file has content.
        StubBackend.waitFor(() -> icon.length() > 0);
        assertTrue(icon.length() > 0);
    }

    @Test
    public void readAloudPlaysThePageAndHighlightsEachSentence() throws Exception {
        // Word highlighting is turned on, so each sentence's playback sends HighlightText and
        // RemoveHighlighting calls to the page.
        ReaderConstants.Companion.setHighlightWordSMIL(true);
        ReaderConstants.Companion.setTurnPageAutoSMIL(false); // the reader turns the page itself
        ReaderLaunchActivity reader = ReaderLaunchActivityTest.openBook(0);
        StubBackend.waitFor(() -> reader.getCurrentFragment() != null);
        ReaderFragment page = reader.getCurrentFragment();
        // The page's audio, as the device's player would find it.
        Uri audio = Uri.parse(page.contentInfo.getBaseURL() + "audio/page1.mp3");
        assertTrue(new File(audio.getPath()).exists());
        // The player is given a 1000 ms clip with no preparation delay, so the read-aloud can
        // finish within the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), audio),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        // The current player is kept so that the test can tell when the page-load timer replaces
        // it.
        SMILController before = reader.smilAudioPlayer;
        new ReaderWebInterface(page).pageLoadedSuccessfully("1");
        // smiLtagSize of 2 means the page's SMIL holds two sentences. The read-aloud button shows
        // only once they are parsed.
        StubBackend.waitFor(() -> reader.smiLtagSize == 2 && reader.binding.smilButtonLayout.getVisibility() == View.VISIBLE);
        // The page-load timer readies the page's players.
        StubBackend.waitFor(() -> reader.smilAudioPlayer != before);

        reader.bookSMILMenuBtn.performClick();
        // Starting read-aloud highlights sentence s1 first. The last call on the page is
        // RemoveHighlighting for s2, the final sentence.
        assertEquals("javascript:HighlightText('s1',1);", lastUrl(page.readerWebView));
        // The second sentence is read and highlighted in its turn, and unhighlighted at the page's end.
        StubBackend.waitFor(() -> "javascript:RemoveHighlighting('s2',1);".equals(lastUrl(page.readerWebView)));

        // The next page has no SMIL: turning to it hides the read-aloud button.
        reader.moveToPage(1);
        // A smiLtagSize of -1 marks a page without SMIL, and in that case the button is hidden.
        StubBackend.waitFor(() -> reader.smiLtagSize == -1 && reader.binding.smilButtonLayout.getVisibility() == View.GONE);
    }

    /** Page 1's recording goes to the server when the book closes, comes back from it on the next opening (on a device without it), and its deletion reaches the server at the next close. */
    @Test
    @SuppressWarnings("unchecked")
    public void pageRecordingIsSentListedOnOpeningAndDeleted() throws Exception {
        ReaderLaunchActivity reader = ReaderLaunchActivityTest.openBook(0);
        StubBackend.waitFor(() -> reader.getCurrentFragment() != null);
        // The microphone permission is granted before the recording menu is opened, so the popup
        // can start recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(reader).clickMenuItem(R.id.action_page_level_recording);
        StubBackend.waitFor(() -> reader.audioRecPopupWindow != null);
        View record = reader.audioRecPopupWindow.getContentView().findViewById(R.id.startStopRecordChkBox);
        View recording = reader.audioRecPopupWindow.getContentView().findViewById(R.id.recordingText);
        assertFalse(recording.isShown()); // "Recording..." only once it records
        record.performClick();
        assertTrue(recording.isShown());
        // The second click stops recording and keeps a database row for product "1001", page "1".
        record.performClick(); // stop: the recording is kept for page 1
        AudioAnnotationsDBHandler audioDB = AudioAnnotationsDBHandler.getInstance(reader);
        File clip = new File(audioDB.getAudioData("1001", "1").get(0).getFileLocalPath());
        // "sound" is 5 bytes. The later wait for a 5-byte file shows that the clip fetched from
        // the server is the one uploaded.
        Files.write(clip.toPath(), "sound".getBytes()); // what the microphone heard
        // The stub's store of uploaded page audio is keyed by user:product:object:title.
        Map<String, byte[]> stored = (Map<String, byte[]>) StubBackend.stubData("pageAudio");
        reader.onBackPressed();
        // Closing the book uploads the recording, and the last part of the key, "1", is the page
        // title.
        StubBackend.waitFor(() -> reader.isFinishing() && stored.containsKey("student1:1001:page1:1"));
        assertEquals("sound", new String(stored.get("student1:1001:page1:1")));

        // Clearing the database rows and the file makes this device look as if it never had the
        // recording, so it must come back from the server.
        audioDB.clearData("1001");
        clip.delete();
        ReaderLaunchActivity again = ReaderLaunchActivityTest.launch(0);
        StubBackend.waitFor(() -> !audioDB.getAudioData("1001", "1").isEmpty()
                && new File(audioDB.getAudioData("1001", "1").get(0).getFileLocalPath()).length() == 5); // fetched
        StubBackend.waitFor(() -> again.getCurrentFragment() != null && again.getCurrentFragment().pageAudioPlayBtnLeft.isShown());
        again.getCurrentFragment().pageAudioPlayBtnLeft.performClick();
        // The player popup for a page recording hides the submit button.
        assertFalse(again.audioPlayerPopupWindow.getContentView().findViewById(R.id.submitRecButton).isShown()); // a page recording is not submitted
        again.audioPlayerPopupWindow.getContentView().findViewById(R.id.deleteAudioFileButton).performClick();
        again.onBackPressed();
        // Deleting the clip and closing again must empty the stub's store, which shows the
        // deletion was sent.
        StubBackend.waitFor(() -> again.isFinishing() && stored.isEmpty());
    }

    /** A page title with a space reaches the server whole. */
    @Test
    @SuppressWarnings("unchecked")
    public void pageRecordingOfATitleWithASpaceIsSent() throws Exception {
        ReaderLaunchActivity reader = ReaderLaunchActivityTest.openBook(0);
        // The clip is placed in the user's audio folder, as a real recording would be.
        File clip = new File(reader.initAudioFilePathForUser(), "page1.wav");
        Files.write(clip.toPath(), "sound".getBytes());
        ContentAudioPageDataBean bean = new ContentAudioPageDataBean();
        bean.setProductID("1001");
        bean.setObjectID("page1");
        bean.setPageTitle("Page 1");
        // The fields match a page recording row waiting to be sent: resource type "1" with the
        // INSERT action.
        bean.setResourceType("1");
        bean.setActionType("INSERT");
        bean.setFileLocalPath(clip.getPath());
        // The upload task is called directly with the PAGE_AUDIO_REC mode and a one-item list.
        new ReaderAudioUploaderTask(reader, reader.PAGE_AUDIO_REC).uploadtoserver(new ArrayList<>(Collections.singletonList(bean)), false);
        Map<String, byte[]> stored = (Map<String, byte[]>) StubBackend.stubData("pageAudio");
        // The key ends in "Page 1" with its space intact, which shows the title was not split or
        // cut at the space.
        StubBackend.waitFor(() -> stored.containsKey("student1:1001:page1:Page 1"));
    }

    /** A listener that only the success of the call matters to. */
    private abstract static class Listener implements WebServiceListener {
        @Override
        public void onServiceBegin(int taskCode) {
        }

        @Override
        public void onValidationError(ValidationError[] errors, int taskCode) {
        }

        @Override
        public void onServiceSuccessStringResponse(String response, int taskCode) {
        }

        /**
         * All the error callbacks are empty, so a call that fails never sets call()'s flag.
         */
        @Override
        public void onServiceError(String errorMessage, int taskCode, int errorCode) {
        }
    }
}
