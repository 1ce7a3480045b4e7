package com.telraria.magicbox.library.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.StubBackend;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.explore.fragments.MyFavoritesFragment;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.activities.kt.FolderActivity;
import com.telraria.magicbox.library.activities.kt.FolderProductDescriptionActivity;
import com.telraria.magicbox.library.fragments.LibraryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.Map;

/** A folder of resources shared with the teacher (My Resources): its tile, its products, one's description, the folder as a favourite. */
@RunWith(StubBackend.FreshApp.class)
public class FolderJobsTest extends StubBackend {

    @Before
    public void setUp() {
        AppConstants.searchText = "";
        AppConstants.selectedFiltersList.clear();
    }

    /** The folder's tile opens FolderActivity, which lists its two products; one opens its description. */
    @Test
    public void folderListsItsProductsAndDescribesOne() throws Exception {
        HomeActivity home = StubBackend.signIn("teacher1", "teacher1pass");
        // The My Resources pass ends with the grid rebuilt from the stored products: the folder at the top level, its products in it.
        StubBackend.waitFor(() -> DBConstants.dbHelper.getBookData("2003") != null && AppConstants.viewIds.contains("2001")
                && !AppConstants.viewIds.contains("2002") && !AppConstants.viewIds.contains("2003"));
        LibraryScreensTest.tile(home, "2001").findViewById(R.id.relativeLayout_grid_item).performClick();

        Intent intent = StubBackend.nextStarted();
        assertEquals(FolderActivity.class.getName(), intent.getComponent().getClassName());
        FolderActivity folder = StubBackend.open(FolderActivity.class, intent);
        assertEquals("Class Handouts", ((TextView) folder.findViewById(R.id.textViewTitle)).getText().toString());
        RecyclerView list = folder.findViewById(R.id.recycler_view_library);
        StubBackend.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(0) != null);

        View tile = list.findViewHolderForAdapterPosition(0).itemView;
        String shown = ((TextView) tile.findViewById(R.id.textView_grid_item_bookTitle)).getText().toString();
        tile.findViewById(R.id.imageView_book_information).performClick();
        intent = StubBackend.nextStarted();
        assertEquals(FolderProductDescriptionActivity.class.getName(), intent.getComponent().getClassName());
        FolderProductDescriptionActivity details = StubBackend.open(FolderProductDescriptionActivity.class, intent);
        String title = ((TextView) details.findViewById(R.id.product_title)).getText().toString();
        assertEquals(shown, title);
        assertEquals("Plant Worksheet".equals(title) ? "A PDF worksheet about plants." : "A picture of leaves.",
                ((TextView) details.findViewById(R.id.textview_book_details)).getText().toString());
    }

    /** The folder's heart in the library marks it a favourite: the favourites tab lists the folder and opens it; unmarked, it stays in the library. */
    @Test
    @SuppressWarnings("unchecked")
    public void favoriteFolderIsListedAndOpens() throws Exception {
        HomeActivity home = StubBackend.signIn("teacher1", "teacher1pass");
        LibraryScreensTest.tile(home, "2001").findViewById(R.id.imageView_book_like).performClick();
        Map<String, Object> teacher = StubBackend.stubUser("teacher1");
        StubBackend.waitFor(() -> ((List<Object>) teacher.get("favorites")).contains("2001"));
        home.selectTab(HomeActivity.TAB_FAVORITE);
        StubBackend.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MyFavoritesFragment
                && AppConstants.exploreViewIds.contains("2001"));
        RecyclerView list = home.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.recycler_view_library);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(AppConstants.exploreViewIds.indexOf("2001")).itemView.findViewById(R.id.button_launch).performClick();
        assertEquals(FolderActivity.class.getName(), StubBackend.nextStarted().getComponent().getClassName());
        // the heart taken off in the library: the user's own folder stays in the grid and opens
        home.selectTab(HomeActivity.TAB_LIBRARY);
        StubBackend.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LibraryFragment);
        LibraryScreensTest.tile(home, "2001").findViewById(R.id.imageView_book_like).performClick();
        StubBackend.waitFor(() -> !((List<Object>) teacher.get("favorites")).contains("2001"));
        LibraryScreensTest.tile(home, "2001").findViewById(R.id.relativeLayout_grid_item).performClick();
        assertEquals(FolderActivity.class.getName(), StubBackend.nextStarted().getComponent().getClassName());
    }
}
