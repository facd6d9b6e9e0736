package com.adsdk.advertises;

import android.app.Activity;
import android.os.Environment;
import android.util.Base64;
import android.widget.FrameLayout;

import com.adsdk.frame.delegate.SplashADListener;
import com.adsdk.support.util.ADResourceUtils;
import com.adsdk.support.util.KeyboardUtil;
import com.android.app.App;
import com.android.app.support.ScreenTest;
import com.android.app.support.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * A splash ad from the stand-in ad server: its image (cached on disk as the SDK's media fetch leaves it) is shown,
 * the countdown runs, and when it ends the listener is told to hand on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SWSplashADTest extends ScreenTest {
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    @Test
    public void showsTheSplashAdAndHandsOnWhenItEnds() throws Exception {
        final List<String> events = new ArrayList<>();
        showSplash(events);
        Screens.until(() -> events.contains("handOn") || events.contains("error"), 15000);
        assertEquals("[loaded, shown, handOn]", events.toString());
    }

    @Test
    public void leavingTheShownSplashUnderAGermanLocaleDoesNotCrash() throws Exception {
        // A German device writes decimals with a comma; the splash's shown time is logged when the user leaves it.
        // The stand-in server answers getad in turn, so each case of this class starts from a fresh one.
        stopServer();
        startServer();
        Locale given = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            final List<String> events = new ArrayList<>();
            Activity activity = showSplash(events);
            Screens.until(() -> events.contains("shown") || events.contains("error"), 15000);
            assertEquals("[loaded, shown]", events.toString());
            // The user leaves the splash while the ad shows.
            activity.setContentView(new FrameLayout(activity));
        } finally {
            Locale.setDefault(given);
            stopServer();
            startServer();
        }
    }

    private Activity showSplash(List<String> events) throws Exception {
        // The device has room for the advertised app, so the ad is not replaced.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String imageUrl = "http://" + server.getHost() + "/res/splash-1.png";
        File cached = new File(ADResourceUtils.getSplashPath(activity), KeyboardUtil.getLastNString(imageUrl, 10));
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(Base64.decode(PNG, Base64.DEFAULT));
        }
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new SWSplashAD(activity, container, "splash_1", recorder(events));
        return activity;
    }

    private static SplashADListener recorder(final List<String> events) {
        return new SplashADListener() {
            public void onADTick(long millisUntilFinished) {
            }

            public void skipSplash() {
                events.add("handOn");
            }

            public void onADGifClick() {
            }

            public void onADVideoClick() {
            }

            public void onADImageClick() {
            }

            public void onADError() {
                events.add("error");
            }

            public void onADComplete() {
                events.add("shown");
            }

            public void onADReqSuccess() {
                events.add("loaded");
            }
        };
    }
}
