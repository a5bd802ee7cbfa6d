package com.game.alarm.download.task;

/**
 * The runnable a BackgroundTask hands to its executor: it runs the task's future. The priority may
 * be null; the worker sets the background thread priority itself.
 */
public class PriorityRunnable implements Runnable {
    final ThreadPriority priority;
    private final Runnable runnable;

    public PriorityRunnable(ThreadPriority priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        runnable.run();
    }
}
