/*
 * Push log event built by chaining. The channel is fixed by the constructor and both page ids are
 * 0. Push id, offline value and token are set through setters that return this.
 */
package com.sdk.lib.log.bean;

/**
 * Push event: 1000 received, 1001 clicked, 1002 deleted, 1003 shown, 1004 token, on a push channel.
 */
public class PushEvent extends AbsEvent {
    private int channel;
    private long pushid;
    private int offline;
    private String token;

    public PushEvent(int action, int channel) {
        super(action, 0, 0);
        this.channel = channel;
    }

    public PushEvent pushid(long pushid) {
        this.pushid = pushid;
        return this;
    }

    public PushEvent offline(int offline) {
        this.offline = offline;
        return this;
    }

    public PushEvent token(String token) {
        this.token = token;
        return this;
    }
}
