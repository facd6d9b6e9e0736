// Stand-in for the app's platform servers: the old API (HttpHelper.getHost/getPlayHost, bodies wrapped by
// HttpConnector), the RxEasyHttp API (EasyHttpEx.post), the ad server, the log servers and the queue WebSocket.
// One plain server on 127.0.0.1 at a free port: each action is answered with the JSON file <action>.json of its
// data folders (the first folder that holds it wins; "{host}" in a file becomes this server's host:port; a file
// holding an array answers the action's requests in turn, as an ad server fills each ad slot), log uploads are
// recorded, a game's .apk is a few stand-in bytes, and a WebSocket connection gets the messages of the file named
// by its path's last part. Bought play time (a playConsume) makes the next connect a cloud play, answered from
// cloudConnect.json.
package com.android.app.standin;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class StandInServer {

    /** The host settings (system properties read by App, HttpHelper, ADHttpHelper, the log uploaders and StatisticsLib),
     *  each with the path its default host carries. */
    private static final String[][] HOST_SETTINGS = {{"app.api.host", "/swapi/v3"}, {"app.ws.host", "/swapi/v3/ws/xmy?"},
            {"app.play.host", "/play-sdk/v2"}, {"app.easyhttp.url", "/"}, {"app.log.host", "/v1/"},
            {"app.statistics.host", "/v1/"}, {"ad.api.host", "/swad/v1"}, {"ad.play.host", "/play-sdk/api"},
            {"ad.ws.host", "/swad/v1/ws/vendor?"}};

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final String LOG_PATH = "/v1/";

    private final File[] dataDirs;
    private ServerSocket serverSocket;
    private final List<String> logUploads = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> socketMessages = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> requests = Collections.synchronizedMap(new HashMap<String, String>());
    private final Map<String, Integer> answered = new HashMap<>();
    private volatile boolean playBought;

    public StandInServer(File... dataDirs) {
        this.dataDirs = dataDirs;
    }

    public String start() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread("standin-accept") {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        final Socket socket = serverSocket.accept();
                        new Thread("standin-conn") {
                            @Override
                            public void run() {
                                handle(socket);
                            }
                        }.start();
                    } catch (IOException e) {
                        // closed
                    }
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
        return getHost();
    }

    public String getHost() {
        return "127.0.0.1:" + serverSocket.getLocalPort();
    }

    /** Sets every host setting to this server. */
    public void useAsHosts() {
        for (String[] setting : HOST_SETTINGS) {
            System.setProperty(setting[0], (setting[0].endsWith(".url") ? "http://" : "") + getHost() + setting[1]);
        }
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    /** The bodies of the log uploads received, in order. */
    public List<String> getLogUploads() {
        return new ArrayList<>(logUploads);
    }

    /** The text messages the WebSocket clients sent, in order. */
    public List<String> getSocketMessages() {
        return new ArrayList<>(socketMessages);
    }

    /** The query and body of the last request of an action. */
    public String getRequest(String action) {
        return requests.get(action);
    }

    private void handle(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String line = readLine(in);
            if (line == null || line.split(" ").length < 2) return;
            String target = line.split(" ")[1];
            Map<String, String> headers = new HashMap<>();
            while (!(line = readLine(in)).isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String action = path.substring(path.lastIndexOf('/') + 1);
            if ("websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                serveSocket(in, out, headers.get("sec-websocket-key"), action);
                return;
            }
            String body = new String(readBody(in, headers), UTF8);
            requests.put(action, (q < 0 ? "" : target.substring(q + 1)) + "\n" + body);
            if (path.startsWith(LOG_PATH)) {
                logUploads.add(body);
                respond(out, 200, "1");
                return;
            }
            boolean cloudPlay = "connect".equals(action) && playBought;
            playBought = "playConsume".equals(action) || playBought && !cloudPlay;
            String json = readData(cloudPlay ? "cloudConnect" : action);
            if (json == null && path.endsWith(".apk")) {
                // A game's download with no data file: a few bytes in the apk's place (no real package).
                json = "stand-in " + action;
            }
            if (json != null && json.startsWith("[")) {
                json = nextAnswer(action, new JSONArray(json));
            }
            if (json == null) {
                System.out.println("standin: no data for " + path);
                respond(out, 404, "{\"status\":404,\"code\":404,\"msg\":\"no data for " + action + "\"}");
            } else {
                respond(out, 200, json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private String readData(String action) throws IOException {
        for (File dir : dataDirs) {
            File file = new File(dir, action + ".json");
            if (file.isFile()) {
                return new String(Files.readAllBytes(file.toPath()), UTF8).replace("{host}", getHost());
            }
        }
        return null;
    }

    private synchronized String nextAnswer(String action, JSONArray answers) throws Exception {
        Integer n = answered.get(action);
        answered.put(action, n == null ? 1 : n + 1);
        return answers.get((n == null ? 0 : n) % answers.length()).toString();
    }

    private static void respond(OutputStream out, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF8);
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(UTF8));
        out.write(bytes);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') line.write(c);
        }
        return c == -1 && line.size() == 0 ? "" : new String(line.toByteArray(), UTF8);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            int size;
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                body.write(readFully(in, size));
                readLine(in);
            }
            readLine(in);
        } else if (headers.containsKey("content-length")) {
            body.write(readFully(in, Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    private static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] bytes = new byte[size];
        int read = 0;
        while (read < size) {
            int n = in.read(bytes, read, size - read);
            if (n < 0) throw new IOException("body ended early");
            read += n;
        }
        return bytes;
    }

    // RFC 6455: the handshake, then the data file's messages as text frames; the client's frames are read until it
    // closes (its text is recorded, a ping gets a pong, a close gets a close).
    private void serveSocket(InputStream in, final OutputStream out, String key, String action) throws Exception {
        String accept = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest((key + WS_GUID).getBytes(UTF8)), Base64.NO_WRAP);
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(UTF8));
        out.flush();
        String json = readData(action);
        final JSONArray messages = json == null ? new JSONArray() : new JSONArray(json);
        new Thread("standin-ws-send") {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < messages.length(); i++) {
                        Thread.sleep(300);
                        writeFrame(out, 0x1, messages.get(i).toString().getBytes(UTF8));
                    }
                } catch (Exception e) {
                    // the client went away
                }
            }
        }.start();
        while (true) {
            int b0 = in.read();
            int b1 = in.read();
            if (b0 < 0 || b1 < 0) return;
            long len = b1 & 0x7f;
            if (len == 126) {
                len = (in.read() << 8) | in.read();
            } else if (len == 127) {
                len = 0;
                for (int i = 0; i < 8; i++) len = (len << 8) | in.read();
            }
            byte[] mask = (b1 & 0x80) != 0 ? readFully(in, 4) : null;
            byte[] payload = readFully(in, (int) len);
            for (int i = 0; mask != null && i < payload.length; i++) payload[i] ^= mask[i % 4];
            int opcode = b0 & 0x0f;
            if (opcode == 0x1) {
                socketMessages.add(new String(payload, UTF8));
            } else if (opcode == 0x9) {
                writeFrame(out, 0xA, payload);
            } else if (opcode == 0x8) {
                writeFrame(out, 0x8, payload);
                return;
            }
        }
    }

    private static synchronized void writeFrame(OutputStream out, int opcode, byte[] payload) throws IOException {
        out.write(0x80 | opcode);
        if (payload.length < 126) {
            out.write(payload.length);
        } else if (payload.length < 65536) {
            out.write(126);
            out.write(payload.length >> 8);
            out.write(payload.length & 0xff);
        } else {
            out.write(127);
            for (int i = 7; i >= 0; i--) out.write(i < 4 ? (payload.length >> (8 * i)) & 0xff : 0);
        }
        out.write(payload);
        out.flush();
    }
}
