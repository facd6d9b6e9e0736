/*
 * Checks that CloudAdapter binds each card type of a subject's game list and routes a game row's
 * buttons, with card answers from src/test/resources/cards served alongside the sample data. One
 * server serves the whole class. The test logs a user in, forces Wi-Fi and opens CommActivity. It
 * then walks the list by position: for each expected holder it scrolls there and lets the looper
 * settle, then asserts the holder class and the text and images it bound. At the end it deletes
 * the mail card and checks that the reloaded list keeps the same row count and ends in a
 * no-more-data footer.
 */
package com.android.app.adapter;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.app.R;
import com.android.app.adapter.viewholder.SJ_DocHolder_104;
import com.android.app.adapter.viewholder.SJ_DocHolder_107;
import com.android.app.adapter.viewholder.SJ_DocHolder_126;
import com.android.app.adapter.viewholder.SJ_GameDefaultHolder;
import com.android.app.bean.LoginInfo;
import com.android.app.manager.UserManager;
import com.android.app.standin.StandInServer;
import com.android.app.support.Screens;
import com.android.app.support.StandIn;
import com.android.app.ui.activity.CommActivity;
import com.android.app.ui.widgets.HSlideView;
import com.sdk.lib.net.NetworkMonitor;
import com.sdk.lib.download.download.DownloadService;
import com.sdk.lib.play.ui.PlayActivity;
import com.sdk.lib.ui.adapter.viewholder.FooterViewHolder;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudAdapterTest {
    /**
     * Static because it is started once in startServer and stopped after the class's last test.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandIn.start("src/test/resources/cards", StandIn.SAMPLE_DATA);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void bindsEachCardAndSendsGameRowClicksToPlayAndDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Network state is set before the activity starts so it is in place the first time it is
        // read.
        wifi(app);
        LoginInfo login = new LoginInfo();
        // As UserManagerTest shows for t:s:42, the part after the last colon becomes the user id,
        // here 10086.
        login.setToken("t:1:10086");
        UserManager.get().updateLoginInfo(login);
        // A subject's game list, as PCHelper opens it: a game row, a game strip, a banner carousel, a mail card.
        Intent intent = new Intent(app, CommActivity.class).putExtra("type", -30001).putExtra("from", -6002);
        CommActivity activity = Robolectric.buildActivity(CommActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.fragment_recycler);
        // Waits for the first page to hold at least the four cards checked below.
        Screens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 4, 5000);
        assertTrue(list.getAdapter() instanceof CloudAdapter);

        // Position 0 must bind as a game row holder.
        View row = holder(list, 0, SJ_GameDefaultHolder.class);
        assertEquals("星际远征", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // A drawable on the icon shows the image was set, not just the text.
        assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());

        // Play goes through PlayClickHelper to the play screen of this game.
        row.findViewById(R.id.play).performClick();
        // Lets the click's posted work run before the started activity is read.
        Screens.run(200);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The play screen must be for game 1001, the game of this row.
        assertEquals("1001", play.getStringExtra(PlayActivity.EXTRA_ID));

        // Download goes through DownloadHelper to the download service (log services start too).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears earlier service starts so only those caused by this click are scanned.
        shadowOf(app).clearStartedServices();
        row.findViewById(R.id.download).performClick();
        Screens.run(200);
        boolean downloading = false;
        // Drains the whole started-service queue; other services started alongside do not matter,
        // only whether DownloadService is among them.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            downloading |= DownloadService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(downloading);

        HSlideView strip = holder(list, 1, SJ_DocHolder_104.class).findViewById(R.id.scrollview);
        // The strip's first child holds the game items, and child 1 is the second game.
        View second = ((android.view.ViewGroup) strip.getChildAt(0)).getChildAt(1);
        assertEquals("三国战记", ((TextView) second.findViewById(R.id.name)).getText().toString());
        assertNotNull(((ImageView) second.findViewById(R.id.icon)).getDrawable());

        MZBannerView banner = holder(list, 2, SJ_DocHolder_107.class).findViewById(R.id.my_banner);
        // The carousel must have exactly two pages.
        assertEquals(2, banner.getViewPager().getAdapter().getCount());
        ImageView page = banner.getViewPager().getChildAt(0).findViewById(R.id.image);
        // The page's tag holds the bean it was bound to, so the title is read from the data rather
        // than from a view.
        assertEquals("新春活动", ((com.sdk.lib.ui.abs.bean.AbsBean) page.getTag()).getTitle());
        assertNotNull(page.getDrawable());

        View mail = holder(list, 3, SJ_DocHolder_126.class);
        assertEquals("欢迎来到云游戏", ((TextView) mail.findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) mail.findViewById(R.id.image)).getDrawable());

        // Deleting the mail reloads the first page in place of the rows shown; the footer of this
        // one-page list says there is no more.
        int rows = list.getAdapter().getItemCount();
        mail.findViewById(R.id.deleteButton).performClick();
        // The delete button opens a confirm dialog, and its OK button is found by its text.
        Dialog confirm = ShadowDialog.getLatestDialog();
        Screens.findText(confirm.getWindow().getDecorView(), activity.getString(R.string.string_fpsdk_button_ok)).performClick();
        // Waits for the delete request, then gives the reload two seconds of looper time.
        Screens.until(() -> server.getRequest("mailDelete") != null, 5000);
        Screens.run(2000);
        assertEquals(rows, list.getAdapter().getItemCount());
        // Once the reload is done the last position is the footer.
        View footer = holder(list, rows - 1, FooterViewHolder.class);
        assertEquals(activity.getString(R.string.string_fpsdk_hint_error_loading_nodata), ((TextView) footer).getText().toString());
    }

    /** Wi-Fi on, mobile data off; NetworkMonitor reads the type name, which Robolectric's infos lack. */
    private static void wifi(Context context) {
        // Drops NetworkMonitor's cached singleton so it is rebuilt from the infos set below.
        ReflectionHelpers.setStaticField(NetworkMonitor.class, "instance", null);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // The mobile info is available but not connected, so Wi-Fi is the only usable network.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        ShadowConnectivityManager manager = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        manager.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        manager.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // Wi-Fi is the active network, while the mobile info is only registered.
        manager.setActiveNetworkInfo(wifi);
    }

    private static View holder(RecyclerView list, int position, Class<?> type) throws Exception {
        // RecyclerView creates holders only for rows on screen, so this scrolls to the position
        // and runs the looper for layout before looking the holder up.
        list.scrollToPosition(position);
        Screens.run(1500);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no holder at " + position, holder);
        // The class must match exactly, so a subclass of the expected holder fails.
        assertEquals(type, holder.getClass());
        return holder.itemView;
    }
}
