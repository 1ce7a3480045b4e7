package com.telraria.magicbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.TextView;

import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.activities.LoginActivity;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.fragments.LibraryFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.StubServer;

/**
 * What the jobs' tests share (they extend it): the stub server on 127.0.0.1:8089, running for each test class, the port that the tenant
 * configuration asset names, reached over plain HTTP as the tenant setting says; the main looper
 * run until a condition holds; the activities that the app starts; a user signed in through the
 * login screen.
 */
public abstract class StubBackend {

    private static StubServer server;

    /** Starts the server, once a test class. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void overPlainHttp() {
        plainHttp();
        // The manifest's image loader provider, which Robolectric doesn't create (the home screen loads the user's picture).
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.telraria.magicbox.com.squareup.picasso");
    }

    /**
     * A library page that the test's screens still wait for comes in before the test ends: in the
     * next test its reply would reach a screen that is gone (its loading dialog's window with it).
     */
    @After
    public void libraryPageIn() throws Exception {
        Field pending = LibraryFragment.class.getDeclaredField("flag");
        pending.setAccessible(true);
        for (int i = 0; i < 100 && LibraryFragment.fragment != null && pending.getBoolean(LibraryFragment.fragment); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            java.util.concurrent.TimeUnit.MILLISECONDS.sleep(50);
        }
    }

    /** A field of the running server's data (its tenant, users, courses, what the app stored there). */
    public static Object stubData(String field) throws Exception {
        Field dataField = StubServer.class.getDeclaredField("data");
        dataField.setAccessible(true);
        Object data = dataField.get(server);
        Field named = data.getClass().getDeclaredField(field);
        named.setAccessible(true);
        return named.get(data);
    }

    /** Makes the server know a token for the user, as its sign-in would hand one out. */
    @SuppressWarnings("unchecked")
    public static void knownToken(String token, String user) throws Exception {
        ((Map<String, String>) stubData("tokens")).put(token, user);
    }

    /**
     * The stub server speaks plain HTTP: the tenant setting that the app reads says so (before each test).
     * PersistenceManager keeps the first Application of the JVM, so the setting goes there.
     */
    public static void plainHttp() {
        PersistenceManager.context
                .getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE)
                .edit().putBoolean("httpsEnabled", false).commit();
    }

    /**
     * The tenant's service address that sign-in stores (task 2) goes through the JVM's first
     * Application, while the services read it through the current one: in the app they are one.
     */
    public static void serviceAddressInThisApp() {
        MagicBoxApp.appContext.getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE)
                .edit().putString(AppConstants.AUTH_SERVER_SERVICE_URL, "127.0.0.1:8089").commit();
    }

    /**
     * On a device the native graphics' JNI constants are set up before the app runs (the zygote has
     * used them); Robolectric's native runtime sets them up at the first call that needs them, and two
     * threads making that call at once (pictures decoded on the main thread and on a worker) abort the
     * JVM. A first decode on the main thread sets them up.
     */
    public static void nativeGraphicsSetUp() throws IOException {
        File empty = File.createTempFile("start", ".png");
        try (FileInputStream in = new FileInputStream(empty)) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }
        empty.delete();
    }

    /** The file name of the picture that a drawable shows, decoded from a file (the reader theme's images), or null. */
    public static String imageFile(Drawable drawable) {
        return drawable instanceof BitmapDrawable
                ? new File(String.valueOf(shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromPath())).getName() : null;
    }

    /** The page that the server answers at the address (a browser's page). */
    public static String page(String address) throws IOException {
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper, where web replies arrive, until the condition holds (60 s of its clock at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            java.util.concurrent.TimeUnit.MILLISECONDS.sleep(50); // real time: Robolectric fakes Thread.sleep here
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next activity that the app starts, waiting for it. */
    public static Intent nextStarted() throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Waits for the library's first page after sign-in (the tenant has library optimization on):
     * the page asked for once sign-in's services end, with the user's products in the grid.
     */
    public static void libraryLoaded(int products) throws InterruptedException {
        waitFor(() -> LibraryFragment.fragment != null && LibraryFragment.fragment.isFreshLogin && AppConstants.viewIds.size() == products);
    }

    /** Opens the activity that an intent names, as Android would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Signs the user in through the login screen and opens the home screen that it starts. A login
     * that an earlier test stored is dropped first, or the login screen would resume it.
     */
    public static HomeActivity signIn(String user, String password) throws Exception {
        return open(HomeActivity.class, signInToHome(user, password));
    }

    /** Signs the user in as signIn does: the home screen that the login screen starts, not yet open. */
    public static Intent signInToHome(String user, String password) throws Exception {
        plainHttp();
        PersistenceManager.context.getSharedPreferences(AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE)
                .edit().clear().commit();
        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.activity_login_editText_UserName)).setText(user);
        ((TextView) login.findViewById(R.id.activity_login_editText_Password)).setText(password);
        login.findViewById(R.id.activity_login_button_login).performClick();
        return nextStartedOf(HomeActivity.class);
    }

    /** The next activity of the given type that the app starts, past the others (permission requests). */
    public static Intent nextStartedOf(Class<?> type) throws InterruptedException {
        Intent next;
        do {
            next = nextStarted();
        } while (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName()));
        return next;
    }
}
