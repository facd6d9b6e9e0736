/*
 * Drives PlayActivity under Robolectric against a StandInServer, which answers each action from
 * JSON files and keeps the last request of each action. Each test builds the activity from the
 * intent that PlayManager.launchPlayActivity queued. It then waits, idling the main looper in 100
 * ms steps, for effects such as a connect request, a row in MineGameContent or a shown dialog. The
 * three tests cover a normal session ended from the menu, a trial whose time runs out into the
 * exit dialog's ad, and a queued trial skipped by buying play time with diamonds, which makes the
 * next connect a cloud play.
 */
package com.sdk.lib.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.app.App;
import com.android.app.R;
import com.android.app.bean.VipInfo;
import com.android.app.dialog.PlayExitQueueDialog;
import com.android.app.manager.UserManager;
import com.android.app.service.PlayQueueService;
import com.android.app.socket.PlayQueueSocket;
import com.android.app.standin.StandInServer;
import com.android.app.support.Screens;
import com.android.app.ui.activity.PlayQueueConsumeDialogActivity;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PlayActivityTest {
    /**
     * Built again for each test; getRequest on it shows which actions the app called and with what
     * query and body.
     */
    private StandInServer server;
    /**
     * A temporary folder searched before the sample data, so files a test writes there, such as
     * queue.json, override the samples.
     */
    private File data;

    @Before
    public void setUp() throws Exception {
        // A test's own answers (none by default) come before the sample data.
        data = Files.createTempDirectory("play").toFile();
        // Data folders are searched in order and the first one holding <action>.json answers,
        // which is why the temporary folder comes first.
        server = new StandInServer(data, new File("stubs/com/android/app/standin/data"));
        server.start();
        server.useAsHosts();
        // EasyHttp is reached through getInstance, so its base URL is set again to this test's
        // port.
        EasyHttp.getInstance().setBaseUrl(System.getProperty("app.easyhttp.url"));
        // The device can draw GLES 2 and is on Wi-Fi.
        Screens.prepare(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Closes the listening socket; the accept thread is a daemon and its loop ends once the
        // socket is closed.
        server.stop();
    }

    @Test
    public void launchedPlayConnectsDrawsTheFirstFrameAndDisconnectsOnExit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppBean game = new AppBean();
        game.setSId("42");
        game.setTitle("Game");
        game.setPackageName("com.example.game");

        // Robolectric only records the started activity, so the intent is read from the
        // application shadow and the activity is built from it by hand.
        PlayManager.get().launchPlayActivity(app, "cuid-1", "42", "com.example.game", game, 0,
                PageId.PageMain.PAGE_CLOUD_VIP_GAME, -18001, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, started).setup();

        // The first frame of a trial adds the game to "my games".
        waitFor(() -> MineGameContent.getItems(app, 0).size() == 1);
        // After the first frame a connect has been sent but no disconnect yet.
        assertTrue(server.getRequest("connect") != null);
        assertNull(server.getRequest("disconnect"));

        // Back opens the play menu; its exit ends the session.
        controller.get().onBackPressed();
        // The play menu is a PopupWindow, reached as the latest popup of the application shadow.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.layout_exit).performClick();
        // The lifecycle is run to destroy before the wait, so the disconnect may be sent on exit
        // or on teardown.
        controller.pause().stop().destroy();
        waitFor(() -> server.getRequest("disconnect") != null);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void trialTimeUpShowsTheExitDialogWithTheServersPlayAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // parse builds the bean from JSON the way server data would, including playInfo.playTime,
        // which sets the trial length.
        AppBean game = (AppBean) new AppBean().parse("{\"sId\":\"1003\",\"title\":\"三国战纪\",\"type\":1001,"
                + "\"packageName\":\"com.standin.game.kingdoms\",\"playInfo\":{\"playTime\":600}}");

        // A trial from the home list.
        PlayManager.get().launchPlayActivity(app, "cuid-1", "1003", "com.standin.game.kingdoms", game, 0, -6002, -18001, null);
        ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Its first frame adds the game to "my games".
        waitFor(() -> !MineGameContent.getItems(app, 0).isEmpty()
                && "com.standin.game.kingdoms".equals(((AppBean) MineGameContent.getItems(app, 0).get(0)).getPackageName()));
        // The trial's time (the sample's 600 s) runs out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(700));
        // The clock is advanced 700 s, 100 s past the 600 s trial, so the timer is due; the dialog
        // is then polled because it may need more looper rounds to show.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The expected text is the description in the server's ad answer, which shows that the
        // dialog displays that answer.
        assertEquals("萌宠消消乐：休闲消除，轻松一刻", ((TextView) dialog.findViewById(R.id.ad_desc)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void aQueuedTrialSkipsTheQueueByBuyingTheExitDialogsCloudGameAndPlaysIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Nulls the queue socket's static instance so no connection from an earlier test carries
        // over.
        ReflectionHelpers.setStaticField(PlayQueueSocket.class, "sInstance", null);
        // The second connect (the sample's) finds no free device and queues the trial; the queue stays waiting.
        Files.write(new File(data, "queue.json").toPath(), ("[{\"cmd\":\"updateQueue\",\"data\":{\"queueId\":\"q1\",\"queueState\":0,"
                + "\"queueWaitInfo\":{\"queueLength\":2,\"queueTime\":-1}}}]").getBytes(StandardCharsets.UTF_8));
        // Allows drawing over other apps so the queue's float view can be added to the window
        // manager.
        ShadowSettings.setCanDrawOverlays(true);
        // Gives the user 100 diamonds, enough for the 50 diamonds the playConsume request carries
        // below.
        VipInfo vip = new VipInfo();
        vip.setDiamonds(100);
        UserManager.get().updateVipInfo(vip);
        AppBean game = (AppBean) new AppBean().parse("{\"sId\":\"1003\",\"title\":\"三国战纪\",\"type\":1001,"
                + "\"packageName\":\"com.standin.game.kingdoms\",\"playInfo\":{\"playTime\":600}}");

        // A first trial plays and takes the exit dialog's first ad; the second is queued.
        PlayManager.get().launchPlayActivity(app, "cuid-1", "1003", "com.standin.game.kingdoms", game, 0, -6002, -18001, null);
        ActivityController<PlayActivity> first = Robolectric.buildActivity(PlayActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // A data file holding an array answers an action's requests in turn, so once the first
        // trial has fetched playDialogAd, the second trial gets the next entry.
        waitFor(() -> server.getRequest("playDialogAd") != null);
        first.pause().stop().destroy();
        PlayManager.get().launchPlayActivity(app, "cuid-1", "1003", "com.standin.game.kingdoms", game, 0, -6002, -18001, null);
        Robolectric.buildActivity(PlayActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Waits until the queued connect shows PlayExitQueueDialog, then presses its neutral
        // button.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PlayExitQueueDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.neutral).performClick();
        // The queue notice's OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Single-element arrays let the lambdas store the intent they found, since captured locals
        // must be effectively final.
        Intent[] started = new Intent[1];
        // Each poll takes one started-service intent off the list and stops only at the
        // queue-start action, so any other started services are skipped.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null
                && PlayQueueService.ACTION_QUEUE_START.equals(started[0].getAction()));
        // The service is created and run by hand with the found intent; start ids 1 and 2 number
        // its two commands.
        ServiceController<PlayQueueService> service = Robolectric.buildService(PlayQueueService.class, started[0]).create().startCommand(0, 1);

        // The float view offers the exit dialog's cloud game for diamonds.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (window.findViewById(R.id.queue_detail_confirm) != null) {
                window.findViewById(R.id.queue_detail_confirm).performClick();
            }
        }
        // The click starts another service intent, which is passed to the same service as its
        // second command; that command starts the consume activity checked next.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        Intent consume = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayQueueConsumeDialogActivity.class.getName(), consume.getComponent().getClassName());
        Robolectric.buildActivity(PlayQueueConsumeDialogActivity.class, consume).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> server.getRequest("playConsume") != null);
        // The expected query fixes the purchase: commodity p60 for 50 diamonds with playTimes 3600
        // and type 12.
        assertTrue(server.getRequest("playConsume").contains("commodityId=p60&diamonds=50&playTimes=3600&type=12&"));

        // The bought time opens the game as a cloud play: it connects, and its menu counts the cloud time down.
        Intent[] play = new Intent[1];
        // The playConsume above marks play as bought, so the server answers the next connect from
        // cloudConnect.json instead of connect.json.
        waitFor(() -> (play[0] = shadowOf(app).getNextStartedActivity()) != null && PlayActivity.class.getName().equals(play[0].getComponent().getClassName()));
        PlayActivity cloud = Robolectric.buildActivity(PlayActivity.class, play[0]).setup().get();
        // Reads PlayActivity's private firstFrameDrawn flag by reflection to know the first frame
        // has been drawn.
        waitFor(() -> ReflectionHelpers.<Boolean>getField(cloud, "firstFrameDrawn"));
        cloud.onBackPressed();
        String time = ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.time)).getText().toString();
        // When the session is a cloud play, the menu's time text starts with the cloud
        // remaining-time label.
        assertTrue(time, time.startsWith("云游戏剩余时长"));
    }

    /**
     * Polls for up to 20 s: each round advances the main looper's clock 100 ms so due timers run,
     * then sleeps 20 ms for server and worker threads, and fails with "timed out" past the limit.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
