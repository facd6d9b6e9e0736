package com.android.app.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.app.standin.StandInServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stand-in server for a test or the start, and gives the device a Wi-Fi network as a phone has.
 */
public class StandIn {
    public static final String SAMPLE_DATA = "stubs/com/android/app/standin/data";

    /** Starts the server on the data folders and points the host settings at it; call before the app starts. */
    public static StandInServer start(String... dataDirs) throws Exception {
        File[] dirs = new File[dataDirs.length];
        for (int i = 0; i < dataDirs.length; i++) {
            dirs[i] = new File(dataDirs[i]);
        }
        StandInServer server = new StandInServer(dirs);
        server.start();
        server.useAsHosts();
        return server;
    }

    /** Makes the active network a connected Wi-Fi one (Robolectric's default network has no type name). */
    public static void wifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }
}
