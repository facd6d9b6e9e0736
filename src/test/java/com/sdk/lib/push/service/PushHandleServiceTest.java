/*
 * Sends a push message JSON through PushHandleService and checks that it is both stored in the
 * message table and posted as a notification. Robolectric only records started services, so the
 * service is run by hand on the intent that actionCommonService queued. The main looper is then
 * idled so that work posted to it also runs.
 */
package com.sdk.lib.push.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sdk.lib.database.MessageContent;
import com.sdk.lib.download.database.DbProvider;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.push.notification.PushNotifyHelper;
import com.sdk.lib.ui.abs.bean.AbsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushHandleServiceTest {

    @Test
    public void receivedPushIsStoredAndShown() {
        // The provider is up before the app touches its tables, as at a real start.
        Robolectric.setupContentProvider(DbProvider.class, "com.android.app.database.sdk.download");
        Application app = RuntimeEnvironment.getApplication();
        // id 345 is expected both as the stored bean's id and as the notification id, and title
        // becomes the notification title.
        String message = "{\"id\":345,\"title\":\"New season\",\"content\":\"Play it now\",\"type\":6,\"showType\":1,\"clear\":1}";

        PushHandleService.actionCommonService(app, PushHandleService.ACTION_SHOW_PUSH,
                PushNotifyHelper.generatePushType(app, message, false, 1));
        Intent intent;
        // Other services may have been started first; intents are taken in order until one
        // addresses PushHandleService.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!PushHandleService.class.getName().equals(intent.getComponent().getClassName()));
        // onHandleIntent is called directly on the set-up service, so the work runs on the test
        // thread before the checks.
        Robolectric.setupService(PushHandleService.class).onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();

        List<AbsBean> stored = MessageContent.getItems(app, 0);
        assertEquals(1, stored.size());
        assertEquals("345", ((PushBean) stored.get(0)).getId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New season", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification posted under id 345 is the one in the list, which ties the notification
        // to the push id.
        assertEquals(shadowOf(manager).getNotification(345), shown.get(0));
    }
}
