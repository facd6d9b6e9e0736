/*
 * Tests PushService's handling of a clicked push. Each test builds a PushBean of one push type
 * with JSON data, runs it through onHandleIntent, and checks what was started. The open-page push
 * must start MainActivity and then PlayCouponActivity; the download push, on Wi-Fi, must start
 * DownloadService.
 */
package com.android.app.service;

import android.app.Application;

import com.android.app.App;
import com.android.app.ui.activity.MainActivity;
import com.android.app.ui.activity.PlayCouponActivity;
import com.sdk.cloud.support.Networks;
import com.sdk.lib.download.download.DownloadService;
import com.sdk.lib.push.bean.PushBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PushServiceTest {

    /**
     * The id stays fixed at 7; type and data are what each test varies.
     */
    private static PushBean push(int type, String data) {
        PushBean bean = new PushBean();
        bean.setId("7");
        bean.type = type;
        bean.data = data;
        return bean;
    }

    private static void click(PushBean bean) {
        Application app = RuntimeEnvironment.getApplication();
        // Calling onHandleIntent directly on the set-up service runs the handling synchronously on
        // the test thread, so the starts are recorded when click returns.
        Robolectric.setupService(PushService.class).onHandleIntent(PushService.actionPushEventIntent(app, bean));
    }

    @Test
    public void pushClickOpensItsPage() {
        click(push(PushService.PUSH_TYPE_OPENPAGE, "{\"targetPageId\":-48016}"));

        // Robolectric hands the started activities back last first.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Popped newest first: PlayCouponActivity, started last, comes before MainActivity.
        assertEquals(PlayCouponActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadPushStartsTheDownload() {
        Networks.wifi(RuntimeEnvironment.getApplication());
        click(push(PushService.PUSH_TYPE_DOWNAPP_NORMAL, "{\"infos\":[{\"type\":1001,\"id\":\"1001\",\"title\":\"星际远征\","
                + "\"packageName\":\"com.standin.game.star\",\"downloadUrl\":\"http://127.0.0.1/star.apk\"}]}"));

        // nextStarted skips any other recorded service starts until it meets DownloadService.
        assertNotNull(PlayQueueServiceTest.nextStarted(DownloadService.class));
    }
}
