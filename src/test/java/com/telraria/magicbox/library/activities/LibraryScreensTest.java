package com.telraria.magicbox.library.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.StubBackend;
import com.telraria.magicbox.assessment.fragments.AssessmentJobsTest;
import com.telraria.magicbox.assessment.fragments.SubmittedAssessmentFragment;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.filters.activities.kt.FilterListActivity;
import com.telraria.magicbox.library.filters.model.kt.FilterResponse;
import com.telraria.magicbox.library.fragments.LibraryJobsTest;
import com.telraria.magicbox.products.activities.kt.ProductAssessmentLinkActivity;
import com.telraria.magicbox.products.activities.kt.ProductVideoActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

/** The library's screens after sign-in: a product's description, the filters; and the assessments' submitted tab. */
@RunWith(StubBackend.FreshApp.class)
public class LibraryScreensTest extends StubBackend {

    @Before
    public void setUp() {
        AppConstants.searchText = "";
        AppConstants.productDownloads.clear();
        AppConstants.selectedFiltersList.clear();
        AppConstants.appliedFilters = 0;
    }

    /** Signs student1 in and waits for the library to hold all fifteen of the user's products. */
    private static HomeActivity signedIn() throws Exception {
        HomeActivity home = StubBackend.signIn("student1", "student1pass");
        StubBackend.libraryLoaded(15);
        StubBackend.waitFor(() -> DBConstants.dbHelper.getAllProductsForLoginedUser().size() == 15);
        return home;
    }

    /** The product's tile in the library grid, ready for a tap. */
    static View tile(HomeActivity home, String id) throws Exception {
        RecyclerView grid = home.findViewById(R.id.recycler_view_library);
        StubBackend.waitFor(() -> grid.isShown() && AppConstants.viewIds.contains(id) && grid.getAdapter().getItemCount() == AppConstants.viewIds.size());
        int position = AppConstants.viewIds.indexOf(id);
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a device up for a while: taps count
        // the redeem and join buttons above it leave the grid no room on the test's small screen: all its tiles laid out
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        grid.layout(0, 0, 480, grid.getMeasuredHeight());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the home screen started before the tap
        }
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String catalogue(String id) throws Exception {
        return StubBackend.page("http://127.0.0.1:8089/services/catalog/productdetaillist.json?productids=" + id
                + "&token=" + PersistenceManager.getLoginDetails("token"));
    }

    /** A product's description: its details, marked favourite on the server, downloaded and opened. */
    @Test
    public void productDescriptionShowsFavouritesDownloadsAndOpens() throws Exception {
        HomeActivity home = signedIn();
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
        tile(home, "1003").findViewById(R.id.imageView_book_information).performClick();
        Intent intent = StubBackend.nextStarted();
        assertEquals(ProductDescriptionActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ProductDescriptionActivity> screen = Robolectric.buildActivity(ProductDescriptionActivity.class, intent).setup();
        ProductDescriptionActivity details = screen.get();
        try {
            assertEquals("Listening Tone", ((TextView) details.findViewById(R.id.product_title)).getText().toString());
            assertEquals("A two-second audio clip.", ((TextView) details.findViewById(R.id.textview_book_details)).getText().toString());
            assertTrue(((TextView) details.findViewById(R.id.product_author_name)).getText().toString().endsWith("Demo Studio"));

            ToggleButton favourite = details.findViewById(R.id.markAsFavorite);
            favourite.performClick();
            assertEquals("true", DBConstants.dbHelper.getBookData("1003").isFavorite);
            StubBackend.waitFor(() -> {
                try {
                    return catalogue("1003").contains("\"isFavorite\":\"true\"");
                } catch (Exception e) {
                    return false;
                }
            });

            Button action = details.findViewById(R.id.product_action_button);
            assertEquals(AppUtil.getStringResourceByName(R.string.PRODUCT_DOWNLOAD_TITLE_TEXT), action.getText().toString());
            action.performClick();
            StubBackend.waitFor(() -> ProductDescriptionActivity.bd.isProductExtracted() && ProductDescriptionActivity.bd.productLocalPath != null);
            StubBackend.waitFor(() -> action.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, details.findViewById(R.id.button_archive).getVisibility());
            action.performClick();
            Intent open = StubBackend.nextStarted();
            assertEquals(ProductVideoActivity.class.getName(), open.getComponent().getClassName());
            assertTrue(open.getBooleanExtra("isAudio", false));
        } finally {
            screen.pause().stop().destroy(); // the description screen's statics say it is closed
        }
    }

    /** The filter screen as the library opens it, with the result it hands back delivered to the library. */
    private static int filterScreen(HomeActivity home, Consumer<FilterListActivity> choose) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a device up for a while: taps count
        home.findViewById(R.id.lib_bar_filter_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(FilterListActivity.class.getName(), request.intent.getComponent().getClassName());
        ActivityController<FilterListActivity> screen =
                Robolectric.buildActivity(FilterListActivity.class, request.intent).setup();
        choose.accept(screen.get());
        assertTrue(screen.get().isFinishing());
        int result = shadowOf(screen.get()).getResultCode();
        shadowOf(home).receiveResult(request.intent, result, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** A subject chosen on the filter screen narrows the library to its products; clearing the filters shows them all again. */
    @Test
    public void filterNarrowsTheLibraryAndClearingRestoresIt() throws Exception {
        HomeActivity home = signedIn();
        List<String> all = DBConstants.dbHelper.getDisplayProductIds();
        Set<String> everything = new HashSet<>(all);

        int applied = filterScreen(home, filters -> {
            ListView categories = filters.findViewById(android.R.id.list);
            assertEquals("Subject", categories.getAdapter().getItem(1));
            categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
            shadowOf(Looper.getMainLooper()).idle();
            GridView values = filters.findViewById(R.id.grid_view);
            assertEquals("Science", values.getAdapter().getItem(1));
            values.getAdapter().getView(1, null, values).findViewById(R.id.textView_filter_textButton).performClick();
            filters.findViewById(R.id.buttonApplyFilter).performClick();
        });
        assertEquals(Activity.RESULT_OK, applied);
        assertEquals(1, AppConstants.appliedFilters);
        // Science: the PDF handout and the video, of the products the library holds.
        all.retainAll(Arrays.asList("1002", "1004"));
        assertEquals(new HashSet<>(all), new HashSet<>(AppConstants.viewIds));

        int cleared = filterScreen(home, filters -> {
            Button clearAll = filters.findViewById(R.id.buttonClearAll); // its label shows on its background, tinted as drawn
            ColorStateList tint = clearAll.getBackgroundTintList();
            int background = ((GradientDrawable) clearAll.getBackground().getCurrent()).getColor().getDefaultColor();
            assertNotEquals(tint == null ? background : tint.getColorForState(clearAll.getDrawableState(), background), clearAll.getCurrentTextColor());
            clearAll.performClick();
        });
        assertEquals(2, cleared);
        assertEquals(0, AppConstants.appliedFilters);
        // With library optimization on, clearing fetches the library again, which refills the list as its items come in.
        StubBackend.waitFor(() -> everything.equals(new HashSet<>(AppConstants.viewIds)));
    }

    /** Marks a value of a filter category chosen, where the filter screen keeps its choices. */
    private static void choose(String category, String value) {
        List<FilterResponse.InnerObjects.ContentFilterList> categories = AppUtil.getDataFromJSON().getInnerObjects().getContentFilterList();
        for (int i = 0; i < categories.size(); i++) {
            for (FilterResponse.InnerObjects.ContentFilterList.FilterList filter : categories.get(i).getFilterLists()) {
                if (category.equals(categories.get(i).getTitle()) && value.equals(filter.getName())) {
                    AppConstants.selectedFiltersList.computeIfAbsent(i, key -> new HashMap<>()).put(filter.getId(), true);
                }
            }
        }
    }

    /** The filters' rule: a product shows when it has one of the chosen values in every category with a choice. */
    @Test
    public void filtersTakeAnyChosenValueOfEveryChosenCategory() throws Exception {
        signedIn();
        choose("Subject", "Science");
        choose("Subject", "Reading");
        assertEquals(new HashSet<>(Arrays.asList("1001", "1002", "1004", "1007")), new HashSet<>(DBConstants.dbHelper.getDisplayProductIds()));
        choose("Grade", "Grade 4");
        assertEquals(Arrays.asList("1004"), DBConstants.dbHelper.getDisplayProductIds());
    }

    /** The assessments' submitted tab lists what the user has handed in, and a row opens it. */
    @Test
    public void submittedTabListsHandedInAssessmentsAndOpensOne() throws Exception {
        LibraryJobsTest.session("student1", "student1pass");
        AssessmentJobsTest.Host host = Robolectric.buildActivity(AssessmentJobsTest.Host.class).setup().get();
        host.findViewById(R.id.ll_submitted).performClick();
        StubBackend.waitFor(() -> SubmittedAssessmentFragment.response != null
                && SubmittedAssessmentFragment.response.object.assessmentList.size() > 0);
        assertEquals(1, SubmittedAssessmentFragment.response.object.assessmentList.size());
        assertEquals("Leaf Quiz", SubmittedAssessmentFragment.response.object.assessmentList.get(0).title);
        RecyclerView list = host.findViewById(R.id.assessment_recycler_view);
        StubBackend.waitFor(() -> list.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a device up for a while: taps count
        list.getChildAt(0).findViewById(R.id.rootLayout).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ProductAssessmentLinkActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(23, open.getIntExtra("assessmentId", 0));
    }
}
