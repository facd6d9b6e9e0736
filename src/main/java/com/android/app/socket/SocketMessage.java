/*
 * Holds one socket message as a command name plus an untyped data object, which SocketMessageUtil
 * fills with the class it picks from the command.
 */
package com.android.app.socket;

/**
 * socket传输格式
 * 实际数据通过data字段转为gson
 */
public class SocketMessage {
    private String cmd;
    private Object data;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public <T> T getData() {
        return (T) data;
    }

    //判断data是否为某一个类型
    public boolean isType(Class<?> clz) {
        return data != null && data.getClass() == clz;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
