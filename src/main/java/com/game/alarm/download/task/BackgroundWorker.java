package com.game.alarm.download.task;

import android.os.Process;

class BackgroundWorker<Params, Result> extends BackgroundTask.WorkerCallable<Params, Result> {
    final BackgroundTask<Params, ?, Result> task;

    BackgroundWorker(BackgroundTask<Params, ?, Result> backgroundTask) {
        super();
        task = backgroundTask;
    }

    /**
     * Marks the task invoked before any work, so publishResult will not post a second result.
     * Runs at Android's background thread priority.
     */
    public Result call() throws Exception {
        task.taskInvoked.set(true);
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        Result result = task.doInBackground(params);
        task.postResult(result);
        return result;
    }
}
