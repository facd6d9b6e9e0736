/*
 * Measures network delay to a host on a background thread and reports each result on the thread
 * that built the object. startPing resolves the name, runs ping through a shell and parses every
 * output line. Each delay or error code reaches PingListener through mHandler. stopPing sets the
 * cancel flag, clears posted callbacks, drops the listener and kills the shell. Negative codes
 * mean: -4 name not resolved, -3 network unreachable, -2 line without a delay, -1 exception.
 */
package com.android.app.util;

import android.os.Handler;
import android.text.TextUtils;

import com.sdk.lib.log.statistics.FileLogger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 操作ping的工具类
 */
public class PingThread extends Thread {

    /**
     * Read by the worker thread between output lines and set by stopPing from another thread,
     * hence atomic.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean(false);
    /**
     * Created with the looper of the thread that builds this object, so that thread must have one;
     * all listener calls run there.
     */
    private Handler mHandler = new Handler();
    private PingListener mPingListener;
    private Process mProcess = null;
    private String mHostName;
    /**
     * Guards against a second start(), which Thread does not allow.
     */
    private boolean isPing;

    public PingThread(String hostName, PingListener pingListener) {
        mHostName = hostName;
        mPingListener = pingListener;
        isPing = false;
    }

    @Override
    public void run() {
        ping(mHostName);
    }

    /**
     * Does nothing for an empty host name or when already started.
     */
    public void startPing() {
        if (TextUtils.isEmpty(mHostName)) return;
        if (isPing) return;
        isPing = true;
        start();
    }

    /**
     * 一定要先做两件事，才能移除掉监听，否则还是会刷新数据
     * 1、在Ping线程里面，一直在读取输出流，判断是否取消了设置，取消了才会销毁掉线程
     * 2、子线程在获取到ping成功字段时候，会post消息到主线程，所以在移除掉监听之前，要将主线程的callbacks清掉
     */
    public void stopPing() {
        mCancelled.set(true);
        interrupt();
        mHandler.removeCallbacksAndMessages(null);
        mPingListener = null;
        if (mProcess != null) {
            // Destroying the process lets the worker's blocked readLine return instead of waiting
            // for more output.
            mProcess.destroy();
        }
    }

    private void ping(String hostName) {
        String ipAddress = null;
        try {
            FileLogger.debug(PingThread.class, "ping start hostname to ip, hostName: " + hostName);
            ipAddress = InetAddress.getByName(hostName).getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        FileLogger.debug(PingThread.class, "ping end hostname to ip, ip: " + ipAddress);

        if (ipAddress == null) {
            sendDelayToMainThread(-4);
            return;
        }

        // "-i 1" asks for one probe per second, and with no count the command keeps running until
        // it is stopped.
        String pingCmd = "ping -i 1 " + ipAddress;
        FileLogger.debug(PingThread.class, "cmd start: " + pingCmd);
        BufferedReader reader = null;
        DataOutputStream out = null;
        try {
            //打开shell以便于执行之后的命令
            mProcess = Runtime.getRuntime().exec("sh");

            //获取输出流
            out = new DataOutputStream(mProcess.getOutputStream());
            //将命令写入
            out.write(pingCmd.getBytes());
            out.writeBytes("\n");
            //提交命令
            out.flush();
            FileLogger.debug(PingThread.class, "cmd input: " + pingCmd);
            reader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
            String tmpInfo;
            while ((tmpInfo = reader.readLine()) != null) {
                FileLogger.debug(PingThread.class, "cmd output: " + tmpInfo);
                if (mCancelled.get()) {
                    break;
                }
                if (tmpInfo.startsWith("PING")) continue;
                // For a reply line like "64 bytes from host: icmp_seq=1 ttl=64 time=12.3 ms", min
                // points just after the last '=' and max at the last space. The text "12.3" is
                // parsed, and 12 is posted.
                int min = tmpInfo.lastIndexOf("=") + 1;
                int max = tmpInfo.lastIndexOf(" ");
                // Lines without that shape, such as blank lines, post -2; the exact unreachable
                // message instead posts -3.
                if (min <= 0 || max <= 0 || max <= min) {
                    if (tmpInfo.equals("ping: sendmsg: Network is unreachable")) {
                        sendDelayToMainThread(-3);
                        continue;
                    }
                    sendDelayToMainThread(-2);
                    continue;
                }
                // A non-number between those marks throws here, which ends the loop with -1.
                float ms = Float.parseFloat(tmpInfo.substring(min, max));
                sendDelayToMainThread((int) ms);
            }
        } catch (Exception ex) {
            sendDelayToMainThread(-1);
            ex.printStackTrace();
        } finally {
            // The streams and the process are released however the loop ends, including after a
            // cancel.
            closeIO(out);
            closeIO(reader);
            if (mProcess != null) {
                mProcess.destroy();
            }
        }
        FileLogger.debug(PingThread.class, "cmd end: " + pingCmd);
    }

    private void closeIO(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 同步线程
     */
    private void sendDelayToMainThread(final int time) {
        // Posting keeps listener calls on the handler's thread; the null check covers a stopPing
        // that ran after the post.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPingListener != null) {
                    mPingListener.onUpdatePingDelay(time);
                }
            }
        });
    }

    /**
     * ping时候的回调
     */
    public interface PingListener {
        void onUpdatePingDelay(int delay);
    }

}
