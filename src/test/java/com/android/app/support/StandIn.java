package com.android.app.support;

import com.android.app.standin.StandInServer;

import java.io.File;

/**
 * Runs the stand-in server for a test or the start.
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
}
