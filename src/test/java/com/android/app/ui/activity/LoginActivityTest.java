/*
 * Drives the phone login from the home screen's Mine tab, against the screens' server that
 * ScreenTest runs for the class. The test opens MainActivity logged out on that tab and clicks the
 * login entry. It hands the recorded intent to a LoginActivity built by hand, fills in phone and
 * code, and checks the server's requests, the result code, the user state and the local login
 * broadcast. Finally it delivers the result to MainActivity between pause and resume and waits for
 * the user's name to appear.
 */
package com.android.app.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.android.app.App;
import com.android.app.R;
import com.android.app.manager.UserManager;
import com.android.app.support.ScreenTest;
import com.android.app.support.Screens;
import com.sdk.lib.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class LoginActivityTest extends ScreenTest {
    @Test
    public void logsInAndTheMineTabShowsTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.prepare(app);
        // Starts logged out; the assertFalse below confirms the state before the login.
        UserManager.get().logout();
        SPUtil.setShowCloudGamePage(app, false);
        SPUtil.setShowDownload(app, false);
        // Home screen on its Mine tab (recommend, mini games, mine).
        Intent intent = new Intent(app, MainActivity.class).putExtra("type", -6000).putExtra("from", -1)
                .putExtra("tab", 2).putExtra("isShowSplash", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        final View decor = main.get().getWindow().getDecorView();
        // Waits up to 8 s, because the tab's login entry only shows once its content has loaded.
        Screens.until(() -> decor.findViewById(R.id.mine_user_login) != null && decor.findViewById(R.id.mine_user_login).isShown(), 8000);
        assertFalse(UserManager.get().isLogin());

        // A one-slot flag set by the receiver, which is registered before the click so that the
        // broadcast sent on login is caught.
        final boolean[] loginBroadcast = new boolean[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loginBroadcast[0] = true;
            }
        }, new IntentFilter("ACTION_LOCAL_BROADCAST_LOGIN"));

        decor.findViewById(R.id.mine_user_login).performClick();
        // Robolectric only records the start for a result, so LoginActivity is built from the
        // recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();
        ((EditText) login.findViewById(R.id.phone_input)).setText("13900000000");
        login.findViewById(R.id.get_code).performClick();
        // Waits for the code request to reach the server before asserting on its body.
        Screens.until(() -> server.getRequest("loginSmsVerifyCode") != null, 5000);
        assertTrue(server.getRequest("loginSmsVerifyCode").contains("phoneNumber=13900000000"));
        ((EditText) login.findViewById(R.id.code_input)).setText("1234");
        login.findViewById(R.id.login).performClick();
        // The login is done once LoginActivity finishes itself.
        Screens.until(login::isFinishing, 5000);

        assertTrue(server.getRequest("phoneLogin").contains("verifyCode=1234"));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserManager.get().isLogin());
        assertTrue(loginBroadcast[0]);

        main.pause();
        // Delivers the result as the system would, with MainActivity paused around it.
        shadowOf(main.get()).receiveResult(started.intent, Activity.RESULT_OK, null);
        main.resume();
        // Waits for the name text from the server's data to show on the Mine tab.
        Screens.until(() -> Screens.findText(decor, "新玩家") != null, 5000);
        assertNotNull(Screens.findText(decor, "新玩家"));
        main.pause().stop().destroy();
    }
}
