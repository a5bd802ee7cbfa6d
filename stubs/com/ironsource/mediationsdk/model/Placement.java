/*
 * Stand-in for IronSource mediation's Placement (com.ironsource.mediationsdk.model), which can't be had here.
 */
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String rewardName;

    public Placement(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getRewardName() {
        return rewardName;
    }
}
