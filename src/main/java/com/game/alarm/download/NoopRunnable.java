/*
 * Runnable whose run returns at once; installTask starts it on a new thread.
 */
package com.game.alarm.download;

class NoopRunnable implements Runnable {
	final DownloadManager manager;

	NoopRunnable(DownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
	}
}
