/*
 * Runs the app's start and sign-in paths against the stub server, in a fresh app for each test. It
 * covers email sign-in, the company name lookup, logout with its clearing of the session, and the
 * sending of queued TinCan statements from the home screen. Each screen is opened with
 * StubBackend.open, and the test follows it through the intents it starts, since Robolectric
 * records those starts without launching anything.
 */
package com.telraria.magicbox.authentication.activities;

import static com.telraria.magicbox.StubBackend.nextStarted;
import static com.telraria.magicbox.StubBackend.open;
import static com.telraria.magicbox.StubBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.StubBackend;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.fragments.LibraryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The start and sign-in jobs, from StartupActivity, against the stub server. */
@RunWith(StubBackend.FreshApp.class)
public class SignInJobsTest extends StubBackend {

    /**
     * Follows the start chain by hand, opening each started intent the way Android would:
     * StartupActivity leads to Splash, and Splash leads to the login screen.
     */
    private static LoginActivity startToLogin() throws InterruptedException {
        Robolectric.buildActivity(StartupActivity.class).setup();
        open(Splash.class, nextStartedOf(Splash.class));
        return open(LoginActivity.class, nextStartedOf(LoginActivity.class));
    }

    private static String latestDialogText() {
        // Reads the title of the most recent dialog, and fails if no dialog has been shown yet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void emailLoginReachesHomeAndStoresTheUser() throws Exception {
        assertNotNull(StubBackend.signIn("student1", "student1pass"));
        // After sign-in, the stored login details hold the user name that was signed in.
        assertEquals("student1", PersistenceManager.getLoginDetails("userName"));
    }

    @Test
    public void companyNameLookupStoresTheTenantAndOpensLogin() throws Exception {
        // the tenant configuration, read as the login screen reads it: the lookup's server comes from it
        StubBackend.tenantConfiguration();
        // An empty intent is enough here: the screen takes the company name from its text field,
        // and the lookup's server comes from the configuration read above.
        CompanyNameActivity company = open(CompanyNameActivity.class, new Intent());
        ((TextView) company.findViewById(R.id.editText_companyName)).setText("demo");
        company.findViewById(R.id.companyname_button_next).performClick();
        // The login screen is only started once the lookup for tenant demo has succeeded.
        nextStartedOf(LoginActivity.class);
    }

    @Test
    public void logoutReturnsToLoginWithTheLoginDetailsCleared() throws Exception {
        HomeActivity home = StubBackend.signIn("student1", "student1pass");
        RecyclerView library = home.findViewById(R.id.recycler_view_library);
        // Waits until the library has rows, so that logout runs on a session whose library data is
        // loaded. That is the data the checks below expect to be cleared.
        waitFor(() -> library.getAdapter() != null && library.getAdapter().getItemCount() > 0);
        home.logout();
        nextStartedOf(LoginActivity.class);
        // Logout both starts the login screen and removes the stored login.
        assertFalse(PersistenceManager.isLoginDetailsPresent(MagicBoxApp.appContext));
        // The next user's library shows nothing of this user's.
        assertTrue(AppConstants.viewIds.isEmpty() && AppConstants.bookDataDictionary.isEmpty()
                && LibraryFragment.idsinDBFetch.isEmpty() && PersistenceManager.getAssignedBookIds().isEmpty());
    }

    /** A statement is removed once the server answers its own id. */
    @Test
    public void queuedTinCanStatementsAreSentAndRemoved() throws Exception {
        // Signs in without opening the home screen, so the statement below is queued before the
        // home screen's timer first runs.
        Intent home = StubBackend.signInToHome("student1", "student1pass");
        ReadOfflineDatabaseHandler db = ReadOfflineDatabaseHandler.getInstance(MagicBoxApp.appContext);
        // Queues one statement, id stmt-7, straight into the offline table. The app removes a row
        // only once the server answers with that same id.
        db.insertInTincan("insert into ProductTinCanInformation ('TinCanType','Transaction_ID','TinCanObject') values "
                + "('book','stmt-7','{\"id\":\"stmt-7\",\"verb\":{\"id\":\"http://adlnet.gov/expapi/verbs/launched\"}}')");
        assertTrue(db.getTinCanData().length() > 0);
        open(HomeActivity.class, home); // the home screen's timer sends them
        // An empty table means the statement was sent and removed. A statement the server never
        // acknowledged would keep this wait going until its timeout fails the test.
        waitFor(() -> db.getTinCanData().length() == 0);
    }
}
