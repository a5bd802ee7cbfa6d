/*
 * Finish listener that restarts one download: when onFinished receives the runnable of the info's
 * current task, it unregisters itself and re-enqueues the same url with resume set and the stored
 * cover flag.
 */
package com.game.alarm.download;

import com.game.alarm.download.task.CallbackThreadPoolExecutor;

class DownloadCompleteListener implements
		CallbackThreadPoolExecutor.FinishListener {
	final DownloadManager manager;
	final DownloadInfo info;
	final String url;

	DownloadCompleteListener(DownloadManager manager, DownloadInfo info,
			String url) {
		this.manager = manager;
		this.info = info;
		this.url = url;
	}

	@Override
	public void onFinished(Runnable r) {
		if (r == info.getTask().getRunnable()) {
			manager.executor.getExecutor().removeFinishListener(this);
			manager.enqueueTask(info.getAppId(), info.getPackageName(), url,
					info.getNote(), true, info.isCover());
		}
	}
}
