/*
 * Stand-in for AdMob's RewardItem (play-services-ads up to 19.x), which can't be had here. The project only passes it
 * along, so it carries nothing.
 */
package com.google.android.gms.ads.reward;

public class RewardItem {
}
