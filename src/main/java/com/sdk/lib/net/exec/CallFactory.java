/*
 * Holds the shared settings for HTTP calls and creates them. A Builder collects a Dispatcher, a
 * retry flag, three timeouts and an interval, and build() copies them into a CallFactory. newCall
 * wraps a context and request in an HttpCall, which later reaches the factory's Dispatcher through
 * getDispatcher(). Every duration is stored as whole milliseconds in an int field.
 */
package com.sdk.lib.net.exec;

import android.content.Context;

import com.sdk.lib.net.delegate.IHttpRequest;
import com.sdk.lib.net.delegate.ITask;

import java.util.concurrent.TimeUnit;

public class CallFactory {

    /**
     * Admission control for the calls created by newCall; package code reaches it through
     * getDispatcher().
     */
    private Dispatcher dispatcher;
    boolean retryOnFailure;
    int connectTimeout;
    int writeTimeout;
    int readTimeout;
    /**
     * Stored in milliseconds, like the three timeouts.
     */
    int interval;//rebuild interval

    public CallFactory() {
        // A fresh Builder means a new Dispatcher, so factories built this way do not share request
        // limits or queues.
        this(new Builder());
    }

    public CallFactory(Builder builder) {
        this.dispatcher = builder.dispatcher;
        this.retryOnFailure = builder.retryOnFailure;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.interval = builder.interval;
    }

    Dispatcher getDispatcher() {
        return dispatcher;
    }

    public ITask newCall(Context context, IHttpRequest request) {
        // Returns a call that has not started; HttpCall allows only one execute or enqueue on it,
        // so create a new call for each run.
        return new HttpCall(context, this, request);
    }

    public static final class Builder {
        Dispatcher dispatcher;
        boolean retryOnFailure;//失败后是否重连
        int connectTimeout;//连接超时
        int readTimeout;//读取超时
        int writeTimeout;//写入超时
        int interval;//重连间隔

        public Builder() {
            // Each Builder starts with its own Dispatcher; use setDispatcher to share limits
            // across factories.
            dispatcher = new Dispatcher();
            retryOnFailure = true;//default
            connectTimeout = 10000;//default
            readTimeout = 10000;//default
            writeTimeout = 10000;//default
            interval = 0;//default
        }

        /**
         * Copies every setting and shares the same Dispatcher instance rather than creating a new
         * one.
         */
        Builder(CallFactory factory) {
            this.dispatcher = factory.dispatcher;
            this.retryOnFailure = factory.retryOnFailure;
            this.connectTimeout = factory.connectTimeout;
            this.readTimeout = factory.readTimeout;
            this.writeTimeout = factory.writeTimeout;
            this.interval = factory.interval;
        }


        public Builder setConnectTimeout(long timeout, TimeUnit unit) {
            // The error messages say "timeout" for connect, read and write alike.
            connectTimeout = checkDuration("timeout", timeout, unit);
            return this;
        }

        public Builder setReadTimeout(long timeout, TimeUnit unit) {
            readTimeout = checkDuration("timeout", timeout, unit);
            return this;
        }

        public Builder setWriteTimeout(long timeout, TimeUnit unit) {
            writeTimeout = checkDuration("timeout", timeout, unit);
            return this;
        }

        public Builder setInterval(long timeout, TimeUnit unit) {
            interval = checkDuration("interval", timeout, unit);
            return this;
        }

        /**
         * Converts to milliseconds and rejects a negative duration, a null unit, more than
         * Integer.MAX_VALUE ms, or a positive duration that truncates to 0 ms. For example, 30
         * SECONDS gives 30000, 500 MICROSECONDS throws "too small", and 0 in any unit gives 0.
         */
        private static int checkDuration(String name, long duration, TimeUnit unit) {
            if (duration < 0) throw new IllegalArgumentException(name + " < 0");
            if (unit == null) throw new NullPointerException("unit == null");
            long millis = unit.toMillis(duration);
            if (millis > Integer.MAX_VALUE) throw new IllegalArgumentException(name + " too large.");
            if (millis == 0 && duration > 0) throw new IllegalArgumentException(name + " too small.");
            return (int) millis;
        }

        /**
         * Sets whether to reconnect after a failure.
         */
        public Builder setRetryOnFailure(boolean retryOnFailure) {
            this.retryOnFailure = retryOnFailure;
            return this;
        }

        public Builder setDispatcher(Dispatcher dispatcher) {
            // Rejecting null here keeps the factory's dispatcher non-null.
            if (dispatcher == null) throw new IllegalArgumentException("dispatcher == null");
            this.dispatcher = dispatcher;
            return this;
        }

        public CallFactory build() {
            return new CallFactory(this);
        }
    }
}
