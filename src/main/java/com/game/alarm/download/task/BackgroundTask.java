/*
 * Runs one doInBackground call on a pool thread and delivers its result on the main thread.
 * executeOnExecutor calls onPreExecute on the calling thread and hands the params to the worker.
 * It then submits the future wrapped in a PriorityRunnable. The worker marks the task invoked and
 * computes the result. postResult then sends message 1 to a main-looper handler. That handler
 * calls onPostExecute, or onCancelled if cancel came first. Each instance can be executed only
 * once.
 */
package com.game.alarm.download.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.game.alarm.download.DownloadExecutorHolder;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask<Params, Progress, Result> {

    private static final InternalHandler handler = new InternalHandler();
    /**
     * Shared by all tasks: a pool with 3 core and 5 maximum threads, built by
     * DownloadExecutorHolder.
     */
    public static final Executor defaultExecutor = new DownloadExecutorHolder().getExecutor();
    private volatile boolean                               executed  = false;
    private final    AtomicBoolean                         cancelled = new AtomicBoolean();
    final            AtomicBoolean                         taskInvoked = new AtomicBoolean();
    private ThreadPriority priority;
    private PriorityRunnable                           runnable;

    private final FutureTask<Result> future;
    private final WorkerCallable<Params, Result> worker;

    public BackgroundTask() {
        worker = new BackgroundWorker<Params, Result>(this);
        future = new TaskFuture<Result>(this, worker);
    }

    /**
     * Envelope for the handler holding the task and varargs data. For message 1, data[0] is the
     * result; for message 2, the whole array is the progress.
     */
    private static class AsyncTaskResult<Data> {
        final BackgroundTask task;
        final Data[] data;

        AsyncTaskResult(BackgroundTask task, Data... data) {
            super();
            this.task = task;
            this.data = data;
        }
    }

    private void finish(Result result) {
        if (isCancelled())
            onCancelled(result);
        else
            onPostExecute(result);
    }

    /**
     * Bound to the main looper in its constructor, so finish and onProgressUpdate run on the UI
     * thread whichever thread posted.
     */
    private static class InternalHandler extends Handler {

        public void handleMessage(Message message) {
            AsyncTaskResult result = (AsyncTaskResult) message.obj;
            switch (message.what) {
                default:
                    break;

                case 1:
                    result.task.finish(result.data[0]);
                    break;

                case 2:
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }

        private InternalHandler() {
            super(Looper.getMainLooper());
        }

    }

    protected abstract Result doInBackground(Params... params);

    protected abstract void onPreExecute();

    abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;

        WorkerCallable() {
        }
    }

    final Result postResult(Result result) {
        Message message = handler.obtainMessage(1, new AsyncTaskResult<Result>(
                this, result));
        message.sendToTarget();
        return result;
    }

    protected abstract void onPostExecute(Result result);

    protected void onProgressUpdate(Progress... progress) {
    }

    /**
     * Posts only while taskInvoked is false. The worker sets that flag before doing any work, so
     * once call has begun no second result is posted.
     */
    final void publishResult(Result result) {
        if (!taskInvoked.get())
            postResult(result);
    }

    public Runnable getRunnable() {
        return runnable;
    }

    /**
     * The flag is set before the future is cancelled, so a result that arrives later is routed to
     * onCancelled. A true mayInterruptIfRunning may interrupt the running worker.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * The default only forwards to onAfterCancel; an override that skips super loses that hook.
     */
    protected void onCancelled(Result result) {
        onAfterCancel();
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }


    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(
            Executor executeOn, Params... params) {
        // executed is set before onPreExecute runs, so a second call throws even if the first one
        // failed afterwards.
        if (executed) {
            throw new IllegalStateException(
                    "Cannot execute task:"
                            + " the task is already executed.");
        }
        executed = true;
        onPreExecute();
        worker.params = params;
        this.runnable = new PriorityRunnable(priority, future);
        executeOn.execute(runnable);
        return this;
    }


    protected void onAfterCancel() {
    }
}
