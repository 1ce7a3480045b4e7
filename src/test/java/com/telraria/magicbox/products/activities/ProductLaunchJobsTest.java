package com.telraria.magicbox.products.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.StubBackend;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.common.activity.PDFTronActivity;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.library.activities.kt.PSSXActivity;
import com.telraria.magicbox.library.fragments.LibraryFragment;
import com.telraria.magicbox.products.activities.kt.ProductActivityURLActivity;
import com.telraria.magicbox.products.activities.kt.ProductImageActivity;
import com.telraria.magicbox.products.activities.kt.ProductLaunchActivity;
import com.telraria.magicbox.products.activities.kt.ProductTemplateActivity;
import com.telraria.magicbox.products.activities.kt.ProductVideoActivity;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.activities.kt.ScormLaunchDataActivity;
import com.telraria.magicbox.reader.fragments.ReaderFragment;
import com.telraria.magicbox.reader.interfaces.ReaderWebInterface;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.pdftron.pdf.controls.PdfViewCtrlTabHostFragment2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Products of the library, downloaded from the stub server and opened by a tap, as the library
 * grid's tiles call ProductManager: each kind reaches its own screen.
 */
@RunWith(StubBackend.FreshApp.class)
public class ProductLaunchJobsTest extends StubBackend {

    private static final String HOST = "http://127.0.0.1:8089";

    /** Signed in as student1: the home screen with the user's library from the catalogue. */
    @Before
    public void setUp() throws Exception {
        ShadowStatFs.registerStats(MagicBoxApp.appContext.getFilesDir(), 100000, 100000, 100000);
        AppConstants.productDownloads.clear();
        AppConstants.connectionPool.clear();
        UIUtil.dialog = null;
        // What an earlier test's sign-in left: its library's manager and products.
        LibraryFragment.prodAccess = null;
        AppConstants.bookDataDictionary.clear();
        StubBackend.signIn("student1", "student1pass");
        StubBackend.libraryLoaded(15);
        StubBackend.waitFor(() -> LibraryFragment.prodAccess != null && AppConstants.bookDataDictionary.containsKey("1015"));
    }

    /** The library's product, not downloaded (what an earlier test fetched is gone). */
    private static BookData product(String id) {
        AppUtil.deleteFile(AppConstants.ProductLocation + id);
        new File(AppConstants.ProductLocation + id + ".zip").delete();
        BookData bd = AppConstants.bookDataDictionary.get(id);
        bd.productLocalPath = null;
        bd.progress = -1;
        bd.setProductExtracted("FALSE");
        return bd;
    }

    /** A first tap downloads the product; it is unzipped and ready for the next tap. */
    private static BookData downloaded(String id) throws Exception {
        BookData bd = product(id);
        tap(bd, -1);
        // Unzipped: the library's product says so.
        StubBackend.waitFor(() -> !AppConstants.productDownloads.contains(id) && AppConstants.bookDataDictionary.get(id).isProductExtracted()
                && !AppConstants.bookIDGridItemDisable.contains(id));
        return AppConstants.bookDataDictionary.get(id);
    }

    private static void tap(BookData bd, int objectId) {
        LibraryFragment.prodAccess.productAccessedFor(bd, objectId, false, null, null);
    }

    /** The screen that the next tap starts, opened. */
    private static <T extends Activity> T opened(BookData bd, Class<T> screen) throws Exception {
        tap(bd, -1);
        Intent next = StubBackend.nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return StubBackend.open(screen, next);
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    /**
     * The product fetched from a server that sends half of its zip, then (held for 10 s or not)
     * resets the connection: a slow, then broken network.
     */
    private static BookData halted(String id, boolean hold) throws Exception {
        BookData bd = product(id);
        ServerSocket server = new ServerSocket(0);
        Thread thread = new Thread(() -> {
            try (ServerSocket s = server; Socket socket = s.accept()) {
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 2000\r\nContent-Type: application/zip\r\n\r\n".getBytes());
                out.write(new byte[1000]);
                out.flush();
                if (hold) TimeUnit.SECONDS.sleep(10); // time for a loaded machine to show the progress
                socket.setSoLinger(true, 0); // the connection is reset, not ended
            } catch (Exception ignored) {
                // the test has ended the download
            }
        });
        thread.setDaemon(true);
        thread.start();
        bd.zipDownloadPath = "http://127.0.0.1:" + server.getLocalPort() + "/" + id + ".zip?productid=" + id;
        return bd;
    }

    @Test
    public void downloadShowsItsProgressAndASecondTapPausesIt() throws Exception {
        BookData bd = halted("1006", true);
        tap(bd, -1);
        // The library's record, which a refresh of the library may have replaced meanwhile.
        StubBackend.waitFor(() -> AppConstants.bookDataDictionary.get("1006").progress == 50);
        BookData shown = AppConstants.bookDataDictionary.get("1006");
        tap(shown, -1);
        assertFalse(AppConstants.productDownloads.contains("1006"));
        // The part already fetched stays for the resume.
        StubBackend.waitFor(() -> new File(AppConstants.ProductLocation + "1006.zip").length() == 1000);
        assertTrue(shown.productLocalPath == null);
    }

    @Test
    public void interruptedDownloadIsReported() throws Exception {
        BookData bd = halted("1006", false);
        tap(bd, -1);
        StubBackend.waitFor(() -> !AppConstants.productDownloads.contains("1006"));
        StubBackend.waitFor(() -> !dialogText().isEmpty());
        assertEquals(AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), dialogText());
        assertTrue(bd.productLocalPath == null);
    }

    @Test
    public void downloadedProductIsDeletedFromTheDownloadButton() throws Exception {
        BookData bd = downloaded("1005");
        assertTrue(new File(AppConstants.ProductLocation + "1005/1005.png").exists());
        tap(bd, -3);
        StubBackend.waitFor(() -> !dialogText().isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPositive).performClick();
        // The archive thread deletes the files, then marks the product not downloaded, here and in the database.
        StubBackend.waitFor(() -> !new File(AppConstants.ProductLocation + "1005").exists() && bd.progress == -1
                && !DBConstants.dbHelper.getBookData("1005").isProductExtracted());
        assertTrue(bd.productLocalPath == null);
    }

    @Test
    public void ePubOpensInTheReader() throws Exception {
        ReaderLaunchActivity reader = opened(downloaded("1001"), ReaderLaunchActivity.class);
        assertEquals("7", reader.getIntent().getStringExtra("ReaderThemeID"));
        // The download extracted the book and fetched its reader theme: the reader opens it.
        assertEquals(2, reader.spineArrayList.size());
    }

    /** The viewer is built from the tenant's configuration (task 94), kept for offline opens. */
    @Test
    public void pdfOpensInTheViewerWithItsConfiguration() throws Exception {
        PDFTronActivity viewer = opened(downloaded("1002"), PDFTronActivity.class);
        StubBackend.waitFor(() -> !PersistenceManager.getPDFTronConfigJson().isEmpty()
                && viewer.getSupportFragmentManager().findFragmentById(R.id.pdf_container) != null);
        assertTrue(viewer.cFile.getPath().endsWith("1002/1002.pdf"));
    }

    /**
     * A PDF annotation stored offline goes up when the PDF opens (task 99) and comes back into the
     * document with the server's annotations (task 95).
     */
    @Test
    public void pdfAnnotationStoredOfflineSyncsWhenThePdfOpens() throws Exception {
        BookData bd = downloaded("1002");
        String xfdf = "<xfdf><add><square page=\"0\" name=\"a-1\"/></add></xfdf>";
        ReadOfflineDatabaseHandler db = ReadOfflineDatabaseHandler.getInstance(MagicBoxApp.appContext);
        // a-2 holds nothing for the server to keep: it stays to be sent again.
        for (String[] a : new String[][]{{"a-1", xfdf}, {"a-2", ""}}) {
            db.insertOrUpdatePDFTronData(new JSONObject().put("productId", "1002").put("courseId", "").put("courseArtifactId", "")
                    .put("documentSource", "product").put("annotationId", a[0]).put("annotationType", "annotation")
                    .put("pageNumber", 0).put("pdftronAnnotation", a[1]).put("createdAt", "2026-01-01T00:00:00Z")
                    .put("modifiedAt", "2026-01-01T00:00:00Z").put("loginId", "student1").put("isDirty", 0).put("action", "ADD"));
        }

        serviceAddressInThisApp();

        PDFTronActivity viewer = opened(bd, PDFTronActivity.class);
        StubBackend.waitFor(() -> viewer.getSupportFragmentManager().findFragmentById(R.id.pdf_container) != null);
        PdfViewCtrlTabHostFragment2 host = (PdfViewCtrlTabHostFragment2) viewer.getSupportFragmentManager().findFragmentById(R.id.pdf_container);
        StubBackend.waitFor(() -> host.getCurrentPdfViewCtrlFragment().getPdfViewCtrl().getDoc().getXfdfCommands().contains(xfdf));
        assertTrue(StubBackend.stubData("pdfAnnotations").toString().contains("annotationId=a-1"));
        // The server's answer marks what it kept synced: only a-2 is left to send.
        StubBackend.waitFor(() -> db.getPDFTronDataForSync() != null && db.getPDFTronDataForSync().size() == 1);
        assertEquals("a-2", db.getPDFTronDataForSync().get(0).getAnnotationId());
    }

    /** The player of the screen plays the product's file. */
    private static void assertPlays(ProductVideoActivity screen, String file) {
        Player player = ((PlayerView) screen.findViewById(R.id.video_view)).getPlayer();
        assertNotNull(player);
        assertTrue(player.getPlayWhenReady());
        assertTrue(new File(screen.getIntent().getStringExtra("video_path")).getPath().endsWith(file));
    }

    @Test
    public void videoPlays() throws Exception {
        assertPlays(opened(downloaded("1004"), ProductVideoActivity.class), "1004/1004.mp4");
    }

    @Test
    public void audioPlaysInThePlayersAudioMode() throws Exception {
        ProductVideoActivity screen = opened(downloaded("1003"), ProductVideoActivity.class);
        assertTrue(screen.getIntent().getBooleanExtra("isAudio", false));
        assertPlays(screen, "1003/1003.mp3");
    }

    @Test
    public void imageShows() throws Exception {
        ProductImageActivity image = opened(downloaded("1005"), ProductImageActivity.class);
        assertNotNull(((ImageView) image.findViewById(R.id.photo_view)).getDrawable());
    }

    /** An activity product with a web address opens it with the user's sign-in token (JWT): the server answers its page. */
    @Test
    public void activityWithAnAddressOpensItWithTheToken() throws Exception {
        BookData bd = downloaded("1006");
        ProductActivityURLActivity screen = opened(bd, ProductActivityURLActivity.class);
        assertEquals(bd.zipDownloadPath + PersistenceManager.getJWTToken(), screen.getIntent().getStringExtra("LoadUrl"));
        assertFalse(PersistenceManager.getJWTToken().isEmpty());
        assertTrue(page(screen.getIntent().getStringExtra("LoadUrl")).contains("How many legs does a spider have?"));
    }

    /**
     * The library's SCORM product, downloaded: indexmb.html and the chatbot's data.json, which waits
     * for the token. It launches with the LRS launch data of task 37, fetched at sign-in.
     */
    @Test
    public void scormProductLaunchesWithItsLaunchData() throws Exception {
        StubBackend.waitFor(() -> PersistenceManager.getScormLaunchData().contains("\"code\":200"));
        ScormLaunchDataActivity scorm = opened(downloaded("1008"), ScormLaunchDataActivity.class);
        String page = shadowOf((WebView) scorm.findViewById(R.id.privacyPolicyWebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("window.productId = '1008'; window.scormData =" + PersistenceManager.getScormLaunchData()));
        assertEquals("{\"token\":\"" + PersistenceManager.getJWTToken() + "\"}",
                new String(Files.readAllBytes(new File(AppConstants.ProductLocation + "1008/chatbot/script/data.json").toPath())).trim());
    }

    /** The library's HTML game plays its own unzipped index.html. */
    @Test
    public void htmlGamePlaysItsPageInTheLauncher() throws Exception {
        ProductLaunchActivity launcher = opened(downloaded("1009"), ProductLaunchActivity.class);
        String page = "file:///" + AppConstants.ProductLocation + "1009/index.html";
        assertEquals(page, shadowOf((WebView) launcher.findViewById(R.id.blogview)).getLastLoadedUrl());
        assertTrue(new File(page.substring("file:///".length())).exists());
    }

    /** The library's link to a web page goes to the browser with the page's address, which the server serves. */
    @Test
    public void webLinkOpensItsPageInTheBrowser() throws Exception {
        BookData bd = AppConstants.bookDataDictionary.get("1010");
        LibraryFragment.prodAccess.onLinkClick(bd.bookName, bd.zipDownloadPath);
        Intent next = StubBackend.nextStarted();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(page(next.getDataString()).contains("<h1>Songs of the seasons</h1>"));
    }

    /**
     * An external resource on a PSSX tool: a first tap (task 66, then 21) opens the tool's set-up
     * screen; once an ID and password are saved there (task 22), a tap opens the product's launch
     * page for the user in the browser.
     */
    @Test
    public void externalResourceSetsUpItsToolThenLaunches() throws Exception {
        BookData bd = AppConstants.bookDataDictionary.get("1013");
        tap(bd, -1);
        Intent next = StubBackend.nextStarted();
        assertEquals("Sky Lab Portal", next.getStringExtra("toolName"));
        PSSXActivity setUp = StubBackend.open(PSSXActivity.class, next);
        // one back button; top down: each label over its field, the user name first, then Save
        assertTrue(setUp.backImageView.isShown() != setUp.closeButton.isShown());
        PSSXActivity pss = StubBackend.open(PSSXActivity.class, new Intent(next).putExtra("toolType", "PSS")); // a PSS tool's phone layout
        assertTrue(pss.backImageView.isShown() != pss.closeButton.isShown());
        View[] rows = {setUp.findViewById(R.id.tv_login_username), setUp.userNameEditText,
                setUp.findViewById(R.id.tv_login_password), setUp.passwordEditText, setUp.saveButton};
        for (int i = 1; i < rows.length; i++) {
            assertTrue(rows[i - 1].getTop() < rows[i].getTop());
        }
        setUp.userNameEditText.setText("sam.sky");
        setUp.passwordEditText.setText("starry7");
        setUp.saveButton.performClick();
        StubBackend.waitFor(setUp::isFinishing);
        tap(bd, -1);
        Intent view = StubBackend.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(HOST + "/product/launchProduct.htm?token=" + PersistenceManager.getLoginDetails("token") + "&productid=1013", view.getDataString());
        assertTrue(page(view.getDataString()).contains("Star Chart Lab for Sam Student, signed in as sam.sky."));
    }

    /** A save of the tool's ID and password that fails says why, and the set-up screen stays open. */
    @Test
    public void externalToolSetUpSaysWhenItsSaveFails() throws Exception {
        tap(AppConstants.bookDataDictionary.get("1013"), -1);
        PSSXActivity setUp = StubBackend.open(PSSXActivity.class, StubBackend.nextStarted());
        setUp.userNameEditText.setText("sam.sky");
        setUp.passwordEditText.setText("starry7");
        ServerSocket down = new ServerSocket(0);
        down.close(); // the server can't be reached
        MagicBoxApp.getAppInstance().getWebConstantInstance().URL_SAVE_USER_PROVIDER_INFO = "http://127.0.0.1:" + down.getLocalPort() + "/save";
        setUp.saveButton.performClick();
        StubBackend.waitFor(() -> !dialogText().isEmpty());
        assertEquals(AppUtil.getStringResourceByName(R.string.ERROR_NETWORK), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNeutral).performClick();
        ServerSocket refusing = new ServerSocket(0); // the server turns the request down (HTTP 400)
        Thread thread = new Thread(() -> {
            try (ServerSocket s = refusing; Socket socket = s.accept()) {
                socket.getOutputStream().write("HTTP/1.1 400 Bad Request\r\nContent-Type: application/json\r\nContent-Length: 2\r\n\r\n[]".getBytes());
                socket.getInputStream().transferTo(OutputStream.nullOutputStream()); // the request, to its end
            } catch (Exception ignored) {
                // the test has ended
            }
        });
        thread.setDaemon(true);
        thread.start();
        MagicBoxApp.getAppInstance().getWebConstantInstance().URL_SAVE_USER_PROVIDER_INFO = "http://127.0.0.1:" + refusing.getLocalPort() + "/save";
        setUp.saveButton.performClick();
        StubBackend.waitFor(() -> !dialogText().isEmpty());
        assertEquals(AppUtil.getStringResourceByName(R.string.ERROR_AT_OUR_END_MSG), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNeutral).performClick();
        MagicBoxApp.getAppInstance().getWebConstantInstance().URL_SAVE_USER_PROVIDER_INFO = HOST + "/services/epl/saveUserProviderInfo.json";
        MagicBoxApp.appContext.getSharedPreferences(AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, 0).edit().putString("token", "expired").commit();
        setUp.saveButton.performClick(); // the server answers that the session is no longer valid
        StubBackend.waitFor(() -> !dialogText().isEmpty());
        assertEquals(AppUtil.getErrorMessage(3003), dialogText());
        assertFalse(setUp.isFinishing());
    }

    /** An LTI tool's launch (task 4) opens its launcher page in the browser, which names the product for the user. */
    @Test
    public void ltiToolOpensItsLauncherPageInTheBrowser() throws Exception {
        LibraryFragment.prodAccess.onLTIClick(AppConstants.bookDataDictionary.get("1015"));
        Intent next = StubBackend.nextStarted();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(page(next.getDataString()).contains("Launch of Weather Station for Sam Student."));
    }

    /** The fixed-layout book opens in the reader, which offers its drawing tool: drawn lines are kept for the page. */
    @Test
    public void fixedLayoutBookOffersTheDrawingTool() throws Exception {
        ReaderLaunchActivity reader = opened(downloaded("1012"), ReaderLaunchActivity.class);
        assertFalse(reader.isReflowable);
        StubBackend.waitFor(() -> reader.getCurrentFragment() != null
                && reader.toolbar.getMenu().findItem(R.id.action_reader_drawing_tool) != null);
        reader.onOptionsItemSelected(reader.toolbar.getMenu().findItem(R.id.action_reader_drawing_tool));
        ReaderFragment page = reader.getCurrentFragment();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.drawing_tool).getVisibility());
        assertEquals(Color.parseColor("#1B5E20"), page.editTool.getCurrentTextColor()); // the theme's selected Edit text
        page.editTool.performClick();
        assertTrue(page.penBtn.isEnabled());
        new ReaderWebInterface(page).getDrawingData("[{\"x\":1}]", "0", "768", "1024");
        assertNotNull(reader.mreadOfflineDBHandler.getDrawingsDataForProduct("1012", "student1", 0));
    }

    /** The library's link to a document opens it in the template screen through the document viewer. */
    @Test
    public void documentLinkOpensInTheTemplateScreen() throws Exception {
        BookData bd = AppConstants.bookDataDictionary.get("1011");
        assertTrue(bd.zipDownloadPath, bd.zipDownloadPath.startsWith(HOST + "/content/link/drawing-sheet.rtf"));
        LibraryFragment.prodAccess.onLinkClick(bd.bookName, bd.zipDownloadPath);
        Intent next = StubBackend.nextStarted();
        assertEquals(ProductTemplateActivity.class.getName(), next.getComponent().getClassName());
        ProductTemplateActivity template = StubBackend.open(ProductTemplateActivity.class, next);
        assertEquals("https://docs.google.com/viewer?url=" + Uri.encode(bd.zipDownloadPath),
                shadowOf((WebView) template.findViewById(R.id.webView_contentNotes_link)).getLastLoadedUrl());
    }
}
