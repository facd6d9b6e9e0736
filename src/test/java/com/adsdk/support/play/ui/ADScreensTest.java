package com.adsdk.support.play.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.adsdk.advertises.SWFloorAD;
import com.adsdk.frame.ADLib;
import com.adsdk.frame.R;
import com.adsdk.frame.bean.ADAppBean;
import com.adsdk.support.net.NetworkManager;
import com.adsdk.support.play.web.MJSInterface;
import com.adsdk.support.play.web.WebActivity;
import com.android.app.App;
import com.android.app.standin.StandInServer;
import com.android.app.support.ScreenTest;
import com.android.app.support.Screens;
import com.android.app.support.StandIn;
import com.sdk.cloud.support.Networks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floor page and the try-play page open for an ad item of the stand-in ad server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ADScreensTest extends ScreenTest {
    /** The device has OpenGL ES 2.0, which try-play needs. */
    @Before
    public void openGlEs2() {
        // reqGlEsVersion packs the major version in the upper 16 bits and the minor in the lower,
        // so 0x20000 reads as 2.0.
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        // Stored on the shadow activity manager, which answers getDeviceConfigurationInfo for the
        // code under test.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
    }

    @Test
    public void floorPageOpensForAnAdItem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // startFloor only queues the activity intent, so the floor activity is built from that
        // intent below to get its extras.
        SWFloorAD.get().startFloor(app, -3000, "home_1", "subject-1", 2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ADFloorActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, and from then on the page can send its request.
        final Activity floor = Robolectric.buildActivity(ADFloorActivity.class, intent).setup().get();
        final TextView title = floor.findViewById(R.id.adsdk_floor_title);
        // Waits up to 10 s for the title to be bound from the server's answer.
        Screens.until(() -> "Stand-in Game".contentEquals(title.getText()), 10000);
        assertEquals("Stand-in Game", title.getText().toString());
        assertTrue(server.getRequest("floorinfo") != null);
        // The 201 ad's card is a screenshot, not a play: no load timeout covers it.
        Screens.run(21000);
        // findText returns null when no view shows that text, so after 21 s of simulated time the
        // play-error text must still be absent.
        assertNull(Screens.findText(floor.getWindow().getDecorView(), "试玩出错了"));
    }

    @Test
    public void tryPlayPageOpensForAnAdItem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This bean carries only play data and no download URL.
        ADAppBean game = (ADAppBean) new ADAppBean().parse("{\"appId\":\"1001\",\"title\":\"Stand-in Game\","
                + "\"packageName\":\"com.standin.adgame\",\"resType\":2,\"playInfo\":{\"playTime\":60}}");
        // play queues the ADPlayActivity intent, which the test reads and builds itself.
        ADLib.getInstance().play(app, game, -3000, "home_1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ADPlayActivity.class.getName(), intent.getComponent().getClassName());
        Activity play = Robolectric.buildActivity(ADPlayActivity.class, intent).setup().get();
        final View screen = play.getWindow().getDecorView();
        // The connect answer starts the player, whose first frame brings in the play's controls.
        Screens.until(() -> Screens.findText(screen, "全屏") != null || Screens.findText(screen, "试玩出错了") != null, 10000);
        assertFalse(play.isFinishing());
        assertNull(Screens.findText(screen, "试玩出错了"));
        assertNotNull(Screens.findText(screen, "全屏"));
        // The connect request must carry an appKey parameter.
        assertTrue(server.getRequest("connect").contains("appKey="));
    }

    @Test
    public void tryPlayPageWithNoTrialTimeLeftKeepsItsNotice() throws Exception {
        // A play host whose connect answer leaves no trial time.
        File data = Files.createTempDirectory("no-trial").toFile();
        Files.write(new File(data, "connect.json").toPath(), ("{\"status\":200,\"msg\":\"\",\"data\":{\"playId\":\"standin-play-1\","
                + "\"tryPlayTime\":0,\"connectInfo\":{\"padCode\":\"standin-pad-1\"}}}").getBytes("UTF-8"));
        // Pairs the folder holding only connect.json with the sample data folder.
        StandInServer host = new StandInServer(data, new File(StandIn.SAMPLE_DATA));
        host.start();
        // From here on the app talks to this host instead of the shared server.
        host.useAsHosts();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ADAppBean game = (ADAppBean) new ADAppBean().parse("{\"appId\":\"1001\",\"title\":\"Stand-in Game\","
                    + "\"packageName\":\"com.standin.adgame\",\"resType\":2,\"playInfo\":{\"playTime\":60}}");
            ADLib.getInstance().play(app, game, -3000, "home_1");
            Activity play = Robolectric.buildActivity(ADPlayActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            final View screen = play.getWindow().getDecorView();
            // Waits until the page shows its no-trial notice.
            Screens.until(() -> Screens.findText(screen, "暂不支持试玩") != null, 10000);
            // The connect timeout must not replace the notice with a play error later on.
            Screens.run(21000);
            assertNotNull(Screens.findText(screen, "暂不支持试玩"));
            // The notice must survive the 21 s of simulated time without any play error being
            // shown.
            assertNull(Screens.findText(screen, "试玩出错了"));
        } finally {
            // Points the hosts back at the shared server before this host stops, so later tests
            // never reach a stopped server.
            server.useAsHosts();
            host.stop();
        }
    }

    @Test
    public void webPageAsksBeforeGoingOnWithAPausedDownloadOnMobileData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ADAppBean game = (ADAppBean) new ADAppBean().parse("{\"appId\":\"1001\",\"title\":\"Stand-in Game\","
                + "\"packageName\":\"com.standin.adgame\"}");
        // Queues the web page intent carrying the bean, the position and the page URL.
        WebActivity.action(app, "http://ad.standin.example/game.html", game, "home_1", -3000);
        Activity web = Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Reads back the JS interface registered under the name android, so the test can call it
        // as the page's script would.
        final MJSInterface page = (MJSInterface) shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("android");
        // Clears NetworkManager's cached singleton so the next read sees the mobile network set by
        // Networks.mobile.
        ReflectionHelpers.setStaticField(NetworkManager.class, "instance", null);
        Networks.mobile(app);
        // The page's script (on the WebView's own thread) goes on with a download: on mobile data the user is asked first.
        Thread script = new Thread(() -> page.goonDownloadTask(1001, "com.standin.notask"));
        script.start();
        script.join();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog asking about mobile data must be the latest one and be showing.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        assertTrue(confirm.isShowing());
        // The dialog's text must be the mobile-download confirmation string.
        assertNotNull(Screens.findText(confirm.getWindow().getDecorView(), app.getString(R.string.string_adsdk_confirm_mobile_download)));
        // Confirming must close the dialog and leave the web page open.
        confirm.findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertFalse(web.isFinishing());
        // Clears the singleton again so the mobile state does not carry into later tests in this
        // process.
        ReflectionHelpers.setStaticField(NetworkManager.class, "instance", null);
    }
}
