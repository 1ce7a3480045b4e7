package com.telraria.magicbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.TextView;

import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.activities.LoginActivity;
import com.telraria.magicbox.authentication.constants.AuthenticationConstants;
import com.telraria.magicbox.authentication.parsers.TenantConfigurationXMLParser;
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
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.SAXParserFactory;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import stubs.backend.StubServer;

/**
 * What the jobs' tests share (they extend it and run with {@link FreshApp}): an app of its own for each test, as a process; the stub
 * server on 127.0.0.1:8089, running for each test, the port that the tenant
 * configuration asset names, reached over plain HTTP as the tenant setting says; the main looper
 * run until a condition holds; the activities that the app starts; a user signed in through the
 * login screen.
 */
public abstract class StubBackend {

    /**
     * Runs each test in a sandbox of its own (class loader, Application, statics): each test starts
     * from what a freshly started app has, as each start of the app is a process of its own. A
     * sandbox is shut down once its test has ended.
     */
    public static class FreshApp extends RobolectricTestRunner {
        private Sandbox last;

        public FreshApp(Class<?> test) throws InitializationError {
            super(test);
        }

        /** A configuration of its own for each test: Robolectric keeps one sandbox for each configuration. */
        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(method.getDeclaringClass().getName() + "$" + method.getName()).build();
        }

        @Override
        protected void configureSandbox(Sandbox sandbox, FrameworkMethod method) {
            if (last != null && last != sandbox) {
                last.shutdown(); // the earlier test's: its main thread stops
            }
            last = sandbox;
            super.configureSandbox(sandbox, method);
        }
    }

    private static StubServer server;

    /** Starts the server, once a test (a sandbox runs its test class's class methods for its test). */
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
     * The app ends with its test, as Android ends it: the activities that it started are destroyed
     * (paused first where they run), so that what they started (the home screen's TinCan timer) stops.
     */
    @After
    public void appGone() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        ActivityLifecycleMonitor activities = ActivityLifecycleMonitorRegistry.getInstance();
        for (Activity activity : activities.getActivitiesInStage(Stage.RESUMED)) {
            instrumentation.callActivityOnPause(activity);
        }
        for (Stage stage : Stage.values()) {
            if (stage != Stage.PRE_ON_CREATE && stage != Stage.DESTROYED) {
                for (Activity activity : activities.getActivitiesInStage(stage)) {
                    instrumentation.callActivityOnDestroy(activity);
                }
            }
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

    /** The stub server speaks plain HTTP: the tenant setting that the app reads says so (before each test). */
    public static void plainHttp() {
        PersistenceManager.context
                .getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE)
                .edit().putBoolean("httpsEnabled", false).commit();
    }

    /** The tenant's service address that sign-in stores (task 2), for the services that a test reaches without one. */
    public static void serviceAddressInThisApp() {
        MagicBoxApp.appContext.getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, Context.MODE_PRIVATE)
                .edit().putString(AppConstants.AUTH_SERVER_SERVICE_URL, "127.0.0.1:8089").commit();
    }

    /** The tenant configuration asset (the servers, the tenant), read as the login screen reads it. */
    public static void tenantConfiguration() throws Exception {
        SAXParserFactory.newInstance().newSAXParser().parse(RuntimeEnvironment.getApplication().getAssets()
                .open(AuthenticationConstants.tenantConfigurationXML), new TenantConfigurationXMLParser());
    }

    /** A user as the stub server keeps it. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> stubUser(String name) throws Exception {
        for (Map<String, Object> user : (List<Map<String, Object>>) stubData("users")) {
            if (name.equals(user.get("userName"))) {
                return user;
            }
        }
        return null;
    }

    /** The device's browser, which opens http and https addresses (Robolectric's package manager lists no app; a device has one). */
    public static void browser(PackageManager packages) {
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        shadowOf(packages).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(packages).addIntentFilterForActivity(browser, web);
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
