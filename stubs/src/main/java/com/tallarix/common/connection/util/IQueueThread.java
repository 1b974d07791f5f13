/* Stand-in for the host product's IQueueThread: a worker thread that runs queued tasks in order. */
package com.tallarix.common.connection.util;

public interface IQueueThread {
    void invokeLater(Runnable runnable);

    boolean isInQueueThread();

    /** Stops the thread; tasks still queued are dropped. */
    void stopQueue();
}
