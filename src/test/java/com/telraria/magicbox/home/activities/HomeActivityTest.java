/*
 * Exercises HomeActivity against the stub backend: tab switching, search and the scanner's result,
 * logout, each drawer entry, notifications, the drawer's header and the homework tab. Tests open
 * the home screen either directly through openHome or through StubBackend.signIn. They then watch
 * the fragment container, started intents and statics such as AppConstants.searchText and
 * HomeActivity.mCurrentSelectedTab. Replies from started screens are fed back with receiveResult,
 * as the system would deliver them. PostingWebView replaces WebView.postUrl for one test, so that
 * the homework page's request can be sent by hand.
 */
package com.telraria.magicbox.home.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.telraria.magicbox.R;
import com.telraria.magicbox.StubBackend;
import com.telraria.magicbox.assessment.fragments.AssessmentListingFragment;
import com.telraria.magicbox.authentication.activities.LoginActivity;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.explore.fragments.ExploreFragment;
import com.telraria.magicbox.explore.fragments.MyFavoritesFragment;
import com.telraria.magicbox.home.activities.kt.AboutActivity;
import com.telraria.magicbox.home.activities.kt.AboutUsActivity;
import com.telraria.magicbox.home.activities.kt.SimpleScannerActivity;
import com.telraria.magicbox.homework.activities.kt.AssignmentFragment;
import com.telraria.magicbox.library.fragments.LibraryFragment;
import com.telraria.magicbox.library.fragments.LibraryJobsTest;
import com.telraria.magicbox.notification.activity.kt.NotificationActivity;
import com.telraria.magicbox.notification.model.kt.NotificationViewHolder;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.fakes.RoboMenuItem;

/** The home screen: its tabs, search, sync, logout, the drawer's screens and the scanner's result. */
@RunWith(StubBackend.FreshApp.class)
public class HomeActivityTest extends StubBackend {

    @Before
    public void setUp() {
        // searchText is static, and the search and scanner tests set it; clearing it keeps each
        // test's library unfiltered.
        AppConstants.searchText = "";
    }

    /**
     * Starts HomeActivity directly, with no sign-in step, unlike StubBackend.signIn.
     */
    private static HomeActivity openHome() {
        return StubBackend.open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void tabsSwitchFragments() throws Exception {
        HomeActivity home = openHome();
        StubBackend.waitFor(() -> shown(home) instanceof LibraryFragment);
        // Pairs of a tab key and the fragment class that should appear. Library comes last, so the
        // loop ends on the tab it started from.
        Object[][] tabs = {{HomeActivity.TAB_EXPLORE, ExploreFragment.class}, {HomeActivity.TAB_FAVORITE, MyFavoritesFragment.class},
                {HomeActivity.TAB_HOMEWORK, AssignmentFragment.class}, {HomeActivity.TAB_ASSESSMENT, AssessmentListingFragment.class},
                {HomeActivity.TAB_LIBRARY, LibraryFragment.class}};
        for (Object[] tab : tabs) {
            home.selectTab((String) tab[0]);
            StubBackend.waitFor(() -> ((Class<?>) tab[1]).isInstance(shown(home)));
            // mCurrentSelectedTab is static and must follow each selection.
            assertEquals(tab[0], HomeActivity.mCurrentSelectedTab);
        }
    }

    /** The tenant's settings show the Assessments tab on a phone, change language, the scanner and the user's picture and name. */
    @Test
    public void tenantSettingsShowTheirEntries() throws Exception {
        HomeActivity home = StubBackend.signIn("student1", "student1pass");
        // The Assessments item becomes visible once the tenant's settings apply, so it is awaited;
        // the other entries are checked after it.
        StubBackend.waitFor(() -> ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.nav_assessment).isVisible());
        assertTrue(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_change_language).isVisible());
        assertTrue(((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_scan).isVisible());
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.profile_image).getVisibility());
        TextView name = header.findViewById(R.id.textView_username);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Sam Student", name.getText().toString());
    }

    @Test
    public void searchReloadsTheTabWithTheQuery() throws Exception {
        HomeActivity home = openHome();
        StubBackend.waitFor(() -> shown(home) instanceof LibraryFragment);
        Fragment before = shown(home);
        // The padded query is stored trimmed, as "Ocean". Success is a new LibraryFragment
        // instance in place of the old one.
        home.search("  Ocean ");
        StubBackend.waitFor(() -> shown(home) instanceof LibraryFragment && shown(home) != before);
        assertEquals("Ocean", AppConstants.searchText);
        assertTrue(HomeActivity.isTextAvailableOnSearch);
    }

    @Test
    public void scannedCodeIsSearched() throws Exception {
        HomeActivity home = openHome();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_scan));
        // The scanner is started for a result, so its intent is taken from the for-result queue.
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SimpleScannerActivity.class.getName(), scan.getComponent().getClassName());
        // The camera is a device: the test hands the scanner its code.
        SimpleScannerActivity scanner = Robolectric.buildActivity(SimpleScannerActivity.class, scan).create().get();
        // A QR result carrying only the text "Ocean", with no raw bytes and no result points.
        scanner.handleResult(new Result("Ocean", null, null, BarcodeFormat.QR_CODE));
        assertTrue(scanner.isFinishing());
        // Hands the scanner's result code and intent back to home, which turns the scanned text
        // into the search.
        shadowOf(home).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("Ocean", AppConstants.searchText);
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        HomeActivity home = openHome();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_logout));
        Intent next = shadowOf(home).getNextStartedActivity();
        // Logout may start other activities first. Each one is printed and skipped until
        // LoginActivity's intent turns up or the queue is empty.
        while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            System.err.println("STARTED " + next);
            next = shadowOf(home).getNextStartedActivity();
        }
        assertNotNull(next);
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerOpensEachScreen() throws Exception {
        HomeActivity home = openHome();
        int[] items = {R.id.nav_profile, R.id.nav_change_language, R.id.nav_change_password, R.id.nav_about,
                R.id.nav_copyright, R.id.nav_privacy_policy, R.id.nav_help, R.id.nav_account, R.id.nav_notification};
        for (int item : items) {
            home.onNavigationItemSelected(new RoboMenuItem(item));
            // Some drawer entries use startActivity and others startActivityForResult, so the
            // for-result queue is read when the plain one is empty.
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(home).getNextStartedActivityForResult().intent;
            }
            // classOf loads the started component's class by name, so that any screen in the list
            // can be built the same way.
            Activity screen = StubBackend.open(classOf(next), next);
            // The class name is the failure message, so a failing screen names itself.
            assertFalse(next.getComponent().getClassName(), screen.isFinishing());
            if (screen instanceof AboutActivity) { // one back button: the phone's back arrow, not the tablet's close
                assertTrue(screen.findViewById(R.id.backImageView).isShown());
                assertFalse(screen.findViewById(R.id.closeButton).isShown());
            }
        }
    }

    @Test
    public void aboutUsOpensFromTheDrawer() throws Exception {
        HomeActivity home = openHome();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_about_us));
        StubBackend.nextStartedOf(AboutUsActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        // An unchecked cast: the component is taken to be an Activity, since open and the drawer
        // expect one.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    @Test
    public void notificationListMarksOneRead() throws Exception {
        // The first %d fills notificationId and the second a day digit in createdOn, so the two
        // entries differ in id and in time.
        String item = "{\"notificationId\": %d, \"title\": \"New book\", \"message\": \"A book for you\", \"isread\": false,"
                + " \"notificationType\": \"BULK\", \"notificationCategory\": \"Bulkproduct\", \"createdOn\": \"2026-12-0%dT09:00:00+0000\","
                + " \"entityDetail\": {\"entityId\": 1001, \"entityTitle\": \"Ocean\", \"imgURL\": \"http://127.0.0.1:8089/content/thumbnail/1001\"}}";
        // Two unread notifications and a stored count of 2 exist before home opens, so
        // getNotificationCount starts at 2.
        PersistenceManager.saveNotificationsData("{\"object\": {\"code\": 200, \"readUnreadCount\": 2, \"notificationList\": ["
                + String.format(item, 1, 1) + ", " + String.format(item, 2, 2) + "]}}", true);
        PersistenceManager.setNotificationCountData("{\"object\": {\"notificationCount\": 2}}");
        HomeActivity home = openHome();
        assertEquals(2, home.getNotificationCount());
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_notification));
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        NotificationActivity screen = StubBackend.open(NotificationActivity.class, started);
        RecyclerView list = screen.findViewById(R.id.recycler_listView);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        // Laid out so that row holders exist for findViewHolderForAdapterPosition.
        list.layout(0, 0, 480, 1600);
        NotificationViewHolder first = (NotificationViewHolder) list.findViewHolderForAdapterPosition(0);
        // The same row's message is tapped twice; the count must drop by one only, from 2 to 1.
        tap(list, first.getTextViewNotificationMessage());
        tap(list, first.getTextViewNotificationMessage());
        screen.onBackPressed(); // Back: no result code
        // The screen's result code and intent go back to home, which updates its count from them.
        shadowOf(home).receiveResult(started, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        assertEquals(1, home.getNotificationCount());
    }

    /**
     * Mark all as read with no notifications stored, then on the one that a sync brings: it shows unread, as stored, and
     * marking it read leaves the home screen's count at 0.
     */
    @Test
    public void notificationMarkAllWithNoneThenWithANewOne() throws Exception {
        HomeActivity home = openHome();
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_notification));
        // Mark all and back are pressed with nothing stored, and must not break the screen's next
        // opening.
        NotificationActivity none = StubBackend.open(NotificationActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);
        none.findViewById(R.id.markAll).performClick();
        none.findViewById(R.id.back).performClick();
        PersistenceManager.saveNotificationsData("{\"object\": {\"code\": 200, \"readUnreadCount\": 1, \"notificationList\": [{\"notificationId\": 3,"
                + " \"title\": \"New book\", \"isread\": false, \"notificationType\": \"BULK\", \"notificationCategory\": \"Bulkproduct\","
                + " \"createdOn\": \"2026-12-03T09:00:00+0000\", \"entityDetail\": {\"entityId\": 1001}}]}}", true);
        PersistenceManager.setNotificationCountData("{\"object\": {\"notificationCount\": 1}}");
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_notification));
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        NotificationActivity screen = StubBackend.open(NotificationActivity.class, started);
        RecyclerView list = screen.findViewById(R.id.recycler_listView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // For an entry stored as unread, the read marker is INVISIBLE.
        View read = ((NotificationViewHolder) list.findViewHolderForAdapterPosition(0)).getTextViewNotificationRead();
        assertEquals(View.INVISIBLE, read.getVisibility());
        screen.findViewById(R.id.markAll).performClick();
        // Laid out again after mark all, so the rows bind to the changed state.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        screen.findViewById(R.id.back).performClick();
        shadowOf(home).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // After mark all on the one unread entry, the count comes back as 0.
        assertEquals(0, home.getNotificationCount());
    }

    /** The stub's notifications are of the kinds that the list names: each row shows its heading. */
    @Test
    public void notificationRowsShowTheirHeadings() throws Exception {
        HomeActivity home = StubBackend.signIn("student1", "student1pass");
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_notification));
        NotificationActivity screen = StubBackend.open(NotificationActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);
        RecyclerView list = screen.findViewById(R.id.recycler_listView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        List<String> headings = new ArrayList<>();
        // Each row's content-type text is collected in list order. The stub's list must give the
        // homework heading first and the product heading second.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            headings.add(((NotificationViewHolder) list.findViewHolderForAdapterPosition(i)).getTextViewNotificationContentType().getText().toString());
        }
        assertEquals(Arrays.asList(AppUtil.getStringResourceByName(R.string.NOTIFICATION_KEY_ASSIGNMENT_HOMEWORK),
                AppUtil.getStringResourceByName(R.string.NOTIFICATION_KEY_PRODUCT)), headings);
    }

    /** A finger's tap on the view, given to the list as the screen would: it goes to what takes clicks around it. */
    public static void tap(View list, View view) {
        // Starts from the view's centre in its own coordinates. Each step up adds that view's left
        // and top, stopping at the list, which gives the point in the list's coordinates. A view
        // 100 wide at left 20 inside a row at left 0 gives x = 50 + 20 + 0 = 70. The view must be
        // a descendant of list.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        for (View v = view; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        // DOWN and UP at the same point, 50 ms apart, make a short tap. idle() then runs the click
        // that the list posted to the main looper.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerHeaderShowsTheUsersPicture() throws Exception {
        // The tenant shows the user's picture (HeaderUserProfileImageVisibilty).
        ImageView picture = StubBackend.signIn("student1", "student1pass").findViewById(R.id.profile_image);
        // Picasso's drawable: the picture that sign-in stores is shown as a plain BitmapDrawable.
        StubBackend.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && picture.getDrawable().getClass() != BitmapDrawable.class);
    }

    @Test
    public void notificationTapOpensTheAssignmentInTheHomeworkTab() throws Exception {
        HomeActivity home = openHome();
        // The second argument comes through as the fragment's selectedAssignment argument, as the
        // string "31".
        home.checkClick(2, 31, "feedback-assignment");
        StubBackend.waitFor(() -> shown(home) instanceof AssignmentFragment);
        assertEquals(HomeActivity.TAB_HOMEWORK, HomeActivity.mCurrentSelectedTab);
        assertEquals("31", shown(home).getArguments().getString("selectedAssignment"));
    }

    /** A web view that keeps what the page posts (Robolectric's drops it), for the test to send as the device would. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static, so the test reads the captured post without reaching the shadow instance; they
         * hold the latest call only.
         */
        static String url;
        static byte[] body;

        /**
         * Replaces WebView.postUrl: the URL and body are stored, and nothing is loaded.
         */
        @Implementation
        protected void postUrl(String url, byte[] body) {
            PostingWebView.url = url;
            PostingWebView.body = body;
        }
    }

    /** The homework tab posts the user's session to the homework page, which lists the user's assignments. */
    @Test
    @Config(shadows = PostingWebView.class)
    public void homeworkTabShowsTheUsersAssignments() throws Exception {
        // Stores a session for student1 before home opens, so the homework tab has a user to post
        // for.
        LibraryJobsTest.session("student1", "student1pass");
        HomeActivity home = openHome();
        home.selectTab(HomeActivity.TAB_HOMEWORK);
        // The homework tab posts on selection; the wait lasts until the shadow has captured that
        // post.
        StubBackend.waitFor(() -> PostingWebView.url != null);
        // The captured URL and body are sent as a POST, as the web view would send them, and the
        // page the server returns is read.
        HttpURLConnection http = (HttpURLConnection) new URL(PostingWebView.url).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(PostingWebView.body);
        }
        String page;
        try (InputStream in = http.getInputStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The page is the failure message, so a failing check shows what the server returned.
        assertTrue(page, page.contains("Read chapter 2, due 2026-12-19: assigned"));
        assertTrue(page, page.contains("Listen to the tone, due 2026-12-21: reviewed, Good listening!"));
    }
}
