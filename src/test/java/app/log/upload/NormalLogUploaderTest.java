/*
 * Robolectric test that adds one request log through AdLogHelper and waits up to 10 seconds for
 * the test server to receive it. It then checks the record found by action 206 and tag log_test_1,
 * whose eventData must hold the page id -3000 and the appkey adsdk.
 */
package app.log.upload;

import android.app.Application;

import com.adsdk.support.LogUploads;
import com.adsdk.support.log.util.AdLogHelper;
import com.android.app.App;
import com.android.app.support.ScreenTest;
import com.android.app.support.Screens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * An ad log record goes through EventLogger and NormalLogUploader to the log server, in the encrypted body.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class NormalLogUploaderTest extends ScreenTest {
    @Test
    public void adLogRecordReachesTheLogServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdLogHelper.addRequestLog(app, 206, -3000, "log_test_1");
        // The upload runs off the test thread, so the server is polled until the record appears;
        // it is looked up once more for the assertions.
        Screens.until(() -> LogUploads.find(server, "206", "log_test_1") != null, 10000);
        JSONObject record = LogUploads.find(server, "206", "log_test_1");
        assertNotNull(record);
        assertEquals(-3000, record.getJSONObject("eventData").getInt("reqPageId"));
        assertEquals("adsdk", record.getJSONObject("eventData").getString("appkey"));
    }
}
