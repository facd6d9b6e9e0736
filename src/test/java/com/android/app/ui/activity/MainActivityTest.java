package com.android.app.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.android.app.App;
import com.android.app.R;
import com.android.app.standin.StandInServer;
import com.android.app.support.Screens;
import com.android.app.ui.fragment.MainFragment;
import com.android.app.ui.fragment.SplashFragment;
import com.android.app.ui.widgets.TabbarView;
import com.sdk.lib.ui.bean.TabBean;
import com.sdk.lib.util.SPUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class MainActivityTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Screens.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void showsTheSplashThenTheTabsItsSettingsGive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.prepare(app);
        // Cloud games on, downloads off: no rank tab.
        SPUtil.setShowCloudGamePage(app, true);
        SPUtil.setShowDownload(app, false);
        // As WelcomeActivity starts it without a param.
        Intent intent = new Intent(app, MainActivity.class).putExtra("type", -6000).putExtra("from", -1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        final MainActivity activity = controller.get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.splash) instanceof SplashFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());

        Screens.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main) instanceof MainFragment, 8000);
        Screens.run(500);

        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
        TabbarView tabbar = activity.findViewById(R.id.tabbar);
        List<String> titles = new ArrayList<>();
        for (TabBean tab : tabbar.getTabs()) {
            titles.add(tab.getTitle());
        }
        assertEquals(Arrays.asList(activity.getString(R.string.string_title_recomend),
                activity.getString(R.string.string_title_cloud_game), activity.getString(R.string.string_title_small_game),
                activity.getString(R.string.string_title_mine)), titles);
        controller.pause().stop().destroy();
    }
}
