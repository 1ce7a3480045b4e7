package com.telraria.magicbox.library.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.StubBackend;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.activity.PDFTronActivity;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.download.DownloadAllJobIntentService;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.products.activities.kt.ProductAssessmentLinkActivity;
import com.telraria.magicbox.products.activities.kt.ProductExternalActivity;
import com.telraria.magicbox.products.activities.kt.ProductTemplateActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/** A course's table of contents: the outline from the server, an artifact downloaded and opened, the lock. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CourseTocJobsTest.ShadowQueuedWorkRuns.class, instrumentedPackages = "androidx.core.app")
public class CourseTocJobsTest extends StubBackend {

    /** The device's job scheduler, running queued downloads at once (Robolectric's keeps them pending). */
    @Implements(JobIntentService.class)
    public static class ShadowQueuedWorkRuns {
        @Implementation
        protected static void enqueueWork(Context context, ComponentName component, int jobId, Intent work) throws Exception {
            Class<? extends Service> type = Class.forName(component.getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(type).create().get();
            Method handleWork = type.getDeclaredMethod("onHandleWork", Intent.class);
            handleWork.setAccessible(true);
            new Thread(() -> {
                try {
                    handleWork.invoke(service, work);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }).start();
        }
    }

    @Before
    public void setUp() {
        // The tenant's service addresses as the company-name lookup stores them: the stub server's.
        // The services read them through the current application, the settings through the first one.
        for (Context context : new Context[]{PersistenceManager.context, MagicBoxApp.appContext}) {
            context.getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE).edit()
                    .putString(AppConstants.AUTH_SERVER_SERVICE_URL, "127.0.0.1:8089")
                    .putString(AppConstants.COURSE_SERVICE_URL, "127.0.0.1:8089").commit();
        }
        AppConstants.searchText = "";
        AppConstants.productDownloads.clear();
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.item_view_course_toc_tv_parentText)).getText().toString();
    }

    /** Signs student1 in and opens the course's table of contents from its library tile. */
    private static CourseTocActivity openCourse() throws Exception {
        return openCourse(StubBackend.signIn("student1", "student1pass"));
    }

    private static CourseTocActivity openCourse(HomeActivity home) throws Exception {
        StubBackend.waitFor(() -> DBConstants.dbHelper.getBookData("1007") != null);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
        LibraryScreensTest.tile(home, "1007").findViewById(R.id.button_launch).performClick();
        Intent intent = StubBackend.nextStarted();
        assertEquals(CourseTocActivity.class.getName(), intent.getComponent().getClassName());
        CourseTocActivity toc = StubBackend.open(CourseTocActivity.class, intent);
        // The device's task list, with the course screen on top (Robolectric's has no tasks).
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo top = new ActivityManager.RecentTaskInfo();
        top.topActivity = new ComponentName(toc, CourseTocActivity.class);
        shadowOf(task).setTaskInfo(top);
        shadowOf((ActivityManager) MagicBoxApp.getAppInstance().getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
        return toc;
    }

    /** The unit's "downloaded/downloadable" count. */
    private static String count(CourseTocActivity toc) {
        RecyclerView outline = toc.findViewById(R.id.course_toc_rv);
        return ((TextView) outline.getChildAt(0).findViewById(R.id.item_view_course_toc_tv_sub_content_count)).getText().toString();
    }

    /** The outline's first unit, opened. */
    private static RecyclerView openUnit(CourseTocActivity toc) throws Exception {
        RecyclerView outline = toc.findViewById(R.id.course_toc_rv);
        StubBackend.waitFor(() -> outline.getAdapter() != null && outline.getChildCount() > 0);
        assertEquals(1, outline.getAdapter().getItemCount());
        assertEquals("Unit 1: Seeds", title(outline, 0));
        outline.getChildAt(0).findViewById(R.id.parent).performClick();
        RecyclerView unit = outline.getChildAt(0).findViewById(R.id.item_view_course_toc_rv);
        StubBackend.waitFor(() -> unit.getChildCount() == 6);
        assertEquals("Read: The Little Demo Book", title(unit, 0));
        assertEquals("Handout", title(unit, 1));
        assertEquals("Extra: Seed Diary", title(unit, 2));
        for (int row = 0; row < 6; row++) { // nothing downloaded: nothing to update
            assertEquals(View.GONE, unit.getChildAt(row).findViewById(R.id.item_view_course_toc_tv_update).getVisibility());
        }
        return unit;
    }

    /** The outline from the server; one artifact downloaded, then opened. */
    @Test
    public void outlineFromServerArtifactDownloadsAndOpens() throws Exception {
        CourseTocActivity toc = openCourse();
        RecyclerView unit = openUnit(toc);
        assertEquals("0/2", count(toc));

        unit.getChildAt(1).findViewById(R.id.item_view_course_toc_iv_download).performClick();
        StubBackend.waitFor(() -> DBConstants.dbHelper.getBookData("2002") != null
                && DBConstants.dbHelper.getBookData("2002").isProductExtracted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a device up for a while: taps count
        unit.getChildAt(1).findViewById(R.id.parent).performClick();
        Intent open = StubBackend.nextStarted();
        // The tenant has learners read PDFs in the app's own viewer.
        assertEquals(PDFTronActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2002", open.getStringExtra("bookID"));
        assertTrue(open.getBooleanExtra("isKeaCourse", false));
        assertTrue(new File(Uri.parse(open.getStringExtra("file")).getPath()).exists());
    }

    /** Explore's record of the course, which carries no course id, leaves it to open as before. */
    @Test
    public void courseOpensAfterExplore() throws Exception {
        HomeActivity home = StubBackend.signIn("student1", "student1pass");
        StubBackend.libraryLoaded(15);
        home.selectTab(HomeActivity.TAB_EXPLORE);
        StubBackend.waitFor(() -> DBConstants.dbHelper.getBookData("1007").filterExploreArray != null);
        home.selectTab(HomeActivity.TAB_LIBRARY);
        HomeActivity.searchView.setQuery("Course", true); // the library's refetch
        openUnit(openCourse(home));
    }

    /** The unit's row tapped, once the device has been up for a while (taps within a second of the last don't count). */
    private static Intent tapRow(RecyclerView unit, int row) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        unit.getChildAt(row).findViewById(R.id.parent).performClick();
        return StubBackend.nextStarted();
    }

    /** The course's link opens its page, on this server, in the app's web page screen. */
    @Test
    public void linkOpensItsPage() throws Exception {
        Intent open = tapRow(openUnit(openCourse()), 3);
        assertEquals(ProductTemplateActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/content/link/seed-travel.html", open.getStringExtra("LoadUrl"));
        assertTrue(page(open.getStringExtra("LoadUrl")).contains("<h1>How seeds travel</h1>"));
    }

    /** The course's external tool opens its LTI 1.3 launcher page in the browser, which names the tool for the user. */
    @Test
    public void externalToolOpensItsLauncherPage() throws Exception {
        Intent open = tapRow(openUnit(openCourse()), 4);
        assertEquals(ProductExternalActivity.class.getName(), open.getComponent().getClassName());
        StubBackend.open(ProductExternalActivity.class, open);
        Intent browser = StubBackend.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(open.getStringExtra("path"), browser.getDataString());
        assertTrue(browser.getDataString().contains("/ltiConsumerLauncher/ltiLauncher.htm?token=") && browser.getDataString().endsWith("&activityId=803&version=1.3"));
        assertTrue(page(browser.getDataString()).contains("Launch of Seed Lab (LTI 1.3) for "));
    }

    /** The course's assessment, not yet given to student1 (task 87 says so), is given (task 89), then opens in the player. */
    @Test
    public void assessmentIsGivenThenOpensInThePlayer() throws Exception {
        Intent open = tapRow(openUnit(openCourse()), 5);
        assertEquals(ProductAssessmentLinkActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(26, open.getIntExtra("assessmentId", 0));
        String player = "http://127.0.0.1:8089/assessment-app/?assignmentID=26&token=" + PersistenceManager.getLoginDetails("token");
        assertTrue(page(player).contains("<h2>Soil Quiz</h2><ol><li>What is soil made of?</li>"));
    }

    /** The locked course keeps the artifact the admin hasn't assigned from a student: a tap says so and downloads nothing. */
    @Test
    public void lockedCourseKeepsUnassignedArtifactsFromAStudent() throws Exception {
        CourseTocActivity toc = openCourse();
        RecyclerView unit = openUnit(toc);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        unit.getChildAt(2).findViewById(R.id.item_view_course_toc_iv_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> texts = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(texts, "locked", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, texts.size());
        assertEquals("Extra: Seed Diary is locked and cannot be opened yet.", ((TextView) texts.get(0)).getText().toString());
        assertTrue(DownloadAllJobIntentService.booksInDownloadQueue.isEmpty());
        assertTrue(AppConstants.productDownloads.isEmpty());
    }
}
