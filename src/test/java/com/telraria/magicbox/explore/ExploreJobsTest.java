package com.telraria.magicbox.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.telraria.magicbox.R;
import com.telraria.magicbox.StubBackend;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.explore.fragments.ExploreFragment;
import com.telraria.magicbox.explore.fragments.MyFavoritesFragment;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.activities.ProductDescriptionActivity;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler;
import com.telraria.magicbox.library.utils.kt.LibraryRecyclerViewHolders;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The explore and favourites tabs against the stub server: browse, search, a description, favourites. */
@RunWith(StubBackend.FreshApp.class)
public class ExploreJobsTest extends StubBackend {

    @Before
    public void setUp() {
        // Signed out, as the app's logout leaves it, so that the login screen signs in the test's user.
        PersistenceManager.removeLoginDetails(PersistenceManager.context);
        // Search text and filters are static: a query or filter left by an earlier test would
        // narrow the catalogue below the 15 ids the explore test waits for.
        AppConstants.searchText = "";
        AppConstants.appliedFilterObject = new JSONArray();
    }

    /**
     * The fragment now in the home screen's container. Tab switches replace it, so tests compare
     * it by type, and sometimes by identity, inside waitFor.
     */
    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The grid is measured and laid out on a 1080 by 1920 area so that a holder exists for the
     * position. findViewHolderForAdapterPosition returns null for a position with no bound holder.
     */
    private static LibraryRecyclerViewHolders item(Fragment tab, int position) {
        RecyclerView grid = tab.getView().findViewById(R.id.recycler_view_library);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        return (LibraryRecyclerViewHolders) grid.findViewHolderForAdapterPosition(position);
    }

    /** The ids of the user's favourites on the server, asked for as the favourites tab asks. */
    private static List<String> serverFavorites() {
        List<String> ids = new ArrayList<>();
        try {
            // The host and port are fixed to the stub server. The body's userToken is the token
            // that sign-in stored, so the list belongs to the signed-in user.
            HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8089/services/product/v1.0/es/searchProducts").openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.getOutputStream().write(("{\"searchTab\":\"EXPLORE\",\"subTab\":\"favourite\",\"userToken\":\""
                    + PersistenceManager.getLoginDetails("token") + "\"}").getBytes(StandardCharsets.UTF_8));
            try (InputStream in = http.getInputStream()) {
                // The reply's "data" array holds one object per product; only each productId is
                // kept, as a string.
                for (JsonElement product : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("data")) {
                    ids.add(product.getAsJsonObject().get("productId").getAsString());
                }
            }
        } catch (Exception e) {
            // Any I/O or parse failure is wrapped in an unchecked AssertionError, so the lambdas
            // that call this method need not handle checked exceptions.
            throw new AssertionError(e);
        }
        return ids;
    }

    /** Explore: the whole catalogue, a search narrowing it, a product's description, marking it a favourite. */
    @Test
    public void exploreSearchDescribeAndFavorite() throws Exception {
        // teacher1 is the user whose favourites start without 1004, as the unchecked toggle below
        // confirms.
        HomeActivity home = StubBackend.signIn("teacher1", "teacher1pass");
        home.selectTab(HomeActivity.TAB_EXPLORE);
        // The unfiltered catalogue holds 15 products; waiting for that count also waits for the
        // explore fragment to finish loading.
        StubBackend.waitFor(() -> shown(home) instanceof ExploreFragment && AppConstants.exploreViewIds.size() == 15);

        // Passing true submits the query as a search, which the stub narrows to the single product
        // 1004.
        HomeActivity.searchView.setQuery("video", true);
        StubBackend.waitFor(() -> shown(home) instanceof ExploreFragment && AppConstants.exploreViewIds.size() == 1);
        assertEquals(Collections.singletonList("1004"), AppConstants.exploreViewIds);

        // Tapping the first tile's info image starts the description screen. nextStarted takes
        // that intent, and open builds the activity from it.
        item(shown(home), 0).getBookInfoImageView().performClick();
        Intent next = StubBackend.nextStarted();
        ProductDescriptionActivity description = StubBackend.open(ProductDescriptionActivity.class, next);
        assertEquals("Blue Screen Video", ((TextView) description.findViewById(R.id.product_title)).getText().toString());

        ToggleButton favorite = description.findViewById(R.id.markAsFavorite);
        assertFalse(favorite.isChecked());
        // The click sends the change to the server, so the test polls the server's favourites list
        // until 1004 appears.
        favorite.performClick();
        StubBackend.waitFor(() -> serverFavorites().contains("1004"));
    }

    /** My favourites: the list of the user's favourites; unmarking one in its description takes it off the list. */
    @Test
    public void favoritesListAndRemoveOne() throws Exception {
        // student1's favourites start as just 1001, marked, so unmarking it empties the list.
        HomeActivity home = StubBackend.signIn("student1", "student1pass");
        // The library's first page stores the user's products, which a description reads.
        StubBackend.libraryLoaded(15);
        home.selectTab(HomeActivity.TAB_FAVORITE);
        // Only a non-empty list is awaited here, because it fills after the tab loads; the exact
        // content is checked next.
        StubBackend.waitFor(() -> shown(home) instanceof MyFavoritesFragment && AppConstants.exploreViewIds.size() > 0);
        assertEquals(Collections.singletonList("1001"), AppConstants.exploreViewIds);
        // none of the controls that only the library shows, and the author line reads as words
        for (int control : new int[]{R.id.lib_bar_sort_theme, R.id.lib_bar_fav_btn, R.id.lib_bar_filter_btn2, R.id.lib_bar_filter_btn_custom,
                R.id.button_class, R.id.text_view_books_count, R.id.button_redeem_code, R.id.button_join_class}) {
            assertFalse(shown(home).getView().findViewById(control).isShown());
        }
        // The author line is read from the first tile's holder after layout.
        assertEquals("By Demo Author", item(shown(home), 0).getBookAuthorTextView().getText().toString());

        item(shown(home), 0).getBookInfoImageView().performClick();
        ProductDescriptionActivity description = StubBackend.open(ProductDescriptionActivity.class, StubBackend.nextStarted());
        ToggleButton favorite = description.findViewById(R.id.markAsFavorite);
        // 1001 opens already marked; the click unmarks it on the server, which the test polls
        // until the list is empty.
        assertTrue(favorite.isChecked());
        favorite.performClick();
        StubBackend.waitFor(() -> serverFavorites().isEmpty());

        // The current fragment is kept so the wait can tell when selecting the tab again has put a
        // new one in place, with its view and adapter ready.
        Fragment before = shown(home);
        home.selectTab(HomeActivity.TAB_FAVORITE);
        StubBackend.waitFor(() -> shown(home) instanceof MyFavoritesFragment && shown(home) != before
                && shown(home).getView() != null
                && ((RecyclerView) shown(home).getView().findViewById(R.id.recycler_view_library)).getAdapter() != null);
        // The reloaded list holds no ids, and its no-data layout is visible.
        assertTrue(AppConstants.exploreViewIds.isEmpty());
        assertEquals(View.VISIBLE, shown(home).getView().findViewById(R.id.relativeLayout_no_data).getVisibility());
    }

    /** A favourite's description opened from My favourites: the book downloads with its reader theme, and Start reading opens the reader. */
    @Test
    @SuppressWarnings("unchecked")
    public void favoriteDownloadedFromItsDescriptionOpensTheReader() throws Exception {
        HomeActivity home = StubBackend.signIn("student1", "student1pass");
        // Gives the app's files directory 100000 total, free and available blocks, so that storage
        // shows room for the download.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
        StubBackend.libraryLoaded(15);
        item(shown(home), 0); // the library's tiles show first, as after any sign-in
        home.selectTab(HomeActivity.TAB_FAVORITE);
        // The tile is found by the index of 1001 in exploreViewIds, not assumed to sit first.
        StubBackend.waitFor(() -> shown(home) instanceof MyFavoritesFragment && AppConstants.exploreViewIds.contains("1001"));
        item(shown(home), AppConstants.exploreViewIds.indexOf("1001")).getBookInfoImageView().performClick();
        Intent info = StubBackend.nextStarted();
        // Built as a controller rather than through open, so that finally can pause, stop and
        // destroy this description screen.
        ActivityController<ProductDescriptionActivity> screen = Robolectric.buildActivity(ProductDescriptionActivity.class, info).setup();
        try {
            // The tenant shows the users' annotation counts: each count beside its label.
            assertEquals(View.VISIBLE, screen.get().mBookDetailsLayout.getVisibility());
            assertEquals("Bookmarks", ((TextView) screen.get().findViewById(R.id.text_description_bookmarks)).getText().toString());
            Button action = screen.get().findViewById(R.id.product_action_button);
            // The first press downloads the book. The wait lasts until the product is extracted
            // and its reader theme is stored in the native reader database.
            action.performClick();
            StubBackend.waitFor(() -> ProductDescriptionActivity.bd.isProductExtracted()
                    && NativeReaderDatabaseHandler.getInstance(home).checkForThemeExists(ProductDescriptionActivity.bd.readerThemeId));
            // Once the book is extracted, the same button starts ReaderLaunchActivity.
            action.performClick();
            ActivityController<ReaderLaunchActivity> reader = Robolectric.buildActivity(ReaderLaunchActivity.class, StubBackend.nextStartedOf(ReaderLaunchActivity.class)).setup();
            // The bookmark button below needs the reader's fragment and web view to exist.
            StubBackend.waitFor(() -> reader.get().getCurrentFragment() != null && reader.get().getCurrentFragment().readerWebView != null);
            // a bookmark in the book (reflowable), sent when the book closes, counts in the description opened again
            reader.get().getCurrentFragment().rightPageBookmark.performClick();
            // Closing the reader is what sends the bookmark; the offline annotations table empties
            // once it has gone.
            reader.pause().stop().destroy();
            StubBackend.waitFor(() -> ReadOfflineDatabaseHandler.getInstance(home).getAnnotationsData().length() == 0);
            ProductDescriptionActivity again = StubBackend.open(ProductDescriptionActivity.class, info);
            // The description is opened again from the same intent, and the wait lasts until the
            // bookmark count shows 1.
            StubBackend.waitFor(() -> "1".equals(((TextView) again.findViewById(R.id.textView_bookMark)).getText().toString()));
        } finally {
            screen.pause().stop().destroy(); // the description screen's statics say it is closed
        }
    }
}
