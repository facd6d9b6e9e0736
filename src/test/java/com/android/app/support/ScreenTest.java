package com.android.app.support;

import com.android.app.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * A screen test: the stand-in server, with the screens' test data before the sample data, runs while its tests do.
 */
public abstract class ScreenTest {
    protected static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Screens.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }
}
