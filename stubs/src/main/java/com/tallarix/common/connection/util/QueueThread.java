/* Stand-in for the host product's QueueThread. */
package com.tallarix.common.connection.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class QueueThread implements IQueueThread {
    private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    private final Thread thread;

    public QueueThread(String name, int priority, boolean daemon) {
        thread = new Thread(this::runQueue, name);
        thread.setPriority(priority);
        thread.setDaemon(daemon);
        thread.start();
    }

    private void runQueue() {
        try {
            while (true) {
                Runnable task = queue.take();
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace(); // a failed task does not stop the queue
                }
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }

    public void invokeLater(Runnable runnable) {
        queue.add(runnable);
    }

    public boolean isInQueueThread() {
        return Thread.currentThread() == thread;
    }

    public void stopQueue() {
        thread.interrupt();
    }
}
