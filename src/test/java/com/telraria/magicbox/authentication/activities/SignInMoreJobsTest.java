/*
 * Covers the remaining start and sign-in paths. These are a stored login at start-up, a wrong
 * password, the viewer settings fetched once the token is held, every single sign-on button,
 * campus sign-on, sign-up, LTI links, cancelling the company and campus screens, forgot and reset
 * password, the first-login auto-assign form, and the offline favourites sync. Before each test
 * the app is put back to signed out: every role flag is cleared, the service address is stored and
 * the tenant UI settings are parsed. After each test the reset-password flag is turned off again.
 * Single sign-on runs in steps: tap the button, take the address the app sends to the browser, ask
 * the stub server's provider page where it redirects, and hand that link to the running login
 * screen as a new intent.
 */
package com.telraria.magicbox.authentication.activities;

import static com.telraria.magicbox.StubBackend.nextStarted;
import static com.telraria.magicbox.StubBackend.open;
import static com.telraria.magicbox.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.StubBackend;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.LoginDetailsManager;
import com.telraria.magicbox.authentication.managers.TenantUIManager;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.SqliteHandler;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.tincan.kt.FavoriteTimeTask;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** More start and sign-in jobs, from the screens the app opens, against the stub server. */
@RunWith(StubBackend.FreshApp.class)
public class SignInMoreJobsTest extends StubBackend {

    /**
     * Prefix of the app's single sign-on callback link. A test appends the login type and the
     * redirect address to it.
     */
    private static final String SSO_LINK = "com.8w3y81z7b4.magicsso://callback?loginType=";

    @Before
    public void signedOutAgainstTheStub() throws Exception {
        UIUtil.dismissDialog(); // the app shows one alert at a time: an earlier test's alert may still count
        PersistenceManager.removeLoginDetails(PersistenceManager.context); // signed out, as a logout leaves it
        // Each role setter is looked up by name and called statically with false, so no role is
        // left set when a test starts. A renamed setter would throw NoSuchMethodException here and
        // fail the setup.
        for (String role : new String[]{"IndividualLearner", "IndividualTeacher", "Teacher", "SchoolAdmin", "DistrictAdmin",
                "EcomUser", "Student", "IndividualUser"}) {
            LoginDetailsManager.class.getMethod("set" + role, boolean.class).invoke(null, false);
        }
        // Replaces the Application's login details manager with a fresh one.
        MagicBoxApp.loginDetails = new LoginDetailsManager();
        // Stores the service address that a sign-in would store, which the screens opened before
        // any sign-in need.
        serviceAddressInThisApp();
        // the tenant's UI settings, as StartupActivity reads them
        TenantUIManager.getInstance().parseTenantUISettingJSON(Robolectric.buildActivity(Activity.class).get());
    }

    @After
    public void tenantAsShipped() throws Exception {
        // Turns the reset-password flag off after every test, which is the value the tests that
        // never set it expect.
        tenantUi("isResetPasswordInWebView", false);
    }

    /** A tenant UI setting, as the tenant's settings file would give it (parsing keeps what the file leaves out). */
    private static void tenantUi(String flag, boolean on) throws Exception {
        // Writes the private field directly on the singleton, so the next read of the setting sees
        // the new value without reparsing.
        Field field = TenantUIManager.class.getDeclaredField(flag);
        field.setAccessible(true);
        field.setBoolean(TenantUIManager.getInstance(), on);
    }

    private static LoginActivity loginScreen(String user, String password) {
        // Opens a fresh login screen and fills both fields without tapping anything, so each test
        // chooses which button to press.
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.activity_login_editText_UserName)).setText(user);
        ((TextView) login.findViewById(R.id.activity_login_editText_Password)).setText(password);
        return login;
    }

    /** The text of the alert that shows (waiting for it). */
    private static String dialogText() throws InterruptedException {
        // All three conditions are needed: a dialog can exist without showing yet, and only the
        // app's alert layout has the title view read below.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void startWithAStoredLoginOpensHome() throws Exception {
        // A first sign-in stores the login that start-up then finds.
        StubBackend.signIn("student1", "student1pass");
        // StartupActivity reads the stored login through the Application that Android hands it,
        // PersistenceManager through the JVM's first one: in the app they are one.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, 0).edit()
                .putBoolean("login_details_present", PersistenceManager.isLoginDetailsPresent(PersistenceManager.context)).commit();
        // With a stored login, start-up sends Splash an intent whose hasExtras extra is
        // "hasExtras", and Splash then starts the home screen, not the login screen.
        Robolectric.buildActivity(StartupActivity.class).setup();
        Intent splash = nextStartedOf(Splash.class);
        assertEquals("hasExtras", splash.getStringExtra("hasExtras"));
        open(Splash.class, splash);
        nextStartedOf(HomeActivity.class);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnLogin() throws Exception {
        LoginActivity login = loginScreen("student1", "wrong");
        login.findViewById(R.id.activity_login_button_login).performClick();
        // The alert shows the app's message for error code 3001, which is what the stub server's
        // wrong-password reply produces.
        assertEquals(AppUtil.getErrorMessage(3001), dialogText());
        // A failed sign-in empties the password field.
        assertEquals("", ((TextView) login.findViewById(R.id.activity_login_editText_Password)).getText().toString());
        assertFalse(PersistenceManager.isLoginDetailsPresent(PersistenceManager.context));
        // Drains every recorded start and checks that none is the home screen. The loop ends once
        // the queue returns null.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(next.getComponent() != null && HomeActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loginAsksForTheViewerSettingsOnceItHoldsTheJwt() throws Exception {
        ((Map<String, Object>) stubData("pdfUserConfig")).put("student1", "{\"viewMode\":\"single\"}");
        PersistenceManager.setJWTToken(""); // none yet, as before a first sign-in
        // Signs in with the real password, starting from the empty token set above.
        loginScreen("student1", "student1pass").findViewById(R.id.activity_login_button_login).performClick();
        nextStartedOf(HomeActivity.class);
        // The viewer settings stored on the server for student1 are fetched after sign-in. The
        // wait ends when the stored copy equals them.
        waitFor(() -> "{\"viewMode\":\"single\"}".equals(PersistenceManager.getPDFTronViewModeConfigJson()));
    }

    /**
     * A sign-in button that the tenant's UI settings show opens its Link, the provider's page; the
     * link that the page sends the browser to comes back to the running login screen (singleTask).
     */
    private static void signInThrough(int button, String user) throws Exception {
        // newIntent hands the returned link to the same login activity, the way a singleTask
        // launch would, instead of creating a new one.
        tapOnTheLoginScreen(button).newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(providerSendsBack(nextInBrowser(), user))));
        libraryOf(user);
    }

    /** The login screen, with the sign-in button (shown by the tenant's UI settings) tapped. */
    private static ActivityController<LoginActivity> tapOnTheLoginScreen(int button) {
        // setup() brings the screen to resumed, so the tenant UI settings parsed before the test
        // have already shown or hidden its buttons.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup();
        // isShown fails if the tenant's settings hide the button, so each sign-on test also checks
        // that its button is offered.
        assertTrue(login.get().findViewById(button).isShown());
        login.get().findViewById(button).performClick();
        return login;
    }

    /** The address of the next page that the app opens in the browser. */
    private static String nextInBrowser() throws InterruptedException {
        Intent next;
        // Skips any start that is not ACTION_VIEW, such as other screens, until the browser intent
        // comes up.
        do {
            next = nextStarted();
        } while (!Intent.ACTION_VIEW.equals(next.getAction()));
        return next.getDataString();
    }

    /** Where the provider's page (the stub server's stand-in, asked for the user) sends the browser. */
    private static String providerSendsBack(String page, String user) throws Exception {
        HttpURLConnection standIn = (HttpURLConnection) new URL(page.contains("user=") ? page
                : page + (page.contains("?") ? "&" : "?") + "user=" + user).openConnection();
        // Redirects are not followed, so the 302's Location header, which is the app's callback
        // link, can be read.
        standIn.setInstanceFollowRedirects(false);
        assertEquals(302, standIn.getResponseCode());
        return standIn.getHeaderField("Location");
    }

    /** The home screen opens, signed in as the user, with the user's library. */
    private static void libraryOf(String user) throws Exception {
        // Opens the home screen that the sign-in started, then checks the stored user name and
        // that the library fills.
        HomeActivity home = open(HomeActivity.class, nextStartedOf(HomeActivity.class));
        assertEquals(user, PersistenceManager.getLoginDetails("userName"));
        RecyclerView library = home.findViewById(R.id.recycler_view_library);
        waitFor(() -> library.getAdapter() != null && library.getAdapter().getItemCount() > 0);
    }

    /** Clever's link back with a code that no user has shows single sign-on's refusal; the user's own code signs in. */
    @Test
    public void cleverSignsIn() throws Exception {
        // Taps this provider's button on a login screen that stays running, so that both callbacks
        // below reach the same screen.
        ActivityController<LoginActivity> login = tapOnTheLoginScreen(R.id.activity_login_button_login_clever);
        String back = providerSendsBack(nextInBrowser(), "student1");
        // Replaces student1's code in the callback with one that no user has. The server refuses
        // it, and the app shows the message for error 11001.
        login.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(back.replace("code=demo-sso-student1", "code=bad-code"))));
        assertEquals(AppUtil.getErrorMessage(11001), dialogText());
        assertFalse(PersistenceManager.isLoginDetailsPresent(PersistenceManager.context));
        // Dismisses the refusal with OK, since the app shows one alert at a time.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonNeutral).performClick(); // OK
        // The unchanged link, carrying student1's code, then signs in on the same login screen.
        login.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(back)));
        libraryOf("student1");
    }

    @Test
    public void classLinkSignsIn() throws Exception {
        signInThrough(R.id.activity_login_button_login_class_link, "teacher1");
    }

    @Test
    public void samlSignsIn() throws Exception {
        signInThrough(R.id.activity_login_button_login_saml, "student1");
    }

    @Test
    public void giisSignsIn() throws Exception {
        signInThrough(R.id.activity_login_button_login_giis_sso, "student1");
    }

    @Test
    public void gg4lSignsIn() throws Exception {
        signInThrough(R.id.activity_login_button_login_gg4l_sso, "teacher1");
    }

    @Test
    public void pluralPublishingSignsIn() throws Exception {
        signInThrough(R.id.activity_login_button_login_plural_publishing, "student1");
    }

    /** Google Classroom in the browser comes back by the app's LTI link. */
    @Test
    public void googleClassroomSignsIn() throws Exception {
        signInThrough(R.id.activity_login_button_login_google_class_room, "teacher1");
    }

    /** A user of the campus SSO is sent to the campus page, which brings the user back signed in. */
    @Test
    public void campusSingleSignOnSignsIn() throws Exception {
        SSOActivity sso = open(SSOActivity.class, new Intent());
        ((TextView) sso.findViewById(R.id.sso_editText_userEmail)).setText("teacher1");
        // The server checks the entered user, and the app then sends the browser to the campus
        // page.
        sso.findViewById(R.id.sso_button_next).performClick();
        // The campus page's link is opened as a new login screen, and that screen completes the
        // sign-in.
        open(LoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(providerSendsBack(nextInBrowser(), "teacher1"))));
        libraryOf("teacher1");
    }

    /** Sign up opens the tenant's sign-up page in the browser. */
    @Test
    public void signUpOpensTheTenantsPage() throws Exception {
        // Empty fields are enough, since sign up needs no credentials.
        loginScreen("", "").findViewById(R.id.activity_login_textView_signUp).performClick();
        HttpURLConnection page = (HttpURLConnection) new URL(nextInBrowser()).openConnection();
        assertEquals(200, page.getResponseCode());
        // The stub server's sign-up page names the tenant, demo, which shows that the app opened
        // the tenant's own page.
        assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("Sign up of demo"));
    }

    @Test
    public void ltiLinkAfterAnErrorLinkLogsIn() throws Exception {
        // Prefix of the LTI callback link. The first link below carries errorCode=1, and the
        // second carries student1's valid code.
        String link = "com.magiccallbacks.connect://lti?";
        // The error link arrives when the screen is created, and the good link later as a new
        // intent. The second still signs in, so an earlier error link does not block later ones.
        Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link + "errorCode=1&username=student1")))
                .setup().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link + "code=demo-sso-student1&username=student1")));
        nextStartedOf(HomeActivity.class);
        assertEquals("student1", PersistenceManager.getLoginDetails("userName"));
    }

    @Test
    public void companyNameCancelReturnsToLogin() throws Exception {
        CompanyNameActivity company = open(CompanyNameActivity.class, new Intent());
        // Cancel both starts the login screen and finishes the company name screen.
        company.findViewById(R.id.forgotPassword_button_cancel).performClick();
        nextStartedOf(LoginActivity.class);
        assertTrue(company.isFinishing());
    }

    @Test
    public void samlErrorCodeShowsTheErrorAndSignsNobodyIn() throws Exception {
        // The redirect address carries code=11002. The screen shows that code's message and stores
        // no login.
        open(LoginActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(SSO_LINK + "saml&redirectUrl=https://saml.example/callback?code=11002")));
        assertEquals(AppUtil.getErrorMessage(11002), dialogText());
        assertFalse(PersistenceManager.isLoginDetailsPresent(PersistenceManager.context));
    }

    @Test
    public void campusSingleSignOnChecksTheUserAndOpensLogin() throws Exception {
        SSOActivity sso = open(SSOActivity.class, new Intent());
        ((TextView) sso.findViewById(R.id.sso_editText_userEmail)).setText("student1");
        sso.findViewById(R.id.sso_button_next).performClick();
        // The checked user name is passed on to the login screen in its userName extra.
        assertEquals("student1", nextStartedOf(LoginActivity.class).getStringExtra("userName"));
    }

    @Test
    public void campusSignInCancelOpensLogin() throws Exception {
        // Cancel on the campus screen starts the login screen.
        open(SSOActivity.class, new Intent()).findViewById(R.id.forgotPassword_button_cancel).performClick();
        nextStartedOf(LoginActivity.class);
    }

    @Test
    public void forgotPasswordSendsTheResetMail() throws Exception {
        // Forgot password, with the tenant's reset-password flag off, starts the form screen.
        loginScreen("", "").findViewById(R.id.activity_login_textView_forgotPassword).performClick();
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, nextStartedOf(ForgotPasswordActivity.class));
        TextView userName = forgot.findViewById(R.id.forgotPassword_editText_userEmail);
        userName.setText("student1");
        // The user field shows text as typed, without a password mask.
        assertFalse(userName.getTransformationMethod() instanceof PasswordTransformationMethod); // shown as typed
        forgot.findViewById(R.id.forgotPassword_button_submit).performClick();
        assertEquals(AppUtil.getStringResourceByName(R.string.ALERT_LOGIN_EMAIL_SENT_FOR_PASSWORD_MSG), dialogText());
        Dialog sent = ShadowDialog.getLatestDialog();
        // The negative button closes the alert and leaves the form open, so submitting again
        // brings the alert back.
        sent.findViewById(R.id.buttonNegative).performClick(); // Cancel stays on the screen
        assertFalse(sent.isShowing() || forgot.isFinishing());
        forgot.findViewById(R.id.forgotPassword_button_submit).performClick();
        dialogText();
        // OK on the second alert starts the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonPositive).performClick(); // OK: the login screen
        nextStartedOf(LoginActivity.class);
        // a later alert shows: the wrong password's
        loginScreen("student1", "wrong").findViewById(R.id.activity_login_button_login).performClick();
        // A wrong-password alert still shows after the reset alerts have been dismissed.
        assertEquals(AppUtil.getErrorMessage(3001), dialogText());
    }

    @Test
    public void forgotPasswordForAnUnknownUserSaysSo() throws Exception {
        loginScreen("", "").findViewById(R.id.activity_login_textView_forgotPassword).performClick();
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, nextStartedOf(ForgotPasswordActivity.class));
        ((TextView) forgot.findViewById(R.id.forgotPassword_editText_userEmail)).setText("nobody");
        forgot.findViewById(R.id.forgotPassword_button_submit).performClick();
        // For a user the server does not know, the form shows the incorrect-user message and does
        // not send a mail.
        assertEquals(AppUtil.getStringResourceByName(R.string.ALERT_LOGIN_INCORRECT_USER_ERROR_MSG), dialogText());
    }

    @Test
    public void resetPasswordPageOpensWhereTheTenantSaysSo() throws Exception {
        // With the tenant flag on, forgot password opens a web view at the tenant's reset address,
        // not the form screen.
        tenantUi("isResetPasswordInWebView", true);
        loginScreen("", "").findViewById(R.id.activity_login_textView_forgotPassword).performClick();
        ResetPasswordWebView page = open(ResetPasswordWebView.class, nextStartedOf(ResetPasswordWebView.class));
        assertEquals(TenantUIManager.getInstance().getResetPasswordURL(),
                shadowOf((WebView) page.findViewById(R.id.privacyPolicyWebView)).getLastLoadedUrl());
    }

    /** A user who has chosen nothing yet picks grade, subject and language once, gets those products and goes on. */
    @Test
    public void autoAssignChoiceIsSavedAndLoginGoesOn() throws Exception {
        // newuser has chosen no grade, subject or language on the server, so sign-in first starts
        // the auto-assign form.
        LoginActivity login = loginScreen("newuser", "newuser1pass");
        login.findViewById(R.id.activity_login_button_login).performClick();
        Intent form = nextStartedOf(AutoAssignActivity.class);
        // The form is built from the intent that was started, so its result can be handed back to
        // the login screen below.
        AutoAssignActivity autoAssign = Robolectric.buildActivity(AutoAssignActivity.class, form).setup().get();
        // Three steps, grade, subject and language: each step clicks the first choice's text and
        // presses Next.
        for (int step = 0; step < 3; step++) {
            RecyclerView list = autoAssign.findViewById(R.id.recycler_view);
            // Measuring and laying out the list at 480 by 800 makes it create holders. Without
            // this, findViewHolderForAdapterPosition(0) finds none.
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text).performClick();
            autoAssign.findViewById(R.id.buttonNext).performClick();
        }
        // The third Next finishes the form with its result set.
        assertTrue(autoAssign.isFinishing());
        // Delivers the form's result to the login screen, as Android does when an activity
        // returns, and sign-in then goes on to the home screen.
        shadowOf(login).receiveResult(form, Activity.RESULT_OK, shadowOf(autoAssign).getResultIntent());
        nextStartedOf(HomeActivity.class);
        Map<String, Object> user = stubUser("newuser");
        // The stub server now holds exactly one choice of each kind for newuser, and products
        // assigned from those choices.
        assertEquals(1, ((List<?>) user.get("grades")).size());
        assertEquals(1, ((List<?>) user.get("subjects")).size());
        assertEquals(1, ((List<?>) user.get("languages")).size());
        assertFalse(((List<?>) user.get("products")).isEmpty());

        // Signs out and signs in again to check that the saved choice means the form is not shown.
        PersistenceManager.removeLoginDetails(PersistenceManager.context);
        loginScreen("newuser", "newuser1pass").findViewById(R.id.activity_login_button_login).performClick();
        Intent next; // the next sign-in goes on without the form
        // Checks each start up to the home screen, failing if any of them is the form.
        do {
            next = nextStarted();
            assertFalse(new ComponentName(login, AutoAssignActivity.class).equals(next.getComponent()));
        } while (!new ComponentName(login, HomeActivity.class).equals(next.getComponent()));
    }

    @Test
    public void favouriteMarkedOfflineIsSentAndMarkedSynced() throws Exception {
        HomeActivity home = StubBackend.signIn("student1", "student1pass");
        SqliteHandler db = SqliteHandler.getInstance(home);
        BookData book = new BookData();
        // An offline favourite: book 1002, marked favourite with modified time 1, stored unsynced
        // for student1.
        book.bookID = "1002";
        book.isFavorite = "true";
        book.favoriteModifiedTime = "1";
        db.insertFavorites(book, "student1");
        assertEquals(1, db.getFavoritesToSync("student1").size());
        // Runs the favourites task once on this thread instead of waiting for it to be scheduled.
        new FavoriteTimeTask(home).run();
        // The unsynced list empties once the server has taken the favourite, and the server's user
        // then lists 1002.
        waitFor(() -> db.getFavoritesToSync("student1").isEmpty());
        assertTrue(((List<?>) stubUser("student1").get("favorites")).contains("1002"));
    }
}
