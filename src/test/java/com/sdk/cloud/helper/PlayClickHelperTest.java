/*
 * Tests that a play click on a cloud game depends on the network. Offline, it shows the no-network
 * toast and starts nothing; on Wi-Fi it starts PlayActivity at once; on mobile data it asks first
 * and starts PlayActivity once the user confirms. Each test sets the network with Networks, builds
 * the game from JSON with a playInfo, and inspects Robolectric's queue of started activities and
 * its latest toast or dialog.
 */
package com.sdk.cloud.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.android.app.R;
import com.sdk.cloud.PlayLib;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.support.Networks;
import com.sdk.lib.play.ui.PlayActivity;
import com.sdk.lib.ui.helper.PageId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayClickHelperTest {

    /**
     * The page passed as the click's source; the last test finds it again as the "from" extra.
     */
    private static final int PAGE = PageId.PageMain.PAGE_CLOUD_VIP_GAME;

    private Activity activity;
    private AppBean game;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        game = (AppBean) new AppBean().parse("{\"id\":\"1001\",\"sId\":\"1001\",\"title\":\"Star\",\"type\":1001,"
                + "\"packageName\":\"com.standin.game.star\",\"playInfo\":{\"packageName\":\"com.standin.game.star\"}}");
    }

    @Test
    public void offlineClickShowsTheNoNetworkHintAndOpensNothing() {
        Networks.offline(activity);

        PlayClickHelper.handlePlayClick(activity, "", game, PAGE);

        assertEquals(activity.getString(R.string.string_fpsdk_hint_error_nonet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wifiClickOpensThePlayScreenWithoutAsking() {
        Networks.wifi(activity);
        // Resets the static click time so that the click below is not dropped as too close to
        // another test's click.
        ReflectionHelpers.setStaticField(PlayClickHelper.class, "lastPlayClickTime", 0L);

        PlayLib.getInstance().play(activity, "", game, PAGE);

        // On Wi-Fi no dialog is shown before the play screen starts.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(PlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mobileDataClickAsksFirstAndOnConfirmOpensThePlayScreen() {
        Networks.mobile(activity);
        // a click within 500 ms of the last one (of any test in this JVM) is dropped
        ReflectionHelpers.setStaticField(PlayClickHelper.class, "lastPlayClickTime", 0L);

        PlayLib.getInstance().play(activity, "", game, PAGE);
        // On mobile data nothing starts until the dialog is answered.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // the dialog's "OK" sits on its negative button
        dialog.findViewById(R.id.negative).performClick();
        // Runs whatever the confirm handler posted to the main thread before the started activity
        // is read.
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), started.getComponent().getClassName());
        // The intent carries the game's id, its package and the page the click came from.
        assertEquals("1001", started.getStringExtra(PlayActivity.EXTRA_ID));
        assertEquals("com.standin.game.star", started.getStringExtra(PlayActivity.EXTRA_PKG));
        assertEquals(PAGE, started.getIntExtra("from", 0));
    }
}
