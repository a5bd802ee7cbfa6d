/*
 * Thread pool that reports task completion back on the main thread. afterExecute runs on the
 * worker thread after each task. It posts one AfterExecuteRunnable per finish listener to a
 * Handler on the main looper. When the pool looks empty, it also posts one IdleNotifyRunnable per
 * idle listener there.
 */
package com.game.alarm.download.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CallbackThreadPoolExecutor extends ThreadPoolExecutor{

    public CallbackThreadPoolExecutor(int corePoolSize,
                                      int maximumPoolSize,
                                      long keepAliveTime,
                                      TimeUnit unit,
                                      BlockingQueue<Runnable> workQueue,
                                      ThreadFactory threadFactory,
                                      RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    private volatile List<FinishListener> finishListeners;
    private List<IdleListener>    idleListeners;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The list is created on the first add. Copy-on-write iteration reads a snapshot, so adding a
     * listener during afterExecute raises no ConcurrentModificationException.
     */
    public void addFinishListener(FinishListener listener){
        if(finishListeners == null)
        {
            finishListeners = new CopyOnWriteArrayList<>();
        }
        finishListeners.add(listener);
    }

    @Override
    protected void afterExecute(Runnable runnable, Throwable throwable) {
        super.afterExecute(runnable, throwable);

        if(finishListeners != null && finishListeners.size() > 0)
        {
            for (FinishListener listener : finishListeners)
            {
                mainHandler.post(new AfterExecuteRunnable(this, listener, runnable));
            }
        }

        // The worker running afterExecute still counts as active. An active count of 1 with an
        // empty queue therefore means this was the last running task.
        if(getActiveCount() == 1 && getQueue().size() == 0)
        {
            if(idleListeners != null && idleListeners.size() > 0)
            {
                for(IdleListener callback : idleListeners)
                {
                    mainHandler.post(new IdleNotifyRunnable(this, callback));
                }
            }
        }
    }

    public void removeFinishListener(FinishListener listener){
        finishListeners.remove(listener);
    }

    public interface FinishListener{
        void onFinished(Runnable runnable);
    }

    public interface IdleListener{
        void onIdle();
    }

}
