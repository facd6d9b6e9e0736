/*
 * A Robolectric test of OrderActivity's paged order list for a logged-in user. It checks that the
 * first orderInfo request asks for page 1, that an open order's status text changes as time runs,
 * that scrolling to the end asks for page 2 and appends it, and that an empty page 3 keeps the
 * rows loaded so far. The countdown is checked again after the activity is destroyed, to show it
 * stops with the screen.
 */
package com.android.app.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class OrderActivityTest extends ScreenTest {
    @Test
    public void pagesItsOrders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.prepare(app);
        LoginInfo login = new LoginInfo();
        login.setToken("t:1:10086");
        UserManager.get().updateLoginInfo(login);
        // As the Mine tab starts it.
        Intent intent = new Intent(app, OrderActivity.class).putExtra("type", -48010).putExtra("from", -6005);
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class, intent).setup();
        final OrderActivity activity = controller.get();
        final RecyclerView list = activity.findViewById(R.id.order_recycle_view);
        // Waits until the adapter exists and holds rows, which happens once the first page has
        // arrived.
        Screens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 5000);
        // The size of page 1 is kept to check the appended page against.
        int firstPage = list.getAdapter().getItemCount();
        assertTrue(server.getRequest("orderInfo").contains("pageIndex=1"));
        // The first order is still open: its time left counts down.
        TextView status = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_status);
        String shown = status.getText().toString();
        // Gives 2000 of run time, enough for a per-second countdown to change the text at least
        // once.
        Screens.run(2000);
        assertNotEquals(shown, status.getText().toString());

        // Scrolled to the end, the list asks for page 2 and appends it.
        list.smoothScrollBy(0, 100000);
        // Waits for the count to grow past page 1, which only happens once page 2 has been
        // appended.
        Screens.until(() -> list.getAdapter().getItemCount() > firstPage, 5000);
        assertTrue(server.getRequest("orderInfo").contains("pageIndex=2"));
        // Page 2 is expected to hold as many rows as page 1, so the count is exactly twice the
        // first.
        assertEquals(2 * firstPage, list.getAdapter().getItemCount());

        // An empty page 3 keeps the loaded rows, without the no-order state over them.
        list.smoothScrollBy(0, 100000);
        Screens.until(() -> server.getRequest("orderInfo").contains("pageIndex=3"), 5000);
        Screens.run(500);
        assertEquals(2 * firstPage, list.getAdapter().getItemCount());
        // R.id.loading lives in the list's parent; GONE here means the empty state did not cover
        // the rows.
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.loading).getVisibility());

        // Back at the top, the countdown stops when the screen closes.
        list.scrollToPosition(0);
        Screens.run(200);
        // The holder is fetched again because scrolling can bind position 0 to a different view.
        status = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_status);
        // The activity is destroyed before the text is read, so the 2000 that follow run with the
        // screen closed; an unchanged text means the countdown stopped.
        controller.pause().stop().destroy();
        shown = status.getText().toString();
        Screens.run(2000);
        assertEquals(shown, status.getText().toString());
    }
}
