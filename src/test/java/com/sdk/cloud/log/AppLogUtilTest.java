/*
 * Checks that one open-view log reaches both of its destinations: the host's Umeng analytics,
 * recorded by ShadowMobclickAgent, and the SDK's own log server, played by a local StandInServer.
 * The config runs App as the application and lets Robolectric shadow the Umeng package, so the
 * host's MobclickAgent calls land in the shadow. setUp starts the server and has it answer for the
 * app's hosts; tearDown clears PlayLib's callback and stops the server.
 */
package com.sdk.cloud.log;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.android.app.App;
import com.android.app.standin.StandInServer;
import com.sdk.cloud.PlayLib;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, instrumentedPackages = "com.umeng.analytics", shadows = AppLogUtilTest.ShadowMobclickAgent.class)
public class AppLogUtilTest {

    /** Records the events handed to Umeng analytics. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Static because the shadowed method is static; the test expects exactly one event in it.
         */
        static final List<Map<String, String>> events = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String eventId, Map<String, String> fields) {
            // Stores the event id in the fields map itself, so each recorded map carries its id
            // along with its fields.
            fields.put("eventId", eventId);
            events.add(fields);
        }
    }

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer(new File("stubs/com/android/app/standin/data"));
        server.start();
        server.useAsHosts();
    }

    @After
    public void tearDown() throws Exception {
        // Clears the callback that App registered, so it does not reach later tests that share
        // PlayLib's instance.
        PlayLib.getInstance().setCallback(null);
        server.stop();
    }

    @Test
    public void openViewEventReachesTheLogServerAndTheHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // App, as the host, sets log type 3 (own log server and host) and registers itself for the events.
        AppLogUtil.addOpenViewLog(app, -6002, -6001);

        assertEquals(1, ShadowMobclickAgent.events.size());
        Map<String, String> hostEvent = ShadowMobclickAgent.events.get(0);
        assertEquals("actionPage", hostEvent.get("eventId"));
        assertEquals("-6002", hostEvent.get("pageId"));
        assertEquals("-6001", hostEvent.get("fromPageId"));
        JSONObject event = null;
        // The upload happens in the background, so the test polls for up to about 5 s for an event
        // named "200".
        for (int i = 0; i < 500 && (event = uploaded("200")) == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(-6002, event.getJSONObject("eventData").getInt("currPageId"));
        assertEquals(-6001, event.getJSONObject("eventData").getInt("fromPageId"));
    }

    /** The first event of that name among the log uploads the server received. */
    private JSONObject uploaded(String eventName) throws Exception {
        // Each upload is a JSON array of strings, and each string is one event's JSON object; null
        // comes back until an upload holds a matching event.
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
