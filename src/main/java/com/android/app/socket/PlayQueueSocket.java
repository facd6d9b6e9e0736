/*
 * Keeps one queue WebSocket through SocketClient and passes its events to the registered
 * PlayQueueListener objects. connect stores the url and id, resets the state flags and installs a
 * fresh QueueSocketListener. Each callback of that listener first checks that it is still
 * mSocketListener, updates the connection flags on the socket thread, and then posts the
 * notifications to the main looper. startQueue and exitQueueByUser set or clear the game, and
 * isQueueing combines the game, the success flag and the connection flags. reconnect and
 * startQueue reuse the url and id of the last connect call.
 */
package com.android.app.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.app.socket.data.UpdateQueueInfo;
import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.log.statistics.FileLogger;
import com.sdk.lib.net.RequestParams;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The cloud-game queue client: a WebSocket to the queue url the server gave, whose "updateQueue" messages go to the
 * listeners on the main thread. The single instance (get) carries the running queue and its game.
 */
public class PlayQueueSocket {

    public interface PlayQueueListener {
        void onOpen();

        void onUpdateQueueInfo(UpdateQueueInfo updateQueueInfo);

        void onClosed();

        void onFailure();
    }

    /**
     * Created lazily by get. PlayQueueQuerySocket makes separate instances through the protected
     * constructor, so those never replace this one.
     */
    private static PlayQueueSocket sInstance;

    private final Context mContext;
    private final SocketClient mSocketClient = new SocketClient();
    /**
     * Copy-on-write, so the notification loops can iterate while a listener adds or removes itself
     * inside a callback.
     */
    private final List<PlayQueueListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Every listener notification is posted here, so PlayQueueListener methods always run on the
     * main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The listener of the latest connection; callbacks of an older one are dropped. */
    private WebSocketListener mSocketListener;
    private String mQueueUrl;
    private String mQueueId;
    private boolean mConnected;
    private boolean mConnecting;
    /** Set by the queue's success: a finished queue no longer counts as queueing. A new connection clears it. */
    private boolean mSucceeded;
    private AppBean mAppBean;

    /**
     * synchronized keeps two first callers from creating two instances.
     */
    public static synchronized PlayQueueSocket get(Context context) {
        if (sInstance == null) {
            sInstance = new PlayQueueSocket(context);
        }
        return sInstance;
    }

    protected PlayQueueSocket(Context context) {
        // Keeps the application context, so the long-lived singleton holds no activity.
        mContext = context.getApplicationContext();
    }

    public void addPlayQueueListener(PlayQueueListener listener) {
        // Null and duplicate listeners are ignored, so each listener is told of each event once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removePlayQueueListener(PlayQueueListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Opens the queue connection; the common request params and the queue id go as headers.
     */
    public void connect(String queueUrl, String queueId) {
        mQueueUrl = queueUrl;
        mQueueId = queueId;
        // The link counts as connecting until this listener's onOpen, onClosed or onFailure clears
        // the flag. Resetting mSucceeded means a queue that finished earlier no longer hides a new
        // one.
        mConnected = false;
        mConnecting = true;
        mSucceeded = false;
        // The common request params become the handshake headers, and queueId is added on top.
        Map<String, Object> headers = new RequestParams().fillHeaders(mContext).getParams();
        headers.put("queueId", queueId);
        // A new listener object for each connect makes the callbacks of any earlier socket fail
        // the identity check.
        mSocketListener = new QueueSocketListener();
        // When SocketClient refuses to start, no socket callback will come, so the failure is
        // reported here instead.
        if (!mSocketClient.connect(queueUrl, headers, mSocketListener)) {
            mConnecting = false;
            notifyFailure();
        }
    }

    /**
     * The queue now runs for this game (the connection is opened again if it was lost).
     */
    public void startQueue(AppBean appBean) {
        mAppBean = appBean;
        // A lost link is reopened. While the socket is connected or connecting, the current
        // connection is kept and only the game changes.
        if (!mConnected && !mConnecting) {
            reconnect();
        }
    }

    public void reconnect() {
        connect(mQueueUrl, mQueueId);
    }

    public void exitQueueByUser() {
        // Clearing the game first makes isQueueing false before the close has finished.
        mAppBean = null;
        close();
    }

    protected void close() {
        mConnected = false;
        mConnecting = false;
        // The flags are cleared without waiting for onClosed. 1000 is the WebSocket code for a
        // normal closure.
        mSocketClient.close(1000, "close normal");
    }

    public boolean isQueueing() {
        // Example: with a game set, no success yet and the socket still connecting, the result is
        // true. After a message with queue state 1 it is false.
        return mAppBean != null && !mSucceeded && (mConnected || mConnecting);
    }

    /** Whether the running queue is for this game. */
    public boolean isQueueing(String sId, String packageName) {
        // isQueueing() is checked first, so mAppBean is non-null when its ids are compared.
        return isQueueing() && TextUtils.equals(sId, mAppBean.getSId())
                && TextUtils.equals(packageName, mAppBean.getPackageName());
    }

    public AppBean getAppBean() {
        return mAppBean;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    private void notifyFailure() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayQueueListener listener : mListeners) {
                    listener.onFailure();
                }
            }
        });
    }

    private class QueueSocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            if (mSocketListener != this) {
                return;
            }
            // The flags change on the socket thread before the main-thread post, so isConnected is
            // already true when onOpen runs.
            mConnected = true;
            mConnecting = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (PlayQueueListener listener : mListeners) {
                        listener.onOpen();
                    }
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (mSocketListener != this) {
                return;
            }
            // Only messages parsed as UpdateQueueInfo reach listeners; anything else is written to
            // the file log and dropped.
            final SocketMessage message = SocketMessageUtil.jsonToSocketMsg(text);
            if (message == null || !message.isType(UpdateQueueInfo.class)) {
                FileLogger.info(PlayQueueSocket.class, "unknown queue message " + text);
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    UpdateQueueInfo info = message.getData();
                    // Set on the main thread just before listeners get the info, so isQueueing
                    // called inside onUpdateQueueInfo already reflects state 1. A later state
                    // other than 1 clears it again.
                    mSucceeded = info != null && info.getQueueState() == 1;
                    for (PlayQueueListener listener : mListeners) {
                        listener.onUpdateQueueInfo(info);
                    }
                }
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the server's close with the same code and reason, so the close handshake
            // completes and onClosed can follow.
            webSocket.close(code, reason);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            if (mSocketListener != this) {
                return;
            }
            mConnected = false;
            mConnecting = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (PlayQueueListener listener : mListeners) {
                        listener.onClosed();
                    }
                }
            });
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (mSocketListener != this) {
                return;
            }
            FileLogger.error(PlayQueueSocket.class, "queue socket failure " + t);
            mConnected = false;
            mConnecting = false;
            // Reaches listeners through the same main-thread post as a connect that was refused.
            notifyFailure();
        }
    }
}
