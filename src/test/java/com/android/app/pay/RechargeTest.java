package com.android.app.pay;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import com.android.app.App;
import com.android.app.R;
import com.android.app.bean.LoginInfo;
import com.android.app.manager.UserManager;
import com.android.app.standin.StandInServer;
import com.android.app.ui.activity.PayActivity;
import com.android.app.ui.activity.PaySuccessActivity;
import com.rennotix.app.qqapi.QQPayCallbackActivity;
import com.rennotix.app.wxapi.WXPayEntryActivity;
import com.sdk.cloud.support.Networks;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
    /**
     * Appended to every order answer, whatever the platform.
     */
    private static final String QQ_ORDER = "\"qqPrePayOrder\":{\"serialNumber\":\"s1\",\"nonce\":\"n1\",\"timeStamp\":\"1700000000\","
            + "\"tokenId\":\"t1\",\"bargainorId\":\"b1\",\"sig\":\"sig\",\"sigType\":\"HMAC-SHA1\"}";
    /**
     * A class rule, so the folder lives as long as the server that reads it.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    /**
     * serve writes answers into it and setUp empties it before each test.
     */
    private static File data;
    private static StandInServer server;

    /** Before the application starts, which reads the hosts. */
    @BeforeClass
    public static void startServer() throws Exception {
        data = folder.newFolder();
        server = new StandInServer(data, new File("stubs/com/android/app/standin/data"));
        server.start();
        server.useAsHosts();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Deletes every answer written by an earlier test, so one test's serve calls cannot carry
        // over into the next.
        for (File file : data.listFiles()) {
            file.delete();
        }
        // The next get builds a new UserManager, so the login below is the only one in memory.
        ReflectionHelpers.setStaticField(UserManager.class, "sInstance", null);
        Networks.wifi(RuntimeEnvironment.getApplication());
        // A device with OpenGL ES 2, which the pay screen requires.
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setToken("t:s:42");
        UserManager.get().updateLoginInfo(loginInfo);
    }

    /**
     * Writes <action>.json with the answer wrapped as code 0, an empty msg and the given data; for
     * example serve("payResult", ...) writes payResult.json.
     */
    private void serve(String action, String dataJson) throws Exception {
        Files.write(new File(data, action + ".json").toPath(),
                ("{\"code\":0,\"msg\":\"\",\"data\":" + dataJson + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Stops as soon as done returns true, otherwise gives up after 60 rounds (6 s of looper
        // time) without failing, which is why callers assert afterwards.
        for (int i = 0; i < 60 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep lets background network threads deliver their results before
            // the next idle.
            Thread.sleep(20);
        }
    }

    /** The latest started activity that matches, the others started since are dropped. */
    private static Intent started(Predicate<Intent> match) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Each read removes an intent from the queue in start order; this returns the first match,
        // and the match and every intent before it are gone once it returns.
        for (Intent intent = app.getNextStartedActivity(); intent != null; intent = app.getNextStartedActivity()) {
            if (match.test(intent)) {
                return intent;
            }
        }
        return null;
    }

    private static boolean isSuccessScreen(Intent intent) {
        // Intents without a component, such as the wallet's scheme intent, never count as the
        // success screen.
        return intent.getComponent() != null && PaySuccessActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    @Test
    public void orderOnEachPlatformEndsUnpaid() throws Exception {
        // The button order follows platform numbers 1 to 3, so buttons[platform - 1] picks the
        // platform of the current round.
        int[] buttons = {R.id.wx_pay_rb, R.id.ali_pay_rb, R.id.qq_pay_rb};
        for (int platform = 1; platform <= 3; platform++) {
            // The order answer for this round; for example round 2 returns orderId o2 and
            // payPlatform 2.
            serve("payOrder", "{\"orderId\":\"o" + platform + "\",\"payPlatform\":" + platform + ","
                    + "\"aliPrePayOrder\":{\"orderInfo\":\"\"}," + QQ_ORDER + "}");
            // A new PayActivity each round, so the rounds share only the server, the user and the
            // activity queue.
            final PayActivity pay = Robolectric.buildActivity(PayActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)).setup().get();
            final RecyclerView commodities = pay.findViewById(R.id.commodity_recycler_view);
            // Waits until the commodity list has rows before a platform is picked.
            await(() -> commodities.getAdapter() != null && commodities.getAdapter().getItemCount() > 0);
            pay.<RadioGroup>findViewById(R.id.pay_platform_radio_group).check(buttons[platform - 1]);
            pay.findViewById(R.id.submit_pay_tv).performClick();
            if (platform == 1) {
                // WeChat is not installed: a hint, and no order is asked for.
                await(() -> ShadowToast.getTextOfLatestToast() != null);
                // Platform 1 runs first, so any payOrder request here would have come from this
                // click.
                assertNull(server.getRequest("payOrder"));
            } else {
                // The request must name this round's platform; for example round 2 looks for
                // payPlatform=2, which also tells it apart from round 1's request.
                final String order = "payPlatform=" + platform;
                await(() -> server.getRequest("payOrder") != null && server.getRequest("payOrder").contains(order));
                assertTrue(server.getRequest("payOrder").contains(order));
            }

            if (platform == 3) {
                // The wallet stand-in answers at the app's callback scheme: cancelled.
                final Intent[] callback = new Intent[1];
                // started consumes the intents it reads, so the match is stored in the array the
                // moment it is found.
                await(() -> (callback[0] = started(intent -> String.valueOf(intent.getData()).startsWith("qwallet"))) != null);
                // Hands the wallet's answer to the app's callback activity, which must then report
                // the cancel to the server.
                Robolectric.buildActivity(QQPayCallbackActivity.class, callback[0]).setup();
                await(() -> server.getRequest("payCancel") != null);
                assertTrue(server.getRequest("payCancel"), server.getRequest("payCancel").contains("payPlatform=3"));
            }
            // started drains the activity queue, so nothing from this round carries into the next.
            assertNull(started(RechargeTest::isSuccessScreen));
            // An unpaid order leaves the VIP state at 0.
            assertEquals(0, UserManager.get().getVipState());
        }
    }

    @Test
    public void onlyServerConfirmationBringsSuccessScreen() throws Exception {
        PayResp paid = new PayResp();
        paid.errCode = 0;
        // extData carries the order id o1, which the payResult request must name.
        paid.extData = "o1";

        // WeChat says paid at <package>.wxapi.WXPayEntryActivity, the server (sample data) says unpaid.
        Bundle bundle = new Bundle();
        paid.toBundle(bundle);
        // The token key and the Args below fill in what the WeChat SDK's send expects, addressing
        // the app's wxapi.WXPayEntryActivity.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.android.app";
        args.targetClassName = "com.android.app.wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent answer = started(intent -> intent.getComponent() != null && args.targetClassName.equals(intent.getComponent().getClassName()));
        // The manifest maps that class name to another activity through targetActivity, which must
        // resolve to WXPayEntryActivity.
        String handler = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(answer.getComponent(), 0).targetActivity;
        assertEquals(WXPayEntryActivity.class.getName(), handler);
        // Builds the resolved activity with the answer intent, as the system would start it
        // through the alias.
        Activity first = Robolectric.buildActivity(Class.forName(handler).asSubclass(Activity.class), answer).setup().get();
        // The first answer finishes its activity after asking the server for the payment result.
        await(() -> first.isFinishing());
        assertTrue(server.getRequest("payResult"), server.getRequest("payResult").contains("orderId=o1"));
        assertTrue(first.isFinishing());
        assertNull(started(RechargeTest::isSuccessScreen));

        // From now on the server confirms the payment, with vipState 1 in its payResult answer.
        serve("payResult", "{\"remainDiamonds\":60,\"vipState\":1,\"vipLevel\":1,\"vipLevelName\":\"VIP1\"}");
        // A second entry activity gets the same response straight through onResp, and this time
        // the confirmed answer sets VIP state 1 and opens the success screen.
        WXPayEntryActivity second = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        second.onResp(paid);
        // Waits for the confirmed answer to reach UserManager before the screen is checked.
        await(() -> UserManager.get().getVipState() == 1);
        assertEquals(1, UserManager.get().getVipState());
        assertNotNull(started(RechargeTest::isSuccessScreen));
    }
}
