/*
 * Sends one request through HttpDispatcher to a local HTTP server that records the path, raw query
 * and body, and replies with a fixed JSON list. The test then checks the EntityParser result
 * handed to the listener. The POST test decrypts the body's msg field with a key derived from
 * HttpHelper.getTrepes() and createTime to find the header and body parameters. The GET test finds
 * the action and parameters in the query. The dispatcher singleton is nulled around each test so a
 * new instance is built for each test.
 */
package com.sdk.lib.ui.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;

import com.sdk.cloud.parser.EntityParser;
import com.sdk.lib.net.HttpHelper;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * An old-API request as the models make it: HttpDispatcher → RequestTask → NetClient → HttpConnector →
 * connection.HttpDispatcher → connector, to a local server; the reply comes back parsed into the caller's bean.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDispatcherTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Written on the server's thread and read after the listener has fired.
     */
    private String query;
    private String body;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The raw query keeps the encoding as sent, so the assertions match exact substrings.
            query = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery();
            body = read(exchange.getRequestBody());
            // status 0 and one entry titled Racing are what the POST test reads back through the
            // parser.
            byte[] reply = "{\"status\":0,\"msg\":\"ok\",\"page\":{\"pageIndex\":1},\"data\":[{\"id\":\"7\",\"title\":\"Racing\"}]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // /swapi/v3 is part of the host value, so requests arrive as /swapi/v3/<action>.
        System.setProperty("app.api.host", "127.0.0.1:" + server.getAddress().getPort() + "/swapi/v3");
        ReflectionHelpers.setStaticField(HttpDispatcher.class, "instance", null);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        // Gives the network info the type name "WIFI" for code that reads the type by name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("app.api.host");
        ReflectionHelpers.setStaticField(HttpDispatcher.class, "instance", null);
    }

    @Test
    public void postSendsTheWrappedHeaderAndBodyAndParsesTheReply() throws Exception {
        Object[] result = request(false);

        // The listener receives status 1 for this reply, with the parsed bean as its data.
        assertEquals(1, result[0]);
        EntityParser parser = (EntityParser) result[1];
        assertEquals(0, parser.getStatus());
        assertEquals("Racing", parser.getInfos().get(0).getTitle());
        // appkey leads the query even for POST, whose parameters travel in the body.
        assertTrue(query, query.startsWith("/swapi/v3/gameList?appkey="));
        JSONObject wrapped = new JSONObject(body);
        // The body is a JSON wrapper: msg holds the encrypted request, and createTime takes part
        // in its key.
        JSONObject plain = new JSONObject(decrypt(wrapped.getString("msg"), wrapped.getLong("createTime")));
        // putParam values land under header, and putExtra's page index 2 lands under body as pi.
        assertEquals("standin", plain.getJSONObject("header").getString("uuid"));
        assertEquals("2", plain.getJSONObject("body").getString("pi"));
    }

    @Test
    public void getPutsTheActionAndTheParamsInTheQuery() throws Exception {
        Object[] result = request(true);

        assertEquals(1, result[0]);
        assertTrue(query, query.startsWith("/swapi/v3/gameList?appkey="));
        assertTrue(query, query.contains("&action=gameList"));
        // For GET, the header value and the page index appear as the uuid and pi query parameters.
        assertTrue(query, query.contains("&uuid=standin") && query.contains("&pi=2"));
    }

    /**
     * Sends request code 202 for action gameList and waits up to 10 s for the listener, idling the
     * main looper so a reply posted there is delivered; on timeout both slots stay null.
     */
    private Object[] request(boolean get) {
        final Object[] result = new Object[2];
        OnDataResponseListener listener = new OnDataResponseListener() {
            @Override
            public void onResponse(int status, int requestCode, Object data) {
                result[0] = status;
                result[1] = data;
            }

            @Override
            public RequestParams getParam() {
                RequestParams params = new RequestParams();
                params.putParam(RequestParams.HEADER_UUID, "standin");
                // Page index 2 is the value the tests look for as pi.
                params.putExtra(RequestParams.PARAMS_PAGEINDEX, 2);
                return params;
            }
        };
        if (get) {
            HttpDispatcher.getInstance(app).get(EntityParser.class, 202, "gameList", listener);
        } else {
            HttpDispatcher.getInstance(app).post(EntityParser.class, 202, "gameList", listener);
        }
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return result;
    }

    /**
     * Builds the key from the first 24 bytes of SHA-256 over getTrepes() followed by the decimal
     * createTime (a createTime of 42 appends "42"), 24 bytes being the length Triple DES takes,
     * then decrypts the Base64 text in ECB mode with PKCS5 padding.
     */
    private static String decrypt(String msg, long time) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((HttpHelper.getTrepes() + time).getBytes("UTF-8"));
        byte[] key = new byte[24];
        System.arraycopy(digest, 0, key, 0, 24);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return new String(cipher.doFinal(Base64.decode(msg, Base64.NO_WRAP)), "UTF-8");
    }

    /**
     * Reads the stream to its end in 4 KB chunks and decodes the bytes as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
