package com.android.app.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.app.standin.StandInServer;
import com.android.app.support.Screens;
import com.android.app.support.StandIn;
import com.android.app.ui.activity.WelcomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (see README): runs the program in Robolectric against the stand-in server.
 * {@code mvn -B test -Dtest=Start [-Dparam='{"type":2,"target":"1001"}'] [-Ddata=<data folder>]}
 * It starts the server with the data folder (default: the sample data), launches WelcomeActivity with the launcher
 * intent, or with a VIEW intent cloudgame://open?param=<param>, follows each activity started, runs the main looper,
 * prints the resumed activity and the texts on its screen, and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start(System.getProperty("data", StandIn.SAMPLE_DATA));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A phone's device: on Wi-Fi (mobile data down), OpenGL ES 2.0, permissions granted, its storage mounted, with
        // room to spare.
        Screens.prepare(app);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Two of the sample games are installed, older than the server's updates of them (appUpdate.json).
        Screens.install(app, "com.standin.game.star", 10);
        Screens.install(app, "com.standin.game.racing", 28);
        String param = System.getProperty("param", "");
        Intent intent = param.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme("cloudgame").authority("open")
                .appendQueryParameter("param", param).build());
        intent.setClass(app, WelcomeActivity.class);
        ActivityController<? extends Activity> top = null;
        Deque<Intent> started = new ArrayDeque<>();
        started.add(intent);
        while (!started.isEmpty()) {
            intent = started.poll();
            System.out.println("start: " + intent);
            if (intent.getComponent() == null) continue;
            if (top != null && !top.get().isFinishing()) {
                top.pause().stop();
            }
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent).setup();
            if (!next.get().isFinishing() || top == null) {
                top = next;
            }
            runLooper(8000);
            // Robolectric hands the started intents back newest first.
            Deque<Intent> more = new ArrayDeque<>();
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                more.push(intent);
            }
            started.addAll(more);
        }
        if (top.get().isFinishing()) {
            top = null;
        }
        System.out.println("resumed: " + (top == null ? "none" : top.get().getClass().getName()));
        if (top == null) return;
        View decor = top.get().getWindow().getDecorView();
        printTexts(decor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && activityOf(dialog.getContext()) == top.get()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (decor.getWidth() == 0) {
            android.util.DisplayMetrics dm = top.get().getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/start.png");
    }

    // Runs the main looper's clock on in small steps while the server's and the app's threads answer.
    private static void runLooper(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
