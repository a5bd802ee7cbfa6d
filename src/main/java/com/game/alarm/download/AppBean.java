/*
 * Holds the listing data for one downloadable app: id, download url, version, package name, size
 * text, display name and cover, plus installable and update flags and an optional linked
 * DownloadInfo. The class is abstract, so only subclasses are instantiated. Subclasses can write
 * the protected fields directly, while update and info change only through their setters. Every
 * accessor is a plain get or set with no checks, so null and empty values pass through unchanged.
 */
package com.game.alarm.download;

public abstract class AppBean {
	protected String appId;
	protected boolean installable;
	private boolean update;
	protected String downloadUrl;
	protected String version;
	protected String packageName;
	protected String fileSize;
	protected String name;
	protected String cover;
	private DownloadInfo info;

	public void setInfo(DownloadInfo info) {
		this.info = info;
	}

	public void setInstallable(boolean installable) {
		this.installable = installable;
	}

	public DownloadInfo getInfo() {
		return info;
	}

	public String getAppId() {
		return appId;
	}

	public boolean isInstallable() {
		return installable;
	}

	public boolean isUpdate() {
		return update;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getVersion() {
		return version;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getName() {
		return name;
	}

	public String getCover() {
		return cover;
	}

	@Override
	public String toString() {
		// Appends info through its own toString, so the output nests the linked DownloadInfo
		// fields, or prints null when none is set.
		return "AppBeasBean{" + "id='" + appId + '\'' + ", isanzhuang="
				+ installable + ", isUpdate=" + update + ", down_url='"
				+ downloadUrl + '\'' + ", version='" + version + '\''
				+ ", package_name='" + packageName + '\'' + ", filesize='"
				+ fileSize + '\'' + ", name='" + name + '\'' + ", cover='"
				+ cover + '\'' + ", info=" + info + '}';
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
}
