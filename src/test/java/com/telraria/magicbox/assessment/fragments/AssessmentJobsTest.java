package com.telraria.magicbox.assessment.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.StubBackend;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.home.activities.HomeActivityTest;
import com.telraria.magicbox.products.activities.kt.ProductAssessmentLinkActivity;
import com.telraria.magicbox.library.fragments.LibraryJobsTest;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The assessments screen: its tabs list what the server holds for the user, and a row opens. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentJobsTest extends StubBackend {

    /** The host that the assessments screen asks of its activity (the home screen in the app). */
    public static class Host extends AppCompatActivity implements AssessmentListingFragment.AssessmentListingInterface {
        int badgeUpdates;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(View.generateViewId());
            setContentView(frame);
            getSupportFragmentManager().beginTransaction()
                    .add(frame.getId(), AssessmentListingFragment.newInstance(this)).commitNow();
        }

        @Override
        public void updateBadgeCount() {
            badgeUpdates++;
        }
    }

    @Before
    public void signedIn() throws Exception {
        LibraryJobsTest.session("student1", "student1pass");
    }

    @Test
    public void dueTabListsOpenAssessmentsAndOpensOne() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        StubBackend.waitFor(() -> DueDateAssessmentFragment.response.object.assessmentList.size() > 0);
        StubBackend.waitFor(() -> ((RecyclerView) host.findViewById(R.id.assessment_recycler_view)).getChildCount() == 2); // both rows shown

        // Open ones: one before its due date, one past it that still takes late work.
        assertEquals(2, DueDateAssessmentFragment.response.object.assessmentList.size());
        assertEquals("Seed Quiz", DueDateAssessmentFragment.response.object.assessmentList.get(0).title);
        RecyclerView list = host.findViewById(R.id.assessment_recycler_view);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder second = rows.createViewHolder(list, rows.getItemViewType(1));
        rows.bindViewHolder(second, 1);
        View late = second.itemView;
        assertEquals("Flower Quiz", ((TextView) late.findViewById(R.id.textView_assessment_title)).getText().toString());
        assertEquals("Late", ((TextView) late.findViewById(R.id.textView_assessment_due_date)).getText().toString());
        assertEquals(21, tapRow(host, "Seed Quiz").getIntExtra("assessmentId", 0));
    }

    @Test
    public void gradedAndSubmittedTabsOpenTheirRowsAndMissedTabListsThosePastTheirDueDate() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        View screen = host.findViewById(android.R.id.content);
        // a finger on each tab's label
        HomeActivityTest.tap(screen, host.findViewById(R.id.textView_graded));
        StubBackend.waitFor(() -> GradedAssessmentFragment.response != null
                && GradedAssessmentFragment.response.object.assessmentList.size() > 0);
        assertEquals("Tree Quiz", GradedAssessmentFragment.response.object.assessmentList.get(0).title);
        assertEquals(1, GradedAssessmentFragment.response.object.assessmentList.size());
        assertTrue(host.badgeUpdates > 0);
        assertEquals(22, tapRow(host, "Tree Quiz").getIntExtra("assessmentId", 0));

        HomeActivityTest.tap(screen, host.findViewById(R.id.textView_submitted));
        assertEquals(23, tapRow(host, "Leaf Quiz").getIntExtra("assessmentId", 0));

        HomeActivityTest.tap(screen, host.findViewById(R.id.textView_missed));
        StubBackend.waitFor(() -> MissedAssessmentFragment.response != null
                && MissedAssessmentFragment.response.object.assessmentList.size() > 0);
        assertEquals(1, MissedAssessmentFragment.response.object.assessmentList.size());
        assertEquals("Root Quiz", MissedAssessmentFragment.response.object.assessmentList.get(0).title);
        assertTrue(MissedAssessmentFragment.response.object.assessmentList.get(0).isDueDatePassed);
    }

    /** A finger on the title of the first row that the tab in front shows: the player that it starts. */
    private static Intent tapRow(Host host, String title) throws Exception {
        StubBackend.waitFor(() -> {
            RecyclerView list = host.findViewById(R.id.assessment_recycler_view);
            return list.getChildCount() > 0 && title.equals(((TextView) list.getChildAt(0).findViewById(R.id.textView_assessment_title)).getText().toString());
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a device up for a while: taps count
        RecyclerView list = host.findViewById(R.id.assessment_recycler_view);
        HomeActivityTest.tap(list, list.getChildAt(0).findViewById(R.id.textView_assessment_title));
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ProductAssessmentLinkActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    /**
     * The home screen's player check installs the player that the server offers (newer than the
     * bundled one) under assessment_player/ARS; an assessment opens (Assessment V2) in the hosted
     * player, at its launch address with the assessment's id, which shows that assessment.
     */
    @Test
    public void playerIsInstalledAndShowsTheAssessment() throws Exception {
        HomeActivity home = StubBackend.signIn("student1", "student1pass");
        HomeActivity.homePresenter.callAssessmentWebService();
        StubBackend.waitFor(() -> PersistenceManager.getAssessmentPlayerVersion().equals("68492"));
        File installed = new File(AppConstants.ASSESSMENT_PLAYER_UNZIP_FILE_PATH, "ARS/index.html");
        assertTrue(new String(Files.readAllBytes(installed.toPath())).contains("<h2>Seed Quiz</h2><ol><li>What does a seed need to sprout?</li>"));
        ProductAssessmentLinkActivity player = StubBackend.open(ProductAssessmentLinkActivity.class,
                new Intent(home, ProductAssessmentLinkActivity.class).putExtra("assessmentId", 21).putExtra("title", "Seed Quiz"));
        StubBackend.waitFor(() -> shadowOf(player.getWebView()).getLastLoadedUrl() != null);
        String url = shadowOf(player.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:8089/assessment-app/?") && url.contains("&assignmentID=21&"));
        String page = StubBackend.page(url);
        assertTrue(page.contains("<section id=\"assessment-21\"><h2>Seed Quiz</h2><ol><li>What does a seed need to sprout?</li>"));
        assertFalse(page.contains("Leaf Quiz"));
        assertTrue(page.contains("JS_INTERFACE.executeCommand('close')"));
    }
}
