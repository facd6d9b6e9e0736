package com.android.app.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class UserCenterActivityTest extends ScreenTest {
    @Test
    public void nicknameSexAndBirthdayReachTheApi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.prepare(app);
        LoginInfo login = new LoginInfo();
        login.setToken("t:1:10086");
        login.setNickName("老名字");
        login.setSex(1);
        UserManager.get().updateLoginInfo(login);
        // As the Mine tab starts it.
        Intent intent = new Intent(app, UserCenterActivity.class).putExtra("from", -6005).putExtra("type", -84001)
                .putExtra("loginInfo", UserManager.get().getLoginInfo());
        ActivityController<UserCenterActivity> controller = Robolectric.buildActivity(UserCenterActivity.class, intent).setup();
        final UserCenterActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);

        // Nickname: the edit screen saves it and reports back.
        activity.findViewById(R.id.item_nick_name).performClick();
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        final ModifyNickNameActivity nickScreen = Robolectric.buildActivity(ModifyNickNameActivity.class, edit.intent).setup().get();
        ((EditText) nickScreen.findViewById(R.id.nick_name_input)).setText("新名字");
        nickScreen.findViewById(R.id.title_opt).performClick();
        Screens.until(nickScreen::isFinishing, 5000);
        assertTrue(server.getRequest("modifyUserInfo").contains("nickName=" + java.net.URLEncoder.encode("新名字", "UTF-8")));
        assertEquals(Activity.RESULT_OK, shadowOf(nickScreen).getResultCode());
        shadow.receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals("新名字", ((android.widget.TextView) activity.findViewById(R.id.nick_name)).getText().toString());

        // Sex: picked in its dialog.
        activity.findViewById(R.id.item_sex).performClick();
        Dialog sexDialog = ShadowDialog.getLatestDialog();
        sexDialog.findViewById(R.id.item2).performClick();
        Screens.until(() -> server.getRequest("modifyUserInfo").contains("sex="), 5000);
        assertTrue(server.getRequest("modifyUserInfo").contains("sex=2"));

        // Birthday: confirmed in the date wheel.
        activity.findViewById(R.id.item_birthday).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Screens.until(() -> server.getRequest("modifyUserInfo").contains("birthday="), 5000);
        assertTrue(server.getRequest("modifyUserInfo").contains("birthday="));
        controller.pause().stop().destroy();
    }
}
