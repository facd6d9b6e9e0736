/*
 * Tests PlayQueueService under Robolectric against a StandInServer that answers from a temporary
 * data folder. Services started through PlayQueueService.action are only recorded by Robolectric,
 * so each test takes the recorded intent with nextStarted and hands it to one ServiceController
 * through startCommand, with rising start ids. The first test connects the queue socket, lets the
 * first update start the service, then waits for the success update and checks three things: the
 * notification, the floating detail window, and that the notification's button starts PlayActivity
 * for the game. The second test queues a game that has a commodity, then one that has none, and
 * checks that buying starts no activity.
 */
package com.android.app.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.app.App;
import com.android.app.R;
import com.android.app.bean.PlayConsumeCommodityInfo;
import com.android.app.socket.PlayQueueSocket;
import com.android.app.socket.data.UpdateQueueInfo;
import com.android.app.standin.StandInServer;
import com.android.app.ui.widgets.QueueNotificationManager;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.support.Networks;
import com.sdk.lib.play.ui.PlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PlayQueueServiceTest {
    /**
     * A new folder per test, deleted afterwards, so each test's server data starts empty.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Started before and stopped after each test; its host builds the socket URL below.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        File data = folder.newFolder();
        // The data the server answers from: two updateQueue commands for q1. The first is state 0
        // with queue length 2 and queueTime -1; the second is state 1 with play id p1 and timeout
        // 60000.
        Files.write(new File(data, "queue.json").toPath(), ("[{\"cmd\":\"updateQueue\",\"data\":{\"queueId\":\"q1\",\"queueState\":0,"
                + "\"queueWaitInfo\":{\"queueLength\":2,\"queueTime\":-1}}},{\"cmd\":\"updateQueue\",\"data\":{\"queueId\":\"q1\","
                + "\"queueState\":1,\"queueSuccessInfo\":{\"queuePlayId\":\"p1\",\"timeout\":60000}}}]").getBytes(StandardCharsets.UTF_8));
        server = new StandInServer(data);
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** The latest start of this service (Robolectric hands the started services back last first). */
    static Intent nextStarted(Class<?> service) {
        Application app = RuntimeEnvironment.getApplication();
        // Each call consumes one recorded start, so starts of other services met before the match
        // are lost; once the record is empty the loop ends and null comes back.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void queueGoesFromWaitingToSuccessWithItsTimeAndItsPlayOpensTheGame() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        Networks.wifi(app);
        // Singletons of an earlier test would hold that test's application.
        ReflectionHelpers.setStaticField(PlayQueueSocket.class, "sInstance", null);
        ReflectionHelpers.setStaticField(QueueNotificationManager.class, "sInstance", null);
        // The game whose id 1001 and title the notification and the started PlayActivity are
        // checked against.
        final AppBean game = new AppBean();
        game.setSId("1001");
        game.setTitle("星际远征");
        // Queue states in arrival order; the wait loops below poll this list.
        final List<Integer> states = new ArrayList<>();
        // Created before the queue runs: the controller's create() runs the main looper, which would hand the
        // next update on before the service listens.
        final ServiceController<PlayQueueService> service = Robolectric.buildService(PlayQueueService.class).create();
        // As PlayActivity does: the first update of the queue socket starts the queue service.
        PlayQueueSocket.get(app).addPlayQueueListener(new PlayQueueSocket.PlayQueueListener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onUpdateQueueInfo(UpdateQueueInfo info) {
                states.add(info.getQueueState());
                // Only the first update (state 0) starts the service, with the info it carries;
                // later updates just record their state.
                if (states.size() == 1) {
                    PlayQueueService.action(app, PlayQueueService.ACTION_QUEUE_START, game, info);
                    // Start id 1; the click further down sends the second start, fed as id 2.
                    service.withIntent(nextStarted(PlayQueueService.class)).startCommand(0, 1);
                }
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onFailure() {
            }
        });
        // Queue id q1 matches the queueId in the written data.
        PlayQueueSocket.get(app).connect("ws://" + server.getHost() + "/ws/queue", "q1");
        // At most 300 rounds of 50 ms looper time plus 20 ms real sleep, which gives the socket's
        // thread time to deliver both updates; the loop ends as soon as state 1 has arrived.
        for (int i = 0; i < 300 && !states.contains(1); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // On a timeout with no update, the list is empty and get(0) throws instead of failing the
        // assert.
        assertEquals(Integer.valueOf(0), states.get(0));
        assertEquals(Integer.valueOf(1), states.get(states.size() - 1));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The expected title, formatted with the game's title.
        String success = app.getString(R.string.string_play_queue_notification_success_title, "星际远征");
        String title = null;
        View view = null;
        // Polls the notification posted under the queue manager's request code, inflating its
        // RemoteViews into a throwaway FrameLayout each round until the title is the success
        // title; view keeps the last inflation for the checks below.
        for (int i = 0; i < 100 && !success.equals(title); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            Notification notification = shadowOf(manager).getNotification(QueueNotificationManager.getInstance(app).getRequestCode());
            view = notification.contentView.apply(app, new FrameLayout(app));
            title = ((TextView) view.findViewById(R.id.title)).getText().toString();
        }
        assertEquals(success, title);
        // The 60000 ms to enter the game, counting down.
        String content = ((TextView) view.findViewById(R.id.content)).getText().toString();
        // Accepts the countdown at its start as 01:00 or 00:01:00, or as any value under a minute
        // once it has ticked.
        assertTrue(content, content.matches("请在(01:00|00:01:00|00:00:[0-5]\\d)内进入游戏"));
        String detail = null;
        // The detail window is found among the views added through the window manager as the one
        // holding the confirm button; its text view is read.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (window.findViewById(R.id.queue_detail_confirm) != null) {
                detail = ((TextView) window.findViewById(R.id.text)).getText().toString();
            }
        }
        assertTrue(detail, detail.startsWith("排队成功，请在1分钟内进入游戏"));

        // The notification's 试玩 opens the game.
        view.findViewById(R.id.i_know_tv).performClick();
        // The click records another start of the service; only when it is handed over, as start id
        // 2, does the service start PlayActivity with the game's id as EXTRA_ID.
        service.withIntent(nextStarted(PlayQueueService.class)).startCommand(0, 2);
        // Robolectric hands back the newest started activity, here the one the click led to.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1001", play.getStringExtra(PlayActivity.EXTRA_ID));
    }

    @Test
    public void buyAfterASecondQueueStartOffersNoCommodityOfTheFirstGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<PlayQueueService> service = Robolectric.buildService(PlayQueueService.class).create();
        AppBean paid = new AppBean();
        paid.setSId("1001");
        paid.setPlayConsumeCommodities(new ArrayList<>(Collections.singletonList(new PlayConsumeCommodityInfo())));
        AppBean free = new AppBean();
        free.setSId("1002");
        // Queues the paid game first, with its single PlayConsumeCommodityInfo; the free game with
        // no commodities is queued second, and each start is fed to the service in turn.
        PlayQueueService.action(app, PlayQueueService.ACTION_QUEUE_START, paid, paid, null);
        service.withIntent(nextStarted(PlayQueueService.class)).startCommand(0, 1);
        PlayQueueService.action(app, PlayQueueService.ACTION_QUEUE_START, free, free, null);
        service.withIntent(nextStarted(PlayQueueService.class)).startCommand(0, 2);

        // With the free game queued last, buying must not offer the first game's commodity.
        PlayQueueService.action(app, PlayQueueService.ACTION_BUY_CLOUD_GAME);
        service.withIntent(nextStarted(PlayQueueService.class)).startCommand(0, 3);
        // Null means no activity was started at all since the test began.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
