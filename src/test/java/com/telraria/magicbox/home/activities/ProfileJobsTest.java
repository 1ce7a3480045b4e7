/*
 * Robolectric tests that drive the drawer's account screens and a course's homework against the
 * stub server that the StubBackend base class runs. Each test signs a user in, reaches a screen
 * through fromDrawer or a direct launch, works its views, and then checks the screen, the stored
 * login details or the server's copy of the data. Most results arrive asynchronously, so the tests
 * poll with StubBackend.waitFor before asserting. setUp clears the stored login before each test.
 */
package com.telraria.magicbox.home.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telraria.magicbox.R;
import com.telraria.magicbox.StubBackend;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.activities.Splash;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.LocalizationUtil;
import com.telraria.magicbox.homework.activities.kt.AssignmentActivity;
import com.telraria.magicbox.library.activities.CourseTocActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The drawer's account screens (profile, profile selection, change password, language) and a course's homework, against the stub server. */
@RunWith(StubBackend.FreshApp.class)
public class ProfileJobsTest extends StubBackend {

    @Before
    public void setUp() {
        // Signed out, as the app's logout leaves it, so that the login screen signs in the test's user.
        PersistenceManager.removeLoginDetails(PersistenceManager.context);
    }

    /** The screen that a drawer item of the home screen starts. */
    private static <T extends Activity> T fromDrawer(HomeActivity home, int item, Class<T> type) {
        // Selecting the item works as a tap would. Some items start their screen with
        // startActivity and others for a result, so both queues of started intents are checked.
        home.onNavigationItemSelected(new RoboMenuItem(item));
        Intent next = shadowOf(home).getNextStartedActivity();
        // A screen started for a result leaves the plain queue empty, and its intent sits in the
        // for-result queue instead.
        if (next == null) {
            next = shadowOf(home).getNextStartedActivityForResult().intent;
        }
        // The class is checked before the screen is built, so a wrong drawer item fails here
        // instead of inside open.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return StubBackend.open(type, next);
    }

    /** The user's profile as the server holds it. */
    private static JsonObject serverProfile(String guid) throws Exception {
        // Reads the profile straight from the stub server's user-profile endpoint with the current
        // session token. This shows what was saved, not what the screen displays. Only the
        // response's "data" object is returned.
        return JsonParser.parseString(StubBackend.page("http://127.0.0.1:8089/v1/user/users/userprofile/" + guid + "?token="
                + PersistenceManager.getLoginDetails("token"))).getAsJsonObject().getAsJsonObject("data");
    }

    /** Profile: the server's profile shown; a new name and a grade picked in the selection screen saved. */
    @Test
    public void profileShownChangedAndSaved() throws Exception {
        // The controller is kept so the home screen can be paused and resumed after the profile is
        // saved.
        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class, StubBackend.signInToHome("student1", "student1pass")).setup();
        HomeActivity home = homeScreen.get();
        ProfileActivity profile = fromDrawer(home, R.id.nav_profile, ProfileActivity.class);
        EditText firstName = profile.findViewById(R.id.editText_first_name);
        // The profile loads asynchronously, and the server's first name appearing in the field is
        // the sign that loading has finished.
        StubBackend.waitFor(() -> "Sam".equals(firstName.getText().toString()));
        assertEquals("First name *", ((TextView) profile.findViewById(R.id.textView_first_name)).getText().toString());
        assertEquals("student1", ((TextView) profile.findViewById(R.id.text_user_name)).getText().toString());
        // the user's grade, language and subject, each readable on its row (its middle's colour against the text's)
        String[] names = {"Grade 3", "English", "Reading"};
        int[] lists = {R.id.recycler_view_grades, R.id.recycler_view_languages, R.id.recycler_view_subjects};
        for (int i = 0; i < lists.length; i++) {
            // The first laid-out row of each list holds the user's value for that section.
            TextView row = (TextView) ((RecyclerView) profile.findViewById(lists[i])).getChildAt(0);
            assertEquals(names[i], row.getText().toString());
            Bitmap background = ((BitmapDrawable) row.getBackground()).getBitmap();
            // Samples the centre pixel of the row's bitmap background. A contrast ratio of 4.5 is
            // the usual minimum for normal-size text.
            int middle = background.getPixel(background.getWidth() / 2, background.getHeight() / 2);
            assertTrue(names[i], ColorUtils.calculateContrast(row.getCurrentTextColor(), middle) >= 4.5);
        }

        // The edit icon starts the selection screen for a result. The pending intent is kept so
        // the result can be delivered back against the same request.
        profile.findViewById(R.id.edit_image_grades).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        ProfileSelectionActivity selection = Robolectric.buildActivity(ProfileSelectionActivity.class, pick.intent).setup().get();
        RecyclerView grades = selection.findViewById(R.id.recyclerView);
        // Measuring and laying out at 1080x1920 makes the RecyclerView bind its view holders.
        // Without this, findViewHolderForAdapterPosition returns null.
        grades.measure(0, 0);
        grades.layout(0, 0, 1080, 1920);
        for (int i = 0; i < grades.getAdapter().getItemCount(); i++) {
            TextView grade = grades.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text);
            // Only Grade 4 is tapped, so it is added to the grade the user already has rather than
            // replacing it.
            if (grade.getText().toString().equals("Grade 4")) {
                grade.performClick();
            }
        }
        selection.findViewById(R.id.buttonNext).performClick();
        assertTrue(selection.isFinishing());
        // Robolectric does not pass results between separately built activities. receiveResult
        // hands the selection's result code and intent to the profile, as onActivityResult would.
        shadowOf(profile).receiveResult(pick.intent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());

        firstName.setText("Samuel");
        profile.findViewById(R.id.button_update).performClick();
        // The update goes to the server asynchronously, and the screen finishing marks the end of
        // the save.
        StubBackend.waitFor(profile::isFinishing);
        JsonObject saved = serverProfile("guid-student1");
        assertEquals("Samuel", saved.get("firstName").getAsString());
        // The array is compared as text, so both the ids and their order must match: the existing
        // grade first, then the added one.
        assertEquals("[3,4]", saved.getAsJsonObject("userData").get("userGrade").toString());
        assertEquals("Samuel", PersistenceManager.getLoginDetails("firstName"));
        // Pausing and resuming runs the home screen's resume path, which is where the drawer
        // header reads the stored name again.
        homeScreen.pause().resume(); // back on the home screen: the drawer's header has the new name
        assertEquals("Samuel Student", ((TextView) home.findViewById(R.id.textView_username)).getText().toString());
    }

    /** A finger on the user's name in the drawer's header opens the profile. */
    @Test
    public void drawerHeaderNameOpensTheProfile() throws Exception {
        HomeActivity home = StubBackend.signIn("student1", "student1pass");
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        // The header's click listener is attached only after sign-in completes. Tapping earlier
        // would start nothing.
        StubBackend.waitFor(() -> header.findViewById(R.id.profileLayout).hasOnClickListeners());
        HomeActivityTest.tap(header, header.findViewById(R.id.textView_username));
        StubBackend.nextStartedOf(ProfileActivity.class);
    }

    /** The profile's rules: a required section keeps one choice; a first name must be given, in the allowed characters. */
    @Test
    public void profileRulesKeepBadInputBack() throws Exception {
        HomeActivity home = StubBackend.signIn("student1", "student1pass");
        ProfileActivity profile = fromDrawer(home, R.id.nav_profile, ProfileActivity.class);
        EditText firstName = profile.findViewById(R.id.editText_first_name);
        // Any loaded first name will do here, because the test replaces it below.
        StubBackend.waitFor(() -> firstName.getText().length() > 0);

        profile.findViewById(R.id.edit_image_grades).performClick();
        ProfileSelectionActivity selection = Robolectric.buildActivity(ProfileSelectionActivity.class,
                shadowOf(profile).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView grades = selection.findViewById(R.id.recyclerView);
        grades.measure(0, 0);
        grades.layout(0, 0, 1080, 1920);
        // Every selected grade is tapped to deselect it, which leaves the required section empty.
        for (int i = 0; i < grades.getAdapter().getItemCount(); i++) {
            if (selection.getMasterList().get(i).isSelected()) {
                grades.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text).performClick();
            }
        }
        selection.findViewById(R.id.buttonNext).performClick();
        // Next with no selection keeps the screen open and shows a toast instead of returning a
        // result.
        assertFalse(selection.isFinishing());
        assertEquals(AppUtil.getStringResourceByName(R.string.AUTO_ASSIGN_ALERT_NO_ITEM_SELECTED), ShadowToast.getTextOfLatestToast());

        // The empty name is checked first. Then "Sam!" fails only because of the '!'. Each failure
        // sets the field's error instead of sending the update.
        firstName.setText("");
        profile.findViewById(R.id.button_update).performClick();
        assertEquals(AppUtil.getStringResourceByName(R.string.ALERT_FIELD_EMPTY), String.valueOf(firstName.getError()));
        firstName.setText("Sam!");
        profile.findViewById(R.id.button_update).performClick();
        assertEquals(AppUtil.getStringResourceByName(R.string.ALERT_ALLOWED_CHARACTERS_ERROR), String.valueOf(firstName.getError()));
        // Neither rejected attempt finishes the profile screen.
        assertFalse(profile.isFinishing());
    }

    /** Change password: the server refuses a wrong old password and takes the right one. */
    @Test
    public void changePasswordServerAnswers() throws Exception {
        HomeActivity home = StubBackend.signIn("teacher1", "teacher1pass");
        ChangePasswordActivity screen = fromDrawer(home, R.id.nav_change_password, ChangePasswordActivity.class);
        EditText old = screen.findViewById(R.id.textInputEditTextOldPassword);

        // A wrong old password with a matching new pair, so the only thing the server can refuse
        // is the old password.
        old.setText("wrongpass");
        ((EditText) screen.findViewById(R.id.textInputEditTextNewPassword)).setText("teacher2pass");
        ((EditText) screen.findViewById(R.id.textInputEditTextConfirmPassword)).setText("teacher2pass");
        screen.findViewById(R.id.updateButton).performClick();
        // The screen clears the old-password field when the server refuses. The field becoming
        // empty is how the test knows the refusal has arrived.
        StubBackend.waitFor(() -> old.getText().length() == 0);
        assertFalse(screen.isFinishing());

        old.setText("teacher1pass");
        screen.findViewById(R.id.updateButton).performClick();
        StubBackend.waitFor(screen::isFinishing);
        // On success the new password replaces the stored one that later sign-ins use.
        assertEquals("teacher2pass", PersistenceManager.getUserLoginDetails("password"));
    }

    /** Change language: the tenant's localization file, where the app keeps it, gives the texts of the screens opened after the start. */
    @Test
    public void localizationFileGivesTheStrings() throws Exception {
        // The file is written where the app looks for the tenant's localization before the splash
        // screen runs.
        File file = new File(AppConstants.basePackagePath, "localization.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "{\"OPTION_CHANGE_LANGUAGE_LABEL\": \"Sprache\"}".getBytes(StandardCharsets.UTF_8));
        try {
            // Creating the splash screen makes the app load the file. Only screens opened after
            // this take their texts from it.
            Robolectric.buildActivity(Splash.class).create();
            HomeActivity home = StubBackend.signIn("student1", "student1pass");
            ChangeLanguageActivity screen = fromDrawer(home, R.id.nav_change_language, ChangeLanguageActivity.class);
            // The action bar title uses the one key that the file overrides.
            assertEquals("Sprache", screen.getSupportActionBar().getTitle().toString());
        } finally {
            // Deleting the file and rerunning the check drops the loaded strings, so later tests
            // see the built-in resources. The assertion after the block confirms the override is
            // gone.
            file.delete();
            LocalizationUtil.checkLocalizationFileExistInDir();
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.OPTION_CHANGE_LANGUAGE_LABEL),
                AppUtil.getStringResourceByName(R.string.OPTION_CHANGE_LANGUAGE_LABEL));
    }

    /** Change language: after sign-in a newer localization file of the tenant is downloaded for the next start. */
    @Test
    public void signInDownloadsANewerLocalizationFile() throws Exception {
        serviceAddressInThisApp();
        // With version 0 stored, the server's version 1 counts as newer.
        PersistenceManager.setLocalizationVersionName(0);
        StubBackend.signIn("student1", "student1pass");
        // The stored version changes to 1 once the app has handled the newer file, so the test
        // waits for that.
        StubBackend.waitFor(() -> PersistenceManager.getLocalizationVersionName() == 1);
        DownloadManager downloads = (DownloadManager) MagicBoxApp.getAppInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        // Only the last DownloadManager request is checked, because earlier requests from sign-in
        // may already be queued.
        assertEquals("http://127.0.0.1:8089/content/localization.json",
                shadowOf(shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1)).getUri().toString());
    }

    /** Homework: an assessment of a course opens, from the course's outline, in the assessment player with its question. */
    @Test
    public void courseAssessmentOpensInThePlayer() throws Exception {
        HomeActivity home = StubBackend.signIn("student1", "student1pass");
        // The library sync stores course 1007 asynchronously, so the test waits for its record
        // before reading it.
        StubBackend.waitFor(() -> DBConstants.dbHelper.getBookData("1007") != null);
        Bundle extras = new Bundle();
        // The course record goes in as a serializable extra under "bd", the key the
        // table-of-contents screen reads.
        extras.putSerializable("bd", DBConstants.dbHelper.getBookData("1007"));
        CourseTocActivity toc = StubBackend.open(CourseTocActivity.class, new Intent(home, CourseTocActivity.class).putExtras(extras));
        // Opens assessment 31 with question 5 directly. The URL check below expects these values
        // as assignmentID and questionId.
        toc.showAssessmentView(31, 5, "Quiz", "0#0", "");
        Intent next = StubBackend.nextStarted();
        assertEquals(AssignmentActivity.class.getName(), next.getComponent().getClassName());
        AssignmentActivity assignment = StubBackend.open(AssignmentActivity.class, next);
        WebView player = assignment.findViewById(R.id.assignmentsWebView);
        // The player page loads after the screen is set up, so the test polls until the WebView
        // reports a loaded URL.
        StubBackend.waitFor(() -> player != null && shadowOf(player).getLastLoadedUrl() != null);
        String url = shadowOf(player).getLastLoadedUrl();
        // The surrounding '&' signs pin the exact values. For example, "&assignmentID=31&" would
        // not match assignmentID=310.
        assertTrue(url, url.contains("/assessment_player/ARS/index.html?") && url.contains("&assignmentID=31&questionId=5&")
                && url.contains("&source=kea_course&"));
    }
}
