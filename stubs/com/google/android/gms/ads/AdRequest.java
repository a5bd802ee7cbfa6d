/*
 * Stand-in for AdMob's AdRequest and AdRequest.Builder (play-services-ads), which can't be had here. Test devices only
 * matter to the ad server, so the stand-in keeps none.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
