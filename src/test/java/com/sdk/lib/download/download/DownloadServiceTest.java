/*
 * Tests DownloadService against a local server that sends a 256 KiB byte pattern in 4096-byte
 * chunks, 10 ms apart, and records every Range header it receives. The first test pauses mid-file,
 * checks that the partial file stops growing, resumes, and expects the whole file plus a single
 * ranged request. The second cuts the first response at half the file and expects the retry to ask
 * for the rest. Each service intent is run by hand through handleStartedService, and waitFor polls
 * the stored task's state.
 */
package com.sdk.lib.download.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.sdk.lib.download.database.DbProvider;
import com.sdk.lib.download.util.DownloadUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private static final int SIZE = 256 * 1024;

    private final byte[] body = new byte[SIZE];
    /**
     * Written on the server's threads and read by the test, so every access holds its lock.
     */
    private final List<String> ranges = new ArrayList<>();
    private HttpServer server;
    /**
     * Set by the test and read and cleared on the server's thread, so it is volatile.
     */
    private volatile boolean cutFirstResponse;
    private Application app;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < SIZE; i++) {
            // A non-zero pattern, so the finished file must match body byte for byte; for example,
            // i = 9 gives 279, which is stored as byte 23.
            body[i] = (byte) (i * 31);
        }
        // Serves the file in small, slow chunks and honours "Range: bytes=N-".
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.bin", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            if (range != null) {
                synchronized (ranges) {
                    ranges.add(range);
                }
                from = Integer.parseInt(range.replaceAll("\\D", ""));
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (SIZE - 1) + "/" + SIZE);
            }
            if (cutFirstResponse) {
                // Half the file, then the connection drops mid-body.
                cutFirstResponse = false;
                // A length of 0 means the length is not announced. The handler sends 131072 bytes
                // and then throws, so the client gets a body that ends early.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(body, 0, SIZE / 2);
                exchange.getResponseBody().flush();
                throw new IOException("connection cut");
            }
            // A ranged request gets 206 and only the bytes from its offset; the first request,
            // which has no Range header, gets 200 and all of it.
            exchange.sendResponseHeaders(range == null ? 200 : 206, SIZE - from);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = from; i < SIZE; i += 4096) {
                    out.write(body, i, Math.min(4096, SIZE - i));
                    out.flush();
                    Thread.sleep(10);
                }
            } catch (Exception ignored) {
            }
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The provider is up before the app touches its tables, as at a real start.
        Robolectric.setupContentProvider(DbProvider.class, "com.android.app.database.sdk.download");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadPausedAndResumedEndsFinishedWithTheWholeFile() throws Exception {
        DownloadTask task = newTask();
        File tmp = new File(DownloadUtil.getDownloadingFilePath(app, task.apkUrl));

        // Queues an intent for the service, which handleStartedService then runs.
        DownloadService.addDownloadTask(app, 0, task);
        handleStartedService();
        waitFor(() -> tmp.length() > 0);

        DownloadService.pauseDownloadTask(app, 0, task);
        handleStartedService();
        assertEquals(DownloadTask.STATE_PAUSE, stored(task).state);
        // Two 300 ms waits with equal lengths show that nothing was written while paused.
        Thread.sleep(300);
        long paused = tmp.length();
        Thread.sleep(300);
        assertEquals("nothing is written while paused", paused, tmp.length());
        // A length below SIZE shows that the pause came mid-file.
        assertTrue(paused < SIZE);

        DownloadService.goOnDownloadTask(app, 0, task);
        handleStartedService();
        waitFor(() -> stored(task).state == DownloadTask.STATE_FINISH);

        File done = new File(DownloadUtil.getDownloadedFilePath(app, task));
        assertArrayEquals(body, Files.readAllBytes(done.toPath()));
        assertEquals(SIZE, stored(task).size);
        synchronized (ranges) {
            // The first request sends no Range header and the resume sends one. Exactly one
            // recorded range therefore means the download resumed once, and it must not restart
            // from 0.
            assertEquals(1, ranges.size());
            assertTrue(ranges.get(0).startsWith("bytes=") && !ranges.get(0).equals("bytes=0-"));
        }
    }

    @Test
    public void connectionCutMidFileIsResumedByTheRetry() throws Exception {
        cutFirstResponse = true;
        DownloadTask task = newTask();

        DownloadService.addDownloadTask(app, 0, task);
        handleStartedService();
        waitFor(() -> stored(task).state == DownloadTask.STATE_FINISH);

        assertArrayEquals(body, Files.readAllBytes(new File(DownloadUtil.getDownloadedFilePath(app, task)).toPath()));
        synchronized (ranges) {
            // SIZE / 2 is 131072, the number of bytes written before the cut. The retry must ask
            // for exactly that offset, and the first request must have carried no Range header.
            assertEquals(Collections.singletonList("bytes=" + SIZE / 2 + "-"), ranges);
        }
    }

    private DownloadTask newTask() {
        DownloadTask task = new DownloadTask();
        task.packageName = "com.example.game";
        task.versionCode = 1;
        task.taskName = "game";
        task.mimeType = DownloadTask.MIME_TYPE_OTHER;
        task.apkUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.bin";
        return task;
    }

    private void handleStartedService() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!DownloadService.class.getName().equals(intent.getComponent().getClassName()));
        // Callable directly because this test shares the service's package.
        Robolectric.setupService(DownloadService.class).onHandleIntent(intent);
    }

    private DownloadTask stored(DownloadTask task) {
        return DownloadTask.getDownloadTask(app, task.packageName).get(0);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 20 s deadline, checked every 20 ms; it fails with "timed out" once the deadline has
        // passed.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
