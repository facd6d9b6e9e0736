/*
 * A Robolectric test of PayActivity for a logged-in user: it waits for the commodity list, expects
 * four rows with "300" among them, picks QQ pay, submits, and checks that the payOrder request
 * recorded by the inherited server carries commodityId=c60 and payPlatform=3.
 */
package com.android.app.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class PayActivityTest extends ScreenTest {
    @Test
    public void listsCommoditiesAndSubmitsAnOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Screens.prepare(app);
        LoginInfo login = new LoginInfo();
        login.setToken("t:1:10086");
        UserManager.get().updateLoginInfo(login);
        // As the Mine tab's recharge button starts it.
        Intent intent = new Intent(app, PayActivity.class).putExtra("from", -6005).putExtra("type", -90001);
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
        final PayActivity activity = controller.get();
        final RecyclerView list = activity.findViewById(R.id.commodity_recycler_view);
        // Waits for the adapter to hold rows, then gives 300 of run time so the rows are bound
        // before their text is searched.
        Screens.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 5000);
        Screens.run(300);

        // The three packages of the data and the custom amount.
        assertEquals(4, list.getAdapter().getItemCount());
        assertNotNull(Screens.findText(list, "300"));

        // No commodity is tapped, so the order goes with the one selected when the screen opened;
        // the QQ radio button is what payPlatform=3 is checked against.
        activity.findViewById(R.id.qq_pay_rb).performClick();
        activity.findViewById(R.id.submit_pay_tv).performClick();
        Screens.until(() -> server.getRequest("payOrder") != null, 5000);
        String order = server.getRequest("payOrder");
        // The whole request is the assertion message, so a failure shows every parameter sent.
        assertTrue(order, order.contains("commodityId=c60"));
        assertTrue(order, order.contains("payPlatform=3"));
        controller.pause().stop().destroy();
    }
}
