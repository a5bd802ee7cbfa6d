package com.game.alarm.download.task;

/**
 * Moves the IdleListener.onIdle call onto the main thread once the pool appears drained.
 */
class IdleNotifyRunnable implements Runnable{
    final CallbackThreadPoolExecutor owner;
    final CallbackThreadPoolExecutor.IdleListener callback;
    IdleNotifyRunnable(CallbackThreadPoolExecutor callbackthreadpoolexecutor, CallbackThreadPoolExecutor.IdleListener idlelistener)
    {
        super();
        owner = callbackthreadpoolexecutor;
        callback = idlelistener;
    }

    public void run()
    {
        callback.onIdle();
    }
}
