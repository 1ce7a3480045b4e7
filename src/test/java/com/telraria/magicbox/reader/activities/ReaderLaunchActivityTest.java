package com.telraria.magicbox.reader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.telraria.magicbox.StubBackend;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.home.activities.HomeActivity;
import android.app.Activity;
import android.content.Context;
import com.telraria.magicbox.reader.activities.kt.ReaderSearchActivity;
import com.telraria.magicbox.reader.activities.kt.TextSettingsActivity;
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler;
import com.telraria.magicbox.R;
import com.telraria.magicbox.reader.fragments.ReaderFragment;
import com.telraria.magicbox.reader.interfaces.ReaderWebInterface;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.products.managers.ProductManager;
import com.telraria.magicbox.products.databeans.kt.SearchDATFileDataBean;
import com.telraria.magicbox.reader.activities.kt.TOCActivity;
import com.telraria.magicbox.reader.clients.ReaderLaunchBrowserClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/** The stub server's book 1001 (two pages, reader theme 7), unzipped into the download folder and opened as ProductManager does. */
@RunWith(StubBackend.FreshApp.class)
public class ReaderLaunchActivityTest extends StubBackend {

    private static HomeActivity home;

    @Before
    public void signedIn() throws Exception {
        // The state a sign-in leaves: the user's token, known to the server, and the home screen.
        StubBackend.plainHttp();
        StubBackend.knownToken("tok-reader", "student1");
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE)
                .edit().putString("token", "tok-reader").putString("userName", "student1").commit();
        home = StubBackend.open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Map<String, Object> user = new HashMap<>();
        user.put("userName", "student1");
        user.put("guid", "guid-student1");
        MagicBoxApp.loginDetails.setLoginDetails(user);
    }

    static void copy(Path from, File to) throws Exception {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = to.toPath().resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(target);
                else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Unzips (copies) the book and theme, extracts it into the reader database and opens it. */
    static ReaderLaunchActivity openBook(int page) throws Exception {
        extractBook(home);
        return launch(page);
    }

    /** Unzips (copies) the stub server's book 1001 and its theme, and extracts it into the reader database. */
    static void extractBook(Activity activity) throws Exception {
        Path stubs = Paths.get("stubs/data/content");
        copy(stubs.resolve("book"), new File(AppConstants.ProductLocation + "1001"));
        copy(stubs.resolve("theme"), new File(AppConstants.themeZipPath + "7"));
        // The database outlives each test here: start from a book that was never extracted.
        NativeReaderDatabaseHandler.getInstance(activity).clearData("1001");
        BookData bd = new BookData();
        bd.bookID = "1001";
        bd.bookName = "The Little Demo Book";
        bd.readerThemeId = 7;
        bd.productLocalPath = AppConstants.ProductLocation + "1001/";
        new ProductManager().setePubExtractor(AppConstants.ProductLocation + "1001.zip", AppConstants.ProductLocation, "1001", bd);
    }

    /** Opens the extracted book with the extras that ProductManager sends. */
    static ReaderLaunchActivity launch(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReaderLaunchActivity.class);
        intent.putExtra("BookName", "The Little Demo Book");
        intent.putExtra("BookPath", AppConstants.ProductLocation + "1001/");
        intent.putExtra("mbProductID", "1001");
        intent.putExtra("BookID", "1001");
        intent.putExtra("Object_ID", page);
        intent.putExtra("ReaderThemeID", "7");
        intent.putExtra("isKeaCourse", false);
        intent.putExtra("productId", "1001");
        return StubBackend.open(ReaderLaunchActivity.class, intent);
    }

    @Test
    public void opensTheBookTurnsPagesAndOpensTheToc() throws Exception {
        ReaderLaunchActivity reader = openBook(0);
        assertEquals(2, reader.spineArrayList.size());
        assertEquals(2, reader.adapter.getCount());
        StubBackend.waitFor(() -> reader.getCurrentFragment() != null);

        reader.moveToPage(1);
        StubBackend.waitFor(() -> reader.pager.getCurrentItem() == 1);
        assertEquals(1, reader.getContentInfoForFileName("OEBPS/page2.xhtml#top"));
        assertTrue(reader.isLastPageOfBook());

        reader.binding.bottomNavigation.getChildAt(0).performClick();
        Intent toc = StubBackend.nextStarted();
        assertEquals(TOCActivity.class.getName(), toc.getComponent().getClassName());
        assertNotNull(StubBackend.open(TOCActivity.class, toc));
    }

    /** The reader's search screen, opened with TEXT as the last search that the app keeps (AppConstants.readerSearchString). */
    private static ReaderSearchActivity openSearch(String text) {
        AppConstants.readerSearchString = text;
        return StubBackend.open(ReaderSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReaderSearchActivity.class));
    }

    @Test
    public void searchListsTheMatchesOfTheBook() throws Exception {
        openBook(0);
        ReaderSearchActivity search = openSearch("branches");
        StubBackend.waitFor(() -> search.getSearchRecyclerView().getAdapter() != null);
        assertEquals(1, search.getSearchResults().size());
        assertEquals("2", search.getSearchResults().get(0).getBookMarkId());
        assertTrue(search.getSearchResults().get(0).getBodyText().contains("branches"));
    }

    /** A page's text as the book's extraction stores it, with a percent sign twice: each match is a result, tagged in turn. */
    @Test
    public void searchWithAPercentListsEachMatchOfThePage() throws Exception {
        openBook(0);
        SearchDATFileDataBean page = new SearchDATFileDataBean();
        page.setBodyText("Half the seeds, 50% of them, grew; 50% did not.");
        page.setBookMarkId("3");
        NativeReaderDatabaseHandler.getInstance(home).insertProductSearchData(new ArrayList<>(Collections.singletonList(page)), "1001");
        ReaderSearchActivity search = openSearch("50%");
        StubBackend.waitFor(() -> search.getSearchRecyclerView().getAdapter() != null);
        assertEquals(2, search.getSearchResults().size());
        assertEquals("0", search.getSearchResults().get(0).getTag());
        assertEquals("1", search.getSearchResults().get(1).getTag());
    }

    /** Opened with no reader behind it (the app's process restored on the search screen), the search screen closes. */
    @Test
    public void searchWithNoReaderCloses() {
        ReaderSearchActivity search = Robolectric.buildActivity(ReaderSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReaderSearchActivity.class)).create().get();
        assertTrue(search.isFinishing());
    }

    /** Before a search the screen says nothing of results; one sent from the keyboard with fewer than three letters says the minimum. */
    @Test
    public void shortSearchSaysTheMinimum() throws Exception {
        openBook(0);
        ReaderSearchActivity search = openSearch("");
        assertFalse(search.findViewById(R.id.noSearchContentTextView).isShown()); // nothing searched yet
        TextView field = search.findViewById(R.id.search);
        field.setText("ab");
        EditorInfo keyboard = new EditorInfo();
        field.onCreateInputConnection(keyboard);
        field.onEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
        assertEquals(AppUtil.getStringResourceByName(R.string.SEARCH_MIN_CHAR_ERROR), ShadowToast.getTextOfLatestToast());
    }

    /** The go-to box of the reflowable book takes a one-digit entry: "2", the second page's search entry, is in the chapter's two pages. */
    @Test
    public void goToTakesAOneDigitPage() throws Exception {
        ReaderLaunchActivity reader = openBook(0);
        StubBackend.waitFor(() -> reader.getCurrentFragment() != null);
        new ReaderWebInterface(reader.getCurrentFragment()).setTotalNoOfPagesForChapter("2", "page1");
        reader.mGoPageNumber.setText("2");
        reader.mGoPageNumber.onEditorAction(EditorInfo.IME_ACTION_GO);
        StubBackend.waitFor(() -> reader.chapterPageIndex == 1);
    }

    /** A page's link to a PDF of the book opens in the device's viewer, handed over through the app's file provider. */
    @Test
    public void pageLinkToAPdfOfTheBookOpensInTheViewer() throws Exception {
        ReaderLaunchActivity reader = openBook(0);
        StubBackend.waitFor(() -> reader.getCurrentFragment() != null);
        new ReaderLaunchBrowserClient(reader.getCurrentFragment()).shouldOverrideUrlLoading(null, "file://" + AppConstants.ProductLocation + "1001/OEBPS/guide.pdf");
        Intent viewer = StubBackend.nextStarted();
        assertEquals("content", viewer.getData().getScheme());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void drawingIsStoredForThePageAndDeleted() throws Exception {
        ReaderLaunchActivity reader = openBook(0);
        StubBackend.waitFor(() -> reader.getCurrentFragment() != null);
        ReaderFragment page = reader.getCurrentFragment();
        ReaderWebInterface web = new ReaderWebInterface(page);
        web.getDrawingData("[{\"x\":1}]", "0", "768", "1024");
        assertNotNull(reader.mreadOfflineDBHandler.getDrawingsDataForProduct("1001", "student1", 0));
        web.getDrawingData("null", "0", "768", "1024");
        assertEquals(null, reader.mreadOfflineDBHandler.getDrawingsDataForProduct("1001", "student1", 0));
    }

    @Test
    public void textSettingsStoreThePageColoursForTheNextOpening() throws Exception {
        ReaderLaunchActivity reader = openBook(0);
        assertTrue(reader.isReflowable);
        NativeReaderDatabaseHandler.getInstance(reader).updatePageTextAndBgColor("", "", "1001");
        TextSettingsActivity settings = StubBackend.open(TextSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TextSettingsActivity.class));
        settings.findViewById(R.id.background_sepia).performClick();
        String bg = reader.userSettingInfo.getBgColor();
        assertTrue(bg.startsWith("#"));
        assertEquals(bg, launch(0).userSettingInfo.getBgColor());
    }
}
