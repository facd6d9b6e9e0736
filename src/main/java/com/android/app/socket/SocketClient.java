/*
 * Wraps an OkHttp web socket: connect builds a request with the given headers, opens the socket
 * and keeps it in mWebSocket, and the other methods act on that socket. close, cancel and
 * sendMessage do nothing, or return false, until connect has run, and each connect replaces the
 * stored socket.
 */
package com.android.app.socket;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class SocketClient {

    private WebSocket mWebSocket;

    /**
     * 二次封装建立连接
     *
     * @param url      socket连接地址
     * @param headers  请求头参数
     * @param listener socket连接回调
     */
    public boolean connect(String url, Map<String, Object> headers, WebSocketListener listener) {
        if (url == null) return false;
        // 封装header
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, Object> entry : headers.entrySet()) {
                // Null header values are sent as empty strings instead of being skipped.
                if (entry.getValue() == null) {
                    builder.addHeader(entry.getKey(), "");
                    continue;
                }
                // A header that addHeader rejects is printed and left out, while the remaining
                // headers are still added.
                try {
                    builder.addHeader(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        final Request request = builder.url(url).build();

        // Each connect builds its own client with a 6-second connect timeout; its dispatcher
        // executor is shut down right after the socket starts, so this client takes no further
        // calls.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(6, TimeUnit.SECONDS)
                .build();

        mWebSocket = okHttpClient.newWebSocket(request, listener);
        okHttpClient.dispatcher().executorService().shutdown();

        // True only means the socket was started; whether the connection succeeds or fails is
        // reported through the listener.
        return true;
    }

    /**
     * 关闭连接
     */
    public void close(int code, String reason) {
        if (mWebSocket == null) return;
        mWebSocket.close(code, reason);
    }

    /**
     * 取消连接
     */
    public void cancel() {
        if (mWebSocket == null) return;
        mWebSocket.cancel();
    }

    /**
     * 发送信息
     */
    public boolean sendMessage(String message) {
        if (mWebSocket == null) return false;
        return mWebSocket.send(message);
    }
}
