/*
 * Exercises three client paths against one StandInServer that runs on the sample data for the
 * whole class: a paged list load, a post through EasyHttpEx, and the queue socket. Each test puts
 * the application on Wi-Fi and fires an asynchronous call whose callback writes into a small
 * array. await then advances the main looper until a slot is filled or time runs out, and the test
 * asserts on values from the sample data.
 */
package com.android.app.standin;

import android.app.Application;
import android.os.Looper;

import com.android.app.bean.VipInfo;
import com.android.app.http.EasyHttpEx;
import com.android.app.socket.PlayQueueSocket;
import com.android.app.socket.data.UpdateQueueInfo;
import com.android.app.support.StandIn;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.helper.RequestCodeHelper;
import com.sdk.cloud.loader.RemoteDataModel;
import com.sdk.cloud.parser.EntityParser;
import com.sdk.cloud.support.Networks;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own request classes against the stand-in server and its sample data: an old-API list page, an
 * RxEasyHttp call and the queue socket.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    /**
     * Shared by all tests; StandIn.start also points the app's host settings at it, so it must run
     * before any request.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start(StandIn.SAMPLE_DATA);
    }

    /**
     * Runs before each test, because Robolectric gives each test a new application.
     */
    @Before
    public void wifi() {
        Networks.wifi(RuntimeEnvironment.getApplication());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void oldApiListPage() throws Exception {
        // Slot 0 receives the status, slot 1 the parsed page; a non-null status is the done signal
        // for await.
        final Object[] result = new Object[2];
        new RemoteDataModel().loadDataByPage(RuntimeEnvironment.getApplication(), RequestCodeHelper.getActionByPage(-6002),
                new OnDataResponseListener<AbsBean>() {
                    @Override
                    public void onResponse(int status, int requestCode, AbsBean data) {
                        result[0] = status;
                        result[1] = data;
                    }

                    @Override
                    public RequestParams getParam() {
                        return new RequestParams();
                    }
                });
        await(() -> result[0] != null);
        // The listener's status and the page's own status are separate fields: 1 is expected for
        // the first, 0 for the second.
        assertEquals(1, result[0]);
        EntityParser page = (EntityParser) result[1];
        assertEquals(0, page.getStatus());
        // Seven entries, the first a SubjectBean whose first game title is checked next.
        assertEquals(7, page.getInfos().size());
        SubjectBean hot = (SubjectBean) page.getInfos().get(0);
        assertEquals("热门云游戏", hot.getTitle());
        assertEquals("星际远征", hot.getInfos().get(0).getTitle());
        // The body went out wrapped by HttpConnector: {"msg": <3DES>, "createTime": ts}.
        assertTrue(server.getRequest("home"), server.getRequest("home").contains("\"createTime\""));
    }

    @Test
    public void rxEasyHttpCall() throws Exception {
        // The slot receives either the error or the parsed info; an error then surfaces as a
        // ClassCastException at the cast below rather than as an assertion.
        final Object[] result = new Object[1];
        EasyHttpEx.post("vipInfo").execute(new SimpleCallBack<VipInfo>() {
            @Override
            public void onError(ApiException e) {
                result[0] = e;
            }

            @Override
            public void onSuccess(VipInfo info) {
                result[0] = info;
            }
        });
        await(() -> result[0] != null);
        VipInfo info = (VipInfo) result[0];
        assertEquals(0, info.getVipState());
        assertEquals("VIP1", info.getUpgradeLevelName());
    }

    @Test
    public void queueSocket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<UpdateQueueInfo> updates = new ArrayList<>();
        PlayQueueSocket.get(app).addPlayQueueListener(new PlayQueueSocket.PlayQueueListener() {
            @Override
            public void onOpen() {
            }

            @Override
            public void onUpdateQueueInfo(UpdateQueueInfo info) {
                updates.add(info);
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onFailure() {
            }
        });
        // Queue q1 on the sample data's socket endpoint, which is expected to send two updates:
        // waiting, then success.
        PlayQueueSocket.get(app).connect("ws://" + server.getHost() + "/swapi/v3/ws/queue?", "q1");
        // Both updates must arrive; their order is asserted below.
        await(() -> updates.size() == 2);
        assertEquals(UpdateQueueInfo.QUEUE_STATE_WAIT, updates.get(0).getQueueState());
        assertEquals(2, updates.get(0).getQueueWaitInfo().getQueueLength());
        assertEquals(UpdateQueueInfo.QUEUE_STATE_SUCCESS, updates.get(1).getQueueState());
        assertEquals("p1", updates.get(1).getQueueSuccessInfo().getQueuePlayId());
    }

    /**
     * At most 100 rounds of 100 ms looper time and 50 ms real sleep; it returns quietly on a
     * timeout, so the asserts that follow are what fail.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
