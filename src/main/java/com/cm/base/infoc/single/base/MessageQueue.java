/*
 * Unbounded FIFO queue drained by one background thread, which hands each message to a consumer.
 * enqueue adds a message under the queue lock and starts the thread if none is running. The thread
 * waits for new messages and ends itself after an idle timeout, so threads come and go with
 * traffic. The queue object serves as the lock and the wait/notify monitor for both sides.
 */
package com.cm.base.infoc.single.base;

import java.util.LinkedList;
import java.util.Queue;

import com.cm.base.infoc.single.util.Logger;

/**
 * 消息队列
 */
public final class MessageQueue<E> {
    final Queue<E> queue = new LinkedList<>();
    final Consumer2<E> consumer;
    /**
     * Used as the consumer's idle wait in milliseconds: after 17000 ms with an empty queue, the
     * thread ends.
     */
    int capacity = 17000;
    /**
     * Only the first consumer thread created sleeps 3 s before draining; later ones start at once.
     */
    boolean firstRun = true;
    Thread consumerThread = null;
    private MessageQueue(final Builder<E> builder) {
        super();
        this.consumer = builder.consumer;
    }

    public final void enqueue(final E message) {
        if (message == null) {
            return;
        }
        synchronized (this.queue) {
            this.queue.offer(message);
            // A consumer thread is created only when none is running; the thread clears this field
            // itself when it exits.
            if (consumerThread == null) {
                consumerThread = new Thread() {
                    @Override
                    public final void run() {
                        Logger.info("创建消费队列线程");
                        //如果是第一次执行，线程延迟3s
                        if (MessageQueue.this.firstRun) {
                            MessageQueue.this.firstRun = false;
                            try {
                                sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }


                        while (true) {
                            final E value;

                            synchronized (queue) {
                                if (queue.isEmpty()) {
                                    try {
                                        // 等待超时后队列仍为空则结束线程
                                        MessageQueue.this.queue.wait(capacity);
                                        if (queue.isEmpty()) {
                                            consumerThread = null;
                                            break;
                                        }
                                    } catch (final InterruptedException ex) {
                                        consumerThread = null;
                                        break;
                                    }
                                }
                                value = MessageQueue.this.queue.poll();
                            }
                            // The consumer runs outside the lock so enqueue is not blocked; a
                            // RuntimeException is printed and the loop moves on to the next
                            // message.
                            if (consumer != null) {
                                try {
                                    consumer.accept(value);
                                } catch (final RuntimeException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                };
                consumerThread.start();
            }
            // Wakes a consumer thread waiting on the empty queue.
            queue.notify();
        }
    }


    /**
     * 消息队列构造器
     */
    static final class Builder<E> {
        Consumer2<E> consumer = null;
    }

    /**
     * 队列消息的消费者
     */
    public interface Consumer2<E> {
        void accept(final E value);
    }
}
