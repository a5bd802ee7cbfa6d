/*
 * Maps an app's download state to how its button looks and to what a click on it does.
 * updateButton and onButtonClick switch on the same integer state from the app's DownloadInfo.
 * When there is no info, they branch on the installable and update flags instead. Every download
 * goes through startDownloadWithNetworkCheck, which queues at once on Wi-Fi and otherwise asks
 * first. It asks through a dialog wired to ConfirmDownloadClickListener and CancelClickListener.
 */
package com.game.alarm.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySdk;
import com.zenvono.pay.utils.AppUtil;
import com.zenvono.pay.utils.FormatUtil;
import com.zenvono.pay.utils.LogUtil;
import com.zenvono.pay.utils.NetUtil;
import com.zenvono.pay.utils.ToastUtil;

public class DownloadButtonHelper {
	public static DownloadButtonHelper instance;

	public DownloadButtonHelper() {
	}

	public static DownloadButtonHelper getInstance() {
		if (instance == null) {
			instance = new DownloadButtonHelper();
		}
		return instance;
	}

	/**
	 * Does nothing for a null bar. Both values are narrowed to int, so lengths above
	 * Integer.MAX_VALUE wrap. Callers pass 1 and 1 to draw a full bar.
	 */
	public static void setProgress(ProgressBar progressbar, long max, long progress) {
		if (progressbar != null) {
			progressbar.setMax((int) max);
			progressbar.setProgress((int) progress);
		}
	}

	/**
	 * When DownloadInfo is present, state 2 pauses the task by URL and states 0, 3 and 5 start it
	 * again unforced. State 4 opens the package if it is installed and installs the file
	 * otherwise. State 1 and any other value do nothing. Without info, an installed app that needs
	 * an update is downloaded with force true. An installed current app is opened, and anything
	 * else is downloaded unforced.
	 */
	public <T extends AppBean> void onButtonClick(Activity activity,
			T app, ProgressBar progressbar, TextView textview) {
		if (app.getInfo() != null) {
			DownloadInfo downloadinfo = app.getInfo();
			int state = downloadinfo.getState();
			LogUtil.e(DownloadButtonHelper.class.toString(),"要下载的游戏" + app.getName()+ "下载的状态为:" + state);
			LogUtil.e(DownloadButtonHelper.class.toString(), "要下载的信息" + downloadinfo);
			switch (state) {
			default:
				break;

			case 2:
				LogUtil.e(DownloadButtonHelper.class.toString(),app.getName() + "暂停下载");
				DownloadManager.getInstance(activity.getApplicationContext()).pauseTask(downloadinfo.getUrl());
				break;
			case 0:
			case 3:
			case 5:
				LogUtil.e(DownloadButtonHelper.class.toString(),app.getName() + "继续下载");
				startDownload(activity, app);
				break;

			case 4:

				if (downloadinfo.isInstalled()) {
					LogUtil.e(DownloadButtonHelper.class.toString(),"打开");
					DownloadManager.launchApp(activity,
							downloadinfo.getPackageName());
				} else {
					LogUtil.e(DownloadButtonHelper.class.toString(),"安装");
					DownloadManager.getInstance(activity.getApplicationContext()).installTask(downloadinfo, activity);
				}
				break;
			}
		} else {
			if (app.isInstallable()) {
				if (app.isUpdate()) {
					LogUtil.e(DownloadButtonHelper.class.toString(),"没有下载信息:更新");
					startDownloadWithNetworkCheck(activity, app, true);
				} else {
					LogUtil.e(DownloadButtonHelper.class.toString(),"打开");
					DownloadManager.launchApp(activity, app.getPackageName());
				}
			} else {
				LogUtil.e(DownloadButtonHelper.class.toString(),"下载");
				startDownload(activity, app);
			}
		}
	}

	/**
	 * 根据下载信息更新按钮状态
	 */
	public <T extends AppBean> void updateButton(T app, ImageView btn, ProgressBar progressbar, TextView textview) {
		// Index 6 is the highest one read, so this array must hold at least seven entries.
		String labels[] = ZenvoNoPaySdk.getStringArrayResource("af_download_flag");
		
		// Without download info, the image button is hidden and the bar is drawn full, so only the
		// label varies.
		if (app.getInfo() == null) {
			LogUtil.e(DownloadButtonHelper.class.getSimpleName(), "没有下载信息");
			btn.setVisibility(View.GONE);

			if (app.isInstallable()) {
				if (app.isUpdate()) {
					// have installed , but need update
					textview.setText(labels[0]);
					setProgress(progressbar, 1L, 1L);
					LogUtil.e(DownloadButtonHelper.class.toString(),"已安装了但需要更新");
				} else {
					// have installed and not need update , open it
					textview.setText(labels[1]);
					setProgress(progressbar, 1L, 1L);
					LogUtil.e(DownloadButtonHelper.class.toString(),"已安装了直接打开");
				}
			} else {
				textview.setText(labels[2]);
				setProgress(progressbar, 1L, 1L);
				LogUtil.e(DownloadButtonHelper.class.toString(),app.getName() + "没有下载信息");
			}
		} else {
			DownloadInfo downloadinfo = app.getInfo();
			int state = downloadinfo.getState();
			LogUtil.e(DownloadButtonHelper.class.toString(),"要下载的游戏" + app.getName()+ "按钮的状态为:" + state);
			// Shown for every state except two, which hide it again below: state 4 once installed,
			// and state 0 with nothing downloaded.
			btn.setVisibility(View.VISIBLE);
			switch (state) {
			case 0:
				LogUtil.e(DownloadButtonHelper.class.toString(),"开始");
				// A positive downloaded length makes state 0 show the same label as state 3.
				if (downloadinfo.getDownloadLength() > 0L) {
					setProgress(progressbar, downloadinfo.getTotalLength(),
							downloadinfo.getDownloadLength());
					setProgress(progressbar, 1L, 1L);
					textview.setText(labels[4]);
				} else {
					setProgress(progressbar, 1L, 1L);
					textview.setText(labels[2]);
					btn.setVisibility(View.GONE);
				}
				break;

			case 2:
				LogUtil.e(DownloadButtonHelper.class.toString(),"LOADING");
				// Only state 2 shows real progress. The bar uses the raw lengths, so 25 of 100
				// fills a quarter.
				textview.setText(FormatUtil.formatPercent(downloadinfo.getTotalLength(), downloadinfo.getDownloadLength()));
				setProgress(progressbar, downloadinfo.getTotalLength(), downloadinfo.getDownloadLength());
				break;

			case 3:
				LogUtil.e(DownloadButtonHelper.class.toString(),"PAUSE");
				setProgress(progressbar, 1L, 1L);
				textview.setText(labels[4]);
				break;

			case 4:
				if (downloadinfo.isInstalled()) {
					setProgress(progressbar, 1L, 1L);
					textview.setText(labels[1]);
					btn.setVisibility(View.GONE);
				} else {
					setProgress(progressbar, 1L, 1L);
					textview.setText(labels[5]);
				}
				break;

			case 1:
				setProgress(progressbar, 1L, 1L);
				textview.setText(labels[3]);
				LogUtil.e(DownloadButtonHelper.class.toString(),"等待");
				break;

			case 5:
				LogUtil.e(DownloadButtonHelper.class.toString(),"FAILURE");
				setProgress(progressbar, 1L, 1L);
				textview.setText(labels[6]);
				break;

			default:
				break;
			}

		}
	}

	public <T extends AppBean> void startDownload
	(Activity activity, T app) {
		startDownloadWithNetworkCheck(activity, app, false);
	}

	/**
	 * Without a connection it only shows a toast. On any network other than Wi-Fi, the negative
	 * button just closes the dialog.
	 */
	public <T extends AppBean> void startDownloadWithNetworkCheck
	(final Activity activity, final T task, final boolean force) {
		if (!AppUtil.isNetworkAvailable(activity)) {
			ToastUtil.show(activity, ZenvoNoPaySdk.getStringResource("af_net_disable"));
			return;
		}
		if (NetUtil.isWifi(activity)) {
			DownloadManager.getInstance(activity.getApplicationContext()).addTask
			(task.getAppId(),
					task.getPackageName(), 
					task.getDownloadUrl(), 
					task.getName(),
					force);
		} else {
			if (activity == null) {
				return;
			}
			new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
					.setMessage(ZenvoNoPaySdk.getStringResource("af_download_mobile_net_tip"))
					.setPositiveButton(ZenvoNoPaySdk.getStringResource("ad_download_continue"),
							new ConfirmDownloadClickListener(this, activity, task,
									force)).setNegativeButton(ZenvoNoPaySdk.getStringResource("af_cancel"),
							new CancelClickListener(this)).show();
		}
	}
}
