package com.zenvono.pay.entity;

/**
 * The app id and key from the manifest meta-data or the APK comment.
 */
public class AppConfig {

    private String appId;
    private String appKey;
    private String channel;

    public AppConfig() {
    }

    public AppConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }
}
