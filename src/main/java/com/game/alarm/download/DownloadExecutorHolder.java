package com.game.alarm.download;

import com.game.alarm.download.task.CallbackThreadPoolExecutor;
import com.game.alarm.download.task.TaskQueue;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Lazily builds the thread pool that BackgroundTask uses as its default executor.
 */
public class DownloadExecutorHolder {
    private static final TimeUnit keepAliveUnit = TimeUnit.HOURS;
    private int poolSize = 3;
    private volatile CallbackThreadPoolExecutor executor;

    public DownloadExecutorHolder() {
    }

    /**
     * Creates the pool on the first call; later calls on the same holder return that same
     * instance.
     */
    public CallbackThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (DownloadExecutorHolder.class) {
                // Core of 3 threads and at most 5. Threads above the core are dropped after one
                // idle hour.
                if (executor == null) {
                    executor = new CallbackThreadPoolExecutor(
                            poolSize, // the core number of threads
                            5, // the maximum number of threads
                            1L, // the period of time beyond the core pool size that any excess threads will be terminated
                            keepAliveUnit, // the period unit
                            new TaskQueue<Runnable>(),
                            Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.AbortPolicy());
                }
            }
        }
        return executor;
    }
}
