package com.telraria.magicbox.authentication.activities;

import static com.telraria.magicbox.StubBackend.nextStarted;
import static com.telraria.magicbox.StubBackend.open;
import static com.telraria.magicbox.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.StubBackend;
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
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** More start and sign-in jobs, from the screens the app opens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SignInMoreJobsTest extends StubBackend {

    private static final String SSO_LINK = "com.8w3y81z7b4.magicsso://callback?loginType=";

    @Before
    public void signedOutAgainstTheStub() {
        UIUtil.dismissDialog(); // the app shows one alert at a time: an earlier test's alert may still count
        PersistenceManager.removeLoginDetails(PersistenceManager.context); // signed out, as a logout leaves it
        serviceAddressInThisApp();
    }

    @After
    public void tenantAsShipped() throws Exception {
        for (String flag : new String[]{"isGiisSSOVisible", "isSamlLogInVisible", "isResetPasswordInWebView"}) {
            tenantUi(flag, false);
        }
        stubTenant().remove("autoAssignWithMeta");
    }

    /** A tenant UI setting, as the tenant's settings file would give it (parsing keeps what the file leaves out). */
    private static void tenantUi(String flag, boolean on) throws Exception {
        Field field = TenantUIManager.class.getDeclaredField(flag);
        field.setAccessible(true);
        field.setBoolean(TenantUIManager.getInstance(), on);
    }

    /** The stub server's tenant settings. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> stubTenant() throws Exception {
        return (Map<String, Object>) stubData("tenant");
    }

    /** A user as the stub server keeps it. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> stubUser(String name) throws Exception {
        for (Map<String, Object> user : (List<Map<String, Object>>) stubData("users")) {
            if (name.equals(user.get("userName"))) {
                return user;
            }
        }
        return null;
    }

    private static LoginActivity loginScreen(String user, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.activity_login_editText_UserName)).setText(user);
        ((TextView) login.findViewById(R.id.activity_login_editText_Password)).setText(password);
        return login;
    }

    private static String dialogText() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void startWithAStoredLoginOpensHome() throws Exception {
        StubBackend.signIn("student1", "student1pass");
        // StartupActivity reads the stored login through the Application that Android hands it,
        // PersistenceManager through the JVM's first one: in the app they are one.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, 0).edit()
                .putBoolean("login_details_present", PersistenceManager.isLoginDetailsPresent(PersistenceManager.context)).commit();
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
        assertEquals(AppUtil.getErrorMessage(3001), dialogText());
        assertEquals("", ((TextView) login.findViewById(R.id.activity_login_editText_Password)).getText().toString());
        assertFalse(PersistenceManager.isLoginDetailsPresent(PersistenceManager.context));
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(next.getComponent() != null && HomeActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loginAsksForTheViewerSettingsOnceItHoldsTheJwt() throws Exception {
        ((Map<String, Object>) stubData("pdfUserConfig")).put("student1", "{\"viewMode\":\"single\"}");
        PersistenceManager.setJWTToken(""); // none yet, as before a first sign-in
        loginScreen("student1", "student1pass").findViewById(R.id.activity_login_button_login).performClick();
        nextStartedOf(HomeActivity.class);
        waitFor(() -> "{\"viewMode\":\"single\"}".equals(PersistenceManager.getPDFTronViewModeConfigJson()));
    }

    @Test
    public void singleSignOnLinkLogsIn() throws Exception {
        tenantUi("isGiisSSOVisible", true);
        open(LoginActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(SSO_LINK + "GIIS&redirectUrl=https://giis.example/callback?access_token=demo-sso-student1")));
        nextStartedOf(HomeActivity.class);
        assertEquals("student1", PersistenceManager.getLoginDetails("userName"));
    }

    @Test
    public void campusSingleSignOnCodeLogsInThroughThePresenter() throws Exception {
        open(LoginActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse(SSO_LINK + "SSO&redirectUrl=https://sso.example/?code=demo-sso-teacher1&state=1")));
        nextStartedOf(HomeActivity.class);
        assertEquals("teacher1", PersistenceManager.getLoginDetails("userName"));
    }

    @Test
    public void ltiLinkLogsIn() throws Exception {
        open(LoginActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.magiccallbacks.connect://lti?code=demo-sso-student1&username=student1&bookid=1001")));
        nextStartedOf(HomeActivity.class);
        assertEquals("student1", PersistenceManager.getLoginDetails("userName"));
    }

    @Test
    public void ltiLinkAfterAnErrorLinkLogsIn() throws Exception {
        String link = "com.magiccallbacks.connect://lti?";
        Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link + "errorCode=1&username=student1")))
                .setup().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link + "code=demo-sso-student1&username=student1")));
        nextStartedOf(HomeActivity.class);
        assertEquals("student1", PersistenceManager.getLoginDetails("userName"));
    }

    @Test
    public void companyNameCancelReturnsToLogin() throws Exception {
        CompanyNameActivity company = open(CompanyNameActivity.class, new Intent());
        company.findViewById(R.id.forgotPassword_button_cancel).performClick();
        nextStartedOf(LoginActivity.class);
        assertTrue(company.isFinishing());
    }

    @Test
    public void samlErrorCodeShowsTheErrorAndSignsNobodyIn() throws Exception {
        tenantUi("isSamlLogInVisible", true);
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
        assertEquals("student1", nextStartedOf(LoginActivity.class).getStringExtra("userName"));
    }

    @Test
    public void forgotPasswordSendsTheResetMail() throws Exception {
        loginScreen("", "").findViewById(R.id.activity_login_textView_forgotPassword).performClick();
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, nextStartedOf(ForgotPasswordActivity.class));
        TextView userName = forgot.findViewById(R.id.forgotPassword_editText_userEmail);
        userName.setText("student1");
        assertFalse(userName.getTransformationMethod() instanceof PasswordTransformationMethod); // shown as typed
        forgot.findViewById(R.id.forgotPassword_button_submit).performClick();
        assertEquals(AppUtil.getStringResourceByName(R.string.ALERT_LOGIN_EMAIL_SENT_FOR_PASSWORD_MSG), dialogText());
    }

    @Test
    public void forgotPasswordForAnUnknownUserSaysSo() throws Exception {
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, new Intent());
        ((TextView) forgot.findViewById(R.id.forgotPassword_editText_userEmail)).setText("nobody");
        forgot.findViewById(R.id.forgotPassword_button_submit).performClick();
        assertEquals(AppUtil.getStringResourceByName(R.string.ALERT_LOGIN_INCORRECT_USER_ERROR_MSG), dialogText());
    }

    @Test
    public void resetPasswordPageOpensWhereTheTenantSaysSo() throws Exception {
        tenantUi("isResetPasswordInWebView", true);
        loginScreen("", "").findViewById(R.id.activity_login_textView_forgotPassword).performClick();
        ResetPasswordWebView page = open(ResetPasswordWebView.class, nextStartedOf(ResetPasswordWebView.class));
        assertEquals(TenantUIManager.getInstance().getResetPasswordURL(),
                shadowOf((WebView) page.findViewById(R.id.privacyPolicyWebView)).getLastLoadedUrl());
    }

    @Test
    public void autoAssignChoiceIsSavedAndLoginGoesOn() throws Exception {
        stubTenant().put("autoAssignWithMeta", true);
        LoginActivity login = loginScreen("student1", "student1pass");
        login.findViewById(R.id.activity_login_button_login).performClick();
        Intent form = nextStartedOf(AutoAssignActivity.class);
        AutoAssignActivity autoAssign = Robolectric.buildActivity(AutoAssignActivity.class, form).setup().get();
        for (int step = 0; step < 3; step++) {
            RecyclerView list = autoAssign.findViewById(R.id.recycler_view);
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text).performClick();
            autoAssign.findViewById(R.id.buttonNext).performClick();
        }
        assertTrue(autoAssign.isFinishing());
        shadowOf(login).receiveResult(form, Activity.RESULT_OK, shadowOf(autoAssign).getResultIntent());
        nextStartedOf(HomeActivity.class);
        Map<String, Object> user = stubUser("student1");
        assertEquals(1, ((List<?>) user.get("grades")).size());
        assertEquals(1, ((List<?>) user.get("subjects")).size());
        assertEquals(1, ((List<?>) user.get("languages")).size());
    }

    @Test
    public void favouriteMarkedOfflineIsSentAndMarkedSynced() throws Exception {
        HomeActivity home = StubBackend.signIn("student1", "student1pass");
        SqliteHandler db = SqliteHandler.getInstance(home);
        BookData book = new BookData();
        book.bookID = "1002";
        book.isFavorite = "true";
        book.favoriteModifiedTime = "1";
        db.insertFavorites(book, "student1");
        assertEquals(1, db.getFavoritesToSync("student1").size());
        new FavoriteTimeTask(home).run();
        waitFor(() -> db.getFavoritesToSync("student1").isEmpty());
        assertTrue(((List<?>) stubUser("student1").get("favorites")).contains("1002"));
    }
}
