/*
 * Posted to the main looper by CallbackThreadPoolExecutor.afterExecute when the pool looks idle;
 * run calls that listener's onIdle there.
 */
package com.game.alarm.download.task;

class IdleNotifyRunnable implements Runnable{
    final CallbackThreadPoolExecutor owner;
    final CallbackThreadPoolExecutor.IdleListener callback;
    IdleNotifyRunnable(CallbackThreadPoolExecutor executor, CallbackThreadPoolExecutor.IdleListener idleListener)
    {
        super();
        owner = executor;
        callback = idleListener;
    }

    public void run()
    {
        callback.onIdle();
    }
}
