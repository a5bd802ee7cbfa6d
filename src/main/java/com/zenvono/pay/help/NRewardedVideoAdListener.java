/*
 * Callbacks for a rewarded video: opened, closed, reward granted, or failed to show with an error
 * code.
 */
package com.zenvono.pay.help;

/**
 * Rewarded video results.
 */
public interface NRewardedVideoAdListener {

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdRewarded();

    void onRewardedVideoAdShowFailed(int errorCode);
}
