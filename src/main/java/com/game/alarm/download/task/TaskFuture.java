package com.game.alarm.download.task;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Future of a BackgroundTask. When it completes it hands the result to publishResult, which posts
 * it only if the worker never started; a task cancelled before it ran gets a null result.
 */
class TaskFuture<Result> extends FutureTask<Result> {
    private final BackgroundTask<?, ?, Result> task;

    TaskFuture(BackgroundTask<?, ?, Result> task, Callable<Result> callable) {
        super(callable);
        this.task = task;
    }

    @Override
    protected void done() {
        try {
            task.publishResult(get());
        } catch (InterruptedException e) {
            Log.w("TaskFuture", e);
        } catch (ExecutionException e) {
            throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
        } catch (CancellationException e) {
            task.publishResult(null);
        }
    }
}
