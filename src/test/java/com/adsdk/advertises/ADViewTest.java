package com.adsdk.advertises;

import android.app.Activity;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.adsdk.frame.ADLib;
import com.adsdk.support.LogUploads;
import com.android.app.App;
import com.android.app.R;
import com.android.app.playInteractiveAd.PlayAdInteractiveViewTypeName;
import com.android.app.support.ScreenTest;
import com.android.app.support.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The feed ad card (layout_doc_play_interactive_ad, as SJ_DocHolder_CardPlayInteractiveAd binds it) loads an
 * ad from the stand-in ad server, shows it and reports its exposure to the log server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ADViewTest extends ScreenTest {
    @Test
    public void feedCardLoadsAnAdAndReportsItsExposure() throws Exception {
        // The device has room for the advertised app, so the ad is not replaced.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View card = LayoutInflater.from(activity).inflate(R.layout.layout_doc_play_interactive_ad, null);
        activity.setContentView(card);
        ADView adView = card.findViewById(R.id.adview);
        final String position = ADLib.getInstance().getADPosition(PlayAdInteractiveViewTypeName.getViewTypeName(-6002), 1);
        final int[] result = {0};
        adView.init(-6002, position, new ADView.OnADInitListener() {
            @Override
            public void onADInit(int showType, String adId, String message) {
                result[0] = showType;
            }
        });
        Screens.until(() -> result[0] != 0, 10000);
        assertEquals(ADView.OnADInitListener.SUCCESS, result[0]);
        assertTrue(adView.getChildAt(0) instanceof VideoAdView);
        assertTrue(server.getRequest("getad").startsWith("appkey="));

        // The exposure check runs on the view's own thread in real time (500 ms steps); the shown log is action 200.
        Screens.until(() -> LogUploads.find(server, "200", position) != null, 60000);
        assertTrue(ADLib.getInstance().isExprose(position));
        assertNotNull(LogUploads.find(server, "200", position));

        // The ad has no video (an image card); the list detaches the card when it scrolls away.
        activity.setContentView(new FrameLayout(activity));
        assertFalse(ADLib.getInstance().isExprose(position));
    }
}
