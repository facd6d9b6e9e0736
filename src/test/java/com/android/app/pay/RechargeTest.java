package com.android.app.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.app.App;
import com.android.app.R;
import com.android.app.bean.LoginInfo;
import com.android.app.manager.UserManager;
import com.android.app.standin.StandInServer;
import com.android.app.ui.activity.PayActivity;
import com.android.app.ui.activity.PaySuccessActivity;
import com.rennotix.app.qqapi.QQPayCallbackActivity;
import com.rennotix.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recharge: an order on each platform ends unpaid with the pay stand-ins; only the server's confirmation of a payment
 * brings the success screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class RechargeTest {
    private static final String QQ_ORDER = "\"qqPrePayOrder\":{\"serialNumber\":\"s1\",\"nonce\":\"n1\",\"timeStamp\":\"1700000000\","
            + "\"tokenId\":\"t1\",\"bargainorId\":\"b1\",\"sig\":\"sig\",\"sigType\":\"HMAC-SHA1\"}";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File data;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        data = folder.newFolder();
        server = new StandInServer(data, new File("stubs/com/android/app/standin/data"));
        server.start();
        server.useAsHosts();
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setToken("t:s:42");
        UserManager.get().updateLoginInfo(loginInfo);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private void serve(String action, String dataJson) throws Exception {
        Files.write(new File(data, action + ".json").toPath(),
                ("{\"code\":0,\"msg\":\"\",\"data\":" + dataJson + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 60 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void assertNoSuccessScreen() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent = app.getNextStartedActivity(); intent != null; intent = app.getNextStartedActivity()) {
            assertTrue(intent.getComponent() == null
                    || !PaySuccessActivity.class.getName().equals(intent.getComponent().getClassName()));
        }
    }

    @Test
    public void orderOnEachPlatformEndsUnpaid() throws Exception {
        int[] buttons = {R.id.wx_pay_rb, R.id.ali_pay_rb, R.id.qq_pay_rb};
        for (int platform = 1; platform <= 3; platform++) {
            serve("payOrder", "{\"orderId\":\"o" + platform + "\",\"payPlatform\":" + platform + ","
                    + "\"aliPrePayOrder\":{\"orderInfo\":\"\"}," + QQ_ORDER + "}");
            final PayActivity pay = Robolectric.buildActivity(PayActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)).setup().get();
            await(() -> pay.findViewById(R.id.commodity_recycler_view).getVisibility() == View.VISIBLE);
            pay.<android.widget.RadioGroup>findViewById(R.id.pay_platform_radio_group).check(buttons[platform - 1]);
            pay.findViewById(R.id.submit_pay_tv).performClick();
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            if (platform == 1) {
                // WeChat is not installed, so its order is never asked for.
                assertNull(server.getRequest("payOrder"));
            }

            if (platform == 3) {
                // The wallet stand-in answers at the app's callback scheme: cancelled.
                Intent callback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertTrue(callback.getDataString().startsWith("qwallet"));
                Robolectric.buildActivity(QQPayCallbackActivity.class, callback).setup();
                await(() -> server.getRequest("payCancel") != null);
                assertTrue(server.getRequest("payCancel"), server.getRequest("payCancel").contains("payPlatform=3"));
            }
            assertNoSuccessScreen();
            assertEquals(0, UserManager.get().getVipState());
        }
    }

    @Test
    public void onlyServerConfirmationBringsSuccessScreen() throws Exception {
        PayResp paid = new PayResp();
        paid.errCode = 0;
        paid.extData = "o1";

        // The SDK says paid, the server (sample data) says unpaid.
        Activity first = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        ((WXPayEntryActivity) first).onResp(paid);
        await(() -> first.isFinishing());
        assertTrue(first.isFinishing());
        assertNoSuccessScreen();

        serve("payResult", "{\"remainDiamonds\":60,\"vipState\":1,\"vipLevel\":1,\"vipLevelName\":\"VIP1\"}");
        WXPayEntryActivity second = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        second.onResp(paid);
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(PaySuccessActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(1, UserManager.get().getVipState());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
