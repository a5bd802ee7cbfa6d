/*
 * Mutable record for one download: app id, package and url, file location, byte counts, progress,
 * an int state, flags and the DownloadTask working on it. Two records are equal when their urls
 * are equal, but they sort by app id, so equality and ordering use different fields. fromCursor
 * rebuilds a record from a database row by column name.
 */
package com.game.alarm.download;

import android.database.Cursor;

public class DownloadInfo implements Comparable {

	private String appId;
	private String packageName;
	private String url;

	private String targetPath;
	private String saveDir;
	private String fileName;

	private float progress;
	private long totalLength;
	private long downloadLength;
	private long modifiedTime;
	private String note;

	/**
	 * Starts at 0; the manager tests it against plain int codes, and apart from fromCursor only
	 * setState changes it.
	 */
	private int state = 0;// 下载状态
	private boolean installed;

	private boolean cover;// 在当前路径下是否覆盖
	/**
	 * Set by the manager each time it creates a new DownloadTask; null until then, and null after
	 * fromCursor because that method does not read it.
	 */
	private DownloadTask task;

	public boolean isInstalled() {
		return installed;
	}

	public String getAppId() {
		return appId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getUrl() {
		return url;
	}

	public String getTargetPath() {
		return targetPath;
	}

	public String getSaveDir() {
		return saveDir;
	}

	public String getFileName() {
		return fileName;
	}

	public String getNote() {
		return note;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public long getDownloadLength() {
		return downloadLength;
	}

	public int getState() {
		return state;
	}

	public DownloadTask getTask() {
		return task;
	}

	public boolean isCover() {
		return cover;
	}

	public DownloadInfo() {

	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	public void setDownloadLength(long downloadLength) {
		this.downloadLength = downloadLength;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTask(DownloadTask task) {
		this.task = task;
	}

	public void setCover(boolean cover) {
		this.cover = cover;
	}

	@Override
	public boolean equals(Object o) {
		// Only the url is compared, so a reloaded record and a live one for the same url are equal
		// even when their state or lengths differ.
		if (o == null || !(o instanceof DownloadInfo)) {
			return false;
		}
		DownloadInfo info = (DownloadInfo) o;
		return this.getUrl().equals(info.getUrl());
	}

	@Override
	public String toString() {
		return "DownloadInfo{" + " appId='" + appId + '\'' + ", packgeName='"
				+ packageName + '\'' + ", url='" + url + '\'' + ", targetPath='"
				+ targetPath + '\'' + ", progress=" + progress
				+ ", totalLength=" + totalLength + ", downloadLength="
				+ downloadLength + ", state=" + state + ", isInstall="
				+ installed + ", isCover=" + cover + '}';
	}

	@Override
	public int compareTo(Object another) {
		return compareAppId((DownloadInfo) another);
	}

	/**
	 * Orders by app id with String.compareTo, so equal ids give 0 even for different urls;
	 * compareTo casts its argument, so anything that is not a DownloadInfo throws
	 * ClassCastException.
	 */
	public int compareAppId(DownloadInfo info) {
		return getAppId().compareTo(info.getAppId());
	}

	/**
	 * Reads each column by its name, including the spelling packgeName; saveDir, fileName, note,
	 * progress, modifiedTime and task are not read and keep their defaults, and both flags are
	 * true only for a stored value of exactly 1.
	 */
	public static DownloadInfo fromCursor(Cursor cursor) {
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.appId = cursor.getString(cursor
				.getColumnIndex("appId"));
		downloadInfo.packageName = cursor.getString(cursor
				.getColumnIndex("packgeName"));
		downloadInfo.state = cursor.getInt(cursor
				.getColumnIndex("state"));
		downloadInfo.cover = cursor.getInt(cursor
				.getColumnIndex("isCover")) == 1;
		downloadInfo.installed = cursor.getInt(cursor
				.getColumnIndex("isInstall")) == 1;
		downloadInfo.url = cursor.getString(cursor
				.getColumnIndex("url"));
		downloadInfo.targetPath = cursor.getString(cursor
				.getColumnIndex("targetPath"));
		downloadInfo.downloadLength = cursor.getLong(cursor
				.getColumnIndex("downloadLength"));
		downloadInfo.totalLength = cursor.getLong(cursor
				.getColumnIndex("totalLength"));
		return downloadInfo;
	}
}
