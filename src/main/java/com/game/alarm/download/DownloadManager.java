/*
 * Process-wide manager for app downloads: it keeps an in-memory task list backed by a database,
 * plus a url list that findTaskByUrl checks before scanning the tasks. addTask registers the url,
 * and enqueueTask creates and saves the record, then attaches a new DownloadTask when the state
 * allows. Pause, stop, restart, delete and forget all look the task up by url first. Listener
 * callbacks run over a copy of the DownloadUiHandler list. Static helpers launch, check and
 * install packages through PackageManager and intents.
 */
package com.game.alarm.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.d.DownloadDatabase;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.StorageDirs;
import com.zenvono.pay.utils.ToastUtil;
import com.game.alarm.download.listener.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class DownloadManager {

	/**
	 * Double-checked creation: only the first caller's context is kept, and contexts passed later
	 * are ignored.
	 */
	public static DownloadManager getInstance(Context context) {
		if (instance == null)
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager(context);
				}
			}
		return instance;
	}

	/** 单例 */
	private static DownloadManager instance;
	DownloadExecutorHolder executor;
	private List<DownloadInfo> tasks;
	/**
	 * Gate for findTaskByUrl: a url missing here hides its task even if tasks still holds it, so
	 * both lists must change together.
	 */
	private List<String> urls;
	private String downloadDir;
	private DownloadUiHandler listeners;
	private DownloadDatabase database;
	private Context context;

	private DownloadManager(Context context) {
		this.context = context;
		urls = Collections.synchronizedList(new ArrayList<String>());
		listeners = new DownloadUiHandler();
		executor = new DownloadExecutorHolder();
		downloadDir = StorageDirs.downloadDir.getAbsolutePath();
		database = DownloadDatabase.getInstance(context);
		// Reloaded records become the task list; an empty synchronized list is created only when
		// the database returns null.
		tasks = database.getAll();
		if (tasks != null) {
			LogUtil.e(DownloadManager.class.getSimpleName(), "获取下载任务成功:"
					+ tasks.size());
			for (DownloadInfo info : tasks) {
				// states 1 to 3 of a reloaded task are reset to 0
				if (info.getState() == 1
						|| info.getState() == 2
						|| info.getState() == 3) {
					info.setState(0);
				}
				urls.add(info.getUrl());
			}
		} else {
			tasks = Collections.synchronizedList(new ArrayList<DownloadInfo>());
		}
	}

	/**
	 * start a task;
	 */
	private void startDownload(String url) {
		DownloadInfo info = findTaskByUrl(url);
		if (info == null) {
			return;
		}
		// A task in state 2 keeps its current DownloadTask; any other state gets a new one with
		// resume set.
		if (info.getState() != 2) {
			info.setTask(new DownloadTask(info, context, true));
		}
	}

	private boolean deleteFile(String path) {
		// Returns true only for a non-empty path to an existing regular file that delete removed;
		// directories and missing files give false.
		if (TextUtils.isEmpty(path))
			return false;
		File file = new File(path);
		if (file.exists()) {
			if (file.exists() && file.isFile()) {
				return file.delete();
			}
			return false;
		}
		return false;
	}

	public DownloadUiHandler getListeners() {
		return listeners;
	}

	/**
	 * remove from task list and notify listeners;
	 */
	public void removeTask(String url) {
		// Stops at the first record with this url. State 8 is set before each onCancel, and the
		// loop runs over a copy so list changes during callbacks don't disturb it. The database
		// row and the file are left to deleteTask.
		for (ListIterator<DownloadInfo> it = tasks.listIterator(); it.hasNext();) {
			DownloadInfo downloadInfo = it.next();
			if (url.equals(downloadInfo.getUrl())) {
				urls.remove(url);
				LogUtil.e(DownloadManager.class.getSimpleName(), "移除"
						+ downloadInfo.getNote() + "的下载信息");
				it.remove();
				for (DownloadListener d : new ArrayList<DownloadListener>(listeners.getListeners())) {
					if (d != null) {
						downloadInfo.setState(8);
						d.onCancel(downloadInfo);
					}
				}
				break;
			}
		}
	}

	/**
	 * pause a task;
	 */
	public void pauseTask(String url) {
		DownloadInfo info = findTaskByUrl(url);
		if (info == null) {
			return;
		}
		int state = info.getState();
		// Only states 1 and 2 with a task attached are paused; other states are ignored.
		if (state == 2 || state == 1) {
			if (info.getTask() != null) {
				info.getTask().pause();
			}
		}
	}

	/**
	 * cancel a task;
	 */
	public void stopTask(String url) {
		DownloadInfo info = findTaskByUrl(url);
		if (info == null) {
			return;
		}
		// States 0 and 4, or a missing task, skip the cancel.
		if (info.getState() != 0 && info.getState() != 4) {
			if (info.getTask() != null) {
				info.getTask().cancel();
			}
		}
	}

	public void deleteTask(String url) {
		DownloadInfo info = findTaskByUrl(url);
		if (info == null) {
			return;
		}
		// The record is read before removal so its target path is still known. The task is
		// cancelled, the record is removed with listener notice, the row is deleted, and the file
		// goes last.
		stopTask(url);
		removeTask(url);
		LogUtil.e(DownloadManager.class.getSimpleName(), "删除从Disk");
		database.delete(url);
		deleteFile(info.getTargetPath());
	}

	public void forgetTask(String url) {
		DownloadInfo info = findTaskByUrl(url);
		if (info == null) {
			return;
		}
		// Works like removeTask but fires no listener callbacks. It also deletes the row, while
		// the file and any running task are left alone.
		for (ListIterator<DownloadInfo> it = tasks.listIterator(); it.hasNext();) {
			DownloadInfo downloadInfo = it.next();
			if (url.equals(downloadInfo.getUrl())) {
				urls.remove(url);
				LogUtil.e(DownloadManager.class.getSimpleName(), "移除"
						+ downloadInfo.getNote() + "的下载信息");
				it.remove();
				break;
			}
		}
		database.delete(url);
	}

	/**
	 * pause a running task and add a listener that starts it again once it
	 * has finished; pause and restart others directly;
	 */
	public void restartTask(String url) {
		DownloadInfo info = findTaskByUrl(url);
		if (info == null) {
			return;
		}
		// Both branches pause first. In state 2 the finish listener re-enqueues the task later;
		// otherwise startDownload attaches a new resumable task at once.
		if (info.getState() == 2) {
			pauseTask(url);
			executor.getExecutor().addFinishListener(
					new DownloadCompleteListener(this, info, url));
		} else {
			pauseTask(url);
			startDownload(url);
		}
	}

	/**
	 * find a task in {@link #tasks} by {@code packageName};
	 */
	public DownloadInfo findByPackageName(String packageName) {
		for (DownloadInfo downloadInfo : tasks) {
			if (packageName.equals(downloadInfo.getPackageName())) {
				return downloadInfo;
			}
		}
		return null;
	}

	/**
	 * 启动App;
	 */
	public static boolean launchApp(Context context, String packageName) {
		if (context != null) {
			// getLaunchIntentForPackage returns null for a package without a launcher entry, so
			// addFlags throws, and the catch shows the failure toast and returns false.
			try {
				Intent intent = context.getPackageManager()
						.getLaunchIntentForPackage(packageName);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			} catch (Exception e) {
				Toast.makeText(context, ZenvoNoPaySdk.getStringResource("af_open_failed"),
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	public DownloadExecutorHolder getExecutor() {
		return executor;
	}

	public void addListener(DownloadListener downloadListener) {
		listeners.getListeners().add(downloadListener);
	}

	public void removeListener(DownloadListener downloadListener) {
		listeners.getListeners().remove(downloadListener);
	}

	/**
	 * find a task by {@code url}; returns null unless {@link #urls} holds the
	 * url;
	 */
	public DownloadInfo findTaskByUrl(String url) {
		if (!urls.contains(url)) {
			return null;
		}
		for (DownloadInfo info : tasks) {
			if (url.equals(info.getUrl())) {
				return info;
			}
		}
		return null;
	}

	/**
	 * stop all task;
	 */
	public void stopAll() {
		// Two passes: records not in state 2 are cancelled first, then those in state 2; each pass
		// reads the state at that moment.
		for (DownloadInfo downloadInfo : tasks) {
			if (downloadInfo.getState() != 2) {
				stopTask(downloadInfo.getUrl());
			}
		}
		for (DownloadInfo downloadInfo : tasks) {
			if (downloadInfo.getState() == 2) {
				stopTask(downloadInfo.getUrl());
			}
		}
	}

	/**
	 * add a task,make sure {@link #urls} and {@link #tasks} synchronize;
	 */
	public void addTask(String appId, String packageName, String url,
			String note, boolean cover) {
		// The url is added before enqueueTask so the lookup there sees it. Calling this twice
		// stores the url twice, and after one removeTask the other copy still passes the gate
		// while the scan returns null.
		urls.add(url);
		enqueueTask(appId, packageName, url, note, false, cover);
	}

	private static String fileNameOf(String url) {
		// Example: a url ending in /files/game.apk?v=2 gives game.apk. A null, empty, . or ..
		// segment falls back to the url's hash code in hex, and File.getName drops anything before
		// a separator.
		String name = Uri.parse(url).getLastPathSegment();
		if (name == null) {
			return Integer.toHexString(url.hashCode());
		}
		name = new File(name).getName();
		if (name.length() == 0 || ".".equals(name) || "..".equals(name)) {
			return Integer.toHexString(url.hashCode());
		}
		return name;
	}

	final void enqueueTask(String appId, String packageName, String url,
			String note, boolean resume, boolean cover) {
		// A new record is saved to the database before it joins tasks, with target path
		// downloadDir + "/" + file name. An existing record keeps its stored fields and ignores
		// the passed ids, note and cover.
		DownloadInfo info = findTaskByUrl(url);
		if (info == null) {
			info = new DownloadInfo();
			info.setAppId(appId);
			info.setPackageName(packageName);
			info.setUrl(url);
			info.setFileName(fileNameOf(url));
			info.setNote(note);
			info.setState(0);
			info.setSaveDir(downloadDir);
			info.setTargetPath(downloadDir + "/" + info.getFileName());
			info.setCover(cover);

			database.save(info);
			tasks.add(info);
		}
		// Only states 0, 3 and 5 get a new task with the given resume flag; any other state is
		// only logged.
		if (info.getState() == 0
				|| info.getState() == 3
				|| info.getState() == 5) {
			info.setTask(new DownloadTask(info, context, resume));
		} else {
			Log.d("DownloadManager", "任务正在下载或等待中 url:" + url);
		}
	}

	/**
	 * 是否安装;
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (Exception e) {
		}
		if (packageInfo != null) {
			return true;
		} else {
			return false;
		}
	}

	public void deleteApkFile(Context context, String targetPath) {
		if (deleteFile(targetPath)) {
				ToastUtil.show(context, ZenvoNoPaySdk.getStringResource("af_delete_app_pkg"));
		}
	}

	public void updateTask(DownloadInfo downloadInfo) {
		// The row is saved only when the record is marked installed; listeners are notified either
		// way.
		if (downloadInfo.isInstalled()) {
			database.save(downloadInfo);
		}
		for (DownloadListener d : new ArrayList<DownloadListener>(listeners.getListeners())) {
			if (d != null) {
				d.onUpdate(downloadInfo);
			}
		}
	}

	public static boolean isNewVersionAvailable(Context context,
			String packageName, String newVersion) {
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pi == null)
			return false;
		if (!TextUtils.isEmpty(newVersion)) {
			LogUtil.e(DownloadManager.class.getSimpleName(), "已安装游戏真实版本："
					+ pi.versionName);
			LogUtil.e(DownloadManager.class.getSimpleName(), "当前数据返回版本："
					+ newVersion);
			// Exact string comparison, so 1.0 against 1.0.0, or an older version, also returns
			// true. A package that is not installed, or an empty newVersion, returns false.
			if (!pi.versionName.equals(newVersion)) {
				return true;
			}
		}
		return false;
	}

	public void installTask(DownloadInfo info, Context context) {
		new Thread(new NoopRunnable(this)).start();
		File file = new File(info.getTargetPath());
		// A missing, non-file or zero-length target shows an error and deletes the whole task; any
		// exception from deleteTask is only printed.
		if (file.exists() && file.isFile() && (file.length() > 0)) {
			if (!installApk(info.getTargetPath(), context)) {
				ToastUtil.showError(context, ZenvoNoPaySdk.getStringResource("af_app_install_failed"));
			}
		} else {
			ToastUtil.showError(context, ZenvoNoPaySdk.getStringResource("af_app_pkg_lose"));
			try {
				deleteTask(info.getUrl());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean installApk(String targetPath, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(targetPath);
		if (TextUtils.isEmpty(targetPath) || !file.exists() || !file.isFile()
				|| (file.length() <= 0)) {
			return false;
		}
		// From Android N the file goes out through a FileProvider uri with authority
		// packageName.fileprovider, so a matching provider must be declared; older versions use a
		// plain file uri. The read grant lets the installer open it.
		intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

}
