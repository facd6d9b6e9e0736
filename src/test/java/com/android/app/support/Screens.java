package com.android.app.support;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.app.standin.StandInServer;
import com.sdk.cloud.support.Networks;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Screen tests' helpers: the stand-in server with the screens' test data before the sample data, the main looper
 * run on while the server answers, and view look-ups by text.
 */
public final class Screens {

    private Screens() {
    }

    /** The server answers from the screens' test data first, then from the sample data. */
    public static StandInServer startServer() throws Exception {
        StandInServer server = new StandInServer(new File("src/test/resources/screens"),
                new File("stubs/com/android/app/standin/data"));
        server.start();
        server.useAsHosts();
        return server;
    }

    /** The device as the screens need it: on Wi-Fi, its storage mounted, with the app's runtime permissions granted. */
    public static void prepare(Application app) {
        Networks.wifi(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // OpenGL ES 2.0, which cloud play and recharge require.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Installs a game on the device at the given version, as the package manager then lists it. */
    public static void install(Application app, String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Runs the main looper on in small steps until the condition holds (or the time is up). */
    public static void until(Callable<Boolean> condition, long maxMillis) throws Exception {
        for (long t = 0; t < maxMillis && !condition.call(); t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    public static void run(long millis) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        }, millis);
    }

    /** The first shown TextView whose text is the given one, or null. */
    public static TextView findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
