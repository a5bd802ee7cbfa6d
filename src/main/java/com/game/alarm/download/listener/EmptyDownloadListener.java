/*
 * No-op listener behind DownloadListener.EMPTY: every callback ignores its arguments. The class is
 * package-private, so code outside the package reaches it only through that constant.
 */
package com.game.alarm.download.listener;

import com.game.alarm.download.DownloadInfo;

 final class EmptyDownloadListener implements DownloadListener{

	@Override
	public void onUpdate(DownloadInfo info) {
		
	}

	@Override
	public void onError(DownloadInfo info, String message, Exception error) {
		
	}

	@Override
	public void onComplete(DownloadInfo info) {
		
	}

	@Override
	public void onPause(DownloadInfo info) {
		
	}

	@Override
	public void onResume(DownloadInfo info) {
		
	}

	@Override
	public void onCancel(DownloadInfo info) {
		
	}
	
}
