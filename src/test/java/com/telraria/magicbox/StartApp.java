package com.telraria.magicbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.DummyTrackOutput;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.telraria.magicbox.authentication.activities.StartupActivity;
import com.telraria.magicbox.common.constants.AppConstants;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.StubServer;

/**
 * The program's start (see README): the stub server, then the app's launcher StartupActivity under
 * Robolectric, Android's stand-in host here. It follows each activity that the app starts, writes each
 * screen that shows to target/screens as a PNG and prints its visible texts (a web view's: its page's address and text). The user's input comes from
 * a small file (-Dstart.steps=FILE), one step a line, applied to the screen in front:
 * "type ID TEXT", "click ID [N]", "tap TEXT", "enter ID", "menu ID", "open URI", "select",
 * "bridge NAME METHOD ARGS...", "back", "wait SECONDS", "pace SECONDS".
 * It does the host's part and no more: what Android does on a device and Robolectric doesn't by itself
 * (the manifest's content providers, free storage, a browser, the task list, queued jobs, activities' launch
 * modes, lifecycles and results, a web view's text selection and its page's calls to the app, the
 * clips that the app plays, popup windows, the permission dialog, the microphone, the native graphics set up before the app runs).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp", shadows = {StartApp.JobsRun.class, StartApp.Pages.class, StartApp.Microphone.class})
public class StartApp {

    /** The device's job scheduler: work queued on it runs (Robolectric's keeps the job pending and drops the work). */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobsRun extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

        /** As a JobIntentService does: the service is created on the main thread and handles the work on a worker thread. */
        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem work) {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    Class<? extends Service> type = Class.forName(job.getService().getClassName()).asSubclass(Service.class);
                    Service service = Robolectric.buildService(type).create().get();
                    Method onHandleWork = type.getDeclaredMethod("onHandleWork", Intent.class);
                    onHandleWork.setAccessible(true);
                    WORKER.execute(() -> {
                        try {
                            onHandleWork.invoke(service, work.getIntent());
                        } catch (ReflectiveOperationException e) {
                            e.printStackTrace();
                        }
                    });
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
            return super.enqueue(job, work);
        }
    }

    /** A web view's page: what the app last gave it (Robolectric keeps no posted page and draws none). */
    @Implements(WebView.class)
    public static class Pages extends ShadowWebView {
        String url;
        byte[] posted;
        String data;

        @Override
        @Implementation
        protected void loadUrl(String url) {
            if (url.startsWith("javascript:")) { // a script run in the page, which stays
                super.loadUrl(url);
                return;
            }
            this.url = url;
            posted = null;
            data = null;
            super.loadUrl(url);
        }

        @Implementation
        protected void postUrl(String url, byte[] body) {
            loadUrl(url);
            posted = body;
        }

        /** A page given as text (or base64, which the web view decodes): its address is a data: address, as on a device. */
        @Override
        @Implementation
        protected void loadData(String data, String mimeType, String encoding) {
            url = "data:" + mimeType;
            posted = null;
            this.data = "base64".equals(encoding) ? new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8) : data;
            super.loadData(data, mimeType, encoding);
        }

        @Override
        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            url = baseUrl;
            posted = null;
            this.data = data;
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    /** The device's microphone: what the recorder heard (silence here) is in its file when it stops, a WAV clip as long as it recorded. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        private long started;

        @Override
        @Implementation
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            int bytes = (int) (SystemClock.uptimeMillis() - started) * 16; // 8000 samples a second, 16 bits each
            ByteBuffer wav = ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + bytes).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(bytes);
            try {
                Files.write(new File(getOutputPath()).toPath(), wav.array());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    /** The activities behind the one in front: paused and stopped. */
    private final Set<Activity> covered = new HashSet<>();
    /** Each activity started for a result: the activity that started it, and its request. */
    private final Map<Activity, Activity> starters = new HashMap<>();
    private final Map<Activity, Intent> requests = new HashMap<>();
    private Activity onTop;
    private int screens;
    private Toast toast;
    /** The seconds that the start runs the app after each step before it prints the screen (the user's pace). */
    private double pace = 3;
    /** The thread that a page's calls to the app's JavaScript bridge come in on (on a device: the web view's background thread). */
    private static final ExecutorService JAVA_BRIDGE = Executors.newSingleThreadExecutor(call -> new Thread(call, "JavaBridge"));
    /** The web view's text-selection toolbar while it shows (a long press on the page's text). */
    private ActionMode selection;
    /** The app's media players, whose sound the device plays. */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 8089));
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The stub server speaks plain HTTP: the tenant setting that the app reads says so.
            app.getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, 0)
                    .edit().putBoolean("httpsEnabled", false).commit();
            // Android creates the manifest's content providers when the app's process starts.
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
            StubBackend.browser(app.getPackageManager()); // the device has a browser for http and https addresses
            // The device has free storage (Robolectric's reports none): 4 GB.
            ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
            StubBackend.nativeGraphicsSetUp(); // the help screen's pictures and the page thumbnails
            // A device's media player opens each clip that the app gives it and reads its length from it.
            ShadowMediaPlayer.setMediaInfoProvider(StartApp::clip);
            ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
            launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, StartupActivity.class), -1);
            settle(3);
            String steps = System.getProperty("start.steps");
            if (steps != null) {
                for (String line : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) {
                    if (!line.trim().isEmpty() && !line.startsWith("#")) {
                        String[] words = line.trim().split(" ", 3);
                        step(words);
                        settle("wait".equals(words[0]) ? Double.parseDouble(words[1]) : pace);
                    }
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the app's main thread and the network for a while, as the host: activities started and finished. */
    private void settle(double seconds) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the app's clock goes on too
            // Each start is logged with its request code (-1 for a plain start), the latest last.
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult next; (next = shadowOf(front()).getNextStartedActivityForResult()) != null; ) {
                started.add(0, next);
            }
            for (ShadowActivity.IntentForResult next : started) {
                launch(next.intent, next.requestCode);
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(shown)) {
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    close(controller);
                }
            }
            if (!started.isEmpty() || onTop != front()) {
                end = System.currentTimeMillis() + (long) (seconds * 1000);
                task();
            }
            Thread.sleep(20);
        }
        print(front());
    }

    /** Starts an activity as Android does: resolved against the manifest, in the launch mode that it and the intent give. */
    private void launch(Intent intent, int requestCode) throws Exception {
        if (permissionDialog(intent)) {
            return;
        }
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        if (intent.getComponent() == null) {
            List<ResolveInfo> found = appActivities(intent);
            if (found.isEmpty()) {
                if (!browser(intent)) {
                    System.out.println("-- no activity of the app handles " + intent);
                }
                return;
            }
            intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        }
        ActivityInfo info = packages.getActivityInfo(intent.getComponent(), 0);
        Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
        boolean singleTask = info.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK;
        boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = singleTask || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean clearTask = (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK))
                == (Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<? extends Activity> existing = null;
        for (ActivityController<? extends Activity> controller : shown) {
            if (live(controller.get())) {
                if (clearTask || existing != null && clearTop) {
                    controller.get().finish();
                } else if (controller.get().getClass() == type) {
                    existing = controller;
                }
            }
        }
        if (existing != null && (singleTask || singleTop && (clearTop || existing.get() == front()))) {
            System.out.println("== " + type.getSimpleName() + " (new intent)");
            if (covered.remove(existing.get())) {
                existing.newIntent(intent).restart().resume();
            } else {
                existing.pause().newIntent(intent).resume();
            }
            return;
        }
        if (existing != null && clearTop) {
            existing.get().finish();
        }
        Activity starter = front() != null && live(front()) ? front() : null;
        ActivityController<? extends Activity> below = starter == null ? null : controller(starter);
        if (below != null && !covered.contains(starter)) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        shown.add(controller);
        System.out.println("== " + type.getSimpleName());
        controller.setup();
        if (below != null && covered.add(starter)) {
            below.stop();
        }
        if (requestCode >= 0 && starter != null) {
            starters.put(controller.get(), starter);
            requests.put(controller.get(), intent);
        }
    }

    /**
     * The system's permission dialog (an activity's requestPermissions): shown, and answered with the user's Allow;
     * the permissions are granted and the answer goes to the activity that asked (its onRequestPermissionsResult).
     */
    private boolean permissionDialog(Intent intent) {
        if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return false;
        }
        String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        System.out.println("-- permission dialog: allow " + front().getClass().getSimpleName() + " " + String.join(", ", names) + "?\n   Allow");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        int[] granted = new int[names.length]; // each PackageManager.PERMISSION_GRANTED
        shadowOf(front()).receiveResult(intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted));
        return true;
    }

    /** An activity that finished: its result goes to the activity that started it for one, and the one below comes back. */
    private void close(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        boolean wasCovered = covered.remove(activity);
        if (!wasCovered) {
            controller.pause();
        }
        Activity starter = starters.remove(activity);
        Intent request = requests.remove(activity);
        if (starter != null && live(starter)) {
            shadowOf(starter).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
        Activity back = front();
        if (back != null && covered.remove(back)) {
            controller(back).restart().resume();
        }
        if (!wasCovered) {
            controller.stop();
        }
        controller.destroy();
    }

    /** The app's task list, as ActivityManager.getAppTasks() gives it: the activity in front on top. */
    private void task() {
        onTop = front();
        if (onTop == null) {
            return;
        }
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = onTop.getComponentName();
        info.baseActivity = shown.get(0).get().getComponentName();
        shadowOf(task).setTaskInfo(info);
        ActivityManager manager = (ActivityManager) onTop.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setAppTasks(Collections.singletonList(task));
    }

    private void step(String[] words) throws Exception {
        Activity activity = front();
        System.out.println("> " + String.join(" ", words));
        switch (words[0]) {
            case "type":
                ((TextView) find(words[1], 1)).setText(words.length > 2 ? words[2] : "");
                break;
            case "click":
                click(find(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1));
                break;
            case "tap":
                String text = String.join(" ", words).substring(4);
                MenuItem item = null;
                for (int i = 0; selection != null && i < selection.getMenu().size(); i++) {
                    item = text.contentEquals(selection.getMenu().getItem(i).getTitle()) ? selection.getMenu().getItem(i) : item;
                }
                if (item != null) { // an item of the text-selection toolbar, which shows over the screen
                    selection.getMenu().performIdentifierAction(item.getItemId(), 0);
                } else {
                    click(shownWithText(text));
                }
                break;
            case "select":
                // A long press on the page's text: the device's web engine selects it and shows its
                // text-selection toolbar, to which the app adds its items.
                selection = webView(null).startActionMode(new ActionMode.Callback() {
                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        selection = null;
                    }
                }, ActionMode.TYPE_FLOATING);
                break;
            case "bridge":
                bridge(words[1], words.length > 2 ? words[2] : "");
                break;
            case "enter":
                // The keyboard's action key: the action that the field gives the keyboard.
                TextView field = (TextView) find(words[1], 1);
                EditorInfo editor = new EditorInfo();
                field.onCreateInputConnection(editor);
                field.onEditorAction(editor.imeOptions & EditorInfo.IME_MASK_ACTION);
                break;
            case "menu":
                menu(activity, id(words[1]));
                break;
            case "open":
                // A link from the browser: an implicit VIEW intent, as it sends one.
                launch(new Intent(Intent.ACTION_VIEW, Uri.parse(words[1])).addCategory(Intent.CATEGORY_BROWSABLE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "wait":
                break;
            case "pace":
                pace = Double.parseDouble(words[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + words[0]);
        }
    }

    /**
     * A call of the page's script to the app's JavaScript bridge NAME (addJavascriptInterface on the web view in
     * front): "METHOD ARGS...", each argument a word, or a JSON string in double quotes. It runs on the thread
     * that such calls come in on, the script waiting for its answer, while the main thread runs.
     */
    private void bridge(String name, String call) throws Exception {
        String[] parts = call.split(" ", 2);
        List<String> args = new ArrayList<>();
        Matcher arg = Pattern.compile("\"(?:[^\"\\\\]|\\\\.)*\"|\\S+").matcher(parts.length > 1 ? parts[1] : "");
        while (arg.find()) {
            args.add(arg.group().startsWith("\"") ? (String) new JSONTokener(arg.group()).nextValue() : arg.group().equals("null") ? null : arg.group());
        }
        Object bridge = ((Pages) Shadow.extract(webView(name))).getJavascriptInterface(name);
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(parts[0]) && method.getParameterCount() == args.size() && method.isAnnotationPresent(JavascriptInterface.class)) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = jsValue(args.get(i), method.getParameterTypes()[i]);
                }
                Future<Object> answer = JAVA_BRIDGE.submit(() -> method.invoke(bridge, values));
                while (!answer.isDone()) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    Thread.sleep(20);
                }
                try {
                    Object value = answer.get();
                    if (method.getReturnType() != void.class) {
                        System.out.println("-- answer\n   " + value);
                    }
                } catch (ExecutionException e) { // the script gets an error; the app goes on
                    Throwable thrown = e.getCause() instanceof InvocationTargetException ? e.getCause().getCause() : e.getCause();
                    System.out.println("-- the call threw " + thrown);
                    thrown.printStackTrace(System.out);
                }
                return;
            }
        }
        throw new IllegalArgumentException("the bridge " + name + " has no method " + parts[0] + " of " + args.size() + " arguments");
    }

    /** A script's value as the bridge hands it to a parameter of that type. */
    private static Object jsValue(String value, Class<?> type) {
        if (value == null || type == String.class) {
            return value;
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value);
        }
        double number = Double.parseDouble(value);
        return type == int.class || type == Integer.class ? (Object) (int) number : type == long.class || type == Long.class ? (Object) (long) number : number;
    }

    /**
     * The web view on the screen in front that holds the bridge NAME (any, for null): of a pager's pages, the
     * one on the screen, the pager's current page.
     */
    private WebView webView(String bridge) {
        WebView first = null;
        for (View view : inFront()) {
            if (view instanceof WebView && view.isShown() && onCurrentPage(view)
                    && (bridge == null || ((Pages) Shadow.extract(view)).getJavascriptInterface(bridge) != null)) {
                if (view.getGlobalVisibleRect(new Rect())) {
                    return (WebView) view;
                }
                first = first == null ? (WebView) view : first;
            }
        }
        if (first != null) {
            return first;
        }
        throw new IllegalArgumentException(front().getClass().getSimpleName() + " shows no web view" + (bridge == null ? "" : " with the bridge " + bridge));
    }

    /**
     * Whether the view is on the page that each pager above it shows, its current item (a pager holds the pages
     * beside it too, and under Robolectric none of them has a visible rectangle).
     */
    private static boolean onCurrentPage(View view) {
        for (View page = view; page.getParent() instanceof View; page = (View) page.getParent()) {
            if (page.getParent() instanceof ViewPager) {
                ViewPager pager = (ViewPager) page.getParent();
                // The pager's own record of the item that the child shows (none for a decor view, such as a title strip).
                Object item = ReflectionHelpers.callInstanceMethod(ViewPager.class, pager, "infoForChild", ReflectionHelpers.ClassParameter.from(View.class, page));
                if (item != null && (int) ReflectionHelpers.getField(item, "position") != pager.getCurrentItem()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A clip's media, as a device's player reads it from the clip itself: its length, from its header (ExoPlayer's extractors). */
    private static ShadowMediaPlayer.MediaInfo clip(DataSource source) {
        String name = ReflectionHelpers.getField(source, "dataSource");
        Uri uri = name.contains(":") ? Uri.parse(name) : Uri.fromFile(new File(name));
        com.google.android.exoplayer2.upstream.DataSource data = new DefaultDataSourceFactory(RuntimeEnvironment.getApplication()).createDataSource();
        SeekMap[] found = new SeekMap[1];
        ExtractorOutput output = new ExtractorOutput() {
            @Override
            public TrackOutput track(int id, int type) {
                return new DummyTrackOutput();
            }

            @Override
            public void endTracks() {
            }

            @Override
            public void seekMap(SeekMap seekMap) {
                found[0] = seekMap;
            }
        };
        try {
            for (Extractor extractor : new DefaultExtractorsFactory().createExtractors(uri, Collections.emptyMap())) {
                PositionHolder next = new PositionHolder();
                ExtractorInput input = new DefaultExtractorInput(data, 0, data.open(new DataSpec(uri)));
                try {
                    if (!sniff(extractor, input)) {
                        continue;
                    }
                    extractor.init(output);
                    while (found[0] == null) {
                        int result = extractor.read(input, next);
                        if (result == Extractor.RESULT_END_OF_INPUT) {
                            return null;
                        } else if (result == Extractor.RESULT_SEEK) { // read on from where the extractor asks
                            data.close();
                            long length = data.open(new DataSpec(uri, next.position, C.LENGTH_UNSET));
                            input = new DefaultExtractorInput(data, next.position, length == C.LENGTH_UNSET ? length : next.position + length);
                        }
                    }
                    return new ShadowMediaPlayer.MediaInfo((int) (found[0].getDurationUs() / 1000), 0);
                } finally {
                    data.close();
                }
            }
        } catch (Exception e) {
            System.out.println("-- no clip in " + name + ": " + e);
        }
        return null; // a clip that the device's player can't open either
    }

    /** Whether the clip is in the extractor's format (a clip shorter than its header is not). */
    private static boolean sniff(Extractor extractor, ExtractorInput input) throws IOException {
        try {
            return extractor.sniff(input);
        } catch (EOFException shorter) {
            return false;
        } finally {
            input.resetPeekPosition();
        }
    }

    /**
     * A tap, as a touch goes: the view's own click, else the first clickable view from it up; the list's item
     * click only where no clickable view lies between the view and the list (a row without a click of its own).
     */
    private static void click(View view) {
        if (view.performClick() || view.isClickable() || view.isLongClickable()) { // a clickable view takes the touch
            return;
        }
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.isClickable() || row.isLongClickable()) { // the touch ends there
                row.performClick();
                return;
            }
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /** A drawer, bottom bar, toolbar or options menu item, selected as a tap on it selects it. */
    private void menu(Activity activity, int id) throws Exception {
        for (View view : views(activity.getWindow().getDecorView(), new ArrayList<>())) {
            Method getMenu = null;
            try {
                getMenu = view.getClass().getMethod("getMenu");
            } catch (NoSuchMethodException none) {
                // not a view with a menu
            }
            Menu menu = getMenu != null && Menu.class.isAssignableFrom(getMenu.getReturnType()) ? (Menu) getMenu.invoke(view) : null;
            if (menu != null && menu.findItem(id) != null) {
                // The drawer and the bottom bar draw each item as a view with its id: a tap on it; else the menu's own action.
                View item = view.findViewById(id);
                if (item != null && item != view) {
                    item.performClick();
                } else {
                    menu.performIdentifierAction(id, 0);
                }
                return;
            }
        }
        shadowOf(activity).clickMenuItem(id);
    }

    private int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        id = id != 0 ? id : app.getResources().getIdentifier(name, "id", "android"); // a framework list row's text1
        if (id == 0) {
            throw new IllegalArgumentException("no id " + name);
        }
        return id;
    }

    /** The Nth shown view (from 1) with that id on the screen in front: a dialog that shows, then the activity. */
    private View find(String idName, int n) {
        int id = id(idName);
        int seen = 0;
        for (View view : inFront()) {
            if (view.getId() == id && view.isShown() && ++seen == n) {
                return view;
            }
        }
        throw new IllegalArgumentException(front().getClass().getSimpleName() + " shows " + seen + " views " + idName + ", not " + n);
    }

    /** The first shown view whose text (an icon's: its description) is that text (a control with no id): a dialog first. */
    private View shownWithText(String text) {
        for (View view : inFront()) {
            if (view.isShown() && (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                    || !(view instanceof TextView) && text.equals(String.valueOf(view.getContentDescription())))) {
                return view;
            }
        }
        throw new IllegalArgumentException(front().getClass().getSimpleName() + " shows no \"" + text + "\"");
    }

    /** The views of the screen in front: a dialog that shows, then the activity. */
    private List<View> inFront() {
        List<View> all = new ArrayList<>();
        for (View popup : popups()) {
            views(popup, all);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            views(dialog.getWindow().getDecorView(), all);
        }
        return views(front().getWindow().getDecorView(), all);
    }

    /** The popup windows that show over the screen in front, the latest first. */
    private List<View> popups() {
        List<View> popups = new ArrayList<>();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(front().getWindowManager())).getViews()) {
            if (window.getLayoutParams() instanceof WindowManager.LayoutParams && window.isShown()
                    && ((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                    && ((WindowManager.LayoutParams) window.getLayoutParams()).token == front().getWindow().getDecorView().getWindowToken()) {
                popups.add(0, window);
            }
        }
        return popups;
    }

    /** Draws each popup window where it shows over the screen. */
    private void drawPopups(Canvas canvas, View root) {
        for (View popup : popups()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup.getLayoutParams();
            Rect at = new Rect();
            Gravity.apply(params.gravity, popup.getWidth(), popup.getHeight(), new Rect(0, 0, root.getWidth(), root.getHeight()), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            popup.draw(canvas);
            canvas.restore();
        }
    }

    private static List<View> views(View view, List<View> all) {
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), all);
            }
        }
        return all;
    }

    private static boolean live(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    private ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> controller : shown) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    /** The activity in front: the latest that is still live (or the last one, when all are gone). */
    private Activity front() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (live(shown.get(i).get())) {
                return shown.get(i).get();
            }
        }
        return shown.isEmpty() ? null : shown.get(shown.size() - 1).get();
    }

    /** Writes the screen in front to a PNG and prints its visible texts. */
    private void print(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        drawPopups(canvas, root);
        // A dialog that shows is a window of its own, drawn over the screen in its middle.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogRoot = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogRoot != null) {
            if (dialogRoot.getWidth() == 0) {
                dialogRoot.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() * 9 / 10, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
                dialogRoot.layout(0, 0, dialogRoot.getMeasuredWidth(), dialogRoot.getMeasuredHeight());
            }
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        File dir = new File(System.getProperty("start.screens", "target/screens"));
        dir.mkdirs();
        for (File old : screens == 0 && dir.listFiles() != null ? dir.listFiles() : new File[0]) {
            old.delete(); // an earlier run's screens
        }
        File png = new File(dir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("-- " + activity.getClass().getSimpleName() + " (" + png + ")");
        texts(root);
        if (dialogRoot != null) {
            System.out.println("-- dialog");
            texts(dialogRoot);
        }
        for (View popup : popups()) {
            System.out.println("-- popup");
            texts(popup);
        }
        if (selection != null) {
            System.out.println("-- text-selection toolbar");
            for (int i = 0; i < selection.getMenu().size(); i++) {
                System.out.println("   " + selection.getMenu().getItem(i).getTitle());
            }
        }
        // The sound that the device plays: each of the app's players that plays a clip, or holds one paused.
        for (MediaPlayer player : players) {
            ShadowMediaPlayer sound = shadowOf(player);
            if (sound.getState() == ShadowMediaPlayer.State.STARTED || sound.getState() == ShadowMediaPlayer.State.PAUSED) {
                String clip = ReflectionHelpers.getField(sound.getDataSource(), "dataSource");
                System.out.println("-- sound " + (sound.getState() == ShadowMediaPlayer.State.STARTED ? "playing" : "paused") + ": " + clip.substring(clip.lastIndexOf('/') + 1)
                        + " at " + sound.getCurrentPositionRaw() + " of " + sound.getDurationRaw() + " ms");
            }
        }
        // A toast that the app has shown since the last screen, as the device shows it over the screen.
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("-- toast\n   " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void texts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof WebView) {
            page(Shadow.extract(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The activities of the app that handle the intent (the device's browser is not one). */
    private static List<ResolveInfo> appActivities(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> found = new ArrayList<>(app.getPackageManager().queryIntentActivities(intent, 0));
        found.removeIf(info -> !info.activityInfo.packageName.equals(app.getPackageName()));
        return found;
    }

    /**
     * An address that the app gives a browser, as an implicit VIEW intent (or inside a chooser), when
     * no activity of the app handles it: the device's browser opens it, and its page is printed as a
     * web view's is. False for any other intent.
     */
    private static boolean browser(Intent intent) {
        Intent view = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        if (view == null || !Intent.ACTION_VIEW.equals(view.getAction()) || view.getData() == null || !view.getDataString().startsWith("http")
                || !appActivities(view).isEmpty()) {
            return false;
        }
        System.out.println("-- browser");
        page(view.getDataString(), null, null);
        return true;
    }

    /** A web view's page as the device would show it: its address, then its text (as it comes, or fetched; the start draws no page). */
    private static void page(Pages page) {
        if (page.url == null || page.url.equals("about:blank")) {
            return;
        }
        page.data = page(page.url, page.posted, page.data); // fetched once a page, not at each screen that shows it
    }

    /** A page's address and text (the text as it comes, or fetched, posting the body if any), which it returns. */
    private static String page(String url, byte[] posted, String data) {
        System.out.println("   [page " + url + "]");
        try {
            if (data == null) {
                HttpURLConnection http = url.startsWith("http") ? (HttpURLConnection) new URL(url).openConnection() : null;
                if (http != null && posted != null) {
                    http.setRequestMethod("POST");
                    http.setDoOutput(true);
                    http.getOutputStream().write(posted);
                }
                // A page of the app's assets (file:///android_asset/...) is read from them, as a web view reads it.
                String asset = url.startsWith("file:///android_asset/") ? Uri.parse(url).getPath().substring("/android_asset/".length()) : null;
                data = new String((http != null ? http.getInputStream() : asset != null ? RuntimeEnvironment.getApplication().getAssets().open(asset)
                        : new URL(url).openStream()).readAllBytes(), StandardCharsets.UTF_8);
            }
            for (String line : data.replaceAll("(?is)<(script|style|head)\\b.*?</\\1>", "").replaceAll("<[^>]*>", "\n").split("\n")) {
                if (!line.isBlank()) {
                    System.out.println("   " + line.trim());
                }
            }
        } catch (Exception e) {
            System.out.println("   [page not read: " + e + "]");
        }
        return data;
    }
}
