/*
 * Records one play session's connection details, error and reconnect state, and queue server data,
 * on top of the page and action fields from AbsEvent. Each setter stores its value and returns
 * this, so a caller can build the whole event in one chained expression after the constructor.
 * Getters return the stored values unchanged. No method checks or derives anything, and setters
 * may be called in any order or more than once, with the last call winning.
 */
package com.sdk.lib.log.bean;

public class PlayEvent extends AbsEvent {
    //连接、操作相关信息
    private String playId;
    /**
     * String fields stay null until their setter is called.
     */
    private String playAppId;
    private String playPackageName;
    private String playAppName;
    private String playPadCode;
    private String playSessionId;
    private String playControlCode;
    private String playControlIp;
    /**
     * Stored as given with no range check; reads 0 until set.
     */
    private int playControlPort;
    /**
     * Both boolean flags read false until set, so an unset flag looks the same as an explicit
     * false.
     */
    private boolean playIsVip;
    private boolean playVideoReceived;
    //错误及重连信息
    private int playErrorStatus;
    /**
     * Like every int field here, these read 0 until set, so a 0 cannot show whether a value was
     * ever reported.
     */
    private int playErrorFrom;
    private int playErrorCode;
    private String playErrorMessage;
    /**
     * Holds whatever count the caller passes; nothing in this class increments it.
     */
    private int playRetryCount;
    private int playExitReason;
    //云控服务器信息
    private String traceId;
    private String playQueueId;
    private String playQueueUrl;
    private int queueExitCode;
    private int queueLength;
    /**
     * Kept apart from playId; nothing in this class links or compares the two.
     */
    private String queuePlayId;

    /**
     * Passes its arguments to AbsEvent in the same order: action, then current page, then previous
     * page.
     */
    public PlayEvent(int action, long currentPageId, long fromPageId) {
        super(action, currentPageId, fromPageId);
    }

    public String getPlayId() {
        return playId;
    }

    /**
     * Returns this so more setters can follow in the same expression; every setter below works the
     * same way.
     */
    public PlayEvent setPlayId(String playId) {
        this.playId = playId;
        return this;
    }

    public String getPlayAppId() {
        return playAppId;
    }

    public PlayEvent setPlayAppId(String playAppId) {
        this.playAppId = playAppId;
        return this;
    }

    public String getPlayPackageName() {
        return playPackageName;
    }

    public PlayEvent setPlayPackageName(String playPackageName) {
        this.playPackageName = playPackageName;
        return this;
    }

    public String getPlayAppName() {
        return playAppName;
    }

    public PlayEvent setPlayAppName(String playAppName) {
        this.playAppName = playAppName;
        return this;
    }

    public String getPlayPadCode() {
        return playPadCode;
    }

    public PlayEvent setPlayPadCode(String playPadCode) {
        this.playPadCode = playPadCode;
        return this;
    }

    public String getPlaySessionId() {
        return playSessionId;
    }

    public PlayEvent setPlaySessionId(String playSessionId) {
        this.playSessionId = playSessionId;
        return this;
    }

    public String getPlayControlCode() {
        return playControlCode;
    }

    public PlayEvent setPlayControlCode(String playControlCode) {
        this.playControlCode = playControlCode;
        return this;
    }

    public String getPlayControlIp() {
        return playControlIp;
    }

    /**
     * The IP is kept as a plain string and is not parsed or validated here.
     */
    public PlayEvent setPlayControlIp(String playControlIp) {
        this.playControlIp = playControlIp;
        return this;
    }

    public int getPlayControlPort() {
        return playControlPort;
    }

    public PlayEvent setPlayControlPort(int playControlPort) {
        this.playControlPort = playControlPort;
        return this;
    }

    public boolean isPlayIsVip() {
        return playIsVip;
    }

    public PlayEvent setPlayIsVip(boolean playIsVip) {
        this.playIsVip = playIsVip;
        return this;
    }

    public boolean isPlayVideoReceived() {
        return playVideoReceived;
    }

    public PlayEvent setPlayVideoReceived(boolean playVideoReceived) {
        this.playVideoReceived = playVideoReceived;
        return this;
    }

    /**
     * Returns 0 when no status was set.
     */
    public int getPlayErrorStatus() {
        return playErrorStatus;
    }

    public PlayEvent setPlayErrorStatus(int playErrorStatus) {
        this.playErrorStatus = playErrorStatus;
        return this;
    }

    public int getPlayErrorFrom() {
        return playErrorFrom;
    }

    public PlayEvent setPlayErrorFrom(int playErrorFrom) {
        this.playErrorFrom = playErrorFrom;
        return this;
    }

    public int getPlayErrorCode() {
        return playErrorCode;
    }

    public PlayEvent setPlayErrorCode(int playErrorCode) {
        this.playErrorCode = playErrorCode;
        return this;
    }

    public String getPlayErrorMessage() {
        return playErrorMessage;
    }

    /**
     * Stores the message reference as given, including null.
     */
    public PlayEvent setPlayErrorMessage(String playErrorMessage) {
        this.playErrorMessage = playErrorMessage;
        return this;
    }

    public int getPlayRetryCount() {
        return playRetryCount;
    }

    public PlayEvent setPlayRetryCount(int playRetryCount) {
        this.playRetryCount = playRetryCount;
        return this;
    }

    public int getPlayExitReason() {
        return playExitReason;
    }

    public PlayEvent setPlayExitReason(int playExitReason) {
        this.playExitReason = playExitReason;
        return this;
    }

    public String getTraceId() {
        return traceId;
    }

    public PlayEvent setTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }

    public String getPlayQueueId() {
        return playQueueId;
    }

    public PlayEvent setPlayQueueId(String playQueueId) {
        this.playQueueId = playQueueId;
        return this;
    }

    public String getPlayQueueUrl() {
        return playQueueUrl;
    }

    /**
     * The queue URL is a plain string and is not parsed or checked here.
     */
    public PlayEvent setPlayQueueUrl(String playQueueUrl) {
        this.playQueueUrl = playQueueUrl;
        return this;
    }

    public int getQueueExitCode() {
        return queueExitCode;
    }

    public PlayEvent setQueueExitCode(int queueExitCode) {
        this.queueExitCode = queueExitCode;
        return this;
    }

    public int getQueueLength() {
        return queueLength;
    }

    public PlayEvent setQueueLength(int queueLength) {
        this.queueLength = queueLength;
        return this;
    }

    public String getQueuePlayId() {
        return queuePlayId;
    }

    /**
     * Last setter of the chain; like the others, it overwrites any earlier value.
     */
    public PlayEvent setQueuePlayId(String queuePlayId) {
        this.queuePlayId = queuePlayId;
        return this;
    }
}
