/*
 * Runs a local HTTP server that records each request's path and body under /v1/ and replies with a
 * body the test can set. It points the statistics host property at that server, then drives
 * StatisticsLib.addLog, the log provider and LogDispatcher.uploadNow under Robolectric. The static
 * singletons are nulled before and after each test, so no instance or preference store carries
 * over between tests. Tests poll the provider table and SPUtil preferences through waitFor, which
 * also runs the main looper, because an upload finishes on other threads.
 */
package com.sdk.lib.log.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sdk.lib.log.database.StatisticsProvider;
import com.sdk.lib.log.database.StatisticsRecord;
import com.sdk.lib.log.sender.LogSender;
import com.sdk.lib.ui.request.HttpDispatcher;
import com.sdk.lib.util.SPUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A statistics record added through StatisticsLib lands in the log provider's table, goes up through
 * LogDispatcher/LogUploadTask/LogSender to the log server, and is cleared once the server took it.
 */
@RunWith(RobolectricTestRunner.class)
public class LogDispatcherTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because the server's handler threads append while the test thread reads.
     */
    private final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    /**
     * The body every upload receives; with "1" the uploaded record is cleared, and the refusal
     * test replaces it with a JSON object before uploading.
     */
    private String reply = "1";

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the host property.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/", exchange -> {
            uploads.add(exchange.getRequestURI().getPath() + "|" + read(exchange.getRequestBody()));
            byte[] bytes = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Set before the singletons are cleared, so any instance built later in the test is
        // created after this address is in place.
        System.setProperty("app.statistics.host", "127.0.0.1:" + server.getAddress().getPort() + "/v1/");
        resetSingletons();
        // Marks a connected Wi-Fi network as the active one for code that asks
        // ConnectivityManager.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Registers the provider under this authority so StatisticsRecord's reads and writes reach
        // a real table.
        Robolectric.setupContentProvider(StatisticsProvider.class, "com.android.app.database.sdk.log");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("app.statistics.host");
        resetSingletons();
    }

    /**
     * Nulls the static instance fields by reflection, so each test builds fresh dispatcher,
     * sender, HTTP dispatcher and preference objects.
     */
    private static void resetSingletons() {
        for (Class<?> c : new Class<?>[]{HttpDispatcher.class, LogDispatcher.class, LogSender.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ReflectionHelpers.setStaticField(SPUtil.class, "mInstance", null);
    }

    @Test
    public void addedRecordIsUploadedAndThenCleared() {
        StatisticsLib.addLog(app, Arrays.<Object>asList(0, 3001, false, false, "game_7", "page 2"));
        // Polls rather than reading once, so a write made off the test thread still counts.
        waitFor(() -> StatisticsRecord.getLogs(app, 0).length() > 0);

        LogDispatcher.getInstance(app).uploadNow();
        // An empty table is the sign that the server's "1" reply was taken as success.
        waitFor(() -> StatisticsRecord.getLogs(app, 0).isEmpty());

        assertEquals(1, uploads.size());
        assertTrue(uploads.get(0), uploads.get(0).startsWith("/v1/xxx|"));
        // As these expectations show, the text fields lose their underscores and spaces in the
        // body ("game_7" becomes "game7", "page 2" becomes "page2").
        assertTrue(uploads.get(0), uploads.get(0).contains("|3001_") && uploads.get(0).contains("_game7_page2_;|0"));
        // The last-upload time may be written after the table clears, so it is polled as well.
        waitFor(() -> SPUtil.getInstance(app).getLong("logLastUploadTime", 0) > 0);
    }

    @Test
    public void recordRefusedByTheServerStaysAndCountsAFailure() {
        // A JSON object instead of "1" makes the upload count as refused.
        reply = "{\"a\":0}";
        StatisticsLib.addLog(app, Arrays.<Object>asList(0, 3002, false, false, "x"));
        waitFor(() -> StatisticsRecord.getLogs(app, 0).length() > 0);

        LogDispatcher.getInstance(app).uploadNow();
        // First waits for the request to reach the server, then for the failure counter of log
        // type 0 to reach 1.
        waitFor(() -> !uploads.isEmpty());
        waitFor(() -> SPUtil.getInstance(app).getLong("upload_fail_count_0", 0) == 1);

        assertTrue(StatisticsRecord.getLogs(app, 0).contains("3002_"));
        // No success was recorded, so the last-upload time keeps its default of 0.
        assertEquals(0, SPUtil.getInstance(app).getLong("logLastUploadTime", 0));
    }

    /**
     * Polls for up to 15 s, idling the main looper each round so posted callbacks run and sleeping
     * 20 ms so background threads can move; a timeout or interrupt fails the test with an
     * AssertionError.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Reads the stream to its end in 4 KB chunks and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
