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
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.activities.kt.FolderActivity;
import com.telraria.magicbox.library.activities.kt.FolderProductDescriptionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** A folder of resources shared with the teacher (My Resources): its tile, its products, one's description. */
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
}
