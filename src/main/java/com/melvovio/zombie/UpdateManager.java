/*
 * Downloads an APK from a URL into a Downloads folder on external storage and opens the system
 * installer once the file's first signature matches the running app's. downloadApk names the file
 * after the URL's last path segment. If that file already exists with a versionCode differing from
 * the installed app, it is installed at once; otherwise a background thread downloads it and
 * installs at the end. The download thread writes progress (0 to 100) and apkSize, which other
 * threads read through the getters.
 */
package com.melvovio.zombie;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {

	private Context mContext;

	// 下载保存路径
	private String mSavePath;

	/**
	 * Set by downloadApk before anything else uses it; getUninatllApkInfo, installApk and the
	 * download thread all build the file path from it.
	 */
	private String fileName;

	private int progress;

	private int apkSize;

	public int getApkSize() {
		return this.apkSize;
	}

	public int getProgress() {
		return this.progress;
	}

	/**
	 * mSavePath is set only when external storage is mounted; otherwise it stays null, and new
	 * File(null, fileName) then points at fileName alone.
	 */
	public UpdateManager(Context context) {
		this.mContext = context;
		String sdPath = null; // 获取SD卡路径
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sdPath = Environment.getExternalStorageDirectory() + "/";
			mSavePath = sdPath + "Downloads";
		}
	}

	private boolean isUpdate() {
		return true;
	}

	/**
	 * 下载apk文件
	 */
	private class DownloadApkThread extends Thread {
		private String apkUrl = "";

		public DownloadApkThread(String url) {
			this.apkUrl = url;
			System.out.println("APK!!!url:" + url);
			System.out.println("APK!!!fileName:" + fileName);
		}

		@Override
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					System.out.println("sava path:" + mSavePath);
					URL url = new URL(this.apkUrl);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// getContentLength gives -1 when the server sends no length, so apkSize can be
					// -1.
					apkSize = length;
					// 创建输入流
					InputStream is = conn.getInputStream();
					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only the last directory level, so the storage root must
						// already exist.
						file.mkdir();
					}
					File apkFile = new File(mSavePath, fileName);
					FileOutputStream fos = new FileOutputStream(apkFile);
					// 当前进度值
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						// A read of -1 marks the end of the stream; progress is forced to 100 and
						// the install step runs at that point.
						if (numread <= 0) {
							// 下载完成
							progress = 100;
							installApk();
							break;
						}
						count += numread;
						// 计算进度条位置; with no length given it stays 0 until the end
						if (length > 0) {
							// Example: 512000 of 1024000 bytes read gives 0.5 * 100 = 50.
							progress = (int) (((float) count / length) * 100);
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while(true);
					// 关闭流
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Returns without any prompt if the file is missing or its first signature is absent or
	 * differs from the app's.
	 */
	private void installApk() {
		File apkFile = new File(mSavePath, fileName);
		if (!apkFile.exists()) {
			return;
		}
		String apkSignatures = getApkSignatures();
		if (apkSignatures == null || !apkSignatures.equals(getSign())) {
			return;
		}

		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		// From Android N a FileProvider content URI is required, with the package name plus
		// .fileprovider as authority, matching a provider declared in the manifest; older versions
		// take a file URI. The read grant lets the installer open it.
		i.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkFile) : Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mContext.startActivity(i);
	}

	public void downloadApk(String downloadUrl) {
		// A URL ending /files/game.apk yields game.apk; a URL without a slash is used whole, since
		// lastIndexOf gives -1 and -1 + 1 is 0.
		fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
		boolean result = getUninatllApkInfo();
		if (result) {
			System.out.println("APK!!!installApk");
			installApk();
		} else {
			System.out.println("APK!!!DownloadApkThread");
			new DownloadApkThread(downloadUrl).start();
		}
	}

	/**
	 * 获取apk签名
	 * 
	 * @return
	 */
	public String getApkSignatures() {
		// Returns the first signature of the downloaded archive as a character string, or null
		// when the file is missing or has no readable signature.
		String apkSignatures = null;
		File apkFile = new File(mSavePath, fileName);
		if (!apkFile.exists()) {
			return null;
		}
		PackageManager pm = mContext.getPackageManager();
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
			apkSignatures = packageInfo.signatures[0].toCharsString();
		}
		System.out.println("APK!!!getApkSignatures:" + apkSignatures);
		return apkSignatures;
	}

	/**
	 * 获取当前运行程序签名
	 * 
	 * @return
	 */
	private String getSign() {
		// First signature of the installed app as a character string, or null if the lookup fails.
		String sign = null;
		try {
			PackageInfo info;
			info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info != null && info.signatures != null && info.signatures.length > 0) {
				sign = info.signatures[0].toCharsString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		System.out.println("APK!!!getSign:" + sign);
		return sign;
	}

	/**
	 * 判断已下载的apk是否与当前版本不同
	 */
	public boolean getUninatllApkInfo() {
		// True only when the file exists, parses, and has a versionCode that differs from the
		// installed one, higher or lower; progress is then set to 100 so pollers see the work as
		// done. If the app's own lookup fails, versionCode stays 0.
		boolean result = false;
		System.out.println("APK!!!getUninatllApkInfo 1:" + mSavePath);
		System.out.println("APK!!!getUninatllApkInfo 2:" + fileName);
		File apkFile = new File(mSavePath, fileName);
		if (!apkFile.exists()) {
			System.out.println("APK!!!getUninatllApkInfo 3:");
			return result;
		}
		System.out.println("APK!!!getUninatllApkInfo 4:" + apkFile.getAbsolutePath());
		PackageManager pm = mContext.getPackageManager();
		PackageInfo pckInfo = null;
		int versionCode = 0;
		try {
			pckInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
			versionCode = pckInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
		if (packageInfo != null && packageInfo.versionCode != versionCode) {
			progress = 100;
			result = true;
		}
		return result;
	}

	public void setApkSize(int apkSize) {
		this.apkSize = apkSize;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

}
