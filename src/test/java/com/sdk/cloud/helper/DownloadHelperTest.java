/*
 * Robolectric tests that drive a game's download through DownloadHelper against a local HTTP
 * server, which sends a 256 KiB file slowly enough for the test to act mid-download. setUp starts
 * the server, mounts external storage, puts the device on Wi-Fi and rebinds the helper as
 * PlayLib's download callback. After each click, the test runs the DownloadService intent that was
 * queued by hand with handleStartedService, then checks the stored DownloadTask and the button
 * text. The first test walks a game through start, pause, resume, finish, install and open. The
 * second checks that a game's server id survives conversion to a stored task and back.
 */
package com.sdk.cloud.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.support.Screens;
import com.android.app.ui.activity.DownloadActivity;
import com.sdk.cloud.PlayLib;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.delegate.DownloadListener;
import com.sdk.cloud.support.Networks;
import com.sdk.lib.download.download.DownloadService;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.util.DownloadUtil;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {
    /**
     * 262144 bytes, sent as 64 chunks of 4096 with a 30 ms sleep after each, about 1.9 s for the
     * whole body; it is also the game's apkSize.
     */
    private static final int SIZE = 256 * 1024;

    private HttpServer server;
    private Application app;
    private AppBean game;

    @Before
    public void setUp() throws Exception {
        // Serves the apk in slow chunks (about 2 s in all) from the offset a "Range: bytes=N-" asks for.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/star.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Every non-digit is stripped, so a header such as "bytes=8192-" gives an offset of
            // 8192.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (range != null) {
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (SIZE - 1) + "/" + SIZE);
            }
            // A ranged request gets 206 and SIZE - from bytes, so resuming at 8192 sends 253952
            // bytes; a request without Range gets 200 and the whole file.
            exchange.sendResponseHeaders(range == null ? 200 : 206, SIZE - from);
            // The catch is needed because Thread.sleep throws InterruptedException, which the
            // handler may not throw; it also ends the loop quietly when the client stops reading
            // mid-body, as on pause.
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = from; i < SIZE; i += 4096) {
                    out.write(new byte[Math.min(4096, SIZE - i)]);
                    out.flush();
                    Thread.sleep(30);
                }
            } catch (Exception ignored) {
            }
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        // Resets NetworkMonitor and makes Wi-Fi the connected, active network.
        Networks.wifi(app);
        // App.onCreate's wiring, redone on this test's application: the helper singletons keep
        // the application they were first made with, which an earlier test may have made.
        DownloadButtonHelper.getInstanece(app).release(app);
        PlayLib.getInstance().setDownloadCallback(DownloadButtonHelper.getInstanece(app));
        // The server was bound to port 0, so the download URL uses whatever port it was given.
        game = (AppBean) new AppBean().parse("{\"id\":\"1001\",\"sId\":\"1001\",\"title\":\"Star\",\"type\":1001,"
                + "\"packageName\":\"com.standin.game.star\",\"versionCode\":12,\"apkSize\":" + SIZE + ","
                + "\"downloadUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/star.apk\"}");
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for a slow body still being sent.
        server.stop(0);
    }

    @Test
    public void cardButtonStartsPausesResumesAndInstallsTheDownload() throws Exception {
        // Collects the percent strings, such as "37%", that the helper passes to refreshDownload.
        final List<String> progress = new ArrayList<>();
        DownloadListener listener = new DownloadListener() {
            @Override
            public void refreshDownload(String packageName, String percent, int state) {
                progress.add(percent);
            }
        };
        DownloadHelper.addListener(listener, "test");
        TextView button = new TextView(app);
        // The partial file for the game's URL; while it grows, bytes are arriving.
        File tmp = new File(DownloadUtil.getDownloadingFilePath(app, game.getDownApkUrl()));

        // The first click on a game with no stored task starts its download. The service intent
        // this queues is not run by Robolectric, so handleStartedService runs it.
        DownloadHelper.handleDownloadClick(app, game);
        handleStartedService();
        waitFor(() -> tmp.length() > 0);
        waitFor(() -> {
            // Runs callbacks posted to the main thread, so that progress reports reach the
            // listener before the list is checked.
            ShadowLooper.idleMainLooper();
            // a percent between the ends, read from the partial file while the download runs
            return progress.stream().mapToInt(p -> Integer.parseInt(p.replace("%", ""))).anyMatch(p -> p > 0 && p < 100);
        });

        // A second click while the download runs pauses it, and the button then offers to go on.
        DownloadHelper.handleDownloadClick(app, game);
        handleStartedService();
        assertEquals(DownloadTask.STATE_PAUSE, stored().state);
        DownloadHelper.formatDownloadBtnState(app, game, button, null, false);
        assertEquals(app.getString(R.string.string_fpsdk_title_download_goon), button.getText().toString());
        // The download manager lists the game by name under its section.
        Intent open = new Intent(app, DownloadActivity.class).putExtra("type", -48001).putExtra("from", -6005);
        // type -48001 is the page id that LocalDataModelTest loads as the download list.
        DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class, open).setup().get();
        View screen = manager.getWindow().getDecorView();
        String downloading = app.getString(R.string.string_fpsdk_title_downloading, 1);
        // The test polls for the section header counting one download before it looks for the
        // game's title.
        Screens.until(() -> Screens.findText(screen, downloading) != null, 5000);
        assertNotNull(Screens.findText(screen, "Star"));

        // A third click resumes the paused task from its partial file.
        DownloadHelper.handleDownloadClick(app, game);
        handleStartedService();
        // The finished file goes to the system installer. Left there uninstalled, the game stays to be installed.
        Screens.until(() -> installerStarted(), 10000);
        assertEquals(DownloadTask.STATE_FINISH, stored().state);
        DownloadHelper.formatDownloadBtnState(app, game, button, null, false);
        assertEquals(app.getString(R.string.string_fpsdk_title_download_install), button.getText().toString());
        // A click on a finished but uninstalled game starts the installer again. The assertion
        // checks this new start, because the earlier one was already taken off the queue.
        DownloadHelper.handleDownloadClick(app, game);
        assertTrue(installerStarted());
        // The manager's list is rebuilt in place: the downloaded section's header, the game and, last, the footer.
        String downloaded = app.getString(R.string.string_fpsdk_title_downloaded, 1);
        Screens.until(() -> Screens.findText(screen, downloaded) != null, 5000);
        RecyclerView.Adapter<?> list = ((RecyclerView) manager.findViewById(R.id.fragment_recycler)).getAdapter();
        // 3 items: the downloaded header, the game and the footer at index 2.
        assertEquals(3, list.getItemCount());
        assertEquals(ListRecyclerAdapter.TYPE_FOOTER, list.getItemViewType(2));
        assertNotNull(Screens.findText(screen, app.getString(R.string.string_fpsdk_title_download_install)));

        // Installed, the game opens.
        Screens.install(app, game.getPackageName(), 12);
        DownloadService.actionDownloadService(app, DownloadService.ACTION_PACKAGE_ADDED, game.getPackageName());
        handleStartedService();
        DownloadHelper.formatDownloadBtnState(app, game, button, null, false);
        assertEquals(app.getString(R.string.string_fpsdk_title_download_open), button.getText().toString());
        DownloadHelper.removeListener(listener);
    }

    @Test
    public void downloadTaskKeepsTheGamesServerId() {
        // A different package from the other test's, so that stored(), which looks up tasks by
        // package, finds this task.
        game.setSId("2001");
        game.setPackageName("com.standin.game.racing");

        DownloadTask.addDownloadTask(app, DownloadTask.convert(game));
        // The download manager's list makes its games from the stored tasks.
        assertEquals("2001", new AppBean().convertDownloadTask(stored()).getSId());
        // The tasks' table outlives the test, so the other test's manager list must not see this game.
        DownloadTask.deleteDownloadTask(app, stored());
    }

    /**
     * Skips queued intents for other services until it reaches one for DownloadService.
     */
    private void handleStartedService() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(DownloadService.class.getName()));
        DownloadService service = Robolectric.setupService(DownloadService.class);
        // Called by reflection because onHandleIntent cannot be reached from this package;
        // DownloadServiceTest, which shares the service's package, calls it directly.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
    }

    private boolean installerStarted() {
        Intent started = shadowOf(app).getNextStartedActivity();
        // Only an activity started with the APK archive MIME type counts as the installer.
        return started != null && "application/vnd.android.package-archive".equals(started.getType());
    }

    private DownloadTask stored() {
        // First stored task for the game's package; it throws if none is stored.
        return DownloadTask.getDownloadTask(app, game.getPackageName()).get(0);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 1000 times every 10 ms, about 10 s, and then checks the condition once more
        // so that a timeout fails the test.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }
}
