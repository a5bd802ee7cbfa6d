/*
 * Stand-in for Facebook Audience Network's S2SRewardedVideoAdExtendedListener (com.facebook.ads), which can't be had
 * here.
 */
package com.facebook.ads;

public interface S2SRewardedVideoAdExtendedListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();

    void onRewardedVideoActivityDestroyed();

    void onRewardServerSuccess();

    void onRewardServerFailed();
}
