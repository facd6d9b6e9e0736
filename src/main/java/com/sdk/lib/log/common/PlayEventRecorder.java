/*
 * Keeps one in-progress PlayEvent for a play session and reports it through
 * AppLogUtil.addPlayEventLog. Callers fill the event step by step with the update methods and
 * report it with the log methods. Each of these first calls ensurePlayEvent, which creates the
 * event with default values and a new trace id when none exists. Values set earlier stay on the
 * event across reports until a finishing action code or clear() discards it; the next call then
 * starts a fresh event.
 */
package com.sdk.lib.log.common;

import android.content.Context;

import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.log.bean.PlayEvent;

import java.util.UUID;

public class PlayEventRecorder {
    private PlayEvent playEvent;
    private Context context;

    /**
     * Volatile, so the double-checked creation in get publishes a fully built instance to other
     * threads.
     */
    private static volatile PlayEventRecorder instance;

    /**
     * Only the first caller's context is used; once the instance exists, later contexts are
     * ignored.
     */
    public static PlayEventRecorder get(Context context) {
        if (instance == null) {
            synchronized (PlayEventRecorder.class) {
                if (instance == null) {
                    instance = new PlayEventRecorder(context);
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so an instance made here directly does not share its event with
     * the one from get.
     */
    public PlayEventRecorder(Context context) {
        this.context = context.getApplicationContext();
    }

    public void ensurePlayEvent() {
        // 在第一次使用时创建PlayEvent
        if (playEvent == null) {
            // Error fields start at -100, strings at "" and numbers at 0. The trace id is a random
            // UUID with its dashes removed, 32 hex characters, and it stays the same for every
            // report of this event.
            playEvent = new PlayEvent(0, 0L, 0L)
                    .setPlayErrorCode(-100)
                    .setPlayErrorFrom(-100)
                    .setPlayErrorMessage("")
                    .setPlayExitReason(0)
                    .setPlayRetryCount(0)
                    .setPlayErrorStatus(-100)
                    .setTraceId(UUID.randomUUID().toString().replace("-", ""))
                    .setPlayIsVip(false).setPlaySessionId("")
                    .setPlayVideoReceived(false).setPlayControlPort(0)
                    .setPlayControlIp("").setPlayControlCode("").setPlayId("")
                    .setPlayAppId("").setPlayExitReason(0)
                    .setPlayPackageName("").setPlayPadCode("")
                    .setPlayQueueId("").setPlayQueueUrl("")
                    .setQueuePlayId("").setQueueExitCode(0)
                    .setQueueLength(0).setPlayAppName("");
        }
    }

    public void updateBaseInfo(long currPageId, long fromPageId, String queuePlayId, String playAppId, String packageName, boolean isVip, String appName) {
        ensurePlayEvent();
        playEvent.setFromPageId(fromPageId);
        playEvent.setCurrPageId(currPageId);
        // updateControlInfo also writes the package name and VIP flag, so whichever of the two
        // runs last wins.
        playEvent.setQueuePlayId(queuePlayId)
                .setPlayAppId(playAppId)
                .setPlayPackageName(packageName)
                .setPlayIsVip(isVip)
                .setPlayAppName(appName);
    }

    public void updateControlInfo(String playControlCode, String playControlIp,
                                  int playControlPort, String playSessionId,
                                  String playId, String playPadCode, String playPackageName, boolean playIsVip) {
        ensurePlayEvent();
        // 在更新信息时，确保playEvent已经创建
        playEvent.setPlayControlCode(playControlCode)
                .setPlayControlIp(playControlIp)
                .setPlayControlPort(playControlPort)
                .setPlaySessionId(playSessionId)
                .setPlayId(playId)
                .setPlayPadCode(playPadCode)
                .setPlayPackageName(playPackageName)
                .setPlayIsVip(playIsVip);
    }

    public void updateQueueInfo(String playQueueId, String playQueueUrl) {
        ensurePlayEvent();
        // 确保playEvent已经创建
        playEvent.setPlayQueueId(playQueueId).setPlayQueueUrl(playQueueUrl);
    }

    public void logAction(int action) {
        ensurePlayEvent();
        // 确保playEvent已经创建
        playEvent.setAction(action);
        // Only the action changes before reporting, so any error values set by an earlier log call
        // on this event are reported again with this action.
        AppLogUtil.addPlayEventLog(context, playEvent);
        clearIfFinished(action);
    }


    public void logErrorEvent(int action,  int errorStatus, int errorFrom,
                              int errorCode, String errorMessage,  int playExitReason,
                              int playRetryCount, boolean videoReceived) {
        ensurePlayEvent();
        // 确保playEvent已经创建
        playEvent.setAction(action);
        // Error details stay on the event after reporting. Unless this action finishes the event,
        // later logAction calls carry them too.
        playEvent.setPlayErrorCode(errorCode)
                .setPlayErrorMessage(errorMessage)
                .setPlayExitReason(playExitReason)
                .setPlayErrorFrom(errorFrom)
                .setPlayErrorStatus(errorStatus)
                .setPlayRetryCount(playRetryCount)
                .setPlayVideoReceived(videoReceived);
        AppLogUtil.addPlayEventLog(context, playEvent);
        clearIfFinished(action);
    }

    public void logQueueErrorEvent(int action, int errorStatus, int errorFrom, int errorCode, String errorMessage, int queueExitCode, int playRetryCount, int queueLength) {
        ensurePlayEvent();
        // 确保playEvent已经创建
        playEvent.setAction(action);
        // Unlike logErrorEvent, this writes the queue exit code and queue length instead of the
        // exit reason and the video-received flag.
        playEvent.setPlayErrorCode(errorCode).setPlayErrorMessage(errorMessage).setQueueExitCode(queueExitCode).setPlayErrorFrom(errorFrom).setPlayErrorStatus(errorStatus).setPlayRetryCount(playRetryCount).setQueueLength(queueLength);
        AppLogUtil.addPlayEventLog(context, playEvent);
        clearIfFinished(action);
    }

    private void clearIfFinished(int action) {
        // Only these four action codes end the event. Any other action keeps the event, and its
        // trace id, for the next report.
        if (action == 1002 || action == 1019 || action == 1010 || action == 1012) {
            if(playEvent != null){
                playEvent = null;
            }
        }
    }
    /**
     * Drops the current event whatever the last action was, so the next update or log call creates
     * a new one with a new trace id.
     */
    public void clear() {
        if (playEvent != null) {
            playEvent = null;
        }
    }

}
