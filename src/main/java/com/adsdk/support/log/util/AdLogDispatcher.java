/*
 * Keeps one PlayEventLog as the running session: setPlayInfo and setControlInfo fill it, and every
 * reported event is a copy of it with its own action. Game and control info so travel with every
 * event, while error fields belong to one event only. The session is built on first use with a
 * fresh traceId; posting action 1002 or 1019 drops it, so the next call starts a new session with
 * a new traceId. Public methods are synchronized on the singleton, so fills and reports never
 * interleave.
 */
package com.adsdk.support.log.util;

import android.content.Context;

import com.adsdk.support.log.bean.ExtraLogBean;

import java.util.UUID;

import app.log.api.EventLogger;

/**
 * Event log of one try-play session: the game and control info set during the session go with
 * every event, and the session ends with event 1002 or 1019.
 */
public class AdLogDispatcher {

    private static AdLogDispatcher instance;
    private final Context context;
    private PlayEventLog session;

    /**
     * One try-play event; its fields are sent by name.
     */
    static class PlayEventLog extends ExtraLogBean {
        /**
         * A random UUID without dashes, shared by every event of one session because copy carries
         * it over.
         */
        String traceId = UUID.randomUUID().toString().replace("-", "");
        int playType;
        int fromPageId;
        String playAppId = "";
        String playPackageName = "";
        String playAppName = "";
        String playControlCode = "";
        String playControlIp = "";
        int playControlPort;
        String playSessionId = "";
        String playId = "";
        String playPadCode = "";
        /**
         * The error fields start at -100 and keep that value in events sent by reportEvent, since
         * copy does not carry them.
         */
        int playErrorStatus = -100;
        int playErrorFrom = -100;
        int playErrorCode = -100;
        String playErrorMessage = "";
        int playExitReason;
        int playRetryCount;
        boolean playVideoReceived;
        int adType;

        PlayEventLog(int action) {
            super(action);
        }

        /**
         * Copies session, game, control and ad type fields only; error, exit reason, retry count
         * and video flags start at defaults, and the base record takes a new timestamp.
         */
        PlayEventLog copy(int action) {
            PlayEventLog log = new PlayEventLog(action);
            log.traceId = traceId;
            log.playType = playType;
            log.fromPageId = fromPageId;
            log.playAppId = playAppId;
            log.playPackageName = playPackageName;
            log.playAppName = playAppName;
            log.playControlCode = playControlCode;
            log.playControlIp = playControlIp;
            log.playControlPort = playControlPort;
            log.playSessionId = playSessionId;
            log.playId = playId;
            log.playPadCode = playPadCode;
            log.adType = adType;
            return log;
        }
    }

    private AdLogDispatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdLogDispatcher get(Context context) {
        if (instance == null) {
            instance = new AdLogDispatcher(context);
        }
        return instance;
    }

    /**
     * Built lazily with action 0; this object itself is never posted, only copies of it.
     */
    private PlayEventLog session() {
        if (session == null) {
            session = new PlayEventLog(0);
        }
        return session;
    }

    public synchronized void setPlayInfo(int type, int from, String mId, String pkg, String title) {
        PlayEventLog s = session();
        s.playType = type;
        s.fromPageId = from;
        s.playAppId = mId;
        s.playPackageName = pkg;
        s.playAppName = title;
    }

    public synchronized void setControlInfo(String code, String ip, int port, String sessionId, String playId, String padCode, String pkg) {
        PlayEventLog s = session();
        s.playControlCode = code;
        s.playControlIp = ip;
        s.playControlPort = port;
        s.playSessionId = sessionId;
        s.playId = playId;
        s.playPadCode = padCode;
        // Control info overwrites the package name that setPlayInfo stored.
        s.playPackageName = pkg;
    }

    public synchronized void reportEvent(int action) {
        // The copy takes the session fields as they are now; later changes to the session don't
        // alter it.
        post(session().copy(action));
    }

    public synchronized void reportPlayEvent(int action, int status, int from, int code, String msg, int exitReason,
                                             int retryCount, boolean videoReceived, int adType, String mId) {
        PlayEventLog log = session().copy(action);
        log.playErrorStatus = status;
        log.playErrorFrom = from;
        log.playErrorCode = code;
        log.playErrorMessage = msg;
        log.playExitReason = exitReason;
        log.playRetryCount = retryCount;
        log.playVideoReceived = videoReceived;
        log.adType = adType;
        // Overrides the app id for this event only; the session keeps its own.
        log.playAppId = mId;
        post(log);
    }

    private void post(PlayEventLog log) {
        EventLogger.postPlayEvent(context, log);
        // Runs only inside synchronized methods, so clearing the session can't race a fill.
        if (log.getAction() == 1002 || log.getAction() == 1019) {
            session = null;
        }
    }
}
