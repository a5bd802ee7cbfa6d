/*
 * Carries one finished task to one FinishListener. CallbackThreadPoolExecutor posts one of these
 * per listener to the main looper, so onFinished runs on the UI thread rather than on the worker.
 */
package com.game.alarm.download.task;

class AfterExecuteRunnable implements Runnable {
    final CallbackThreadPoolExecutor owner;
    final CallbackThreadPoolExecutor.FinishListener listener;
    final Runnable task;

    AfterExecuteRunnable(CallbackThreadPoolExecutor executor, CallbackThreadPoolExecutor.FinishListener finishListener, Runnable runnable) {
        super();
        owner = executor;
        listener = finishListener;
        task = runnable;
    }

    public void run() {
        listener.onFinished(task);
    }
}
