package com.telraria.magicbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.telraria.magicbox.authentication.activities.StartupActivity;
import com.telraria.magicbox.common.constants.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.StubServer;

/**
 * The program's start (see README): the stub server, then the app's launcher StartupActivity under
 * Robolectric, Android's stand-in host here. It follows each activity that the app starts, writes each
 * screen that shows to target/screens as a PNG and prints its visible texts. The user's input comes from
 * a small file (-Dstart.steps=FILE), one step a line, applied to the screen in front:
 * "type ID TEXT" (an EditText by its resource id name), "click ID", "back", "wait SECONDS".
 * It does the host's part and no more.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    private final List<Activity> shown = new ArrayList<>();
    private int screens;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 8089));
        try {
            // The stub server speaks plain HTTP: the tenant setting that the app reads says so.
            RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.SHARED_PREFERENCES_TENANT_CONFIG, 0)
                    .edit().putBoolean("httpsEnabled", false).commit();
            show(Robolectric.buildActivity(StartupActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get());
            settle(3);
            String steps = System.getProperty("start.steps");
            if (steps != null) {
                for (String line : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) {
                    if (!line.trim().isEmpty() && !line.startsWith("#")) {
                        String[] words = line.trim().split(" ", 3);
                        step(words);
                        settle("wait".equals(words[0]) ? Integer.parseInt(words[1]) : 3);
                    }
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the app's main thread and the network for a while, opening each activity that it starts. */
    private void settle(int seconds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the app's clock goes on too
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                show(Robolectric.buildActivity(type, next).setup().get());
                end = System.currentTimeMillis() + seconds * 1000L;
            }
            Thread.sleep(20);
        }
        print(front());
    }

    private void step(String[] words) {
        Activity activity = front();
        System.out.println("> " + String.join(" ", words));
        switch (words[0]) {
            case "type":
                ((TextView) find(activity, words[1])).setText(words.length > 2 ? words[2] : "");
                break;
            case "click":
                find(activity, words[1]).performClick();
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "wait":
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + words[0]);
        }
    }

    private View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException(activity.getClass().getSimpleName() + " shows no view " + idName);
        }
        return view;
    }

    private Activity front() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!shown.get(i).isFinishing() && !shown.get(i).isDestroyed()) {
                return shown.get(i);
            }
        }
        return shown.get(shown.size() - 1);
    }

    private void show(Activity activity) {
        shown.add(activity);
        System.out.println("== " + activity.getClass().getSimpleName());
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
    }

    private void texts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
