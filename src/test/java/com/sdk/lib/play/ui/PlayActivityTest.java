package com.sdk.lib.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.app.App;
import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.database.MineGameContent;
import com.sdk.lib.play.PlayManager;
import com.sdk.lib.ui.helper.PageId;
import com.sun.net.httpserver.HttpServer;
import com.zhouyou.http.EasyHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PlayActivityTest {
    private static final String CONNECT = "{\"status\":200,\"message\":\"ok\",\"data\":{\"playId\":\"play-1\","
            + "\"userid\":\"user-1\",\"tryPlayTime\":600,\"isVipPlay\":false,\"renewKeepTime\":60,"
            + "\"connectInfo\":{\"padCode\":\"pad-1\",\"resultInfo\":{\"sessionId\":\"s-1\",\"controlList\":"
            + "[{\"controlCode\":\"c-1\",\"controlInfoList\":[{\"controlIp\":\"127.0.0.1\",\"controlPort\":9}]}]}}}}";

    private final List<String> actions = new ArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // The play host (connect, keepalive, disconnect); every other action answers an error.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String action = exchange.getRequestURI().getPath().replaceAll(".*/", "");
            synchronized (actions) {
                actions.add(action);
            }
            byte[] reply = ("connect".equals(action) ? CONNECT : "{\"status\":200,\"message\":\"ok\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(action.matches("connect|keepalive|disconnect") ? 200 : 404, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        String host = "127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("app.play.host", host);
        EasyHttp.getInstance().setBaseUrl("http://" + host + "/");
        // The device can draw GLES 2, and the player's native library is the stand-in's (none).
        ConfigurationInfo gles = new ConfigurationInfo();
        gles.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles);
        ReflectionHelpers.setStaticField(PlayManager.class, "LIBRARY_LOADED", true);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() {
        System.clearProperty("app.play.host");
        server.stop(0);
    }

    @Test
    public void launchedPlayConnectsDrawsTheFirstFrameAndDisconnectsOnExit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppBean game = new AppBean();
        game.setSId("42");
        game.setTitle("Game");
        game.setPackageName("com.example.game");

        PlayManager.get().launchPlayActivity(app, "cuid-1", "42", "com.example.game", game, 0,
                PageId.PageMain.PAGE_CLOUD_VIP_GAME, -18001, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, started).setup();

        // The first frame of a trial adds the game to "my games".
        waitFor(() -> MineGameContent.getItems(app, 0).size() == 1);
        assertEquals("connect", actions.get(0));

        controller.get().onMenuClick(2);
        controller.pause().stop().destroy();
        waitFor(() -> actions.contains("disconnect"));
        assertTrue(controller.get().isFinishing());
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out; server saw " + actions, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
