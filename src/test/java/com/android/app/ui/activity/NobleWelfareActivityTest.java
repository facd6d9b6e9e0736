/*
 * A Robolectric test that logs a user in through UserManager, opens NobleWelfareActivity with the
 * extras the Mine tab uses and claims a welfare. It waits for the receive view, clicks the claim
 * text, checks that the getWeekWelfare request recorded by the inherited server carries
 * welfareId=w1, and expects the success toast once the reply has run.
 */
package com.android.app.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.android.app.App;
import com.android.app.R;
import com.android.app.bean.LoginInfo;
import com.android.app.manager.UserManager;
import com.android.app.support.ScreenTest;
import com.android.app.support.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class NobleWelfareActivityTest extends ScreenTest {
    @Test
    public void claimsAWelfare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.prepare(app);
        LoginInfo login = new LoginInfo();
        // The token goes on the login info before updateLoginInfo, so the activity starts with a
        // logged-in user.
        login.setToken("t:1:10086");
        UserManager.get().updateLoginInfo(login);
        // As the Mine tab starts it.
        Intent intent = new Intent(app, NobleWelfareActivity.class).putExtra("from", -6005).putExtra("type", -48022);
        ActivityController<NobleWelfareActivity> controller = Robolectric.buildActivity(NobleWelfareActivity.class, intent).setup();
        final NobleWelfareActivity activity = controller.get();
        final View decor = activity.getWindow().getDecorView();
        // findViewById returns null until the receive view is in the window, so this waits for the
        // welfare content to be shown.
        Screens.until(() -> decor.findViewById(R.id.noble_welfare_receive) != null, 5000);

        String claim = activity.getString(R.string.string_app_gift_get);
        assertNotNull(Screens.findText(decor, claim));
        Screens.findText(decor, claim).performClick();
        // The claim request is sent after the click rather than within it, so the test waits for
        // the server to record it before reading its parameters.
        Screens.until(() -> server.getRequest("getWeekWelfare") != null, 5000);
        assertTrue(server.getRequest("getWeekWelfare").contains("welfareId=w1"));
        // The extra run time lets the reply be handled before the latest toast is read.
        Screens.run(500);
        assertEquals(activity.getString(R.string.string_mine_get_welfare_success), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }
}
