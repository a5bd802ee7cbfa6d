package com.game.alarm.download;

import android.content.Context;
import android.os.Message;

import com.game.alarm.download.task.BackgroundTask;
import com.zenvono.pay.d.DownloadDatabase;
import com.zenvono.pay.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a task's url into its target path, queued on the manager's pool as soon as it is
 * created. States: 1 waiting, 2 downloading, 3 paused, 4 done, 5 failed, 0 after a cancel. Each
 * change is saved and sent to the manager's listeners. A partly downloaded file is continued with a
 * Range request, unless the task overwrites (cover) and is not a resume.
 */
public class DownloadTask extends BackgroundTask<Void, Void, Integer> {
	private static final int BUFFER_SIZE = 8192;
	private static final int TIMEOUT = 30000;

	private final DownloadInfo info;
	private final boolean resume;
	private final DownloadManager manager;
	private final DownloadDatabase database;
	private volatile boolean paused;
	private String errorMessage;
	private Exception error;

	public DownloadTask(DownloadInfo info, Context context, boolean resume) {
		this.info = info;
		this.resume = resume;
		this.manager = DownloadManager.getInstance(context);
		this.database = DownloadDatabase.getInstance(context);
		executeOnExecutor(manager.getExecutor().getExecutor());
	}

	/**
	 * Stops the download and keeps the file; the task ends in state 3.
	 */
	public void pause() {
		paused = true;
		cancel();
	}

	/**
	 * Stops the download; the task ends in state 0 unless it was removed meanwhile.
	 */
	public synchronized void cancel() {
		cancel(false);
	}

	@Override
	protected void onPreExecute() {
		info.setState(1);
		database.save(info);
		notifyListeners();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		if (isCancelled()) {
			return null;
		}
		info.setState(2);
		saveProgress();
		notifyListeners();
		try {
			download();
			return 4;
		} catch (Exception e) {
			LogUtil.e(DownloadTask.class.getSimpleName(), "下载失败 " + info.getUrl() + ": " + e);
			errorMessage = e.getMessage();
			error = e;
			return 5;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		info.setState(result);
		database.save(info);
		notifyListeners();
	}

	@Override
	protected void onAfterCancel() {
		// A removed task (state 8) or one already replaced by a newer task is left alone.
		if (info.getState() == 8 || info.getTask() != this) {
			return;
		}
		info.setState(paused ? 3 : 0);
		database.save(info);
		notifyListeners();
	}

	private void download() throws IOException {
		File file = new File(info.getTargetPath());
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		long start = 0;
		if ((resume || !info.isCover()) && file.isFile()) {
			start = file.length();
		}
		HttpURLConnection conn = open(start);
		int code = conn.getResponseCode();
		if (code == 416 && start > 0) {
			// the server cannot continue this file: download it again from the start
			conn.disconnect();
			start = 0;
			conn = open(0);
			code = conn.getResponseCode();
		}
		try {
			boolean append;
			if (code == HttpURLConnection.HTTP_PARTIAL && start > 0) {
				append = true;
			} else if (code == HttpURLConnection.HTTP_OK) {
				append = false;
				start = 0;
			} else {
				throw new IOException("HTTP " + code);
			}
			long length = conn.getContentLengthLong();
			if (length >= 0) {
				info.setTotalLength(start + length);
			}
			info.setDownloadLength(start);
			int percent = updateProgress();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buffer = new byte[BUFFER_SIZE];
				int n;
				while (!isCancelled() && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					info.setDownloadLength(info.getDownloadLength() + n);
					int now = updateProgress();
					if (now != percent) {
						percent = now;
						saveProgress();
						notifyListeners();
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		if (!isCancelled() && info.getTotalLength() > 0
				&& info.getDownloadLength() < info.getTotalLength()) {
			throw new IOException("incomplete: " + info.getDownloadLength() + "/" + info.getTotalLength());
		}
	}

	private HttpURLConnection open(long start) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestProperty("Accept-Encoding", "identity");
		if (start > 0) {
			conn.setRequestProperty("Range", "bytes=" + start + "-");
		}
		return conn;
	}

	/**
	 * Sets the progress in percent and returns it as a whole number; 0 while the total is unknown.
	 */
	private int updateProgress() {
		if (info.getTotalLength() <= 0) {
			return 0;
		}
		float progress = info.getDownloadLength() * 100f / info.getTotalLength();
		info.setProgress(progress);
		return (int) progress;
	}

	/**
	 * Saves from the worker only while not cancelled, so a task deleted after cancel() is not
	 * written back.
	 */
	private synchronized void saveProgress() {
		if (!isCancelled()) {
			database.save(info);
		}
	}

	private void notifyListeners() {
		DownloadUiHandler.DownloadMessage downloadMessage = new DownloadUiHandler.DownloadMessage();
		downloadMessage.info = info;
		downloadMessage.message = errorMessage;
		downloadMessage.error = error;
		Message msg = manager.getListeners().obtainMessage();
		msg.obj = downloadMessage;
		msg.sendToTarget();
	}
}
