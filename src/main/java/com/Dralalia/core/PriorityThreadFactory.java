/*
 * Builds named threads that set their own Android scheduling priority before running the given
 * task.
 */
package com.Dralalia.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {
    private final int mPriority;
    private final AtomicInteger mNumber = new AtomicInteger();
    private final String mName;

    public PriorityThreadFactory(String name, int priority) {
        mName = name;
        mPriority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Names run name-0, name-1, and so on, in creation order.
        return new Thread(r, mName + '-' + mNumber.getAndIncrement()) {
            @Override
            public void run() {
                // Called on the new thread, since the one-argument setThreadPriority changes the
                // priority of the calling thread.
                android.os.Process.setThreadPriority(mPriority);
                super.run();
            }
        };
    }
}
