package com.sdk.cloud.log;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.android.app.standin.StandInServer;
import com.sdk.cloud.PlayLib;
import com.sdk.cloud.delegate.OnPlayGameCallback;
import com.sdk.lib.log.statistics.StatisticsLib;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLogUtilTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(new File("stubs/com/android/app/standin/data"));
        server.start();
        server.useAsHosts();
    }

    @After
    public void tearDown() throws Exception {
        PlayLib.getInstance().setCallback(null);
        server.stop();
    }

    @Test
    public void openViewEventReachesTheLogServerAndTheHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // log type 3: to the app's own log server and to the host
        StatisticsLib.init(app, false, 3);
        final List<String> hostEvents = new ArrayList<>();
        PlayLib.getInstance().setCallback(new OnPlayGameCallback() {
            @Override
            public void actionPage(Context context, int pageId, int fromPageId, String fromModule, String toId) {
                hostEvents.add(pageId + "<" + fromPageId);
            }

            @Override
            public void actionPageClick(Context context, int pageId, String actionName, String s) {
            }

            @Override
            public void addAdShownViewLog(Context context, int pageId, int id, String groupId, String adId, String adCount) {
            }

            @Override
            public void addCrashLog(Context context, int pageId, int logCode, String type, String extra, int code, String s2) {
            }
        });

        AppLogUtil.addOpenViewLog(app, -6002, -6001);

        assertEquals("[-6002<-6001]", hostEvents.toString());
        JSONObject event = null;
        for (int i = 0; i < 500 && (event = uploaded("200")) == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(-6002, event.getJSONObject("eventData").getInt("currPageId"));
        assertEquals(-6001, event.getJSONObject("eventData").getInt("fromPageId"));
    }

    /** The first event of that name among the log uploads the server received. */
    private JSONObject uploaded(String eventName) throws Exception {
        for (String upload : server.getLogUploads()) {
            JSONArray events = new JSONArray(upload);
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = new JSONObject(events.getString(i));
                if (eventName.equals(event.getString("eventName"))) {
                    return event;
                }
            }
        }
        return null;
    }
}
