package com.sdk.lib.play.ui;

import static org.junit.Assert.assertNull;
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
import android.widget.PopupWindow;

import com.android.app.App;
import com.android.app.R;
import com.android.app.standin.StandInServer;
import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.database.MineGameContent;
import com.sdk.lib.play.PlayManager;
import com.sdk.lib.ui.helper.PageId;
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

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PlayActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(new File("stubs/com/android/app/standin/data"));
        server.start();
        server.useAsHosts();
        EasyHttp.getInstance().setBaseUrl(System.getProperty("app.easyhttp.url"));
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
    public void tearDown() throws Exception {
        server.stop();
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
        assertTrue(server.getRequest("connect") != null);
        assertNull(server.getRequest("disconnect"));

        // Back opens the play menu; its exit ends the session.
        controller.get().onBackPressed();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.layout_exit).performClick();
        controller.pause().stop().destroy();
        waitFor(() -> server.getRequest("disconnect") != null);
        assertTrue(controller.get().isFinishing());
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
