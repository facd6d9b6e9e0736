package app.log.upload;

import android.app.Application;
import android.util.Base64;

import com.adsdk.support.log.util.AdLogHelper;
import com.adsdk.support.net.ADHttpHelper;
import com.android.app.App;
import com.android.app.standin.StandInServer;
import com.android.app.support.Screens;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;

/**
 * An ad log record goes through EventLogger and NormalLogUploader to the log server, in the encrypted body.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class NormalLogUploaderTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Screens.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void adLogRecordReachesTheLogServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final int before = server.getLogUploads().size();
        AdLogHelper.addRequestLog(app, 206, -3000, "home_1");
        Screens.until(() -> hasRecord(before, "206"), 10000);
        JSONObject record = findRecord(before, "206");
        assertEquals("home_1", record.getJSONObject("eventData").getString("position"));
        assertEquals(String.valueOf(-3000), record.getJSONObject("eventData").getString("reqPageId"));
    }

    private static boolean hasRecord(int from, String eventName) throws Exception {
        return findRecord(from, eventName) != null;
    }

    /** Decrypts the uploads after the first from (3DES keyed by the key and the request time) and finds the record. */
    private static JSONObject findRecord(int from, String eventName) throws Exception {
        for (String body : server.getLogUploads().subList(from, server.getLogUploads().size())) {
            JSONObject wrapper = new JSONObject(body);
            long time = wrapper.getLong("createTime");
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest((ADHttpHelper.getTrepes() + time).getBytes("UTF-8")), 24);
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
            JSONArray records = new JSONArray(new String(cipher.doFinal(Base64.decode(wrapper.getString("msg"), Base64.NO_WRAP)), "UTF-8"));
            for (int i = 0; i < records.length(); i++) {
                if (eventName.equals(records.getJSONObject(i).getString("eventName"))) {
                    return records.getJSONObject(i);
                }
            }
        }
        return null;
    }
}
