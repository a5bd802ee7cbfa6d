/*
 * Callbacks for a download's lifecycle, each given its DownloadInfo. EMPTY is one shared instance
 * whose methods all do nothing.
 */
package com.game.alarm.download.listener;

import com.game.alarm.download.DownloadInfo;

public interface DownloadListener {
	public void onUpdate(DownloadInfo info);

	public void onError(DownloadInfo info, String message, Exception e);

	public void onComplete(DownloadInfo info);

	public void onPause(DownloadInfo info);

	public void onResume(DownloadInfo info);

	public void onCancel(DownloadInfo info);

	DownloadListener EMPTY = new EmptyDownloadListener();

}
