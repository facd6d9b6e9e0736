/*
 * Robolectric tests that start MainActivity with the launch extras and check what the home screen
 * does: the splash hands over to tabs chosen by settings, a returning user gets the notice and the
 * install hint, back shows the exit ad, and the Mine and rank tabs fill in. Most tests go through
 * the helper home(), which prepares the application, marks privacy as accepted, builds the
 * activity and waits for MainFragment. openTab and open then click by visible text, and shown
 * picks out a showing dialog. The @Before step clears the static settings instance first, so each
 * test reads its settings from its own application.
 */
package com.android.app.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.app.App;
import com.android.app.R;
import com.android.app.dialog.NotificationDialog;
import com.android.app.service.DemonService;
import com.android.app.support.ScreenTest;
import com.android.app.support.Screens;
import com.android.app.ui.dialog.InstallHintDialog;
import com.android.app.ui.fragment.MainFragment;
import com.android.app.ui.fragment.SplashFragment;
import com.android.app.ui.widgets.TabbarView;
import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.database.ExitAdContent;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.util.DownloadUtil;
import com.sdk.lib.ui.bean.TabBean;
import com.sdk.lib.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric with App as the application, so App's own startup code runs before each
 * test body.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class MainActivityTest extends ScreenTest {
    @Before
    public void freshSettings() {
        // The settings singleton outlives a test's application; each test starts with the device's own.
        ReflectionHelpers.setStaticField(SPUtil.class, "mInstance", null);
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
        // setup() takes the activity through create, start, resume and visible, so the splash
        // fragment is already attached when it is checked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        final MainActivity activity = controller.get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.splash) instanceof SplashFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());

        // Waits, with 8000 as the limit, until MainFragment sits in R.id.main; the further 500 of
        // run time lets the tab bar and pager settle before the splash and tab titles are read.
        Screens.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main) instanceof MainFragment, 8000);
        Screens.run(500);

        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
        TabbarView tabbar = activity.findViewById(R.id.tabbar);
        List<String> titles = new ArrayList<>();
        for (TabBean tab : tabbar.getTabs()) {
            titles.add(tab.getTitle());
        }
        // With cloud games on and downloads off, the expected titles are recommend, cloud game,
        // small game and mine in that order; any extra or missing tab fails the list comparison.
        assertEquals(Arrays.asList(activity.getString(R.string.string_title_recomend),
                activity.getString(R.string.string_title_cloud_game), activity.getString(R.string.string_title_small_game),
                activity.getString(R.string.string_title_mine)), titles);

        // Every tab in turn and back: a list page the pager left is made again when it comes back.
        for (int tab : new int[] {1, 2, 3, 2, 1, 0}) {
            // Visits 1, 2, 3, then goes back through 2 and 1 to 0, with 500 of run time after each
            // click so each page is built or rebuilt before the next click.
            tabbar.getChildAt(tab).performClick();
            Screens.run(500);
        }
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // Runs the rest of the lifecycle so the activity's pause, stop and destroy code runs in
        // the test too.
        controller.pause().stop().destroy();
    }

    @Test
    public void returningUserGetsTheNoticeAndTheInstallHintOfAFinishedDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.prepare(app);
        // Privacy already accepted marks a returning user, so start-up goes on to the notice and
        // the install hint.
        SPUtil.getInstance(app).setShowPrivacyPolicy(false);
        DownloadTask task = new DownloadTask();
        task.packageName = "com.standin.game.kingdoms";
        task.taskName = "三国战纪";
        task.apkUrl = "http://127.0.0.1:1/kingdoms.apk";
        // The task is stored first and then set to STATE_FINISH, and an empty file is made at the
        // path DownloadUtil gives for it, so the finished download has a file on disk.
        DownloadTask.addDownloadTask(app, task);
        task.updateState(app, DownloadTask.STATE_FINISH);
        File apk = new File(DownloadUtil.getDownloadedFilePath(app, task));
        apk.getParentFile().mkdirs();
        // createNewFile returns true only if no file was there yet, so the test starts from a path
        // with nothing at it.
        assertTrue(apk.createNewFile());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch(app)).setup();
        // Waits up to 15000 for the install hint; the notice is read after it, so both dialogs
        // must still be showing at the same time, or shown() returns null and the lookup fails.
        Screens.until(() -> shown(InstallHintDialog.class) != null, 15000);

        // The notice is found by its text "系统公告" and the hint by the task name set above.
        assertNotNull(Screens.findText(shown(NotificationDialog.class).getWindow().getDecorView(), "系统公告"));
        assertNotNull(Screens.findText(shown(InstallHintDialog.class).getWindow().getDecorView(), "三国战纪"));
        controller.pause().stop().destroy();
    }

    @Test
    public void backOnTheHomeShowsTheExitAdOfTheAppStartOnceADay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = home(app);
        MainActivity activity = controller.get();
        // The app start's background work, run as the system runs a started service.
        Intent start;
        // Takes started services in the order they were started until the DemonService one; if the
        // list runs out, getNextStartedService gives null and the loop fails the test.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!DemonService.class.getName().equals(start.getComponent().getClassName()));
        // create then startCommand(0, 1) runs the service's onCreate and onStartCommand with flags
        // 0 and start id 1; the test then waits for ExitAdContent to hold an item.
        Robolectric.buildService(DemonService.class, start).create().startCommand(0, 1);
        Screens.until(() -> ExitAdContent.getItem(app) != null, 10000);

        // The first back shows the exit ad with the stored text; once it is dismissed, a second
        // back opens no new dialog, since the latest is still the same one, and shows the app-exit
        // toast instead.
        activity.onBackPressed();
        Dialog exitAd = ShadowDialog.getLatestDialog();
        assertNotNull(Screens.findText(exitAd.getWindow().getDecorView(), "今日推荐：星际远征"));
        exitAd.dismiss();
        activity.onBackPressed();
        assertSame(exitAd, ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.string_title_app_exit), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    @Test
    public void mineTabCountsTheUpdatesAndOpensEachEntrysPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Two updates are stored before the home starts, so the update badge on the Mine tab
        // should read 2.
        for (String packageName : new String[]{"com.standin.game.star", "com.standin.game.racing"}) {
            AppBean update = new AppBean();
            update.setPackageName(packageName);
            update.setVersionCode(12);
            AppUpdateContent.addItem(app, update);
        }
        ActivityController<MainActivity> controller = home(app);
        final View decor = openTab(controller.get(), R.string.string_title_mine);
        // Waits for the last Mine entry's text, then gives 1000 more of run time so every row and
        // the badge are bound.
        Screens.until(() -> Screens.findText(decor, "服务QQ群") != null, 8000);
        Screens.run(1000);

        // The badge R.id.sign is looked up under the parent of the "游戏更新" label, the row that
        // holds both.
        View updates = (View) Screens.findText(decor, "游戏更新").getParent();
        assertEquals("2", ((TextView) updates.findViewById(R.id.sign)).getText().toString());
        // Each open() call takes exactly one started activity, so the entries are checked one
        // click at a time in this order.
        assertEquals(-48005, open(decor, "卸载游戏").getIntExtra("type", 0));
        assertEquals(-48008, open(decor, "游戏").getIntExtra("type", 0));
        assertEquals(-42000, open(decor, "消息中心").getIntExtra("type", 0));
        // The service group entry starts an intent whose data has the mqqopensdkapi scheme instead
        // of a screen of this app.
        assertEquals("mqqopensdkapi", open(decor, "服务QQ群").getData().getScheme());
        controller.pause().stop().destroy();
    }

    @Test
    public void rankTabShowsItsClassesAndTheRankedGames() throws Exception {
        ActivityController<MainActivity> controller = home(RuntimeEnvironment.getApplication());
        final View decor = openTab(controller.get(), R.string.string_title_rank);
        // Waits for the first ranked entry, numbered "1."; the class titles and the second entry
        // are then read from the same window.
        Screens.until(() -> Screens.findText(decor, "1.三国战纪") != null, 8000);

        assertNotNull(Screens.findText(decor, "热门榜"));
        assertNotNull(Screens.findText(decor, "新游榜"));
        assertNotNull(Screens.findText(decor, "2.星际远征"));
        controller.pause().stop().destroy();
    }

    // A returning user (privacy accepted) on the home's tabs.
    private static ActivityController<MainActivity> home(Application app) throws Exception {
        Screens.prepare(app);
        SPUtil.getInstance(app).setShowPrivacyPolicy(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch(app)).setup();
        final MainActivity activity = controller.get();
        // Returns only once MainFragment is attached, so callers can look up the tab bar straight
        // away.
        Screens.until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.main) instanceof MainFragment, 8000);
        return controller;
    }

    // Taps a home tab by its title; the screen.
    private static View openTab(MainActivity activity, int title) {
        // findText returns the title's text view; the loop climbs to the first clickable ancestor,
        // the tab itself, and assumes one exists.
        View tab = Screens.findText(activity.findViewById(R.id.tabbar), activity.getString(title));
        while (!tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // The whole window is returned so the opened page can be searched wherever the pager
        // attached it.
        return activity.getWindow().getDecorView();
    }

    // Taps a Mine entry by its title; the screen it starts.
    private static Intent open(View decor, String title) {
        ((View) Screens.findText(decor, title).getParent().getParent()).performClick();
        // Reads the next activity start recorded on the application and removes it from the list,
        // so each click must be followed by exactly one call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // As WelcomeActivity starts it without a param.
    private static Intent launch(Application app) {
        return new Intent(app, MainActivity.class).putExtra("type", -6000).putExtra("from", -1);
    }

    /**
     * Returns the first dialog of the given type that is still showing, or null; dismissed dialogs
     * stay in the shown list, so isShowing is checked as well.
     */
    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }
}
