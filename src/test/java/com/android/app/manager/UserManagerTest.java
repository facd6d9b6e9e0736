/*
 * Checks that a login saved through UserManager is restored when the application starts again. The
 * test mimics a new process by clearing UserManager's static sInstance. It first shows that a
 * fresh instance on its own is logged out, then clears it again and reruns App.onCreate. After
 * that the user id taken from the token and the nickname must both be back.
 */
package com.android.app.manager;

import com.android.app.App;
import com.android.app.bean.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class UserManagerTest {

    @Test
    public void loginSurvivesRestart() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Starts from a fresh singleton so no login from an earlier test is in memory.
        ReflectionHelpers.setStaticField(UserManager.class, "sInstance", null);
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setToken("t:s:42");
        loginInfo.setNickName("tester");
        UserManager.get().updateLoginInfo(loginInfo);

        // A new process: only what was saved is left, and the start-up restores it.
        ReflectionHelpers.setStaticField(UserManager.class, "sInstance", null);
        assertFalse(UserManager.get().isLogin());
        ReflectionHelpers.setStaticField(UserManager.class, "sInstance", null);
        app.onCreate();

        assertTrue(UserManager.get().isLogin());
        // 42 is the last field of the token t:s:42.
        assertEquals("42", UserManager.get().getUserId());
        assertEquals("tester", UserManager.get().getLoginInfo().getNickName());
    }
}
